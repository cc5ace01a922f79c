/*
 * Read-only column that shows a logical's @Localisation property as text with a plain renderer.
 * The constructor turns off editing and batch use, marks the column as a default one and sets its
 * tooltip key. To match, the column offers no editor, no modification command, no multi-row edit
 * and no find-and-replace.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogPropLocation extends ModelTableLogProp {

	//------------------------------------------------------------------------------------------------ STATIC CONSTANTS
	public static final String TABLE_KEY = "LocationTableModel";
	public static final int IDX_PAGE = 0;

	public ModelTableLogPropLocation(ModelTableLogAbstract baseTableModel) {
		// Title key GLOBAL_LOCALIZATION and property key @Localisation; getValueAt reads that same
		// key directly.
		super(baseTableModel, "GLOBAL_LOCALIZATION", "@Localisation");
		setEditable(false);
		setBatchable(false);
		setDefault(true);
		setToolTipKey("GLOBAL_LOCALIZATION");
	}

	@Override
	public TableCellEditor getColumnCellEditor(int i) {
		// No editor is offered, in line with setEditable(false) in the constructor.
		return null;
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return new CvtTableCellRenderer();
	}

	@Override
	public Class getColumnClass(int column) {
		return String.class;
	}

	@Override
	public int getColPreferedSize(int col) {
		return 35;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		// If there is no logical for the row, the cell shows an empty string.
		return log != null ? log.getProperty("@Localisation") : "";
	}

	@Override
	public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
		return false;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		// There is no command to return because the column is never edited.
		return null;
	}
	
	@Override
	public boolean isFindReplaceColumn(int colIdx) {
		// The location column is left out of find-and-replace.
		return false;
	}}
