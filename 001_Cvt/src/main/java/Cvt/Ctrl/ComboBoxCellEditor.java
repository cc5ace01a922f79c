/*
 * Table cell editor backed by a combo box. A `CvtComboBox` starts editing on a single click and
 * has its filter turned off; any other combo box needs a double click.
 */
package Cvt.Ctrl;

import Util.Swing.combo.CvtComboBox;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class ComboBoxCellEditor extends DefaultCellEditor {

	public ComboBoxCellEditor(JComboBox combo) {
		super(combo);
		if (combo instanceof CvtComboBox){
			setClickCountToStart(1);
			((CvtComboBox)combo).setWithFilter(false);
		}else{
			setClickCountToStart(2);
		}


	}

	
	public ComboBoxCellEditor( ComboBoxModel model) {
		// Wrapping the model in a `CvtComboBox` puts this editor on the single-click path.
		this( new CvtComboBox(model) );
	}
	
	protected JComboBox getEditor() {
		// The cast holds because the component passed to the super constructor is the combo box.
		return (JComboBox) getComponent();
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
	
	public void setEditable(boolean editable) {
		getEditor().setEditable(editable);
	}
	
	public void setModel(ComboBoxModel model) {
		getEditor().setModel(model);
	}
}
