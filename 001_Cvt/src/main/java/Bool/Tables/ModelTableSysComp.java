package Bool.Tables;

import Bool.Doc.BoolLogSysComponent;
import Bool.WithBooleanReference;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.TableLog.ModelTableSet;

import Util.Filter;

import javax.swing.table.TableCellEditor;

/**
 * Set table of type 52 logicals, whose children are chosen from types 10, 20 and 52.
 */
public class ModelTableSysComp extends ModelTableSet {

    /**
     * Create a new ModelTableSysComp.
     *
     * @param appl the parent application.
     */
    public ModelTableSysComp(Appl appl) {
        super(appl, 52);
    }

    @Override
    protected void addDelegates() {
        // Attribute columns are placed after the parent's delegates.
        super.addDelegates();
        addDelegate(new ModelTableAttValuesDelegate(this));
    }

    @Override
    protected int[] getAllowedDataTypes() {
        return new int[]{10, 20, 52};
    }
    
    @Override
    protected TableCellEditor getTableCellEditorLogicals() {
        SysCompChildrenEditor e = new SysCompChildrenEditor(this, ALLOWED_FILTER);
        // Types 10 and 20 are picked from a tree, and type 52 from tables.
        e.setTypesInTree(new int[] {10, 20});
        e.setTypesInTables(new int[] {52});
        return e;
    }

    /**
     * A simple filter used in {@link SysCompChildrenEditor} to restrict the logicals
     * a user can choose from within this table.
     */
    public static final Filter ALLOWED_FILTER = (Object obj) -> {

        // Objects carrying a boolean reference are allowed only while that reference is unset. The
        // WithBooleanReference check runs first, so it decides for any object that also matches
        // the second test.
        if (obj instanceof WithBooleanReference) {
            return ((WithBooleanReference) obj).getBooleanReference() == null;
        } else if (obj instanceof BoolLogSysComponent) {
            return true;
        }
        return false;
    };

}
