package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataManager;

import Petro.Doc.OLogBloc;

/**
 * Variable d'indisponibilité liée à un système.
 * 
 */
public class CATargetInFailure extends CATargetLogical {
    /** booléen permettant de savoir si la variable est totale*/
    private boolean _total;
    
    /** TARGET_CODE_TOTAL (total)*/
    public static final String TARGET_CODE_TOTAL = "total";
    /** TARGET_CODE_PARTIAL (partial)*/
    public static final String TARGET_CODE_PARTIAL = "partial";
    /** TARGET_CODE (inFailure)*/
    public static final String TARGET_CODE = "inFailure";
    
    /**
     * Factory create method.
     * @param ca The case analaysis to set the target
     * @param nameInGRIF le nom du système (identifiant GRIF)
     * @return une nouvelle instance ou null si invalide
     */
    public static CATargetInFailure createTarget(CaseAnalysis ca, String nameInGRIF) {
        // Splitting on "_inFailure_" must give exactly two parts, so a name like
        // "Pump_inFailure_total" yields component "Pump" and code "total"; a name containing the
        // separator twice is rejected.
        String[] infos = nameInGRIF.split("_inFailure_");
        if (infos.length == 2) {
            String component = infos[0];
            String totalOrPartial = infos[1];
            // Type code 20 is the one used to look up the system bloc by its name; the result is
            // cast to OLogBloc without checking its type.
            OLogBloc bloc = (OLogBloc) ca.getLogical(Integer.valueOf(20), component);
            // Only the exact codes "partial" or "total" are accepted; any other suffix makes the
            // factory return null.
            if ((bloc != null) &&
                    ((totalOrPartial.equals(TARGET_CODE_PARTIAL)) || (totalOrPartial.equals(TARGET_CODE_TOTAL)))) {
                // The engine ID keeps the name exactly as given, with no quoting, unlike the
                // output targets.
                return new CATargetInFailure(bloc, nameInGRIF);
            }
        }
        // Null means the name does not match this target kind, which lets a caller try other
        // target factories.
        return null;
    }
    
    /**
     * Constructeur avec en parametre une variable logique et une chaine de caractère.
     * @param bloc le système
     * @param engineID l'identifiant GRIF
     */
    public CATargetInFailure(OLogBloc bloc, String engineID) {
        super(bloc, engineID);
        // The flag comes from the code at the end of the engine ID, so a system whose own name
        // contains "total" is not marked total when its code is "partial".
        _total = engineID.endsWith(TARGET_CODE_TOTAL); 
    }

    /**
     * Retourne vrai si la variable est totale, faux sinon.
     * @return true si la variable est totale, false sinon
     */
    public boolean isTotalFailure() {
        return _total;
    }
    
    /**
     * Method to update _engineID object.
     */
    public void updateEngineID() {
        StringBuffer sb = new StringBuffer();
        sb.append(_logical.getProperty("Name"));
        sb.append("_");
        sb.append(TARGET_CODE);
        sb.append("_");
        // Rebuilds the ID as Name + "_inFailure_" + code, so after a rename "Pump" becomes e.g.
        // "Pump2_inFailure_total" and stays parseable by createTarget.
        sb.append(_total ? "total" : "partial");
        _engineID = sb.toString();
    }

    /**
     * clone() method.
     * @return CATarget
     */
    public CATarget clone() {
        // The clone recomputes the total flag from the engine ID in the constructor rather than
        // copying the field.
        return new CATargetInFailure((OLogBloc) _logical, _engineID);
    }

    /**
     * gets a "user friendly" string to be displayed in GUI.
     * @return String the user friendly name of the target
     */
    public String getUserFriendlyExport() {
        StringBuffer sb = new StringBuffer();
        sb.append(getTargetName());
        sb.append(" : ");
        sb.append(_total ? "total" : "partial");
        sb.append(" count");
        return sb.toString();
    }

    /**
     * tests if target's content is still useful for computation in GRIF.
     * return true if logical is in its document, false otherwise
     * @return boolean
     */
    public boolean isConnected() {
        Document doc = _logical.getDoc();
        // A logical that is no longer attached to a document cannot be used for computation.
        if (doc == null) {
            return false;
        }
        DataManager mng = doc.getLogicalManager();
        return mng.containsData(_logical);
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
        // Two targets of the same class are equal when they share the same logical instance and
        // the same total flag; the engine ID is not compared.
        if (this.getClass().equals(obj.getClass())) {
            return (((CATargetInFailure) obj)._logical == _logical && ((CATargetInFailure) obj)._total == _total);
        }
        // For other classes, equality falls back to engine ID text; this cast throws
        // ClassCastException when obj is not a CATarget.
        return ((CATarget) obj).getEngineID().equals(getEngineID());
    }

}
