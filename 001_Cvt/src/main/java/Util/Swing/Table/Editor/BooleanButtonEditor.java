/*
 * Edits a table cell as a centred check box, reading the cell's text as a boolean and handing back
 * the string "true" or "false" instead of a Boolean; each toggle commits the edit at once.
 */
package Util.Swing.Table.Editor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class BooleanButtonEditor extends DefaultCellEditor {

    public BooleanButtonEditor() {
        super(new JCheckBox());
        getComponent().setOpaque(true);
        getComponent().setHorizontalAlignment(JCheckBox.CENTER);
        // Every click on the box ends editing, so one toggle is enough for the table to fetch the
        // new value.
        getComponent().addActionListener(e -> fireEditingStopped());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Null, and any text other than "true" in any letter case (e.g. "yes" or "1"), shows as
        // unchecked.
        Boolean bool = value == null ? false : Boolean.valueOf(value.toString());
        getComponent().setSelected(bool);
        return getComponent();
    }

    @Override
    public Object getCellEditorValue() {
        return Boolean.valueOf(getComponent().isSelected()).toString();
    }

    @Override
    public JCheckBox getComponent() {
        return (JCheckBox) super.getComponent();
    }
}
