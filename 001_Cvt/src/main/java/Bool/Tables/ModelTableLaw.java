/*
 * Backs the laws table by placing fixed columns and delegate column blocks side by side. Name,
 * description and type sit at 0 to 2, followed by the law block, then a behavior block, then
 * optional attribute columns. The constructor computes each block's start offset once from the
 * delegates' column counts. Every TableModel method then routes a column to the block it falls in,
 * testing the highest offset first and passing the column minus that offset. Edits produce command
 * objects, and changeDoc and the observer callbacks keep the delegates in step with the document.
 */
package Bool.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Law.ParameterMathTypeArl;
import Bool.Tables.Delegates.ModelTableBoolLawParamDelegate;
import Bool.Tables.Delegates.ModelTableLogLawDelegate;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierName;
import Cvt.Document;
import Cvt.Law.ParameterMathType;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogMulti;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.Util.Swing.DialogLogTxtTableCellEditor;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLaw extends ModelTableLogMulti {

    /**
     * Fixed columns handled directly by this class; every index from LAW_FIRST_IDX on belongs to a
     * delegate.
     */
    public static final int IDX_NAME = 0;
    public static final int IDX_DESC = 1;
    public static final int IDX_TYPE = 2;

    //   ============ LAWS COLUMNS ===============
    private static final int LAW_FIRST_IDX = 3;
    /**
     * All ParameterMathTypeArl constants, passed to the detailed law delegate.
     */
    private static final ParameterMathType[] LAW_PARAMS = ParameterMathTypeArl.values();
    /**
     * Either the detailed parameter delegate or the plain law delegate, chosen in the constructor
     * and then addressed only through the common delegate interface.
     */
    private ModelTableLogDelegate _lawModel;

    //   ========== BEHAVIOR COLUMN ===============
    private final int BEHAVIOR_FIRST_IDX;
    private ModelTableLogDelegate _behavior;

    //   ============ ATTRIBUTS COLUMNS ==========
    protected final int ATTRIBUTS_FIRST_IDX;
    /**
     * Null when the table is built without attributes. The routing methods reach it only for
     * columns at or past ATTRIBUTS_FIRST_IDX, which then lie past the last column.
     */
    protected ModelTableAttValuesDelegate _attValues;

    //   ============ CONSTRUCTOR ================
    public ModelTableLaw(Appl appl, boolean withParamsDetails, boolean withAttributs, int... dataTypes) {
        super(appl, dataTypes);

        // withParamsDetails selects one column per parameter instead of the compact law columns.
        if (withParamsDetails) {
            _lawModel = new ModelTableBoolLawParamDelegate(this, "Law", LAW_PARAMS);
        } else {
            _lawModel = new ModelTableLogLawDelegate(this, true);
        }
        // Each block starts where the previous one ends. For example, if the law delegate reports
        // 2 columns and the behavior delegate 1, behavior starts at 5 and attributes at 6.
        BEHAVIOR_FIRST_IDX = LAW_FIRST_IDX + _lawModel.getColumnCount();

        // The behavior column is always counted, but its visibility follows withBehavior, so a
        // subclass can hide it without shifting the attribute offset.
        _behavior = new ModelTableLogPropEnum(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class) {

            @Override
            public boolean isVisible(int column) {
                return ModelTableLaw.this.withBehavior();
            }

        };

        ATTRIBUTS_FIRST_IDX = BEHAVIOR_FIRST_IDX + _behavior.getColumnCount();
        if (withAttributs) {
            // The attribute delegate receives its own start offset and the same data types as the
            // table.
            _attValues = new ModelTableAttValuesDelegate(this, ATTRIBUTS_FIRST_IDX, dataTypes);
        } // endif attribute

    }

    //   ============ TABLEMODEL INTERFACE ==============
    /**
     * Should the behavior section be displayed ?
     *
     * @return true if the behavior section should be displayed (up to and
     * excluding the attribute section), false otherwise. This is a property of
     * the table model.
     */
    protected boolean withBehavior() {
        return true;
    }

    @Override
    public void changeDoc(Document doc) {
        // super runs first so that getDataManager returns the new document's manager before it is
        // handed to the delegates.
        super.changeDoc(doc);
        _lawModel.setDataManager(getDataManager());
        _behavior.setDataManager(getDataManager());
        if (_attValues != null) {
            _attValues.changeDoc(doc);
        }
    }

    @Override
    public int getColumnCount() {
        // Three fixed columns plus each block's count; this must agree with the offsets computed
        // in the constructor.
        return 3 + _lawModel.getColumnCount() + _behavior.getColumnCount()
                + (_attValues == null ? 0 : _attValues.getColumnCount());
    }

    @Override
    public int[] getDefaultCols() {
        // Columns shown by default, in this order: type, name, description.
        return new int[]{IDX_TYPE, IDX_NAME, IDX_DESC};
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case IDX_NAME:
            case IDX_DESC:
            case IDX_TYPE:
                return String.class;
            default:
                // Ranges are tested from the highest offset down, so each check needs only a lower
                // bound; reordering the tests would send attribute columns to the law delegate.
                // With behavior at 5 and attributes at 6, column 5 reaches the behavior delegate
                // as its column 0.
                if (column >= ATTRIBUTS_FIRST_IDX) {
                    return _attValues.getColumnClass(column - ATTRIBUTS_FIRST_IDX);
                }
                if (column >= BEHAVIOR_FIRST_IDX) {
                    return _behavior.getColumnClass(column - BEHAVIOR_FIRST_IDX);
                }
                if (column >= LAW_FIRST_IDX) {
                    return _lawModel.getColumnClass(column - LAW_FIRST_IDX);
                }
                //No other column to manage
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_NAME:
                return ResCvt.getString("GLOBAL_NAME");
            case IDX_DESC:
                return ResCvt.getString("GLOBAL_DESCRIPTION");
            case IDX_TYPE:
                return ResCvt.getString("GLOBAL_TYPE");
            default:
                // Same highest-first routing as getColumnClass.
                if (column >= ATTRIBUTS_FIRST_IDX) {
                    return _attValues.getColumnName(column - ATTRIBUTS_FIRST_IDX);
                }
                if (column >= BEHAVIOR_FIRST_IDX) {
                    return _behavior.getColumnName(column - BEHAVIOR_FIRST_IDX);
                }
                if (column >= LAW_FIRST_IDX) {
                    return _lawModel.getColumnName(column - LAW_FIRST_IDX);
                }
                //No other column to manage
                return super.getColumnName(column);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Outside create mode no cell is editable, delegate columns included.
        if (!_appl.getCurrentMode().isCreateMode()) {
            return false;
        }//endif
        if (column >= ATTRIBUTS_FIRST_IDX) {
            return _attValues.isCellEditable(row, column - ATTRIBUTS_FIRST_IDX);
        }
        if (column >= BEHAVIOR_FIRST_IDX) {
            return _behavior.isCellEditable(row, column - BEHAVIOR_FIRST_IDX);
        }
        if (column >= LAW_FIRST_IDX) {
            return _lawModel.isCellEditable(row, column - LAW_FIRST_IDX);
        }
        // The three fixed columns are editable in create mode.
        return true;
    }

    @Override
    public boolean hideIfDisable(int row, int column) {
        // Fixed columns are never hidden when disabled; delegate columns decide for themselves.
        switch (column) {
            case IDX_NAME:
            case IDX_DESC:
            case IDX_TYPE:
                return false;
            default:
                if (column >= ATTRIBUTS_FIRST_IDX) { //Attribut case
                    return _attValues.hideIfDisable(row, column - ATTRIBUTS_FIRST_IDX);
                }
                if (column >= BEHAVIOR_FIRST_IDX) {
                    return _behavior.hideIfDisable(row, column - BEHAVIOR_FIRST_IDX);
                }
                if (column >= LAW_FIRST_IDX) {
                    return _lawModel.hideIfDisable(row, column - LAW_FIRST_IDX);
                }

                return super.hideIfDisable(row, column);
        }

    }

    @Override
    public Object getValueAt(int row, int column) {

        Logical log = getLogical(row);
        // Rows with no logical show empty cells in every column, delegate columns included.
        if (log == null) {
            return null;
        }
        switch (column) {
            case IDX_NAME:
                return log.getProperty("Name");
            case IDX_DESC:
                return log.getProperty("Desc");

            case IDX_TYPE:
                // Type is the display name for the logical's numeric data type.
                return _dataManager.getTypeName(log.getDataType());

            default:
                if (column >= ATTRIBUTS_FIRST_IDX) {
                    return _attValues.getValueAt(row, column - ATTRIBUTS_FIRST_IDX);
                }
                if (column >= BEHAVIOR_FIRST_IDX) {
                    return _behavior.getValueAt(row, column - BEHAVIOR_FIRST_IDX);
                }
                if (column >= LAW_FIRST_IDX) {
                    return _lawModel.getValueAt(row, column - LAW_FIRST_IDX);
                }
                return null;
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int column) throws GrifException {
        // Name edits are validated by the shared utility, and description is stored as text. The
        // type column lands in the default branch and, lying below LAW_FIRST_IDX, yields null,
        // meaning no command.
        switch (column) {
            case IDX_NAME:
                return ModelTableLogUtils.getNodeNameModificationCommand(value, log);
            case IDX_DESC:
                return new CmdLogChgDataProperty(getDoc(), log, "Desc", String.valueOf(value));
            default:
                if (column >= ATTRIBUTS_FIRST_IDX) {
                    // Delegates receive the column relative to their block start.
                    return _attValues.getModificationCommand(value, log, column - ATTRIBUTS_FIRST_IDX);
                }
                if (column >= BEHAVIOR_FIRST_IDX) {
                    return _behavior.getModificationCommand(value, log, column - BEHAVIOR_FIRST_IDX);
                }
                if (column >= LAW_FIRST_IDX) {
                    return _lawModel.getModificationCommand(value, log, column - LAW_FIRST_IDX);
                }
                return null;
        }//endswitch

    }

    /**
     * Create a command to modify a node name in the document. <code>log</code>
     * should belong to the current document.
     *
     * @param item the name to be changed
     * @param log the node
     * @return the command to modifier
     * @exception GrifException if the input data is not valid
     */
    protected final CmdLogModifier getNodeNameModificationCommand(Object item, Logical log) throws GrifException {
        // Checked only when assertions are enabled; otherwise any object is renamed through its
        // toString.
        assert (item instanceof String);
        String newName = item.toString();
        int type = log.getDataType();
        // Verification du nom
        GRIFMessages msgs = new GRIFMessages();
        // verifyName collects the rejection reasons in msgs, and the thrown exception carries them
        // to the caller.
        if (!getDataManager().verifyName(msgs, type, newName)) {
            throw new GrifException(msgs);
        }//endif
        return new CmdLogModifierName(getDoc(), newName, log);
    }

    @Override
    public TableCellEditor getColumnCellEditor(int column) {
        // The description column is matched before the range checks; the name and type columns
        // fall through to the default editor.
        if (column == IDX_DESC) {
            return new DialogLogTxtTableCellEditor(this, ResCvt.getString("GLOBAL_DESCRIPTION"));

        } else if (column >= ATTRIBUTS_FIRST_IDX) {
            return _attValues.getColumnCellEditor(column - ATTRIBUTS_FIRST_IDX);
        } else if (column >= BEHAVIOR_FIRST_IDX) {
            return _behavior.getColumnCellEditor(column - BEHAVIOR_FIRST_IDX);
        } else if (column >= LAW_FIRST_IDX) {
            return _lawModel.getColumnCellEditor(column - LAW_FIRST_IDX);
        }
        return super.getColumnCellEditor(column);
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        // The fixed columns use the default renderer.
        if (column >= ATTRIBUTS_FIRST_IDX) {
            return _attValues.getColumnCellRenderer(column - ATTRIBUTS_FIRST_IDX);
        } else if (column >= BEHAVIOR_FIRST_IDX) {
            return _behavior.getColumnCellRenderer(column - BEHAVIOR_FIRST_IDX);
        } else if (column >= LAW_FIRST_IDX) {
            return _lawModel.getColumnCellRenderer(column - LAW_FIRST_IDX);
        } else {
            return super.getColumnCellRenderer(column);
        }
    }

    @Override
    public boolean isVisible(int column) {
        // The behavior block answers through its overridden isVisible, so withBehavior decides
        // visibility there; the fixed columns defer to the base class.
        if (column >= ATTRIBUTS_FIRST_IDX) {
            return _attValues.isVisible(column - ATTRIBUTS_FIRST_IDX);
        }
        if (column >= BEHAVIOR_FIRST_IDX) {
            return _behavior.isVisible(column - BEHAVIOR_FIRST_IDX);
        }
        if (column >= LAW_FIRST_IDX) {
            return _lawModel.isVisible(column - LAW_FIRST_IDX);
        }
        return super.isVisible(column);
    }

    @Override
    public String getFullSavingProperty() {
        return "Laws";
    }

    //   ============ LogTableObserver INTERFACE ==============
    //   These methods are a handy function to fire table change event on the attributes table columns.
    @Override
    public void added(LogEvent... evts) {
        // Each callback runs the base handling first and then forwards the same events to the
        // attribute delegate, if one was created; the law and behavior delegates are not notified
        // here.
        super.added(evts);
        if (_attValues != null) {
            _attValues.added(evts);
        }
    }

    @Override
    public void removed(LogEvent... evts) {
        super.removed(evts);
        if (_attValues != null) {
            _attValues.removed(evts);
        }
    }

    @Override
    public void modified(LogEvent... evts) {
        super.modified(evts);
        if (_attValues != null) {
            _attValues.modified(evts);
        }
    }

    @Override
    public void modified(int type) {
        super.modified(type);
        if (_attValues != null) {
            _attValues.modified(type);
        }
    }

    @Override
    public void structureChange(int type) {
        super.structureChange(type);
        if (_attValues != null) {
            _attValues.structureChange(type);
        }
    }

}
