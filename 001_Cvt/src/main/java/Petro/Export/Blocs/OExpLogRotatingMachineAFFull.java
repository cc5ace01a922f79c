/*
 * Builds, on a Petri net page, the repair sequence for one additional failure of a rotating
 * machine, in the variant that models spares, repair teams and optional SIMOPS phases in full.
 * createFailure lays places and transitions out in one vertical column below the tools returned by
 * createReportsToInitialisation, links each to the next and collects them in a list for alignment.
 * Each transition gets its delay law, guard and action text from a private configureTr_ method.
 * Those methods write into shared counters held in variables of the team and spare blocks, and the
 * zone helpers mirror the team counters per geographic zone. Counters raised when resources are
 * requested are lowered again on mobilization, detection or end of repair.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Mediator;

import Petri.Doc.PToolReport;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithAttributs.ComponentState;
import Petro.Doc.OComponentWithZoneGeo;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.Petri12ToolFactory;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Adds the full repair chain to the inherited rotating-machine export; helpers such as
 * getVarNameFromRdp, appendVar, switchCapacity and createEndToSB are not declared in this class
 * and come from its parents.
 */
public class OExpLogRotatingMachineAFFull extends OExpLogRotatingMachineAF {

    /**
     * The column runs Initialised, Fail, Ask_Ressources, Wait, Ressources_Mobilization, Move,
     * Approach_to_StartRep, Rep, End_Rep, and with SIMOPS Remove and Team_Removal, before
     * createEndToSB is called. Each transition sits 80 below the preceding place and each place
     * 160 below the preceding transition. Degraded failures add a side branch for the case where
     * the failure stops being degraded while resources are awaited.
     */
    public void createFailure(QDoc qDoc, OComponentExportPetri12.ExportMode mode, Page page, Petri12ToolFactory petriFactory,
            OLogRotatingMachine log, AdditionalFailure af,
            double x, double y,
            boolean isDegradedFailure,
            OLogBlocRessourceSpare spare, OLogBlocRessourceTeam team,
            boolean withUserCondRepair,
            boolean withSIMOPS,
            boolean contributionToLosses,
            boolean contribCountEnable,
            boolean protoContainsTSDInhibVar) throws GrifException {
        Mediator med = qDoc.getMediator();
        // The logical manager is cast to QNetManager so variables can be added and places found by
        // name.
        QNetManager qMng = (QNetManager) qDoc.getLogicalManager();

        String afName = (String) af.getProperty("name");
        QLogVar var;

        // Degraded failures get their own float variable named after this failure, initialised
        // from the CoeffDC property text; Initialised later copies it into the machine's shared
        // Coef_DC variable.
        if (isDegradedFailure) {
            // create TS_Coef_DC
            var = (QLogVar) createVar(getVarNameFromRdp(log, "Coef_DC", afName),
                    CvtDomain.FLOAT,
                    af.getProperty("CoeffDC").toString());
            addToManager(qMng, var);
        }

        // Zone handling needs a team: with no team withZoneGeo stays false, so the zone helpers,
        // which all build names from the team, are never reached with a null team.
        boolean withZoneGeo;
        if (team == null) {
            withZoneGeo = false;
        } else {
            withZoneGeo = team.getBoolProperty("WithZones");
        }

        List<ToolGraph> toolsToAlign = createReportsToInitialisation(
                petriFactory, qDoc, mode, page, log, af,
                x, y,
                isDegradedFailure, false, false, contribCountEnable, protoContainsTSDInhibVar);

        /// Failure Fsm: spare / team
        QToolPlace plInitialisationTool;
        // The last tool in the list must be the initialisation place: an empty list fails on index
        // -1 and any other tool type fails the cast. Its coordinates become the column origin, so
        // with that place at y = Y, Initialised, Fail, Ask_Ressources and Wait land at Y+80,
        // Y+240, Y+320 and Y+480.
        plInitialisationTool = (QToolPlace) toolsToAlign.get(toolsToAlign.size() - 1);
        Point2D coord = plInitialisationTool.getCoord();
        x = coord.getX();
        y = coord.getY();

        // create Tr_Initialisation
        y += 80.0;
        QToolTrans trInitialisationTool = petriFactory.createTrans(page,
                getVarNameFromRdp(log, "Initialised", afName),
                new Point2D.Double(x, y),
                "Initialised",
                log.getExport(), false);
        // The guard, delay and actions are set on the logical transition, so it is fetched from
        // the mediator for the graphic tool just created.
        QLogTrans trInitialisationLog = (QLogTrans) med.getLogical(trInitialisationTool);
        // contributionToLosses only reaches the previous-loss reset written by Initialised.
        configureTr_Initialisation(petriFactory, trInitialisationLog, log, af, isDegradedFailure, contributionToLosses, contribCountEnable);
        petriFactory.createLink(plInitialisationTool, trInitialisationTool);
        toolsToAlign.add(trInitialisationTool);

        // create Pl_Fail
        y += 160.0;
        // Fail, Wait and Move carry, as text, the numeric value of DegradedFailure or
        // CriticalFailure according to the failure kind; Rep carries Reperation and Remove carries
        // Simops.
        QToolPlace plFailTool = petriFactory.createPlace(page,
                getVarNameFromRdp(log, "Fail", afName),
                new Point2D.Double(x, y),
                String.valueOf(isDegradedFailure ? ComponentState.DegradedFailure.getValue()
                : ComponentState.CriticalFailure.getValue()),
                log.getExport());
        petriFactory.createLink(trInitialisationTool, plFailTool);
        toolsToAlign.add(plFailTool);

        // create Tr_Ask_Ressource
        y += 80.0;
        QToolTrans trAskTeamTool = petriFactory.createTrans(page,
                getVarNameFromRdp(log, "Ask_Ressources", afName),
                new Point2D.Double(x, y),
                "Ask_Ressources",
                log.getExport(), false);
        QLogTrans trAskTeamLog = (QLogTrans) med.getLogical(trAskTeamTool);
        configureTr_askRessource(petriFactory, trAskTeamLog, log, af, spare, team, withZoneGeo);
        petriFactory.createLink(plFailTool, trAskTeamTool);
        toolsToAlign.add(trAskTeamTool);

        // create Pl_Wait
        y += 160.0;
        QToolPlace plWaitTool = petriFactory.createPlace(page,
                getVarNameFromRdp(log, "Wait", afName),
                new Point2D.Double(x, y),
                String.valueOf(isDegradedFailure ? ComponentState.DegradedFailure.getValue()
                : ComponentState.CriticalFailure.getValue()),
                log.getExport());
        petriFactory.createLink(trAskTeamTool, plWaitTool);
        toolsToAlign.add(plWaitTool);

        QToolPlace plMemorisedTool = null;
        PToolReport repWork = null;
        PToolReport repSB = null;
        PToolReport repFail_H = null;
        PToolReport repTimer = null;
        // Only degraded failures get the Memorised branch: Ask_Ressources then puts a token in
        // both Wait and Memorised, and Ressources_Mobilization and Crit_Detected both take from
        // Memorised, so they compete for that token.
        if (isDegradedFailure) {
            // The branch is offset diagonally: with Wait at (x, W), Memorised sits at (x+75, W+75)
            // and Crit_Detected at (x+150, W+150).
            double xp = x + 75.0;
            double yp = y + 75.0;

            // create Pl_Memorised
            plMemorisedTool = petriFactory.createPlace(page,
                    getVarNameFromRdp(log, "Memorised", afName),
                    new Point2D.Double(xp, yp));
            petriFactory.createLink(trAskTeamTool, plMemorisedTool);

            // create Tr_CritDetected
            xp += 75.0;
            yp += 75.0;
            QToolTrans trCritDetectedTool = petriFactory.createTrans(page,
                    getVarNameFromRdp(log, "Crit_Detected", afName),
                    new Point2D.Double(xp, yp),
                    "Crit_Detected",
                    log.getExport(), false);
            QLogTrans trCritDetectedLog = (QLogTrans) med.getLogical(trCritDetectedTool);
            configureTr_critDetected(petriFactory, trCritDetectedLog, log, af, spare, team, withZoneGeo);
            petriFactory.createLink(plMemorisedTool, trCritDetectedTool);

            // create reports for TSD
            y = yp;
            y += 80.0;
            double xp1 = x - 100.0;
            // report: Work
            QLogPlace plWork = (QLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "Work"));
            assert (plWork != null);
            // The report is drawn on this page and refers to the graphic tool of the machine's
            // place, which is what lets Ressources_Mobilization be linked to it below.
            QToolPlace plWorkTool = (QToolPlace) med.getGraph(plWork);
            repWork = petriFactory.createToolReport(page,
                    plWorkTool, new Point2D.Double(xp1, y));
            // report: SB
            xp1 += 50.0;
            QLogPlace plSB = (QLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "SB"));
            assert (plSB != null);
            QToolPlace plSBTool = (QToolPlace) med.getGraph(plSB);
            repSB = petriFactory.createToolReport(page,
                    plSBTool, new Point2D.Double(xp1, y));
            // report: Fail_H
            xp1 += 50.0;
            // Fail_H and Timer are optional: when the machine has no such place, no report and no
            // link are made.
            QLogPlace plFailH = (QLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "Fail_H"));
            if (plFailH != null) {
                QToolPlace plFailHTool = (QToolPlace) med.getGraph(plFailH);
                repFail_H = petriFactory.createToolReport(page,
                        plFailHTool, new Point2D.Double(xp1, y));
            }
            // report: Timer
            xp1 += 50.0;
            QLogPlace plTimer = (QLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "Timer"));
            if (plTimer != null) {
                QToolPlace plTimerTool = (QToolPlace) med.getGraph(plTimer);
                repTimer = petriFactory.createToolReport(page,
                        plTimerTool, new Point2D.Double(xp1, y));
            }
        }

        // create Tr_Ressource_Mob
        y += 80.0;
        QToolTrans trRessourceMobTool = petriFactory.createTrans(page,
                getVarNameFromRdp(log, "Ressources_Mobilization", afName),
                new Point2D.Double(x, y),
                "Ressources_Mobilization",
                log.getExport(), false);
        QLogTrans trRessourceMobLog = (QLogTrans) med.getLogical(trRessourceMobTool);
        configureTr_ressourceMob(petriFactory, trRessourceMobLog, log, af, spare, team, withSIMOPS, withZoneGeo);
        // Wait always feeds mobilization; for degraded failures Memorised is a second input, so
        // mobilization needs the token that Crit_Detected would otherwise consume.
        petriFactory.createLink(plWaitTool, trRessourceMobTool);
        toolsToAlign.add(trRessourceMobTool);
        if (plMemorisedTool != null) {
            petriFactory.createLink(plMemorisedTool, trRessourceMobTool);
        }
        // link TSD report
        if (repWork != null) {
            petriFactory.createLink(repWork, trRessourceMobTool, 0);
        }
        if (repSB != null) {
            petriFactory.createLink(repSB, trRessourceMobTool, 0);
        }
        if (repFail_H != null) {
            petriFactory.createLink(repFail_H, trRessourceMobTool, 0);
        }
        if (repTimer != null) {
            petriFactory.createLink(repTimer, trRessourceMobTool, 0);
        }

        // create Pl_Move
        y += 160.0;
        QToolPlace plMoveTool = petriFactory.createPlace(page,
                getVarNameFromRdp(log, "Move", afName),
                new Point2D.Double(x, y),
                String.valueOf(isDegradedFailure ? ComponentState.DegradedFailure.getValue()
                : ComponentState.CriticalFailure.getValue()),
                log.getExport());
        petriFactory.createLink(trRessourceMobTool, plMoveTool);
        toolsToAlign.add(plMoveTool);

        // create Tr_ToMove
        y += 80.0;
        QToolTrans trToMoveTool = petriFactory.createTrans(page,
                getVarNameFromRdp(log, "Approach_to_StartRep", afName),
                new Point2D.Double(x, y),
                "Approach_to_StartRep",
                log.getExport(), false);
        QLogTrans trToMoveLog = (QLogTrans) med.getLogical(trToMoveTool);
        configureTr_approachToStartRep(petriFactory, trToMoveLog, log, af, isDegradedFailure, withSIMOPS);
        petriFactory.createLink(plMoveTool, trToMoveTool);
        toolsToAlign.add(trToMoveTool);

        // create Pl_Rep
        y += 160.0;
        QToolPlace plRepTool = petriFactory.createPlace(page,
                getVarNameFromRdp(log, "Rep", afName),
                new Point2D.Double(x, y),
                String.valueOf(ComponentState.Reperation.getValue()),
                log.getExport());
        petriFactory.createLink(trToMoveTool, plRepTool);
        toolsToAlign.add(plRepTool);

        // create Tr_EndRep
        y += 80.0;
        QToolTrans trEndRepTool = petriFactory.createTrans(page,
                getVarNameFromRdp(log, "End_Rep", afName),
                new Point2D.Double(x, y),
                "End_Rep",
                log.getExport(), false);
        QLogTrans trEndRepLog = (QLogTrans) med.getLogical(trEndRepTool);
        configureTr_endRep(petriFactory, trEndRepLog, log, af, spare, team, isDegradedFailure, withSIMOPS, withZoneGeo);
        petriFactory.createLink(plRepTool, trEndRepTool);
        toolsToAlign.add(trEndRepTool);

        // With SIMOPS, the state update and the release of team counters move from End_Rep to
        // Team_Removal, which follows a Remove place in the Simops state.
        if (withSIMOPS) {
            // create Pl_Remove
            y += 160.0;
            QToolPlace plRemoveTool = petriFactory.createPlace(page,
                    getVarNameFromRdp(log, "Remove", afName),
                    new Point2D.Double(x, y),
                    String.valueOf(ComponentState.Simops.getValue()),
                    log.getExport());
            petriFactory.createLink(trEndRepTool, plRemoveTool);
            toolsToAlign.add(plRemoveTool);

            // create Tr_ToRemove
            y += 80.0;
            QToolTrans trToRemoveTool = petriFactory.createTrans(page,
                    getVarNameFromRdp(log, "Team_Removal", afName),
                    new Point2D.Double(x, y),
                    "Team_Removal",
                    log.getExport(), false);
            QLogTrans trToRemoveLog = (QLogTrans) med.getLogical(trToRemoveTool);
            configureTr_toRemove(petriFactory, trToRemoveLog, log, af, spare, team, withSIMOPS, withZoneGeo);
            petriFactory.createLink(plRemoveTool, trToRemoveTool);
            toolsToAlign.add(trToRemoveTool);
        }

        // create TR_end and PL_back
        createEndToSB(petriFactory, qDoc, page, log, af, toolsToAlign);
    }

    /**
     * Zero-delay transition that starts the failure: it writes the previous-loss reset, switches
     * capacity to the failure's Nk value and seeds the repair priority. Example: repairPriority 3
     * gives the text (100 * (3)); Ask_Ressources later rewrites the same variable with pending
     * team requests subtracted.
     */
    private void configureTr_Initialisation(Petri12ToolFactory petriFactory, QLogTrans tr,
            OLogRotatingMachine log, AdditionalFailure af, boolean isDegradedFailure, boolean contribToLossEnable, boolean contribCountEnable) throws GrifException {

        // Delay
        LawManager lawManager = LawManager.getManager("Delay12");
        Law delayLaw = lawManager.createLaw(0);
        ParamValue p = new ParamValue(0, lawManager, 0.0);
        delayLaw.setParamAt(0, p);

        // Conditions
        ComponentState state = (isDegradedFailure
                ? ComponentState.DegradedFailure : ComponentState.CriticalFailure);
        String nkFailure = af.getNkFailure(log);
        // A failure with no Nk value uses the text 0.0 both for the capacity switch and for
        // Nk_Degraded.
        nkFailure = (nkFailure == null ? "0.0" : nkFailure);

        String gards = "";
        // With contribution counting, the transition is guarded by the negation of
        // _initialisation; otherwise the guard is empty text.
        if (contribCountEnable) {
            gards = "!_initialisation";
        }

        StringBuilder affect = new StringBuilder();

        // TSD
        affect.append(initPreviousLoss(log, contribToLossEnable));
        affect.append(switchCapacity(log, nkFailure, state));

        // - TS_Priority
        StringBuilder prioDef = new StringBuilder();
        prioDef.append("(100 * (");
        prioDef.append(af.getProperty("repairPriority"));
        prioDef.append("))");
        appendVar(getVarNameFromRdp(log, "priority"), prioDef.toString(), null, affect);

        if (isDegradedFailure) {
            // - TS_Nk_Degraded
            appendVar(getVarNameFromRdp(log, "Nk_Degraded"), nkFailure, null, affect);

            // - TS_Coef_DC
            appendVar(getVarNameFromRdp(log, "Coef_DC"),
                    getVarNameFromRdp(log, "Coef_DC", af.getName()),
                    null, affect);
        }

        petriFactory.configureTrans(tr, delayLaw, gards, affect.toString(),
                true, null);
    }

    /**
     * Records the request for resources. Its guard is just the repair condition, empty text when
     * none exists. The team's pending request count rises by one and, with a spare block, one
     * planned spare is reserved and one more component is counted as waiting for a spare.
     */
    private void configureTr_askRessource(Petri12ToolFactory petriFactory, QLogTrans tr,
            OLogRotatingMachine log, AdditionalFailure af, OLogBlocRessourceSpare spare,
            OLogBlocRessourceTeam team, boolean withZoneGeo) {

        // Delay
        LawManager lawManager = LawManager.getManager("Delay12");
        Law delayLaw = lawManager.createLaw(0);
        ParamValue p = new ParamValue(0, lawManager, 0.0);
        delayLaw.setParamAt(0, p);

        // Conditions
        StringBuilder gards = new StringBuilder();

        //  - the General Variable User_Cond-repair-A
        //  - La Variable User-Cond-repair Ai
        String condToRepair = getConditionToRepair(af, log);
        gards.append(condToRepair);

        StringBuilder affect = new StringBuilder();

        // TSD
        // - TS_Priority
        StringBuilder prioDef = new StringBuilder();
        prioDef.append("(100 * (");
        prioDef.append(af.getProperty("repairPriority"));
        prioDef.append("))");
        // The priority falls as requests pile up: with repairPriority 2 and the team's Team_Ask at
        // 3, (100 * (2)) minus Team_Ask gives 197. The priority is written ahead of the Team_Ask
        // increment in the action text.
        if (team != null) {
            prioDef.append(" - ");
            prioDef.append(getVarNameFromRdp(team, "Team_Ask"));
        }
        appendVar(getVarNameFromRdp(log, "priority"), prioDef.toString(), null, affect);

        if (team != null) {
            // - TS_Team_Ask
            appendVar(getVarNameFromRdp(team, "Team_Ask"), getVarNameFromRdp(team, "Team_Ask") + "+1", null,
                    affect);
        }

        if (spare != null) {
            // - TS_Spare_stock_p
            appendVar(getVarNameFromRdp(spare, "Spare_stock_p"), getVarNameFromRdp(spare, "Spare_stock_p") + "-1",
                    null, affect);

            // - TS_Spare_waiting_comp
            appendVar(getVarNameFromRdp(spare, "Spare_waiting_comp"),
                    getVarNameFromRdp(spare, "Spare_waiting_comp") + "+1", null, affect);
        }

        // Zone géographique
        if (withZoneGeo) {
            configureTr_askRessourceZone(affect, log, af, team);
        }

        // Unlike Initialised, this passes the machine's priority variable name as the last
        // argument, as Ressources_Mobilization also does.
        petriFactory.configureTrans(tr, delayLaw, gards.toString(), affect.toString(),
                true, getVarNameFromRdp(log, "priority"));
    }

    /**
     * Mobilises resources when the team has a member available, a ready spare is in stock and the
     * repair conditions hold, each part present only when its block or condition exists. It then
     * takes one team member and one ready spare, and lowers the spare waiting count raised by
     * Ask_Ressources.
     */
    private void configureTr_ressourceMob(Petri12ToolFactory petriFactory, QLogTrans tr,
            OLogRotatingMachine log, AdditionalFailure af, OLogBlocRessourceSpare spare,
            OLogBlocRessourceTeam team, boolean withSIMOPS, boolean withZoneGeo) {

        // Delay
        LawManager lawManager = LawManager.getManager("Delay12");
        Law delayLaw = lawManager.createLaw(0);
        ParamValue p = new ParamValue(0, lawManager, 0.0);
        delayLaw.setParamAt(0, p);

        // Conditions
        // -- TS_Team_in > 0
        // -- Spare_TS_stock_r > 0
        // -- repair conditions
        boolean firstGard = true;
        StringBuilder gards = new StringBuilder();
        if (team != null) {
            gards.append(gtZero(getVarNameFromRdp(team, "Team_in")));
            firstGard = false;
        }
        if (spare != null) {
            if (firstGard) {
                firstGard = false;
            } else {
                gards.append(" & ");
            }
            gards.append(gtZero(getVarNameFromRdp(spare, "Spare_stock_r")));
        }

        String condToRepair = getConditionToRepair(af, log);
        // A blank condition is skipped so no dangling " & " is left.
        if (condToRepair.trim().length() > 0) {
            if (firstGard == false) {
                gards.append(" & ");
            }
            gards.append(condToRepair);
        }

        StringBuilder affect = new StringBuilder();

        // TSD
        if (team != null) {
            // ! TS_team_in=TS_team_in-1
            appendVar(getVarNameFromRdp(team, "Team_in"), getVarNameFromRdp(team, "Team_in") + "-1", null, affect);
        }

        // Zone géographique
        if (withZoneGeo) {
            configureTr_ressourceMob_Zone(affect, log, af, team);
        }

        if (spare != null) {
            // TS_Spare_stock_r
            appendVar(getVarNameFromRdp(spare, "Spare_stock_r"), getVarNameFromRdp(spare, "Spare_stock_r") + "-1",
                    null, affect);

            // TS_Spare_waiting_comp
            appendVar(getVarNameFromRdp(spare, "Spare_waiting_comp"),
                    getVarNameFromRdp(spare, "Spare_waiting_comp") + "-1", null, affect);
        }

        // simops :: corps à corps
        if (withSIMOPS) {
            // B_Approach
            appendVar(log.getVarNameApproach(), "true", null, affect);
        }

        petriFactory.configureTrans(tr, delayLaw, gards.toString(), affect.toString(),
                true, getVarNameFromRdp(log, "priority"));
    }

    /**
     * Builds the repair condition text from two sources: the machine-wide condition variable, used
     * when the UserCondRepairA set is non-empty, and this failure's RepairCond formula wrapped in
     * parentheses. Both give A & (F), either alone gives A or (F), neither gives empty text. The
     * blank test reads getText while the appended text is getFormatedText.
     */
    private String getConditionToRepair(AdditionalFailure af, OLogRotatingMachine log) {
        StringBuilder condToRepair = new StringBuilder();
        //  - the General Variable User_Cond-repair-A
        //  - La Variable User-Cond-repair Ai
        OConditionSet condForAllAF = (OConditionSet) log.getProperty("UserCondRepairA");
        boolean first = true;
        if ((condForAllAF != null) && !condForAllAF.isEmpty()) {
            condToRepair.append(log.getVarNameConditionToRepairA());
            first = false;
        }

        FormatLogicals specCond = (FormatLogicals) af.getProperty("RepairCond");
        if (specCond.getText().trim().length() > 0) {
            if (first == false) {
                condToRepair.append(" & ");
            }
            condToRepair.append("(");
            condToRepair.append(specCond.getFormatedText());
            condToRepair.append(")");
        }
        return condToRepair.toString();
    }

    /**
     * Fires only when real_state differs from DegradedFailure. It then withdraws this failure's
     * pending team request, and any pending spare request, that Ask_Ressources counted. The planned
     * spare stock that Ask_Ressources decremented is given back here.
     */
    private void configureTr_critDetected(Petri12ToolFactory petriFactory, QLogTrans tr,
            OLogRotatingMachine log, AdditionalFailure af, OLogBlocRessourceSpare spare,
            OLogBlocRessourceTeam team, boolean withZoneGeo) {
        // Delay
        LawManager lawManager = LawManager.getManager("Delay12");
        Law delayLaw = lawManager.createLaw(0);
        ParamValue p = new ParamValue(0, lawManager, 0.0);
        delayLaw.setParamAt(0, p);

        // Conditions
        String guard;
        guard = neq(getVarNameFromRdp(log, "real_state"),
                String.valueOf(ComponentState.DegradedFailure.getValue()));

        // Actions
        // - TS_Team_Ask
        StringBuilder affect = new StringBuilder();

        // TSD
        if (team != null) {
            appendVar(getVarNameFromRdp(team, "Team_Ask"), getVarNameFromRdp(team, "Team_Ask") + "-1", null, affect);
        }

        // Zone géographique
        if (withZoneGeo) {
            // Only the zone request count is lowered here; the zone priority raised by
            // Ask_Ressources is left as it is.
            configureTr_critDetectedZone(affect, log, af, team);
        }

        if (spare != null) {
            // - TS_Spare_stock_p
            appendVar(getVarNameFromRdp(spare, "Spare_stock_p"), getVarNameFromRdp(spare, "Spare_stock_p") + "+1",
                    null, affect);

            // - TS_Spare_waiting_comp
            appendVar(getVarNameFromRdp(spare, "Spare_waiting_comp"),
                    getVarNameFromRdp(spare, "Spare_waiting_comp") + "-1", null, affect);
        }

        petriFactory.configureTrans(tr, delayLaw, guard, affect.toString(),
                true, null);
    }

    /**
     * Starts the repair: capacity switches to the failure's Nk repair value. The delay is zero
     * without SIMOPS; with SIMOPS it is the named parameter delay_SIMOPS_Approach, taken from that
     * machine variable rather than fixed as a constant.
     */
    private void configureTr_approachToStartRep(Petri12ToolFactory petriFactory, QLogTrans tr,
            OLogRotatingMachine log, AdditionalFailure af, boolean isDegradedFailure, boolean withSIMOPS) throws GrifException {
        // Delay
        String nkRep = af.getNkRep(log);
        // A missing Nk repair value falls back to 0.0, as on Initialised.
        nkRep = (nkRep == null ? "0.0" : nkRep);

        LawManager lawManager = LawManager.getManager("Delay12");
        Law delayLaw = lawManager.createLaw(0);
        if (withSIMOPS) {
            ParamNamed phi = new ParamNamed(0, lawManager, getVarNameFromRdp(log, "delay_SIMOPS_Approach"));
            delayLaw.setParamAt(0, phi);
        } else {
            ParamValue p = new ParamValue(0, lawManager, 0.0);
            delayLaw.setParamAt(0, p);
        }

        // Actions
        // - TSD
        StringBuilder affect = new StringBuilder();
        affect.append(switchCapacity(log, nkRep, ComponentState.Reperation));
        if (withSIMOPS) {
            // The SimopsDelay formula is evaluated once, during export: only a positive result
            // adds the previous-loss reset, so zero or a negative value leaves it out. The
            // approach flag is then cleared and the intervention flag set.
            FormatLogicals delaySimops = log.getFLProperty("SimopsDelay");
            double delay = log.getDoc().getLogicalManager().getEvaluateHelper().evaluate(delaySimops);
            if (delay>0.0) {
                affect.append(initPreviousLoss(log, withSIMOPS));
            }
            appendVar(log.getVarNameApproach(), "false", null, affect);
            appendVar(log.getVarNameIntervention(), "true", null, affect);
        }

        petriFactory.configureTrans(tr, delayLaw, null, affect.toString(),
                true, null);
    }

    /**
     * Ends the repair after the failure's repair law. Without a team the guard is empty; with one,
     * the transition is guarded by the negation of the team's Team_Stop variable.
     */
    private void configureTr_endRep(Petri12ToolFactory petriFactory, QLogTrans tr,
            OLogRotatingMachine log, AdditionalFailure af, OLogBlocRessourceSpare spare,
            OLogBlocRessourceTeam team, boolean isDegradedFailure,
            boolean withSIMOPS, boolean withZoneGeo) {
        // Delay: law !
        Law lawRep = (Law) af.getProperty("lawRep");
        // The transition gets the law returned by copyLaw, not the failure's own Law object.
        lawRep = Petri12ToolFactory.copyLaw(lawRep);

        //  - TS_Team_Stop=0
        StringBuilder gards = new StringBuilder();
        if (team != null) {
            gards.append("!");
            gards.append(getVarNameFromRdp(team, "Team_Stop"));
        }

        // Actions
        StringBuilder affect = new StringBuilder();

        // SIMOPS
        if (withSIMOPS) {
            // B_Intervention := FALSE
            appendVar(log.getVarNameIntervention(), "false", null, affect);
            // B_Approach := TRUE
            appendVar(log.getVarNameApproach(), "true", null, affect);
        } else {
            // TS_real_state
            // B_condToSimops x TS_Simops
            // not (B_condToSimops) x Sb
            appendVar(log.getVarNameState(),
                    ite(log.getVarNameConditionToSimops(),
                    String.valueOf(ComponentState.Simops.getValue()),
                    String.valueOf(ComponentState.StandBy.getValue())),
                    null, affect);
            // TS_real_state
            appendVar(getVarNameFromRdp(log, "real_state"),
                    String.valueOf(ComponentState.StandBy.getValue()), null, affect);

            // Pk
            appendVar(log.getVarNamePk(), log.getVarNameNk(), null, affect);

            // TSD
            if (team != null) {
                // - TS_Team_Ask
                appendVar(getVarNameFromRdp(team, "Team_Ask"), getVarNameFromRdp(team, "Team_Ask") + "-1", null,
                        affect);
                // - TS_Team_in
                appendVar(getVarNameFromRdp(team, "Team_in"), getVarNameFromRdp(team, "Team_in") + "+1", null,
                        affect);
            }

            // Zone géographique
            if (withZoneGeo) {
                configureTr_endRepZoneGeo(affect, log, af, team);
            }
        }
        // In both modes the failure's own repair assignments, its cost and, with ageing, the
        // ageing update follow the generated actions; the ageing text is set off by a line break.
        affect.append(af.getProperty("RepairAssign"));
        appendAFCost(log, af, affect);
        if (log.isBoolProperty("WithAgeing")) {
            affect.append("\n");
            configureTr_endRepAgeing(affect, log, af);
        }

        petriFactory.configureTrans(tr, lawRep, gards.toString(), affect.toString(),
                true, null);

        // Finally
        tr.setProperty("Memory", new CvtBool(true));
        tr.setProperty("Dyn", new CvtBool(af.getProperty("RepairDyn")));
    }

    /**
     * Ends the SIMOPS removal phase after the delay_SIMOPS_Approach delay, doing the state update
     * and team release that End_Rep skips under SIMOPS. createFailure calls it only inside its
     * SIMOPS branch, which the assert checks when assertions are enabled.
     */
    private void configureTr_toRemove(Petri12ToolFactory petriFactory, QLogTrans tr,
            OLogRotatingMachine log, AdditionalFailure af, OLogBlocRessourceSpare spare,
            OLogBlocRessourceTeam team, boolean withSIMOPS, boolean withZoneGeo) {
        assert (withSIMOPS);
        LawManager lawManager = LawManager.getManager("Delay12");
        Law delayLaw = lawManager.createLaw(0);
        ParamNamed p = new ParamNamed(0, lawManager, getVarNameFromRdp(log, "delay_SIMOPS_Approach"));
        delayLaw.setParamAt(0, p);

        // Actions
        // - TS_real_state
        // B_condToSimops x TS_Simops
        // not (B_condToSimops) x Sb
        StringBuilder affect = new StringBuilder();

        appendVar(log.getVarNameState(),
                ite(log.getVarNameConditionToSimops(),
                String.valueOf(ComponentState.Simops.getValue()),
                String.valueOf(ComponentState.StandBy.getValue())),
                null, affect);

        // TS_real_state
        appendVar(getVarNameFromRdp(log, "real_state"),
                String.valueOf(ComponentState.StandBy.getValue()), null, affect);

        // Pk
        appendVar(log.getVarNamePk(), log.getVarNameNk(), null, affect);

        // TSD
        if (team != null) {
            // - TS_Team_Ask
            appendVar(getVarNameFromRdp(team, "Team_Ask"), getVarNameFromRdp(team, "Team_Ask") + "-1", null, affect);
            // - TS_Team_in
            appendVar(getVarNameFromRdp(team, "Team_in"), getVarNameFromRdp(team, "Team_in") + "+1", null, affect);
        }

        // Zone géographique
        if (withZoneGeo) {
            // Same zone release as End_Rep without SIMOPS, since under SIMOPS End_Rep leaves it to
            // this transition.
            configureTr_endRepZoneGeo(affect, log, af, team);
        }

        // - B_approach
        appendVar(log.getVarNameApproach(), "false", null, affect);

        petriFactory.configureTrans(tr, delayLaw, null, affect.toString(),
                true, null);
    }

    /**
     * The zone helpers index team-level arrays by the machine's zone variable through
     * getTabVarReal. On a request the zone's pending count rises by one and the zone priority
     * becomes the larger of its current value and this machine's priority, so 150 and 197 give
     * 197.
     */
    private void configureTr_askRessourceZone(StringBuilder affect, OLogRotatingMachine log, AdditionalFailure af,
            OLogBlocRessourceTeam team) {
        String tabAskIdxZone = getTabVarReal(getVarNameFromRdp(team, "Team_Ask_Zone"), getVarNameFromRdp(log, OComponentWithZoneGeo.getVarNameZone()));
        String tabPrioIdxZone = getTabVarReal(getVarNameFromRdp(team, "Team_Priority_Zone"), getVarNameFromRdp(log, OComponentWithZoneGeo.getVarNameZone()));

        // TS_Team_Ask_Zone[idx]
        appendVar(tabAskIdxZone, tabAskIdxZone + "+1", null,
                affect);
        // TS_Team_Priority_Zone[idx]
        appendVar(tabPrioIdxZone, "max(" + tabPrioIdxZone + "," + getVarNameFromRdp(log, "priority") + ")", null,
                affect);
    }

    /**
     * Cancels the zone request counted by Ask_Ressources when Crit_Detected fires.
     */
    private void configureTr_critDetectedZone(StringBuilder affect, OLogRotatingMachine log, AdditionalFailure af,
            OLogBlocRessourceTeam team) {
        String tabAskIdxZone = getTabVarReal(getVarNameFromRdp(team, "Team_Ask_Zone"), getVarNameFromRdp(log, OComponentWithZoneGeo.getVarNameZone()));

        // TS_Team_Ask_Zone[idx]
        appendVar(tabAskIdxZone, tabAskIdxZone + "-1", null,
                affect);
    }

    /**
     * Takes one team member from the machine's zone, matching the Team_in decrement on
     * Ressources_Mobilization.
     */
    private void configureTr_ressourceMob_Zone(StringBuilder affect, OLogRotatingMachine log, AdditionalFailure af,
            OLogBlocRessourceTeam team) {
        String tabInIdxZone = getTabVarReal(getVarNameFromRdp(team, "Team_In_Zone"), getVarNameFromRdp(log, OComponentWithZoneGeo.getVarNameZone()));

        // TS_Team_In_Zone[idx]
        appendVar(tabInIdxZone, tabInIdxZone + "-1", null,
                affect);
    }

    /**
     * Closes the zone request and adds one to the zone's Team_In_Mob_IntraZone entry; both End_Rep
     * and Team_Removal use it.
     */
    private void configureTr_endRepZoneGeo(StringBuilder affect, OLogRotatingMachine log, AdditionalFailure af,
            OLogBlocRessourceTeam team) {
        String tabAskIdxZone = getTabVarReal(getVarNameFromRdp(team, "Team_Ask_Zone"), getVarNameFromRdp(log, OComponentWithZoneGeo.getVarNameZone()));
        String tabMobIdxZone = getTabVarReal(getVarNameFromRdp(team, "Team_In_Mob_IntraZone"), getVarNameFromRdp(log, OComponentWithZoneGeo.getVarNameZone()));

        // TS_Team_Ask_Zone[idx]
        appendVar(tabAskIdxZone, tabAskIdxZone + "-1", null,
                affect);
        // TS_Team_In_Mob_IntraZone[idx]
        appendVar(tabMobIdxZone, tabMobIdxZone + "+1", null,
                affect);
    }
}
