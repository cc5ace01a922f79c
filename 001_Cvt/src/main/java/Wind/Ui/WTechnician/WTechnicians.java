/*
 * Multi-row editor for a technician's "neededRepairer" list. Each row is a `WTechniciansRow`
 * holding a technician type combo and a quantity field, bound to that row's indexed
 * sub-properties. `WPanelMultiRow` gets `getRowPanelCreator` to build a row from its index and
 * `createEntity` to make new `WTechnicianRequirement` entries. `getModifierForProp` lets callers
 * reach one field's modifier in one row.
 */
package Wind.Ui.WTechnician;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.ILogModifierWithRessource;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierNumber;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Check.ValueChecker;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.LogTypeDefine;

import Wind.Log.Resource.WTechnicianRequirement;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelMultiRow;

import java.util.function.Function;

import javax.swing.JComponent;

public class WTechnicians extends WPanelMultiRow<WTechnicianRequirement> {

	public WTechnicians(LogTypeDefine logTypeDefine) {

		super(logTypeDefine, "neededRepairer", WTechnicianRequirement.class);
		// The name is derived from the title, giving "Technicians_LogModifierDLG".
		setName(getTitle() + "_LogModifierDLG");
	}

	@Override
	public String getTitle() {
		return "Technicians";
	}

	@Override
	protected String getBtnAddDescKey() {
		return "NEEDREPAIRER_ADD";
	}

	@Override
	protected Function<Integer, JComponent> getRowPanelCreator() {
		return rowIndex -> {
			// Unboxes the index once; the row panel keeps it to address its own sub-properties.
			int rowIdx = (int) rowIndex;
			return new WTechniciansRow(rowIdx);
		};
	}

	@Override
	protected WTechnicianRequirement createEntity() {
		return new WTechnicianRequirement();
	}


	public ILogModifierBox getModifierForProp(String rowProp, int row) {
		ILogModifierWithRessource rowModifier = this.getModifierForRow(row);
		// Builds the complex property name from `_property`, row and field, then looks it up in
		// the row panel. The cast holds for rows made by `getRowPanelCreator`.
		return ((WTechniciansRow) rowModifier.getModifier()).getModifierForProp(CvtProperties.getComplexProperty(_property, row, rowProp)).getModifier();
	}


	public class WTechniciansRow extends PanelLogModifierWithDelegates implements ILogModifierBox {

		private int _rowIdx;

		public WTechniciansRow(int rowIdx) {
			_rowIdx = rowIdx;
			// `doCreate` runs from the constructor, so `_rowIdx` must be assigned first.
			doCreate();
		}

		@Override
		public void doCreate() {
			WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
			// Both fields address entry `_rowIdx` of "neededRepairer", so row 2 edits entry 2's
			// "typetechnician" and "quantitytechnician".
			final JComboLogModifierFL fl = new JComboLogModifierFL(CvtProperties.getComplexProperty("neededRepairer", _rowIdx, "typetechnician"), 619);
			int y = 0;
			factory.addWithLbl(fl, "NEEDREPAIRER_TYPE", "NEEDREPAIRER_TYPE_TIP", 0, 0);
			// The quantity accepts only values that pass the positive-or-null interval checker.
			JTFLogModifierNumber qty = new JTFLogModifierNumber(CvtProperties.getComplexProperty("neededRepairer", _rowIdx, "quantitytechnician"), ValueChecker.POSITIV_OR_NULL_INTERVAL_CHECKER);
			factory.addWithLbl(qty, "NEEDREPAIRER_QUANTITY", "NEEDREPAIRER_QUANTITY_TIP", 1, y);
			doCreateModifiers();
		}
	}
}
