package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataManager;

import Petro.Doc.OLogBloc;

import Util.Math.Interval;

/**
 * Variables d'indicateur de production liée à un système.
 * 
 */
public class CATargetProductionLevel extends CATargetLogical {

    /** Code des variables d'indicateur de production d'un système */
    public static final String TARGET_CODE = "prodLevel";
    
    /** l'intervalle du niveau de production */
    private Interval _interval;
    
    /** le code de l'intervalle */
    private String _code;

    /**
     * Factory create method.
     * @param ca The case analaysis to set the target
     * @param nameInGRIF le nom de la variable
     * @return une nouvelle instance ou null si invalide
     */
    public static CATargetProductionLevel createTarget(CaseAnalysis ca, String nameInGRIF) {
        // The name must contain "_prodLevel_" exactly once, e.g. "Unit_prodLevel_02" gives
        // component "Unit" and code "02".
        String[] infos = nameInGRIF.split("_" + TARGET_CODE + "_");
        if (infos.length == 2) {
            String component = infos[0];
            String interval = infos[1];
            OLogBloc bloc = (OLogBloc) ca.getLogical(Integer.valueOf(20), component);
            if (bloc != null) {
                // The number of levels comes from the case parameters; a value of 0 would give an
                // infinite step in createInterval.
                int count = (int) ca.getParams().getLongProperty("Moca",
                        "ProductionLevelsCount");
                // The code is not validated here; a non-numeric code makes createInterval throw
                // NumberFormatException.
                return new CATargetProductionLevel(bloc, nameInGRIF, interval, count);
            }
        }
        return null;
    }

    /**
     * Constructeur avec en parametre une variable logique, une chaine de caractère et un entier.
     * @param bloc la variable logique liée au système
     * @param engineID l'identifant GRIF
     * @param code la chaîne de caractère du nom de la variable
     * @param count le nombre de niveau de production, permet de définir l'interval
     */
    public CATargetProductionLevel(OLogBloc bloc, String engineID, String code, int count) {
        // The interval is derived once from the code; clone passes it directly so the count is not
        // needed again.
        this(bloc, engineID, code, createInterval(code, count));
    }

    /**
     * Constructeur avec en parametre une variable logique, une chaine de caractère et un intervalle
     * @param bloc la variable logique liée au système
     * @param engineID l'identifiant GRIF
     * @param code la chaine de caractère du nom de la variable
     * @param interval l'interval de d'indicateur de production
     */
    public CATargetProductionLevel(OLogBloc bloc, String engineID, String code, Interval interval) {
        super(bloc, engineID);
        _code = code;
        _interval = interval;
    }
    
    /**
     * Create the interval.
     * 
     * @param code
     *            the name of the target code
     * @param count
     *            the count (cannot be 0)
     * @return the created interval
     */
    private static Interval createInterval(String code, int count) {
        // "00" is the exact zero level [0,0], distinct from "0", which is the first band.
        if ("00".equals(code)) {
            return new Interval(0, 0, true, true);
        }
        // A code equal to the count is the full level [100,100]; e.g. with count 4, code "4" means
        // exactly 100.
        if (String.valueOf(count).equals(code)) {
            return new Interval(100, 100, true, true);
        }
        // Other codes are bands of width 100/count: with count 4, code "1" gives [25,50), and code
        // "0" gives (0,25), open at 0 so the exact zero level stays separate.
        double level_step = 100. / count;
        int i = Integer.parseInt(code);
        return new Interval(level_step * i, level_step * (i + 1), i != 0, false);
    }

    /**
     * Retourne l'interval de l'indicateur de production.
     * @return l'interval de l'indicateur de production
     */
    public Interval getInterval() {
        return _interval;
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
        // The stored code is reused unchanged so the rebuilt ID keeps the same interval after a
        // rename.
        sb.append(_code);
        _engineID = sb.toString();
    }

    /**
     * clone() method.
     * @return CATarget
     */
    public CATarget clone() {
        return new CATargetProductionLevel((OLogBloc) _logical, _engineID, _code, _interval);
    }

    /**
     * gets a "user friendly" string to be displayed in GUI.
     * @return String the user friendly name of the target
     */
    public String getUserFriendlyExport() {
        StringBuffer sb = new StringBuffer();
        sb.append(getTargetName());
        sb.append(" : ");
        sb.append(_interval.toString());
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
            // Same-class targets are equal when they share the bloc instance and have equal
            // intervals; the code text is not compared.
            return (((CATargetProductionLevel) obj)._logical == _logical && ((CATargetProductionLevel) obj)._interval
                    .equals(_interval));
        }
        return ((CATarget) obj).getEngineID().equals(getEngineID());
    }


}
