/*
 * Wraps a logical that carries a spurious trip as a case-analysis target keyed by its spurious
 * variable name. The target name and the user export both return that engine ID, and
 * updateEngineID re-reads the name from the logical. Equality works as in the BDD variable target:
 * identity of the wrapped logical within this class, otherwise engine ID strings.
 */
package SIL.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

import SIL.Doc.WithSpuriousTrip;

public class SCATargetSpurious extends CATargetLogical
{  
  public SCATargetSpurious(WithSpuriousTrip var)
  {
    this(var, var.getSpuriousVarName());
  }  
  
  public SCATargetSpurious(WithSpuriousTrip var, String engineID)
  {
    super((Logical)var,  engineID);
    assert(var != null);
  }

  /** Updates internal engine ID. */
  @Override
  public void updateEngineID()
  {
    // The cast holds because both constructors only accept a WithSpuriousTrip.
    _engineID = ((WithSpuriousTrip)getLogical()).getSpuriousVarName();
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

  @Override
  public boolean equals(Object obj)
  {
    if (obj == null)
      return false;
    else if (obj == (Object) this)
      return true;
    else if (getClass().equals(obj.getClass()))
      return (((SCATargetSpurious) obj).getLogical() == getLogical());
    else
      return ((CATarget) obj).getEngineID().equals(getEngineID());
  }
 
    /** Clone */
  @Override
  public CATarget clone()
  {
    // The clone keeps the current engine ID instead of re-reading the spurious name.
    return new SCATargetSpurious((WithSpuriousTrip) getLogical(), _engineID);
  }
  
}
