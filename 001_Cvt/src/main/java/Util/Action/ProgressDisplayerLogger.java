/*
 * Displayer that only writes notes and display strings to the log at FINE level. Numeric progress
 * is dropped, and the getters return 0 or null.
 */
package Util.Action;

import Util.Logging.Loggeur;

public class ProgressDisplayerLogger implements ProgressDisplayer {

    public void setNote(String s) {
        Loggeur.log(Loggeur.FINE, s);
    }

    public void setMaximumProgress(double max) {
        
    }

    public void setDisplayString(String s) {
        Loggeur.log(Loggeur.FINE, s);
        
    }

    public void setCurrentProgress(double cur) {
        
    }

    /**
     * Always 0, so the default incProgress never advances.
     */
    public double getMaximumProgress() {
        return 0;
    }

    public String getDisplayString() {
        return null;
    }

    public double getCurrentProgress() {        
        return 0;
    }

    public void setIndeterminate(boolean b) {
        
    }

}
