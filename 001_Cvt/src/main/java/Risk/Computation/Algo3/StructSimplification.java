package Risk.Computation.Algo3;

import Risk.Computation.Struct3.LopaNode3;

/**
 * Interface for the simplification of the structure
 *
 */
public interface StructSimplification {

    /**
     * Apply the algorithm simplification<br/>
     * @param parent the parent
     * @param node the node to be simplified
     * @param level the level limit for the simplification
     * 
     * @return true if the structure was modified
     */
    public boolean apply(LopaNode3 parent, LopaNode3 node, int level);
}
