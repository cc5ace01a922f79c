/*
 * Builds the substructure template form: a read-only name, then grouped editors for failure modes
 * and preventive maintenances, in a panel whose preferred size is 800 by 600 pixels.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WCriticalFailureLogSetModifier;
import Wind.Ui.Forms.Modifiers.WPreventiveMaintenanceLogSetModifier;

import java.awt.Dimension;

public class WFormWTGSubStructure extends WFormPanel {
    private final LogTypeDefine _logTypeDefine;

    public WFormWTGSubStructure(LogTypeDefine typeDef) {
        _logTypeDefine = typeDef;
    }
    @Override
    public void doCreate() {
        this.setPreferredSize(new Dimension(800, 600));

        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);

        JTFLogModifierString name = new JTFLogModifierString("Name");
        // The name is shown but cannot be edited from this form.
        name.setModifiable(false);
        factory.addWithLbl(name);
        factory.addWithGroup(new WCriticalFailureLogSetModifier("failure_modes"), true, true);
        factory.addWithGroup(new WPreventiveMaintenanceLogSetModifier("preventive_maintenances"), true, true);

        factory.addFiller();

        doCreateModifiers();
    }

    @Override
    public String getTitleKey() { return "MENU_NET_SUBSTRUCTURE_TEMPLATE"; }
}
