/*
 * Lays out boat speed limits as rows, each a positive value in column 0 with an offshore speed
 * unit in column 1. The in-farm limit is always shown and the out-of-farm limit for every type
 * except daughter craft. Approach and remoteness speeds appear only for dynamic-position types.
 */
package Wind.Ui.WBoat;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;

import Wind.Log.Vehicule.WithDynamicPosition;
import Wind.Math.SpeedUnit;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;

import javax.swing.SwingUtilities;

public class WBoatSpeedLimit extends PanelLogModifierWithDelegates implements ILogModifierBox
{
    private final LogTypeDefine _logTypeDefine;

    public WBoatSpeedLimit(LogTypeDefine logTypeDefine)
    {
        this._logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate()
    {
        // getAncestorOfClass returns null without a WFormPanel ancestor, so doCreate must run only
        // after this panel is placed inside one, or the next line throws.
        WFormPanel formPanel = (WFormPanel) SwingUtilities.getAncestorOfClass(WFormPanel.class, this);
        boolean boxDisplayMode = formPanel.isBoxDisplayMode();
        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
        JTFLogModifierFL m;
        int x = 0, y = 0;
        m = new JTFLogModifierFL("maxSpeedLimitInFarm", JTFLogModifierFL.Checker.DOUBLE_POSITIVE);
        // x is reset before each pair so that ++x always puts the unit combo in column 1.
        x = 0;
        y = 0;
        factory.addWithLbl(m, 0, 0);
        factory.addWithBorder(new JComboEnumLogModifier("maxSpeedLimitInFarmUnit", SpeedUnit.getUnitsOffShore()), ++x, y);

        // For WIND_BOAT_DC this row is skipped, so any dynamic-position rows then start at y = 1
        // instead of y = 2.
        if (_logTypeDefine.getDataType() != DataTypes.WIND_BOAT_DC)
        {
            m = new JTFLogModifierFL("maxSpeedLimitOutFarm", JTFLogModifierFL.Checker.DOUBLE_POSITIVE);
            x = 0;
            factory.addWithLbl(m, 0, ++y);
            factory.addWithBorder(new JComboEnumLogModifier("maxSpeedLimitOutFarmUnit", SpeedUnit.getUnitsOffShore()), ++x, y);
        }

        // With both optional blocks present a type gets four rows, y = 0 to 3.
        if (WithDynamicPosition.isDefined(_logTypeDefine.getDataType()))
        {
            m = new JTFLogModifierFL("speedDpApproach", JTFLogModifierFL.Checker.DOUBLE_POSITIVE);
            x = 0;
            factory.addWithLbl(m, 0, ++y);
            factory.addWithBorder(new JComboEnumLogModifier("speedDpApproachUnit", SpeedUnit.getUnitsOffShore()), ++x, y);


            m = new JTFLogModifierFL("speedDpRemoteness", JTFLogModifierFL.Checker.DOUBLE_POSITIVE);
            x = 0;
            factory.addWithLbl(m, 0, ++y);
            factory.addWithBorder(new JComboEnumLogModifier("speedDpRemotenessUnit", SpeedUnit.getUnitsOffShore()), ++x, y);
        }        
        doCreateModifiers();
    }

    @Override
    public String getTitle()
    {
        return "Speed_limit";
    }

}
