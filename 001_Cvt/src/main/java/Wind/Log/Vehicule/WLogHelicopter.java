/*
 * Helicopter vehicle that implements none of the boat mixins, so its extra references are compiled
 * here by property name.
 */
package Wind.Log.Vehicule;

import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

/**
 * Helicopter based at a heliport, carrying technicians and spares.
 */
public class WLogHelicopter extends WLogVehicle {

	public static final String ID_XML = "helicopter";

	public WLogHelicopter() {
		super(DataTypes.WIND_HELICOPTER);
	}

	@Override
	public WLogHelicopter clone() {
		WLogHelicopter clone = new WLogHelicopter();
		clone.copy(this);
		return clone;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		// The base pass runs first, including the weather conditions; then the technician, spare
		// and speed references are added.
		super.compilFormat(lfc);
		lfc.action(getFLProperty("technician"));
		lfc.action(getFLProperty("spare"));
		lfc.action(getFLProperty("speed"));
	}
}
