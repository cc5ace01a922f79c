/*
 * Read access to the values a SIF report shows: PFD or PFH, SIL levels, RRF, conclusion, remark,
 * invalidation.
 */
package SIL.Doc;

import Bool.Doc.DagVariable;

public interface WithReportProp extends DagVariable
{
    public boolean isPFD();

    public double getPFDorPFH();

    public double getPFDorPFH(DagVariable var);

    public int getAchievedSIL();

    public int getComputedSil();

    public double getComputedRRF();

    public String getConclusion();

    public String getRemark();

    public int getMaxSILOfArchitecture();

    public boolean isInvalidate();
}
