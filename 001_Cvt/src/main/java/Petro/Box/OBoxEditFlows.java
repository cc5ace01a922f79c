package Petro.Box;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;

import Petro.Res.ResPetro;
import Petro.Tables.OPanelEditFlow;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

/**
 * Flows editing dialog box.
 *
 */
public class OBoxEditFlows extends BoxDialogEX {
    /** Document edited. */
    private Document _doc;
    /** Commands recorded while the dialog is open, undone on cancel. */
    public CmdArray _otherCmds;
    /** Panel of the flows table. */
    protected OPanelEditFlow _flowPanel;

    /** Create the instance of the dialog box. */
    static public OBoxEditFlows create(final Window win) {
        OBoxEditFlows dlg = null;

        if (win instanceof JFrame)
            dlg = new OBoxEditFlows((JFrame) win);
        else if (win instanceof JDialog)
            dlg = new OBoxEditFlows((JDialog) win);
        else
            dlg = new OBoxEditFlows(Appl.getAppl().getFrame());
        return dlg;
    }

    /** Constructeur. */
    protected OBoxEditFlows(final JFrame parent) {
        super(parent);
    }

    /** Constructeur. */
    public OBoxEditFlows(final JDialog parent) {
        super(parent);
    }

    /** Retourne l'ID de l'aide JavaHelp. */
    @Override
    public String getJavaHelpID() {
        return "Diagramme.Saisie.Flows";
    }

    /** Creates the dialog content. */
    @Override
    protected void doCreate() {
        // classicInit places the built panel in the standard dialog frame.
        classicInit(createPanel());
    }

    /** Sets the edited document. */
    public void setDocument(final Document doc) {
        // Must be called before the dialog is shown; copyToCtrl, copyFromCtrl and onCancel all use
        // _doc.
        _doc = doc;
    }

    /** Returns the panel containing the description and the flows table. */
    protected JPanel createPanel() {
        _flowPanel = new OPanelEditFlow(Appl.getAppl());
        _flowPanel.init();

        final JPanel flowPanel = new CvtJPanel();
        flowPanel.setPreferredSize(new Dimension(200, 275));
        final JLabel descLbl = new JLabel(ResPetro.getString("DLG_EDIT_FLOW_DESC"));
        final Font font = new Font("Dialog", Font.PLAIN, 11);
        descLbl.setFont(font);
        flowPanel.add(descLbl, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(3));
        flowPanel.add(_flowPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(3));
        return flowPanel;
    }

    /** The dialog's fields are set from the document. */
    @Override
    protected void copyToCtrl() {
        // From here until the dialog closes, the document records its commands in _otherCmds so
        // onCancel can undo them. The short circuit starts before the table loads the document.
        _doc.beginCmdShortCircuit(_otherCmds);
        _flowPanel.getModel().refreshDoc(_doc);
    }

    /** Checks the flows: at least one, all with the same time unit. */
    @Override
    protected void copyFromCtrl() throws DialogException {
        // Commits any cell still being edited so its value is in the model before checking.
        _flowPanel.getTable().fireEditingStopped();
        final TableModel model = _flowPanel.getModel();
        if (model.getRowCount() == 0)
            throw new DialogException(ResPetro.getString("DLG_EDIT_FLOW_ALLMOST_ONE_REQUIRED"), _flowPanel);
        // Column 5 holds the time unit.
        final TimeUnit unit = (TimeUnit) model.getValueAt(0, 5);
        for (int i = 1; i < model.getRowCount(); i++) {
            if (unit != (TimeUnit) model.getValueAt(i, 5))
                throw new DialogException(ResPetro.getString("DLG_EDIT_FLOW_SAME_TIME_UNIT_REQUIRED"), _flowPanel);
        }
        // Recording stops once the checks pass: while a check fails the dialog stays open and
        // its commands still go to _otherCmds, which a later cancel undoes.
        _doc.stopCmdShortCicuit();
    }

    /** Cancels the edition and undoes the recorded commands. */
    @Override
    protected void onCancel() {
        // Drops any cell still being edited so nothing more reaches the model before the commands
        // are undone.
        _flowPanel.getTable().fireEditingCanceled();
        _doc.stopCmdShortCicuit();
        // Undoes every command recorded since copyToCtrl, which puts the document back as it was
        // when the dialog opened.
        _otherCmds.undo();
    }

}
