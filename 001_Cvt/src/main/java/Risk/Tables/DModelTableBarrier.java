/*
 * Spreadsheet model for failure-mode rows of barriers in one BarrierMode, built on the
 * failure-mode table. addDelegates lets the superclass register its columns first. It then adjusts
 * the law/parameter delegate and appends behavior, barrier-mode, factor, source and remark
 * columns. Last, it sets a script on the result delegate, which it fetches by key. The private
 * mode field is used only to build the saving key.
 */
package Risk.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Tables.Delegates.ModelTableLogFactorDelegate;
import Bool.Tables.ModelTableForFailureMode;
import Bool.Tables.ModelTableWithScriptItemResult;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogTypeModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLawParamDelegate;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;

import ETree.Doc.BarrierMode;

import java.util.List;

public class DModelTableBarrier extends ModelTableForFailureMode {

	private final BarrierMode mode;

	public DModelTableBarrier(Appl appl, BarrierMode mode) {
		super(appl, 48);
		this.mode = mode;
	}

	@Override
	public String getFullSavingProperty() {
		// For mode BARRIER and a type value T this gives "DModelTableBarrier_BARRIER_T", so tables
		// of different modes store their settings under distinct keys.
		return "DModelTableBarrier_" + mode.name() + '_' + _type;
	}

	@Override
	protected void addDelegates() {
		// Must run first, because the getDelegate lookups below rely on delegates that the
		// superclass registers.
		super.addDelegates();

		// By default law and params are always displayed
		final ModelTableLawParamDelegate paramsTableModel = (ModelTableLawParamDelegate) getDelegate("LawParamTableModel");
		paramsTableModel.setWithDefaultCols(false);

		ModelTableLogPropEnum<ComputeBehavior> behavior = new ModelTableLogPropEnum<>(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class);
		behavior.setDefault(false);
		behavior.setBatchable(true);
		addDelegate(behavior);

		// This column edits the "conditionalEvent" property and, unlike behavior, is marked as a
		// default column.
		ModelTableLogPropEnum barrierMode = new ModelTableLogPropEnum(this, "DLG_BARRIER_MODE", "conditionalEvent", BarrierMode.class) {

			@Override
			public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
				// Edits are refused when several rows are selected, so a barrier type changes on
				// one row at a time.
				return false;
			}

			@Override
			public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
				// These asserts state preconditions: a data manager, create mode and a non-null
				// row. They are checked only when assertions are enabled.
				assert _dataManager != null;
				assert _appl.getCurrentMode().isCreateMode();
				assert log != null;
				Document doc = _appl.getDocument();
				BarrierMode mode = (BarrierMode) item;
				// The edit produces a type-changing command, not a plain property edit, and passes
				// the chosen BarrierMode under "conditionalEvent".
				return new CmdLogTypeModifier(doc, log, "conditionalEvent", mode);
			}

		};
		barrierMode.setDefault(true);
		barrierMode.setBatchable(true);
		addDelegate(barrierMode);

		addDelegate(new ModelTableLogFactorDelegate(this));
		addDelegate(new DModelTableLogPropSource(this, "GLOBAL_SOURCE", "datasource"));
		addDelegate(new ModelTableLogPropDesc(this, "GLOBAL_REMARK", "remark"));

		ModelTableWithScriptItemResult resultTableModel = (ModelTableWithScriptItemResult) getDelegate("ScriptTableModel");
		// Replaces the result delegate's script with the one built by createPrAvgScript.
		resultTableModel.setScript(createPrAvgScript());
	}

	@Override
	protected ModelTableLogDelegate createModelTableLogBasic() {
		// Basic columns without the page column.
		return new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE);
	}

}
