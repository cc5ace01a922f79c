/*
 * Removes every TOSTUDY barrier whose link has the Success property set, splicing its children
 * directly under its parent. The tree is visited bottom-up, so nested matches are handled before
 * their ancestors.
 */
package Risk.Computation.Algo3;

import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.Struct3.LopaBarrier3;
import Risk.Computation.Struct3.LopaNode3;
import Risk.Doc.DLogLink;

import java.util.HashSet;
import java.util.Set;

/**
 * Handle the simplification removing all Success in order to have only the consequence
 *
 */
public class SimplificationRemoveSuccessStudy implements StructSimplification {

    @Override
    public boolean apply(LopaNode3 parent, LopaNode3 node, int level) {
        // A copy is iterated because the recursive calls add and remove children of this node.
        Set<LopaNode3> childs = new HashSet<LopaNode3>(node.getChilds());

        for (LopaNode3 c : childs) {
            apply(node, c, level);
        }

        if (node instanceof LopaBarrier3) {
            if (((LopaBarrier3) node).getBarrierType() == ELogBarrierLaw.BarrierType.TOSTUDY) {
                DLogLink link = ((LopaBarrier3) node).getLink();

                if (link != null && link.getBoolProperty("Success")) {
                    parent.removeChild(node);

                    Set<LopaNode3> toRemoveChilds = node.getChilds();

                    // Moving the children up keeps the paths below the removed barrier reachable
                    // from its parent.
                    for (LopaNode3 n : toRemoveChilds) {
                        parent.addChild(n);
                    }
                }
            }
        }

        // Returns false even when nodes were removed, since the whole tree is processed in one
        // call.
        return false;
    }
}
