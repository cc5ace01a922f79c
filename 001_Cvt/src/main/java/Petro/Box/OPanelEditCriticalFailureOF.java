/*
 * Shows an editable four-column table (name, lambda, MTTR, quantity) of other-failure components,
 * with toolbar buttons to add and delete rows, and turns its rows back into OtherFailure objects.
 * doCreate must run first because it builds the model and table that every other method uses. init
 * then binds the data manager and pending commands and empties the table, and setList fills it.
 * getNewList validates every row cell by cell and builds the result list.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Petri.ComponentCheck;

import Petro.Doc.LogProp.OtherFailure;
import Petro.Res.ResPetro;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Edition panel for components of other failure.
 */
public class OPanelEditCriticalFailureOF extends CvtJPanel {

	/**
	 * Set only by init, so it stays null between doCreate and init; the completion and
	 * column-width callbacks check for that.
	 */
	private DataManager _mng;
	private CmdArray _otherCmds;
	protected CvtDefaultTableModel _otherComponentsModel;
	protected CvtJXTable _otherComponentsCtrl;

	/**
	 * @param mng Manager with classes definitions
	 * @param otherCmds Other pending commands
	 */
	public void init(DataManager mng, CmdArray otherCmds) {
		_mng = mng;
		_otherCmds = otherCmds;

		// Cancels any open cell editor before the rows are cleared, so a pending edit is not
		// written into a row that no longer exists.
		_otherComponentsCtrl.fireEditingCanceled();
		_otherComponentsModel.clearRows();
		_otherComponentsCtrl.updateRenderer();
		_otherComponentsCtrl.readProperties();
	}

	/**
	 * Appends without clearing, so a second call without init in between duplicates the rows;
	 * cells hold the formatted lambda and MTTR text, which getNewList reads back as strings.
	 */
	public void setList(List<OtherFailure> lst) {

		for (OtherFailure of : lst) {
			List<Object> row = new ArrayList<>();
			row.add(of.getName());
			row.add(of.getLambda().getFormatedText());
			row.add(of.getMttr().getFormatedText());
			row.add(of.getQuantity());
			_otherComponentsModel.addRow(row);
		}
	}

	/**
	 * @return Required data from GUI.
	 * @throws DialogException if value is not correct.
	 */
	public List<OtherFailure> getNewList() throws DialogException {

		List<OtherFailure> otherFailures = new ArrayList<>();

		// Commits the cell being edited so that its value is in the model before the rows are
		// read.
		_otherComponentsCtrl.fireEditingStopped();

		String name, lambda, mttr;
		Integer qte;
		// Stops at the first invalid cell, because each check throws a DialogException that points
		// at the row and column, and no partial list is returned.
		int size = _otherComponentsModel.getRowCount();
		for (int i = 0; i < size; i++) {
			// Check names
			name = (String) _otherComponentsModel.getValueAt(i, 0);
			ComponentCheck.checkNotNull(_mng, _otherComponentsCtrl, i, 0);
			GRIFMessages msgs = new GRIFMessages();
			if (!_mng.verifyName(msgs, DataTypes.VARS, name))
				CvtJXTable.throwError(msgs.getMessages(), _otherComponentsCtrl, name, i, 0);

			// Check lambda
			lambda = (String) _otherComponentsModel.getValueAt(i, 1);
			ComponentCheck.checkVariable(_mng, _otherCmds, _otherComponentsCtrl, i, 1);

			// Check MTTR
			mttr = (String) _otherComponentsModel.getValueAt(i, 2);
			ComponentCheck.checkVariable(_mng, _otherCmds, _otherComponentsCtrl, i, 2);

			// Check Quantity
			qte = (Integer) _otherComponentsModel.getValueAt(i, 3);
			ComponentCheck.checkPositiveLong(_mng, _otherComponentsCtrl, i, 3);

			OtherFailure of = new OtherFailure();
			of.setProperty("name", name);
			// A null cell becomes an empty expression rather than a null property.
			of.setProperty("lambda", new FormatLogicals(lambda == null ? "" : lambda));
			of.setProperty("mttr", new FormatLogicals(mttr == null ? "" : mttr));
			of.setProperty("quantity", new CvtLong(qte.longValue()));
			otherFailures.add(of);
		}
		return otherFailures;

	}

	public void doCreate() {
		setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_TAB_FAILURE_OTHER_COMPONENTS")));

		// Only the quantity column is typed Integer, which matches the Integer cast in getNewList;
		// every cell is editable.
		_otherComponentsModel = new CvtDefaultTableModel() {
			@Override
			public Class<?> getColumnClass(int columnIndex) {
				switch (columnIndex) {
					case 0:
						return String.class;
					case 1:
						return String.class;
					case 2:
						return String.class;
					case 3:
						return Integer.class;
					default:
						return null;
				}
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return true;
			}
		};
		_otherComponentsModel.addColumn(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COMPONENT"), null);
		_otherComponentsModel.addColumn(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COMPONENT_LAMBDA"), null);
		_otherComponentsModel.addColumn(ResPetro.getString("DLG_EDIT_TAB_FAILURE_COMPONENT_MTTR"), null);
		_otherComponentsModel.addColumn(ResPetro.getString("DLG_EDIT_TAB_FAILURE_QUANTITY"), null);

		_otherComponentsCtrl = new CvtJXTable(_otherComponentsModel) {
			@Override
			protected Collection getAutoCompletionList(int col) {
				if (_mng != null) {
					// Completion from the manager is offered only in the lambda and MTTR columns,
					// which hold expressions.
					if (col == 1 || col == 2) {
						return _mng.getCompletionList();
					}
				}
				return null;
			}
		};
		// The supplier is evaluated lazily, because the manager that gives the document options is
		// only known after init.
		_otherComponentsCtrl.activateColumnWidthSaved(() -> _mng != null  ? _mng.getDoc().getDocOptions() : null, this.getClass().getName());

		_otherComponentsCtrl.setAllowCompletion(true);
		_otherComponentsCtrl.activateClipboardPaste();

		JScrollPane scrolPane = new JScrollPane(_otherComponentsCtrl);
		_otherComponentsCtrl.setPreferredScrollableViewportSize(new Dimension(200, 100));

		CvtJToolBar toolBar = new CvtJToolBar(createAddAction(_otherComponentsCtrl), createDelAction(_otherComponentsCtrl));

		add(toolBar, new GBC(0, 0).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.NORTHEAST).setInsets(0));
		add(scrolPane, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100));
	}

	private Action createAddAction(JTable table) {
		Action add = new AbstractAction(null, ResIcon.getIcon("ADD_NEW")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();
				// New row filled with default values.
				List<Object> newRow = new ArrayList<>();
				// The name comes from the current row count, not from the existing names: with two
				// rows, the new one is "Comp3", but after deleting "Comp1" from "Comp1"/"Comp2"
				// the next row is also "Comp2".
				newRow.add("Comp" + (model.getRowCount() + 1));
				newRow.add("1E-3");
				newRow.add("24");
				newRow.add(new Integer(1));
				model.addRow(newRow);
			}
		};
		return add;
	}

	private Action createDelAction(JTable table) {
		Action del = new AbstractAction(null, ResIcon.getIcon("REMOVE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();
				int rows[] = table.getSelectedRows();
				if (rows.length == 0) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				// Selected indexes are view indexes; they are converted to model indexes so that
				// the right rows are removed when the table is sorted or filtered.
				int[] modelRows = new int[rows.length];
				for (int i = 0; i < rows.length; i++) {
					modelRows[i] = table.convertRowIndexToModel(rows[i]);
				}
				model.removeRows(modelRows);
			}
		};
		return del;
	}

}
