/*
 * Each constant describes one simulation value that a component can show in a table. It pairs a
 * resource key for the column header, the class of simulation data that holds the value, a
 * presence test and a getter. Callers check with() before get(). with() first tests the data's
 * class, so the casts inside the lambdas succeed. get() applies the getter with no such test.
 */
package Petro.Util;

import Petro.Res.ResPetro;
import Petro.Simul.Data.SimData;
import Petro.Simul.Data.SimDataOComponentWithAttributs;
import Petro.Simul.Data.SimDataOComponentWithConditionsToRun;
import Petro.Simul.Data.SimDataOComponentWithUtilities;

import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Simulation values of a component shown in the tables.
 */
public class OSimulField {

	/**
	 * Every constant casts in both lambdas to the same class it passes as simulData, which is what
	 * lets with() guard those casts.
	 */
	public enum SimulField {
		STATE("DLG_SIMUL_STATE", SimDataOComponentWithAttributs.class,
			d -> ((SimDataOComponentWithAttributs) d).hasState(), d -> ((SimDataOComponentWithAttributs) d).getComponentState()),
		CURRENT_CAPACITY("DLG_SIMUL_AK", SimDataOComponentWithAttributs.class,
			d -> ((SimDataOComponentWithAttributs) d).hasAk(), d -> ((SimDataOComponentWithAttributs) d).getAk()),
		POTENTIAL_CAPACITY("DLG_SIMUL_PK", SimDataOComponentWithAttributs.class,
			d -> ((SimDataOComponentWithAttributs) d).hasPk(), d -> ((SimDataOComponentWithAttributs) d).getPk()),
		NOMINAL_CAPACITY("DLG_SIMUL_NK", SimDataOComponentWithAttributs.class,
			d -> ((SimDataOComponentWithAttributs) d).hasNk(), d -> ((SimDataOComponentWithAttributs) d).getNk()),
		COND_TO_START("DLG_SIMUL_CONDTOSTART", SimDataOComponentWithConditionsToRun.class,
			d -> ((SimDataOComponentWithConditionsToRun) d).hasConditionToStart(), d -> ((SimDataOComponentWithConditionsToRun) d).getConditionToStart()),
		COND_UTILITIES_K("DLG_SIMUL_CONDUTILITIES", SimDataOComponentWithUtilities.class,
			d -> ((SimDataOComponentWithUtilities) d).hasConditionUtilitiesK(), d -> ((SimDataOComponentWithUtilities) d).getConditionUtilitiesK());

		private final String _nameKey;
		/**
		 * The class tested by with() before the presence lambda runs. Other code can read it
		 * through getSimulData() to tell which kind of data a column needs.
		 */
		private final Class<? extends SimData> _simulData;
		private final Predicate<SimData> _with;
		private final Function<SimData, Object> _get;

		SimulField(String nameKey, Class<? extends SimData> simulData, Predicate<SimData> with, Function<SimData, Object> get) {
			_nameKey = nameKey;
			_simulData = simulData;
			_with = with;
			_get = get;
		}

		/** Column header of the field. */
		public String nameField() {
			return ResPetro.getString(_nameKey);
		}

		/** Kind of simulation data holding the field. */
		public Class<? extends SimData> getSimulData() {
			return _simulData;
		}

		/** true if data holds a value for the field */
		public boolean with(SimData data) {
			// isInstance runs first and short-circuits, so _with only sees data of the expected
			// kind. Null data gives false here, not an exception.
			return _simulData.isInstance(data) && _with.test(data);
		}

		/**
		 * Applies the getter without checking the data's kind. Data not of getSimulData() makes
		 * the lambda's cast throw ClassCastException, so call with() first.
		 */
		public Object get(SimData data) {
			return _get.apply(data);
		}
	}
}
