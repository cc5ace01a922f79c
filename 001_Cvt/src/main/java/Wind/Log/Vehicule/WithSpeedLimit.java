/*
 * Gives logicals an in-farm and an out-of-farm speed limit: define adds four properties, a value
 * and a unit for each zone, and compilFormat passes only the two value properties to the format
 * compiler. The implementing object must be a Logical, since compilFormat casts to it. Values are
 * edited through CmdLogModifierFormatLogical and units through CmdLogChgDataProperty.
 */
package Wind.Log.Vehicule;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Wind.Math.SpeedUnit;

public interface WithSpeedLimit {

	/**
	 * Each zone pairs a FormatLogicals value key with a separate SpeedUnit key.
	 */
	public static final String PROP_MAX_SPEED_LIMIT_IN_FARM = "maxSpeedLimitInFarm";
	public static final String PROP_MAX_SPEED_LIMIT_IN_FARM_UNIT = "maxSpeedLimitInFarmUnit";
	public static final String PROP_MAX_SPEED_LIMIT_OUT_FARM = "maxSpeedLimitOutFarm";
	public static final String PROP_MAX_SPEED_LIMIT_OUT_FARM_UNIT = "maxSpeedLimitOutFarmUnit";

	/**
	 * The unit keys are left out because they hold a SpeedUnit, not FormatLogicals.
	 */
	static void compilFormat(WithSpeedLimit log, FormatLogsCompiler lfc){
		Logical logical = (Logical) log;
		lfc.action(logical.getFLProperty(PROP_MAX_SPEED_LIMIT_IN_FARM));
		lfc.action(logical.getFLProperty(PROP_MAX_SPEED_LIMIT_OUT_FARM));
	}
	
	/**
	 * Both values default to the text "1" with unit KNOTS, all four properties are marked
	 * isDefault(false), and each unit property reuses its value's description and tip keys rather
	 * than having its own.
	 */
	static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder){
		builder
			.property(LogPropDefine.builder()
					.key(PROP_MAX_SPEED_LIMIT_IN_FARM).type(FormatLogicals.class).defaultValueSupplier(() -> new FormatLogicals("1"))
					.descKey("MAX_SPEED_LIMIT_IN_FARM").tipKey("MAX_SPEED_LIMIT_IN_FARM_TIP")
					.scriptCode("max_speed_limit_in_farm").cmdLogModifierClass(CmdLogModifierFormatLogical.class).isDefault(false)
					.build())
			.property(LogPropDefine.builder()
					.key(PROP_MAX_SPEED_LIMIT_IN_FARM_UNIT).type(SpeedUnit.class).defaultValueSupplier(() -> SpeedUnit.KNOTS)
					.descKey("MAX_SPEED_LIMIT_IN_FARM").tipKey("MAX_SPEED_LIMIT_IN_FARM_TIP")
					.scriptCode("max_speed_limit_in_farm_unit").cmdLogModifierClass(CmdLogChgDataProperty.class).isDefault(false)
					.build())
			
			.property(LogPropDefine.builder()
					.key(PROP_MAX_SPEED_LIMIT_OUT_FARM).type(FormatLogicals.class).defaultValueSupplier(() -> new FormatLogicals("1"))
					.descKey("MAX_SPEED_LIMIT_OUT_FARM").tipKey("MAX_SPEED_LIMIT_OUT_FARM_TIP")
					.scriptCode("max_speed_limit_out_farm").cmdLogModifierClass(CmdLogModifierFormatLogical.class).isDefault(false)
					.build())
			.property(LogPropDefine.builder()
					.key(PROP_MAX_SPEED_LIMIT_OUT_FARM_UNIT).type(SpeedUnit.class).defaultValueSupplier(() -> SpeedUnit.KNOTS)
					.descKey("MAX_SPEED_LIMIT_OUT_FARM").tipKey("MAX_SPEED_LIMIT_OUT_FARM_TIP")
					.scriptCode("max_speed_limit_out_farm_unit").cmdLogModifierClass(CmdLogChgDataProperty.class).isDefault(false)
					.build());
		
		// The same builder is returned so this call can be chained with other define methods.
		return builder;
	}
}
