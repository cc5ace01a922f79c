/*
 * Supplies a single column that shows and edits the ParamsMode property of each row, using a combo
 * box that lists every ParamsMode value. The column has index 0 and code MODE. An edit is wrapped
 * in a CmdLogChgDataProperty command on the document, and the cell is open for editing in every
 * row, whatever the component's state.
 */
package SIL.Tables.delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import SIL.Doc.ParamsMode;
import SIL.Res.ResSIL;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import javax.swing.table.TableCellEditor;

public class SModelTableModelLambdaDelegate extends SModelTableAbsDelegate {


    /**
     * This is an instance field rather than static, but it can still serve as a case label because
     * a final int initialized with a constant is a compile-time constant.
     */
    private final int IDX_MODE_LAMBDA = 0;

    protected static final String CODE_PARAM_MODE = "MODE";



    public SModelTableModelLambdaDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch(columnIndex) {
            case IDX_MODE_LAMBDA:
                return ParamsMode.class;
            default:
                assert false;
                return null;
        }

    }

    @Override
    public String getColumnName(int column) {
        switch(column) {
            case IDX_MODE_LAMBDA:
                return ResSIL.getString("TABLEMODEL_PARAM_MODE");
            default:
                assert false;
                return null;
        }
    }

    @Override
    protected boolean isCellEditableExt(int rowIndex, int columnIndex) {
        // There is no per-row or per-column test here, so any row's cell reports editable from
        // this delegate.
        return true;
    }

    @Override
    public String getProperty(int columnIndex) {
        // The same property name is returned for every index, including indices outside the
        // single-column range.
        return "ParamsMode";
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int columnIndex) throws GrifException, GrifRuntimeException {
        switch(columnIndex) {
            case IDX_MODE_LAMBDA:
                return new CmdLogChgDataProperty(getDoc(), log, "ParamsMode", item);
            default:
                assert false;
                return null;
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        switch(column) {
            case IDX_MODE_LAMBDA:
                // The choices come from ParamsMode.values(), so they follow the enum's declaration
                // order and include any constant added to it.
                return ModelTableLogUtils.createEnumCombo(ParamsMode.values());
            default:
                assert false;
                return null;
        }
    }

    @Override
    public int getColPreferedSize(int column) {
        int t0 = 10;
        switch(column) {
            case IDX_MODE_LAMBDA:
                // This column is 8*t0 = 80 wide, much wider than the single-value columns of the
                // other delegates.
                return t0*8;
            default:
                assert false;
                return  -1;
        }
    }

    protected static final String CODE_ORDER[] = new String[] {CODE_PARAM_MODE};

    @Override
    public boolean isColumnBDD(int modelcol) {
       // Unlike the other switches, an unknown index here returns false without asserting.
       switch(modelcol) {
           case IDX_MODE_LAMBDA:
               return true;
           default:
               return false;
       }
    }

    @Override
    public String getColumnCode(int modelcol) {
        switch(modelcol) {
            case IDX_MODE_LAMBDA:
                return CODE_PARAM_MODE;
            default:
                assert false;
                return null;
        }
    }

    @Override
    public int getColumnIndex(String code) {
        // Reverses getColumnCode: an unknown code gives -1, and a null code throws
        // NullPointerException from the string switch.
        switch(code) {
            case CODE_PARAM_MODE:
                return IDX_MODE_LAMBDA;
            default:
                return -1;
        }
    }

    @Override
    public String[] getColumnSetOrder() {
        return CODE_ORDER;
    }
}
