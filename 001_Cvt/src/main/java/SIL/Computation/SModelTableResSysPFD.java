package SIL.Computation;

import Bool.Computation.BDDDefaultCaseAnalysis;

import Cvt.Appl;

/**
 * Results of the systems computed as PFD.
 */
public class SModelTableResSysPFD extends SModelTableRes
{
  public SModelTableResSysPFD(Appl appl, BDDDefaultCaseAnalysis ca)
  {
    // Uses the same table type as the system PFH table; only isPFD() differs.
    super(appl, ca, 505);
  }

  @Override
  public boolean isPFD()
  {
    return true;
  }
}
