/*
 * Collects the integer data types held in a DataManager tree whose logical objects match a test,
 * and returns them as ascending int arrays for Boolean references or failure modes.
 * getTypesForPredicates walks each rank of the manager, checks only the first element of each
 * rank, and then recurses into sub-managers that also implement BooleanManager. The two public
 * collectors can add or remove fixed type codes around that walk. The interface also builds the
 * set of reserved names that are not allowed as keys.
 */
package Bool.Doc;

import Bool.BooleanReference;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolComputeHelper;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Logical.Name.UnallowedKeys;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

public interface BooleanManager {

	public DataManager getDataManager();

	public BoolComputeHelper getComputeHelper();

	public Set<Integer> getDataTypesInDagVarNameSpace();

	/**
	 * By default no costs are given, so the caller gets an empty array unless an implementer
	 * overrides this.
	 */
	default int[] getTypesCost() {
		return new int[0];
	}

	/**
	 * Each call builds a new UnallowedKeys. Every engine keyword is added as a whole word with
	 * scope 0, "BFR" is added as a whole word scoped to DataTypes.ATTRIBUTS, and two suffix rules
	 * are added with scope 0.
	 */
	default UnallowedKeys getAlbiziaReservedKeyword() {
		UnallowedKeys keys = new UnallowedKeys();
		for (String keyWord : AlbiziaEngineManager.getKeyWords()) {
			keys.add("Whole_Word", keyWord, 0);
		}
		keys.add("Whole_Word", "BFR", DataTypes.ATTRIBUTS);
		keys.add("Ends_With", "_NO_CCF", 0);
		keys.add("Ends_With", "_GRIF", 0);
		return keys;
	}

	default int[] getTypesForBoolRef(boolean withnodes) {
		Set<Integer> datatypes = getTypesForPredicates(logical -> logical instanceof BooleanReference);
		if (withnodes) {
			datatypes.add(301);
			datatypes.add(304);
			datatypes.add(45);
		}
		// These removals run after the optional additions, so 502, 503 and 504 never appear in the
		// result, whatever withnodes is.
		datatypes.remove(502);
		datatypes.remove(503);
		datatypes.remove(504);
		return datatypes.stream().mapToInt(Integer::intValue).toArray();
	}

	/**
	 * Unlike getTypesForBoolRef, nothing is removed here, so the result is the optional fixed
	 * codes plus every matching type, sorted by the TreeSet.
	 */
	default int[] getTypesForFailureModes(boolean withnodes) {
		Set<Integer> datatypes = new TreeSet<>();
		if (withnodes) {
			datatypes.add(301);
			datatypes.add(304);
			datatypes.add(45);
		}
		datatypes.addAll(getTypesForPredicates(logical -> logical instanceof WithFailureMode || logical instanceof FailureMode));
		return datatypes.stream().mapToInt(Integer::intValue).toArray();
	}

	/**
	 * A rank adds a type only when its first element passes p, so later elements of that rank are
	 * never tested. Empty ranks are skipped. A null sub-manager list is allowed, and sub-managers
	 * that do not implement BooleanManager are skipped together with everything under them.
	 */
	private Set<Integer> getTypesForPredicates(Predicate<Logical> p) {
		DataManager mng = getDataManager();
		Set<Integer> datatypes = new TreeSet<>();
		mng.getTreeRankLogs().forEach(rank -> {
			// only the first element of each rank is tested
			Iterator it = rank.iterator();
			if (it.hasNext()) {
				Logical log = (Logical) it.next();
				if (p.test(log))
					datatypes.add(log.getDataType());
			}
		});
		List<DataManager> mngs = mng.getSubManagers();
		if (mngs != null) {
			mngs.forEach(submng -> {
				if (submng instanceof BooleanManager) {
					datatypes.addAll(((BooleanManager) submng).getTypesForPredicates(p));
				}
			});
		}
		return datatypes;
	}
}
