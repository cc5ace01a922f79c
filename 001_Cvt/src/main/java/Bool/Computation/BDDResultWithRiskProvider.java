/*
 * Supplies the result tree for a risk-matrix case analysis, as inner node classes built lazily
 * from the case's result maps. The root lists up to three groups: plain nodes, risk matrices and
 * risk frequencies. With the matrix-only flag set, it lists only the risk group. Each group node's
 * children come from the keys of the case's maps at the moment getSubNode is called, sorted with
 * the inherited comparator. Subclasses shape the leaves through two protected factory hooks, one
 * for the children of a risk matrix and one for the frequency consequences.
 */
package Bool.Computation;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;

import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;
import Computation.ResultNodeLogical;

import ETree.Res.ResETree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BDDResultWithRiskProvider extends BDDResultProvider {

    public BDDResultWithRiskProvider(CaseAnalysisRiskMatrix ca) {
        super(ca);
    }

    @Override
    public CAResultNode getRoot() {
        // The root is created once and cached in the inherited _node field, so later calls return
        // the same instance.
        if (_node == null) {
            _node = new ResultNodeRootWithRisk();
        }
        return _node;
    }

    /**
     * Read on every getSubNode call of the root, so changing it alters the children listed next
     * time without rebuilding the root.
     */
    private boolean _onlyMatrixProvider = false;

    public void setOnlyMatrixProvider(boolean onlyMat) {
        _onlyMatrixProvider = onlyMat;
    }

    public class ResultNodeRootWithRisk extends CAResultNodeTree {

        public ResultNodeRootWithRisk() {
            super(null);
        }

        @Override
        public Object getPathValue() {
            return null;
        }

        /**
         * Groups are built fresh on each call and kept only when they have children, in the order
         * nodes, risk, frequency. An empty case can give an empty list.
         */
        @Override
        public List<CAResultNode> getSubNode() {
            List<CAResultNode> childs = new ArrayList<>();
            CAResultNodeTree node;
            if (!_onlyMatrixProvider) {
                //Nodes
                node = new ResultNodeNodes(this);
                if (node.getChildCount() > 0) {
                    childs.add(node);
                }
            }

            //Risk
            node = new ResultNodeRisk(this);
            if (node.getChildCount() > 0) {
                childs.add(node);
            }

            if (!_onlyMatrixProvider) {
                //Frequency
                node = new ResultNodeRiskFreq(this);
                if (node.getChildCount() > 0) {
                    childs.add(node);
                }
            }

            return childs;
        }

    }

    public class ResultNodeRiskFreq extends CAResultNodeTree {

        public ResultNodeRiskFreq(CAResultNodeTree parent) {
            super(parent);
        }

        @Override
        public String getDisplayedName() {
            return ResETree.getString("DLG_DATABOX_RISK_FREQ");
        }

        @Override
        public Object getPathValue() {
            // The path value is a pair of a numeric code and the compute type, which identifies
            // this group in a result path.
            return new Object[]{44, BDDComputeTypes.RISKFRQ};
        }

        @Override
        public List<CAResultNode> getSubNode() {
            List<CAResultNode> childs = new ArrayList<>();
            CaseAnalysisRiskMatrix caRisk = (CaseAnalysisRiskMatrix) _ca;
            ResultNodeRiskFreqMat node;
            // One child per matrix target in the frequency map. A target whose consequence node
            // has no children is skipped.
            Set<CATarget> matrixTgts = caRisk.getRiskFreqMap().keySet();
            for (CATarget matrixTgt : matrixTgts) {
                node = new ResultNodeRiskFreqMat(this, matrixTgt);
                if (node.getChildCount() > 0) {
                    childs.add(node);
                }

            }
            Collections.sort(childs, __comparator);
            return childs;
        }

    }

    public class ResultNodeRiskFreqMat extends CAResultNodeTree {

        /**
         * The matrix target this node stands for; it serves as both display name source and path
         * value.
         */
        private CATarget _logTgt;

        public ResultNodeRiskFreqMat(CAResultNodeTree parent, CATarget sys) {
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
            List<CAResultNode> childs = new ArrayList<>();
            CaseAnalysisRiskMatrix caRisk = (CaseAnalysisRiskMatrix) _ca;
            CAResultNode node;
            // Reads the nested map of consequence targets to results for this matrix. A target
            // absent from the frequency map would give null here.
            Map<CATarget, BDDCAResult<CAPoint>> conseqResults = (Map) caRisk.getRiskFreqMap().get(_logTgt);
            Set<CATarget> conseqs = conseqResults.keySet();
            for (CATarget conseqTgt : conseqs) {
                node = createResultNodeRiskFreqConseq(this, conseqTgt);
                childs.add(node);
            }
            Collections.sort(childs, __comparator);
            return childs;
        }

    }

    /**
     * Default leaf for a frequency consequence is a logical result node. Subclasses override it to
     * change the leaf type.
     */
    protected CAResultNode createResultNodeRiskFreqConseq(CAResultNodeTree nodeOwner, CATarget conseqTgt) {
        return new ResultNodeLogical(nodeOwner, conseqTgt);
    }

    public class ResultNodeRisk extends CAResultNodeTree {

        public ResultNodeRisk(CAResultNodeTree parent) {
            super(parent);
        }

        @Override
        public String getDisplayedName() {
            return ResETree.getString("DLG_DATABOX_RISK");
        }

        @Override
        public Object getPathValue() {
            return new Object[]{57, BDDComputeTypes.RISK};
        }

        @Override
        public List<CAResultNode> getSubNode() {
            List<CAResultNode> childs = new ArrayList<>();
            CaseAnalysisRiskMatrix caRisk = (CaseAnalysisRiskMatrix) _ca;

            ResultNodeRiskMat node;
            // Unlike the frequency group, every matrix target from the RISK results map is listed,
            // even when its node would have no children.
            Set<CATarget> matrixTgts = caRisk.getCAResultsMap(BDDComputeTypes.RISK).keySet();
            for (CATarget matrixTgt : matrixTgts) {
                node = new ResultNodeRiskMat(this, matrixTgt);
                childs.add(node);
            }
            Collections.sort(childs, __comparator);
            return childs;
        }

    }

    /**
     * Override to specialise the sub nodes of a risk matrix node
     *
     * @param nodeOwner the risk matrix node
     * @param matTgt the matrix target
     * @return the sub nodes
     */
    protected List<CAResultNode> createResultNodeRiskMatSubNode(CAResultNodeTree nodeOwner, CATarget matTgt) {
        // Returns a new mutable list because ResultNodeRiskMat sorts the returned list in place.
        return new ArrayList<CAResultNode>();
    }

    public class ResultNodeRiskMat extends CAResultNodeTree {

        private CATarget _logTgt;

        public ResultNodeRiskMat(CAResultNodeTree parent, CATarget matTgt) {
            super(parent);
            _logTgt = matTgt;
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
            // The hook's list is sorted in place, so an override must return a mutable list.
            List<CAResultNode> childs = createResultNodeRiskMatSubNode(this, _logTgt);
            Collections.sort(childs, __comparator);
            return childs;
        }
    }
}
