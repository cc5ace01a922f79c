package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataManager;

import Petro.Doc.OLogBloc;
import Petro.Doc.OLogBlocRessource;

import java.util.HashMap;
import java.util.Map;

/**
 * Ressources liée à une équipe.
 * 
 */
public class CATargetRessources extends CATargetLogical {

    /** The ressource type. */
    private String _targetType;

    /** TARGET_TEAM_WORK (work)*/
    public static final String TARGET_TEAM_WORK = "work";

    /** TARGET_TEAM_AVAILABLE (available)*/
    public static final String TARGET_TEAM_AVAILABLE = "available";

    /** TARGET_TEAM_UNAVAILABLE_USED (unavailable_because_used)*/
    public static final String TARGET_TEAM_UNAVAILABLE_USED = "unavailable_because_used";

    /** TARGET_TEAM_UNAVAILABLE_USED_WITH_FAILURE (unavailable_because_used_failure)*/
    public static final String TARGET_TEAM_UNAVAILABLE_USED_WITH_FAILURE = "unavailable_because_used_failure";

    /** TARGET_TEAM_UNAVAILABLE_COND (unavailable_because_condition)*/
    public static final String TARGET_TEAM_UNAVAILABLE_COND = "unavailable_because_condition";

    /** TARGET_TEAM_UNAVAILABLE_COND_WITH_FAILURE (unavailable_because_condition_failure)*/
    public static final String TARGET_TEAM_UNAVAILABLE_COND_WITH_FAILURE = "unavailable_because_condition_failure";

    /** TARGET_SPARE_CONSUMED (consumed)*/
    public static final String TARGET_SPARE_CONSUMED = "consumed";

    /** TARGET_SPARE_EMPTY (empty)*/
    public static final String TARGET_SPARE_EMPTY = "empty";

    /** TARGET_SPARE_STOCK_R (Spare_stock_r)*/
    public static final String TARGET_SPARE_STOCK_R = "Spare_stock_r";

    /** TARGET_SPARE_WAIT (wait)*/
    public static final String TARGET_SPARE_WAIT = "wait";

    /** Targets names set*/
    private static final String[] __targetsType =
            { TARGET_TEAM_WORK, TARGET_TEAM_AVAILABLE, TARGET_TEAM_UNAVAILABLE_USED,
                    TARGET_TEAM_UNAVAILABLE_USED_WITH_FAILURE, TARGET_TEAM_UNAVAILABLE_COND,
                    TARGET_TEAM_UNAVAILABLE_COND_WITH_FAILURE, TARGET_SPARE_CONSUMED, TARGET_SPARE_EMPTY,
                    TARGET_SPARE_STOCK_R, TARGET_SPARE_WAIT };

    /** Previous target name set for compatbility */
    private static final Map<String, String> __oldVersionssTargets = new HashMap<>();
    static {
        // Old suffixes map to current types, so "X_unavailable" is read as
        // "unavailable_because_used".
        __oldVersionssTargets.put("unavailable", TARGET_TEAM_UNAVAILABLE_USED);
        __oldVersionssTargets.put("unavailablefailure", TARGET_TEAM_UNAVAILABLE_USED_WITH_FAILURE);
    }

    /**
     * Constructeur par défaut.
     * 
     * @param bloc
     *            le système associé
     * @param engineID
     *            l'identifiant de la variable de calcul
     * @param targetType
     *            le type de la cible (disponible, travail, indisponible, etc.)
     */
    public CATargetRessources(OLogBlocRessource bloc, String engineID, String targetType) {
        super(bloc, engineID);
        _targetType = targetType;
    }

    /**
     * Crée la cible à partir de son nom.
     * 
     * @param ca
     *            le cas de calcul
     * @param name
     *            le nom de la variable
     * @return la cible ou null si invalide
     */
    public static CATargetRessources createTarget(CaseAnalysis ca, String name) {
        // The first type whose suffix matches and whose component is a resource bloc wins.
        CATargetRessources tgt = null;

        // Longer types share endings with shorter ones, e.g. "..._used_failure" also ends in
        // "_failure"; each candidate component is checked by lookup, so a wrong split only fails
        // and the loop continues.
        for (String targetType : __targetsType) {
            String suff = "_" + targetType;
            if (name.endsWith(suff)) {
                String component = name.substring(0, name.length() - suff.length());
                tgt = createTarget(ca, name, component, targetType);
                if (tgt != null) {
                    return tgt;
                }
            }
        }
        // old version
        for (Map.Entry<String, String> entry : __oldVersionssTargets.entrySet()) {
            String suff = "_" + entry.getKey();
            if (name.endsWith(suff)) {
                String component = name.substring(0, name.length() - suff.length());
                // The engine ID keeps the old name, while the target type uses the current code;
                // updateEngineID will write the current form.
                tgt = createTarget(ca, name, component, entry.getValue());
                if (tgt != null) {
                    return tgt;
                }
            }
        }

        return null;
    }

    /**
     * Looks up the component under type code 20 and accepts it only if it is an OLogBlocRessource;
     * otherwise it returns null so the caller tries the next suffix.
     */
    private static CATargetRessources createTarget(CaseAnalysis ca, String name, String component, String targetType) {
        OLogBloc bloc = (OLogBloc) ca.getLogical(Integer.valueOf(20), component);
        // The instanceof test already excludes null, so the null check adds nothing to the result.
        if ((bloc != null) && (bloc instanceof OLogBlocRessource)) {
            return new CATargetRessources((OLogBlocRessource) bloc, name, targetType);
        }
        return null;
    }

    /**
     * Return _targetType attribute.
     * 
     * @return le type d'état de ressource
     */
    public String getTargetType() {
        return _targetType;
    }

    /**
     * Tests if target is for compatible ressource teams.
     * @return boolean
     */
    public boolean isRessourceTeam() {
        // Team types and spare types are disjoint; a type from the old map is always a team type.
        return TARGET_TEAM_WORK.equals(_targetType) || TARGET_TEAM_AVAILABLE.equals(_targetType)
                || TARGET_TEAM_UNAVAILABLE_USED.equals(_targetType)
                || TARGET_TEAM_UNAVAILABLE_USED_WITH_FAILURE.equals(_targetType)
                || TARGET_TEAM_UNAVAILABLE_COND.equals(_targetType)
                || TARGET_TEAM_UNAVAILABLE_COND_WITH_FAILURE.equals(_targetType);
    }

    /**
     * Tests if target is for compatible ressource spare.
     * @return boolean
     */
    public boolean isRessourceSpare() {
        return TARGET_SPARE_CONSUMED.equals(_targetType) || TARGET_SPARE_EMPTY.equals(_targetType)
                || TARGET_SPARE_STOCK_R.equals(_targetType) || TARGET_SPARE_WAIT.equals(_targetType);
    }

    /**
     * Method to update _engineID object.
     */
    public void updateEngineID() {
        StringBuffer sb = new StringBuffer();
        sb.append(_logical.getProperty("Name"));
        sb.append("_");
        // Always writes the current type name, so a target built from an old name gets the new
        // suffix.
        sb.append(_targetType);
        _engineID = sb.toString();
    }

    /**
     * clone() method.
     * @return CATarget
     */
    public CATarget clone() {
        return new CATargetRessources((OLogBlocRessource) _logical, _engineID, _targetType);
    }

    /**
     * gets a "user friendly" string to be displayed in GUI.
     * @return String the user friendly name of the target
     */
    public String getUserFriendlyExport() {
        StringBuffer sb = new StringBuffer();
        sb.append(getTargetName());
        sb.append(" : ");
        sb.append(_targetType);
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
        if (this.getClass().equals(obj.getClass())) {
            // Same-class equality compares the bloc instance and the type text, not the engine ID.
            return (((CATargetRessources) obj)._logical == _logical && ((CATargetRessources) obj)._targetType
                    .equals(_targetType));
        }
        return ((CATarget) obj).getEngineID().equals(getEngineID());
    }

}
