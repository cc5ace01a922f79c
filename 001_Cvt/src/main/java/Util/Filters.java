/*
 * Combines child filters into one tree node whose children are joined by AND, OR or NOT, so one
 * column can carry several filters and compound predicates can be built. Children are either
 * further Filters nodes or leaf filters, and each operation here walks that tree. Rows are tested
 * directly through test, or the tree is turned into a Swing RowFilter or a ProxyRowFilter. Filter
 * children whose isUseFull returns false are left out of those built filters but are still
 * evaluated by test. Each node writes itself as a filter-rows XML element, and its children are
 * written nested inside it.
 */
package Util;

import Cvt.Import.XMLHelperReader;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

import Util.IO.IndentWriter;
import Util.Swing.Table.Filter.ProxyRowFilter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

import org.xml.sax.SAXParseException;

/**
 * aggrege plusieurs filtres pour permettre 
 * des appliquer plusieurs filtres a une meme colonne 
 * ainsi que de construire des predicats complexe
 */
public class Filters implements FilterComposite
{
    /** contient soit des filtres soit des filtressimples */
    private ArrayList<FilterComposite> _filters;
    private int _association;
    public static final int FILTER_AND = 0;
    /**
     * The codes are consecutive, AND = 0, OR = 1, NOT = 2, and are stored in XML as plain numbers,
     * so their values must not change.
     */
    public static final int FILTER_OR  = FILTER_AND + 1;
    public static final int FILTER_NOT = FILTER_OR + 1;
    private FilterType _type;
    /**
     * MIXED si plusieurs filtres de type differents
     * SEARCH_FILTER pour filtre de recherche
     * DATA_FILTER pour filtres de valeurs residents dans les données 
     */
    public enum FilterType {MIXED, SEARCH_FILTER, DATA_FILTER};    
    
    // XML ---------------------------
    public static final String ID_XML="filter-rows";
    
    /**
     * A new node is empty, joins children with AND and has type MIXED.
     */
    public Filters()
    {
        _filters = new ArrayList<>();
        _association = FILTER_AND;
        _type = FilterType.MIXED;
    }
    /**
     * constructeur de copie.
     * les sous filtres de "filters" sont clones
     * @param filters objet à copier
     */
    public Filters(Filters filters)
    {
        this._association = filters._association;
        this._type = filters._type;
        // The list is new and each child is replaced by its own clone(), so adding or removing
        // children on the copy leaves the source's list untouched.
        this._filters = new ArrayList<>();
        for (FilterComposite f : filters._filters)
        {
            _filters.add(f.clone());
        }
    }
        
    @Override
    public Filters clone()
    {
        return new Filters(this);
    }
    /**
     * 
     * @param type  type de filtre à retourner
     * @return le filtre de type "type" 
     *         parmis les sous filtres transitivement
     */
    public Filters getFirstTyped(FilterType type)
    {
        // Breadth-first search that begins with this node, so a match nearer the root wins: for a
        // root DATA_FILTER holding a SEARCH_FILTER, asking for DATA_FILTER returns the root. Leaf
        // children are dequeued and ignored, and null means no node matches.
        ArrayList<FilterComposite> toVisit = new ArrayList<>();
        toVisit.add(this);
        while (!toVisit.isEmpty())
        {
            FilterComposite f = toVisit.remove(0);
            if (f instanceof Filters)
            {
                Filters filters = (Filters) f;
                if (filters._type == type)
                {
                    return filters;
                }
                List<FilterComposite> nexts = filters._filters;
                int i = 0;
                while (i < nexts.size())
                {
                    toVisit.add(nexts.get(i));
                    i++;
                }
            }
        }
        return null;
    }
    /**
     * @return parmi tout les sous filtre 
     *         liste les numero de colonnes 
     *         utilisé par les sous filtres
     *         (peut etre vide)
     *         (descente transitive)
     */
    public Set<Integer> getCols()
    {
        // Recurses into child nodes and takes the column index of each AbstractColumnFilter leaf.
        // The set collapses duplicates, so two filters on column 3 give {3}, and other leaf kinds
        // add nothing.
        Set<Integer> cols = new HashSet<Integer>();
        for (FilterComposite filter : _filters)
        {
            if (filter instanceof Filters)
            {
                cols.addAll(((Filters)filter).getCols());
            }
            else if (filter instanceof AbstractColumnFilter)
            {
                cols.add(((AbstractColumnFilter)filter).getColIdx());
            }
        }
        return cols;
    }
    @Override
    public void setModel(TableModel realModel)
    {
        for (FilterComposite filter : _filters)
        {
            filter.setModel(realModel);
        }
    }
 
    @Override
    public ProxyRowFilter createProxyRowFilter()
    {
        // Returns null when no child is useful or the association code is unknown. NOT uses only
        // the first useful child.
        List<ProxyRowFilter> rowFilters = new ArrayList<>(); 
        for (FilterComposite filter : _filters)
        {
            if (filter.isUseFull())
                rowFilters.add(filter.createProxyRowFilter());
        }
        if (rowFilters.isEmpty()) return null;
        if (_association == FILTER_AND)  return ProxyRowFilter.and(rowFilters);
        if (_association == FILTER_OR)   return ProxyRowFilter.or(rowFilters);
        if (_association == FILTER_NOT)  return ProxyRowFilter.not(rowFilters.get(0));
        return null;
    }
    @SuppressWarnings({ "unchecked", "rawtypes"})
    @Override
    public RowFilter createRowFilter()
    {        
        // Built in the same way as the proxy filter: the result is null with no useful child, and
        // NOT takes the first useful child.
        List<RowFilter> rowFilters = new ArrayList<>(); 
        for (FilterComposite filter : _filters)
        {
            if (filter.isUseFull())
                rowFilters.add(filter.createRowFilter());
        }
        if (rowFilters.isEmpty()) return null;
        if (_association == FILTER_AND)  return RowFilter.andFilter((List) rowFilters);
        if (_association == FILTER_OR)   return RowFilter.orFilter((List) rowFilters);
        if (_association == FILTER_NOT)  return RowFilter.notFilter(rowFilters.get(0));
        return null;
    }

    @Override
    public boolean test(Object realIdx)
    {
        // AND stops at the first failing child and OR stops at the first passing one. An empty AND
        // gives true, an empty OR gives false, and an unknown code lets every row pass.
        if (_association == FILTER_AND)
        {
            int i = 0;
            while (i < _filters.size())
            {
                if (!_filters.get(i).test(realIdx))
                    return false;           
                i++;
            }
            return true;
        }
        if (_association == FILTER_OR)
        {
            int i = 0;
            while (i < _filters.size())
            {
                if (_filters.get(i).test(realIdx))
                    return true;            
                i++;
            }
            return false;
        }
        if (_association == FILTER_NOT)
        {
            assert _filters.size() == 1;
            return !_filters.get(0).test(realIdx);
        }
        return true;
    }
    public void addFilter(FilterComposite filter)
    {
        // A null argument is ignored, so the list never holds null.
        if (filter != null)
            _filters.add(filter);
    }
    public void removeFilter(FilterComposite filter)
    {
        _filters.remove(filter);
    }
    public List<FilterComposite> getFilters()
    {
        // Returns the live internal list, so changes made through it alter this node.
        return _filters;
    }

    public int getAssociation()
    {
        return _association;
    }

    public void setAssociation(int assoc)
    {
        this._association = assoc;
    }

    /**
     * @return type du filtre
     *         SEARCH_FILTER : filtre de recherche
     *         DATA_FILTER : filtre de resident 
     */
    public FilterType getFilterType()
    {
        return _type;
    }
    /**
     * @param type type du filtre
     *             SEARCH_FILTER : filtre de recherche
     *             DATA_FILTER : filtre de resident
     */
    public void setFilterType(FilterType type)
    {
        this._type = type;
    }
    
    @Override
    public String toString()
    {
        // A single child is printed without parentheses or an operator, except under NOT.
        if (_filters.size() == 1)
        {
            // Example: under AND, children a and b print as "(a && b)", a single child a prints as
            // "a", and an empty node prints as "()".
            if (_association == FILTER_NOT)
                return "!(" + _filters.get(0).toString() + ")";
            return _filters.get(0).toString();
        }
        StringBuilder sb = new StringBuilder();
        sb .append("(");
        int n = _filters.size();
        for (int i = 0 ; i < n ; i++)
        {
            sb.append(_filters.get(i).toString());
            if (i < n-1)
            {
                switch (_association)
                {
                    case FILTER_AND: sb.append(" && "); break;
                    case FILTER_OR: sb.append(" || "); break;
                    case FILTER_NOT: sb.append(" ! "); break;
                }
            }
        }
        sb.append(")");
        
        return sb.toString();
    }
    public Iterator iterator()
    {
        return _filters.iterator();
    }

    @Override
    public boolean isUseFull()
    {
        // True as soon as one child is useful. An empty node is not useful, which matches the
        // create methods returning null for it.
        for (FilterComposite filter : _filters)
        {
            if (filter.isUseFull())
                return true;
        }
        return false;
    }

    // xml -----------------------------------------------------------------------------
    @Override
    public void writeExternalXML(IndentWriter out) throws IOException
    {         
        // The opening tag gets its attributes before it is closed. Children are written one indent
        // level deeper, in list order, and the matching addIndent(-1) restores the level before
        // the closing tag.
        out.write("<"+ID_XML);
        writeAttributXML(out);
        out.write(">\n");
        out.addIndent(+1);
        for (FilterComposite filter : _filters)
        {          
            filter.writeExternalXML(out);
        }
        out.addIndent(-1);
        out.write("</"+ID_XML+">\n");
    }
    public void writeAttributXML(IndentWriter out) throws IOException
    {   
        XMLUtils.writePropertyXML(out, "association", _association);
        // MIXED is passed as the default value for the type attribute.
        XMLUtils.writeEnumPropertyXML(out, "type", FilterType.MIXED, _type);
    }
    @Override
    public void readExternalXML(Map attribMap, XMLHelperReader helper)
            throws SAXParseException
    {
        // The association is read as a long and narrowed to int. Only the association and the type
        // are set here, and the child list is left as it is.
        _association =  XMLUtils.readLongPropertyXML(attribMap,helper,"association").intValue();
        
        _type = (FilterType) XMLUtils.readEnumPropertyXML(attribMap, helper, "type", FilterType.class, FilterType.MIXED);
    }
}
