/*
 * Applies the IEC 61508 route 2H checks. isCorrect warns and returns false for an actuator or
 * sensor component of "DetCar" type S when its diagnostic coverage is below 0.6 or cannot be
 * evaluated. getMaxSILFromCA takes each cut of order at most 4 and counts its type F, type F or S,
 * and all components. Each count minus one is used as a fault tolerance, the cut's SIL is the best
 * of the three mappings, and the result is the minimum over all cuts. Subclasses change the
 * outcome by overriding getMaxSILforTypeA or getMaxSILforNonTypeAB.
 */
package SIL.Util;

import Bool.Computation.Cuts.BDDCAPointCut;
import Bool.Computation.Cuts.BDDCAResultCuts;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.ParamsMode;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SPart;
import SIL.Res.ResSIL;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

/**
 * Class to handle components and graphs in accordance with IEC 61508 (route 2H)
 *
 */
public class StandardIEC61508_2H extends StandardIEC {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCorrect(Logical log, GRIFMessages msgs) {
        if (log instanceof SLogComponentActuSensor) {
            SLogComponentActuSensor comp = (SLogComponentActuSensor) log;
            SLogComponent.SifComponentDeterminatedChar detChar = (SLogComponent.SifComponentDeterminatedChar) comp
                    .getTrueProperty("DetCar");
            if (detChar == SLogComponent.SifComponentDeterminatedChar.S) {
                double dc = Double.NaN;
                try {
                    // If evaluation throws, dc stays NaN and is handled by the check below.
                    dc = comp.getDoc().getLogicalManager().getEvaluateHelper().evaluate(comp.getDCd());
                    // in developed mode getDCd gives a percentage
                    if (comp.getProperty(SLogComponentActuSensor.PROPERTY_PARAMS_MODE) == ParamsMode.DEVELOPED)
                        dc /= 100;
                } catch (GrifException e) { // not evaluable, dc stays NaN
                }
                // The NaN test is needed because a NaN comparison is always false. For example, 55
                // in developed mode becomes 0.55 and is reported.
                if ((dc < 0.6) || Double.isNaN(dc)) {
                    GRIFMessageLog.addLogicalMessage(msgs, log,
                            ResSIL.getString("VERIFY_IEC_61508_7_4_4_3_4_DC_MIN_60"), Loggeur.WARNING);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getMaxSILFromCA(SPart part, BDDCAResultCuts caResult, boolean pfh, DataManager mng) {
        // Looks for cuts of order 0, 1 or 2. If none is counted, SIL 4 is returned without
        // examining any cut.
        int minCutOrder = -1;
        for(int order=0; order<3; order++)
            if (caResult.getNbCuts(order, false) > 0) {
                minCutOrder = order;
                break;
            }

        if (minCutOrder == -1)
            return 4;
        int sil = 4; // max SIL
        int size = caResult.size();
        try {
            for (int i = 0; i < size; i++) {
                BDDCAPointCut bddcaPointCut = caResult.get(i);
                if (bddcaPointCut.getOrder() > 4) // cuts of higher order are ignored
                    continue;
                int nbCompA = countTypeAcomp(bddcaPointCut, mng);
                int nbCompAB = countTypeABcomp(bddcaPointCut, mng);
                int nbCompAll = countAllcomp(bddcaPointCut, mng);
                if (nbCompAll > 0) {
                    // Integer.MIN_VALUE makes an empty class map to SIL 0. For example, a PFD cut
                    // with one F and one S component gives A: HFT 0 → 2, AB: HFT 1 → 3, all: HFT 1
                    // → 3, so the cut allows 3.
                    int htfA   = nbCompA   > 0 ? nbCompA-1   : Integer.MIN_VALUE;
                    int hftAB  = nbCompAB  > 0 ? nbCompAB-1  : Integer.MIN_VALUE;
                    int hftAll = nbCompAll > 0 ? nbCompAll-1 : Integer.MIN_VALUE;

                    int maxSilOfCut = Math.max(getMaxSILforTypeA(htfA, pfh),
                            getMaxSILforTypeAB(hftAB, pfh));
                    maxSilOfCut = Math.max(maxSilOfCut, getMaxSILforNonTypeAB(hftAll, pfh));
                    // The weakest cut bounds the system SIL.
                    sil = Math.min(sil, maxSilOfCut);
                }
            }
            return sil;
        } catch (Exception e) {
            Loggeur.log(Loggeur.WARNING, e.getMessage());
            return -1; // unknown
        }
    }

    /**
     * HFT 2 or more gives 4 and HFT 1 gives 3. HFT 0 gives 1 for PFH and 2 for PFD, and a negative
     * HFT gives 0.
     */
    protected int getMaxSILforTypeAB(int HFT, boolean pfh) {
        if (HFT >= 2)
            return 4;
        if (HFT == 1)
            return 3;
        if (HFT == 0)
            return pfh ? 1 : 2;
        return 0; // no SIL
    }

    // maximum SIL for type A components, the same as for type A or B components here
    protected int getMaxSILforTypeA(int HFT, boolean pfh) {
        return getMaxSILforTypeAB(HFT, pfh);
    }

    protected int getMaxSILforNonTypeAB(int HFT, boolean pfh) {
        return getMaxSILforTypeAB(HFT, pfh);
    }

}
