/*
 * Gives the shared log-editing table panel the "STOCK_PART" name, the spare-part data type, and a
 * fresh WLogSparePart as the logical behind each newly added row.
 */
package Wind.Ui.WBoat.Tables;

import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Wind.Log.Resource.WLogSparePart;
import Wind.Ui.Tables.WPanelEditLog;

public class WPanelEditStockPart extends WPanelEditLog{

    public WPanelEditStockPart(Appl appl) {
        super(appl, "STOCK_PART");
    }
    
    @Override
    protected int getDataType() {
        return DataTypes.WIND_SPARE_PART;
    }

    @Override
    public Logical createNewLog() {
        return new WLogSparePart();
    }
}
