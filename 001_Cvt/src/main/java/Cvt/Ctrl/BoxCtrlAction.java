/*
 * A small modal dialog with stop, suspend and resume buttons and a percentage progress bar, acting
 * as an action controller. An action is attached with `setControlable`; `display` shows the dialog
 * only when one is attached and keeps it registered as a modal with the application while it is
 * open. Hiding the dialog, by the stop button or otherwise, detaches the action. Here the suspend
 * and resume buttons only swap each other's enabled state, and note and display-string calls are
 * ignored.
 */
package Cvt.Ctrl;

import Cvt.Appl;
import Cvt.Res.ResIcon;

import Util.Action.Action;
import Util.Action.ActionControler;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

public class BoxCtrlAction extends JDialog implements ActionControler {
	/**
	 * The dialog is owned by the given window when that window is a frame or dialog. Any other
	 * window, including null, falls back to the application's main frame.
	 */
	public static BoxCtrlAction create(Window win) {
		if(win instanceof JFrame)
			return new BoxCtrlAction((JFrame)win);
		else if(win instanceof JDialog)
			return new BoxCtrlAction((JDialog)win);
		else
			return new BoxCtrlAction(Appl.getAppl().getFrame());
	}
	
	protected BoxCtrlAction(JFrame parent) {
		super(parent);
		create();
	}
	
	protected BoxCtrlAction(JDialog parent) {
		super(parent);
		create();
	}
	
	/**
	 * The window's close box is set to do nothing, so the stop button, which hides the dialog, is
	 * the way to dismiss it.
	 */
	protected void create() {
		Container root = getContentPane();
		root.setLayout(new FlowLayout());
		_stopBut = new JButton(ResIcon.getIcon("CtrlStop"));
		_stopBut.setBorder(null);
		_stopBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BoxCtrlAction.this.setVisible(false);
			}});
		root.add(_stopBut);
		_suspendBut = new JButton(ResIcon.getIcon("CtrlSuspend"));
		_suspendBut.setBorder(null);
		_suspendBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_suspendBut.setEnabled(false);
				_resumeBut.setEnabled(true);
			}});
		root.add(_suspendBut);
		_resumeBut = new JButton(ResIcon.getIcon("CtrlResume"));
		_resumeBut.setBorder(null);
		_resumeBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_suspendBut.setEnabled(true);
				_resumeBut.setEnabled(false);
			}});
		root.add(_resumeBut);
		// The bar runs from 0 to 100, so its value is a percentage of `_maxProgress`.
		_progress  = new JProgressBar(0,0,100);
		root.add(_progress);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);
		pack();
	}
	
	private Action _ctrlableAction = null;
	private JButton _suspendBut;
	private JButton _resumeBut;
	private JButton _stopBut;
	private JProgressBar _progress;
	private double _maxProgress=100;
	private double _curProgress=0;
	
	public void setControlable(Action ctrlableAction) {
		_ctrlableAction = ctrlableAction;
	}
	
	public Action getControlable() {
		return _ctrlableAction;
	}
	
	/**
	 * Returns without showing anything when no action is attached. Because the dialog is modal,
	 * `setVisible(true)` blocks until it is hidden, so the unregistration runs only after the
	 * dialog closes.
	 */
	public void display() {
		if(_ctrlableAction==null)
			return;
	    _stopBut.setEnabled(true);
	    _suspendBut.setEnabled(true);
	    _resumeBut.setEnabled(false);
	    
	    setModal(true);
	    Appl.getAppl().registerModal(this);
	    setVisible(true);
	    Appl.getAppl().unRegisterModal(this);
	}
	
	/**
	 * Every hide clears `_ctrlableAction`, so each `display` call needs a fresh `setControlable`
	 * first.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if(!visible) {
			_ctrlableAction = null;
		}
	}

	
	public void setMaximumProgress(double max) {
		_maxProgress = max;
	}
	
	public double getMaximumProgress() {
		return _maxProgress;
	}
	
	/**
	 * Values above the maximum are clamped to it. For example, cur 30 with max 60 sets the bar to
	 * 50; cur 90 is clamped to 60 and gives 100.
	 */
	public void setCurrentProgress(double cur) {
		if(cur>_maxProgress)
			cur = _maxProgress;
		_curProgress = cur;
		_progress.setValue((int)((_curProgress/_maxProgress)*100.0));
	}
	
	public double getCurrentProgress() {
		return _curProgress;
	}
	
	/**
	 * The note and display string are ignored, and `getDisplayString` always returns null.
	 */
	public void setNote(String note) {
	}
	
	public void setDisplayString(String displayString) {
	}
	
	public String getDisplayString() {
		return null;
	}
	
	public void setIndeterminate(boolean indeterminate) {
		_progress.setIndeterminate(indeterminate);
	}
	
	
}
