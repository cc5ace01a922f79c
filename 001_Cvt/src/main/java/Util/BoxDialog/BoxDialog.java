package Util.BoxDialog;

import Cvt.Help.CvtHelp;
import Cvt.Res.ResCvt;

import Util.CvtDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Dialog box with OK, Cancel and Help buttons. Subclasses build their controls in create(), put
 * them in _root and add _root to the content pane; DoModal shows the box and returns true when it
 * was closed with OK. The buttons send the action commands "OK", "CANCEL", "HELP" and "ICONIFIED"
 * (iconifies the application frame). Escape and the closing of the window act as Cancel.
 */
public class BoxDialog extends JDialog implements ActionListener, WindowListener
{
	/** Key of the Escape action in the action map of the root pane. */
	protected static final String ESCAPE = "ESCAPE";

	/** Main panel of the box, filled by the subclasses. */
	protected JPanel _root;
	/** Panel of the buttons, made by addButtons. */
	protected JPanel _buttons;
	protected JButton _buttonOK;
	protected JButton _buttonCANCEL;
	protected JButton _buttonHELP;
	/** Owner frame, null when the owner is a dialog. */
	protected JFrame _parentFrame;
	/** Owner window. */
	protected Window _parentWin;
	/** True when the box was closed with OK. */
	protected boolean _response = false;
	/** True once create() has run. */
	protected boolean _isCreate = false;

	public BoxDialog(JFrame parent)
	{
		this(parent, true);
	}

	public BoxDialog(Window parent)
	{
		this(parent, true);
	}

	/** @param create true to build the controls at once, false to build them on the first DoModal */
	public BoxDialog(JFrame parent, boolean create)
	{
		super(parent);
		_parentFrame = parent;
		_parentWin = parent;
		init(create);
	}

	public BoxDialog(JDialog parent, boolean create)
	{
		super(parent);
		_parentWin = parent;
		init(create);
	}

	public BoxDialog(Window parent, boolean create)
	{
		super(parent);
		_parentFrame = parent instanceof JFrame ? (JFrame) parent : null;
		_parentWin = parent;
		init(create);
	}

	private void init(boolean create)
	{
		// Closing by the title bar does nothing by itself. windowClosing calls cancel, so onCancel
		// also runs on that path.
		setModal(true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
		// each showing starts the work of the box: a window is opened only at its first showing
		addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentShown(ComponentEvent e)
			{
				startThread();
			}
		});
		// Bound for the focused window, so Escape works whichever control has the focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE);
		getRootPane().getActionMap().put(ESCAPE, new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				closeByEscape();
			}
		});
		if (create)
		{
			create();
		}
	}

	/**
	 * Builds the box; overriders call it first and stop when it returns false.
	 * @return false when the box is already built
	 */
	protected boolean create()
	{
		// This makes create() safe to call again; overriders rely on the false result to skip
		// building twice.
		if (_isCreate)
		{
			return false;
		}
		_isCreate = true;
		_root = new JPanel(new BorderLayout());
		return true;
	}

	/**
	 * Shows the box as a modal dialog.
	 * @return true if closed with OK
	 */
	public boolean DoModal()
	{
		// Reset on every showing, so a box reused after OK does not report OK again.
		_response = false;
		if (!_isCreate)
		{
			create();
		}
		setModal(true);
		// The box is modal, so this call returns only once it is hidden, after OK or Cancel.
		setVisible(true);
		return _response;
	}

	/** Creates the buttons asked for; the others stay null. */
	protected void createButtons(boolean ok, boolean cancel, boolean help)
	{
		if (ok)
		{
			_buttonOK = createButtonOK();
			// Enter presses OK wherever the focus is in the box.
			getRootPane().setDefaultButton(_buttonOK);
		}
		if (cancel)
		{
			_buttonCANCEL = createButtonCancel();
		}
		if (help)
		{
			_buttonHELP = createButton(ResCvt.getString("GLOBAL_HELP"), "HELP");
		}
	}

	/** @return a new OK button of the box */
	protected JButton createButtonOK()
	{
		return createButton(ResCvt.getString("GLOBAL_OK"), "OK");
	}

	/** @return a new Cancel button of the box */
	protected JButton createButtonCancel()
	{
		return createButton(ResCvt.getString("GLOBAL_CANCEL"), "CANCEL");
	}

	private JButton createButton(String text, String cmd)
	{
		JButton but = new JButton(text);
		but.setActionCommand(cmd);
		but.addActionListener(this);
		resizeButton(but);
		return but;
	}

	/** Gives the button at least the standard width of the buttons of the boxes. */
	protected void resizeButton(JButton but)
	{
		Dimension size = but.getPreferredSize();
		// Example: at a DPI scale of 1.5, a button narrower than 135 pixels is widened to 135.
		size.width = Math.max(size.width, CvtDesktop.getDpiScaledValue(90));
		but.setPreferredSize(size);
	}

	/** Adds OK, Cancel and Help at the bottom of _root. */
	protected void addButtons()
	{
		addButtons(true, true, true);
	}

	/** Adds OK, and Cancel when cancel is true, at the bottom of _root. */
	protected void addButtons(boolean cancel)
	{
		addButtons(true, cancel, false);
	}

	/** Adds the buttons asked for at the bottom of _root. */
	protected void addButtons(boolean ok, boolean cancel, boolean help)
	{
		createButtons(ok, cancel, help);
		_buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// Order on screen is OK, Cancel, Help. Buttons not asked for are null and skipped.
		for (JButton but : new JButton[] { _buttonOK, _buttonCANCEL, _buttonHELP })
		{
			if (but != null)
			{
				_buttons.add(but);
			}
		}
		// _root must exist, so this is called after create() has built it.
		_root.add(_buttons, BorderLayout.SOUTH);
	}

	/** @return the owner frame, or null when the owner is a dialog */
	public JFrame getFrame()
	{
		return _parentFrame;
	}

	public JButton getButtonCancel()
	{
		return _buttonCANCEL;
	}

	/** @return the window owning the box */
	public Window getParentWindow()
	{
		return getOwner();
	}

	protected JLabel createLabel(String text)
	{
		return new JLabel(text);
	}

	/** Centers the box on its owner, or on the screen without owner. */
	protected void centerBox()
	{
		setLocationRelativeTo(getOwner());
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		String cmd = event.getActionCommand();
		if ("OK".equals(cmd))
		{
			// Set before close, so DoModal returns true once setVisible comes back.
			_response = true;
			close();
		}
		else if ("CANCEL".equals(cmd))
		{
			cancel();
		}
		else if ("HELP".equals(cmd))
		{
			CvtHelp.displayHelp(this, getJavaHelpID());
		}
		else if ("ICONIFIED".equals(cmd))
		{
			// The nearest Frame among the ancestors of the box is iconified. Without one, nothing
			// happens.
			Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
			if (frame != null)
			{
				frame.setExtendedState(Frame.ICONIFIED);
			}
		}
	}

	/** Called when Escape is pressed: the box is closed as by Cancel. */
	protected void closeByEscape()
	{
		cancel();
	}

	/** Called each time the box is shown, to start its background work. */
	protected void startThread()
	{
	}

	@Override
	public void windowOpened(WindowEvent e)
	{
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		cancel();
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
	}

	@Override
	public void windowIconified(WindowEvent e)
	{
	}

	@Override
	public void windowDeiconified(WindowEvent e)
	{
	}

	@Override
	public void windowActivated(WindowEvent e)
	{
	}

	@Override
	public void windowDeactivated(WindowEvent e)
	{
	}

	private void cancel()
	{
		// False is set before the hooks run, so onCancel and onClosing see the cancelled state.
		_response = false;
		onCancel();
		close();
	}

	private void close()
	{
		// onClosing runs while the box is still shown, before it is hidden and disposed.
		onClosing();
		setVisible(false);
		dispose();
	}

	/** Called when the box is closed with Cancel or by its window. */
	protected void onCancel()
	{
	}

	/** Called whenever the box closes, after OK or Cancel. */
	protected void onClosing()
	{
	}

	/** @return the help topic of the box */
	public String getJavaHelpID()
	{
		return "UserManual";
	}
}
