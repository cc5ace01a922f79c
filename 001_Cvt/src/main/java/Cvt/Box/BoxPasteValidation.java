/*
 * Lists graphic variables about to be pasted so the user can tick which ones to add, and offers a
 * choice between flat paste and paste onto groups. The caller sets the public fields: copyToCtrl
 * fills one table row per selection entry and sets the radio buttons and the choice panel's
 * visibility from them. copyFromCtrl writes the edited ticks and the chosen paste mode back into
 * those fields. The inner model builds each row from the graphic variable's logical counterpart.
 */
package Cvt.Box;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Box de validation avant collage : chaque variable graphique peut etre selectionnee ou non pour l'ajout.
 *
 * Body : un tableau listant les variables graphiques
 * type : type de la variable logique associee
 * page : localisation de la variable logique
 * nom : nom affiche de la variable graphique
 * selection : ajout ou non de la variable
 * Gestion des dependances :
 * Choix 1 - collage a plat
 * Choix 2 - collage sur groupes
 *
 */
public class BoxPasteValidation extends BoxDialogEXPanel {

    /**
     * Input and output of the dialog: each graphic variable mapped to whether it is added; row
     * order follows this map's iteration order.
     */
    public Map<ToolGraph, Boolean> selection;

    /**
     * Hides the dependency choice panel when false; it does not change flatPaste.
     */
    public boolean panelChoiceVisible = true;
    /**
     * True for flat paste, false for paste onto groups; set before copyToCtrl and read back after
     * copyFromCtrl.
     */
    public boolean flatPaste = true;

    private JTable _table;
    
    private JPanel _panelChoice;
    private JRadioButton _flatPasteCtrl;
    private JRadioButton _groupPasteCtrl;

    @Override
    public void doCreate() {
        ValidationModel model = new ValidationModel();
        _table = new CvtJXTable(model);

        _panelChoice = new CvtJPanel();
        _panelChoice.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_BOXPASTEVALIDATION_DEPENDENCY_MANAGEMENT")));
        _flatPasteCtrl = new JRadioButton(ResCvt.getString("DLG_BOXPASTEVALIDATION_PASTE_ALL"));
        _groupPasteCtrl = new JRadioButton(ResCvt.getString("DLG_BOXPASTEVALIDATION_PASTE_ON_GRPS"));

        ButtonGroup grp = new ButtonGroup();
        grp.add(_flatPasteCtrl);
        grp.add(_groupPasteCtrl);

        _panelChoice.add(_flatPasteCtrl, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
        _panelChoice.add(_groupPasteCtrl, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));

        int y = 0;
        add(_panelChoice, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
        add(new JScrollPane(_table), new GBC(0, y++).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
    }

    @Override
    public void copyToCtrl() {
        // Clears rows first so repeated calls do not duplicate entries; a null selection leaves
        // the table empty.
        ValidationModel model = (ValidationModel) _table.getModel();
        model.clearRows();

        if (selection != null) {
            selection.forEach((k, v) -> model.addToolGraph(k, v));
        }

        _flatPasteCtrl.setSelected(flatPaste);
        _groupPasteCtrl.setSelected(!flatPaste);
        _panelChoice.setVisible(panelChoiceVisible);
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        ValidationModel model = (ValidationModel) _table.getModel();
        // Rebuilds the map from the table rather than updating it, so every row is kept, ticked or
        // not.
        selection = new HashMap<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            ToolGraph tg = (ToolGraph) model.getValueAt(i, ValidationModel.IDX_NAME);
            Boolean value = (Boolean) model.getValueAt(i, ValidationModel.IDX_SEL);
            selection.put(tg, value);
        }
        
        flatPaste = _flatPasteCtrl.isSelected();
    }
    
    /**
     * Four fixed columns whose indexes match the IDX constants; only the selection column is typed
     * Boolean and editable.
     */
    private class ValidationModel extends CvtDefaultTableModel implements TableModelWithColumnDefines {

        public static final int IDX_TYPE = 0;
        public static final int IDX_PAGE = 1;
        public static final int IDX_NAME = 2;
        public static final int IDX_SEL = 3;

        public ValidationModel() {
            addColumn(IDX_TYPE, ResCvt.getString("GLOBAL_TYPE"), null);
            addColumn(IDX_PAGE, ResCvt.getString("GLOBAL_PAGE"), null);
            addColumn(IDX_NAME, ResCvt.getString("GLOBAL_NAME"), null);
            addColumn(IDX_SEL, ResCvt.getString("DLG_BOXPASTEVALIDATION_ADD_SELECTION"), null);
        }
        
        /**
         * A graphic variable with no logical gets empty type and page cells, and the ToolGraph
         * itself is stored in the name column so copyFromCtrl can read it back.
         */
        public void addToolGraph(ToolGraph tg, boolean sel) {
            DataManager mng = tg.getParentDoc().getLogicalManager();
            Mediator med = tg.getParentDoc().getMediator();
            Logical log = med.getLogical(tg);
            Object[] row = new Object[4];
            row[IDX_TYPE] = (log == null) ? "" : mng.getTypeName(log.getDataType());
            row[IDX_PAGE] = (log == null) ? "" : log.getProperty("@Localisation");
            row[IDX_NAME] = tg;
            row[IDX_SEL] = sel;
            
            addRow(row);
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Typing the selection column as Boolean makes the JTable draw and edit it as a check
            // box.
            switch (columnIndex) {
                case IDX_SEL:
                    return Boolean.class;
                default:
                    return String.class;
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            switch (column) {
                case IDX_SEL:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * These size hints all return 0, and the editor methods below return null, so this model
         * supplies no size limits or custom editors.
         */
        @Override
        public int getColPreferedSize(int col) {
            return 0;
        }

        @Override
        public int getColMaxSize(int col) {
            return 0;
        }

        @Override
        public int getColMinSize(int col) {
            return 0;
        }

        @Override
        public TableCellEditor getColumnCellEditor(int col) {
            return null;
        }

        @Override
        public TableCellEditor getCellEditor(int row, int col) {
            return null;
        }

        @Override
        public TableCellRenderer getColumnCellRenderer(int col) {
            switch (col) {
                case IDX_NAME:
                    // Draws the name cell from the stored ToolGraph: its displayed name as text
                    // and its tooltip as hover text.
                    return new CvtTableCellRenderer() {

                        @Override
                        protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                            ToolGraph tg = (ToolGraph) value;
                            return tg.getDisplayedName();
                        }

                        @Override
                        protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
                            ToolGraph tg = (ToolGraph) value;
                            return tg.getToolTip(null);
                        }
                    };

                default:
                    return null;
            }
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int col) {
            return null;
        }

    }
}
