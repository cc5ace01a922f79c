/*
 * Builds the critical-failure part of a rotating machine's Petri net export on page dstPage.
 * createFailures defines the combined failure-rate and repair-rate variables. It then copies the
 * template transition Failure_C_1 and its connected graph once, and pastes one renamed copy per
 * processed critical failure, setting that copy's cost, probability, spare parts and team. It then
 * deletes the template, lets configureAgeingCF put a Weibull delay law on each copy, and deletes
 * the tool zones chosen per failure. Every copy and delete acts on the graph manager's current
 * selection, so the selection is cleared before each select-then-command sequence.
 */
package Petro.Export.Blocs;

import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.LogicalRenamer;

import Moca.Computation.MocaEngineManager;

import Petri.ComponentCheck;

import Petri12.Cmd.CmdLogModifierLawQParamCompiler;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.EfficiencyModel;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.OtherFailure;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OCmdClipboardPasteForExport;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Exception.DialogException;
import Util.Exception.GrifException;

import java.awt.datatransfer.Clipboard;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Petri 1/2 bloc slice: Rotating Machine maintenance policy Critical
 * Failures.
 *
 */
public class OExpLogRotatingMachineCriticalFailures extends OExportUtils {

    /**
     * Does nothing unless WithCF is set. Only critical failures whose isForcedTo0 returns true are
     * processed; each gets its own pasted, renamed copy of the template.
     */
    @SuppressWarnings("unchecked")
    public void createFailures(PetroManager petroMng, QNetManager qMng,
            OComponentExportPetri12.ExportMode mode,
            OLogRotatingMachine log,
            Page dstPage,
            OLogBlocRessourceSpare spareGen,
            OLogBlocRessourceTeam teamGen) throws GrifException
    {
        // test param
        if (!log.getBoolProperty("WithCF")) {
            return;
        }
        Document qDoc = qMng.getDoc();
        Mediator qMed = qMng.getMediator();
        GraphManager qGraphMng = qMed.getGraphManager();
        // Starts from an empty selection so the connected-graph selection below holds only the
        // template's graph.
        qGraphMng.clearAllSelection();

        // failures
        String lambdaC = log.getFLProperty("LambdaC").getFormatedText();
        String mttrC = log.getFLProperty("MttrC").getFormatedText();

        // failures: sum of rates 
        StringBuilder sumLambda = new StringBuilder("(" + lambdaC);
        // Example: LambdaC "1e-4", MttrC "10" and one other failure with lambda "2e-4", mttr "5",
        // quantity 2 give sumLambda "(1e-4 + (2e-4)*(2))" and sumLambdaMttr "((1e-4)*(10) +
        // (2e-4)*(5)*(2))".
        StringBuilder sumLambdaMttr = new StringBuilder("((" + lambdaC + ")*(" + mttrC + ")");
        int otherFailureSize = log.getOtherFailures().size();
        // Other failures are weighted by their quantity in both sums; their MTTR enters only the
        // product sum.
        for (int i = 0; i < otherFailureSize; i++) {
            OtherFailure of = log.getOtherFailures().get(i);
            String lambda = of.getLambda().getFormatedText();
            String mttr = of.getMttr().getFormatedText();
            String qte = String.valueOf(of.getQuantity());
            sumLambda.append(" + (" + lambda + ")*(" + qte + ")");
            sumLambdaMttr.append(" + (" + lambda + ")*(" + mttr + ")*(" + qte + ")");
        }
        sumLambda.append(")");
        sumLambdaMttr.append(")");
        String lambdaEq = sumLambda.toString();

        boolean varUsed = false;
        double sumLambdaMttrVal = 0.0;
        // checkConstant throws a DialogException when a variable is used
        try {
            // If the product sum holds only constants it is evaluated here. If it uses a variable,
            // the DialogException sets varUsed, and the value stays 0.0 without deciding the
            // branch below.
            ComponentCheck.checkConstant(petroMng, null, null, sumLambdaMttr.toString());
            try {
                sumLambdaMttrVal = ComponentCheck.getCstValue(petroMng, sumLambdaMttr.toString());
            } catch (GrifException e) {
                // impossible ...
                throw new GrifException(e.getMessage());
            }
        } catch (DialogException e) {
            // variable used
            varUsed = true;
        }
        // do not want a MTTR=0
        String muEq = null;
        // mu is the rate sum over the rate-times-MTTR sum. With the numbers above that is 5e-4 /
        // 3e-3, about 0.167. A constant zero product goes straight to 1.0E9 to avoid a zero MTTR.
        if (!varUsed && sumLambdaMttrVal == 0.0) {
            muEq = "1.0E9";
        } else {
            // When variables are involved, the zero test is left to evaluation time, with 1.0E9 as
            // the other branch.
            muEq = ite(gtZero(sumLambdaMttr.toString()),
                    sumLambda + "/" + sumLambdaMttr,
                    "1.0E9");
        }

        QLogVar x = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "lambda_C"));
        // The variable's define is written only when checkData accepts the looked-up variable.
        if (checkData(qMng, log, x, DataTypes.VARS, "lambda_C", true)) {
            setVarDefine(x, lambdaEq);
        }
        x = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "mu_C"));
        if (checkData(qMng, log, x, DataTypes.VARS, "mu_C", true)) {
            setVarDefine(x, muEq);
        }
        QLogTrans trFail = (QLogTrans)
                qMng.findByName(DataTypes.TRANSS, getVarNameFromRdp(log, "Failure_C_1"));
        // The checkData result is ignored here, and trFail is used just below, so the template
        // transition must exist.
        checkData(qMng, log, trFail, DataTypes.TRANSS,
                getVarNameFromRdp(log, "Failure_C_1"), true);

        // Dyna Property
        boolean dyna = log.getBoolProperty("WithTeethingProblems");
        dyna |= log.getBoolProperty("WithDegradedFailure");
        // Dyn is true if either teething problems or degraded failure is enabled.
        trFail.setProperty("Dyn", new CvtBool(dyna));

        // The transition's graphical tool is the seed for the connected-graph selections used for
        // copying and later deleting.
        QToolTrans trFail_tg = (QToolTrans) qMed.getGraph(trFail);

        // Dupliquer la trans originale, config les vars
        // Specifique de chaque trans : cost, pb, Spare, Team
        PetroDoc doc = (PetroDoc) log.getDoc();
        List<CriticalFailure> cfs = log.getCriticalFailures();
        // Every renamable logical type gets the same renamer below, so variables, constants and
        // transitions are renamed alike.
        int[] types = qDoc.getLogicalManager().getRenamableLogTypes();
        // copy trans Critical failure in clipboard, ready to be pasted
        PetroDoc petroDoc = (PetroDoc) log.getDoc();
        Clipboard clipboard = petroDoc.getExportData().getClipboard();
        CmdClipboardCopy copy = null;
        Rectangle2D bounds = null;
        // The index i also sets the paste position, so skipped failures leave empty slots along
        // the row.
        for (int i = 0; i < cfs.size(); i++) {
            CriticalFailure cf = cfs.get(i);
            if (!cf.isForcedTo0(petroMng, log)) {
                // skip this Critical Failure
                continue;
            }
            // Common Part, done once at first
            // Copy Critical Failure Trans and Connex Graph if present
            if (copy == null) {
                // The copy is made lazily at the first processed failure, which also sets bounds.
                // When no failure is processed, nothing is copied or pasted.
                qGraphMng.setSelected(dstPage, false);
                bounds = qGraphMng.selectConnexGraph(trFail_tg, true,
                        GraphManager.Direction.BIDIR);
                assert (trFail_tg.isSelected());

                copy = new CmdClipboardCopy(qDoc, clipboard);
                copy.setCopyImgToSystemClipBoard(false);
                copy.setCurrentPage(dstPage);
                // Copies the selected template graph into the export clipboard, not the system
                // clipboard.
                copy.firstdo();
            }

            // paste it
            CmdPasteAndRenum paste = new OCmdClipboardPasteForExport(qMng.getDoc(), clipboard);
            // quoteReplacement escapes any $ or \ in the failure name so it is inserted literally.
            String replace = Matcher.quoteReplacement("_" + cf.getName());
            String findRegExp = "(^.*)_C_1";
            String replaceRegExp = "$1" + replace;
            // Example: for failure "Bearing", "Failure_C_1" is renamed "Failure_Bearing".
            // configureAgeingCF relies on this name to find the pasted transition.
            LogicalRenamer renamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, findRegExp, replaceRegExp);
            Map<Integer, LogicalRenamer> mapDatatypeRenamer = new HashMap<Integer, LogicalRenamer>();
            for (int j = 0; j < types.length; j++) {
                mapDatatypeRenamer.put(types[j], renamer);
            }
            paste.setRenamers(mapDatatypeRenamer);
            paste.setCurrentPage(dstPage);
            // Copies are laid out left to right. With a bounds width of 200 and i = 2, the copy
            // starts at minX + 560.
            paste.setPastePoint(
                    new Point2D.Double(bounds.getMinX() + i * (bounds.getWidth() + 80),
                    bounds.getMinY()));
            paste.firstdo();

            // Critical Failure Coeffs
            // cost
            if (doc.withCosts()) {
                // The per-failure cost constant Cost_<name> gets the evaluated cost as its Init
                // value. An evaluation error is passed to throwException.
                LogCst costVar = (LogCst) qMng.findByName(DataTypes.CSTS,
                        getVarNameFromRdp(log, "Cost_" + cf.getName()));
                if (checkData(qMng, log, costVar, DataTypes.CSTS,
                        "Cost_" + cf.getName(), true)) {
                    try {
                        double value = petroMng.evaluate(
                                cf.getFLProperty("cost"));
                        costVar.setProperty("Init", new CvtFloat(value));
                    } catch (GrifException e) {
                        throwException(log, costVar, e);
                    }
                }
            }

            // specific proba
            String var_proba = "pb_" + cf.getName();
            QLogVar var_proba_var = (QLogVar) qMng.findByName(DataTypes.VARS,
                    getVarNameFromRdp(log, var_proba));
            // pb_<name> is defined from the failure's lambdaPrct expression text.
            if (checkData(qMng, log, var_proba_var, DataTypes.VARS, var_proba, true)) {
                FormatLogicals lambdaPC = (FormatLogicals) cf.getProperty("lambdaPrct");
                setVarDefine(var_proba_var, lambdaPC.getFormatedText());
            }

            // other cf values default to common pool
            // spare parts, if any
            OLogBlocRessourceSpare spare = (OLogBlocRessourceSpare) cf.getSpare().getFirstLogical();
            // Falls back to the machine-wide spare resource when the failure names none.
            if (spare == null) {
                spare = spareGen;
            }
            String var_spare_stock_r = "Spare_stock_r_" + cf.getName();
            String var_spare_stock_p = "Spare_stock_p_" + cf.getName();
            String var_spare_waiting_comp = "Spare_waiting_comp_" + cf.getName();
            // The three spare-part variables carry the failure name as suffix, matching the
            // renamed copy.
            assignSpareParts(qMng, log, spare,
                    var_spare_stock_r, var_spare_stock_p, var_spare_waiting_comp);

            // maintenance team
            OLogBlocRessourceTeam team = (OLogBlocRessourceTeam) cf.getTeam().getFirstLogical();
            // Same fallback for the maintenance team.
            if (team == null) {
                team = teamGen;
            }
            assignMaintenanceTeam(qMng, log, team, "_" + cf.getName());
        }
        // delete original critical failure transition
        qGraphMng.setSelected(dstPage, false);
        // Reselects the template's connected graph so that deleting it leaves only the renamed
        // copies. This also runs when no failure was processed.
        qGraphMng.selectConnexGraph(trFail_tg, true,
                GraphManager.Direction.BIDIR);
        // suppress original chrono trans trFail
        CmdClipboardDelete deleteCmd = new CmdClipboardDelete(qDoc);
        deleteCmd.setCurrentPage(dstPage);
        deleteCmd.firstdo();

        // config Ageing CF with user coeffs, modify law & param of failure transitions
        configureAgeingCF(qMng, log);

        // delete unused zones geo, if any
        qGraphMng.setSelected(dstPage, false);
        for (CriticalFailure cf : cfs) {
            // Repeats the filter used in the paste loop, here with the document's logical manager
            // in place of petroMng.
            if (!cf.isForcedTo0(log.getDoc().getLogicalManager(), log)) {
                // skip this Critical failure
                continue;
            }
            // The zones from all failures are added to one selection, which the single delete
            // below then removes.
            OExpLogRotatingMachine.selectToolsZoneGeo((QDoc) qDoc, log,
                    (OLogBlocRessourceTeam) cf.getTeam().getFirstLogical(),
                    "_" + cf.getName());
        }
        CmdClipboardDelete deleteCmd1 = new CmdClipboardDelete(qDoc);
        deleteCmd1.setCurrentPage(dstPage);
        deleteCmd1.firstdo();

    }

    /**
     * Does nothing unless WithAgeing is set. Otherwise it defines the ageing repair-efficiency and
     * efficiency-mode variables, then gives each processed failure's transition its Weibull law.
     */
    private void configureAgeingCF(QNetManager qMng,
            OLogRotatingMachine log) throws GrifException
    {
        if (!log.isBoolProperty("WithAgeing")) {
            return;
        }

        OExportUtils.assignVarDefine(qMng, log,
                "AgeingRepEffC", "Eff_Rep_Ageing_C");
        QLogVar var = (QLogVar)
                qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Eff_Mode_Ageing_C"));
        if (checkData(qMng, log, var, DataTypes.VARS, "Eff_Mode_Ageing_C", true)) {
            EfficiencyModel value = (EfficiencyModel) log.getProperty("EfficiencyModelC");
            setVarDefine(var, value.getParam());
        }

        // Beta and eta are read once and shared by every critical failure of the machine.
        String betaUser = log.getFLProperty("BetaC").getFormatedText();
        String etaUser = log.getFLProperty("EtaC").getFormatedText();

        List<CriticalFailure> cfs = log.getCriticalFailures();
        for (CriticalFailure cf : cfs) {
            if (!cf.isForcedTo0(log.getDoc().getLogicalManager(), log)) {
                // skip this Critical failure
                continue;
            }
            configureAgeingCF(qMng, log, cf, etaUser, betaUser);
        }
    }

    /**
     * process active Critical Failure, set a Weibull delay law on its failure
     * transition
     * <pre>
     * >  ETA = ETA x pow(tc, -1/BETA) x pow(pb_*, -1/BETA)
     *            [x ite(state == 3, pow(Coef_DC, -1/BETA), 1.0)]
     * with ETA from user dialog,
     *      tc if teething problems
     *      pb_* for the active failure
     *      Coef_DC if an effective DC coefficient is used
     * >  BETA from user dialog, DELTA = Delta_Ageing
     * </pre>
     *
     * @param etaUser 1 value common to all CFs of the rotating machine
     * @param betaUser 1 value common to all CFs of the rotating machine
     */
    private void configureAgeingCF(QNetManager qMng,
            OLogRotatingMachine log, CriticalFailure cf,
            String etaUser, String betaUser)
            throws GrifException
    {
        //   1> eta
        StringBuilder etaWeibull = new StringBuilder();
        // A numeric eta is written in its parsed double form ("1000" becomes "1000.0"). Any other
        // text is parenthesised when needed, so the products that follow apply to the whole
        // expression.
        if (CvtFloat.NUMBER_PATTERN.matcher(etaUser).matches()) {
            etaWeibull.append(Double.parseDouble(etaUser));
        } else {
            etaWeibull.append(MocaEngineManager.parenthesisIfNeeded(etaUser));
        }
        //   2> * tc
        if (log.isBoolProperty("WithTeethingProblems")) {
            etaWeibull.append(" * ");
            // The teething coefficient scales eta by tc raised to the power -1/beta.
            etaWeibull.append(getEtaCoef(getVarNameFromRdp(log, "tc"), betaUser));
        }
        //   3> * pb
        etaWeibull.append(" * ");
        // The failure-specific probability always scales eta in the same way.
        etaWeibull.append(getEtaCoef(getVarNameFromRdp(log, "pb", cf.getName()), betaUser));
        //   4> effective DC
        if (withEffectiveDCCoeff(log)) {
            // The DC coefficient applies only while state equals 3; otherwise that factor is 1.0.
            etaWeibull.append(" * ite(");
            etaWeibull.append(eq(getVarNameFromRdp(log, "state"), "3"));
            etaWeibull.append(", ");
            etaWeibull.append(getEtaCoef(getVarNameFromRdp(log, "Coef_DC"), betaUser));
            etaWeibull.append(", 1.0)");
        }
        LawManager lawMng = LawManager.getManager("Delay12");
        ParamNamed etaParam = new ParamNamed(45, lawMng, etaWeibull.toString());
        ParamNamed betaPAram = new ParamNamed(46, lawMng, betaUser);
        ParamNamed deltaPAram = new ParamNamed(47, lawMng, getVarNameFromRdp(log, "Delta_Ageing"));
        // Each parameter is created and set under the same id so the law receives eta, beta and
        // delta in their matching slots.
        Law weibullLaw = lawMng.createLaw(24);
        weibullLaw.setParamWithID(45, etaParam);
        weibullLaw.setParamWithID(46, betaPAram);
        weibullLaw.setParamWithID(47, deltaPAram);

        // The transition is found by its renamed name "Failure_<name>" and is used without a null
        // check, so the paste must have produced it.
        QLogTrans failureTrans = (QLogTrans)
                qMng.findByName(DataTypes.TRANSS,
                        getVarNameFromRdp(log, "Failure_" + cf.getName()));
        CmdLogModifierLawQParamCompiler cmdSetLaw =
                new CmdLogModifierLawQParamCompiler(failureTrans.getDoc(),
                failureTrans,
                "Delay", 5, weibullLaw);
        // Replaces the transition's Delay law with the Weibull law built above.
        cmdSetLaw.firstdo();
    }

    /**
     * @param coefX
     * @param beta
     * @return pow(coefX,-1.0/beta)
     */
    private static String getEtaCoef(String coefX, String beta) {
        StringBuilder sb = new StringBuilder();
        sb.append("pow(");
        sb.append(coefX);
        sb.append(",");
        sb.append("-1.0/");
        // Example: beta "2" gives "pow(x,-1.0/2.0)". An expression beta is parenthesised when
        // needed so the division covers all of it.
        if (CvtFloat.NUMBER_PATTERN.matcher(beta).matches()) {
            sb.append(Double.parseDouble(beta));
        } else {
            sb.append(MocaEngineManager.parenthesisIfNeeded(beta));
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     *
     * @param log
     * @return if the user decides to use degraded modes, a available DC other
     * than 1
     */
    private boolean withEffectiveDCCoeff(Logical log) {
        // Without degraded failure, no DC factor is added to eta.
        if (!log.isBoolProperty("WithDegradedFailure")) {
            return false;
        }
        String userDC = log.getFLProperty("CoeffDCD").getFormatedText();
        try {
            double userDCVal = Double.parseDouble(userDC);
            // "0.8" gives true and "1" gives false. Text that does not parse as a number gives
            // true, since its value may differ from 1.
            return (Double.compare(userDCVal, 1.0) != 0);
        } catch (NumberFormatException e) {
            //parse error, cannot decide
            return true;
        }
    }
}
