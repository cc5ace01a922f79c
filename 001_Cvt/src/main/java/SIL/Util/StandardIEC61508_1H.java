package SIL.Util;

import Bool.Computation.Cuts.BDDCAResultCuts;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentActuatorPrimSec;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SPart;
import SIL.Res.ResSIL;

import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Math.CvtMath;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to handle components and graphs in accordance with IEC 61508 (route 1H).
 */
public class StandardIEC61508_1H extends StandardIEC {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCorrect(Logical log, GRIFMessages msgs) {

        // limitation: manual activation
        if (log instanceof SPart) {
            // Manual activation is reported as an error, yet isCorrect still returns true, so it
            // does not block the result.
            if (log.isBoolProperty("cgfmanualactivate")) {
                GRIFMessageLog.addLogicalError(msgs, log, ResSIL.getString("VERIFY_IEC_61508_1H_MANUAL"));
            }
        }

        if (log instanceof SLogComponentSensor || log instanceof SLogComponentActuatorPrimSec) {
            // a fault tolerance on sensors and actuators is reported as a warning
            long hft = ((SLogComponent) log).getHFT();
            if (hft>0)
                GRIFMessageLog.addLogicalWarning(msgs, log, ResSIL.msgFormat("VERIFY_IEC_61508_1H_HFT", hft));
        }

        // solver part should have only one component
        if (log instanceof SPart && ((SPart)log).isForSolver()) {
            // Counts the solver components at every depth; more than one breaks the single-solver
            // layout that getMaxSILChanel expects.
            int n = ((SPart)log).getAllComponentsRec(true).size();
            if (n > 1)
                GRIFMessageLog.addLogicalError(msgs, log, ResSIL.getString("VERIFY_IEC_61508_1H_SOLVERS"));

        }
        // Always true: the findings are only written to msgs.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getMaxSILFromCA(SPart part, BDDCAResultCuts caResult, boolean pfh, DataManager mng) {
        // The part is treated as k-out-of-n over its channels, with n the number of direct
        // children.
        int k = part.getLongProperty("cgfk").intValue();
        int n = part.getTrueSonsCount();
        List<Integer> silOfChanel = new ArrayList<>();
        for(int i = 0; i < n; i++) {
            SChanel chanel = (SChanel)part.getDagVariableAt(i);
            silOfChanel.add(getMaxSILChanel(chanel, pfh));
        }
        return getSILSys(silOfChanel, k, n);
    }

    // maximum SIL of a type A component by HFT and safe failure fraction
    private static int getMaxSILforTypeA(int HFT, double sff) {
        // A negative HFT means no tolerance is left, so no SIL.
        if (HFT < 0)
            return 0;
        if (HFT == 0) {
            if (sff < 0.6) {
                return 1;
            }
            if (sff < 0.9) {
                return 2;
            }
            if (sff < 0.99) {
                return 3;
            }
            // At HFT 0, SFF of 0.99 or more still caps type F at SIL 3.
            return 3;
        }
        if (HFT == 1) {
            if (sff < 0.6) {
                return 2;
            }
            if (sff < 0.9) {
                return 3;
            }
            if (sff < 0.99) {
                return 4;
            }
            return 4;
        }
        if (HFT == 2) {
            if (sff < 0.6) {
                return 3;
            }
            if (sff < 0.9) {
                return 4;
            }
            if (sff < 0.99) {
                return 4;
            }
            return 4;
        }
        return 4;
    }

    // maximum SIL of a type B component by HFT and safe failure fraction
    private static int getMaxSILforTypeB(int HFT, double sff) {
        if (HFT < 0)
            return 0;
        // Type S allows one SIL less than type F at the same HFT; for example HFT 0 with SFF 0.7
        // gives 1, where type F gives 2.
        if (HFT == 0) {
            if (sff < 0.6) {
                return 0;
            }
            if (sff < 0.9) {
                return 1;
            }
            if (sff < 0.99) {
                return 2;
            }
            return 3;
        }
        if (HFT == 1) {
            if (sff < 0.6) {
                return 1;
            }
            if (sff < 0.9) {
                return 2;
            }
            if (sff < 0.99) {
                return 3;
            }
            return 4;
        }
        if (HFT == 2) {
            if (sff < 0.6) {
                return 2;
            }
            if (sff < 0.9) {
                return 3;
            }
            if (sff < 0.99) {
                return 4;
            }
            return 4;
        }
        return 4;
    }

    /**
     * Components with no type, or any other type, never get a SIL.
     */
    private static int getMaxSILforNonTypeAB(int HFT, double sff) {
        return 0;
    }

    private static int getMaxSILforType(SLogComponent.SifComponentDeterminatedChar type, int hft, double sff) {
        if (type == SLogComponent.SifComponentDeterminatedChar.F) {
            return getMaxSILforTypeA(hft, sff);
        } else if (type == SLogComponent.SifComponentDeterminatedChar.S) {
            return getMaxSILforTypeB(hft, sff);
        }
        return getMaxSILforNonTypeAB(hft, sff);
    }

    private static int getMaxSILChanel(SChanel chanel, boolean pfh) {
        if (chanel.getParent().getProperty("partid") == SPart.PartID.SENSORS) {
            return getMaxSILOfSimpleChanel(chanel, pfh);
        } else if (chanel.getParent().getProperty("partid") == SPart.PartID.ACTUATORS) {
            return getMaxSILActuatorChanel(chanel, pfh);
        } else  if (chanel.getParent().getProperty("partid") == SPart.PartID.SOLVERS) {
            // Assumes the solver channel has at least one direct child and that the first one is a
            // solver.
            SLogComponentSolver solver = (SLogComponentSolver) chanel.getSons(true).get(0);
            int hft = (int) solver.getHFT();
            // With no fault tolerance the solver is treated like a sensor channel.
            if (hft == 0) {
                return getMaxSILOfSimpleChanel(chanel, pfh);
            } else {
                SLogComponent.SifComponentDeterminatedChar type = (SLogComponent.SifComponentDeterminatedChar) solver.getTrueProperty("DetCar");
                double sff = solver.getSafeFailureFraction();
                return getMaxSILforType(type, hft, sff);
            }
        } else {
            // Unknown part kinds trip the assert and, with asserts off, give SIL 0.
            assert false;
        }
        return 0;
    }

    private static int getMaxSILActuatorChanel(SChanel chanel, boolean pfh) {
        boolean primActuOnly = true;
        List<? extends LogSILBDDVariable> sons = chanel.getAllSonsRec(true);
        for (LogSILBDDVariable logSILBDDVariable : sons) {
            if (!(logSILBDDVariable instanceof SLogComponentPrimActuator)) {
                primActuOnly = false;
                break;
            }
        }
        // Channels made only of primary actuators are rated like sensor channels; otherwise the
        // groups are rated as k-out-of-n.
        if (primActuOnly) {
            return getMaxSILOfSimpleChanel(chanel, pfh);
        }
        int k = ((CvtLong) chanel.getTrueProperty("cgfk")).Int();
        int nbGrp = chanel.getSons(true).size();
        List<Integer> silOfGroup = new ArrayList<>();
        for (int i = 0; i < chanel.getTrueSonsCount(); i++) {
            SComponentGroup group = (SComponentGroup) chanel.getDagVariableAt(i);
            silOfGroup.add(getMaxSILOfGroup(group, pfh));
        }
        return getSILSys(silOfGroup, k, nbGrp);
    }

    private static int getMaxSILOfSimpleChanel(SChanel chanel, boolean pfh) {
        List<? extends LogSILBDDVariable> sons = chanel.getAllSonsRec(true);
        SLogComponent.SifComponentDeterminatedChar typeOfComp = getType(sons);
        int k = ((CvtLong) chanel.getTrueProperty("cgfk")).Int();
        int n = sons.size();
        if (typeOfComp != null) {
            // a simple redundancy with components of the same type, use of the minimum of sff of each component
            double minSFF = getMinSFF(sons);
            // For example, 2-out-of-3 gives HFT 1, rated with the lowest SFF of the three.
            int hft = n - k;
            return getMaxSILforType(typeOfComp, hft, minSFF);
        } else { // simple redundancy with components of various types
            List<Integer> silOfComps = new ArrayList<>();
            for (int i = 0; i < sons.size(); i++) {
                LogSILBDDVariable comp = sons.get(i);
                silOfComps.add(getSilOfCompAsSubSys((SLogComponent) comp));
            }
            return getSILSys(silOfComps, k, n);
        }
    }

    /**
     * The group rule depends on the child count: one child is rated alone, 2 children or
     * 2-out-of-3 are series, and other 3-child groups use the solenoid rule.
     */
    private static int getMaxSILOfGroup(SComponentGroup group, boolean pfh) {
        List<? extends LogSILBDDVariable> sons = group.getSons(true);
        int sonCount = sons.size();
        if (sonCount == 1) { // there is no solenoid in the group
            return getSilOfCompAsSubSys((SLogComponent) sons.get(0));
        } else if (sonCount == 2 || (sonCount == 3 && ((CvtLong) group.getTrueProperty("cgfk")).Int() == 2)) {
            List<Integer> silOfComps = new ArrayList<>();
            for (LogSILBDDVariable comp : sons) {
                silOfComps.add(getSilOfCompAsSubSys((SLogComponent) comp));
            }
            // k equals n here, so the group SIL is the minimum of its parts.
            return getSILSys(silOfComps, sonCount, sonCount);
        } else {
            assert sonCount == 3;
            // 2 sub-actuator + 1 solenoid, minimum of solenoid and the sum of the 2 others
            int silOfSubActu = getSilOfCompAsSubSys((SLogComponent) group.getDagVariableAt(1));
            // The child order is fixed: index 0 is not counted in this sum, indexes 1 and 2 are
            // the sub-actuators.
            silOfSubActu += getSilOfCompAsSubSys((SLogComponent) group.getDagVariableAt(2));

            return Math.min(getSilOfCompAsSubSys(group.getPrimActu()), silOfSubActu);
        }
    }

    /*
     * Get the SIL of a k-out-of-n system
     * @param silOfSubSys SIL of the sub-systems
     * @param k k of the system
     * @param n n of the system
     * @return the SIL of the system
     */
    private static int getSILSys(List<Integer> silOfSubSys, int k, int n) {
        // Sums are capped at 4 in the 1-out-of-n case; for example two SIL 3 channels give 4, as
        // in the general case.
        if (k == n) {
            return CvtMath.minInteger(silOfSubSys); // k oo k: the SIL is the minimum
        } else if (k == 1) {
            return Math.min(CvtMath.sumInteger(silOfSubSys), 4); // 1 oo n the SIL is the sum, not exceeding 4
        } else {
            // Sums the n-k+1 lowest SILs. For example 2-out-of-3 with SILs 3,1,2 gives 1+2 = 3.
            int nbCompInParallel = n - k + 1;
            // Sorts the caller's list in place.
            silOfSubSys.sort(Integer::compare);
            int sumOfSIL = 0;
            for (int i = 0; i < nbCompInParallel; i++) {
                sumOfSIL += silOfSubSys.get(i);
            }
            return Math.min(sumOfSIL, 4); // the SIL does not exceed 4.
        }
    }

    /**
     * Compute the min of the safe failure fraction for a list of components
     * @param comps a list of component of type SIFComponentsWithSFF
     * @return min of the safe failure fraction
     */
    private static double getMinSFF(List<? extends LogSILBDDVariable> comps) {
        // An empty list returns Double.MAX_VALUE, which the SIL tables treat as the highest SFF
        // band.
        double minSFF = Double.MAX_VALUE;
        for (LogSILBDDVariable comp: comps) {
            minSFF = Math.min(minSFF, ((SLogComponentActuSensor) comp).getSafeFailureFraction());
        }
        return minSFF;
    }

    /**
     * Returns the common type of a list of components, null if some components are different of types.
     * @param comps a list of component
     * @return the common type of a list of components, null if some components are different.
     */
    private static SLogComponent.SifComponentDeterminatedChar getType(List<? extends LogSILBDDVariable> comps) {
        SLogComponent.SifComponentDeterminatedChar typeOfComp = null;
        boolean first = true;
        for (LogSILBDDVariable comp : comps) {
            SLogComponent.SifComponentDeterminatedChar type = (SLogComponent.SifComponentDeterminatedChar) comp.getTrueProperty("DetCar");
            // Type is taken from the first component. Null types mix with each other, so a list of
            // all null types returns null like a mixed list.
            if (first) {
                typeOfComp = type;
                first = false;
            } else if (typeOfComp != type) {
                return null;
            }
        }
        return typeOfComp;
    }

    /**
     * Get the SIL of a component
     * @param comp a component (type SIFComponentsWithSFF with determinated char property)
     * @return the SIL of the component
     */
    private static int getSilOfCompAsSubSys(SLogComponent comp) {
        double sff = ((SLogComponentActuSensor) comp).getSafeFailureFraction();
        SLogComponent.SifComponentDeterminatedChar type = (SLogComponent.SifComponentDeterminatedChar) comp.getTrueProperty("DetCar");

        // Each component is rated alone, with HFT 0.
        return getMaxSILforType(type, 0, sff);
    }
}
