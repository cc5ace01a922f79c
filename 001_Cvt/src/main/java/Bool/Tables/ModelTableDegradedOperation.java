/*
 * Backs an editable table of degraded-operation logicals with five fixed columns: ID, name,
 * description, type and behavior. Each row maps to a Logical fetched by row index, and cells are
 * read from that logical's named properties. Edits turn a cell value into a CmdLogModifier command
 * rather than writing the property directly. Editing is allowed only while the application is in
 * create mode, and the type column is never editable. The description and behavior columns get
 * their own cell editors.
 */
package Bool.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Res.ResAralia;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierName;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogMulti;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.Util.Swing.DialogLogTxtTableCellEditor;

import Petro.Res.ResPetro;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import javax.swing.table.TableCellEditor;

/**
 * Table to modify degraded operations
 *
 */
public class ModelTableDegradedOperation extends ModelTableLogMulti {

    /**
     * Column positions. getColumnCount, getColumnClass, getColumnName, getValueAt and the editor
     * lookup all switch on these, so a new column needs a case in each and a higher count.
     */
    public static final int IDX_ID = 0;
    public static final int IDX_NAME = 1;
    public static final int IDX_DESC = 2;
    public static final int IDX_TYPE = 3;

    /**
     * Last column. Unlike the others, its value is a ComputeBehavior, both in getColumnClass and
     * in the edit command.
     */
    protected static final int BEHAVIOR_IDX = 4;

    public ModelTableDegradedOperation(Appl appl, int... dataTypes) {
        super(appl, dataTypes);
    }

    @Override
    public void changeDoc(Document doc) {
        super.changeDoc(doc);
    }

    @Override
    public int getColumnCount() {
        // Must equal the highest column index plus one; only columns 0 to 4 have cases below.
        return 5;
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case IDX_ID:
                return String.class;
            case IDX_NAME:
                return String.class;
            case IDX_DESC:
                return String.class;
            case IDX_TYPE:
                return String.class;
            case BEHAVIOR_IDX:
                return ComputeBehavior.class;
            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_ID:
                return ResCvt.getString("GLOBAL_ID");
            case IDX_NAME:
                return ResCvt.getString("GLOBAL_NAME");
            case IDX_DESC:
                return ResCvt.getString("GLOBAL_DESCRIPTION");
            case IDX_TYPE:
                return ResPetro.getString("GLOBAL_TYPE");
            case BEHAVIOR_IDX:
                return ResAralia.getString("DLG_BEHAVIOR");
            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Outside create mode every cell is read-only, whatever the column.
        if (!_appl.getCurrentMode().isCreateMode()) {
            return false;
        }
        // The type is derived from the logical's data type, so it has no property to edit and no
        // modification command.
        return columnIndex != IDX_TYPE;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A row with no backing logical shows an empty cell instead of failing.
        Logical log = getLogical(rowIndex);
        if (log == null) {
            return null;
        }//endif
        switch (columnIndex) {
            case IDX_ID:
                return log.getProperty("ID");
            case IDX_NAME:
                return log.getProperty("Name");
            case IDX_DESC:
                return log.getProperty("Desc");
            case IDX_TYPE:
                // Shown as the data manager's display name for the numeric data type, not as a
                // stored property.
                return _dataManager.getTypeName(log.getDataType());
            case BEHAVIOR_IDX:
                return log.getProperty("Behavior");
            default:
                return null;
        }
    }//fin getValueAt

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
        Document doc = _appl.getDocument();
        switch (columnIndex) {
            case IDX_ID:
                // ID and description are stored as text through String.valueOf, wrapped in a
                // command instead of being set directly on the logical.
                return new CmdLogChgDataProperty(getDoc(), log, "ID", String.valueOf(value));
            case IDX_NAME:
                // Renaming goes through the shared utility, which builds the rename command for
                // the logical.
                return ModelTableLogUtils.getNodeNameModificationCommand(value, log);
            case IDX_DESC:
                return new CmdLogChgDataProperty(getDoc(), log, "Desc", String.valueOf(value));
            case BEHAVIOR_IDX:
                // The edited value is converted through its text with ComputeBehavior.fromString
                // before being stored as the Behavior property.
                return new CmdLogChgDataProperty(doc, log, "Behavior", ComputeBehavior.fromString(value.toString()));
            default:
                // The type column, and any index past the last, produce no command.
                return null;
        }//endswitch

    }

    /**
     * Create a command to modify a node name in the document.
     * <code>log</code> should belong to the current document.
     *
     * @param item the name to be changed
     * @param log the node
     * @return the command to modifier
     * @exception GrifException if the input data is not valid
     */
    protected final CmdLogModifier getNodeNameModificationCommand(Object item, Logical log) throws GrifException {
        // Only a string is expected; the assert catches other values only when assertions are
        // enabled.
        assert (item instanceof String);
        String newName = item.toString();
        int type = log.getDataType();
        // Verification du nom
        GRIFMessages msgs = new GRIFMessages();
        // verifyName fills msgs with the reasons a name is rejected for this data type, and the
        // exception carries them to the caller.
        if (!getDataManager().verifyName(msgs, type, newName)) {
            throw new GrifException(msgs);
        }//endif
        // Reached only for a name that passed validation.
        return new CmdLogModifierName(getDoc(), newName, log);
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        // Description opens a text dialog editor titled with the localized description label,
        // while behavior uses a combo listing every ComputeBehavior constant.
        if (column == IDX_DESC) {
            return new DialogLogTxtTableCellEditor(this, ResCvt.getString("GLOBAL_DESCRIPTION"));
        } else if (column == BEHAVIOR_IDX) {
            return ModelTableLogUtils.createEnumCombo(ComputeBehavior.values());
        } else {
            return super.getColumnCellEditor(column);
        }
    }

    @Override
    public String getFullSavingProperty() {
        return "DegradedOperations";
    }

}
