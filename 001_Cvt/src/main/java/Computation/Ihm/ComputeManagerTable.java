/*
 * Displays the compute manager's actions in a read-only table. It fixes the column widths at
 * construction, chooses a renderer for each model column, and maps each action status to a
 * coloured square icon. The status column shows only that icon, with the status description as a
 * tooltip. The name column turns the Action object stored there into its name. Setting a
 * waiting-actions list stores it and repaints the table.
 */
package Computation.Ihm;

import Computation.ComputeDriver;

import Cvt.Res.Icon.StatusIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Action.Action;
import Util.Swing.Table.JTableWithRowOrderUtils;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table displaying the actions of the compute manager.
 */
public class ComputeManagerTable extends CvtJXTable implements JTableWithRowOrderUtils.JTableWithRowOrder {
	/**
	 * Null means that no waiting list has been set.
	 */
	private List<Action> _waitings = null;

	
	public ComputeManagerTable(ComputeManagerTableModel model) {
		super(model);
		initColumnModel();
		setEditable(false);
	}


	/** Column size initialisation */
	public void initColumnModel(){
		// At construction the view order still equals the model order, so the model constants
		// select the right columns here.
		TableColumnModel columns = getColumnModel();

		TableColumn colDate = columns.getColumn(ComputeManagerTableModel.COL_DATE);
		// The date, CPU and status columns have min, max and preferred widths equal, so they
		// cannot be resized; the document and name columns start at 100 and may range from 0 to
		// 500.
		fixeColSize(colDate, 70);

		TableColumn colCPU = columns.getColumn(ComputeManagerTableModel.COL_CPU);
		fixeColSize(colCPU, 50);

		TableColumn colDoc = columns.getColumn(ComputeManagerTableModel.COL_DOC);
		colDoc.setMaxWidth(500);
		colDoc.setMinWidth(0);
		colDoc.setPreferredWidth(100);

		TableColumn colName = columns.getColumn(ComputeManagerTableModel.COL_NAME);
		colName.setMaxWidth(500);
		colName.setMinWidth(0);
		colName.setPreferredWidth(100);

		TableColumn colStatus = columns.getColumn(ComputeManagerTableModel.COL_STATUS);
		fixeColSize(colStatus, 50);
	}


	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		// The view index is converted to a model index, so each renderer follows its column after
		// the user reorders columns; the date, CPU and document columns use the default renderer.
		int modelCol = convertColumnIndexToModel(col);
		switch (modelCol) {
			case ComputeManagerTableModel.COL_DOC: 
			default: 								return new DefaultActionRenderer();
			case ComputeManagerTableModel.COL_NAME: 	return new ActionNameRenderer();
			case ComputeManagerTableModel.COL_STATUS: 	return new StatusIconRender();
			case ComputeManagerTableModel.COL_PROGRESS: 	return new ProgressingActionRenderer();
		}
	}
	
	
	
	public void setWaitingActions(List<Action> waitings) {
		_waitings = waitings;
		refreshRenderer(_waitings!=null);
		repaint();
	}
	
	private void refreshRenderer(boolean alphaBG) {
	};
	
	private void fixeColSize(TableColumn col, int size){
		// Setting all three widths to the same value is what makes the column unresizable.
		col.setMaxWidth(size);
		col.setMinWidth(size);
		col.setPreferredWidth(size);
	}

	
	//	Colorié en :
	//	- Orange : En attente
	//	- Magenta : suspendu 
	//	- Jaune : En cours
	//	- Vert : terminé
	//	- Rouge : Erreur
	//	- Blanc : stoppé
	
	private static final StatusIcon ICO_WAITING = new StatusIcon(Color.ORANGE);
	private static final StatusIcon ICO_SUSPENDED = new StatusIcon(Color.MAGENTA);
	private static final StatusIcon ICO_STARTED = new StatusIcon(Color.YELLOW);
	private static final StatusIcon ICO_FINISHED = new StatusIcon(Color.GREEN);
	private static final StatusIcon ICO_FAILED = new StatusIcon(Color.RED);
	private static final StatusIcon ICO_STOPPED = new StatusIcon(Color.WHITE);
	private static final StatusIcon ICO_UNK = new StatusIcon(Color.WHITE);
	

	public static final StatusIcon getIcon(ComputeDriver.ActionStatus status) {
		// STARTED and RESUMED share the yellow icon, and FINISHED and SUCCESS share the green one;
		// STOPPED and UNKNOWN are separate white icons, and REMOVED or any other status gives
		// null.
		switch (status) {
		case ADDED: 	return ICO_WAITING;
		case SUSPENDED: return ICO_SUSPENDED;
		case STARTED: 	
		case RESUMED: 	return ICO_STARTED;
		case FINISHED:
		case SUCCESS: 	return ICO_FINISHED;
		case FAILED: 	return ICO_FAILED;
		case STOPPED:	return ICO_STOPPED;
		case UNKNOWN:	return ICO_UNK;
		case REMOVED:
		default: return null;
		}
	}

	class StatusIconRender extends DefaultActionRenderer {
		StatusIconRender() {
			super();
		}
		
		@Override
		protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Returning no text leaves the icon alone in the cell.
			return null;
		}

		@Override
		protected String getToolTipText(JTable table, Object value,	boolean isSelected, boolean hasFocus, int row, int column) {
			assert value instanceof ComputeDriver.ActionStatus;
			ComputeDriver.ActionStatus status = (ComputeDriver.ActionStatus)value;
			return status.getDesc();
		}

		@Override
		protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
			
			assert value instanceof ComputeDriver.ActionStatus;
			ComputeDriver.ActionStatus status = (ComputeDriver.ActionStatus)value;
			// The icons are shared static instances, so each paint resizes them to the current
			// row's height; for example, a row height of 20 gives a centred 20 by 20 square.
			JLabel lbl = (JLabel)comp;
			lbl.setText(null);
			StatusIcon icon = ComputeManagerTable.getIcon(status);
			icon.setIconWidth(table.getRowHeight(row));
			icon.setIconHeight(table.getRowHeight(row));
			lbl.setIcon(icon);
			lbl.setHorizontalAlignment(SwingConstants.CENTER);
		}
	}
	
	
	class ActionNameRenderer extends DefaultActionRenderer {
		ActionNameRenderer() {
			super();
		}
		
		@Override
		protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			assert value instanceof Action;
			// The model stores the Action object itself in this column, and it is shown here by
			// its name.
			Action action = (Action)value;
			return action.getActionName();
		}

		@Override
		protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
		}
	}

	
	/** Default Renderer for compute action */
	class DefaultActionRenderer extends CvtTableCellRenderer {
		@Override
		protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
		}		
	}
	
}
