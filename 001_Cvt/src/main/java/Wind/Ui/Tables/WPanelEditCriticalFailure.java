/*
 * Table panel for failure-mode logs: it ties the shared log panel to the wind failure-mode data
 * type and builds a WLogFailureMode for each added row.
 */
package Wind.Ui.Tables;

import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Wind.Log.WLogFailureMode;

public class WPanelEditCriticalFailure extends WPanelEditLog {

    public WPanelEditCriticalFailure(Appl appl) {
        super(appl, "CF");
    }

    @Override
    protected int getDataType() {
        return DataTypes.WIND_FAILURE_MODES;
    }

    @Override
    public Logical createNewLog() {
        return new WLogFailureMode();
    }

}
