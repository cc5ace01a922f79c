/*
 * Root of the transition view. It collects every transition that passes the filter into a sorted
 * set once, at construction, and returns one TrNode per transition in that order. Because the set
 * is never re-sorted, a change in priority or use count needs a new root.
 */
package Petri12.Box.TrDependancies;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

import Petri12.Doc.QLogTrans;

import Util.Filter;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Icon;

public class TrNodeRoot  implements CvtTreeUserObject 
{
  private final SortedSet<QLogTrans> _transitions;
  private final Filter _filter;
  private final boolean _users;
  
  @SuppressWarnings("unchecked")
  public TrNodeRoot(DataManager mng, Filter trFilter, boolean usersp){
    
    _filter = trFilter;
    _users=usersp;
    // The comparator gets true whenever a filter is present.
    _transitions = new TreeSet<QLogTrans>(new TrComparator(trFilter!=null));
    for(Iterator<QLogTrans> itTr = (Iterator<QLogTrans>)mng.iterator(DataTypes.TRANSS); itTr.hasNext();) 
    {
      QLogTrans tr =  itTr.next();
      if(_filter==null||(_filter.test(tr)))
      {
        _transitions.add(tr);
      }
    }
  }
  
  @Override
  public Collection<CvtTreeUserObject> getChilds() {
    List<CvtTreeUserObject> childs = new ArrayList<CvtTreeUserObject>();
    Iterator<QLogTrans> itTr = _transitions.iterator();
    while(itTr.hasNext()) 
    {
      QLogTrans tr = itTr.next();
      childs.add(new TrNode(tr,_filter,_users));
    }
    return childs;
  }
  
  @Override
  public Icon getDisplayedIcon() {
    return null;
  }
  
  @Override
  public String getDisplayedName() {
    // The label depends only on whether a filter was given, not on which filter it is.
    return _filter==null?"Transitions":"Superviseurs";
  }
  
  @Override
  public String getToolTip(MouseEvent e) {
    return null;
  }
  
}
