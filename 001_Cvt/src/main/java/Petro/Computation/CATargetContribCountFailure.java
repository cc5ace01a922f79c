/*
 * Describes a target counting the failures that one bloc contributes to an output component, kept
 * apart as total or partial. createTarget parses OUTPUT_Failure_cpt_CONTRIBUTOR_total or _partial
 * and resolves both names as blocs. updateEngineID writes the same form from the output's name and
 * the contributor's export. The target counts as connected only while both the output and the
 * contributor are in the document.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentOutput;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogBloc;

public class CATargetContribCountFailure extends CATargetLogical
{
    public static final String TARGET_CODE_TOTAL = "total";
    public static final String TARGET_CODE_PARTIAL = "partial";
    public static final String TARGET_CODE = "Failure_cpt";

    private OComponentWithFlow _contributor;
    private boolean _total;

    public static CATargetContribCountFailure createTarget(CaseAnalysis ca, String nameInGRIF)
    {
        // The second part holds the contributor and the code, as "contributor_total" or
        // "contributor_partial"; there are two parts only when the separator occurs once.
        String[] infos = nameInGRIF.split("_Failure_cpt_");
        if(infos.length==2)
        {
            String component = infos[0];

            String blocTotalOrPartial = infos[1];
            
            // 20: blocs
            OLogBloc output = (OLogBloc)ca.getLogical(Integer.valueOf(20), component);
            
            if(output != null)
            {
                // Splitting at the last underscore keeps contributor names with underscores whole:
                // "Out_Failure_cpt_Pump_A_total" gives contributor "Pump_A" and code "total". A
                // rest without any underscore makes substring throw.
                int sep = blocTotalOrPartial.lastIndexOf("_");
                String bloc = blocTotalOrPartial.substring(0,sep);
                String totalOrPartial = blocTotalOrPartial.substring(sep+1);
                OLogBloc logbloc = (OLogBloc)ca.getLogical(Integer.valueOf(20),bloc);
                if(logbloc != null)
                    if(totalOrPartial.equals(TARGET_CODE_PARTIAL) || totalOrPartial.equals(TARGET_CODE_TOTAL))
                        return new CATargetContribCountFailure(nameInGRIF,(OComponentOutput) output, (OComponentWithFlow)logbloc,totalOrPartial.equals(TARGET_CODE_TOTAL));
            }
        }
        return null;
    }

    public CATargetContribCountFailure(String engineID, OComponentOutput output, OComponentWithFlow contributor, boolean total)
    {
        super((Logical)output,engineID);
        _contributor = contributor;
        _total = total;
    }
    
    public boolean isTotalFailure()
    {
        return _total;
    }
    
    public OComponentWithFlow getContributor()
    {
        return _contributor;
    }

    @Override
    public void updateEngineID()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(_logical.getProperty("Name"));
        sb.append("_");
        sb.append(TARGET_CODE);
        sb.append("_");
        // The contributor part comes from getExport, while createTarget resolves that part as a
        // bloc name.
        sb.append(_contributor.getExport());
        sb.append("_");
        sb.append(_total ? TARGET_CODE_TOTAL : TARGET_CODE_PARTIAL);
        _engineID = sb.toString();
    }

    @Override
    public CATarget clone()
    {
        return new CATargetContribCountFailure(_engineID, (OComponentOutput)_logical,_contributor,_total);
    }

    @Override
    public String getUserFriendlyExport()
    {
        // Shown as "<target name> : <contributor export> : Failure_cpt total" or the same ending
        // in "partial".
        StringBuffer sb = new StringBuffer();
        sb.append(getTargetName());
        sb.append(" : ");
        sb.append(_contributor.getExport());
        sb.append(" : ");
        sb.append(TARGET_CODE);
        sb.append(" ");
        sb.append(_total ? TARGET_CODE_TOTAL : TARGET_CODE_PARTIAL);
        return sb.toString();
    }

    @Override
    public boolean isConnected()
    {
        Document doc = _logical.getDoc();
        if(doc==null)
            return false;
        DataManager mng = doc.getLogicalManager();
        // Both the output and the contributor must still be held by the document's manager.
        return mng.containsData(_logical) && mng.containsData((Logical)_contributor);
    }

    public String toString()
    {
        return getUserFriendlyExport();
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj==null) return false;
        if(obj==this) return true;

        // For the same class, targets are equal when the output object, the contributor object and
        // the total flag all match. Otherwise they are compared by engine ID as a CATarget.
        if(this.getClass().equals(obj.getClass()))
            return ((CATargetContribCountFailure)obj)._logical == _logical && 
                   ((CATargetContribCountFailure)obj)._contributor == _contributor &&
                   ((CATargetContribCountFailure)obj)._total == _total;
        else
            return ((CATarget)obj).getEngineID().equals(getEngineID());
    }
}
