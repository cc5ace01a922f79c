/*
 * Describes a case-analysis target for a component being in a given state. createTarget parses
 * engine names of the form COMPONENT_In_State_VALUE_STATE and looks the component up among blocs
 * first, then among groups. updateEngineID writes the same form back from the component's current
 * name and the state's value and constant name. Equality compares the component reference and the
 * state for the same class, and engine IDs otherwise.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithAttributs;

public class CATargetComponentState extends CATargetLogical
{
    public static final String TARGET_CODE = "In_State";
    
    private OComponentWithAttributs.ComponentState _state;
    
    /**
     * 
     * @param nameInGRIF : engine name of the form COMPONENT_In_State_VALUE_STATE
     * @return the target, or null if the name or component is not found
     */
    public static CATargetComponentState createTarget(CaseAnalysis ca, String nameInGRIF)
    {
        // There are exactly two parts only when the separator occurs once and not at the very end;
        // otherwise null is returned.
        String[] infos = nameInGRIF.split("_In_State_");
        if(infos.length==2)
        {
            String component = infos[0];

            String stateCode = infos[1];
            // The state code reads value_name, and only the token after its first underscore is
            // used. That token must be an exact ComponentState constant name, or valueOf throws
            // IllegalArgumentException. A code without an underscore throws
            // ArrayIndexOutOfBoundsException.
            String state = stateCode.split("_")[1];
            
            // 20: blocs, 21: groups
            Logical bloc = ca.getLogical(Integer.valueOf(20),component);
            // Groups are searched only when no bloc carries that name.
            if(bloc==null)
                bloc = ca.getLogical(Integer.valueOf(21),component);
            if(bloc!=null)
                return new CATargetComponentState(bloc,nameInGRIF,OComponentWithAttributs.ComponentState.valueOf(state));
        }
        return null;
    }
    
    public CATargetComponentState(Logical log, String engineID, OComponentWithAttributs.ComponentState state)
    {
        super(log,engineID);
        _state = state; 
    }

    @Override
    public void updateEngineID()
    {
        // Writes Name_In_State_<state value>_<state name>, the form createTarget reads back.
        StringBuffer sb = new StringBuffer();
        sb.append(_logical.getProperty("Name"));
        sb.append("_");
        sb.append(TARGET_CODE);
        sb.append("_");
        sb.append(_state.getValue());
        sb.append("_");
        sb.append(_state.name());
        _engineID = sb.toString();
    }

    @Override
    public CATarget clone()
    {
        return new CATargetComponentState(_logical, _engineID,_state);
    }

    /**
     * @return the targeted component state
     */
    public OComponentWithAttributs.ComponentState getState()
    {
        return _state;
    }

    @Override
    public String getUserFriendlyExport()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getTargetName());
        sb.append(" : ");
        sb.append(_state.name());
        return sb.toString();
    }

    @Override
    public boolean isConnected()
    {
        // False once the component has no document or its document's manager no longer holds it.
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
        
        // For the same class, targets are equal when the component object and the state match. Any
        // other object is cast to CATarget and compared by engine ID.
        if(this.getClass().equals(obj.getClass()))
            return  ((CATargetComponentState)obj)._logical == _logical && 
                    ((CATargetComponentState)obj)._state == _state;
        else
            return ((CATarget)obj).getEngineID().equals(getEngineID());
    }
}
