/*
 * Collects sequence rows for a SEQUENCE-type result. On each add through either overload, it
 * tallies how many sequences have each order before delegating to the base list.
 */
package Moca.Computation.SeqGen;

import Computation.Case.CAResult;

import Moca.Computation.MocaComputeType;

import java.util.Arrays;

public class MocaCAResultSequences extends CAResult<MocaCAPointSequence> {

    
    // Number of sequences for each orders:
    private int[] _orders = new int[0];
    
    public MocaCAResultSequences() {
        super();
        _computeType = MocaComputeType.SEQUENCE;
    }
    
    @Override
    public boolean add(MocaCAPointSequence e) {
        updatesOrders(e);
        return super.add(e);
    }

    @Override
    public void add(int idx, MocaCAPointSequence e) {
        updatesOrders(e);
        super.add(idx, e); 
    }
    
    /**
     * Grows the tally array to order+1 while keeping earlier counts: starting empty, adding an
     * order-3 sequence gives length 4 with index 3 at 1.
     */
    private void updatesOrders(MocaCAPointSequence seq) {
        int order = seq.getOrder();
        if (_orders.length<=order) {
            _orders=Arrays.copyOf(_orders, order+1);
        }
        _orders[order]++;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (MocaCAPointSequence mocaCAPointSequence : _points) {
            sb.append(mocaCAPointSequence.toString());
            sb.append("\n");
        }
        return sb.toString();
    }
    
}
