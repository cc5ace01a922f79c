/*
 * Opens a dialog to edit attribute values on the selected logicals and records every change as one
 * undoable group. Selected logicals that delegate are replaced by their delegate, and only
 * attributes linked to every resulting data type are offered. The dialog receives the shared
 * CmdArray. If the dialog is cancelled, whatever that array holds is undone. On OK, the panel's
 * values are applied to each logical through the same array. The dialog is kept in static fields
 * and rebuilt when the application's refresh code changes.
 */
package Cvt.Att.Cmd;

import Cvt.Att.Attribut;
import Cvt.Att.Box.BoxEditAttValues;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdEditVarAralia;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CmdLogEditAttValues extends AbstractContextualCommand {

    private final CmdArray cmds;

    public CmdLogEditAttValues(Document doc) {
        super(doc);
        cmds = new CmdArray(doc);
    }

    @Override
    public void firstdo() {
        // Get selected logicals (resolving delegates) and their data types
        List<Logical> logs = getSelectedLogs();

        // Sets remove duplicates, so two selections that delegate to the same logical are edited
        // once.
        Set<Logical> trueLogs = new HashSet<>();
        Set<Integer> dataTypes = new HashSet<>();
        for (Logical log : logs) {
            if (log instanceof WithLogDelegate) {
                Logical deleg = ((WithLogDelegate) log).getLogDelegate();
                trueLogs.add(deleg);
                dataTypes.add(deleg.getDataType());
            } else {
                trueLogs.add(log);
                dataTypes.add(log.getDataType());
            }
        }

        // Keep attributes linked to all selected data types
        Set<Attribut> attSet = new HashSet<>();
        DataManager mng = _doc.getLogicalManager();
        Iterator<? extends Logical> it = mng.iterator(DataTypes.ATTRIBUTS);
        while (it.hasNext()) {
            Attribut attribut = (Attribut) it.next();

            // Example: selected data types {1, 2} keep an attribute linked to [1, 2, 3] and drop
            // one linked to [1]; with nothing selected the set is empty and every attribute
            // passes.
            if ((new HashSet<>(attribut.getLinkedDataTypes())).containsAll(dataTypes)) {
                attSet.add(attribut);
            }

        }

        BoxEditAttValues dlgAtt = getDlg(_doc);
        dlgAtt.init(mng, cmds, trueLogs, attSet);

        // Cancelling undoes anything the dialog may already have put into cmds, so the document is
        // left as it was.
        if (!dlgAtt.DoModal()) {
            cmds.undo();
            withoutEffect = true;
            return;
        }

        Map<Attribut, Object> newValues = dlgAtt.getPanel().getValues();
        Map<Attribut, Boolean> untouchedAttr = dlgAtt.getPanel().getMapUntouchedAttr();

        // Every logical gets the same value map, and the edits go into the same cmds array.
        for (Logical log : trueLogs) {
            // untouchedAttr tells which attributes were left unchanged in the panel
            CmdEditVarAralia.changeAttValue(log, newValues, untouchedAttr, cmds);
        }
    }

    @Override
    public void undo() {
        cmds.undo();
    }

    @Override
    public void redo() {
        cmds.redo();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    // contextual dialog
    protected static BoxEditAttValues dlg = null;
    /**
     * Holds the application's refresh code from when the cached dialog was built; -1 is the value
     * before any dialog exists.
     */
    protected static int codeRefresh = -1;

    protected static BoxEditAttValues getDlg(Document doc) {

        // A new dialog is built the first time, and again whenever the application's refresh code
        // no longer matches the one stored with the cached dialog.
        if (dlg == null || doc.getAppl().getCodeRefresh() != codeRefresh) {
            dlg = new BoxEditAttValues(doc.getAppl().getFrame());
            codeRefresh = doc.getAppl().getCodeRefresh();
        }

        return dlg;
    }

}
