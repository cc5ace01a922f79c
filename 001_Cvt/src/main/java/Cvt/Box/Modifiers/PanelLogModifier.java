/*
 * Base for panels that edit a Logical. The setters store the logical, its DataManager with that
 * manager's Document, and the undo command register, which subclasses read in copyToCtrl and
 * copyFromCtrl. saveToLogical runs copyFromCtrl and shows any DialogException in a message box
 * instead of passing it on.
 */
package Cvt.Box.Modifiers;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;

public abstract class PanelLogModifier extends BoxDialogEXPanel implements ILogModifierBox {
	protected Logical _log;
	protected DataManager _mng = null;
	protected Document _doc = null;
	protected CmdRegister _cmdRegister;
	protected boolean _saveOnFocusLoss = false;
	
	
	
	@Override
	public void setLogicalManager(DataManager mng) {
		_mng = mng;
		_doc = (mng == null) ? null : mng.getDoc();
	}
	
	@Override
	public void setLogical(Logical log) {
		_log = log;
	}

	public Logical getLogical() {
		return _log;
	}
	
	@Override
	public void setCmdRegister(CmdRegister cmdRegister) {
		_cmdRegister = cmdRegister;
	}
	
	
	@Override
	public void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
		_saveOnFocusLoss = saveOnFocusLoss;
	}
	/**
	 * Returns false here, so with assertions enabled copyToCtrl fails whenever focus-loss saving
	 * was requested on a panel that does not override this.
	 */
	public boolean focusLossImplemented() {
		return false;
	}

	@Override
	public void copyToCtrl() {
		if (_cmdRegister != null) {
			
		}
		
		assert _saveOnFocusLoss ==false || focusLossImplemented();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
	}
	

	@Override
	public void refreshUI() {
		
	}

	
	
	protected final void saveToLogical() {
		try {
			copyFromCtrl();
		} catch (DialogException e) {
			GRIFMessages msgs = new GRIFMessages();
			msgs.addException(e);
			GRIFMessagesBox.showMessages(this, msgs);
		}
		
	}


}
