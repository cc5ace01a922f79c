/*
 * Builds a boat's location section. A port selector sits on row 0, followed by a farm selector and
 * a latitude/longitude waiting point, each added only when the data type supports it.
 */
package Wind.Ui.WBoat;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Wind.Log.Location.WithFarm;
import Wind.Log.Location.WithGPSPos;
import Wind.Log.Vehicule.WithGPSWaitingPoint;
import Wind.Ui.Component.WJTFLogModifierGPS;
import Wind.Ui.Component.WLogModifierFactory;

public class WBoatLocation extends PanelLogModifierWithDelegates implements ILogModifierBox
{
    private final LogTypeDefine _logTypeDefine;

    public WBoatLocation(LogTypeDefine logTypeDefine)
    {
        this._logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate()
    {
        WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
        int x = 0, y = 0;

        JComboLogModifierFL port = new JComboLogModifierFL("port", 601);
        x = 0;
        y = 0;
        // The port spans two columns so it lines up with the latitude and longitude pair that may
        // follow.
        factory.addWithLbl(port, 0, 0, 2, 1);

        if (WithFarm.isDefined(_logTypeDefine.getDataType()))
        {
            JComboLogModifierFL farm = new JComboLogModifierFL("farm", 600);
            factory.addWithLbl(farm, 0, ++y, 2, 1);
        }
        // Rows close up when the farm is absent, so the waiting point lands on row 2 with a farm
        // and on row 1 without.
        if (WithGPSWaitingPoint.withWaitingPoint(_logTypeDefine.getDataType()))
        {
            WJTFLogModifierGPS lat = new WJTFLogModifierGPS("wp_lat", WithGPSPos.latitudeChecker);
            WJTFLogModifierGPS lon = new WJTFLogModifierGPS("wp_long", WithGPSPos.longitudeChecker);
            // Pairs the latitude field with its longitude partner before both are added, latitude
            // in column 0 and longitude in column 1.
            lat.setLongModifier(lon, true);
            factory.addWithLbl(lat, 0, ++y, 1, 1);
            factory.addWithLbl(lon, 1, y, 1, 1);
        }
        doCreateModifiers();
    }

    @Override
    public String getTitle()
    {
        return "LOCATION";
    }

}
