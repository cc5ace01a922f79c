/*
 * Combo-box cell editor that signals its `ComboWithDataManager` model as modified each time an
 * editor is requested for a cell, before the editor component is returned.
 */
package Cvt.Ctrl;

import Cvt.Box.ComboWithDataManager;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class ComboBoxCellEditorLog extends ComboBoxCellEditor {

    public ComboBoxCellEditorLog( ComboBoxModel model) {
        super(model);
    }

    public ComboBoxCellEditorLog(JComboBox combo) {
        super(combo);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        // The view row is converted to a model row so that sorting or filtering the table does not
        // shift the index.
        refreshModel(table.convertRowIndexToModel(row));
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    protected void refreshModel(int  row) {
        ComboBoxModel model = getEditor().getModel();
        // Models of any other type are left untouched.
        if (model!=null && model instanceof ComboWithDataManager){
        	ComboWithDataManager filterdModel = (ComboWithDataManager) model;
            filterdModel.modified();
        }
    }

}
