package Wind.Log.Vehicule;

import Cvt.Logical.DataTypes;

/**
 * Daughter craft, launched from its mother vessel; it has no home port.
 */
public class WLogBoatDC extends WLogVehicle
	implements WithGPSWaitingPoint, WithBoatSchedule, WithTaskDuration, WithSpeedLimit, WithFuelConsumption,
	WithResourceCapacity, WithSOV
{
	public static final String ID_XML = "boat_dc";

	public WLogBoatDC() {
		// WIND_BOAT_DC is the one type for which WithBoatSchedule.define leaves out the
		// mobilisation start date.
		super(DataTypes.WIND_BOAT_DC);
	}

	@Override
	public WLogBoatDC clone() {
		WLogBoatDC clone = new WLogBoatDC();
		clone.copy(this);
		return clone;
	}
}
