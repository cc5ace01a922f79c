/*
 * Crew transfer vessel type with the same groups as the mixed one except the mother-vessel link.
 * It adds only its XML id, its data type and a clone built from copy.
 */
package Wind.Log.Vehicule;

import Cvt.Logical.DataTypes;

import Wind.Log.Location.WithPort;
import Wind.Log.WithCampaign;

/**
 * Crew transfer vessel working from its home port.
 */
public class WLogBoatCTVonshore extends WLogVehicle
	implements WithPort, WithGPSWaitingPoint, WithBoatSchedule, WithTaskDuration, WithSpeedLimit, WithFuelConsumption,
	WithResourceCapacity, WithEnvironment, WithCampaign
{
	public static final String ID_XML = "boat_ctv_onshore";

	public WLogBoatCTVonshore() {
		super(DataTypes.WIND_BOAT_CTV_ONSHORE);
	}

	@Override
	public WLogBoatCTVonshore clone() {
		WLogBoatCTVonshore clone = new WLogBoatCTVonshore();
		clone.copy(this);
		return clone;
	}
}
