/*
 * Names the two ways of turning a transition's place in the dependency tree into a priority
 * offset. It also holds the property key for the saved original priority and the filter behind the
 * supervisor checkbox.
 */
package Petri12.Box.TrDependancies;

import Cvt.Law.Law;
import Cvt.Law.Param;

import Petri12.Doc.QLogTrans;

import Util.Filter;

public enum OptimSuperviseurAlgo
{
  MORE_USED_MORE_PRIO,
  LESS_USED_MORE_PRIO;

  
  public static final String PROP_PRIO_ORIGIN = "OldPrio";

  /**
   * Anything that is not a transition passes. A transition passes when it has no "Delay" law, or
   * when its law ID is not 0. When the law ID is 0, it passes only if its first parameter
   * evaluates to exactly 0.
   */
  public static final Filter __supervisorFilter = (obj)->{
      if(obj instanceof QLogTrans)
    {
      QLogTrans tr = (QLogTrans)obj;
      Law law = (Law)tr.getProperty("Delay");
      if (law != null && law.getID()==0)
      {
        Param param = law.getParamAt(0);
        //Test du paramètre uniquement
        double value = param.getDoubleValue(tr.getDoc().getLogicalManager().getEvaluateHelper());
        if (value == 0)
          return true;
        else 
          return false;
      }
        
    }
    return true;
    };
}
