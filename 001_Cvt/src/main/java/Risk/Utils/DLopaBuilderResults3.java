package Risk.Utils;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.Algo3.SimplificationAND;
import Risk.Computation.Algo3.SimplificationOR;
import Risk.Computation.Algo3.SimplificationRemoveSuccessStudy;
import Risk.Computation.Algo3.StructSimplification;
import Risk.Computation.DComputeHelper;
import Risk.Computation.Struct3.LopaBarrier3;
import Risk.Computation.Struct3.LopaNode3;
import Risk.Computation.Struct3.LopaRoot3;
import Risk.Computation.Struct3.LopaState3;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;
import Risk.Doc.DLogLopaDetailed;
import Risk.Doc.DLogLopaSimplBarStudy;
import Risk.Doc.DLogLopaSimplER;
import Risk.Doc.DLogLopaWithoutIntermediate;
import Risk.Doc.DLogState;
import Risk.Doc.IBarrier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * Build Lopa models :
 *  - construct struct (Focused on the ER of barriers)
 *  - simplification
 *  - Generate Lopa Models to live
 */
public class DLopaBuilderResults3 extends DLopaBuilder{

	/** constructor */
	public DLopaBuilderResults3(DataManager mng) {
		super(mng);
	}	

	/** Update tree rank 305 with all Lopa models referencing ER, CI, barriers */
	public static void updateTreeRank(DataManager mng) {
		
		// get lopas model
		List<DLogLopaDetailed> lopas = DLopaUtils.generateModel(mng, false);
		
		// create new objects without intermediate state
		List<DLogLopaWithoutIntermediate> lopaRes0 = new ArrayList<DLogLopaWithoutIntermediate>();
		for (DLogLopaDetailed lopa : lopas) {
			
			// create new Lopa results model
			DLogLopaWithoutIntermediate clone = new  DLogLopaWithoutIntermediate(lopa.getER(), lopa.getCI());
			// The scenario must be set before updateBarriersByType, which sorts the barriers of
			// that scenario by type.
			clone.setScenario(lopa.getScenario());
			clone.updateBarriersByType();
			lopaRes0.add(clone);
		}
		// Rank 305 is filled from copies that keep only ER, CI, scenario and barriers by type, and
		// drop intermediate states; constructStruct then reads this rank.
		updateTreeRank(mng, DataTypes.RISK_LOPA_WITHOUT_INTERMEDIATE, lopaRes0);
	}
	
	/**
	 * Build models : ER - Lopas - simplified ER - simplified ER with BarrierToStudy
	 */
	@Override
	protected void buildModel(){
		
		updateTreeRank(_mng);
		
		Map<DLogState, LopaRoot3> roots = constructStruct(_mng);
		
		// Success-study removal runs once, before the AND/OR loop, so that later merges never see
		// those nodes.
		applyDepth(roots, 2, new SimplificationRemoveSuccessStudy());
		
		boolean mod = true;
		// Repeat until a full pass of AND then OR changes no tree, since one merge can make
		// another possible. Each applyDepth call stops at the first modified tree, so a pass may
		// leave other trees for the next round.
		while(mod) {
			mod = applyDepth(roots, 2, new SimplificationAND());
			mod |= applyDepth(roots, 2, new SimplificationOR());
		}
		
		List<DLogLopaSimplER> lopas1 = constructLopasSimplER(roots);
		updateTreeRank(_mng, DataTypes.RISK_LOPA_SIMPL_ER, lopas1);
		
		// This rebuilds the simplified-ER lopas from the same roots rather than reusing lopas1, so
		// rank 306 and 307 hold distinct objects.
		List<DLogLopaSimplBarStudy> lopas2 = constructLopasSimplBarStudy(roots);
		updateTreeRank(_mng, DataTypes.RISK_LOPA_SIMPL_BARSTUDY, lopas2);
		
		// The manager is refreshed only after both ranks are written.
		updateManager(DataTypes.RISK_LOPA_SIMPL_ER);
		updateManager(DataTypes.RISK_LOPA_SIMPL_BARSTUDY);
				
		printDebugLopas(DataTypes.RISK_LOPA_SIMPL_BARSTUDY); // print debug
	}	
	
	/** <p>Construct basic Tree (CI - BarNode - ER)</p>
	 * <ul>
	 * <li>Tree logical concept : (Root : ER) - (Nodes : Barriers, Intermediate States) - (Leaf : CI)</li>
	 * <li>Tree technical concept : (Root : ER) - ( TreeNodes : Barriers, Leaf:State, Child:TreeNodes)</li>
	 * </ul> 
	 */
	public static Map<DLogState, LopaRoot3> constructStruct(DataManager mng){
		
		Map<DLogLink, LopaBarrier3> barrierToNode = new HashMap<DLogLink, LopaBarrier3>(); // mapping barrier Tree node on barrier link
		Map<DLogState, LopaState3> ciToNode = new HashMap<DLogState, LopaState3>(); // mapping CI on CI node
		Map<DLogState, LopaRoot3> mapErTree = new HashMap<DLogState, LopaRoot3>(); // Er Tree to root node
		
		Iterator<? extends Logical> it = mng.iterator(DataTypes.RISK_LOPA_WITHOUT_INTERMEDIATE);
		while(it.hasNext()) {
			DLogLopaDetailed lopa = (DLogLopaDetailed) it.next();
			
			// get ER node Root
			DLogState er = lopa.getER().getState();
			LopaRoot3 root = mapErTree.get(er);
			if(root == null) {
				root = new LopaRoot3(er);
				mapErTree.put(er, root);
			}
			
			// get ER and barriers sequence (by type sequence : General, BarrierToStudy..)
			List<IBarrier> barriers = lopa.getBarriers(null);
			int size = barriers.size();
			
			// parcours in inverse order to create Tree ER-CI
			LopaNode3 parent = root;
			// Barriers are stored from CI to ER, so walking them backward hangs nodes from the ER
			// root down towards the CI leaf.
			for(int i=size-1; i>=0; i--) {
				DLogLopaDetailed.LopaBarrier entry = (DLogLopaDetailed.LopaBarrier) barriers.get(i);
				DLogBarrierNode barrierNode = entry.getE1();
				DLogLink link = entry.getE2();
				
				// reuse existing Barrier node if found, otherwise create it
				LopaBarrier3 node = barrierToNode.get(link);
				if(node != null) {
					parent.addChild(node);
					parent = node;
				} else {

					// Links with a success flag or a probability get a private node keyed on that
					// link only, so their value is never merged with the other outputs of the same
					// barrier.
					if(needSpecialNode(link)){
						// in case of Success or PFD value, create exactly one node with one barrier (logical)
						node = new LopaBarrier3(barrierNode, link); 
						barrierToNode.put(link, node); // barrier -> root

					} else {
						// in common case, create one node with one barrier (logical)
						node = new LopaBarrier3(barrierNode); 
						// Every ordinary out-link of this barrier is mapped to the node, so later
						// lopas that reach the barrier through another link reuse it.
						addBarrierNodeLinks(barrierToNode, node, barrierNode);
						
						// add barrier Clones 
						if(mng.getDoc().getDocOptions().isProperty("RiskBarrierNode", "BarCloneLinked")) {
							ELogBarrierLaw barLaw = barrierNode.getBarrierLaw();
							Collection<Logical> parentsBarLaw = barLaw.getParentUsers("BarrierIntern");
							for (Logical parentBarLaw : parentsBarLaw) {
								if(!(parentBarLaw instanceof DLogBarrierNode) || parentBarLaw == barrierNode) continue;
								addBarrierNodeLinks(barrierToNode, node, (DLogBarrierNode) parentBarLaw);
							}
						}
					}					
					
					
					parent.addChild(node);
					parent = node;
				}
			}
			
			// add leaf
			DLogState ci = lopa.getCI().getState();
			// CI leaves are shared across all ER trees, one leaf per CI state.
			LopaState3 leaf = ciToNode.get(ci);
			if(leaf == null) {
				leaf = new LopaState3(ci);
				ciToNode.put(ci, leaf);
			}
			parent.addChild(leaf);
		}
		
		return mapErTree;
	}
	
	/** @return true if needs to create a special behavior Tree node because the {@link LogLink} has a PFD or success value. */
	private static boolean needSpecialNode(DLogLink link) {
		// True when the link has the "Success" property or a probability; such links are never
		// mapped onto shared nodes.
		return link.getBoolProperty("Success") || link.hasProba(); 
	}

	/** Add Barrier Node links in mapping structure */
	private static void addBarrierNodeLinks(Map<DLogLink, LopaBarrier3> mapBarrierToNode, LopaBarrier3 node, DLogBarrierNode barrierNode) {
		// add bar node to node tree
		node.addBarrierNode(barrierNode);
		
		// add links 
		ArrayList<LogLink> outLinks = barrierNode.getOutLinks();
		for (LogLink lk : outLinks) {
			if(!needSpecialNode((DLogLink) lk)) { // links which need special nodes are not mapped on common nodes.
				mapBarrierToNode.put((DLogLink) lk, node);		
			}
		}
	}

	/** Apply simplification on all structure, by level => return true as soon as one tree is modified */
	public static boolean applyDepth(Map<DLogState, LopaRoot3> mapErTree, int level, StructSimplification simplification) {
		for (Map.Entry<DLogState, LopaRoot3> ciRoot : mapErTree.entrySet()) {
			LopaRoot3 root = ciRoot.getValue();
			// A null parent and the given depth are handed to the simplification, which may change
			// the root's subtree in place.
			boolean mod = simplification.apply(null, root, level);			
			if (mod) {
				return true;
			}
		}
		
		return false;
	}
	
	/** Construct one Lopa for each scenario in lopas Simplified ER */
	public static List<DLogLopaSimplER> constructLopasSimplER(Map<DLogState, LopaRoot3> mapErTree){
		
		List<DLogLopaSimplER> lopas = new ArrayList<DLogLopaSimplER>();
		
		// For every ER, parsing builds all scenario to each Intermediate state or CI weither Lopa in input of ER
		for (Map.Entry<DLogState, LopaRoot3> entry : mapErTree.entrySet()) {
			LopaRoot3 root = entry.getValue();
			Set<LopaNode3> childs = root.getChilds();
			for (LopaNode3 c : childs) {
				List<IBarrier> scenario = new ArrayList<IBarrier>();
				// Each child of the root starts with its own empty scenario, so paths under
				// different children never share a list.
				lopas.addAll(depthBuild(root, c, scenario));
			}
		}
		
		// The name is only the ER export, so lopas of the same ER share a name; LopaComparator
		// then orders them by export.
		for (DLogLopaSimplER log : lopas) {
			StringBuilder sb = new StringBuilder();
			sb.append(log.getERState().getExport());
			log.setProperty("Name", sb.toString());
		}
		
		return lopas;
	}
	
	/** Construct one Lopa for each scenario in lopas Simplified ER which contains Barriers To Study. */
	public static List<DLogLopaSimplBarStudy> constructLopasSimplBarStudy(Map<DLogState, LopaRoot3> mapErTree){
		List<DLogLopaSimplER> lopas1 = constructLopasSimplER(mapErTree);
		
		List<DLogLopaSimplBarStudy> lopas = new ArrayList<DLogLopaSimplBarStudy>();
		
		for(DLogLopaSimplER l1 : lopas1) {
			List<IBarrier> lstBarr = l1.getBarriers(ELogBarrierLaw.BarrierType.TOSTUDY);
			// Only scenarios that contain at least one barrier to study are kept; a null list
			// counts as empty.
			if(lstBarr != null && !lstBarr.isEmpty()) {
				lopas.add(new DLogLopaSimplBarStudy(l1.getERState(), l1.getCIState(), l1.getSimplifiedScenario()));
			}
		}
		
		for (DLogLopaSimplBarStudy log : lopas) {
			
			// sort barrier nodes contains 
			Collection<DLogBarrierNode> lst = new ArrayList<DLogBarrierNode>();
			for (IBarrier n : log.getBarriers(ELogBarrierLaw.BarrierType.TOSTUDY)) {
				List<Logical> lstn = n.getLogicals();
				for (Logical ln : lstn) {
					if (ln instanceof DLogBarrierNode)
						lst.add((DLogBarrierNode) ln);
				}
			}
			// The name is the plain join of barrier names in export order, with no separator
			// between them.
			lst = DComputeHelper.getExportOrder(lst);
			
			// get barrier Names from
			StringBuilder sb = new StringBuilder();
			for (DLogBarrierNode l : lst) {
				sb.append(l.getLogDelegate().getProperty("Name"));
			}
			String name = sb.toString();
			
			log.setProperty("Name", name);	
		}
		
		return lopas;
	}

	/** buil Scenario recursively */
	private static List<DLogLopaSimplER> depthBuild(LopaRoot3 root, LopaNode3 node, List<IBarrier> scenario){
		
		Set<LopaNode3> childs = node.getChilds();
		
		// Leaf : root is a LopaState3 with inputs Barrier Nodes
		if(childs.isEmpty()) {
			assert node instanceof LopaState3;
			
			// The path was gathered from ER to CI; reversing it gives CI-to-ER order, the same as
			// detailed lopas.
			Collections.reverse(scenario);
			DLogLopaSimplER res = new DLogLopaSimplER (root.getState(), ((LopaState3)node).getState(), scenario);
			
			List<DLogLopaSimplER> lst = new ArrayList<DLogLopaSimplER>();
			lst.add(res);
			return lst;
		}
		
		// Intermediate single : go to next intermediary state or CI
		if(childs.size() == 1) {
			// A node with exactly one child carries on with the same list and copies nothing.
			assert node instanceof IBarrier;
			
			scenario.add((IBarrier) node);			
			return depthBuild(root, childs.iterator().next(), scenario);
		}

		// Intermediate with several choices : several scenario to next node.
		assert node instanceof IBarrier;
		scenario.add((IBarrier) node);	
		
		List<DLogLopaSimplER> lst = new ArrayList<DLogLopaSimplER>();
		for (LopaNode3 c : childs) {
			// Each branch gets its own copy, because the leaf reverses the list in place.
			List<IBarrier> scenarioChild = new ArrayList<IBarrier>(scenario); // copy scenario
			lst.addAll(depthBuild(root, c, scenarioChild));
		}
		return lst;
	}

}
