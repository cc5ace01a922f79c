package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Logical.Logical;

import Util.Swing.Table.GroupedModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.GroupedRowTableCellRenderer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;

/**
 * delegate model table with data grouped by row. Renderers are collecting rows to a group by using the
 * getGroup(int groupIdx) method.
 */
public abstract class ModelTableLogWithDelegatesWithGroupedRows extends ModelTableLogWithDelegates implements GroupedModel
{

  public ModelTableLogWithDelegatesWithGroupedRows(Appl appl, int type)
  {
    super(appl, type);
  }

  /**
   * Group's starting indexes. For example if group0 begin at row 0 and group1 begin at row 5, then _groupStartingIdx[0] = 0; _groupStartingIdx[1] = 5.
   */
  private int[] _groupStartingIdx;
  /**
   * index of each group for any row.
   */
  private int[] _groupIdx;

  @Override
  public void fireTableStructureChanged()
  {
    // The delegate table is rebuilt before the grouping, because the grouping reads rows through
    // getLogical and getRowCount.
    reconstructDeleguateTable();
    reconstructDeleguateModel();

    // Listeners are notified only after both arrays match the new rows, so renderers querying
    // groups see consistent data.
    fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
  }

  /**
   * return the name used to group logicals. return the property logical's name by default.
   */
  protected String getGroupKey(Logical log)
  {
    return (String) log.getProperty("Name");
  }

  private void reconstructDeleguateModel()
  {
    List<Integer> indices = new ArrayList<Integer>();
    // Rows are grouped only when consecutive rows share a key. Rows with equal keys that are not
    // adjacent form separate groups. Example: keys A,A,B,A give starts [0,2,3] and row groups
    // [0,0,1,2].
    int rCount = getRowCount();
    _groupIdx = new int[rCount];
    String prevGrouKey = null;
    for (int i = 0; i < rCount; ++i) {
      Logical log = getLogical(i);
      String grouKey = getGroupKey(log);
      // A new group starts at row 0 and whenever the key differs from the previous row's key.
      if (prevGrouKey == null || !prevGrouKey.equals(grouKey)) {
        prevGrouKey = grouKey;
        indices.add(Integer.valueOf(i));
      }
      // The current group is always the last recorded start, so this index is never negative once
      // row 0 has been seen.
      _groupIdx[i] = indices.size() - 1;
    }
    // With zero rows, both arrays are empty and no group index is valid.
    _groupStartingIdx = new int[indices.size()];
    for (int i = 0; i < _groupStartingIdx.length; ++i) {
      _groupStartingIdx[i] = indices.get(i);
    }

  }

  @Override
  public int[] getGroup(int groupIdx)
  {
    int start = _groupStartingIdx[groupIdx];
    // The last group runs to the end of the table. Example: with starts [0,5] and 8 rows, group 1
    // is rows 5..7.
    int end = groupIdx + 1 < _groupStartingIdx.length ? _groupStartingIdx[groupIdx + 1] : getRowCount();
    int[] grp = new int[end - start];
    for (int j = start; j < end; ++j) {
      grp[j - start] = j;
    }
    return grp;
  }

  @Override
  public int getFirstRowInGroup(int groupIdx)
  {
    return _groupStartingIdx[groupIdx];
  }

  @Override
  public int getGroupIdx(int rowIdx)
  {
    return this._groupIdx[rowIdx];
  }

  @Override
  public final TableCellRenderer getCellRenderer(int row, int col)
  {

    // Only CvtTableCellRenderer instances are wrapped for group display. Any other renderer is
    // returned unchanged. A new wrapper is built on every call.
    TableCellRenderer cRenderer = super.getCellRenderer(row, col);
    if (cRenderer instanceof CvtTableCellRenderer) {
      return new GroupedRowTableCellRenderer((CvtTableCellRenderer) cRenderer);
    }
    return cRenderer;
  }

  @Override
  public final TableCellRenderer getColumnCellRenderer(int column)
  {
    TableCellRenderer cRenderer = super.getColumnCellRenderer(column);
    if (cRenderer instanceof CvtTableCellRenderer) {
      return new GroupedRowTableCellRenderer((CvtTableCellRenderer) cRenderer);
    }
    return cRenderer;
  }
}
