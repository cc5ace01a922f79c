/*
 * Base thread that records stop requests and whether it was launched. launchAction either starts
 * it on its own thread or, when blocking, runs it on the caller's thread.
 */
package Util.Action;

public abstract class StoppableThread extends Thread implements ActionStoppable {
    
    private boolean _stopped=false;
    private boolean _launched=false;
    private boolean _blocking=false;

    public StoppableThread(String name) {
        super(name);        
    }

    public String getActionName() {
        return getName();
    }

    public boolean isVisible() {
        return false;
    }

    public boolean isStopped() {
        return _stopped;
    }

    public boolean isFinished() {
        // In blocking mode the thread is never started, so isAlive is false and this is true as
        // soon as it has been launched.
        return _launched && !isAlive();
    }

    public boolean isResultOK() {
        return !isStopped();
    }

    public void requestStop() {
        try {
            interrupt();
            // Set only if interrupt did not throw.
            _stopped=true;
        } catch (Exception e) {
            _stopped=false;
            e.printStackTrace();
        }

    }
    
    public void setBlocking(boolean blocking) {
        _blocking=blocking;
    }

    public synchronized void launchAction() {
        _launched=true;
        if (_blocking) {
            run();
            try {
                while (!isFinished())
                    sleep(100);
            } catch (InterruptedException e) {
                _stopped=true;
            }           
        } else {
            start();
        }
    }
    
    public synchronized boolean isLaunched() {
        return _launched;
    }

}
