package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Petro.Doc.OLogBloc;
import Petro.Doc.OLogFlow;

/**
 * Output target tied to a system bloc and a flow; the subclasses differ only by the suffix of the
 * engine name.
 */
public class CATargetOutput extends CATargetLogical {
    /** The target flow */
    protected OLogFlow _flow;

    /**
     * Constructeur prenant en paramètre une variable logique, un flux logique et une chaîne de caractère.
     * @param output la variable logique de sortie
     * @param flow le flux logique
     * @param engineID l'identifiant GRIF
     */
    public CATargetOutput(Logical output, OLogFlow flow, String engineID) {
        // The output logical is typed Logical here, but updateEngineID casts it to OLogBloc, so it
        // must be a bloc in practice.
        super(output, engineID);
        _flow = flow;
    }

    /**
     * Recherche le système et le flux à partir d'un {@link CaseAnalysis}, du nom de la variable et d'un suffixe.
     * @param ca
     *            le cas de calcul auquel la variable se rapporte
     * @param nameInGRIF
     *            le nom de la variable dans GRIF
     * @param suffix
     *            la fin du nom de la variable donnant son type
     * @return un tableau de deux {@link Logical} ou null si la variable
     *         n'existe pas
     */
    public static Logical[] createTargetWithSuffix(CaseAnalysis ca, String nameInGRIF,
            String suffix) {
        // The suffix must be preceded by "_", because the last "_" is taken as the suffix
        // separator: "Bloc_Gas_N" becomes bloc "Bloc" and flow "Gas".
        if (nameInGRIF.endsWith(suffix)) {
            int lastSepIdx = nameInGRIF.lastIndexOf("_");
            if (lastSepIdx == -1) {
                return null;
            }
            String pref = nameInGRIF.substring(0, lastSepIdx);
            // The flow name is taken after the second last "_", so a flow name must not contain
            // "_"; a bloc name may.
            lastSepIdx = pref.lastIndexOf("_");
            if (lastSepIdx == -1) {
                return null;
            }
            String bloc = pref.substring(0, lastSepIdx);
            String flow = pref.substring(lastSepIdx + 1);

            // Type codes 20 (bloc) and 89 (flow) pick the kind of logical to look up; both lookups
            // must succeed or null is returned.
            OLogBloc logBloc = (OLogBloc) ca.getLogical(Integer.valueOf(20), bloc);
            OLogFlow logFlow = (OLogFlow) ca.getLogical(Integer.valueOf(89), flow);
            if ((logBloc != null) && (logFlow != null)) {
                // Index 0 is always the bloc and index 1 the flow; subclass factories cast them in
                // that order.
                return new Logical[] {logBloc, logFlow};
            }
        }
        return null;
    }

    /**
     * Factory create method.
     * @param ca The case analaysis to set the target
     * @param nameInGRIF le nom de la variable
     * @return une nouvelle instance ou null si invalide
     */
    public static CATargetOutput createTarget(CaseAnalysis ca, String nameInGRIF) {
        // With no suffix, the last "_" splits the name: "Unit_A_Oil" gives bloc "Unit_A" and flow
        // "Oil".
        int lastSepIdx = nameInGRIF.lastIndexOf("_");
        if (lastSepIdx == -1) {
            return null;
        }
        String bloc = nameInGRIF.substring(0, lastSepIdx);
        String flow = nameInGRIF.substring(lastSepIdx + 1);

        OLogBloc logBloc = (OLogBloc) ca.getLogical(Integer.valueOf(20), bloc);
        OLogFlow logFlow = (OLogFlow) ca.getLogical(Integer.valueOf(89), flow);
        if ((logBloc != null) && (logFlow != null)) {
            // The stored engine ID is the quoted form of the name, while updateEngineID later
            // rebuilds it unquoted.
            return new CATargetOutput(logBloc, logFlow, MocaEngineManager.quote(nameInGRIF));
        } else {
            return null;
        }
    }

    /**
     * Method to get the engine identifier for a production target.
     * @param logBloc the logical
     * @param logFlow the flow
     * @return String
     */
    public static String getTargetEngineId(OLogBloc logBloc, OLogFlow logFlow) {
        StringBuilder sb = new StringBuilder();
        // Produces Name_of_bloc + "_" + Name_of_flow, the same shape that createTarget splits.
        sb.append(logBloc.getProperty("Name"));
        sb.append("_");
        sb.append(logFlow.getProperty("Name"));
        return sb.toString();
    }

    /**
     * getFlow method.
     * @return OLogFlow
     */
    public OLogFlow getFlow() {
        return _flow;
    }

    /**
     * setFlow method.
     * @param flow OLogFlow
     */
    public void setFlow(OLogFlow flow) {
        _flow = flow;
    }

    /**
     * getLogical method.
     * @return Logical
     */
    public Logical getLogical() {
        return super.getLogical();
    }

    
    /**
     * Method to update _engineID object.
     */
    @Override
    public void updateEngineID() {
        // The cast requires the logical to be an OLogBloc, otherwise this throws
        // ClassCastException.
        _engineID = getTargetEngineId((OLogBloc) _logical, _flow);
    }

    /**
     * clone() method.
     * @return CATarget
     */
    @Override
    public CATarget clone() {
        return new CATargetOutput(_logical, _flow, _engineID);
    }

    /**
     * gets a "user friendly" string to be displayed in GUI.
     * @return String the user friendly name of the target
     */
    public String getUserFriendlyExport() {
        StringBuffer sb = new StringBuffer();
        sb.append(getTargetName());
        sb.append(" ( ");
        // Throws NullPointerException if the flow was set to null with setFlow.
        sb.append(_flow.getProperty("Name"));
        sb.append(" )");
        return sb.toString();
    }

    /**
     * tests if target's content is still useful for computation in GRIF.
     * return true if logical is in its document, false otherwise
     * @return boolean
     */
    public boolean isConnected() {
        Document doc = _logical.getDoc();
        if (doc == null) {
            return false;
        }
        DataManager mng = doc.getLogicalManager();
        // Both the bloc and the flow must still be in the document's logical manager.
        return mng.containsData(_logical) && mng.containsData(_flow);
    }

    /**
     * representation sous forme de chaîne de caractères.
     * @return .
     */
    public String toString() {
        return getUserFriendlyExport();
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
        if (this.getClass().equals(obj.getClass())) {
            // Same-class equality compares the bloc and flow instances, not the engine ID.
            return (((CATargetOutput) obj)._logical == _logical && ((CATargetOutput) obj)._flow == _flow);
        }
        // Falls back to engine ID text for other classes; obj must be a CATarget or the cast
        // fails.
        return ((CATarget) obj).getEngineID().equals(getEngineID());
    }

}
