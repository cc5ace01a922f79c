/*
 * Provides a digits table that can mark each value against a reference column on the same row.
 * When difference mode is on, cells whose model column lies right of the reference column get a
 * background colour depending on whether they are below or above the reference. A "(Δ x%)" suffix
 * is also appended to their text. Cell text can be borrowed from another table's renderer, so both
 * tables format values alike. The mode is only read at render time, through isDisplayDif.
 */
package Petro.Computation.Ihm.Table;

import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.Ihm.OPanelRessourceComponent;

import Util.DigitsFormater;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class OComparedTable extends CvtJXTableDigits {

	/**
	 * Model index of the reference column; only columns with a greater model index are compared,
	 * while the reference column and those before it are shown plainly.
	 */
	private final int _firstColModelIdxComparable;
	/**
	 * Optional table whose renderers supply the cell text; when null, the text is formatted
	 * locally.
	 */
	private final CvtJXTableDigits _firstTable;
	/**
	 * Model column of _firstTable whose renderer formats all compared columns. The assert checks
	 * its range only when assertions are enabled and a first table is given.
	 */
	private final int _modelColIdx;
	private boolean _displayDif = false;
	
	public OComparedTable(DigitsFormater df,int fistColumnID,CvtJXTableDigits firstTable, int colId) {
		super(df);
		_firstColModelIdxComparable = fistColumnID;
		_firstTable = firstTable;
		_modelColIdx = colId;
		assert _firstTable==null || (_modelColIdx >= 0 && _modelColIdx < _firstTable.getModel().getColumnCount());
	}
	
	/** The reference value of a view row, read from the model at the reference column. */
	private Object getRefValue(JTable tab, int viewRow) {
		// The view row is converted to a model row so that sorting or filtering cannot pair a
		// value with another row's reference.
		return tab.getModel().getValueAt(tab.convertRowIndexToModel(viewRow), _firstColModelIdxComparable);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		return new CvtTableCellRenderer() {
			
			@Override
			public Component getTableCellRendererComponent(JTable tab, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				Component comp =  super.getTableCellRendererComponent(tab, value, isSelected, hasFocus, row, column);			
			    if(!isDisplayDif()) return comp;
				int modelCol = convertColumnIndexToModel(column);
				// The column is converted to model order so that column reordering in the view
				// does not change which cells are compared.
				if(modelCol > _firstColModelIdxComparable) {
					Double doubleVal =null;
					Double refVal =null;
					// Numbers are compared through their string form. OOutputResultsValue cells
					// are compared through getValue, which requires the reference cell to be an
					// OOutputResultsValue as well.
					if (value instanceof Number ) {
						doubleVal = parseScientific(value);
						refVal = parseScientific(getRefValue(tab, row));

					}
					if(value instanceof OOutputResultsValue) {
						doubleVal = ((OOutputResultsValue)value).getValue();
						refVal = ((OOutputResultsValue)getRefValue(tab, row)).getValue();
						
					}
					// If either side cannot be read as a number, the base colour is kept.
					if(doubleVal == null || refVal == null)
						return comp;
					// A value below the reference (for example 8 against 10) gets the first
					// colour, a value above it gets the second, and an equal value keeps the base
					// colour.
					if (refVal > doubleVal) {
						comp.setBackground(new Color(123, 239, 178));
					} else if(refVal < doubleVal)
						comp.setBackground(new Color(137, 196, 244));
				}
				return comp;
			}
			
			
			@Override
		    protected String getText(JTable tab, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
		    {
				if (value == null) return "";
				 int modelCol = convertColumnIndexToModel(tableColumn);
				 JLabel defaultRenderer = null;
				 if(_firstTable !=null) {
					 if(modelCol>=_firstColModelIdxComparable) {
						 // Compared columns all borrow the renderer of _modelColIdx at its current
						 // view position in _firstTable. When that renderer is a panel, the text
						 // of its first JLabel child is used.
						 int tableCol = _firstTable.convertColumnIndexToView(_modelColIdx);
						 Component renderer = _firstTable.getColumnCellRenderer(tableCol).getTableCellRendererComponent(_firstTable, value, isSelected, hasFocus, tableRow, tableCol);
						 if(renderer instanceof JLabel) {
							 defaultRenderer = (JLabel) renderer;
						 }else if (renderer instanceof JPanel){
							for(Component compo : ((JPanel) renderer).getComponents()) {
								if(compo instanceof JLabel) {
									defaultRenderer = (JLabel) compo;
									break;
								}
							}
						 }
						
					 }else {
						// first column
						 defaultRenderer = (JLabel)_firstTable.getColumnCellRenderer(tableColumn).getTableCellRendererComponent(_firstTable, value, isSelected, hasFocus, tableRow, tableColumn);
					 }
					
				 }
				 String defaultValue = null;
				 
				 // With no borrowed label, numbers go through formatValue for this column and
				 // other values go through toString.
				 if(defaultRenderer ==null) {
					 if(value instanceof Number) {
							double val = ((Number) value).doubleValue();
							defaultValue =formatValue(val, tableColumn);
						}else {
							defaultValue = value == null ? "" : value.toString();
						}	 
				 }
				 else defaultValue = defaultRenderer.getText();	
			    if(!isDisplayDif()) return defaultValue;
			    
			    
			    if (value instanceof Number ) {
					 
					if(modelCol > _firstColModelIdxComparable) {
						Number doubleVal = (Number) value;
						Double refVal = parseScientific(getRefValue(tab, tableRow));
					    return formatVal(defaultValue,doubleVal.doubleValue(),refVal);
					}else {
						return defaultValue;
					}		
				 }else if(value instanceof OOutputResultsValue) {
					  if(modelCol > _firstColModelIdxComparable) {
						  OOutputResultsValue doubleVal = (OOutputResultsValue) value;
						  double percent = 0.0;
						  Double refVal =((OOutputResultsValue)getRefValue(tab, tableRow)).getValue(); 
						  // A zero reference avoids dividing by zero: the value's own toString is
						  // shown with a fixed 0.0% delta instead of the borrowed text.
						  if(refVal == 0.0) {
							  return doubleVal.toString()+OPanelRessourceComponent.padLeft("(Δ " + percent+ "%)", 15);
						  }else {
							  return formatVal(defaultValue,doubleVal.getValue(),refVal);  
						  }
						  
					  }else {
						  return defaultValue;
					  }
				 }
				 // Values that are neither numbers nor OOutputResultsValue fall back to the base
				 // text even in difference mode.
				 return super.getText(tab, value, isSelected, hasFocus, tableRow, tableColumn);
		    }
			
			

	
	};
	}

	/**
	 * The delta is relative to the reference. For example, val 12 against ref 10 gives (12 - 10) /
	 * 10 = 0.2, which is formatted as 20 with the percent formatter. The suffix is passed to
	 * padLeft with width 15. A null reference returns the text unchanged.
	 */
	private String formatVal(String defaultValue, double val, Double refVal) {
		if(refVal == null) return defaultValue;
		if(refVal == 0.0) {
			return defaultValue+OPanelRessourceComponent.padLeft("(Δ 0.0%)", 15);
		}
		  double percent = (val - refVal) / refVal ;
		  DigitsFormater df=DigitsFormater.getPercentDFPrecision();
		  return defaultValue+OPanelRessourceComponent.padLeft("(Δ " +df.format(percent * 100.0)+ "%)", 15);
	 }

	  
	 private Double parseScientific(Object value) {
		 try {
			 // Any failure, including a null value whose toString throws, yields null, which the
			 // callers treat as "not comparable".
			 return  Double.parseDouble(value.toString());
		 } catch (Exception e) {
			 return null;
		 }
		}
	 
		
	 
	 public boolean isDisplayDif() {
		return _displayDif;
	}
	 
	 /**
	  * This only stores the flag; nothing in the code shown repaints the table after it changes.
	  */
	 public void  setDisplayDif(boolean _displayDif) {
		this._displayDif = _displayDif;
	}


}
