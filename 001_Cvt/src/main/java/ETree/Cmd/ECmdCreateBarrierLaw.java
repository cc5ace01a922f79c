/*
 * Creates one barrier-law logical as an undoable command. firstdo reserves the next ID and gets a
 * name, either from the constructor or from a dialog loop that asks again until the name passes
 * verification and is not yet used. It then builds the ELogBarrierLaw in the chosen mode and
 * inserts it through a CmdLogDataAdd. That sub-command is kept in _cmds, so undo and redo just
 * replay it; setOptionKey only has an effect if called before firstdo.
 */
package ETree.Cmd;

import Bool.Law.LawUtils;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;
import ETree.Res.ResETree;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Commande de création d'une loi d'arret des observateurs (Barrier).<br>
 *
 */
public class ECmdCreateBarrierLaw extends Command {
    private CmdArray _cmds;
    private String _name;
    private ELogBarrierLaw _createdLog;
    /**
     * Key passed, with the document options, to LawUtils.setUserDefaultLaw; stays "Barrier" unless
     * setOptionKey changes it.
     */
    private String _optionKey = "Barrier";
    private BarrierMode _mode = BarrierMode.BARRIER;

    /**
     * Constructeur.
     */
    public ECmdCreateBarrierLaw(final Document doc) {
        super(doc);
        _cmds = new CmdArray(doc);
    }

    /**
     * Leaves _name null, so firstdo asks the user for a name.
     */
    public ECmdCreateBarrierLaw(final Document doc, BarrierMode mode) {
        super(doc);
        _cmds = new CmdArray(doc);
        _mode = mode;
    }

    /**
     * A given name skips the name dialog and its checks entirely; the mode stays BARRIER.
     */
    public ECmdCreateBarrierLaw(final Document doc, final String name) {// Constructeur core bar.
        super(doc);
        _cmds = new CmdArray(doc);
        _name = name;
    }

    public void setOptionKey(final String key) {
        _optionKey = key;
    }

    /**
     * Fonction d'execution de la commande.
     */
    @Override
    public void firstdo() {
        final Appl appl = _doc.getAppl();
        final Component parent = appl.getCurrentModal();
        int modelType = 48;
        final DataManager mng = _doc.getLogicalManager();
        // The ID is taken before any prompt so the suggested name can include it. For example, a
        // last ID of 3 gives 4, and the default text is BASE_NAME followed by 4.
        long id = mng.getLastID(modelType) + 1;

        if (_name == null) {
            String name = ELogBarrierLaw.BASE_NAME + id;
            boolean loop = true;
            while (loop) {
                name = (String) CvtOptionPane.showInputDialog(parent, ResETree
                        .getString("DLG_NEW_BARRIER_NAME"), ResETree
                        .getString("DLG_NEW_BARRIER_NAME"), JOptionPane.QUESTION_MESSAGE, null, null,
                        name);
                // Cancel or an empty answer ends the command with withoutEffect set, before
                // anything is created.
                if ((name == null) || (name.length() == 0)) {
                    withoutEffect = true;
                    return;
                } else {
                    final GRIFMessages msgs = new GRIFMessages();
                    if (!mng.verifyName(msgs, modelType, name)) {
                        // After a failed check the loop runs again, and the dialog reopens filled
                        // with the rejected name.
                        CvtOptionPane.showMessageDialog(parent, msgs.getMessages());
                    } else {
                        // Verifie si le nom n'existe pas.
                        final Logical log = mng.findByName(modelType, name);
                        if (log != null) {
                            CvtOptionPane.showMessageDialog(parent, ResCvt
                                    .getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
                            // A name already in use also reopens the dialog; only a valid, unused
                            // name reaches loop = false.
                            continue;
                        }

                        loop = false;
                    }
                }
            }
            _name = name;
        }
        _createdLog = new ELogBarrierLaw(_mode);
        CvtLong propID = (CvtLong) _createdLog.getProperty("ID");
        propID.setValue(id);
        _createdLog.setProperty("Name", _name);
        // AutoName is cleared only when the chosen name differs from the new logical's export ID,
        // so a name equal to it keeps its default.
        if (!_createdLog.getExportID().equals(_name))
            _createdLog.setProperty("AutoName", new CvtBool(false));
        LawUtils.setUserDefaultLaw(_createdLog, _doc.getDocOptions(), _optionKey, true);
        // The actual insertion goes through CmdLogDataAdd, which is run now and stored so undo and
        // redo act on it.
        final CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, mng, _createdLog);
        cmd.firstdo();
        _cmds.add(cmd);
    }

    /**
     * Fonction d'execution de la commande.
     */
    @Override
    public void undo() {
        _cmds.undo();
    }

    /**
     * Fonction d'execution de la commande.
     */
    @Override
    public void redo() {
        _cmds.redo();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    public ELogBarrierLaw getCreatedLog() {
        return _createdLog;
    }
}
