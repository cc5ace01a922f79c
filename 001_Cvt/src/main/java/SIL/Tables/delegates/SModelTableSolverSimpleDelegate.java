/*
 * Supplies eleven columns of constant values per SolverFailureType: a PFD and a PFH column for
 * each of DU, DD, SD and SU, with a Boolean enable column in front of the DD, SD and SU pairs.
 * getFailureType resolves a column index to its type. The getPropKeyOrName overloads then take the
 * property key, or the header text, from that type's PFD, PFH or enable-simple getters. Cells can
 * be edited only on rows whose LawType is CST, and a value column also needs its type's enable
 * flag set. An edit becomes a CvtBool property change for enable columns, or an expression
 * modifier bounded from 0 to 1 for value columns.
 */
package SIL.Tables.delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponent;
import SIL.Doc.SolverFailureType;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.Interval;

import javax.swing.table.TableCellEditor;

public class SModelTableSolverSimpleDelegate extends SModelTableAbsDelegate {

    //Columns index

    protected static final int IDX_PARAM_PFD_DU = 0; //PFD DANGEROUS
    protected static final int IDX_PARAM_PFH_DU  = 1; //PFH DANGEROUS

    /**
     * Each failure type except DU occupies three adjacent indices: enable, PFD, then PFH.
     */
    protected static final int IDX_PARAM_ENABLE_SIMPLE_DD = 2; //Enable PFD/PFH DANGEROUS DETECTED
    protected static final int IDX_PARAM_PFD_DD = 3; //PFD DANGEROUS DETECTED
    protected static final int IDX_PARAM_PFH_DD = 4; //PFH DANGEROUS DETECTED

    protected static final int IDX_PARAM_ENABLE_SIMPLE_SD = 5;  //Enable PFD/PFH SAFE DETECTED
    protected static final int IDX_PARAM_PFD_SD = 6; //PFD SAFE
    protected static final int IDX_PARAM_PFH_SD  = 7; //PFH SAFE

    protected static final int IDX_PARAM_ENABLE_SIMPLE_SU = 8; //Enable PFD/PFH SAFE UNDETECTED
    protected static final int IDX_PARAM_PFD_SU = 9; //PFD SAFE UNDETECTED
    protected static final int IDX_PARAM_PFH_SU = 10; //PFH SAFE UNDETECTED

    /**
     * Must equal the eleven IDX_ constants, from 0 to 10, and the length of CODE_ORDER.
     */
    private static final int COL_COUNT = 11;

    public static final String CODE_PARAM_PFD_DU = "PFD_DANGEROUS";
    public static final String CODE_PARAM_PFH_DU = "PFH_DANGEROUS";
    public static final String CODE_PARAM_PFD_SD = "PFD_SAFE";
    public static final String CODE_PARAM_PFH_SD = "PFH_SAFE";
    public static final String CODE_PARAM_PFD_DD = "PFD_DANGEROUS_DETECTED";
    public static final String CODE_PARAM_PFH_DD = "PFH_DANGEROUS_DETECTED";
    public static final String CODE_PARAM_PFD_SU = "PFD_SAFE_UNDETECTED";
    public static final String CODE_PARAM_PFH_SU = "PFH_SAFE_UNDETECTED";

    public static final String CODE_PARAM_ENABLE_SIMPLE_SD = "ENABLE_SIMPLE_SAFE_DETECTED";
    public static final String CODE_PARAM_ENABLE_SIMPLE_SU = "ENABLE_SIMPLE_SAFE_UNDETECTED";
    public static final String CODE_PARAM_ENABLE_SIMPLE_DD = "ENABLE_SIMPLE_DANGEROUS_DETECTED";

    public SModelTableSolverSimpleDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    /**
     * Unlike the law-spec delegate, an unknown column returns null here without asserting.
     */
    private static SolverFailureType getFailureType(int col)
    {
        switch (col)
        {
            case IDX_PARAM_PFD_DU:
            case IDX_PARAM_PFH_DU: return SolverFailureType.DU;
            case IDX_PARAM_ENABLE_SIMPLE_DD:
            case IDX_PARAM_PFD_DD:
            case IDX_PARAM_PFH_DD: return SolverFailureType.DD;
            case IDX_PARAM_ENABLE_SIMPLE_SD:
            case IDX_PARAM_PFD_SD:
            case IDX_PARAM_PFH_SD: return SolverFailureType.SD;
            case IDX_PARAM_ENABLE_SIMPLE_SU:
            case IDX_PARAM_PFD_SU:
            case IDX_PARAM_PFH_SU: return SolverFailureType.SU;
            default: return null;
        }
    }

    private static String getPropKeyOrName(int col, boolean keyOrName)
    {
        final SolverFailureType type = getFailureType(col);
        return getPropKeyOrName(col, type, keyOrName);
    }
    private static String getPropKeyOrName(int col, SolverFailureType type, boolean keyOrName)
    {
        switch (col)
        {
            case IDX_PARAM_PFD_DU:
            case IDX_PARAM_PFD_DD:
            case IDX_PARAM_PFD_SD:
            // PFD and PFH columns differ only in which key getter, or which "PFD" or "PFH" header
            // parameter, the type supplies. For example, column 4 resolves to DD and then to
            // getPFHKeyProp.
            case IDX_PARAM_PFD_SU: return keyOrName ? type.getPFDKeyProp() : type.getTableModelParam("PFD");
            case IDX_PARAM_PFH_DU:
            case IDX_PARAM_PFH_DD:
            case IDX_PARAM_PFH_SD:
            case IDX_PARAM_PFH_SU: return keyOrName ? type.getPFHKeyProp() : type.getTableModelParam("PFH");
            case IDX_PARAM_ENABLE_SIMPLE_DD:
            case IDX_PARAM_ENABLE_SIMPLE_SD:
            // The enable header is the ResSIL string named by the type's abbreviation.
            case IDX_PARAM_ENABLE_SIMPLE_SU: return keyOrName ? type.getEnableSimpleKeyProp() : ResSIL.getString(type.getAbbreviation());
            default: assert false; return null;
        }
    }

    @Override public int getColumnCount() {
        return COL_COUNT;
    }

    /**
     * Columns 2, 5 and 8 hold Booleans. Every other index, including an out-of-range one, is
     * reported as String.
     */
    @Override public Class getColumnClass(int column) {

        switch(column) {
            case IDX_PARAM_ENABLE_SIMPLE_DD:
            case IDX_PARAM_ENABLE_SIMPLE_SD:
            case IDX_PARAM_ENABLE_SIMPLE_SU:
                return Boolean.class;
            default: return String.class;
        }
    }

    @Override public String getColumnName(int column) {
        return getPropKeyOrName(column, false);
    }

    @Override protected boolean isCellEditableExt(final int rowIndex, final int columnIndex) {
        final SLogComponent log = (SLogComponent) getLogical(rowIndex);
        // The row's LawType must be CST before anything can be edited; a null LawType counts as
        // not CST.
        final LawType lawType =  (LawType) log.getProperty("LawType");
        final Boolean isSimpleMode = lawType == LawType.CST;
        if (!isSimpleMode) return false;
        final SolverFailureType type = getFailureType(columnIndex);
        if(type != null){
            final String EnableKeyProp = type.getEnableSimpleKeyProp();
            if (EnableKeyProp != null)
            {
                // Only the enable column's own key equals the enable key, so checkboxes stay
                // editable while the PFD and PFH columns need the flag set. When the type has no
                // enable key (null), its value columns are editable whenever the row is in CST
                // mode.
                if(!getPropKeyOrName(columnIndex, type, true).equals(EnableKeyProp)) {
                    boolean isEnable = log.getBoolProperty(type.getEnableSimpleKeyProp());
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

        switch(c) {
            case IDX_PARAM_ENABLE_SIMPLE_DD:
            case IDX_PARAM_ENABLE_SIMPLE_SD:
            case IDX_PARAM_ENABLE_SIMPLE_SU:
                // The raw cell value is wrapped in a CvtBool and stored under the type's
                // enable-simple key.
                return new CmdLogChgDataProperty(getDoc(), log, type.getEnableSimpleKeyProp(), new CvtBool(value));
            default:
                // The value is written to the key for that column's PFD or PFH property, within 0
                // to 1. The first Interval flag is the negation of type.isDangerous(), so it
                // differs between dangerous and other types; the second flag is always false.
                // There is no bounds check, so for an unknown column type is null and building the
                // Interval throws NullPointerException.
                return createExprModifier(getDoc(), log, value,
                        getPropKeyOrName(c, type, true)
                        , new Interval(0.0, 1.0, !type.isDangerous(), false));
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        switch (column)
        {
            case IDX_PARAM_ENABLE_SIMPLE_DD:
            case IDX_PARAM_ENABLE_SIMPLE_SU:
            case IDX_PARAM_ENABLE_SIMPLE_SD:
                return super.getColumnCellEditor(column);
            // Every non-enable column, including any unknown index, gets an editor from
            // createExprEditor using the inherited _dataManager.
            default: return createExprEditor(_dataManager);
        }
    }

    @Override
    public int getColPreferedSize(int column) {
        // All columns share one fixed width of 50, whatever the index.
        return 50;
    }


    /**
     * Codes follow index order exactly, so entry i equals getColumnCode(i) for i from 0 to 10.
     */
    protected final static String[] CODE_ORDER = new String[]{
                CODE_PARAM_PFD_DU,
                CODE_PARAM_PFH_DU,
                CODE_PARAM_ENABLE_SIMPLE_DD,
                CODE_PARAM_PFD_DD,
                CODE_PARAM_PFH_DD,
                CODE_PARAM_ENABLE_SIMPLE_SD,
                CODE_PARAM_PFD_SD,
                CODE_PARAM_PFH_SD,
                CODE_PARAM_ENABLE_SIMPLE_SU,
                CODE_PARAM_PFD_SU,
                CODE_PARAM_PFH_SU
            };

    @Override public boolean isColumnBDD(int modelcol) {
        switch (modelcol) {
            case IDX_PARAM_PFD_DU: return true;
            case IDX_PARAM_PFH_DU: return true;
            case IDX_PARAM_ENABLE_SIMPLE_DD: return true;
            case IDX_PARAM_PFD_DD: return true;
            case IDX_PARAM_PFH_DD: return true;
            case IDX_PARAM_ENABLE_SIMPLE_SD: return true;
            case IDX_PARAM_PFD_SD: return true;
            case IDX_PARAM_PFH_SD: return true;
            case IDX_PARAM_ENABLE_SIMPLE_SU: return true;
            case IDX_PARAM_PFD_SU: return true;
            case IDX_PARAM_PFH_SU: return true;
            default: assert false; return false;
        }
    }

    @Override public String getColumnCode(int modelcol) {
        switch (modelcol) {
            case IDX_PARAM_PFD_DU: return CODE_PARAM_PFD_DU;
            case IDX_PARAM_PFH_DU: return CODE_PARAM_PFH_DU;
            case IDX_PARAM_ENABLE_SIMPLE_DD: return CODE_PARAM_ENABLE_SIMPLE_DD;
            case IDX_PARAM_PFD_DD: return CODE_PARAM_PFD_DD;
            case IDX_PARAM_PFH_DD: return CODE_PARAM_PFH_DD;
            case IDX_PARAM_ENABLE_SIMPLE_SD: return CODE_PARAM_ENABLE_SIMPLE_SD;
            case IDX_PARAM_PFD_SD: return CODE_PARAM_PFD_SD;
            case IDX_PARAM_PFH_SD: return CODE_PARAM_PFH_SD;
            case IDX_PARAM_ENABLE_SIMPLE_SU: return CODE_PARAM_ENABLE_SIMPLE_SU;
            case IDX_PARAM_PFD_SU: return CODE_PARAM_PFD_SU;
            case IDX_PARAM_PFH_SU: return CODE_PARAM_PFH_SU;
            default: assert false; return null;
        }
    }

    /**
     * Reverses getColumnCode and returns -1 for an unknown code. A null code throws
     * NullPointerException in the String switch.
     */
    @Override public int getColumnIndex(String code) {
        switch (code) {
            case CODE_PARAM_PFD_DU  : return IDX_PARAM_PFD_DU;
            case CODE_PARAM_PFH_DU  : return IDX_PARAM_PFH_DU;
            case CODE_PARAM_PFD_SD  : return IDX_PARAM_PFD_SD;
            case CODE_PARAM_PFH_SD  : return IDX_PARAM_PFH_SD;
            case CODE_PARAM_PFD_DD  : return IDX_PARAM_PFD_DD;
            case CODE_PARAM_PFH_DD  : return IDX_PARAM_PFH_DD;
            case CODE_PARAM_PFD_SU  : return IDX_PARAM_PFD_SU;
            case CODE_PARAM_PFH_SU  : return IDX_PARAM_PFH_SU;
            case CODE_PARAM_ENABLE_SIMPLE_SU  : return IDX_PARAM_ENABLE_SIMPLE_SU;
            case CODE_PARAM_ENABLE_SIMPLE_SD  : return IDX_PARAM_ENABLE_SIMPLE_SD;
            case CODE_PARAM_ENABLE_SIMPLE_DD  : return IDX_PARAM_ENABLE_SIMPLE_DD;
            default: break;
        }
        return -1;
    }

    /**
     * Returns the static array itself rather than a copy.
     */
    @Override public String[] getColumnSetOrder() {
        return CODE_ORDER;
    }
}
