/*
 * Declares the right-whale environment settings of a boat log type: a corridor impact distance,
 * season end, speed limit and season start. Each of these values is paired with a unit property.
 * define adds the eight definitions to a LogTypeDefine builder and returns it, while compilFormat
 * passes the four value properties of a Logical to a FormatLogsCompiler. No data-type test is
 * present here, so every type whose definition calls define receives all eight properties.
 */
package Wind.Log.Vehicule;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Math.TimeUnit;

import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;

public interface WithEnvironment {
    /**
     * The strings are the keys registered in define and read in compilFormat. Every value key has
     * a *_UNIT companion that define types as a unit enum. The scriptCode of each entry is a
     * separate snake_case name, not this key.
     */
    public static final String PROP_RIGHT_WHALE_CORRIDOR_KM_IMPACT            = "rightWhaleCorridorKmImpact";
    public static final String PROP_RIGHT_WHALE_CORRIDOR_KM_IMPACT_UNIT       = "rightWhaleCorridorKmImpactUnit";
    public static final String PROP_RIGHT_WHALE_END_SEASON                     = "rightWhaleEndSeason";
    public static final String PROP_RIGHT_WHALE_END_SEASON_UNIT                = "rightWhaleEndSeasonUnit";
    public static final String PROP_RIGHT_WHALE_SPEED_LIMIT                    = "rightWhaleSpeedLimit";
    public static final String PROP_RIGHT_WHALE_SPEED_LIMIT_UNIT               = "rightWhaleSpeedLimitUnit";
    public static final String PROP_RIGHT_WHALE_START_SEASON                   = "rightWhaleStartSeason";
    public static final String PROP_RIGHT_WHALE_START_SEASON_UNIT              = "rightWhaleStartSeasonUnit";

    /**
     * The cast requires the implementer to be a Logical, or a ClassCastException is thrown first.
     * The values are compiled in key order: corridor impact, season end, speed limit, then season
     * start. That order is alphabetical, so the season end is compiled before the season start.
     * The unit companions are not passed to the compiler.
     */
    public static void compilFormat(WithEnvironment log, FormatLogsCompiler lfc) {
        Logical l = (Logical)log;
        lfc.action(l.getFLProperty(PROP_RIGHT_WHALE_CORRIDOR_KM_IMPACT));
        lfc.action(l.getFLProperty(PROP_RIGHT_WHALE_END_SEASON));
        lfc.action(l.getFLProperty(PROP_RIGHT_WHALE_SPEED_LIMIT));
        lfc.action(l.getFLProperty(PROP_RIGHT_WHALE_START_SEASON));
    }
    /**
     * Appends eight entries in value/unit pairs, with each pair sharing its descKey and tipKey.
     * Only the value entries have a shortDescKey. All four values default to FormatLogicals("0")
     * and none has a valueChecker, whereas the speed values in WithDynamicPosition carry
     * positiveStrictChecker. The unit defaults are RangeUnit.KILOMETER for the corridor, where the
     * dynamic-position distance defaults to METER. Both season dates default to TimeUnit.HOUR and
     * the speed limit to SpeedUnit.KNOTS.
     */
    public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
        builder.property(LogPropDefine.builder()
                .key(PROP_RIGHT_WHALE_CORRIDOR_KM_IMPACT)
                .type(FormatLogicals.class)
                .defaultValueSupplier(()->new FormatLogicals("0"))
                .descKey("ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT")
                .tipKey("ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT_TIP")
                .shortDescKey("MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT")
                .scriptCode("right_whale_corridor_km_impact")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_RIGHT_WHALE_CORRIDOR_KM_IMPACT_UNIT)
                .type(RangeUnit.class)
                .defaultValueSupplier(()->RangeUnit.KILOMETER)
                .descKey("ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT")
                .tipKey("ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT_TIP")
                .scriptCode("right_whale_corridor_km_impact_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_RIGHT_WHALE_END_SEASON)
                .type(FormatLogicals.class)
                .defaultValueSupplier(()->new FormatLogicals("0"))
                .descKey("ENVIRONNEMENT_RIGHT_WHALE_END_SEASON")
                .tipKey("ENVIRONNEMENT_RIGHT_WHALE_END_SEASON_TIP")
                .shortDescKey("MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_END_SEASON")
                .scriptCode("right_whale_end_season")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_RIGHT_WHALE_END_SEASON_UNIT)
                .type(TimeUnit.class)
                .defaultValueSupplier(()->TimeUnit.HOUR)
                .descKey("ENVIRONNEMENT_RIGHT_WHALE_END_SEASON")
                .tipKey("ENVIRONNEMENT_RIGHT_WHALE_END_SEASON_TIP")
                .scriptCode("right_whale_end_season_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_RIGHT_WHALE_SPEED_LIMIT)
                .type(FormatLogicals.class)
                .defaultValueSupplier(()->new FormatLogicals("0"))
                .descKey("ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT")
                .tipKey("ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT_TIP")
                .shortDescKey("MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT")
                .scriptCode("right_whale_speed_limit")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_RIGHT_WHALE_SPEED_LIMIT_UNIT)
                .type(SpeedUnit.class)
                .defaultValueSupplier(()->SpeedUnit.KNOTS)
                .descKey("ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT")
                .tipKey("ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT_TIP")
                .scriptCode("right_whale_speed_limit_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
             .build())
             .property(LogPropDefine.builder()
                .key(PROP_RIGHT_WHALE_START_SEASON)
                .type(FormatLogicals.class)
                .defaultValueSupplier(()->new FormatLogicals("0"))
                .descKey("ENVIRONNEMENT_RIGHT_WHALE_START_SEASON")
                .tipKey("ENVIRONNEMENT_RIGHT_WHALE_START_SEASON_TIP")
                .shortDescKey("MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_START_SEASON")
                .scriptCode("right_whale_start_season")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .isDefault(false)
                .build())
             .property(LogPropDefine.builder()
                .key(PROP_RIGHT_WHALE_START_SEASON_UNIT)
                .type(TimeUnit.class)
                .defaultValueSupplier(()->TimeUnit.HOUR)
                .descKey("ENVIRONNEMENT_RIGHT_WHALE_START_SEASON")
                .tipKey("ENVIRONNEMENT_RIGHT_WHALE_START_SEASON_TIP")
                .scriptCode("right_whale_start_season_unit")
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .isDefault(false)
             .build());
        // Returns the same builder it was given, so the caller can keep adding other mix-in
        // properties to it.
        return builder;
    }
}
