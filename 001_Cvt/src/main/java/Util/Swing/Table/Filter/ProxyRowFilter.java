/*
 * Wraps a RowFilter together with a set of model column indices. include shows every row whenever
 * any recorded column lies outside the model's current column range, and otherwise defers to the
 * wrapped filter. The static factories build regex, or, and and not filters and merge the column
 * sets of their parts, so a combined filter is bypassed as soon as any part's column is missing.
 */
package Util.Swing.Table.Filter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

public class ProxyRowFilter<M, I> extends RowFilter<M, I> {

    private Set<Integer> _filteredCols;
    private RowFilter<M, I> _filter;

    public ProxyRowFilter(RowFilter<M, I> filter, int[] indices) {
        _filter = filter;
        _filteredCols = new HashSet<>();
        for (int i = 0; i < indices.length; i++) {
            _filteredCols.add(indices[i]);
        }
    }

    public ProxyRowFilter(RowFilter<M, I> filter, int col) {
        _filter = filter;
        _filteredCols = new HashSet<>();
        _filteredCols.add(col);
    }

    /**
     * Keeps the caller's set itself, not a copy, so later changes to that set change which columns
     * are checked.
     */
    public ProxyRowFilter(RowFilter<M, I> filter, Set<Integer> indices) {
        _filter = filter;
        _filteredCols = indices;
    }

    @Override
    public boolean include(RowFilter.Entry<? extends M, ? extends I> entry) {
        // Precondition: the entry's model must be a TableModel, or this cast throws.
        int colCount = ((TableModel) entry.getModel()).getColumnCount();
        for (Integer col : _filteredCols) {
            // For example, a recorded column 5 in a model with 4 columns keeps the row visible
            // without asking the wrapped filter.
            if (col < 0 || col >= colCount) {
                // we want the row to be visible
                return true;
            }
        }
        // With an empty column set the loop does nothing, and the wrapped filter alone decides.
        return _filter.include(entry);
    }

    public Set<Integer> getCols() {
        return _filteredCols;
    }

    /**
     * The same indices both restrict the regex search and become the recorded columns.
     */
    public static ProxyRowFilter regex(String regex, int... indices) {
        RowFilter filter = RowFilter.regexFilter(regex, indices);
        return new ProxyRowFilter(filter, indices);
    }

    public static ProxyRowFilter or(Iterable proxyFilters) {
        Iterator<ProxyRowFilter> it = proxyFilters.iterator();
        HashSet<Integer> cols = new HashSet<>();
        while (it.hasNext()) {
            ProxyRowFilter proxyRowFilter = it.next();
            cols.addAll(proxyRowFilter._filteredCols);
        }
        RowFilter filter = RowFilter.orFilter(proxyFilters);
        return new ProxyRowFilter(filter, cols);
    }

    public static ProxyRowFilter and(Iterable proxyFilters) {
        Iterator<RowFilter> it = proxyFilters.iterator();
        HashSet<Integer> cols = new HashSet<>();
        while (it.hasNext()) {
            RowFilter filter = it.next();
            if (filter instanceof ProxyRowFilter) {
                // Only ProxyRowFilter members add columns; other RowFilters still take part in the
                // AND but never trigger the bypass.
                cols.addAll(((ProxyRowFilter) filter)._filteredCols);
            }
        }
        RowFilter filter = RowFilter.andFilter(proxyFilters);
        return new ProxyRowFilter(filter, cols);
    }

    public static ProxyRowFilter not(ProxyRowFilter proxyFilter) {
        RowFilter filter = RowFilter.notFilter(proxyFilter);
        // The negated filter shares the same column set object with its operand.
        return new ProxyRowFilter(filter, proxyFilter._filteredCols);
    }

}
