/*
 * Crew transfer vessel type whose property groups come from the mixins it implements, including
 * the mother-vessel link. It adds only its XML id, its data type and a clone built from copy.
 */
package Wind.Log.Vehicule;

import Cvt.Logical.DataTypes;

import Wind.Log.Location.WithPort;
import Wind.Log.WithCampaign;

/**
 * Crew transfer vessel working with a mother vessel, always seasonal.
 */
public class WLogBoatCTVmixed extends WLogVehicle
	implements WithPort, WithGPSWaitingPoint, WithBoatSchedule, WithTaskDuration, WithSpeedLimit, WithFuelConsumption,
	WithResourceCapacity, WithEnvironment, WithSOV, WithCampaign
{
	public static final String ID_XML = "boat_ctv_mixed";

	public WLogBoatCTVmixed() {
		super(DataTypes.WIND_BOAT_CTV_MIXED);
	}

	@Override
	public WLogBoatCTVmixed clone() {
		WLogBoatCTVmixed clone = new WLogBoatCTVmixed();
		clone.copy(this);
		return clone;
	}
}
