/*
 * Defines the table model for logicals of type ACTIONS by stacking column delegates in
 * addDelegates: basic columns without a page column, category, description and date properties,
 * creator and verifier, then three lists of linked logicals, and attribute values last. Each
 * linked list is a ModelTableLogicals delegate that gets its own cell editor. Two of the editors
 * are LogicalSelectEditor instances that restrict which logicals may be picked. The files list
 * adds commands gathered by TableCellEditorHelper to each modification it builds.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogPropDate;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropString;

import Util.Exception.GrifException;
import Util.Swing.Table.Editor.MultipleFilesTableCellEditor;

public class ModelTableLogAction extends ModelTableLogWithDelegates {

    public ModelTableLogAction(final Appl appl) {
	super(appl, DataTypes.ACTIONS);
    }

    @Override
    protected void addDelegates() {
	addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE));
	addDelegate(new ModelTableLogPropString(this,
		"DLG_LOGACTION_CATEGORY",
		"Category"));
	addDelegate(new ModelTableLogPropDesc(this,
		"GLOBAL_INFORMATION",
		"Informations") {

		    // The description column asks for a preferred width of 20, overriding the width its
		    // delegate would give.
		    @Override
		    public int getColPreferedSize(int col) {
			return 20;
		    }
		});
	addDelegate(new ModelTableLogPropDate(this,
		"DLG_LOGACTION_STARTDATE",
		"Dateplanned"));
	addDelegate(new ModelTableLogPropDate(this,
		"DLG_LOGACTION_REALDATE",
		"Daterealised"));
	addDelegate(new ModelTableLogPropDate(this,
		"DLG_LOGACTION_VERIFDATE",
		"Dateverif"));
	addDelegate(new ModelTableLogPropString(this,
		"DLG_LOGACTION_CREATOR",
		"Creator"));
	addDelegate(new ModelTableLogPropString(this,
		"DLG_LOGACTION_VERIFIER",
		"Verificator"));

	addDelegate(createLogsImpactedTableModel());
	addDelegate(createAssumptionsTableModel());
	addDelegate(createFilesTableModel());
	addDelegate(new ModelTableAttValuesDelegate(this));
    }

    private ModelTableLogDelegateInterface createLogsImpactedTableModel() {
	// The filter rejects logicals whose type is ACTIONS, so an action can never list another
	// action among the logicals it impacts.
	LogicalSelectEditor logSelector = new LogicalSelectEditor(this,
		(obj) -> {
		    Logical log = (Logical) obj;
		    return log.getDataType() != DataTypes.ACTIONS;
		});
	// The selector's tables offer all LOGICALS, and the filter above then removes actions from
	// them.
	logSelector.setTypesInTables(new int[]{DataTypes.LOGICALS});
	logSelector.setTypesInTree(new int[]{0});
	return new ModelTableLogicals(this,
		"DLG_LOGACTION_LOGSIMPACTED",
		"LogsImpacted",
		logSelector);
    }

    private ModelTableLogDelegateInterface createAssumptionsTableModel() {
	// Only logicals of type ASSUMPTIONS pass this filter, and the tables list only that type.
	LogicalSelectEditor logSelector = new LogicalSelectEditor(this,
		(obj) -> ((Logical) obj).getDataType() == DataTypes.ASSUMPTIONS);
	logSelector.setTypesInTables(new int[]{DataTypes.ASSUMPTIONS});
	return new ModelTableLogicals(this, "GLOBAL_ASSUMPTIONS", "Assumptions", logSelector);
    }

    private ModelTableLogDelegateInterface createFilesTableModel() {
	MultipleFilesTableCellEditor logSelector =
		new MultipleFilesTableCellEditor(this, "Files");
	return new ModelTableLogicals(this, "GLOBAL_FILES", "Files", logSelector) {
	    @Override
	    public CmdLogModifier getModificationCommand(Object item,
		    Logical log, int columnIndex) throws GrifException {
		// The parent's command is cast to CmdLogModifierFormatLogical, so the files delegate
		// relies on its parent building that type of command.
		CmdLogModifierFormatLogical cmd = (CmdLogModifierFormatLogical) super.getModificationCommand(item, log, columnIndex);
		// Commands held by TableCellEditorHelper for the edited value are attached to the same
		// modification command as external commands.
		CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(item);
		cmd.setExternalCommands(cmds);
		return cmd;
	    }
	};
    }
}
