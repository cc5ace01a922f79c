package Bool.Computation.Action;

import Util.Action.ActionStoppable;
import Util.Action.ProgressDisplayer;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import com.total.albizia.api.AlbiControlCompute;

import java.util.List;

/**
 * Action to manage progress of computations
 */
public class AlbiControlComputeProgressDisplayer implements AlbiControlCompute {

    private final ActionStoppable _action;
    private final DurationCounter _chrono;
    private final ProgressDisplayer _displayer;
    private int _stepsInc = 0;
    /**
     * Starts at 1 so the "n/total" text never shows a zero total before computeStepsCount runs.
     */
    private int _stepsCount = 1;

    /**
     * Create the progress displayer manager using provided action, chrono and progress displayer. A null displayer is replaced by {@link ProgressDisplayer#NULLDISPLAYER}.
     * @param action action checked for stop requests
     * @param chrono step chronometer, may be null
     * @param displayer progress displayer, may be null
     */
    public AlbiControlComputeProgressDisplayer(ActionStoppable action, DurationCounter chrono, ProgressDisplayer displayer) {
        _action = action;
        _chrono = chrono;
        // Replacing null with the shared no-op displayer lets every method call it without null
        // checks.
        _displayer = displayer == null ? ProgressDisplayer.NULLDISPLAYER : displayer;
    }

    @Override
    public void updateProgress(double progress) {
        _displayer.setCurrentProgress(progress);
    }

    @Override
    public void startProgress() {
        _displayer.setIndeterminate(false);
        _displayer.setMaximumProgress(1.d);
        _displayer.setCurrentProgress(0);
    }

    @Override
    public boolean requestStop() {
        return _action.isStopped();
    }

    /**
     * Show progress bar to indeterminate
     * @param more true for an indeterminate progress bar
     */
    public void setIndeterminate(boolean more) {
        _displayer.setIndeterminate(more);
    }

    /**
     * Start a new step: counts it, starts it in the chrono and updates the displayed text
     * @param step step name
     */
    public void startStep(String step) {
        // The counter goes up before the text is built, so the first step reads "1/total".
        _stepsInc++;
        if(_chrono != null)
            _chrono.startStep(step);
        _displayer.setDisplayString(getDisplayString(step));
        Loggeur.log(Loggeur.FINER, "Start step - "+step);
    }


    public String getDisplayString(String step) {
        StringBuffer sb = new StringBuffer();
        sb.append(_stepsInc);
        sb.append("/");
        sb.append(_stepsCount);
        sb.append("    ");
        sb.append(step);
        return sb.toString();
    }

    /**
     * Compute the number of step to compute.
     * @param computeSet set of computations to count steps for
     */
    public void computeStepsCount(AlbiComputeSet computeSet)  {
        // Two fixed steps are counted at the start and one more at the end, outside any BDD
        // provider.
        _stepsCount = 0;
        _stepsCount++;
        _stepsCount++;
        computeSet.getActions().forEach((bddProvider, actions) -> {
            // reduction BDD steps
            _stepsCount += bddProvider.getComputeBDDStepCount();
            // cut set computation steps
            List<AlbiComputeActionProduct> cuts = computeSet.getActionsProduct().get(bddProvider);
            // Cut-set reduction steps count only for providers that have product actions.
            if (cuts != null && !cuts.isEmpty()) {
                _stepsCount += bddProvider.getComputeZBDDStepCount();
            }
            // values computation steps
            actions.forEach(action -> _stepsCount += action.getStepCount());
        });
        // all scales together add a single step
        if (!computeSet.getActionsScale().isEmpty()) {
            // All scale actions together add exactly one step, which is why each scale reports a
            // step count of 0. For example, one provider with 3 BDD steps, no cuts, actions of 2
            // steps and some scales gives 2+3+2+1+1 = 9.
            _stepsCount++;
        }
        _stepsCount++;
    }

}
