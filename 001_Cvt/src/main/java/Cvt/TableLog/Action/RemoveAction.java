/*
 * Removes the selected logicals through one CmdRemoveDetails, applied with firstdo and then
 * registered for undo. Two overridable hooks configure it: whether details are deleted too (true
 * here) and an optional per-logical special removal command (null here).
 */
package Cvt.TableLog.Action;

import Cvt.Cmd.Command;
import Cvt.Cmd.Remove.CmdRemoveDetails;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;

import java.awt.Component;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * remove with details
 */
public class RemoveAction extends GrifAbstractActionLog {

    /**
     * Constructor using an edit panel as document and selection source
     *
     * @param panelEditLogWithUsers
     */
    public RemoveAction(PanelEditLog panelEditLogWithUsers) {
        // Uses the supplier constructor, so no parent is stored and dialogs fall back to the event
        // source or the focused window.
        this(panelEditLogWithUsers::getDocument, panelEditLogWithUsers::getSelectedLogs);
    }

    public RemoveAction(Supplier<Document> documentSupplier, Supplier<List<Logical>> selectionSupplier) {
        super("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE"), documentSupplier, selectionSupplier);
    }

    @Override
    protected void actionPerformed(Component parent, Document doc, List<Logical> logicals) {
        Command cmd = getCommand(doc, logicals);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    protected Command getCommand(Document doc, List<Logical> logicals) {
        // The selection becomes an array in its list order.
        CmdRemoveDetails cmd = new CmdRemoveDetails(doc, logicals.toArray(Logical[]::new));
        cmd.setSpecialRemoverCmd(getSpecialRemoverCmd());
        cmd.setWithDetails(withDeleteDetails());
        return cmd;
    }

    /**
     * Subclasses return false to remove the logicals without deleting their details.
     */
    protected boolean withDeleteDetails() {
        return true;
    }

    /**
     * override this to give special Remover Command
     *
     * @return the function or null
     */
    protected Function<Logical, Command> getSpecialRemoverCmd() {
        return null;
    }
}
