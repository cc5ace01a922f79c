package Util.BoxDialog;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Box dialog built on its first display by doCreate. copyToCtrl fills the controls before each
 * display, and copyFromCtrl reads them back when OK is pressed: a DialogException from it is shown
 * and keeps the box open.
 */
public abstract class BoxDialogEX extends BoxDialog
{
	public BoxDialogEX(JFrame parent)
	{
		// Controls are not built here. The first DoModal or DoVisible builds them, so subclass
		// fields are ready before doCreate runs.
		super(parent, false);
	}

	public BoxDialogEX(JDialog parent)
	{
		super(parent, false);
	}

	public BoxDialogEX(Window parent)
	{
		super(parent, false);
	}

	/** Builds the controls of the box. */
	protected abstract void doCreate();

	@Override
	protected boolean create()
	{
		if (!super.create())
		{
			return false;
		}
		// Runs after super.create, so _root exists when doCreate fills it.
		doCreate();
		return true;
	}

	/** Puts panel in the box with the OK, Cancel and Help buttons, then sizes and centers it. */
	protected void classicInit(JComponent panel)
	{
		_root.add(panel, BorderLayout.CENTER);
		getContentPane().add(_root);
		// Called after _root is built and in the content pane; pack then sizes the box with its
		// buttons.
		addButtons();
		pack();
		centerBox();
	}

	/** Puts header above panel in the box, with the OK, Cancel and Help buttons. */
	protected void classicInit(JComponent header, JComponent panel)
	{
		_root.add(header, BorderLayout.NORTH);
		classicInit(panel);
	}

	/**
	 * Places the box a little below and right of the last shown box of the class c, so that boxes
	 * of the same kind do not hide each other; without such box, the box is centered.
	 */
	public void setLocationRelativeToOthers(Class<?> c)
	{
		Window last = null;
		for (Window win : Window.getWindows())
		{
			if (win != this && win.isShowing() && c.isInstance(win))
			{
				// The last match in Window.getWindows order wins.
				last = win;
			}
		}
		if (last == null)
		{
			centerBox();
		}
		else
		{
			// Example: a box at (100, 50) puts this one at (120, 70).
			setLocation(last.getX() + 20, last.getY() + 20);
		}
	}

	/** Fills the controls from the edited values. */
	protected void copyToCtrl()
	{
	}

	/** Reads the controls back into the edited values. */
	protected void copyFromCtrl() throws DialogException
	{
	}

	@Override
	public boolean DoModal()
	{
		_response = false;
		if (!_isCreate)
		{
			create();
		}
		// Done after create, so the controls exist when they are filled.
		copyToCtrl();
		setModal(true);
		setVisible(true);
		return _response;
	}

	/**
	 * Shows the box without blocking.
	 * @return true once the box is shown
	 */
	public boolean DoVisible()
	{
		_response = false;
		if (!_isCreate)
		{
			create();
		}
		copyToCtrl();
		setModal(false);
		// Returns at once. _response changes only later, when the box is closed.
		setVisible(true);
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		if ("OK".equals(event.getActionCommand()))
		{
			try
			{
				// Only OK reads the controls back. Cancel and Help never call copyFromCtrl.
				copyFromCtrl();
			}
			catch (DialogException exc)
			{
				displayDialogException(exc);
				// Returning here skips close, so the box stays open and _response stays false.
				return;
			}
		}
		super.actionPerformed(event);
	}

	/** Shows the error of an input and gives the focus to the faulty control. */
	protected void displayDialogException(DialogException exc)
	{
		CvtOptionPane.showMessageDialog(this, exc.getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
		Component src = exc.getSrc();
		if (src != null)
		{
			src.requestFocus();
		}
	}
}
