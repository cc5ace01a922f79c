/*
 * A toggle button that keeps a second list of "user" action listeners apart from the standard
 * Swing ones. setSelectedCvt raises a counter while it changes the selection, and
 * fireActionPerformed passes events on to the user listeners only while that counter is zero. Both
 * steps hold the same lock.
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
import javax.swing.JToggleButton;

@Deprecated
@SuppressWarnings("deprecation")
public class CvtToogleButton 
	extends JToggleButton
	implements UserSelectableComponent
{
	private List<ActionListener> _userListeners = new ArrayList<ActionListener>();
	private Object _lock = new Object();
	/**
	 * Depth of setSelectedCvt calls in progress; any value above zero means the selection is being
	 * set by code.
	 */
	private int _bySoftware = 0;
	
	public CvtToogleButton()
	{
		
	}
	
	public CvtToogleButton(Action a) 
	{
		super(a);
	}
	
	public CvtToogleButton(Icon icon, boolean selected) 
	{
		super(icon, selected);
	}
	
	public CvtToogleButton(Icon icon) 
	{
		super(icon);
	}
	
	public CvtToogleButton(String text, boolean selected) 
	{
		super(text, selected);
	}
	
	public CvtToogleButton(String text, Icon icon, boolean selected) 
	{
		super(text, icon, selected);
	}
	
	public CvtToogleButton(String text, Icon icon) 
	{
		super(text, icon);
	}
	
	public CvtToogleButton(String text) 
	{
		super(text);
	}
	
	@Override
	public void setSelectedCvt(boolean b)
	{
		synchronized (_lock)
		{
			// Raised before and lowered after, under the lock, so an action event fired inside
			// this call sees a nonzero count.
			_bySoftware++;
			super.setSelected(b);
			_bySoftware--;
		}
	}
	
	@Deprecated
	@Override
	public void setSelected(boolean b)
	{
		super.setSelected(b);
	}

	@Deprecated
	@Override
	public void addItemListener(ItemListener aListener)
	{
		super.addItemListener(aListener);
	}

	@Deprecated
	@Override
	public void addActionListener(ActionListener l)
	{
		super.addActionListener(l);
	}	
	
	@Override
	public void addUserActionListener(ActionListener userActionListener)
	{
		_userListeners.add(userActionListener);
	}
	
	@Deprecated
	@Override
	protected void fireItemStateChanged(ItemEvent event)
	{
		super.fireItemStateChanged(event);
	}
	
	@Override
	protected void fireActionPerformed(ActionEvent event)
	{
		// Standard listeners always receive the event, whatever the counter holds.
		super.fireActionPerformed(event);
	
		synchronized (_lock)
		{
			// Zero means no setSelectedCvt is running.
			if (_bySoftware == 0)
			{
				for (ActionListener listener : _userListeners)
					listener.actionPerformed(event);
			}
		}		
	}
}
