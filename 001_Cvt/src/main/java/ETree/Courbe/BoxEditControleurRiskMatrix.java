/*
 * Edits the curves of a risk-matrix chart inside the generic controller dialog. The style panel
 * comes from the controller's style, the toolbar loses its "addmulti" action, and the add action
 * creates one case-analysis risk-matrix curve at a time. The dialog registers itself as a listener
 * on every curve's style options each time the table model refreshes, and unregisters on closing,
 * so that a change to a curve's Courbe/Show option can refresh the comparative part of the style
 * panel. Copying back to the controller also fires a style change.
 */
package ETree.Courbe;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;

import Cvt.Action.GrifAbstractAction;
import Cvt.Courbe.BoxEditControleur;
import Cvt.Courbe.ColorWithName;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeControleurTableModel;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Courbe.CourbesStyle;
import Cvt.Res.ResIcon;

import ETree.Courbe.riskmatrix.CourbeCARiskMatrix;
import ETree.Courbe.riskmatrix.StyleRiskMatrixPanel;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.Swing.GBC;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class BoxEditControleurRiskMatrix extends BoxEditControleur implements OptionsToolsListener
{
    public BoxEditControleurRiskMatrix(CourbeControleur controleur, JFrame parent)
    {
        super(controleur, parent);
    }

    @Override
    protected CourbesStyle getCourbesStyle()
    {
        return _controleur.getStyle();
    }

    @Override
    protected Container createStylePanel()
    {
        // The style panel is built from the current curve data; optionChanged casts it to
        // StyleRiskMatrixPanel, so any other panel type would make that cast throw
        // ClassCastException.
        _styleConfigPanel = _controleur.getStyle().getConfigPanel(_controleur.getDatas());
        _styleOptionPanel = new JScrollPane(_styleConfigPanel);
        _styleOptionPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        JPanel stylePanel = new JPanel(new GridBagLayout());
        stylePanel.add(_styleOptionPanel, new GBC(0, 0).setInsets(0).setFill(GridBagConstraints.BOTH));
        return stylePanel;
    }

    @Override
    protected JPanel createOptionPanel()
    {
        return null;
    }

    @Override
    public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
    {
        // Reacts only when the changed option is Courbe/Show and its value really differs, e.g. a
        // curve switched from shown to hidden; every other option edit is ignored.
        if (oldOpt.concernProperty("Courbe", "Show") && !oldOpt.getProperty().equals(newOpt.getProperty()))
        {
            ((StyleRiskMatrixPanel) _styleConfigPanel).updateComparativePanelEnable();
        }
    }

    private void addListener()
    {
        HashMap<Long, CourbeStyleOptions> opts = _controleur.getStyle().getCourbeOptions();
        for (CourbeStyleOptions opt : opts.values())
            opt.addOptionsToolsListener(this);
    }

    private void removeListerner()
    {
        HashMap<Long, CourbeStyleOptions> opts = _controleur.getStyle().getCourbeOptions();
        for (CourbeStyleOptions opt : opts.values())
            opt.removeOptionsToolsListener(this);
    }

    @Override
    protected CourbeControleurTableModel createTableModel()
    {
        return new CourbeControleurTableModel(_controleur)
        {
            @Override
            protected void updateModel()
            {
                super.updateModel();
                // Re-registers the dialog on the curves' options after each model refresh, so
                // curves added since the last refresh also notify it.
                addListener();
            }
        };
    }

    @Override
    protected void onClosing()
    {
        super.onClosing();
        // Detaches the dialog from the curves' options, which would otherwise keep calling it
        // after it closes.
        removeListerner();
    }

    @Override
    protected void createAction()
    {
        super.createAction();
        getToolBar().getActionsMap().remove("addmulti");
    }

    @Override
    protected void copyToCtrl()
    {
        super.copyToCtrl();
        this.fireStyleChange();
    }

    @Override
    @SuppressWarnings("serial")
    protected GrifAbstractAction createAddAction()
    {
        return new GrifAbstractAction("DLG_COURBE_COURBEDATA_NAME_CA", ResIcon.getIcon("icon-charts.gif"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                CourbeCARiskMatrix data = new CourbeCARiskMatrix();
                data.setDoc(_controleur.getDoc());
                // Starts from the document's default case analysis with no result path; the user
                // picks the path in the editor.
                data.setCA(_controleur.getDoc().getResultBank().getDefaultCaseAnalysis());
                data.setResultPath(null);
                if (!data.edit(BoxEditControleurRiskMatrix.this)) return;
                // test si CA non nulle
                CaseAnalysis caseAnalysis = data.getCA();
                Object[] resultPath = data.getResultPath();

                // The curve is added only when the editor returned both a case analysis and a path
                // that resolves to a result; otherwise nothing changes.
                if ((caseAnalysis == null) || (resultPath == null)) return;
                CAResult<?> res = caseAnalysis.getCAResult(resultPath);
                if (res == null)
                {
                    //TODO message box
                    return;
                }
                // ajout de la nouvelle courbe au graphique
                _controleur.addData(data);
                int curveIdx = _controleur.dataSize();
                // dataSize is read after addData, so the index counts the new curve: with two
                // curves already present it is 3, and with a palette of 8 colours the curve gets
                // COLORS[3]; the modulo wraps larger counts back into the palette.
                ColorWithName newColor = ColorWithName.COLORS[curveIdx % ColorWithName.COLORS.length];
                CourbeStyleOptions options = _controleur.getStyle().getCourbeOptions(data.getID());
                options.setProperty("Courbe", "Color", newColor.getHtmlCode());
                fireDataChange();
                _datasTable.setRowSelectionInterval(_datasTable.getRowCount() - 1, _datasTable.getRowCount() - 1);
            }
        };
    }
}
