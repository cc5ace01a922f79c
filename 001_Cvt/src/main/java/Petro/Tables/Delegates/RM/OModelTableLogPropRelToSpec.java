/*
 * Shows and edits, for each rotating-machine row, the item its capacity is specified relative to,
 * in a single column. The row's NkRelTo property picks what is read, written and offered. With -1
 * it is the NkSpecDir property, chosen from the FlowDir constants. With -2 or -3 it is the first
 * logical of NkSpecComp, chosen from the graph's inputs (-2) or outputs (-3). getValueAt,
 * getModificationCommand and the editor repeat the same branching, so a new NkRelTo case has to be
 * added in all three. Pasted text is mapped back to a FlowDir constant or to a logical found by
 * name.
 */
package Petro.Tables.Delegates.RM;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.Util.Swing.CvtComboBoxStatic;

import Petro.Box.OPanelEditCapacityForProcess;
import Petro.Cmd.CmdLogModifierNkRelToSpec;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OComponentWithFlow;
import Petro.Res.ResPetro;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;
import Util.Swing.combo.JComboBoxForEnumRenderer;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class OModelTableLogPropRelToSpec extends ModelTableLogDelegate{

    public OModelTableLogPropRelToSpec(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    /**
     * True for every cell, so whenever isCellEditable turns a row off, the base table applies its
     * hide-when-disabled handling to this column.
     */
    @Override
    public boolean hideIfDisable(int row, int col) {
        return true;
    }
    
    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Object.class;
    }

    @Override
    public String getColumnName(int column) {
        return ResPetro.getString("TABLEMODEL_ROTATINGMACHINE_CAPACITY_RELTO_SPEC");
    }

    @Override
    public int[] getDefaultCols() {
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The cast assumes every row holds an OLogRotatingMachine. NkRelTo is read as a long and
        // narrowed to int. Example: NkRelTo -1 shows NkSpecDir, -2 or -3 shows the first logical
        // of NkSpecComp, and 0 leaves the cell empty.
        final OLogRotatingMachine log = (OLogRotatingMachine) this.getLogical(rowIndex);
        final int nkRelTo = log.getLongProperty("NkRelTo").intValue();
        if (nkRelTo == -1) {
            return log.getProperty("NkSpecDir");
        } else if (nkRelTo == -3 || nkRelTo == -2) {
            return log.getFLProperty("NkSpecComp").getFirstLogical();
        } else {
            return null;
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int c) throws GrifException, GrifRuntimeException {
        // Uses the same branches as getValueAt, so the command writes the property the cell
        // displays; the log argument is cast to OLogRotatingMachine.
        final int nkRelTo = log.getLongProperty("NkRelTo").intValue();
        if (nkRelTo == -1) {
            return new CmdLogModifierNkRelToSpec(getDoc(), (OLogRotatingMachine) log, "NkSpecDir", value);
        } else if (nkRelTo == -3 || nkRelTo == -2) {
            return new CmdLogModifierNkRelToSpec(getDoc(), (OLogRotatingMachine) log, "NkSpecComp", value);
        } else {
            // Reached only when NkRelTo is not -1, -2 or -3. With assertions enabled this throws
            // AssertionError; otherwise null is returned and no command is made.
            assert(false);
            return null;
        }
    }

    /**
     * Combo-box editor whose choice list is rebuilt each time editing starts, because the choices
     * depend on the edited row's NkRelTo and on the graph that holds its logical.
     */
    private class MyEditor extends ComboBoxCellEditor {
        public MyEditor() {
            super(new CvtComboBoxStatic(new DefaultComboBoxModel()));
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Without a data manager the combo keeps its previous model and no graph lookup is
            // done. The JTable row is a view index, so it is converted to a model index before
            // getLogical, which keeps the right row under sorting or filtering.
            if (_dataManager != null) {
                final int modelIdx = table.convertRowIndexToModel(row);
                final Logical log = getLogical(modelIdx);
                final ToolGraph tg = _dataManager.getMediator().getGraph(log);
                final int nkRelTo = log.getLongProperty("NkRelTo").intValue();
                if (nkRelTo == -1) {
                    // An empty model is set before the renderer changes, so items left from the
                    // previous edit are never drawn by the new renderer. Then every FlowDir
                    // constant becomes a choice, drawn by the enum renderer.
                    getEditor().setModel(new DefaultComboBoxModel());
                    getEditor().setRenderer(new JComboBoxForEnumRenderer());
                    getEditor().setModel(new DefaultComboBoxModel(OComponentWithFlow.FlowDir.values()));
                } else if (nkRelTo == -3) {
                    getEditor().setModel(new DefaultComboBoxModel());
                    getEditor().setRenderer(new BasicComboBoxRenderer());
                    // For -3 the choices are the outputs that createOutputsModel builds from the
                    // data manager and the row's graph; for -2 they are the inputs.
                    getEditor().setModel(new DefaultComboBoxModel(OPanelEditCapacityForProcess.createOutputsModel(_dataManager, tg)));
                } else if (nkRelTo == -2) {
                    getEditor().setModel(new DefaultComboBoxModel());
                    getEditor().setRenderer(new BasicComboBoxRenderer());
                    getEditor().setModel(new DefaultComboBoxModel(OPanelEditCapacityForProcess.createInputsModel(_dataManager, tg)));
                }
                // Not editable, so the user can only pick a listed item and never type free text.
                // For any NkRelTo other than -1, -2 or -3 the model from the previous edit is left
                // in place.
                getEditor().setEditable(false);
            }
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        // Each call makes a new editor, so no combo state is shared between calls.
        return new MyEditor();
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        return new CvtTableCellRendererDisableable();
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        // Editable only when the machine is not a utility, its WithNkRel flag is true and NkRelTo
        // is negative. Example: NkRelTo -2 with WithNkRel true on a non-utility row is editable;
        // NkRelTo 0 is not.
        final OLogRotatingMachine log = (OLogRotatingMachine) getLogical(r);
        final int nkRelTo = log.getLongProperty("NkRelTo").intValue();
        return !log.isUtility() && log.getBoolProperty("WithNkRel") && nkRelTo < 0;
    }

    @Override
    public boolean isMultipleEditAllowed(int col, List<Integer> selRows) {
        // Editing several rows at once is refused, because the editor builds each row's choices
        // from that row's own NkRelTo and graph.
        return false;
    }

    @Override
    public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
        // FlowDir values are written by enum name so that convertStringToModelObject can match
        // them back; any other value goes through toString.
        if (value instanceof OComponentWithFlow.FlowDir) {
            return ((OComponentWithFlow.FlowDir) value).name();
        }
        return value.toString();
    }

    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        // Only the AMONT and AVAL names are mapped to constants. Any other text is taken as a
        // logical name, and a GrifException naming the text and the expected class is thrown when
        // findByName finds nothing.
        if (OComponentWithFlow.FlowDir.AMONT.name().equals(value)) {
            return OComponentWithFlow.FlowDir.AMONT;
        }
        if (OComponentWithFlow.FlowDir.AVAL.name().equals(value)) {
            return OComponentWithFlow.FlowDir.AVAL;
        }
        final Logical foundLog = _dataManager.findByName(0, value);
        if (foundLog == null) {
            throw new GrifException(ResCvt.msgFormat("MSG_TABLE_PASTE_NO_DATA_WITH_NAME_MF", value, expectedClass.getSimpleName()));
        }
        return foundLog;
    }
}
