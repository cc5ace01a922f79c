/*
 * Builds a boat's work-schedule section and checks its hours. doCreate places a mobilization date,
 * start and stop hours, SOV/ROV rotation settings and, for CTV types, an embedded campaign panel,
 * each according to the data type. The static checkHourStepOrder reads the three stored hours from
 * a form's logical and throws a DialogException when they are out of cyclic order.
 */
package Wind.Ui.WBoat;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierTime;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;

import Util.Bean.CvtFloat;
import Util.Exception.DialogException;
import Util.Math.TimeUnit;

import Wind.Log.Vehicule.WithBoatSchedule;
import Wind.Ui.Component.WJTFLogModifierDate;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WPanelWithCampaign;
import Wind.Ui.Forms.WFormPanel;

public class WBoatSchedule extends PanelLogModifierWithDelegates implements ILogModifierBox
{
    private final LogTypeDefine _logTypeDefine;

    public WBoatSchedule(LogTypeDefine logTypeDefine)
    {
        this._logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate()
    {
        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
        int x = 0, y = 0;

        // Daughter-craft boats skip the date, but the hours below still start at row 1, so row 0
        // stays empty for them.
        if (_logTypeDefine.getDataType() != DataTypes.WIND_BOAT_DC)
            factory.addWithLbl(new WJTFLogModifierDate("time_mobilization_start_date"), 0, 0, 1, 1);

        factory.addWithLbl(new JTFLogModifierTime("hour_to_start", false), 0, ++y, 1, 1);
        // The drop-off stop hour shares row 1 with the start hour, in column 1.
        factory.addWithLbl(new JTFLogModifierTime("hour_to_stop_drop", false), ++x, y, 1, 1);
        if (WithBoatSchedule.withHourToStop(_logTypeDefine.getDataType()))
            factory.addWithLbl(new JTFLogModifierTime("hour_to_stop", false), 0, ++y, 1, 1);

        // SOV and ROV boats get two more rows, first-rotation day and rotation frequency, each a
        // positive value with a time unit.
        if (_logTypeDefine.getDataType() == DataTypes.WIND_BOAT_SOV || _logTypeDefine.getDataType() == DataTypes.WIND_BOAT_ROV)
        {
            JTFLogModifierFL m = new JTFLogModifierFL("day_first_rotation", JTFLogModifierFL.Checker.DOUBLE_POSITIVE);
            x = 0;
            factory.addWithLbl(m, 0, ++y);
            factory.addWithBorder(new JComboEnumLogModifier("day_first_rotation_unit", TimeUnit.getUsualUnits()), ++x, y);
            m = new JTFLogModifierFL("rotation_frequency", JTFLogModifierFL.Checker.DOUBLE_POSITIVE);
            x = 0;
            factory.addWithLbl(m, 0, ++y);
            factory.addWithBorder(new JComboEnumLogModifier("rotation_frequency_unit", TimeUnit.getUsualUnits()), ++x, y);
        }

        if (_logTypeDefine.getDataType() == DataTypes.WIND_BOAT_CTV_ONSHORE || _logTypeDefine.getDataType() == DataTypes.WIND_BOAT_CTV_MIXED)
            factory.addWithGroup(new WPanelWithCampaign(_logTypeDefine)
            {
                @Override
                public String getTitle()
                {
                    return null;
                }
            }, true, 0, ++y, 2, 1, true);

        doCreateModifiers();
    }

    @Override
    public String getTitle()
    {
        return "WORK_SHEDULE";
    }

    public static void checkHourStepOrder(WFormPanel src) throws DialogException
    {
        // The three hours are read unconditionally as CvtFloat. The asserts that follow run only
        // with assertions enabled and never cover hourToStop.
        double hourToStart = ((CvtFloat) (src.getLogical().getProperty("hour_to_start"))).Float();
        double hourToStopDrop = ((CvtFloat) (src.getLogical().getProperty("hour_to_stop_drop"))).Float();
        double hourToStop = ((CvtFloat) (src.getLogical().getProperty("hour_to_stop"))).Float();
        assert(hourToStart>=0 && hourToStart<24);
        assert(hourToStopDrop>=0 && hourToStopDrop<24);
        //on vérifie que l'heure de fin de chantier et l'heure de début de rotation soit monotone croissantes en cercle
        //cad que l'on autorise les heures d'arrêts soient supérieures aux heures de débuts 
        //ou inférieures à l'heure de début
        if (!(hourToStart<=hourToStopDrop && hourToStopDrop<=hourToStop //ordre 1
            || hourToStopDrop<=hourToStop && hourToStop<=hourToStart //ordre 2
            || hourToStop<=hourToStart && hourToStart<=hourToStopDrop)) //ordre 3
            throw new DialogException(ResCvt.getString("FORM_CHECK_BOAT_SCHEDULE_HOURS"), src);
    }    
}
