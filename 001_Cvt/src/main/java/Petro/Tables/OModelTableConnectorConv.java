/*
 * Table model for convergent connectors. It adds three columns after the shared
 * convergent/divergent ones: convergence type, automatic optimisation flag and K-of-N, at indices
 * 7, 8 and 9, for 10 columns in total. Reads, edits and editors use the same column switches as
 * the parents and fall back to super for inherited indices. getConnectorKoonModificationCommand
 * validates a K-of-N edit and compiles it as an expression. When the connector names itself
 * automatically, it also bundles a rename into the same command.
 */
package Petro.Tables;

import TalveVel.Res.ResTalveVel;

import Cvt.Appl;
import Cvt.Bloc.LogConnect;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Cmd.CmdLogModifierFLOParamCompiler;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Table model de connecteur convergent
 */
public class OModelTableConnectorConv extends OModelTableConnectorConvDiv {

    /**
     * getColumnCount adds exactly three to the parent count, so a new constant here needs a
     * matching increase there.
     */
    protected static final int IDX_TYPE = OModelTableConnectorConvDiv.IDX_NKMAX + 1;
    protected static final int IDX_OPTIM = OModelTableConnectorConvDiv.IDX_NKMAX + 2;
    protected static final int IDX_KOON = OModelTableConnectorConvDiv.IDX_NKMAX + 3;

    public OModelTableConnectorConv(Appl appl) {
        // Type 77 is one of the two types the parent reacts to in modified(int) and
        // structureChange(int).
        super(appl, 77);
    }

    @Override
    protected boolean isDataForMe(Logical log) {
        // Accepts the same OLogConnectConvDiv class as the divergent model; the two models differ
        // only in their columns.
        return (log instanceof OLogConnectConvDiv);
    }

    @Override
    public int getColumnCount() {
        return super.getColumnCount() + 3;
    }

    @Override
    public int[] getDefaultCols() {
        // The optimisation flag is hidden unless the user shows it.
        return new int[]{IDX_NAME, IDX_DESC, IDX_LOCATION, IDX_TYPE, IDX_KOON};
    }

    @Override
    public int getColPreferedSize(int col) {
        switch (col) {
            case IDX_TYPE:
                return 60;
            case IDX_OPTIM:
                return 40;
            case IDX_KOON:
                return 40;
            default:
                return super.getColPreferedSize(col);
        }
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case IDX_TYPE:
                return OLogConnectConvDiv.ConnectorConvType.class;
            case IDX_OPTIM:
                return Boolean.class;
            case IDX_KOON:
                return String.class;
            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_TYPE:
                return ResPetro.getString("TABLEMODEL_CONNECTOR_TYPE");
            case IDX_OPTIM:
                return ResPetro.getString("TABLEMODEL_CONNECTOR_OPTIM");
            case IDX_KOON:
                return ResPetro.getString("TABLEMODEL_CONNECTOR_KOON");
            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case IDX_TYPE:
            case IDX_OPTIM:
            case IDX_KOON:
                return true;
            default:
                return super.isCellEditable(rowIndex, columnIndex);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The cast relies on isDataForMe limiting rows to OLogConnectConvDiv.
        OLogConnectConvDiv log = (OLogConnectConvDiv) getLogical(rowIndex);
        switch (columnIndex) {
            case IDX_TYPE:
                return log.getProperty("ConnectConvType");
            case IDX_OPTIM:
                return log.getBoolProperty("OptimAuto");
            case IDX_KOON:
                // K-of-N is shown through toString() of its FormatLogicals, while the parent shows
                // NkMax with getFormatedText().
                Object value=log.getFLProperty("KofN").toString();
                return value;
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
        switch (columnIndex) {
            case IDX_TYPE:
                // The enum chosen in the combo is stored as given. The optimisation flag is
                // wrapped in CvtBool before storing.
                return new CmdLogChgDataProperty(getDoc(), log, "ConnectConvType", value);
            case IDX_OPTIM:
                return new CmdLogChgDataProperty(getDoc(), log, "OptimAuto", new CvtBool(value));
            case IDX_KOON:
                // Uses the inherited _dataManager to look up the document and check name clashes.
                return getConnectorKoonModificationCommand(_dataManager, value, (LogConnect) log);
            default:
                return super.getModificationCommand(value, log, columnIndex);
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int columnIndex) {
        switch (columnIndex) {
            case IDX_TYPE:
                // Builds a new combo editor on each call. It lists every ConnectorConvType and
                // draws it with ConnectorTypeComboBoxRenderer.
                return new ComboBoxCellEditor(new JComboBoxForEnum(OLogConnectConvDiv.ConnectorConvType.values(), new ConnectorTypeComboBoxRenderer()));
            default:
                return super.getColumnCellEditor(columnIndex);
        }
    }

    /**
     * Builds the command that sets KofN. Text that parses as an integer must lie between 1 and the
     * number of previous nodes, or a GrifException is thrown. For example, with 2 incoming nodes,
     * "3" fails, "0" fails and "2" passes.
     */
    public static CmdLogModifier getConnectorKoonModificationCommand(DataManager mng, Object item, LogConnect log) throws GrifException {
        Document doc = mng.getDoc();
        int k = -1;
        try {
            k = Integer.parseInt(item.toString());
            if (k < 1) {
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            } else if (k > log.getPreviousNodes().size()) {
                throw new GrifException(ResTalveVel.getString("VERIFY_CONNECT_K_SUP_N"));
            }
        } catch (NumberFormatException e) {
            // Text that isn't an integer, such as an expression, skips the range check and is left
            // to the expression compiler.
            k = -1;
        }
        // Compiles the text as an expression (EXPRPARSING) with variable checking, targeting type
        // 1.
        FormatLogicals nFL = new FormatLogicals(item.toString());
        CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(doc, log, "KofN", nFL);
        cmd.setParsingType(OCompilHelper.EXPRPARSING);
        cmd.setTargetType(1);
        cmd.setModeCheck(CmdLogChgPropertyEX.MODE_CHECK_VAR);

        // With AutoName set, the connector is also renamed to "C" followed by its ID; ID 12 gives
        // "C12".
        boolean autoName = log.getBoolProperty("AutoName");
        if (autoName) {
            Long actualId = log.getLongProperty("ID");
            String newName = "C" + actualId;
            Logical other = mng.findByNamespace(log.getDataType(), newName);
            // A name clash with another logical of the same data type is rejected only when the
            // Paste/Nonameconflict option is on. With the option off, the rename goes ahead.
            boolean manageConflict = Appl.getAppl().getApplOptions().isProperty("Paste", "Nonameconflict");
            if (other != null && other != log && manageConflict) {
                throw new GrifException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
            } else {
                // The KofN change and the rename are grouped so they apply together as one
                // modifier.
                CmdModifierArray cmds = new CmdModifierArray(doc);
                cmds.add(cmd);
                CmdLogChgDataProperty cmdName = new CmdLogChgDataProperty(doc, log, "Name", newName);
                cmds.add(cmdName);
                return cmds;
            }
        } else {
            return cmd;
        }
    }

    /**
     * Shows each enum's short label and tooltip. A null value renders as blank text with no
     * tooltip.
     */
    private class ConnectorTypeComboBoxRenderer extends BasicComboBoxRenderer {

        public ConnectorTypeComboBoxRenderer() {
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel renderedcomp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            OLogConnectConvDiv.ConnectorConvType dim = (OLogConnectConvDiv.ConnectorConvType) value;
            renderedcomp.setText(dim != null ? dim.getShortLabel() : "");
            renderedcomp.setToolTipText(dim != null ? dim.getToolTip() : null);
            return renderedcomp;
        }

    }
}
