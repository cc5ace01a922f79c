/*
 * Orders transitions for the root's TreeSet. It sorts by saved original priority descending, then
 * by "UseCount" descending, then by "$Create" ascending.
 */
package Petri12.Box.TrDependancies;

import Petri12.Doc.QLogTrans;

import java.util.Comparator;

public class TrComparator implements Comparator<QLogTrans>
{
  private final boolean _superviseur;
  public TrComparator(boolean superviseur){
    _superviseur=superviseur;
  }
  @Override
  public int compare(QLogTrans o1, QLogTrans o2) 
  {

    o1.getUserUnderstandableName();
    o2.getUserUnderstandableName();
    {
      double prio1 = o1.getFloatProperty(OptimSuperviseurAlgo.PROP_PRIO_ORIGIN);
      double prio2 = o2.getFloatProperty(OptimSuperviseurAlgo.PROP_PRIO_ORIGIN);
      // The difference is cast to int. For example, origins 3.0 and 1.0 give -2, so the transition
      // with 3.0 comes first.
      int res =  (int)(prio2 - prio1);
      if (res != 0)
        return res;
      
      long count1 = o1.getLongProperty("UseCount");
      long count2 = o2.getLongProperty("UseCount");
      res = (int)(count2 - count1);
      if (res != 0)
        return res;
    } 
    {
      // The last key decides when both earlier keys are equal; the TreeSet drops a transition only
      // if all three keys tie.
      long id1 = o1.getLongProperty("$Create");
      long id2 = o2.getLongProperty("$Create");
      return Long.compare(id1,id2);
    }
  }

}
