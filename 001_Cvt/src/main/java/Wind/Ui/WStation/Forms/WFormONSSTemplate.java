/*
 * Builds the edit form for an ONSS template: name, farm and colour fields, then grouped panels for
 * the template's own settings, its critical failure modes and its preventive maintenances. All
 * controls go through one WLogModifierFactory in display order; addFiller comes after the last
 * group, and doCreateModifiers runs last.
 */
package Wind.Ui.WStation.Forms;

import Cvt.Box.Modifiers.JComboLogModifierColor;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WCriticalFailureLogSetModifier;
import Wind.Ui.Forms.Modifiers.WPreventiveMaintenanceLogSetModifier;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.WStation.Forms.Modifiers.WONSSTemplateLogSetModifier;

public class WFormONSSTemplate extends WFormPanel {

	private final LogTypeDefine _logTypeDefine;

	public WFormONSSTemplate(LogTypeDefine typeDef) {
		super();
		_logTypeDefine = typeDef;
	}

	@Override
	public void doCreate() {
		WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
		factory.addWithLbl(new JTFLogModifierString("Name"));
		factory.addWithLbl(new JComboLogModifierFL("farm", 600));
		factory.addWithLbl(new JComboLogModifierColor("Color"));
		factory.addWithGroup(new WONSSTemplateLogSetModifier(), true, true);
		factory.addWithGroup(new WCriticalFailureLogSetModifier("failure_modes"), true, false);
		factory.addWithGroup(new WPreventiveMaintenanceLogSetModifier("preventive_maintenances"), true, false);
		factory.addFiller();
		doCreateModifiers();
	}

	@Override
	public String getTitleKey() {
		// Apart from this key and its template set modifier, the form matches the OFSS one.
		return "MENU_NET_ONSS_TEMPLATE";
	}

}
