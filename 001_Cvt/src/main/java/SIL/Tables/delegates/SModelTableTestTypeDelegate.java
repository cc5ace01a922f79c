/*
 * Exposes one always-editable column holding the row's LawType property. Every index-based method
 * ignores its column argument and answers for that single column. An edit becomes a
 * CmdLogChgDataProperty on "LawType", and text is parsed into a LawType before the inherited
 * conversion is tried.
 */
package SIL.Tables.delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import SIL.Doc.LawType;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import javax.swing.table.TableCellEditor;

public class SModelTableTestTypeDelegate extends SModelTableAbsDelegate {

    protected final static int IDX_LAW_MODE = 0;

    public SModelTableTestTypeDelegate(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Class<?> getColumnClass(int col) {
        return LawType.class;
    }

    @Override
    public String getColumnName(int column) {
        // The header is left empty.
        return "";
    }

    @Override
    protected boolean isCellEditableExt(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    public String getProperty(int columnIndex) {
        return "LawType";  
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws GrifException, GrifRuntimeException {
        return new CmdLogChgDataProperty(getDoc(), log, "LawType", item);
    }

    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
        // Any exception from LawType.getValueOf sends the text to the inherited conversion, whose
        // own GrifException propagates to the caller.
        try {
            return LawType.getValueOf(value);
        } catch (Exception e) {
            return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        // Unlike the multi-column test delegate, this combo lists every LawType value.
        return ModelTableLogUtils.createEnumCombo(LawType.values());
    }

    @Override
    public int getColPreferedSize(int column) {
        return 40;
    }

    protected static final String CODE_TEST_TYPE = "TEST_TYPE";
    /**
     * The two extra codes resolve to the same single column in getColumnIndex, while getColumnCode
     * only ever returns TEST_TYPE.
     */
    private final String[] CODE_ORDER = {
            CODE_TEST_TYPE, "TEST_TYPE_DANGEROUS", "TEST_TYPE_SAFE"
    };

    @Override
    public boolean isColumnBDD(int modelcol) {
        return true;
    }

    @Override
    public String getColumnCode(int modelcol) {
        return CODE_TEST_TYPE;
    }

    @Override
    public int getColumnIndex(String code) {
        if (CODE_TEST_TYPE.equals(code)) return IDX_LAW_MODE;
        else if ("TEST_TYPE_DANGEROUS".equals(code)) return IDX_LAW_MODE;
        else if ("TEST_TYPE_SAFE".equals(code)) return IDX_LAW_MODE;
        // Any other code, including null, yields -1.
        return -1;
    }

    @Override
    public String[] getColumnSetOrder() {
        return CODE_ORDER;
    }

}
