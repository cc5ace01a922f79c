/*
 * Root of the variable view. It collects every variable that passes the filter into a set sorted
 * by "UseCount" descending, then by "$Create" ascending, once, at construction. getChilds wraps
 * each variable in a TrNode that carries the same filter and direction.
 */
package Petri12.Box.TrDependancies;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

import Petri12.Doc.QLogVar;

import Util.Filter;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Icon;

public class VarNodeRoot implements CvtTreeUserObject
{
  private final SortedSet<QLogVar> _vars;
  private final boolean _users;
  private final Filter _filter;
  
  @SuppressWarnings("unchecked")
  public VarNodeRoot(DataManager mng, Filter filter, boolean users)
  {
    _filter = filter;
    _users=users;
    _vars = new TreeSet<QLogVar>(new Comparator<QLogVar>(){
      @Override
      public int compare(QLogVar o1, QLogVar o2)
      {
        // Example: use counts 5 and 2 give a difference of -3, so the variable with 5 comes first.
        int ret =(int)(o2.getLongProperty("UseCount") - o1.getLongProperty("UseCount"));
        if (ret != 0)
          return ret;
        else{
          // Creation order breaks ties, so two variables with equal counts both stay in the set
          // unless their "$Create" values are also equal.
          long id1 = o1.getLongProperty("$Create");
          long id2 = o2.getLongProperty("$Create");
          return Long.compare(id1,id2);
        }
      }
    });
    for(Iterator<QLogVar> itTr = (Iterator<QLogVar>)mng.iterator(DataTypes.VARS); itTr.hasNext();) 
    {
      QLogVar tr =  itTr.next();
      // The panel always passes a null filter to the variable root when the checkbox is clear.
      // When the checkbox is set, it passes the supervisor filter, which lets every non-transition
      // through.
      if(filter==null||(filter.test(tr)))
      {
        _vars.add(tr);
      }
    }
  }
  @Override
  public Collection<CvtTreeUserObject> getChilds() {
    List<CvtTreeUserObject> childs = new ArrayList<CvtTreeUserObject>();
    for (QLogVar tr : _vars)
    {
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
    return "Variables";
  }
  @Override
  public String getToolTip(MouseEvent e) {
    return null;
  }

}
