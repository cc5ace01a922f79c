/*
 * Lets the user choose which computed result a table shows through its ScriptItemResult. firstdo
 * reads the current script from the provider's table model. It opens an edit box preset with a
 * point from the default case analysis and the compute types allowed for the application, then
 * builds a new script from the user's choices. undo and redo swap the old and new scripts on the
 * model and notify table listeners.
 */
package Bool.Cmd;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.QuantilisableResultUtil;
import Bool.Tables.ModelTableWithScriptItemResult;
import Bool.Tables.ModelTableWithScriptItemResultProvider;

import Computation.Case.Point.CAPoint;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Script.Box.ScriptItemResultEditBox;
import Cvt.Script.ScriptItemResult;

import Util.EnumWithDesc;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class CmdEditScriptOfTable extends Command {

	private final ModelTableWithScriptItemResultProvider _modelProvider;
	private ScriptItemResult _oldScriptItemResult = null;
	private ScriptItemResult _newScriptItemResult = null;

	public CmdEditScriptOfTable(Document doc, ModelTableWithScriptItemResultProvider tablemodel) {
		super(doc);
		// The provider is required at construction, because every script read and write goes
		// through it.
		if (tablemodel == null) { throw new IllegalArgumentException("CmdEditScriptOfTable needs a non null _modelProvider"); }
		_modelProvider = tablemodel;
	}
	
	private static ScriptItemResultEditBox _dlg = null;
	protected static int _codeRefresh = -1;
	/**
	 * Builds a new box on each call, parented to the window that holds focus, and records the
	 * current refresh code.
	 */
	protected ScriptItemResultEditBox getDlg() {
		_dlg = new ScriptItemResultEditBox(_doc.getAppl().getCurrentWindowFocusOwner());
		_codeRefresh = _doc.getAppl().getCodeRefresh();
		return _dlg;
	}

	@Override
	public void firstdo() {
		//recuperation des elements existant
		_oldScriptItemResult = getScriptTableModel().getScript();
		//initialisations
		final BDDDefaultCaseAnalysis defaultCA = (BDDDefaultCaseAnalysis) _doc.getResultBank().getDefaultCaseAnalysis();
		// The point preset in the box is built from withMean twice, withTriesProba, and the number
		// of quantile intervals read from the case analysis parameters.
		final CAPoint pt = defaultCA.createPoint(defaultCA.withMean(), defaultCA.withMean(), defaultCA.withTriesProba(), QuantilisableResultUtil.getNbOfItvQuantilesProba(defaultCA.getParams()));
		//creation de la boite de dialogue
		final ScriptItemResultEditBox box = getDlg();
		box.setPointModel(pt);
		//initialisation de la boite et affichage
		if (_oldScriptItemResult != null) {
			box.initFromScript(_oldScriptItemResult);
		}
		box.setAvailableComputeTypes(getScriptableTypes(getDoc().getAppl()));
		if (!box.DoModal()) {
			withoutEffect = true;
			return;
		}
		//construction du nouveau resultPath a afficher
		Object [] resultPath = new Object [] {100, box.getComputeType(), null};
		_newScriptItemResult = new ScriptItemResult(defaultCA, resultPath, box.getIdxToDisplay(), box.getIdxForFilter(), box.getMatchingTxt());
		// Applies the new script to the model the same way a later redo will.
		redo();
	}

	@Override
	public void undo() {
		setScript(_oldScriptItemResult);
	}

	@Override
	public void redo() {
		setScript(_newScriptItemResult);		
	}
	
	private void setScript(ScriptItemResult script) {
		ModelTableWithScriptItemResult scriptTableModel = getScriptTableModel();
		// If the provider has no model, nothing happens.
		if (scriptTableModel != null) {
			scriptTableModel.setScript(script);
			AbstractTableModel scriptTableModelAbstract = (AbstractTableModel)scriptTableModel;
			// Column -1 is TableModelEvent.ALL_COLUMNS and row -1 is HEADER_ROW, so listeners see
			// an update covering the header and all columns; fireTableDataChanged then reports
			// every row changed.
			scriptTableModelAbstract.fireTableChanged(new TableModelEvent(scriptTableModelAbstract, -1, -1,-1, TableModelEvent.UPDATE)); 
			scriptTableModelAbstract.fireTableDataChanged();
		}
	}

	private ModelTableWithScriptItemResult getScriptTableModel() {
		return _modelProvider.getTableModelWithScripts();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
	

	/**
	 * The eight compute types offered to every application.
	 */
	private static final EnumWithDesc[] SCRIPTABLE_TYPES = new EnumWithDesc[] {BDDComputeTypes.PR, BDDComputeTypes.AVAIL, BDDComputeTypes.UFI, BDDComputeTypes.LBDEQ, BDDComputeTypes.R, BDDComputeTypes.F, BDDComputeTypes.ALLOC, BDDComputeTypes.ALLOCMARGIN};
	public static EnumWithDesc[] getScriptableTypes(Appl appl) {
		List<EnumWithDesc> list = new ArrayList<>();
		for (EnumWithDesc type : SCRIPTABLE_TYPES) {
			list.add(type);
		}
		// "Tree" adds four cost types (12 in all) and "Risk" adds OMEGA25 (9 in all); any other ID
		// gets only the eight base types.
		if (appl.getID().equals("Tree")) {
			list.add(BDDComputeTypes.COST_HOURLY);
			list.add(BDDComputeTypes.COST_OCCURENCE);
			list.add(BDDComputeTypes.COST_TEST);
			list.add(BDDComputeTypes.COST_ALL);
		} else if (appl.getID().equals("Risk")) {
			list.add(BDDComputeTypes.OMEGA25);
		}
		return list.toArray(new EnumWithDesc[list.size()]);
	}

}
