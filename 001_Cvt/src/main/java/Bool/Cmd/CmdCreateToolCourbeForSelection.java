/*
 * Builds a curve chart for the selected logicals. It keeps the selected DagVariables that have a
 * non-empty variable name and clones the toolbar's "Courbe" tool. It centres a CURVE_WIDTH x
 * CURVE_HEIGHT graphic on the selection bounds, creates its logical through a sub-command, and
 * renames that logical after the compute type. For every engine id that the default case analysis
 * gives each variable, it adds one CourbeCA that reads the result path (0, compute type, target).
 * The sub-commands recorded in _cmds are what undo and redo replay.
 */
package Bool.Cmd;

import Bool.Computation.BDDComputeTypes;
import Bool.Doc.DagVariable;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.WrongResultsComputationException;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Courbe.ColorWithName;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Util.Logging.Loggeur;
import Util.Math.NoUnit;
import Util.Math.TimeUnit;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

// Par defaut le calcul est fait en probabilite de panne (PR)
public class CmdCreateToolCourbeForSelection extends AbstractContextualCommand {
	
	/**
	 * Used both for the graphic's size and for centring it on the selection.
	 */
	public static final int CURVE_WIDTH = 500;
	public static final int CURVE_HEIGHT = 320;
	
	private ToolCourbe _toolCourbe;
	private CourbeControleur _logCourbe;
	private CmdArray _cmds;
	/**
	 * Chooses the chart's name and the middle element of every curve's result path; it must be set
	 * before firstdo to have any effect.
	 */
	private BDDComputeTypes _computeType = BDDComputeTypes.PR;
	
	public CmdCreateToolCourbeForSelection(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
	}
	
	public void setComputeType (BDDComputeTypes computeType) {
		_computeType = computeType;
	}
	
	public void firstdo() {
		List<Logical> logs = getSelectedLogs();
		// An empty selection leaves the command without effect; a non-empty selection with no
		// named DagVariable still produces an empty chart.
		if (logs.size() == 0) {
			withoutEffect = true;
			return;
		}
		List<DagVariable> dagVars = new ArrayList<>();
		for (Logical logical : logs) {
			if (logical instanceof DagVariable) {
				DagVariable dagVar = (DagVariable)logical;
				String varName =  dagVar.getVariableName();
				if (varName != null && !varName.isEmpty()) {
					dagVars.add(dagVar);
				}
			}
		}
		ToolGraph curveInToolBar = _doc.getAppl().getCurrentMode().getTool("Courbe");
		Rectangle2D bounds = _grfManager.getSelectedBounds(getSelectedGraph());

        _toolCourbe = (ToolCourbe) curveInToolBar.clone();
        // Centres the graphic on the selection. For example, bounds x=100 and width=300 give x =
        // 100 + (300 - 500) / 2 = 0, and the same is done on y with CURVE_HEIGHT.
        _toolCourbe.setCoord(bounds.getX() + (bounds.getWidth() - CURVE_WIDTH) / 2.0, bounds.getY() + (bounds.getHeight() - CURVE_HEIGHT) / 2.0);
        _toolCourbe.setWidth(CURVE_WIDTH);
        _toolCourbe.setHeight(CURVE_HEIGHT);
        _toolCourbe.setParentDoc(_doc);
        _toolCourbe.setParentPage(_page);

		// Creating the logical through CmdCreateLogicalUtil records it in _cmds, so undo removes
		// the chart.
		CmdCreateLogicalUtil cmdCreateLogicalUtil = new CmdCreateLogicalUtil (_doc, _toolCourbe);
		cmdCreateLogicalUtil.setCurrentPage(_page);
		cmdCreateLogicalUtil.firstdo();
		_cmds.add(cmdCreateLogicalUtil);
		
		_logCourbe = (CourbeControleur) cmdCreateLogicalUtil.getCreatedLog();
		CmdLogChgDataProperty cmdChgName = new CmdLogChgDataProperty (_doc, _logCourbe, "Name", _computeType.getFunctionName());
		cmdChgName.firstdo();
		_cmds.add(cmdChgName);
		// Set directly on the style options, not through a recorded sub-command.
		_logCourbe.getStyle().getOptions().setProperty("Unit", "X", TimeUnit.YEAR.name());
		CaseAnalysis defaultCA = _doc.getResultBank().getDefaultCaseAnalysis("arnica");
		for (int i = 0; i < dagVars.size(); i++) {
			DagVariable log = dagVars.get(i);
			List<String> varNames = defaultCA.getEngineIds((Logical) log);
			if (varNames != null){
				for (String varName : varNames) {
					try {
						if (varName == null) {
							continue;
						}
						CATarget tgt = defaultCA.getTarget(_doc.getLogicalManager().getComputeHelper(), varName);
						if (tgt == null) {
							continue;
						}
						CourbeCA actuCurve = new CourbeCA();
						// With a single engine id, the legend shows the logical's readable name;
						// with several, each curve is labelled by its engine id so they can be
						// told apart.
						if (varNames.size() == 1) {
							actuCurve.setLegend(((Logical) log).getUserUnderstandableName());
						} else {
							actuCurve.setLegend(varName);
						}
						actuCurve.setDoc(_doc);
						actuCurve.setResultPath(new Object [] {0, _computeType, tgt});
						actuCurve.setXidx(0);
						actuCurve.setYidx(1);
						_logCourbe.addData(actuCurve);  //dans la collection des CourbeCA de l'objet CourbeControleur
						CourbeStyleOptions actuCurveOptions = _logCourbe.getStyle().getCourbeOptions(actuCurve.getID());
						// The colour is picked by variable index i, not by engine id, so all
						// curves of one variable share a colour. Indices wrap: with a 10-colour
						// palette, i=12 uses colour 2.
						ColorWithName newColor = ColorWithName.COLORS[i % ColorWithName.COLORS.length];
						actuCurveOptions.setProperty("Courbe", "Color", newColor.getHtmlCode());
						actuCurve.computeGenerics(NoUnit.NO_UNIT);
					} catch (WrongResultsComputationException e) {
						Loggeur.log (e);  //no exit throw
					}
				}
			}
		}
		// Runs only once all curves have been added.
		_logCourbe.initialize();
		_toolCourbe.updateRessources(null);		
	}

	@Override
	public void undo() {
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
