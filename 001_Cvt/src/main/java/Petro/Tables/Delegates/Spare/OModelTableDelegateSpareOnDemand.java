/*
 * Shows a spare row's on-demand supply settings, the MinParts and TimeToSupply expressions, in two
 * text columns. Both are editable only when the row's AskSupplyCal property equals ONDEMAND, and
 * hidden otherwise. Because the calendar delegate tests the same property against CALENDAR, at
 * most one of the two delegates is editable for a given row. Edits become expression modifiers
 * checked with MODE_CHECK_VAR. getProperty and getColumnIdxForProp map indices to names and back.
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

public class OModelTableDelegateSpareOnDemand extends OModelTableLogDelegate implements OModelTableDelegateSpareSupplyType {

    /**
     * Column indices local to this delegate. Every switch below uses them, so changing one means
     * updating all of those switches.
     */
    protected static final int IDX_MIN_PARTS = 0;
    protected static final int IDX_SUPPLY_DELAY = 1;

    public OModelTableDelegateSpareOnDemand(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override
    public OLogBlocRessourceSpare.SupplyType getSupplyType() {
        return OLogBlocRessourceSpare.SupplyType.ONDEMAND;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class getColumnClass(int column) {
        // Both columns are typed String because cells hold formatted expression text.
        return String.class;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_MIN_PARTS:
                return ResPetro.getString("TABLEMODEL_SPARE_MIN_PARTS");
            case IDX_SUPPLY_DELAY:
                return ResPetro.getString("TABLEMODEL_SPARE_SUPPLY_DELAY");
            // Indices other than 0 and 1 fall through to the base delegate.
            default:
                return super.getColumnName(column);
        }
    }
    
    @Override
    public String getHeaderToolTip(int col) {
        switch (col) {
            case IDX_MIN_PARTS:
                return ResPetro.getString("DLG_BLOC_SPARE_MIN_PARTS_TOOLTIP");
            case IDX_SUPPLY_DELAY:
                return ResPetro.getString("DLG_BLOC_SPARE_TIME_TO_SUPPLY_TOOLTIP");
            default:
                return super.getHeaderToolTip(col);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        final Logical log = getLogical(rowIndex);
        switch (columnIndex) {
            case IDX_MIN_PARTS:
                return log.getFLProperty("MinParts").getFormatedText();
            case IDX_SUPPLY_DELAY:
                return log.getFLProperty("TimeToSupply").getFormatedText();
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The cast gives null when AskSupplyCal is unset, and the cell is then not editable.
        // Example: a CALENDAR row makes both columns read-only and hidden.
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
        // Each column maps to its property; any other index yields null, so no command is
        // produced.
        final Document doc = getDoc();
        switch (columnIndex) {
            case IDX_MIN_PARTS:
                return OModelTableBlocAbstract.createExprModifier(doc, log, value, "MinParts", CmdLogChgPropertyEX.MODE_CHECK_VAR);
            case IDX_SUPPLY_DELAY:
                return OModelTableBlocAbstract.createExprModifier(doc, log, value, "TimeToSupply", CmdLogChgPropertyEX.MODE_CHECK_VAR);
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
            case IDX_MIN_PARTS:
                return "MinParts";
            case IDX_SUPPLY_DELAY:
                return "TimeToSupply";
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
            case "MinParts":
                return IDX_MIN_PARTS;
            case "TimeToSupply":
                return IDX_SUPPLY_DELAY;
            default:
                return -1;
        }
    }
}
