/*
 * Wraps an SBDDVariable as a case-analysis target whose engine ID defaults to the variable's name.
 * The target name and the user export both return the current engine ID. updateEngineID re-reads
 * the variable name, so a renamed variable is reflected only after it is called.
 */
package SIL.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

import SIL.Doc.SBDDVariable;

public class SCATargetBDDVariable extends CATargetLogical
{  
  public SCATargetBDDVariable(SBDDVariable var)
  {
    this(var, var.getVariableName());
  }  
  
  public SCATargetBDDVariable(SBDDVariable var, String engineID)
  {
    super((Logical)var,  engineID);
  }
  
  @Override
  public String getEngineID()
  {
    return _engineID;
  }

  /** Updates internal engine ID. */
  @Override
  public void updateEngineID()
  {
    _engineID = getBDDVariable().getVariableName();
  }

  @Override
  public String getTargetName()
  {
    return _engineID;
  }
  
  @Override
  public String getUserFriendlyExport()
  {
    return getTargetName();
  }

  /** Retourne la var de type bdd */
  public SBDDVariable getBDDVariable()
  {
    return (SBDDVariable) getLogical();
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if (obj == null)
      return false;
    else if (obj == (Object) this)
      return true;
    else if (getClass().equals(obj.getClass()))
      return ( ((SCATargetBDDVariable) obj).getBDDVariable() == getBDDVariable());
    else
      return ((CATarget) obj).getEngineID().equals(getEngineID());
  }
  
  /** Clone */
  @Override
  public CATarget clone()
  {
    // The clone keeps the current engine ID as it is instead of re-reading the variable name.
    return new SCATargetBDDVariable(getBDDVariable(), _engineID);
  }

}
