/*
 * Creates a PFD chart tool for a SIF as an undoable command and fills it with computed curves.
 * firstdo places a new SToolCourbe on the current page and creates its logical controller through
 * CmdCreateLogicalUtil. It then renames that controller and calls the static createSToolCourbe
 * with the document's default case analysis. createSToolCourbe adds an average curve and a time
 * curve for the given logical and, when that logical is an SSIF, one curve each for actuators,
 * sensors and solvers, styles them, then initializes the controller. Undo and redo delegate to
 * _cmds.
 */
package SIL.Cmd;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;

import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Document;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.WithReportProp;

import Util.Logging.Loggeur;
import Util.Math.NoUnit;
import Util.Math.TimeUnit;

/**
 * @startuml
 * left to right direction
 * 
 * class Command
 * class SCmdCreateSToolCourbe {
 * }
 * 
 * Command <|-- SCmdCreateSToolCourbe
 * @enduml
 */
public class SCmdCreateSToolCourbe extends Command {

	/** Le {@link SSIF} ou la courbe est associée */
	private SSIF _ssif;

	/** Le {@link SToolCourbe} root */
	private SToolCourbe _toolCourbe;

	/**
	 * Controller of the logical created for _toolCourbe; set in firstdo from the
	 * CmdCreateLogicalUtil result and handed to createSToolCourbe.
	 */
	private CourbeControleur _logCourbe;

	/**
	 * Sub-commands replayed by undo and redo; filled in firstdo.
	 */
	private CmdArray _cmds;

	/**
	 * Constructor
	 * 
	 * @param doc le document parent, ne peut pas être null.
	 * @param ssif le SIF associé au nouveau {@link SToolCourbe}.
	 */
	public SCmdCreateSToolCourbe(Document doc, SSIF ssif) {
		super(doc);
		this._ssif = ssif;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {

		_toolCourbe = new SToolCourbe();
		// Fixed position and size for every new chart tool, set before it is attached to the
		// document and page.
		_toolCourbe.setCoord(20.0, 310.0);
		_toolCourbe.setWidth(500);
		_toolCourbe.setHeight(320.);

		_toolCourbe.setParentDoc(_doc);
		_toolCourbe.setParentPage(_page);

		// creation du log
		CmdCreateLogicalUtil cmdCreateLogicalUtil = new CmdCreateLogicalUtil(_doc, _toolCourbe);
		cmdCreateLogicalUtil.setCurrentPage(_page);
		// The logical is created at once so its controller exists before curves are added; the
		// command is kept in _cmds so undo removes it.
		cmdCreateLogicalUtil.firstdo();
		_cmds.add(cmdCreateLogicalUtil);

		// The created logical is cast to CourbeControleur; any other type throws
		// ClassCastException here.
		_logCourbe = (CourbeControleur) cmdCreateLogicalUtil.getCreatedLog();

		CmdLogChgDataProperty cmdChgDataProperty;
		cmdChgDataProperty = new CmdLogChgDataProperty(_doc, _logCourbe, "Name", "PFD");
		cmdChgDataProperty.firstdo();

		// This case analysis supplies the target of every curve; the cast requires a BDD case
		// analysis.
		BDDDefaultCaseAnalysis ca = (BDDDefaultCaseAnalysis) _doc.getResultBank().getDefaultCaseAnalysis();

		// creation des courbes du SToolCourbe
		try {
			// A computation failure is only logged, so the tool stays created even when building
			// its curves fails.
			createSToolCourbe(_doc, ca, _ssif, _logCourbe);
		} catch (WrongResultsComputationException e) {
			Loggeur.log(e);
		}
		// Runs whether or not the curve computation succeeded.
		_toolCourbe.updateRessources(null);
	}

	public SToolCourbe getToolCourbe() {
		return _toolCourbe;
	}

	/**
	 * Fills logCourbe with curves bound to ca and sets the X axis unit to years. Curve IDs are
	 * fixed (1 PFD(t), 2 PFDAvg, 3 actuators, 4 solver, 5 sensors), and each curve's style options
	 * are later looked up by that ID.
	 */
	public static void createSToolCourbe(Document doc, CaseAnalysis ca, WithReportProp log,
			CourbeControleur logCourbe) throws WrongResultsComputationException {
		EngineComputeHelper helper = doc.getLogicalManager().getComputeHelper();

		logCourbe.getStyle().getOptions().setProperty("Unit", "X", TimeUnit.YEAR.name());

		CourbeCA sisCurveAvg = new CourbeCA();
		sisCurveAvg.setID(2);

		sisCurveAvg.setCA(ca);
		sisCurveAvg.setDoc(doc);
		sisCurveAvg.setLegend("PFDAvg");
		// Both system curves read the same result path (index 0, PR, target of log's variable) and
		// differ only in Y column: 2 for the average, 1 for PFD(t).
		sisCurveAvg.setResultPath(new Object[] { 0, BDDComputeTypes.PR, ca.getTarget(helper, log.getVariableName()) });
		sisCurveAvg.setXidx(0);
		sisCurveAvg.setYidx(2);

		CourbeCA sisCurve = new CourbeCA();
		sisCurve.setID(1);

		sisCurve.setCA(ca);
		sisCurve.setDoc(doc);
		sisCurve.setLegend("PFD(t)");
		sisCurve.setResultPath(new Object[] { 0, BDDComputeTypes.PR, ca.getTarget(helper, log.getVariableName()) });
		sisCurve.setXidx(0);
		sisCurve.setYidx(1);

		CourbeCA actuCurve = null;
		CourbeCA sensorsCurve = null;
		CourbeCA solverCurve = null;
		// Part curves are built only for an SSIF; otherwise they stay null.
		if (log instanceof SSIF) {
			SSIF sif = (SSIF) log;
			SPart solverPart = sif.getPart(SPart.PartID.SOLVERS);
			SPart sensorsPart = sif.getPart(SPart.PartID.SENSORS);
			SPart actuatorsPart = sif.getPart(SPart.PartID.ACTUATORS);

			actuCurve = new CourbeCA();
			actuCurve.setID(3);
			actuCurve.setCA(ca);
			actuCurve.setDoc(doc);
			actuCurve.setLegend("Actuators");

			sensorsCurve = new CourbeCA();
			sensorsCurve.setID(5);

			sensorsCurve.setCA(ca);
			sensorsCurve.setDoc(doc);
			sensorsCurve.setLegend("Sensors");

			solverCurve = new CourbeCA();
			solverCurve.setID(4);
			solverCurve.setCA(ca);
			solverCurve.setDoc(doc);
			solverCurve.setLegend("Solver");

			// Each part curve targets its own part's variable, with X column 0 and Y column 1.
			actuCurve.setResultPath(
					new Object[] { 0, BDDComputeTypes.PR, ca.getTarget(helper, actuatorsPart.getVariableName()) });
			actuCurve.setXidx(0);
			actuCurve.setYidx(1);

			sensorsCurve.setResultPath(
					new Object[] { 0, BDDComputeTypes.PR, ca.getTarget(helper, sensorsPart.getVariableName()) });
			sensorsCurve.setXidx(0);
			sensorsCurve.setYidx(1);

			solverCurve.setResultPath(
					new Object[] { 0, BDDComputeTypes.PR, ca.getTarget(helper, solverPart.getVariableName()) });
			solverCurve.setXidx(0);
			solverCurve.setYidx(1);
		}

		// Each curve follows the same order: add it to the controller, fetch its style options by
		// ID, set style, compute generics, then choose which generics display; the average shows
		// only Max.
		logCourbe.addDataKeepingID(sisCurveAvg);
		CourbeStyleOptions sisCurveAvgOptions = logCourbe.getStyle().getCourbeOptions(sisCurveAvg.getID());
		sisCurveAvgOptions.setProperty("Courbe", "Color", "BLACK");
		sisCurveAvg.computeGenerics(NoUnit.NO_UNIT);
		sisCurveAvg.hideAllGenerics();
		sisCurveAvg.getGeneric("Max").setDisplay(true);

		// PFD(t) is drawn red, heavier, with its mean shown, and hides Max and Min.
		logCourbe.addDataKeepingID(sisCurve);
		CourbeStyleOptions sisCurveOptions = logCourbe.getStyle().getCourbeOptions(sisCurve.getID());
		sisCurveOptions.setProperty("Courbe", "Color", "RED");
		sisCurveOptions.setProperty("Courbe", "Heavy", new Long(2));
		sisCurveOptions.setProperty("Courbe", "ShowMean", new Boolean(true));
		sisCurve.computeGenerics(NoUnit.NO_UNIT);
		sisCurve.getGeneric("Max").setDisplay(false);
		sisCurve.getGeneric("Min").setDisplay(false);

		// Repeats the SSIF test so the part curves, null otherwise, are added only when they were
		// built.
		if (log instanceof SSIF) {
			logCourbe.addDataKeepingID(actuCurve);
			CourbeStyleOptions actuCurveOptions = logCourbe.getStyle().getCourbeOptions(actuCurve.getID());
			actuCurveOptions.setProperty("Courbe", "Color", "BLUE");
			actuCurve.computeGenerics(NoUnit.NO_UNIT);
			actuCurve.hideAllGenerics();

			logCourbe.addDataKeepingID(sensorsCurve);
			CourbeStyleOptions sensorsCurveOptions = logCourbe.getStyle().getCourbeOptions(sensorsCurve.getID());
			sensorsCurveOptions.setProperty("Courbe", "Color", "MAGENTA");
			sensorsCurve.computeGenerics(NoUnit.NO_UNIT);
			sensorsCurve.hideAllGenerics();

			logCourbe.addDataKeepingID(solverCurve);
			CourbeStyleOptions solverCurveOptions = logCourbe.getStyle().getCourbeOptions(solverCurve.getID());
			solverCurveOptions.setProperty("Courbe", "Color", "LIGHTGRAY");
			// Only the solver curve explicitly turns its mean off.
			solverCurveOptions.setProperty("Courbe", "ShowMean", new Boolean(false));
			solverCurve.computeGenerics(NoUnit.NO_UNIT);
			solverCurve.hideAllGenerics();
		}

		// Called once all curves have been added.
		logCourbe.initialize();
	}

	@Override
	public void undo() {
		// Undoes only what was registered in _cmds, that is the creation of the logical.
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
