/*
 * Waiting dialog shown while a process runs, with its progress bar and stop control supplied by a
 * CtrlActionComponent. doCreate builds the content through createRefreshPanel, which calls the
 * overridable factory createCtrlActionComponent. copyToCtrl then binds that component to the
 * process before launch. Pressing stop hides the dialog.
 */
package Cvt.Ctrl;

import Cvt.Box.BoxWaiting;
import Cvt.Res.ResCvt;

import Util.Action.ActionWithProgress;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class EngineBoxWaiting extends BoxWaiting
{
	public EngineBoxWaiting(Window parent) {this(parent, false);}

	public EngineBoxWaiting(Window parent, boolean displayStringInsideBar)
	{
		super(parent, ResCvt.getString("DLG_COMPUTATION_LAUNCH"), "", false);
		_displayStringInsideBar = displayStringInsideBar;
	}

	//////////////
	// Creation //
	//////////////
	
	protected void doCreate()
	{
		// Init
		setTitle(_title);
		// This fixed size is replaced by pack below, which sizes the dialog to its content.
		setSize(260, 150);
		// Add widgets.
		createRefreshPanel();
		getContentPane().add(_root);
		// Add buttons.
		addButtons(false, false, false);
		// Pack & center.
		pack();
		centerBox();
	}
	
	protected CtrlActionComponent createCtrlActionComponent(boolean displayStringInsideBar)
	{
		return new CtrlActionComponent(displayStringInsideBar);
	}

	protected final void createRefreshPanel()
	{
		// Creation.
		panel = new JPanel(new GridBagLayout());
		_label = new JLabel("");
		_ctrlComponent  = createCtrlActionComponent(_displayStringInsideBar);
		_ctrlComponent.addActionListenerStop(new ActionListener() {
			public void actionPerformed(ActionEvent e) {setVisible(false);}
		});
		
		// Associations.
		panel.add(_ctrlComponent, new GBC(0,0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER).setWeight(100, 100).setInsets(5));
		_root.add(panel, BorderLayout.CENTER);
	}
	
	/** Binds the control component to the process. */
	protected void copyToCtrl()
	{		
		super.copyToCtrl();
		// The process must be set and not yet launched when it is bound; this is checked only when
		// assertions are enabled.
		assert (_process!=null && !_process.isLaunched());
		_ctrlComponent.setControlable(_process);
		// A process that reports progress drives the bar directly; any other process gets an
		// indeterminate bar, since no fraction is known.
		if (_process instanceof ActionWithProgress)
			((ActionWithProgress)_process).setProgressDisplayer(_ctrlComponent);
		else
			_ctrlComponent.setIndeterminate(true);
	}
	
	private CtrlActionComponent _ctrlComponent;
	private boolean _displayStringInsideBar;
}
