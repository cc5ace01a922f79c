/*
 * Builds a three-level result tree over a case analysis: a root with a single variables node,
 * whose children are one node per compute type with a stat number other than -1, each listing the
 * VARS targets that have a non-empty result for that type. The root is created once on the first
 * getRoot call. The lower levels are rebuilt on every getSubNode call, so they follow whatever
 * results the case analysis holds at that moment. getAvailableData resolves a path against the
 * same case analysis and names the columns of that result.
 */
package Moca.Computation;

import Computation.Case.CAResult;
import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;
import Computation.ResultNodeLogical;
import Computation.ResultProvider;

import Cvt.Logical.DataTypes;

import Moca.Res.ResMoca;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class MocaResultProviderForVars implements ResultProvider {

  /**
   * Created lazily by getRoot and then reused, so every caller sees the same root instance.
   */
  private ResultNodeRoot _node;
  private MocaCaseAnalysis _ca;

  public MocaResultProviderForVars( MocaCaseAnalysis ca) {
    _ca=ca;
  }

  /* (non-Javadoc)
   * @see Computation.ResultProvider#getRoot()
   */
  public CAResultNode getRoot() {
    if (_node==null)
      _node= new ResultNodeRoot();
    return _node;
  }

  public class ResultNodeRoot extends CAResultNodeTree {

    public ResultNodeRoot() {
      super(null);
    }
    public Object getPathValue() {
      return null;
    }
    public List<CAResultNode> getSubNode() {
      List<CAResultNode> childs= new ArrayList<CAResultNode>();
      childs.add(new ResultNodeVars(this));
      return childs;
    }
  }

  public class ResultNodeVars extends CAResultNodeTree {

    public ResultNodeVars(ResultNodeRoot parent) {
      super(parent);
    }
    @Override
    public String getDisplayedName() {
      return ResMoca.getString("DLG_ES_TITLE");
    }
    public Object getPathValue() {
      // The value 100 is the same key that ResultNodeVarsType passes first to getCAResult, so this
      // level of the path matches the lookup below it.
      return 100;
    }

    public List<CAResultNode> getSubNode() {
      List<CAResultNode> childs= new ArrayList<CAResultNode>();
      MocaComputeType[] allTypes= MocaComputeType.values();
      List<MocaComputeType> varTypes= new ArrayList<MocaComputeType>();
      for (int i = 0; i < allTypes.length; i++) {
        MocaComputeType mocaComputeType = allTypes[i];
        // Types whose stat number is -1 never appear as children of this node.
        if (mocaComputeType.getStatNumber()!=-1)
          varTypes.add(mocaComputeType);
      }
      for (MocaComputeType mocaComputeType : varTypes) {
        ResultNodeVarsType node=new ResultNodeVarsType(this, mocaComputeType);
        // Type nodes with no target children are dropped, so only types that have at least one
        // non-empty result are listed.
        if (node.getChildCount()>0)
          childs.add(node);
      }
      Collections.sort(childs, CAResultNodeTree.__comparator);
      return childs;
    }
  }

  public class ResultNodeVarsType extends CAResultNodeTree {

    private MocaComputeType _type;
    public ResultNodeVarsType(ResultNodeVars parent,MocaComputeType type) {
      super(parent);
      _type=type;
    }

    @Override
    public String getDisplayedName() {
      return _type.getResultProviderNodeName();
    }

    public Object getPathValue() {
      return _type;
    }

    public List<CAResultNode> getSubNode() {
      List<CAResultNode> childs= new ArrayList<CAResultNode>();
      Collection<CATarget> tgts=_ca.getAllTargets(DataTypes.VARS);
      // The TreeSet orders the targets by their natural ordering and collapses any that compare as
      // equal, so each target is queried once.
      TreeSet<CATarget> sortedTgts=new TreeSet<CATarget>(tgts);
      for (CATarget target : sortedTgts) {
        CAResult<?> res=_ca.getCAResult(100, _type, target);
        // A target is listed only when its result exists and holds at least one point for this
        // type.
        if ((res!=null)&&(res.size()>0))
          childs.add(new ResultNodeLogical(this,target));
      }
      Collections.sort(childs, CAResultNodeTree.__comparator);
      return childs;
    }

  }

  public String[] getAvailableData(Object[] pathToResult) {
    CAResult<?> res=_ca.getCAResult(pathToResult);
    // A missing or empty result gives an empty array rather than null.
    if ((res==null)||(res.size()==0))
      return new String[]{};
    // Column names come from the first point only, so every point in the result is expected to
    // share its layout.
    CAPoint model=(CAPoint)res.get(0);
    String[] cols=new String[model.size()];
    for (int i= 0; i < model.size(); i++) {
      cols[i]=model.getColumnName(i, _ca.getParams());
    }
    return cols;
  }

}
