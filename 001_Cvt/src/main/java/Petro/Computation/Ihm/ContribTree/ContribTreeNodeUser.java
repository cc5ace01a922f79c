/*
 * Base for the user objects of contribution tree nodes: each keeps a link to its parent node plus
 * a loss and a contribution value that subclasses fill in. The shared comparator orders siblings
 * by contribution, highest first, and breaks ties with a key chosen by node kind. getPath walks up
 * through the parent links to build a dotted path from the displayed names.
 */
package Petro.Computation.Ihm.ContribTree;

import Cvt.Arbo.CvtTreeUserObject;

import java.awt.event.MouseEvent;
import java.util.Comparator;

public abstract class ContribTreeNodeUser implements CvtTreeUserObject 
{
    /**
     * A null parent marks a top-level node, which is where getPath stops climbing.
     */
    protected ContribTreeNode            _parent               = null;
    protected double                     _loss                 = 0;
    protected double                     _contrib              = 0;

    protected ContribTreeNodeUser(ContribTreeNode parent)
    {
        _parent = parent;
    }
    @Override
    public abstract String getDisplayedName();    
    
    /**
     * Sorts by contribution in descending order, so nodes with 5 and 3 come out 5 first. When both
     * nodes are pages, both are components or both are contributors, the same underlying object
     * compares equal even if the contributions differ. Equal contributions then fall back to name,
     * bloc or contributor order. Mixed kinds use contribution alone.
     */
    public static final Comparator<ContribTreeNodeUser> __Comparator = new Comparator<ContribTreeNodeUser>() 
    {
        @Override
        public int compare(ContribTreeNodeUser o1, ContribTreeNodeUser o2) 
        {
            int compareContrib = Double.compare(o2._contrib, o1._contrib);
            boolean sameContrib = (compareContrib == 0.);
            
            if (o1 instanceof ContribTreeNodePage && o2 instanceof ContribTreeNodePage)
            {
                ContribTreeNodePage nodePage1 = (ContribTreeNodePage)o1;
                ContribTreeNodePage nodePage2 = (ContribTreeNodePage)o2;
                if (nodePage1._page == nodePage2._page)
                    return 0;
                // On a contribution tie, a page node with no page sorts before one that has a
                // page.
                if (sameContrib && (nodePage1._page == null || nodePage2._page == null))
                    return nodePage1._page == null ? -1 : 1;
                if (sameContrib)
                    return nodePage1._page.getName().compareTo(nodePage2._page.getName());
            }
            else if (o1 instanceof ContribTreeNodeComp && o2 instanceof ContribTreeNodeComp)
            {
                ContribTreeNodeComp nodeComp1 = (ContribTreeNodeComp)o1;
                ContribTreeNodeComp nodeComp2 = (ContribTreeNodeComp)o2;
                if (nodeComp1._bloc == nodeComp2._bloc)
                    return 0;
                if (sameContrib)
                    return nodeComp1._bloc.compareTo(nodeComp2._bloc);
            }
            else if (o1 instanceof ContribTreeNodeContributor && o2 instanceof ContribTreeNodeContributor)
            {
                ContribTreeNodeContributor nodeCont1 = (ContribTreeNodeContributor)o1;
                ContribTreeNodeContributor nodeCont2 = (ContribTreeNodeContributor)o2;
                if (nodeCont1.getContributor() == nodeCont2.getContributor())
                    return 0;
                if (sameContrib)
                    return nodeCont1.getContributor().compareTo(nodeCont2.getContributor());
            }
            return compareContrib;
        }
    };

    @Override
    public final String getToolTip(MouseEvent e)
    {
        return null;
    }        

    /**
     * Recurses through the parents, so a node "C" under "B" under root "A" yields "A.B.C".
     */
    public String getPath()
    {
        StringBuffer sb = new StringBuffer();
        if (_parent != null)
        {
            sb.append(_parent.getPath());
            sb.append(".");
        }
        sb.append(getDisplayedName());
        return sb.toString();
    }

    public double getLoss()
    {
        return _loss;
    }    
    public double getContrib()
    {
        return _contrib;
    }    
}
