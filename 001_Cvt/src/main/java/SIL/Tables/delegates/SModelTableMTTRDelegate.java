/*
 * Supplies three table columns for a component row: an MTTR expression, the time unit attached to
 * it, and a gamma expression. Parallel switches map each column index to a display class, a
 * localized header, the component property it edits, a cell editor, a preferred width and a code
 * string, and getColumnIndex with CODE_ORDER gives the reverse mapping from code to index. An
 * edited value is turned into a command by getModificationCommand, and numeric expressions pass
 * through createExprModifier with an Interval. isCellEditableExt refuses any row whose component
 * is not an SLogComponentActuSensor and then decides per column from that component's state.
 */
package SIL.Tables.delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Res.ResSIL;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.Interval;
import Util.Math.TimeUnit;

import javax.swing.table.TableCellEditor;

public class SModelTableMTTRDelegate extends SModelTableAbsDelegate {

    /**
     * Column indices run from 0 to COL_COUNT-1 and must match the case labels of every switch
     * below and the position of each code in CODE_ORDER.
     */
    protected static final int IDX_PARAM_MTTR = 0;
    protected static final int IDX_PARAM_MTTR_U = 1;
    protected static final int IDX_PARAM_GAMMA = 2;

    private static final int COL_COUNT = 3;

    /**
     * Code strings name columns independently of their position, so adding a column means adding a
     * case to getColumnCode, a case to getColumnIndex and an entry in CODE_ORDER.
     */
    public static final String CODE_PARAM_MTTR = "MTTR";
    public static final String CODE_PARAM_MTTR_U = "MTTR_UNIT";
    protected static final String CODE_PARAM_GAMMA = "GAMMA";


    public SModelTableMTTRDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override
    public int getColumnCount() {
        return COL_COUNT;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch(column) {
            case IDX_PARAM_MTTR:
                return String.class;
            case IDX_PARAM_MTTR_U:
                return TimeUnit.class;
            case IDX_PARAM_GAMMA:
                return String.class;
            default:
                // An unknown index trips the assertion when assertions are enabled, and otherwise
                // falls back to the base class.
                assert false;
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch(column) {
            case IDX_PARAM_MTTR:
                return ResSIL.getString("TABLEMODEL_PARAM_MTTR");
            case IDX_PARAM_MTTR_U:
                // The unit column reuses the MTTR header text, passed through formatWithUnit, so
                // both columns share the same label base.
                return formatWithUnit(ResSIL.getString("TABLEMODEL_PARAM_MTTR"));
            case IDX_PARAM_GAMMA:
                return ResSIL.getString("TABLEMODEL_PARAM_GAMMA");
            default:
                assert false;
                return super.getColumnName(column);
        }
    }


    @Override
    protected boolean isCellEditableExt(int rowIndex, int columnIndex) {
        // The cast accepts any SLogComponent, so a row logical of another type would throw
        // ClassCastException here, before the instanceof test.
        SLogComponent comp = (SLogComponent) getLogical(rowIndex);
        if(!(comp instanceof SLogComponentActuSensor)) {
            return false;
        }
        SLogComponentActuSensor log = (SLogComponentActuSensor) comp;

        // A NaN MTTR locks both the MTTR and the unit columns. For example, getMTTR() returning
        // NaN gives mttrActif false, and both columns are read-only even if isCellEditableFromUnit
        // would allow the unit.
        boolean mttrActif = !Double.isNaN(log.getMTTR());
        boolean gammaActif = log.isGammaUsed();

        switch(columnIndex) {
            case IDX_PARAM_MTTR:
                return mttrActif;
            case IDX_PARAM_MTTR_U:
                // The unit is editable only when MTTR is in use and the base class's unit rule for
                // the MTTR code also allows it.
                return mttrActif && isCellEditableFromUnit(comp, CODE_PARAM_MTTR);
            case IDX_PARAM_GAMMA:
                return gammaActif;
            default:
                assert false;
                return false;
        }

    }

    /**
     * Gives the component property name behind each column; an unknown index yields null.
     */
    @Override
    public String getProperty(int columnIndex) {
        switch(columnIndex) {
            case IDX_PARAM_MTTR:
                return "MTTR";
            case IDX_PARAM_MTTR_U:
                return "MTTRUnit";
            case IDX_PARAM_GAMMA:
                return "Gamma";
            default:
                return null;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        SLogComponent log = (SLogComponent) getLogical(rowIndex);
        switch(columnIndex) {
            // The unit cell is resolved through getValueFromUnit with both the value property and
            // the unit property names, while MTTR and Gamma go through the base lookup.
            case IDX_PARAM_MTTR_U:
                return getValueFromUnit(log, "MTTR", "MTTRUnit");
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int columnIndex) throws GrifException, GrifRuntimeException {
        switch(columnIndex) {
            case IDX_PARAM_MTTR:
                // MTTR is checked against an Interval from 0 to positive infinity and Gamma
                // against one from 0 to 1, while the unit value is stored through
                // CmdLogChgDataProperty with no range check.
                return createExprModifier(getDoc(), log, item, "MTTR", new Interval(0, Double.POSITIVE_INFINITY, true, true));
            case IDX_PARAM_MTTR_U:
                return  new CmdLogChgDataProperty(getDoc(), log, "MTTRUnit", item);
            case IDX_PARAM_GAMMA:
                return createExprModifier(getDoc(), log, item, "Gamma", new Interval(0, 1, true, true));
            default:
                assert false;
                return null;
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        switch(i) {
            case IDX_PARAM_MTTR:
                // Both expression columns build their editors on the shared _dataManager.
                return createExprEditor(_dataManager);
            case IDX_PARAM_MTTR_U:
                return createUnitCombo();
            case IDX_PARAM_GAMMA:
                return createExprEditor(_dataManager);
            default:
                assert false;
                return super.getColumnCellEditor(i);
        }
    }

    @Override
    public int getColPreferedSize(int col) {
        // t0 is the base width: the unit combo gets 2*t0 = 20, and the other two columns get 10.
        int t0 = 10;
        switch(col) {
            case IDX_PARAM_MTTR:
                return t0;
            case IDX_PARAM_MTTR_U:
                return 2*t0;
            case IDX_PARAM_GAMMA:
                return t0;
            default:
                assert false;
                return super.getColPreferedSize(col);
        }
    }

    /**
     * Codes appear in column-index order, so CODE_ORDER[i] equals getColumnCode(i). The array is
     * not final and getColumnSetOrder returns this same instance to every caller.
     */
    protected static String CODE_ORDER[] =
            new String[] { CODE_PARAM_MTTR, CODE_PARAM_MTTR_U,CODE_PARAM_GAMMA};

    @Override
    public boolean isColumnBDD(int modelcol) {
        // All three columns report true; any other index asserts.
        switch(modelcol) {
            case IDX_PARAM_MTTR:
            case IDX_PARAM_MTTR_U:
            case IDX_PARAM_GAMMA:
                return true;
            default:
                assert false;
                return false;
        }
    }

    @Override
    public String getColumnCode(int modelcol) {
        switch(modelcol) {
            case IDX_PARAM_MTTR:
                return CODE_PARAM_MTTR;
            case IDX_PARAM_MTTR_U:
                return CODE_PARAM_MTTR_U;
            case IDX_PARAM_GAMMA:
                return CODE_PARAM_GAMMA;
            default:
                assert false;
                return null;
        }
    }

    @Override
    public int getColumnIndex(String code) {
        // An unknown code returns -1 instead of asserting, and a null code throws
        // NullPointerException from the string switch.
        switch(code) {
            case CODE_PARAM_MTTR:
                return IDX_PARAM_MTTR;
            case CODE_PARAM_MTTR_U:
                return IDX_PARAM_MTTR_U;
            case CODE_PARAM_GAMMA:
                return IDX_PARAM_GAMMA;
            default:
                return -1;
        }

    }

    @Override
    public String[] getColumnSetOrder() {
        return CODE_ORDER;
    }


}
