/*
 * Builds the preventive maintenance form from a name field, three grouped sections (general
 * settings, weather conditions, resources needed) and a trailing filler, all bound to the same
 * type definition.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;

public class WFormPreventiveMaintenance extends WFormPanel {

    private final LogTypeDefine _logTypeDefine;

    public WFormPreventiveMaintenance(LogTypeDefine logTypeDefine) {
        _logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate() {
        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
        factory.addWithLbl(new JTFLogModifierString("Name"));

        factory.addWithGroup(new WPreventiveMaintenanceGeneral(_logTypeDefine));
        factory.addWithGroup(new WWeatherConditions(_logTypeDefine));
        factory.addWithGroup(new WResourcesNeeded(_logTypeDefine), true, true);
        factory.addFiller();

        // Called last, after every field and group has been added to the factory.
        doCreateModifiers();
    }

    @Override
    public String getTitleKey() {
        return "MENU_NET_MAINTENANCE_SHEDULE";
    }
}
