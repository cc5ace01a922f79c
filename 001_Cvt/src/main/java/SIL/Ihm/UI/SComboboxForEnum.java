/*
 * Non-editable enum combo box bound to one Logical property. While _saveOnFocusLoss is true, user
 * actions call saveToLogical. That method asks createCmd for a CmdLogChgDataProperty, runs it and
 * hands it to the command register when one is set. updateFromLog pushes the stored value back
 * into the selection.
 */
package SIL.Ihm.UI;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.EnumWithDesc;
import Util.Logging.GRIFMessages;
import Util.Swing.WithToolTip;
import Util.Swing.combo.JComboBoxForEnum;
import Util.Txt.TextWrapper;

public class SComboboxForEnum extends JComboBoxForEnum
implements SComponentProperty {
	
	private final String _property;
	private Logical _log;
	@Override
	public String getProperty() {
		return _property;
	}

	@Override
	public void setLogicalManager(DataManager mng) {
		//Non nécessaire
	}

	@Override
	public void setLogical(Logical log) {
		_log = log;
	}

	/**
	 * When false, user selections are shown but not written until saveToLogical is called from
	 * outside.
	 */
	protected boolean _saveOnFocusLoss = true;
	
	@Override
	public void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
		_saveOnFocusLoss = saveOnFocusLoss;
	}
	
	private CmdRegister _cmdRegister;
	public SComboboxForEnum(EnumWithDesc[] values, String prop) {
		super(values);
		_property = prop;
		//ActionListener
		addUserActionListener(e -> {
				if(_saveOnFocusLoss){
					saveToLogical();
				}
		});
		this.setEditable(false);
	}
	
	@Override
	public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs, CmdArray cmds) {
		return true;
	}

	@Override
	public void setCmdRegister(CmdRegister cmdRegister) {
		_cmdRegister = cmdRegister;
	}

	@Override
	public void saveToLogical() {
		if (_log == null) return;
		if(Appl.getAppl().getDocument() == null) return;

		Document doc = _log.getDoc();
		CmdLogChgDataProperty cmdUpdateLog = createCmd(doc);
		if (cmdUpdateLog == null) return;

		cmdUpdateLog.firstdo();
		// Without a register the change is still applied to the log but is not recorded.
		if (_cmdRegister != null) {
			_cmdRegister.addCommandUndo(doc, cmdUpdateLog);
		}
	}

	/**
	 * Returns null when there is no log, nothing is selected or the selection already equals the
	 * stored value, so callers must test for null.
	 */
	public CmdLogChgDataProperty createCmd (Document doc) {
		if(_log == null) return null;

		Object currentVal = _log.getProperty(_property);
		Object selectedItem = getSelectedItem();
		// No command when nothing is selected, as updateFromLog also checks for null.
		if(selectedItem == null || selectedItem.equals(currentVal)) return null;

		return new CmdLogChgDataProperty(doc, _log, _property, selectedItem);
	}

	
	@Override
	public void updateFromLog() {
		if(_log == null) return;

		Object prop = _log.getProperty(_property);
		Object selectedItem = getSelectedItem();

		if(selectedItem != null && selectedItem.equals(prop)) return;

		setSelectedItemCvt(prop);
		// The tooltip is replaced only for values that carry one, wrapped with width 50.
		if (prop instanceof WithToolTip) {
			String toolTip = ((WithToolTip)prop).getToolTip();
			setToolTipText(TextWrapper.wrapToHtml(toolTip, 50));
		}
	}

	@Override
	public void refreshUI() {
		repaint();
	}
	

}
