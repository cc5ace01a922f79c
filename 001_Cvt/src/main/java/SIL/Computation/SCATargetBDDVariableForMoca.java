/*
 * Specialises the BDD variable target for Moca generation by tagging it as either an unreliability
 * or an unavailability target. updateEngineID prefixes the variable name according to that tag.
 * Equality within this class also compares the tag, so one variable can yield two distinct
 * targets.
 */
package SIL.Computation;

import Computation.Case.CATarget;

import SIL.Doc.SBDDVariable;

/** Cette classe est juste pour la generation de Moca. */
public class SCATargetBDDVariableForMoca extends SCATargetBDDVariable
{
  /**
   * Chooses the engine ID prefix; with a null value, updateEngineID throws in the switch.
   */
  private MocaVarType _mocaType;
  
  static public enum MocaVarType
  {
    UNRELIAB, UNAVAIL;
  }
  
  public SCATargetBDDVariableForMoca(SBDDVariable var, String engineID, MocaVarType mocaType)
  {
    super(var, engineID);
    _mocaType = mocaType;
  }

  // prefixe l'ID selon le type Moca : "UnReliab.varname" ou "UnAvail.varname"
  @Override
  public void updateEngineID()
  {
    // The parent resets the ID to the bare variable name first, so repeated calls never stack
    // prefixes: a variable named PT1 gives UnReliab.PT1 on every call.
    super.updateEngineID();
    switch(_mocaType)
    {
      case UNRELIAB:
      {
        StringBuffer sb = new StringBuffer("UnReliab.");
        sb.append(_engineID);
        _engineID = sb.toString();
        break;
      }
      case UNAVAIL:
      {
        StringBuffer sb = new StringBuffer("UnAvail.");
        sb.append(_engineID);
        _engineID = sb.toString();
        break;
      }
    }
  }
  
  @Override
  public String getTargetName()
  {
    return getUserName();
  }
 
  private String getUserName()
  {
    return _engineID;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if (obj == null)
      return false;
    else if (obj == (Object) this)
      return true;
    else if (getClass().equals(obj.getClass()))
    {
      SCATargetBDDVariableForMoca other = (SCATargetBDDVariableForMoca) obj;
      // The same variable under UNRELIAB and under UNAVAIL gives two unequal targets.
      return (other.getBDDVariable() == getBDDVariable())
        && (other._mocaType == _mocaType);
    }
    else
      return ((CATarget) obj).getEngineID().equals(getEngineID());
  }
  
    /** Clone */
  @Override
  public CATarget clone()
  {
    // The clone receives the already-prefixed ID and keeps it until its own updateEngineID
    // re-derives it from the variable name.
    return new SCATargetBDDVariableForMoca(getBDDVariable(), _engineID, _mocaType);
  }
  
}
