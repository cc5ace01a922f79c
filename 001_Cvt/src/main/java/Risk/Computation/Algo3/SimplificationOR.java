/*
 * Groups sibling barriers that share a child into one OR expression node.
 * getLittleChildrenInCommon looks for two single-parent barrier children of the same type that
 * share a child. apply then builds OR(siblings) between the node and that shared child, after a
 * depth-first pass that stops at the first change and returns true. Example: X has children Y1 and
 * Y2, which are barriers of the same type. Both have child Z, and Y2 also has W. Y1 is detached
 * from X and Z. Y2 only loses its link to Z, so it stays under X with W, and its clone joins the
 * group. The result is X -> OR(Y1, Y2') -> Z.
 */
package Risk.Computation.Algo3;

import Risk.Computation.Struct3.LopaExpr3;
import Risk.Computation.Struct3.LopaNode3;
import Risk.Computation.Struct3.LopaNodeBarrier3;

import Util.Bean.CvtPair;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Handle the simplification:<br/>
 * X ->   Y   ->   Z<br/>
 * X -> Y ++ Y => Z<br/>
 * X -> Y ++ Y => Z<br/>
 * And then:<br/>
 * AND -> OR => OR
 *
 */
public class SimplificationOR implements StructSimplification {

    /**
     * Find two barrier children of the same type, each having at most one parent,
     * that share a common child.
     * @param node the node whose children are examined
     * @return the shared child with the two children to merge, or null
     */
    private CvtPair<LopaNode3, Set<LopaNodeBarrier3>> getLittleChildrenInCommon(LopaNode3 node) {
        // The children are copied into a list so that each unordered pair (i, j with j > i) is
        // tested once.
        List<LopaNode3> childs = new ArrayList<LopaNode3>(node.getChilds());

        // With fewer than two children there is no pair to merge.
        if (childs.isEmpty() || childs.size() == 1) {
            return null;
        }

        for (int i = 0; i < childs.size(); i++) {
            LopaNode3 aa = childs.get(i);

            // A barrier with several parents is skipped, because detaching it would break its
            // other parents' links.
            if (aa.getParents().size() > 1) {
                continue;
            }

            if (!(aa instanceof LopaNodeBarrier3)) {
                continue;
            }

            LopaNodeBarrier3 a = (LopaNodeBarrier3) aa;
            Set<LopaNode3> childsa = a.getChilds();

            for (int j = i + 1; j < childs.size(); j++) {
                LopaNode3 bb = childs.get(j);

                if (bb.getParents().size() > 1) {
                    continue;
                }

                if (!(bb instanceof LopaNodeBarrier3)) {
                    continue;
                }

                LopaNodeBarrier3 b = (LopaNodeBarrier3) bb;

                if (a.getBarrierType() != b.getBarrierType()) {
                    continue;
                }

                Set<LopaNode3> childsb = b.getChilds();
                Set<LopaNode3> childsab = new LinkedHashSet<LopaNode3>();
                childsab.addAll(childsa);
                childsab.retainAll(childsb);

                if (childsab.isEmpty()) {
                    continue;
                }

                // Only the first shared child, in iteration order, is used; other shared children
                // stay linked to both barriers.
                LopaNode3 lt = childsab.iterator().next();
                Set<LopaNodeBarrier3> toBeMerged = new LinkedHashSet<LopaNodeBarrier3>();
                toBeMerged.add(a);
                toBeMerged.add(b);
                return new CvtPair<LopaNode3, Set<LopaNodeBarrier3>>(lt, toBeMerged);
            }
        }
        return null;
    }

    @Override
    public boolean apply(LopaNode3 parent, LopaNode3 node, int level) {
        Set<LopaNode3> childs = node.getChilds();

        for (LopaNode3 c : childs) {
            boolean mod = apply(node, c, level);

            if (mod) {
                return true;
            }
        }

        if (node.getLevel() >= level) {
            return false;
        }

        // A leaf has no children to pair.
        if (node.isLeaf()) {
            return false;
        }

        CvtPair<LopaNode3, Set<LopaNodeBarrier3>> p = getLittleChildrenInCommon(node);

        if (p == null) {
            return false;
        }

        LopaNode3 top = node;
        LopaNode3 bottom = p.getE1();
        Set<LopaNodeBarrier3> brothers = p.getE2();
        Set<LopaNodeBarrier3> members = new LinkedHashSet<LopaNodeBarrier3>();
        Set<LopaNodeBarrier3> toKeep = new LinkedHashSet<LopaNodeBarrier3>();


        // Remove links
        for (LopaNodeBarrier3 a : brothers) {
            boolean keep = false;
            assert a.getParents().size() == 1;

            // A sibling that still has other children must stay in place to keep them. So only its
            // link to the shared child is cut, and a clone represents it inside the group.
            if (a.getChilds().size() > 1) {
                a.removeChild(bottom);
                toKeep.add(a);
                keep = true;
            }

            if (!keep) {
                top.removeChild(a);
                a.removeChild(bottom);
                members.add(a);
            }
        }

        for (LopaNodeBarrier3 a : toKeep) {
            members.add(a.clone());
        }

        // Each sibling contributes exactly one member, either itself or its clone.
        assert members.size() == brothers.size();


        // Create group
        LopaExpr3 expr = new LopaExpr3(LopaExpr3.Op.OR, members);

        // Add links
        top.addChild(expr);

        expr.addChild(bottom);

        return true;
    }
}
