package Petro.Box.Contrib;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;

import Petro.Res.ResPetro;
import Petro.Tables.OPanelEditContrib;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Dialog editing the contribution targets and the contributors.
 * <p>
 * The commands executed while the dialog is open are collected and undone on cancel.
 */
public class OBoxEditContributions extends BoxDialogEX {

    private Document _doc;

    /**
     * Collects the commands executed during the dialog lifecycle
     * (through doc.beginCmdShortCircuit). They are undone on cancel.
     */
    public CmdArray _otherCmds;

    /**
     * Contribution table panel
     */
    private OPanelEditContrib _contribPanel;

    /**
     * bloc potentially perturbated panel
     */
    private OPanelEditBlocContrib _blocPanel;

    /**
     * Create a dialog for the given parent window.
     */
    public static OBoxEditContributions create(Window win) {
        OBoxEditContributions dlg = null;
        if (win instanceof JFrame)
            dlg = new OBoxEditContributions((JFrame) win);
        else if (win instanceof JDialog)
            dlg = new OBoxEditContributions((JDialog) win);
        else
            dlg = new OBoxEditContributions(Appl.getAppl().getFrame());
        return dlg;
    }

    protected OBoxEditContributions(JFrame parent) {
        super(parent);
    }

    public OBoxEditContributions(JDialog parent) {
        super(parent);
    }

    public String getJavaHelpID() {
        return "Diagramme.Saisie.Contributions";
    }

    protected void doCreate() {
        classicInit(createPanel());
    }


    /**
     * The document whose commands are collected while the dialog is open
     */
    public void setDocument(Document doc) {
        _doc = doc;
    }

    protected JPanel createPanel() {
        _contribPanel = new OPanelEditContrib(Appl.getAppl());
        _contribPanel.init();
        _contribPanel.setPreferredSize(new Dimension(400, 200));
        _contribPanel.setMinimumSize(new Dimension(400, 200));
        _contribPanel.setBorder(new TitledBorder(ResPetro.getString("DLG_EDIT_CONTRIBUTION_TARGETS")));

        _blocPanel = new OPanelEditBlocContrib(Appl.getAppl());
        _blocPanel.init();
        _blocPanel.setBorder(new TitledBorder(ResPetro.getString("DLG_EDIT_CONTRIBUTORS")));

        JPanel contribPanel = new CvtJPanel();
        contribPanel.setPreferredSize(new Dimension(800, 600));
        contribPanel.add(_contribPanel, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(3).setAnchor(GridBagConstraints.NORTH));
        contribPanel.add(_blocPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(3));
        return contribPanel;
    }

    protected void copyToCtrl() {
        // Every command run from now until OK or cancel is collected into _otherCmds; this
        // requires setDocument to have been called before the dialog opens.
        _doc.beginCmdShortCircuit(_otherCmds);

        _contribPanel.getModel().refreshDoc(_doc);
        _blocPanel.getModel().refreshDoc(_doc);
    }

    protected void copyFromCtrl() throws DialogException {
        // On OK the collected commands are kept and only the collecting stops.
        _doc.stopCmdShortCicuit();
    }

    protected void onCancel() {
        // Collecting must stop before the undo, so that the undo commands themselves are not
        // collected into _otherCmds.
        _doc.stopCmdShortCicuit();
        _otherCmds.undo();
    }
}
