/*
 * Shows each spare row's Cost and StorageCost expressions in two columns, as formatted text. The
 * headers embed the currency from getCurrency, and both columns are visible only while withCost()
 * is true. Edits become expression modifiers on the matching property, and getProperty and
 * getColumnIdxForProp keep the index-to-name mapping in both directions.
 */
package Petro.Tables.Delegates.Spare;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Res.ResPetro;
import Petro.Tables.Delegates.OModelTableLogDelegate;
import Petro.Tables.OModelTableBlocAbstract;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import javax.swing.table.TableCellEditor;

public class OModelTableDelegateSpareCost extends OModelTableLogDelegate {

    /**
     * Column indices local to this delegate; every switch below relies on them.
     */
    protected static final int IDX_COST = 0;
    protected static final int IDX_STORAGE_COST = 1;

    public OModelTableDelegateSpareCost(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class getColumnClass(int column) {
        return String.class;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_COST:
                // Headers are formatted with the current currency, so the text follows whatever
                // getCurrency returns at the time of the call.
                return ResCvt.msgFormat("TABLEMODEL_COST", getCurrency());
            case IDX_STORAGE_COST:
                return ResCvt.msgFormat("TABLEMODEL_STORAGE_COST", getCurrency());
            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public String getHeaderToolTip(int col) {
        switch (col) {
            case IDX_COST:
                return ResPetro.getString("DLG_BLOC_SPARE_COST_TOOLTIP");
            case IDX_STORAGE_COST:
                return ResPetro.getString("DLG_BLOC_SPARE_STORAGE_COST_TOOLTIP");
            default:
                return super.getHeaderToolTip(col);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        final Logical log = getLogical(rowIndex);
        switch (columnIndex) {
            case IDX_COST:
                // The properties are shown through getFormatedText, the same text form the
                // expression editor edits.
                return log.getFLProperty("Cost").getFormatedText();
            case IDX_STORAGE_COST:
                return log.getFLProperty("StorageCost").getFormatedText();
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Every row is editable. Unlike the supply-type delegates there is no AskSupplyCal check
        // and no hideIfDisable override.
        return true;
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException, GrifRuntimeException {
        // Values are checked with MODE_CHECK_VAR; an index outside the two columns returns null,
        // so no command is produced.
        final Document doc = getDoc();
        switch (columnIndex) {
            case IDX_COST:
                return OModelTableBlocAbstract.createExprModifier(doc, log, value, "Cost", CmdLogChgPropertyEX.MODE_CHECK_VAR);
            case IDX_STORAGE_COST:
                return OModelTableBlocAbstract.createExprModifier(doc, log, value, "StorageCost", CmdLogChgPropertyEX.MODE_CHECK_VAR);
        }
        return null;
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        return ModelTableLogUtils.createExprEditor(_dataManager, false);
    }

    @Override
    public boolean isVisible(int column) {
        // Both columns are shown or hidden together by withCost(); other indices defer to the base
        // delegate.
        switch (column) {
            case IDX_COST:
                return withCost();
            case IDX_STORAGE_COST:
                return withCost();
            default:
                return super.isVisible(column);
        }
    }

    @Override
    public String getProperty(int columnIndex) {
        switch (columnIndex) {
            case IDX_COST:
                return "Cost";
            case IDX_STORAGE_COST:
                return "StorageCost";
            default:
                break;
        }
        return null;
    }

    @Override
    public int getColumnIdxForProp(String prop) {
        // Inverse of getProperty: an unknown name gives -1, and a null name throws
        // NullPointerException, as any switch on a null String does.
        switch (prop) {
            case "Cost":
                return IDX_COST;
            case "StorageCost":
                return IDX_STORAGE_COST;
            default:
                return -1;
        }
    }
}
