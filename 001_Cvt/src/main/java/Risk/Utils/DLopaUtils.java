package Risk.Utils;

import Bool.Doc.GateType;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.StateCharacter;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;
import Risk.Doc.DLogLopaDetailed;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.StateBehavior;

import Util.Exception.GrifRuntimeException;
import Util.UniqFlag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Utilities on Lopas */
public class DLopaUtils {

	private DLopaUtils() {}
	
	/**
	 *  For each ER state, build LopaDetailed back to CI <br>
	 *  - if not split, intermediate states are traversed up to every CI <br> 
	 */
	public static List<DLogLopaDetailed> generateModel(DataManager mng, boolean splitOnIntermediateStates){
		
		List<DLogLopaDetailed> lopas = new ArrayList<DLogLopaDetailed>();
		
		// flag Barrier To Study
		long flag = 0;
		if(!splitOnIntermediateStates) {
			flag = UniqFlag.get();	
			Iterator<DLogBarrierNode> it = (Iterator<DLogBarrierNode>) mng.iterator(DataTypes.RISK_BARRIER_NODE);
			while(it.hasNext()) {
				DLogBarrierNode b = it.next();
				// Nodes reached from barriers to study get the flag, which lets isCI treat a
				// non-OR state under such a barrier as an intermediate state instead of a CI.
				if(b.getBarrierType() == ELogBarrierLaw.BarrierType.TOSTUDY) 	
					b.propageFlag(flag, false, true);
			}
		}

		List<DLogStateNode> ers = new ArrayList<DLogStateNode>();
		Iterator<DLogStateNode> it = (Iterator<DLogStateNode>) mng.iterator(DataTypes.RISK_STATE_NODE);
		while(it.hasNext()){
			DLogStateNode stateNode = it.next();
			// When splitting on intermediate states, every state node of rank 304 serves as an end
			// point, not only ERs.
			if(!splitOnIntermediateStates && !isER(stateNode)) continue; // test ER only when not split !
			ers.add(stateNode);
		}
		
		for (DLogStateNode er : ers) {			
			List<LogLink> prevs = er.getInLinks();
			for(LogLink n : prevs){
				List<Logical> logs = new ArrayList<Logical>();
				// Each in-link starts with a fresh history list.
				build(n, er, logs, lopas, splitOnIntermediateStates, flag);
			}					
		}
		
		return lopas;
	}
	
	/** @return true if state is ER (has inputs, not forced, Dangerous) */
	private static boolean isER(DLogStateNode stateNode) {
		if(stateNode.getCountPrev() == 0) return false; // test is root
		if(stateNode.getProperty("BehaviorState") == StateBehavior.FORCED) return false; // test is component
		DLogState state = stateNode.getState();
		StateCharacter chara = (StateCharacter) state.getProperty("Character");
		if(chara != StateCharacter.DANGEROUS) return false; // test is dangerous (not safe)
		return true;
	}

	/** @return true if state is CI (Root, not OR gate outside barriers to study, forced or Dangerous) */
	private static boolean isCI(DLogStateNode stateNode, long flagBarToStudy) {
		if(stateNode.getCountPrev() == 0) return true; // test is root
		// A state that is not an OR gate counts as a CI, unless a barrier to study flagged it.
		if(!stateNode.getGateType().equals(GateType.OR) && stateNode.getFlag() != flagBarToStudy) return true; // test is not the first state of intermediate state cluster
		
		if(stateNode.getProperty("BehaviorState") == StateBehavior.FORCED) return true; // test is component
		DLogState state = stateNode.getState();
		StateCharacter chara = (StateCharacter) state.getProperty("Character");
		if(chara == StateCharacter.DANGEROUS) return true; // test is dangerous (not safe)
			
		return false;
	}

	/** Generate Lopas recursively from ER to CI */
	private static void build(LogLink link, DLogStateNode er, List<Logical> logs, List<DLogLopaDetailed> lopas, 
			boolean splitOnIntermediateStates, long flagBarToStudy){
		
		LogNode prev = link.getSrc();
		assert prev != null;
		
		// get previous Link and state
		logs.add(link);
		
		// Input is a state Node 
		if (prev instanceof DLogStateNode) {
			DLogStateNode stateNode = (DLogStateNode) prev;
			
			// use choice of dangerous state
			if(!splitOnIntermediateStates && !isCI(stateNode, flagBarToStudy)) {

				// get all state parent states and call build
				DLogState state = stateNode.getState();
				Collection<Logical> statesNodes = state.getParentUsers("State");
				for (Logical parentStateNode : statesNodes) {
					assert parentStateNode instanceof DLogStateNode;
					
					List<LogLink> prevs = ((DLogStateNode) parentStateNode).getInLinks();
					for(LogLink n : prevs){
						// The history is copied for each branch, because a later reverse changes
						// the list in place.
						List<Logical> lstLogs = new ArrayList<Logical>(logs);
						build(n, er, lstLogs, lopas, splitOnIntermediateStates, flagBarToStudy);
					}	
				}
					
			} else {
				// test CI
				DLogStateNode ci = stateNode;

				// build lopa
				DLogLopaDetailed lopa = new DLogLopaDetailed(er, ci);
				// The history runs from ER back to CI; reversing it stores the scenario in
				// CI-to-ER order.
				Collections.reverse(logs);
				lopa.setScenario(logs);
				lopa.updateBarriersByType();
				lopas.add(lopa);
			}

			return;
		}

		// Input is a barrier Node 
		if (prev instanceof DLogBarrierNode) {
			DLogBarrierNode b = (DLogBarrierNode) prev;
			// Seeing the same barrier twice on one path means a cycle; without this check the
			// recursion would never end.
			if (logs.contains(b)) throw new GrifRuntimeException("Lopa build failed : Loop detected :\n"+ logs.toString());
			logs.add(b);			

			// get all barrier input links and call build
			List<LogLink> prevs = b.getInLinks();
			for(LogLink n : prevs){
				List<Logical> lstLogs = new ArrayList<Logical>(logs); // copy history
				build(n, er, lstLogs, lopas, splitOnIntermediateStates, flagBarToStudy);
			}				

			return;
		}
	}
	
	/** Update Barriers in case of modification of states ER and CI */
	public static List<Logical> updateBarriers(DLogStateNode er, DLogStateNode ci) {
		assert er != null;
		assert ci != null;
		List<LogLink> prevs = er.getInLinks();
		for (LogLink n : prevs) {
			List<Logical> barriers = new ArrayList<Logical>();
			// The first in-link of the ER whose chain reaches ci wins; if none does, the result is
			// an empty list.
			List<Logical> res = build(er, ci, (DLogLink) n, barriers);
			if (res != null)
				return res;
		}
		return new ArrayList<Logical>();
	}

	/** Recursivly build barrier and states to ER and CI */
	private static List<Logical> build(DLogStateNode er, DLogStateNode ci, DLogLink link, List<Logical> logs) {
		LogNode prev = link.getSrc();
		assert prev != null;

		// get previous Link and state
		logs.add(link);

		if (prev instanceof DLogStateNode) {
			if (prev == ci)
				return logs;
			return null;
		}
		
		if (prev instanceof DLogBarrierNode) {
			DLogBarrierNode b = (DLogBarrierNode) prev;
			// Each branch gets its own copy of the history, so a found path holds only its own
			// links and barriers.
			logs.add(b);
			List<LogLink> prevs = b.getInLinks();
			for (LogLink n : prevs) {
				List<Logical> res = build(er, ci, (DLogLink) n, new ArrayList<Logical>(logs)); // copy history
				if (res != null)
					return res;
			}
			return null;
		}

		assert false;
		return null;
	}

}
