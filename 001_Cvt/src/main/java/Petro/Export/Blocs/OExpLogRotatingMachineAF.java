/*
 * Builds, on a Petri net page, the part of a rotating machine's net that models one additional
 * failure, and the expression strings its transitions use. createReportsToInitialisation lays out
 * three rows: reports of the machine's existing places, then a failure transition (plus a
 * common-cause one when a CCF resource is set), then an Initialisation place. It returns the tools
 * to align. createEndToSB takes that list once a transition has been appended to it, links that
 * transition to a report of the SB place, then aligns and resizes the page. The private helpers
 * put the law, guard, assignment and memory properties on each transition.
 */
package Petro.Export.Blocs;

import Cvt.Cmd.CmdGraphicsAlignment;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Petri.Doc.PToolReport;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.OComponentWithAttributs.ComponentState;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Export.Petri12ToolFactory;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for exporters of rotating machine additional failures; subclasses reuse the layout
 * steps and the expression builders below.
 */
public abstract class OExpLogRotatingMachineAF extends OExportUtils
{

    protected static final double DX = 300;
    /**
     * DY is the vertical step between the rows laid out by createReportsToInitialisation.
     */
    protected static final double DY = 80;

    /**
     * Two rows of spacing; createEndToSB uses the same distance (160) as a literal.
     */
    protected static final double DY_2 = DY * 2;

    /**
     * Row y0 holds the Work report and, for a critical failure, reports of the other failure
     * places. Row y0+DY holds the failure transitions and row y0+2*DY the Initialisation place.
     * The returned list holds the Work report only in the degraded case, then the failure
     * transition, then the Initialisation place, which is last.
     */
    protected final List<ToolGraph> createReportsToInitialisation(Petri12ToolFactory petriFactory, QDoc qDoc, OComponentExportPetri12.ExportMode mode, Page page, OLogRotatingMachine log, AdditionalFailure af, double x0, double y0,
            boolean isDegradedFailure, boolean isSimplifiedMode, boolean withRessources, boolean contribCountEnable, boolean protoContainsTSDInhibVar) throws GrifException
    {

        Mediator med = qDoc.getMediator();
        QNetManager qMng = (QNetManager) qDoc.getLogicalManager();

        List<ToolGraph> toolsToAlign = new ArrayList<>();

        String afName = (String) af.getProperty("name");
        OLogBlocRessourceCCF ccf = null;
        // A CCF is used only when the "ccf" property holds at least one logical; its first logical
        // is taken as the CCF resource.
        FormatLogicals fl = (FormatLogicals) af.getProperty("ccf");
        if (fl != null && fl.getFirstLogical() != null)
        {
            ccf = (OLogBlocRessourceCCF) fl.getFirstLogical();
        }
        boolean withCCF = ccf != null;

        double x = x0;
        double y = y0;

        // The assert presumes the Work place was already exported; with assertions disabled a
        // missing place reaches getGraph as null.
        QLogPlace plWork = (QLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "Work"));
        assert plWork != null;
        QToolPlace plWorkTool = (QToolPlace) med.getGraph(plWork);
        PToolReport repWork = petriFactory.createToolReport(page, plWorkTool, new Point2D.Double(x, y));

        PToolReport repFailD = null;
        PToolReport repWaitD = null;
        PToolReport repFailH = null;
        PToolReport repAskZoneD = null;

        // Horizontal offset of each extra report, advanced by 50 before each one; e.g. with
        // degraded, Ask_Zone_D and hidden failures the reports sit at x+50, x+100, x+150 and
        // x+200.
        int xp = 0;

        // Only a critical failure reads the degraded and hidden failure places; they are linked to
        // the failure transitions with weight 0 further down.
        if (!isDegradedFailure)
        {

            if (log.getBoolProperty("WithDegradedFailure"))
            {

                xp += 50;

                QLogPlace plFailD = (QLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "Fail_D"));
                assert plFailD != null;
                QToolPlace plFailDTool = (QToolPlace) med.getGraph(plFailD);
                repFailD = petriFactory.createToolReport(page, plFailDTool, new Point2D.Double(x + xp, y));

                xp += 50;

                QLogPlace plWaitD = (QLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "Wait_D"));
                assert plWaitD != null;
                QToolPlace plWaitDTool = (QToolPlace) med.getGraph(plWaitD);
                repWaitD = petriFactory.createToolReport(page, plWaitDTool, new Point2D.Double(x + xp, y));

                QLogPlace plAskZoneD = (QLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "Ask_Zone_D"));
                if (plAskZoneD != null)
                {
                    xp += 50;
                    QToolPlace plAskZoneDTool = (QToolPlace) med.getGraph(plAskZoneD);
                    repAskZoneD = petriFactory.createToolReport(page, plAskZoneDTool, new Point2D.Double(x + xp, y));
                }

            }

            if (log.getBoolProperty("WithHidenFailure"))
            {

                xp += 50;

                QLogPlace plFailH = (QLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "Fail_H"));
                assert plFailH != null;
                QToolPlace plFailHTool = (QToolPlace) med.getGraph(plFailH);
                repFailH = petriFactory.createToolReport(page, plFailHTool, new Point2D.Double(x + xp, y));
            }

        }
        else
        {
            // In the degraded case the Work report joins the aligned tools; otherwise it stays in
            // the top row with the other reports.
            toolsToAlign.add(repWork);
        }

        boolean bStoK = (mode == OComponentExportPetri12.ExportMode.BSTOCK_PROCESS || mode == OComponentExportPetri12.ExportMode.BSTOCK_UTILITY);

        QToolTrans trCCFTool = null;

        y += DY;
        // Centres the transition row under the reports: with xp = 200 the transitions move right
        // by 100. xp is always a multiple of 50, so the integer division loses nothing.
        x += (double) (xp / 2);

        if (withCCF)
        {

            // The CCF transition sits 100 to the right of the failure transition; x is restored
            // afterwards so the failure transition keeps the centred position.
            x += 100;
            boolean occurEvenIfSB = af.getBoolProperty("occurEvenIfSBCCF");
            trCCFTool = petriFactory.createTrans(page,
                    getVarNameFromRdp(log, "Failure_CCF", afName),
                    new Point2D.Double(x, y),
                    "Failure_CCF",
                    log.getExport(),
                    true);

            QLogTrans trCCFLog = (QLogTrans) med.getLogical(trCCFTool);
            // The transition is configured before its arcs are created.
            configureTr_CCF(petriFactory, trCCFLog, log, af, ccf, isDegradedFailure, contribCountEnable, bStoK, protoContainsTSDInhibVar);
            // When the CCF may strike in standby, an SB report is added in the top row and linked
            // with weight 0 (the ternary is always 0 here), and the CCF transition is limited to
            // 1.
            if (occurEvenIfSB)
            {
                QLogPlace plSB = (QLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "SB"));
                assert plSB != null;
                QToolPlace plSBTool = (QToolPlace) med.getGraph(plSB);
                PToolReport repSB = petriFactory.createToolReport(page, plSBTool, new Point2D.Double(x, y0));
                petriFactory.createLink(repSB, trCCFTool, occurEvenIfSB ? 0 : -1);
                trCCFLog.setProperty("Limit", new CvtLong(1L));
            }

            // The Work arc has weight 0 when the CCF may strike in standby, otherwise 1.
            petriFactory.createLink(repWork, trCCFTool, occurEvenIfSB ? 0 : 1);
            // For a degraded failure outside simplified mode, the token taken from Work is put
            // back, so Work stays marked.
            if (isDegradedFailure && !isSimplifiedMode)
            {
                petriFactory.createLink(trCCFTool, repWork);
            }
            if (repFailD != null)
            {
                petriFactory.createLink(repFailD, trCCFTool, 0);
            }
            if (repWaitD != null)
            {
                petriFactory.createLink(repWaitD, trCCFTool, 0);
            }
            if (repFailH != null)
            {
                petriFactory.createLink(repFailH, trCCFTool, 0);
            }

            if (repAskZoneD != null)
            {
                petriFactory.createLink(repAskZoneD, trCCFTool, 0);
            }

            x -= 100;

        }

        QToolTrans trFailTool = petriFactory.createTrans(page,
                getVarNameFromRdp(log, "Failure", afName),
                new Point2D.Double(x, y),
                "Failure_C_1",
                log.getExport(),
                true);

        QLogTrans trFailLog = (QLogTrans) med.getLogical(trFailTool);
        // Law, guard, assignment, Limit, Dyn and Memory are set before the arcs are drawn.
        configureTr_Fail(petriFactory, qDoc, bStoK, trFailLog, log, af, isDegradedFailure, contribCountEnable, protoContainsTSDInhibVar);
        petriFactory.createLink(repWork, trFailTool);
        if (isDegradedFailure && !isSimplifiedMode)
        {
            petriFactory.createLink(trFailTool, repWork);
        }
        if (repFailD != null)
        {
            petriFactory.createLink(repFailD, trFailTool, 0);
        }
        if (repWaitD != null)
        {
            petriFactory.createLink(repWaitD, trFailTool, 0);
        }
        if (repFailH != null)
        {
            petriFactory.createLink(repFailH, trFailTool, 0);
        }
        if (repAskZoneD != null)
        {
            petriFactory.createLink(repAskZoneD, trFailTool, 0);
        }
        toolsToAlign.add(trFailTool);

        y += DY;

        // The Initialisation place's marking is the numeric value of the DegradedFailure or
        // CriticalFailure state, written as a string.
        QToolPlace plInitialisationTool = petriFactory.createPlace(page,
                getVarNameFromRdp(log, "Initialisation", afName),
                new Point2D.Double(x, y),
                String.valueOf(isDegradedFailure ? ComponentState.DegradedFailure.getValue() : ComponentState.CriticalFailure.getValue()),
                log.getExport());

        if (withCCF)
        {
            // Both failure transitions feed the same Initialisation place, so later steps do not
            // depend on which one fired.
            petriFactory.createLink(trCCFTool, plInitialisationTool);
        }
        petriFactory.createLink(trFailTool, plInitialisationTool);

        toolsToAlign.add(plInitialisationTool);

        return toolsToAlign;

    }

    /**
     * The list's last element must be a QToolTrans, otherwise the cast throws; an empty list fails
     * on index -1. As createReportsToInitialisation ends its list with a place, a caller must
     * append a transition first.
     */
    protected void createEndToSB(Petri12ToolFactory petriFactory, QDoc qDoc, Page page,
            OLogRotatingMachine log,
            AdditionalFailure af,
            List<ToolGraph> toolsToAlign)
    {
        Mediator med = qDoc.getMediator();
        QNetManager qMng = (QNetManager) qDoc.getLogicalManager();

        QToolTrans lastTrTool = (QToolTrans) toolsToAlign.get(toolsToAlign.size() - 1);
        Point2D coord = lastTrTool.getCoord();
        double x = coord.getX();
        double y = coord.getY();

        // The SB report goes two rows (2 * DY) below that transition.
        y += 160;

        QLogPlace plSB = (QLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "SB"));
        assert plSB != null;
        QToolPlace plSBTool = (QToolPlace) med.getGraph(plSB);
        PToolReport repSB = petriFactory.createToolReport(page, plSBTool, new Point2D.Double(x, y));
        petriFactory.createLink(lastTrTool, repSB);

        toolsToAlign.add(repSB);

        GraphManager graphMng = med.getGraphManager();
        // Everything on the page is deselected first, so the alignment command acts only on the
        // tools in the list, including the new SB report.
        graphMng.setSelected(page, false);
        for (ToolGraph tg : toolsToAlign)
        {
            tg.updateRessources(null);
            graphMng.setSelected(tg, true);
        }

        CmdGraphicsAlignment cmdAlign = new CmdGraphicsAlignment(qDoc, 1);
        cmdAlign.setCurrentPage(page);
        // Alignment runs after every tool has been created and selected; the page is resized last
        // so it fits the aligned positions.
        cmdAlign.firstdo();

        petriFactory.resizePage(page);

    }

    /**
     * Scales an exponential rate by a coefficient expression. Laws whose ID is not 5 are left
     * unchanged. Parameter 8 is written out in engine syntax and replaced by a named parameter.
     * For example, coeff "tc" and a rate "1e-4" give "tc * (1e-4)".
     */
    private void addCoeffToExpRate(Law law, String coeff, EvaluateHelper evaluator) throws GrifException
    {
        if (law.getID() != 5)
        {
            return; // not an exponential
        }

        Param rate = law.getParamWithID(8);

        StringBuilder newRateString = new StringBuilder();
        newRateString.append(coeff);
        newRateString.append(" * (");
        try
        {
            rate.writeForEngine(newRateString, evaluator, false, null);
        }
        catch (IOException e)
        {
            // The IOException from writing into the builder is rethrown as the method's checked
            // GrifException.
            throw new GrifException(e);
        }
        newRateString.append(")");

        Param newRate = new ParamNamed(rate.getID(), law.getManager(), newRateString.toString());
        law.setParamWithID(rate.getID(), newRate);
    }

    private void configureTr_Fail(Petri12ToolFactory petriFactory, QDoc qDoc, boolean bStock, QLogTrans tr,
            OLogRotatingMachine log,
            AdditionalFailure af,
            boolean isDegradedFailure,
            boolean contribCountEnable,
            boolean protoContainsTSDInhibVar) throws GrifException
    {

        Law lawFailure = (Law) af.getProperty("lawFailure");
        // Coefficients are applied to the law returned by copyLaw, not to the law stored on af.
        lawFailure = Petri12ToolFactory.copyLaw(lawFailure);
        // The teething coefficient is applied only when both the machine and this failure enable
        // it.
        if (log.isBoolProperty("WithTeethingProblems") && af.isProperty("teething"))
        {
            addCoeffToExpRate(lawFailure, getVarNameFromRdp(log, "tc"), qDoc.getLogicalManager().getEvaluateHelper());
        }

        // For a critical failure, the rate is multiplied by Coef_DC while the machine's state
        // equals DegradedFailure, and by 1.0 otherwise. If teething also applies, both factors are
        // nested around the rate.
        if (!isDegradedFailure && log.withDFImpactingCF())
        {
            addCoeffToExpRate(lawFailure,
                    ite(
                            eq(log.getVarNameState(),
                                    String.valueOf(ComponentState.DegradedFailure.getValue())
                            ),
                            getVarNameFromRdp(log, "Coef_DC"),/* Then */
                            "1.0"/* Else */
                    ),
                    qDoc.getLogicalManager().getEvaluateHelper());
        }

        String nkFailure = af.getNkFailure(log);
        if (nkFailure == null)
        {
            nkFailure = "0.0";
        }

        String guard = getFailureGuard(log, af, isDegradedFailure, bStock, protoContainsTSDInhibVar, false);
        String affect = getFailureAssignment(log, af, contribCountEnable);

        petriFactory.configureTrans(tr, lawFailure, guard, affect, true, null);

        // Limit is 1 or 0 depending on getFailureLimit; Dyn is copied from the failure's own
        // property.
        tr.setProperty("Limit", new CvtLong(af.getFailureLimit(log) ? 1L : 0L));
        tr.setProperty("Dyn", new CvtBool(af.getProperty("FailureDyn")));

        boolean withMem = af.isProperty("failureMem");
        tr.setProperty("Memory", new CvtBool(withMem));
        // A memory condition is attached only when memory is on and the user text is not blank;
        // the new FormatLogicals gets this transition as parent.
        if (withMem)
        {
            String userMemCond = ((FormatLogicals) af.getProperty("MemCond")).getFormatedText();

            if (userMemCond.trim().length() > 0)
            {
                FormatLogicals fmem = new FormatLogicals(userMemCond);
                fmem.setParent(tr);
                tr.setProperty("Amne", fmem);
            }
        }
    }

    /**
     * Builds "!(inhibitions) & (state condition)". With the TSD inhibition variable and a user
     * condition U this gives "!(<inhibFailure> | (U)) & (...)"; with only U it gives "!(U) &
     * (...)". With neither, only the state condition remains.
     */
    private static String getFailureGuard(OLogRotatingMachine log, AdditionalFailure af, boolean isDegradedFailure, boolean bStock, boolean protoContainsTSDInhibVar, boolean isFromTrCCF)
    {
        StringBuilder guard = new StringBuilder();

        String userInhib = ((FormatLogicals) af.getProperty("FailInhibCond")).getFormatedText();

        // INHIBITION
        if (protoContainsTSDInhibVar || userInhib.trim().length() > 0)
        {
            guard.append("!(");
            // The user text is wrapped only when it is joined to the inhibition variable, so its
            // own operators cannot bind across the "|".
            boolean parenthesisNeeded = false;
            if (protoContainsTSDInhibVar)
            {
                guard.append(getVarNameFromRdp(log, "inhibFailure"));
                parenthesisNeeded = true;
            }
            if (userInhib.trim().length() > 0)
            {
                if (parenthesisNeeded)
                {
                    guard.append(" | ");
                    guard.append("(");
                }
                guard.append(userInhib);
                if (parenthesisNeeded)
                {
                    guard.append(")");
                }
            }
            guard.append(") & ");
        }

        // GUARD
        if (isDegradedFailure)
        {
            guard.append("(");
            guard.append(eq(log.getVarNameState(), String.valueOf(ComponentState.Work.getValue())));
            guard.append(" | ");
            guard.append(eq(log.getVarNameState(), String.valueOf(ComponentState.Restart.getValue())));
            guard.append(")");

        }
        else
        {

            boolean occurEvenIfSB = af.getBoolProperty("occurEvenIfSBCCF");
            if (occurEvenIfSB && isFromTrCCF)
            {
                guard.append("(");
                guard.append(eq(log.getVarNameState(), String.valueOf(ComponentState.StandBy.getValue())));
                guard.append(" | ");
                guard.append(eq(log.getVarNameState(), String.valueOf(ComponentState.Work.getValue())));
                guard.append(")");
            }
            else
            {
                guard.append("(");
                guard.append(neq(log.getVarNameState(), String.valueOf(ComponentState.StandBy.getValue())));
                guard.append(")");
            }
        }

        return guard.toString();
    }

    /**
     * Returns "_initialisation=true;" when contribution counting is on, then the user assignment;
     * each part ends with a newline. The result is an empty string when neither applies.
     */
    private String getFailureAssignment(OLogRotatingMachine log, AdditionalFailure af, boolean contribCountEnable)
    {
        StringBuilder affect = new StringBuilder();

        if (contribCountEnable)
        {
            affect.append("_initialisation");
            affect.append("=true;\n");
        }

        String userAssign = ((FormatLogicals) af.getProperty("FailAssign")).getFormatedText();
        if (userAssign.trim().length() > 0)
        {
            affect.append(userAssign);
            affect.append("\n");
        }

        return affect.toString();
    }

    /**
     * Appends a reset of the ageing clock: Last_Maintenance_Ageing takes the current time and
     * Delta_Ageing returns to 0. af is not read.
     */
    protected void configureTr_endRepAgeing(StringBuilder sb, OLogRotatingMachine log, AdditionalFailure af)
    {
        String lastAGANVar = getVarNameFromRdp(log, "Last_Maintenance_Ageing");
        String deltaVar = getVarNameFromRdp(log, "Delta_Ageing");

        sb.append(lastAGANVar);
        sb.append(" = time();\n");
        sb.append(deltaVar);
        sb.append(" = 0;\n");
    }

    private void configureTr_CCF(Petri12ToolFactory petriFactory, QLogTrans tr, OLogRotatingMachine log, AdditionalFailure af, OLogBlocRessourceCCF ccf, boolean isDegradedFailure, boolean contribCountEnable, boolean bStock, boolean protoContainsTSDInhibVar)
    {

        // A law of ID 0 from the "Delay12" manager with its first parameter set to 0.0 gives the
        // CCF transition a zero delay.
        LawManager lawManager = LawManager.getManager("Delay12");
        Law delayLaw = lawManager.createLaw(0);
        delayLaw.setParamAt(0, new ParamValue(0, lawManager, 0.0));

        StringBuilder guards = new StringBuilder();
        // The guard joins the CCF resource's Condition_to_CCF and the failure guard, with "," and
        // a newline between them; isFromTrCCF is true so the standby case can apply.
        guards.append(getVarNameFromRdp(ccf, "Condition_to_CCF"));
        guards.append(",\n");
        guards.append(getFailureGuard(log, af, isDegradedFailure, bStock, protoContainsTSDInhibVar, true));

        String affect = getFailureAssignment(log, af, contribCountEnable);

        petriFactory.configureTrans(tr, delayLaw, guards.toString(), affect.toString(), true, String.valueOf(1000));

        // Only the degraded CCF transition is limited to 1 here; the critical one gets its limit
        // in createReportsToInitialisation when it may strike in standby.
        if (isDegradedFailure)
        {
            tr.setProperty("Limit", new CvtLong(1L));
        }
    }

    /**
     * Generates the state and capacity update for a given state and capacity nk. With a by-pass,
     * the state becomes ByPass only when delay_BP is non-empty and nk is 0, leaving Ak and Pk to
     * the by-pass net. Otherwise the state becomes the given one and Ak and Pk become nk.
     */
    protected String switchCapacity(OLogRotatingMachine log, String nk, ComponentState state)
    {
        StringBuilder affect = new StringBuilder();
        if (log.getBoolProperty("WithByPass"))
        {
            affect.append("if(");
            affect.append(gtZero(getVarNameFromRdp(log, "delay_BP") + ".size()"));
            affect.append(" & ");
            affect.append(eqZero(nk));
            affect.append("){\n ");
            affect.append("\t/* On ne passe en By-pass que si le composant va vraiement s'arreter (Nk = 0).Ak et Pk sont mis a jour par le r\u00e9seau de By_Pass d\u00e9s que state = By_Pass */\n");
            appendVar(log.getVarNameState(), String.valueOf(ComponentState.ByPass.getValue()), null, affect, 1);
            affect.append("}else{\n");
            appendVar(log.getVarNameState(), String.valueOf(state.getValue()), null, affect, 1);
            appendVar(log.getVarNameAk(), nk, null, affect, 1);
            appendVar(log.getVarNamePk(), nk, null, affect, 1);
            affect.append("}\n");
        }
        else
        {
            appendVar(log.getVarNameState(), String.valueOf(state.getValue()), null, affect);
            appendVar(log.getVarNameAk(), nk, null, affect);
            appendVar(log.getVarNamePk(), nk, null, affect);
        }

        // real_state always records the requested state, even when the visible state became
        // ByPass.
        appendVar(getVarNameFromRdp(log, "real_state"), String.valueOf(state.getValue()), null, affect);

        return affect.toString();
    }

    /**
     * Generates a loop with j running from 1 to _loss_size inclusive, so the tables are indexed
     * from 1. Each pass sets previous_loss[j] = _loss[j] - current_loss[j]. The result is empty
     * when contribToLoss is false.
     */
    protected String initPreviousLoss(OLogRotatingMachine log, boolean contribToLoss)
    {
        StringBuilder sb = new StringBuilder();
        if (contribToLoss)
        {
            String i = getVarNameFromRdp(log, "j");

            appendVar(i, "1", null, sb);
            sb.append("while(").append(lte(i, "_loss_size")).append("){\n");
            sb.append("\t").append(getTabVarReal(getVarNameFromRdp(log, "previous_loss"), i)).append("=").append(getTabVarReal("_loss", i)).
                    append("-").append(
                    getTabVarReal(getVarNameFromRdp(log, "current_loss"), i)).append(";\n");
            appendVar(i, i + "+1", null, sb, 1);
            sb.append("}\n");
        }

        return sb.toString();
    }

    /**
     * Only when the document's Moca CostsEnable option is set, adds the failure cost text to both
     * the component's local additional-failure OPEX and the global _OPEX_CM.
     */
    public void appendAFCost(Logical log, AdditionalFailure af, StringBuilder affect)
    {
        if (log.getDoc().getDocOptions().isProperty("Moca", "CostsEnable"))
        {
            String flCost = ((FormatLogicals) af.getProperty("FailureCost")).getFormatedText();
            String localCMOfComp = getVarNameFromRdp(log, "Local_OPEX_Additional_Failure");
            appendVar(localCMOfComp, localCMOfComp + " + " + flCost, null, affect);
            appendVar("_OPEX_CM", "_OPEX_CM + " + flCost, null, affect);
        }
    }
}
