/*
 * Text field whose logical-property behaviour is all delegated to a JTextComponentLogModifier
 * bound to it. Subclasses reuse that delegate and override copyFromCtrl or its value writer to
 * store other property types.
 */
package Cvt.Box.Modifiers;

import Cvt.Cmd.CmdRegister;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;

public class JTFLogModifierString extends CvtJTextField implements ILogModifierBoxOneProp {

	/**
	 * Created during field initialisation, before the constructor body runs, so the constructor
	 * can already set the property on it.
	 */
	protected final JTextComponentLogModifier _modifier = new JTextComponentLogModifier(this);
	
	public JTFLogModifierString(String prop) {
		_modifier.setProperty(prop);
	}
	
    @Override
	public String getProperty() {
		return _modifier.getProperty();
	}

	@Override
    public void setLogicalManager(DataManager mng) {
		_modifier.setLogicalManager(mng);
	}

    public DataManager getLogicalManager() {
        return _modifier.getLogicalManager();
    }

    @Override
	public void setLogical(Logical log) {
		_modifier.setLogical(log);
	}
	

	@Override
	public Logical getLogical() {
		return _modifier.getLogical();
	}

	@Override
    public void setCmdRegister(CmdRegister cmdRegister) {
		_modifier.setCmdRegister(cmdRegister);
	}

    public CmdRegister getCmdRegister() {
        return _modifier.getCmdRegister();
    }

    @Override
    public void setSaveOnFocusLoss(boolean saveOnFocusLoss) {
		_modifier.setSaveOnFocusLoss(saveOnFocusLoss);
	}
	
    @Override
    public boolean isModifiable() {
    	// _modifier is still null while the superclass constructor runs, so any overridden call
    	// made from it, such as setEnabled, sees the field as not modifiable.
    	return  (_modifier != null) && _modifier.isModifiable();
    }
    
    public void setModifiable(boolean more) {
        _modifier.setModifiable(more);
    }
    
	@Override
    public void setEnabled(boolean b) {
		// A field that cannot be modified is never enabled, whatever the caller asks.
		super.setEnabled(b && isModifiable());	
	}
	
	@Override
	public void copyToCtrl() {
		_modifier.copyToCtrl();
	}
	
    @Override
    public void copyFromCtrl() throws DialogException {
        _modifier.copyFromCtrl();
    }

	@Override
	public void doCreate() {
    	_modifier.doCreate();
	}

	@Override
	public void refreshUI() {
		_modifier.refreshUI();		
	}
}
