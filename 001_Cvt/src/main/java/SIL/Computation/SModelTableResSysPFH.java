package SIL.Computation;

import Bool.Computation.BDDDefaultCaseAnalysis;

import Cvt.Appl;

/**
 * Results of the systems computed as PFH.
 */
public class SModelTableResSysPFH extends SModelTableRes
{
  public SModelTableResSysPFH(Appl appl, BDDDefaultCaseAnalysis ca)
  {
    // Uses the same table type as the system PFD table; only isPFD() differs.
    super(appl, ca, 505);
  }

  @Override
  public boolean isPFD()
  {
    return false;
  }
}
