/*
 * Table cell editor built on a text field with no border and no margin. When editing starts, the
 * cell value's toString text is loaded and fully selected, and the raw text is returned as the
 * edited value. A mouse event needs a double click to start editing, while keyboard and other
 * events start it at once.
 */
package Cvt.Util.Swing.table.editor;

import Util.Swing.CvtJTextField;
import Util.Swing.textComponent.JTextComponentDefaultDecorator;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

////////////////////////////////////////////////////////////////////////////////

public class CvtStringCellEditorWithSelection
    extends AbstractCellEditor
    implements TableCellEditor
{
    //
    // Data
    //
    protected CvtJTextField _jtf;

    //
    // Construction
    //
    public CvtStringCellEditorWithSelection()
    {
	_jtf = new CvtJTextField() {
	    // Overriding init installs the default decorator and removes the border and insets, so the
	    // field fits inside the cell outline.
	    protected void init()
	    {
		installDecorator(new JTextComponentDefaultDecorator(this));
		setBorder(null);
		setMargin(new Insets(0,0,0,0));
	    }
	};
	_jtf.addFocusListener(new FocusAdapter() {
	    public void focusGained(FocusEvent evt)
	    {
		// Tous sélectionner à la prise de focus
		((JTextComponent)evt.getComponent()).selectAll();
	    }
	});

        _jtf.setName("Table.editor");
    }

    /**
     * @return le champ pour modifier des propriétés.
     */
    public CvtJTextField getJTextField() { return _jtf; }

    //
    // Cell Editor
    //
    public Object getCellEditorValue()
    {
        return _jtf.getText();
    }

    public boolean isCellEditable(EventObject anEvent)
    {
        if ( anEvent instanceof MouseEvent ) {
            // A single click returns false, so clicking to select a row does not open the editor.
            return ((MouseEvent)anEvent).getClickCount() >= 2;
        }
        return true;
    }

    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column)
    {
        // A null value shows as empty text, so committing without typing gives "" and not null.
        _jtf.setText( (value!=null) ? value.toString() : "" );
        _jtf.selectAll();
        return _jtf;
    }
}
