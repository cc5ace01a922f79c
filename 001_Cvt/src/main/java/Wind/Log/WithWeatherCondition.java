/*
 * Adds work weather limits to a logical: a maximum wave height and a maximum wind speed at sea,
 * each a formula paired with its own unit property. A maximum wind speed at hub, also with a unit,
 * is added only on request. define registers these properties on a builder, and compilFormat
 * passes the formula properties to the compiler. Unlike the other property groups here, the keys
 * differ from the script codes, so maxWaveHeight is exposed to scripts as max_hs_work.
 */
package Wind.Log;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;

public interface WithWeatherCondition
{
    /**
     * The wave height formula and its RangeUnit property form a pair, with METER as the unit
     * default.
     */
    static final String PROP_MAX_WAVE_HEIGHT = "maxWaveHeight";
    static final String PROP_MAX_WAVE_HEIGHT_UNIT = "maxWaveHeightUnit";
    
    /**
     * The sea wind speed formula and its SpeedUnit property form a pair, with METERSPERSECOND as
     * the unit default.
     */
    static final String PROP_MAX_WIND_SPEED_SEA = "maxWindSpeedSea";
    static final String PROP_MAX_WIND_SPEED_SEA_UNIT = "maxWindSpeedSeaUnit";
    
    /**
     * Keys of the hub wind speed pair; define registers them only when withConditionOnHub is true.
     */
    static final String PROP_MAX_WIND_SPEED_HUB = "maxWindSpeedHub";
    static final String PROP_MAX_WIND_SPEED_HUB_UNIT = "maxWindSpeedHubUnit";
    
    /**
     * Passes the three formulas in a fixed order (wave height, sea wind speed, hub wind speed);
     * the unit properties are enums and are not compiled.
     */
    static void compilFormat(WithWeatherCondition log, FormatLogsCompiler lfc)
    {
        Logical logical=(Logical)log;
        lfc.action(logical.getFLProperty(WithWeatherCondition.PROP_MAX_WAVE_HEIGHT));
        lfc.action(logical.getFLProperty(WithWeatherCondition.PROP_MAX_WIND_SPEED_SEA));
        
        lfc.action(logical.getFLProperty(WithWeatherCondition.PROP_MAX_WIND_SPEED_HUB));
    }
    
    /**
     * withConditionOnHub selects how many properties are added, and the builder passed in is the
     * one returned.
     */
    public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder, boolean withConditionOnHub)
    {
        // The four properties added here are always registered, each with a default of "0" or a
        // default unit.
        builder
                .property(LogPropDefine.builder().key(WithWeatherCondition.PROP_MAX_WAVE_HEIGHT).type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("0"))
                        .descKey("MAX_WAVE_HEIGHT").tipKey("MAX_WAVE_HEIGHT_TIP")
                        .shortDescKey("MENU_NET_MAX_WAVE_HEIGHT")
                        .scriptCode("max_hs_work")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .isDefault(false)
                        .build())
                .property(LogPropDefine.builder().key(WithWeatherCondition.PROP_MAX_WAVE_HEIGHT_UNIT).type(RangeUnit.class)
                        .defaultValueSupplier(() -> RangeUnit.METER)
                        .descKey("MAX_WAVE_HEIGHT").tipKey("MAX_WAVE_HEIGHT_TIP")
                        .scriptCode("max_hs_work_unit")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .isDefault(false)
                        .build())
                .property(LogPropDefine.builder().key(WithWeatherCondition.PROP_MAX_WIND_SPEED_SEA).type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("0"))
                        .descKey("MAX_WIND_SPEED_SEA").tipKey("MAX_WIND_SPEED_SEA_TIP")
                        .shortDescKey("MENU_NET_MAX_WIND_SPEED_SEA")
                        .scriptCode("max_wind_sea_work")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .isDefault(false)
                        .build()
                )
                .property(LogPropDefine.builder().key(WithWeatherCondition.PROP_MAX_WIND_SPEED_SEA_UNIT).type(SpeedUnit.class)
                        .defaultValueSupplier(() -> SpeedUnit.METERSPERSECOND)
                        .descKey("MAX_WIND_SPEED_SEA").tipKey("MAX_WIND_SPEED_SEA_TIP")
                        .scriptCode("max_wind_sea_work_unit")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .isDefault(false)
                        .build())
                ;
        
        // Only a true flag adds the hub pair, so a type defined with false gets four weather
        // properties instead of six.
        if (withConditionOnHub) {
            builder
                    .property(LogPropDefine.builder().key(WithWeatherCondition.PROP_MAX_WIND_SPEED_HUB).type(FormatLogicals.class)
                            .defaultValueSupplier(() -> new FormatLogicals("0"))
                            .descKey("MAX_WIND_SPEED_HUB").tipKey("MAX_WIND_SPEED_HUB_TIP")
                            .shortDescKey("MENU_NET_MAX_WIND_SPEED_HUB")
                            .scriptCode("max_wind_hub_work")
                            .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                            .isDefault(false)
                            .build()
                    )
                    .property(LogPropDefine.builder().key(WithWeatherCondition.PROP_MAX_WIND_SPEED_HUB_UNIT).type(SpeedUnit.class)
                            .defaultValueSupplier(() -> SpeedUnit.METERSPERSECOND)
                            .descKey("MAX_WIND_SPEED_HUB").tipKey("MAX_WIND_SPEED_HUB_TIP")
                            .scriptCode("max_wind_hub_work_unit")
                            .cmdLogModifierClass(CmdLogChgDataProperty.class)
                            .isDefault(false)
                            .build());
        }
        
        // The same builder is returned whether or not the hub properties were added.
        return builder;
    }
}
