/*
 * Table model for flare (torch) connectors. It adds one output column after the base five, at
 * index 5, for 6 columns in total. The output is kept in TorchOutput as a compiled component
 * reference. The cell editor offers the connector's current next nodes as choices, and the command
 * compiles the chosen value's text without variable checking.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Cmd.CmdLogModifierFLOParamCompiler;
import Petro.Doc.Connector.OLogConnectTorch;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;

import Util.Exception.GrifException;
import Util.Swing.combo.CvtComboBox;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Table model de connecteur de torche
 */
public class OModelTableConnectorFlare extends OModelTableConnectorAbstract {

    /**
     * Index 5, right after the base columns.
     */
    protected static final int IDX_OUTPUT = OModelTableConnectorAbstract.IDX_LAST + 1;

    public OModelTableConnectorFlare(Appl appl) {
        // Passes table type 79 to the base model.
        super(appl, 79);
    }

    @Override
    protected boolean isDataForMe(Logical log) {
        return (log instanceof OLogConnectTorch);
    }

    @Override
    public int getColumnCount() {
        return super.getColumnCount() + 1;
    }

    @Override
    public int[] getDefaultCols() {
        return new int[]{IDX_NAME, IDX_DESC, IDX_LOCATION, IDX_OUTPUT};
    }

    @Override
    public int getColPreferedSize(int col) {
        switch (col) {
            case IDX_OUTPUT:
                return 80;
            default:
                return super.getColPreferedSize(col);
        }
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case IDX_OUTPUT:
                return String.class;
            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_OUTPUT:
                return ResPetro.getString("DLG_EDIT_CONNECTOR_TORCH_OUTPUT");
            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case IDX_OUTPUT:
                return true;
            default:
                return super.isCellEditable(rowIndex, columnIndex);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The cast relies on isDataForMe limiting rows to OLogConnectTorch.
        OLogConnectTorch log = (OLogConnectTorch) getLogical(rowIndex);
        switch (columnIndex) {
            case IDX_OUTPUT:
                return log.getFLProperty("TorchOutput").getFormatedText();
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
        switch (columnIndex) {
            case IDX_OUTPUT:
                // Null becomes "" so FormatLogicals receives an empty string rather than the text
                // "null".
                String val = (value == null ? "" : String.valueOf(value));
                FormatLogicals nFL = new FormatLogicals(val);

                CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(getDoc(), log, "TorchOutput", nFL);
                // Parsed as a component reference (COMPONENTPARSING), unlike NkMax and KofN, which
                // are parsed as expressions. MODE_NO_CHECK skips the variable check those use.
                cmd.setParsingType(OCompilHelper.COMPONENTPARSING);
                cmd.setTargetType(1);
                cmd.setModeCheck(CmdLogChgPropertyEX.MODE_NO_CHECK);
                return cmd;
            default:
                return super.getModificationCommand(value, log, columnIndex);
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int columnIndex) {
        switch (columnIndex) {
            case IDX_OUTPUT:
                // This anonymous editor rebuilds its choices each time editing starts, so they
                // track the row's current links.
                return new ComboBoxCellEditor(new CvtComboBox()) {
                    @Override
                    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                        // Converts the view row to the model row, because sorting can reorder the
                        // table and the raw row could point at another connector.
                        int modelIdx = table.convertRowIndexToModel(row);
                        OLogConnectTorch log = (OLogConnectTorch) OModelTableConnectorFlare.this.getLogical(modelIdx);
                        DefaultComboBoxModel model = new DefaultComboBoxModel();
                        // The choices are the connector's next nodes at edit time; with no next
                        // nodes the combo is empty.
                        List<LogNode> nexts = log.getNextNodes();
                        for (LogNode logNode : nexts) {
                            model.addElement(logNode);
                        }
                        getEditor().setModel(model);
                        // Delegates only after the new model is installed, so the returned
                        // component carries the rebuilt list.
                        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
                    }

                };
            default:
                return super.getColumnCellEditor(columnIndex);
        }
    }

}
