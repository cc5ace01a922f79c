/*
 * Shows a label and an indeterminate progress bar while an ActionStoppable runs on a background
 * thread. startThread starts RefreshThread, which launches the action, polls it every 100 ms and
 * then posts an OK event on the event queue. An exception is stored in _errors, shown to the user,
 * and followed by a posted CANCEL event. setAction must come before startThread, and _errors only
 * exists once copyToCtrl has run. Cancel and close both ask the action to stop.
 */
package Cvt.Box;

import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Util.Action.ActionStoppable;
import Util.BoxDialog.BoxDialogEX;
import Util.Logging.GRIFMessages;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class BoxWaiting extends BoxDialogEX
{
	protected Thread _computeThread;
	protected ActionStoppable _process;

	protected JLabel _label;
	/**
	 * Created anew in copyToCtrl; getMessages and the error path use it, so they depend on that
	 * call having happened.
	 */
	protected GRIFMessages _errors;
	protected JPanel panel;
	/**
	 * Set only by reportError, so hasErrors stays false after a normal finish or a cancel.
	 */
	private boolean _hasError = false;
	
	protected String _messageLbl;
	protected String _title;
	
	private final boolean _minimizedBut;
	private final boolean _cancelBut;

	public BoxWaiting(Window parent, String title, String label, boolean cancelBut)
	{
		// Shows the iconify button by default.
		this(parent, title,label,  true, cancelBut);
		

	}

	public BoxWaiting(Window parent, String title,String label, boolean minimizedBut, boolean cancelBut)
	{
		super(parent);
		_messageLbl = label;
		_title = title;
		_minimizedBut = minimizedBut;
		_cancelBut = cancelBut;
	}

	public BoxWaiting(Window parent, boolean cancelBut)
	{
		// Uses the generic wait title and a null label, so the label starts empty, and shows no
		// iconify button.
		this(parent, ResCvt.getString("DLG_WAITING_PLEASE"),null, false, cancelBut);
	}

	public void setDefaultTitle(String title)
	{
		_title = title;
	}

	public void setAction(ActionStoppable action)
	{
		_process = action;
	}

	protected void doCreate()
	{
		setTitle(_title);
		setSize(310, 150);
		createRefreshPanel();
		getContentPane().add(_root);
		// The OK slot is filled by createButtonOK, so minimizedBut controls the iconify button.
		addButtons(_minimizedBut,_cancelBut, false);
		if (_cancelBut)
		{
			// _root was just added to the content pane, so its root pane is normally found; making
			// cancel the default button lets Enter cancel.
			JRootPane trueRoot = SwingUtilities.getRootPane(_root);
			if (trueRoot != null)
				trueRoot.setDefaultButton(_buttonCANCEL);
		}
		centerBox();
	}


	@Override
	protected JButton createButtonOK()
    {
		// The OK button becomes an iconify button, and its "ICONIFIED" command goes to this
		// dialog's actionPerformed.
		JButton ok = new JButton(ResCvt.getString("GLOBAL_ICONIFY"));
        ok.setActionCommand("ICONIFIED");
		ok.addActionListener(this);
		return ok;
    }

	protected void createRefreshPanel()
    {
		panel =  new JPanel(new GridBagLayout());
		_label = new JLabel("");
		panel.add(_label, new GBC(0,0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER).setWeight(100, 1000).setInsets(10,0,0,0));
		JProgressBar progress = new JProgressBar();
		progress.setIndeterminate(true);
		panel.add(progress,new GBC(0,1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER).setWeight(100, 1000).setInsets(5));
		_root.add(panel, BorderLayout.CENTER);
	}

	/**
	 * Called from RefreshThread after an exception: it marks the error, stops the action, shows
	 * the collected messages, and then closes through a CANCEL event posted on the event queue.
	 */
	protected void reportError()
	{
		_hasError = true;
		_label.setText(ResCvt.getString("GLOBAL_ERROR"));
		if (_process !=null)
			_process.requestStop();
		GRIFMessagesBox.showMessages(this, _errors, null);

		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "CANCEL");
				actionPerformed(event);
			}
		});
	}

	protected void success()
	{
		// Posting OK on the event queue makes the dialog close on the event thread, even though
		// the call comes from RefreshThread.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK");
				actionPerformed(event);
			}
		});
	}

	@Override
	protected void onCancel()
	{
		super.onCancel();
		if (_process!=null)
			_process.requestStop();
	}
	@Override
	protected void onClosing()
	{
		super.onClosing();
		// Unlike onCancel, a stop is asked for only while the action is still running.
		if (_process!= null && !_process.isFinished())
			_process.requestStop();
	}

	public String getMessages()
	{
		return _errors.toString();
	}

	public boolean hasErrors()
	{
		return _hasError;
	}

	protected final void startThread()
	{
		super.startThread();
		_computeThread = new RefreshThread();
		// Runs at minimum priority because it only polls the action.
		_computeThread.setPriority(Thread.MIN_PRIORITY);
		_computeThread.start();
	}

	protected void copyToCtrl()
	{
		super.copyToCtrl();
		_errors = new GRIFMessages();
		_label.setText(_messageLbl);

	}
	class RefreshThread extends Thread
	{
		public RefreshThread()
		{
			super("COMPUTEWAIT");
		}

		public void run()
		{
			try
			{
				if (_process != null)
				{
					// The lock on the action means two threads sharing it cannot both see it
					// unlaunched and launch it twice; the assert states it must not already be
					// launched.
					synchronized(_process)
					{
						assert !_process.isLaunched();
						if (!_process.isLaunched())
						{
							_process.launchAction();
						}
					}
					// Polls every 100 ms; an InterruptedException from sleep takes the same error
					// path as a failure of the action.
					while(!_process.isFinished())
						sleep(100);
				}
				// With no action set, the dialog closes with OK at once.
				success();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				_errors.addException(e1);
				reportError();
			}
		}
	}
}
