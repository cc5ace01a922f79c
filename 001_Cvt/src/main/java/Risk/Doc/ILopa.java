/*
 * Contract exposing the ER and CI states, barriers filtered by type, export and debug text, and
 * logical membership; all three withDag flags default to true.
 */
package Risk.Doc;

import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import java.util.List;

public interface ILopa {

	String PROP_ER = "ER";
	String PROP_CI = "CI";
	
	DLogState getERState();
	DLogState getCIState();
	/**
	 * @return the barriers matching the type
	 */
	List<IBarrier> getBarriers(ELogBarrierLaw.BarrierType type);
	String getExport();
	String toStringDebug();
	boolean contains(Logical logical);
	default boolean withDagBarsExisting() {
		return true;
	}
	default boolean withDagBarsToStudy() {
		return true;
	}
	
	default boolean withDagScenarioP1() {
		return true;
	}
}
