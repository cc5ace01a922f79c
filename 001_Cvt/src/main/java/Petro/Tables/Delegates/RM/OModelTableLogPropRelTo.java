/*
 * Defines a column that shows and edits a rotating machine's "NkRelTo" level as a choice tied to
 * its graph. Reading turns the stored number into a group through
 * CapacityRelativeToUtils.getGroupForLvl on the machine's ToolGraph, and writing maps the choice
 * back with getLvlForGroup before issuing CmdLogModifierNkRelTo. The editor and renderer rebuild
 * their choices and look for each row from that row's graph through OPanelEditCapacityForProcess.
 * Only non-utility machines with WithNkRel set can be edited, one row at a time. Text conversion
 * handles the FlowDir AMONT and AVAL constants and page names.
 */
package Petro.Tables.Delegates.RM;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.Util.Swing.CvtComboBoxStatic;

import Petro.Box.OPanelEditCapacityForProcess;
import Petro.Cmd.CmdLogModifierNkRelTo;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OComponentWithFlow;
import Petro.Util.CapacityRelativeToUtils;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class OModelTableLogPropRelTo extends ModelTableLogProp {

    public OModelTableLogPropRelTo(final ModelTableLogAbstract baseTableModel, final String columnKeyName, final String logPropKey ) {
        super(baseTableModel, columnKeyName, logPropKey);
        setHideIfDesable(true);
    }


    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Object.class is returned because a cell can hold a FlowDir constant or a Page, as the
        // conversion methods below show.
        return Object.class;
    }


    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        final OLogRotatingMachine log = (OLogRotatingMachine)getLogical(rowIndex);
        // The graph is looked up for each call, so the value always reflects the row's current
        // graph.
        final ToolGraph tg = getDoc().getMediator().getGraph(log);
        // The stored long is narrowed with intValue; the property must be present, or the call on
        // null throws.
        final int nkRelTo = log.getLongProperty( "NkRelTo").intValue();
        return CapacityRelativeToUtils.getGroupForLvl( tg, nkRelTo);
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int col) throws GrifException, GrifRuntimeException {
        final ToolGraph tg = getDoc().getMediator().getGraph(log);
        // Inverse of getValueAt: the chosen group is mapped back to a level on the same logical's
        // graph.
        final int nkRelTo = CapacityRelativeToUtils.getLvlForGroup(tg, item);
        return new CmdLogModifierNkRelTo(getDoc(), (OLogRotatingMachine) log, new CvtLong(nkRelTo) );
    }

    /**
     * Reuses one combo box, but resets its model and renderer at the start of each edit, because
     * the choices depend on the graph of the row being edited.
     */
    private class MyEditor extends ComboBoxCellEditor {
        public MyEditor() {
            super( new CvtComboBoxStatic(new DefaultComboBoxModel()));
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column)
        {
            // With no data manager the combo is left as it is, and super still returns the editor
            // component.
            if ( OModelTableLogPropRelTo.this._dataManager!=null ) {
                // Views may be sorted or filtered, so the view row is converted to the model index
                // that getLogical expects.
                final int modelIdx = table.convertRowIndexToModel( row);
                final ToolGraph tg = OModelTableLogPropRelTo.this._dataManager.getMediator().getGraph( OModelTableLogPropRelTo.this.getLogical(modelIdx));
                this.getEditor().setModel( new DefaultComboBoxModel<>(OPanelEditCapacityForProcess.createCapaRelToModel(tg)));
                // The list renderer keeps this row's tg, so each entry is adapted against the same
                // graph that produced the choices.
                this.getEditor().setRenderer( new DefaultListCellRenderer() {
                    @Override
                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                        final Component renderedcomp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        OPanelEditCapacityForProcess.adaptRenderer( renderedcomp, value, tg);
                        return renderedcomp;
                    }
                } );
                // Non-editable, so only the listed groups can be chosen, not free text.
                this.getEditor().setEditable(false);
            }
            // Called last so that the rebuilt model is in place when super sets the current value.
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // Edition et rendu des cellules
    //
    @Override
    public TableCellEditor getColumnCellEditor(int col) {
        return new MyEditor();
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int col) {
        return new CvtTableCellRendererDisableable() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowInTable, int columnInTable) {
                // The cast assumes the parent renderer returns a JLabel, which adaptRenderer then
                // adjusts.
                final JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowInTable, columnInTable);
                final int modelIdx = table.convertRowIndexToModel( rowInTable);
                // The graph is looked up again for every painted cell, using the model index
                // computed just above.
                final ToolGraph tg = OModelTableLogPropRelTo.this._dataManager.getMediator().getGraph( OModelTableLogPropRelTo.this.getLogical(modelIdx));
                OPanelEditCapacityForProcess.adaptRenderer( comp, value, tg);
                return comp;
            }
        };
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        final OLogRotatingMachine log = (OLogRotatingMachine)getLogical( r);
        // Both conditions must hold: a utility machine stays read-only even when WithNkRel is
        // true.
        return !log.isUtility() && log.getBoolProperty("WithNkRel");
    }

    @Override
    public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
        // Multi-row editing is refused in all cases; the combo choices come from a single row's
        // graph.
        return false;
    }

    @Override
    public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
        // Enum constants are compared by identity; AMONT gives "AMONT", and a Page named "P1"
        // gives "P1".
        if ( value==OComponentWithFlow.FlowDir.AMONT) return OComponentWithFlow.FlowDir.AMONT.name();
        if ( value==OComponentWithFlow.FlowDir.AVAL) return OComponentWithFlow.FlowDir.AVAL.name();
        // Any value other than the two constants must be a Page, or the cast throws; null reaches
        // page.getName and throws NullPointerException.
        final Page page = (Page) value;
        return page.getName();
    }

    @Override
    public Object convertStringToModelObject(final String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        if ( OComponentWithFlow.FlowDir.AMONT.name().equals(value)) return OComponentWithFlow.FlowDir.AMONT;
        if ( OComponentWithFlow.FlowDir.AVAL.name().equals(value)) return OComponentWithFlow.FlowDir.AVAL;
        // Names that do not match either FlowDir constant are treated as page names and looked up
        // in the graphic manager.
        return getDoc().getGraphicManager().findPageByName(null, value);
    }

}
