/*
 * Changes one of two NK specification properties of a rotating machine through the inherited
 * command list. Setting NkSpecDir also queues a command that empties NkSpecComp. Setting
 * NkSpecComp wraps the value as FormatLogicals and compiles it as a block name through
 * CmdLogModifierFLOParamCompiler. Any other key queues no command before the parent firstdo runs.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Util.Compiler.OCompilHelper;

public class CmdLogModifierNkRelToSpec extends AbstractCmdListLogModifier
{
    public CmdLogModifierNkRelToSpec(Document doc)
    {
        super(doc);
    }

    public CmdLogModifierNkRelToSpec(Document doc, OLogRotatingMachine log, String prop,
            Object newVal)
    {
        super(doc, log);
        _key = prop;
        _nVal = newVal;
    }

    public void firstdo()
    {
        Object oVal = _log.getProperty(_key);
        Object nVal = _nVal;
        // Identity comparison: only the same object, or two nulls, counts as unchanged; an equal
        // but distinct value still queues commands.
        if (oVal == nVal)
        {
            withoutEffect = true;
            return;
        }
        if ("NkSpecDir".equals(_key))
        {
            _cmds.add(new CmdLogChgDataProperty(getDoc(), _log, "NkSpecDir",
            		_nVal));
            _cmds.add(new CmdLogModifierFormatLogical(getDoc(), _log, "NkSpecComp",
            		new FormatLogicals("")));
        }
        else if ("NkSpecComp".equals(_key))
        {
        	FormatLogicals nFL=null;
        	// A value that is not FormatLogicals uses its text, and null becomes empty text; for
        	// example, the String "P1" becomes new FormatLogicals("P1").
        	if((_nVal!=null)&&(_nVal instanceof FormatLogicals))
        		nFL=(FormatLogicals)_nVal;
        	else
        		nFL=new FormatLogicals(_nVal==null?"":_nVal.toString());
            CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(getDoc(), _log,
                "NkSpecComp",nFL);
            // The parsing type must be set before the command runs, because getFLCompiler copies
            // it onto the helper.
            cmd.setParsingType(OCompilHelper.BLOCNAMEPARSING);
            cmd.setTargetType(1);
            _cmds.add(cmd);
        }
        super.firstdo();
    }

    public String getXMLID()
    {
        return "Petro.Cmd.CmdLogModifierNkRelToSpec";
    }

    public CmdLogModifierNkRelToSpec clone()
    {
        return new CmdLogModifierNkRelToSpec(_doc, (OLogRotatingMachine) _log, _key, _nVal);
    }

}
