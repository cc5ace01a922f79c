/*
 * Edits a mapping table whose model is a DataMappingTableModel holding each row's Logical in model
 * column 1. Renderers are chosen by column index, and for rows whose Logical the model flags as a
 * type conflict they paint an orange background and show a tooltip naming the conflicting type.
 * Column 5 is edited through a combo of the data manager's items matching the row's data type.
 * setValueAt keeps the check boxes of model columns 2 and 4 opposite, and the row sorter does not
 * re-sort when cells change.
 */
package Cvt.TableLog;

import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Ctrl.DataComboBoxModel;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Swing.Table.Renderer.BooleanRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class DataMappingTable extends CvtJXTable
{
    /**
     * Wraps a table in a scroll pane whose column header keeps its preferred width but always
     * reports a height of 36, whatever the headers contain.
     */
    public static JComponent createPanel(JTable table) {
        // put the table in a scroll pane
        JScrollPane scroll = new JScrollPane(table);

        scroll.setColumnHeader(new JViewport() {
            @Override
            public Dimension getPreferredSize()
            {
                Dimension d = super.getPreferredSize();
                d.height = 36; // Hardcoded preferred height of the column header
                return d;
            }
        });
        return scroll;
    }

	@Override
	public TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model)
	{
		TableRowSorter<? extends TableModel> sorter = super.createDefaultRowSorter(model);
		
		// With sortsOnUpdates off, editing a cell does not reorder the rows, so a row stays in
		// place while its check boxes are toggled.
		sorter.setSortsOnUpdates(false);
		
		return sorter;
	}

    public TableCellRenderer getColumnCellRenderer(int col)
    {
        // Personalisation pour les cases à cocher
        if(col == 4)
        {
            return new BooleanRenderForDataMapping();
        }
		else if(col == 2)
		{
			return new BooleanRenderForDataMapping();
		}
        else if(col == 3 ||
                col == 5)
        {
            return new CvtTableCellRendererDisableableForDataMapping();
        }
        else
        {
            return new CvtTableCellRendererForDataMapping();
        }
    }

	private class CvtTableCellRendererForDataMapping extends CvtTableCellRenderer
	{
		@Override
		protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
		{
 			// Logical values are shown by their user-understandable name instead of the parent's
 			// text.
 			if(value!=null && (value instanceof Logical)) {
    			return ((Logical)value).getUserUnderstandableName();
			}
			else
			{
				return super.getText(table, value, isSelected, hasFocus, tableRow, tableColumn);
			}
		}

		@Override
		protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			DataMappingTableModel model = (DataMappingTableModel) table.getModel();
			// The view row is converted to a model row before column 1 is read, so the conflict
			// check follows the sorted view. A conflict row gets the orange background and its
			// tooltip and skips the parent's personalisation. Other rows clear the tooltip first,
			// because one renderer is reused across cells.
			int modelRow = convertRowIndexToModel(row);
			Logical log = (Logical)model.getValueAt(modelRow, 1);
			if(model.isConflictType(log))
			{
				setBackground(REDLINE);
				setToolTipText(getConflictTooltip(model, log));
			}
			else
			{
				setToolTipText(null);
				super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
			}
		}
	}

    private class BooleanRenderForDataMapping extends BooleanRenderer
    {


		@Override
		protected void setPersonalisedColors(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Same conflict rule as the plain renderer, applied here to the check-box colours.
            DataMappingTableModel model = (DataMappingTableModel) table.getModel();
            int modelRow = convertRowIndexToModel(row);
            Logical log = (Logical)model.getValueAt(modelRow, 1);
            if(model.isConflictType(log))
            {
                setBackground(REDLINE);
				setToolTipText(getConflictTooltip(model, log));
            }
            else
            {
				setToolTipText(null);
                super.setPersonalisedColors(table, value, isSelected, hasFocus, row, column);
            }
        }
    }

    /**
     * Background shared by all three renderers for conflicting rows.
     */
    private static final Color REDLINE = Color.orange;

	private String getConflictTooltip(DataMappingTableModel model, Logical log)
	{
		// The model's conflicting type code is turned into a lower-case type name by the data
		// manager and combined with the Logical's Name property.
		int datatype = model.getConflictType(log);
		String conflictType = model.getDataManager().getTypeName(datatype).toLowerCase();
		return ResCvt.msgFormat("DLG_CLIPBORD_PASTE_CONFLICT_TYPE_TOOLTIP",log.getProperty("Name"), conflictType);
	}

	/**
     * Reimplementation du CvtTableCellRendererDisableable afin de colorier le conflit de type
     */
    private class CvtTableCellRendererDisableableForDataMapping extends CvtTableCellRendererDisableable
    {
        public CvtTableCellRendererDisableableForDataMapping()
        {
        }

        @Override
        protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            DataMappingTableModel model = (DataMappingTableModel) table.getModel();
            int modelRow = convertRowIndexToModel(row);
            Logical log = (Logical)model.getValueAt(modelRow, 1);
            if(model.isConflictType(log))
            {
                setBackground(REDLINE);
				setToolTipText(getConflictTooltip(model, log));
            }
            else
            {
				setToolTipText(null);
                super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
            }
        }
    }

    /**
     * Retourne l'editeur des cellules. Pour les cellules de la colonne 5, il s'agit d'une comboBox. Pour les autres, l'editeur est celui
     * par defaut de la classe.
     * @param row l'indice de la ligne de la cellule éditée
     * @param column l'indice de la colonne de la cellule éditée
     * @return l'éditeur des cellules
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if(column == 5) {
            DataComboBoxModel cbModel=null;
            // For a real row, the combo lists the data manager's items of that row's Logical data
            // type, with setNoValue(null). Row -1 gets a model built with the no-argument
            // constructor. A new non-editable editor is created on each call.
            if(row > -1) {
                int rowModel = convertRowIndexToModel(row);
                DataMappingTableModel model = (DataMappingTableModel)getModel();
                Logical log = (Logical)model.getValueAt(rowModel, 1);
                cbModel=new DataComboBoxModelLog(model.getDataManager(),
                        log.getDataType());
                cbModel.setNoValue(null);
            } else {
                cbModel = new DataComboBoxModelLog();
            }
            ComboBoxCellEditor cbo = new ComboBoxCellEditor(new CvtComboBoxStatic(cbModel));
            cbo.setEditable(false);
            return cbo;
        } else {
            return super.getCellEditor(row, column);
        }
    }

    @Override
	public void setValueAt(Object aValue, int row, int column) 
	{ 
		// The edit is stored first, and the partner box is then adjusted using model indexes.
		super.setValueAt(aValue,row,column);
		int modelCol=convertColumnIndexToModel( column);
		int modelRow=convertRowIndexToModel(row);

		DataMappingTableModel model = (DataMappingTableModel) getModel();
		// Les cases à cocher des colonnes 2 et 4 sont exclusives
		switch (modelCol)
		{
			// Ticking column 2 writes false into column 4 and unticking it writes true; column 4
			// mirrors column 2 the same way. The model is written directly, so this method is not
			// re-entered, and the update event plus updateRenderer refresh the partner cell.
			case 2:
			{
				boolean isSelected = (Boolean)aValue;
				model.setValueAt(!isSelected, modelRow,4);
				model.fireTableCellUpdated(modelRow, 4);
				updateRenderer();
				break;
			}
			case 4:
			{
				boolean isSelected = (Boolean)aValue;
				model.setValueAt(!isSelected, modelRow, 2);
				model.fireTableCellUpdated(modelRow, 2);
				updateRenderer();
				break;
			}
		}
    }

}
