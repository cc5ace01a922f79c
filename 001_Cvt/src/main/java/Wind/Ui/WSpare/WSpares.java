/*
 * Shows a list of spare requirements as one row per entry, each row editing a spare type and a
 * quantity. WPanelMultiRow is given the list property neededSparePart and the WSpareRequirement
 * class; this subclass supplies the title, the add-button key, new entities and the factory for
 * row panels. Each row binds its controls to its own entry through indexed property names built by
 * CvtProperties.getComplexProperty.
 */
package Wind.Ui.WSpare;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierNumber;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Check.ValueChecker;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.LogTypeDefine;

import Wind.Log.Resource.WSpareRequirement;
import Wind.Log.Resource.WSpareType;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelMultiRow;

import java.util.function.Function;

import javax.swing.JComponent;

/**
 * A widget that shows a list of spare requirements, each with a given type and
 * quantity.
 */
public class WSpares extends WPanelMultiRow<WSpareRequirement> {

	public WSpares(LogTypeDefine logTypeDefine) {
		super(logTypeDefine, "neededSparePart", WSpareRequirement.class);
	}

	@Override
	public String getTitle() {
		return "Spares";
	}

	@Override
	protected String getBtnAddDescKey() {
		return "NEEDSPAREPART_ADD";
	}

	@Override
	protected Function<Integer, JComponent> getRowPanelCreator() {
		return (Integer index) -> {
			// The index is unboxed to int here, so a null index would throw a
			// NullPointerException.
			int rowIdx = index;
			return new WSparesRow(rowIdx);
		};
	}

	@Override
	protected WSpareRequirement createEntity() {
		return new WSpareRequirement();
	}

	public class WSparesRow extends PanelLogModifierWithDelegates implements ILogModifierBox {
		/**
		 * Position of this row in neededSparePart; both property names of the row are derived from
		 * it.
		 */
		private int _rowIdx;
		public WSparesRow(int rowIdx) {
			super();
			_rowIdx = rowIdx;
			
			// The row builds its own controls as soon as it is constructed, so the panel returned
			// by the row creator is ready to show.
			doCreate();
		}
		
		@Override
		public void doCreate() {
			// Uses the type definition held by the enclosing WSpares, reached through
			// WSpares.this.
			WLogModifierFactory factory = new WLogModifierFactory(WSpares.this._logTypeDefine, this);
			
			JComboEnumLogModifier modifier = new JComboEnumLogModifier(
					CvtProperties.getComplexProperty("neededSparePart", _rowIdx, "typespare"), WSpareType.values());
			int y = 0;
			factory.addWithLbl(modifier, "NEEDSPAREPART_TYPE", "NEEDSPAREPART_TYPE_TIP", 0, 0);
			// Quantity goes to column 1 with y still 0, so type and quantity share one row.
			factory.addWithLbl(new JTFLogModifierNumber(
					CvtProperties.getComplexProperty("neededSparePart", _rowIdx, "quantityspare"),
					ValueChecker.POSITIV_OR_NULL_INTERVAL_CHECKER), "NEEDSPAREPART_QUANTITY",
					"NEEDSPAREPART_QUANTITY_TIP", 1, y);
		}
		
	}
}
