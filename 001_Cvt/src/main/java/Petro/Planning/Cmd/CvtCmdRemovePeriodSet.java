/*
 * Removes a whole period set from a provider, taking one of two paths based on the set's
 * "periodic" flag. For a non-periodic set it delegates to CvtCmdRemovePeriod, which empties the
 * set of all its periods. For a periodic set it writes a copy of the provider's list property
 * under _propKey, minus this set, through a collection-modifier command. Whichever sub-command
 * firstdo runs is kept in _cmds, and undo and redo simply replay it.
 */
package Petro.Planning.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;

import Petro.Cmd.CmdLogModifierVirtualCollectionsOParamCompiler;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;

import java.util.ArrayList;
import java.util.List;

public class CvtCmdRemovePeriodSet extends Command {

    private CvtPeriodsProvider _log;
    private String _propKey;
    private CvtPeriodSet _periodSet;
    private CmdArray _cmds;

    public CvtCmdRemovePeriodSet(Document doc, CvtPeriodsProvider log, String propKey, CvtPeriodSet ps) {
        super(doc);
        this._log = log;
        this._propKey = propKey;
        this._periodSet = ps;
        this._cmds = new CmdArray(doc);
    }

    @Override
    public void firstdo() {

        if ((_log == null) || (_periodSet == null)) {
            withoutEffect = true;
            return;
        }
        // The flag is read at firstdo time, so the path depends on the set's state when the
        // command runs, not when it was built.
        boolean periodic = _periodSet.isBoolProperty("periodic");

        if (!periodic) {
            CvtCmdRemovePeriod cmd1 = new CvtCmdRemovePeriod(_doc,
                    this._log, this._periodSet);

            cmd1.firstdo();
            this._cmds.add(cmd1);

        } else {
            List<CvtPeriodSet> oldFailures = (List<CvtPeriodSet>) ((Logical) _log).getProperty(_propKey);
            // The removal works on a copy, so the list stored under _propKey is untouched until
            // cmd1 sets the new one.
            List<CvtPeriodSet> newFailures = new ArrayList<CvtPeriodSet>(oldFailures);
            // remove(Object) drops only the first equal element; if the set is not in the list,
            // the new list has the same contents as the old one.
            newFailures.remove(this._periodSet);

            CmdLogModifierVirtualCollections cmd1 = new CmdLogModifierVirtualCollectionsOParamCompiler(_doc,
                    (Logical) _log, this._propKey, newFailures);

            cmd1.firstdo();
            this._cmds.add(cmd1);

        }

    }

    @Override
    public void undo() {

        // Undo and redo have no logic of their own; they replay whichever sub-command firstdo
        // added.
        this._cmds.undo();

    }

    @Override
    public void redo() {
        this._cmds.redo();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }
}
