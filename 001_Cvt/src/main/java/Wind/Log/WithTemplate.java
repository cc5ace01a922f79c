/*
 * Links a logical to a template logical through a single formula-valued property. define registers
 * the property as not editable. getTemplate resolves the referenced logical with getLogicalUsed,
 * and compilFormat passes the formula to the compiler. Both instance-side methods cast to Logical,
 * so implementors must be Logical instances.
 */
package Wind.Log;

import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

public interface WithTemplate {
    static final String PROP_TEMPLATE = "template";

    /**
     * Resolves the logical referenced by the template property, using the same key that define
     * registers.
     */
    default Logical getTemplate()
    {
        return ((Logical) this).getLogicalUsed(WithTemplate.PROP_TEMPLATE);
    }
    
    /**
     * Passes the template formula to the compiler; a non-Logical argument fails with
     * ClassCastException.
     */
    static void compilFormat(WithTemplate log, FormatLogsCompiler lfc)
    {
        Logical logical=(Logical)log;
        lfc.action(logical.getFLProperty(WithTemplate.PROP_TEMPLATE));
    }
      
    /**
     * Adds one property marked editable(false) and isDefault(false) to the builder, and returns
     * that same builder.
     */
    public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder)
    {
        builder
                .property(LogPropDefine.builder().key(WithTemplate.PROP_TEMPLATE).type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals(""))
                        .descKey("WTG_TEMPLATE").tipKey("WTG_TEMPLATE_TIP")
                        .shortDescKey("MENU_NET_TURBINE_TEMPLATE")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .scriptCode("template")
                        .isDefault(false)
                        .editable(false)
                        .build());

        return builder;
    }
}
