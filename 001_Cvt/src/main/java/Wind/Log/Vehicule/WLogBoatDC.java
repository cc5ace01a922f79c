package Wind.Log.Vehicule;

/**
 * Daughter craft, launched from its mother vessel; it has no home port.
 */
public class WLogBoatDC extends WLogVehicle
	implements WithGPSWaitingPoint, WithBoatSchedule, WithTaskDuration, WithSpeedLimit, WithFuelConsumption,
	WithResourceCapacity, WithSOV
{
	public static final String ID_XML = "boat_dc";

	public WLogBoatDC() {
		super(612);
	}

	@Override
	public WLogBoatDC clone() {
		WLogBoatDC clone = new WLogBoatDC();
		clone.copy(this);
		return clone;
	}
}
