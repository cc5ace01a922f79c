package Cvt.Util.Swing.table.editor;

import Cvt.Ctrl.ComboBoxCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Editeur de table dont la liste contient des actions exécutées lorsqu'elles sont sélectionnées.
 */
public class CvtComboBoxEditorWithActions extends ComboBoxCellEditor
{
    private Object _value;
    private int _modelRow;
    private int _modelCol;

    //
    // Construction
    //
    public CvtComboBoxEditorWithActions(JComboBox combo)
    {
	super(combo);
	// The renderer draws action entries in the action colour so they stand apart from ordinary
	// values; a null colour keeps the default.
	combo.setRenderer(new BasicComboBoxRenderer() {
	    public Component getListCellRendererComponent(JList list,
							  Object value,
							  int index,
							  boolean isSelected,
							  boolean cellHasFocus)
	    {
		JLabel lbl = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value == null) {
		    return lbl;
		}

		if (value instanceof CvtComboAction) {
		    Color col = getActionForeground();
		    if (col != null) { lbl.setForeground(col); }
		}

		return lbl;
	    }
	});
	// Editing starts on a double click only.
	setClickCountToStart(2);
    }

    //
    // Implementation
    //
    /**
     * Couleur des actions à l'intérieur de la liste.
     */
    protected Color getActionForeground()
    { return Color.BLUE; }

    /**
     * The original value and the model coordinates are kept here, because an action chosen later
     * needs them when the value is read.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
	_value = value;
	_modelRow = table.convertRowIndexToModel(row);
	_modelCol = table.convertColumnIndexToModel(column);

	return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }


    /**
     * Les actions ont reçu la valeur de la cellule de la table.
     * Lorsqu'une action est éditée; elle a une valeur par défaut de cellule non-modifiée.
     */
    public Object getCellEditorValue() 
    {
	// When an action is chosen, it runs at this point, with the original cell value, row and
	// column. It returns the cell value it leaves behind, which is the original value unless the
	// action changes it.
	Object o = getEditor().getSelectedItem();
	if (o instanceof CvtComboAction) {
	    CvtComboAction action = (CvtComboAction)o;
	    action.setCellEditorValue(_value);
	    action.setModelRow(_modelRow);
	    action.setModelCol(_modelCol);
	    action.actionPerformed(new ActionEvent(getComponent(),
						   ActionEvent.ACTION_PERFORMED,
						   null));
	    return action.getCellEditorValue();
	}
	
	return o;
    }
}
