/*
 * Changes a logical's Domain and converts each value in its ArgsInit list into that domain. Both
 * changes are queued as property-change commands in the inherited command list.
 */
package Petri12.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;

public class QCmdLogModifierTabDomain extends AbstractCmdListLogModifier {
	
	public QCmdLogModifierTabDomain(Document doc)
	{
		super(doc);
	}
	
	/**
	 * Stores the Domain key and the target domain in the inherited fields that firstdo and clone
	 * read.
	 */
	public QCmdLogModifierTabDomain(Document doc, Logical log, CvtDomain domain)
	{ 
		super(doc,log);
		_key = "Domain";
		_nVal = domain;
	}

	@Override
	public void firstdo()
	{
		CvtDomain oldDom = (CvtDomain)_log.getProperty("Domain");
		
		// The check is by reference: if the same domain object is already set, the command is
		// flagged without effect and nothing is queued.
		if(oldDom==_nVal) 
		{
			withoutEffect = true;
			return;
		}
		CmdLogChgDataProperty cmdDomain = new CmdLogChgDataProperty(_doc, _log, "Domain", _nVal);
		_cmds.add(cmdDomain);		
		
		List<CvtNumber> oldInitValues = (List<CvtNumber>) _log.getProperty("ArgsInit");
		List<CvtNumber> newInitValues = new ArrayList<CvtNumber>(); 
		// Each initial value goes through CvtNumber.castValue, which keeps the count and the
		// order. The ArgsInit property must be present.
		for(int i=0; i < oldInitValues.size(); i++)
		{
			newInitValues.add(CvtNumber.castValue(oldInitValues.get(i), (CvtDomain) _nVal) );
			
		}
		_cmds.add(new CmdLogChgDataProperty(_doc, _log, "ArgsInit", newInitValues));
		
		// The inherited firstdo runs only after both property changes are in _cmds.
		super.firstdo();
	}
	
	@Override
	public String getXMLID() 
	{ 
		return "Petri12.Cmd.QCmdLogModifierTabDomain"; 
	}

	@Override
	public QCmdLogModifierTabDomain clone() {
		return new QCmdLogModifierTabDomain(_doc, _log,(CvtDomain)_nVal);
	}  
}
