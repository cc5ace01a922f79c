/*
 * Supplies a single column showing the "@ZoneGeo" property of each row's Logical, which is the
 * periods provider of that row's period set. The header text is the zone-geos menu resource
 * string.
 */
package Petro.Planning.Table;

import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPlanningModel;

import Util.Swing.Table.ModelTableDelegate;

public class CvtPlanningTableModelDelegateZoneGeo extends ModelTableDelegate {
    
    private static final int IDX_ZONEGEO = 0;
    
    public CvtPlanningTableModelDelegateZoneGeo(CvtPlanningModel model) {
        super(model);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        CvtPlanningModel           model     = (CvtPlanningModel)getBaseModel();
        CvtPeriodSet               periodSet = model.getCvtPeriodSet(rowIndex);
        Logical                    log       = (Logical)periodSet.getPeriodsProvider();
        
        switch(columnIndex)
        {
            case IDX_ZONEGEO:
                return log.getProperty("@ZoneGeo");
            default:
                return null;
        }
    }
    
    @Override
    public Class getColumnClass(int column) 
    {
        // Every column reports LogZoneGeo as its class, so a renderer or editor registered for
        // that class can be chosen for the cell instead of a generic Object one.
        return LogZoneGeo.class;
    }
    
    @Override
    public String getColumnName(int column)
    {
        switch(column)
        {
            case IDX_ZONEGEO:
                return ResCvt.getString("MENU_NET_ZONEGEOS");
            default:
                return "";
        }
    }
}
