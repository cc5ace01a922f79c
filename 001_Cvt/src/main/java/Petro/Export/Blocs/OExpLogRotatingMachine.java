/*
 * Exports a rotating machine to a Petri net. createVar adds boolean condition variables (run,
 * start, SIMOPS, shutdown, per-failure repair and PM) to the target data manager. selectTools
 * prunes template places and transitions for options the machine leaves off, while configureRdp,
 * doAfterVarConversion and configureForStats hand the heavy work to the helper exporters held in
 * fields. Conditions are built as expression strings that name other variables, so the names
 * returned by the component's getVarName methods are what tie the pieces together. Mode-specific
 * steps go to a strategy exporter from StrategyFactory. Template elements are addressed by a base
 * name plus a branch suffix.
 */
package Petro.Export.Blocs;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocStat;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithSIMOPS;
import Petro.Doc.OComponentWithStat;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Doc.OLogBlocWithUtilities;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.OExportCalibrate;
import Petro.Export.OExportConditionProcess;
import Petro.Export.Strategy.BStock.OExpLogBlocBStock;
import Petro.Export.Strategy.StrategyFactory;
import Petro.Util.OComponentUtils;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <b>OExpLogRotatingMachine est l'exporteur RDP pour les machines tournantes</b>
 * 
 */
public class OExpLogRotatingMachine extends OExpLogBlocWithRdp implements OExpLogBlocWithStatistic {
	/**
	 * Branch suffixes appended to template base names such as "Failure", "Fail" or
	 * "End_Rep_Ageing" to reach the copy of a fragment for one failure or maintenance branch;
	 * selectTools, unselectAgeingPart and the zone helpers build names from these exact strings.
	 */
	public static final String					CCF_SUFFIX				= "_CCF";
	public static final String					HIDEN_FAILURE_SUFFIX	= "_H";
	public static final String					DEGRADED_SUFFIX			= "_D";
	public static final String					CRITICAL_SUFFIX			= "_C_1";
	public static final String					PM_SUFFIX				= "_PM";
	public static final String					FTS_SUFFIX				= "_FTS";

	/**
	 * Template transition names (T_ prefix) and place names (PL_ prefix); the zone entries from
	 * PL_ASK_ZONE onward are the six elements, plus two extra for the degraded branch, that the
	 * zone helpers remove or keep together.
	 */
	public static final String T_FAIL = "Failure";
	public static final String T_INITIALISED = "Initialised";
	public static final String T_ASK = "Ask_Ressources";
	public static final String T_MOB = "Ressources_Mobilization";
	public static final String T_REP = "Approach_to_StartRep";
	public static final String T_END_REP = "End_Rep";
	public static final String T_REMOVAL = "Team_Removal";
	public static final String PL_WORK = "Work";
	public static final String PL_SB = "SB";
	public static final String PL_INITIALISATION = "Initialisation";
	public static final String PL_FAIL = "Fail";
	public static final String PL_WAIT = "Wait";
	public static final String PL_MOVE = "Move";
	public static final String PL_REP = "Rep";
	public static final String PL_REMOVE = "Remove";
	public static final String PL_TIMER = "Timer";
	public static final String PL_MEMORISED = "Memorised";
	public static final String T_CRIT_DETECTED = "Crit_Detected";
	public static final String T_SB_TO_WORK = "SB_to_Work";
	public static final String PL_TEETHING_START = "Teething_start";
	public static final String PL_ASK_ZONE = "Ask_Zone";
	public static final String T_ASK_ZONE = "Ask_Ressources_Zone";
	public static final String PL_IN_ZONE = "In_Zone";
	public static final String T_MOB_ZONE = "Ressources_Mobilization_Zone";
	public static final String PL_REMOVE_ZONE = "Remove_Zone";
	public static final String T_REMOVAL_ZONE = "Team_Removal_Zone";
	public static final String PL_MEMORISED_ZONE = "Memorised_Zone";
	public static final String T_CRIT_DETECTED_ZONE = "Crit_Detected_Zone";

	/**
	 * Variable names in the exported net; VAR_DELTA_AGEING is resolved through getVarNameFromRdp
	 * in configureForStats, so renaming it changes which variable gets observed.
	 */
	public static final String				VAR_COST						= "Equipment_Cost";
	public static final String				VAR_COST_PM						= "Hourly_Cost_PM";
	public static final String				VAR_NK_RESTART_COEF				= "Coef_Prct_RS";
	public static final String				VAR_RESTART_DELAY				= "delay_Restart";
	public static final String			VAR_NK_D						= "Nk_D";
		
	public static final String			VAR_NK_DEGRADED					= "Nk_Degraded";
	public static final String			VAR_NK_D_REPAIR					= "Nk_D_Repair";
	public static final String			TAB_NK_BP						= "Nk_BP";
	public static final String			TAB_DELAY_BP					= "delay_BP";
	public static final String			VAR_BP_STEP						= "BP_Step";
	public static final String			VAR_PRIORITY					= "priority";

	public static final String		VAR_PROBA_COEFF				= "pb";

	public static final String VAR_COEFF_DC = "Coef_DC";
	
	public static final String			VAR_STATE				= "state";
	public static final String			VAR_REAL_STATE			= "real_state";
	public static final String			VAR_DELAY_SIMOPS_APPROACH	= "delay_SIMOPS_Approach";

	public static final String		VAR_TEETHING_COEFF				= "tc";

	
	/**
	 * Variable names for the hidden-failure branch, each ending in the HIDEN_FAILURE_SUFFIX text
	 * "_H".
	 */
	public static final String	VAR_CONDITION_TO_CCF_H				= "Condition_to_CCF_H";
	public static final String	VAR_CONDITION_TO_REPAIR_H			= "Condition_to_Repair_H";
	public static final String	VAR_GAMMA_H							= "Gamma_H";
	public static final String	VAR_LAMBDA2_H						= "Lambda2_H";
	public static final String	VAR_LAMBDA_H						= "Lambda_H";
	public static final String	VAR_MU_H							= "Mu_H";
	public static final String	VAR_OMEGA1_H						= "Omega1_H";
	public static final String	VAR_OMEGA2_H						= "Omega2_H";
	public static final String	VAR_PI_H							= "Pi_H";
	public static final String	VAR_SIGMA_H							= "Sigma_H";
	public static final String	VAR_SPARE_STOCK_P_H					= "Spare_stock_p_H";
	public static final String	VAR_SPARE_STOCK_R_H					= "Spare_stock_r_H";
	public static final String	VAR_SPARE_WAITING_COMP_H			= "Spare_waiting_comp_H";
	public static final String	VAR_TAU_H							= "Tau_H";
	public static final String	VAR_TEAM_ASK_H						= "Team_Ask_H";
	public static final String	VAR_TEAM_IN_H						= "Team_in_H";
	public static final String	VAR_TEAM_STOP_H						= "Team_Stop_H";
	public static final String	VAR_THETA_H							= "Theta_H";
	public static final String	VAR_X2_H							= "X2_H";
	public static final String	VAR_X_H								= "X_H";
	
	  /**
	   * Cost accumulator variable names, split into OPEX and CAPEX per cause, plus five detailed
	   * PM cost types.
	   */
	  public static final String VAR_LOCAL_OPEX_COR = "Local_OPEX_CM";
	  public static final String VAR_LOCAL_OPEX_PREV = "Local_OPEX_PM";
	  public static final String VAR_LOCAL_CAPEX = "Local_CAPEX_PM";
	  public static final String VAR_LOCAL_OPEX_EQUIPMENT = "Local_OPEX_Equipment_Purchase";
	  public static final String VAR_LOCAL_CAPEX_EQUIPMENT = "Local_CAPEX_Equipment_Purchase";
	  public static final String VAR_LOCAL_OPEX_FTS = "Local_OPEX_FTS";
	  public static final String VAR_LOCAL_CAPEX_FTS = "Local_CAPEX_FTS";
	  
	  public static final String VAR_LOCAL_OPEX_DEGRADED_FAILURE = "Local_OPEX_Degraded_Failure";
	  public static final String VAR_LOCAL_CAPEX_DEGRADED_FAILURE = "Local_CAPEX_Degraded_Failure";
	  
	  public static final String VAR_LOCAL_OPEX_CRITICAL_FAILURE = "Local_OPEX_Critical_Failure";

	  public static final String VAR_LOCAL_OPEX_ADDITIONAL_FAILURE = "Local_OPEX_Additional_Failure";

	  public static final String VAR_LOCAL_COST_DETAILED_PM_TYPE_1 = "Local_COST_DETAILED_PM_TYPE_1";
	  public static final String VAR_LOCAL_COST_DETAILED_PM_TYPE_2 = "Local_COST_DETAILED_PM_TYPE_2";
	  public static final String VAR_LOCAL_COST_DETAILED_PM_TYPE_3 = "Local_COST_DETAILED_PM_TYPE_3";
	  public static final String VAR_LOCAL_COST_DETAILED_PM_TYPE_4 = "Local_COST_DETAILED_PM_TYPE_4";
	  public static final String VAR_LOCAL_COST_DETAILED_PM_TYPE_5 = "Local_COST_DETAILED_PM_TYPE_5";
	  
	  public static final String PARAM_COST = "Cost";
	  public static final String VAR_DELTA_AGEING = "Delta_Ageing";

	  public static final String VAR_LAST_AGAN = "Last_Maintenance_Ageing";
	  
	  /**
	   * Name prefixes rather than full names; callers complete them with further text.
	   */
	  public static final String  VAR_EFF_REP_PREFFIX = "Eff_Rep_Ageing";
	  public static final String  VAR_EFF_MODE_PREFFIX = "Eff_Mode_Ageing";


	
	/**
	 * Helper exporters created with this instance and reused on every call to it: configureRdp
	 * uses the configure, critical and additional helpers, and doAfterVarConversion uses the Nk
	 * helper.
	 */
	private OExpLogRotatingMachineConfigureRdp		_expConfigure			= new OExpLogRotatingMachineConfigureRdp();
	private OExpLogRotatingMachineNk				_expNk					= new OExpLogRotatingMachineNk();
	private OExpLogRotatingMachineAdditionalFailures			_expAdditionalFailures	= new OExpLogRotatingMachineAdditionalFailures();
	private OExpLogRotatingMachineCriticalFailures	_expCriticalFailures	= new OExpLogRotatingMachineCriticalFailures();

	@Override
	public void createVar(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {
		// The cast requires comp to be an OLogRotatingMachine; any other component type throws
		// ClassCastException here.
		OLogRotatingMachine src = (OLogRotatingMachine) comp;
		if (src.getBoolProperty("withStartUp")) {
			// With InvUserCondStart set, && short-circuits and addConditionToStop is never called,
			// so no stop variable is created and createConditionToRun gets condToStopDef false and
			// condToStopInv true.
			boolean condToStopInv = src.getBoolProperty("InvUserCondStart");
			boolean condToStartup = addConditionToStartup(qMng, src, pageSupervisor);
			boolean condToStopDef = !condToStopInv && addConditionToStop(qMng, src, pageSupervisor);
			addToManager(qMng, createConditionToRun(src, condToStartup, condToStopDef, condToStopInv));
		}
		// The strategy exporter may be null, in which case mode-specific variables are skipped;
		// the BSTOCK cases below cast it to OExpLogBlocBStock, so the factory must return that
		// type for those modes.
		OComponentExportPetri12 exporter = StrategyFactory.getInstance().getExporter(this, mode);
		if (exporter != null) {
			exporter.createVar(qMng, mode, comp, pageSupervisor);
		}
		// The start condition depends on mode: process and mono sum flow tables, utility reads
		// element 0, BStock delegates to the strategy, and any other mode creates none.
		switch (mode) {
		case PETRO_PROCESS:
		case PETRO_MONO:
			addToManager(qMng, createConditionToStartPROCESS(src));
			break;
		case PETRO_UTILITY:
			addToManager(qMng, createConditionToStartUTILITY(src));
			break;
		case BSTOCK_PROCESS:
		case BSTOCK_UTILITY:
			addToManager(qMng, ((OExpLogBlocBStock) exporter).createConditionToStart(src));
			break;
		default:
			break;
		}
		// Each enabled failure branch gets its own repair condition, built by createCondition from
		// the named user property into the component's matching variable name; disabled branches
		// create nothing.
		if (src.withGamma()) {
			Logical cond = createCondition(src, "UserCondRepairFTS", src.getVarNameConditionToRepairFTS());
			addToManager(qMng, cond);
		}
		if (src.getBoolProperty("WithDegradedFailure")) {
			Logical cond = createCondition(src, "UserCondRepairD", src.getVarNameConditionToRepairD());
			addToManager(qMng, cond);			
		}
		if (src.getBoolProperty("WithCF")) {
			Logical cond = createCondition(src, "UserCondRepairC", src.getVarNameConditionToRepairC());
			addToManager(qMng, cond);	
		}
		if (src.getBoolProperty("withAdditionalFailures")) {
			Logical cond = createCondition(src, "UserCondRepairA", src.getVarNameConditionToRepairA());
			addToManager(qMng, cond);	
		}
		if (src.getBoolProperty("WithHidenFailure")) {
			Logical cond = createCondition(src, "UserCondRepairH", src.getVarNameConditionToRepairH());
			addToManager(qMng, cond);	
		}
		if (src.getBoolProperty("withPM")) {
			Logical condPMIUser = createCondition(src, "CondToPM", src.getVarNameConditionToPM());
			addToManager(qMng, condPMIUser);
			// The effective-PM condition is only considered inside the withPM branch, so
			// WithCondToEffectivePM has no effect when PM is off.
			if (src.getBoolProperty("WithCondToEffectivePM")) {
				Logical condEffPMIUser = createCondition(src, "CondToEffectivePM", src.getVarNameConditionToEffectivePM());
				addToManager(qMng, condEffPMIUser);
			}
		}
		// Both variables are created unconditionally and fall back to "false" when nothing feeds
		// them, so the start conditions, which reference them negated, always name an existing
		// variable.
		addToManager(qMng, createConditionToSimops(src));
		addToManager(qMng, createConditionToShutdown(src));

}

	@Override
	public void optimFlowPropagation(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponentWithFlow comp, long[] flowFlags) {
		// The assertion only runs with assertions enabled; otherwise any mode is passed on to the
		// strategy exporter unchanged.
		assert (mode == OComponentExportPetri12.ExportMode.PETRO_PROCESS);
		OComponentExportPetri12 exporter = StrategyFactory.getInstance().getExporter(this, mode);
		if (exporter != null) {
			exporter.optimFlowPropagation(qMng, mode, comp, flowFlags);
		}
	}

	@Override
	public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen, boolean contributionToLosses,
			boolean contributionToComponents) throws GrifException {
		OLogRotatingMachine log = (OLogRotatingMachine) comp;
		PetroDoc petroDoc = (PetroDoc) log.getDoc();
		PetroManager petroMng = (PetroManager) petroDoc.getLogicalManager();
		QNetManager qMng = (QNetManager) docDst.getLogicalManager();
		// Order matters here: base configuration first, then critical and additional failures with
		// their reports, and calibration last, after all failure fragments exist on dstPage.
		_expConfigure.configure(qMng, petroMng, log, teamGen, spareGen);
		_expCriticalFailures.createFailures( petroMng,qMng, mode, log, dstPage, spareGen,teamGen );
		_expAdditionalFailures.createFailures(petroMng,qMng, mode, log, dstPage, spareGen,teamGen ,contributionToLosses);

		_expAdditionalFailures. createReportsForAdditionnalDF(petroMng,qMng, mode, log, dstPage);
			
			OExportCalibrate.calibrate(qMng,petroMng, dstPage, log);
	}

	@Override
	public void configureGenerics(QDoc docDst, OComponentWithRdp comp, Page dstPage) throws GrifException {
		OLogRotatingMachine log = (OLogRotatingMachine) comp;
		// Non-generic machines need no generic configuration, so the method returns before
		// touching either manager.
		if (!log.isGeneric()) {
			return;
		}
		OExpLogBlocGeneric.configureGenerics((QNetManager) docDst.getLogicalManager(), (PetroManager) comp.getDoc().getLogicalManager(), comp);
	}

	private Logical createConditionToRun(OComponentWithAttributs src, boolean condToStart, boolean condToStopDef, boolean condToStopInv) {
		OLogBlocWithAttributsAndUtilities log = (OLogBlocWithAttributsAndUtilities) src;
		String cond = "";
		// si is the text of an expression testing whether the state variable equals the StandBy
		// state value, and it decides between the startup and stop conditions below.
		String si = eq(src.getVarNameState(), String.valueOf(OComponentWithAttributs.ComponentState.StandBy.getValue()));
		// The flags are exclusive on the stop side, since createVar only sets condToStopDef when
		// not inverted. Example: start true, stop true gives ite(si, startup, "!stop"), so a
		// stand-by machine follows the startup condition and a running one follows the negated
		// stop condition. With the inverted flag the startup condition applies in every state.
		// With no start condition, stand-by gets "true".
		if (condToStart && condToStopDef) {
			cond = ite(si, log.getVarNameConditionToStartup(), "!" + log.getVarNameConditionToStop());
		} else if (condToStart && condToStopInv) {
			cond = log.getVarNameConditionToStartup();
		} else if (condToStart) {
			cond = ite(si, log.getVarNameConditionToStartup(), "true");
		} else if (!condToStart && condToStopDef) {
			cond = ite(si, "true", "!" + log.getVarNameConditionToStop());
		} else if (!condToStart && condToStopInv) {
			cond = "true";
		} else {
			cond = "true";
		}
		return createVar(log.getVarNameConditionToRun(), CvtDomain.BOOL, cond);
	}

	private Logical createConditionToStartPROCESS(OLogRotatingMachine log) {
		// Neighbours are cast to OComponentWithFlow, and they are only read when StandByAuto is
		// set.
		OComponentWithFlow amont = (OComponentWithFlow) log.getPrevious();
		OComponentWithFlow aval = (OComponentWithFlow) log.getNext();
		boolean standByAuto = log.getBoolProperty("StandByAuto");
		// Builds "(" + optional flow tests + utilities & !SIMOPS & !shutdown & run + ")". Example
		// with StandByAuto: the upstream K sum and downstream Dr sum over getFlowSize() must both
		// exceed zero before the other terms apply.
		StringBuilder cond = new StringBuilder("(");
		if (standByAuto) {
			cond.append(gtZero(sumT(amont.getVarNameK(log), log.getFlowSize())));
			cond.append(" & ");
			cond.append(gtZero(sumT(aval.getVarNameDr(log), log.getFlowSize())));
			cond.append(" & ");
		}
		cond.append(log.getVarNameConditionUtilitiesK());
		cond.append(" & !");
		cond.append(log.getVarNameConditionToSimops());
		cond.append(" & !");
		cond.append(log.getVarNameConditionToShutdown());
		cond.append(" & ");
		cond.append(log.getVarNameConditionToRun());
		cond.append(")");
		return createVar(log.getVarNameConditionToStart(), CvtDomain.BOOL, cond.toString());
	}

	private Logical createConditionToStartUTILITY(OLogRotatingMachine log) {
		OComponentWithFlow amont = (OComponentWithFlow) log.getPrevious();
		OComponentWithFlow aval = (OComponentWithFlow) log.getNext();
		boolean standByAuto = log.getBoolProperty("StandByAuto");
		StringBuilder cond = new StringBuilder("(");
		if (standByAuto) {
			// Unlike the process version, utilities test only element 0 of the upstream P table
			// and downstream Dr table, not a sum over the flow size.
			cond.append(gtZero(getTabVar(amont.getVarNameP(log), 0)));
			cond.append(" & ");
			cond.append(gtZero(getTabVar(aval.getVarNameDr(log), 0)));
			cond.append(" & ");
		}
		cond.append(log.getVarNameConditionUtilitiesK());
		cond.append(" & !");
		cond.append(log.getVarNameConditionToSimops());
		cond.append(" & !");
		cond.append(log.getVarNameConditionToShutdown());
		cond.append(" & ");
		cond.append(log.getVarNameConditionToRun());
		cond.append(")");
		Logical var = createVar(log.getVarNameConditionToStart(), CvtDomain.BOOL, cond.toString());
		return var;
	}

	private boolean addConditionToStartup(DataManager qMng, OComponentWithAttributs src, Page pageSupervisor) {
		OLogRotatingMachine log = (OLogRotatingMachine) src;
		OConditionSet fl = (OConditionSet) log.getProperty("UserCondStart");
		// The condition set from UserCondStart is written into the startup variable, with "false"
		// passed as the default expression. The boolean result becomes condToStartup in
		// createConditionToRun.
		return OExportConditionProcess.createCondition(qMng, src, pageSupervisor, fl, log.getVarNameConditionToStartup(), "false", "Blocs.CondToStart", src.isUtility(), true);
	}

	private boolean addConditionToStop(DataManager qMng, OComponentWithAttributs src, Page pageSupervisor) {
		OLogRotatingMachine log = (OLogRotatingMachine) src;
		OConditionSet fl = (OConditionSet) log.getProperty("UserCondStop");
		// Same as the startup case but from UserCondStop into the stop variable; only called when
		// the stop condition is not inverted.
		return OExportConditionProcess.createCondition(qMng, src, pageSupervisor, fl, log.getVarNameConditionToStop(), "false", "Blocs.CondToStop", src.isUtility(), true);
	}

	private Logical createConditionToSimops(OComponentWithSIMOPS src) {
		StringBuffer userCond = new StringBuffer("");
		OLogBlocWithUtilities log = (OLogBlocWithUtilities) src;
		boolean hasPrec = false;
		Collection<Logical> users = log.getParentUsers();
		if (users != null) {
			for (Logical user : users) {
				if (user instanceof OComponentWithSIMOPS) {
					OComponentWithSIMOPS simops = (OComponentWithSIMOPS) user;
					if (simops.isSimopsApproachImpactedComponent(src)) {
						// hasPrec puts " | " only between terms, never before the first one, so
						// the expression stays well formed.
						if (hasPrec) {
							userCond.append(" | ");
						}
						userCond.append(simops.getVarNameApproach());
						hasPrec = true;
					}
					if (simops.isSimopsInterventionImpactedComponent(src)) {
						if (hasPrec) {
							userCond.append(" | ");
						}
						userCond.append(simops.getVarNameIntervention());
						hasPrec = true;
					}
				}
			}
		}
		return createVar(src.getVarNameConditionToSimopsBegin(), CvtDomain.BOOL, (userCond.length() == 0 ? "false" : userCond.toString()));
	}

	private Logical createConditionToShutdown(OComponentWithStat src) {
		StringBuffer userCond = new StringBuffer("");
		OLogBlocWithUtilities log = (OLogBlocWithUtilities) src;
		// ORs the shutdown condition of each stat bloc returned by OLogBlocStat.getLogStats; an
		// empty list yields "false".
		List<OLogBlocStat> sets = OLogBlocStat.getLogStats(log);
		boolean hasPrec = false;
		for (OLogBlocStat stat : sets) {
			if (hasPrec) {
				userCond.append(" | ");
			}
			userCond.append(stat.getVarNameConditionToShutdown());
			hasPrec = true;
		}
		return createVar(src.getVarNameConditionToShutdown(), CvtDomain.BOOL, (userCond.length() == 0 ? "false" : userCond.toString()));
	}

	@Override
	public List<Logical> selectDatas(QDoc docModel, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, boolean contributionToLosses) throws GrifException {
		List<Logical> datas = super.selectDatas(docModel, mode, comp, contributionToLosses);
		OLogRotatingMachine log = (OLogRotatingMachine) comp;
		
		// Without PM the PM_init variable is dropped from the data the parent selection returned,
		// so no PM initial state is exported.
		if (!log.getBoolProperty("withPM")) {
			LogVar var = (LogVar) docModel.getLogicalManager().findByName(DataTypes.VARS, OComponentWithPM.PMVar.PM_init.name());
			
			datas.remove(var);
		}
		return datas;
	}

	/**
	 * Starts from the parent's selection, then deselects template elements for every option this
	 * machine leaves off; each call passing false leaves the named element out of the export.
	 */
	@Override
	public void selectTools(QDoc docModel, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, boolean contributionToLosses) throws GrifException {
		super.selectTools(docModel, mode, comp, contributionToLosses);
		OLogRotatingMachine log = (OLogRotatingMachine) comp;
		PetroDoc petroDoc = (PetroDoc) log.getDoc();
		boolean perfect = log.getBoolProperty("Perfect");
		// && binds tighter than ||, so this reads !contributionToLosses || (perfect &&
		// !hasParentsSIMOPS) || !contribute(). Example: contributing, perfect and with SIMOPS
		// parents keeps both counting fragments.
		if (!contributionToLosses || perfect && !log.hasParentsSIMOPS() || !log.contribute()) {
			selectToolGraph(docModel, DataTypes.TRANSS, "to_count_nb", false);
			selectToolGraph(docModel, DataTypes.TRANSS, "to_contrib", false);
			selectToolGraph(docModel, DataTypes.TRANSS, "to_cancel_contrib", false);
			selectToolGraph(docModel, DataTypes.PLACES, "count_nb", false);
			selectToolGraph(docModel, DataTypes.TRANSS, "to_count_nb_2", false);
			selectToolGraph(docModel, DataTypes.TRANSS, "to_contrib_2", false);
			selectToolGraph(docModel, DataTypes.TRANSS, "to_cancel_contrib_2", false);
			selectToolGraph(docModel, DataTypes.PLACES, "count_nb_2", false);
		}
		if (!log.hasParentsSIMOPS()) {			
			selectToolGraph(docModel, DataTypes.TRANSS, "Start_SIMOPS", false);
			selectToolGraph(docModel, DataTypes.TRANSS, "End_SIMOPS", false);
			selectToolGraph(docModel, DataTypes.PLACES, "SIMOPS", false);
			selectToolGraph(docModel, DataTypes.PLACES, "No_SIMOPS", false);			
		}		
		
		// Pattern for each failure branch: when it is off, its entry transition is dropped; when
		// it is on, its ageing and zone fragments are pruned as needed.
		if (!log.getBoolProperty("WithCCF")) {		// _CCF
			selectToolGraph(docModel, DataTypes.TRANSS, "Failure" + CCF_SUFFIX, false, GraphManager.Direction.BIDIR);
		} else {
			unselectAgeingPart(docModel, log, CCF_SUFFIX); 			
			// getFirstLogical may give null here; unSelectToolsZoneGeo treats a null team as
			// having no zones and removes the zone elements.
			unSelectToolsZoneGeo(docModel, log, (OLogBlocRessourceTeam) log.getFLProperty("TeamCCF").getFirstLogical(), CCF_SUFFIX);			
		}
		if (!log.getBoolProperty("WithDegradedFailure")) {		// _D
			selectToolGraph(docModel, DataTypes.TRANSS, "Failure" + DEGRADED_SUFFIX, false, GraphManager.Direction.BIDIR);
		} else {	
			unselectAgeingPart(docModel, log, DEGRADED_SUFFIX);
			// Exactly one of the two degraded failure transitions survives: ageing removes
			// Failure_D and keeps Failure_Ageing_D, no ageing does the reverse.
			boolean ageing = (log.getBoolProperty("WithAgeing"));
			if (ageing) {
				selectToolGraph(docModel, DataTypes.TRANSS, "Failure_" + "D", false);
			} else {
				selectToolGraph(docModel, DataTypes.TRANSS, "Failure_Ageing" + "_D", false);				
			}
			unSelectToolsZoneGeo(docModel, log, (OLogBlocRessourceTeam) log.getFLProperty("TeamD").getFirstLogical(), DEGRADED_SUFFIX);			
		}
		
		if (!log.getBoolProperty("WithCF")) {			// _C_1
			selectToolGraph(docModel, DataTypes.TRANSS, "Failure" + CRITICAL_SUFFIX, false, GraphManager.Direction.BIDIR);
		} else {
			unselectAgeingPart(docModel, log, CRITICAL_SUFFIX);
		}
		
		PetroManager petroMng = (PetroManager) petroDoc.getLogicalManager();
		
		// Together these two flags choose which timer elements stay in the four combinations
		// handled below.
		boolean gammaNull = !log.withGamma();
		boolean startUpDelayNull = !log.withStartDelay();
		
		if (gammaNull) {																		// _FTS
			selectToolGraph(docModel, DataTypes.PLACES, "Initialisation" + FTS_SUFFIX, false, GraphManager.Direction.BIDIR);
		} else {
			unselectAgeingPart(docModel, log, FTS_SUFFIX);
			unSelectToolsZoneGeo(docModel, log, (OLogBlocRessourceTeam) log.getFLProperty("TeamFTS").getFirstLogical(), FTS_SUFFIX);				
		}
		if (startUpDelayNull) {
			selectToolGraph(docModel, DataTypes.PLACES, "Initialize_Start_" + "Up", false, GraphManager.Direction.BIDIR);
			selectToolGraph(docModel, DataTypes.PLACES, "No_" + "StartUp", false, GraphManager.Direction.BIDIR);
		}

		// Delay without gamma removes "Time_FTS" (the suffix text without its underscore), gamma
		// without delay removes Time_StartUp, and neither removes the Timer place. When both are
		// present nothing is removed.
		if (!startUpDelayNull && gammaNull) {
			selectToolGraph(docModel, DataTypes.TRANSS, "Time" + "_" + FTS_SUFFIX.substring(1) , false);
		} else if (startUpDelayNull && !gammaNull) {
			selectToolGraph(docModel, DataTypes.TRANSS, "Time" + "_StartUp", false);
		} else if (startUpDelayNull && gammaNull) {
			selectToolGraph(docModel, DataTypes.PLACES, "Timer", false, GraphManager.Direction.BIDIR);
		}
		
		if (!startUpDelayNull) {
			// to_update_coef_SU is only removed when NbStep is a valid constant that evaluates to
			// NaN, 0 or 1. Example: NbStep 1 removes it, NbStep 3 keeps it, and a non-constant
			// expression always keeps it.
			FormatLogicals flNbStep = log.getFLProperty("NbStep");
			boolean nbStepCst = OComponentUtils.isCorrectConstant(log, new GRIFMessages(), petroDoc.getDocOptions(), flNbStep, "");
			boolean nbStepInf2 = false;
			if (nbStepCst) {
				double nbStep = petroMng.evaluate(flNbStep);
				if (Double.isNaN(nbStep) || nbStep == 0.0 || nbStep == 1.0) {
					nbStepInf2 = true;
				}
			}
			if (nbStepInf2) {
				selectToolGraph(docModel, DataTypes.TRANSS, "to_update" + "_coef_SU", false);
			}
		}

		if (!log.getBoolProperty("WithByPass")) {
			selectToolGraph(docModel, DataTypes.PLACES, "No" + "_ByPass", false, GraphManager.Direction.BIDIR);
			selectToolGraph(docModel, DataTypes.TRANSS, "Work_to_SB" + "2", false);
		}
		
		if (!log.getBoolProperty("WithTeethingProblems")) {
			selectToolGraph(docModel, DataTypes.PLACES, "Teething_problems", false, GraphManager.Direction.BIDIR);
		} else {
			// With teething problems enabled, the Teething_start place only remains when they
			// start with the component.
			if (!log.getBoolProperty("TeethingStartWithComp")) {
				selectToolGraph(docModel, DataTypes.PLACES, PL_TEETHING_START, false);
			}
		}
		
		if (!log.getBoolProperty("withPM")) {
			selectToolGraph(docModel, DataTypes.TRANSS, "Start" + "__Ask_Ressources_" + "PM", false, GraphManager.Direction.BIDIR);
		} else {
			unselectAgeingPart(docModel, log, PM_SUFFIX);
			unSelectToolsZoneGeo(docModel, log, (OLogBlocRessourceTeam) log.getFLProperty("TeamPM").getFirstLogical(), PM_SUFFIX);
		}
		
		if (!log.getBoolProperty("WithHidenFailure")) {
			selectToolGraph(docModel, DataTypes.PLACES, "Detected" + HIDEN_FAILURE_SUFFIX, false, GraphManager.Direction.BIDIR);
			selectToolGraph(docModel, DataTypes.PLACES, "Fail" + HIDEN_FAILURE_SUFFIX, false, GraphManager.Direction.BIDIR);
			selectToolGraph(docModel, DataTypes.PLACES, "Failed" + "_Test" + HIDEN_FAILURE_SUFFIX, false, GraphManager.Direction.BIDIR);
		} else {		
			FormatLogicals propCCFH = log.getFLProperty("CCFH");
			// A hidden-failure branch with no CCF resource drops its Failure_CCF_H transition
			// while keeping the rest of the branch.
			OLogBlocRessourceCCF ccfH = (OLogBlocRessourceCCF) propCCFH.getFirstLogical();
			if (ccfH == null) {
				selectToolGraph(docModel, DataTypes.TRANSS, "Failure_CCF" + HIDEN_FAILURE_SUFFIX, false);
			}
			unselectAgeingPart(docModel, log, HIDEN_FAILURE_SUFFIX);			
			unSelectToolsZoneGeo(docModel, log, (OLogBlocRessourceTeam) log.getFLProperty("TeamH").getFirstLogical(), HIDEN_FAILURE_SUFFIX);				
		}
		
		// Without costs, the purchase and global cost fragments are removed downstream. With costs
		// but no detailed costs, only the detailed fragments go. With detailed costs nothing is
		// removed here.
		if (!petroDoc.withCosts()) {
			selectToolGraph(docModel, DataTypes.PLACES, "Equipment_" + "to_buy", false, GraphManager.Direction.BIDIR);
			
			selectToolGraph(docModel, DataTypes.PLACES, "End" + "__Team_Removal_PM_cost_p", false, GraphManager.Direction.DOWNSTREAM);
			selectToolGraph(docModel, DataTypes.PLACES, "Crititcal" + "_failure_global_cost" + CRITICAL_SUFFIX, false, GraphManager.Direction.DOWNSTREAM);
			selectToolGraph(docModel, DataTypes.PLACES, "Fail" + "_start_global_cost" + FTS_SUFFIX, false, GraphManager.Direction.DOWNSTREAM);
			selectToolGraph(docModel, DataTypes.PLACES, "Degraded" + "_failure_global_cost" + DEGRADED_SUFFIX, false, GraphManager.Direction.DOWNSTREAM);
			
		} else 	if (!petroDoc.withDetailedCosts() ) {
			

			selectToolGraph(docModel, DataTypes.PLACES, "End" + "__Team_Removal_PM_cost_detailed", false, GraphManager.Direction.DOWNSTREAM);		
			selectToolGraph(docModel, DataTypes.PLACES, "Crititcal" + "_failure_detailed_cost"	+ CRITICAL_SUFFIX, false, GraphManager.Direction.DOWNSTREAM);	
			selectToolGraph(docModel, DataTypes.PLACES, "Fail" + "_start_detailed_cost" + FTS_SUFFIX, false, GraphManager.Direction.DOWNSTREAM);		
			selectToolGraph(docModel, DataTypes.PLACES, "Degraded" + "_failure_detailed_cost" + DEGRADED_SUFFIX, false, GraphManager.Direction.DOWNSTREAM);

			
		}

		// Without ageing this transition is deselected directly through the graphic manager, after
		// checkData receives the lookup result for its name.
		if (!log.getBoolProperty("WithAgeing")) {
			String transInitDeltaName = 	"End_Rep_Ageing_AGAN_Init_SB";
			QNetManager qMng = (QNetManager) docModel.getLogicalManager();
			QLogTrans ageingInitTrans = (QLogTrans) qMng.findByName(DataTypes.TRANSS,	transInitDeltaName);
			checkData(qMng, log, ageingInitTrans, DataTypes.PLACES, transInitDeltaName, true);
			ToolGraph toolTrans = qMng.getDoc().getMediator().getGraph(ageingInitTrans);
			docModel.getGraphicManager().setSelected(toolTrans, false);

		}
		
		

	}

	@Override
	public void doAfterVarConversion(QDoc docDst, OComponentWithRdp comp, Page pageSupervisor) throws GrifException {
		// Runs the parent's post-conversion step first, then builds the Nk structures, which rely
		// on variables already converted in docDst.
		super.doAfterVarConversion(docDst, comp, pageSupervisor);
		OLogRotatingMachine log = (OLogRotatingMachine) comp;
		QNetManager qMng = (QNetManager) docDst.getLogicalManager();
		PetroManager petroMng = (PetroManager) log.getDoc().getLogicalManager();
		_expNk.createNk(petroMng, qMng, log, pageSupervisor);
	}

	@Override
	public void configureForStats(QDoc dstDoc, OComponentWithRdp comp) throws GrifException {
		// State-variable statistics are configured for every machine; the ageing variable is added
		// only when WithAgeing is set.
		configureForStatsOnStateVars(dstDoc, comp);
		OLogRotatingMachine log = (OLogRotatingMachine) comp;
		if (!log.isBoolProperty("WithAgeing")) {
			return;
		}
		// Marks the Delta_Ageing variable of this machine with Observed and TS3 set to true.
		QLogVar var = (QLogVar) dstDoc.getLogicalManager().findByName(DataTypes.VARS, OExpLogBlocWithRdp.getVarNameFromRdp(log, VAR_DELTA_AGEING));
		var.setProperty("Observed", new CvtBool(true));
		var.setProperty("TS3", new CvtBool(true));
	}
	
	/**
	 * Does nothing when ageing is on. Otherwise it finds the End_Rep_Ageing place for the suffix
	 * and deselects it with its downstream connected graph, which the assertion expects to be
	 * three elements.
	 */
	private static void unselectAgeingPart(Document qDocProto, OLogRotatingMachine log, String suffix) throws GrifException {
		boolean ageing = log.getBoolProperty("WithAgeing");
		if (ageing) {
			return;
		}
		String endRepAgeingPlaceName = "End_Rep_Ageing" + suffix;
		QNetManager qMng = (QNetManager) qDocProto.getLogicalManager();
		QLogPlace ageingRepLogPlace = (QLogPlace) qMng.findByName(DataTypes.PLACES, endRepAgeingPlaceName);
		checkData(qMng, log, ageingRepLogPlace, DataTypes.PLACES, endRepAgeingPlaceName, true);
		ToolGraph place = qMng.getDoc().getMediator().getGraph(ageingRepLogPlace);
		Collection<ToolGraph> modifs = new ArrayList<>();
		qMng.getDoc().getGraphicManager().selectConnexGraph(place, false, GraphManager.Direction.DOWNSTREAM, modifs);
		assert modifs.size() == 3;
	}
	
	private static void unSelectToolsZoneGeo(QDoc docModel, OLogRotatingMachine log, OLogBlocRessourceTeam team, String suffix) throws GrifException {
		// A team with zones keeps the zone fragment; a null team or one without zones removes it.
		if (team != null && team.getBoolProperty("WithZones")) {
			return;
		}
		selectToolGraph(docModel, DataTypes.PLACES, PL_ASK_ZONE + suffix, false);
		selectToolGraph(docModel, DataTypes.TRANSS, T_ASK_ZONE + suffix, false);
		selectToolGraph(docModel, DataTypes.PLACES, PL_IN_ZONE + suffix, false);
		selectToolGraph(docModel, DataTypes.TRANSS, T_MOB_ZONE + suffix, false);
		selectToolGraph(docModel, DataTypes.PLACES, PL_REMOVE_ZONE + suffix, false);
		selectToolGraph(docModel, DataTypes.TRANSS, T_REMOVAL_ZONE + suffix, false);
		// Only the degraded branch has the memorised-zone place and critical-detected-zone
		// transition, so they are removed just for DEGRADED_SUFFIX.
		if (DEGRADED_SUFFIX.equals(suffix)) {
			selectToolGraph(docModel, DataTypes.PLACES, PL_MEMORISED_ZONE + suffix, false);
			selectToolGraph(docModel, DataTypes.TRANSS, T_CRIT_DETECTED_ZONE + suffix, false);
		}
	}	
	
	/**
	 * Same guard as unSelectToolsZoneGeo, but names go through getVarNameFromRdp before the suffix
	 * is added. The six common elements get true, while the two degraded-only elements get false.
	 */
	public static void selectToolsZoneGeo(QDoc docModel, OLogRotatingMachine log, OLogBlocRessourceTeam team, String suffix) throws GrifException {
		if (team != null && team.getBoolProperty("WithZones")) {
			return;
		}
		selectToolGraph(docModel, DataTypes.PLACES, OExpLogBlocWithRdp.getVarNameFromRdp(log, PL_ASK_ZONE) + suffix, true);
		selectToolGraph(docModel, DataTypes.TRANSS, OExpLogBlocWithRdp.getVarNameFromRdp(log, T_ASK_ZONE) + suffix, true);
		selectToolGraph(docModel, DataTypes.PLACES, OExpLogBlocWithRdp.getVarNameFromRdp(log, PL_IN_ZONE) + suffix, true);
		selectToolGraph(docModel, DataTypes.TRANSS, OExpLogBlocWithRdp.getVarNameFromRdp(log, T_MOB_ZONE) + suffix, true);
		selectToolGraph(docModel, DataTypes.PLACES, OExpLogBlocWithRdp.getVarNameFromRdp(log, PL_REMOVE_ZONE) + suffix, true);
		selectToolGraph(docModel, DataTypes.TRANSS, OExpLogBlocWithRdp.getVarNameFromRdp(log, T_REMOVAL_ZONE) + suffix, true);
		if (DEGRADED_SUFFIX.equals(suffix)) {
			selectToolGraph(docModel, DataTypes.PLACES, OExpLogBlocWithRdp.getVarNameFromRdp(log, PL_MEMORISED_ZONE) + suffix, false);
			selectToolGraph(docModel, DataTypes.TRANSS, OExpLogBlocWithRdp.getVarNameFromRdp(log, T_CRIT_DETECTED_ZONE) + suffix, false);
		}		
	}
	
	
	
}
