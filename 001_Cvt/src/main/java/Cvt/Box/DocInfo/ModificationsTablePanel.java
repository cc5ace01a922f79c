/*
 * Puts the modification table model into a table with a toolbar holding add and remove actions.
 * The constructor creates the model, doCreate builds the table, toolbar and scroll pane, and
 * setModifs, which uses getTable(), must come after doCreate. After every change to row contents
 * the row heights are recomputed, so two-line dates and multi-line descriptions fit. ModifTable
 * picks renderers and editors by model column and links its column widths to the open document's
 * options.
 */
package Cvt.Box.DocInfo;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.ModificationMadeByUser;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTablePanel;

import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;
import Util.Swing.Table.Editor.DialogTxtTableCellEditor;
import Util.Swing.Table.Renderer.CvtHtmlTableCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ModificationsTablePanel extends CvtJXTablePanel {
    private ModificationTableModel _modifsModel;
    private JToolBar _buttonsPanel;

    public ModificationsTablePanel() {
        super();
        _modifsModel = new ModificationTableModel();
    }

    @Override
    public void doCreate() {

        ModifTable tableLog = new ModifTable(_modifsModel);
        setTable(tableLog);

        TableColumnModel colModel = tableLog.getColumnModel();
        // Set right after creation, before the user can reorder columns, so view columns 0 to 2
        // are still the date, the user and the description.
        colModel.getColumn(0).setPreferredWidth(100);
        colModel.getColumn(1).setPreferredWidth(100);
        colModel.getColumn(2).setPreferredWidth(300);

        ListSelectionModel listSelectionModel = tableLog.getSelectionModel();
        // Multiple intervals can be selected so that one remove action deletes several rows at
        // once.
        listSelectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tableLog.setCellSelectionEnabled(false);
        tableLog.setColumnSelectionAllowed(false);
        tableLog.setRowSelectionAllowed(true);

        _buttonsPanel = new CvtJToolBar(
                createAddAction(tableLog),
                createDelAction(tableLog)
        );
        // _y comes from the base panel; incrementing it places the toolbar on the row above the
        // scroll pane.
        add(_buttonsPanel, new GBC(0,_y++).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.EAST).setInsets(0));
        add(new CvtJScrollPane(getTable()), new GBC(0,_y++).setFill(GBC.BOTH).setWeight(100,100).setAnchor(GBC.NORTH).setInsets(0));
        super.doCreate();
    }

    protected GrifAbstractAction createAddAction(ModifTable tableLog) {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The new record is appended as the last row, then heights are recomputed so that
                // row fits its content.
                _modifsModel.addNewModif();
                tableLog.updateRowHeights();
            }
        };
    }

    protected GrifAbstractAction createDelAction(ModifTable tableLog) {
        return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Selected view rows are converted to model indices before removal, because the
                // view order may differ from the list order.
                int[] rows = CvtJXTable.getSelectedRowsInModel(tableLog);
                _modifsModel.removeModifs(rows);
                tableLog.updateRowHeights();
            }
        };
    }

    public void setModifs(List<ModificationMadeByUser> modifs) {
        _modifsModel.setModifs(modifs);
        getTable().updateRowHeights();
    }

    protected static class ModifTable extends CvtJXTable {

        public ModifTable(TableModel dm) {
            super(dm);
            JTableHeader header = getTableHeader();
            // Only the header height is fixed here, at 40 pixels.
            header.setPreferredSize(new Dimension(0, 40));

            // Column widths are linked to the open document's options. The supplier returns null
            // when no document is open.
            activateColumnWidthSaved(() -> {
                        if (Appl.getAppl().getDocument() != null) {
                            return Appl.getAppl().getDocument().getDocOptions();
                        }
                        return null;
                    },
                    getClass().getName()
            );
        }

        @Override
        public TableCellRenderer getColumnCellRenderer(int col) {
            // Working from the model index keeps each renderer attached to its data even after
            // columns are moved. The date gets the two-line centred HTML renderer, and the
            // description gets an HTML renderer.
            int modelCol = convertColumnIndexToModel(col);
            if (modelCol == ModificationTableModel.IDX_DATE) {
                return new DateCellRenderer();
            }else if (modelCol == ModificationTableModel.IDX_DESC) {
                return new CvtHtmlTableCellRenderer();
            }
            return super.getColumnCellRenderer(modelCol);
        }

        @Override
        public TableCellEditor getColumnCellEditor(int col) {
            int modelCol = convertColumnIndexToModel(col);
            if (modelCol == ModificationTableModel.IDX_DESC) {
                // The description is edited in a separate text dialog rather than inline, with the
                // localized description label as its title.
                return new DialogTxtTableCellEditor(ResCvt.getString("GLOBAL_DESCRIPTION"));
            }
            return super.getColumnCellEditor(col);
        }

        /**
         * Recalcule la hauteur des lignes après chaque modification de valeur.
         */
        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // The model is updated first, so the height calculation sees the new text.
            super.setValueAt(aValue, row, column);
            updateRowHeights();
        }
    }
}
