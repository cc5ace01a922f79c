/*
 * Shows an editable square table whose rows and columns are the depot followed by every geographic
 * zone of the manager, so each cell holds an expression for travel from the row's zone toward the
 * column's zone. init must supply the manager and command array before doCreate and copyToCtrl
 * run, since both read _mng. copyToCtrl fills the table from the nested associations in values and
 * rebuilds the layout. copyFromCtrl checks each non-zero cell's syntax and replaces values with
 * new associations. The inner Model fixes which cells are editable and draws the corner header and
 * the row labels.
 */
package Petro.Box.Team;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Associable;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJTableHeader;
import Cvt.Util.Swing.table.CvtJXTable;

import Petri.ComponentCheck;

import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Graphics.AntiAliasingUtility;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Swing.Table.TableModelWithHeaderDefines;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class OPanelEditTeamZones extends BoxDialogEXPanel {

    private CmdArray			_cmds;
    private DataManager			_mng;
    /**
     * Nested associations: the outer key is the row's zone (null for the depot) and its value is
     * an AssocValues keyed by column zone whose values are FormatLogicals; read by copyToCtrl and
     * replaced by copyFromCtrl.
     */
    public AssocValues			values;
    private JLabel				_noZonesLbl;
    private CvtDefaultTableModel _model;
    private CvtJXTable			_table;

    public OPanelEditTeamZones() {
    }

    public void init(DataManager mng, CmdArray cmds) {
	_mng = mng;
	_cmds = cmds;
    }

    @Override
    public void doCreate() {
	_noZonesLbl = new JLabel(ResPetro.getString("DLG_EDIT_ZONEGEO_NOZONE"));

	// Gives every cell editor the manager's completion list for autocompletion.
	_table = new CvtJXTable() {
	    @Override
	    protected Collection getAutoCompletionList(int col) {
		return _mng.getCompletionList();
	    }
	};
	// The supplier is evaluated lazily and yields null while no manager is set; saved widths are
	// keyed by this class's name.
	_table.activateColumnWidthSaved(() -> {return _mng != null ? _mng.getDoc().getDocOptions() : null;},
		this.getClass().getName());
	_table.activateClipboardPaste();

	_model = new Model();
    }

    @Override
    public void copyToCtrl() {
	_model.clearTable();
	// Column 0 has a null title and holds the row labels, so a data column index is the title
	// index plus one.
	_model.addColumn(null, null);

	// Recherche des zones géographiques
	int size = _mng.size(DataTypes.ZONEGEO);
	// Index 0 is the depot, represented by null, followed by the zones in manager order; with 3
	// zones the table has 4 rows and 5 columns.
	Object[] titles = new Object[size + 1];
	int k = 0;
	titles[k++] = null; // dépot
	for (int i = 0; i < size; i++) {
	    LogZoneGeo zg = (LogZoneGeo) _mng.get(DataTypes.ZONEGEO, i);
	    titles[k++] = zg;
	}
	for (int i = 0; i < titles.length; i++) {
	    _model.addColumn(titles[i], null);
	}

	for (int i = 0; i < titles.length; i++) {
	    // The title object is the row's first cell value; the column-0 renderer shows the depot
	    // label when it is null.
	    _model.addRow(titles[i]);
	}

	for (int i = 0; i < titles.length; i++) {
	    // A row with no association gives null rowValues; every cell lookup then receives a new
	    // FormatLogicals("0") as its fallback.
	    AssocValues rowValues = (AssocValues) AssocValues.getAssocValue(values, (Associable) titles[i], null);
	    for (int j = 0; j < titles.length; j++) {
		FormatLogicals cellValue = (FormatLogicals) AssocValues.getAssocValue(rowValues, (Associable) titles[j], new FormatLogicals("0"));
		_model.setValueAt(cellValue.getFormatedText(), i, j + 1);
	    }
	}
	_table.setModel(_model);
	_table.readProperties();

	CvtJTableHeader header = _table.getTableHeader();

	// The taller header leaves room for the corner cell's diagonal, whose labels are drawn at y =
	// 20.
	header.setHeaderHeight(32);

	// Children are rebuilt on each call: a title and the scrolling table when zones exist,
	// otherwise only the no-zone label.
	removeAll();
	if (size > 0) {
	    add(new JLabel(ResPetro.getString("DLG_BLOC_TEAM_ZONEGEO")),
		    new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0).setInsets(2, 28, 2, 0));
	    add(new CvtJScrollPane(_table),
		    new GBC(0, 1).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100, 100));
	} else {
	    add(_noZonesLbl,
		    new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER).setWeight(100, 100));
	}
	revalidate();
	// Re-applies the panel's current enabled state after the children were replaced.
	setEnabled(isEnabled());
    }

    @Override
    public void copyFromCtrl() throws DialogException {
	int size = _mng.size(DataTypes.ZONEGEO);
	// With no zones the table is not shown, so values is left as it was.
	if (size == 0) {
	    return;
	}

	
	// Ends any edit in progress so getValueAt returns the text just typed.
	_table.fireEditingStopped();
	
	// Titles are rebuilt in the same order as in copyToCtrl; this relies on the manager's zone
	// list being unchanged so that rows and columns still map to the same zones.
	Object[] titles = new Object[size + 1];
	int k = 0;
	titles[k++] = null; // dépot
	for (int i = 0; i < size; i++) {
	    LogZoneGeo zg = (LogZoneGeo) _mng.get(DataTypes.ZONEGEO, i);
	    titles[k++] = zg;
	}
	// A new object replaces values, so a reference taken earlier keeps the previous data.
	values = new AssocValues();
	for (int i = 0; i < titles.length; i++) {
	 
	    AssocValues rowValues = new AssocValues();
	    for (int j = 0; j < titles.length; j++) {
		// The depot-to-depot cell is skipped; the model also makes it read-only and the renderer
		// hides its value.
		if (i == 0 && j == 0) {
		    continue; // L'intersection
		}
		String cellValue = (String) _model.getValueAt(i, j + 1);
		// Null, blank and "0" cells create no association; any other text is syntax-checked at its
		// table position before it is stored.
		if (cellValue != null && !cellValue.isBlank() && !"0".equals(cellValue)) {
		    // Vérification syntaxe
		    ComponentCheck.checkVariable(_mng, _cmds, _table, i, j + 1);

		    AssocValue val = new AssocValue();
		    // The key wraps the column's zone in an unattached FormatLogicals; for column 0 of the
		    // titles that zone is the null depot.
		    val.setProperty("attribut", FormatLogicals.createUnAttachedFormatLogicals((Logical) titles[j], null));
		    val.setProperty("value", new FormatLogicals(cellValue));
		    rowValues.add(val);
		}
	    }
	    AssocValue val = new AssocValue();
	    val.setProperty("attribut", FormatLogicals.createUnAttachedFormatLogicals((Logical) titles[i], null));
	    // Every row, the depot included, gets an entry, with a null value when it has no cells;
	    // with 2 zones values holds 3 entries.
	    val.setProperty("value", rowValues.isEmpty() ? null : rowValues);
	    values.add(val);
	}

    }

    /**
     * Treats every column as text; column 0 holds the row labels, which are rendered like header
     * cells.
     */
    private class Model extends CvtDefaultTableModel
	    implements TableModelWithColumnDefines, TableModelWithHeaderDefines {

	@Override
	public Class<?> getColumnClass(int columnIndex) {
	    return String.class;
	}

	@Override
	public String getColumnName(int column) {
	    // Column 0 has an empty name because its header renderer draws the corner content; column
	    // 1 is the depot.
	    if (column == 0) {
		return "";
	    } else if (column == 1) {
		return ResPetro.getString("DLG_EDIT_ZONEGEO_DEPOT");
	    }
	    return super.getColumnName(column);
	}

	@Override
	public TableCellRenderer getColumnHeaderCellRenderer(int column) {
	    if (column == 0) {
		// Draws a diagonal from one fifth of the width at the top to four fifths at the bottom,
		// with "from" centred on the left end and "toward" on the right end; at width 100, delta
		// is 20 and the line runs from (20,0) to (80,height).
		return new TableCellRenderer() {

		    @Override
		    public Component getTableCellRendererComponent(JTable table, Object value,
			    boolean isSelected, boolean hasFocus, int row, int column) {
			String from = ResCvt.getString("GLOBAL_FROM");
			String to = ResCvt.getString("GLOBAL_TOWARD");

			JComponent comp = new JComponent() {
			    @Override
			    public void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				AntiAliasingUtility.setAA(g2, false, true);
				Rectangle r = getBounds();
				JTableHeader header = table.getTableHeader();
				g.setColor(header.getBackground());
				g.fillRect(0, 0, r.width, r.height);
				g.setColor(header.getForeground());
				Font f = header.getFont().deriveFont(10.0f);
				g.setFont(f);
				int delta = r.width / 5;
				g2.draw(new Line2D.Double(0 + delta, 0, r.width - delta, r.height));
				FontMetrics metrics = g.getFontMetrics();
				int lineWidth = metrics.stringWidth(from);
				g2.drawString(from, delta - lineWidth / 2, 20);
				lineWidth = metrics.stringWidth(to);
				g2.drawString(to, r.width - delta - lineWidth / 2, 20);
			    }
			};
			comp.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			return comp;
		    }

		};
	    }
	    return super.getColumnHeaderCellRenderer(column);
	}

	@Override
	public int getColPreferedSize(int col) {
	    return 0;
	}

	@Override
	public int getColMaxSize(int col) {
	    return 0;
	}

	@Override
	public int getColMinSize(int col) {
	    return 0;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int col) {
	    return null;
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(final int col) {
	    // Row labels are centred on the header background, and a null label is shown as the depot.
	    if (col == 0) {
		return new CvtTableCellRenderer() {

		    @Override
		    protected String getText(
			    JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
			if (value == null) {
			    return ResPetro.getString("DLG_EDIT_ZONEGEO_DEPOT");
			}
			return super.getText(table, value, isSelected, hasFocus, tableRow, tableColumn);
		    }

		    @Override
		    protected void setPersonalisedComponent(
			    JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus,
			    int tableRow, int tableColumn) {
			super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
			if (col == 0) {
			    JLabel lbl = (JLabel) this;
			    lbl.setHorizontalAlignment(SwingConstants.CENTER);
			    lbl.setBackground(table.getTableHeader().getBackground());
			}
		    }

		};
	    }

	    // Data cells use a renderer that hides the depot-to-depot cell (row 0, column 1) when it
	    // is disabled.
	    return new CvtTableCellRendererDisableable() {
		@Override
		protected boolean hideValueIfDisable(JTable table, int row, int col) {
		    if (row == 0 && col == 1) {
			return true;
		    }
		    return false;
		}

	    };
	}

	@Override
	public boolean isCellEditable(int row, int column) {
	    // The depot-to-depot cell and the label column are read-only; every other cell can be
	    // edited.
	    if (row == 0 && column == 1) {
		return false;
	    }
	    return column != 0;
	}

	@Override
	public TableCellEditor getCellEditor(int row, int col) {
	    return null;
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int col) {
	    return null;
	}
    }

}
