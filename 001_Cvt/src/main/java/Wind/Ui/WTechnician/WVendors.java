/*
 * Vendors panel for the technician forms: `doCreate` adds only a filler through the modifier
 * factory and then creates the modifiers, so the panel adds no field of its own.
 */
package Wind.Ui.WTechnician;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;

public class WVendors extends PanelLogModifierWithDelegates implements ILogModifierBox {
	private final LogTypeDefine _logTypeDefine;

	public WVendors(LogTypeDefine logTypeDefine) {
		_logTypeDefine = logTypeDefine;
	}

	@Override
	public void doCreate() {
		WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
		// The filler occupies the panel, since no field is added.
		factory.addFiller();
		doCreateModifiers();
	}

	@Override
	public String getTitle() {
		return "Vendors";
	}
}
