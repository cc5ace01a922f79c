/*
 * Supplies the test-law columns for a table of SLogComponent rows: an optional law type, the T0
 * and T1 expressions, and a time unit for each expression. The withLawType flag decides whether
 * the law-type column exists, which shifts every other column by one. All per-column methods
 * dispatch through the same getIdx helpers, so header names, classes, editors, widths, codes and
 * modification commands stay aligned. Unit cells are read, and their editability decided, through
 * helpers keyed on the paired expression property. An edit becomes a command: a plain property
 * change for the law type and the units, and a bounded expression modifier for T0 and T1.
 */
package SIL.Tables.delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponent;
import SIL.Res.ResSIL;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.Interval;
import Util.Math.TimeUnit;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;

public class SModelTableTestDelegate extends SModelTableAbsDelegate {
    /**
     * When true, the law-type column sits at index 0 and every other column moves right by one;
     * the flag is set only in the constructor.
     */
    private boolean _withLawType;

    public SModelTableTestDelegate(final ModelTableLogAbstract baseTableModel, boolean withLawType) {
        super(baseTableModel);
        _withLawType = withLawType;
    }

    @Override
    public int getColumnCount() {
        // T1Unit is always the last column, so the count is its index plus one: 5 with the law
        // type and 4 without.
        return getIdxT1Unit() + 1;
    }

    @Override
    public String getProperty(int columnIndex) {
        if (getIdxLawType() == columnIndex)
            return "LawType";
        else if (getIdxT0() == columnIndex)
            return "T0";
        else if (getIdxT0Unit() == columnIndex)
            return "T0Unit";
        else if (getIdxT1() == columnIndex)
            return "T1";
        else if (getIdxT1Unit() == columnIndex)
            return "T1Unit";
        // Reached only for an index outside this delegate's columns; with assertions disabled the
        // caller gets null.
        assert (false);
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        final SLogComponent log  = (SLogComponent) getLogical(rowIndex);
        // Unit cells are resolved from both the expression property and its unit property; every
        // other column falls back to the inherited lookup.
        if (getIdxT0Unit() == columnIndex)
            return getValueFromUnit(log, "T0", "T0Unit");
        else if (getIdxT1Unit() == columnIndex)
            return getValueFromUnit(log, "T1", "T1Unit");
        return super.getValueAt(rowIndex, columnIndex);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        if (getIdxLawType() == column)
            return LawType.class;
        if (getIdxT0() == column)
            return String.class;
        if (getIdxT0Unit() == column)
            return TimeUnit.class;
        if (getIdxT1() == column)
            return String.class;
        if (getIdxT1Unit() == column)
            return TimeUnit.class;
        assert(false);
        return null;
    }

    @Override
    public String getColumnName(int column) {
        if (getIdxLawType() == column)
            return ResSIL.getString("TABLEMODEL_TEST_TYPE");
        else if (getIdxT0() == column)
            return ResSIL.getString("TABLEMODEL_TEST_T0");
        else if (getIdxT0Unit() == column)
            return formatWithUnit(ResSIL.getString("TABLEMODEL_TEST_T0"));
        else if (getIdxT1() == column)
            return ResSIL.getString("TABLEMODEL_TEST_T1");
        else if (getIdxT1Unit() == column)
            return formatWithUnit(ResSIL.getString("TABLEMODEL_TEST_T1"));
        assert(false);
        return super.getColumnName(column);
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException, GrifRuntimeException {
        // Without the law type, getIdxLawType returns -1, which matches no real column, so this
        // branch is skipped.
        if (getIdxLawType() == columnIndex)
            return new CmdLogChgDataProperty(getDoc(), log, "LawType", value);
        else if (getIdxT0() == columnIndex)
            return createExprModifier(getDoc(), log, value, "T0", new Interval(0, Double.POSITIVE_INFINITY, true, true));
        else if (getIdxT0Unit() == columnIndex)
            return new CmdLogChgDataProperty(getDoc(), log, "T0Unit", value);
        else if (getIdxT1() == columnIndex)
            return createExprModifier(getDoc(), log, value, "T1", new Interval(0, Double.POSITIVE_INFINITY, false, true));
        else if (getIdxT1Unit() == columnIndex)
            return new CmdLogChgDataProperty(getDoc(), log, "T1Unit", value);
        assert (false);
        return null;
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        if (getIdxLawType() == column)
            return ModelTableLogUtils.createEnumCombo(new LawType[]{LawType.TESTUNITWORK, LawType.TESTUNITSTOP, LawType.EXP});
        else if (getIdxT0() == column)
            return createExprEditor(_dataManager);
        else if (getIdxT0Unit() == column)
            return createUnitCombo();
        else if (getIdxT1() == column)
            return createExprEditor(_dataManager);
        else if (getIdxT1Unit() == column)
            return createUnitCombo();
        assert (false);
        return null;
    }

    @Override
    public int getColPreferedSize(int column) {
        // Widths are multiples of a base of 10: 80 for the law type, 10 for each expression and 20
        // for each unit.
        final int t0 = 10;
        if (getIdxLawType() == column) return t0 * 8;
        if (getIdxT0() == column) return t0;
        if (getIdxT0Unit() == column) return t0 * 2;
        if (getIdxT1() == column) return t0;
        if (getIdxT1Unit() == column) return t0 * 2;
        assert(false);
        return 0;
    }

    @Override
    protected boolean isCellEditableExt(int rowIndex, int columnIndex) {
        SLogComponent comp = (SLogComponent) getLogical(rowIndex);
        // A unit cell's editability depends on the component's paired expression property, while
        // every other column is always editable.
        if (getIdxT0Unit() == columnIndex) return isCellEditableFromUnit(comp, "T0");
        if (getIdxT1Unit() == columnIndex) return isCellEditableFromUnit(comp, "T1");
        return true;
    }

    @Override
    public boolean isColumnBDD(int modelcol) {
        return true;
    }

    /**
     * Column codes name the columns independently of their shifting indices, and getColumnCode and
     * getColumnIndex map between the two.
     */
    protected static final String CODE_TEST_TYPE = "TEST_TYPE";

    public  static final String CODE_TEST_T0 = "T0";
    protected static final String CODE_TEST_T0_U = "T0_UNIT";

    public  static final String CODE_TEST_T1 = "T1";
    protected static final String CODE_TEST_T1_U = "T1_UNIT";

    @Override
    public String getColumnCode(int modelcol) {
        if (getIdxLawType() == modelcol)
            return CODE_TEST_TYPE;
        else if (getIdxT0() == modelcol)
            return CODE_TEST_T0;
        else if (getIdxT0Unit() == modelcol)
            return CODE_TEST_T0_U;
        else if (getIdxT1() == modelcol)
            return CODE_TEST_T1;
        else if (getIdxT1Unit() == modelcol)
            return CODE_TEST_T1_U;
        // Unknown column indices yield null, without the assertion the other dispatchers use.
        return null;
    }

    @Override
    public int getColumnIndex(String code) {
        if (CODE_TEST_TYPE.equals(code))
            return getIdxLawType();
        else if (CODE_TEST_T0.equals(code))
            return getIdxT0();
        else if (CODE_TEST_T0_U.equals(code))
            return getIdxT0Unit();
        else if (CODE_TEST_T1.equals(code))
            return getIdxT1();
        else if (CODE_TEST_T1_U.equals(code))
            return getIdxT1Unit();
        // Unknown codes yield -1, and TEST_TYPE also yields -1 when the law-type column is absent,
        // because getIdxLawType returns -1.
        return -1;
    }

    @Override
    public String[] getColumnSetOrder() {
        final List<String> list = new ArrayList<>();
        list.add(CODE_TEST_T0);
        list.add(CODE_TEST_T0_U);
        list.add(CODE_TEST_T1);
        list.add(CODE_TEST_T1_U);
        if (_withLawType)
            list.add(0, CODE_TEST_TYPE);
        return list.toArray(new String[list.size()]);
    }

    private final int getIdxLawType() {
        // -1 marks the law-type column as absent.
        return _withLawType ? 0 : -1;
    }

    private final int getIdxT0() {
        return _withLawType ? 1 : 0;
    }

    private final int getIdxT0Unit() {
        // Each later index is chained from the one before it, so only getIdxT0 reads the flag:
        // T0Unit, T1 and T1Unit are 2, 3 and 4 with the law type and 1, 2 and 3 without.
        return getIdxT0() + 1;
    }

    public int getIdxT1() {
        return getIdxT0Unit() + 1;
    }

    public int getIdxT1Unit() {
        return getIdxT1() + 1;
    }

}
