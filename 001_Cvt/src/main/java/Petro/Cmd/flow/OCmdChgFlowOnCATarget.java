/*
 * Swaps two flows on the case-analysis target outputs that curve results point at, as an undoable
 * command. firstdo walks every curve controller and keeps each CourbeCA whose result path ends in
 * a CATargetOutput tied to flowA or flowB. It then applies the swap once. undo and redo run the
 * same swap again, because exchanging the two flows twice restores the starting state.
 */
package Petro.Cmd.flow;

import Cvt.Cmd.Command;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petro.Computation.CATargetOutput;
import Petro.Doc.OLogFlow;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class OCmdChgFlowOnCATarget extends Command
{
    /**
     * Filled only in firstdo. Being a set, it holds an output reached by several curves once, so
     * that output is swapped once and not twice, which would cancel its own change.
     */
    private final Set<CATargetOutput>  targets;
    private final OLogFlow             flowA;
    private final OLogFlow             flowB;
    
    public OCmdChgFlowOnCATarget(Document doc, OLogFlow flowA, OLogFlow flowB)
    {
        super(doc);
        this.flowA = flowA;
        this.flowB = flowB;
        this.targets = new HashSet<>();
    }

    public void firstdo()
    {
        // 104: curve controllers
        for(Iterator<? extends Logical> iterator = getDoc().getLogicalManager().iterator(DataTypes.COURBES);iterator.hasNext();)
        {
            CourbeControleur courbeCtrl = (CourbeControleur)iterator.next();
            for(CourbeData courbeData : courbeCtrl.getDatas())
            {
                if(courbeData instanceof CourbeCA)
                {
                    CourbeCA courbeCA = (CourbeCA)courbeData;
                    Object[] rsltPath = courbeCA.getResultPath();
                    // The last element of the result path is the end target, so the path must hold
                    // at least one element.
                    if(rsltPath[rsltPath.length-1] instanceof CATargetOutput)
                    {
                        CATargetOutput caTgtOutput = (CATargetOutput)rsltPath[rsltPath.length-1];
                        if(caTgtOutput.getFlow() == flowA || caTgtOutput.getFlow() == flowB)
                            targets.add(caTgtOutput);
                    }
                }
            }
        }
        redo();
    }
    
    public void undo()
    {
        permute();
    }

    public void redo()
    {
        permute();
    }
    
    private final void permute()
    {
        for(CATargetOutput tgtOutput : targets)
        {
            // Collected outputs on flowA move to flowB, and every other collected output moves to
            // flowA.
            if(tgtOutput.getFlow() == flowA)
                tgtOutput.setFlow(flowB);
            else
                tgtOutput.setFlow(flowA);
        }
    }

    public boolean isUndoable()
    {
        return true;
    }
}
