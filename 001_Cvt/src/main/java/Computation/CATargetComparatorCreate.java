package Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.LogComparator.LogComparatorCreate;

import java.util.Comparator;

public class CATargetComparatorCreate implements Comparator<CATarget> {

  private static final LogComparatorCreate __logComp = new LogComparatorCreate();
  
  @Override
  public int compare(CATarget o1, CATarget o2) {
    // Two logical targets are ordered by their logical content. Any other pair falls back to
    // engine ID order, which throws if either ID is null.
    if (o1 instanceof CATargetLogical && o2 instanceof CATargetLogical){
      return __logComp.compare(((CATargetLogical)o1).getLogical(), ((CATargetLogical)o2).getLogical());
    } else {
      return o1.getEngineID().compareTo(o2.getEngineID()); // on fait la comparaison sur les id pour avoir une première forme de tri
    }
  }

}
