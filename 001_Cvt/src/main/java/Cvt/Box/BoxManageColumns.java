package Cvt.Box;

import Cvt.ApplFrame;
import Cvt.Ctrl.ColumnCheckListModel;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.Table.UnHtmlTableCellRender;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Dialog to manage the showing of the columns of a table.
 * 
 *
 */
public class BoxManageColumns extends BoxDialogEX
{
	/**
	 * Column indexes checked in the dialog; read by copyToCtrl when the box opens and replaced
	 * from the model by copyFromCtrl.
	 */
	public List<Integer> selectedCols;
	/**
	 * Full column order as displayed in the list; createColFilter keeps only the selected ones in
	 * this order.
	 */
	public List<Integer> preferedOrder;
	public List<Integer> unmodifiableCols;
	public boolean desactivateRowSorter;
	
	/**
	 * When false, _desactivateCBx is never created, so every access to it is guarded by this flag;
	 * it must be set before doCreate runs.
	 */
	private boolean _enableDesactivateRowSorter = true; // is the disable row sorter part is activate ?
	private JTable            _table;
	private ColumnCheckListModel _model;
	protected JCheckBox _desactivateCBx;

	public BoxManageColumns(JFrame parent, TableModel model)
	{
		super(parent);
		_model = new ColumnCheckListModel(model);
	}

	public BoxManageColumns(JDialog parent, TableModel model)
	{
		super(parent);
		_model = new ColumnCheckListModel(model);
	}
	/**
	 * Activate or not the part which enable to disable the row sorter (true if not defined).
	 * @param enable true is the part will be showing
	 */
	public void setEnableDesactivateRowSorter(boolean enable)
	{
		_enableDesactivateRowSorter = enable;
	}
	@Override
	protected void doCreate() 
	{
		_table = new JTable(_model)
		{
			// Apply an UnHtml renderer to the second column, greyed when the row can't be edited
			@Override
			public TableCellRenderer getCellRenderer(int row, int column)
			{
				// Column 1 holds the column name; column 0 is the checkbox, sized to the icon
				// width below.
				if(column == 1)
				{
					return new UnHtmlTableCellRender()
					{
						@Override
						public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowInTable, int columnInTable)
						{
							JLabel lbl = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowInTable, columnInTable);
							// the enabled property is not set: check the cell editor
							boolean enable = table.isCellEditable(rowInTable, 0);
							lbl.setEnabled(enable && table.isEnabled());
							return lbl;
						}
					};

				}
				return super.getCellRenderer(row, column);
			}
		};
		TableColumnModel columns = _table.getColumnModel();
		columns.getColumn(0).setPreferredWidth(ApplFrame.getIconSize());
		columns.getColumn(0).setMaxWidth(ApplFrame.getIconSize());
		columns.getColumn(1).setMinWidth(100);
		setTitle(ResCvt.getString("DLG_COLUMN_MANAGER_TITLE"));

		JPanel columnsPanel = createColumsPanel();
		classicInit(columnsPanel);
	}
	/**
	 * Create the panel for the list with more and less buttons
	 * @return a panel with the lits of the columns
	 */
	protected JPanel createColumsPanel()
	{
		JPanel columsPanel = new JPanel(new GridBagLayout());
		columsPanel.setPreferredSize(new Dimension(370, 250));
		columsPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
		
		JLabel lbl = new JLabel(ResCvt.getString("DLG_COLUMN_MANAGER_PANEL"));
		
		JScrollPane scroll = new JScrollPane(_table);
		_table.setGridColor(Color.WHITE); // hide the gride
		
		columsPanel.add(lbl, new GBC(0, 0, 2, 1).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100, 0));
		columsPanel.add(scroll, new GBC(0, 1).setWeight(100, 100).setInsets(5).setFill(GBC.BOTH).setAnchor(GBC.WEST));
		columsPanel.add(createbuttons(), new GBC(1, 1).setAnchor(GBC.EAST).setInsets(5).setFill(GBC.NONE).setWeight(0, 100));
		
		if(_enableDesactivateRowSorter)
		{
			_desactivateCBx = new JCheckBox(ResCvt.getString("DLG_COLUMN_MANAGER_SORT"));
			columsPanel.add(_desactivateCBx, new GBC(0, 2, 2, 1).setAnchor(GBC.WEST).setInsets(5, 0, 0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		}
		return columsPanel;
	}
	/**
	 * Create the group of buttons for the list
	 * @return the panel of the buttons
	 */
	protected JPanel createbuttons()
	{
		JPanel buttons = new JPanel(new GridBagLayout());
		int y = 0;
		JButton selectAll = new JButton(ResIcon.getIcon("SELECT_ALL"));
		selectAll.setToolTipText(ResCvt.getString("GLOBAL_SELECT_ALL"));
		selectAll.addActionListener(event -> _model.selectAll(true));
		configureButton(selectAll);
		buttons.add(selectAll, new GBC(0, y++).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setInsets(2));
		
		JButton selectNone = new JButton(ResIcon.getIcon("SELECT_NONE"));
		selectNone.setToolTipText(ResCvt.getString("GLOBAL_UNSELECT_ALL"));
		selectNone.addActionListener(event -> _model.selectAll(false));
		configureButton(selectNone);
		buttons.add(selectNone, new GBC(0, y++).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setInsets(2));

		JButton up = new JButton(ResIcon.getIcon("Global.Up"));
		up.addActionListener(event ->
		{
			int selectedRow = _table.getSelectedRow();
			// The selection only follows the moved row when the model reports a move, so pressing
			// it on the first row or with no selection leaves the selection unchanged.
			if(_model.up(selectedRow))
				_table.changeSelection(selectedRow-1, 0, false, false);
		});
		configureButton(up);
		buttons.add(up, new GBC(0, y++).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setInsets(2));
		
		JButton down = new JButton(ResIcon.getIcon("Global.Down"));
		down.addActionListener(event -> 
		{
			int selectedRow = _table.getSelectedRow();
			if(_model.down(selectedRow))
				_table.changeSelection(selectedRow+1, 0, false, false);
		});
		configureButton(down);
		buttons.add(down, new GBC(0, y).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setInsets(2));
		return buttons;
	}
	/**
	 * Apply a margin to a JButton
	 * @param but the button concern by the change
	 */
	private void configureButton(JButton but)
	{
		but.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
	}
	@Override
	protected void copyToCtrl() 
	{
		// Do the copy in another order, so the last command is repaint
		if(_enableDesactivateRowSorter)
			_desactivateCBx.setSelected(desactivateRowSorter);
		// The selected list is set before the order list; keep the same order as copyFromCtrl
		// reads them back.
		_model.setSelectedList(selectedCols);
		_model.setDataList(preferedOrder);
		_model.setUnmodifiableCols(unmodifiableCols);
		// reprint
		_model.fireTableDataChanged();
	}
	@Override
	protected void copyFromCtrl()  throws DialogException
	{
		boolean atLeastOne = false;
		// Every row is checked, so ticking any single column satisfies the "at least one" rule.
		for(int i = 0 ; i < _model.getRowCount() ; i++)
		{
			Boolean colI = (Boolean)_model.getValueAt(i, 0);
			// Unboxing here assumes column 0 always holds a non-null Boolean.
			if(colI)
			{
				atLeastOne = true;
				break;
			}
		}
		// Throwing keeps the box open and points at the table, so the caller never receives an
		// empty selection.
		if(!atLeastOne)
			throw new DialogException(ResCvt.getString("DLG_MSG_COLUMN_MANAGER_AT_LEAST_ONE"), _table);
		if(_enableDesactivateRowSorter)
			desactivateRowSorter = _desactivateCBx.isSelected();
		selectedCols = _model.getSelectedList();
		preferedOrder = _model.getDataList();
	}
	@Override
	public String getJavaHelpID()
	{
		return "Reseau.Tableaux";
	}
	/**
	 * Create a new Column Filter synchronize with the dialog
	 * @param oldFilter the filter changed
	 * @return the new filter
	 */
	public CvtJXTableColumnFilter createColFilter(CvtJXTableColumnFilter oldFilter)
	{
		// Must be called after copyFromCtrl has filled preferedOrder and selectedCols, otherwise
		// the loop below hits null.
		CvtJXTableColumnFilter filter = new CvtJXTableColumnFilter();
		// restore the selected columns order
		ArrayList<Integer> selectedOrdered = new ArrayList<>();
		// Walking preferedOrder keeps the user's order; selectedCols only decides membership.
		// Example: order [3,1,2] with selected {1,3} gives [3,1].
		for(Integer col : preferedOrder)
		{
			if(selectedCols.contains(col))
				selectedOrdered.add(col);
		}
		filter.setSortActivated(!desactivateRowSorter);
		filter.setSelectedColums(selectedOrdered);
		filter.setPreferedOrder(preferedOrder);
		filter.setUnmodifiableColumns(unmodifiableCols);
		// keep the resizing that the user may done
		filter.setColumnWidths(oldFilter.getColsWidths());
		return filter;
	}
}
