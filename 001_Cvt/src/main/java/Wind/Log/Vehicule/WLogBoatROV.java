package Wind.Log.Vehicule;

/**
 * Vessel operating remotely operated vehicles; it has the SOV properties and export.
 */
public class WLogBoatROV extends WLogBoatSOV {

	public static final String ID_XML = "boat_rov";

	public WLogBoatROV() {
		super(623);
	}

	@Override
	public WLogBoatROV clone() {
		WLogBoatROV clone = new WLogBoatROV();
		clone.copy(this);
		return clone;
	}
}
