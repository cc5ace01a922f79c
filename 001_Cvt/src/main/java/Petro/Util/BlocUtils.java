/*
 * Picks out the members of a list of logical nodes that sit at its downstream or upstream end.
 * Each member propagates a fresh flag value in the chosen direction, and a member is kept only
 * when none of its direct neighbours in that direction carries that value.
 */
package Petro.Util;

import Cvt.Logical.LogNode;

import Util.UniqFlag;

public abstract class BlocUtils
{
    /**
     * The constructor is private on an abstract class, so only the static helpers are used.
     */
    private BlocUtils() {}
    
    public static java.util.List<LogNode> getMostRight(java.util.List<LogNode> set) { return getMostRL(set, true ); }
    public static java.util.List<LogNode> getMostLeft(java.util.List<LogNode> set)  { return getMostRL(set, false); }

	private static java.util.List<LogNode> getMostRL(java.util.List<LogNode> set, boolean right)
	{
	    java.util.List<LogNode> lst = new java.util.ArrayList<LogNode>();
	    
	    if (set == null || set.isEmpty())
	        return lst;
	    
	    int i;
	    long currentFlag = UniqFlag.get();
	    
	    for (i=0;i<set.size();i++)
	    {
	        LogNode n = set.get(i);
	        n.propageFlag(currentFlag, right, !right);
	    }
	    
	    for (i=0;i<set.size();i++)
	    {
	        LogNode n = set.get(i);
	        java.util.List<LogNode> nexts = (right ? n.getNextNodes() : n.getPreviousNodes());
	        boolean flagged = false;
	        int j;
	        for(j=0;j<nexts.size();j++)
	        {
	            LogNode next = nexts.get(j);
	            if(next.getFlag() == currentFlag)
	            {
	                flagged = true;
	                break;
	            }
	        }
	        // A member with no marked neighbour, or with no neighbour at all in that direction, is
	        // kept; an empty or null list gives an empty result.
	        if(!flagged)
	            lst.add(n);
	    }
	    
	    return lst;
	}
}
