/*
 * Swing check box bound to one property of a Logical. It shows the property as checked when the
 * stored value equals the value given at construction. On a user click it writes a CvtBool of its
 * state back through a command that is run and then handed to the command register. setLogical and
 * setCmdRegister must be called before the first save, and refreshUI sets the label and tooltip
 * text from resources.
 */
package SIL.Ihm.UI;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class SCheckBox extends JCheckBox implements SComponentProperty{
	
	private String _lblKey; // cf. Resources	
	private String _toolTipKey; // cf. Resources	
	Logical _log;
	String _property;
	
	private Object _selectedValue;
	
	/**
	 * When false, clicks change the box only, and the property is written when a caller such as a
	 * panel invokes saveToLogical.
	 */
	protected boolean _saveOnFocusLoss = true;
	
	private CmdRegister _cmdRegister;
	
	public SCheckBox(String lblKey, String toolTipKey, String property, Object selectedValue){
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
		
		// Nothing is recorded without a log or an open document, or when the stored value already
		// equals the new CvtBool.
		Object saveValue = new CvtBool(isSelected());
		Object logValue = _log.getProperty(_property);
		
		if(saveValue.equals(logValue)) return;
		
		
		
		Document doc = _log.getDoc();
		Command cmdUpdateLog = getCommand(doc);
		cmdUpdateLog.firstdo();
		_cmdRegister.addCommandUndo(doc, cmdUpdateLog);
	}

	/**
	 * Hook for subclasses to supply a different command for the same property and boolean value.
	 */
	protected Command getCommand(Document doc) {
		return new CmdLogChgDataProperty(doc, _log, _property, new CvtBool(isSelected()));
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
		if(_toolTipKey != null)
		{
			setToolTipText(ResCvt.getString(_toolTipKey));
		}
		
	}

	@Override
	public void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
		_saveOnFocusLoss = saveOnFocusLoss;
	}
}
