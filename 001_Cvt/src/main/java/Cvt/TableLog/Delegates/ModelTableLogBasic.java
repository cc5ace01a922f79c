/*
 * Presents a table of Logical rows with the columns ID, name, auto-name flag and description, plus
 * an optional page localisation column. Each cell is read from a named property of the row's
 * Logical, and each edit becomes a modification command built by ModelTableLogUtils. The IDX_
 * constants tie together getColumnName, getColumnClass, getValueAt, getProperty and
 * getColumnIdxForProp, so all of these must stay aligned. Rows come from the wrapped base model.
 * The PageColCfg chosen at construction sets the column count and the default columns.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogBasic extends ModelTableLogDelegate {

	public static final String TABLE_KEY = "BasicTableModel";

	/**
	 * The indices are positional, and getColumnCount stops after IDX_DESC plus the page
	 * configuration's extra columns, so IDX_PAGE is only reachable in PAGE_ONLY mode.
	 */
	public static final int IDX_ID = 0;
	public static final int IDX_NAME = 1;
	public static final int IDX_AUTONAME = 2;
	public static final int IDX_DESC = 3;
	public static final int IDX_PAGE = 4;

	/**
	 * Configuration de la colonne Page
	 */
	public static enum PageColCfg {
		/** Mode d'affichage sans colonne Page */
		NO_PAGE(0),
		/** Mode d'affichage avec colonne Page */
		PAGE_ONLY(1);

		/** Nombre de colonne ajouter au modèle de base */
		private int _nbAddCol;

		PageColCfg(final int nbCol) {
			// This count is added to IDX_DESC + 1 in getColumnCount.
			_nbAddCol = nbCol;
		}
	}

	/** Mode d'affichage des données */
	private PageColCfg _pageColCfg = PageColCfg.NO_PAGE;

	public ModelTableLogBasic(final ModelTableLogAbstract baseTableModel) {
		this(baseTableModel, PageColCfg.NO_PAGE);
	}

	public ModelTableLogBasic(final ModelTableLogAbstract baseTableModel, final PageColCfg cfg) {
		super(baseTableModel);
		_pageColCfg = cfg;
	}

	@Override
	public TableCellEditor getColumnCellEditor(final int i) {
		if (i == IDX_DESC) {
			// Only the description column gets the shared editor from ModelTableLogUtils; every
			// other column uses the inherited editor.
			return ModelTableLogUtils.getDescCellEditor(this, i);
		} else {
			return super.getColumnCellEditor(i);
		}
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(final int column) {
		if (column == IDX_DESC) {
			// A new renderer is built on each call for the description column; it greys out any
			// cell that the JTable reports as not editable.
			return new CvtTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int rowInTable,
				        final int columnInTable) {
					final Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowInTable, columnInTable);

					// Une cellule non éditable est affichée désactivée
					if (!table.isCellEditable(rowInTable, columnInTable)) {
						comp.setEnabled(false);
					}
					return comp;
				}
			};
		} else {
			return super.getColumnCellRenderer(column);
		}
	}

	@Override
	public int getColumnCount() {
		// Example: NO_PAGE gives 3 + 1 + 0 = 4 columns (indices 0 to 3), and PAGE_ONLY gives 3 + 1
		// + 1 = 5, exposing IDX_PAGE.
		return IDX_DESC + 1 + _pageColCfg._nbAddCol;
	}

	@Override
	public int[] getDefaultCols() {
		if (_pageColCfg == PageColCfg.NO_PAGE) {
			// IDX_AUTONAME is counted as a column but is not shown by default in either mode.
			return new int[] { IDX_ID, IDX_NAME, IDX_DESC };
		} else {
			return new int[] { IDX_ID, IDX_NAME, IDX_DESC, IDX_PAGE };
		}
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
		case IDX_ID:
			return ResCvt.getString("GLOBAL_NUMBER"); //$NON-NLS-1$
		case IDX_NAME:
			return ResCvt.getString("GLOBAL_NAME"); //$NON-NLS-1$
		case IDX_AUTONAME:
			return ResCvt.getString("GLOBAL_AUTOMATIC"); //$NON-NLS-1$
		case IDX_DESC:
			return ResCvt.getString("GLOBAL_DESCRIPTION"); //$NON-NLS-1$
		case IDX_PAGE:
			return ResCvt.getString("GLOBAL_LOCALIZATION"); //$NON-NLS-1$
		}
		// Unknown indices get an empty header rather than an exception.
		return ""; //$NON-NLS-1$
	}

	@Override
	public Class getColumnClass(final int column) {
		switch (column) {
		case IDX_ID:
			return CvtLong.class;
		case IDX_NAME:
			return String.class;
		case IDX_AUTONAME:
			return Boolean.class;
		case IDX_DESC:
			return String.class;
		case IDX_PAGE:
			return String.class;
		}
		return Object.class;
	}

	@Override
	public int getColPreferedSize(final int col) {
		switch (col) {
		case IDX_ID:
			return 25;
		case IDX_NAME:
			return 40;
		case IDX_AUTONAME:
			return 20;
		case IDX_DESC:
			return 80;
		case IDX_PAGE:
			return 35;
		}
		// A value of -1 marks an index with no preferred width.
		return -1;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// The row is fetched before the switch, so rowIndex must be valid even when the column
		// index matches no case.
		final Logical log = getLogical(rowIndex);
		switch (columnIndex) {
		case IDX_ID:
			return log.getProperty("ID"); //$NON-NLS-1$
		case IDX_NAME:
			return log.getProperty("Name"); //$NON-NLS-1$
		case IDX_AUTONAME:
			return log.getBoolProperty("AutoName"); //$NON-NLS-1$
		case IDX_DESC:
			return log.getProperty("Desc"); //$NON-NLS-1$
		case IDX_PAGE:
			return log.getProperty("@Localisation"); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}

	@Override
	public boolean hideIfDisable(final int row, final int column) {
		if (column == IDX_PAGE) {
			// The page column is never hidden for a disabled row; every other column defers to the
			// inherited rule.
			return false;
		} else {
			return super.hideIfDisable(row, column);
		}
	}

	@Override
	public boolean isCellEditable(final int r, final int c) {
		// Every column except the page column is editable, and getModificationCommand has no case
		// for the page column either.
		return c != IDX_PAGE;
	}

	@Override
	public boolean isMultipleEditAllowed(final int col, final List<Integer> selectedRows) {
		// ID and name cannot be edited across several selected rows at once; the other columns
		// defer to the inherited rule.
		if (col == IDX_ID || col == IDX_NAME) {
			return false;
		} else {
			return super.isMultipleEditAllowed(col, selectedRows);
		}
	}

	@Override
	public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c) throws GrifException {
		if (log == null) {
			// A null Logical is rejected before any dispatch, so each command builder below
			// receives a non-null row.
			throw new IllegalArgumentException("Can't create modification commande for a null Logical");
		}
		switch (c) {
		case IDX_ID:
			return ModelTableLogUtils.getNodeIDModificationCommand(item, log);
		case IDX_NAME:
			return ModelTableLogUtils.getNodeNameModificationCommand(item, log);
		case IDX_AUTONAME:
			return ModelTableLogUtils.getNodeAutoNameModificationCommand(item, log);
		case IDX_DESC:
			return ModelTableLogUtils.getDescModificationCommand(item, log);
		}
		// The page column and unknown indices produce no command.
		return null;
	}

	@Override
	public int getColumnIdxForProp(final String prop) {
		if ("ID".equals(prop)) { //$NON-NLS-1$
			return IDX_ID;
		} else if ("Name".equals(prop)) { //$NON-NLS-1$
			return IDX_NAME;
		} else if ("Desc".equals(prop)) { //$NON-NLS-1$
			return IDX_DESC;
		} else if ("AutoName".equals(prop)) { //$NON-NLS-1$
			return IDX_AUTONAME;
		} else if ("@Localisation".equals(prop)) { //$NON-NLS-1$
			return IDX_PAGE;
		} else {
			// Property names not listed here are resolved by the inherited lookup.
			return super.getColumnIdxForProp(prop);
		}
	}

	@Override
	public String getProperty(final int columnIndex) {
		switch (columnIndex) {
		case IDX_ID:
			return "ID"; //$NON-NLS-1$
		case IDX_NAME:
			return "Name"; //$NON-NLS-1$
		case IDX_AUTONAME:
			return "AutoName"; //$NON-NLS-1$
		case IDX_DESC:
			return "Desc"; //$NON-NLS-1$
		case IDX_PAGE:
			return "@Localisation"; //$NON-NLS-1$
		default:
			return super.getProperty(columnIndex);
		}
	}

	@Override
	public boolean isFindReplaceColumn(final int colIdx) {
		// In NO_PAGE mode the extra condition is always true; in PAGE_ONLY mode column 4 (the
		// page) is excluded from find and replace.
		return super.isFindReplaceColumn(colIdx) && (_pageColCfg == PageColCfg.NO_PAGE || colIdx != IDX_PAGE);
	}
}
