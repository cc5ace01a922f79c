/*
 * A check box menu item that keeps a second list of "user" action listeners. Ordinary listeners
 * get every action event. User listeners are skipped for events fired while setSelectedCvt is
 * running on the same thread.
 */
package Util.Swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 * A {@link JCheckBoxMenuItem} which notifies its user action listeners
 * only for changes not made by software.
 *
 */
@Deprecated
public class CvtCheckBoxMenuItem extends JCheckBoxMenuItem implements UserSelectableComponent {

    /**
     * Receives only the events that pass the _bySoftware check in fireActionPerformed.
     */
    private List<ActionListener> _userActionListeners = new ArrayList<ActionListener>();

    private Object _lock = new Object();
    /**
     * Nesting depth of setSelectedCvt calls. Zero means the current change is not one made by
     * software.
     */
    private int _bySoftware = 0;

    /** Creates a new instance of CvtCheckBoxMenuItem */
    public CvtCheckBoxMenuItem() {}

    public CvtCheckBoxMenuItem(final Action a) {
        super(a);
    }

    public CvtCheckBoxMenuItem(final Icon icon) {
        super(icon);
    }

    public CvtCheckBoxMenuItem(final String text, final boolean b) {
        super(text, b);
    }

    public CvtCheckBoxMenuItem(final String text, final Icon icon, final boolean b) {
        super(text, icon, b);
    }

    public CvtCheckBoxMenuItem(final String text, final Icon icon) {
        super(text, icon);
    }

    public CvtCheckBoxMenuItem(final String text) {
        super(text);
    }

    /**
     * The counter is raised around the selection change, while holding _lock, so events fired
     * during it are withheld from user listeners. The counter counts nesting, so reentrant calls
     * from the same thread stay suppressed until the outermost call finishes.
     */
    @Override
	public void setSelectedCvt(final boolean b) {
        synchronized (_lock) {
            ++_bySoftware;
            super.setSelected(b);
            --_bySoftware;
        }
    }

    /**
     * Leaves _bySoftware untouched, so changes made this way give no suppression.
     */
    @Override @Deprecated
	public void setSelected(final boolean b) {
        super.setSelected(b);
    }

    @Override @Deprecated
	public void addItemListener(final ItemListener aListener) {
        super.addItemListener(aListener);
    }

    @Override @Deprecated
	public void addActionListener(final ActionListener l) {
        super.addActionListener(l);
    }

    @Override
	public void addUserActionListener(final ActionListener userActionListener) {
        _userActionListeners.add(userActionListener);
    }

    @Override @Deprecated
	protected void fireItemStateChanged(final ItemEvent event) {
        super.fireItemStateChanged(event);
    }

    /**
     * Standard listeners are notified first. User listeners run under _lock, so an event on
     * another thread waits until any setSelectedCvt in progress has finished.
     */
    @Override
	protected void fireActionPerformed(final ActionEvent event) {
        super.fireActionPerformed(event);
        synchronized (_lock) {
            if (_bySoftware==0)
                for (final ActionListener listener : _userActionListeners)
                    listener.actionPerformed(event);
        }
    }
}
