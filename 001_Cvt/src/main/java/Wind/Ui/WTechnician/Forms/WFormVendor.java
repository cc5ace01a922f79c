/*
 * Builds the vendor editing form from a name field, then schedule, campaign, a nested general
 * panel and weather-conditions groups, and a filler, all registered through WLogModifierFactory
 * with the form's type definition. The schedule, campaign and weather groups are added with a
 * false flag, and the general panel is added without it. The inner WFormVendorPanelGeneral places
 * its own numeric fields on a grid and, like the outer form, calls doCreateModifiers only after
 * its additions.
 */
package Wind.Ui.WTechnician.Forms;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Util.Math.Interval;
import Util.Math.TimeUnit;

import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelWithCampaign;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.Forms.WWeatherConditions;
import Wind.Ui.WTechnician.WTechnicianShedule;

public class WFormVendor extends WFormPanel {

    private final LogTypeDefine _logTypeDefine;

    public WFormVendor(LogTypeDefine typeDef) {
        this._logTypeDefine = typeDef;
    }

    @Override
    public void doCreate() {
        WLogModifierFactory fact = new WLogModifierFactory(_logTypeDefine, this);
        fact.addWithLbl(new JTFLogModifierString("Name"));

        fact.addWithGroup(new WTechnicianShedule(_logTypeDefine), false);
        fact.addWithGroup(new WPanelWithCampaign(_logTypeDefine), false);
        fact.addWithGroup(new WFormVendorPanelGeneral(_logTypeDefine));

        fact.addWithGroup(new WWeatherConditions(_logTypeDefine), false);
        fact.addFiller();

        doCreateModifiers();
    }

    @Override
    public String getTitleKey() {
        return "MENU_NET_VENDOR";
    }

    /**
     * Keeps its own copy of the type definition, passed in by the outer doCreate, and builds a
     * separate factory bound to itself rather than to the outer form.
     */
    private class WFormVendorPanelGeneral extends PanelLogModifierWithDelegates implements ILogModifierBox {

        private final LogTypeDefine _logTypeDefine;

        public WFormVendorPanelGeneral(LogTypeDefine logTypeDefine) {
            _logTypeDefine = logTypeDefine;
        }

        @Override
        public void doCreate() {
            WLogModifierFactory fact = new WLogModifierFactory(_logTypeDefine, this);
            JTFLogModifierFL comp;

            // Each row starts back at column 0; time fields get their unit combo in the next column
            int x = 0, y = 0;
            // Five rows result, with y running from 0 to 4, and unit combos appear only in column
            // 1 of rows 1 and 2.
            comp = new JTFLogModifierFL("nb_concurrent_tasks", Interval.POSITIV_OR_NULL_INTERVAL);
            fact.addWithLbl(comp, x, y, 2, 1);

            comp = new JTFLogModifierFL("mobilization_time", Interval.POSITIV_OR_NULL_INTERVAL);
            x = 0;
            fact.addWithLbl(comp, x, ++y);
            // The pre-increment puts the combo at x = 1 on the row the field just used, and
            // resetting x to 0 before each field keeps later rows from shifting right.
            fact.addWithBorder(new JComboEnumLogModifier("mobilization_time_unit", TimeUnit.getBigsUnits()), ++x, y);

            comp = new JTFLogModifierFL("demobilization_time", Interval.POSITIV_OR_NULL_INTERVAL);
            x = 0;
            fact.addWithLbl(comp, x, ++y);
            fact.addWithBorder(new JComboEnumLogModifier("demobilization_time_unit", TimeUnit.getBigsUnits()), ++x, y);

            comp = new JTFLogModifierFL("daily_cost", Interval.POSITIV_OR_NULL_INTERVAL);
            x = 0;
            // Rows without a unit combo pass the extra arguments 2 and 1, as the first row does.
            fact.addWithLbl(comp, x, ++y, 2, 1);

            comp = new JTFLogModifierFL("intervention_cost", Interval.POSITIV_OR_NULL_INTERVAL);
            x = 0;
            fact.addWithLbl(comp, x, ++y, 2, 1);

            doCreateModifiers();
        }

        @Override
        public String getTitle() {
            return "General";
        }
    }
}
