/*
 * Holds the settings of a Boolean-formula export and writes the DAG text for them. Those settings
 * are CCF expansion, expression evaluation, unused-CCF removal, the target, the destination file
 * and whether to open it. writeDag copies the caller's options into a new BDD default case
 * analysis and overlays these settings and the variable mode. It then asks the document's compute
 * helper to flag the DAG nodes of the target, print them into the case analysis and merge the
 * parts into the given Appendable. The nested enum lists the export formats with localized
 * descriptions.
 */
package Bool.Export;

import Bool.AraliaOptions;
import Bool.Cmd.CmdChangeAraliaData;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.ComputationTarget;

import Computation.Case.CAParams;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;
import Util.Exception.GrifException;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class CmdExportBoolFormula extends Command
{

	private boolean _expandAllCCF = false;
	private boolean _evaluateExpression = false;

	private boolean _expandBetaTOTALCCF = true;

	private boolean _removeUnusedCCF = false;

	private ComputationTarget _target = ComputationTarget.TARGET_ALL;

	private File _destFile = null;

	private boolean _openFile = false;

	public CmdExportBoolFormula(Document doc)
	{
		super(doc);

	}




	/**
	 * Set options to config a case analysis in order to take these export settings into account.
	 * @param opts
	 */
	protected void	configureOption(OptionsToolsInterface opts)
	{
		// The CCF transform is switched on when either beta-TOTAL or all-CCF expansion is asked,
		// so choosing all-CCF expansion also covers beta-TOTAL.
		opts.setProperty("Bool", "EvtCCFTransform", isExpandBetaTOTALCCF() || isExpandAllCCF());
		opts.setProperty("Bool", "RemoveUnusedCCF", new Boolean(isRemoveUnusedCCF()));
	}


	/**
	 * Steps run in a fixed order: options copied, export settings applied, targets filled,
	 * generation prepared, flags reset, target nodes flagged, then printed and merged. The
	 * Appendable belongs to the caller and is not closed here.
	 */
	protected void	writeDag(Appendable fw, long variableMode, OptionsToolsInterface options) throws IOException, GrifException
	{
		BDDDefaultCaseAnalysis	ca = new BDDDefaultCaseAnalysis("arnica", "arnicaDefault");

		CAParams	caOptions = ca.getParams();
		caOptions.copy(options, true);

		// Applied after the copy so these export settings replace any same keys that came from the
		// caller's options.
		configureOption(caOptions);

		// The mode goes to this export's parameters only, so the caller's options are left as given.
		caOptions.setProperty("Bool", "SysCompMode", variableMode);


		// When the target is the selection but no variable is listed in the options, the DAG
		// variable currently selected in the document is used instead.
		if (getTarget() == ComputationTarget.TARGET_SELECTED) {
			List<String> vars = AraliaOptions.getTargetsSelected(caOptions);
			if (vars.isEmpty()) {
				AraliaOptions.setTargetsSelected(caOptions, CmdChangeAraliaData.getSelectedDagVariable(_doc));
			}
		}

		DataManager boolMng = _doc.getLogicalManager();

		// The cast requires the document's compute helper to be a BoolComputeHelper; any other
		// type throws ClassCastException here.
		BoolComputeHelper computeHelper = (BoolComputeHelper) boolMng.getComputeHelper();
		computeHelper.prepareGeneration(boolMng, caOptions);


		// Reset the flag of all DAG variables
		computeHelper.flagAllDagVar(0L);
		// Collect local nodes
		computeHelper.flagDAGChildren(4L, false, getTarget(), caOptions);

		// Prints the flagged part of the DAG into the case analysis, evaluating expressions only
		// when that setting is on.
		computeHelper.printDagOnCaseAnalysis(ca, isEvaluateExpression(), true);

		// Writes the pieces collected by the case analysis into the caller's Appendable.
		ca.mergeDagParts(fw);

	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}


	@Override
	public void undo()
	{
	}


	@Override
	public void redo()
	{
	}


	public boolean isExpandAllCCF()
	{
		return _expandAllCCF;
	}


	public void setExpandAllCCF(boolean _expandAllCCF)
	{
		this._expandAllCCF = _expandAllCCF;
	}


	public boolean isEvaluateExpression()
	{
		return _evaluateExpression;
	}


	public void setEvaluateExpression(boolean _evaluateExpression)
	{
		this._evaluateExpression = _evaluateExpression;
	}


	public boolean isExpandBetaTOTALCCF()
	{
		return _expandBetaTOTALCCF;
	}


	public void setExpandBetaTOTALCCF(boolean _expandBetaTOTALCCF)
	{
		this._expandBetaTOTALCCF = _expandBetaTOTALCCF;
	}


	public boolean isRemoveUnusedCCF()
	{
		return _removeUnusedCCF;
	}


	public void setRemoveUnusedCCF(boolean _removeUnusedCCF)
	{
		this._removeUnusedCCF = _removeUnusedCCF;
	}


	public ComputationTarget getTarget()
	{
		return _target;
	}


	public void setTarget(ComputationTarget _target)
	{
		this._target = _target;
	}


	public File getDestFile()
	{
		return _destFile;
	}


	public void setDestFile(File _destFile)
	{
		this._destFile = _destFile;
	}


	public boolean isOpenFile()
	{
		return _openFile;
	}


	public void setOpenFile(boolean _openFile)
	{
		this._openFile = _openFile;
	}



	/**
	 * Copies five settings only; the destination file and the open flag stay those of this
	 * command.
	 */
	public void copyExportOptions(CmdExportBoolFormula refCmd)
	{
		_evaluateExpression = refCmd._evaluateExpression;
		_expandAllCCF = refCmd._expandAllCCF;
		_expandBetaTOTALCCF = refCmd._expandBetaTOTALCCF;
		_removeUnusedCCF = refCmd._removeUnusedCCF;
		_target = refCmd._target;

	}


	public enum ExportFormats implements EnumWithDesc
	{
		/**
		 * Each constant keeps a resource key; getDesc looks it up on every call, so the text
		 * follows the current resources.
		 */
		DAG("MENU_FILE_EXPORT_DAG"), DAG_ALBIZIA("MENU_FILE_EXPORT_DAG_ALBIZIA"), OPENPSA("MENU_FILE_EXPORT_OPEN_PSA"), OPENPSA_EXTENDED("MENU_FILE_EXPORT_OPEN_PSA_ALBIZIA"), FT9X("MENU_FILE_EXPORT_FT9X"), SIMTREE21(
				"MENU_FILE_EXPORT_DAG_SIMTREE21");
		private String _desc;


		private ExportFormats(String desc)
		{
			_desc = desc;
		}


		@Override
		public String getDesc()
		{
			return ResCvt.getString(_desc);
		}


		@Override
		public EnumWithDesc[] getValues()
		{
			return values();
		}

	}


}
