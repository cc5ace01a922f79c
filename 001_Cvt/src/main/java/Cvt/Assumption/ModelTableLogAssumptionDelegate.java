/*
 * Table delegate that presents four assumption properties as columns: info, processed flag,
 * processed date and files. Each column index is mapped consistently to a name, tooltip, class,
 * width, renderer, editor and modification command, and other indexes fall through to the
 * superclass. getModificationCommand returns the command that applies a cell edit, so cell values
 * are not written here directly. The processed date cannot be edited, is shown as a short date in
 * the application locale, and is hidden while the processed flag is false. File cells show the
 * file names joined by commas and are edited as lists of file logicals.
 */
package Cvt.Assumption;

import Cvt.Appl;
import Cvt.Assumption.Cmd.CmdLogAssumptionModifierProcessed;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.TableLog.TableCellEditorHelper;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Editor.MultipleFilesTableCellEditor;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Log assumptions delegate model.
 */
public class ModelTableLogAssumptionDelegate extends ModelTableLogDelegate {
	// Columns shown in the table
	private static final int IDX_INFO = 0;
	/**
	 * These indexes count from this delegate's first column, not the table's, and getColumnCount
	 * must stay in step with them.
	 */
	private static final int IDX_PROCESSED = 1;
	private static final int IDX_PROCESSED_DATE = 2;
	private static final int IDX_FILE = 3;

	/**
	 * Constructor.
	 * @param baseTableModel base table model 
	 */
	public ModelTableLogAssumptionDelegate(ModelTableLogAbstract baseTableModel) {
		super (baseTableModel);
	}

	// Preferred column width
	@Override
	public int getColPreferedSize(int col) {
		switch (col) {
			case IDX_INFO:
				return 100;

			case IDX_PROCESSED:
				return 10;

			case IDX_PROCESSED_DATE:
				return 25;

			case IDX_FILE:
				return 30;

			default:
				return super.getColPreferedSize(col);
		}
	}

	// Get Idx for property
	@Override
	public int getColumnIdxForProp (final String prop) {
		// Maps a property name back to its column, and returns -1 for a property this delegate
		// does not show.
		if (LogAssumption.PROP_INFO.equals(prop)) return IDX_INFO;
		if (LogAssumption.PROP_PROCESSED.equals(prop)) return IDX_PROCESSED;
		if (LogAssumption.PROP_PROCESSED_DATE.equals(prop)) return IDX_PROCESSED_DATE;
		if (LogAssumption.PROP_FILE.equals(prop)) return IDX_FILE;

		// Not found
		return -1;
	}
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Processed date not editable
		return columnIndex != IDX_PROCESSED_DATE;
	}
	@Override
	public int getColumnCount() {
		// One column for each of the four IDX_ constants.
		return 4;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case IDX_INFO:
				return ResCvt.getString("DLG_ASSUMPTION_INFO");

			case IDX_PROCESSED:
				return ResCvt.getString("DLG_ASSUMPTION_PROCESSED");
			case IDX_PROCESSED_DATE:
				return ResCvt.getString("DLG_ASSUMPTION_PROCESSED_DATE");
			case IDX_FILE:
				return ResCvt.getString("DLG_ASSUMPTION_FILE");

			default:
				return super.getColumnName(column);
		}
	}
	@Override
	public String getHeaderToolTip(int col) {
		switch (col) {
			case IDX_INFO:
				return ResCvt.getString("DLG_ASSUMPTION_INFO_TOOLTIP");

			case IDX_PROCESSED:
				return ResCvt.getString("DLG_ASSUMPTION_PROCESSED_TOOLTIP");

			case IDX_PROCESSED_DATE:
				return ResCvt.getString("DLG_ASSUMPTION_PROCESSED_DATE_TOOLTIP");

			case IDX_FILE:
				return ResCvt.getString("DLG_ASSUMPTION_FILE_TOOLTIP");

			default:
				return super.getHeaderToolTip(col);
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case IDX_INFO:
				return String.class;

			case IDX_PROCESSED:
				return Boolean.class;

			case IDX_PROCESSED_DATE:
				return Long.class;

			case IDX_FILE:
				return String.class;

			default:
				return super.getColumnClass(columnIndex);
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		assert(_dataManager != null);

		LogAssumption log = (LogAssumption) getLogical(rowIndex);
		List<Logical> files = log.getFLProperty(LogAssumption.PROP_FILE).getLogicals();

		assert (log != null);

		switch (columnIndex) {
			case IDX_INFO:
				return log.getProperty(LogAssumption.PROP_INFO).toString();

			case IDX_PROCESSED: 
				// The boxed Boolean and Long values match the classes that getColumnClass reports
				// for these columns.
				return log.getBoolProperty(LogAssumption.PROP_PROCESSED);

			case IDX_PROCESSED_DATE:
				return log.getLongProperty(LogAssumption.PROP_PROCESSED_DATE);

			case IDX_FILE:
				// Joins the Name of each file logical, so files a and b give "a, b"; a null list
				// gives an empty string.
				return (files != null)? 
						files.stream().map(
								f->f.getProperty("Name").toString()).
						collect(Collectors.joining(", ")):
						"";

			default:
				return null;
		}
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		switch (column) {
			case IDX_INFO:
				return new CvtTableCellRenderer();

			case IDX_PROCESSED_DATE:
				return new CvtTableCellRendererDisableable() {
					@Override
					protected String getText (JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
						// The stored long is read as milliseconds since the epoch, so the default
						// value zero formats as the epoch date.
						DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Appl.getAppl().getLocale());
						return df.format(new Date((Long)value));
					}

					@Override
					protected boolean hideValueIfDisable (JTable table, int row, int col) {
						// Hide value if assumption processed flag. set to false
						int mrow = table.convertRowIndexToModel(row);
						LogAssumption log = (LogAssumption)getLogical(mrow);
						return !log.getBoolProperty(LogAssumption.PROP_PROCESSED);
					}
				};
			// The processed and file columns use the superclass renderers.
			default:
				return super.getColumnCellRenderer(column);
		}
	}

	@Override
	public TableCellEditor getColumnCellEditor(int i) {
		// Get cell editor for requested column
		TableCellEditor cellEditor;
		switch (i) {
			case IDX_INFO:
				// Multiline editable textarea
				cellEditor = ModelTableLogUtils.getDescCellEditor (this, i);
				break;

			case IDX_FILE:
				// The file editor works on the file property, and its value comes back as a List
				// of logicals, which getModificationCommand casts.
				cellEditor = new MultipleFilesTableCellEditor(this, LogAssumption.PROP_FILE);
				break;

			default:
				// The processed and date columns use the superclass editors; the date column is
				// never editable anyway.
				cellEditor = super.getColumnCellEditor(i);

		}

		return cellEditor;
	}

	@Override
	public CmdLogModifier getModificationCommand (Object item, Logical log, int c) throws GrifException, GrifRuntimeException {
		// return specific commands modifying values

		switch (c) {
			case IDX_INFO:
				// String.valueOf turns a null value into the text "null" rather than failing.
				return new CmdLogChgDataProperty(log.getDoc(), log, LogAssumption.PROP_INFO, String.valueOf(item));

			case IDX_PROCESSED: 
				// The processed flag is changed through its own command, with the editor's value
				// wrapped in a CvtBool.
				return new CmdLogAssumptionModifierProcessed (getDoc(), log, new CvtBool(item));

			case IDX_FILE:
			{
				// Create command
				CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical (getDoc (), log,
						LogAssumption.PROP_FILE, (List<Logical>)item);

				// Set external command
				CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(item);
				// Any commands that the shared editor helper holds for this value are attached to
				// the file command.
				cmd.setExternalCommands(cmds);
				return cmd;
			}

			default:
				// The date column and unknown columns have no modification command.
				return null;
		}
	}

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
		// Particular cases first:
		switch (modelColIdx) {
			case IDX_FILE:
				// Text for the file column is resolved by looking up a file logical with that
				// name.
				return _dataManager.findByName(DataTypes.FILES, value);

				// Other use of the basic class
			default: 
				return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
		}
	}    
}
