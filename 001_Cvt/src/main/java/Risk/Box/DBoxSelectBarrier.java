/*
 * A dialog for choosing barriers from a barrier editing panel that allows multiple selection. The
 * caller puts the logs to preselect in the public logs field. copyToCtrl hands that list to the
 * panel's selection, and copyFromCtrl overwrites it with whatever the user selected. doCreate must
 * run before either copy method, because both use the panel it builds.
 */
package Risk.Box;

import Cvt.Appl;
import Cvt.Logical.Logical;

import ETree.Doc.BarrierMode;

import Risk.Res.ResRisk;
import Risk.Tables.DPanelEditBarrier;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class DBoxSelectBarrier extends BoxDialogEX
{
    // Controles modes
    protected DPanelEditBarrier _panelEditLogs;

    // Parametres en entree
    public List<Logical> logs;

    /**
     * Constructeur.
     */
    public DBoxSelectBarrier(Window parent)
    {
        super(parent);
        setTitle(ResRisk.getString("DLG_SELECT_BARRIER"));
    }

    /**
     * Creation IHM.
     */
    @Override
    protected void doCreate()
    {
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        // Affichage + selection multiple de barrieres.
        _panelEditLogs = new DPanelEditBarrier(Appl.getAppl(), true, BarrierMode.BARRIER, true);
        _panelEditLogs.init();
        _panelEditLogs.hideUser();
        // Multiple interval selection lets the user pick barriers that are not next to each other,
        // so the result can hold several logs.
        _panelEditLogs.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        mainPanel.add(_panelEditLogs, new GBC(0, 0).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setInsets(5, 0, 0, 0));

        // Boutons.
        classicInit(mainPanel);
    }

    @Override
    public String getJavaHelpID()
    {
        return "Risk.Diagramme.Saisie.Barriere";
    }

    /**
     * Recopier les parametres vers les controles.
     */
    @Override
    protected void copyToCtrl()
    {
        // The caller's logs list is passed unchanged to the panel's selection.
        _panelEditLogs.select(logs);
    }

    /**
     * Recopier les controles vers les parametres.
     */
    @Override
    protected void copyFromCtrl()
    {
        // The field serves as both input and output, so after validation the caller reads the new
        // selection from logs.
        logs = _panelEditLogs.getSelectedLogs();
    }
}
