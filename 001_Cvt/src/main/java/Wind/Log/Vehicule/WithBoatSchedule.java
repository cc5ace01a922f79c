package Wind.Log.Vehicule;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;

/**
 * Mixin giving a boat its work schedule: a mobilisation start date (not for the daughter craft,
 * 612), the hour the work starts, the hour the last drop-off is made and, for the boats that
 * return to their base (611, 613, 623), the hour the work stops.
 */
public interface WithBoatSchedule {
	public static final String PROP_START_DATE = "time_mobilization_start_date";
	public static final String PROP_HOUR_TO_START = "hour_to_start";
	public static final String PROP_HOUR_TO_STOP_DROP = "hour_to_stop_drop";
	public static final String PROP_HOUR_TO_STOP = "hour_to_stop";

	public default boolean withHourToStop() {
		// Every implementor must be a Logical; otherwise this cast throws ClassCastException.
		return withHourToStop(((Logical) this).getDataType());
	}

	public static boolean withHourToStop(final int dataType) {
		// Only the onshore CTV, the SOV and the ROV; the mixed CTV and the daughter craft get no
		// stop hour.
		return dataType == DataTypes.WIND_BOAT_CTV_ONSHORE || dataType == DataTypes.WIND_BOAT_SOV || dataType == DataTypes.WIND_BOAT_ROV;
	}

	/**
	 * The date starts unset; the hours default to 8, 16 and 18, which satisfy the order checked by
	 * the boat forms.
	 */
	public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder, final int boatType) {
		// The daughter craft gets no start date property.
		if (boatType != DataTypes.WIND_BOAT_DC) {
			builder.property(LogPropDefine.builder()
					.key(PROP_START_DATE).type(CvtLong.class).defaultValueSupplier(() -> null)
					.descKey("WORK_SHEDULE_START_DATE").tipKey("WORK_SHEDULE_START_DATE_TIP")
					.scriptCode("time_mobilization_start_date")
					.cmdLogModifierClass(CmdLogChgDataProperty.class)
					.build());
		}
		// Start and last drop-off hours exist for every boat type; they are floats, so half past
		// eight is 8.5.
		builder.property(LogPropDefine.builder()
				.key(PROP_HOUR_TO_START).type(CvtFloat.class).defaultValueSupplier(() -> new CvtFloat(8.0))
				.descKey("HOUR_TO_START").tipKey("HOUR_TO_START_TIP")
				.scriptCode("hour_to_start")
				.cmdLogModifierClass(CmdLogChgDataProperty.class)
				.build())
			.property(LogPropDefine.builder()
				.key(PROP_HOUR_TO_STOP_DROP).type(CvtFloat.class).defaultValueSupplier(() -> new CvtFloat(16.0))
				.descKey("HOUR_TO_STOP_DROP").tipKey("HOUR_TO_STOP_DROP_TIP")
				.scriptCode("hour_to_stop_drop")
				.cmdLogModifierClass(CmdLogChgDataProperty.class)
				.build());
		if (withHourToStop(boatType)) {
			builder.property(LogPropDefine.builder()
					.key(PROP_HOUR_TO_STOP).type(CvtFloat.class).defaultValueSupplier(() -> new CvtFloat(18.0))
					.descKey("HOUR_TO_STOP").tipKey("HOUR_TO_STOP_TIP")
					.scriptCode("hour_to_stop")
					.cmdLogModifierClass(CmdLogChgDataProperty.class)
					.build());
		}
		// The same builder comes back, so the calls can chain.
		return builder;
	}
}
