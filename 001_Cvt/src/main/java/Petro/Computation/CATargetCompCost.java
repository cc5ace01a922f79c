/*
 * Describes a cost target of a case analysis bound to a bloc, named by the bloc name, an
 * underscore and a cost suffix. createTarget parses such a name against the listed suffixes, looks
 * up the bloc and classes the cost as OPEX or CAPEX. updateEngineID rebuilds the name from the
 * bloc's current "Name" property and the stored suffix. Equality and connection checks rely on the
 * bloc reference held by the parent class.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataManager;

import Petro.Doc.BlocType;
import Petro.Doc.OLogBloc;
import Petro.Planning.Impl.Cost.OPeriodCost;

public class CATargetCompCost extends CATargetLogical
{
    private String             _targetType;
    private OPeriodCost.CostType _costType;
    private BlocType          _blocType;
    
    /**
     * Private prefixes joined with the public suffixes below; for example, TARGET_SPARE_LOCAL_OPEX
     * is "Local_OPEX_SpareParts".
     */
    private static final String OPEX = "Local_OPEX";
    private static final String CAPEX = "Local_CAPEX";
    
    /**
     * Has no OPEX or CAPEX part, so createTarget classes it as OPEX through its own endsWith
     * check.
     */
    public static final String TARGET_SPARE_STORAGE_COST = "Storage_Cost";
    /**
     * Bare suffixes such as this one serve to build full target types; createTarget recognises
     * only the entries of __targetsType.
     */
    public static final String TARGET_SPARE_PARTS = "_SpareParts";
    public static final String TARGET_SPARE_LOCAL_OPEX = OPEX +"_SpareParts";
    public static final String TARGET_SPARE_LOCAL_CAPEX = CAPEX +"_SpareParts";
    
    public static final String TARGET_CM_PM_TEAMS = "_CM_PM_TEAMS";
    public static final String TARGET_TEAM_LOCAL_CAPEX = CAPEX +"_CM_PM_TEAMS";
    public static final String TARGET_TEAM_LOCAL_OPEX = OPEX +"_CM_PM_TEAMS";
    
    public static final String TARGET_ROTATING_MACHINE_LOCAL_OPEX_PM = OPEX +"_PM";
    
    public static final String TARGET_GLOBAL_OPEX_CM = "_OPEX_CM";
    public static final String TARGET_ROTATING_MACHINE_LOCAL_OPEX_CM = OPEX +"_CM";
    
    /**
     * Its value is "Local_CAPEX_PM", the CAPEX counterpart of
     * TARGET_ROTATING_MACHINE_LOCAL_OPEX_PM.
     */
    public static final String TARGET_ROTATING_MACHINE_LOCAL_CAPEX = CAPEX +"_PM";
    
    public static final String TARGET_ROTATING_MACHINE_EQUIPMENT = "_Equipment_Purchase";
    public static final String TARGET_ROTATING_MACHINE_LOCAL_OPEX_EQUIPMENT = OPEX +"_Equipment_Purchase";
    public static final String TARGET_ROTATING_MACHINE_LOCAL_CAPEX_EQUIPMENT = CAPEX +"_Equipment_Purchase";
    
    public static final String TARGET_ROTATING_MACHINE_FTS = "_FTS";
    public static final String TARGET_ROTATING_MACHINE_LOCAL_OPEX_FTS = OPEX +"_FTS";
    public static final String TARGET_ROTATING_MACHINE_LOCAL_CAPEX_FTS = CAPEX +"_FTS";
    
    public static final String TARGET_ROTATING_MACHINE_DEGRADED_FAILURE = "_Degraded_Failure";
    public static final String TARGET_ROTATING_MACHINE_LOCAL_OPEX_DEGRADED_FAILURE = OPEX +"_Degraded_Failure";
    public static final String TARGET_ROTATING_MACHINE_LOCAL_CAPEX_DEGRADED_FAILURE = CAPEX +"_Degraded_Failure";
    
    public static final String TARGET_ROTATING_MACHINE_CRITICAL_FAILURE = "_Critical_Failure";
    public static final String TARGET_ROTATING_MACHINE_LOCAL_OPEX_CRITICAL_FAILURE = OPEX +"_Critical_Failure";
    public static final String TARGET_ROTATING_MACHINE_LOCAL_CAPEX_CRITICAL_FAILURE = CAPEX +"_Critical_Failure";
    
    public static final String TARGET_ROTATING_MACHINE_ADDITIONAL_FAILURE = "_Additional_Failure";
    public static final String TARGET_ROTATING_MACHINE_LOCAL_OPEX_ADDITIONAL_FAILURE = OPEX +"_Additional_Failure";
    public static final String TARGET_ROTATING_MACHINE_LOCAL_CAPEX_ADDITIONAL_FAILURE = CAPEX +"_Additional_Failure";

    /**
     * createTarget classes as OPEX any name containing this prefix, such as the five numbered
     * types below.
     */
    public static final String TARGET_ROTATING_MACHINE_PM_TYPE = "Local_COST_DETAILED_PM_TYPE";
    public static final String TARGET_ROTATING_MACHINE_PM_TYPE_1 = TARGET_ROTATING_MACHINE_PM_TYPE+"_1";
    public static final String TARGET_ROTATING_MACHINE_PM_TYPE_2 = TARGET_ROTATING_MACHINE_PM_TYPE+"_2";
    public static final String TARGET_ROTATING_MACHINE_PM_TYPE_3 = TARGET_ROTATING_MACHINE_PM_TYPE+"_3";
    public static final String TARGET_ROTATING_MACHINE_PM_TYPE_4 = TARGET_ROTATING_MACHINE_PM_TYPE+"_4";
    public static final String TARGET_ROTATING_MACHINE_PM_TYPE_5 = TARGET_ROTATING_MACHINE_PM_TYPE+"_5";
    
    /**
     * Target types recognised by createTarget, tried in this order; the first suffix whose leading
     * part names an existing bloc wins.
     */
    private static final String[] __targetsType = new String[]{
            CATargetCompCost.TARGET_SPARE_STORAGE_COST,
            CATargetCompCost.TARGET_SPARE_LOCAL_OPEX,
            CATargetCompCost.TARGET_SPARE_LOCAL_CAPEX,
            CATargetCompCost.TARGET_TEAM_LOCAL_CAPEX,
            CATargetCompCost.TARGET_TEAM_LOCAL_OPEX,

            CATargetCompCost.TARGET_ROTATING_MACHINE_LOCAL_OPEX_CM,
            CATargetCompCost.TARGET_ROTATING_MACHINE_LOCAL_OPEX_PM,
            CATargetCompCost.TARGET_ROTATING_MACHINE_LOCAL_CAPEX,
            
            CATargetCompCost.TARGET_ROTATING_MACHINE_LOCAL_OPEX_EQUIPMENT,
            CATargetCompCost.TARGET_ROTATING_MACHINE_LOCAL_CAPEX_EQUIPMENT,
            
            CATargetCompCost.TARGET_ROTATING_MACHINE_LOCAL_OPEX_FTS,
            CATargetCompCost.TARGET_ROTATING_MACHINE_LOCAL_CAPEX_FTS,
            
            CATargetCompCost.TARGET_ROTATING_MACHINE_LOCAL_OPEX_DEGRADED_FAILURE,
            CATargetCompCost.TARGET_ROTATING_MACHINE_LOCAL_CAPEX_DEGRADED_FAILURE,
            
            CATargetCompCost.TARGET_ROTATING_MACHINE_LOCAL_OPEX_ADDITIONAL_FAILURE,
            CATargetCompCost.TARGET_ROTATING_MACHINE_LOCAL_OPEX_CRITICAL_FAILURE,
            CATargetCompCost.TARGET_ROTATING_MACHINE_LOCAL_CAPEX_ADDITIONAL_FAILURE,
            CATargetCompCost.TARGET_ROTATING_MACHINE_LOCAL_CAPEX_CRITICAL_FAILURE,
            
            CATargetCompCost.TARGET_ROTATING_MACHINE_PM_TYPE_1,
            CATargetCompCost.TARGET_ROTATING_MACHINE_PM_TYPE_2,
            CATargetCompCost.TARGET_ROTATING_MACHINE_PM_TYPE_3,
            CATargetCompCost.TARGET_ROTATING_MACHINE_PM_TYPE_4,
            CATargetCompCost.TARGET_ROTATING_MACHINE_PM_TYPE_5
        };
    
    /**
     * engineID is kept as given; updateEngineID recomputes it from the bloc name and targetType.
     */
    public CATargetCompCost(OLogBloc bloc, String engineID, String targetType, OPeriodCost.CostType costType,BlocType blocType)
    {
        super(bloc,engineID);
        _targetType = targetType;
        _costType = costType;
        _blocType = blocType;
    }
    

    public static CATargetCompCost createTarget(CaseAnalysis ca,String name)
    {
        for(String targetType : __targetsType)
        {
            // The suffix must follow an underscore. For "P101_Local_OPEX_FTS", targetType
            // "Local_OPEX_FTS" matches and the bloc name is "P101"; underscores inside a bloc name
            // are kept.
            String suff = "_"+targetType;
            if(name.endsWith(suff))
            {
                String component = name.substring(0, name.length()-suff.length());
                // 20: blocs
                OLogBloc bloc = (OLogBloc)ca.getLogical(Integer.valueOf(20),component);
                // A missing bloc does not end the search; the next suffix is tried.
                if(bloc != null)
                {
                    // The cost is OPEX when the name contains "OPEX", ends with the storage cost
                    // or contains the PM-type prefix. Otherwise it is CAPEX when the name contains
                    // "CAPEX", and OPEX for anything else. "P101_Local_CAPEX_FTS" holds no "OPEX",
                    // since "CAPEX" does not contain it, so it is CAPEX.
                    if(name.contains(OPeriodCost.CostType.OPEX.name()) || name.endsWith(TARGET_SPARE_STORAGE_COST) || name.contains(TARGET_ROTATING_MACHINE_PM_TYPE))
                        return new CATargetCompCost(bloc,name,targetType,OPeriodCost.CostType.OPEX,bloc.getComponentSubType());
                    else if(name.contains(OPeriodCost.CostType.CAPEX.name()))
                        return new CATargetCompCost(bloc,name,targetType,OPeriodCost.CostType.CAPEX,bloc.getComponentSubType());
                    else
                        return new CATargetCompCost(bloc,name,targetType,OPeriodCost.CostType.OPEX,bloc.getComponentSubType());
                }
            }
        }
        // null when no listed suffix matches or no bloc carries the leading name.
        return null;
    }
    
    public String getTargetType()
    {
        return _targetType;
    }
    
    public OPeriodCost.CostType getCostType()
    {
        return _costType;
    }
    
    public BlocType getBlocType()
    {
        return _blocType;
    }

    @Override
    public void updateEngineID()
    {
        // Rebuilds the form createTarget parses: bloc "P101" with targetType "Local_OPEX_PM" gives
        // "P101_Local_OPEX_PM".
        StringBuffer sb = new StringBuffer();
        sb.append(_logical.getProperty("Name"));
        sb.append("_");
        sb.append(_targetType);
        _engineID = sb.toString();        
    }

    @Override
    public CATarget clone()
    {
        // The copy refers to the same bloc object and holds the same field values.
        return new CATargetCompCost((OLogBloc)_logical, _engineID, _targetType, _costType, _blocType);
    }

    @Override
    public String getUserFriendlyExport()
    {
        // Shown as "<target name> : <targetType>"; toString returns the same text.
        StringBuffer sb = new StringBuffer();
        sb.append(getTargetName());
        sb.append(" : ");
        sb.append(_targetType);
        return sb.toString();
    }

    @Override
    public boolean isConnected()
    {
        // False once the bloc has no document or its document's manager no longer holds it.
        Document doc = _logical.getDoc();
        if(doc==null)
            return false;
        DataManager mng = doc.getLogicalManager();
        return mng.containsData(_logical);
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
        
        // For the same class, targets are equal when both point at the same bloc object with an
        // equal target type, whatever their engine ID or cost type. Any other object is cast to
        // CATarget and compared by engine ID, so it must be a CATarget.
        if(this.getClass().equals(obj.getClass()))
            return  ((CATargetCompCost)obj)._logical == _logical && 
                    ((CATargetCompCost)obj)._targetType.equals(_targetType);
        else
            return ((CATarget)obj).getEngineID().equals(getEngineID());
    }
}
