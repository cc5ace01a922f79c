/*
 * Lists the predefined attributes that can be used in the current document and lets the user add
 * one through a button column. getInstance keeps a single dialog in a static field and rebuilds it
 * only when there is none yet or when the application reports that it needs a refresh. It then
 * rebinds the document and command list on every call. copyToCtrl filters PredefinedAttr values
 * and loads them into the private table model. The add button builds a command for the chosen
 * attribute and appends it to cmds. copyFromCtrl is empty, so the add button is the panel's only
 * effect.
 */
package Cvt.Box;

import Cvt.Att.GRIFAttributes.PredefinedAttr;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.editor.ButtonColumn;
import Cvt.Util.Swing.table.renderer.MultiLineRowTableRenderer;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CollectionTableCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

import lombok.Setter;

public class PredefinedAttrPanel extends BoxDialogEXPanel {
    private CvtJXTable table;
    @Setter
    private Document doc;
    @Setter
    private CmdArray cmds;
    /**
     * Shared by every caller across all documents; __codeRefresh stores the application's refresh
     * code from the moment the dialog was built, so needRefresh can tell when it is out of date.
     */
    private static DefaultBoxDialogEx __instance;
    private static int __codeRefresh;

    public static DefaultBoxDialogEx getInstance(Document doc, CmdArray cmds) {
        if (__instance == null || doc.getAppl().needRefresh(__instance, __codeRefresh)) {
            PredefinedAttrPanel panel = new PredefinedAttrPanel();
            __instance = new DefaultBoxDialogEx(doc.getAppl().getFrame(), panel);
            __codeRefresh = doc.getAppl().getCodeRefresh();
        }
        ((PredefinedAttrPanel)__instance.getPanel()).setDoc(doc);
        ((PredefinedAttrPanel)__instance.getPanel()).setCmds(cmds);
        return __instance;
    }

    @Override
    public void doCreate() {
        table = new CvtJXTable(new AttrSpecialTableModel());

        new ButtonColumn(table, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The selected row is converted to a model index, because sorting or filtering in
                // the view can make view and model rows differ.
                int modelIdx = table.getSelectedRowInModel();
                AttrSpecialTableModel model = (AttrSpecialTableModel)table.getModel();
                PredefinedAttr attr = model.getAttr(modelIdx);
                // Adding needs two things: no attribute of that name already exists in the logical
                // manager, and the attribute allows user creation in this document. If either
                // check fails, the user only hears a beep.
                if(doc.getLogicalManager().findByName(DataTypes.ATTRIBUTS, attr.getDefine().getName()) == null &&
                        attr.canBeCreatedByUserInDoc(doc)) {
                    Command cmd = attr.createCmd(doc);
                    // A null command aborts silently, without the beep that refused adds get.
                    if(cmd == null)
                        return;
                    // Commands that change nothing are not recorded in cmds.
                    if(!cmd.noEffect())
                        cmds.add(cmd);
                    return;
                }
                Toolkit.getDefaultToolkit().beep();
            }
        }, AttrSpecialTableModel.IDXCOL_ADD) {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                Component comp =
                    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // The renderer greys out the button for attributes the user may not create.
                // isCellEditable checks only that the name is unused, so the action re-checks both
                // conditions before acting.
                int modelIdx = table.convertRowIndexToModel(row);
                AttrSpecialTableModel model = (AttrSpecialTableModel)table.getModel();
                PredefinedAttr attr = model.getAttr(modelIdx);
                comp.setEnabled(attr.canBeCreatedByUserInDoc(doc));
                return comp;
            }
        };

        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(200, 200));
        add(scrollPane, new GBC(0, 0).setWeight(100., 100.).setInsets(2).setFill(GBC.BOTH).setAnchor(GBC.CENTER));
    }

    @Override
    public void copyToCtrl() {
        List<PredefinedAttr> attrs = new ArrayList<>();
        // Only attributes usable in this document become rows; the list is rebuilt on each call,
        // so it follows document changes.
        for(PredefinedAttr attr : PredefinedAttr.values()) {
            if(attr.canBeUsedInDoc(doc))
                attrs.add(attr);
        }
        AttrSpecialTableModel model = (AttrSpecialTableModel)table.getModel();
        // The document is set before the rows, because editability checks and the data-type
        // renderer read it from the model.
        model.setDoc(doc);
        model.setAttrs(attrs);
        model.fireTableDataChanged();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
    }

    @Override
    public String getTitle() {
        return ResCvt.getString("ATTR_PREDEFINED");
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(500, 300);
    }

    @Override
    public String getJavaHelpID() {
        return "Annexe.PredefinedAttributes";
    }

    /**
     * Four fixed columns: name, data types, description and an add-button icon. Rows are
     * PredefinedAttr entries in the order copyToCtrl gives them.
     */
    private static class AttrSpecialTableModel extends CvtDefaultTableModel {
        public static final int IDXCOL_NAME = 0;
        public static final int IDXCOL_DATATYPES = 1;
        public static final int IDXCOL_DESC = 2;
        public static final int IDXCOL_ADD = 3;
        private static final int NBR_COL = 4;

        @Setter
        private Document doc;
        @Setter
        private List<PredefinedAttr> attrs = new ArrayList<>();

        /**
         * Row indexes go straight to List.get, so an index outside 0..size-1 throws
         * IndexOutOfBoundsException.
         */
        public PredefinedAttr getAttr(int modelIdx) {
            return attrs.get(modelIdx);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the add column can be edited, and only while no attribute with this name
            // exists. The edit is what lets the button column receive the click.
            if(column == IDXCOL_ADD) {
                PredefinedAttr attr = getAttr(row);

                String nameAttr = attr.getDefine().getName();
                // On ne peut ajouter la colonne uniquement si non utilisée :
                return doc.getLogicalManager().findByName(DataTypes.ATTRIBUTS, nameAttr) == null;
            }
            return false;
        }

        @Override
        public int getRowCount() {
            return attrs.size();
        }

        @Override
        public int getColumnCount() {
            return NBR_COL;
        }

        @Override
        public String getColumnName(int column) {
            switch(column) {
                case IDXCOL_NAME:
                    return ResCvt.getString("GLOBAL_NAME");
                case IDXCOL_DATATYPES:
                    return ResCvt.getString("GLOBAL_DATATYPES");
                case IDXCOL_DESC:
                    return ResCvt.getString("GLOBAL_DESCRIPTION");
                case IDXCOL_ADD:
                    return "";
            }
            return super.getColumnName(column);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            PredefinedAttr attr = getAttr(rowIndex);
            switch(columnIndex) {
                case IDXCOL_NAME:
                    return attr.getDefine().getName();
                case IDXCOL_DESC:
                    return attr.getDefine().getDesc();
                case IDXCOL_DATATYPES:
                    return attr.getDefine().getDataTypes();
                case IDXCOL_ADD:
                    // Every row shows the same icon; whether it is enabled is decided by the
                    // renderer in doCreate.
                    return ResIcon.getIcon("PLUS_RED");
            }
            return super.getValueAt(rowIndex, columnIndex);
        }

        /**
         * Edits are ignored; the add column never stores a value, and adding happens through the
         * button action.
         */
        @Override
        public void setValueAt(Object aValue, int row, int column) {
        }

        @Override
        public TableCellRenderer getColumnCellRenderer(int column) {
            if(column == IDXCOL_DATATYPES) {
                // Turns each integer type code into its name through the logical manager and drops
                // codes whose name is null or blank. A list of codes where one code has no name
                // therefore shows one label fewer.
                return new CollectionTableCellRenderer() {
                    @Override
                    protected java.util.List getCollection(Object value) {
                        List<String> labels = new ArrayList<>();
                        // Unchecked cast: getValueAt returns getDataTypes() for this column, which
                        // must be a list of Integer.
                        List<Integer> dataTypes = (List<Integer>)value;
                        for(Integer t : dataTypes) {
                            String type = doc.getLogicalManager().getTypeName(t);
                            if(type != null && !type.isBlank())
                                labels.add(type);
                        }
                        return labels;
                    }
                };
            } else if(column == IDXCOL_DESC) {
                // Row height is the icon size plus 2 pixels, so description text lines up with the
                // add button's height.
                return new MultiLineRowTableRenderer(ResIcon.getIconSize() + 2);
            }
            return super.getColumnCellRenderer(column);
        }

        @Override
        public int getColMinSize(int col) {
            // Minimum, preferred and maximum widths of the add column are all icon size plus 2,
            // which fixes its width; with an icon size of 16 all three are 18.
            if(col == IDXCOL_ADD)
                return ResIcon.getIconSize() + 2;
            return super.getColMinSize(col);
        }

        @Override
        public int getColPreferedSize(int col) {
            switch(col) {
                case IDXCOL_NAME:
                    return 50;
                case IDXCOL_DATATYPES:
                    return 30;
                case IDXCOL_DESC:
                    return 200;
                case IDXCOL_ADD:
                    return ResIcon.getIconSize() + 2;
            }
            return super.getColPreferedSize(col);
        }

        @Override
        public int getColMaxSize(int col) {
            if(col == IDXCOL_ADD)
                return ResIcon.getIconSize() + 2;
            return super.getColMaxSize(col);
        }

    }
}
