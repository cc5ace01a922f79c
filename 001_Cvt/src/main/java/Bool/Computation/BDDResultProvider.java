/*
 * Presents the results held by a BDD case analysis as a tree for browsing. The root has a single
 * "nodes" branch. Under it sit one branch per probability type and one per importance factor, each
 * kept only if it has children, plus a cost branch when the analysis includes costs. The leaves
 * are ResultNodeLogical objects, one per target. Each node contributes a path value, and
 * getAvailableData takes such a path, asks the analysis for the matching result and returns its
 * column names. Only the root is cached; every getSubNode call rebuilds its children from the
 * analysis's current results.
 */
package Bool.Computation;

import Bool.Res.ResAralia;

import Computation.Case.CAResult;
import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;
import Computation.ResultNodeLogical;
import Computation.ResultProvider;

import Cvt.Logical.DataTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BDDResultProvider implements ResultProvider{
    /**
     * Created on the first getRoot call and reused afterwards; nothing here resets it.
     */
    protected CAResultNodeTree _node;
    protected BDDDefaultCaseAnalysis _ca;

    public BDDResultProvider(BDDDefaultCaseAnalysis ca) {
        _ca = ca;
    }

    @Override
    public CAResultNode getRoot() {
        if (_node == null) {
            _node = new ResultNodeRoot();
        }

        return _node;
    }

    /**
     * Top of the tree: it has no parent, a null path value and exactly one child.
     */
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

            childs.add(new ResultNodeNodes(this));

            return childs;
        }
    }

    public class ResultNodeNodes extends CAResultNodeTree {
        public ResultNodeNodes(CAResultNodeTree parent) {
            super(parent);
        }

        @Override
        public String getDisplayedName() {
            return ResAralia.getString("DLG_RESULT_PROVIDER_NODES");
        }

        @Override
        public Object getPathValue() {
            // The same value 100 is passed as the first argument to getCAResult in
            // ResultNodeProbaType.
            return Integer.valueOf(100);
        }

        @Override
        public List<CAResultNode> getSubNode() {
            List<CAResultNode> childs = new ArrayList<CAResultNode>();

            // Fixed display order for the eight probability types; cutsets, risk and OMEGA25 never
            // appear under this branch. A type is added only if it reports children, so types
            // without results stay hidden.
            List<BDDComputeTypes> proba = new ArrayList<BDDComputeTypes>();
            proba.add(BDDComputeTypes.PR);
            proba.add(BDDComputeTypes.AVAIL);
            proba.add(BDDComputeTypes.UFI);
            proba.add(BDDComputeTypes.LBDEQ);
            proba.add(BDDComputeTypes.R);
            proba.add(BDDComputeTypes.F);
            proba.add(BDDComputeTypes.ALLOC);
            proba.add(BDDComputeTypes.ALLOCMARGIN);
            for(BDDComputeTypes bddComputeType : proba){
                ResultNodeProbaType node = new ResultNodeProbaType(this, bddComputeType);
                if(node.getChildCount()>0) childs.add(node);
            }

            // The display order here is MIF, DIF, CIF, which differs from the enum's declaration
            // order (MIF, CIF, DIF).
            List<BDDComputeTypes> factors = new ArrayList<BDDComputeTypes>();
            factors.add(BDDComputeTypes.MIF);
            factors.add(BDDComputeTypes.DIF);
            factors.add(BDDComputeTypes.CIF);
            factors.add(BDDComputeTypes.RAW);
            factors.add(BDDComputeTypes.RRW);
            factors.add(BDDComputeTypes.BP);
            for(BDDComputeTypes computeTypes : factors){
                ResultNodeFactorType node = new ResultNodeFactorType(this, computeTypes);
                if(node.getChildCount()>0) childs.add(node);
            }

            // Unlike the other branches, the cost branch is added without checking its child
            // count, so it can appear empty.
            if (_ca.withCost()) {
                ResultNodeMainCost node = new ResultNodeMainCost(this);
                childs.add(node);
            }
            return childs;
        }
    }

    public class ResultNodeProbaType extends CAResultNodeTree {
        private BDDComputeTypes _type;

        public ResultNodeProbaType(ResultNodeNodes parent, BDDComputeTypes type) {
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
            // Every variable target is queried, and kept only when its result is non-null and
            // non-empty.
            Collection<CATarget> tgts = _ca.getAllTargets(DataTypes.VARS);
            for(CATarget target : tgts){
                CAResult result = _ca.getCAResult(100, _type, target);
                if( result != null && result.size()!=0){
                    childs.add(new ResultNodeLogical(this, target));
                }
            }
            // Sorting with __comparator makes the child order independent of the order in which
            // the targets collection is iterated.
            Collections.sort(childs, __comparator);
            return childs;
        }
    }

    public class ResultNodeFactorType extends CAResultNodeTree {
        protected BDDComputeTypes _type;

        public ResultNodeFactorType(ResultNodeNodes parent, BDDComputeTypes type) {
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
            // The map nests system target, then component target, then factor result; each system
            // becomes a branch only if it has at least one component.
            Map<CATarget,Map<CATarget, BDDCAResultImportanceFactor>> map = _ca.getImportanceFactorMap(_type);
            if(map.size()>0){
                Set<Map.Entry<CATarget,Map<CATarget, BDDCAResultImportanceFactor>>> entries = map.entrySet();
                for(Map.Entry<CATarget,Map<CATarget, BDDCAResultImportanceFactor>> entry : entries){
                    CATarget system =  entry.getKey();
                    ResultNodeSystem node = new ResultNodeSystem(this, system);
                    if(node.getChildCount()>0) childs.add(node);
                }
            }
            Collections.sort(childs, __comparator);
            return childs;
        }
    }

    public class ResultNodeMainCost extends CAResultNodeTree {

        public ResultNodeMainCost(ResultNodeNodes parent) {
            super(parent);
        }

        @Override
        public String getDisplayedName() {
            return ResAralia.getString("GLOBAL_COSTS");
        }

        @Override
        public List<CAResultNode> getSubNode() {
            List<CAResultNode> childs = new ArrayList<CAResultNode>();
            List<BDDComputeTypes> costs = new ArrayList<BDDComputeTypes>();
            // Listed in the order hourly, occurrence, test, total, which differs from the enum's
            // declaration order.
            costs.add(BDDComputeTypes.COST_HOURLY);
            costs.add(BDDComputeTypes.COST_OCCURENCE);
            costs.add(BDDComputeTypes.COST_TEST);
            costs.add(BDDComputeTypes.COST_ALL);
            for(BDDComputeTypes computeTypes : costs){
                ResultNodeCost node = new ResultNodeCost(this, computeTypes);
                if(node.getChildCount()>0) childs.add(node);
            }

            return childs;
        }

        @Override
        public Object getPathValue() {
            return null;
        }

        /**
         * Marked as a path element to ignore and given a null path value, unlike ResultNodeCost,
         * which supplies its cost type.
         */
        @Override
        public boolean isPathToIgnore() {
            return true;
        }
    }

    public class ResultNodeCost extends CAResultNodeTree {
        protected BDDComputeTypes _type;

        public ResultNodeCost(ResultNodeMainCost parent, BDDComputeTypes type) {
            super(parent);
            _type = type;
        }

        @Override
        public String getDisplayedName() {
            // getDesc returns the same resolved tooltip as getToolTip.
            return _type.getDesc();
        }

        @Override
        public Object getPathValue() {
            return _type;
        }

        @Override
        public List<CAResultNode> getSubNode() {
            List<CAResultNode> childs = new ArrayList<CAResultNode>();
            // targets are taken from the total cost results for every cost type
            Map<CATarget,BDDCAResult<CAPoint>> map = _ca.getCAResultsMap(BDDComputeTypes.COST_ALL);
            if(map.size()>0){
                Set<CATarget> compsTgts = map.keySet();
                for(CATarget tgt : compsTgts){
                    childs.add(new ResultNodeLogical(this, tgt));
                }
            }
            // Because every cost type takes its targets from COST_ALL, each cost branch lists the
            // same targets.
            Collections.sort(childs, __comparator);
            return childs;
        }
    }

    public class ResultNodeSystem extends CAResultNodeTree {
        private CATarget _logTgt;

        public ResultNodeSystem(ResultNodeFactorType parent, CATarget sys) {
            super(parent);
            _logTgt = sys;
        }

        @Override
        public String getDisplayedName() {
            return _logTgt.getUserFriendlyExport();
        }

        @Override
        public Object getPathValue() {
            return _logTgt;
        }

        @Override
        public List<CAResultNode> getSubNode() {
            List<CAResultNode> childs = new ArrayList<CAResultNode>();
            // The constructor accepts only a ResultNodeFactorType parent, so this cast holds; the
            // map is fetched again here rather than kept from the parent.
            Map<CATarget,Map<CATarget,BDDCAResultImportanceFactor>> map = _ca.getImportanceFactorMap(((ResultNodeFactorType)getParent())._type);
            if(map.size()>0){
                // A system that is missing from the map gives null here and yields no children.
                Map<CATarget,BDDCAResultImportanceFactor> comps = map.get(_logTgt);
                if(comps!=null && comps.size()>0){
                    Set<CATarget> compsTgts = comps.keySet();
                    for(CATarget tgt : compsTgts){
                        childs.add(new ResultNodeLogical(this, tgt));
                    }
                }
            }
            Collections.sort(childs, __comparator);
            return childs;
        }
    }

    @Override
    public String[] getAvailableData(Object[] pathToResult) {
        // pathToResult holds the path values from the tree; when there is no result or it is
        // empty, an empty array is returned.
        CAResult res = _ca.getCAResult(pathToResult);
        if(res == null || res.size()==0) return new String[0];
        CAPoint model = (CAPoint)res.get(0);
        // Column names are taken from the first point only, one per column; for example, a point
        // with three columns gives three names, formatted with the analysis parameters.
        String[] cols = new String[model.size()];
        for(int i=0;i<model.size();i++){
            cols[i] = model.getColumnName(i,_ca.getParams());
        }
        return cols;
    }
}
