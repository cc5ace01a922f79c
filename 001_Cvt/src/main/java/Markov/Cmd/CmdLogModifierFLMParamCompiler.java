/*
 * Gives the format-logical modifier command its own XML identifier and no verify helper, and
 * otherwise relies on the parent. Both constructors pass straight to the parent. clone builds a
 * new command from the parent's document, logical, key and new-value fields.
 */
package Markov.Cmd;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;

public class CmdLogModifierFLMParamCompiler extends CmdLogModifierFormatLogical {

    public CmdLogModifierFLMParamCompiler(Document doc, Logical log, String key, FormatLogicals newVal) {
        super(doc, log, key, newVal);
    }

    public CmdLogModifierFLMParamCompiler(Document doc) {
        super(doc);
    }

    @Override
    protected FormatLogsVerifyHelper getVerifyHelper() {
        return null;
    }
    
    @Override
    public String getXMLID()
    {
        return "Markov.Cmd.CmdLogModifierFLMParamCompiler";
    }
    
    @Override
    public CmdLogModifierFLMParamCompiler clone()
    {
        // The stored new value is cast back to FormatLogicals because the four-argument
        // constructor accepts only that type.
        return new CmdLogModifierFLMParamCompiler(_doc, _log, _key, (FormatLogicals)_nVal);
    }
}
