/*
 * Edits a matrix model logical through a modal dialog and applies the result as one undoable
 * command. The dialog is cached statically and shared by all instances of this command. firstdo
 * fills the dialog from the logical with toDlg, reads it back with fromDlg once it is accepted,
 * and applies the new values through myRedo. It then runs and keeps one coefficient-update
 * sub-command per consequence logical. undoProperties and redoProperties write the old or new half
 * of each value pair back onto the logical. The three getters build position-aligned arrays of
 * property names, old values and new values.
 */
package ETree.Cmd;

import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Doc.MatrixIcon;
import Bool.Ihm.BoxEditMatrixModel;
import Bool.Utils.MatrixAcceptabilityUtils;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Bean.CvtBool;
import Util.Math.RateUnit;

import java.awt.Window;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Class which implements edition log matrix modele
 */
public class ECmdEditMatrixModel extends CmdEditBasicProp {
	/**
	 * Each edited property is held as an old/new pair: toDlg captures the old half before the
	 * dialog opens, fromDlg captures the new half after it is accepted, and undoProperties or
	 * redoProperties writes one half back.
	 */
	protected String _oldRiskUnit;
	protected String _newRiskUnit;
	protected String _oldRiskNames;
	protected String _newRiskNames;
	protected String _oldRiskNamesCodes;
	protected String _newRiskNamesCodes;
	protected String _oldRiskIntervals;
	protected String _newRiskIntervals;
	protected String _oldFrequenceNames;
	protected String _newFrequenceNames;
	protected String _oldFrequenceNamesCodes;
	protected String _newFrequenceNamesCodes;
	protected String _oldFrequenceIntervals;
	protected String _newFrequenceIntervals;
	protected RateUnit _oldFreqUnit;
	protected RateUnit _newFreqUnit;
	protected FormatLogicals _oldAcceptabilityMatrix;
	protected FormatLogicals _newAcceptabilityMatrix;

	protected boolean _oldRiskModeSimplified ;
	protected boolean _newRiskModeSimplified ;

	protected String _oldRiskKey;
	protected String _newRiskKey;

	protected List<MatrixCoeff> _oldCoeffRisk;
	protected List<MatrixCoeff> _newCoeffRisk;
	protected List<MatrixCoeff> _oldCoeffFreq;
	protected List<MatrixCoeff> _newCoeffFreq;

	protected MatrixIcon _oldIcon;
	protected MatrixIcon _newIcon;

	protected boolean _oldHideForReport;
	protected boolean _newHideForReport;


	/**
	 * Static, so one dialog instance is shared by every ECmdEditMatrixModel; __codeRefresh records
	 * the application's refresh code at the moment the dialog was built.
	 */
	protected static BoxEditMatrixModel __dlg = null;
	protected static int __codeRefresh = -1;

	/**
	 * The cached dialog is rebuilt when there is none yet, when the application's refresh code has
	 * changed since it was built, or when the current modal window is no longer its parent; for
	 * example, after the refresh code changes the next call creates a new dialog and stores the
	 * new code.
	 */
	protected BoxEditMatrixModel getDlg() {
		Appl appl = _doc.getAppl();
		Window fenetre = appl.getCurrentModal();
		if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != fenetre) {
			__dlg = BoxEditMatrixModel.create(fenetre);
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}

	/**
	 * creates a log modifer matrix acceptability
	 */
	public ECmdEditMatrixModel(Document doc, LogMatrixModel log) {
		super(doc, log);
	}

	/**
	 * Initialise dialog box.
	 */
	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		super.toDlg(dlg);
		BoxEditMatrixModel dlgMatrix = (BoxEditMatrixModel)dlg;
		LogMatrixModel logMatrix = (LogMatrixModel)log;
		// Each chained assignment both loads the dialog field and keeps the same value as the undo
		// snapshot, so the dialog opens on the current values and undo can restore them.
		_oldIcon = dlgMatrix._icon = (MatrixIcon)log.getProperty("MatIcon");
		_oldRiskUnit = dlgMatrix._riskUnit = (String)log.getProperty("RiskUnit");
		_oldRiskNames = dlgMatrix._riskNames = (String)log.getProperty("RiskNames");
		_oldRiskNamesCodes = dlgMatrix._riskNamesCodes = (String)log.getProperty("RiskNamesCodes");
		_oldRiskIntervals = dlgMatrix._riskIntervals = (String)log.getProperty("RiskIntervals");
		_oldFrequenceNames = dlgMatrix._frequenceNames = (String)log.getProperty("FrequenceNames");
		_oldFrequenceNamesCodes = dlgMatrix._frequenceNamesCodes = (String)log.getProperty("FrequenceNamesCodes");
		_oldFrequenceIntervals = dlgMatrix._frequenceIntervals = (String)log.getProperty("FrequenceIntervals");
		_oldFreqUnit = dlgMatrix._frequenceUnit = (RateUnit)log.getProperty("FrequenceUnit");
		// The dialog receives only the list of logicals, while the command keeps the
		// FormatLogicals container itself so that undo can put back and reattach that exact
		// object.
		_oldAcceptabilityMatrix = log.getFLProperty("MatrixAcceptability");
		dlgMatrix._matrix = _oldAcceptabilityMatrix.getLogicals();
		_oldRiskModeSimplified = dlgMatrix._riskModeSimplified =  log.getBoolProperty("RiskModeSimplified");
		// The risk key is snapshotted by name only; undo and redo rename the existing key object
		// instead of replacing it.
		_oldRiskKey = dlgMatrix._riskKey =  logMatrix.getRiskKey().getName();
		_oldCoeffRisk = dlgMatrix._coeffRisk = logMatrix.getRiskCoeffs();
		_oldCoeffFreq = dlgMatrix._coeffFreq = logMatrix.getFreqCoeffs();

		_oldHideForReport = dlgMatrix._hideForReport = log.getBoolProperty("HideForReport");

		dlg.setLog(log);
		dlg.setMng(_doc.getLogicalManager());
	}

	/**
	 * Catch values from dialog box.
	 */
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		super.fromDlg(dlg);
		BoxEditMatrixModel dlgMatrix = (BoxEditMatrixModel)dlg;
		_newIcon = dlgMatrix._icon;
		_newRiskUnit = dlgMatrix._riskUnit;
		_newRiskKey = dlgMatrix._riskKey;
		_newRiskModeSimplified = dlgMatrix._riskModeSimplified ;
		_newRiskNames = dlgMatrix._riskNames;
		_newRiskNamesCodes = dlgMatrix._riskNamesCodes;
		_newRiskIntervals = dlgMatrix._riskIntervals;
		_newFrequenceNames = dlgMatrix._frequenceNames;
		_newFrequenceNamesCodes = dlgMatrix._frequenceNamesCodes;
		_newFrequenceIntervals = dlgMatrix._frequenceIntervals;
		_newFreqUnit = dlgMatrix._frequenceUnit;
		// A new container is built from the dialog's edited list and parented to this logical; it
		// is attached only when redoProperties installs it.
		_newAcceptabilityMatrix = MatrixAcceptabilityUtils.createFormatLogical(dlgMatrix._matrix);
		_newAcceptabilityMatrix.setParent(log);
		_newCoeffRisk = dlgMatrix._coeffRisk;
		_newCoeffFreq = dlgMatrix._coeffFreq;
		_newHideForReport = dlgMatrix._hideForReport;
	}

	/**
	 * modify the properties of the log matrix acceptability.
	 */
	public void firstdo() {
		BoxEditMatrixModel dlg = getDlg();
		toDlg(dlg);
		// On cancel the command is flagged as having no effect and returns before fromDlg, so no
		// new values are read and the logical is left untouched.
		if (!dlg.DoModal()) {
			withoutEffect = true;
			return;
		}
		fromDlg(dlg);
		// The new values are applied first, so each consequence coefficient update below reads the
		// matrix model in its edited state.
		myRedo();
		// matrice d'acceptabilit√© -> update consequenceCoeff
		DataManager manager = _doc.getLogicalManager();
		// Every consequence logical gets its own ECmdUpdateConsequenceCoeff, which is executed at
		// once and collected in cmds with the other sub-commands.
		Collection<LogConsequence> csqs = manager.logicals(DataTypes.CONSEQUENCES);
		for (LogConsequence csq : csqs) {
			ECmdUpdateConsequenceCoeff cmd = new ECmdUpdateConsequenceCoeff(_doc, csq, (LogMatrixModel) log);
			// When the simplified risk mode is toggled in either direction, each consequence is
			// told to reinitialise its risk-key coefficient.
			if (_oldRiskModeSimplified != _newRiskModeSimplified) {
				cmd.setForceInitCoeffRiskKey(true);
			}
			cmd.firstdo();

			cmds.add(cmd);
		}

		_doc.setModified(true);
	}

	protected void undoProperties() {
		super.undoProperties();
		log.setProperty("MatIcon", _oldIcon);
		log.setProperty("RiskUnit", _oldRiskUnit);
		log.setProperty("RiskNames", _oldRiskNames);
		log.setProperty("RiskNamesCodes", _oldRiskNamesCodes);
		log.setProperty("RiskIntervals", _oldRiskIntervals);
		log.setProperty("FrequenceNames", _oldFrequenceNames);
		log.setProperty("FrequenceNamesCodes", _oldFrequenceNamesCodes);
		log.setProperty("FrequenceIntervals", _oldFrequenceIntervals);
		log.setProperty("FrequenceUnit", _oldFreqUnit);
		// The new matrix is detached before the old one is set and attached, so only one of the
		// two is attached when undo ends; the null checks cover the case where a matrix was never
		// read or built.
		if (_newAcceptabilityMatrix != null)
			_newAcceptabilityMatrix.detachs();
		log.setProperty("MatrixAcceptability", _oldAcceptabilityMatrix);
		if (_oldAcceptabilityMatrix != null)
			_oldAcceptabilityMatrix.attachs();
		// Boolean properties are written wrapped in CvtBool rather than as plain booleans.
		log.setProperty("RiskModeSimplified",  new CvtBool(_oldRiskModeSimplified) );
		log.setProperty("HideForReport",  new CvtBool(_oldHideForReport) );

		LogMatrixModel matrix = (LogMatrixModel)log;
		// The coefficient lists are set after the risk key has been renamed.
		matrix.getRiskKey().setName(_oldRiskKey);
		matrix.setFreqCoeffs(_oldCoeffFreq);
		matrix.setRiskCoeffs(_oldCoeffRisk);
	}

	protected void redoProperties() {
		super.redoProperties();
		log.setProperty("MatIcon", _newIcon);
		log.setProperty("RiskUnit", _newRiskUnit);
		log.setProperty("RiskNames", _newRiskNames);
		log.setProperty("RiskNamesCodes", _newRiskNamesCodes);
		log.setProperty("RiskIntervals", _newRiskIntervals);
		log.setProperty("FrequenceNames", _newFrequenceNames);
		log.setProperty("FrequenceNamesCodes", _newFrequenceNamesCodes);
		log.setProperty("FrequenceIntervals", _newFrequenceIntervals);
		log.setProperty("FrequenceUnit", _newFreqUnit);
		// This is the mirror of the order in undoProperties: the old matrix is detached, then the
		// new one is installed and attached.
		if (_oldAcceptabilityMatrix != null)
			_oldAcceptabilityMatrix.detachs();
		log.setProperty("MatrixAcceptability", _newAcceptabilityMatrix);
		if (_newAcceptabilityMatrix != null)
			_newAcceptabilityMatrix.attachs();
		log.setProperty("RiskModeSimplified", new CvtBool(_newRiskModeSimplified) );
		log.setProperty("HideForReport",  new CvtBool(_newHideForReport) );

		LogMatrixModel matrix = (LogMatrixModel)log;
		matrix.getRiskKey().setName(_newRiskKey);
		matrix.setFreqCoeffs(_newCoeffFreq);
		matrix.setRiskCoeffs(_newCoeffRisk);
	}

	protected String[] getModifiedProps() {
		String[] origin = super.getModifiedProps();
		// The three arrays are parallel, so each name must sit at the same offset as its values in
		// getOldValues and getNewValues; for example, if the super call returns 3 names, dest
		// holds 16, with "MatIcon" at index 3 and "RiskCoeffs" at index 15.
		String[] dest = Arrays.copyOf(origin, origin.length+13);
		dest[origin.length] = "MatIcon";
		dest[origin.length+1] = "RiskUnit";
		dest[origin.length+2] = "RiskNames";
		dest[origin.length+3] = "RiskIntervals";
		dest[origin.length+4] = "FrequenceNames";
		dest[origin.length+5] = "FrequenceIntervals";
		dest[origin.length+6] = "FrequenceUnit";
		dest[origin.length+7] = "MatrixAcceptability";
		dest[origin.length+8] = "RiskKeyName";
		dest[origin.length+9] = "RiskModeSimplified";
		dest[origin.length+10] = "HideForReport";
		dest[origin.length+11] = "FreqCoeffs";
		dest[origin.length+12] = "RiskCoeffs";
		return dest;
	}

	protected Object[] getOldValues() {
		Object[] origin = super.getOldValues();
		// The offsets must match getModifiedProps: offset 8 pairs the risk key name with
		// "RiskKeyName", and offsets 11 and 12 hold the frequency coefficients and then the risk
		// coefficients.
		Object[] dest = Arrays.copyOf(origin, origin.length+13);
		dest[origin.length] = _oldIcon;
		dest[origin.length+1] = _oldRiskUnit;
		dest[origin.length+2] = _oldRiskNames;
		dest[origin.length+3] = _oldRiskIntervals;
		dest[origin.length+4] = _oldFrequenceNames;
		dest[origin.length+5] = _oldFrequenceIntervals;
		dest[origin.length+6] = _oldFreqUnit;
		dest[origin.length+7] = _oldAcceptabilityMatrix;
		dest[origin.length+8] = _oldRiskKey;
		dest[origin.length+9] = _oldRiskModeSimplified;
		dest[origin.length+10] = _oldHideForReport;
		dest[origin.length+11] = _oldCoeffFreq;
		dest[origin.length+12] = _oldCoeffRisk;
		return dest;
	}

	protected Object[] getNewValues() {
		Object[] origin = super.getNewValues();
		// This array uses the same layout as getOldValues, filled with the values read back by
		// fromDlg.
		Object[] dest = Arrays.copyOf(origin, origin.length+13);
		dest[origin.length] = _newIcon;
		dest[origin.length+1] = _newRiskUnit;
		dest[origin.length+2] = _newRiskNames;
		dest[origin.length+3] = _newRiskIntervals;
		dest[origin.length+4] = _newFrequenceNames;
		dest[origin.length+5] = _newFrequenceIntervals;
		dest[origin.length+6] = _newFreqUnit;
		dest[origin.length+7] = _newAcceptabilityMatrix;
		dest[origin.length+8] = _newRiskKey;
		dest[origin.length+9] = _newRiskModeSimplified;
		dest[origin.length+10] = _newHideForReport;
		dest[origin.length+11] = _newCoeffFreq;
		dest[origin.length+12] = _newCoeffRisk;
		return dest;
	}
}
