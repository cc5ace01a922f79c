/*
 * Replaces a formatted-logicals property through the inherited format-logical modifier, but
 * returns no verify helper and sets a stored parsing type on the compile helper. The parent
 * supplies the helper, and getFLCompiler applies the parsing type each time one is requested.
 * Callers set the type with setParsingType before the command runs; otherwise the int default of
 * zero is passed.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;

import Petro.Util.Compiler.OCompilHelper;

import java.util.Collection;

public class CmdLogModifierFLOParamCompiler extends CmdLogModifierFormatLogical
{
    /**
     * Parsing mode copied onto the compile helper in getFLCompiler; stays zero until
     * setParsingType is called.
     */
    private int _parsingEvalutationType;
    
    public CmdLogModifierFLOParamCompiler(Document doc) 
    {
        super(doc);
    }

    public CmdLogModifierFLOParamCompiler(Document doc, Logical log, String key, FormatLogicals newVal) 
    {
        super(doc, log, key, newVal);
    }
    public CmdLogModifierFLOParamCompiler(Document doc, Logical log, String key, Collection<Logical> logsInFL) 
    {
        super(doc, log, key, logsInFL);
    }

    @Override
    protected FormatLogsVerifyHelper getVerifyHelper() 
    {
        return null;
    }

    @Override
    protected FormatLogsCompiler getFLCompiler() 
    {
        // The cast expects the inherited helper to be an OCompilHelper; a null helper is returned
        // unchanged.
        OCompilHelper compiler= (OCompilHelper) super.getFLCompiler();
        if (compiler == null)
            return null;
        compiler.setParsingType(_parsingEvalutationType);
        return compiler;
    }
    
	public void setParsingType(int parsingEvalutationType){ _parsingEvalutationType = parsingEvalutationType;}

    @Override
    public String getXMLID() 
    {
        return "Petro.Cmd.CmdLogModifierFLOParamCompiler";
    }

    @Override
    public CmdLogModifierFLOParamCompiler clone() 
    {
        // The copy keeps document, logical, key and new value, but not the parsing type, so the
        // clone's type is zero.
        return new CmdLogModifierFLOParamCompiler(_doc, _log, _key, (FormatLogicals)_nVal);
    }
}
