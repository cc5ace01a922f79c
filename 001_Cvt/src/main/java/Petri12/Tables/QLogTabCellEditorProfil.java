/*
 * Dialog cell editor that edits a table definition in a QBoxEditOneTabProfil with the header and
 * steps panels hidden. It accepts either the bare argument list or the three-entry map and returns
 * a value of the same shape. The dialog works on cloned arguments and column names. The inner
 * dialog class reports cancel and confirm back to this editor so table editing ends.
 */
package Petri12.Tables;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Petri12.Box.QBoxEditOneTabProfil;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;

import java.awt.Window;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JDialog;

public class QLogTabCellEditorProfil extends DialogLogTableCellEditor {

	protected boolean _withcoledition;
	/**
	 * The value received at initialisation, kept so retrieveObjectFromDialogBox can answer in the
	 * same shape.
	 */
	protected Object _modelValue;

	public QLogTabCellEditorProfil(TableModelWithDataManager tablemodel, boolean withcoledition) {
		super(tablemodel);
		_withcoledition = withcoledition;

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initialiseDialogBox(Object value, Logical logical) {
		_modelValue = value;
		
		List<FormatLogicals> args;
		List<FormatLogicals> cols;
		CvtLong colCount;

		// A list value holds only the args, so the column names and count come from the logical's
		// properties.
		if (_modelValue instanceof List) {
			args = (List<FormatLogicals>) _modelValue;
			cols = (List<FormatLogicals>) logical.getProperty("colnames");
			colCount = (CvtLong) logical.getProperty("colcount");
		}
		else {
			Map<String, Object> map = (Map<String, Object>) _modelValue;
			args = (List) map.get("Args");
			cols = (List) map.get("colnames");
			colCount = (CvtLong) map.get("colcount");
		}

		QBoxEditOneTabProfil box = (QBoxEditOneTabProfil) _dlg;
		box.headerPanelVisible(false);
		box.setStepsPanelVisible(false);
		box.setWithColumnEdition(_withcoledition);

		// Each argument is cloned, so the dialog edits copies rather than the list held by the
		// model.
		List<FormatLogicals> newClonedArgs = args.stream().map(FormatLogicals::clone).collect(Collectors.toList());
		box.setArgs(newClonedArgs);
		
		List<FormatLogicals> newClonedCols = null;
		// Null column names are passed on as null rather than as an empty list.
		if (cols != null) {
			newClonedCols = cols.stream().map(FormatLogicals::clone).collect(Collectors.toList());
		}
		box.setCols(newClonedCols);
		box.setColCount(colCount);

		box.setLog(logical);
		box.setMng(logical.getDoc().getLogicalManager());
	}

	@Override
	protected JDialog createBox(Window win) {
		return new QBoxEditOneTabForEditor(win);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object retrieveObjectFromDialogBox() {
		QBoxEditOneTabProfil box = (QBoxEditOneTabProfil) _dlg;
		List<FormatLogicals> args = box.getArgs();
		// gestions des data à créer
		TableCellEditorHelper.getInstance().storeCommands(args, box.getCmdAlreadyDone());

		// A list in gives a list out; a map in gives a rebuilt map out.
		if (_modelValue instanceof List) {
			return args;
		}
		
		Map<String, Object> map = new HashMap<>();
		map.put("Args", args);
		map.put("colcount", box.getColCount());
		map.put("colnames", box.getCols());

		return map;
	}

	/**
	 * Forwards cancel to fireEditionCanceled and a finished copy from the controls to
	 * fireEditionStopped; a DialogException from super.copyFromCtrl skips the stop, so editing
	 * stays open.
	 */
	class QBoxEditOneTabForEditor extends QBoxEditOneTabProfil {

		public QBoxEditOneTabForEditor(Window parent) {
			super(parent);
		}

		@Override
		protected void onCancel() {
			super.onCancel();
			QLogTabCellEditorProfil.this.fireEditionCanceled();
		}

		@Override
		protected void copyFromCtrl() throws DialogException {
			super.copyFromCtrl();
			QLogTabCellEditorProfil.this.fireEditionStopped();
		}
	}

}
