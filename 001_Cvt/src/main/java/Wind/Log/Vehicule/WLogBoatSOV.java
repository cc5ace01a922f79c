package Wind.Log.Vehicule;

import Cvt.Logical.DataTypes;
import Wind.Log.Location.WithFarm;
import Wind.Log.Location.WithPort;

/**
 * Service operation vessel, staying on its farm with dynamic positioning and crew rotations.
 */
public class WLogBoatSOV extends WLogVehicle
	implements WithPort, WithGPSWaitingPoint, WithBoatSchedule, WithTaskDuration, WithSpeedLimit, WithFuelConsumption,
	WithResourceCapacity, WithEnvironment, WithDynamicPosition, WithFarm
{
	public static final String ID_XML = "boat_sov";

	public WLogBoatSOV() {
		// Goes through the protected constructor, the same path the ROV takes with its own data
		// type.
		this(DataTypes.WIND_BOAT_SOV);
	}

	/**
	 * For the ROV, which shares every SOV property under its own data type.
	 */
	protected WLogBoatSOV(int dataType) {
		super(dataType);
	}

	@Override
	public WLogBoatSOV clone() {
		// A subclass that does not override clone gets an SOV back, with the SOV data type.
		WLogBoatSOV clone = new WLogBoatSOV();
		clone.copy(this);
		return clone;
	}
}
