/*
 * Read-only table model over a plain list of logicals, with column headers and property keys given
 * to init as parallel lists. Each cell is the string form of the logical's property for that
 * column's key, and every column reports String. setLogicals replaces the content and addLogicals
 * appends only logicals not yet present, and neither of them fires an event. clear empties the
 * list and fires a data change.
 */
package Cvt.TableLog;

import Cvt.Logical.Logical;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.table.AbstractTableModel;

public class ModelTableLogList extends AbstractTableModel implements TableModelWithLogical {
  
  protected List<Logical> _logs = new ArrayList<>();
  // property name (human readable)
  private List<String> _columnName;
  // property key (as passed to Logical.getProperty(String))
  private List<String> _columnProp;

  public void init(List<String> columnNames, List<String> columnProp){
    // Bad lists are only logged and are stored anyway; the column count follows columnProp.
    if (columnNames == null || columnProp == null || columnNames.size() != columnProp.size())
      Loggeur.log(Level.SEVERE, "Must be two lists non-null with the same size.");
    _columnName = columnNames;
    _columnProp = columnProp;
  }

  public void clear(){
    if (_logs != null) {
      _logs.clear();
    }
    fireTableDataChanged();
  }

  /**
   * No table event is fired here, so views see the new rows only after a later notification.
   */
  public void setLogicals(List<? extends Logical> list){
    if (_logs == null){
		  _logs = new ArrayList<>();
    }
    _logs.clear();
    if (list == null)
			return;
    _logs.addAll(list);
	}
  
  public void addLogicals(List<? extends Logical> list){
    if (_logs == null) {
      _logs = new ArrayList<>();
    } 
    if (list == null) {
      return;
    }
    for (Logical log : list) {
      // contains relies on equals and scans the list linearly. Duplicates inside the incoming list
      // are also dropped, because each added logical is checked against later ones.
      if (!_logs.contains(log))
        _logs.add(log);
    }
  }



  // ------------------------------------------------------------------------------------
  // table model
  // ------------------------------------------------------------------------------------
  public final List<Logical> getLogicals(){
    // Returns the live internal list, so changes made through it bypass table events.
    return _logs;
  }

	@Override
	public final Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public final int getRowCount() {
		if (_logs == null) {
			return 0;
		}
		return _logs.size();
	}

	@Override
	public final int getColumnCount() {
		if (_columnProp == null) {
			return 0;
		}
		return _columnProp.size();
	}

	@Override
	public final String getColumnName(int column) {
		if (_columnName == null) {
			return null;
		}      
		return _columnName.get(column);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// With no rows or no column keys, every cell reads as null.
		if (_columnProp == null || _logs.isEmpty()) {
			return null;
		}
    return _logs.get(rowIndex).getProperty(_columnProp.get(columnIndex)).toString();
	}

  @Override
  public Logical getLogical(int row) {
    return _logs.get(row);
  }
  
  @Override
  public int indexOf(Logical log) {
    return _logs.indexOf(log);
  }

	@Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

}
