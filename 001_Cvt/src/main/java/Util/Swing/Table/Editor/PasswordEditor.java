/*
 * Shows a cell's stored password as plain characters in a password field and turns what is typed
 * back into the stored form.
 */
package Util.Swing.Table.Editor;

import Util.Bean.Password;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;

public class PasswordEditor extends DefaultCellEditor {

    public PasswordEditor() {
        super(new JPasswordField());
        getComponent().setName("Table.editor");
    }

    @Override
    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {

        // The stored text is decoded first, so the default editor places the plain password in the
        // field.
        value = Password.fromStorage2(value.toString()).getPassword();
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        // Re-encodes the typed characters, so the table model gets the stored form and never the
        // plain text.
        return Password.fromPlain(((JPasswordField) editorComponent).getPassword()).getPasswordForStorage2();
    }
}
