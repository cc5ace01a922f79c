/*
 * Supplies six columns describing partial stroking of a component: an on/off flag, a
 * KhiPartialStroking flag, a PI expression with its time unit, an efficiency expression and a
 * number-of-tests expression. Parallel switches map each column index to a display class, a
 * localized header, a component property, a cell editor, a width and a code, and CODE_ORDER with
 * getColumnIndex supplies the code-to-index direction. Editability depends on the row's component:
 * only SLogComponentActuSensor rows qualify, the on/off flag needs a LawType other than EXP or
 * CST, and every other column also needs PartialStroking set. Edits come back as commands; boolean
 * values are wrapped in CvtBool, and expressions are range-checked through createExprModifier.
 */
package SIL.Tables.delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.Interval;
import Util.Math.TimeUnit;

import javax.swing.table.TableCellEditor;

public class SModelTablePartialStrokeDelegate extends SModelTableAbsDelegate {

    /**
     * Indices 0 to 5 must match every switch below and the order of CODE_ORDER.
     */
    protected static final int IDX_PARTIALSTROKING_WITH = 0;
    protected static final int IDX_PARTIALSTROKING_X = 1;
    protected static final int IDX_PARTIALSTROKING_PI = 2;
    protected static final int IDX_PARTIALSTROKING_PI_U = 3;
    protected static final int IDX_PARTIALSTROKING_EFF = 4;
    protected static final int IDX_PARTIALSTROKING_NBTESTS= 5;

    /**
     * LawType controls editability but has no column of its own, so the count stays at six.
     */
    private static final int COL_COUNT = 6; //'Lawtype' is not a column of the table.

    /**
     * Code strings identify columns independently of position, and getColumnCode and
     * getColumnIndex convert in both directions.
     */
    protected static final String CODE_PARTIALSTROKING_WITH = "WITH_PARTIALSTROKING";
    protected static final String CODE_PARTIALSTROKING_X = "PARTIALSTROKING_X";
    protected static final String CODE_PARTIALSTROKING_PI = "PARTIALSTROKING_PI";
    protected static final String CODE_PARTIALSTROKING_PI_U = "PARTIALSTROKING_PI_UNIT";
    protected static final String CODE_PARTIALSTROKING_EFF = "PARTIALSTROKING_EFFICACITY";
    protected static final String CODE_PARTIALSTROKING_NBTESTS= "PARTIALSTROKING_NBTESTS";


    public SModelTablePartialStrokeDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override
    public int getColumnCount() {
        return COL_COUNT;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch(columnIndex) {
            case IDX_PARTIALSTROKING_WITH:
                return Boolean.class;
            case IDX_PARTIALSTROKING_X:
                return Boolean.class;
            case IDX_PARTIALSTROKING_PI:
                return String.class;
            case IDX_PARTIALSTROKING_PI_U:
                return TimeUnit.class;
            case IDX_PARTIALSTROKING_EFF:
                return String.class;
            case IDX_PARTIALSTROKING_NBTESTS:
                return String.class;
            default:
                assert false;
                return super.getColumnClass(columnIndex);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch(column) {
            case IDX_PARTIALSTROKING_WITH:
                return  ResSIL.getString("TABLEMODEL_PARTIALSTROKING_WITH");
            case IDX_PARTIALSTROKING_X:
                return  ResSIL.getString("TABLEMODEL_PARTIALSTROKING_X");
            case IDX_PARTIALSTROKING_PI:
                return  ResSIL.getString("TABLEMODEL_PARTIALSTROKING_PI");
            case IDX_PARTIALSTROKING_PI_U:
                return  formatWithUnit(ResSIL.getString("TABLEMODEL_PARTIALSTROKING_PI"));
            case IDX_PARTIALSTROKING_EFF:
                return  ResSIL.getString("TABLEMODEL_PARTIALSTROKING_EFF");
            case IDX_PARTIALSTROKING_NBTESTS:
                return  ResSIL.getString("TABLEMODEL_PARTIALSTROKING_NBTESTS");
            default:
                assert false;
                return super.getColumnName(column);
        }
    }

    @Override
    protected boolean isCellEditableExt(int rowIndex, int columnIndex) {
        // The cast accepts any SLogComponent, so a logical of another type throws
        // ClassCastException before the instanceof test.
        SLogComponent comp = (SLogComponent) getLogical(rowIndex);
        if(!(comp instanceof SLogComponentActuSensor)) {
            return false;
        }
        SLogComponentActuSensor log = (SLogComponentActuSensor) comp;

        // The cast throws if the stored property is not a LawType. A null LawType counts as
        // allowing the advanced settings, since null differs from both EXP and CST.
        LawType lawType = (LawType) log.getProperty("LawType");
        boolean lawWithAdvCfg = lawType != LawType.EXP && lawType != LawType.CST;
        // Short-circuit evaluation reads PartialStroking only when the law allows it. For example,
        // LawType EXP makes lawWithAdvCfg false, so all six columns lock even if PartialStroking
        // is stored as true.
        boolean withPartialStroking = lawWithAdvCfg && log.getBoolProperty("PartialStroking");

        switch(columnIndex) {
            case IDX_PARTIALSTROKING_WITH:
                return lawWithAdvCfg;
            case IDX_PARTIALSTROKING_X:
                return withPartialStroking;
            case IDX_PARTIALSTROKING_PI:
                return withPartialStroking;
            case IDX_PARTIALSTROKING_PI_U:
                // The PI unit also has to pass the base class's unit rule for the
                // PiPartialStroking property.
                return withPartialStroking && isCellEditableFromUnit(comp, "PiPartialStroking");
            case IDX_PARTIALSTROKING_EFF:
                return withPartialStroking;
            case IDX_PARTIALSTROKING_NBTESTS:
                return withPartialStroking;

            default:
                assert false;
                return false;
        }
    }


    /**
     * Gives the component property behind each column; an unknown index yields null.
     */
    @Override
    public String getProperty(int columnIndex) {
        switch(columnIndex) {
            case IDX_PARTIALSTROKING_WITH:
                return "PartialStroking";
            case IDX_PARTIALSTROKING_X:
                return "KhiPartialStroking";
            case IDX_PARTIALSTROKING_PI:
                return "PiPartialStroking";
            case IDX_PARTIALSTROKING_PI_U:
                return "PiUnitPartialStroking";
            case IDX_PARTIALSTROKING_EFF:
                return "EffPartialStroking";
            case IDX_PARTIALSTROKING_NBTESTS:
                return "nbTestsPartialStroking";
            default:
                return null;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        SLogComponent log = (SLogComponent) getLogical(rowIndex);
        // The unit cell is resolved through getValueFromUnit with the PI value property and its
        // unit property, while every other column uses the base lookup.
        if(columnIndex == IDX_PARTIALSTROKING_PI_U) {
            return getValueFromUnit(log, "PiPartialStroking", "PiUnitPartialStroking");
        }
        return super.getValueAt(rowIndex, columnIndex);
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException, GrifRuntimeException {
        switch(columnIndex)
        {
            case IDX_PARTIALSTROKING_WITH:
                // The raw editor value is wrapped in a CvtBool before the property change, for
                // both boolean columns.
                return new CmdLogChgDataProperty(getDoc(), log, "PartialStroking", new CvtBool(value));
            case IDX_PARTIALSTROKING_X:
                return new CmdLogChgDataProperty(getDoc(), log, "KhiPartialStroking", new CvtBool(value));
            case IDX_PARTIALSTROKING_PI:
                // PI and the test count are checked against an Interval from 0 to positive
                // infinity and the efficiency against one from 0 to 100; the unit is stored as
                // given.
                return createExprModifier(getDoc(), log, value, "PiPartialStroking", new Interval(0, Double.POSITIVE_INFINITY, true, true));
            case IDX_PARTIALSTROKING_PI_U:
                return new CmdLogChgDataProperty(getDoc(), log, "PiUnitPartialStroking", value);
            case IDX_PARTIALSTROKING_EFF:
                return createExprModifier(getDoc(), log, value, "EffPartialStroking", new Interval(0, 100.0, true, true));
            case IDX_PARTIALSTROKING_NBTESTS:
                return createExprModifier(getDoc(), log, value, "nbTestsPartialStroking", new Interval(0, Double.POSITIVE_INFINITY, true, true));

            default:
                assert false;
                return null;
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int i) {
        switch(i)
        {
            case IDX_PARTIALSTROKING_WITH:
                // The two boolean columns keep the base class's editor, while the expression
                // columns get an expression editor on _dataManager and the unit gets a combo.
                return super.getColumnCellEditor(i);
            case IDX_PARTIALSTROKING_X:
                return super.getColumnCellEditor(i);
            case IDX_PARTIALSTROKING_PI:
                return createExprEditor(_dataManager);
            case IDX_PARTIALSTROKING_PI_U:
                return createUnitCombo();
            case IDX_PARTIALSTROKING_EFF:
                return createExprEditor(_dataManager);
            case IDX_PARTIALSTROKING_NBTESTS:
                return createExprEditor(_dataManager);

            default:
                assert false;
                return null;
        }
    }

    @Override
    public int getColPreferedSize(int col) {
        // Every column is t0 = 10 wide except the unit combo, which gets t0*2 = 20.
        int t0 = 10;
        switch(col)
        {
            case IDX_PARTIALSTROKING_WITH:
                return t0;
            case IDX_PARTIALSTROKING_X:
                return t0;
            case IDX_PARTIALSTROKING_PI:
                return t0;
            case IDX_PARTIALSTROKING_PI_U:
                return t0*2;
            case IDX_PARTIALSTROKING_EFF:
                return t0;
            case IDX_PARTIALSTROKING_NBTESTS:
                return t0;


            default:
                assert false;
                return 0;
        }
    }

    /**
     * Codes are listed in column-index order, so CODE_ORDER[i] equals getColumnCode(i), and
     * getColumnSetOrder returns this shared instance.
     */
    protected static final String CODE_ORDER[] =
            new String[] { CODE_PARTIALSTROKING_WITH, CODE_PARTIALSTROKING_X,
                    CODE_PARTIALSTROKING_PI, CODE_PARTIALSTROKING_PI_U,
                    CODE_PARTIALSTROKING_EFF, CODE_PARTIALSTROKING_NBTESTS};

    @Override
    public boolean isColumnBDD(int modelcol) {
        // All six columns report true; any other index asserts.
        switch(modelcol)
        {
            case IDX_PARTIALSTROKING_WITH:
            case IDX_PARTIALSTROKING_X:
            case IDX_PARTIALSTROKING_PI:
            case IDX_PARTIALSTROKING_PI_U:
            case IDX_PARTIALSTROKING_EFF:
            case IDX_PARTIALSTROKING_NBTESTS:
                return true;
            default:
                assert false;
                return false;
        }
    }


    @Override
    public String getColumnCode(int modelcol) {
        switch(modelcol)
        {
            case IDX_PARTIALSTROKING_WITH:
                return CODE_PARTIALSTROKING_WITH;
            case IDX_PARTIALSTROKING_X:
                return CODE_PARTIALSTROKING_X;
            case IDX_PARTIALSTROKING_PI:
                return CODE_PARTIALSTROKING_PI;
            case IDX_PARTIALSTROKING_PI_U:
                return CODE_PARTIALSTROKING_PI_U;
            case IDX_PARTIALSTROKING_EFF:
                return CODE_PARTIALSTROKING_EFF;
            case IDX_PARTIALSTROKING_NBTESTS:
                return CODE_PARTIALSTROKING_NBTESTS;
            default:
                assert false;
                return null;
        }
    }

    @Override
    public int getColumnIndex(String code) {
        // An unknown code returns -1 without asserting, and a null code throws
        // NullPointerException from the string switch.
        switch(code)
        {
            case CODE_PARTIALSTROKING_WITH:
                return IDX_PARTIALSTROKING_WITH;
            case CODE_PARTIALSTROKING_X:
                return IDX_PARTIALSTROKING_X;
            case CODE_PARTIALSTROKING_PI:
                return IDX_PARTIALSTROKING_PI;
            case CODE_PARTIALSTROKING_PI_U:
                return IDX_PARTIALSTROKING_PI_U;
            case CODE_PARTIALSTROKING_EFF:
                return IDX_PARTIALSTROKING_EFF;
            case  CODE_PARTIALSTROKING_NBTESTS:
                return IDX_PARTIALSTROKING_NBTESTS;

            default:
                return -1;
        }
    }

    @Override
    public String[] getColumnSetOrder() {
        // Callers receive the static array itself, so any change they make to it shows up in every
        // later call.
        return CODE_ORDER;
    }


}
