/*
 * Tracks the progress of one Action and notifies a ProgressDisplayerEventHandler whenever it
 * changes, so a view such as the table renderer can redraw it. An action implementing
 * ActionWithProgress gets this object as its displayer and pushes determinate values through
 * setCurrentProgress. Any other action is shown as indeterminate: a java.util.Timer then calls
 * fireProgress every 50 ms between the STARTED and FINISHED statuses passed to refreshProgress.
 * Views read the text and percentage back through getString and getValue.
 */
package Computation.Ihm;

import Computation.ComputeDriver;

import Util.Action.Action;
import Util.Action.ActionWithProgress;
import Util.Action.ProgressDisplayer;
import Util.Action.ProgressDisplayerEventHandler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class ProgressingActionDisplayer implements ProgressDisplayer {
    private ProgressDisplayerEventHandler _eventHandler;
    private Action _action;
    private boolean _indeterminate = false;
    private String _displayString = null;
    private double _maxProgress = 100.;
    private double _curProgress = 0.;
    private Timer _timer = null;
    private TimerTask _notifier = null;
    
    public ProgressingActionDisplayer(ProgressDisplayerEventHandler handler,
            Action action) {
        _eventHandler = handler;
        _action = action;
        // Only visible actions get their name as text; otherwise the display string stays null and
        // getString shows only the percentage, or nothing in indeterminate mode.
        if (action.isVisible())
            _displayString = action.getActionName();
        if (action instanceof ActionWithProgress) {
            this.setIndeterminate(false);
            ((ActionWithProgress)action).setProgressDisplayer(this);
        } else {
            // Passing false creates the polling task but waits to start its timer until
            // refreshProgress receives STARTED.
            this.setIndeterminate(true, false);
        }
    }
    
    private void setIndeterminate(boolean indeterminate, boolean startNotifier) {
        // Returning on an unchanged mode keeps repeated calls from replacing a task that may
        // already be scheduled.
        if (_indeterminate == indeterminate) return;
        if (indeterminate) {
            _indeterminate = true;
            // A new TimerTask is built each time because a TimerTask that has been scheduled once,
            // even on a cancelled Timer, cannot be scheduled again.
            _notifier = new TimerTask() {
                @Override
                public void run() {
                    update();
                }
            };
            if (startNotifier) startNotifier();
        } else {
            _indeterminate = false;
            stopNotifier();
        }
    }
    
    private synchronized void startNotifier() {
        // Does nothing when a timer is already running or when stopNotifier has cleared the task,
        // so calling it twice is harmless.
        if (_timer == null && _notifier != null) {
            _timer = new Timer("ProgressDisplayer-"+serialNumber());
            // The first call runs at once and the next ones every 50 ms on the timer's own thread,
            // so fireProgress is then invoked off the caller's thread.
            _timer.schedule(_notifier, 0, 50);
        }
    }
    
    private synchronized void stopNotifier() {
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
        // With the task cleared, polling can only start again after a later switch to
        // indeterminate mode.
        _notifier = null;
    }
    
    public void setIndeterminate(boolean indeterminate) {
        setIndeterminate(indeterminate, true);
    }
    
    
    public void refreshProgress(Action action, ComputeDriver.ActionStatus status) {
        if (status == ComputeDriver.ActionStatus.STARTED) {
            if (_indeterminate) {
                startNotifier();
            }
        } else if (status == ComputeDriver.ActionStatus.FINISHED) {
            // Finishing forces a full determinate bar with no text, so getString then yields just
            // "100%".
            stopNotifier();
            _indeterminate = false;
            _displayString = null;
            _curProgress = _maxProgress;
            update();
        }
    }
    
    private static final AtomicInteger nextSerialNumber = new AtomicInteger(0);

    private static int serialNumber() {
        return nextSerialNumber.getAndIncrement();
    }
    
    private void update() {
        _eventHandler.fireProgress(_action);
    }
    
    public void setMaximumProgress(double max) {
        _maxProgress = max;
    }
    
    public double getMaximumProgress() {
        return _maxProgress;
    }

    public void setCurrentProgress(double cur) {
        // Only the upper bound is clamped: with a maximum of 50, setting 80 stores 50, while
        // negative values are stored as given.
        if (cur > _maxProgress) cur = _maxProgress;
        _curProgress = cur;
        update();
    }
    
    public double getCurrentProgress() {
        return _curProgress;
    }
    
    public void setNote(String s) {
        _displayString = s;
        update();
    }
    
    public void setDisplayString(String sToDisplay) {
        _displayString = sToDisplay;
        update();
    }
    
    public String getDisplayString() {
        return _displayString;
    }
    
    protected String getString() {
        if (_indeterminate) {
            return _displayString;
        } else {
            // In determinate mode the text is the display string followed by the percentage, e.g.
            // "Loading 42%", or just "42%" when no string is set.
            StringBuffer sb = new StringBuffer();
            if (_displayString != null) {
                sb.append(_displayString);
                sb.append(" ");
            }
            sb.append(getValue());
            sb.append("%");
            return sb.toString();
        }
    }
    
    public boolean isIndeterminate() {
        return _indeterminate;
    }
    
    public int getValue() {
        // The cast truncates toward zero: 37.5 of a maximum of 50 gives 0.75 × 100 = 75, and 33.3
        // of 100 gives 33.
        return (int)((getCurrentProgress()/getMaximumProgress())*100);
    }
    
    public Action getAction() {
        return _action;
    }
    
}
