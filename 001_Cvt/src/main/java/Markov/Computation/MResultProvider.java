/*
 * Builds the browsing tree of a Markov case analysis's results, plus the column names of a chosen
 * result. The root has two branches. The states branch, keyed 30, splits into PROBA and SOJOURN,
 * and each lists every node target of the case analysis. The system branch, keyed 0, lists only
 * the system kinds for which the case analysis already holds a result. getAvailableData then takes
 * a path built from these path values and reads the column names of the result it leads to.
 */
package Markov.Computation;

import Computation.Case.CAResult;
import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;
import Computation.ResultNodeLogical;
import Computation.ResultProvider;

import Cvt.Logical.DataTypes;

import Markov.Res.ResMarkov;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * {@link ResultProvider} for Markov analysis / xpr
 */
public class MResultProvider implements ResultProvider {

	private ResultNodeRoot _node;
	private MCaseAnalysis _ca;

	public MResultProvider(MCaseAnalysis ca) {
		_ca = ca;
	}

	@Override
	public CAResultNode getRoot() {
		// Only the root is cached. Every getSubNode call builds new children, so the tree follows
		// results added after it was first shown.
		if (_node == null) {
			_node = new ResultNodeRoot();
		}
		return _node;
	}

	public class ResultNodeRoot extends CAResultNodeTree {
		public ResultNodeRoot() {
			super(null);
		}

		@Override
		public Object getPathValue() {
			return null;
		}

		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs = new ArrayList<CAResultNode>();
			childs.add(new ResultNodeStates(this));
			childs.add(new ResultNodeSystem(this));
			return childs;
		}
	}

	public class ResultNodeStates extends CAResultNodeTree {

		public ResultNodeStates(ResultNodeRoot parent) {
			super(parent);
		}

		@Override
		public String getDisplayedName() {
			return ResMarkov.getString("GLOBAL_STATES");
		}

		@Override
		public Object getPathValue() {
			// 30 is the same key parseXPROut uses to store and fetch per-state results, so paths
			// through this branch reach those results.
			return 30;
		}

		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs = new ArrayList<CAResultNode>();
			childs.add(new ResultNodeProbaOrSojournType(this, MComputeTypes.PROBA));
			childs.add(new ResultNodeProbaOrSojournType(this, MComputeTypes.SOJOURN));
			return childs;
		}
	}

	public class ResultNodeProbaOrSojournType extends CAResultNodeTree {

		private MComputeTypes _type;

		public ResultNodeProbaOrSojournType(ResultNodeStates parent, MComputeTypes type) {
			super(parent);
			_type = type;
		}

		@Override
		public String getDisplayedName() {
			return _type.getToolTip();
		}

		@Override
		public Object getPathValue() {
			return _type;
		}

		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs = new ArrayList<CAResultNode>();

			Collection<CATarget> tgts = _ca.getAllTargets(DataTypes.NODES);
			// The TreeSet orders targets by their natural order and drops duplicates. The list is
			// then sorted again with __comparator, whose order is the one callers see.
			TreeSet<CATarget> sortedTgts = new TreeSet<CATarget>(tgts);
			for (CATarget target : sortedTgts) {
				childs.add(new ResultNodeLogical(this, target));
			}
			Collections.sort(childs, __comparator);
			return childs;
		}
	}

	public class ResultNodeSystem extends CAResultNodeTree {

		public ResultNodeSystem(ResultNodeRoot parent) {
			super(parent);
		}

		@Override
		public String getDisplayedName() {
			return ResMarkov.getString("GLOBAL_SYSTEM");
		}

		@Override
		public Object getPathValue() {
			// 0 is the key queried for each system kind in ResultNodeSystem.getSubNode.
			return 0;
		}

		@Override
		public List<CAResultNode> getSubNode() {
			List<CAResultNode> childs = new ArrayList<CAResultNode>();
			// A kind gets a child only when a result is stored under key 0. The order of these
			// checks fixes the display order UNAVAIL, AVAIL, UNEFF, EFF, W, LBDEQ, and PROBA and
			// SOJOURN never appear here.
			if (_ca.getCAResult(0, MComputeTypes.UNAVAIL) != null)
				childs.add(new ResultNodeSystemType(this, MComputeTypes.UNAVAIL));
			if (_ca.getCAResult(0, MComputeTypes.AVAIL) != null)
				childs.add(new ResultNodeSystemType(this, MComputeTypes.AVAIL));
			if (_ca.getCAResult(0, MComputeTypes.UNEFF) != null)
				childs.add(new ResultNodeSystemType(this, MComputeTypes.UNEFF));
			if (_ca.getCAResult(0, MComputeTypes.EFF) != null)
				childs.add(new ResultNodeSystemType(this, MComputeTypes.EFF));
			if (_ca.getCAResult(0, MComputeTypes.W) != null)
				childs.add(new ResultNodeSystemType(this, MComputeTypes.W));
			if (_ca.getCAResult(0, MComputeTypes.LBDEQ) != null)
				childs.add(new ResultNodeSystemType(this, MComputeTypes.LBDEQ));
			return childs;
		}
	}

	public class ResultNodeSystemType extends CAResultNodeTree {

		private MComputeTypes _type;

		public ResultNodeSystemType(ResultNodeSystem parent, MComputeTypes type) {
			super(parent);
			_type = type;
		}

		@Override
		public String getDisplayedName() {
			return _type.getToolTip();
		}

		@Override
		public Object getPathValue() {
			return _type;
		}

		@Override
		public List<CAResultNode> getSubNode() {
			// System kinds are leaves, so this always returns an empty list.
			return new ArrayList<CAResultNode>();
		}
	}

	@Override
	public String[] getAvailableData(Object[] pathToResult) {
		CAResult res = _ca.getCAResult(pathToResult);
		if (res == null || res.size() == 0) {
			return new String[0];
		}
		// Column names come from the first point alone, so every point of a result is expected to
		// have the same columns. A missing or empty result yields an empty array.
		CAPoint model = (CAPoint) res.get(0);
		String[] cols;
		cols = new String[model.size()];
		for (int i = 0; i < model.size(); i++) {
			cols[i] = model.getColumnName(i, _ca.getParams());
		}
		return cols;
	}
}
