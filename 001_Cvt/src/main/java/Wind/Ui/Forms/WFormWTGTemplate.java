/*
 * Builds the turbine template form: a name, farm and color pickers, a general panel, a template
 * log-set group, and groups for failure modes and preventive maintenances. The general panel is
 * given getWeatherProfile as a callback, so it reads the weather profile of the farm selected at
 * that moment. Each user change of farm asks it to update its production panel.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JComboLogModifierColor;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WCriticalFailureLogSetModifier;
import Wind.Ui.Forms.Modifiers.WPreventiveMaintenanceLogSetModifier;
import Wind.Ui.Forms.Modifiers.WTGTemplateLogSetModifier;

public class WFormWTGTemplate extends WFormPanel {

    private final LogTypeDefine _logTypeDefine;
    private WTGPanelGeneral _wtgPanelGeneral;

    public WFormWTGTemplate(LogTypeDefine typeDef) {
        _logTypeDefine = typeDef;
    }

    @Override
    public String getTitleKey() {
        return "MENU_NET_TURBINE_TEMPLATE";
    }

    @Override
    public void doCreate() {
        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);

        factory.addWithLbl(new JTFLogModifierString("Name"));
        JComboLogModifierFL comboFarm = new JComboLogModifierFL("farm", 600);
        comboFarm.addUserActionListener(e -> {
            // Mettre à jour le panneau de production quand la ferme change
            updateProductionPanel();
        });
        factory.addWithLbl(comboFarm);
        factory.addWithLbl(new JComboLogModifierColor("Color"));

        _wtgPanelGeneral = new WTGPanelGeneral(_logTypeDefine, this::getWeatherProfile);
        factory.addWithGroup(_wtgPanelGeneral, false);

        factory.addWithGroup(new WTGTemplateLogSetModifier(), true, true);
        factory.addWithGroup(new WCriticalFailureLogSetModifier("failure_modes"), true, false);
        factory.addWithGroup(new WPreventiveMaintenanceLogSetModifier("preventive_maintenances"), true, false);

        factory.addFiller();
        doCreateModifiers();
    }

    private void updateProductionPanel() {
        // Guards against calls made before doCreate has built the general panel.
        if (_wtgPanelGeneral != null) {
            _wtgPanelGeneral.updateProductionPanel();
        }
    }

    /**
     * Follows the selected farm to its weather_profile property and returns that property's first
     * logical. It returns null when no farm is selected or the farm has no such property.
     */
    private Logical getWeatherProfile() {
        // The farm combo is found by its property name, so this relies on doCreate having added
        // the "farm" modifier.
        JComboLogModifierFL comboFarm = (JComboLogModifierFL)getModifierForProp("farm").getModifier();
        Logical farm = comboFarm.getSelectedLog();
        FormatLogicals fl = (farm == null) ? null : farm.getFLProperty("weather_profile");
        return (fl == null) ? null : fl.getFirstLogical();
    }
}
