package Bool.SRS;

import Cvt.Logical.Logical;

import SIL.Doc.PropReport;
import SIL.Doc.RequestModeType;

import Util.Math.TimeUnit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The properties of a safety requirements specification (SRS) kept on the SRS itself, with their
 * resource key and default value. The computed ones ("exp*", "acquired*") are read only.
 */
public final class PropSRS
{
    /**
     * Resource key of every property, stored or computed, in the order they are defined.
     */
    private static final Map<String, String> __resKeys = new LinkedHashMap<>();
    /**
     * Defaults of the stored properties only; computed properties are defined with null and are
     * left out of this map.
     */
    private static final Map<String, Object> __defaults = new LinkedHashMap<>();

    private static void define(String prop, String resKey, Object defaultValue)
    {
        __resKeys.put(prop, resKey);
        // A null default keeps the property out of getProperties and createDefaultProps, while
        // contains still accepts it.
        if (defaultValue != null) __defaults.put(prop, defaultValue);
    }

    static
    {
        define("defState", "SRS_DEF_SAFE_STATE", "");
        define("defStateInd", "SRS_DEF_SAFE_STATE_IND", "");
        define("srcDemand", "SRS_SRC_DEMAND", "");
        define("request", "DLG_SIF_REQUEST_MODE", RequestModeType.PFD_LOW);
        define("exppst", "SRS_PST_REQUIRED", "");
        // exppst and exppstTimes share one resource key; the Times entry holds the unit, seconds
        // by default.
        define("exppstTimes", "SRS_PST_REQUIRED", TimeUnit.SECOND);
        define("acqpst", "SRS_PST_ACQUIRED", "");
        define("acqpstTimes", "SRS_PST_ACQUIRED", TimeUnit.SECOND);
        define("mrt", "SRS_MRT", "");
        define("prooftest", "SRS_PROOFTEST", "");
        define("compSys", "SRS_COMPONENTSYSTEMS", "");
        define("ccfList", "SRS_CCF", "");
        define("requirementShutDown", "SRS_REQUIREMENT_SHUTDOWN", "");
        define("requirementOnOffTension", "SRS_REQUIREMENT_ONOFF_TENSION", "");
        define("requirementReset", "SRS_REQUIREMENT_RESET", "");
        define("requirementProcessRes", "SRS_REQUIREMENT_PROCESS_RESET", "");
        define("requirementByPass", "SRS_REQUIREMENT_BYPASS", "");
        define("requirementMajorAccident", "SRS_REQUIREMENT_MAJOR_ACCIDENT", "");
        define("requirementApplProgramm", "SRS_REQUIREMENT_APPL_PROG", "");
        define("cyberThreatId", "SRS_CYBER_THREAT_IDENTIFICATION", "");
        define("cyberPotentialConseq", "SRS_CYBER_POTENTIAL_CONSEQUENCE", "");
        define("cyberConsiderVarPhases", "SRS_CYBER_CONSIDER_VARIOUS_PHASES", "");
        define("cyberAddRiskReduction", "SRS_CYBER_ADD_RISK_REDUCTION", "");
        define("cyberTakenMeasured", "SRS_CYBER_TAKEN_MEASURES", "");
        // computed from the requirement or from the results
        define("expvalue", "SRS_SIL_REQUIRED", null);
        define("exprrf", "SRS_RRF_REQUIRED", null);
        define("exppfh", "SRS_PFH_REQUIRED", null);
        define("acquiredSil", "SRS_SIL_ACQUIRED", null);
        define("acquiredRRF", "SRS_RRF_ACQUIRED", null);
        define("acquiredPFD", "SRS_PFD", null);
        define("acquiredPFH", "SRS_PFH", null);
        // the report's properties (identification, description, comments, action), kept on the SRS
        for (String prop : PropReport.getProperties())
            if (!__resKeys.containsKey(prop)) define(prop, PropReport.getResKey(prop), "");
    }

    private PropSRS()
    {
    }

    /** The stored properties, in the order they are written. */
    public static String[] getProperties()
    {
        // LinkedHashMap keeps the definition order, so the write order follows the static block.
        return __defaults.keySet().toArray(new String[0]);
    }

    /** true for the stored and the computed properties */
    public static boolean contains(String prop)
    {
        return __resKeys.containsKey(prop);
    }

    /** the resource key of a property, or of the SRS's description ("Desc") */
    public static String getResKey(String prop)
    {
        // Desc always takes the report's key, even if it is defined here.
        return "Desc".equals(prop) ? PropReport.getResKey(prop) : __resKeys.get(prop);
    }

    /** The properties shown in an export; the acquired values and results only for a SIF. */
    public static String[] getPropertiesExportable(boolean isSIF)
    {
        // The required values come first; the SIF-only columns are appended after them.
        List<String> props = new ArrayList<>(List.of("expvalue", "exprrf", "exppfh", "exppst", "acqpst", "srcDemand", "defState",
                                                     "defStateInd"));
        if (isSIF)
            props.addAll(List.of("acquiredSil", "acquiredRRF", "acquiredPFD", "acquiredPFH", "mrt", "prooftest", "compSys", "ccfList"));
        return props.toArray(new String[0]);
    }

    public static void createDefaultProps(Logical log)
    {
        // Computed properties are not set here.
        for (Map.Entry<String, Object> entry : __defaults.entrySet())
            log.setProperty(entry.getKey(), entry.getValue());
    }
}
