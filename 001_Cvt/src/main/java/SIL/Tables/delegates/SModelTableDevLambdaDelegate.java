/*
 * Supplies four table columns that show and edit the LambdaDU, LambdaDD, LambdaSU and LambdaSD
 * properties of SLogComponent rows. Each column index maps through parallel switches to a String
 * class, header, property name, expression editor, width of 40 and stable code. Cells open only
 * for SLogComponentActuSensor rows whose ParamsMode is DEVELOPED. Edits become commands through
 * createParamModifier with a range of 0 to 1.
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

/**
 * A derived class for lambda in table related to SLogComponentActuSensor : (DU,DD,SU,SD).
 */
public class SModelTableDevLambdaDelegate extends SModelTableAbsDelegate {

    @Override
    public int getColumnCount() {
        // Four columns, indexes 0 to 3.
        return COL_COUNT;
    }

    /** {@inheritDoc}. */
    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        switch (columnIndex) {
            case IDX_PARAM_LAMBDA_DU:
                return String.class;
            case IDX_PARAM_LAMBDA_DD:
                return String.class;
            case IDX_PARAM_LAMBDA_SU:
                return String.class;
            case IDX_PARAM_LAMBDA_SD:
                return String.class;
            default:
                assert false;
                return super.getColumnClass(columnIndex);
        }
    }

    /** {@inheritDoc}. */
    @Override
    public String getColumnName(final int column) {
        switch (column) {
            case IDX_PARAM_LAMBDA_DU:
                return ResSIL.getString("TABLEMODEL_PARAM_LAMBDA_DU");
            case IDX_PARAM_LAMBDA_DD:
                return ResSIL.getString("TABLEMODEL_PARAM_LAMBDA_DD");
            case IDX_PARAM_LAMBDA_SU:
                return ResSIL.getString("TABLEMODEL_PARAM_LAMBDA_SU");
            case IDX_PARAM_LAMBDA_SD:
                return ResSIL.getString("TABLEMODEL_PARAM_LAMBDA_SD");
            default:
                assert false;
                return null;
        }
    }

    @Override
    protected boolean isCellEditableExt(final int rowIndex, final int columnIndex) {
        // Rows are cast to SLogComponent first, so any other Logical in the table throws
        // ClassCastException here.
        final SLogComponent comp = (SLogComponent) this.getLogical(rowIndex);
        // Components that are not SLogComponentActuSensor have no developed lambdas in this table,
        // so all four cells stay closed for them.
        if (!(comp instanceof SLogComponentActuSensor)) {
            return false;
        }

        final SLogComponentActuSensor log = (SLogComponentActuSensor) comp;
        // One mode check covers all four columns: a DEVELOPED row opens every lambda cell, and any
        // other mode, or a null property, closes them all.
        final ParamsMode mode = (ParamsMode) log.getProperty("ParamsMode");

        switch (columnIndex) {
            case IDX_PARAM_LAMBDA_DU:
                return mode == ParamsMode.DEVELOPED ;
            case IDX_PARAM_LAMBDA_DD:
                return mode == ParamsMode.DEVELOPED ;
            case IDX_PARAM_LAMBDA_SU:
                return mode == ParamsMode.DEVELOPED ;
            case IDX_PARAM_LAMBDA_SD:
                return mode == ParamsMode.DEVELOPED ;
            default:
                assert false;
                return false;
        }
    }

    /** {@inheritDoc}. */
    @Override
    public String getProperty(final int columnIndex) {
        // Names used both here and in getModificationCommand; unknown indexes return null without
        // asserting.
        switch (columnIndex) {
            case IDX_PARAM_LAMBDA_DU:
                return "LambdaDU";
            case IDX_PARAM_LAMBDA_DD:
                return "LambdaDD";
            case IDX_PARAM_LAMBDA_SU:
                return "LambdaSU";
            case IDX_PARAM_LAMBDA_SD:
                return "LambdaSD";
            default:
                return null;
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(final Object value, final Logical log, final int c) throws GrifException, GrifRuntimeException {
        // Each lambda goes through createParamModifier rather than createExprModifier, with the
        // value limited to an Interval from 0 to 1.
        switch (c) {
            case IDX_PARAM_LAMBDA_DU:
               return createParamModifier(getDoc(), log, value, "LambdaDU", new Interval(0, 1 ,true,true));
            case IDX_PARAM_LAMBDA_DD:
                 return createParamModifier(getDoc(), log, value, "LambdaDD", new Interval(0, 1 ,true,true));
            case IDX_PARAM_LAMBDA_SU:
                 return createParamModifier(getDoc(), log, value, "LambdaSU", new Interval(0, 1 ,true,true));
            case IDX_PARAM_LAMBDA_SD:
                 return createParamModifier(getDoc(), log, value, "LambdaSD", new Interval(0, 1 ,true,true));
            default:
                assert false;
                return null;
        }
    }

    /** {@inheritDoc}. */
    @Override
    public TableCellEditor getColumnCellEditor(final int column) {
        // All four columns use the expression editor built on _dataManager.
        switch (column) {
            case IDX_PARAM_LAMBDA_DU:
                return createExprEditor(_dataManager);
            case IDX_PARAM_LAMBDA_DD:
                return createExprEditor(_dataManager);
            case IDX_PARAM_LAMBDA_SU:
                return createExprEditor(_dataManager);
            case IDX_PARAM_LAMBDA_SD:
                return createExprEditor(_dataManager);
            default:
                assert false;
                return null;
        }
    }
    
      /** {@inheritDoc}. */
    @Override
    public int getColPreferedSize(final int col) {
        int t0 = 10;
        switch (col) {
            // Each width is 10 * 4 = 40.
            case IDX_PARAM_LAMBDA_DU:
                return t0*4;
            case IDX_PARAM_LAMBDA_DD:
                return t0*4;
            case IDX_PARAM_LAMBDA_SU:
                return t0*4;
            case IDX_PARAM_LAMBDA_SD:
                return t0*4;
            default:
                return super.getColPreferedSize(col);
        }
    }

    /**
     * Model indexes, contiguous from 0 to 3; every switch in this class lists the same four.
     */
    protected static final int IDX_PARAM_LAMBDA_DU = 0;
    protected static final int IDX_PARAM_LAMBDA_DD = 1;
    protected static final int IDX_PARAM_LAMBDA_SU = 2;
    protected static final int IDX_PARAM_LAMBDA_SD = 3;

    /**
     * Equal to the number of lambda indexes, so it has to change whenever one is added or removed.
     */
    private static final int COL_COUNT = 4;



    /**
     * Stable codes mapped to and from the indexes by getColumnCode and getColumnIndex, for example
     * LAMBDA_SU and index 2.
     */
    protected final static String CODE_PARAM_LAMBDA_DU = "LAMBDA_DU";
    protected final static String CODE_PARAM_LAMBDA_DD = "LAMBDA_DD";
    protected final static String CODE_PARAM_LAMBDA_SU = "LAMBDA_SU";
    protected final static String CODE_PARAM_LAMBDA_SD = "LAMBDA_SD";



    /**
     * Display order, which here matches the index order. It is an instance field, so each delegate
     * holds its own array, and getColumnSetOrder returns that array directly.
     */
    protected String[] CODE_ORDER = {
        CODE_PARAM_LAMBDA_DU,
        CODE_PARAM_LAMBDA_DD,
        CODE_PARAM_LAMBDA_SU,
        CODE_PARAM_LAMBDA_SD

    };

    /**
     * The base table model goes to the parent, which resolves rows through getLogical.
     */
    public SModelTableDevLambdaDelegate(final ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override
    public boolean isColumnBDD(int modelcol) {
        // Every lambda column is a BDD column; other indexes trigger the assertion.
        switch (modelcol) {
            case IDX_PARAM_LAMBDA_DU:
                return true;
            case IDX_PARAM_LAMBDA_DD:
                return true;
            case IDX_PARAM_LAMBDA_SU:
                return true;
            case IDX_PARAM_LAMBDA_SD:
                return true;
            default:
                assert false;
                return false;
        }
    }


    @Override
    public String getColumnCode(int modelcol) {
        switch (modelcol) {
            case IDX_PARAM_LAMBDA_DU:
                return CODE_PARAM_LAMBDA_DU;
            case IDX_PARAM_LAMBDA_DD:
                return  CODE_PARAM_LAMBDA_DD;
            case IDX_PARAM_LAMBDA_SU:
                return CODE_PARAM_LAMBDA_SU;
            case IDX_PARAM_LAMBDA_SD:
                return  CODE_PARAM_LAMBDA_SD;
            default:
                 assert false;
                return null;
        }
    }

    @Override
    public int getColumnIndex(String code) {
        // Unknown codes return -1; a null code throws NullPointerException from the String switch.
        switch (code) {
            case CODE_PARAM_LAMBDA_DU:
                return IDX_PARAM_LAMBDA_DU;
            case CODE_PARAM_LAMBDA_DD:
                return  IDX_PARAM_LAMBDA_DD;
            case CODE_PARAM_LAMBDA_SU:
                return IDX_PARAM_LAMBDA_SU;
            case CODE_PARAM_LAMBDA_SD:
                return  IDX_PARAM_LAMBDA_SD;
            default:
                 return -1;
        }
    }

    @Override
    public String[] getColumnSetOrder() {
        return CODE_ORDER;
    }
}
