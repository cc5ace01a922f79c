package SIL.Computation;

import Bool.Computation.BDDDefaultCaseAnalysis;

import Cvt.Appl;

/**
 * Results of the SIFs computed as PFD.
 */
public class SModelTableResSIFPFD extends SModelTableRes
{
  public SModelTableResSIFPFD(Appl appl, BDDDefaultCaseAnalysis ca)
  {
    // Uses the same table type as the SIF PFH table; only isPFD() differs.
    super(appl, ca, 501);
  }

  @Override
  public boolean isPFD()
  {
    return true;
  }
}
