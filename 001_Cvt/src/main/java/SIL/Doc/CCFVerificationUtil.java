/*
 * Static checks that a part's redundancy agrees with its beta (common cause) settings, with
 * warnings written to a message list. isCorrect first accepts trivial cases. It then compares two
 * things: whether the voting setup of the part or any ancestor calls for CCF, and whether a beta
 * is set or every component carries an enabled CCF.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.FailureMode;
import Bool.Doc.LogCCF;
import Bool.WithBooleanReference;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;

public abstract class CCFVerificationUtil {

    /**
     * Private constructor; all members are static.
     */
    private CCFVerificationUtil() {
    }

    public static boolean isCorrect(SLogWithSons part, OptionsToolsInterface opts, GRIFMessages mess, double beta) {
        int nbSons = part.getTrueSonsCount();
        return isCorrect(part, opts, mess, beta, nbSons);
    }

    public static boolean isCorrect(SLogWithSons part, OptionsToolsInterface opts, GRIFMessages mess, double beta, int nbSons) {
        // A null part or fewer than two sons is accepted without any check.
        if (part == null || nbSons < 2) {
            return true;
        }

        // A part that delegates to a boolean reference is accepted without checking its own
        // settings.
        if (part instanceof WithBooleanReference) {
            BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) part);

            if (ref != null) {
                return true;
            }
        }

        // With ComputeResults/UseCCFWithShock on, every part passes.
        if (opts.isProperty("ComputeResults", "UseCCFWithShock")) {
            // shock result use CCF
            // no error to not polluate the messages
            return true;
        }

        boolean result = true;
        boolean needCCF = needCCF(part, nbSons);
        boolean betaForAllComp = beta != 0 || allCompsHaveCCF(part);

        // Example: needCCF true, beta 0 and one component without CCF gives the parallel warning
        // and false. needCCF false with beta 0.1 gives the serial warning and false. needCCF
        // false, beta 0 gives true even when all components have CCF. Both true gives true.
        if (!needCCF && beta == 0) {
            result = true;
        } else if (!betaForAllComp && needCCF) {
            GRIFMessageLog.addLogicalWarning(mess, part,
                    ResCvt.msgFormat("VERIFY_PARALLEL_WITHOUT_BETA_MF", part.getConfiguration()));
            result = false;
        } else if (betaForAllComp && !needCCF) {
            GRIFMessageLog.addLogicalWarning(mess, part,
                    ResCvt.msgFormat("VERIFY_SERIAL_WITH_BETA_MF", part.getConfiguration()));
            result = false;
        }

        return result;
    }

    /**
     * Manual mode needs CCF when the expression holds "|" or "+". Otherwise "cgfk" decides.
     * Example: k=1, nbSons=2 gives true; k=2, nbSons=2 gives false; k=0 or unset gives false.
     */
    private static boolean isRedundantCfg(CvtProperties part, int nbSons) {
        boolean isManualActive = part.getBoolProperty("cgfmanualactivate");
        boolean needCCF;

        if (isManualActive) {
            String manualStr = (String) part.getProperty("cgfmanual");
            needCCF = manualStr != null && (manualStr.contains("|") || manualStr.contains("+"));
        } else {
            int k = part.getIntProperty("cgfk", 0);

            if (k > 0) {
                needCCF = (k != nbSons);
            } else {
                needCCF = false;
            }
        }
        return needCCF;
    }

    private static boolean needCCF(SLogWithSons part, int nbSons) {
        if (part == null) {
            return false;
        }
        if (isRedundantCfg(part, nbSons)) {
            return true;
        } else {
            // Climbs the parents with the same nbSons and ends with false past the root.
            return needCCF(part.getParent(), nbSons);
        }
    }

    /**
     * Retourne vrai si les PE possèdent au moins une défaillance de cause commune.
     *
     * @param parent
     *            le composant parent.
     *
     * @return vrai si les PE possèdent une défaillance de cause commune.
     */
    public static boolean allCompsHaveCCF(SLogWithSons parent) {
        // Checks every component found recursively. A component counts only if one of its failure
        // modes is used by a LogCCF through its enable condition. An empty component list returns
        // true.
        boolean allComponentsHaveCCF = true;

        for (SLogComponent comp : parent.getAllComponentsRec()) {
            boolean atLeastOneCCFOnComp = false;

            for (FailureMode fm : comp.getFailureModes()) {
                if (((Logical) fm).hasUserOf(LogCCF.class, LogCCF.__enableCondition)) {
                    atLeastOneCCFOnComp = true;
                    break;
                }
            }

            if (!atLeastOneCCFOnComp) {
                allComponentsHaveCCF = false;
                break;
            }
        }

        return allComponentsHaveCCF;

    }

}
