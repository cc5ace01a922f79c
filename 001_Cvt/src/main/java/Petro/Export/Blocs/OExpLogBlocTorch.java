/*
 * Exports a torch (flare) block into a Petri12 net. createVar makes one float output variable for
 * each concerned flow. createK and createP copy the upstream flow tables, and createDp and
 * createDr build conditional formulas for the block's outflow. configureRdp then looks up the
 * block's net variables by name in the destination logical manager and fills in their Init or
 * Define values from the block's properties. optimFlowPropagation prunes tables and output
 * variables whose flow flag does not match.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri.Doc.PLogCst;

import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocTorch;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.OExportLastStoppedComponentAffectation;
import Petro.Export.OExportUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.Math.TimeUnit;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class OExpLogBlocTorch extends OExpLogBlocWithRdp {

    /**
     * Text written as each Dr entry when the upstream N sum is not positive, unless the Tm mode
     * with a condition to init forces "0.0".
     */
    static public final String EPSILON_FLARE = "1E-8";

    /**
     * Name passed to getVarNameFromRdp to find the variable that receives the exported CondToInit
     * condition text.
     */
    static public final String CONDITION_TO_INIT = "Condition_to_init";

    /**
     * Name passed to getVarNameFromRdp to find the boolean constant whose Init is set to true when
     * WithCondToInit is on.
     */
    static public final String WITH_CONDITION_TO_INIT = "with_cond_to_init";

    /**
     * Prefix handed to configureContribToLoss for the overlimit contributor elements it creates.
     */
    static public final String OVERLIMIT_CONTRIBUTORS_PREFIX = "overlimit";

    /**
     * Name of the net variable that configureRdp defines as the sum of every K table entry.
     */
    static public final String S2 = "S2";

    @Override
    public void createVar(DataManager dstMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {
        createOutputFlow(dstMng, (OComponentWithFlow) comp, OComponentWithFlow.OutputFlow.values());

        OLogBlocTorch src = (OLogBlocTorch) comp;

        int[] flowsIdx = src.getComponentConcernedFlowsIdx();
        // Indexes come from getComponentConcernedFlowsIdx rather than 0..n-1, so flows outside
        // that list get no variable here.
        for (int i = 0; i < flowsIdx.length; i++) {
            Logical log = createVar(src.getOutputFlowName(flowsIdx[i]), CvtDomain.FLOAT, getTabVar(src.getVarNameK(null), flowsIdx[i]));
            // TS3 is set only in TU mode, while TS5, TS7 and Observed are set on every variable.
            if (CvtDesktop.isTUMode()) {
                log.setProperty("TS3", new CvtBool(true));
            }
            log.setProperty("TS5", new CvtBool(true));
            log.setProperty("TS7", new CvtBool(true));
            log.setProperty("Observed", new CvtBool(true));
            addToManager(dstMng, log);
        }
    }

    @Override
    public void optimFlowPropagation(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponentWithFlow comp, long[] flowFlags) {
        // Checked only when Java assertions are enabled; otherwise other modes pass through
        // unchecked.
        assert (mode == OComponentExportPetri12.ExportMode.PETRO_PROCESS);
        OLogBlocTorch log = (OLogBlocTorch) comp;
        optimTab(qMng, log, comp.getVarNameK(null), flowFlags);
        optimTab(qMng, log, comp.getVarNameP(null), flowFlags);
        optimTab(qMng, log, comp.getVarNameN(null), flowFlags);
        optimTab(qMng, log, comp.getVarNameDr(null), flowFlags);

        for (int i = 0; i < flowFlags.length; i++) {
            if (!log.matchFlag(flowFlags[i])) {
                // findByName may return null if the variable was never created; removeLogical then
                // receives null.
                Logical var = qMng.findByName(DataTypes.VARS, log.getOutputFlowName(i));
                qMng.removeLogical(var);
            }
        }
    }

    @Override
    public void createK(DataManager dstMng, OComponentWithFlow src,
            OComponentWithFlow amont, OComponentWithFlow aval) {
        int n;
        List<FormatLogicals> vect;

        n = src.getFlowSize();
        vect = new ArrayList<FormatLogicals>();

        for (int i = 0; i < n; i++) {
            vect.add(new FormatLogicals(getTabVar(amont.getVarNameK(src), i)));
        }
        createTabFlow(dstMng, src.getVarNameK(aval), vect);
    }

    @Override
    public void createP(DataManager dstMng, OComponentWithFlow src,
            OComponentWithFlow amont, OComponentWithFlow aval) {
        int n;
        List<FormatLogicals> vect;

        n = src.getFlowSize();
        vect = new ArrayList<FormatLogicals>();

        for (int i = 0; i < n; i++) {
            vect.add(new FormatLogicals(getTabVar(amont.getVarNameP(src), i)));
        }
        createTabFlow(dstMng, src.getVarNameP(aval), vect);
    }

    @Override
    public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        /* Entree: aucune */
    }

    /**
     * If (cond start)
     *      If (sumT(N) > 0)
     *          dr = DP (Amont) * N / sumT(N);
     *      Else
     *          dr = epsilon (0 si modeTm et cond to init);
     * Else
     *      dr = 0;
     */
    @Override
    public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        StringBuilder alors;
        int n;
        List<FormatLogicals> vect;
        OLogBlocTorch log = (OLogBlocTorch) src;

        n = log.getFlowSize();
        boolean modeTm = log.getBoolProperty("ModeTm");
        boolean withcondToInit = log.getBoolProperty("WithCondToInit");
        vect = new ArrayList<FormatLogicals>();
        // Built once, then shared by the guard and by every entry's divisor.
        String sumN = sumT(amont.getVarNameN(log), n);
        String si = gtZero(sumN);
        for (int i = 0; i < n; i++) {
            alors = new StringBuilder();
            alors.append("(").append(log.getVarNameDp(amont)).append(" * ").append(getTabVar(amont.getVarNameN(log), i)).append(")/").append(sumN);
            vect.add(new FormatLogicals(
                    ite(log.getVarNameConditionToStart(),
                            ite(si,
                                    alors.toString(),
                                    modeTm && withcondToInit ? "0.0" : OExpLogBlocTorch.EPSILON_FLARE // Si modeTm et cond to init, on ne flare pas
                            ),
                            "0.0")
            ));
        }
        createTabFlow(dstMng, log.getVarNameDr(amont), vect);
    }

    /**
     * If (cond start.)
     *      If (etat != Panne)
     *          Dp (Amont) = Nk_value
     *      else
     *          Dp(Amont) = Pk_value
     * else
     *      Dp(Amont) = 0;
     */
    @Override
    public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
        OLogBlocTorch log = (OLogBlocTorch) src;
        String alors, sinon, si;

        si = neq(log.getVarNameState(), String.valueOf(OComponentWithAttributs.ComponentState.CriticalFailure.getValue()));
        alors = log.getVarNameNk();
        sinon = log.getVarNamePk();
        Logical var = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, ite(log.getVarNameConditionToStart(), ite(si, alors, sinon), "0.0"));
        addToManager(dstMng, var);
    }

    @Override
    public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen, boolean contributionToLosses, boolean contributionToComponents) throws GrifException {
        OLogBlocTorch log = (OLogBlocTorch) comp;
        PLogCst cst;
        String nk, userCond, value;
        PetroManager pMng;
        QNetManager qMng;
        double value2;
        OConditionSet cond;
        QLogVar var, var1;

        pMng = (PetroManager) log.getDoc().getLogicalManager();
        qMng = (QNetManager) docDst.getLogicalManager();

        // Copies the block's UserCondStart property into the Condition_to_Start net variable.
        assignCondition(qMng, log, "UserCondStart", "Condition_to_Start");

        /* Configure Nk */
        cst = (PLogCst) qMng.findByName(DataTypes.CSTS, log.getVarNameNk());
        try {
            nk = log.getNk();
            // Nk is an expression evaluated by the source document's manager. On a GrifException,
            // throwException gets the block and the constant that failed.
            value2 = pMng.evaluate(nk);
            cst.setProperty("Init", new CvtFloat(value2));
        } catch (GrifException e) {
            throwException(log, cst, e);
        }

        boolean modeTm = log.getBoolProperty("ModeTm");
        boolean modeQm = log.getBoolProperty("ModeQm");

        // With ModeTm off, Tm is defined as TRUE_INFINI_STR. The condition-to-init variables are
        // configured only when ModeTm and WithCondToInit are both on.
        if (modeTm) {
            var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Tm"));
            value = log.getFLProperty("Tm").getFormatedText();
            setVarDefine(var, value);

            boolean withcondToInit = log.getBoolProperty("WithCondToInit");
            if (withcondToInit) {
                // Configure W_C_T_I
                LogVar withCondCst = (LogVar) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, OExpLogBlocTorch.WITH_CONDITION_TO_INIT));
                withCondCst.setProperty("Init", new CvtBool(true));

                // Configure C_T_I
                cond = (OConditionSet) log.getProperty("CondToInit");
                userCond = cond.getExportText();
                var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, OExpLogBlocTorch.CONDITION_TO_INIT));
                setVarDefine(var, userCond);
            }
        } else {
            var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Tm"));
            setVarDefine(var, TRUE_INFINI_STR);
        }

        // Without ModeQm, both Qminit and delay_reset fall back to TRUE_INFINI_STR instead of the
        // block's Qm and DelayReset values.
        if (modeQm) {
            var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Qminit"));
            value = log.getFLProperty("Qm").getFormatedText();
            setVarDefine(var, value);

            var1 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_reset"));
            String value1 = log.getFLProperty("DelayReset").getFormatedText();
            setVarDefine(var1, value1);
        } else {
            var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Qminit"));
            setVarDefine(var, TRUE_INFINI_STR);

            var1 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_reset"));
            setVarDefine(var1, TRUE_INFINI_STR);
        }

        /* Init S2, equilibre des flux */
        var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, S2));
        // Builds "K[0] + K[1] + ..." with no trailing plus. For zero flows S2 is defined by an
        // empty formula.
        StringBuffer sumK = new StringBuffer();
        int n = log.getFlowSize();

        for (int i = 0; i < n; i++) {
            sumK.append(OExportUtils.getTabVar(log.getVarNameK(null), i));
            if (i + 1 < n) {
                sumK.append(" + ");
            }
        }
        var.setProperty("Define", new FormatLogicals(sumK.toString()));
        /*
         * Contribution aux pertes.
         * */
        if (contributionToComponents) {
            OExportLastStoppedComponentAffectation.configureContribToLoss(qMng, log, dstPage, new Point2D.Double(10, 40), OVERLIMIT_CONTRIBUTORS_PREFIX, false, "1", createGuardTrTo(log), createGuardTrFrom(log));
        }

        /*
         * Configurer les données de chaque fluides !
         *      - env. charge
         *      - threshold etc, stop...
         */
        defineVarFromLogProp(qMng, log, "EnvCharges", "Environmental_Charge");
        defineVarFromLogProp(qMng, log, "AllowedThreshold", "allowed_threshold");
        defineVarFromLogProp(qMng, log, "TauThreshold", "Threshold_delay");

        /* Configure tauThreshold */
        var1 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Threshold_delay"));
        // checkData decides whether the variable may be defined. When the document has no costs,
        // the delay becomes "1.0E9" instead of the TauThreshold value.
        if (checkData(qMng, log, var1, DataTypes.VARS, "Threshold_delay", true)) {
            value = ((PetroDoc) log.getDoc()).withCosts() ? log.getFLProperty("TauThreshold").getFormatedText() : "1.0E9";
            setVarDefine(var1, value);
        }

        /*
         * Configure Unit Flow depending on logBloc definition
         * */
        var1 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "unitFlow"));
        // Unlike the earlier lookups, this one is null-checked. It needs at least one flow,
        // because only flow 0's TimeUnit is used for the whole block.
        if (var1 != null && log.getFlowSize() > 0) {
            OLogFlow flow = log.getFlow(0);

            TimeUnit unit = (TimeUnit) flow.getProperty("TimeUnit");
            // Turns the value "1." in the flow's time unit into the standard unit through
            // TimeUnit.toStandardValue.
            String unitVal = unit.toStandardValue("1.");
            setVarDefine(var1, unitVal);
        }
    }

    /**
     * True when _lastComponentStoppedSize is above zero and the state equals CriticalFailure's
     * value, the two terms joined by "&".
     */
    private String createGuardTrTo(OLogBlocTorch log) {
        StringBuilder guard;

        guard = new StringBuilder();
        guard.append(gtZero("_lastComponentStoppedSize"));
        guard.append(" & ");
        guard.append(eq(log.getVarNameState(), String.valueOf(OComponentWithAttributs.ComponentState.CriticalFailure.getValue())));
        return guard.toString();
    }

    /**
     * Opposite of the state test in createGuardTrTo: true when the state differs from
     * CriticalFailure, whatever the list size.
     */
    private String createGuardTrFrom(OLogBlocTorch log) {
        return (neq(log.getVarNameState(), String.valueOf(OComponentWithAttributs.ComponentState.CriticalFailure.getValue())));
    }
}
