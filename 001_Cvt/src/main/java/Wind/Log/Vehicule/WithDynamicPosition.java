/*
 * Declares the dynamic-positioning settings of a boat log type as five value properties, each
 * paired with a unit property. define registers all ten property definitions on a LogTypeDefine
 * builder and returns that same builder. Each value gets a FormatLogicals default and each unit an
 * enum default. compilFormat later hands only the five value properties of a concrete Logical to a
 * FormatLogsCompiler, and the unit properties are never passed to it. isDefined limits the mix-in
 * to the ROV and SOV data types.
 */
package Wind.Log.Vehicule;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Math.TimeUnit;

import Wind.Math.ConsumptionUnit;
import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;

public interface WithDynamicPosition {
    /**
     * Each string is the key that define registers and that compilFormat looks up, so both sides
     * always use the same value. Every value key has a companion *_UNIT key, and define gives that
     * companion a unit enum type rather than FormatLogicals.
     */
    public static final String PROP_APPROACH_DISTANCE_DP                       = "approachDistanceDp";
    public static final String PROP_APPROACH_DISTANCE_DP_UNIT                  = "approachDistanceDpUnit";
    public static final String PROP_FUEL_DP_MODE                               = "fuelDpMode";
    public static final String PROP_FUEL_DP_MODE_UNIT                          = "fuelDpModeUnit";
    public static final String PROP_SPEED_DP_APPROACH                          = "speedDpApproach";
    public static final String PROP_SPEED_DP_APPROACH_UNIT                     = "speedDpApproachUnit";
    public static final String PROP_SPEED_DP_REMOTENESS                        = "speedDpRemoteness";
    public static final String PROP_SPEED_DP_REMOTENESS_UNIT                   = "speedDpRemotenessUnit";
    public static final String PROP_TIME_DYNAMIC_POSITIONING_ACTIVATION        = "timeDynamicPositioningActivation";
    public static final String PROP_TIME_DYNAMIC_POSITIONING_ACTIVATION_UNIT   = "timeDynamicPositioningActivationUnit";

    /**
     * The cast requires every implementer to also be a Logical; any other implementer fails with a
     * ClassCastException before the first property is compiled. The five value properties go to
     * lfc.action one by one, in key order: approach distance, fuel, approach speed, remoteness
     * speed, then activation time. The *_UNIT companions, which define types as enums, are not
     * passed.
     */
    public static void compilFormat(WithDynamicPosition log, FormatLogsCompiler lfc) {
        Logical l = (Logical)log;
        lfc.action(l.getFLProperty(PROP_APPROACH_DISTANCE_DP));
        lfc.action(l.getFLProperty(PROP_FUEL_DP_MODE));
        lfc.action(l.getFLProperty(PROP_SPEED_DP_APPROACH));
        lfc.action(l.getFLProperty(PROP_SPEED_DP_REMOTENESS));
        lfc.action(l.getFLProperty(PROP_TIME_DYNAMIC_POSITIONING_ACTIVATION));
    }
    /**
     * Returns true for exactly two constants, WIND_BOAT_ROV and WIND_BOAT_SOV; every other data
     * type yields false.
     */
    public static boolean isDefined(final int dataType) {
        return (dataType == DataTypes.WIND_BOAT_ROV || dataType == DataTypes.WIND_BOAT_SOV);
    }
    /**
     * Mutates the given builder by appending ten definitions in value/unit pairs. Value entries
     * are FormatLogicals edited through CmdLogModifierFormatLogical, and unit entries are enums
     * edited through CmdLogChgDataProperty. Within a pair, both entries share the same descKey and
     * tipKey. Each value entry has a shortDescKey, except the remoteness speed, and no unit entry
     * has one. Every entry sets isDefault(false).
     */
    public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
        // Only the two speed values default to FormatLogicals("1") and carry
        // ValueChecker.positiveStrictChecker. Distance, fuel and activation time default to
        // FormatLogicals("0") and have no checker. The unit defaults are RangeUnit.METER,
        // ConsumptionUnit.LITERPERHOUR, SpeedUnit.KNOTS for both speeds, and TimeUnit.HOUR.
        builder.property(LogPropDefine.builder()
                .key(PROP_APPROACH_DISTANCE_DP)
                .type(FormatLogicals.class)
                .defaultValueSupplier(()->new FormatLogicals("0"))
                .descKey("DYNAPOSI_APPROACH_DISTANCE_DP")
                .tipKey("DYNAPOSI_APPROACH_DISTANCE_DP_TIP")
                .shortDescKey("MENU_NET_DYNAPOSI_APPROACH_DISTANCE_DP")
                .scriptCode("approach_distance_dp")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_APPROACH_DISTANCE_DP_UNIT)
                .type(RangeUnit.class)
                .defaultValueSupplier(()->RangeUnit.METER)
                .descKey("DYNAPOSI_APPROACH_DISTANCE_DP")
                .tipKey("DYNAPOSI_APPROACH_DISTANCE_DP_TIP")
                .scriptCode("approach_distance_dp_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_FUEL_DP_MODE)
                .type(FormatLogicals.class)
                .defaultValueSupplier(()->new FormatLogicals("0"))
                .descKey("DYNAPOSI_FUEL_DP_MODE")
                .tipKey("DYNAPOSI_FUEL_DP_MODE_TIP")
                .shortDescKey("MENU_NET_DYNAPOSI_FUEL_DP_MODE")
                .scriptCode("fuel_dp_mode")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_FUEL_DP_MODE_UNIT)
                .type(ConsumptionUnit.class)
                .defaultValueSupplier(()->ConsumptionUnit.LITERPERHOUR)
                .descKey("DYNAPOSI_FUEL_DP_MODE")
                .tipKey("DYNAPOSI_FUEL_DP_MODE_TIP")
                .scriptCode("fuel_dp_mode_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_SPEED_DP_APPROACH)
                .type(FormatLogicals.class)
                .defaultValueSupplier(()->new FormatLogicals("1"))
                .descKey("DYNAPOSI_SPEED_DP")
                .tipKey("DYNAPOSI_SPEED_DP_TIP")
                .shortDescKey("MENU_NET_DYNAPOSI_SPEED_DP")
                .scriptCode("speed_dp_approach")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .valueChecker(ValueChecker.positiveStrictChecker)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_SPEED_DP_APPROACH_UNIT)
                .type(SpeedUnit.class)
                .defaultValueSupplier(()->SpeedUnit.KNOTS)
                .descKey("DYNAPOSI_SPEED_DP")
                .tipKey("DYNAPOSI_SPEED_DP_TIP")
                .scriptCode("speed_dp_approach_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_SPEED_DP_REMOTENESS)
                .type(FormatLogicals.class)
                .defaultValueSupplier(()->new FormatLogicals("1"))
                .descKey("DYNAPOSI_SPEED_DP_R")
                .tipKey("DYNAPOSI_SPEED_DP_R_TIP")
                .scriptCode("speed_dp_remoteness")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .valueChecker(ValueChecker.positiveStrictChecker)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_SPEED_DP_REMOTENESS_UNIT)
                .type(SpeedUnit.class)
                .defaultValueSupplier(()->SpeedUnit.KNOTS)
                .descKey("DYNAPOSI_SPEED_DP_R")
                .tipKey("DYNAPOSI_SPEED_DP_R_TIP")
                .scriptCode("speed_dp_remoteness_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_TIME_DYNAMIC_POSITIONING_ACTIVATION)
                .type(FormatLogicals.class)
                .defaultValueSupplier(()->new FormatLogicals("0"))
                .descKey("DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION")
                .tipKey("DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION_TIP")
                .shortDescKey("MENU_NET_DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION")
                .scriptCode("time_dynamic_positioning_activation")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_TIME_DYNAMIC_POSITIONING_ACTIVATION_UNIT)
                .type(TimeUnit.class)
                .defaultValueSupplier(()->TimeUnit.HOUR)
                .descKey("DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION")
                .tipKey("DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION_TIP")
                .scriptCode("time_dynamic_positioning_activation_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build());
        // Returns the builder instance it received, so this call can be chained with the define
        // methods of other mix-ins on the same LogTypeDefine builder.
        return builder;
    }
}
