package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;

import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Petro.Doc.OLogBloc;
import Petro.Doc.OLogFlow;

/**
 * Prix de détail lié à un système et un flux.
 * 
 */
public class CATargetOutputRetailPrice extends CATargetOutput {
    
    /** SUFF_RETAIL_PRICE (_RetailPrice)*/
    public static final String SUFF_RETAIL_PRICE = "_RetailPrice";

    /**
     * Constructeur prenant en paramètre une variable logique, un flux logique et une chaîne de caractère.
     * @param bloc la variable logique de sortie
     * @param flow le flux logique
     * @param engineID l'identifiant GRIF
     */
    public CATargetOutputRetailPrice(OLogBloc bloc, OLogFlow flow, String engineID) {
        // Retail price target with the "_RetailPrice" suffix; the bloc and flow come from
        // createTargetWithSuffix.
        super(bloc,flow,engineID);
    }

    /**
     * Crée la cible à partir du nom de la variable.
     * 
     * @param ca
     *            le cas de calcul
     * @param nameInGRIF
     *            le nom de la variable
     * @return une instance de la classe ou null si invalide
     */
    public static CATargetOutputRetailPrice createTarget(CaseAnalysis ca, String nameInGRIF) {
        // The name must end with "_RetailPrice", e.g. "Unit_Gas_RetailPrice" gives bloc "Unit" and
        // flow "Gas"; otherwise null.
        Logical[] logs = CATargetOutput.createTargetWithSuffix(ca, nameInGRIF, SUFF_RETAIL_PRICE);
        if (logs == null) {
            return null;
        }
        // The engine ID is the quoted original name, as in the other output targets.
        return new CATargetOutputRetailPrice((OLogBloc) logs[0], (OLogFlow) logs[1], MocaEngineManager.quote(nameInGRIF));
    }

    /**
     * Method to update _engineID object.
     */
    public void updateEngineID() {
        StringBuffer sb = new StringBuffer();
        sb.append(_logical.getProperty("Name"));
        sb.append("_");
        sb.append(_flow.getProperty("Name"));
        // The suffix must stay last so that the rebuilt ID can still be parsed by
        // createTargetWithSuffix.
        sb.append(SUFF_RETAIL_PRICE);
        _engineID = sb.toString();
    }

    /**
     * clone() method.
     * @return CATarget
     */
    public CATarget clone() {
        return new CATargetOutputRetailPrice((OLogBloc) _logical, _flow, _engineID);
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
        sb.append(" RetailPrice");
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
            // The class check keeps a retail price target distinct from nominal or reference
            // targets on the same bloc and flow.
            return (((CATargetOutputRetailPrice) obj)._logical == _logical && ((CATargetOutputRetailPrice) obj)._flow == _flow);
        }
        return ((CATarget) obj).getEngineID().equals(getEngineID());
    }
}
