/*
 * Builds the dialog for the 1.2 database from either a JFrame or a JDialog parent. The
 * constructors and each override only delegate to QBoxMoca12Data, so the tabs and the copies to
 * and from the controls behave as in the parent.
 */
package Wind.Ui.Computation.Classical;

import Cvt.Appl;

import Petri12.Box.QBoxMoca12Data;

import Util.Exception.DialogException;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Boite de dialogue de la base de données 1.2
 */
public class WBoxMoca12Data extends QBoxMoca12Data
{
	
	public WBoxMoca12Data(JFrame winParent, Appl appl)
	{
		super(winParent, appl);
	}
	
	public WBoxMoca12Data(JDialog winParent, Appl appl)
	{
		super(winParent, appl);
	}
	
	protected void addOthersTabs()
	{
		super.addOthersTabs();
	}
	
	protected void copyToCtrl()
	{
		super.copyToCtrl();
	}

	/**
	 * Any DialogException from the parent reaches the caller unchanged.
	 */
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
	}
}
