/*
 * Swing radio button bound to one Logical property. It is shown selected when the stored value
 * equals the value given at construction. When the user selects it, that value is written back
 * through a CmdLogChgDataProperty that is run and then passed to the command register. setLogical
 * and setCmdRegister must be called before the first save.
 */
package SIL.Ihm.UI;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

public class SRadioButton extends JRadioButton implements SComponentProperty{
	
	private String _lblKey; // cf. Resources	
	private String _toolTipKey; // cf. Resources	
	private Logical _log;
	private String _property;
	
	/**
	 * Compared with equals in updateFromLog and saveToLogical, so it must not be null.
	 */
	private Object _selectedValue;
	
	/**
	 * When false, clicks change the button only, and the value is written when saveToLogical is
	 * called from outside.
	 */
	protected boolean _saveOnFocusLoss = true;
	
	private CmdRegister _cmdRegister;
	
	public SRadioButton(String lblKey, String toolTipKey, String property, Object selectedValue){
		_lblKey = lblKey;
		_toolTipKey = toolTipKey;
		_property = property;
		_selectedValue = selectedValue;
		
		addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(_saveOnFocusLoss)
					saveToLogical();
				
			}
		});
		refreshUI();
	}
	
	@Override
	public String getProperty() {
		return _property;
	}
	
	@Override
	public void setLogical(Logical log) {
		_log = log;
	}
	
	@Override
	public void setLogicalManager(DataManager mng) {
		
	}
	
	@Override
	public void updateFromLog() {
		if(_log == null) return;
		Object logValue = _log.getProperty(_property);
		setSelected(_selectedValue.equals(logValue));
	}
	
	@Override
	public void setCmdRegister(CmdRegister cmdRegister) {
		_cmdRegister = cmdRegister;
	}

	@Override
	public void saveToLogical() {

		if(_log == null) return;
		
		if(Appl.getAppl().getDocument() == null) return;
		
		// A deselected button writes nothing, so only a button being selected sets the property.
		if(!isSelected()) return;
		
		Object saveValue = _selectedValue;
		Object logValue = _log.getProperty(_property);
		
		// Equal values record no command.
		if(saveValue.equals(logValue)) return;
		
		Document doc = _log.getDoc();
		CmdLogChgDataProperty cmdUpdateLog = new CmdLogChgDataProperty(doc, _log, _property, saveValue);
		cmdUpdateLog.firstdo();
		_cmdRegister.addCommandUndo(doc, cmdUpdateLog);
	}

	@Override
	public boolean verifyParameter(boolean fullCheck, GRIFMessages msgs,
			CmdArray cmds) {
		//Rien par défaut car on a toujours une valeur valide	
		return true;
	}

	@Override
	public void refreshUI() {
		setText(ResCvt.getString(_lblKey));
		// A null tooltip key leaves the tooltip unchanged.
		if(_toolTipKey != null)
			setToolTipText(ResCvt.getString(_toolTipKey));
	}

	@Override
	public void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
		_saveOnFocusLoss = saveOnFocusLoss;
	}
}
