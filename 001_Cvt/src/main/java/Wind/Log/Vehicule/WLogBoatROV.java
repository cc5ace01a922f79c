package Wind.Log.Vehicule;

import Cvt.Logical.DataTypes;

/**
 * Vessel operating remotely operated vehicles; it has the SOV properties and export.
 */
public class WLogBoatROV extends WLogBoatSOV {

	public static final String ID_XML = "boat_rov";

	public WLogBoatROV() {
		super(DataTypes.WIND_BOAT_ROV);
	}

	@Override
	public WLogBoatROV clone() {
		// Must build a WLogBoatROV: the inherited SOV clone would give the SOV data type.
		WLogBoatROV clone = new WLogBoatROV();
		clone.copy(this);
		return clone;
	}
}
