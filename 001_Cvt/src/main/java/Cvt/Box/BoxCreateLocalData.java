package Cvt.Box;

import Cvt.Logical.DataManager;
import Cvt.Logical.LogVar;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;

import javax.swing.JFrame;

/**
 * Abstract base for local-data dialogs: it sets the dialog title and holds the data manager, the
 * selected variable and a new-data flag for subclasses.
 */
public abstract class BoxCreateLocalData extends BoxDialogEX {
	
	protected	DataManager		_mng;
	public		boolean			_newData	= false;
	public		LogVar			_selectedData;

	public BoxCreateLocalData(JFrame parent)
	{
		super(parent);
		setTitle(ResCvt.getString("DLG_LOCAL_DATA"));		
	}
	
	public void setDatamanager(final DataManager mng) {
		_mng = mng;
	}
}
