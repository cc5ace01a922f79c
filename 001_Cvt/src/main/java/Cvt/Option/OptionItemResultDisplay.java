/*
 * Abstract base for document options whose value is a ScriptItemResultList. Subclasses supply the
 * controls and refresh them in updateCtrl, which setComponentValue calls after storing a clone of
 * the new list.
 */
package Cvt.Option;

import Cvt.Script.ScriptItemResultList;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;

public abstract class OptionItemResultDisplay extends OptionItem{
	public static final String OPTION_KEY_ID = "AddInfoString";

	protected ScriptItemResultList _scriptList = new ScriptItemResultList();

	public OptionItemResultDisplay(String ongletName, String labelName, String key, String id){
		super(ongletName, OptionItem.DOCOPTION, labelName, key,id);
	}

	/**
	 * Empty by default; subclasses redraw their controls from _scriptList here.
	 */
	protected void updateCtrl(){};

	@Override
	public final Object getComponentValue() {
		return _scriptList;
	}

	@Override
	protected final void setComponentValue(Object val) {
		_scriptList = (ScriptItemResultList)((ScriptItemResultList)val).clone();
		updateCtrl();
	}

	@Override
	protected final PropertyUtility createPropertyUtility() {
		return new PropertyUtilitySimple(this);
	}

    @Override
    public final void verify() throws DialogException
    {
    	OptionsToolsInterface optTools = getOptionsTools();
    	// Verification is skipped when there are no options tools; otherwise the base class check
    	// runs.
    	if(optTools==null) return;
    	
    	super.verify();
    }
    
    
}
