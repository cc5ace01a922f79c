/*
 * Law-parameter modifier that replaces the inherited law check with ComponentCheck.checkLaw. It
 * supplies the data manager's compile helper, reinitialised for the edited logical in law parsing
 * mode with target 2.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierLawParamCompiler;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petri.ComponentCheck;

import Petro.Util.Compiler.OCompilHelper;

import Util.Exception.DialogException;

import java.awt.Component;

public class CmdLogModifierLawOParamCompiler extends CmdLogModifierLawParamCompiler
{
	public CmdLogModifierLawOParamCompiler(Document doc, Logical log, String key, Law newVal)
	{
		super(doc, log, key, newVal);
	}

	public CmdLogModifierLawOParamCompiler(Document doc)
	{
		super(doc);
	}

	public CmdLogModifierLawOParamCompiler clone()
	{
		return new CmdLogModifierLawOParamCompiler(_doc, _log, _key, (Law) _nVal);
	}
	
	protected void checkLaw(DataManager mng,CmdArray cmds,Law law,Component parent) throws DialogException
	{
		// The check may throw DialogException, which is passed on to the caller.
		ComponentCheck.checkLaw(mng,cmds, law,parent);
	}
	@Override
    protected FormatLogsCompiler getCompiler(){
   		// The helper is the manager's shared instance, so init, the parsing type and the target
   		// are set again on every call.
   		OCompilHelper oCompil=(OCompilHelper)_mng.getCompileHelper();
		oCompil.init(_mng, _log);
		oCompil.setParsingType(OCompilHelper.LAWPARSING);
		oCompil.setTarget(2);
		return oCompil;
    }

	public String getXMLID()
	{
		return "Petro.Cmd.CmdLogModifierLawOParamCompiler";
	}

}
