/*
 * Builds the technician editing form from a "Name" text field, a "type" combo, a "number_initial"
 * field, three grouped panels and a trailing filler. All of these are registered through one
 * WLogModifierFactory bound to the stored type definition and this panel, and the same definition
 * is passed to each group panel.
 */
package Wind.Ui.WTechnician.Forms;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelWithCampaign;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.WTechnician.WTechnicianComponents;
import Wind.Ui.WTechnician.WTechnicianShedule;

public class WFormTechnician extends WFormPanel {

    private final LogTypeDefine _logTypeDefine;

    /**
     * The type definition is only stored here; doCreate uses it later to build the factory and the
     * groups.
     */
    public WFormTechnician(LogTypeDefine typeDef) {
        this._logTypeDefine = typeDef;
    }

    @Override
    public void doCreate() {
        WLogModifierFactory fact = new WLogModifierFactory(_logTypeDefine, this);
        fact.addWithLbl(new JTFLogModifierString("Name"));
        fact.addWithLbl(new JComboLogModifierFL("type", 619));
        fact.addWithLbl(new JTFLogModifierFL("number_initial", JTFLogModifierFL.Checker.LONG_POSITIVE));

        fact.addWithGroup(new WTechnicianShedule(_logTypeDefine));
        fact.addWithGroup(new WPanelWithCampaign(_logTypeDefine));
        fact.addWithGroup(new WTechnicianComponents(_logTypeDefine));
        fact.addFiller();

        // Called only after every factory addition above.
        doCreateModifiers();
    }

    @Override
    public String getTitleKey() {
        return "MENU_NET_TECHNICIAN";
    }
}
