/*
 * Turns a team resource block into its part of a Petri net model. It rewrites the definitions of
 * model variables from the block's properties, duplicates the team subgraph once per team, and
 * picks out the model elements that the configuration leaves unused. configureRdp drives the
 * export. The generic team block only gets its counters set to 1.0E9. Any other block first goes
 * through createTeams, which uses the geographic-zone layout when the block enables zones and the
 * document has at least one zone, and the mobilization-time layout otherwise. In zone mode the
 * steps run in a fixed order: fill the zone tables, replicate team 1's subgraph once per zone and
 * link the copies, compile team 1's transitions, replicate that whole team once per team, and only
 * then configure the dispatch transition. selectTools repeats the same zone test, so its selection
 * matches the layout that createTeams builds, and configureForStats adds observed boolean
 * variables defined from the team counters.
 */
package Petro.Export.Blocs;

import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogZoneGeo;
import Cvt.Mediator;
import Cvt.Util.LogicalRenamer;

import Petri.Doc.PLogPlace;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;
import Petri12.Utils.ExportUtils;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OCmdClipboardPasteForExport;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.OPeriodsExportTeamCalendar;
import Petro.Export.Petri12ToolFactory;
import Petro.Util.Compiler.CompileDatasHelper;
import Petro.Util.OComponentUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.awt.datatransfer.Clipboard;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * The element names below are looked up in the model by name through getVarNameFromRdp. Where a
 * name holds "xxx", the code first replaces it with a team number or a day number from 1 to 7, so
 * these strings must match the model exactly.
 */
public class OExpLogBlocRessourceTeam extends OExpLogBlocWithRdp implements OExpLogBlocWithStatistic

{
	// vars Petri

	// les équipes sont toutes instanciées d'avance, la quantité de team actuellement occupée compte le nombre de team qui travaille


	public static final String TEAM_COUNT = "nb_team"; // Nombre de team capable d'occuper le composant
	public static final String TEAM_ASK = "Team_Ask"; // Quantité de team qui sont nécessaires
	/**
	 * For the generic team, Team_in and Team_in_r are set to 1.0E9. configureForStats defines the
	 * work variable as Team_in_r - Team_in > 0.
	 */
	public static final String TEAM_IN = "Team_in";
	public static final String TEAM_IN_R = "Team_in_r";
	public static final String TEAM_STOP = "Team_Stop";

	private static final String NB_FAIL = "Nb_fail"; // nombre d'échecs au démarrage
	private static final String TEAM_MOB_DURATION = "Team_mob_duration"; // contient la durée d'une mobilisation, 0 si sans


	private static final String HOUR_TO_START = "hour_to_start"; // heure de debut de travail
	private static final String HOUR_TO_STOP = "hour_to_stop"; // heure de fin de travail
	/**
	 * configureRdp replaces xxx with i + 1 for a loop index i from 0 to 6. That is the same
	 * position used in PL_DAY and in the block's per-day property arrays.
	 */
	private static final String HOUR_TO_START_D = "hour_to_start_Dxxx"; // idem, identifié avec le jour, CAD : remplacer xxx par "1","2","3"..."7"
	private static final String HOUR_TO_STOP_D = "hour_to_stop_Dxxx"; // idem

	/**
	 * The renaming patterns of the team copies spell this name out as a literal, so changing the
	 * value here does not change which variables get a per-team suffix.
	 */
	private static final String TEAM_START_REP = "Debut_Rep_Team"; // Debut de reparation

	//petri : cas à gérer
	// CAS où des ZG sont définies et utilisées par l'équipe
	// CAS sans ZG : temps de mobilisation seul (éventuellement nul)

	private static final String TEAM_START_MOBILIZABLE = "Start_Mobilizable_Team";

	private static final String TEAM_MOB_TIME = "Time_Mob_Team"; // contient le temps de mobilisation de l'équipe


	// traitement des interventions

	private static final String TR_REP_SUPERVISOR = "t_Rep";
	/**
	 * Holds the crc of Team_Ask_Zone and Team_In_Zone that the dispatch transition stored. Its
	 * guard holds only while the current crc differs from this value.
	 */
	private static final String VAR_REP_SUPERVISOR_CRC = "t_Rep_crc";

	//  où se trouvent les équipes
	//  les N+1 tableaux sont initialisés avec le même ordre implicite,
	// ceci est impératif pour tirer profit de crc(vector_x,vector_y) dans la garde du répartiteur
	public static final String TAB_TEAM_IN_MOB_INTRA_ZONE = "Team_In_Mob_IntraZone"; // status des equipes mobilisées intra zone
	public static final String TAB_TEAM_IN_MOB = "Team_In_Mob"; // status des equipes mobilisées en fonction des ZG
	/**
	 * Starts with teamCount in cell 0 and 0 everywhere else, like Team_In_Zone. With 3 teams and 2
	 * zones, both start as [3, 0, 0].
	 */
	public static final String TAB_TEAM_IN_R_ZONE = "Team_In_R_Zone";
	public static final String TAB_TEAM_IN_ZONE = "Team_In_Zone"; // nb d'équipes par zone

	public static final String VAR_TEAM_IN_ZONE_OK = "Team_In_Zone_OK";

	public static final String TAB_TEAM_PRIORITY_ZONE = "Team_Priority_Zone"; // priorité de traitement des ZG
	public static final String TAB_TEAM_ASK_ZONE = "Team_Ask_Zone"; // nb d'interventions à faire dans chaque ZG

	// equipes d'interventions (ZG)
	private static final String VAR_ZONE_DEST = "zone_dest"; // zg où va l'equipe d'interventions

	private static final String TAB_TEAM_PRIORITY = "priority";  // priorités de passage entre ZG, 0 si pas de travail dans la zone
	/**
	 * Has one cell per team, each written by the dispatch transition with the zone index chosen
	 * for that team. The same action sets VAR_ZONES_IDX to the team count.
	 */
	private static final String TAB_ZONES = "Zones";
	private static final String VAR_ZONES_IDX = "ZonesIdx";

	/**
	 * Names of the boolean statistic variables that configureForStats creates, each defined from
	 * the team counters and the mobilizable flag.
	 */
	public static final String VAR_WORK = "work";
	public static final String VAR_AVAILABLE = "available";
	public static final String VAR_UNAVAILABLE_USED = "unavailable_because_used";
	public static final String VAR_UNAVAILABLE_COND = "unavailable_because_condition";
	public static final String VAR_UNAVAILABLE_USED_FAILURE = "unavailable_because_used_failure";
	public static final String VAR_UNAVAILABLE_COND_FAILURE = "unavailable_because_condition_failure";


	// places

	private static final String PL_OUT = "OUTxxx";
	/**
	 * PL_OUT and PL_IN carry the team number in place of xxx. The model holds team 1's names, and
	 * createTeamsMobTime derives teams 2 to n by renaming the pasted copies.
	 */
	private static final String PL_IN = "INxxx";

	// transitions

	private static final String TR_OUT_TO_IN = "t_to_INxxx";
	/**
	 * Paired with t_to_INxxx. createTeamsMobTime gives t_to_INk the priority teamCount - k + 1, so
	 * team 1 has the highest value.
	 */
	private static final String TR_IN_TO_OUT = "t_to_OUTxxx";

	// plages (debut/fin plus jour de la semaine)

	private static final String[] PL_DAY =
			{
					"D1_Monday", "D2_Tuesday", "D3_Wednesday", "D4_Thursday", "D5_Friday", "D6_Saturday", "D7_Sunday"
			};

	/**
	 * xxx stands for the day number 1 to 7. selectTools selects these transitions per day, and
	 * selects the stop ones as well when NeverStopIfStarted is set.
	 */
	private static final String TR_TO_STOP_WORK_D = "t_to_stop_work_Dxxx";
	private static final String TR_TO_START_WORK_D = "t_to_start_work_Dxxx";

	/**
	 * These are only needed for per-weekday hours; selectTools selects them when WithHoursWeek is
	 * off.
	 */
	private static final String PL_NOBODY_D = "Nobody_Mobilized_D";
	private static final String PL_SOMEONE_D = "Someone_Mobilized_D";

	private static final String TR_MOB_D = "t_mobilization_D";
	private static final String TR_DEMOB_D = "t_demobilization_D";

	// plages (debut/fin)

	private static final String PL_HOUR = "Hour";
	/**
	 * selectTools selects these daily-range elements when WithHours is off. configureRdp has then
	 * defined both hour bounds as 0.0.
	 */
	private static final String TR_TO_STOP_WORK = "t_to_stop_work";
	private static final String TR_TO_START_WORK = "t_to_start_work";

	// arret/demarrage de la mobilisation

	private static final String PL_NOBODY = "Nobody_Mobilized";
	private static final String PL_SOMEONE = "Someone_Mobilized";

	private static final String TR_MOB = "t_mobilization";
	private static final String TR_DEMOB = "t_demobilization";

	/**
	 * With AvailableMode ALWAYS, selectTools selects t_unmobilizable1 in the no-zone layout and
	 * t_unmobilizable_1 in the zone layout; the two spellings differ by the underscore.
	 */
	private static final String TR_UNMOBILIZABLE = "t_unmobilizablexxx";
	private static final String PL_UNMOBILIZABLE = "Unmobilizablexxx";

	// mobilisation/demobilisation


	private static final String TR_MOBILIZABLE = "t_mobilizablexxx";
	/**
	 * In simulation mode, team 1's end-of-history transition gets an infinite delay. selectTools
	 * selects it when withCost finds no team cost.
	 */
	private static final String TR_END_HISTORY = "t_End_Historyxxx";

	public static final String VAR_TEAM_MOBILIZABLE = "Team_Mobilizable"; // variable donnant la dispo de l'équipe
	/**
	 * Receives the block's AvailableCond condition in CONDITION mode, and false in PLANNING mode.
	 */
	private static final String VAR_COND_TO_MOBILIZABLE = "Mobilizable_by_Condition";
	/**
	 * Defined as false in both the CONDITION and PLANNING modes.
	 */
	public static final String VAR_PLANNING_MOBILIZABLE = "Mobilizable_by_Planning";

	/**
	 * The four cost variables are defined only when the document uses costs. The mobilization cost
	 * and the hourly mobilization cost also need mobilization or zones to be on.
	 */
	private static final String VAR_COST_MOB = "Mobilisation_Cost"; // cout de mobilisation
	private static final String VAR_HOURLY_COST_TEAM_REP = "Hourly_Cost_Team";
	private static final String VAR_HOURLY_COST_TEAM_IN_MOB = "Hourly_Cost_Team_in_Mob";
	private static final String VAR_HOURLY_COST_TEAM_MOBILIZABLE = "Hourly_Cost_Team_Mobilizable"; // cout d'une équipe attendant un travail

	// détail : OPEX/CAPEX pour les équipes
	public static final String TARGET_TEAM_LOCAL_CAPEX = "Local_CAPEX_CM_PM_TEAMS";
	/**
	 * The CAPEX and OPEX targets are marked TS3 and Observed only when both detailed costs and
	 * costs are on.
	 */
	public static final String TARGET_TEAM_LOCAL_OPEX = "Local_OPEX_CM_PM_TEAMS";

	// détail de la maintenance
	public static final String TARGET_TEAM_LOCAL_COST_DETAILED_PM_TYPE_1 = "Local_COST_DETAILED_PM_TYPE_1";
	public static final String TARGET_TEAM_LOCAL_COST_DETAILED_PM_TYPE_2 = "Local_COST_DETAILED_PM_TYPE_2";
	public static final String TARGET_TEAM_LOCAL_COST_DETAILED_PM_TYPE_3 = "Local_COST_DETAILED_PM_TYPE_3";
	public static final String TARGET_TEAM_LOCAL_COST_DETAILED_PM_TYPE_4 = "Local_COST_DETAILED_PM_TYPE_4";
	public static final String TARGET_TEAM_LOCAL_COST_DETAILED_PM_TYPE_5 = "Local_COST_DETAILED_PM_TYPE_5";

	/**
	 * Creates nothing for this block. Every variable that configureRdp touches is looked up by
	 * name in the destination net, so it has to come with the model.
	 */
	@Override
	public void createVar(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {
	}


	/**
	 * Exports one team block. After the teams are duplicated, it writes each model variable's
	 * define from a block property, or from a fixed value when the matching option is off: 0.0 for
	 * hours and mobilization time, 1.0 for failures to start. The lookups for the counters, hours,
	 * mobilization and availability variables go straight into setVarDefine, so those variables
	 * must exist in the model.
	 */
	@Override
	public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode,
									 OComponentWithRdp comp, Page dstPage,
									 OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen,
									 boolean contributionToLosses,
									 boolean contributionToComponents) throws GrifException {

		OLogBlocRessourceTeam log = (OLogBlocRessourceTeam) comp;
		QNetManager qMng = (QNetManager) docDst.getLogicalManager();
		PetroDoc doc = (PetroDoc)log.getDoc();

		// si c'est la ressource générique on la met en infini
		if(log == teamGen)
		{
			// The generic team stops here with only nb_team, Team_in and Team_in_r set to 1.0E9.
			// No team copies, costs, hours or availability are configured for it.
			configureUnlimitedRessource(qMng, log);
			return;
		}

		createTeams(docDst,log, dstPage); // creation des equipes si besoin

		// costs
		boolean withCost = doc.withCosts();
		// The hourly repair cost is defined here. The mobilization costs wait for the
		// mobilization/zone test further down, and the waiting cost is defined at the end.
		if (withCost)
		{
			// main d'oeuvre a mobiliser pour reparation
			defineVarFromLogProp(qMng, log,
					"CostHour", VAR_HOURLY_COST_TEAM_REP);

			// Each of these four cost variables is marked Observed and TS3 only if the model holds
			// it. A variable the model does not hold is skipped without error.
			String varNameMob = getVarNameFromRdp(log, "team_cost_mob");
			QLogVar varPetriMob = (QLogVar) qMng.findByName(DataTypes.VARS, varNameMob);
			if (varPetriMob != null)
			{
				varPetriMob.setProperty("Observed", new CvtBool(true));
				varPetriMob.setProperty("TS3", new CvtBool(true));
			}

			String varNameMobFix = getVarNameFromRdp(log, "team_cost_mob_fix");
			QLogVar varPetriMobFix = (QLogVar) qMng.findByName(DataTypes.VARS, varNameMobFix);
			if (varPetriMobFix != null)
			{
				varPetriMobFix.setProperty("Observed", new CvtBool(true));
				varPetriMobFix.setProperty("TS3", new CvtBool(true));
			}

			String varNameRep = getVarNameFromRdp(log, "team_cost_rep");
			QLogVar varPetriRep = (QLogVar) qMng.findByName(DataTypes.VARS, varNameRep);
			if (varPetriRep != null)
			{
				varPetriRep.setProperty("Observed", new CvtBool(true));
				varPetriRep.setProperty("TS3", new CvtBool(true));
			}


			String varNameWaiting = getVarNameFromRdp(log, "team_cost_waiting");
			QLogVar varPetriWaiting = (QLogVar) qMng.findByName(DataTypes.VARS, varNameWaiting);
			if (varPetriWaiting != null)
			{
				varPetriWaiting.setProperty("Observed", new CvtBool(true));
				varPetriWaiting.setProperty("TS3", new CvtBool(true));
			}
		}

		// nombre de team
		QLogVar varTeamCount = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, TEAM_COUNT));

		// createTeams parses this same formatted text as an integer, so a value like "3" works
		// there, while exactly "1.0E9" marks the unlimited case.
		String valueTeamCount = log.getFLProperty("TeamCount").getFormatedText();
		setVarDefine(varTeamCount, valueTeamCount);

		// duree de mobilisation
		boolean withMob = log.getBoolProperty("WithMob");
		// Without mobilization the duration is defined as 0.0.
		if (withMob)
		{
			QLogVar varMobDuration = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, TEAM_MOB_DURATION));
			String valueMobDuration = log.getFLProperty("MobTime").getFormatedText();
			setVarDefine(varMobDuration, valueMobDuration);
		}
		else // sans mobilisation
		{
			QLogVar varMobDuration = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, TEAM_MOB_DURATION));
			String valueMobDuration = "0.0";
			setVarDefine(varMobDuration, valueMobDuration);
		}



		// gestion des defaillances
		boolean withZG = log.getBoolProperty("WithZones");

		// Nb_fail takes the NbFailToStart property when mobilization or zones are on, and 1.0 when
		// both are off. The mobilization costs follow the same condition and also need costs on.
		if (withMob || withZG)
		{

			QLogVar varNbFail = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, NB_FAIL));
			String valueNbFail = log.getFLProperty("NbFailToStart").getFormatedText();
			setVarDefine(varNbFail, valueNbFail);

			// gestion des couts de mobilisation
			if (withCost)
			{
				defineVarFromLogProp(qMng, log,
						"CostMob", VAR_COST_MOB);
				defineVarFromLogProp(qMng, log,
						"CostHourMob", VAR_HOURLY_COST_TEAM_IN_MOB);
			}
		}
		else // pas de ZG et pas de mobilisation
		{
			QLogVar varNbFail = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, NB_FAIL));
			String valueNbFail = "1.0";
			setVarDefine(varNbFail, valueNbFail);
		}

		// traitement disponibilité horaire jour par défaut

		if (log.getBoolProperty("WithHours"))
		{
			// plages debut/fin
			QLogVar varHourStart = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, HOUR_TO_START));
			// Both bounds come from the block only with WithHours; without it, both are defined as
			// 0.0.
			String valueHourStart = log.getFLProperty("StartHour").getFormatedText();
			setVarDefine(varHourStart, valueHourStart);

			varHourStart = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, HOUR_TO_STOP));
			valueHourStart = log.getFLProperty("StopHour").getFormatedText();
			setVarDefine(varHourStart, valueHourStart);
		}
		else // sans traitement disponibilité horaire jour par défaut
		{
			QLogVar varHourStart = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, HOUR_TO_START));
			String valueHourStart = "0.0";
			setVarDefine(varHourStart, valueHourStart);

			valueHourStart = "0.0";
			varHourStart = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, HOUR_TO_STOP));
			setVarDefine(varHourStart, valueHourStart);
		}

		// traitement disponibilité par jours

		if (log.getBoolProperty("WithHoursWeek"))
		{
			// plages debut/fin par jour
			for (int i = 0; i < 7; i++)
			{
				// Day i uses names ending in D(i+1), so i = 0 gives hour_to_start_D1 and
				// hour_to_stop_D1. A day that is not enabled gets 0.0 for both bounds, and with
				// WithHoursWeek off none of the seven pairs is touched.
				if (log.getBoolProperty(OLogBlocRessourceTeam.PROPERTIES_WITH_HOURS_DAY[i]))
				{
					QLogVar varDayStart = (QLogVar) qMng.findByName(DataTypes.VARS,
							getVarNameFromRdp(log, HOUR_TO_START_D.replace ("xxx", String.valueOf(i + 1))));
					String valueDayStart = log.getFLProperty(OLogBlocRessourceTeam.PROPERTIES_START_HOUR_DAY[i]).getFormatedText();
					setVarDefine(varDayStart, valueDayStart);

					varDayStart = (QLogVar) qMng.findByName(DataTypes.VARS,
							getVarNameFromRdp(log, HOUR_TO_STOP_D.replace ("xxx", String.valueOf(i + 1))));
					valueDayStart = log.getFLProperty(OLogBlocRessourceTeam.PROPERTIES_STOP_HOUR_DAY[i]).getFormatedText();
					setVarDefine(varDayStart, valueDayStart);
				}
				else // le jour n'est pas géré : début et fin valent 0.0
				{
					QLogVar varDayStart = (QLogVar) qMng.findByName(DataTypes.VARS,
							getVarNameFromRdp(log, HOUR_TO_START_D.replace ("xxx", String.valueOf(i + 1))));
					String valueDayStart = "0.0";
					setVarDefine(varDayStart, valueDayStart);

					varDayStart = (QLogVar)qMng.findByName(DataTypes.VARS,
								getVarNameFromRdp(log, HOUR_TO_STOP_D.replace ("xxx", String.valueOf(i + 1))));
					setVarDefine(varDayStart, valueDayStart);
				}
			}
		}



		// costs
		boolean detailedCostsActivated = doc.withDetailedCosts() && doc.withCosts(); // détails uniquement si la notion de couts est présente

		// Unlike the cost variables above, these two lookups are not null-checked, so the model
		// must contain both targets whenever detailed costs are on. Each define is rewritten from
		// the variable's current value.
		if (detailedCostsActivated)
		{
			QLogVar varCapex = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, TARGET_TEAM_LOCAL_CAPEX));
			varCapex.setProperty("TS3", new CvtBool(true));
			varCapex.setProperty("Observed", new CvtBool(true));
			setVarDefine(varCapex, String.valueOf(varCapex.getValue()));

			QLogVar varOpex = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, TARGET_TEAM_LOCAL_OPEX));
			varOpex.setProperty("TS3", new CvtBool(true));
			varOpex.setProperty("Observed", new CvtBool(true));
			setVarDefine(varOpex, String.valueOf(varOpex.getValue()));
		}




		// disponibilité des équipes
		OLogBlocRessourceTeam.AvailableMode availableMode = (OLogBlocRessourceTeam.AvailableMode) log.getProperty("AvailableMode");
		// At most one branch runs. ALWAYS forces Team_Mobilizable to true. CONDITION assigns the
		// AvailableCond condition and sets the planning flag to false. PLANNING sets both flags to
		// false and exports the calendar periods. Any other mode leaves these variables as the
		// model has them.
		if (availableMode == OLogBlocRessourceTeam.AvailableMode.ALWAYS) // equipe disponible tout le temps
		{
			QLogVar varMobilizable = (QLogVar) qMng.findByName(DataTypes.VARS,
						getVarNameFromRdp(log, VAR_TEAM_MOBILIZABLE));
			setVarDefine(varMobilizable, "true");
		}
		else if (availableMode == OLogBlocRessourceTeam.AvailableMode.CONDITION) // equipe disponible sous condition
		{
			assignCondition(qMng, log,
					"AvailableCond", VAR_COND_TO_MOBILIZABLE);

			QLogVar varMobPlanning = (QLogVar) qMng.findByName(DataTypes.VARS,
					getVarNameFromRdp(log, VAR_PLANNING_MOBILIZABLE));
			setVarDefine(varMobPlanning, "false");
		}
		else if (availableMode == OLogBlocRessourceTeam.AvailableMode.PLANNING) // equipe mobilisable selon le planning
		{
			QLogVar varMobCondition = (QLogVar) qMng.findByName(DataTypes.VARS,
					getVarNameFromRdp(log, VAR_COND_TO_MOBILIZABLE));
			setVarDefine(varMobCondition, "false");

			varMobCondition = (QLogVar) qMng.findByName(DataTypes.VARS,
					getVarNameFromRdp(log, VAR_PLANNING_MOBILIZABLE));
			setVarDefine(varMobCondition, "false");

			OPeriodsExportTeamCalendar periodsExpot
					= new OPeriodsExportTeamCalendar(doc, docDst, dstPage, log);
			periodsExpot.export();
		}

		// The hourly cost of an available team waiting for work is defined last, and only with
		// costs on.
		if (withCost)
		{
			defineVarFromLogProp(qMng, log,
					"CostHourAvailable", VAR_HOURLY_COST_TEAM_MOBILIZABLE);
		}
	}



	/**
	 * Chooses the layout and duplicates the team subgraph. The count comes from the formatted
	 * TeamCount text: exactly "1.0E9" means unlimited and nothing is built. Any other text goes
	 * through Integer.valueOf, which throws NumberFormatException for text such as "2.0".
	 */
	private void createTeams(QDoc qDoc, OLogBlocRessourceTeam log, Page dstPage) throws GrifException
	{
		String teamCountStr = log.getFLProperty("TeamCount").getFormatedText();
		boolean unlimited = "1.0E9".equals(teamCountStr);

		if (unlimited) {
			return; // rien à créer pour les ressources infinies
		}

		// on applique le bon export
		PetroDoc petroDoc = (PetroDoc) log.getDoc();
		int teamCount = Integer.valueOf(teamCountStr);
		boolean withZone = log.getBoolProperty("WithZones");
		int nbZonesInDoc = petroDoc.getLogicalManager().size(DataTypes.ZONEGEO);

		// Zone mode needs both the WithZones flag and at least one geographic zone in the
		// document. selectTools uses the same test, so the two must keep agreeing.
		if (withZone && (nbZonesInDoc > 0))
		{
			createTeamsZone(qDoc, log, dstPage, teamCount);
		}
		else
		{
			createTeamsMobTime(qDoc, log, dstPage, teamCount);
		}
	}

	/**
	 * Builds the zone layout in a fixed order: zone tables first, then team 1's per-zone subgraph,
	 * then compilation of team 1's transitions, then duplication of that team, and finally the
	 * dispatch transition.
	 */
	private void createTeamsZone(QDoc qDoc, OLogBlocRessourceTeam log,
									  Page dstPage, int teamCount) throws GrifException {
		PetroDoc petroDoc = (PetroDoc)log.getDoc();
		Petri12ToolFactory petriFactory = petroDoc.getExportData().getToolFactory();
		// The factory is initialised on the destination net before any link is created through it
		// in createTeamsZoneForTeam1.
		petriFactory.initialize(qDoc);
		QNetManager qMng = (QNetManager) qDoc.getLogicalManager();
		PetroManager petroMng = (PetroManager) petroDoc.getLogicalManager();
		int nbZones = petroMng.size(DataTypes.ZONEGEO);

		// 1 mettre les bonnes durées de mobilisation entre ZG dans les tableaux, ainsi que les priorités au demarrage
		configureTeamsZoneGeoData(qDoc, log, teamCount);

		// 2 créer les zones pour l'équipe 1
		createTeamsZoneForTeam1(petriFactory, qDoc, log, dstPage, teamCount, nbZones);

			// 3.1 en mode simulation, la transition de fin d'historique reçoit un délai infini
			if(petroDoc.getExportData().isSimulMode())
			{
				// récupere la transition de fin d'historique
				QLogTrans trEndHist = (QLogTrans)qMng.findByName(
						DataTypes.TRANSS,
						getVarNameFromRdp(log, "t_End_History_ZG_1"));
				// removeDrcDelay ignores a null lookup, so a model without this transition is left
				// unchanged.
				removeDrcDelay(trEndHist);
			}

		// 3.2 compiler les transitions de l'équipe 1 puis la dupliquer
		Mediator med = qDoc.getMediator();
		GraphManager qGraphMng = qDoc.getGraphicManager();
		// Only the transitions of team 1's selected subgraph are compiled. This happens before
		// copyTeamsZones pastes that same subgraph for teams 2 and up.
		selectConnexGraphZGTeam1(qDoc, log, dstPage, "1"); // on sélectionne l'infra de l'équipe 1
		Set<QLogTrans> transs = new HashSet<>(); // liste des transitions à compiler
		List<ToolGraph> selection = qGraphMng.getSelectedGraphs(dstPage);
		for(ToolGraph tg : selection)
			if(tg instanceof QToolTrans)
				transs.add((QLogTrans)med.getLogical(tg));
		CompileDatasHelper helper = petroDoc.getExportData().getCompileDatasHelper();
		helper.compilesTransitions(qMng, transs, false);

		copyTeamsZones(qDoc, log, dstPage, teamCount); // duplique l'équipe 1.

		// 4 configurer la transition de répartition des équipes
		QLogTrans trSuper = (QLogTrans) qMng.findByName(
				DataTypes.TRANSS, getVarNameFromRdp(log, TR_REP_SUPERVISOR)
		);
		// Its action lists one Zones cell per team, from teamCount down to 1, and one Team_In_Mob
		// reset per zone plus the depot.
		configureTrRepSuperviser(petriFactory, trSuper, log, teamCount, nbZones);
	}

	/**
	 * Fills the zone tables of the model. For N zones it writes N+1 mobilization-duration tables,
	 * one per source, where index 0 is the depot with a null zone; each table has N+1 destination
	 * cells. With 2 zones it writes tables 0, 1 and 2 of 3 cells each. A source/destination pair
	 * with no value in the block's Zones association gets 0.
	 */
	private void configureTeamsZoneGeoData(QDoc qDoc, OLogBlocRessourceTeam log, int teamCount)
	{
		// 1 remplir les tableaux des durées de mobilisation
		// N est le nombre de zones géographiques, N+1 le nombre de ZG + celle du dépot
		// chaque tableau a donc N+1 cases

		QNetManager qMng = (QNetManager) qDoc.getLogicalManager();
		PetroDoc petroDoc = (PetroDoc)log.getDoc();
		PetroManager petroMng = (PetroManager) petroDoc.getLogicalManager();
		int nbZones = petroMng.size(DataTypes.ZONEGEO);


		for(int i = -1; i < nbZones; ++i)
		{

			LogZoneGeo zgSrc = null; // null quand i = -1 (dépot)
			if(i >= 0)
				zgSrc = (LogZoneGeo)petroMng.get(DataTypes.ZONEGEO, i);
			// recherche des valeurs du bloc en fonction de la zone géo source
			AssocValues zgSrcValues = (AssocValues) log.getAssocValue(TAB_ZONES, zgSrc);

			List<FormatLogicals> zoneValues = new ArrayList<FormatLogicals>();
			for(int j = -1; j < nbZones; ++j)
			{
				LogZoneGeo zgDst = null; // null quand j = -1 (dépot)
				if(j >= 0)
					zgDst = (LogZoneGeo)petroMng.get(DataTypes.ZONEGEO, j);
				FormatLogicals fl = (FormatLogicals)AssocValues.getAssocValue(
						zgSrcValues, zgDst, new FormatLogicals("0"));

				// on enregistre la valeur sous forme texte
				zoneValues.add(new FormatLogicals(fl.getFormatedText()));
			}

			int tabIdx = i + 1; // de 0 à N
			String tabName = getVarNameFromRdp(log, TEAM_MOB_DURATION, String.valueOf(tabIdx));
			// Only tables 0 and 1 are expected in the model. From index 2 on, a FLOAT table is
			// created and added to the manager.
			if((tabIdx == 0) || (tabIdx == 1)) // tableaux déjà présents dans le modèle
			{
				setTabDefine(qMng, tabName, zoneValues); // modif des valeurs
			}
			else // on construit un nouveau tableau par ZG
			{
				QLogTab tab = ExportUtils.createTab(tabName, zoneValues, Cvt.Logical.CvtDomain.FLOAT);
				addToManager(qMng, tab); // création
			}
		}


		// 2 remplir la table des priorités
		List<FormatLogicals> priorityValues = new ArrayList<FormatLogicals>();
		// Cell 0, the depot, is always 1.0. Cell i holds ite(Ask - InR - InMob > 0,
		// Team_Priority_Zone[i] + 1.0, 0.0). So a zone with Ask 2, InR 1 and InMob 0 gives 1 > 0
		// and gets its zone priority plus 1, while a zone with nothing left to do gets 0.
		priorityValues.add(new FormatLogicals("1.0"));
		for(int i = 1; i < nbZones + 1; ++i)
		{
			StringBuilder sb = new StringBuilder();
			sb.append("ite(");
			// on vérifie qu'il y a du travail dans la zone :
			// Team_Ask_Zone[N] - Team_In_R_Zone[N] - Team_In_Mob[N] > 0 alors la priorité augmente, sinon 0
			StringBuilder exprX = new StringBuilder();
			exprX.append(getTabVarReal(getVarNameFromRdp(log, TAB_TEAM_ASK_ZONE), i)); // Team_Ask_Zone[N]
			exprX.append(" - ");
			exprX.append(getTabVarReal(getVarNameFromRdp(log, TAB_TEAM_IN_R_ZONE), i)); // Team_In_R_Zone[N]
			exprX.append(" - ");
			exprX.append(getTabVarReal(getVarNameFromRdp(log, TAB_TEAM_IN_MOB), i)); // Team_In_Mob[N]
			sb.append(gtZero(exprX.toString()));
			sb.append(",");
			// si au moins un travail on augmente la priorité
			sb.append(getTabVarReal(getVarNameFromRdp(log, TAB_TEAM_PRIORITY_ZONE), i));
			sb.append("+ 1.0");
			sb.append(", 0.0");
			sb.append(")");

			priorityValues.add(new FormatLogicals(sb.toString()));
		}
		setTabDefine(qMng, getVarNameFromRdp(log,TAB_TEAM_PRIORITY), priorityValues);

		// 3 initialisation de la table de priorité des zones
		List<FormatLogicals> priorityZoneValues = new ArrayList<FormatLogicals>();

		// All N+1 zone priorities start at 0.0.
		priorityZoneValues.add(new FormatLogicals("0.0"));
		for(int i = 1; i < nbZones + 1; ++i)
		{
			priorityZoneValues.add(new FormatLogicals("0.0"));
		}
		setTabDefine(qMng, getVarNameFromRdp(log, TAB_TEAM_PRIORITY_ZONE),priorityZoneValues );


		// initialiser les autres tableaux

		List<FormatLogicals> zonesValues = new ArrayList<FormatLogicals>();
		// This table has one cell per team, unlike the other tables, which have one cell per zone
		// plus the depot.
		for (int i = 0; i < teamCount; i++)
		{
			zonesValues.add(new FormatLogicals("0"));
		}

		setTabDefine(qMng,getVarNameFromRdp(log,TAB_ZONES), zonesValues);



		List<FormatLogicals> askZoneValues = new ArrayList<FormatLogicals>();
		askZoneValues.add(new FormatLogicals("0"));
		for (int i = 1; i < nbZones+1; i++)
		{
			askZoneValues.add(new FormatLogicals("0")); // pas d'intervention par défaut
		}
		setTabDefine(qMng, getVarNameFromRdp(log, TAB_TEAM_ASK_ZONE), askZoneValues);

		List<FormatLogicals> inRZoneValues = new ArrayList<FormatLogicals>();
		inRZoneValues.add(new FormatLogicals(String.valueOf(teamCount))); // les équipes sont dans la premiere case
		for (int i = 1; i < nbZones+1; i++)
		{
			inRZoneValues.add(new FormatLogicals("0")); // pas d'équipe par défaut
		}
		setTabDefine(qMng, getVarNameFromRdp(log, TAB_TEAM_IN_R_ZONE), inRZoneValues);


		List<FormatLogicals> inZoneValues = new ArrayList<FormatLogicals>();
		inZoneValues.add(new FormatLogicals(String.valueOf(teamCount))); // les équipes sont dans la premiere case
		for (int i = 1; i < nbZones+1; i++)
		{
			inZoneValues.add(new FormatLogicals("0")); // pas d'équipe par défaut
		}
		setTabDefine(qMng, getVarNameFromRdp(log, TAB_TEAM_IN_ZONE), inZoneValues);


		List<FormatLogicals> inMobIntraZoneValues = new ArrayList<FormatLogicals>();
		inMobIntraZoneValues.add(new FormatLogicals("0")); // rien dans la case 0
		for (int i = 1; i < nbZones+1; i++)
		{
			inMobIntraZoneValues.add(new FormatLogicals("0")); // pas d'équipe intra zone
		}
		setTabDefine(qMng, getVarNameFromRdp(log, TAB_TEAM_IN_MOB_INTRA_ZONE), inMobIntraZoneValues);


		List<FormatLogicals> inMobValues = new ArrayList<FormatLogicals>();
		inMobValues.add(new FormatLogicals("0")); // rien dans la case 0
		for(int i = 1; i < nbZones+1; ++i )
			inMobValues.add(new FormatLogicals("0")); // pas de mobilisation
		setTabDefine(qMng, getVarNameFromRdp(log,TAB_TEAM_IN_MOB), inMobValues);




		// ajout des constantes d'index des zones

		for(int i = 2; i < nbZones + 1; ++i)
		{
			// Creates the constant Idx_Zone i = i + 1 for zones 2 to N, so with 3 zones Idx_Zone2
			// = 3 and Idx_Zone3 = 4. Zone number plus one is also the value configureTrSOL2
			// compares zone_dest with. Idx_Zone1 is not created here, and a single zone creates
			// none.
			addToManager(qMng, createCst(
					getVarNameFromRdp(log,"Idx_Zone"  + String.valueOf(i)), CvtDomain.INT, new CvtLong(i + 1)));
		}

	}

	/**
	 * Turns team 1's single-zone subgraph into one per zone. It copies the graph around team 1's
	 * t_Zone1, pastes it N-1 times with Zone1 renamed to Zone2 through ZoneN, links each t_Zone
	 * transition to the destination places of all other zones, then sets each t_Zone firing law
	 * from zone_dest. Linking must come before the law setup, because configureTrSOL2 reads each
	 * transition's downstream places.
	 */
	private void createTeamsZoneForTeam1(Petri12ToolFactory petriFactory, QDoc qDoc,
										 OLogBlocRessourceTeam log, Page dstPage, int teamCount, int nbZones)
			throws GrifException
	{
		Mediator med = qDoc.getMediator();
		PetroDoc petroDoc = (PetroDoc)log.getDoc();
		String default_Team_suffix = "1";

		// 0 sélectionner le sous graphe
		Rectangle2D bounds = selectConnexGraphZone1(qDoc,log,dstPage,default_Team_suffix);

		// 1 copier les éléments
		Clipboard clipboard = petroDoc.getExportData().getClipboard();
		// Copies to the export clipboard without the system clipboard image. The paste commands
		// below read from that same clipboard.
		CmdClipboardCopy copy = new CmdClipboardCopy(qDoc, clipboard);
		copy.setCopyImgToSystemClipBoard(false);
		copy.setCurrentPage(dstPage);
		copy.firstdo();

		// 2 coller le sous graphe une fois par zone supplémentaire, vers le bas
		QNetManager qMng = (QNetManager) qDoc.getLogicalManager();
		int[] types = qMng.getRenamableLogTypes();
		// With N zones this pastes N-1 copies, from i = 1 giving Zone2 up to ZoneN. With a single
		// zone nothing is pasted.
		for(int i = 1; i < nbZones; ++i)
		{
			CmdPasteAndRenum paste = new OCmdClipboardPasteForExport(qDoc, clipboard);
			Map<Integer, LogicalRenamer> mapDatatypeRenamer = new HashMap<>();
			// Every renamable type keeps its name by default; only the keys given a regex renamer
			// below are renamed in the pasted copy.
			for (int j = 0; j < types.length; j++)
			{
				mapDatatypeRenamer.put(types[j], LogicalRenamer.NO_RENAME);
			}

			// renommage des places / transitions de la zone
			String replace = Matcher.quoteReplacement("Zone" + String.valueOf(i + 1));
			// A name must have Zone1 between underscores, so X_Zone1_Y becomes X_Zone2_Y for i =
			// 1. quoteReplacement keeps the replacement text literal.
			String findRegExp = "(^.*)_(Zone1)_(.*$)";
			String replaceRegExp = "$1_" + replace + "_$3";
			LogicalRenamer plRenamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, findRegExp, replaceRegExp);
			mapDatatypeRenamer.put(3, plRenamer);

			LogicalRenamer trRenamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, findRegExp, replaceRegExp);
			mapDatatypeRenamer.put(4, trRenamer);

			// Names ending in _Team_mob_duration_1 or _Idx_Zone1 take the zone number instead. For
			// i = 1, X_Team_mob_duration_1 becomes X_Team_mob_duration_2, matching the table that
			// configureTeamsZoneGeoData writes for the second zone.
			findRegExp = "(^.*)_(Team_mob_duration_|Idx_Zone)(1)";
			replaceRegExp = "$1_$2" + String.valueOf(i + 1);
			LogicalRenamer varRenamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, findRegExp, replaceRegExp);
			mapDatatypeRenamer.put(100, varRenamer);

			LogicalRenamer cstRenamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, findRegExp, replaceRegExp);
			mapDatatypeRenamer.put(101, cstRenamer);

			LogicalRenamer tabRenamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, findRegExp, replaceRegExp);
			mapDatatypeRenamer.put(105, tabRenamer);
			// réplication

			paste.setRenamers(mapDatatypeRenamer);

			paste.setCurrentPage(dstPage);
			// Copies stack below the original at y = maxY + 100*i + height*(i-1). With maxY 500
			// and height 200, copy 1 lands at y 600 and copy 2 at 900. x is shifted right by 150.
			paste.setPastePoint(new Point2D.Double(bounds.getMinX() + 150, bounds.getMaxY() + 100*i + bounds.getHeight()*(i - 1)));
			paste.firstdo();
		}

		// 3 relier chaque transition t_Zone aux places des autres zones
		for(int i = 0; i < nbZones + 1; ++i)
		{
			// t_Zone i is linked to every destination place except its own, where j = 0 stands for
			// to_Zone0 and j >= 1 for Zone j. With 2 zones, t_Zone0 reaches Zone1 and Zone2,
			// t_Zone1 reaches to_Zone0 and Zone2, and t_Zone2 reaches to_Zone0 and Zone1.
			String trName = "t_Zone";
			QLogTrans t_zone;
			t_zone = (QLogTrans) qMng.findByName(DataTypes.TRANSS,
					getVarNameFromRdp(log, trName + String.valueOf(i), default_Team_suffix));
			QToolTrans t_zone_tg = (QToolTrans) med.getGraph(t_zone);
			for(int j = 0; j < nbZones + 1; ++j)
			{
				String plName = (j == 0) ? "to_Zone" : "Zone"; // cherche to_Zone0_1, Zone(1-nbZone)_1
				QLogPlace pl_zone = (QLogPlace)qMng.findByName(DataTypes.PLACES,
						getVarNameFromRdp(log, plName + String.valueOf(j), default_Team_suffix));
				QToolPlace pl_zone_tg = (QToolPlace) med.getGraph(pl_zone);
				// pas de lien vers sa propre zone
				if(!((i == 0) && (j == 0)) && (i != j))
					petriFactory.createLink(t_zone_tg, pl_zone_tg);
			}
		}

		// Maps each destination place to its zone index, with 0 for to_Zone0. configureTrSOL2 adds
		// one to this index for its zone_dest comparison.
		Map<QLogPlace, Integer> zoneOfPlaces = new HashMap<>();

		for(int i = 0; i < nbZones + 1; ++i)
		{
			String plName = (i == 0) ? "to_Zone" : "Zone"; // cherche to_Zone0_1, Zone(1-nbZone)_1
			QLogPlace pl_zone = (QLogPlace)qMng.findByName(DataTypes.PLACES,
					getVarNameFromRdp(log, plName + String.valueOf(i), default_Team_suffix));
			zoneOfPlaces.put(pl_zone, i);
		}


		// configuration du tir des transitions t_Zone selon la zone de destination
		for(int i = 0; i < nbZones + 1; ++i)
		{
			String trName = "t_Zone";
			QLogTrans t_zone;
			t_zone = (QLogTrans) qMng.findByName(DataTypes.TRANSS,
					getVarNameFromRdp(log, trName + String.valueOf(i), default_Team_suffix));

			// Called only after all links exist, because the law is built from the transition's
			// current downstream places.
			configureTrSOL2(petriFactory, t_zone, log,zoneOfPlaces);
		}
	}

	private void configureTrSOL2(Petri12ToolFactory petriFactory, QLogTrans tr, OLogBlocRessourceTeam log,
								 Map<QLogPlace, Integer> zoneOfPlaces)
	{
		LawManager lawManagerFire = LawManager.getManager("Fire12");
		Law sol2 = lawManagerFire.createLaw(40);

		StringBuffer sb = new StringBuffer();
		ArrayList<QLogPlace> places = tr.getPlacesAvales();
		boolean added = false;
		for(int i = 1; i < places.size(); ++i)
		{
			// The separator goes before every pair except the first.
			if(added)
				sb.append(",/*#*/");
			else
				added = true;

			QLogPlace pl = places.get(i);
			sb.append("ite(");
			sb.append(eq(getVarNameFromRdp(log, VAR_ZONE_DEST, "1"),
					String.valueOf(zoneOfPlaces.get(pl) + 1)));

			sb.append(", 1.0, 0.0)");
			sb.append(",/*#*/");

			sb.append("#");
			sb.append(pl.getProperty("ID").toString());
		}

		// A parse failure is logged and trips the assertion when assertions are enabled; the Fire
		// property is then left unchanged.
		try
		{

			Param par = lawManagerFire.parseParam(sb.toString(), sol2.getID(), lawManagerFire.getParams(sol2.getID())[0]);
			sol2.setParamAt(0, par);
			tr.setProperty("Fire", sol2);
		}
		catch (LawException e)
		{
			Loggeur.log(e);
			assert false;
		}
	}

	/**
	 * Configures the dispatch transition. Its guard compares the stored t_Rep_crc with
	 * crc($Team_Ask_Zone, $Team_In_Zone). The action resets the Team_In_Mob cells 1 to zoneCount +
	 * 1, gives each team k, from teamCount down to 1, the zone max_idx($priority), and adds one to
	 * Team_In_Mob at that zone. It then sets ZonesIdx to teamCount and stores the new crc, so the
	 * guard stays false until one of the two tables changes. With 2 teams, Zones[2] is written
	 * before Zones[1].
	 */
	private void configureTrRepSuperviser(Petri12ToolFactory petriFactory, QLogTrans tr, OLogBlocRessourceTeam log, int teamCount, int zoneCount)
	{
		// garde : t_Rep_crc != crc($Team_Ask_Zone, $Team_In_Zone)
		StringBuilder exprY = new StringBuilder();
		exprY.append("crc($");
		exprY.append(getVarNameFromRdp(log, TAB_TEAM_ASK_ZONE));
		exprY.append(", $");
		exprY.append(getVarNameFromRdp(log, TAB_TEAM_IN_ZONE));
		exprY.append(")");
		String guard = neq(getVarNameFromRdp(log, VAR_REP_SUPERVISOR_CRC),exprY.toString());

		// affectation : remise à zéro de Team_In_Mob, puis chaque équipe est envoyée
		// vers la zone de priorité maximale, enfin mémorisation du crc
		StringBuilder affect = new StringBuilder();
		for(int i = 0; i <= zoneCount; ++i)
		{
			affect.append(getTabVarReal(getVarNameFromRdp(log, TAB_TEAM_IN_MOB), String.valueOf(i + 1)));
			affect.append(" = 0;\n");
		}
		affect.append("\n");
		for(int i = 0; i < teamCount; ++i)
		{
			affect.append(getTabVarReal(getVarNameFromRdp(log, TAB_ZONES), String.valueOf(teamCount - i)));
			affect.append(" = max_idx($");
			affect.append(getVarNameFromRdp(log, TAB_TEAM_PRIORITY));
			affect.append(");\n");

			affect.append(getTabVarReal(getVarNameFromRdp(log, TAB_TEAM_IN_MOB),
					getTabVarReal(getVarNameFromRdp(log, TAB_ZONES), String.valueOf(teamCount - i))));

			affect.append(" = ");

			affect.append(getTabVarReal(getVarNameFromRdp(log, TAB_TEAM_IN_MOB),
					getTabVarReal(getVarNameFromRdp(log, TAB_ZONES), String.valueOf(teamCount - i))));

			affect.append("+1;\n");

			affect.append("\n");
		}

		affect.append(getVarNameFromRdp(log, VAR_ZONES_IDX));
		affect.append(" = ");
		affect.append(teamCount);
		affect.append(";\n");

		affect.append(getVarNameFromRdp(log, VAR_REP_SUPERVISOR_CRC));
		affect.append(" = crc($");
		affect.append(getVarNameFromRdp(log, TAB_TEAM_ASK_ZONE));
		affect.append(", $");
		affect.append(getVarNameFromRdp(log, TAB_TEAM_IN_ZONE));
		affect.append(");\n");

		petriFactory.configureTrans(tr, null, guard, affect.toString(), true, "-1");
	}



	/**
	 * Clears any selection, then selects the graph connected in both directions to the given
	 * team's Zone0. When the model has the team's t_End_History_ZG, it also selects the graph
	 * around it. The rectangle returned is the one computed for the Zone0 selection.
	 */
	private Rectangle2D selectConnexGraphZGTeam1(QDoc qDoc,	OLogBlocRessourceTeam log, Page dstPage, String default_Team_suffix)
			throws GrifException
	{
		QNetManager qMng = (QNetManager) qDoc.getLogicalManager();
		Mediator qMed = qMng.getMediator();
		GraphManager qGraphMng = qMed.getGraphManager();

		qGraphMng.clearAllSelection();
		qGraphMng.setSelected(dstPage, false);

		// selection
		PLogPlace plOut = (PLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "Zone0", default_Team_suffix));
		checkData(qMng, log, plOut, DataTypes.PLACES, getVarNameFromRdp(log, "Zone0", default_Team_suffix), true);

		QToolPlace plOut_tg = (QToolPlace) qMed.getGraph(plOut);
		Rectangle2D bounds = qGraphMng.selectConnexGraph(plOut_tg, true, GraphManager.Direction.BIDIR);
		assert plOut_tg.isSelected();

		// Selection optionnelle liée à la fin d'historique
		QLogTrans trEndHist = (QLogTrans) qMng.findByName(
				DataTypes.TRANSS,
				getVarNameFromRdp(log, "t_End_History_ZG", default_Team_suffix)
		);

		if (trEndHist != null)
		{
			QToolTrans trEndHist_tg = (QToolTrans) qMed.getGraph(trEndHist);
			bounds.createUnion(qGraphMng.selectConnexGraph(trEndHist_tg, true, GraphManager.Direction.BIDIR));
			assert trEndHist_tg.isSelected();
		}

		return bounds;
	}

	/**
	 * Clears the selection, selects only the graph connected to the given team's t_Zone1, and
	 * returns its bounds for placing the zone copies.
	 */
	private Rectangle2D selectConnexGraphZone1(QDoc qDoc,
										 OLogBlocRessourceTeam log, Page dstPage, String default_Team_suffix)
			throws GrifException
	{
		// 0 sélectionner le sous graphe
		// 0.1 chercher la transition t_Zone1
		QNetManager qMng = (QNetManager) qDoc.getLogicalManager();
		Mediator qMed = qMng.getMediator();
		GraphManager qGraphMng = qMed.getGraphManager();


		qGraphMng.clearAllSelection();
		qGraphMng.setSelected(dstPage, false);
		QLogTrans tr = (QLogTrans) qMng.findByName(DataTypes.TRANSS,
				getVarNameFromRdp(log, "t_Zone1", default_Team_suffix));
		checkData(qMng, log, tr, DataTypes.TRANSS,
				getVarNameFromRdp(log, "t_Zone1", default_Team_suffix), true);
		QToolTrans tr_tg = (QToolTrans) qMed.getGraph(tr);
		Rectangle2D bounds = qGraphMng.selectConnexGraph(tr_tg, true, GraphManager.Direction.BIDIR);
		assert tr_tg.isSelected();

		return bounds;
	}

	/**
	 * Copies team 1's zone graph, selected the same way as for compilation, and pastes it
	 * teamCount - 1 times to the right, renaming the suffix _1 into _2, _3 and so on. Only places,
	 * transitions and the four listed per-team variables get renamers; every other renamable type
	 * keeps team 1's names in the copies.
	 */
	private void copyTeamsZones(QDoc qDoc, OLogBlocRessourceTeam log, Page dstPage, int teamCount)
			throws GrifException
	{
		// 0 sélectionner le sous graphe
		String default_Team_suffix = "1";
		Rectangle2D bounds = selectConnexGraphZGTeam1(qDoc,log,dstPage,default_Team_suffix);

		PetroDoc petroDoc = (PetroDoc)log.getDoc();
		// 1 copier les éléments
		Clipboard clipboard = petroDoc.getExportData().getClipboard();
		CmdClipboardCopy copy = new CmdClipboardCopy(qDoc, clipboard);
		copy.setCopyImgToSystemClipBoard(false);
		copy.setCurrentPage(dstPage);
		copy.firstdo();

		// 2 coller le sous graphe N fois vers la droite
		QNetManager qMng = (QNetManager) qDoc.getLogicalManager();
		int[] types = qMng.getRenamableLogTypes();
		for(int i = 1; i < teamCount; ++i)
		{
			CmdPasteAndRenum paste = new OCmdClipboardPasteForExport(qDoc, clipboard);
			Map<Integer, LogicalRenamer> mapDatatypeRenamer = new HashMap<>();
			for (int j = 0; j < types.length; j++)
			{
				mapDatatypeRenamer.put(types[j], LogicalRenamer.NO_RENAME);
			}

			// renommage des places / transitions
			String replace = Matcher.quoteReplacement(String.valueOf(i + 1));
			// For i = 1, X_1 becomes X_2, and quoteReplacement keeps the team number literal.
			String findRegExp = "(^.*)_" + default_Team_suffix;
			String replaceRegExp = "$1_" + replace;
			LogicalRenamer plRenamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, findRegExp, replaceRegExp);
			mapDatatypeRenamer.put(3, plRenamer);

			LogicalRenamer trRenamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, findRegExp, replaceRegExp);
			mapDatatypeRenamer.put(4, trRenamer);

			findRegExp = "(^.*)_(Debut_Rep_Team|Time_Mob_Team|zone_dest|Start_Mobilizable_Team)_"
					+ default_Team_suffix;
			replaceRegExp = "$1_$2_" + replace;
			LogicalRenamer varRenamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, findRegExp, replaceRegExp);
			mapDatatypeRenamer.put(100, varRenamer);

			// réplication

			paste.setRenamers(mapDatatypeRenamer);

			paste.setCurrentPage(dstPage);
			// Copy i is placed i*(width + 150) to the right of the original on the same row. A
			// width of 400 puts the copies at minX + 550 and minX + 1100.
			paste.setPastePoint(new Point2D.Double(bounds.getMinX() + (i * (bounds.getWidth() + 150)), bounds.getMinY()));
			paste.firstdo();
		}
	}

	/**
	 * Replaces the delay of tr with a Delay12 law 0 whose first parameter is Double.MAX_VALUE. A
	 * null transition is ignored, so callers can pass an optional lookup straight in.
	 */
	private void removeDrcDelay(QLogTrans tr) {
		if (tr == null) {
			return;
		}
		LawManager lawManager = LawManager.getManager("Delay12");
		Law delayLaw = lawManager.createLaw(0);
		delayLaw.setParamAt(0, new ParamValue(0, lawManager, Double.MAX_VALUE));
		tr.setProperty("Delay", delayLaw);
	}

	/**
	 * Builds the layout without zones. The graph connected to OUT1, plus the graph around
	 * t_End_History1 when present, is copied and pasted teamCount - 1 times downward with the team
	 * number replaced. Then each OUT-to-IN transition gets a priority that ranks the teams by
	 * number.
	 */
	private void createTeamsMobTime(QDoc qDoc, OLogBlocRessourceTeam log,
									Page dstPage, int teamCount) throws GrifException {

		// 0 sélectionner le sous graphe
		QNetManager qMng = (QNetManager) qDoc.getLogicalManager();
		Mediator qMed = qMng.getMediator();
		GraphManager qGraphMng = qMed.getGraphManager();

		PetroDoc petroDoc = (PetroDoc)log.getDoc();

		String default_suffix = "1";

		// en mode simulation, la transition de fin d'historique reçoit un délai infini
		if(petroDoc.getExportData().isSimulMode())
		{
			// récupere la transition de fin d'historique
			QLogTrans trEndHist = (QLogTrans)qMng.findByName(
					DataTypes.TRANSS,
					getVarNameFromRdp(log, TR_END_HISTORY.replace("xxx", default_suffix)));
			// This happens before the copy below, and only on team 1's transition.
			removeDrcDelay(trEndHist);
		}



		Clipboard clipboard = petroDoc.getExportData().getClipboard();
		qGraphMng.clearAllSelection();
		qGraphMng.setSelected(dstPage, false);

		// selection
		PLogPlace plOut = (PLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, PL_OUT.replace("xxx", default_suffix)));
		checkData(qMng, log, plOut, DataTypes.PLACES, getVarNameFromRdp(log, PL_OUT.replace("xxx", default_suffix)), true);

		QToolPlace plOut_tg = (QToolPlace) qMed.getGraph(plOut);
		Rectangle2D bounds = qGraphMng.selectConnexGraph(plOut_tg, true, GraphManager.Direction.BIDIR);
		assert plOut_tg.isSelected();

		// Selection optionnelle liée à la fin d'historique
		QLogTrans trEndHist = (QLogTrans) qMng.findByName(
				DataTypes.TRANSS,
				getVarNameFromRdp(log, TR_END_HISTORY.replace("xxx", default_suffix))
		);

		if (trEndHist != null)
		{
			QToolTrans trEndHist_tg = (QToolTrans) qMed.getGraph(trEndHist);
			bounds.createUnion(qGraphMng.selectConnexGraph(trEndHist_tg, true, GraphManager.Direction.BIDIR));
			assert trEndHist_tg.isSelected();
		}

		// copie

		CmdClipboardCopy copy = new CmdClipboardCopy(qDoc, clipboard);
		copy.setCopyImgToSystemClipBoard(false);
		copy.setCurrentPage(dstPage);
		copy.firstdo();

		// As in the zone copies, every renamable type starts at NO_RENAME for each pasted copy.
		int[] types = qDoc.getLogicalManager().getRenamableLogTypes();

		// duplication
		for (int i = 1; i < teamCount; i++)
		{
			CmdPasteAndRenum paste = new OCmdClipboardPasteForExport(qDoc, clipboard);
			Map<Integer, LogicalRenamer> mapDatatypeRenamer = new HashMap<Integer, LogicalRenamer>();
			for (int j = 0; j < types.length; j++)
			{

				mapDatatypeRenamer.put(types[j], LogicalRenamer.NO_RENAME);
			}

			// renommage des places
			String replace = Matcher.quoteReplacement(String.valueOf(i + 1));
			// Places ending in _IN1, _OUT1 or _Unmobilizable1 take the new number, so X_OUT1
			// becomes X_OUT2 for i = 1. Transitions follow the same scheme below, while variables
			// keep an underscore before the number.
			String findRegExp = "(^.*)_(IN|OUT|Unmobilizable)" + default_suffix;
			String replaceRegExp = "$1_$2" + replace;
			LogicalRenamer plRenamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, findRegExp, replaceRegExp);
			mapDatatypeRenamer.put(3, plRenamer);

			// renommage des transitions
			findRegExp = "(^.*)_t_(unmobilizable|mobilizable|to_IN|to_OUT|End_History)" + default_suffix;
			replaceRegExp = "$1_t_$2" + replace;
			LogicalRenamer trRenamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, findRegExp, replaceRegExp);
			mapDatatypeRenamer.put(4, trRenamer);

			// renommage des variables
			findRegExp = "(^.*)_(Debut_Rep_Team|Time_Mob_Team|Start_Mobilizable_Team)_" + default_suffix;
			replaceRegExp = "$1_$2_" + replace;
			LogicalRenamer varRenamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, findRegExp, replaceRegExp);
			mapDatatypeRenamer.put(100, varRenamer);

			// réplication

			paste.setRenamers(mapDatatypeRenamer);

			paste.setCurrentPage(dstPage);
			// Copy i sits i*(height + 80) below the original. A height of 300 gives minY + 380 and
			// minY + 760.
			paste.setPastePoint(new Point2D.Double(bounds.getMinX(), bounds.getMinY() + (i * (bounds.getHeight() + 80))));
			paste.firstdo();
		}

		// priorité des transitions OUT -> IN pour différencier l'ordre de dispatch des équipes

		for(int i = 0; i < teamCount; ++i)
		{
			// Team i + 1 gets priority teamCount - i, so with 3 teams t_to_IN1 gets 3, t_to_IN2
			// gets 2 and t_to_IN3 gets 1. This runs after the copies, so teams 2 and up already
			// exist.
			String trName = getVarNameFromRdp(log, TR_OUT_TO_IN.replace("xxx", String.valueOf(i + 1)));
			QLogTrans trOutToIn = (QLogTrans) qMng.findByName(DataTypes.TRANSS,
					trName);
			checkData(qMng, log, trOutToIn, DataTypes.TRANSS,
					trName, true);
			trOutToIn.setProperty("Prio", new FormatLogicals(String.valueOf(teamCount - i)));
		}
	}

	/**
	 * Tells whether team costs count. It returns false when the document has no costs, or when
	 * CostHour, CostHourMob, CostHourAvailable and CostMob all resolve to exactly 0.0. A value
	 * that cannot be resolved (null) or is NaN counts as a cost. So 0, 0, 0 and 5 give true, and
	 * so does an unresolvable CostHour.
	 */
	private boolean withCost(OLogBlocRessourceTeam log)
	{
		// pas de gestion des coûts si l'option est désactivée

		PetroDoc petroDoc = (PetroDoc)log.getDoc();
		if(!petroDoc.withCosts())
			return false;
		PetroManager petroMng = (PetroManager) petroDoc.getLogicalManager();

		// les coûts de l'équipe ne sont ignorés que si tous ses coûts valent 0
		Double val = OComponentUtils.getCstValueIfPossible(petroMng,
				log.getFLProperty("CostHour").getFormatedText());
		if((val != null) && !val.isNaN() && (val == 0.0))
		{
			// cout horaire en mobilisation
			val = OComponentUtils.getCstValueIfPossible(petroMng,
					log.getFLProperty("CostHourMob").getFormatedText());
			if((val != null) && !val.isNaN() && (val == 0.0))
			{
				// cout horaire d'attente
				val = OComponentUtils.getCstValueIfPossible(petroMng,
						log.getFLProperty("CostHourAvailable").getFormatedText());
				if((val != null) && !val.isNaN() && (val == 0.0))
				{
					// cout de la mobilisation
					val = OComponentUtils.getCstValueIfPossible(petroMng,
							log.getFLProperty("CostMob").getFormatedText());
					if((val != null) && !val.isNaN() && (val == 0.0))
					{
						return false; // pas de couts pour l'équipe
					}
				}
			}
		}

		return true; // prise en compte des couts d'équipe
	}

	// sélection des éléments du modèle non utilisés selon la configuration de l'équipe
	@Override
	public void selectTools(QDoc docModel, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, boolean contributionToLosses)
			throws GrifException
	{
		// The base class selects first; the calls below add the elements of this block's model
		// that the current configuration leaves out.
		super.selectTools(docModel, mode, comp, contributionToLosses);

		OLogBlocRessourceTeam log = (OLogBlocRessourceTeam) comp;

		// traitement du mode ZG
		boolean withZone = log.getBoolProperty("WithZones")
				&& (((PetroDoc) log.getDoc()).getLogicalManager().size(DataTypes.ZONEGEO) > 0);
		// Zone mode selects the no-zone team graph around OUT1 and t_End_History1. Otherwise the
		// zone graphs around Zone0_1 and Zone1_1, t_End_History_ZG_1 and t_Rep are selected. The
		// zone test must stay the same as in createTeams.
		if(withZone)
		{
			// graphe des équipes sans ZG
			selectToolGraph(docModel, DataTypes.PLACES, PL_OUT.replace("xxx", "1"), false, GraphManager.Direction.BIDIR);
			selectToolGraph(docModel, DataTypes.TRANSS, TR_END_HISTORY.replace("xxx", "1"), false);

			// The labeled block only scopes availableMode; nothing breaks out of it.
			AvailableModeSelection:
			{
				OLogBlocRessourceTeam.AvailableMode availableMode = (OLogBlocRessourceTeam.AvailableMode) log.getProperty("AvailableMode");
				if(availableMode == OLogBlocRessourceTeam.AvailableMode.ALWAYS)
				{
					selectToolGraph(docModel, DataTypes.TRANSS, "t_unmobilizable_1", false);
				}
			}

			// couts : fin d'historique liée aux ZG
			if(!withCost(log))
			{
				// Without team costs, as decided by withCost, the end-of-history transition of the
				// layout in use is selected too.
				selectToolGraph(docModel, DataTypes.TRANSS, "t_End_History_ZG_1", false);
			}
		}
		else // aucune notion de ZG
		{
			// graphe des ZG
			selectToolGraph(docModel, DataTypes.PLACES, "Zone0_1", false, GraphManager.Direction.BIDIR);
			selectToolGraph(docModel, DataTypes.PLACES, "Zone1_1", false, GraphManager.Direction.BIDIR);

			selectToolGraph(docModel, DataTypes.TRANSS, "t_End_History_ZG_1", false);

			// t_Rep holds no xxx, so the replace leaves the name unchanged.
			selectToolGraph(docModel, DataTypes.TRANSS, TR_REP_SUPERVISOR.replace("xxx", ""), false);

			OLogBlocRessourceTeam.AvailableMode availableMode = (OLogBlocRessourceTeam.AvailableMode) log.getProperty("AvailableMode");
			if(availableMode == OLogBlocRessourceTeam.AvailableMode.ALWAYS)
			{
				// The no-zone name is t_unmobilizable1, without the underscore used in zone mode.
				selectToolGraph(docModel, DataTypes.TRANSS, TR_UNMOBILIZABLE.replace("xxx", "1"), false);
			}

			// couts : fin d'historique sans ZG
			if(!withCost(log))
			{
				selectToolGraph(docModel, DataTypes.TRANSS, TR_END_HISTORY.replace("xxx", "1"), false);
			}
		}

		// plages horaires
		boolean withHours = log.getBoolProperty("WithHours");
		// Without WithHours the daily-range places and transitions are selected; configureRdp has
		// then set both hour bounds to 0.0.
		if(!withHours)
		{
			selectToolGraph(docModel, DataTypes.PLACES, PL_HOUR, false);
			selectToolGraph(docModel, DataTypes.PLACES, PL_NOBODY, false);
			selectToolGraph(docModel, DataTypes.PLACES, PL_SOMEONE, false);

			selectToolGraph(docModel, DataTypes.TRANSS, TR_TO_START_WORK, false);
			selectToolGraph(docModel, DataTypes.TRANSS, TR_TO_STOP_WORK, false);
			selectToolGraph(docModel, DataTypes.TRANSS, TR_DEMOB, false);
			selectToolGraph(docModel, DataTypes.TRANSS, TR_MOB, false);
		}

		boolean withHoursWeek = log.getBoolProperty("WithHoursWeek");
		if(!withHoursWeek) // plages horaires par jour
		{
			selectToolGraph(docModel, DataTypes.PLACES, PL_NOBODY_D, false);
			selectToolGraph(docModel, DataTypes.PLACES, PL_SOMEONE_D, false);

			selectToolGraph(docModel, DataTypes.TRANSS, TR_DEMOB_D, false);
			selectToolGraph(docModel, DataTypes.TRANSS, TR_MOB_D, false);
		}

		// en fonction des jours
		for(int i = 0; i < OLogBlocRessourceTeam.PROPERTIES_WITH_HOURS_DAY.length; ++i)
		{
			// Day i's place and its start and stop transitions are selected when week hours are
			// off or that day is off. With week hours on and days 1 to 5 enabled, the elements of
			// days 6 and 7 are selected.
			if(!withHoursWeek ||
					!log.getBoolProperty(OLogBlocRessourceTeam.PROPERTIES_WITH_HOURS_DAY[i]))
			{
				selectToolGraph(docModel, DataTypes.PLACES, PL_DAY[i], false);
				selectToolGraph(docModel, DataTypes.TRANSS,
						TR_TO_START_WORK_D.replace("xxx", String.valueOf(i + 1)), false);
				selectToolGraph(docModel, DataTypes.TRANSS,
						TR_TO_STOP_WORK_D.replace("xxx", String.valueOf(i + 1)), false);
			}

		}

		// pas d'arrêt une fois le travail commencé
		boolean neverStop = log.getBoolProperty("NeverStopIfStarted");
		// With NeverStopIfStarted, the stop transitions of each active range are selected as well.
		// All seven per-day stop transitions are selected, even for days already selected above.
		if(neverStop)
		{
			if(withHours)
				selectToolGraph(docModel, DataTypes.TRANSS, TR_TO_STOP_WORK, false);
			if(withHoursWeek)
				for(int i = 0; i < OLogBlocRessourceTeam.PROPERTIES_WITH_HOURS_DAY.length; ++i)
					selectToolGraph(docModel, DataTypes.TRANSS, TR_TO_STOP_WORK_D.replace("xxx", String.valueOf(i + 1)), false);
		}
	}

	/**
	 * Sets the team count and both occupancy counters to 1.0E9, the same text that createTeams
	 * treats as unlimited.
	 */
	private void configureUnlimitedRessource(QNetManager qMng, OLogBlocRessourceTeam log)
	{
		QLogVar varTeamCount = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, TEAM_COUNT));
		setVarDefine(varTeamCount, "1.0E9");

		QLogVar varTeamIn = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, TEAM_IN));
		setVarDefine(varTeamIn, "1.0E9");

		QLogVar varTeamInR = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, TEAM_IN_R));
		setVarDefine(varTeamInR, "1.0E9");
	}

	/**
	 * Adds the team's statistic variables. Each one is created, defined from the team counters,
	 * marked TS1 and Observed, given its last-time state definition and added to the net.
	 * unavailable_because_condition is added before unavailable_because_condition_failure, which
	 * refers to it by name.
	 */
	@Override
	public void configureForStats(QDoc qDoc, OComponentWithRdp comp)
	{
		OLogBlocRessourceTeam log = (OLogBlocRessourceTeam) comp;
		QNetManager qMng = (QNetManager) qDoc.getLogicalManager();

		// work : au moins une équipe au travail
		QLogVar varWork = new QLogVar(getVarNameFromRdp(log, VAR_WORK), false);

		// $Team_in_r - $Team_in
		StringBuilder exprX = new StringBuilder();
		exprX.append("(");
		exprX.append(getVarNameFromRdp(log, TEAM_IN_R));
		exprX.append(" - ");
		exprX.append(getVarNameFromRdp(log, TEAM_IN));
		exprX.append(")");

		// Team_in_r 3 and Team_in 1 give 2 > 0, so work is true; equal counters give false.
		setVarDefine(varWork, gtZero(exprX.toString()));
		varWork.setProperty("TS1", new CvtBool(true));
		varWork.setProperty("Observed", new CvtBool(true));
		setVarStateDefineLastTime(varWork, qMng.getDoc());
		addToManager(qMng, varWork);


		// available : Team_in_r < nb_team

		QLogVar varAvailable = new QLogVar(getVarNameFromRdp(log, VAR_AVAILABLE), false);

		StringBuilder sb = new StringBuilder();
		// With nb_team 3, Team_in_r 2 gives true and Team_in_r 3 gives false.
		sb.append(lt(getVarNameFromRdp(log, TEAM_IN_R),getVarNameFromRdp(log, TEAM_COUNT)));
		setVarDefine(varAvailable, sb.toString());
		varAvailable.setProperty("TS1", new CvtBool(true));
		varAvailable.setProperty("Observed", new CvtBool(true));

		setVarStateDefineLastTime(varAvailable, qMng.getDoc());
		addToManager(qMng, varAvailable);

		// unavailable_because_condition : Team_in_r == 0 & !Team_Mobilizable

		QLogVar varUnavailCond = new QLogVar(getVarNameFromRdp(log, VAR_UNAVAILABLE_COND), false);

		StringBuilder sbUnavailCond = new StringBuilder();

		sbUnavailCond.append(eqZero(getVarNameFromRdp(log, TEAM_IN_R)));
		sbUnavailCond.append(" & ");
		sbUnavailCond.append("!");
		sbUnavailCond.append(getVarNameFromRdp(log, VAR_TEAM_MOBILIZABLE));

		setVarDefine(varUnavailCond, sbUnavailCond.toString());
		varUnavailCond.setProperty("TS1", new CvtBool(true));
		varUnavailCond.setProperty("Observed", new CvtBool(true));
		setVarStateDefineLastTime(varUnavailCond, qMng.getDoc());
		addToManager(qMng, varUnavailCond);

		// unavailable_because_used : Team_in_r == nb_team & Team_Mobilizable

		QLogVar varUnavailUsed = new QLogVar(getVarNameFromRdp(log, VAR_UNAVAILABLE_USED), false);

		StringBuilder sbUnavailUsed = new StringBuilder();

		// With nb_team 3, Team_in_r 3 and Team_Mobilizable true, this is true. It is false
		// whenever the team is not mobilizable.
		sbUnavailUsed.append(eq(getVarNameFromRdp(log,TEAM_IN_R),getVarNameFromRdp(log,TEAM_COUNT)));
		sbUnavailUsed.append(" & ");
		sbUnavailUsed.append(getVarNameFromRdp(log, VAR_TEAM_MOBILIZABLE));

		setVarDefine(varUnavailUsed, sbUnavailUsed.toString());
		varUnavailUsed.setProperty("TS1", new CvtBool(true));
		varUnavailUsed.setProperty("Observed", new CvtBool(true));
		setVarStateDefineLastTime(varUnavailUsed, qMng.getDoc());
		addToManager(qMng, varUnavailUsed);

		// unavailable_because_condition_failure : Team_Ask > 0 & unavailable_because_condition

		QLogVar varUnavailCondFailure = new QLogVar(getVarNameFromRdp(log, VAR_UNAVAILABLE_COND_FAILURE), false);

		StringBuilder sbUnavailCondFailure = new StringBuilder();

		sbUnavailCondFailure.append(gtZero(getVarNameFromRdp(log,TEAM_ASK)));
		sbUnavailCondFailure.append(" & ");
		sbUnavailCondFailure.append(getVarNameFromRdp(log,VAR_UNAVAILABLE_COND));

		setVarDefine(varUnavailCondFailure, sbUnavailCondFailure.toString());
		varUnavailCondFailure.setProperty("TS1", new CvtBool(true));
		varUnavailCondFailure.setProperty("Observed", new CvtBool(true));
		setVarStateDefineLastTime(varUnavailCondFailure, qMng.getDoc());
		addToManager(qMng, varUnavailCondFailure);

		// unavailable_because_used_failure : Team_Ask > nb_team & Team_Mobilizable

		QLogVar varUnavailUsedFailure = new QLogVar(getVarNameFromRdp(log, VAR_UNAVAILABLE_USED_FAILURE), false);

		StringBuilder sbUnavailUsedFailure = new StringBuilder();

		// Team_Ask 4 with nb_team 3 and Team_Mobilizable true gives true; Team_Ask 3 gives false.
		sbUnavailUsedFailure.append(gt(
				getVarNameFromRdp(log,TEAM_ASK),getVarNameFromRdp(log,TEAM_COUNT)));
		sbUnavailUsedFailure.append(" & ");
		sbUnavailUsedFailure.append(getVarNameFromRdp(log, VAR_TEAM_MOBILIZABLE));

		setVarDefine(varUnavailUsedFailure, sbUnavailUsedFailure.toString());
		varUnavailUsedFailure.setProperty("TS1", new CvtBool(true));
		varUnavailUsedFailure.setProperty("Observed", new CvtBool(true));
		setVarStateDefineLastTime(varUnavailUsedFailure, qMng.getDoc());
		addToManager(qMng, varUnavailUsedFailure);

	}
}
