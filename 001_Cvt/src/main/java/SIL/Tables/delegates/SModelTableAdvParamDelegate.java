/*
 * Supplies the column layer of a table that shows and edits advanced reliability parameters of
 * SLogComponent rows, one component per row and twelve fixed columns. For each model column index
 * it gives the class, header text, property name, edit permission, cell editor, preferred width
 * and a stable string code, and it turns an edited value into a CmdLogModifier command.
 * Editability is worked out per row from the component's LawType and other properties, so the same
 * column can be open on one row and closed on the next. The nested WithSpecialParam appends a
 * thirteenth column whose meaning is fixed at construction by a type value: either a sensor
 * expression or an actuator flag. Codes and indexes convert both ways, and getColumnSetOrder lists
 * the codes in display order.
 */
package SIL.Tables.delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Math.Interval;
import Util.Math.TimeUnit;

import java.util.Arrays;

import javax.swing.table.TableCellEditor;

/**
 * A derived class for params in table related to SLogComponent : function tables.
 * 
 */
public class SModelTableAdvParamDelegate extends SModelTableAbsDelegate   {

    /**
     * Model column indexes, contiguous from 0 to 11; every switch in this class maps the same
     * index to its property, code, class and editor, so changing one value means changing all of
     * these switches together.
     */
    protected static final int IDX_PARAM2_X = 0;
    protected static final int IDX_PARAM2_LAMBDASTAR = 1;
    protected static final int IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA = 2;
    protected static final int IDX_PARAM2_PI = 3;
    protected static final int IDX_PARAM2_PI_U = 4;
    protected static final int IDX_PARAM2_SIGMA = 5;
    protected static final int IDX_PARAM2_OMEGA1 = 6;
    protected static final int IDX_PARAM2_OMEGA2 = 7;
    protected static final int IDX_PARAM2_PROOF_COV = 8;
    protected static final int IDX_PARAM2_LIFETIME_COMP = 9;
    protected static final int IDX_PARAM2_LIFETIME_COMP_UNIT = 10;
    protected static final int IDX_PARAM2_HFT = 11;

    /**
     * Number of base columns, one past the last index; WithSpecialParam uses it as the index of
     * its extra column, so adding a base column also moves that column.
     */
    protected static final int COL_COUNT = 12;

    /**
     * Adds one column after the base ones whose meaning depends on _type: TYPE_DCALARMED gives a
     * String expression column bound to DCAlarmedOnly for sensors, and TYPE_REPAIRPRS gives a
     * Boolean column bound to SafePRsRepair for primary and secondary actuators. Every other
     * column is delegated to the parent.
     */
    public static class WithSpecialParam extends SModelTableAdvParamDelegate   {

        /**
         * Index 12, directly after the last base column IDX_PARAM2_HFT (11).
         */
        protected static final int IDX_SPECIAL_TYPE = COL_COUNT;

        public static final int TYPE_DCALARMED = 0;
        public static final int TYPE_REPAIRPRS = 1;
        /**
         * Assertion message used when _type matches neither constant.
         */
        private static final String UNKNOWN_TYPE="Unknown type";

        /**
         * Set once at construction and read by every override to pick the extra column's class,
         * header, property, editor and code.
         */
        public final int _type;

        public WithSpecialParam(final ModelTableLogAbstract baseTableModel, final int type) {
            super(baseTableModel);
            _type = type;
        }

        @Override
        public int getColumnCount() {
            // The 12 base columns plus the extra one give 13.
            return super.getColumnCount() + 1;
        }

        @Override
        public Class<?> getColumnClass(final int columnIndex) {
            switch (columnIndex) {
                case IDX_SPECIAL_TYPE:
                    // The DC-alarmed column holds expression text, while the repair column holds a
                    // check box value.
                    return _type == WithSpecialParam.TYPE_DCALARMED ? String.class : Boolean.class;
                default:
                    return super.getColumnClass(columnIndex);
            }
        }

        /** {@inheritDoc}. */
        @Override
        public String getColumnName(final int column) {
            switch (column) {
                case IDX_SPECIAL_TYPE:
                    return _type == WithSpecialParam.TYPE_DCALARMED
                            ? ResSIL.getString("TABLEMODEL_PARAM2_DC_ALARMED")
                            : ResSIL.getString("TABLEMODEL_PARAM2_REP");
                default:
                    return super.getColumnName(column);
            }
        }

        @Override
        protected boolean isCellEditableExt(final int rowIndex, final int columnIndex) {
            final SLogComponent log = (SLogComponent) this.getLogical(rowIndex);
            final LawType lawType = (LawType) log.getProperty("LawType");
            // EXP and CST laws have no advanced settings, so the extra column is closed for them,
            // as most base columns are.
            boolean lawWithAdvCfg = lawType != LawType.EXP && lawType != LawType.CST;
            switch (columnIndex) {
                case IDX_SPECIAL_TYPE:
                    // For DC-alarmed the row is cast to SLogComponentSensor, so this type expects
                    // every row to be a sensor, and the cell also needs isInMModeChanel to return
                    // true. The repair column only needs a law other than EXP or CST.
                    return _type == TYPE_DCALARMED ? lawWithAdvCfg
                            && ((SLogComponentSensor) log).isInMModeChanel() : lawWithAdvCfg;
                default:
                    // Base columns keep the parent's per-law rules, including the LambdaStar and
                    // Pi conditions.
                    return super.isCellEditableExt(rowIndex, columnIndex);
            }
        }

        /** {@inheritDoc}. */
        @Override
        public String getProperty(final int columnIndex) {
            switch (columnIndex) {
                case IDX_SPECIAL_TYPE:
                    // These property names match the ones written by getModificationCommand for
                    // the same column.
                    if ( _type == TYPE_DCALARMED){
                        return "DCAlarmedOnly";
                    }else if ( _type== TYPE_REPAIRPRS){
                        return "SafePRsRepair";
                    }
                    break;
                default:
                    break;
            }
            // Reached for base columns, and also when _type matches neither constant.
            return super.getProperty(columnIndex);
        }

        @Override
        public CmdLogModifier getModificationCommand(final Object value, final Logical log, final int c) throws GrifException {
            switch (c) {
                case IDX_SPECIAL_TYPE:
                    // The value is checked against an Interval from 0 to 100 before DCAlarmedOnly
                    // is changed, and the row must be a sensor.
                    if (_type == TYPE_DCALARMED && log instanceof SLogComponentSensor) {
                        return createExprModifier(getDoc(), log, value, "DCAlarmedOnly", new Interval(0, 100, true, true));
                    } else if (_type == TYPE_REPAIRPRS && (log instanceof SLogComponentPrimActuator || log instanceof SLogComponentSecActuator) ) {
                        return new CmdLogChgDataProperty(getDoc(), log, "SafePRsRepair",
                                new CvtBool(value));
                    } else {
                        assert false :UNKNOWN_TYPE ; return null ;
                    }
                default:
                    // Base columns use the parent's commands and range checks.
                    return super.getModificationCommand(value, log, c);
            }
        }

        /** {@inheritDoc}. */
        @Override
        public TableCellEditor getColumnCellEditor(final int column) {
            switch (column) {
                case IDX_SPECIAL_TYPE:
                    if (_type == TYPE_DCALARMED) {
                        // The DC-alarmed column uses the same expression editor as the base
                        // expression columns.
                        return createExprEditor(_dataManager);
                    } else if (_type == TYPE_REPAIRPRS) {
                        // No dedicated editor is returned for the Boolean repair column.
                        return null;
                    } else {
                       assert false :UNKNOWN_TYPE ; return null ;
                    }
                default:
                    return super.getColumnCellEditor(column);
            }
        }

        /** {@inheritDoc}. */
        @Override
        public int getColPreferedSize(final int column) {
            int t0 = 10;
            switch (column) {
                case IDX_SPECIAL_TYPE:
                    // Width 10, the same as most base columns.
                    return t0 * 1;
                default:
                    return super.getColPreferedSize(column);
            }
        }

        /** Adv specif-codes. */
        protected final static String CODE_PARAM2_DC_ALARMED = "DC_ONLY_ALARMED";
        protected final static String CODE_PARAM2_REPAIR_PRS = "REPAIR_PRS";

        /**
         * Single-entry code lists appended by getColumnSetOrder: the actuator code for the repair
         * column here, and the sensor code below for the DC-alarmed column.
         */
        protected static final String[] CODE_ORDER_ACTU = {
            CODE_PARAM2_REPAIR_PRS,
        };

        protected static final String[] CODE_ORDER_SENSOR = {
            CODE_PARAM2_DC_ALARMED,
        };

        @Override
        public boolean isColumnBDD(final int modelcol) {
            switch (modelcol) {
                case IDX_SPECIAL_TYPE:
                    // The extra column counts as a BDD column, like every base column.
                    return true;
                default:
                    return super.isColumnBDD(modelcol);
            }
        }

        @Override
        public String getColumnCode(final int modelcol) {
            switch (modelcol) {
                case IDX_SPECIAL_TYPE:
                    // The returned code follows _type, so the one index yields either
                    // DC_ONLY_ALARMED or REPAIR_PRS.
                    if (_type == TYPE_DCALARMED ) {
                        return CODE_PARAM2_DC_ALARMED; 
                        }
                    else if (_type == TYPE_REPAIRPRS){
                         return CODE_PARAM2_REPAIR_PRS;
                    }
                     else{
                        assert false :UNKNOWN_TYPE ; return null;
                    }
                default:
                    // Base indexes map to their codes in the parent.
                    return super.getColumnCode(modelcol);
            }
        }

        @Override
        public int getColumnIndex(final String code) {
            // Both special codes resolve to index 12 whatever _type is, so a layout naming either
            // code lands on the extra column; a null code throws NullPointerException from the
            // String switch.
            switch (code) {
                case CODE_PARAM2_REPAIR_PRS:
                case CODE_PARAM2_DC_ALARMED:
                    return IDX_SPECIAL_TYPE;
                default:
                    return super.getColumnIndex(code);
            }
        }

        @Override
        public String[] getColumnSetOrder() {
            // Arrays.copyOf returns a new 13-entry array holding the 12 base codes plus one null
            // slot, so the shared CODE_ORDER stays unchanged.
            final String[] order = Arrays.copyOf(CODE_ORDER, CODE_ORDER.length + CODE_ORDER_SENSOR.length);

            // Fills the trailing slot. The loop bound comes from CODE_ORDER_SENSOR, and both
            // single-entry lists have the same length. For TYPE_REPAIRPRS the last code is
            // REPAIR_PRS; for TYPE_DCALARMED it is DC_ONLY_ALARMED.
            for (int i = 0; i < CODE_ORDER_SENSOR.length; i++) {
                order[CODE_ORDER.length + i] = _type == TYPE_DCALARMED ? WithSpecialParam.CODE_ORDER_SENSOR[i]
                        : WithSpecialParam.CODE_ORDER_ACTU[i];
            }
            return order;
        }
    }

    /** Constructor. */
    public SModelTableAdvParamDelegate(final ModelTableLogAbstract baseTableModel) {
        // The base table model is handed to the parent, which serves rows through getLogical.
        super(baseTableModel);
    }

    @Override
    public int getColumnCount() {
        // Fixed at 12; WithSpecialParam adds one on top of this.
        return COL_COUNT;
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        // Boolean for the two flag columns, TimeUnit for the two unit columns, and String for
        // every expression column.
        switch (columnIndex) {
            case IDX_PARAM2_X:
                return Boolean.class;
            case IDX_PARAM2_LAMBDASTAR:
                return String.class;
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return Boolean.class;
            case IDX_PARAM2_PI_U:
                return TimeUnit.class;
            case IDX_PARAM2_PI:
                return String.class;
            case IDX_PARAM2_SIGMA:
                return String.class;
            case IDX_PARAM2_OMEGA1:
                return String.class;
            case IDX_PARAM2_OMEGA2:
                return String.class;
            case IDX_PARAM2_PROOF_COV:
                return String.class;
            case IDX_PARAM2_LIFETIME_COMP_UNIT:
                return TimeUnit.class;
            case IDX_PARAM2_LIFETIME_COMP:
                return String.class;
            case IDX_PARAM2_HFT:
                return String.class;
            default:
                assert false : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                assert false;
                return null;
        }
    }

    /** {@inheritDoc}. */
    @Override
    public String getColumnName(final int column) {
        switch (column) {
            case IDX_PARAM2_X:
                return ResSIL.getString("TABLEMODEL_PARAM2_X");
            case IDX_PARAM2_LAMBDASTAR:
                return ResSIL.getString("TABLEMODEL_PARAM2_LAMBDASTAR");
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return ResSIL.getString("TABLEMODEL_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA");
            case IDX_PARAM2_PI:
                return ResSIL.getString("TABLEMODEL_PARAM2_PI");
            case IDX_PARAM2_PI_U:
                // The Pi unit header is the Pi label passed through formatWithUnit, so both Pi
                // columns share one resource key.
                return formatWithUnit(ResSIL.getString("TABLEMODEL_PARAM2_PI"));
            case IDX_PARAM2_SIGMA:
                return ResSIL.getString("TABLEMODEL_PARAM2_SIGMA");
            case IDX_PARAM2_OMEGA1:
                return ResSIL.getString("TABLEMODEL_PARAM2_OMEGA1");
            case IDX_PARAM2_OMEGA2:
                return ResSIL.getString("TABLEMODEL_PARAM2_OMEGA2");
            case IDX_PARAM2_PROOF_COV:
                return ResSIL.getString("TABLEMODEL_PARAM2_PROOF_COV");
            case IDX_PARAM2_LIFETIME_COMP:
                return ResSIL.getString("TABLEMODEL_PARAM2_LIFETIME");
            case IDX_PARAM2_LIFETIME_COMP_UNIT:
                return ResSIL.getString("TABLEMODEL_PARAM2_LIFETIME_UNIT");
            case IDX_PARAM2_HFT:
                return ResSIL.getString("DLG_SIF_HFT");
            default:
                assert false : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                assert false;
                return "";
        }
    }

    @Override
    protected boolean isCellEditableExt(final int rowIndex, final int columnIndex) {
        // Each row is expected to be an SLogComponent; the cast throws ClassCastException for any
        // other Logical.
        final SLogComponent comp = (SLogComponent) this.getLogical(rowIndex);
        final LawType lawType = (LawType) comp.getProperty("LawType");
        // EXP and CST laws carry no advanced configuration, so every column except HFT is
        // read-only for them.
        boolean lawWithAdvCfg = lawType != LawType.EXP && lawType != LawType.CST;
        // LambdaStar can be typed by hand only while LambdaStarEqualToLambda is false; ticking
        // that flag closes the LambdaStar cell on the same row.
        final boolean lambdaStarActif = lawWithAdvCfg && !comp.getBoolProperty("LambdaStarEqualToLambda");
        // Pi applies only to the TESTUNITWORK law. For example, a TESTUNITWORK row opens Pi and,
        // if isCellEditableFromUnit allows it, the Pi unit, while any other law keeps both closed.
        final boolean piActif = lawWithAdvCfg && LawType.TESTUNITWORK.equals(lawType);
        switch (columnIndex) {
            case IDX_PARAM2_X:
                return lawWithAdvCfg;
            case IDX_PARAM2_LAMBDASTAR:
                return lambdaStarActif;
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return lawWithAdvCfg;
            case IDX_PARAM2_PI:
                return piActif;
            case IDX_PARAM2_PI_U:
                return piActif && isCellEditableFromUnit(comp, "Pi");
            case IDX_PARAM2_SIGMA:
                return lawWithAdvCfg;
            case IDX_PARAM2_OMEGA1:
                return lawWithAdvCfg;
            case IDX_PARAM2_OMEGA2:
                return lawWithAdvCfg;
            case IDX_PARAM2_PROOF_COV:
                return lawWithAdvCfg;
            case IDX_PARAM2_LIFETIME_COMP_UNIT:
                // The lifetime unit also needs isCellEditableFromUnit to allow it for the
                // "LifetimeComponent" property.
                return lawWithAdvCfg && isCellEditableFromUnit(comp, "LifetimeComponent");
            case IDX_PARAM2_LIFETIME_COMP:
                return lawWithAdvCfg;
            case IDX_PARAM2_HFT:
                // ManualHFT is editable on every row, whatever its law.
                return true ;
            default:
                assert false : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                return false;
        }
    }

    /** {@inheritDoc}. */
    @Override
    public String getProperty(final int columnIndex) {
        // Names of the component properties behind each column; they must match the names used in
        // getModificationCommand and getValueAt.
        switch (columnIndex) {
            case IDX_PARAM2_X:
                return "Khi";
            case IDX_PARAM2_LAMBDASTAR:
                return "LambdaStar";
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return "LambdaStarEqualToLambda";
            case IDX_PARAM2_PI_U:
                return "PiUnit";
            case IDX_PARAM2_PI:
                return "Pi";
            case IDX_PARAM2_SIGMA:
                return "Sigma";
            case IDX_PARAM2_OMEGA1:
                return "OmegaTest";
            case IDX_PARAM2_OMEGA2:
                return "Omega";
            case IDX_PARAM2_PROOF_COV:
                return "CoverageTest";
            case IDX_PARAM2_LIFETIME_COMP_UNIT:
                return "LifetimeComponentUnit";
            case IDX_PARAM2_LIFETIME_COMP:
                return "LifetimeComponent";
            case IDX_PARAM2_HFT:
                return "ManualHFT";
            default:
                assert false : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                assert false;
                return null;
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        final SLogComponent log = (SLogComponent) this.getLogical(rowIndex);

        switch (columnIndex) {
            // Unit cells are computed from the value property together with its unit property
            // instead of being read as one property; other columns are read through the parent.
            case IDX_PARAM2_PI_U:
                return getValueFromUnit(log, "Pi", "PiUnit");
            case IDX_PARAM2_LIFETIME_COMP_UNIT:
                return getValueFromUnit(log, "LifetimeComponent", "LifetimeComponentUnit");
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(final Object value, final Logical log, final int c) throws GrifException {
        // Returns a command built for getDoc() rather than changing the row here.
        switch (c) {
            case IDX_PARAM2_X:
                // Flag columns wrap the cell value in CvtBool to match their Boolean column class.
                return new CmdLogChgDataProperty(getDoc(), log, "Khi", new CvtBool(value));
            case IDX_PARAM2_LAMBDASTAR:
                // Expression columns go through createExprModifier with an allowed range:
                // LambdaStar, Sigma, OmegaTest and Omega use 0 to 1, Pi uses 0 to positive
                // infinity, CoverageTest 0 to 100, ManualHFT 0.0 to 4.0, and LifetimeComponent
                // uses Interval.POSITIV_INTERVAL.
                return createExprModifier(getDoc(), log, value, "LambdaStar", new Interval(0, 1, true, true));
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return new CmdLogChgDataProperty(getDoc(), log, "LambdaStarEqualToLambda", new CvtBool(value));
            case IDX_PARAM2_PI_U:
                // Unit values are stored as given, with no CvtBool wrapping and no range check.
                return new CmdLogChgDataProperty(getDoc(), log, "PiUnit", value);
            case IDX_PARAM2_PI:
                return createExprModifier(getDoc(), log, value, "Pi", new Interval(0, Double.POSITIVE_INFINITY, true, true));
            case IDX_PARAM2_SIGMA:
                    return createExprModifier(getDoc(), log, value, "Sigma", new Interval(  0, 1, true, true));
            case IDX_PARAM2_OMEGA1:
                return createExprModifier(getDoc(), log, value, "OmegaTest", new Interval(  0, 1, true, true));
            case IDX_PARAM2_OMEGA2:
                return createExprModifier(getDoc(), log, value, "Omega", new Interval(0, 1, true, true));
            case IDX_PARAM2_PROOF_COV:
                return createExprModifier(getDoc(), log, value, "CoverageTest", new Interval(0, 100, true, true));
            case IDX_PARAM2_LIFETIME_COMP_UNIT:
                return new CmdLogChgDataProperty(getDoc(), log, "LifetimeComponentUnit", value);
            case IDX_PARAM2_LIFETIME_COMP:
                return createExprModifier(getDoc(), log, value, "LifetimeComponent", Interval.POSITIV_INTERVAL);
            case IDX_PARAM2_HFT:
                return createExprModifier(getDoc(), log, value, "ManualHFT", new Interval(0.0,4.0,true,true));
            default:
               assert false : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                return null;
        }
    }

    /** {@inheritDoc}. */
    @Override
    public TableCellEditor getColumnCellEditor(final int column) {
        // Flag columns fall back to the parent's editor, the two unit columns get a unit combo,
        // and every other column gets an expression editor built on _dataManager.
        switch (column) {
            case IDX_PARAM2_X:
                return super.getColumnCellEditor(column);
            case IDX_PARAM2_LAMBDASTAR:
                return createExprEditor(_dataManager);
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return super.getColumnCellEditor(column);
            case IDX_PARAM2_PI:
                return createExprEditor(_dataManager);
            case IDX_PARAM2_PI_U:
                return createUnitCombo();
            case IDX_PARAM2_SIGMA:
                return createExprEditor(_dataManager);
            case IDX_PARAM2_OMEGA1:
                return createExprEditor(_dataManager);
            case IDX_PARAM2_OMEGA2:
                return createExprEditor(_dataManager);
            case IDX_PARAM2_PROOF_COV:
                return createExprEditor(_dataManager);
            case IDX_PARAM2_LIFETIME_COMP_UNIT:
                return createUnitCombo();
            case IDX_PARAM2_LIFETIME_COMP:
                return createExprEditor(_dataManager);
            case IDX_PARAM2_HFT:
                return createExprEditor(_dataManager);
            default:
               assert false : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                return null;
        }
    }

    /** {@inheritDoc}. */
    @Override
    public int getColPreferedSize(final int column) {
        // Base width unit: the two unit columns take double, 20, and all others take 10.
        int t0 = 10;
        switch (column) {
            case IDX_PARAM2_X:
                return t0;
            case IDX_PARAM2_LAMBDASTAR:
                return t0;
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return t0;
            case IDX_PARAM2_PI:
                return t0;
            case IDX_PARAM2_PI_U:
                return t0 * 2;
            case IDX_PARAM2_SIGMA:
                return t0;
            case IDX_PARAM2_OMEGA1:
                return t0;
            case IDX_PARAM2_OMEGA2:
                return t0;
            case IDX_PARAM2_PROOF_COV:
                return t0;
            case IDX_PARAM2_LIFETIME_COMP:
                return t0;
            case IDX_PARAM2_LIFETIME_COMP_UNIT:
                return t0 * 2;
            case IDX_PARAM2_HFT:
                return t0;
            default:
                assert false : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                return super.getColPreferedSize(column);
        }
    }

    /** Adv specif-codes. */
    protected final static String CODE_PARAM2_X = "X";
    /**
     * Codes identify columns independently of their model index; getColumnCode and getColumnIndex
     * map between the two both ways, for example index 8 and PROOF_TEST_COVERAGE.
     */
    protected final static String CODE_PARAM2_LAMBDASTAR = "LAMBDASTAR";
    protected final static String CODE_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA = "LAMBDASTAR_EQUALTO_LAMBDA";
    protected final static String CODE_PARAM2_PI = "PI";
    protected final static String CODE_PARAM2_PI_U = "PI_UNIT";
    protected final static String CODE_PARAM2_SIGMA = "SIGMA";
    protected final static String CODE_PARAM2_OMEGA1 = "OMEGA1";
    protected final static String CODE_PARAM2_OMEGA2 = "OMEGA2";
    protected final static String CODE_LIFETIME_COMP = "LIFETIME";
    protected final static String CODE_LIFETIME_COMP_UNIT = "LIFETIME_UNIT";
    protected final static String CODE_PARAM2_PROOF_TEST = "PROOF_TEST_COVERAGE";
    protected final static String CODE_PARAM2_HFT = "HFT";

    /**
     * Display order of the codes, which differs from the model index order:
     * LAMBDASTAR_EQUALTO_LAMBDA comes before LAMBDASTAR, and LIFETIME and LIFETIME_UNIT come
     * before PROOF_TEST_COVERAGE. WithSpecialParam copies this array and appends one code.
     */
    protected static final String[] CODE_ORDER = {
        CODE_PARAM2_X,
        CODE_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA,
        CODE_PARAM2_LAMBDASTAR,
        CODE_PARAM2_PI,
        CODE_PARAM2_PI_U,
        CODE_PARAM2_SIGMA,
        CODE_PARAM2_OMEGA1,
        CODE_PARAM2_OMEGA2,
        CODE_LIFETIME_COMP,
        CODE_LIFETIME_COMP_UNIT,
        CODE_PARAM2_PROOF_TEST,
        CODE_PARAM2_HFT
    };

    @Override
    public boolean isColumnBDD(int modelcol) {
        // Every base column is reported as a BDD column.
        return true;
    }


    @Override
    public String getColumnCode(int modelcol) {
        // Inverse of getColumnIndex: index 9 gives LIFETIME, and LIFETIME gives 9 back.
        switch (modelcol) {
            case IDX_PARAM2_PI_U:
                return CODE_PARAM2_PI_U;
            case IDX_PARAM2_X:
                return CODE_PARAM2_X;
            case IDX_PARAM2_LAMBDASTAR:
                return CODE_PARAM2_LAMBDASTAR;
            case IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return CODE_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA;
            case IDX_PARAM2_PI:
                return CODE_PARAM2_PI;
            case IDX_PARAM2_SIGMA:
                return CODE_PARAM2_SIGMA;
            case IDX_PARAM2_OMEGA1:
                return CODE_PARAM2_OMEGA1;
            case IDX_PARAM2_OMEGA2:
                return CODE_PARAM2_OMEGA2;
            case IDX_PARAM2_PROOF_COV:
                return CODE_PARAM2_PROOF_TEST;
            case IDX_PARAM2_LIFETIME_COMP:
                return CODE_LIFETIME_COMP;
            case IDX_PARAM2_LIFETIME_COMP_UNIT:
                return CODE_LIFETIME_COMP_UNIT;
            case IDX_PARAM2_HFT:
                return CODE_PARAM2_HFT;
            default:
                assert false : ResCvt.getString("GLOBAL_ERROR_OUT_OF_BOUNDS_COL");
                return null;
        }
    }

    @Override
    public int getColumnIndex(String code) {
        // Unknown codes return -1 instead of asserting; a null code throws NullPointerException
        // from the String switch.
        switch (code) {
            case CODE_PARAM2_PI_U:
                return IDX_PARAM2_PI_U;
            case CODE_PARAM2_X:
                return IDX_PARAM2_X;
            case CODE_PARAM2_LAMBDASTAR:
                return IDX_PARAM2_LAMBDASTAR;
            case CODE_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA:
                return IDX_PARAM2_LAMBDASTAR_EQUALTO_LAMBDA;
            case CODE_PARAM2_PI:
                return IDX_PARAM2_PI;
            case CODE_PARAM2_SIGMA:
                return IDX_PARAM2_SIGMA;
            case CODE_PARAM2_OMEGA1:
                return IDX_PARAM2_OMEGA1;
            case CODE_PARAM2_OMEGA2:
                return IDX_PARAM2_OMEGA2;
            case CODE_LIFETIME_COMP:
                return IDX_PARAM2_LIFETIME_COMP;
            case CODE_LIFETIME_COMP_UNIT:
                return IDX_PARAM2_LIFETIME_COMP_UNIT;
            case CODE_PARAM2_PROOF_TEST:
                return IDX_PARAM2_PROOF_COV;
            case CODE_PARAM2_HFT:
                return IDX_PARAM2_HFT;
            default:
                return -1;
        }
    }

    @Override
    public String[] getColumnSetOrder() {
        // Returns the shared static array itself, not a copy.
        return CODE_ORDER;
    }

}
