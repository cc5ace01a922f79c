package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;

import Petro.Cmd.flow.OCmdChgFlowOnCATarget;
import Petro.Cmd.flow.OCmdChgVariableFlows;
import Petro.Doc.OLogFlow;

import Util.Bean.CvtLong;

/**
 * Permutes two flows in the order of the flows of the document (their IDs), with the flow indices
 * written in the variables and the flows of the curve targets; undo and redo permute again.
 */
public class OCmdChgOrderFlow extends Command {

    private final OLogFlow _flowA;
    private final OLogFlow _flowB;
    private final CmdArray _cmds;

    public OCmdChgOrderFlow(Document doc, OLogFlow flowA, OLogFlow flowB) {
        super(doc);
        _flowA = flowA;
        _flowB = flowB;
        _cmds = new CmdArray(doc);
    }

    @Override
    public void firstdo() {
        // the flow indices are read before the permutation
        OCmdChgVariableFlows cmdVars = new OCmdChgVariableFlows(_doc, _flowA, _flowB);
        cmdVars.firstdo();
        _cmds.add(cmdVars);
        OCmdChgFlowOnCATarget cmdTargets = new OCmdChgFlowOnCATarget(_doc, _flowA, _flowB);
        cmdTargets.firstdo();
        _cmds.add(cmdTargets);
        permute();
    }

    /** Exchanges the IDs of the two flows, so that they change places in the order of the flows. */
    private void permute() {
        DataManager mng = _doc.getLogicalManager();
        // Example: flow A with ID 3 and flow B with ID 7 become A with 7 and B with 3. A second
        // call restores the IDs, which is why undo and redo both use permute.
        Long idA = _flowA.getLongProperty("ID");
        Long idB = _flowB.getLongProperty("ID");
        // Both flows leave the manager before either ID changes and come back after, so each is
        // added again only under its new ID.
        mng.removeLogical(_flowA);
        mng.removeLogical(_flowB);
        _flowA.setProperty("ID", new CvtLong(idB.longValue()));
        _flowB.setProperty("ID", new CvtLong(idA.longValue()));
        mng.addLogical(_flowA);
        mng.addLogical(_flowB);
        _doc.setModified(true);
        refresh();
    }

    @Override
    public void undo() {
        // Undo mirrors redo: the flows are put back first, so the sub-commands always run with the
        // flows in their original order.
        permute();
        _cmds.undo();
    }

    @Override
    public void redo() {
        _cmds.redo();
        permute();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }
}
