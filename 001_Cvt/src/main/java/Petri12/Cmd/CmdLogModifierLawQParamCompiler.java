/*
 * Command that changes a law property of a logical for a given compile target. Its law check is
 * delegated to ComponentCheck.checkLaw, and getXMLID names this class for the XML form of the
 * command.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierLawParamCompiler;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petri.ComponentCheck;

import Util.Exception.DialogException;

import java.awt.Component;

/**
 * Changes a law property whose parameters are Moca expressions compiled against the net, for the
 * given compile target.
 */
public class CmdLogModifierLawQParamCompiler extends CmdLogModifierLawParamCompiler
{
	public CmdLogModifierLawQParamCompiler(Document doc, Logical log, String key, int targetType, Law newVal)
	{
		super(doc, log, key, newVal);
		setTargetType(targetType);
	}

	public CmdLogModifierLawQParamCompiler(Document doc)
	{
		super(doc);
	}

	@Override
	public CmdLogModifierLawQParamCompiler clone()
	{
		// The clone keeps the compile target and passes the same Law reference held in _nVal.
		return new CmdLogModifierLawQParamCompiler(_doc, _log, _key, _targetType, (Law) _nVal);
	}

	@Override
	protected void checkLaw(DataManager mng, CmdArray cmds, Law law, Component parent) throws DialogException
	{
		ComponentCheck.checkLaw(mng, cmds, law, parent);
	}

	@Override
	public String getXMLID()
	{
		return "Petri12.Cmd.CmdLogModifierLawQParamCompiler";
	}
}
