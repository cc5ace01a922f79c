/*
 * Undoable toggle of a rotating machine's WithCF flag, built as a list of modifiers that the base
 * firstdo executes. When the flag is turned off, the related failure data is reset before the flag
 * changes.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Tables.OModelTableBlocAbstract;

import Util.Bean.CvtBool;

import java.util.ArrayList;

public class OCmdLogModifierRMWithCF extends AbstractCmdListLogModifier 
{   
    public OCmdLogModifierRMWithCF(Document doc) 
    {
		super(doc);
	}
	
	public OCmdLogModifierRMWithCF(Document doc, OLogRotatingMachine log, boolean value) 
	{
		super(doc, log);
		setPropertyKey("WithCF");
		setNewProperty(new CvtBool(value));
	}
	
	@Override
    public void firstdo() 
	{
	    // Asking for the current value marks the command withoutEffect and returns before anything
	    // is queued.
	    boolean oldValue = _log.getBoolProperty(_key);
	    boolean nVal = ((CvtBool)_nVal).Bool();
	    if(oldValue == nVal)
	    {
	        withoutEffect = true;
	        return;
	    }
	    // Disabling empties OtherFailures and CriticalFailures and resets LambdaC and MttrC to the
	    // expression "0.0" with MODE_CHECK_VAR. All of these are queued ahead of the WithCF
	    // change.
	    if(!nVal)
	    {
	    	// OtherFails 
			add(new CmdLogModifierVirtualCollectionsOParamCompiler(_doc, _log,
					"OtherFailures", new ArrayList())); 

			// CriticalFailures 
			add(new CmdLogModifierVirtualCollectionsOParamCompiler(_doc, _log,
					"CriticalFailures", new ArrayList()));
	    	// LambdaC
	    	add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.0",
					"LambdaC", CmdLogChgPropertyEX.MODE_CHECK_VAR));
	    	// MTTRC
	    	add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "0.0",
					"MttrC", CmdLogChgPropertyEX.MODE_CHECK_VAR));
	    }
		// The flag change is queued last in both directions, and then the base firstdo runs the
		// queue.
		add(new CmdLogChgDataProperty(getDoc(), _log, _key, _nVal));
	    super.firstdo();
	}

    /**
     * Renvoie le nom XML de la classe.
     *
     * @return le nom XML de la classe.
     */
    @Override
    public String getXMLID() {
        return "Petro.Cmd.OCmdLogModifierRMWithCF";
    }
	
	@Override
	public OCmdLogModifierRMWithCF clone()
	{
		return new OCmdLogModifierRMWithCF(_doc, (OLogRotatingMachine)_log, ((CvtBool)_nVal).Bool());
	}
}
