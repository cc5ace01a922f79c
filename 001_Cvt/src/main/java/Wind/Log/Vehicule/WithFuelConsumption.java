/*
 * Declares two fuel consumption rates of a log type, one for idle mode and one for transit mode,
 * each with a ConsumptionUnit companion. define registers the four definitions on a LogTypeDefine
 * builder and returns it. compilFormat sends only the two rate values of a Logical through a
 * FormatLogsCompiler.
 */
package Wind.Log.Vehicule;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Wind.Math.ConsumptionUnit;

public interface WithFuelConsumption {
    /**
     * Keys registered in define and read in compilFormat; each rate key has a *_UNIT companion
     * typed as ConsumptionUnit.
     */
    public static final String PROP_CONSUMPTION_IDLE_MODE       = "consumptionIdleMode";
    public static final String PROP_CONSUMPTION_IDLE_MODE_UNIT  = "consumptionIdleModeUnit";
    public static final String PROP_CONSUMPTION_TRANSIT_MODE    = "consumptionTransitMode";
    public static final String PROP_CONSUMPTION_TRANSIT_MODE_UNIT = "consumptionTransitModeUnit";

    /**
     * Casting to Logical is a precondition: an implementer that is not a Logical throws
     * ClassCastException here. The idle rate is compiled before the transit rate, and the unit
     * companions are skipped.
     */
    public static void compilFormat(WithFuelConsumption log, FormatLogsCompiler lfc) {
        Logical l = (Logical)log;
        lfc.action(l.getFLProperty(PROP_CONSUMPTION_IDLE_MODE));
        lfc.action(l.getFLProperty(PROP_CONSUMPTION_TRANSIT_MODE));
    }
    /**
     * Both rates default to FormatLogicals("0") with no value checker, and none of the four
     * entries sets a shortDescKey. The unit defaults differ: idle uses
     * ConsumptionUnit.LITERPERHOUR and transit uses ConsumptionUnit.LITERPERKNOTS, so changing one
     * default leaves the other unchanged.
     */
    public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
        builder.property(LogPropDefine.builder()
                .key(PROP_CONSUMPTION_IDLE_MODE)
                .type(FormatLogicals.class)
                .defaultValueSupplier(()->new FormatLogicals("0"))
                .descKey("CONSUMPTION_IDLE_MODE")
                .tipKey("CONSUMPTION_IDLE_MODE_TIP")
                .scriptCode("consumption_idle_mode")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_CONSUMPTION_IDLE_MODE_UNIT)
                .type(ConsumptionUnit.class)
                .defaultValueSupplier(()->ConsumptionUnit.LITERPERHOUR)
                .descKey("CONSUMPTION_IDLE_MODE")
                .tipKey("CONSUMPTION_IDLE_MODE_TIP")
                .scriptCode("consumption_idle_mode_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_CONSUMPTION_TRANSIT_MODE)
                .type(FormatLogicals.class)
                .defaultValueSupplier(()->new FormatLogicals("0"))
                .descKey("CONSUMPTION_TRANSIT_MODE")
                .tipKey("CONSUMPTION_TRANSIT_MODE_TIP")
                .scriptCode("consumption_transit_mode")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_CONSUMPTION_TRANSIT_MODE_UNIT)
                .type(ConsumptionUnit.class)
                .defaultValueSupplier(()->ConsumptionUnit.LITERPERKNOTS)
                .descKey("CONSUMPTION_TRANSIT_MODE")
                .tipKey("CONSUMPTION_TRANSIT_MODE_TIP")
                .scriptCode("consumption_transit_mode_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());

        // Hands back the builder it received, now holding the four consumption definitions.
        return builder;
    }
}
