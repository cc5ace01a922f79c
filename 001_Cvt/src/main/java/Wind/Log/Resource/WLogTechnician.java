package Wind.Log.Resource;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogDataWithDefine;

import Wind.Log.WLogical;
import Wind.Log.WithCampaign;

/**
 * Technician team: its type, its headcounts, its home port or vessel, its campaign and its work
 * schedule.
 */
public class WLogTechnician extends LogDataWithDefine implements WLogical, WithCampaign, WithTechnicianSchedule {

	public static final String ID_XML = "tech";

	public WLogTechnician() {
		super(DataTypes.WIND_TECHNICIAN, DataManagerTypes.WIND);
	}

	@Override
	public WLogTechnician clone() {
		WLogTechnician clone = new WLogTechnician();
		clone.copy(this);
		return clone;
	}

	@Override
	public long getMobilisationStartDate() {
		// The start date of the work schedule, or 0 when none is set.
		return getLongProperty(PROP_SCHEDULE_START_DATE, 0L);
	}
}
