package Wind.Log.Vehicule;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.IO.IndentWriter;

import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WithFarm;
import Wind.Log.Location.WithPort;
import Wind.Log.WLogNode;
import Wind.Log.WithWeatherCondition;

import java.io.IOException;

/**
 * Base of the boats and the helicopter. The property groups a vehicle carries depend on its type;
 * compilation and writing go through the groups it implements.
 */
public abstract class WLogVehicle extends WLogNode implements WithWeatherCondition {

	/**
	 * Mixed CTV, onshore CTV, daughter craft, SOV, helicopter and ROV, in data type order; vehicle
	 * numbering in the export follows this order.
	 */
	private static final int[] VEHICULES_DATA_TYPES = {610, 611, 612, 613, 622, 623};

	protected WLogVehicle(int dataType) {
		super(dataType, DataManagerTypes.WIND);
	}

	public static int[] getVehiculesDataTypes() {
		// A copy, so callers cannot change the order the export numbers vehicles by.
		return VEHICULES_DATA_TYPES.clone();
	}

	/**
	 * The SOV and the ROV name their farm; the boats working from a mother vessel take the farm of
	 * that vessel; the others have no farm.
	 */
	@Override
	public WLogFarm getFarm() {
		// Checked first: a class implementing both groups would take its own farm, not its
		// mother's.
		if (this instanceof WithFarm) {
			return (WLogFarm) getLogicalUsed(WithFarm.PROP_FARM);
		}
		if (this instanceof WithSOV) {
			WLogVehicle mother = ((WithSOV) this).getMotherVessel();
			// A boat without a mother vessel gives null rather than failing.
			return mother == null ? null : mother.getFarm();
		}
		return null;
	}

	/**
	 * 0 when the vehicle has no mobilisation date.
	 */
	@Override
	public long getMobilisationStartDate() {
		return getLongProperty(WithBoatSchedule.PROP_START_DATE, 0L);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		// Base properties first, then weather condition, then each group this vehicle implements,
		// in this fixed order.
		super.compilFormat(lfc);
		WithWeatherCondition.compilFormat(this, lfc);
		if (this instanceof WithPort) WithPort.compilFormat((WithPort) this, lfc);
		if (this instanceof WithFarm) WithFarm.compilFormat((WithFarm) this, lfc);
		if (this instanceof WithSOV) WithSOV.compilFormat((WithSOV) this, lfc);
		if (this instanceof WithTaskDuration) WithTaskDuration.compilFormat((WithTaskDuration) this, lfc);
		if (this instanceof WithSpeedLimit) WithSpeedLimit.compilFormat((WithSpeedLimit) this, lfc);
		if (this instanceof WithFuelConsumption) WithFuelConsumption.compilFormat((WithFuelConsumption) this, lfc);
		if (this instanceof WithEnvironment) WithEnvironment.compilFormat((WithEnvironment) this, lfc);
		if (this instanceof WithDynamicPosition) WithDynamicPosition.compilFormat((WithDynamicPosition) this, lfc);
		if (this instanceof WithResourceCapacity) WithResourceCapacity.compilFormat((WithResourceCapacity) this, lfc);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		// The capacity rows are written by WithResourceCapacity, not as a plain property.
		if (this instanceof WithResourceCapacity) WithResourceCapacity.writeContentsXML((WithResourceCapacity) this, out);
	}

	@Override
	public boolean writeContentXMLIgnoreProperty(String prop) {
		// Keeps the capacity out of the plain property writing; writeContentXML writes it through
		// WithResourceCapacity, so without this it would be written twice.
		return super.writeContentXMLIgnoreProperty(prop)
				|| (this instanceof WithResourceCapacity && WithResourceCapacity.PROP_CAPACITY.equals(prop));
	}
}
