/*
 * Represents a computation target for a system and flow pair whose GRIF name ends in "_N". It
 * reuses CATargetOutput's name parsing and then overrides ID rebuilding, cloning, display text and
 * equality so that the "_N" suffix and the " Nominal" label are kept.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;

import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Petro.Doc.OLogBloc;
import Petro.Doc.OLogFlow;

public class CATargetOutputNominal extends CATargetOutput {

    public static final String PROFILS_DEMANDE_SUFF = "_N";

    public CATargetOutputNominal(OLogBloc output, OLogFlow flow, String engineID) {
        super(output, flow, engineID);
    }

    public static CATargetOutputNominal createTarget(CaseAnalysis ca, String nameInGRIF) {
        // Traced with "PumpA_Oil_N": the name is cut at its last "_" to give "PumpA_Oil", then cut
        // again into system "PumpA" and flow "Oil". Both must be found in the case, or null is
        // returned.
        Logical[] logs = CATargetOutput.createTargetWithSuffix(ca, nameInGRIF, PROFILS_DEMANDE_SUFF);
        if (logs == null) {
            return null;
        }
        // The engine ID stored here is the quoted GRIF name; updateEngineID later replaces it with
        // an unquoted form built from the current names.
        return new CATargetOutputNominal((OLogBloc) logs[0], (OLogFlow) logs[1], MocaEngineManager.quote(nameInGRIF));
    }

    /**
     * Method to update _engineID object.
     */
    public void updateEngineID() {
        // Rebuilds the ID from the current names, so system "PumpA" and flow "Oil" give
        // "PumpA_Oil_N". This is the same form createTarget parses.
        StringBuffer sb = new StringBuffer();
        sb.append(_logical.getProperty("Name"));
        sb.append("_");
        sb.append(_flow.getProperty("Name"));
        sb.append(PROFILS_DEMANDE_SUFF);
        _engineID = sb.toString();
    }

    /**
     * clone() method.
     * @return CATarget
     */
    public CATarget clone() {
        // The clone shares the same system and flow objects, so it compares equal to the original.
        return new CATargetOutputNominal((OLogBloc) _logical, _flow, _engineID);
    }

    /**
     * gets a "user friendly" string to be displayed in GUI.
     * @return String the user friendly name of the target
     */
    public String getUserFriendlyExport() {
        StringBuffer sb = new StringBuffer();
        sb.append(getTargetName());
        sb.append(" ( ");
        sb.append(_flow.getProperty("Name"));
        sb.append(" )");
        sb.append(" Nominal");
        return sb.toString();
    }

    /**
     * equals() method.
     * @param obj CATarget
     * @return boolean
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Two instances of this class are equal when they hold the very same system and flow
        // objects, whatever their engine IDs. Any other object must be a CATarget, because it is
        // cast in order to compare engine IDs.
        if (this.getClass().equals(obj.getClass())) {
            return (((CATargetOutputNominal) obj)._logical == _logical && ((CATargetOutputNominal) obj)._flow == _flow);
        }
        return ((CATarget) obj).getEngineID().equals(getEngineID());
    }

}
