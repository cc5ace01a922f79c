/*
 * Shows one Excel sheet as a read-only table built on TableCellColored. Row 0 and column 0 are
 * painted plain grey by a single renderer shared by all instances. Cells recorded in the inherited
 * _cellsColored map are keyed first by row and then by column. getMultiplesFields reads the values
 * of the cells carrying one style back out, split into groups of neighbouring cells. main opens a
 * small demo frame with a few styled cells.
 */
package Plugins.ImportExcel.Box.Wizard;

import Util.Swing.CvtJPanel;
import Util.Swing.Table.Renderer.CellStyle;
import Util.Swing.Table.TableCellColored;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ImportExcelWizardTable extends TableCellColored {
    // Rendu special pour la 1ere ligne et la 1ere colonne
    private static TableCellColorRendererHeaderExcel _headerExcelRenderer;


    public ImportExcelWizardTable(TableModel model) {
        super(model);
    }

    /**
     * All cells are not editable
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Returns false for every cell, so no sheet value can be edited in place.
        return false;
    }


    @Override
    public TableCellRenderer getCellRenderer(int row, int col) {
        // On gere le cas special de la premiere ligne et de la premiere colonne ici
        if (row == 0 || col == 0) return getRendererHeaderExcel();
        return super.getCellRenderer(row, col);
    }


    /**
     * Returns a list of list of Objects filled by the content of the _style cells in _table
     */
    public List<List<Object>> getMultiplesFields(CellStyle style, boolean isVertical) {
        List<Object> listValues = new ArrayList();
        List<List<Object>> tabList = new ArrayList();
        int previousXVal = 0, previousYVal = 0;
        boolean firstCrossing = true;

        // Horizontal
        if (!isVertical) {
            for (Integer xVal : _cellsColored.keySet()) {
                for (Integer yVal : _cellsColored.get(xVal).keySet()) {
                    if (_cellsColored.get(xVal).get(yVal).equalsStyle(style)) {
                        // 	If the two cells are not next to each other, we modifiy the list
                        if (!firstCrossing && (Math.abs(previousXVal - xVal) > 1 || Math.abs(previousYVal - yVal) > 1)) {
                            tabList.add(listValues);
                            listValues = new ArrayList<>();
                        }
                        if (firstCrossing) firstCrossing = false;
                        previousXVal = xVal;
                        previousYVal = yVal;
                        listValues.add(getValueAt(xVal, yVal));
                    }
                }
            }
        }
        // Vertical
        else {
            // Columns run from 0 to the model's column count, and rows come from the map. Rows
            // with no style at that column are skipped.
            for (int yVal = 0; yVal < getColumnCount(); yVal++) {
                for (Integer xVal : _cellsColored.keySet()) {
                    if (_cellsColored.get(xVal) == null || _cellsColored.get(xVal).get(yVal) == null) continue;
                    if (_cellsColored.get(xVal).get(yVal).equalsStyle(style)) {
                        // 	If the two cells are not next to each other, we modifiy the list
                        if (!firstCrossing && (Math.abs(previousXVal - xVal) > 1 || Math.abs(previousYVal - yVal) > 1)) {
                            tabList.add(listValues);
                            listValues = new ArrayList<>();
                        }
                        if (firstCrossing) firstCrossing = false;
                        previousXVal = xVal;
                        previousYVal = yVal;
                        listValues.add(getValueAt(xVal, yVal));
                    }
                }
            }
        }
        // The last open group is added only if non-empty, so a table with no matching cells yields
        // an empty list.
        if (!listValues.isEmpty()) tabList.add(listValues);
        return tabList;
    }

    /**
     * Constructs one instance of the renderer
     */
    private static TableCellColorRendererHeaderExcel getRendererHeaderExcel() {
        // Created on first use and reused afterwards.
        if (_headerExcelRenderer == null) _headerExcelRenderer = new TableCellColorRendererHeaderExcel();
        return _headerExcelRenderer;
    }

    /**
     * This renderer is used for rendering the first ligne and the first column (headers).
     */

    private static class TableCellColorRendererHeaderExcel extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // The grey is set after the default renderer picks its colour, so header cells look
            // the same whether selected or not.
            c.setBackground(new Color(192, 192, 192));
            c.setToolTipText(null);
            return c;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Table: ");
        sb.append(getName());
        sb.append('\n');
        sb.append(super.toString());
        return sb.toString();
    }


    /**
     * Demo of a 3-row, 2-column model where every cell reads "TEST". The style given to (0,0) does
     * not show, since that cell is drawn by the grey header renderer.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                AbstractTableModel model = new AbstractTableModel() {
                    @Override
                    public Object getValueAt(int rowIndex, int columnIndex) {
                        return "TEST";
                    }

                    @Override
                    public int getRowCount() {
                        return 3;
                    }

                    @Override
                    public int getColumnCount() {
                        return 2;
                    }
                };
                ImportExcelWizardTable table = new ImportExcelWizardTable(model);

                CellStyle style = new CellStyle(Color.YELLOW, Color.BLUE);

                style.setItalic(true);
                style.setBold(true);
                table.addCell(1, 1, style);

                CellStyle style2 = new CellStyle();
                style2.setFamilyFont("SansSerif");
                style2.setFGColor(Color.GREEN);
                style2.setUnderlined(true);
                table.addCell(0, 0, style2);

                CellStyle style3 = new CellStyle();
                style3.setBorderColor(Color.magenta);
                table.addCell(2, 0, style3);
                table.addCell(2, 1, style3);

                JFrame frame = new JFrame();
                frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

                JScrollPane pane = new JScrollPane(table);
                CvtJPanel panel = new CvtJPanel();
                panel.add(pane);

                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}
