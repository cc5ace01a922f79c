/*
 * Lays out the general settings of a preventive maintenance on two rows. Row 0 holds the start
 * date, the periodicity with its unit and the repair duration with its unit. Row 1 holds the
 * priority and a borderless group with two checkboxes.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.GBC;

import Wind.Ui.Component.WJTFLogModifierDate;
import Wind.Ui.Component.WLogModifierFactory;

public class WPreventiveMaintenanceGeneral extends PanelLogModifierWithDelegates implements ILogModifierBox {

    private final LogTypeDefine _logTypeDefine;

    public WPreventiveMaintenanceGeneral(LogTypeDefine logTypeDefine) {
        _logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate() {
        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);

        WJTFLogModifierDate date = new WJTFLogModifierDate("operationalStartdate");
        int y = 0;

        factory.addWithLbl(date, 0, 0);
        // Periodicity must be a positive double, while repair duration and priority accept zero or
        // more; periodicity units come from the large time units and duration units from the usual
        // ones.
        factory.addWithLbl(new JTFLogModifierFL("periodicityMaintenance", JTFLogModifierFL.Checker.DOUBLE_POSITIVE), 1, y);
        factory.addWithBorder(new JComboEnumLogModifier("periodicityMaintenanceUnit", TimeUnit.getBigsUnits()), 2, y);
        factory.addWithLbl(new JTFLogModifierFL("durationReparation", Interval.POSITIV_OR_NULL_INTERVAL), 3, y);
        factory.addWithBorder(new JComboEnumLogModifier("durationReparationUnit", TimeUnit.getUsualUnits()), 4, y);
        factory.addWithLbl(new JTFLogModifierFL("priority", Interval.POSITIV_OR_NULL_INTERVAL), 0, ++y,1, 1);

        // The group starts at column 1 of row 1, spans four columns and fills horizontally; the
        // two checkboxes added before endGroup go in its column 0, rows 0 and 1.
        WLogModifierFactory.GroupPanel panel = factory.createGroup(this, null, null, false, false, new GBC(1, y, 4, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
        {
            factory.addWithLbl(new JCheckBoxLogModifier("impactProduction"), 0, 0);
            factory.addWithLbl(new JCheckBoxLogModifier("opportunist"), 0, 1);
        }
        factory.endGroup();
        // Hide Border
        panel.setBorder(null);

        doCreateModifiers();
    }

    /**
     * Returns a fixed label, not a resource key.
     */
    @Override
    public String getTitle() {
        return "General";
    }
}
