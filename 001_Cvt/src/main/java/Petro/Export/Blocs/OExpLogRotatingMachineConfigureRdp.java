/*
 * Fills the variables, constants, tables and transitions of an already built Petri-net model, held
 * by QNetManager, from the properties of one rotating-machine block (OLogRotatingMachine).
 * configure is the only public entry point. It sets Nk, the ID and the equipment cost, then calls
 * one private section per feature in a fixed order: preventive maintenance, hidden failure,
 * fail-to-start, degraded failure, CCF, by-pass, teething problems, SIMOPS, repair priority,
 * detailed costs and geographic zone. Each section finds a net element by the name
 * getVarNameFromRdp builds for the block, writes to it only when checkData returns true, and
 * either copies a property's formatted text as the definition or evaluates it to a number with
 * PetroManager. When the block names no dedicated spare or team, the generic spareGen and teamGen
 * passed to configure are used.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Petri.ComponentCheck;
import Petri.Doc.PLogCst;

import Petri12.Cmd.CmdLogModifierLawQParamCompiler;
import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;
import Petri12.Utils.ExportUtils;

import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.EfficiencyModel;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OExportUtils;
import Petro.Planning.Impl.Cost.OPeriodCost;
import Petro.Util.OComponentUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Declares no fields, so each configure call acts only on its arguments; the lookup, check, define
 * and resource-assignment helpers it calls are inherited from OExportUtils.
 */
public class OExpLogRotatingMachineConfigureRdp extends OExportUtils {

	/**
	 * Determine les variables rdp utiles dans le cadre d'un log turbine.
	 * Les données des variables sont evaluées dans le contexte du PetroManager,
	 * les resultats mis sous forme textuelle et envoyé dans le QNetManager.
	 */
	public void configure(QNetManager qMng, PetroManager petroMng, OLogRotatingMachine log,
			OLogBlocRessourceTeam teamGen,
			OLogBlocRessourceSpare spareGen) throws GrifException {

		// Always false in this method and passed to configurePM and configureFTS; in configureFTS
		// a false value lets the no-gamma branch rewrite the SB_to_Work firing law and remove the
		// to_Fail_FTS place.
		boolean generics = false;

		// Demande de Nk
		QLogVar var = (QLogVar) qMng.findByName(DataTypes.VARS, log.getVarNameNk());
		// A null Nk from the block is written as the literal "1.0E9", so the variable gets a very
		// large value instead of an empty definition.
		if (checkData(qMng, log, var, DataTypes.VARS, OComponentWithAttributs.ComponentVar.Nk.name(), true)) {
			String nk = log.getNk();
			setVarDefine(var, nk == null ? "1.0E9" : nk);
		}

		// id
		log.defineID(qMng);

		// Copies the block's EquipmentCost property into the net's Equipment_Cost variable through
		// the inherited property-to-variable helper.
		defineVarFromLogProp(qMng, log, "EquipmentCost", "Equipment_Cost");

		// Only the sections that assign spares or maintenance teams receive spareGen and teamGen;
		// by-pass, teething, SIMOPS, priority, cost and zone work from the block's own properties
		// alone.
		configurePM(qMng, petroMng, log, spareGen, teamGen, generics);
		configureHidenFailure(qMng, petroMng, log, spareGen, teamGen);
		configureFTS(qMng, petroMng, log, spareGen, teamGen, generics);
		configureDegradedFailure(qMng, petroMng, log, spareGen, teamGen);
		configureCCF(qMng, petroMng, log, spareGen, teamGen);
		configureByPass(qMng, petroMng, log);
		configureTeethingProblems(qMng, petroMng, log);
		configureSIMOPS(qMng, log);
		configurePrioRepair(qMng, log);
		configureCost(qMng, log);
		configureZoneGeo(qMng, log);
	}

	/**
	 * Does nothing unless withPM is set; otherwise assigns a team with the "_PM" suffix, stores
	 * its hourly cost, and may exchange the two PM condition variables.
	 */
	private void configurePM(QNetManager qMng, PetroManager petroMng, OLogRotatingMachine log, OLogBlocRessourceSpare spareGen,
			OLogBlocRessourceTeam teamGen, boolean generics) throws GrifException {

		if (log.getBoolProperty("withPM")) {
			// The first logical referenced by TeamPM wins; with no team set on the block, the
			// generic team passed to configure is used.
			OLogBlocRessourceTeam team = (OLogBlocRessourceTeam) log.getFLProperty("TeamPM").getFirstLogical();
			if (team == null)
				team = teamGen;
			assignMaintenanceTeam(qMng, log, team, "_PM");

			defineVarFromLogProp(qMng, log, "TeamPMCost", "Hourly_Cost_PM");

			// When WithCondToEffectivePM is off, the net's condition-to-effective-PM and
			// condition-to-PM variables are handed to switchLogs after each has been looked up and
			// passed through checkData.
			if (!log.getBoolProperty("WithCondToEffectivePM")) {
				QLogVar varPM = (QLogVar) qMng.findByName(DataTypes.VARS, log.getVarNameConditionToPM());
				checkData(qMng, log, varPM, DataTypes.VARS, log.getVarNameConditionToPM(), true);

				QLogVar varEffectivePM = (QLogVar) qMng.findByName(DataTypes.VARS, log.getVarNameConditionToEffectivePM());
				checkData(qMng, log, varEffectivePM, DataTypes.VARS, log.getVarNameConditionToEffectivePM(), true);

				switchLogs(qMng,varEffectivePM, varPM);
			}
		}
	}

	/**
	 * Two outcomes: with hidden failure disabled, only Lambda_H and Theta_H are written and the
	 * method returns early, so no spare, team or CCF is assigned; when enabled, twelve block
	 * properties are copied to their _H variables and the H resources are attached.
	 */
	private void configureHidenFailure(QNetManager qMng, PetroManager petroMng, OLogRotatingMachine log, OLogBlocRessourceSpare spareGen,
			OLogBlocRessourceTeam teamGen) throws GrifException {

		// Lambda_H set to 0.0 removes hidden failures and Theta_H gets the inherited infinity
		// string.
		if (!log.getBoolProperty("WithHidenFailure")) {
			// sans panne cachée : lambda_H nul et Theta_H infini
			QLogVar var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Lambda_H"));
			if (checkData(qMng, log, var, DataTypes.VARS, "Lambda_H", true)) {
				setVarDefine(var, "0.0");
			}

			var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Theta_H"));
			if (checkData(qMng, log, var, DataTypes.VARS, "Theta_H", true)) {
				setVarDefine(var, TRUE_INFINI_STR);
			}
			return;
		}
		defineVarFromLogProp(qMng, log, "GammaH", "Gamma_H");
		defineVarFromLogProp(qMng, log, "LambdaH", "Lambda_H");
		defineVarFromLogProp(qMng, log, "Lambda2H", "Lambda2_H");
		// The block property Mu2H, not a MuH property, feeds the net variable Mu_H.
		defineVarFromLogProp(qMng, log, "Mu2H", "Mu_H");
		defineVarFromLogProp(qMng, log, "Omega1TestH", "Omega1_H");
		defineVarFromLogProp(qMng, log, "Omega2RepH", "Omega2_H");
		defineVarFromLogProp(qMng, log, "PiH", "Pi_H");
		defineVarFromLogProp(qMng, log, "SigmaH", "Sigma_H");
		defineVarFromLogProp(qMng, log, "TauH", "Tau_H");
		defineVarFromLogProp(qMng, log, "TetaH", "Theta_H");
		defineVarFromLogProp(qMng, log, "XH", "X_H");
		defineVarFromLogProp(qMng, log, "X2H", "X2_H");

		// Spare falls back to spareGen when SpareH references nothing; the three names are the
		// stock-r, stock-p and waiting-component variables the helper fills.
		OLogBlocRessourceSpare spare = (OLogBlocRessourceSpare) log.getFLProperty("SpareH").getFirstLogical();
		if (spare == null)
			spare = spareGen;
		assignSpareParts(qMng, log, spare, "Spare_stock_r_H", "Spare_stock_p_H", "Spare_waiting_comp_H");

		OLogBlocRessourceTeam team = (OLogBlocRessourceTeam) log.getFLProperty("TeamH").getFirstLogical();
		if (team == null)
			team = teamGen;
		assignMaintenanceTeam(qMng, log, team, "_H");

		// Unlike the spare and the team, the hidden-failure CCF has no generic fallback:
		// Condition_to_CCF_H is only assigned when the block references a CCF resource.
		OLogBlocRessourceCCF ccf = (OLogBlocRessourceCCF) log.getFLProperty("CCFH").getFirstLogical();
		if (ccf != null) {
			assignCCF(qMng, log, ccf, "Condition_to_CCF_H");
		}
	}

	/**
	 * Configures fail-to-start behaviour: cost, restart, start-up and cool-down delays, step
	 * count, the SB_to_Work transition priority, gamma and mu, then either attaches FTS resources
	 * or, with no gamma, reshapes the net. The generics flag only matters in the no-gamma branch.
	 */
	private void configureFTS(QNetManager qMng, PetroManager petroMng, OLogRotatingMachine log, OLogBlocRessourceSpare spareGen,
			OLogBlocRessourceTeam teamGen, boolean generics) throws GrifException {

		PetroDoc doc = (PetroDoc) log.getDoc();
		// Cost_FTS is only written when the document has costs enabled; the CostFTS property is
		// evaluated to a double, and an evaluation error is routed through throwException with the
		// block and the constant.
		if (doc.withCosts()) {
			// coût FTS
			LogCst var = (LogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "Cost_FTS"));
			if (checkData(qMng, log, var, DataTypes.CSTS, "Cost_FTS", true)) {
				try {
					double value = petroMng.evaluate(log.getFLProperty("CostFTS"));
					var.setProperty("Init", new CvtFloat(value));
				} catch (GrifException e) {
					throwException(log, var, e);
				}
			}
		}

		// restart delay
		defineVarFromLogProp(qMng, log, "RestartDelay", "delay_Restart");

		defineVarFromLogProp(qMng, log, "NkRestartCoef", "Coef_Prct_RS");

		// start-up delay
		QLogVar var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_StartUp"));
		if (checkData(qMng, log, var, DataTypes.VARS, "delay_StartUp", true)) {
			// Formatted text is copied as is, so an expression in StartUpDelay stays an expression
			// in the net.
			String value = log.getFLProperty("StartUpDelay").getFormatedText();
			setVarDefine(var, value);
		}

		// nb step
		QLogVar nbStepVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "nb_step"));
		if (checkData(qMng, log, nbStepVar, DataTypes.VARS, "nb_step", true)) {
			// Same pattern: NbStep text is the definition of nb_step.
			String value = log.getFLProperty("NbStep").getFormatedText();
			setVarDefine(nbStepVar, value);
		}

		// cool
		QLogVar delayBeforeStartUpVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_Before_StartUp"));
		if (checkData(qMng, log, delayBeforeStartUpVar, DataTypes.VARS, "delay_Before_StartUp", true)) {
			// The cool-down delay property is the source of delay_Before_StartUp.
			String value = log.getFLProperty("CoolDownDelay").getFormatedText();
			setVarDefine(delayBeforeStartUpVar, value);
		}

		// la priorite pour sortir d'arret attentec doit etre donnee
		// comme un element relatif. cela implique de determiner
		// localement les elements relatif pour envoyer une donnée
		// globale dans SB_to_Work_Prio.
		QLogTrans tr = (QLogTrans) qMng.findByName(DataTypes.TRANSS, getVarNameFromRdp(log, "SB_to_Work"));
		// The block's SbToWorkPrio is relative to the priority already on the SB_to_Work
		// transition, so the two are combined here.
		if (checkData(qMng, log, tr, DataTypes.TRANSS, getVarNameFromRdp(log, "SB_to_Work"), true)) {
			String relValue = log.getFLProperty("SbToWorkPrio").getFormatedText();
			Double relPrio = OComponentUtils.getCstValueIfPossible(petroMng, log, null, relValue, "");
			// getCstValueIfPossible returns null or NaN when the text is not a plain constant;
			// either means the value must stay symbolic.
			boolean varPrio = relPrio == null || Double.isNaN(relPrio);

			String refValue = tr.getFLProperty("Prio").getFormatedText();
			Double refPrio = OComponentUtils.getCstValueIfPossible(qMng, tr, null, refValue, "");
			boolean varRefPrio = refPrio == null || Double.isNaN(refPrio);

			// Both numeric, e.g. transition priority "10" and relative "2": the sum 12.0 is stored
			// as "12.0". If either is symbolic, e.g. "10" and "p", the stored text is "10 + (p)",
			// with parentheses keeping a relative expression grouped.
			if (!varPrio && !varRefPrio) {
				double value = refPrio + relPrio;
				tr.setProperty("Prio", new FormatLogicals(String.valueOf(value)));
			} else {
				tr.setProperty("Prio", new FormatLogicals(refValue + " + (" + relValue + ")"));
			}

			boolean eqp = log.getBoolProperty("SbToWorkEqp");
			// Equi becomes "1" when SbToWorkEqp is set and an empty string otherwise.
			tr.setProperty("Equi", new FormatLogicals(eqp ? "1" : ""));
		}

		// gamma : peut etre a 0
		QLogVar gammaFtsVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "gamma_FTS"));
		if (checkData(qMng, log, gammaFtsVar, DataTypes.VARS, "gamma_FTS", true)) {
			String value = log.getFLProperty("GammaFTS").getFormatedText();
			setVarDefine(gammaFtsVar, value);
		}

		// le mu est determine selon la valeur du mttr de l'aleatoire.
		QLogVar muFtsVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "mu_FTS"));
		// mu_FTS is derived from MttrFTS rather than copied.
		if (checkData(qMng, log, muFtsVar, DataTypes.VARS, "mu_FTS", true)) {
			String value = log.getFLProperty("MttrFTS").getFormatedText();
			boolean varUsed = false;
			double mttr = 0.0;
			// A DialogException from either ComponentCheck call marks the MTTR as a non-constant
			// expression (varUsed); a constant is read into mttr.
			try {
				ComponentCheck.checkConstant(petroMng, null, null, value);
				try {
					mttr = ComponentCheck.getCstValue(petroMng, value);
				} catch (GrifException e) {
					throw new GrifException(e.getMessage());
				}
			} catch (DialogException e) {
				varUsed = true;
			}
			String muEq = null;
			// Constant 0 gives "1.0E9" directly. Any other constant or an expression gives the
			// string returned by ite for gtZero(value), with "1./(value)" and "1.0E9" as branches;
			// e.g. MttrFTS "24" yields a choice between "1./(24)" and "1.0E9".
			if (varUsed || mttr != 0.0) {
				muEq = ite(gtZero(value), "1./("+value+")", "1.0E9");
			} else
				muEq = "1.0E9";
			setVarDefine(muFtsVar, muEq);
		}

		// delay avant la remise en demarrage
		QLogVar delayBeforeFtsVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_Before_FTS"));
		// DelayBeforeFTS text defines delay_Before_FTS.
		if (checkData(qMng, log, delayBeforeFtsVar, DataTypes.VARS, "delay_Before_FTS", true)) {
			String value = log.getFLProperty("DelayBeforeFTS").getFormatedText();
			setVarDefine(delayBeforeFtsVar, value);
		}

		// The branch depends on log.withGamma(), not on the gamma_FTS text written above.
		boolean gammaNull = !log.withGamma();

		if (!gammaNull) {
			// recuperation des ressources de maintenance
			OLogBlocRessourceSpare spare = (OLogBlocRessourceSpare) log.getFLProperty("SpareFTS").getFirstLogical();
			if (spare == null)
				spare = spareGen;
			assignSpareParts(qMng, log, spare, "Spare_stock_r_FTS", "Spare_stock_p_FTS", "Spare_waiting_comp_FTS");

			OLogBlocRessourceTeam team = (OLogBlocRessourceTeam) log.getFLProperty("TeamFTS").getFirstLogical();
			if (team == null)
				team = teamGen;
			assignMaintenanceTeam(qMng, log, team, "_FTS");
		} else {
			// No gamma: only when generics is false, the SB_to_Work firing law is replaced and the
			// to_Fail_FTS place is removed.
			if (!generics) {
				// tr to fire place
				QLogTrans trans = (QLogTrans) qMng.findByName(DataTypes.TRANSS, getVarNameFromRdp(log, "SB_to_Work"));
				if (checkData(qMng, log, trans, DataTypes.TRANSS, "SB_to_Work", true)) {
					// A law from the "Fire12" manager, created with argument 0, is applied to the
					// transition's "Fire" property through a modifier command with parameter 6;
					// firstdo runs the command.
					LawManager fireLawManager = LawManager.getManager("Fire12");
					Law fireDefaultLaw = fireLawManager.createLaw(0);
					CmdLogModifierLawQParamCompiler cmdFireLawTr2 = new CmdLogModifierLawQParamCompiler(qMng.getDoc(),
							trans, "Fire", 6, fireDefaultLaw);
					cmdFireLawTr2.firstdo();
				}

				// remove place to fail
				QLogPlace place = (QLogPlace) qMng.findByName(DataTypes.PLACES, getVarNameFromRdp(log, "to_Fail_FTS"));
				if (checkData(qMng, log, place, DataTypes.PLACES, "to_Fail_FTS", true)) {
					// The graphic node of the place is taken from the mediator and removed
					// together with its links, keeping report observers.
					ToolNode toolPlace = (ToolNode) qMng.getMediator().getGraph(place);
					removeToolNodeWithoutReports((QDoc) qMng.getDoc(), toolPlace, false);
				}
			}
		}
	}

	/**
	 * Only runs when the document has both costs and detailed costs; every listed variable is
	 * marked TS3 and Observed and gets its current value back as its definition. The variables are
	 * used straight from findByName, with no checkData call.
	 */
	private void configureCost(QNetManager qMng, OLogRotatingMachine log)
	throws GrifException {
		PetroDoc doc = (PetroDoc) log.getDoc();
		if (!(doc.withCosts() && doc.withDetailedCosts())) {
			return;
		}

		QLogVar var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Local_OPEX_PM"));
		var.setProperty("TS3",new CvtBool(true));
		var.setProperty("Observed",new CvtBool(true) );
		// Rewrites the definition as String.valueOf of the variable's current value, so the
		// definition matches the value after the flags change.
		setVarDefine(var, String.valueOf(var.getValue()));

		var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Local_OPEX_CM"));
		var.setProperty("TS3",new CvtBool(true));
		var.setProperty("Observed",new CvtBool(true) );
		setVarDefine(var, String.valueOf(var.getValue()));

		// The "Type.RM" option of the "Cost" options must be the exact name of an
		// OPeriodCost.CostType constant, since Enum.valueOf throws IllegalArgumentException
		// otherwise.
		OPeriodCost.CostType costType = OPeriodCost.CostType.valueOf((String) doc.getDocOptions().getProperty("Cost","Type.RM"));
		// CAPEX selects the capital equipment-purchase variable; any other cost type selects the
		// operating one.
		if(costType.equals(OPeriodCost.CostType.CAPEX)){
			var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Local_CAPEX_Equipment_Purchase"));
		}
		else
		{
			var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Local_OPEX_Equipment_Purchase"));
		}

		var.setProperty("TS3",new CvtBool(true));
		var.setProperty("Observed",new CvtBool(true) );
		setVarDefine(var, String.valueOf(var.getValue()));

		var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Local_CAPEX_PM"));
		var.setProperty("TS3",new CvtBool(true));
		var.setProperty("Observed",new CvtBool(true) );
		setVarDefine(var, String.valueOf(var.getValue()));

		var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Local_OPEX_FTS"));
		var.setProperty("TS3",new CvtBool(true));
		var.setProperty("Observed",new CvtBool(true) );
		setVarDefine(var, String.valueOf(var.getValue()));

		var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Local_OPEX_Degraded_Failure"));
		var.setProperty("TS3",new CvtBool(true));
		var.setProperty("Observed",new CvtBool(true) );
		setVarDefine(var, String.valueOf(var.getValue()));

		var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Local_OPEX_Critical_Failure"));
		var.setProperty("TS3",new CvtBool(true));
		var.setProperty("Observed",new CvtBool(true) );
		setVarDefine(var, String.valueOf(var.getValue()));

		var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Local_OPEX_Additional_Failure"));
		var.setProperty("TS3",new CvtBool(true));
		var.setProperty("Observed",new CvtBool(true) );
		setVarDefine(var, String.valueOf(var.getValue()));

		// Local_COST_DETAILED_PM_TYPE_1 .. Local_COST_DETAILED_PM_TYPE_5
		var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Local_COST_DETAILED_PM_TYPE_1"));
		var.setProperty("TS3",new CvtBool(true));
		var.setProperty("Observed",new CvtBool(true) );
		setVarDefine(var, String.valueOf(var.getValue()));

		var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Local_COST_DETAILED_PM_TYPE_2"));
		var.setProperty("TS3",new CvtBool(true));
		var.setProperty("Observed",new CvtBool(true) );
		setVarDefine(var, String.valueOf(var.getValue()));

		var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Local_COST_DETAILED_PM_TYPE_3"));
		var.setProperty("TS3",new CvtBool(true));
		var.setProperty("Observed",new CvtBool(true) );
		setVarDefine(var, String.valueOf(var.getValue()));

		var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Local_COST_DETAILED_PM_TYPE_4"));
		var.setProperty("TS3",new CvtBool(true));
		var.setProperty("Observed",new CvtBool(true) );
		setVarDefine(var, String.valueOf(var.getValue()));

		var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Local_COST_DETAILED_PM_TYPE_5"));
		var.setProperty("TS3",new CvtBool(true));
		var.setProperty("Observed",new CvtBool(true) );
		setVarDefine(var, String.valueOf(var.getValue()));
	}

	/**
	 * With degraded failure enabled, writes Nk_D, the two repair flags, lambda, the DC
	 * coefficient, mu, the spare and team, ageing values when WithAgeing is set, and Cost_D when
	 * costs are on. When disabled, only lambda_D is set to 0.0.
	 */
	private void configureDegradedFailure(QNetManager qMng, PetroManager petroMng, OLogRotatingMachine log,
			OLogBlocRessourceSpare spareGen, OLogBlocRessourceTeam teamGen) throws GrifException {

		if (log.getBoolProperty("WithDegradedFailure")) {
			QLogVar var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Nk_D"));
			if (checkData(qMng, log, var, DataTypes.VARS, "Nk_D", true)) {
				// A null degraded Nk falls back to "1.0E9", as Nk does in configure.
				String nk = log.getNkDeg();
				setVarDefine(var, nk == null ? "1.0E9" : nk);
			}

			PLogCst nkDegRepairVar = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "Nk_D_Repair"));
			if (checkData(qMng, log, nkDegRepairVar, DataTypes.CSTS, "Nk_D_Repair", true)) {
				boolean value = log.getBoolProperty("NkDegRepair");
				// Boolean block properties are stored in the constants' Init as CvtBool.
				nkDegRepairVar.setProperty("Init", new CvtBool(value));
			}

			PLogCst repairDPmVar = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "Repair_D_PM"));
			if (checkData(qMng, log, repairDPmVar, DataTypes.CSTS, "Repair_D_PM", true)) {
				boolean value = log.getBoolProperty("RepairDuringPrevMaint");
				repairDPmVar.setProperty("Init", new CvtBool(value));
			}

			QLogVar lambdaDVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "lambda_D"));
			if (checkData(qMng, log, lambdaDVar, DataTypes.VARS, "lambda_D", true)) {
				String value = log.getFLProperty("LambdaD").getFormatedText();
				setVarDefine(lambdaDVar, value);
			}

			// Uses the two-argument name overload with suffix "D", while checkData receives
			// "Coef_DC_D" as its label.
			QLogVar coefDcDVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Coef_DC", "D"));
			if (checkData(qMng, log, coefDcDVar, DataTypes.VARS, "Coef_DC_D", true)) {
				String value = log.getFLProperty("CoeffDCD").getFormatedText();
				setVarDefine(coefDcDVar, value);
			}

			QLogVar muDVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "mu_D"));
			if (checkData(qMng, log, muDVar, DataTypes.VARS, "mu_D", true)) {
				String value = log.getFLProperty("MttrD").getFormatedText();
				// E.g. MttrD "8" gives the string from ite for gtZero("8") between "1./(8)" and
				// "1.0E9".
				String mu = ite(gtZero(value), "1./(" + value + ")", "1.0E9");
				setVarDefine(muDVar, mu);
			}

			OLogBlocRessourceSpare spare = (OLogBlocRessourceSpare) log.getFLProperty("SpareD").getFirstLogical();
			if (spare == null)
				spare = spareGen;
			assignSpareParts(qMng, log, spare, "Spare_stock_r_D", "Spare_stock_p_D", "Spare_waiting_comp_D");

			OLogBlocRessourceTeam team = (OLogBlocRessourceTeam) log.getFLProperty("TeamD").getFirstLogical();
			if (team == null)
				team = teamGen;
			assignMaintenanceTeam(qMng, log, team, "_D");

			// Ageing values are only written when WithAgeing is set; otherwise eta_D, beta_D and
			// the efficiency variables keep what the net already had.
			if (log.isBoolProperty("WithAgeing")) {
				assignVarDefine(qMng, log, "EtaD", "eta_D");
				assignVarDefine(qMng, log, "BetaD", "beta_D");
				assignVarDefine(qMng, log, "AgeingRepEffD", "Eff_Rep_Ageing_D");

				QLogVar effModeAgeingDVar = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Eff_Mode_Ageing_D"));
				if (checkData(qMng, log, effModeAgeingDVar, DataTypes.VARS, "Eff_Mode_Ageing_D", true)) {
					EfficiencyModel value = (EfficiencyModel) log.getProperty("EfficiencyModelD");
					// The efficiency model's getParam text becomes the definition of
					// Eff_Mode_Ageing_D.
					setVarDefine(effModeAgeingDVar, value.getParam());
				}
			}


			PetroDoc doc = (PetroDoc) log.getDoc();
			if (doc.withCosts()) {
				// coût DegradedFailure
				LogCst costDVar = (LogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "Cost_D"));
				if (checkData(qMng, log, costDVar, DataTypes.CSTS, "Cost_D", true)) {
					try {
						// Same numeric evaluation and error routing as Cost_FTS.
						double value = petroMng.evaluate(log.getFLProperty("DegradedFailureCost"));
						costDVar.setProperty("Init", new CvtFloat(value));
					} catch (GrifException e) {
						throwException(log, costDVar, e);
					}
				}
			}
		} else {
			// sans panne dégradée : lambda_D nul
			QLogVar var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "lambda_D"));
			// Without degraded failure, lambda_D 0.0 disables the mode; the other degraded
			// variables are left untouched.
			if (checkData(qMng, log, var, DataTypes.VARS, "lambda_D", true)) {
				setVarDefine(var, "0.0");
			}
		}
	}

	/**
	 * With WithCCF set, links the block to its CCF resource and writes resources, mu, ageing
	 * efficiency and CCF_IN_SB; without it, Condition_to_CCF is set to "false".
	 */
	private void configureCCF(QNetManager qMng, PetroManager petroMng, OLogRotatingMachine log, OLogBlocRessourceSpare spareGen,
			OLogBlocRessourceTeam teamGen) throws GrifException {

		if (log.getBoolProperty("WithCCF")) {
			// The CCF resource is taken from the CCF property as is, with no generic fallback.
			OLogBlocRessourceCCF dcc = (OLogBlocRessourceCCF) log.getFLProperty("CCF").getFirstLogical();
			assignCCF(qMng, log, dcc, "Condition_to_CCF");

			OLogBlocRessourceSpare spare = (OLogBlocRessourceSpare) log.getFLProperty("SpareCCF").getFirstLogical();
			if (spare == null)
				spare = spareGen;
			assignSpareParts(qMng, log, spare, "Spare_stock_r_CCF", "Spare_stock_p_CCF", "Spare_waiting_comp_CCF");

			OLogBlocRessourceTeam team = (OLogBlocRessourceTeam) log.getFLProperty("TeamCCF").getFirstLogical();
			if (team == null)
				team = teamGen;
			assignMaintenanceTeam(qMng, log, team, "_CCF");

			QLogVar var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "mu_CCF"));
			if (checkData(qMng, log, var, DataTypes.VARS, "mu_CCF", true)) {
				String value = log.getFLProperty("MttrCCF").getFormatedText();

				// mu_CCF is built from MttrCCF with the same ite/gtZero pattern as mu_D.
				String mu = ite(gtZero(value), "1./(" + value + ")", "1.0E9");
				setVarDefine(var, mu);
			}

			if (log.isBoolProperty("WithAgeing")) {
				// WithRepEff is read on the CCF resource, not on the block; when set, three
				// efficiency variables of the block are exchanged with the same-named variables of
				// the CCF resource.
				boolean withEffOnDCC = dcc.isBoolProperty("WithRepEff");
				if (withEffOnDCC) {
					// les variables d'efficacité du bloc sont échangées avec celles du prototype CCF
					QLogVar to = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Eff_Rep_Ageing_CCF"));
					QLogVar from = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(dcc, "Eff_Rep_Ageing_CCF"));

					// Each side is checked against its own owner, the block for "to" and the CCF
					// resource for "from", and switchLogs runs only when both pass.
					if (checkData(qMng, log, to, DataTypes.VARS, "Eff_Rep_Ageing_CCF", true)
							&& checkData(qMng, dcc, from, DataTypes.VARS, "Eff_Rep_Ageing_CCF", true)) {
						switchLogs(qMng,to, from);
					}

					to = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Eff_Mode_Ageing_CCF"));
					from = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(dcc, "Eff_Mode_Ageing_CCF"));
					if (checkData(qMng, log, to, DataTypes.VARS, "Eff_Mode_Ageing_CCF", true)
							&& checkData(qMng, dcc, from, DataTypes.VARS, "Eff_Mode_Ageing_CCF", true)) {
						switchLogs(qMng,to, from);

					}

					to = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Eff_Rep_Ageing_CCF_Rdm"));
					from = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(dcc, "Eff_Rep_Ageing_CCF_Rdm"));
					if (checkData(qMng, log, to, DataTypes.VARS, "Eff_Rep_Ageing_CCF_Rdm", true)
							&& checkData(qMng, dcc, from, DataTypes.VARS, "Eff_Rep_Ageing_CCF_Rdm", true)) {
						switchLogs(qMng,to, from);
					}
				} else {
					// Without resource-level efficiency, the block's own AgeingRepEffCCF and
					// EfficiencyModelCCF define the two variables.
					assignVarDefine(qMng, log, "AgeingRepEffCCF", "Eff_Rep_Ageing_CCF");

					QLogVar effModeAgeingCcfVar = (QLogVar) qMng.findByName(DataTypes.VARS,
							getVarNameFromRdp(log, "Eff_Mode_Ageing_CCF"));
					if (checkData(qMng, log, effModeAgeingCcfVar, DataTypes.VARS, "Eff_Mode_Ageing_CCF", true)) {
						EfficiencyModel value = (EfficiencyModel) log.getProperty("EfficiencyModelCCF");
						setVarDefine(effModeAgeingCcfVar, value.getParam());
					}
				}
			}

			PLogCst cst = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "CCF_IN_SB"));
			if (checkData(qMng, log, cst, DataTypes.CSTS, "CCF_IN_SB", true)) {
				boolean occurEvenIfSB = log.getBoolProperty("occurEvenIfSBCCF");
				// CCF_IN_SB is 0 when the CCF may occur even in standby and -1 otherwise.
				cst.setProperty("Init", new CvtLong(occurEvenIfSB ? 0L : -1L));
			}
		} else {
			// on vide la condition to CCF, on desactive le CCF
			QLogVar var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Condition_to_CCF"));
			// "false" as the condition keeps the CCF from ever being triggered in the net.
			if (checkData(qMng, log, var, DataTypes.VARS, "Condition_to_CCF", true)) {
				setVarDefine(var, "false");
			}
		}
	}

	/**
	 * Collects up to two by-pass pairs (Nk, delay), resizes the Nk_BP and delay_BP tables to the
	 * pair count and writes each pair at its index.
	 */
	private void configureByPass(QNetManager qMng, PetroManager petroMng, OLogRotatingMachine log) throws GrifException {
		if (log.getBoolProperty("WithByPass")) {
			// recup dans le log des donnes
			List<String> nkBPs = new ArrayList<>();
			List<String> delayBPs = new ArrayList<>();

			String nkBP1 = log.getNkBP(0);
			String delayBP1 = log.getDelayBP(0);
			// A pair is kept only when both values are non-null, so the two lists always have
			// equal length.
			if (nkBP1 != null && delayBP1 != null) {
				nkBPs.add(nkBP1);
				delayBPs.add(delayBP1);
			}

			// The second pair, index 1, is read only when WithByPass2 is set.
			if (log.getBoolProperty("WithByPass2")) {
				String nkBP2 = log.getNkBP(1);
				String delayBP2 = log.getDelayBP(1);
				if (nkBP2 != null && delayBP2 != null) {
					nkBPs.add(nkBP2);
					delayBPs.add(delayBP2);
				}
			}

			// modifier le rdp base sur ces données
			QLogTab tabNkBPs = (QLogTab) qMng.findByName(DataTypes.TABS, getVarNameFromRdp(log, "Nk_BP"));
			QLogTab tabDelayBPs = (QLogTab) qMng.findByName(DataTypes.TABS, getVarNameFromRdp(log, "delay_BP"));
			if (checkData(qMng, log, tabNkBPs, DataTypes.TABS, "Nk_BP", true)
					&& checkData(qMng, log, tabDelayBPs, DataTypes.TABS, "delay_BP", true)) {
				// Both tables are extended to nkBPs.size(); zero is possible when no pair was
				// complete, and then the loop below writes nothing.
				ExportUtils.extendTab((QDoc) qMng.getDoc(), (String) tabNkBPs.getProperty("Name"), nkBPs.size(), false);
				ExportUtils.extendTab((QDoc) qMng.getDoc(), (String) tabDelayBPs.getProperty("Name"), nkBPs.size(), false);

				List<FormatLogicals> vectNkBPs = (List<FormatLogicals>) tabNkBPs.getProperty("Args");
				List<FormatLogicals> vectDelayBPs = (List<FormatLogicals>) tabDelayBPs.getProperty("Args");
				// E.g. two complete pairs: index 0 gets pair one and index 1 gets pair two in both
				// Args lists.
				for (int i = 0; i < nkBPs.size(); i++) {
					vectNkBPs.set(i, new FormatLogicals(nkBPs.get(i)));
					vectDelayBPs.set(i, new FormatLogicals(delayBPs.get(i)));
				}
			}
		}
	}

	/**
	 * With teething problems, each period, coefficient, the multiplier and T0 are evaluated to
	 * numbers into Init. Without them, periods are 0 and coefficients 1, and the multiplier and T0
	 * are left as they are.
	 */
	private void configureTeethingProblems(QNetManager qMng, PetroManager petroMng, OLogRotatingMachine log)
	throws GrifException {
		if (log.getBoolProperty("WithTeethingProblems")) {
			PLogCst p1 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "teething_period_1"));
			if (checkData(qMng, log, p1, DataTypes.CSTS, "teething_period_1", true)) {
				try {
					// Each evaluation failure is reported for the block and its own constant, and
					// the next constant is only reached when throwException returns normally.
					double value = petroMng.evaluate(log.getFLProperty("TeethingPeriod1"));
					p1.setProperty("Init", new CvtFloat(value));
				} catch (GrifException e) {
					throwException(log, p1, e);
				}
			}

			PLogCst p2 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "teething_period_2"));
			if (checkData(qMng, log, p2, DataTypes.CSTS, "teething_period_2", true)) {
				try {
					double value = petroMng.evaluate(log.getFLProperty("TeethingPeriod2"));
					p2.setProperty("Init", new CvtFloat(value));
				} catch (GrifException e) {
					throwException(log, p2, e);
				}
			}

			PLogCst p3 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "teething_period_3"));
			if (checkData(qMng, log, p3, DataTypes.CSTS, "teething_period_3", true)) {
				try {
					double value = petroMng.evaluate(log.getFLProperty("TeethingPeriod3"));
					p3.setProperty("Init", new CvtFloat(value));
				} catch (GrifException e) {
					throwException(log, p3, e);
				}
			}

			PLogCst c1 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "teething_coef_1"));
			if (checkData(qMng, log, c1, DataTypes.CSTS, "teething_coef_1", true)) {
				try {
					double value = petroMng.evaluate(log.getFLProperty("TeethingCoef1"));
					c1.setProperty("Init", new CvtFloat(value));
				} catch (GrifException e) {
					throwException(log, c1, e);
				}
			}

			PLogCst c2 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "teething_coef_2"));
			if (checkData(qMng, log, c2, DataTypes.CSTS, "teething_coef_2", true)) {
				try {
					double value = petroMng.evaluate(log.getFLProperty("TeethingCoef2"));
					c2.setProperty("Init", new CvtFloat(value));
				} catch (GrifException e) {
					throwException(log, c2, e);
				}
			}

			PLogCst c3 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "teething_coef_3"));
			if (checkData(qMng, log, c3, DataTypes.CSTS, "teething_coef_3", true)) {
				try {
					double value = petroMng.evaluate(log.getFLProperty("TeethingCoef3"));
					c3.setProperty("Init", new CvtFloat(value));
				} catch (GrifException e) {
					throwException(log, c3, e);
				}
			}

			PLogCst coeffSupl = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "teething_coef_multip"));
			if (checkData(qMng, log, coeffSupl, DataTypes.CSTS, "teething_coef_multip", true)) {
				FormatLogicals fl = log.getFLProperty("TeethingCoefSuppl");
				// A null or empty multiplier property gives the neutral 1.0 instead of an
				// evaluation.
				if(fl != null && !fl.getText().isEmpty()){
					try {
						double value = petroMng.evaluate(fl);
						coeffSupl.setProperty("Init", new CvtFloat(value));
					} catch (GrifException e) {
						throwException(log, coeffSupl, e);
					}
				}
				else{
					// coefficient non renseigné : valeur neutre
					coeffSupl.setProperty("Init", new CvtFloat(1.));
				}
			}

			PLogCst t0 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "teething_T0"));
			if (checkData(qMng, log, t0, DataTypes.CSTS, "teething_T0", true)) {
				// When teething starts with the component, T0 is 0.0 and TeethingStartT0 is not
				// evaluated.
				if (log.getBoolProperty(("TeethingStartWithComp"))) {
					t0.setProperty("Init", new CvtFloat(0.));
				} else {
					try {
						double value = petroMng.evaluate(log.getFLProperty("TeethingStartT0"));
						t0.setProperty("Init", new CvtFloat(value));
					} catch (GrifException e) {
						throwException(log, t0, e);
					}
				}
			}
		} else {
			// Neutral values for the disabled case: 0.0 for the three periods, then 1.0 for the
			// three coefficients. These lookups pass false as checkData's last argument, where the
			// enabled branch passes true.
			double value = 0.0;

			PLogCst p1 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "teething_period_1"));
			if (checkData(qMng, log, p1, DataTypes.CSTS, "teething_period_1", false)) {
				p1.setProperty("Init", new CvtFloat(value));
			}

			PLogCst p2 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "teething_period_2"));
			if (checkData(qMng, log, p2, DataTypes.CSTS, "teething_period_2", false)) {
				p2.setProperty("Init", new CvtFloat(value));
			}

			PLogCst p3 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "teething_period_3"));
			if (checkData(qMng, log, p3, DataTypes.CSTS, "teething_period_3", false)) {
				p3.setProperty("Init", new CvtFloat(value));
			}

			value = 1.0;

			PLogCst c1 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "teething_coef_1"));
			if (checkData(qMng, log, c1, DataTypes.CSTS, "teething_coef_1", false)) {
				c1.setProperty("Init", new CvtFloat(value));
			}

			PLogCst c2 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "teething_coef_2"));
			if (checkData(qMng, log, c2, DataTypes.CSTS, "teething_coef_2", false)) {
				c2.setProperty("Init", new CvtFloat(value));
			}

			PLogCst c3 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "teething_coef_3"));
			if (checkData(qMng, log, c3, DataTypes.CSTS, "teething_coef_3", false)) {
				c3.setProperty("Init", new CvtFloat(value));
			}
		}
	}

	/**
	 * Writes delay_SIMOPS_Approach from SimopsDelay only when WithSIMOPS is set; otherwise the
	 * variable keeps its net definition.
	 */
	private void configureSIMOPS(QNetManager qMng, OLogRotatingMachine log) throws GrifException {
		boolean withSimops = log.getBoolProperty("WithSIMOPS");

		if (withSimops) {
			String delaySimops = log.getFLProperty("SimopsDelay").getFormatedText();

			QLogVar var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "delay_SIMOPS_Approach"));
			if (checkData(qMng, log, var, DataTypes.VARS, "delay_SIMOPS_Approach", true)) {
				setVarDefine(var, delaySimops);
			}
		}
	}

	/**
	 * Runs for every block: the PrioRepair text always becomes the definition of Repair_Priority
	 * when the variable passes checkData.
	 */
	private void configurePrioRepair(QNetManager qMng, OLogRotatingMachine log) throws GrifException {
		String prioValue = log.getFLProperty("PrioRepair").getFormatedText();

		QLogVar var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Repair_Priority"));
		if (checkData(qMng, log, var, DataTypes.VARS, "Repair_Priority", true)) {
			setVarDefine(var, prioValue);
		}

	}

	/**
	 * Returns at once when the block has no geographic zone; otherwise resolves the zone and
	 * stores a number derived from its index in the Zone constant.
	 */
	private void configureZoneGeo(QNetManager qMng, OLogRotatingMachine log) throws GrifException {
		if (!log.withZoneGeo())
			return;

		Collection<LogZoneGeo> parentUsers = log.getParentUsers(LogZoneGeo.class, "Logicals");
		LogZoneGeo ref = null;

		if (parentUsers != null && !parentUsers.isEmpty()) {
			// The single-parent expectation is only checked when assertions are enabled; in any
			// case the first parent zone from the iterator is used.
			assert (parentUsers.size() == 1);
		}

		if (parentUsers != null && !parentUsers.isEmpty()) {
			ref = parentUsers.iterator().next();
		}

		PetroDoc petroDoc = (PetroDoc) log.getDoc();
		// With no parent zone, the document's default zone is used.
		if (ref == null)
			ref = petroDoc.getDefaultZoneGeo();

		assert (ref != null);

		// Explicit check because the assertion above does not run without -ea; a missing zone
		// raises a GrifException with the VERIFY_ZONEGEO_EXIST message for the block.
		if (ref == null) {
			throw new GrifException(new GRIFMessageLog(log, ResCvt.getString("VERIFY_ZONEGEO_EXIST")));
		}

		PLogCst var = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "Zone"));
		if (checkData(qMng, log, var, DataTypes.CSTS, "Zone", true)) {
			int idx = petroDoc.getLogicalManager().indice(DataTypes.ZONEGEO, ref);
			// The zone's index in the document's ZONEGEO list plus 2 is stored; e.g. index 0 gives
			// "2" and index 3 gives "5".
			setCstDefine(var, String.valueOf(idx + 2));
		}

	}

	/**
	 * Removes a node's links and the node itself from its page and the mediator while leaving
	 * report observers attached; observers that are neither links nor reports are not touched.
	 */
	protected void removeToolNodeWithoutReports(QDoc qDoc, ToolNode toolNode, boolean withoutReport) {
		// code copy from removeToolNode
		// but no child removing and no report must be suppress
		Mediator med = qDoc.getMediator();
	    Page page = toolNode.getParentPage();
	    // Iterates over a copy because the detach calls in the loop remove links from the node's
	    // observers.
	    List<NodeObserver> observers = new ArrayList<NodeObserver>(toolNode.getObservers());
	    for (NodeObserver obs : observers) {
	    	// With withoutReport true, meeting a report fails only when assertions are enabled;
	    	// the only call in this class passes false.
	    	if(withoutReport && obs instanceof NodeReport)
				assert( false);

	    	// For each link: removed from the page, its logical detached, detached from source and
	    	// destination, then dropped from the mediator.
	    	if (obs instanceof ToolLink lk) {
	        page.remove(lk);
	        LogLink logLk = (LogLink) med.getLogical(lk);
	        logLk.detach();
	        lk.getSource().detach(lk);
	        lk.getDestination().detach(lk);
	        med.removeLogical(lk);
	      }
	    }
	    // The node goes last, after its links, and the logical returned by the mediator fires
	    // detach events to what it uses and to its users.
	    page.remove(toolNode);
	    Logical log = med.removeLogical(toolNode);
	    log.fireUsedDetach();
	    log.fireUsersDetach();
	}
}
