/*
 * Registers the work-schedule properties of a technician on a type builder: a mobilization start
 * date, one flag per weekday, a round-the-clock flag and the start and end hours of the working
 * day. define adds them all in one chain and returns the builder, and every property is changed
 * through CmdLogChgDataProperty. The constants below are the keys used to store and read these
 * properties.
 */
package Wind.Log.Resource;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;

public interface WithTechnicianSchedule {
	/**
	 * Key of the mobilization start date, stored as a CvtLong with a null default, so the property
	 * has no value until it is set.
	 */
	String PROP_SCHEDULE_START_DATE = "time_mobilization_start_date";
	/**
	 * Keys of the weekday flags; define defaults Monday to Friday to true and Saturday and Sunday
	 * to false, giving a five-day working week.
	 */
	String PROP_WORK_SCHEDULE_MONDAY = "work_schedule_monday";
	String PROP_WORK_SCHEDULE_TUESDAY = "work_schedule_tuesday";
	String PROP_WORK_SCHEDULE_WEDNESDAY = "work_schedule_wednesday";
	String PROP_WORK_SCHEDULE_THURSDAY = "work_schedule_thursday";
	String PROP_WORK_SCHEDULE_FRIDAY = "work_schedule_friday";
	String PROP_WORK_SCHEDULE_SATURDAY = "work_schedule_saturday";
	String PROP_WORK_SCHEDULE_SUNDAY = "work_schedule_sunday";
	/**
	 * Key of the round-the-clock flag, which defaults to false.
	 */
	String PROP_WORK_SCHEDULE_24_24 = "work_24_24";
	/**
	 * Key of the working-day start hour, stored as a CvtFloat with default 8.0.
	 */
	String PROP_WORK_SCHEDULE_START_HOUR = "work_schedule_start_hour";
	/**
	 * Key of the working-day end hour, stored as a CvtFloat with default 18.0; with the default
	 * start hour this gives a 10-hour window, 18.0 minus 8.0.
	 */
	String PROP_WORK_SCHEDULE_END_HOUR = "work_schedule_end_hour";
	
	
	/**
	 * Adds the eleven schedule properties to the builder and returns the same builder for
	 * chaining. Unlike the resource properties, none of them sets isDefault, so the builder's own
	 * default for that flag applies.
	 */
	static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
		// Script codes match the keys only for the start date; the other properties are exposed to
		// scripts under camel-case names such as workScheduleMonday.
		builder.property(LogPropDefine.builder().key(WithTechnicianSchedule.PROP_SCHEDULE_START_DATE)
				.type(CvtLong.class).defaultValueSupplier(()->null)
				.descKey("WORK_SHEDULE_START_DATE").tipKey("WORK_SHEDULE_START_DATE_TIP")
				.scriptCode("time_mobilization_start_date")
				.cmdLogModifierClass(CmdLogChgDataProperty.class)
				.build()
				)	
				.property(LogPropDefine.builder().key(WithTechnicianSchedule.PROP_WORK_SCHEDULE_MONDAY)
						.type(CvtBool.class).defaultValueSupplier(()->new CvtBool(true))
						.descKey("WORK_SHEDULE_MONDAY").tipKey("WORK_SHEDULE_MONDAY_TIP")
						.scriptCode("workScheduleMonday")
						.cmdLogModifierClass(CmdLogChgDataProperty.class)
						.build()
						)				
				.property(LogPropDefine.builder().key(WithTechnicianSchedule.PROP_WORK_SCHEDULE_TUESDAY)
						.type(CvtBool.class).defaultValueSupplier(()->new CvtBool(true))
						.descKey("WORK_SHEDULE_TUESDAY").tipKey("WORK_SHEDULE_TUESDAY_TIP")
						.scriptCode("workScheduleTuesday")
						.cmdLogModifierClass(CmdLogChgDataProperty.class)
						.build()
						)				
				.property(LogPropDefine.builder().key(WithTechnicianSchedule.PROP_WORK_SCHEDULE_WEDNESDAY)
						.type(CvtBool.class).defaultValueSupplier(()->new CvtBool(true))
						.descKey("WORK_SHEDULE_WEDNESDAY").tipKey("WORK_SHEDULE_WEDNESDAY_TIP")
						.scriptCode("workScheduleWednesday")
						.cmdLogModifierClass(CmdLogChgDataProperty.class)
						.build()
						)				
				.property(LogPropDefine.builder().key(WithTechnicianSchedule.PROP_WORK_SCHEDULE_THURSDAY)
						.type(CvtBool.class).defaultValueSupplier(()->new CvtBool(true))
						.descKey("WORK_SHEDULE_THURSDAY").tipKey("WORK_SHEDULE_THURSDAY_TIP")
						.scriptCode("workScheduleThursday")
						.cmdLogModifierClass(CmdLogChgDataProperty.class)
						.build()
						)				
				.property(LogPropDefine.builder().key(WithTechnicianSchedule.PROP_WORK_SCHEDULE_FRIDAY)
						.type(CvtBool.class).defaultValueSupplier(()->new CvtBool(true))
						.descKey("WORK_SHEDULE_FRIDAY").tipKey("WORK_SHEDULE_FRIDAY_TIP")
						.scriptCode("workScheduleFriday")
						.cmdLogModifierClass(CmdLogChgDataProperty.class)
						.build()
						)				
				.property(LogPropDefine.builder().key(WithTechnicianSchedule.PROP_WORK_SCHEDULE_SATURDAY)
						.type(CvtBool.class).defaultValueSupplier(()->new CvtBool(false))
						.descKey("WORK_SHEDULE_SATURDAY").tipKey("WORK_SHEDULE_SATURDAY_TIP")
						.scriptCode("workScheduleSaturday")
						.cmdLogModifierClass(CmdLogChgDataProperty.class)
						.build()
						)				
				.property(LogPropDefine.builder().key(WithTechnicianSchedule.PROP_WORK_SCHEDULE_SUNDAY)
						.type(CvtBool.class).defaultValueSupplier(()->new CvtBool(false))
						.descKey("WORK_SHEDULE_SUNDAY").tipKey("WORK_SHEDULE_SUNDAY_TIP")
						.scriptCode("workScheduleSunday")
						.cmdLogModifierClass(CmdLogChgDataProperty.class)
						.build()
						)				
				.property(LogPropDefine.builder().key(WithTechnicianSchedule.PROP_WORK_SCHEDULE_24_24)
						.type(CvtBool.class).defaultValueSupplier(()->new CvtBool(false))
						.descKey("WORK_SHEDULE_24_24").tipKey("WORK_SHEDULE_24_24_TIP")
						.scriptCode("workSchedule24_24")
						.cmdLogModifierClass(CmdLogChgDataProperty.class)
						.build()
						)				
				.property(LogPropDefine.builder().key(WithTechnicianSchedule.PROP_WORK_SCHEDULE_START_HOUR)
						.type(CvtFloat.class).defaultValueSupplier(()->new CvtFloat(8.0))
						.descKey("WORK_SHEDULE_START_HOUR").tipKey("WORK_SHEDULE_START_HOUR_TIP")
						.scriptCode("workScheduleStartHour")
						.cmdLogModifierClass(CmdLogChgDataProperty.class)
						.build()
						)				
				.property(LogPropDefine.builder().key(WithTechnicianSchedule.PROP_WORK_SCHEDULE_END_HOUR)
						.type(CvtFloat.class).defaultValueSupplier(()->new CvtFloat(18.0))
						.descKey("WORK_SHEDULE_END_HOUR").tipKey("WORK_SHEDULE_END_HOUR_TIP")
						.scriptCode("workScheduleEndHour")
						.cmdLogModifierClass(CmdLogChgDataProperty.class)
						.build()
						);	
		// Returns the builder it was given, now holding all schedule properties.
		return builder;
	}
}
