/*
 * Holds an ordered list of child filters and an association code, AND, OR or NOT, saying how the
 * children combine. This class only stores and prints; the order, cut and event subclasses do the
 * evaluating, each treating an empty list as accepting everything.
 */
package Bool.Computation.Cuts.Filters;

import java.util.ArrayList;
import java.util.List;

public class FilterCutsComposite extends FilterCuts{

    public static final int FILTER_AND = 0;
    public static final int FILTER_OR  = 1;
    public static final int FILTER_NOT = 2;
    
    
    /**
     * List order matters: applyFilter reads a group's order, cut and event slots by position.
     */
    protected List<FilterCuts> _filters;
    protected int association;
    
    public FilterCutsComposite() {
        this(new ArrayList<FilterCuts>(), FILTER_AND);
    }

    public boolean isEmpty() {
        return ((_filters == null) || (_filters.isEmpty()));
    }

    public FilterCutsComposite(int assoc) {
        this(new ArrayList<FilterCuts>(), assoc);
    }

    
    public FilterCutsComposite(List< FilterCuts> filters, int assoc) {
        this._filters = filters;
        this.association = assoc;
    }

    public List<FilterCuts> getFilters() {
        return this._filters;
    }

    public void addFilter(FilterCuts filter) {
        _filters.add(filter);
    }

    public void removeFilter(FilterCuts filter) {
        _filters.remove(filter);
    }

    public  int getAssociation() {
        return association;
    }

    public void setAssociation(int assoc) {
        this.association = assoc;
    }

    @Override
    public String toString() {
        // A single child prints without parentheses; otherwise children are joined by the
        // operator, so OR over a and b gives (a || b).
        if (_filters.size()==1) {
            return _filters.get(0).toString();
        }
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i=0; i<_filters.size(); i++) {
            sb.append(_filters.get(i).toString());
            if (i < (_filters.size()-1)) {
            switch(association) {
                case FILTER_AND : sb.append(" && "); break;
                case FILTER_OR  : sb.append(" || "); break;
                case FILTER_NOT : sb.append(" ! "); break;
            }}
        }
        sb.append(")");
        return sb.toString();
    }

}
