/*
 * Builds three tool-bar actions that fetch the table anew from the supplier each time they run.
 * They therefore act on whatever table the supplier currently returns, and do nothing while it
 * gives null. Adding and removing rows also require the model to be a CvtDefaultTableModel, which
 * getModel checks.
 */
package Cvt.Util.Swing.table;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResIcon;

import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

/**
 * Actions on the rows of a table whose model is a CvtDefaultTableModel: add a row, remove the
 * selected rows, paste the clipboard.
 */
public class CvtJXTablePanelSimpleActions {

	private final Supplier<CvtJXTable> _table;

	public CvtJXTablePanelSimpleActions(Supplier<CvtJXTable> table) {
		_table = table;
	}

	private CvtDefaultTableModel getModel() {
		final CvtJXTable table = _table.get();
		// Null comes back both when the supplier has no table and when the table's model is of
		// another kind, so the callers need only one null check.
		return table != null && table.getModel() instanceof CvtDefaultTableModel ? (CvtDefaultTableModel)table.getModel() : null;
	}

	public GrifAbstractAction createAddRowAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (getModel() == null)
					return;
				// The current edit is stopped before the model gains a row.
				_table.get().fireEditingStopped();
				getModel().addRowWithDefaultValue();
			}
		};
	}

	public GrifAbstractAction createDelRowAction() {
		return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (getModel() == null)
					return;
				_table.get().fireEditingCanceled();
				// The rows are passed as getSelectedRowsInModel gives them, which is the form
				// removeRows takes.
				getModel().removeRows(_table.get().getSelectedRowsInModel());
			}
		};
	}

	public GrifAbstractAction createPasteAction() {
		return new GrifAbstractAction("MENU_EDIT_PASTE", ResIcon.getIcon("PASTE_FONT")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Pasting is left to the table itself and needs no particular model kind.
				if (_table.get() != null)
					_table.get().actionPaste();
			}
		};
	}
}
