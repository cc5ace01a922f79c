/*
 * Defines the table model for the variables list: each column is a delegate that reads or edits
 * one property of a variable, and changes go through undoable document commands. The initial-value
 * column edits the "Define" text with a code editor and builds a QCmdVarChgFL from it; the value
 * column only shows the computed "Value". The model also listens to the compute options of the
 * current document's Moca12Manager. When those options change, it re-runs the definition of every
 * variable whose "Define" text contains "delay()" and then refreshes the table. changeDoc moves
 * that listener from the old manager to the new one.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Option.ComputeOptionListener;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.Delegates.ModelTableLogPropString;
import Cvt.TableLog.Delegates.ModelTableLogPropValue;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogDelegateDimension;
import Cvt.TableLog.ModelTableVar;
import Cvt.TableLog.TableCellEditorHelper;

import Moca.Moca12Manager;

import Petri.Doc.PLogVar;

import Petri12.Cmd.QCmdVarChgFL;
import Petri12.Doc.QLogVar;
import Petri12.QCodeEditor;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableCellEditor;

public class QModelTableVar extends ModelTableVar implements ComputeOptionListener {
    //----------------------------------------------------------------------
    static public String OBSERVED_DELEGATE_TU = "observedDel" + "_TU";
    /**
     * Each index is the previous one plus one, so inserting a constant shifts every later one; for
     * example INDEX_VAR_VALUE_TU is 4 and INDEX_VAR_ICONE_TU is 8.
     */
    static public final int INDEX_VAR_DOMAIN_TU = 0;
    static public final int INDEX_VAR_NAME_TU = INDEX_VAR_DOMAIN_TU + 1;
    static public final int INDEX_VAR_DESC_TU = INDEX_VAR_NAME_TU + 1;
    static public final int INDEX_VAR_INIT_VALUE_TU = INDEX_VAR_DESC_TU + 1;
    static public final int INDEX_VAR_VALUE_TU = INDEX_VAR_INIT_VALUE_TU + 1;
    static public final int INDEX_VAR_OBSERVED_TU = INDEX_VAR_VALUE_TU + 1;
    static public final int INDEX_VAR_DIMENSION_TU = INDEX_VAR_OBSERVED_TU + 1;
    static public final int INDEX_VAR_INTERN_TU = INDEX_VAR_DIMENSION_TU + 1;
    static public final int INDEX_VAR_ICONE_TU = INDEX_VAR_INTERN_TU + 1;

    //----------------------------------------------------------------------
    private static class QModelTableLogInitValue extends ModelTableLogPropValue {
        //----------------------------------------------------------------------
        public QModelTableLogInitValue(ModelTableLogAbstract baseModel) {
            // Column delegate for the variable's initial definition: it is edited as code, has a
            // focusable tooltip, and is refreshed when the "Define" property changes.
            super(baseModel);
        }
        //----------------------------------------------------------------------

        @Override
        public TableCellEditor getColumnCellEditor(int i) {
            // Every call returns a new QCodeEditor bound to this delegate, so no editor state
            // carries over between edits.
            return new QCodeEditor(1, this);
        }

        //----------------------------------------------------------------------
        @Override
        public boolean isTooltipFocusable(int row, int column) {
            return true;
        }
        //----------------------------------------------------------------------
        @Override
        public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
            // The edited item is turned into text with String.valueOf, so a null item becomes the
            // text "null" rather than failing here.
            Document doc = _appl.getDocument();
            QCmdVarChgFL cmd = new QCmdVarChgFL(doc, (QLogVar) log, String.valueOf(item));
            // Commands the shared cell-editor helper holds for this item are attached to the
            // change command, so they run and undo together with the definition change.
            CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(item);
            cmd.setExternalsCommands(cmds);
            return cmd;
        }
        //----------------------------------------------------------------------
         @Override
         public String getColumnName(int column) {
             return ResCvt.getString("DLG_VAR_INIT_VAL");
         }
        //----------------------------------------------------------------------
        @Override
        public int getColumnIdxForProp(String prop) {
            // Only a change of "Define" maps to this delegate's column 0; any other property gives
            // -1, meaning no column here depends on it.
            return "Define".equals(prop) ? 0 : -1;
        }

    }

    //----------------------------------------------------------------------
    private static class QModelTableLogPropValue extends ModelTableLogPropValue {
        //----------------------------------------------------------------------
        public QModelTableLogPropValue(ModelTableLogAbstract baseModel) {
            // Read-only column that shows the current "Value" of each variable, as opposed to its
            // definition.
            super(baseModel);
        }
        //----------------------------------------------------------------------
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return CvtNumber.class;
        }
        //----------------------------------------------------------------------
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        //----------------------------------------------------------------------
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Logical log = getLogical(rowIndex);
            // A row without a logical shows an empty cell instead of throwing.
            return (log != null) ? log.getProperty("Value") : null;
        }

        //----------------------------------------------------------------------
        @Override
        public int[] getBatchMofiableColumns() {
            // The empty array leaves this column out of batch modification.
            return new int[0];
        }
        //----------------------------------------------------------------------

    }

    //----------------------------------------------------------------------
    public QModelTableVar(Appl appl) {
        super(appl, DataTypes.VARS);
    }

    //----------------------------------------------------------------------
    @Override
    protected void addDelegates() {
        // The order of these calls sets the column order; the init-value delegate comes from
        // getTableModelLogValue, so a subclass that overrides that method changes the "Value"
        // column.
        addDelegate(new ModelTableLogDelegateDomain(this));
        addDelegate("PropName", new ModelTableLogPropName(this));
        addDelegate("PropDesc", new ModelTableLogPropDesc(this).setDefault(false));
        addDelegate("Value", getTableModelLogValue());
        addDelegate(new QModelTableLogPropValue(this));
        // The observed-state delegate is registered under OBSERVED_DELEGATE_TU so that other code
        // can look it up by that key.
        addDelegate(OBSERVED_DELEGATE_TU, new QModelTableLogObserved2(this));
        addDelegate("PropDim", new ModelTableLogDelegateDimension(this));
        addSpecsDelegate();
        addDelegate(new ModelTableAttValuesDelegate(this));
    }
    //----------------------------------------------------------------------
    @Override
    protected ModelTableLogDelegate getTableModelLogValue() {
        return new QModelTableLogInitValue(this);
    }

    //----------------------------------------------------------------------
    protected void addSpecsDelegate() {
        // Three extra columns, each with a preferred width of 40: the "Intern" and "Extern"
        // booleans and the "ToolPage" string, which cannot be edited.
        addDelegate(new ModelTableLogPropCvtBool(this, "GLOBAL_INTERNAL", "Intern") {
            @Override
            public int getColPreferedSize(int col) {
                return 40;
            }
        }.setDefault(false));
        addDelegate(new ModelTableLogPropCvtBool(this, "DLG_EXTERNAL_CONNEXION", "Extern") {
            @Override
            public int getColPreferedSize(int col) {
                return 40;
            }
        }.setDefault(false));
        addDelegate(new ModelTableLogPropString(this, "GLOBAL_ICONE", "ToolPage") {
            @Override
            public int getColPreferedSize(int col) {
                return 40;
            }
            @Override
            public boolean isCellEditable(int r, int c) {
                return false;
            }
        }.setDefault(false));
    }
    //----------------------------------------------------------------------
    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
        // Edits are expected only in create mode; this check runs only when Java assertions are
        // enabled.
        assert _appl.getCurrentMode().isCreateMode(); // only in creation mode
        return super.getModificationCommand(item, log, c);
    }

    //----------------------------------------------------------------------
    @Override
    public void changeDoc(Document doc) {
        // The listener is removed from the old manager before super.changeDoc replaces
        // _dataManager, and added to the new one afterwards. Without this, the old document would
        // keep notifying this model. Both steps assume the manager is a Moca12Manager.
        if (_dataManager != null) {
            ((Moca12Manager) _dataManager).removeComputeOptionListener(this);
        }
        super.changeDoc(doc);
        if (_dataManager != null) {
            ((Moca12Manager) _dataManager).addComputeOptionListener(this);
        }
    }

    //----------------------------------------------------------------------
    protected QCmdVarChgFL getCmdLogChgLF(Document doc, String code, LogVar log) {
        // changeComputeOptionAll builds its refresh commands through this method, so overriding it
        // changes the command used for each variable.
        return new QCmdVarChgFL(doc, log, code);
    }

    //----------------------------------------------------------------------
    @Override
    public void changeComputeOptionAll() {
        // The pattern matches the literal text "delay()" anywhere in a definition: "x + delay()"
        // matches, but "delay(2)" does not.
        Pattern delayPattern = Pattern.compile("delay\\(\\)");
        // Compute options changed: re-evaluate the variables whose definition uses delay()
        List<PLogVar> toBeRefresh = new ArrayList<>();
        // First pass: collect the matching variables without running any command while the
        // manager's iterator is open.
        Iterator<? extends Logical> vars = _dataManager.iterator(DataTypes.VARS);
        while (vars.hasNext()) {
            Logical logical = vars.next();
            // Variables without a definition are skipped; any other variable with a match must be
            // a PLogVar, or the cast below fails.
            FormatLogicals define = (FormatLogicals) logical.getProperty("Define");
            if (define == null) {
                continue;
            }
            Matcher m = delayPattern.matcher(define.getFormatedText());
            if (m.find()) {
                toBeRefresh.add((PLogVar) logical);
            }
        }
        // Second pass: "Define" is read again for each collected variable, and a missing
        // definition is skipped.
        for (PLogVar logVar : toBeRefresh) {
            FormatLogicals define = (FormatLogicals) logVar.getProperty("Define");
            if (define == null) {
                continue;
            }
            // The command is rebuilt with the unchanged definition text and run with firstdo only.
            // The re-evaluation is applied but not added to the undo stack.
            QCmdVarChgFL cmd = getCmdLogChgLF(getDoc(), define.getFormatedText(), logVar);
            cmd.firstdo();
        }
        // A single table-wide refresh after all variables are re-evaluated.
        fireTableDataChanged();
    }
    //-----------------------------------------------------------------------
    @Override
    public int getUnitIdx() {
        // Returns -1, so this model reports no unit index.
        return -1;
    }
    //-----------------------------------------------------------------------
}
