/*
 * Picks the Flex exporter subclass for a source logical from its data type and passes it the
 * exporter cast to the Flex document exporter. Each cast of the logical assumes its class matches
 * its data type; a mismatch throws ClassCastException. SOV and ROV boats share one exporter. An
 * unknown data type fails the assertion when assertions are enabled and otherwise yields null, so
 * callers must handle null.
 */
package Wind.Export.Flex.Log;

import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.WExpEntityFactory;
import Wind.Export.WExportDoc;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Resource.WLogSparePart;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.Vehicule.WLogBoatCTVmixed;
import Wind.Log.Vehicule.WLogBoatCTVonshore;
import Wind.Log.Vehicule.WLogBoatDC;
import Wind.Log.Vehicule.WLogBoatSOV;
import Wind.Log.WLogOFSS;
import Wind.Log.WLogONSS;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGTemplate;

public class WExpFlexLogFactory implements WExpEntityFactory {

    @Override
    public WExpFlexLog<?> create(WExportDoc exporter, Logical log) {
        // The data type alone decides the branch; the logical's class is never checked before the
        // casts.
        switch (log.getDataType()) {
            case DataTypes.WIND_TURBINE_TEMPLATE:
                return new WExpFlexWTGTemplate((WExportDocFlex) exporter, (WLogWTGTemplate) log);
            case DataTypes.WIND_TURBINE:
                return new WExpFlexWTG((WExportDocFlex) exporter, (WLogWTG) log);
            case DataTypes.WIND_CABLE:
                return new WExpFlexCable((WExportDocFlex) exporter, (WLogCable) log);
            case DataTypes.WIND_BOAT_CTV_MIXED:
                return new WExpFlexBoatCTVM((WExportDocFlex) exporter, (WLogBoatCTVmixed) log);
            case DataTypes.WIND_BOAT_CTV_ONSHORE:
                return new WExpFlexBoatCTVO((WExportDocFlex) exporter, (WLogBoatCTVonshore) log);
            case DataTypes.WIND_BOAT_DC:
                return new WExpFlexBoatDC((WExportDocFlex) exporter, (WLogBoatDC) log);
            case DataTypes.WIND_BOAT_SOV:
            // ROV shares the SOV exporter, so an ROV logical must be a WLogBoatSOV for the cast to
            // succeed.
            case DataTypes.WIND_BOAT_ROV:
                return new WExpFlexBoatSOV((WExportDocFlex) exporter, (WLogBoatSOV) log);
            case DataTypes.WIND_OFSS:
                return new WExpFlexOffshoreSS((WExportDocFlex) exporter, (WLogOFSS) log);
            case DataTypes.WIND_ONSS:
                return new WExpFlexOnshoreSS((WExportDocFlex) exporter, (WLogONSS) log);
            case DataTypes.WIND_TECHNICIAN:
                return new WExpFlexTechnician((WExportDocFlex) exporter, (WLogTechnician) log);
            case DataTypes.WIND_VENDOR:
                return new WExpFlexVendor((WExportDocFlex) exporter, (WLogVendor) log);
            case DataTypes.WIND_SPARE_PART:
                return new WExpFlexSpare((WExportDocFlex) exporter, (WLogSparePart) log);
            case DataTypes.TABS:
                return new WExpFlexTabs((WExportDocFlex) exporter, (QLogTab) log);
            case DataTypes.TABS_PROFIL:
                return new WExpFlexTabProfils((WExportDocFlex) exporter, (QLogTabProfils) log);
            // With assertions disabled this case falls through, and the method returns null below.
            default:
                assert false;
        }
        return null;

    }

}
