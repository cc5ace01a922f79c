/*
 * Declares the seasonal-campaign property keys and the builder step that registers them on a
 * logical type. define adds six definitions: a seasonal flag defaulting to false, a season start
 * held as a long with no default, duration and delay as formulas defaulting to "0", and a time
 * unit for each of those two that defaults to days. Plain values are edited through
 * CmdLogChgDataProperty, and the two formulas through CmdLogModifierFormatLogical.
 */
package Wind.Log;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Math.TimeUnit;

public interface WithCampaign {
	/** Saisonnier */
	public static final String PROP_SEASONAL = "seasonal";
	/** date de départ de la saison */
	public static final String PROP_START_SEASON = "start_season";
	/** Durée de la saison */
	public static final String PROP_DURATION_SEASON = "duration_season";
	/** Unité de la durée de la saison : Heure/jour/…*/
	public static final String PROP_DURATION_SEASON_UNIT = "duration_season_unit";
	/** Délai après la fin de la saison */
	public static final String PROP_DELAY_SEASON = "delay_season";
	/** Unité de délai après fin de saison : Heure/jour/… */
	public static final String PROP_DELAY_SEASON_UNIT = "delay_season_unit";


	/** Définition des propriétés de campagne saisonnière */
	static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
		// Each supplier builds a new FormatLogicals on every call, so no two values it produces
		// share an instance. Scripts use the short codes seasonal, start, duration, duration_unit,
		// delay and delay_unit, not the property keys. Each unit property reuses the description
		// and tip keys of its value.
		builder.property(LogPropDefine.builder()
				.key(PROP_SEASONAL)
				.defaultValueSupplier(() -> CvtBool.False)
				.type(CvtBool.class)
				.descKey("TECHNICIAN_SEASONAL").tipKey("TECHNICIAN_SEASONAL_TIP")
				.scriptCode("seasonal")
				.cmdLogModifierClass(CmdLogChgDataProperty.class)
				.build()
				)
			.property(LogPropDefine.builder()
				.key(PROP_START_SEASON)
				.type(CvtLong.class)
				.descKey("TECHNICIAN_START_SEASON").tipKey("TECHNICIAN_START_SEASON_TIP")
				.scriptCode("start")
				.cmdLogModifierClass(CmdLogChgDataProperty.class)
				.build()
				)
			.property(LogPropDefine.builder()
				.key(PROP_DURATION_SEASON)
				.type(FormatLogicals.class)
				.defaultValueSupplier(() -> new FormatLogicals("0"))
				.descKey("DURATION_SEASON").tipKey("DURATION_SEASON_TIP")
				.scriptCode("duration")
				.cmdLogModifierClass(CmdLogModifierFormatLogical.class)
				.build()
				)
			.property(LogPropDefine.builder()
				.key(PROP_DURATION_SEASON_UNIT)
				.type(TimeUnit.class)
				.defaultValueSupplier(() -> TimeUnit.DAY)
				.descKey("DURATION_SEASON").tipKey("DURATION_SEASON_TIP")
				.cmdLogModifierClass(CmdLogChgDataProperty.class)
				.scriptCode("duration_unit")
				.build()
				)
			.property(LogPropDefine.builder()
				.key(PROP_DELAY_SEASON)
				.type(FormatLogicals.class)
				.defaultValueSupplier(() -> new FormatLogicals("0"))
				.descKey("DELAY_SEASON").tipKey("DELAY_SEASON_TIP")
				.scriptCode("delay")
				.cmdLogModifierClass(CmdLogModifierFormatLogical.class)
				.build()
				)
			.property(LogPropDefine.builder()
				.key(PROP_DELAY_SEASON_UNIT)
				.type(TimeUnit.class)
				.defaultValueSupplier(() -> TimeUnit.DAY)
				.descKey("DELAY_SEASON").tipKey("DELAY_SEASON_TIP")
				.cmdLogModifierClass(CmdLogChgDataProperty.class)
				.scriptCode("delay_unit")
				.build()
				)
			;

		// Returns the same builder so it can be chained with other define steps.
		return builder;
	}
}
