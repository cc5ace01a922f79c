/*
 * Table panel for preventive-maintenance logs: it ties the shared log panel to that wind data type
 * and creates a WLogPreventiveMaintenance for each new row.
 */
package Wind.Ui.Tables;

import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Wind.Log.WLogPreventiveMaintenance;

public class WPanelEditPreventiveMaintenance extends WPanelEditLog {

    public WPanelEditPreventiveMaintenance(Appl appl) {
        super(appl, "PM");
    }

    @Override
    protected int getDataType() {
        return DataTypes.WIND_PREVENTIVE_MAINTENANCE;
    }

    @Override
    public Logical createNewLog() {
        return new WLogPreventiveMaintenance();
    }

}
