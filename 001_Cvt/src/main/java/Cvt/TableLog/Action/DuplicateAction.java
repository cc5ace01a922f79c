/*
 * Duplicates the selected logicals under new names and records the creation as undoable commands.
 * With one selection it proposes an automatic name in an input dialog, rejects a name that fails
 * verification or is already used, then clones the logical with the next free ID. With several it
 * opens a rename dialog and builds one name per selection, either automatically or by
 * find/replace, and checks the find/replace names before cloning with consecutive IDs. Each
 * creation command is applied with firstdo before it is registered with addCommandUndo, and the
 * several-selection path groups them in one CmdArray.
 */
package Cvt.TableLog.Action;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.RenamePanel;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.LogicalRenamer;

import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Supplier;

import javax.swing.JOptionPane;

/**
 * Duplicate the selected Logicals
 * selection in List
 *
 */
public class DuplicateAction extends GrifAbstractActionLog {

    /**
     * Constructor using an edit panel as document and selection source
     *
     * @param panelEditLogWithUsers
     */
    public DuplicateAction(PanelEditLog panelEditLogWithUsers) {
        // Calls the supplier constructor, so the base class's parent field stays null and dialogs
        // are parented to the event source or the focused window; the method references read the
        // panel's document and selection anew on each action.
        this(panelEditLogWithUsers::getDocument, panelEditLogWithUsers::getSelectedLogs);
    }

    public DuplicateAction(Supplier<Document> documentSupplier, Supplier<List<Logical>> selectionSupplier) {
        super("GLOBAL_DUPLICATE", ResIcon.getIcon("duplicate.gif"), documentSupplier, selectionSupplier);
    }

    @Override
    protected void actionPerformed(Component parent, Document doc, List<Logical> logicals) {
        DataManager mng = doc.getLogicalManager();
        // Single-selection path: the user edits one proposed name.
        if (logicals.size() == 1) {
            Logical toBeDuplicated = logicals.get(0);
            int modelType = toBeDuplicated.getDataType();
            LogicalRenamer renamer = new LogicalRenamer(LogicalRenamer.RenamerType.AUTO);
            // Passes null where the multi-selection path passes the names already built in the
            // batch.
            String newNameTmp = renamer.getNewName(mng, toBeDuplicated, null);

            // The proposed name pre-fills the field; cancelling the dialog returns null.
            String newName = (String) CvtOptionPane.showInputDialog(parent,
                    ResCvt.getString("DLG_DUPLICATE_ENTER_NEW_NAME"),
                    ResCvt.getString("DLG_DUPLICATE_ENTER_NEW_NAME"),
                    JOptionPane.QUESTION_MESSAGE, null, null, newNameTmp);

            // A cancelled dialog or an empty name ends the action without creating anything.
            if (null != newName && !newName.isEmpty()) {
                GRIFMessages msgs = new GRIFMessages();
                if (!mng.verifyName(msgs, modelType, newName)) {
                    CvtOptionPane.showMessageDialog(parent, msgs.getMessages());
                    return;
                }

                // Names are looked up only among logicals of the same data type as the source.
                Logical existingLog = mng.findByName(modelType, newName);
                if (existingLog != null) {
                    CvtOptionPane.showMessageDialog(parent, ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
                    return;
                }

                // The ID follows the manager's last ID for that type, e.g. last ID 41 gives the
                // clone ID 42.
                Logical clone = clone(toBeDuplicated, newName, mng.getLastID(modelType) + 1);
                Command cmd = getCreationCmd(doc, mng, clone);

                // The command is applied first and only then registered, so undo reverses a change
                // that has already been made.
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        } else {
            // Several-selection path: a false result from the modal rename dialog means it was
            // cancelled, and nothing is done.
            DefaultBoxDialogEx box = new DefaultBoxDialogEx(parent, new RenamePanel());
            RenamePanel renamePanel = (RenamePanel) box.getPanel();
            if (!box.DoModal()) {
                return;
            }

            // Every new name is verified and looked up against the data type of the first selected
            // logical.
            int modelType = logicals.get(0).getDataType();

            // names is filled in selection order, so names.get(i) later belongs to
            // logicals.get(i).
            ArrayList<String> names = new ArrayList<>(logicals.size());
            LogicalRenamer.RenamerType choice = renamePanel.getChoice();
            if (choice == LogicalRenamer.RenamerType.AUTO) {
                LogicalRenamer renamer = new LogicalRenamer(choice);
                // TODO: pourquoi n'est pas vérifié ici ?
                for (Logical logical : logicals) {
                    // Each call receives the names built so far in this batch; in this mode none
                    // of the checks of the find/replace branch run in this method.
                    String newName = renamer.getNewName(mng, logical, names);
                    names.add(newName);
                }
            } else {
                String find = renamePanel.getFindRegExp();
                String replace = renamePanel.getReplaceRegExp();
                // The find and replace regular expressions come from the rename panel.
                LogicalRenamer renamer = new LogicalRenamer(choice, find, replace);
                for (Logical logical : logicals) {
                    String newName = renamer.getNewName(mng, logical, names);
                    GRIFMessages msgs = new GRIFMessages();
                    // The first name that fails verification stops the whole batch before any
                    // logical is created.
                    if (!mng.verifyName(msgs, modelType, newName)) {
                        CvtOptionPane.showMessageDialog(parent, msgs);
                        return;
                    }
                    names.add(newName);
                }

                // check integrity of names collection
                TreeSet<String> testingSet = new TreeSet<>();
                // TreeSet.add returns false on a repeat, e.g. two selections both renamed "Pump"
                // report "Pump" as conflicting within the batch.
                for (String newName : names) {
                    if (!testingSet.add(newName)) {
                        CvtOptionPane.showMessageDialog(parent,
                                ResCvt.msgFormat("DLG_MSG_DUPLICATE_NAME_CONFLICT_WITH_DUPLICATED_MF", newName));
                        return;
                    }
                }
                for (String newName : names) {
                    // Then each name is checked against existing logicals of the same type; the
                    // first one found stops the batch.
                    if (mng.findByName(modelType, newName) != null) {
                        CvtOptionPane.showMessageDialog(parent,
                                ResCvt.msgFormat("DLG_MSG_DUPLICATE_NAME_CONFLICT_WITH_EXISTING_MF", newName));
                        return;
                    }
                }
            }

            // IDs are consecutive from the last ID, e.g. last ID 41 and three selections give 42,
            // 43 and 44.
            long nextId = mng.getLastID(modelType) + 1;
            List<Logical> duplicatedLogs = new ArrayList<>();
            for (int i = 0; i < logicals.size(); i++) {
                Logical logical = logicals.get(i);
                String s = names.get(i);
                Logical clone = clone(logical, s, nextId++);
                duplicatedLogs.add(clone);
            }
            // Gathering the creation commands in one CmdArray makes the whole batch a single undo
            // entry.
            CmdArray cmds = new CmdArray(doc);
            duplicatedLogs.forEach(logical -> {
                Command cmd = getCreationCmd(doc, mng, logical);
                // Each creation is applied as soon as its command is built, before the group is
                // registered.
                cmd.firstdo();
                cmds.add(cmd);
            });
            doc.addCommandUndo(cmds);
        }
    }

    /**
     * Clone the Logical with a new name and a new ID<br>
     * can be overridden
     *
     * @param logical
     * @param newName
     * @param nextID
     * @return the clone
     */
    protected Logical clone(Logical logical, String newName, long nextID) {
        // Copies the logical with its own clone method, then overwrites only the Name and ID
        // properties; the ID is stored wrapped in a CvtLong.
        Logical clone = logical.clone();
        clone.setProperty("Name", newName);
        clone.setProperty("ID", new CvtLong(nextID));
        return clone;
    }

    /**
     * Get the create Command<br>
     * creates a Node when the type's tool is a ToolNode and the Logical a LogNode,
     * otherwise only the Logical thru CmdLogDataAdd
     *
     * @param doc
     * @param mng
     * @param log
     * @return the cmd
     */
    protected Command getCreationCmd(Document doc, DataManager mng, Logical log) {
        // The tool class of the logical's type is instantiated through its no-argument
        // constructor; a node is created only when that tool is a ToolNode and the logical is a
        // LogNode.
        LogTypeDefine define = mng.getLogTypeDefine(log.getDataType());
        if (define.getToolClass() != null) {
            try {
                ToolGraph tg = (ToolGraph) define.getToolClass().getDeclaredConstructor().newInstance();
                if (tg instanceof ToolNode && log instanceof LogNode) {
                    return new CmdCreateNode(doc, (ToolNode) tg, (LogNode) log);
                }
            } catch (InstantiationException | NoSuchMethodException | InvocationTargetException
                    | IllegalAccessException e) {
                // A reflection failure is logged and the method falls through to a plain data-add
                // command instead of aborting the duplication.
                Loggeur.log(e);
            }
        }
        // not a node tool
        return new CmdLogDataAdd(doc, mng, log, true);
    }
}
