/*
 * Supplies seven columns of failure laws per SolverFailureType: one Law column for each of DU, DD,
 * SU and SD, plus a Boolean enable column in front of DD, SU and SD. getFailureType turns a column
 * index into a type. The getPropKeyOrName overloads then ask that type for either the property
 * key, used by getProperty and the enable check, or the header text. Cells can be edited only on
 * rows whose LawType is LAW_SPEC, and a Law column also needs its enable flag set. An edit becomes
 * a CvtBool data-property change for enable columns, or a law modifier for Law columns.
 */
package SIL.Tables.delegates;

import Bool.Law.ArlLawTableCellEditor;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Law.Law;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponent;
import SIL.Doc.SolverFailureType;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import javax.swing.table.TableCellEditor;

public class SModelTableSolverLawSpecDelegate extends SModelTableAbsDelegate {

    //Columns index
    protected static final int IDX_PARAM_LAWSPEC_DU = 0;
    protected static final int IDX_PARAM_ENABLE_LAWSPEC_DD = 1;
    protected static final int IDX_PARAM_LAWSPEC_DD = 2;
    protected static final int IDX_PARAM_ENABLE_LAWSPEC_SU = 3;
    protected static final int IDX_PARAM_LAWSPEC_SU = 4;
    protected static final int IDX_PARAM_ENABLE_LAWSPEC_SD = 5;
    protected static final int IDX_PARAM_LAWSPEC_SD = 6;
    /**
     * Must match the seven IDX_ constants, from 0 to 6, and the length of CODE_ORDER.
     */
    private static final int COL_COUNT = 7;

    protected static final String CODE_PARAM_LAWSPEC_DU = "LAWSPEC_DANGEROUS";
    protected static final String CODE_PARAM_LAWSPEC_SD = "LAWSPEC_SAFE";
    protected static final String CODE_PARAM_LAWSPEC_DD = "LAWSPEC_DANGEROUS_DETECTED";
    protected static final String CODE_PARAM_LAWSPEC_SU = "LAWSPEC_SAFE_UNDETECTED";
    /**
     * The enable codes are public while the law codes are protected; getColumnIndex and
     * getColumnCode map each code to exactly one index.
     */
    public static final String CODE_PARAM_ENABLE_LAWSPEC_SD = "ENABLE_LAWSPEC_SAFE_UNDETECTED";
    public static final String CODE_PARAM_ENABLE_LAWSPEC_SU = "ENABLE_LAWSPEC_SAFE_DETECTED";
    public static final String CODE_PARAM_ENABLE_LAWSPEC_DD = "ENABLE_LAWSPEC_DANGEROUS_DETECTED";

    public SModelTableSolverLawSpecDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override public int getColumnCount() {
        return COL_COUNT;
    }

    private boolean isValidColumn(int col) {
        return col <= COL_COUNT && col >= 0;
    }

    /**
     * Each enable column shares its failure type with the Law column next to it, for example
     * ENABLE_LAWSPEC_DD (1) and LAWSPEC_DD (2) both give DD. Only DU has no enable column.
     */
    static public SolverFailureType getFailureType(int column)
    {
        switch (column) {
            case IDX_PARAM_LAWSPEC_DU: return SolverFailureType.DU;
            case IDX_PARAM_LAWSPEC_SD:
            case IDX_PARAM_ENABLE_LAWSPEC_SD: return SolverFailureType.SD;
            case IDX_PARAM_LAWSPEC_SU:
            case IDX_PARAM_ENABLE_LAWSPEC_SU:
                return SolverFailureType.SU;
            case IDX_PARAM_LAWSPEC_DD:
            case IDX_PARAM_ENABLE_LAWSPEC_DD:
                return SolverFailureType.DD;
            default: assert false; return null;
        }
    }

    /**
     * keyOrName set to true returns the property key on the logical; false returns the column
     * header.
     */
    private static String getPropKeyOrName(int col, boolean keyOrName)
    {
        final SolverFailureType type = getFailureType(col);
        return getPropKeyOrName(col, type, keyOrName);
    }
    private static String getPropKeyOrName(int col, SolverFailureType type, boolean keyOrName)
    {
        // For an unknown column, getFailureType has already returned null and this switch reaches
        // its default, so type is never dereferenced.
        switch (col)
        {
            case IDX_PARAM_LAWSPEC_DU:
            case IDX_PARAM_LAWSPEC_DD:
            case IDX_PARAM_LAWSPEC_SU:
            case IDX_PARAM_LAWSPEC_SD: return keyOrName ? type.getLawKeyProp() : type.getTableModelParam("LAW");
            case IDX_PARAM_ENABLE_LAWSPEC_DD:
            case IDX_PARAM_ENABLE_LAWSPEC_SU:
            // The enable header is the ResSIL string looked up by the type's abbreviation, while
            // Law headers come from the type's "LAW" table-model parameter.
            case IDX_PARAM_ENABLE_LAWSPEC_SD: return keyOrName ? type.getEnableSpecKeyProp() : ResSIL.getString(type.getAbbreviation());
            default: assert false; return null;
        }
    }

    /**
     * Columns 1, 3 and 5 hold Booleans (checkboxes), and every other accepted column holds a Law.
     */
    @Override public Class<?> getColumnClass(int column) {
        switch(column) {
            case IDX_PARAM_ENABLE_LAWSPEC_DD:
            case IDX_PARAM_ENABLE_LAWSPEC_SD:
            case IDX_PARAM_ENABLE_LAWSPEC_SU:
                return Boolean.class;
        }

        if(isValidColumn(column)) return Law.class;
        assert false: ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
        return null;
    }

    @Override public String getColumnName(int column) {
        return getPropKeyOrName(column, false);
    }

    @Override protected boolean isCellEditableExt(final int rowIndex, final int columnIndex) {
        // The row's LawType must be LAW_SPEC before any column can be edited; a null LawType
        // counts as not LAW_SPEC.
        final SLogComponent log = (SLogComponent) getLogical(rowIndex);
        final LawType lawType =  (LawType) log.getProperty("LawType");
        final Boolean isSpecLawMode = lawType == LawType.LAW_SPEC;
        if (!isSpecLawMode) return false;
        SolverFailureType type = getFailureType(columnIndex);
        if(type != null){
            final String EnableKeyProp = type.getEnableSpecKeyProp();
            // When a type has no enable key (null), its Law column is editable whenever the row is
            // in LAW_SPEC mode.
            if (EnableKeyProp != null)
            {
                // The column's own key equals the enable key only for the enable column itself, so
                // checkboxes stay editable. A Law column needs its flag set: with DD disabled,
                // column 1 is editable but column 2 is not.
                if(!getPropKeyOrName(columnIndex, type, true).equals(EnableKeyProp)) {
                    boolean isEnable = log.getBoolProperty(type.getEnableSpecKeyProp());
                    if (!isEnable) return false;
                }
            }
        }
        return true;
    }

    @Override public String getProperty(int columnIndex) {
        return getPropKeyOrName(columnIndex, true);
    }

    @Override public CmdLogModifier getModificationCommand(final Object value, final Logical log
            , final int c) throws GrifException, GrifRuntimeException {

        SolverFailureType type = getFailureType(c);
        switch(c)
        {
            case IDX_PARAM_ENABLE_LAWSPEC_DD:
            case IDX_PARAM_ENABLE_LAWSPEC_SD:
            case IDX_PARAM_ENABLE_LAWSPEC_SU:
                // The raw cell value is wrapped in a CvtBool and stored under the type's enable
                // key.
                return new CmdLogChgDataProperty(getDoc(), log, type.getEnableSpecKeyProp(),  new CvtBool(value));
            default:
                // Law columns cast the value to Law, so a value of any other type throws
                // ClassCastException here.
                if(isValidColumn(c)) return  createLawModifier(getDoc(), log,(Law) value);
        }

        assert false: ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
        return null;
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        // Enable columns keep the superclass editor. Each Law column gets a new
        // ArlLawTableCellEditor on every call.
        if(isValidColumn(column)) {
            switch (column) {
                case IDX_PARAM_ENABLE_LAWSPEC_DD:
                case IDX_PARAM_ENABLE_LAWSPEC_SU:
                case IDX_PARAM_ENABLE_LAWSPEC_SD:
                    return super.getColumnCellEditor(column);
                default:
                    return new ArlLawTableCellEditor(this, true);
            }
        }
        assert(false);
        return null;
    }

    @Override
    public int getColPreferedSize(int col) {
        int t0 = 10; // Base preferred size
        // Every column below COL_COUNT gets 10 * 5 = 50.
        if(col < COL_COUNT) return t0 * 5;
        assert(false);
        return 0;
    }

    /**
     * This instance array lists the SD pair before the SU pair, while the indices put SU at 3 and
     * 4 and SD at 5 and 6. Entry i is therefore not always getColumnCode(i).
     */
    protected String[] CODE_ORDER = new String[]
            {CODE_PARAM_LAWSPEC_DU,
                    CODE_PARAM_ENABLE_LAWSPEC_DD,
                    CODE_PARAM_LAWSPEC_DD,
                    CODE_PARAM_ENABLE_LAWSPEC_SD,
                    CODE_PARAM_LAWSPEC_SD,
                    CODE_PARAM_ENABLE_LAWSPEC_SU,
                    CODE_PARAM_LAWSPEC_SU};

    @Override public boolean isColumnBDD(int modelcol) {
        switch (modelcol) {
            case IDX_PARAM_LAWSPEC_DU: return true;
            case IDX_PARAM_ENABLE_LAWSPEC_DD: return true;
            case IDX_PARAM_LAWSPEC_DD: return true;
            case IDX_PARAM_ENABLE_LAWSPEC_SU: return true;
            case IDX_PARAM_LAWSPEC_SU: return true;
            case IDX_PARAM_ENABLE_LAWSPEC_SD: return true;
            case IDX_PARAM_LAWSPEC_SD: return true;
            default: assert false; return false;
        }
    }

    @Override public String getColumnCode(int modelcol) {
        switch (modelcol) {
            case IDX_PARAM_LAWSPEC_DU: return CODE_PARAM_LAWSPEC_DU;
            case IDX_PARAM_ENABLE_LAWSPEC_DD: return CODE_PARAM_ENABLE_LAWSPEC_DD;
            case IDX_PARAM_LAWSPEC_DD: return CODE_PARAM_LAWSPEC_DD;
            case IDX_PARAM_ENABLE_LAWSPEC_SU: return CODE_PARAM_ENABLE_LAWSPEC_SU;
            case IDX_PARAM_LAWSPEC_SU: return CODE_PARAM_LAWSPEC_SU;
            case IDX_PARAM_ENABLE_LAWSPEC_SD: return CODE_PARAM_ENABLE_LAWSPEC_SD;
            case IDX_PARAM_LAWSPEC_SD: return CODE_PARAM_LAWSPEC_SD;
            default: assert false; return null;
        }
    }

    /**
     * Reverses getColumnCode and returns -1 for an unknown code. A null code throws
     * NullPointerException in the String switch.
     */
    @Override public int getColumnIndex(String code) {
        switch (code) {
            case CODE_PARAM_LAWSPEC_DU  : return IDX_PARAM_LAWSPEC_DU;
            case CODE_PARAM_LAWSPEC_SD  : return IDX_PARAM_LAWSPEC_SD;
            case CODE_PARAM_LAWSPEC_DD  : return IDX_PARAM_LAWSPEC_DD;
            case CODE_PARAM_LAWSPEC_SU  : return IDX_PARAM_LAWSPEC_SU;
            case CODE_PARAM_ENABLE_LAWSPEC_SU  : return IDX_PARAM_ENABLE_LAWSPEC_SU;
            case CODE_PARAM_ENABLE_LAWSPEC_SD  : return IDX_PARAM_ENABLE_LAWSPEC_SD;
            case CODE_PARAM_ENABLE_LAWSPEC_DD  : return IDX_PARAM_ENABLE_LAWSPEC_DD;
            default: break;
        }
        return -1;
    }

    @Override public String[] getColumnSetOrder() {
        return CODE_ORDER;
    }
}
