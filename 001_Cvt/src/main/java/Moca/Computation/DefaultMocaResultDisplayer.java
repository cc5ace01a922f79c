/*
 * Shows Moca computation results. When the result box asks for more histories, it queues a
 * continuation computation through the application's compute manager. Results are not shown for
 * cases of type "temp".
 */
package Moca.Computation;

import Computation.Case.CaseAnalysis;
import Computation.ComputeDriver;
import Computation.DefaultResultDisplayer;
import Computation.Ihm.CAResultBox;

import Cvt.Document;

import Moca.Computation.Ihm.MocaResultBoxForVars;
import Moca.Computation.Process.MocaStoppableContinueActionBuilder;

import Util.Action.Action;

public class DefaultMocaResultDisplayer extends DefaultResultDisplayer
{
    public DefaultMocaResultDisplayer(Document doc, CaseAnalysis ca, CaseAnalysis defaultDest) {
        super(doc, ca, defaultDest);
    }

    public DefaultMocaResultDisplayer() {
    }

    @Override
    public boolean isDisplayable(Action action, ComputeDriver.ActionStatus status)
    {
        // Any case of type "temp" is never shown, whatever the action or status. A null type
        // counts as displayable, because equals is called on the literal.
        return !"temp".equals(getCA().getCAType());
    }

    @Override
    protected long continueAction(CAResultBox box)
    {
        MocaResultBoxForVars mocaBox = (MocaResultBoxForVars) box;
        // The result box supplies the number of extra histories requested; zero or less means
        // none.
        long numHistoNb = mocaBox.getNewNbOfHistories();
        if(numHistoNb > 0) {
            // The box, CA and destination are cast to the Moca classes, which the continuation
            // builder requires.
            MocaStoppableContinueActionBuilder actionContinue = new MocaStoppableContinueActionBuilder(
                getDocument(), getDocument().getLogicalManager().getComputeHelper(),
                (MocaCaseAnalysis) getCA(), (MocaCaseAnalysis) getCADest(), numHistoNb);
            getDocument().getAppl().getComputeManager().addAction(getDocument(),  actionContinue.createAction());
        }
        // The count is returned whether or not a continuation was queued.
        return numHistoNb;
    }
}
