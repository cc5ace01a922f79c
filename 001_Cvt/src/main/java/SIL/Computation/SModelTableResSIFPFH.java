package SIL.Computation;

import Bool.Computation.BDDDefaultCaseAnalysis;

import Cvt.Appl;

/**
 * Results of the SIFs computed as PFH.
 */
public class SModelTableResSIFPFH extends SModelTableRes
{
  public SModelTableResSIFPFH(Appl appl, BDDDefaultCaseAnalysis ca)
  {
    // Uses the same table type as the SIF PFD table; only isPFD() differs.
    super(appl, ca, 501);
  }

  @Override
  public boolean isPFD()
  {
    return false;
  }
}
