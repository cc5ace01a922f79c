/*
 * Extends the Moca case-analysis table with two columns, at indices 5 and 6. Each override handles
 * those two columns and passes every other column to the superclass. Cell values are read from the
 * "Moca" options of the case analysis: SeqGenMode as a boolean and SeqGenTgt as text. Edits come
 * back as a Moca12DataBoxV2.Config value or a Logical and are turned into CmdChgOptionTools
 * commands. The target column can be edited only in SeqGen mode and shows blank otherwise.
 */
package Petri12.Computation;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Cmd.Command;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.Computation.MocaCaseAnalysisTableModel;
import Moca.Moca12DataBoxV2;
import Moca.Res.ResMoca;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * Customize {@link MocaCaseAnalysisTableModel} for PN.
 * 
 * Ajoute deux colonnes: le mode de calcul (statistique ou SeqGen)
 * et la cible SeqGen, editable seulement en mode SeqGen.
 * 
 * @see Moca12DataBoxV2
 *
 */

public class QCaseAnalysisTableModel extends MocaCaseAnalysisTableModel {

	public static final int COL_COMPUTATION_TYPE = 5;
	public static final int COL_TOP_EVENT = 6;

	/**
	 * Fixed total returned by getColumnCount; adding a column means raising it along with the new
	 * index.
	 */
	private static final int COL_COUNT = 7;

	@Override
	public int getColumnCount() {
		return COL_COUNT;
	}

	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		// Declared Boolean because getValueAt returns the SeqGenMode flag; the renderer turns it
		// into mode text.
		case COL_COMPUTATION_TYPE: return Boolean.class;
		case COL_TOP_EVENT:	return String.class;
		default:
			return super.getColumnClass(columnIndex);
		}
	}
	
	@Override
	public int getColPreferedSize(int col) {
		// Both new columns use 30 as their preferred size and their minimum size.
		switch(col) {
		case COL_COMPUTATION_TYPE:
			return 30;
		case COL_TOP_EVENT:
			return 30;
		default:
			return super.getColPreferedSize(col);
		}
	}
	
	@Override
	public int getColMinSize(int col) {
		switch(col) {
		case COL_COMPUTATION_TYPE:
			return 30;
		case COL_TOP_EVENT:
			return 30;
		default:
			return super.getColMinSize(col);
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		switch(col) {
		case COL_COMPUTATION_TYPE:
			return true;
		case COL_TOP_EVENT:
			// Relies on the mode column holding a Boolean; the target cell becomes editable only
			// when that flag is true.
			return (Boolean)getValueAt(row, COL_COMPUTATION_TYPE);
		default:
			return super.isCellEditable(row, col);
		}
	}

	@Override
	public String getColumnName(int col) {
		switch (col) {
		case COL_COMPUTATION_TYPE:
			return ResMoca.getString("DLG_DATABOX_COMPUTATION_MODE");
		case COL_TOP_EVENT: 
			return ResMoca.getString("DLG_DATABOX_SEQGEN_TARGET");
		default:
			return super.getColumnName(col);
		}
	}

	@Override
	protected Object getValueAt(Document doc, CaseAnalysis ca, CAParams params, int col) {
		switch(col) {
		case COL_COMPUTATION_TYPE:
			// Reads from ca.getParams() rather than from the params argument.
			return ca.getParams().isProperty("Moca", "SeqGenMode");
		case COL_TOP_EVENT:
			// String.valueOf yields the text "null" when the option is unset.
			return String.valueOf(ca.getParams().getProperty("Moca", "SeqGenTgt"));
		default:
			return super.getValueAt(doc,ca,params,col);
		}
	}
	@Override
	protected Command getModificationCommand(Object aValue, Document doc, CaseAnalysis ca, CAParams params, int col) {
		switch(col) {
		case COL_COMPUTATION_TYPE: {
			// The mode editor supplies a Config value. The flag is stored as true only for SEQGEN
			// and false for any other value, and null produces no command.
			Moca12DataBoxV2.Config config = (Moca12DataBoxV2.Config)aValue;
			if(config != null)
				return new CmdChgOptionTools(doc, params, "Moca", "SeqGenMode", config == Moca12DataBoxV2.Config.SEQGEN);
			else return null;
		}
		case COL_TOP_EVENT: {
			// The chosen variable is wrapped in an unattached FormatLogicals before being stored
			// as SeqGenTgt; a null selection produces no command.
			Logical log = (Logical)aValue;
			if(log != null)
				return new CmdChgOptionTools(doc, params, "Moca", "SeqGenTgt", FormatLogicals.createUnAttachedFormatLogicals(log, null));
			else return null;
		}
		default:
			return super.getModificationCommand(aValue,doc,ca,params,col);
		}
	}
	
	@Override
	public TableCellEditor getCellEditor(int row, int col) {
		// The combo is rebuilt from the document's current variables on every call, so variables
		// added later appear. It returns null when the row has no document or manager, and for
		// every other column.
		if(col == COL_TOP_EVENT) {
			DataManager mng = getDoc(row) == null ? null : getDoc(row).getLogicalManager();
			if(mng == null)  return null;
			Collection vars = mng.logicals(DataTypes.VARS);
			JComboBox<Logical> combo = new JComboBox<>();
			if(vars != null)
				for (Object log : vars) {
					combo.addItem((Logical)log);
				}
			ComboBoxCellEditor editor = new ComboBoxCellEditor(combo);
			editor.setEditable(false);
			return editor;
		}
		return null;
	}
	
	@Override
	public TableCellEditor getColumnCellEditor(int col) {
		switch (col) {
		case COL_COMPUTATION_TYPE:
			// The mode column is edited through a non-typeable combo that lists every Config
			// value.
			ComboBoxCellEditor editor = new ComboBoxCellEditor(new JComboBoxForEnum(Moca12DataBoxV2.Config.values()));
			editor.setEditable(false);
			return editor;
		default:
			return super.getColumnCellEditor(col);
		}
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		switch (column) {
		case COL_COMPUTATION_TYPE:
			return new CvtTableCellRenderer() {

				@Override
				public Component getTableCellRendererComponent(
						JTable table, 
						Object value, 
						boolean isSelected, 
						boolean hasFocus, 
						int row, 
						int column) {

					JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					// Unboxing means a null value here would throw.
					boolean isSeqGenMode = (Boolean)value;
					String txt = ResMoca.getString(isSeqGenMode ? "DLG_DATABOX_COMPUTATION_MODE_SEQGEN" : "DLG_DATABOX_COMPUTATION_MODE_STAT");
					lbl.setText(txt);
					lbl.setToolTipText(txt);
					return lbl;
				}
			};
		case COL_TOP_EVENT:
			return new CvtTableCellRenderer() {

				@Override
				public Component getTableCellRendererComponent(
						JTable table, 
						Object value, 
						boolean isSelected, 
						boolean hasFocus, 
						int rowInTable,
						int columnInTable) {
					JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowInTable, columnInTable);
					// Reads the mode of the same row, so the target text is shown only in SeqGen
					// mode; otherwise the text and tooltip are cleared.
					boolean isSeqGen = (Boolean)QCaseAnalysisTableModel.this.getValueAt(rowInTable,COL_COMPUTATION_TYPE);
					if(isSeqGen) {
						String txt = String.valueOf(value);
						lbl.setText(txt);
						lbl.setToolTipText(txt);
					}else{
						lbl.setText(""); // pas de cible hors mode SeqGen
						lbl.setToolTipText(null);
					}
					return lbl;
				}
			};
		default:
			return super.getColumnCellRenderer(column);
		}
	}
}
