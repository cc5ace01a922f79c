/*
 * Lays out a boat's fuel consumption as rows, each a labelled value in column 0 with its unit
 * combo in column 1. Idle and transit rows always appear, and a dynamic-position row is added only
 * when the data type defines dynamic positioning.
 */
package Wind.Ui.WBoat;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Util.Math.Interval;

import Wind.Log.Vehicule.WithDynamicPosition;
import Wind.Math.ConsumptionUnit;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;

import javax.swing.SwingUtilities;

public class WBoatFuelConsumption extends PanelLogModifierWithDelegates implements ILogModifierBox
{
    private final LogTypeDefine _logTypeDefine;

    public WBoatFuelConsumption(LogTypeDefine logTypeDefine)
    {
        this._logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate()
    {
        // getAncestorOfClass returns null when this panel has no WFormPanel ancestor. doCreate
        // must therefore run only after the panel sits inside one, or the next line throws a
        // NullPointerException.
        WFormPanel formPanel = (WFormPanel) SwingUtilities.getAncestorOfClass(WFormPanel.class, this);
        boolean boxDisplayMode = formPanel.isBoxDisplayMode();
        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
        int x = 0, y = 0;
        // Each value is checked against the same interval. x is reset before each pair so that ++x
        // always puts the unit in column 1.
        JTFLogModifierFL m = new JTFLogModifierFL("consumptionIdleMode", Interval.POSITIV_OR_NULL_INTERVAL);
        x = 0;
        y = 0;
        factory.addWithLbl(m, 0, 0);
        // Idle and dynamic-position consumption are measured per hour, while transit consumption
        // uses per-knot units.
        factory.addWithBorder(new JComboEnumLogModifier("consumptionIdleModeUnit", ConsumptionUnit.getUnitsPerHour()), ++x, y);
            
        m = new JTFLogModifierFL("consumptionTransitMode", Interval.POSITIV_OR_NULL_INTERVAL);
        x = 0;
        factory.addWithLbl(m, 0, ++y);
        factory.addWithBorder(new JComboEnumLogModifier("consumptionTransitModeUnit", ConsumptionUnit.getUnitsPerKnots()), ++x, y);

        // When present, this is the third row, at y = 2, and it reuses the per-hour units of idle
        // mode.
        if (WithDynamicPosition.isDefined(_logTypeDefine.getDataType()))
        {
            m = new JTFLogModifierFL("fuelDpMode", Interval.POSITIV_OR_NULL_INTERVAL);
            x = 0;
            factory.addWithLbl(m, 0, ++y);
            factory.addWithBorder(new JComboEnumLogModifier("fuelDpModeUnit", ConsumptionUnit.getUnitsPerHour()), ++x, y);
        }
                
        doCreateModifiers();
    }

    @Override
    public String getTitle()
    {
        return "Fuel_consumption";
    }

}
