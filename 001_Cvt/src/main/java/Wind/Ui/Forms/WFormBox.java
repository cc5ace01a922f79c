/*
 * Shows a WFormPanel inside a dialog. The constructor switches the panel to box display mode.
 * doCreate builds the panel if it is not already built and wraps it in a borderless scroll pane.
 * Saving copies the controls first and then calls the panel's onSave.
 */
package Wind.Ui.Forms;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Help.CvtHelp;

import Util.Exception.DialogException;
import Util.Swing.CvtJScrollPane;

import java.awt.Window;

import javax.swing.JScrollPane;

/** 
 * Boite de dialogue eolien.
 */
public class WFormBox extends DefaultBoxDialogEx
{
	/**
	 * 
	 * @param parent Fenetre parente
	 * @param panel Panneau associe
	 */
	public WFormBox(Window parent, WFormPanel panel)
	{
		super(parent, panel);
		panel.setBoxDisplayMode(true);
	}
	
	@Override
	protected void doCreate()
	{
		assert(_panel != null);
		CvtHelp.addHelpSystem(this, getJavaHelpID());

		// The panel is built here only when it was not constructed before, so its controls are not
		// created twice.
		if (!_panelAlreadyConstructed)
			_panel.doCreate();
		
		// Creation d'une scrollBar si besoin
		JScrollPane jsp = new CvtJScrollPane(_panel.getJComponent());
		jsp.setBorder(null);
		classicInit(jsp);
		
		getRootPane().putClientProperty( "JRootPane.titleBarShowIcon", false);
		getRootPane().putClientProperty( "FlatLaf.styleClass", "wlayeredpane");
		setAutoRequestFocus(true);
	}
	
	@Override
	protected void copyToCtrl()
	{
		super.copyToCtrl();
		// pack() runs after the values are loaded, so the window size fits the filled controls.
		pack();
	}

	@Override
	protected final void copyFromCtrl() throws DialogException
	{
		// onSave is reached only if the parent's copyFromCtrl did not throw, so an invalid field
		// stops the save.
		super.copyFromCtrl();
		((WFormPanel)getPanel()).onSave();
	}
}
