/*
 * Table model for divergent connectors. It adds one column, the divergence type, after the shared
 * convergent/divergent columns, at index 7, for 8 columns in total. It accepts the same
 * OLogConnectConvDiv rows and uses the same table type 77 as the convergent model. It reads and
 * writes ConnectDivType instead, and its combo editor offers ConnectorDivType values.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Logical.Logical;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Res.ResPetro;

import Util.Exception.GrifException;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Table model de connecteur divergent
 */
public class OModelTableConnectorDiv extends OModelTableConnectorConvDiv {

    /**
     * Index 7, the same value as the convergent model's IDX_TYPE. The two classes are siblings, so
     * the values don't collide.
     */
    protected static final int IDX_TYPE = OModelTableConnectorConvDiv.IDX_NKMAX + 1;

    public OModelTableConnectorDiv(Appl appl) {
        super(appl, 77);
    }

    @Override
    protected boolean isDataForMe(Logical log) {
        return (log instanceof OLogConnectConvDiv);
    }

    @Override
    public int getColumnCount() {
        // One column beyond the 7 inherited.
        return super.getColumnCount() + 1;
    }

    @Override
    public int[] getDefaultCols() {
        // The NkMax columns are hidden unless the user shows them.
        return new int[]{IDX_NAME, IDX_DESC, IDX_LOCATION, IDX_TYPE};
    }

    @Override
    public int getColPreferedSize(int col) {
        switch (col) {
            case IDX_TYPE:
                return 60;
            default:
                return super.getColPreferedSize(col);
        }
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case IDX_TYPE:
                return OLogConnectConvDiv.ConnectorDivType.class;
            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_TYPE:
                return ResPetro.getString("TABLEMODEL_CONNECTOR_TYPE");
            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case IDX_TYPE:
                return true;
            default:
                return super.isCellEditable(rowIndex, columnIndex);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        OLogConnectConvDiv log = (OLogConnectConvDiv) getLogical(rowIndex);
        switch (columnIndex) {
            case IDX_TYPE:
                // The cast relies on isDataForMe limiting rows to OLogConnectConvDiv.
                return log.getProperty("ConnectDivType");
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
        switch (columnIndex) {
            case IDX_TYPE:
                // The enum chosen in the combo is stored as given under ConnectDivType.
                return new CmdLogChgDataProperty(getDoc(), log, "ConnectDivType", value);
            default:
                return super.getModificationCommand(value, log, columnIndex);
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int columnIndex) {
        switch (columnIndex) {
            case IDX_TYPE:
                // Builds a new combo on each call, listing every ConnectorDivType value.
                return new ComboBoxCellEditor(new JComboBoxForEnum(OLogConnectConvDiv.ConnectorDivType.values(), new ConnectorTypeComboBoxRenderer()));
            default:
                return super.getColumnCellEditor(columnIndex);
        }
    }

    /**
     * Uses the same display rule as the convergent renderer but casts to ConnectorDivType. Null
     * shows as blank with no tooltip.
     */
    private class ConnectorTypeComboBoxRenderer extends BasicComboBoxRenderer {

        public ConnectorTypeComboBoxRenderer() {
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel renderedcomp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            OLogConnectConvDiv.ConnectorDivType dim = (OLogConnectConvDiv.ConnectorDivType) value;
            renderedcomp.setText(dim != null ? dim.getShortLabel() : "");
            renderedcomp.setToolTipText(dim != null ? dim.getToolTip() : null);
            return renderedcomp;
        }

    }

}
