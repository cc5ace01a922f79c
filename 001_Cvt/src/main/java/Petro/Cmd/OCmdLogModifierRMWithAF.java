/*
 * Undoable toggle of a rotating machine's withAdditionalFailures flag, built as a list of
 * sub-commands that the base firstdo runs.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;

import Util.Bean.CvtBool;

import java.util.ArrayList;

public class OCmdLogModifierRMWithAF extends AbstractCmdListLogModifier 
{
    public OCmdLogModifierRMWithAF(Document doc) 
    {
		super(doc);
	}
	
	public OCmdLogModifierRMWithAF(Document doc, OLogRotatingMachine log, boolean value) 
	{
		super(doc, log);
		setPropertyKey("withAdditionalFailures");
		setNewProperty(new CvtBool(value));
	}
	
	@Override
    public void firstdo() 
	{
	    // Asking for the value the flag already has marks the command withoutEffect and queues
	    // nothing.
	    boolean oldValue = _log.getBoolProperty(_key);
	    boolean nVal = ((CvtBool)_nVal).Bool();
	    if(oldValue == nVal)
	    {
	        withoutEffect = true;
	        return;
	    }
	    // Switching off first empties the AdditionalFailures collection, queued ahead of the flag
	    // change. Switching on only sets the flag.
	    if(!nVal)
	    {
	    	// Suppression des caractéristiques de l'additional failures
			add(new CmdLogModifierVirtualCollectionsOParamCompiler(_doc, _log,
					"AdditionalFailures", new ArrayList())); 
	    }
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
        return "Petro.Cmd.OCmdLogModifierRMWithAF";
    }
	
	@Override
	public OCmdLogModifierRMWithAF clone()
	{
		// The clone is rebuilt from the same log and target value, not from any sub-commands
		// already queued.
		return new OCmdLogModifierRMWithAF(_doc, (OLogRotatingMachine)_log, ((CvtBool)_nVal).Bool());
	}
}
