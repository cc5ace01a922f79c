/*
 * Abstract cut result holding summary counts: a total cut count and per-order counts, each kept
 * both without and with a filter, plus the sum of cut probabilities. -1 marks a count that has not
 * been set. For synthesis rows, when the unfiltered total is known, row 0 is "all" and later rows
 * shift by one into the per-order array.
 */
package Bool.Computation.Cuts;

import Computation.Case.CAResult;
import Computation.Case.CATarget;

import java.util.Arrays;
import java.util.Collection;

public abstract class BDDCAResultCuts extends CAResult<BDDCAPointCut>  {
    
    /**
     * -1 means unset; countAllOK and withFilter both rely on this value.
     */
    private long _count = -1;
    /**
     * Indexed by cut order; each slot holds the number of cuts of that order.
     */
    private long _orders [];
    private long _countWithFilter = -1;
    private long _ordersWithFilter [];
    
    private double _sumCuts = -1;
    
    protected BDDCAResultCuts() {
    }
    
    public void setCutCount(long count, boolean withFilter)
    {
        if (withFilter) {
            _countWithFilter = count;
        } else {
            _count = count;
        }
    }
    
    public long getCutCount(boolean withFilter)
    {
        if (withFilter) {
            return _countWithFilter;
        } else {
            return _count;
        }
    }
    
    public long [] getOrders(boolean withFilter) {
        if (withFilter) {
            return _ordersWithFilter;
        } else {
            return _orders;
        }
    }
    public void setOrders(long [] orders, boolean withFilter) {
        if (withFilter) {
            _ordersWithFilter = orders;
        } else {
            _orders = orders;        
        }
    }
    
    /**
     * Grows the array so that index order is valid, and leaves the new slots at zero. Example:
     * with no array and order 3, an array of length 3 is made and then copied to length 4, slot 3
     * is set, and orders 0 to 2 read 0.
     */
    public void setNbCuts(int order, boolean withFilter, long nbCuts) {
        if (withFilter) {
            if (_ordersWithFilter == null) {
                _ordersWithFilter = new long[order];
            }
            if (_ordersWithFilter.length <= order) {
                _ordersWithFilter = Arrays.copyOf(_ordersWithFilter, order+1);
            }
            _ordersWithFilter[order] = nbCuts;
        } else {
            if (_orders == null) {
                _orders = new long[order];
            }
            if (_orders.length <= order) {
                _orders = Arrays.copyOf(_orders, order+1);
            }
            _orders[order] = nbCuts;
        }
    }
    
    /**
     * Orders past the end of the array report 0, and stored longs are narrowed to int.
     */
    public int getNbCuts(int order, boolean withFilter) {
        if (withFilter) {
            if (order < _ordersWithFilter.length) {
                return (int)_ordersWithFilter[order];
            } else {
                return 0;
            }
        } else {
            if (order < _orders.length) {
                return (int) _orders[order];
            } else {
                return 0;
            }
        }
    }
    
    public void setSumProbaCuts(double sumCuts)
    {
        _sumCuts = sumCuts;
    }
    
    public double getSumProbaCuts()
    {
        return _sumCuts;
    }

    /**
     * One "all" row when the total count is known, plus one row per slot of the unfiltered orders
     * array.
     */
    public int getSizeForsynthesis()
    {
        return (countAllOK() ? 1 : 0) + (_orders != null ? _orders.length : 0) ;
    }
    
    public boolean withFilter()
    {
        // True only when a filtered count was set and it differs from the unfiltered count.
        return (_countWithFilter != -1) && (_countWithFilter != _count);
    }
    
    /**
     * Example with the total known: row 0 gives "all" and row 3 gives "2".
     */
    public String getOrder(int idx)
    {
        if (idx == 0 && countAllOK()) {
            return "all";
        }
        return String.valueOf(getIdxInOrders(idx));
    }
    
    /**
     * The filtered variant returns -1 when no filtered array exists and 0 past its end. The
     * unfiltered variant reads the array directly.
     */
    public Long getCountByIdx(int idx, boolean withFilter)
    {
        if (idx == 0 && countAllOK()) {
            return withFilter ? _countWithFilter : _count;
        }
        if (withFilter) {
            if (_ordersWithFilter == null) {
                return -1L;
            }
            return getIdxInOrders(idx) < _ordersWithFilter.length ? _ordersWithFilter[getIdxInOrders(idx)] : 0L;
        }
        return _orders[getIdxInOrders(idx)];
    }

    /**
     * Shifts row indexes down by one when row 0 is taken by the "all" total.
     */
    private int getIdxInOrders(int idx) {
        if (countAllOK()) {
            return idx - 1;
        } else {
            return idx;
        }
    }

    private boolean countAllOK() {
        return _count != -1;
    }

    public abstract Collection<CATarget> getAllEvents();
}
