/*
 * Builds the navigation tree over a Moca case analysis's results and gives the column headers for
 * a selected result. A lazily created root has three branches: variables, transitions and places.
 * Each branch's children are made again on every getSubNode call. Children that depend on data ask
 * the shared QMocaCaseAnalysis for targets and results, and they keep only targets whose result is
 * non-empty. The path values 4, 3 and 100 are the same keys the analysis uses in getCAResult, so a
 * path built from these nodes can be resolved back to a result.
 */
package Petri12.Computation;

import Computation.Case.CAResult;
import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CAResultNodeTreeLeave;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;
import Computation.ResultNodeLogical;
import Computation.ResultProvider;

import Cvt.Logical.DataTypes;

import Moca.Computation.MocaComputeType;
import Moca.Res.ResMoca;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class QMocaResultProvider implements ResultProvider {
	/**
	 * Cached root, created on the first getRoot call and reused afterwards.
	 */
	private ResultNodeRoot _node;
	
	/**
	 * Analysis that every inner node queries for targets and results.
	 */
	private QMocaCaseAnalysis _ca;

	public QMocaResultProvider(QMocaCaseAnalysis ca) {
		_ca = ca;
	}

	@Override
	public CAResultNode getRoot() {
		// The root is built once, so callers get the same root instance on every call.
		if (_node == null){
			_node = new ResultNodeRoot();
		}
		return _node;
	}

	
	/**
	 * Root of the results tree
	 */
	public class ResultNodeRoot extends CAResultNodeTree {
		public ResultNodeRoot() {
			super(null);
		}
		
		@Override
		public Object getPathValue() {
			return null;
		}

		/**
		 * Returns three fresh branch nodes, in this order: variables, transitions, places.
		 */
		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs= new ArrayList<>();
			childs.add(new ResultNodeVars(this));
			childs.add(new ResultNodeTrans(this));
			childs.add(new ResultNodePlaces(this));
			return childs;
		}
	}

	/**
	 *  Transition
	 */
	public class ResultNodeTrans extends CAResultNodeTree {
		public ResultNodeTrans(ResultNodeRoot parent) {
			super(parent);
		}

		@Override
		public String getDisplayedName() {
			return ResMoca.getString("DLG_TRANS_TITLE");
		}

		@Override
		public Object getPathValue() {
			// Key 4 is the same value ResultNodeTransHst passes to getCAResult for transition
			// histograms.
			return 4;
		}
		
		/**
		 * The first child expands into per-target histograms; the other two are fixed leaves for
		 * the frequency results.
		 */
		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs= new ArrayList<>();
			childs.add(new ResultNodeTransHst(this));
			childs.add(new CAResultNodeTreeLeave(ResMoca.getString("DLG_TRANS_FREQ_TITLE"),this,MocaComputeType.TRANS_FREQ));
			childs.add(new CAResultNodeTreeLeave(ResMoca.getString("DLG_TRANS_FREQ_SPECIF_TITLE"),this,MocaComputeType.TRANS_FREQ_SPECIF));
			return childs;
		}
	}

	public class ResultNodeTransHst extends CAResultNodeTree {
		public ResultNodeTransHst(ResultNodeTrans parent) {
			super(parent);
		}
		
		@Override
		public String getDisplayedName() {
			return ResMoca.getString("DLG_TRANS_HST_TITLE");
		}

		@Override
		public Object getPathValue() {
			return MocaComputeType.TRANS_HISTO;
		}
		
		/**
		 * Lists only transition targets that have at least one histogram point, so targets with no
		 * data never appear in the tree.
		 */
		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs= new ArrayList<CAResultNode>();

			Collection<CATarget> tgts = _ca.getAllTargets(DataTypes.TRANSS);
			for (CATarget target : tgts) {
				CAResult res = _ca.getCAResult(4,MocaComputeType.TRANS_HISTO,target);
				if (res!=null && res.size()>0){
					childs.add(new ResultNodeLogical(this, target));
				}
			}
			Collections.sort(childs,__comparator);
			return childs;
		}
	}
	
	public class ResultNodePlaces extends CAResultNodeTree {
		public ResultNodePlaces(ResultNodeRoot parent) {
			super(parent);
		}

		@Override
		public String getDisplayedName() {
			return ResMoca.getString("DLG_PLACE_SOJOURN_TAB_TITLE");
		}

		@Override
		public Object getPathValue() {
			// Key 3 is the places branch's path value.
			return 3;
		}
		
		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs= new ArrayList<>();
			childs.add(new CAResultNodeTreeLeave(
					ResMoca.getString("DLG_PLACE_SOJOURN_ALL_PLACES"),
					this,MocaComputeType.PLACE_SOUJOURN));
			childs.add(new CAResultNodeTreeLeave(
					ResMoca.getString("DLG_PLACE_SOJOURN_SPECIF_PLACES"),
					this,MocaComputeType.PLACE_SOJOURN_SPECIF));
			return childs;
		}
	}
	/**
	 * Variables
	 */
	public class ResultNodeVars extends CAResultNodeTree {
		public ResultNodeVars(ResultNodeRoot parent) {
			super(parent);
		}

		@Override
		public String getDisplayedName() {
			return ResMoca.getString("DLG_ES_TITLE");
		}

		@Override
		public Object getPathValue() {
			// Key 100 is the same value ResultNodeVarsType passes to getCAResult.
			return 100;
		}
		
		/**
		 * Keeps compute types whose stat number is not -1, and of those only the ones whose node
		 * has children, so empty categories are hidden.
		 */
		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs= new ArrayList<>();

			MocaComputeType[] allTypes = MocaComputeType.values();
			List<MocaComputeType> varTypes = new ArrayList<>();
			for (int i = 0; i < allTypes.length; i++) {
				MocaComputeType mocaComputeType = allTypes[i];
				if (mocaComputeType.getStatNumber()!=-1)
					varTypes.add(mocaComputeType);
			}
			for (MocaComputeType mocaComputeType : varTypes) {
				// A throwaway node is built for each type just to test whether it has children
				// before it is added.
				ResultNodeVarsType node = new ResultNodeVarsType(this, mocaComputeType);
				if (node.getChildCount()>0)
					childs.add(node);
			}
			
			Collections.sort(childs,__comparator);
			return childs;
		}
	}

	public class ResultNodeVarsType extends CAResultNodeTree {
		private MocaComputeType _type;
		
		public ResultNodeVarsType(ResultNodeVars parent, MocaComputeType type) {
			super(parent);
			_type = type;
		}

		@Override
		public String getDisplayedName() {
			return _type.getResultProviderNodeName();
		}

		@Override
		public Object getPathValue() {
			return _type;
		}
		
		/**
		 * Lists variable targets that have a non-empty result for this node's compute type.
		 */
		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs= new ArrayList<>();

			Collection<CATarget> tgts = _ca.getAllTargets(DataTypes.VARS);
			// A TreeSet orders the targets, and targets that compare equal collapse into one; the
			// children are then sorted again with __comparator.
			TreeSet<CATarget> sortedTgts = new TreeSet<CATarget>(tgts);
			for (CATarget target : sortedTgts) {
				CAResult res = _ca.getCAResult(100,_type,target);
				if (res!=null && res.size()>0){
					childs.add(new ResultNodeLogical(this, target));
				}
			}
			Collections.sort(childs,__comparator);
			return childs;
		}
	}
	
	/**
	 * Resolves the path to a result and returns its column headers; a null or empty result gives
	 * an empty array.
	 */
	@Override
	public String[] getAvailableData(Object[] pathToResult) {
		CAResult res = _ca.getCAResult(pathToResult);
		if (res!=null &&  res.size()!=0){
			MocaComputeType type = (MocaComputeType) res.getComputeType();
			if (type == MocaComputeType.TRANS_HISTO){
				String cols[] = new String[2];
				cols[0] = ResMoca.getString("DLG_TRANS_HST_HISTONUM");
				cols[1] = ResMoca.getString("DLG_TRANS_HST_TIME");
				return cols;
				
			}else if (type.getSubType() == MocaComputeType.MocaComputeSubType.STAT_HST){
				String cols[] = new String[6];
				cols[0] = ResMoca.getString("DLG_ES_HST_NUMHST");
				cols[1] = ResMoca.getString("DLG_ES_HST_VALUEATEND");
				return cols;
			}else{
				// Headers come from the first point, so every point of the result is taken to have
				// the same column count.
				CAPoint model = (CAPoint) res.get(0);
				String cols[] = new String[model.size()];
				for (int i = 0; i < model.size(); i++) {
					cols[i] = model.getColumnName(i,_ca.getParams());
				}
				return cols;
			}
		}else{
			return new String[0];
		}	
	}

}
