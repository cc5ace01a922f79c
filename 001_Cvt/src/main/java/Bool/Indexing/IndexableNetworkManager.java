/*
 * Supplies the data-type codes whose logicals form the network nodes walked for indexing.
 */
package Bool.Indexing;

public interface IndexableNetworkManager {
    public int[] getDagNodesTypes();
}
