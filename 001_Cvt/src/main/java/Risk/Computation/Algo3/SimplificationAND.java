/*
 * Merges a barrier node and its only child into one AND expression node, when the child is a
 * barrier of the same type and has no other parent. apply walks the tree depth-first and tries
 * children before their parent. It performs at most one merge per call and returns true as soon as
 * any merge happens. Only nodes whose level is below the given limit are merged.
 */
package Risk.Computation.Algo3;

import Risk.Computation.Struct3.LopaExpr3;
import Risk.Computation.Struct3.LopaNode3;
import Risk.Computation.Struct3.LopaNodeBarrier3;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Handle the simplification:<br/>
 * AND -> AND => AND
 *
 */
public class SimplificationAND implements StructSimplification {

    @Override
    public boolean apply(LopaNode3 parent, LopaNode3 node, int level) {
        Set<LopaNode3> childs = node.getChilds();

        for (LopaNode3 c : childs) {
            // Recursing first means the deepest qualifying pair on the first explored branch is
            // merged before any pair higher up.
            boolean mod = apply(node, c, level);

            if (mod) {
                return true;
            }
        }

        if (node.getLevel() >= level) {
            return false;
        }

        if (childs.size() != 1) {
            return false;
        }

        if (!(node instanceof LopaNodeBarrier3)) {
            return false;
        }

        LopaNode3 cc = childs.iterator().next();

        if (!(cc instanceof LopaNodeBarrier3)) {
            return false;
        }

        LopaNodeBarrier3 n = (LopaNodeBarrier3) node;
        LopaNodeBarrier3 c = (LopaNodeBarrier3) cc;


        // A child shared with other parents would lose those links if folded into the group, so it
        // is left alone.
        if (c.getParents().size() != 1) {
            return false;
        }

        if (c.getBarrierType() != n.getBarrierType()) {
            return false;
        }

        // Copies are taken because the removeChild calls below change the live parent and child
        // sets.
        List<LopaNode3> tops = new ArrayList<LopaNode3>(n.getParents());
        List<LopaNode3> bottoms = new ArrayList<LopaNode3>(c.getChilds());
        Set<LopaNodeBarrier3> members = new LinkedHashSet<LopaNodeBarrier3>();
        members.add(c);
        members.add(n);

        // Remove links
        for (LopaNode3 t : tops) {
            t.removeChild(n);
        }

        n.removeChild(c);

        for (LopaNode3 b : bottoms) {
            c.removeChild(b);
        }


        // Create group
        LopaExpr3 expr = new LopaExpr3(LopaExpr3.Op.AND, members);

        // Add links
        for (LopaNode3 t : tops) {
            t.addChild(expr);
        }

        // The expression takes both barriers' place: the node's former parents sit above it and
        // the child's former children below it.
        for (LopaNode3 b : bottoms) {
            expr.addChild(b);
        }

        return true;
    }
}
