/*
 * Option-dialog row that edits a list of strings as a one-column table whose row count can be
 * driven by a linked combo box. setComponentValue builds a fresh table model from an array, and
 * getComponentValue reads every row back as a String array. setOptionItemSizeComponent wires the
 * combo box so that choosing a size resizes that model. The JTable is created in the constructor,
 * so initPanel only wraps it in a scroll pane next to the label.
 */
package Cvt.Option;

import Cvt.Res.ResCvt;

import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

public class OptionItemListString extends OptionItem {

	private OptionItemComboLong _sizeComponent;
	private CvtDefaultTableModel	_model;
	
	
	public OptionItemListString(String ongletName,int optionType,String labelName,String key, String id) {		
		super(ongletName,optionType,labelName,key, id);
		
		_optionComponent = new JTable();
		
	}

	public void setOptionItemSizeComponent(OptionItemComboLong optionItem) {
		_sizeComponent = optionItem;
	
		((JComboBox)_sizeComponent.getComponent()).addActionListener(new ActionListener() {		
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The combo value is read as a String and parsed with Long.valueOf, so "8" resizes
				// the model to 8 rows; a non-numeric value throws NumberFormatException.
				String size = (String)_sizeComponent.getComponentValue();
				// Before the first setComponentValue there is no model, so size changes are
				// ignored.
				if (_model != null){
					_model.resize(Long.valueOf(size).intValue());
				}			
			}
		});
	}

	@Override
	public void initPanel() {
		
		_panel = new JPanel();
		_panel.setLayout(new GridLayout(1, 2));
		_panel.setBorder(new EmptyBorder( 5, 5, 1, 5 ));
		
		JLabel lbd = new JLabel(ResCvt.getString(_labelName));	
		
		_panel.add(lbd);		
			
		JTable table = (JTable)_optionComponent;	
		JScrollPane scrolMatrix = new JScrollPane(table);	
		table.setPreferredScrollableViewportSize(new Dimension(200, 100));
		
		_panel.add(scrolMatrix);
	}

	@Override
	protected void setComponentValue(Object val) {
		Object[] dataList = (Object[])val;
		_model = new CvtDefaultTableModel();
		// The single column gets a null name, and the array's elements become its rows in order.
		_model.addColumn(null,Arrays.asList(dataList));
		JTable table = (JTable)_optionComponent;
		table.setModel(_model);
		
	}

	@Override
	public Object getComponentValue() {		
		// Requires setComponentValue to have run first; each row value is cast to String.
		int rows = _model.getRowCount();
		String[] ret = new String[rows];
		for(int i=0;i<rows;i++){
			ret[i] = (String) _model.getRowValue(i);
		}
		
		return ret;
	}

	@Override
	protected PropertyUtility createPropertyUtility() {
		return new PropertyUtilityString2Table(this);
	}

}
