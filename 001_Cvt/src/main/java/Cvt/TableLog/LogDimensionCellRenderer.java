/*
 * Renders a table cell holding a CvtDimension as its description text; null or any other value
 * type is shown as an empty string.
 */
package Cvt.TableLog;

import Util.Math.CvtDimension;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import javax.swing.JTable;

public class LogDimensionCellRenderer extends CvtTableCellRenderer {

  @Override
  public String getText(JTable table, Object value,
                        boolean isSelected, boolean hasFocus, int row, int column) {

    if ((value == null) || !(value instanceof CvtDimension))
      return "";

    CvtDimension l = (CvtDimension) value;
    return l.getDesc();
  }
}
