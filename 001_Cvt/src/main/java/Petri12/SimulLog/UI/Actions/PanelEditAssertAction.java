/*
 * Extends the description editor with a code panel for an assertion expression, placed on the row
 * below the description. copyToCtrl hands the assertion text, the document and a command array to
 * the code panel. copyFromCtrl stores the description first, then lets the panel commit and reads
 * its text into assertion.
 */
package Petri12.SimulLog.UI.Actions;

import Cvt.Cmd.CmdArray;

import Petri12.Tables.QPanelEditCode;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Font;

import javax.swing.JPanel;

public class PanelEditAssertAction extends PanelEditAction
{
	public String assertion;
	public CmdArray cmds;
	
	protected QPanelEditCode _msgIn;

	@Override
	public void doCreate()
	{
		JPanel descPanel = createDescPanel();

		_msgIn = new QPanelEditCode(2);
		_msgIn.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		_msgIn.doCreate();

		add(descPanel, new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100d, 100d));
		add(_msgIn, new GBC(0, 1).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100d, 100d));
	}

	@Override
	
	public void copyToCtrl()
	{
		super.copyToCtrl();
		// cmds is created on demand from the manager's document, so the code panel always gets a
		// non-null array; it stays in the field for the caller. mng must be set beforehand.
		if ( cmds == null )
		{
			cmds = new CmdArray(mng.getDoc());
		}

		_msgIn.init(assertion,  mng.getDoc(), cmds);
		_msgIn.copyToCtrl();
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		_msgIn.copyFromCtrl();
		assertion = _msgIn.getText();
	}
}
