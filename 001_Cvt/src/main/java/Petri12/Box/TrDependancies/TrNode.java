/*
 * Tree node used below both roots that lazily fetches each logical's dependencies from
 * DependanciesHelper. createNode passes the same filter and direction to every descendant, so a
 * whole subtree shares one mode. getDisplayedName builds a coloured HTML label from the logical's
 * score and priorities.
 */
package Petri12.Box.TrDependancies;

import Cvt.Arbo.LogicalHierarchyLazyTreeNode;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Filter;

import java.util.Collection;

public class TrNode extends LogicalHierarchyLazyTreeNode 
{
  private final boolean _users;
  private final Filter  _filter;
  private static final String __TR_FONT = "<font color=\"orange\">";
  private static final String __VAR_FONT = "<font color=\"green\">";
  private static final String __OTHER_FONT = "<font color=\"black\">";
  
  public TrNode(Logical log,Filter filter,boolean users){
    super(log);
    _filter=filter;
    _users=users;
  }
  
  /**
   * When _users is true, the children are the logicals that use this node; otherwise they are the
   * logicals this node uses.
   */
  @Override
  protected Collection<Logical> getChilds( Logical node) {
    if (_users)
    {
      return DependanciesHelper.getInstance().getLogicalUsers(_filter,node);
    } else
    {
      return DependanciesHelper.getInstance().getLogicalUsed(_filter,node);
    }
  }

  
  @Override
  protected LogicalHierarchyLazyTreeNode createNode( Logical node) {
    return new TrNode(node , _filter, _users);
  }
  
  /**
   * Example: a transition with UseCount 3, Prio evaluating to 2.5 and stored origin 2.0 gets the
   * label "name (score:3 prio:2.5 petro prio:2.0)" in orange.
   */
  @Override
  public String getDisplayedName(){
    StringBuilder sb = new StringBuilder("<html>");
    if (_value instanceof QLogTrans)
      sb.append(__TR_FONT);
    else if (_value instanceof QLogVar)
      sb.append(__VAR_FONT);
    else 
      sb.append(__OTHER_FONT);
    sb.append(_value.getUserUnderstandableName());
    
    StringBuilder more = new StringBuilder();
    CvtLong useCount = (CvtLong)_value.getProperty("UseCount");
    if (useCount !=null){
      more.append("score:");
      more.append(useCount.Long());
    }
    if (_value instanceof QLogTrans)
    {
      more.append(" prio:");
      FormatLogicals prioFL = _value.getFLProperty("Prio");
      double prio = 0;
      try {
        prio = _value.getDoc().getLogicalManager().getEvaluateHelper().evaluate(prioFL);
      } catch (GrifException e) {}
      more.append(prio);
      double oldPrio = _value.getFloatProperty(OptimSuperviseurAlgo.PROP_PRIO_ORIGIN);
      // The original priority is shown only when it differs from the current one, which is the
      // case after doAffectPrio.
      if (oldPrio != prio){
        more.append(" petro prio:");
        more.append(oldPrio);
      }
    }
    if (more.length()>0)
    {
      sb.append(" (");
      sb.append(more);
      sb.append(')');
    }
    sb.append("</font></html>");
    
    return sb.toString();
  }
  
}
