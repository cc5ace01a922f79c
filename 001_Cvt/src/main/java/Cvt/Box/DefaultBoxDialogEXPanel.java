/*
 * Provides a BoxDialogEXPanel whose lifecycle methods do nothing. It either stays empty or holds
 * one component that fills grid cell 0,0.
 */
package Cvt.Box;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.JComponent;

public class DefaultBoxDialogEXPanel extends BoxDialogEXPanel
{
	public DefaultBoxDialogEXPanel()
	{
	}

	public DefaultBoxDialogEXPanel(JComponent comp)
	{
		add(comp, new GBC(0,0).setFill(GridBagConstraints.BOTH));
	}

	@Override
	public void doCreate()
	{

	}

	@Override
	public void copyToCtrl()
	{

	}

	@Override
	public void copyFromCtrl() throws DialogException
	{

	}
}
