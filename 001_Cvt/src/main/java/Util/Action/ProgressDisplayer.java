/*
 * Interface for showing a task's progress: a maximum, a current value, an indeterminate flag, a
 * note and a display string. NULLDISPLAYER implements each method as a no-op, so callers can pass
 * it instead of null.
 */
package Util.Action;

public interface ProgressDisplayer {
    
    public void setIndeterminate(boolean indeterminate);

    public void setMaximumProgress(double maximum);

    public void setCurrentProgress(double current);
    
    public double getCurrentProgress();
    
    public double getMaximumProgress();

    public void setNote(String note);
    
    public void setDisplayString(String displayString);
    
    public String getDisplayString();
    
    public default void incProgress() {        
        // Adds one by reading and then writing the current value. On NULLDISPLAYER the getter
        // returns 0, so the value never moves.
        setCurrentProgress(getCurrentProgress()+1);
    }
    
    public default boolean isStopped() {
        // Unless overridden, a displayer never reports a stop.
        return false;
    }
    
    static public final ProgressDisplayer NULLDISPLAYER=new ProgressDisplayer() {
        
        public void setNote(String s) {
            
        }
        
        public void setMaximumProgress(double max) {
            
        }
        
        public void setDisplayString(String s) {
            
        }
        
        public void setCurrentProgress(double cur) {
            
        }
        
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
    };
}
