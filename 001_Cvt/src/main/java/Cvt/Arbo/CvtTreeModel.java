/*
 * Tree model that can hide children failing a filter, by mapping between real child indexes and
 * virtual ones that count only matching children. While a filter is set and reports isUseFull,
 * getChildCount, getChild and getIndexOfChild all answer in virtual indexes, so the view sees only
 * matching nodes. Otherwise the DefaultTreeModel answers pass through unchanged.
 */
package Cvt.Arbo;

import Cvt.Document;

import Util.Filter;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class CvtTreeModel extends DefaultTreeModel 
{		
	protected Filter _filter;

    public CvtTreeModel(CvtTreeNode root)
    {
        // true makes leaf status come from each node's getAllowsChildren instead of its child
        // count.
        super(root, true);
    }

    @Override
    public CvtTreeNode getRoot()
    {
        return (CvtTreeNode) super.getRoot();
    }

	public void setFilter(Filter filter)
	{
		_filter = filter;
	}
	
	public Filter getFilter()
	{
		return _filter;
	}
	
	public boolean isFiltered()
	{
	    return _filter != null && _filter.isUseFull();
	}

    /**
     * Returns the filter's matching value as text, or null when there is no active filter, no
     * value or only blank text.
     */
    public String getSearchText()
    {
        if (!isFiltered())
            return null;

        Object o = _filter.getMatchingValue();
        if (o == null)
            return null;

        String txt = o.toString();

        return txt.isBlank()?null:txt;
    }

	public void refreshDoc(Document doc) 
	{		
	}

    /*
     * (non-Javadoc)
     * @see javax.swing.tree.DefaultTreeModel#getChildCount(java.lang.Object)
     */
	@Override
    public int getChildCount(Object parent) 
	{
        if (parent == null)
            return 0;

        int c = super.getChildCount(parent);
        if (c == 0)
            return 0;

		if (_filter != null && _filter.isUseFull())
		{
			TreeNode p = (TreeNode) parent;
			int realIndexOfLast = c - 1;
            // The virtual index of the last child plus one is the number of matching children: for
            // children A (match), B (no), C (match), the last maps to 1, so the count is 2.
            int virualIndexOfLast = toVirtualIndex(p, realIndexOfLast);
            return virualIndexOfLast + 1;			
		}
		
		return c;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.DefaultTreeModel#getChild(java.lang.Object, int)
	 */
	@Override
    public Object getChild(Object parent, int index) 
	{
		if (_filter != null && _filter.isUseFull())
		{
			TreeNode p = (TreeNode) parent;			
			return p.getChildAt(toRealIndex(p, index));
		}
		else
		{
			return super.getChild(parent, index);
		}
	}
	
	private boolean matchFilter(TreeNode n) 
	{
	    return _filter.test(n);
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.tree.DefaultTreeModel#getIndexOfChild(java.lang.Object, 
	 * 														  java.lang.Object)
	 */
	@Override
    public int getIndexOfChild(Object parent, Object child) 
	{
		// A child that does not match gets the virtual index of the nearest matching sibling
		// before it, or -1 if there is none: for A, B, C above, B gets 0.
		int idx = super.getIndexOfChild(parent, child);
		if (idx < 0)
			return idx;

		if (_filter != null && _filter.isUseFull())
		{
			TreeNode p = (TreeNode) parent;
			return toVirtualIndex(p, idx);			
		}
		
		return idx;
	}
    
	/**
	 * Converts a child index into its index among the children matching the filter.
	 */
	protected int toVirtualIndex(TreeNode parentNode, int realIndex) 
	{
	    assert parentNode.getChildCount() > realIndex;
        int idx = -1;
        for (int i = 0; i <= realIndex; i++)
        {
            if (matchFilter(parentNode.getChildAt(i)))
                idx++;
        }
        return idx;
	}

	/**
	 * Converts an index among the children matching the filter into the real child index.
	 */
	protected int toRealIndex(TreeNode parentNode, int virtual)
	{
	    // Walks the children, counting matches until the count equals virtual: for A, B, C,
	    // virtual 1 yields real index 2. An out-of-range virtual index returns -1; the assert
	    // trips only when assertions are enabled.
	    int count = -1;
        int n = parentNode.getChildCount();
        for (int i = 0; i <  n; i++)
        {
            if (matchFilter(parentNode.getChildAt(i))) 
            {
                count++;
                if (count == virtual)
                    return i;
            }
        }
        assert false;
        return -1;
	}
}
