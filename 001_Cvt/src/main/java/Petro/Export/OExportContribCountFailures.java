/*
 * Builds, in the destination QDoc, a Petri net fragment that counts how many times each useful
 * output enters failure while a given component is in a state other than Work, StandBy or Restart.
 * It keeps one total and one partial counter per output. export(out) declares each output's
 * in-failure and previous-failure flags. export(comp, page) declares the counters and draws a
 * two-place loop whose entry transition increments them on rising failure edges. createSupervisor
 * builds the action that copies the current flags into the previous ones. All three methods read
 * the same source and destination documents.
 */
package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Moca.MocaOptions;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Petro.Doc.OComponentOutput;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithContributionCountFailures;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.PetroDoc;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Math.TimeUnit;

import java.awt.geom.Point2D;
import java.util.Iterator;

@SuppressWarnings("serial")
public class OExportContribCountFailures extends OExportVarInFailure {

	/**
	 * Priority string given to the failure transition only; the end-failure transition gets null
	 * instead.
	 */
	private static final int PRIORITY = -10000;

	/**
	 * Used as the supervisor's guard, and reset to false by that supervisor's own action.
	 */
	public static final String VARNAME_INITIALISATION = "_initialisation";
	public static final String VARNAME_INITIALISATION_REQUIRED = "_initialisation_required";

	private PetroDoc _petroDoc;
	private QDoc _qDoc;

	/**
	 * Layout anchor for the first place, plus the horizontal and vertical steps used to place the
	 * other three net elements around it.
	 */
	private final static Point2D OUTPUT_POS = new Point2D.Double(275, 70);
	private final static double DX = 175;
	private final static double DY = 100;

	/**
	 * The tool factory is bound to the destination document here, before any export method draws
	 * places or transitions with it.
	 */
	public OExportContribCountFailures(PetroDoc srcDoc, QDoc destDoc) {
		_petroDoc = srcDoc;
		_qDoc = destDoc;
		_petroDoc.getExportData().getToolFactory().initialize(_qDoc);
	}

	/**
	 * Total and partial names share the same base, built from the output's net name and
	 * "Failure_cpt_" plus the component's export name; only the boolean given to getVarName
	 * differs.
	 */
	private String getVarNameCountTotal(OComponentWithContributionCountFailures log, OComponentOutput out) {
		return getVarName(OExportUtils.getVarNameFromRdp((Logical) out, "Failure_cpt_" + log.getExport()), true);
	}

	private String getVarNameCountPartial(OComponentWithContributionCountFailures log, OComponentOutput out) {
		return getVarName(OExportUtils.getVarNameFromRdp((Logical) out, "Failure_cpt_" + log.getExport()), false);
	}

	/**
	 * Emits two if-blocks, total then partial, each incrementing its counter only on a rising
	 * edge: in-failure true and previous-failure false. Example: flags true/false give counter+1;
	 * once the previous flag is also true, a later firing adds nothing.
	 */
	private void appendAffectCount(StringBuilder sb, OComponentWithContributionCountFailures comp, OComponentOutput out) {
		// Incrément des compteur de défaillances
		sb.append("if(");
		sb.append(getVarNameInFailure(out, true));
		sb.append(" & !");
		sb.append(getVarNamePrevFailure(out, true));
		sb.append("){\n");
		String varName = getVarNameCountTotal(comp, out);
		appendVar(varName, varName + " +1", null, sb, 1);
		sb.append("}\n");

		sb.append("if(");
		sb.append(getVarNameInFailure(out, false));
		sb.append(" & !");
		sb.append(getVarNamePrevFailure(out, false));
		sb.append("){\n");
		String varName1 = getVarNameCountPartial(comp, out);
		appendVar(varName1, varName1 + " +1", null, sb, 1);
		sb.append("}\n");
	}

	/**
	 * Guard is true only when the state variable differs from all three values, so any other state
	 * counts as failure for this component.
	 */
	private String getGuards(OComponentWithContributionCountFailures comp) {
		StringBuilder msgIn = new StringBuilder();

		msgIn.append(neq(comp.getVarNameState(), String.valueOf(OComponentWithAttributs.ComponentState.Work.getValue())));
		msgIn.append(" & ");
		msgIn.append(neq(comp.getVarNameState(), String.valueOf(OComponentWithAttributs.ComponentState.StandBy.getValue())));
		msgIn.append(" & ");
		msgIn.append(neq(comp.getVarNameState(), String.valueOf(OComponentWithAttributs.ComponentState.Restart.getValue())));

		return msgIn.toString();
	}

	/**
	 * Declares the four flags that appendAffectCount and createSupervisor reference by name, two
	 * for total and two for partial.
	 */
	public void export(OComponentOutput out) {
		createVarInFailure(_qDoc, out, true);
		createVarInFailure(_qDoc, out, false);

		createVarPrevFailure(_qDoc, out, true);
		createVarPrevFailure(_qDoc, out, false);
	}

	public void export(OComponentWithContributionCountFailures comp, Page dstPage) {
		// When the option is off, nothing is created at all, neither group, variables nor net.
		boolean contribCountEnable = _qDoc.getDocOptions().isProperty("Moca", "ContribCountFailuresEnable");
		if (!contribCountEnable)
			return;

		// Group
		CmdCreateGroupEmptyQ cmdGrp = new CmdCreateGroupEmptyQ(_qDoc, "ContributionsToFailuresCount", dstPage.findAvailablePlace());
		cmdGrp.setCurrentPage(dstPage);
		cmdGrp.firstdo();
		// Everything drawn below goes into the new group rather than the page that was passed in.
		dstPage = cmdGrp.getCreatedGroup();

		OLogBlocWithFlow bloc = (OLogBlocWithFlow) comp;
		Petri12ToolFactory petriFactory = _petroDoc.getExportData().getToolFactory();
		QNetManager dstMng = (QNetManager) _qDoc.getLogicalManager();

		Mediator med = _qDoc.getMediator();
		//Get Tempo Law
		LawManager lawMng = LawManager.getManager("Delay12");
		// One law from the "Delay12" manager, built with argument 0, is shared by both
		// transitions.
		Law drcLaw = lawMng.createLaw(0);

		Iterator<? extends Logical> it;

		// Output components
		it = _petroDoc.getLogicalManager().iterator(DataTypes.PETRO_BLOC_PIQUAGE, DataTypes.PETRO_PROCESS_OUTPUT);
		while (it.hasNext()) {
			OComponentOutput out = (OComponentOutput) it.next();
			if (!out.isUseFull())
				continue;
			// Variables globales
			// Compteur des défaillances
			QLogVar varSyncroTotal = (QLogVar) createVar(getVarNameCountTotal(comp, out), CvtDomain.INT, "0");
			configureVar(varSyncroTotal, _qDoc.getDocOptions());
			addToManager(dstMng, varSyncroTotal);
			QLogVar varSyncroPartial = (QLogVar) createVar(getVarNameCountPartial(comp, out), CvtDomain.INT, "0");
			configureVar(varSyncroPartial, _qDoc.getDocOptions());
			addToManager(dstMng, varSyncroPartial);
		}

		String msgIn = getGuards(comp);

		// Incrément des compteurs
		StringBuilder msgAffectCount = new StringBuilder();
		it = _petroDoc.getLogicalManager().iterator(DataTypes.PETRO_BLOC_PIQUAGE, DataTypes.PETRO_PROCESS_OUTPUT);
		while (it.hasNext()) {
			OComponentOutput out = (OComponentOutput) it.next();
			if (!out.isUseFull())
				continue;

			appendAffectCount(msgAffectCount, comp, out);
		}

		// Création du réseau
		double x = OUTPUT_POS.getX();
		double y = OUTPUT_POS.getY();

		QToolPlace pl_no_failure = petriFactory.createPlace(dstPage,
				getVarNameFromRdp(bloc, getVarNameContrib("no_failure")),
				new Point2D.Double(x, y));
		QLogPlace	log_no_failure = (QLogPlace) med.getLogical(pl_no_failure);
		// One initial token starts the loop in the no-failure place.
		log_no_failure.setProperty("Init", new CvtLong(1));

		//=============================================================
		x -= DX;
		y += DY;
		String contribFailureSuffix = getVarNameContrib("failure");
		QToolTrans tr_failure = petriFactory.createTrans(dstPage,
				getVarNameFromRdp(bloc, contribFailureSuffix),
				new Point2D.Double(x, y), contribFailureSuffix, bloc.getExport(), false);
		QLogTrans log_tr_failure = (QLogTrans) med.getLogical(tr_failure);
		// The failure transition fires on the state guard and runs every counter increment in a
		// single action.
		petriFactory.configureTrans(log_tr_failure, drcLaw,
				msgIn.toString(), msgAffectCount.toString(), true, String.valueOf(PRIORITY));
		//=============================================================

		x += DX;
		y += DY;
		QToolPlace pl_failure = petriFactory.createPlace(dstPage,
				getVarNameFromRdp(bloc, getVarNameContrib("failure")),
				new Point2D.Double(x, y));

		//=============================================================
		x += DX;
		y -= DY;
		String contribEndFailureSuffix = getVarNameContrib("end_failure");
		QToolTrans tr_end_failure = petriFactory.createTrans(dstPage,
				getVarNameFromRdp(bloc, contribEndFailureSuffix),
				new Point2D.Double(x, y), contribEndFailureSuffix, bloc.getExport(), false);
		QLogTrans log_tr_end_failure = (QLogTrans) med.getLogical(tr_end_failure);
		// The return transition uses the negated guard and no action, so the token goes back once
		// the state is Work, StandBy or Restart again.
		petriFactory.configureTrans(log_tr_end_failure, drcLaw, "!("+msgIn.toString()+")", "", true, null);
		//=============================================================

		petriFactory.createLink(pl_no_failure, tr_failure);
		petriFactory.createLink(tr_failure, pl_failure);
		petriFactory.createLink(pl_failure, tr_end_failure);
		petriFactory.createLink(tr_end_failure, pl_no_failure);
	}

	/**
	 * Example: "failure" becomes "failure_contrib_count"; the failure transition and the failure
	 * place share this suffix.
	 */
	private String getVarNameContrib(String name) {
		return name + "_contrib_count";
	}

	/**
	 * Marks the counter as observed, with only the TS3 flag set true, and sets its time to "at"
	 * the maximum simulation time, in hours, taken from the options.
	 */
	private void configureVar(QLogVar log, OptionsToolsInterface opts) {
		log.setProperty("TS1", new CvtBool(false));
		log.setProperty("TS2", new CvtBool(false));
		log.setProperty("TS3", new CvtBool(true));
		log.setProperty("TS4", new CvtBool(false));
		log.setProperty("TS5", new CvtBool(false));
		log.setProperty("TS6", new CvtBool(false));
		log.setProperty("TS7", new CvtBool(false));
		log.setProperty("DefTime", new CvtBool(false));
		log.setProperty("Time", "at " + String.valueOf(MocaOptions.getMaxTimeInHours(opts)));
		log.setProperty("TimeUnit", TimeUnit.HOUR.name());
		log.setProperty("TimeType", new CvtLong(0));
		log.setProperty("Observed", new CvtBool(true));
	}

	/**
	 * The action sets each useful output's previous-failure flags to its current in-failure flags,
	 * for both total and partial, then clears the initialisation variable that serves as this
	 * supervisor's guard.
	 */
	public void createSupervisor(Page supervisors) {
		StringBuilder msgOut = new StringBuilder();

		Iterator<? extends Logical> it;
		it = _petroDoc.getLogicalManager().iterator(DataTypes.PETRO_BLOC_PIQUAGE, DataTypes.PETRO_PROCESS_OUTPUT);
		while (it.hasNext()) {
			OComponentOutput out = (OComponentOutput) it.next();
			if (!out.isUseFull())
				continue;

			appendVar(getVarNamePrevFailure(out, true), getVarNameInFailure(out, true), null, msgOut);
			appendVar(getVarNamePrevFailure(out, false), getVarNameInFailure(out, false), null, msgOut);
		}

		appendVar(VARNAME_INITIALISATION, "false", null, msgOut);

		StringBuilder msgIn = new StringBuilder();
		msgIn.append(VARNAME_INITIALISATION);
		createSuperviseur(
				_petroDoc, _qDoc, "_prevFailure_update", supervisors,
				msgIn.toString(), msgOut.toString(), "ContribCount.prevFailure", false, false, true);
	}

}
