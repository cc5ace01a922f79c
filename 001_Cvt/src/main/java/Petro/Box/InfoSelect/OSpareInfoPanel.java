/*
 * Spare-part info panel that adds the users and shortcuts tabs. After the inherited property
 * lines, it appends six string lines, each built from a name string and a DLG_ resource key:
 * InitStock, AskSupplyCal, MinParts, TimeToSupply, SupplyPeriod and SupplyPeriodTheta.
 */
package Petro.Box.InfoSelect;

import Cvt.Box.SelectionInfo.DefaultCvtLogInfoPanel;
import Cvt.Box.SelectionInfo.LogPropertyLineString;

/**
 * Spare info panel
 *
 */
public class OSpareInfoPanel extends  DefaultCvtLogInfoPanel
{
    @Override
    protected void createAdditionalBottomTabs()
    {
        // Add users
        createUsersPanel();
        // Add shorcuts panel
        createShorcutsPanel();
    }
    
    /**
     *  {@inheritDoc}
     */
    @Override
    protected void createAdditionalPropertyLines()
    {
        // Inherited lines are added first, so these six follow them in _additionalPropLines.
        super.createAdditionalPropertyLines();
        
        // The order of the add calls fixes the order of the lines in _additionalPropLines.
        LogPropertyLineString initStockProp = new LogPropertyLineString("InitStock", "DLG_BLOC_SPARE_INIT_STOCK");
        _additionalPropLines.add(initStockProp);

        LogPropertyLineString supplytypeProp = new LogPropertyLineString("AskSupplyCal", "DLG_BLOC_SPARE_ASK_SUPPLY_TYPE");
        _additionalPropLines.add(supplytypeProp);
        
        LogPropertyLineString limit= new LogPropertyLineString("MinParts", "DLG_BLOC_SPARE_MIN_PARTS");
        _additionalPropLines.add(limit);
        
        LogPropertyLineString delay = new LogPropertyLineString("TimeToSupply", "DLG_BLOC_SPARE_TIME_TO_SUPPLY");
        _additionalPropLines.add(delay);
        
        LogPropertyLineString tau = new LogPropertyLineString("SupplyPeriod", "DLG_BLOC_SPARE_SUPPLY_PERIOD_TAU");
        _additionalPropLines.add(tau);
        
        LogPropertyLineString theta = new LogPropertyLineString("SupplyPeriodTheta", "DLG_BLOC_SPARE_SUPPLY_PERIOD");
        _additionalPropLines.add(theta);
    }
}
