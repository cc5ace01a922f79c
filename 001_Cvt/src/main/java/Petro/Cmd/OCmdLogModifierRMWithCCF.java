/*
 * Undoable toggle of a rotating machine's WithCCF flag, built as a list of modifiers that the base
 * firstdo executes.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Tables.OModelTableBlocAbstract;

import Util.Bean.CvtBool;

public class OCmdLogModifierRMWithCCF extends AbstractCmdListLogModifier
{
    public OCmdLogModifierRMWithCCF(Document doc)
    {
		super(doc);
	}
	
	public OCmdLogModifierRMWithCCF(Document doc, OLogRotatingMachine log, boolean value)
	{
		super(doc, log);
		setPropertyKey("WithCCF");
		setNewProperty(new CvtBool(value));
	}
	
	@Override
    public void firstdo() 
	{
	    // If the flag already holds the requested value, the command is marked withoutEffect and
	    // queues nothing.
	    boolean oldValue = _log.getBoolProperty(_key);
	    boolean nVal = ((CvtBool)_nVal).Bool();
	    if(oldValue == nVal)
	    {
	        withoutEffect = true;
	        return;
	    }
	    // Turning CCF off sets the CCF, SpareCCF and TeamCCF components to null before the flag
	    // changes. Turning it on leaves them as they are.
	    if(!nVal)
	    {
	    	// CCF
	    	add(OModelTableBlocAbstract.createComponentModifier(_doc, _log, null,
					"CCF"));
	    	// SpareCCF
	    	add(OModelTableBlocAbstract.createComponentModifier(_doc, _log, null,
					"SpareCCF"));
	    	// TeamCCF
	    	add(OModelTableBlocAbstract.createComponentModifier(_doc, _log, null,
					"TeamCCF"));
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
        return "Petro.Cmd.OCmdLogModifierRMWithCCF";
    }
	
	@Override
	public OCmdLogModifierRMWithCCF clone()
	{
		// The clone is rebuilt from the log and the requested value, so it queues its own
		// sub-commands when it runs.
		return new OCmdLogModifierRMWithCCF(_doc, (OLogRotatingMachine)_log, ((CvtBool)_nVal).Bool());
	}
}
