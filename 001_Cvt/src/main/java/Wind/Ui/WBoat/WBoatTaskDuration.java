/*
 * Builds a boat's task-duration section as rows, each a non-negative duration in column 0 with its
 * unit combo in column 1. WithTaskDuration and WithDynamicPosition tests on the data type switch
 * groups of rows on, while seven connection and transfer rows appear for every type. One counter y
 * only increases, so rows close up around any absent group.
 */
package Wind.Ui.WBoat;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Util.Math.Interval;
import Util.Math.TimeUnit;

import Wind.Log.Vehicule.WithDynamicPosition;
import Wind.Log.Vehicule.WithTaskDuration;
import Wind.Math.RangeUnit;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;

import javax.swing.SwingUtilities;

public class WBoatTaskDuration extends PanelLogModifierWithDelegates implements ILogModifierBox
{
    private final LogTypeDefine _logTypeDefine;

    public WBoatTaskDuration(LogTypeDefine logTypeDefine)
    {
        this._logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate()
    {
        // getAncestorOfClass returns null when this panel has no WFormPanel ancestor, so doCreate
        // must run only after the panel is placed inside one, or the next line throws.
        WFormPanel formPanel = (WFormPanel) SwingUtilities.getAncestorOfClass(WFormPanel.class, this);
        boolean boxDisplayMode = formPanel.isBoxDisplayMode();
        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
        JTFLogModifierFL m;
        int x = 0, y = 0;
        // Only this block places a row at y = 0. When it is absent, the first ++y below yields 1
        // and row 0 stays empty.
        if (WithTaskDuration.withLeadTime(_logTypeDefine.getDataType()))
        {
            m = new JTFLogModifierFL("taskLeadTime", Interval.POSITIV_OR_NULL_INTERVAL);
            // x is reset before each pair so that ++x always puts the unit in column 1, while the
            // value's column is given as the literal 0.
            x = 0;
            y = 0;
            factory.addWithLbl(m, 0, 0);
            factory.addWithBorder(new JComboEnumLogModifier("taskLeadTimeUnit", TimeUnit.getUsualUnits()), ++x, y);
        }

        // SOV types add a response-time limit row and a boat-landing time row.
        if (WithTaskDuration.withSOV(_logTypeDefine.getDataType()))
        {
            m = new JTFLogModifierFL("responseTimeLimit", Interval.POSITIV_OR_NULL_INTERVAL);
            x = 0;
            factory.addWithLbl(m, 0, ++y);
            factory.addWithBorder(new JComboEnumLogModifier("responseTimeLimitUnit", TimeUnit.getUsualUnits()), ++x, y);

            m = new JTFLogModifierFL("timeBoatLandingMv", Interval.POSITIV_OR_NULL_INTERVAL);
            x = 0;
            factory.addWithLbl(m, 0, ++y);
            factory.addWithBorder(new JComboEnumLogModifier("timeBoatLandingMvUnit", TimeUnit.getUsualUnits()), ++x, y);
        }

        // Port mobilization types add mobilization and demobilization time rows.
        if (WithTaskDuration.withMobilizationOnPort(_logTypeDefine.getDataType()))
        {
            m = new JTFLogModifierFL("taskTimeMobilizationInPort", Interval.POSITIV_OR_NULL_INTERVAL);
            x = 0;
            factory.addWithLbl(m, 0, ++y);
            factory.addWithBorder(new JComboEnumLogModifier("taskTimeMobilizationInPortUnit", TimeUnit.getUsualUnits()), ++x, y);

            m = new JTFLogModifierFL("taskTimeDemobilizationInPort", Interval.POSITIV_OR_NULL_INTERVAL);
            x = 0;
            factory.addWithLbl(m, 0, ++y);
            factory.addWithBorder(new JComboEnumLogModifier("taskTimeDemobilizationInPortUnit", TimeUnit.getUsualUnits()), ++x, y);
        }

        // Daughter-craft launching types add the back-on-board time and the launching time.
        if (WithTaskDuration.withLaunchingDC(_logTypeDefine.getDataType()))
        {
            m = new JTFLogModifierFL("taskTimeBackOnBoardDaughterCraft", Interval.POSITIV_OR_NULL_INTERVAL);
            x = 0;
            factory.addWithLbl(m, 0, ++y);
            factory.addWithBorder(new JComboEnumLogModifier("taskTimeBackOnBoardDaughterCraftUnit", TimeUnit.getUsualUnits()), ++x, y);

            m = new JTFLogModifierFL("taskTimeLaunchingDaughterCraft", Interval.POSITIV_OR_NULL_INTERVAL);
            x = 0;
            factory.addWithLbl(m, 0, ++y);
            factory.addWithBorder(new JComboEnumLogModifier("taskTimeLaunchingDaughterCraftUnit", TimeUnit.getUsualUnits()), ++x, y);
        }

        // From here on, seven rows appear for every type. With no optional group they occupy y = 1
        // to 7.
        m = new JTFLogModifierFL("taskTimeMinimumWorkingLength", Interval.POSITIV_OR_NULL_INTERVAL);
        x = 0;
        factory.addWithLbl(m, 0, ++y);
        factory.addWithBorder(new JComboEnumLogModifier("taskTimeMinimumWorkingLengthUnit", TimeUnit.getUsualUnits()), ++x, y);

        m = new JTFLogModifierFL("taskConnectionTime", Interval.POSITIV_OR_NULL_INTERVAL);
        x = 0;
        factory.addWithLbl(m, 0, ++y);
        factory.addWithBorder(new JComboEnumLogModifier("taskConnectionTimeUnit", TimeUnit.getUsualUnits()), ++x, y);

        m = new JTFLogModifierFL("taskConnectionDropOffAdditionalTime", Interval.POSITIV_OR_NULL_INTERVAL);
        x = 0;
        factory.addWithLbl(m, 0, ++y);
        // This extra drop-off time offers TimeUnit.getSmallUnits, while the other durations here
        // offer getUsualUnits.
        factory.addWithBorder(new JComboEnumLogModifier("taskConnectionDropOffAdditionalTimeUnit", TimeUnit.getSmallUnits()), ++x, y);

        m = new JTFLogModifierFL("taskDeconnectionTime", Interval.POSITIV_OR_NULL_INTERVAL);
        x = 0;
        factory.addWithLbl(m, 0, ++y);
        factory.addWithBorder(new JComboEnumLogModifier("taskDeconnectionTimeUnit", TimeUnit.getUsualUnits()), ++x, y);

        m = new JTFLogModifierFL("taskDeconnectionPickUpAdditionalTime", Interval.POSITIV_OR_NULL_INTERVAL);
        x = 0;
        factory.addWithLbl(m, 0, ++y);
        factory.addWithBorder(new JComboEnumLogModifier("taskDeconnectionPickUpAdditionalTimeUnit", TimeUnit.getUsualUnits()), ++x, y);

        m = new JTFLogModifierFL("taskTimeSpareTransfer", Interval.POSITIV_OR_NULL_INTERVAL);
        x = 0;
        factory.addWithLbl(m, 0, ++y);
        factory.addWithBorder(new JComboEnumLogModifier("taskTimeSpareTransferUnit", TimeUnit.getUsualUnits()), ++x, y);

        m = new JTFLogModifierFL("taskTimeTechnicianTransfer", Interval.POSITIV_OR_NULL_INTERVAL);
        x = 0;
        factory.addWithLbl(m, 0, ++y);
        factory.addWithBorder(new JComboEnumLogModifier("taskTimeTechnicianTransferUnit", TimeUnit.getUsualUnits()), ++x, y);
        
        // The approach distance uses offshore range units rather than time units. With every group
        // present the section has 16 rows, y = 0 to 15.
        if (WithDynamicPosition.isDefined(_logTypeDefine.getDataType()))
        {
            m = new JTFLogModifierFL("approachDistanceDp", Interval.POSITIV_OR_NULL_INTERVAL);
            x = 0;
            factory.addWithLbl(m, 0, ++y);
            factory.addWithBorder(new JComboEnumLogModifier("approachDistanceDpUnit", RangeUnit.getUnitsOffShore()), ++x, y);

            m = new JTFLogModifierFL("timeDynamicPositioningActivation", Interval.POSITIV_OR_NULL_INTERVAL);
            x = 0;
            factory.addWithLbl(m, 0, ++y);
            factory.addWithBorder(new JComboEnumLogModifier("timeDynamicPositioningActivationUnit", TimeUnit.getUsualUnits()), ++x, y);
        }        
        // Runs last, once every row for this data type is on the panel.
        doCreateModifiers();
    }

    @Override
    public String getTitle()
    {
        return "Task_duration";
    }

}
