/*
 * Table model for rows whose Logical is an OLogBlocTorch, adding columns 6 to 19 after the columns
 * the base class serves through each switch's default branch. Cells are read from named properties
 * of the row's Logical, and edits go out as command objects from getModificationCommand rather
 * than being written directly. Several value columns are editable only while a boolean flag in the
 * same row allows it, and hideIfDisable marks those same columns to be hidden when disabled. The
 * two condition columns get their own renderer and editor, and the three tax columns are shown
 * only when the data manager has costs.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Doc.Blocs.OLogBlocTorch;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Res.ResPetro;
import Petro.Tables.Editors.ConditionProcessTableCellEditor;
import Petro.Tables.Renderers.OConditionSetTableCellRenderer;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class OModelTableBlocFlare extends OModelTableBlocAbstract {

    /**
     * Indices continue the base columns, which end at 5; they must stay in step with the literal
     * count returned by getColumnCount.
     */
    public static final int IDX_WITH_NK_REL = 6;
    public static final int IDX_NK = 7;
    public static final int IDX_NK_REL = 8;
    public static final int IDX_TAXE = 9;
    public static final int IDX_TAXE_THRESHOLD = 10;
    public static final int IDX_TAXE_TAU = 11;
    public static final int IDX_MODE_TM = 12;
    public static final int IDX_TM = 13;
    public static final int IDX_MODE_QM = 14;
    public static final int IDX_QM = 15;
    public static final int IDX_DELAY_RESET = 16;

    public static final int IDX_CONDITION_TO_START_UP = 17;

    public static final int IDX_WITH_CONDITION_TO_INIT = 18;
    public static final int IDX_CONDITION_TO_INIT = 19;

    public OModelTableBlocFlare(Appl appl) {
        super(appl, 85);
    }

    @Override
    protected boolean isDataForMe(Logical log) {
        // Only torch-bloc logicals become rows of this table; every other Logical type is filtered
        // out.
        return log instanceof OLogBlocTorch;
    }

    @Override
    public int getColumnCount() {
        // Fixed at the highest index plus one: IDX_CONDITION_TO_INIT is 19, so there are 20
        // columns. Adding a column means raising this literal too.
        return 20;
    }

    @Override
    public Class getColumnClass(int column) {
        // Numeric properties are declared as String because getValueAt returns their formatted
        // text. Boolean columns are declared as Boolean so a standard JTable draws them as
        // checkboxes.
        switch (column) {
            case IDX_WITH_NK_REL:
                return Boolean.class;
            case IDX_NK:
                return String.class;
            case IDX_NK_REL:
                return String.class;
            case IDX_TAXE:
                return String.class;
            case IDX_TAXE_THRESHOLD:
                return String.class;
            case IDX_TAXE_TAU:
                return String.class;
            case IDX_MODE_TM:
                return Boolean.class;
            case IDX_TM:
                return String.class;
            case IDX_MODE_QM:
                return Boolean.class;
            case IDX_QM:
                return String.class;
            case IDX_DELAY_RESET:
                return String.class;
            case IDX_CONDITION_TO_START_UP:
                return OConditionSet.class;

            case IDX_WITH_CONDITION_TO_INIT:
                return Boolean.class;
            case IDX_CONDITION_TO_INIT:
                return OConditionSet.class;
            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(int column) {
        // Header labels come from ResPetro resource keys, and unknown columns fall back to the
        // base class.
        switch (column) {
            case IDX_WITH_NK_REL:
                return ResPetro.getString("TABLEMODEL_BLOC_TORCH_WITH_NK_REL");
            case IDX_NK:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_NK_REAL");
            case IDX_NK_REL:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_NK_REL");
            case IDX_TAXE:
                return ResPetro.getString("TABLEMODEL_BLOC_TORCH_TAXE");
            case IDX_TAXE_THRESHOLD:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_ALLOWED_THRESHOLD");
            case IDX_TAXE_TAU:
                return ResPetro.getString("TABLEMODEL_BLOC_TORCH_TAU_THRESHOLD");
            case IDX_MODE_TM:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_TM_MODE");
            case IDX_TM:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_TM");
            case IDX_MODE_QM:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_QM_MODE");
            case IDX_QM:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_QM");
            case IDX_DELAY_RESET:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_DELAY_RESET");
            case IDX_CONDITION_TO_START_UP:
                return ResPetro.getString("DLG_EDIT_TAB_START_CONDTOSTART");
            case IDX_WITH_CONDITION_TO_INIT:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_CONDTOINIT");
            case IDX_CONDITION_TO_INIT:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_MANUAL_INIT_COND");
            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public String getHeaderToolTip(int col) {
        // IDX_NK has no case here, so its tooltip comes from the base class.
        switch (col) {
            case IDX_WITH_NK_REL:
                return ResPetro.getString("TABLEMODEL_BLOC_TORCH_WITH_NK_REL_TOOLTIP");
            case IDX_NK_REL:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_NK_REL_TOOLTIP");
            case IDX_TAXE:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_ENV_CHARGES_TOOLTIP");
            case IDX_TAXE_THRESHOLD:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_ALLOWED_THRESHOLD_TOOTLIP");
            case IDX_TAXE_TAU:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_TAU_THRESHOLD_TOOLTIP");
            case IDX_MODE_TM:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_TM_MODE");
            case IDX_TM:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_TM");
            case IDX_MODE_QM:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_QM_MODE");
            case IDX_QM:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_QM");
            case IDX_DELAY_RESET:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_DELAY_RESET_TOOLTIP");
            case IDX_CONDITION_TO_START_UP:
                return ResPetro.getString("DLG_EDIT_TAB_START_CONDTOSTART");
            case IDX_WITH_CONDITION_TO_INIT:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_AUTO_CONDTOINIT");
            case IDX_CONDITION_TO_INIT:
                return ResPetro.getString("DLG_EDIT_BLOC_TORCH_MANUAL_INIT_COND");
            default:
                return super.getHeaderToolTip(col);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row's Logical is fetched once and read by property name. Each branch's return type
        // matches getColumnClass: boolean flags, formatted text for numeric properties, and the
        // raw condition set object for the condition columns.
        Logical log = getLogical(rowIndex);
        Object ret = null;
        switch (columnIndex) {
            case IDX_WITH_NK_REL:
                return log.getBoolProperty("WithNkRel");
            case IDX_NK:
                return log.getFLProperty("Nk").getFormatedText();
            case IDX_NK_REL:
                return log.getFLProperty("NkRel").getFormatedText();
            case IDX_TAXE:
                return log.getFLProperty("EnvCharges").getFormatedText();
            case IDX_TAXE_THRESHOLD:
                return log.getFLProperty("AllowedThreshold").getFormatedText();
            case IDX_TAXE_TAU:
                return log.getFLProperty("TauThreshold").getFormatedText();
            case IDX_MODE_TM:
                return  log.getBoolProperty("ModeTm");
            case IDX_TM:
                return log.getFLProperty("Tm").getFormatedText();
            case IDX_MODE_QM:
                 return log.getBoolProperty("ModeQm");
            case IDX_QM:
                return log.getFLProperty("Qm").getFormatedText();
            case IDX_DELAY_RESET:
                return  log.getFLProperty("DelayReset").getFormatedText();
            case IDX_CONDITION_TO_START_UP:
                // The condition set object is returned as is, so OConditionSetTableCellRenderer
                // can draw it.
                ret = log.getProperty("UserCondStart");
                break;

            case IDX_WITH_CONDITION_TO_INIT:
                // The column shows automatic init, the stored flag is the manual one
                ret = !log.getBoolProperty("WithCondToInit");
                break;
            case IDX_CONDITION_TO_INIT:
                ret = log.getProperty("CondToInit");
                break;
            default:
                ret = super.getValueAt(rowIndex, columnIndex);
        }
        return ret;
    }
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Nk and NkRel are mutually exclusive: with WithNkRel true only NkRel is editable, and
        // with it false only Nk is. Qm and DelayReset are both gated by ModeQm. Tm is gated by
        // ModeTm.
        switch (columnIndex) {
            case IDX_NK:
                return !getLogical(rowIndex).isBoolProperty("WithNkRel");
            case IDX_NK_REL:
                return  getLogical(rowIndex).isBoolProperty("WithNkRel");
           
            case IDX_TM:
                return  getLogical(rowIndex).isBoolProperty("ModeTm");

            case IDX_QM:
            case IDX_DELAY_RESET:
                return  getLogical(rowIndex).isBoolProperty("ModeQm");
            // This is gated by the stored WithCondToInit flag, not by the inverted value shown in
            // column 18. For example, stored true shows column 18 unchecked and makes this column
            // editable.
            case IDX_CONDITION_TO_INIT:
                return  getLogical(rowIndex).isBoolProperty("WithCondToInit");
            default:
                return super.isCellEditable(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean hideIfDisable(int row, int columnIndex) {
        // Lists exactly the columns whose editability depends on a row flag in isCellEditable, so
        // a disabled cell is hidden rather than shown greyed.
        switch (columnIndex) {
            case IDX_NK:
            case IDX_NK_REL:
            case IDX_TM:
            case IDX_QM:
            case IDX_DELAY_RESET:
            case IDX_CONDITION_TO_INIT:
                return true;
            default:
                return super.hideIfDisable(row, columnIndex);
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
        // Boolean columns wrap the cell value in CvtBool for a CmdLogChgDataProperty. Numeric
        // columns cast the value to String and let ModelTableLogUtils build the command from that
        // text. Condition columns go through createConditionModifier with the property they edit.
        switch (columnIndex) {
            case IDX_WITH_NK_REL:
                return new CmdLogChgDataProperty(getDoc(), log, "WithNkRel", new CvtBool(value));
            case IDX_NK:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "Nk", (String) value);
            case IDX_NK_REL:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "NkRel", (String) value);
            case IDX_TAXE:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "EnvCharges", (String) value);
            case IDX_TAXE_THRESHOLD:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "AllowedThreshold", (String) value);
            case IDX_TAXE_TAU:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "TauThreshold", (String) value);

            case IDX_MODE_TM:
                   return new CmdLogChgDataProperty(getDoc(), log, "ModeTm", new CvtBool(value));
            case IDX_TM:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "Tm", (String) value);
            case IDX_MODE_QM:
                return new CmdLogChgDataProperty(getDoc(), log, "ModeQm", new CvtBool(value));
            case IDX_QM:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "Qm", (String) value);
            case IDX_DELAY_RESET:
                return ModelTableLogUtils.getFLCmdLogModifier(log, "DelayReset", (String) value);

            case IDX_CONDITION_TO_START_UP:
                return createConditionModifier(getDoc(), log, value, "UserCondStart");
            case IDX_WITH_CONDITION_TO_INIT:
                // This mirrors the inversion in getValueAt: the value's text is parsed and negated
                // before it is stored. A ticked box ("true") stores WithCondToInit false, and any
                // text other than "true", ignoring case, stores true.
                return    new CmdLogChgDataProperty(getDoc(), log, "WithCondToInit", new CvtBool( ! Boolean.parseBoolean(value.toString()))) ;
            case IDX_CONDITION_TO_INIT:
                return createConditionModifier(getDoc(), log, value, "CondToInit");
            default:
                return super.getModificationCommand(value, log, columnIndex);
        }
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        // A new renderer instance is built on every call. Both condition columns share the same
        // renderer type.
        if (column == IDX_CONDITION_TO_INIT || column == IDX_CONDITION_TO_START_UP) {
            return new OConditionSetTableCellRenderer();
        } else {
            return super.getColumnCellRenderer(column);
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        // Both condition columns get the same editor type, built with this model.
        if (i == IDX_CONDITION_TO_INIT || i == IDX_CONDITION_TO_START_UP) {
            return new ConditionProcessTableCellEditor(this, false); 
            } else {
            return super.getColumnCellEditor(i); 
            }
    }

    @Override
    public boolean isVisible(int column) {
        // The three tax columns are visible only when withCost returns true for the current data
        // manager. Every other column defers to the base class.
        switch (column) {
            case IDX_TAXE:
            case IDX_TAXE_THRESHOLD:
            case IDX_TAXE_TAU:
                return withCost(getDataManager());
            default:
                return super.isVisible(column);
        }
    }
}
