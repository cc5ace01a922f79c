/*
 * Lets the user rename a table column by double-clicking its header: a borderless text field in a
 * popup is laid over the clicked header cell, filled with the current name and selected. Pressing
 * Enter or moving focus away commits the text. If the model is a CvtDefaultTableModel, the text
 * becomes the model's column identifier and a structure-changed event follows; otherwise only the
 * column's header value changes. The column field carries the edited column from the opening step
 * to the commit, and models of the insertable kind can refuse editing for each model column.
 */
package Util.Swing.Table.GroupableHeader;

import Cvt.Util.Swing.table.CvtJTableHeader;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/* JTableHeader with customized Renderer in the JTable.
 * This tableHeader will add a JTextField when double-clicked
 * on a particular TableColumn.
 *
 * If the column name is changed, it sets the name of the column
 * and repaints the tableHeader.
 */
public class EditableTableHeader extends CvtJTableHeader {

    private JPopupMenu renamePopup;
    private JTextField text;
    /**
     * Column last opened for editing, set by editColumnAt and read by renameColumn; it stays set
     * after the popup closes.
     */
    private TableColumn column;

    public EditableTableHeader(TableColumnModel cm, JTable table) {
        super(cm, table);
        
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent event) {
                // Only double clicks open the editor, so single clicks do nothing here.
                if (event.getClickCount() == 2) {
                    editColumnAt(event.getPoint());
                }
            }

        });

        text = new JTextField();
        text.setBorder(null);
        // Both losing focus and the action below commit, so clicking elsewhere saves the text just
        // as Enter does.
        text.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                renameColumn();
            }

        });

        text.addActionListener((ActionEvent e) -> {
            renameColumn();
        });
        renamePopup = new JPopupMenu();
        // The border has no top edge, only a one-pixel dark grey line on the sides and bottom.
        renamePopup.setBorder(new MatteBorder(0, 1, 1, 1, Color.DARK_GRAY));
        renamePopup.add(text);
    }

    /**
     * Models that are not the insertable kind allow every column to be renamed; otherwise the
     * model decides by model index.
     */
    protected boolean isModifiableColumn(int modelCol) {
        TableModel model = table.getModel();
        if (model instanceof ListOfValueTablePanel.WithColumnsInsertable) {
            ListOfValueTablePanel.WithColumnsInsertable m = ((ListOfValueTablePanel.WithColumnsInsertable) model);
            return m.isModifiableColumn(modelCol);
        }
        return true;
    }

    private void editColumnAt(Point p) {
        int columnIndex = columnAtPoint(p);
        // columnAtPoint gives -1 past the last column, and then nothing opens.
        if (columnIndex != -1) {
            column = getColumnModel().getColumn(columnIndex);
            // The veto is checked by model index, because view order can differ from model order
            // after columns are moved.
            if (!isModifiableColumn(column.getModelIndex())) {
                return;
            }
            Rectangle columnRectangle = getHeaderRect(columnIndex);
            text.setText(column.getHeaderValue().toString());

            // The popup takes the cell's width and is one pixel shorter than the header cell, and
            // it is shown at the cell's left edge at the top of the header.
            renamePopup.setPreferredSize(new Dimension(columnRectangle.width, columnRectangle.height - 1));
            renamePopup.show(EditableTableHeader.this, columnRectangle.x, 0);
            text.requestFocusInWindow();
            // The whole old name is selected so that typing replaces it.
            text.selectAll();
        }
    }

    private void renameColumn() {
        if (column != null) {
            // Checked again because this runs from listeners, apart from editColumnAt.
            if (!isModifiableColumn(column.getModelIndex())) {
                return;
            }
            TableModel model = table.getModel();
            if (model instanceof CvtDefaultTableModel) {
                // The structure-changed event after the identifier change makes table listeners
                // rebuild from the model, including the new name.
                int modelCol = column.getModelIndex();
                ((CvtDefaultTableModel) model).setColumnIdentifier(modelCol, text.getText());
                ((CvtDefaultTableModel) model).fireTableStructureChanged();
            } else {
                // modifications du header uniquement
                column.setHeaderValue(text.getText());
            }
        }
        // The popup is hidden and the header repainted in every case, even when no column was ever
        // chosen.
        renamePopup.setVisible(false);
        repaint();
    }

}
