/*
 * Mixin for long tasks whose default methods send step notes and progress counts to the displayer
 * and step timings to the duration counter. Each is skipped when its getter returns null.
 */
package Util.Action;

import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import java.io.IOException;

public interface WithProgressDisplayer {

    public ProgressDisplayer getProgressDisplayer();

    public DurationCounter getDurationCounter();

    public String getPrompt();

    
    /**
     * Call this before incProgress so that the count starts at 0 against nbSteps, which is widened
     * to double.
     */
    public default void initDisplayer(long nbSteps) {
        ProgressDisplayer progressDisplayer = getProgressDisplayer();
        if (progressDisplayer != null) {
            progressDisplayer.setMaximumProgress(nbSteps);
            progressDisplayer.setCurrentProgress(0);
        }
    }

    public default void incProgress() throws InterruptedException {
        incProgress(1);
    }

    public default void incProgress(int count) throws InterruptedException {
        // Checking clears the interrupt flag and turns it into an InterruptedException, so an
        // interrupted task stops at its next progress step.
        if (Thread.interrupted())
            throw new InterruptedException();
        ProgressDisplayer progressDisplayer = getProgressDisplayer();
        if (progressDisplayer != null) {
            progressDisplayer.setCurrentProgress(progressDisplayer.getCurrentProgress()+count);
        }
    }
    
    public default void startStep(String step) {
        Loggeur.log(Loggeur.FINE, step);
        DurationCounter chrono = getDurationCounter();
        if (chrono != null)
            chrono.startStep(getPrompt() + step);
        ProgressDisplayer progressDisplayer = getProgressDisplayer();
        if (progressDisplayer != null) {
            progressDisplayer.setNote(step);
        }
    }
    
    public default void displayChrono() {        
        DurationCounter chrono = getDurationCounter();
        if (chrono != null) {
            try {
                StringBuilder sb = new StringBuilder();
                chrono.displaySteps(sb, true);
                Loggeur.log(Loggeur.FINE, sb.toString());
            } catch (IOException e) {
            }
        }
    }

}
