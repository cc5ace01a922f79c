/*
 * Supplies the four text columns of a component table (LAMBDA, DFF, DC_D and DC_S) to the base
 * table model passed to the constructor. Each column index maps to a header from ResSIL, a
 * property name on the row's logical, a stable code, an expression editor and a preferred width. A
 * cell is editable only when its row is an SLogComponentActuSensor whose ParamsMode property is
 * FACTORISED. An edited value becomes a command from createParamModifier, checked against an
 * Interval chosen per column.
 */
package SIL.Tables.delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.Doc.ParamsMode;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Res.ResSIL;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.Interval;

import javax.swing.table.TableCellEditor;

public class SModelTableSimpleLambdaDelegate extends SModelTableAbsDelegate {

    //Columns index
    protected static final int IDX_PARAM_LAMBDA = 0;
    protected static final int IDX_PARAM_DFF = 1;
    protected static final int IDX_PARAM_DC_D = 2;
    protected static final int IDX_PARAM_DC_S = 3;
    /**
     * Must equal the number of IDX_ constants and the length of CODE_ORDER, because every switch
     * below handles only indices 0 to 3.
     */
    private static final int COL_COUNT = 4;

    /**
     * Codes are the identifiers used by getColumnCode, getColumnIndex and CODE_ORDER; they differ
     * from the property names that getProperty returns.
     */
    public static final String CODE_PARAM_LAMBDA = "LAMBDA";
    public static final String CODE_PARAM_DFF = "DFF";
    public static final String CODE_PARAM_DC_D = "DC_D";
    public static final String CODE_PARAM_DC_S = "DC_S";

    public SModelTableSimpleLambdaDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }


    @Override public int getColumnCount() {
        return COL_COUNT;
    }


    @Override public Class<?> getColumnClass(int columnIndex) {
        // Every column holds text. When assertions are disabled, an unknown index falls through to
        // the superclass result.
        switch (columnIndex) {
            case IDX_PARAM_LAMBDA:
            case IDX_PARAM_DFF:
            case IDX_PARAM_DC_D:
            case IDX_PARAM_DC_S:
                return String.class;
            default:
                assert (false);
                return super.getColumnClass(columnIndex);
        }
    }

    @Override public String getColumnName(int column) {
        switch (column) {
            case IDX_PARAM_LAMBDA:
                return ResSIL.getString("TABLEMODEL_PARAM_LAMBDA");
            case IDX_PARAM_DFF:
                return ResSIL.getString("TABLEMODEL_PARAM_DFF");
            case IDX_PARAM_DC_D:
                return ResSIL.getString("TABLEMODEL_PARAM_DC_D");
            case IDX_PARAM_DC_S:
                return ResSIL.getString("TABLEMODEL_PARAM_DC_S");
            default:
                assert (false);
                return null;
        }
    }

    @Override protected boolean isCellEditableExt(final int rowIndex, final int columnIndex) {
        // This cast throws ClassCastException if the row's logical is not an SLogComponent at all.
        // An SLogComponent of any other subtype is simply read-only.
        final SLogComponent comp = (SLogComponent) getLogical(rowIndex);
        if (!(comp instanceof SLogComponentActuSensor)) return false;
        final SLogComponentActuSensor log = (SLogComponentActuSensor) comp;
        // A missing ParamsMode property reads as null, which never equals FACTORISED, so that row
        // stays locked in all four columns.
        ParamsMode mode = (ParamsMode) log.getProperty("ParamsMode");
        switch (columnIndex) {
            case IDX_PARAM_LAMBDA:
                return mode == ParamsMode.FACTORISED;
            case IDX_PARAM_DFF:
                return mode == ParamsMode.FACTORISED;
            case IDX_PARAM_DC_D:
                return mode == ParamsMode.FACTORISED;
            case IDX_PARAM_DC_S:
                return mode == ParamsMode.FACTORISED;
            default:
                assert (false);
                return false;
        }
    }

    /**
     * The DC_D column reads and writes the property "DC" and DC_S writes "DCs", so codes and
     * property names do not line up one to one. An unknown column gives null without asserting.
     */
    @Override public String getProperty(int columnIndex) {
        switch (columnIndex) {
            case IDX_PARAM_LAMBDA:
                return "Lambda";
            case IDX_PARAM_DFF:
                return "Dff";
            case IDX_PARAM_DC_D:
                return "DC";
            case IDX_PARAM_DC_S:
                return "DCs";
            default:
                return null;
        }
    }

    @Override public CmdLogModifier getModificationCommand(final Object value, final Logical log
            , final int c) throws GrifException, GrifRuntimeException {
        // These property names repeat the ones in getProperty and must be kept in step with them.
        // LAMBDA is bounded by 0 to 1 with flags false,true, and the other three by 0 to 100 with
        // both flags true.
        switch (c) {
            case IDX_PARAM_LAMBDA:
                return createParamModifier(getDoc(), log, value, "Lambda", new Interval(0.0, 1.0, false, true));
            case IDX_PARAM_DFF:
                return createParamModifier(getDoc(), log, value, "Dff", new Interval(0.0, 100.0, true, true));
            case IDX_PARAM_DC_D:
                return createParamModifier(getDoc(), log, value, "DC", new Interval(0.0, 100.0, true, true));
            case IDX_PARAM_DC_S:
                return createParamModifier(getDoc(), log, value, "DCs", new Interval(0.0, 100.0, true, true));
            default:
                assert (false);
                return null;
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        // Each column gets its editor from createExprEditor, using the inherited _dataManager.
        switch (column) {
            case IDX_PARAM_LAMBDA:
                return createExprEditor(_dataManager);
            case IDX_PARAM_DFF:
                return createExprEditor(_dataManager);
            case IDX_PARAM_DC_D:
                return createExprEditor(_dataManager);
            case IDX_PARAM_DC_S:
                return createExprEditor(_dataManager);
            default:
                assert (false);
                return null;
        }
    }

    @Override
    public int getColPreferedSize(int col) {
        // Widths are multiples of this base. LAMBDA gets 10 * 4 = 40 and the other three columns
        // get 10. Unknown columns defer to the superclass.
        int t0 = 10; // Base preferred size

        switch (col) {
            case IDX_PARAM_LAMBDA:
                return t0 * 4;
            case IDX_PARAM_DFF:
                return t0;
            case IDX_PARAM_DC_D:
                return t0;
            case IDX_PARAM_DC_S:
                return t0;
            default:
                return super.getColPreferedSize(col);
        }
    }

    /**
     * Codes are listed in index order, so entry i equals getColumnCode(i) for i from 0 to 3.
     */
    protected final static String[] CODE_ORDER = new String[]{
            CODE_PARAM_LAMBDA,
            CODE_PARAM_DFF,
            CODE_PARAM_DC_D,
            CODE_PARAM_DC_S,
    };

    @Override public boolean isColumnBDD(int modelcol) {
        switch (modelcol) {
            case IDX_PARAM_LAMBDA:
                return true;
            case IDX_PARAM_DFF:
                return true;
            case IDX_PARAM_DC_D:
                return true;
            case IDX_PARAM_DC_S:
                return true;
            default:
                assert false;
                return false;
        }
    }

    @Override public String getColumnCode(int modelcol) {
        switch (modelcol) {
            case IDX_PARAM_LAMBDA:
                return CODE_PARAM_LAMBDA;
            case IDX_PARAM_DFF:
                return CODE_PARAM_DFF;
            case IDX_PARAM_DC_D:
                return CODE_PARAM_DC_D;
            case IDX_PARAM_DC_S:
                return CODE_PARAM_DC_S;
            default:
                assert false;
                return null;
        }
    }

    /**
     * Reverses getColumnCode and returns -1 for an unknown code. A null code throws
     * NullPointerException, because a Java switch on a String dereferences it.
     */
    @Override public int getColumnIndex(String code) {
        switch (code) {
            case CODE_PARAM_LAMBDA: return IDX_PARAM_LAMBDA;
            case CODE_PARAM_DFF: return IDX_PARAM_DFF;
            case CODE_PARAM_DC_D: return IDX_PARAM_DC_D;
            case CODE_PARAM_DC_S: return IDX_PARAM_DC_S;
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
