package Cvt.TableLog;

import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.TableModelWithColFilter;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lightweight table over an explicit set of logicals; column 0 holds the logical itself and is
 * hidden.
 */
public abstract class ModelTableLogLightAbstract extends CvtDefaultTableModel implements TableModelWithColumnDefines, TableModelWithColFilter {

  private Set<Logical> _logs;
  private Set<Logical> _logsDetach;

  public ModelTableLogLightAbstract() {
    // first col is the object, we hide it and care only for column identifiers here
    addColumn("", null);
    Object[] cols = getColumnIdentifiers();
    for (int i = 0; i < cols.length; i++) {
      addColumn(cols[i], null);
    }
    _logsDetach = new HashSet<>();
    // order is important !
    _logs = new LinkedHashSet<>();
  }

  @Override
  public boolean isVisible(int column) {
    return column != 0;
  }

  protected abstract Object[] getColumnIdentifiers();

  protected abstract Object[] getRowValues(Logical log);

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }
  
  public final List<Logical> getLogicals(){
    List<Logical> logs = new ArrayList<>();
    for (int i=0; i<getRowCount(); i++){
      Logical log = getLogical(i);
      // Detached lines stay in the table but are left out of the returned list.
      if (!_logsDetach.contains(log)){
        logs.add(log);
      }
    }
    return logs;
  }

  /**
   * Adds a line for the logical if it is not already present.
   *
   * @param log the logical to add
   * @param detach true to exclude the logical from getLogicals()
   */
  public final void addLine(Logical log, boolean detach) {
    // Duplicates are ignored, so a logical appears in at most one row and its first detach flag
    // stays.
    if (!_logs.contains(log)) {
      List<Object> row = new ArrayList<>(Arrays.asList(getRowValues(log)));
      row.add(0, log);// add the object to a non-visible column
      addRow(row);
      _logs.add(log);
      if (detach) {
        _logsDetach.add(log);
      }
    }
  }

  public final void addLine(Logical log) {
    addLine(log, false);
  }

  @Override
  public final void removeRowNoEvent(int idx) {
    // Both sets must forget the logical, or re-adding it would be refused as a duplicate.
    Logical log = getLogical(idx);
    _logs.remove(log);
    _logsDetach.remove(log);
    super.removeRowNoEvent(idx);
  }

  public final boolean detachFromFl(int idx) {
    Logical log = getLogical(idx);
    return _logsDetach.contains(log);
  }

  public Logical getLogical(int i) {
    return (Logical) this.getRowValue(i);
  }
}
