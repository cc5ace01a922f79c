/*
 * Shows a spare-part resource row's calendar supply settings as two columns, the SupplyPeriod
 * (tau) and SupplyPeriodTheta (theta) expressions, each rendered as formatted text. Both cells are
 * editable only when the row's AskSupplyCal property equals CALENDAR, the type getSupplyType
 * reports, and they are hidden otherwise. An edit becomes an expression modifier on the matching
 * property. getProperty and getColumnIdxForProp map column indices to property names and back, so
 * both must agree with the IDX constants.
 */
package Petro.Tables.Delegates.Spare;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Res.ResPetro;
import Petro.Tables.Delegates.OModelTableLogDelegate;
import Petro.Tables.OModelTableBlocAbstract;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import javax.swing.table.TableCellEditor;

public class OModelTableDelegateSpareCalendar extends OModelTableLogDelegate implements OModelTableDelegateSpareSupplyType {

    /**
     * Column indices local to this delegate. Every switch below uses them, so changing one means
     * updating all of those switches.
     */
    protected static final int IDX_SUPPLY_PERIOD_TAU = 0;
    protected static final int IDX_SUPPLY_PERIOD_THETA = 1;

    public OModelTableDelegateSpareCalendar(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override
    public OLogBlocRessourceSpare.SupplyType getSupplyType() {
        return OLogBlocRessourceSpare.SupplyType.CALENDAR;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class getColumnClass(int column) {
        // Both columns are typed String because cells hold formatted expression text rather than
        // numbers.
        return String.class;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_SUPPLY_PERIOD_TAU:
                return ResPetro.getString("TABLEMODEL_SPARE_SUPPLY_PERIOD_TAU");
            case IDX_SUPPLY_PERIOD_THETA:
                return ResPetro.getString("TABLEMODEL_SPARE_SUPPLY_PERIOD_THETA");
            // Indices other than 0 and 1 fall through to the base delegate.
            default:
                return super.getColumnName(column);
        }
    }
    
    @Override
    public String getHeaderToolTip(int col) {
        switch (col) {
            case IDX_SUPPLY_PERIOD_TAU:
                return ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_PERIOD_TAU");
            case IDX_SUPPLY_PERIOD_THETA:
                return ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_PERIOD_TOOLTIP");
            default:
                return super.getHeaderToolTip(col);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        final Logical log = getLogical(rowIndex);
        switch (columnIndex) {
            case IDX_SUPPLY_PERIOD_TAU:
                return log.getFLProperty("SupplyPeriod").getFormatedText();
            case IDX_SUPPLY_PERIOD_THETA:
                return log.getFLProperty("SupplyPeriodTheta").getFormatedText();
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The cast gives null when AskSupplyCal is unset, and the cell is then not editable.
        // Example: a row in ONDEMAND mode makes both columns read-only and, through hideIfDisable,
        // hidden.
        final Logical log = getLogical(rowIndex);
        final OLogBlocRessourceSpare.SupplyType mode = (OLogBlocRessourceSpare.SupplyType) log.getProperty("AskSupplyCal");
        return mode == getSupplyType();
    }

    @Override
    public boolean hideIfDisable(int row, int columnIndex) {
        return true;
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException, GrifRuntimeException {
        // Each column maps to its property and is checked with MODE_CHECK_VAR; any other index
        // yields null, so no command is produced.
        final Document doc = getDoc();
        switch (columnIndex) {
            case IDX_SUPPLY_PERIOD_TAU:
                return OModelTableBlocAbstract.createExprModifier(doc, log, value, "SupplyPeriod", CmdLogChgPropertyEX.MODE_CHECK_VAR);
            case IDX_SUPPLY_PERIOD_THETA:
                return OModelTableBlocAbstract.createExprModifier(doc, log, value, "SupplyPeriodTheta", CmdLogChgPropertyEX.MODE_CHECK_VAR);
        }
        return null;
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        // Both columns share the same expression editor.
        return ModelTableLogUtils.createExprEditor(_dataManager, false);
    }

    @Override
    public String getProperty(int columnIndex) {
        switch (columnIndex) {
            case IDX_SUPPLY_PERIOD_TAU:
                return "SupplyPeriod";
            case IDX_SUPPLY_PERIOD_THETA:
                return "SupplyPeriodTheta";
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
            case "SupplyPeriod":
                return IDX_SUPPLY_PERIOD_TAU;
            case "SupplyPeriodTheta":
                return IDX_SUPPLY_PERIOD_THETA;
            default:
                return -1;
        }
    }
}
