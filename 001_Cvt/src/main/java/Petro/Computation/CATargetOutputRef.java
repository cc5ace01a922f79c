package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;

import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Petro.Doc.OLogBloc;
import Petro.Doc.OLogFlow;

/**
 * Flux de sortie de référence lié à un système et un flux.
 * 
 */
public  class CATargetOutputRef extends CATargetOutput {
    
    /** PROFILS_REF_SUFF (_Ref)*/
    public static final String PROFILS_REF_SUFF = "_Ref";

    /**
     * Constructeur prenant en paramètre une variable logique, un flux logique et une chaîne de caractère.
     * @param bloc la variable logique de sortie
     * @param flow le flux logique
     * @param engineID l'identifiant GRIF
     */
    public CATargetOutputRef(OLogBloc bloc, OLogFlow flow, String engineID) {
        // Reference output target with the "_Ref" suffix; the bloc and flow come from
        // createTargetWithSuffix.
        super(bloc,flow,engineID);
    }

    /**
     * Crée la cible à partir du nom de la flèche de référence.
     * 
     * @param ca
     *            le cas de calcul
     * @param nameInGRIF
     *            le nom de la flèche de référence
     * @return une instance de la classe ou null si invalide
     */
    public static CATargetOutputRef createTarget(CaseAnalysis ca, String nameInGRIF) {
        // The name must end with "_Ref" and contain two earlier "_" separators, e.g.
        // "Unit_Gas_Ref" gives bloc "Unit" and flow "Gas".
        Logical[] logs = CATargetOutput.createTargetWithSuffix(ca, nameInGRIF, PROFILS_REF_SUFF);
        if (logs == null) {
            return null;
        }
        // The engine ID is the quoted original name; updateEngineID rebuilds it unquoted from the
        // current names.
        return new CATargetOutputRef((OLogBloc) logs[0], (OLogFlow) logs[1], MocaEngineManager.quote(nameInGRIF));
    }

    /**
     * Method to update _engineID object.
     */
    public void updateEngineID() {
        StringBuffer sb = new StringBuffer();
        sb.append(_logical.getProperty("Name"));
        sb.append("_");
        sb.append(_flow.getProperty("Name"));
        // Keeping the suffix last lets the rebuilt ID be split again the same way after a bloc or
        // flow rename.
        sb.append(PROFILS_REF_SUFF);
        _engineID = sb.toString();
    }

    /**
     * clone() method.
     * @return CATarget
     */
    public CATarget clone() {
        return new CATargetOutputRef((OLogBloc) _logical, _flow, _engineID);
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
        sb.append(" Reference");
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
        if (this.getClass().equals(obj.getClass())) {
            // Only another reference target with the same bloc and flow instances is equal; other
            // output kinds fall back to engine ID comparison.
            return (((CATargetOutputRef) obj)._logical == _logical && ((CATargetOutputRef) obj)._flow == _flow);
        }
        return ((CATarget) obj).getEngineID().equals(getEngineID());
    }
}
