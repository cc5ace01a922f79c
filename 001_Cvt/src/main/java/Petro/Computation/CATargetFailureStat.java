/*
 * Targets one failure statistic of a component at one stage: Fail, Wait, Move, Rep or Remove.
 * createTarget splits an engine ID shaped component_Place_failure and resolves the failure either
 * to a fixed FailureStatCode constant or to a named failure of a rotating machine. It then stores
 * the export names of the resources that FailureUtils.getRessources returns for that code. Unlike
 * the other targets in this package, the engine ID itself serves as target name, export text and
 * equality key.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.Failure;
import Petro.Util.FailureStatCode;
import Petro.Util.FailureUtils;

import java.util.ArrayList;
import java.util.List;

public class CATargetFailureStat extends CATargetLogical {

    private FailureStatCode _failureCode;
    private FailureStatPlaces _place;
    /**
     * Export names of the resources, computed once when the target is parsed; entries may be null.
     */
    private String[] _ressources;
    
    /**
     * getVarName is the word that sits between underscores in the engine ID.
     */
    public static enum FailureStatPlaces {
        Fail("Fail"),
        Wait("Wait"),
        Move("Move"),
        Rep("Rep"),
        Remove("Remove");
        
        private String _varName;
        private FailureStatPlaces(String varName) {
            _varName = varName;
        }
        public String getVarName() { return _varName; }
    };    
    
    public CATargetFailureStat(String engineID, Logical component, FailureStatCode failureCode,
            FailureStatPlaces place, String[] ressources) 
    {
        super(component, engineID);
        this._failureCode = failureCode;
        this._place = place;
        this._ressources = ressources;
    }

    public static CATargetFailureStat createTarget(CaseAnalysis ca, String engineID) {
        // Places are tried in declared order and the first one that yields a target wins; a place
        // whose failure cannot be resolved on a rotating machine moves on to the next place.
        for (FailureStatPlaces place : FailureStatPlaces.values()) {
            // contains is only a loose filter: "P1_Rep_Failure" contains "Fail", but lastIndexOf
            // finds no "_Fail_" and that place is skipped.
            if (engineID.contains(place.getVarName())) {
                String placeCode = "_" + place.getVarName() + "_";
                // Taking the last occurrence keeps any earlier "_Rep_" inside the component name:
                // "A_Rep_B_Rep_X" gives component "A_Rep_B" and failure "X".
                int index = engineID.lastIndexOf(placeCode);
                if (index >= 0) {
                    String componentName = engineID.substring(0, index);
                    Logical component = ca.getLogical(20, componentName);
                    if (component != null) {
                        String failureName = engineID.substring(index + placeCode.length(), engineID.length());
                        FailureStatCode failureCode = null;
                        // Fixed codes are matched by exact name before the component is consulted,
                        // so they work for any component type.
                        if (FailureStatCode.__Degraded.getVarName().equals(failureName)) {
                            failureCode = FailureStatCode.__Degraded;
                        } else if (FailureStatCode.__FTS.getVarName().equals(failureName)) {
                            failureCode = FailureStatCode.__FTS;
                        } else if (FailureStatCode.__CCF.getVarName().equals(failureName)) {
                            failureCode = FailureStatCode.__CCF;
                        } else if (FailureStatCode.__Maintenance.getVarName().equals(failureName)) {
                            failureCode = FailureStatCode.__Maintenance;
                        } else if (FailureStatCode.__Hidden.getVarName().equals(failureName)) {
                            failureCode = FailureStatCode.__Hidden;
                        } else {
                            // find the failure from component
                            if (component instanceof OLogRotatingMachine) {
                                OLogRotatingMachine log = (OLogRotatingMachine) component;
                                List<Failure> failures = new ArrayList<Failure>();
                                // Critical failures are listed before additional ones, so a name
                                // present in both resolves to the critical failure.
                                failures.addAll(log.getCriticalFailures());
                                failures.addAll(log.getAdditionalFailures());
                                Failure failure = null;
                                for (Failure f : failures) {
                                    if (f.getName().equals(failureName)) {
                                        failure = f;
                                        break;
                                    }
                                }                               
                                // Fallback for names such as "C_2" that match no failure name: the
                                // number is a 1-based position in the critical list. "C_2" gives i
                                // = 1 and picks the second critical failure when at least two
                                // exist.
                                if (failure == null && failureName.startsWith("C_")) {
                                    String[] pcNum = failureName.split("_");
                                    assert(pcNum.length == 2);
                                    int size = log.getCriticalFailures().size();
                                    int i = Integer.parseInt(pcNum[1]) - 1;
                                    if (i < size) {
                                        failure = log.getCriticalFailures().get(i);
                                    }
                                }
                                if (failure == null) {
                                    // continue rather than return, so the next place is still
                                    // tried for the same engine ID.
                                    continue;
                                }

                                failureCode = new FailureStatCode(failure.getFailureType(), failureName, null, failure.getName());
                            } else {
                                // Components other than rotating machines support only the fixed
                                // codes; any other failure name returns null at once, without
                                // trying further places.
                                return null;
                            }
                        }
                        Logical[] ressources = FailureUtils.getRessources(component, failureCode);
                        String[] ressourceNames = new String[ressources.length];
                        for (int i = 0; i < ressources.length; ++i) {
                            // Null resources stay null in the name array so positions line up with
                            // the getRessources result.
                            ressourceNames[i] = ressources[i] == null ? null : ressources[i].getExport();
                        }
                        return new CATargetFailureStat(engineID, component, failureCode, place, ressourceNames);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void updateEngineID() {
        StringBuffer sb = new StringBuffer();
        // Rebuilds component_Place_failure from the current component name, the inverse of the
        // split done by createTarget.
        sb.append(_logical.getProperty("Name"));
        sb.append("_");
        sb.append(_place.getVarName());
        sb.append("_");
        sb.append(_failureCode.getVarName());
        _engineID = sb.toString();
    }

    @Override
    public CATarget clone() {
        // The clone receives the same resource-name array, not a copy.
        return new CATargetFailureStat(_engineID, _logical, _failureCode, _place, _ressources);
    }

    public FailureStatCode getFailureCode() {
        return _failureCode;
    }
    public FailureStatPlaces getFailurePlace() {
        return _place;
    }
    public String[] getRessources() {
        return _ressources;
    }
    @Override
    public String getTargetName() {
        return _engineID;
    }

    @Override
    public String getUserFriendlyExport() {
        return _engineID;
    }

    @Override
    public boolean isConnected() {
        Document doc = _logical.getDoc();
        if (doc == null) return false;

        DataManager mng = doc.getLogicalManager();
        return mng.containsData(_logical);
    }

    @Override
    public String toString() {
        return getUserFriendlyExport();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;

        // Equality depends on the engine ID alone, even between two instances of this class; obj
        // is cast to CATarget first.
        return ((CATarget)obj).getEngineID().equals(getEngineID());
    }
}
