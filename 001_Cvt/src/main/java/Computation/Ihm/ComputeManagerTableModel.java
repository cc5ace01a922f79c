/*
 * Mirrors the compute manager's visible actions as table rows, one row per action, with six
 * columns. setComputeManager rebuilds the rows from the manager's list. Later status events then
 * add a row on ADDED, remove it on REMOVED, and otherwise update its status and progress
 * displayer. Rows are found by identity through the Action object stored in the name column.
 * Unfreezing puts the rows back into the manager's order, and progress events only repaint the
 * progress cell.
 */
package Computation.Ihm;

import Computation.ComputeDriver;
import Computation.ComputeDriverListener;
import Computation.ComputeManager;

import Cvt.Res.ResCvt;

import Util.Action.Action;
import Util.Action.ActionWithRessource;
import Util.LanguageChangeListener;
import Util.Logging.Loggeur;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.EventQueue;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class ComputeManagerTableModel extends CvtDefaultTableModel implements LanguageChangeListener, ComputeDriverListener { 

	/**
	 * These are model indices and also positions in the row arrays built by createNewRow;
	 * COL_COUNT is one past the last of them.
	 */
	public static final int COL_DATE	 	= 0;
	public static final int COL_CPU 		= 1;
	public static final int COL_DOC 		= 2;
	public static final int COL_NAME 		= 3;
	public static final int COL_PROGRESS	= 4;
	public static final int COL_STATUS 		= 5;
	public static final int COL_COUNT 		= 6;
	private ComputeManager _computeManager;

	public ComputeManagerTableModel() {
		// Columns are created empty with headers taken from resources; refreshUI renames them on a
		// language change.
		for (int i = 0; i < COL_COUNT; i++) 
			addColumn(getColumnName_(i), null);		// Set initials column's names		
	}

	public void setComputeManager(ComputeManager computeManager) {
		_computeManager = computeManager;
		initModel();
	}

	private ComputeManager getComputeManager() { return _computeManager; }
	
	public static String getColumnName_(int col) {
		switch (col) {
		case COL_DATE : 		return ResCvt.getString("DLG_COMPUTE_COL_DATE");
		case COL_CPU  : 			return ResCvt.getString("DLG_COMPUTE_COL_CPU");
		case COL_DOC  : 		return ResCvt.getString("DLG_COMPUTE_COL_DOC");
		case COL_NAME  : 		return ResCvt.getString("DLG_COMPUTE_COL_NAME");
		case COL_PROGRESS : 	return ResCvt.getString("DLG_COMPUTE_COL_PROGRESS");
		case COL_STATUS : 		return ResCvt.getString("DLG_COMPUTE_COL_STATUS");
		default : return null;
		}
	}


	@Override
	public void refreshUI() {
		// The column identifiers are renamed in place, and the row data is left untouched.
		for (int i = 0; i < COL_COUNT; i++) 
			setColumnIdentifier(i, getColumnName_(i));
	}
	
	

	public Action getAction(int row) {
		return (Action)getValueAt(row, COL_NAME);
	}

	/**
	 * The scan compares by reference rather than equals and returns -1 when not found, for example
	 * for a hidden action that never got a row.
	 */
	public int getRow(Action action) {
		for (int i = 0; i < getRowCount(); i++) 
			if (getValueAt(i, COL_NAME) == action)
				return i;
		return -1;
	}
	
	@Override
	public void statusChanged(Action action, ComputeDriver.ActionInfo infos) {
		// Hidden actions never get a row, so all their later events are dropped here too, before
		// any lookup.
		if (!action.isVisible()) // not visible
			return ;
		
		ComputeDriver.ActionStatus status = infos.status;
		if (status == ComputeDriver.ActionStatus.ADDED) {
			addRow(createNewRow(action, infos));
		} else {
			int row = getRow(action);
			// A non-ADDED event for an unknown visible action is logged as severe, trips the
			// assert when assertions are enabled, and is otherwise ignored.
			if (row < 0) {
				Loggeur.log(Loggeur.SEVERE, "Invalid row index (-1) for action " + action.toString());
				assert false;
				return ;
			}
			if (status == ComputeDriver.ActionStatus.REMOVED) {
				removeRow(row);
			} else {
				setValueAt(status, row, COL_STATUS);
				// The progress cell holds the progress object taken from the action's info when
				// its row was created.
				ProgressingActionDisplayer displayer = ((ProgressingActionDisplayer)getValueAt(row, COL_PROGRESS));
				displayer.refreshProgress(action, status);
			}
		}
	}

	
	private Object[] createNewRow(Action action, ComputeDriver.ActionInfo infos) {
		// Only the time of day is shown, for example 14:05:09.
		DateFormat df = new SimpleDateFormat("HH:mm:ss");
		String date = df.format(infos.dateAdded);
		// Actions that declare no resource requirement show 0 CPUs.
		int nbCPU = (action instanceof ActionWithRessource) ? ((ActionWithRessource)action).getNbCPURequired() : 0; // Displays number of CPU in the table
		Object[] row = new Object[COL_COUNT];
		row[COL_DATE] = date;
		row[COL_CPU ] = nbCPU;
		row[COL_DOC] = infos._doc.getFileName();
		row[COL_NAME] = action;
		row[COL_PROGRESS] = infos.progress;
		row[COL_STATUS] = infos.status;
		return row;
	}

	
	@Override
	public void computesFrozen() {}
	

	/**
	 * Puts the rows back into the manager's order. Each move places the action at the next row
	 * index, so the rows before it are already final; actions without a row are skipped.
	 */
	@Override
	public void computesUnFrozen() {
		List<Action> actions = getComputeManager().getActions();
		// For example, with the manager's order A, B, C and rows C, A, B: A moves from row 1 to 0,
		// giving A, C, B; then B moves from 2 to 1, giving A, B, C; and C is already at 2. One
		// event follows all the silent moves.
		int target = 0;
		for (int i = 0; i < actions.size(); i++) {
			Action action = actions.get(i);
			int oldIdx = getRow(action);
			if (oldIdx < 0)
				continue;
			assert oldIdx < actions.size();
			moveRowNoEvent(oldIdx, target++);
		}
		fireTableDataChanged();			
	}


	@Override
	public void actionProgress(final Action action, final ComputeDriver.ActionInfo infos) {
		EventQueue.invokeLater(() -> {
				// Only the progress cell is redrawn; the model data itself does not change.
				int row = getRow(action);
				if (row >= 0)
					fireTableCellUpdated(row, COL_PROGRESS);
			});
	}

	private void initModel() {
		// The rows are cleared and rebuilt without per-row events, and then a single data-changed
		// event refreshes the view.
		_data.clear();
		List<Action> actions = getComputeManager().getActions();		
		for (Action action : actions) {
			if (!action.isVisible())
				continue;
			Object[] row = createNewRow(action, getComputeManager().getInfo(action));
			addRowNoEvent(Arrays.asList(row));
		}	
		fireTableDataChanged();			
	}

}
