/*
 * Dialog cell editor that edits a table definition in a QPanelEditTab. The constructor flag picks
 * the value shape. With column edition it takes and returns the map holding "Args", "colnames" and
 * "colcount". Without it the value is only the argument list, the columns come from the logical,
 * and only the list is returned.
 */
package Petri12.Tables;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Petri12.Box.QPanelEditTab;

import Util.Bean.CvtLong;

import java.awt.Window;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

@SuppressWarnings("unchecked")
class QLogTabCellEditor extends DialogLogTableCellEditor {

	/**
	 * Selects the map shape versus the plain list shape for both input and output.
	 */
	private boolean _withcoledition;

	public QLogTabCellEditor(TableModelWithDataManager tablemodel, boolean withcoledition) {
		super(tablemodel);
		_withcoledition = withcoledition;
	}

	@Override
	protected void initialiseDialogBox(Object value, Logical logical) {

		DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;

		QPanelEditTab panel = (QPanelEditTab) box.getPanel();
		panel.setWithColumnEdition(_withcoledition);
		// The panel needs the row's document before it is filled.
		panel.setDocument(logical.getDoc());

		if (_withcoledition) {
			Map<String, Object> map = (Map<String, Object>) value;
			panel.setArgs((List) map.get("Args"));
			panel.setCols((List) map.get("colnames"));
			panel.setColCount((CvtLong) map.get("colcount"));
		}
		else {
			panel.setArgs((List) value);
			// Without column edition the value holds only the args, so the column names and count
			// are read from the logical's own properties.
			panel.setCols(logical.getLstProperty("colnames"));
			panel.setColCount((CvtLong) logical.getProperty("colcount"));
		}
	}

	@Override
	protected JDialog createBox(Window win) {
		QPanelEditTab panel = new QPanelEditTab();
		DefaultBoxDialogExEditor ed = new DefaultBoxDialogExEditor(win, panel, this);
		return ed;
	}

	@Override
	protected Object retrieveObjectFromDialogBox() {
		DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
		QPanelEditTab panel = (QPanelEditTab) box.getPanel();

		List<FormatLogicals> args = panel.getArgs();
		// gestions des data à créer
		TableCellEditorHelper.getInstance().storeCommands(args, panel.getCmdAlreadyDone());

		if (_withcoledition) {
			Map<String, Object> map = new HashMap<>();
			map.put("Args", args);
			map.put("colcount", panel.getColCount());
			map.put("colnames", panel.getCols());
			return map;
		}

		return args;
	}

}
