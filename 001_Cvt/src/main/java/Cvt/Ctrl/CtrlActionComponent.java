/*
 * Embeddable control bar for a running action: stop, suspend and resume buttons plus a progress
 * bar, in an etched panel centred at the bottom of the component. The buttons start disabled.
 * `setControlable` enables or shows them according to which action interfaces the attached action
 * implements, and switches the bar between percentage text and indeterminate mode. Button clicks
 * forward stop, suspend and resume requests to the action. With a display string, the bar text
 * reads "label : N %".
 */
package Cvt.Ctrl;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Action.Action;
import Util.Action.ActionControler;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;
import Util.Action.ActionWithProgress;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class CtrlActionComponent extends JComponent implements ActionControler  {
	
	protected JPanel _ctrlPanel;
	
	protected JButton _suspendBut;
	protected JButton _resumeBut;
	protected JButton _stopBut;
	
	protected boolean _withDisplayString;
	protected String _displayString=null;
	
	protected JProgressBar _progress;
	
	protected double _maxProgress=100;
	protected double _curProgress=0;

	public CtrlActionComponent() {
		this(false);
	}

	public CtrlActionComponent(boolean displayString) {
		_withDisplayString=displayString;
		doCreate();
	}
	
	/**
	 * Runs from the constructor, so an overriding `addButtons` in a subclass runs before that
	 * subclass's field initializers. `_ctrlPanel` must exist before `addButtons`, and the progress
	 * bar is added after the buttons.
	 */
	protected void doCreate() {
		this.setLayout(new BorderLayout());
		
		_ctrlPanel= new JPanel(new FlowLayout(FlowLayout.CENTER));
		_ctrlPanel.setBorder(BorderFactory.createEtchedBorder());
		
		addButtons();
		
		_progress  = new JProgressBar(0,0,100);
		_progress.setStringPainted(_withDisplayString);
		_progress.setPreferredSize(new Dimension(260, 20));
		_ctrlPanel.add(_progress);
		JPanel south = new JPanel(new GridBagLayout());
		south.setOpaque(false);
		south.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// No fill and zero weights keep the control panel at its preferred size, centred in the
		// south area.
		south.add(_ctrlPanel, new GBC(0,0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER).setWeight(0,0));
		
		this.add(south, BorderLayout.SOUTH);
	}
	
	
	public void addButtons() {
		_stopBut = new JButton(ResIcon.getIcon("CtrlStop"));
		_stopBut.setToolTipText(ResCvt.getString("DLG_ACTION_STOP"));
		_stopBut.setBorder(null);
		// The cast is reached only when the stop button is enabled, which `setControlable` allows
		// only for an `ActionStoppable`.
		_stopBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((ActionStoppable)_ctrlableAction).requestStop();
			}});
		_ctrlPanel.add(_stopBut);
		
		_suspendBut = new JButton(ResIcon.getIcon("CtrlSuspend"));
		_suspendBut.setToolTipText(ResCvt.getString("DLG_ACTION_PAUSE"));
		_suspendBut.setBorder(null);
		// Suspend and resume swap their enabled state so that only one of them is clickable, and
		// each casts the action to `ActionPausable`.
		_suspendBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_suspendBut.setEnabled(false);
				_resumeBut.setEnabled(true);
				((ActionPausable)_ctrlableAction).requestSuspend();
			}});
		_ctrlPanel.add(_suspendBut);
		
		_resumeBut = new JButton(ResIcon.getIcon("CtrlResume"));
		_resumeBut.setToolTipText(ResCvt.getString("DLG_ACTION_RESTART"));
		_resumeBut.setBorder(null);
		_resumeBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_suspendBut.setEnabled(true);
				_resumeBut.setEnabled(false);
				((ActionPausable)_ctrlableAction).requestResume();
			}});
		_ctrlPanel.add(_resumeBut);
		
		// All buttons stay disabled until an action is attached.
		_stopBut.setEnabled(false);
		_suspendBut.setEnabled(false);
		_resumeBut.setEnabled(false);
	}
	
	/**
	 * Adds an extra listener on top of the built-in stop request.
	 */
	public void addActionListenerStop(ActionListener listener) {
		_stopBut.addActionListener(listener);
	}

	public void addActionListenerResume(ActionListener listener) {
		_resumeBut.addActionListener(listener);
	}


	protected Action _ctrlableAction = null;
	
	/**
	 * Example: a stoppable action that is neither pausable nor an `ActionWithProgress` enables
	 * stop, hides suspend and resume, and makes the bar indeterminate with no text. A null action
	 * fails every instanceof check, so stop is disabled and the bar is indeterminate.
	 */
	public void setControlable(Action ctrlableAction) {
		_ctrlableAction = ctrlableAction;
		boolean stoppable = ctrlableAction instanceof ActionStoppable;
		_stopBut.setEnabled(stoppable);
		boolean pausable = ctrlableAction instanceof ActionPausable && ((ActionPausable)ctrlableAction).isSuspendable();
	   	_suspendBut.setEnabled(true);
	    _resumeBut.setEnabled(false);
		_suspendBut.setVisible(pausable);
		_resumeBut.setVisible(pausable);
		boolean withProgress = ctrlableAction instanceof ActionWithProgress;
		_progress.setStringPainted(withProgress);
		_progress.setIndeterminate(!withProgress);
	}
	
	public Action getControlable() {
		return _ctrlableAction;
	}

	
	public void setMaximumProgress(double max) {
		_maxProgress = max;
	}
	
	public double getMaximumProgress() {
		return _maxProgress;
	}
	
	/**
	 * Clamps the value to the maximum and scales it to a percentage. For example, cur 45 with max
	 * 180 gives 25; with a display string set, the text becomes that string followed by " : 25 %".
	 */
	public void setCurrentProgress(double cur) {
		if(cur>_maxProgress)
			cur = _maxProgress;
		_curProgress = cur;
		 int pc=(int)((_curProgress/_maxProgress)*100.0);
		_progress.setValue(pc);
		if(_withDisplayString)
			_progress.setString(getString());
	}
	
	public double getCurrentProgress() {
		return _curProgress;
	}
	
	public void setNote(String note) {
	}
	
	public void setDisplayString(String sToDisplay) {
		_displayString=sToDisplay;
	}

	public String getDisplayString() {
		return _displayString;
	}
	
	/**
	 * Reads the bar's current value, so the text always matches the percentage last set.
	 */
	protected String getString() {
		if(_displayString!=null)
			return _displayString+" : "+_progress.getValue()+" %";
		return _progress.getValue()+" %";
	}
	
	/**
	 * Indeterminate mode hides the text. Leaving it restores text painting from the constructor
	 * flag, not from the action type chosen in `setControlable`.
	 */
	public void setIndeterminate(boolean indeterminate) {
		if(indeterminate)
			_progress.setStringPainted(false);
		else
			_progress.setStringPainted(_withDisplayString);
		_progress.setIndeterminate(indeterminate);
	}
	
	public boolean isStopped() {
		// Returns false when no action is attached or the action is not stoppable.
		return (_ctrlableAction instanceof ActionStoppable) && ((ActionStoppable)_ctrlableAction).isStopped();
	}
}
