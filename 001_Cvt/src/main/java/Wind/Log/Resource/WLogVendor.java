/*
 * Vendor logical of the wind data manager. clone builds a new vendor and copies this one's
 * properties into it, and the mobilisation start is read from the schedule start date.
 */
package Wind.Log.Resource;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogDataWithDefine;

import Wind.Log.WLogical;
import Wind.Log.WithCampaign;
import Wind.Log.WithWeatherCondition;

/**
 * External service provider: costs, mobilisation times, campaign, work schedule and weather
 * limits.
 */
public class WLogVendor extends LogDataWithDefine implements WLogical, WithCampaign, WithTechnicianSchedule, WithWeatherCondition {

	public static final String ID_XML = "vendor";

	public WLogVendor() {
		super(DataTypes.WIND_VENDOR, DataManagerTypes.WIND);
	}

	@Override
	public WLogVendor clone() {
		WLogVendor clone = new WLogVendor();
		clone.copy(this);
		return clone;
	}

	@Override
	public long getMobilisationStartDate() {
		// An unset schedule start date reads as 0.
		return getLongProperty(PROP_SCHEDULE_START_DATE, 0L);
	}
}
