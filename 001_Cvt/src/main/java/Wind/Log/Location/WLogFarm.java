/*
 * A farm is a GPS area with an optional weather profile, which is resolved as a QLogTab. Its
 * mobilisation start date is derived from the WTG templates that point to it.
 */
package Wind.Log.Location;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogDataWithDefine;

import Petri12.Doc.QLogTab;

import Wind.Log.WLogWTGTemplate;
import Wind.Log.WLogical;

import java.util.Collection;

public class WLogFarm extends LogDataWithDefine implements WLogical, WithGPSArea {

    public static final String ID_XML = "farm";

    public static final String PROP_WEATHER_PROFILE = "weather_profile";


    public WLogFarm() {
        super(DataTypes.WIND_FARM, DataManagerTypes.WIND);
    }


    @Override
    public WLogFarm clone() {
        WLogFarm clone = new WLogFarm();
        clone.copy(this);
        return clone;
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        lfc.action(getFLProperty(PROP_WEATHER_PROFILE));
    }

    public QLogTab getWeatherProfile() {
        return getLogicalUsed(PROP_WEATHER_PROFILE, QLogTab.class);
    }

    @Override
    public long getMobilisationStartDate() {
        // Takes the earliest start date among the WTG templates whose "farm" property uses this
        // farm; for example, templates at 100 and 50 give 50. With no such template it returns 0,
        // never Long.MAX_VALUE.
        Collection<WLogWTGTemplate> logs = getParentUsers(WLogWTGTemplate.class, "farm");
        if (logs.isEmpty()) {
            return 0L;
        }
        long startDate = Long.MAX_VALUE;
        for (WLogWTGTemplate log : logs) {
            startDate = Math.min(startDate, log.getMobilisationStartDate());
        }
        return startDate;
    }
}
