/*
 * Table model for the per-curve style table of the risk matrix: one row per curve and five columns
 * (result, show, colour, point style, width). Each cell reads from and writes to the curve's
 * CourbeStyleOptions under the "Courbe" section. It converts between the stored strings and longs
 * and the ColorWithName and PointStyle objects that the editors and renderers handle. Column index
 * constants drive every switch, so editors, renderers, widths, classes and names must agree on the
 * same indexes.
 */
package ETree.Courbe.riskmatrix;

import Computation.Case.CAResult;
import Computation.Case.CATarget;

import Cvt.Courbe.ColorWithName;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Courbe.CourbesStyleTableModel;
import Cvt.Courbe.JComboBoxColor;
import Cvt.Courbe.line.PointStyle;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import ETree.Res.ResETree;

import Risk.Computation.CATargetWithPhase;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CourbesStyleRiskMatrixTableModel extends CourbesStyleTableModel {
    /**
     * The indexes must stay in step with getColumnCount returning 5 and with every switch in this
     * class.
     */
    protected static final int IDX_RESULTS = 0;
    protected static final int IDX_SHOW = 1;
    protected static final int IDX_COLOR = 2;
    protected static final int IDX_STYLE = 3;
    protected static final int IDX_LINE_WIDTH = 4;

    public CourbesStyleRiskMatrixTableModel(List<CourbeData> datas, HashMap<Long, CourbeStyleOptions> courbeOptions) {
        super(datas, courbeOptions);
    }

    @Override
    public int getRowCount() {
        // There is one row per curve in _datas, including curves that are not case-analysis
        // curves; their result cell holds null.
        return _datas.size();
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        // Editors are built anew on each call; the result and show columns get no custom editor
        // here.
        switch (i) {
            case IDX_COLOR: {
                DefaultCellEditor colorEditor = new DefaultCellEditor(new JComboBoxColor());
                return colorEditor;
            }
            case IDX_STYLE: {
                // Only square and oval point styles are offered.
                return new DefaultCellEditor(new JComboBoxForEnum(new PointStyle.PointStyleEnum[] { PointStyle.PointStyleEnum.SQUAREPOINTS,
                    PointStyle.PointStyleEnum.OVALPOINTS}));
            }
            case IDX_LINE_WIDTH: {
                DefaultCellEditor styleEditor;
                // Widths 1 to 8 are offered as Long so that they match the stored values and the
                // Long class reported for this column.
                styleEditor = new DefaultCellEditor(new JComboBox(new Long[] { 1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L}));
                return styleEditor;
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int i) {
        TableCellRenderer r;

        switch (i) {
            case IDX_RESULTS:
                r = new CvtTableCellRenderer() {
                    @Override
                    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                        // Null result or null target shows the "no matrix" message. A target with
                        // a phase shows the engine ID, a space and the phase display name: engine
                        // "E1" with phase "P" gives "E1 P". Any other target shows the engine ID
                        // alone.
                        CAResult caRes = (CAResult)value;
                        if (caRes == null) {
                            return ResETree.getString("DLG_COURBE_CA_NO_MATRIX");
                        }
                        CATarget tgt = caRes.getTarget();
                        if (tgt == null) {
                            return ResETree.getString("DLG_COURBE_CA_NO_MATRIX");
                        }
                        if (tgt instanceof CATargetWithPhase) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(tgt.getEngineID());
                            sb.append(" ");
                            sb.append(((CATargetWithPhase)tgt).getPhaseDisplayName(true));
                            return sb.toString();
                        }
                        return tgt.getEngineID();
                    }

                    @Override
					protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                        // The tooltip repeats the same text as the cell.
                        return getText(table, value, isSelected, hasFocus, row, column);
                    }
                };
                return r;
            case IDX_COLOR:
                r = new CvtTableCellRenderer() {
                    @Override
                    protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                        // The value is the ColorWithName from getValueAt. Setting both foreground
                        // and background paints the whole cell in that colour.
                        ColorWithName color = (ColorWithName)value;
                        comp.setForeground(color.getColor());
                        comp.setBackground(color.getColor());
                    }
                };
                return r;
            default:
                return null;
        }

    }

    @Override
    public TableCellRenderer getHeaderRenderer(int i) {
        if (i == IDX_LINE_WIDTH) {
            return new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    // The width column's header is replaced by a centred icon with an etched
                    // border. The header's colours and font are copied when a header exists, and
                    // the column name moves into the tooltip after the text is cleared.
                    JLabel comp = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                    JTableHeader header = table.getTableHeader();
                    if (header != null) {
                        comp.setForeground(header.getForeground());
                        comp.setBackground(header.getBackground());
                        comp.setFont(header.getFont());
                    }

                    comp.setText(null);
                    comp.setIcon(ResIcon.getIcon("curve-width.gif"));
                    comp.setHorizontalAlignment(JLabel.CENTER);
                    comp.setBorder(BorderFactory.createEtchedBorder());
                    comp.setToolTipText(getColumnName(IDX_LINE_WIDTH));

                    // DefaultTableCellRenderer returns itself from the super call, so this is the
                    // same label just configured as comp.
                    return this;
                }
            };
        }

        return null;
    }

    @Override
    public int getPreferedColumnWidth(int column) {
        // -1 is returned for any index outside the five columns.
        switch (column) {
            case IDX_RESULTS:
                return 150;
            case IDX_SHOW:
                return 40;
            case IDX_COLOR:
                return 70;
            case IDX_STYLE:
                return 75;
            case IDX_LINE_WIDTH:
                return 30;
            default:
                return -1;
        }
    }

    @Override
    public int getMaxColumnWidth(int column) {
        // The result column has no maximum (-1). The width column is pinned to 30 by both its
        // preferred and maximum width.
        switch (column) {
            case IDX_SHOW:
                return 50;
            case IDX_COLOR:
                return 100;
            case IDX_STYLE:
                return 80;
            case IDX_LINE_WIDTH:
                return 30;
            default:
                return -1;
        }
    }


    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // These classes match the types returned by getValueAt: CAResult, Boolean, ColorWithName,
        // PointStyle and Long.
        switch (columnIndex) {
            case IDX_RESULTS:
                return CAResult.class;
            case IDX_SHOW:
                return Boolean.class;
            case IDX_COLOR:
                return ColorWithName.class;
            case IDX_STYLE:
                return PointStyle.class;
            case IDX_LINE_WIDTH:
                return Long.class;
            default:
                return String.class;
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_RESULTS:
                return ResETree.getString("DLG_MATRIX_PANEL");
            case IDX_SHOW:
                return ResCvt.getString("DLG_COURBE_STYLE_SHOW");
            case IDX_COLOR:
                return ResCvt.getString("DLG_COURBE_COLOR");
            case IDX_STYLE:
                return ResCvt.getString("DLG_COURBE_STYLE");
            case IDX_LINE_WIDTH:
                return ResCvt.getString("DLG_COURBE_HEAVY");
            default:
                return null;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row index maps to a curve, and that curve's ID is the key to its style options.
        CourbeData data = getCourbeData(rowIndex);
        long dataId = data.getID();
        switch (columnIndex) {
            case IDX_RESULTS:
                if (data instanceof CourbeCA) {
                    CourbeCA courbeCA = (CourbeCA)data;
                    return courbeCA.getCAResult();
                }
                return null;

            case IDX_SHOW:
                return getCourbeOptions(dataId).getProperty("Courbe", "Show");
            case IDX_COLOR:
                // The colour is stored as an HTML code string and turned back into a ColorWithName
                // for the renderer and editor.
                String keyColor = (String)getCourbeOptions(dataId).getProperty("Courbe", "Color");
                return ColorWithName.getColorWithName(keyColor);
            case IDX_STYLE:
                // The point style is stored as a Long, unboxed and mapped to its PointStyle.
                long styleLine = (Long)getCourbeOptions(dataId).getProperty("Courbe", "Point");
                return PointStyle.getPointStyle(styleLine);
            case IDX_LINE_WIDTH:
                return getCourbeOptions(dataId).getProperty("Courbe", "Heavy");
            default:
                return null;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The result column is the only read-only one.
        switch (columnIndex) {
            case IDX_SHOW:
                return true;
            case IDX_COLOR:
                return true;
            case IDX_STYLE:
                return true;
            case IDX_LINE_WIDTH:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        CourbeData data = getCourbeData(rowIndex);
        long dataId = data.getID();

        CourbeStyleOptions opt = getCourbeOptions(dataId);
        CourbeStyleOptions oldOpt = (CourbeStyleOptions)opt.clone();

        switch (columnIndex) {
            case IDX_SHOW:
                opt.setProperty("Courbe", "Show", aValue);
                break;
            case IDX_COLOR:
                assert (aValue instanceof ColorWithName);
                opt.setProperty("Courbe", "Color", ((ColorWithName)aValue).getHtmlCode());
                break;
            case IDX_STYLE:
                // The style editor yields PointStyleEnum values, so one is first mapped through
                // its ordinal to a PointStyle, whose long code is what gets stored.
                assert (aValue instanceof PointStyle) || (aValue instanceof PointStyle.PointStyleEnum);
                if (aValue instanceof PointStyle.PointStyleEnum) {
                    aValue = PointStyle.getPointStyle(((PointStyle.PointStyleEnum)aValue).ordinal());
                }
                opt.setProperty("Courbe", "Point", ((PointStyle)aValue).getStyle());
                break;
            case IDX_LINE_WIDTH:
                // Only widths 1 to 19 are stored. For example, 0 or 20 leaves the option unchanged
                // without any error.
                long epaisseur = (Long)aValue;
                if (epaisseur > 0 && epaisseur < 20) {
                    opt.setProperty("Courbe", "Heavy", aValue);
                }
                break;
            default:
                // The result column and unknown indexes change nothing.
                return;
        }
    }

}
