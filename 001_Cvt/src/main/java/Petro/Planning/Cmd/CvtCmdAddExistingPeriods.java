/*
 * Merges every period of a source period set into a destination set, using the fusion command
 * supplied by the destination provider. The constructor reads the source periods once and stores
 * clones of them. firstdo runs the fusion a single time and keeps it in a command array, and undo
 * and redo replay only that array.
 */
package Petro.Planning.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;

import java.util.ArrayList;
import java.util.Collection;

public class CvtCmdAddExistingPeriods
extends Command
{

	protected CvtPeriodsProvider	_provider;
	protected CvtPeriodSet			_periodSet;
	protected Collection<CvtPeriod>	_addedPeriods ;
	protected CmdArray				_cmds;


	public CvtCmdAddExistingPeriods(Document doc, 
			CvtPeriodsProvider providerSrc, CvtPeriodSet periodSetSrc,
			CvtPeriodsProvider providerDst, CvtPeriodSet periodSetDst) 
	{
		super(doc);
		_provider = providerDst;
		_periodSet = periodSetDst;
		_cmds = new CmdArray(_doc);
		// The source periods are read here, at construction, so later changes to the source set
		// are not seen by firstdo; providerSrc is never used.
		_addedPeriods = new ArrayList<CvtPeriod>() ;
		for(CvtPeriod periodToAdd:periodSetSrc.getPeriods())
			_addedPeriods.add((CvtPeriod)periodToAdd.clone()) ;
	}


	public void firstdo() 
	{
		// Only non-periodic destination sets are expected, but with assertions disabled a periodic
		// set is not rejected.
		assert(!_periodSet.isBoolProperty("periodic")) ;
		if(_addedPeriods.isEmpty()) 
		{
			withoutEffect = true;
			return ;
		}
		Command cmdFusion = _provider.getCmdFusionPeriods(_doc, _periodSet, _addedPeriods);

		cmdFusion.firstdo();
		// A fusion without effect is not added to _cmds, so undo and redo then replay nothing.
		if(cmdFusion.noEffect()) 
		{
			withoutEffect = true;
			return ;
		}

		_cmds.add(cmdFusion);	
	}

	public void redo() 
	{
		_cmds.redo();
	}


	public void undo() 
	{
		_cmds.undo();
	}

	
	public boolean isUndoable() { return true; }
	
}
