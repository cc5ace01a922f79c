/*
 * Adds a nominal capacity to a logical. define puts two properties on a type builder: a capacity
 * formula and the power unit it is given in. compilFormat passes the capacity formula to a format
 * compiler. getNominalCapacity evaluates that formula through the document's logical manager and
 * converts the result with the unit. Implementors must also be Logical instances, because
 * compilFormat and getNominalCapacity cast to Logical.
 */
package Wind.Log;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;

import Wind.Math.PowerUnit;

/**
 * Interface qui ajoute la possibilité d'avoir une capacity aux logicals
 *
 *
 */
public interface WithCapacity {
    /**
     * Key of the capacity formula, shared by define, compilFormat and getNominalCapacity, so all
     * three must keep the same name.
     */
    static final String PROP_NK = "nominal_capacity";
    static final String PROP_NK_UNIT = "nominal_capacity_unit";
    
    /**
     * Only the capacity formula is passed on, since the unit is an enum property and holds no
     * formula; a non-Logical argument fails with ClassCastException.
     */
    static void compilFormat(WithCapacity log, FormatLogsCompiler lfc)
    {
        Logical logical=(Logical)log;
        lfc.action(logical.getFLProperty(WithCapacity.PROP_NK));
    }
      
    /**
     * Adds both properties to the given builder and returns that same builder for chaining; the
     * unit defaults to MEGAWATT, so a new logical's capacity is read in megawatts.
     */
    public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder)
    {
        builder
                .property(LogPropDefine.builder().key(WithCapacity.PROP_NK).type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals(""))
                        .descKey("WTG_NK").tipKey("WTG_NK_TIP")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .scriptCode("capacity")
                        .build())
                .property(LogPropDefine.builder().key(WithCapacity.PROP_NK_UNIT).type(PowerUnit.class)
                        .defaultValueSupplier(() -> PowerUnit.MEGAWATT)
                        .descKey("WTG_NK").tipKey("WTG_NK_TIP")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .scriptCode("capacity_unit")
                        .build());

        return builder;
    }

    default double getNominalCapacity() throws GrifException
    {
        Logical log = (Logical) this;

        PowerUnit unit = log.getEnumProperty(WithCapacity.PROP_NK_UNIT, PowerUnit.class);
        // The unit is checked before the formula is read, so a bad unit is reported even when the
        // formula is also missing.
        if (unit == null) {
            throw new GrifException("Invalid enum value for property " + WithCapacity.PROP_NK_UNIT);
        }

        FormatLogicals fl = log.getFLProperty(WithCapacity.PROP_NK);
        if (fl == null) {
            throw new GrifException("Invalid Nk property value");
        }
        // The formula is evaluated first, giving a number in the chosen unit, and toStandardValue
        // then converts it to the standard power unit.
        return unit.toStandardValue(log.getDoc().getLogicalManager().getEvaluateHelper().evaluate(fl));
    }

}
