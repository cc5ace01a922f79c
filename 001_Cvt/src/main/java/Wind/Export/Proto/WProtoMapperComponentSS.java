/*
 * Maps a substation, whose nominal capacity is the sum of the capacities of the cables feeding
 * into it.
 */
package Wind.Export.Proto;

import Cvt.Logical.LogLink;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Cable.WLogCable;
import Wind.Log.WLogNode;
import Wind.Log.WithCapacity;

import java.util.List;

/**
 * Remap all generic property for Substation in export format
 */
public class WProtoMapperComponentSS extends WProtoMapperComponent {

    public WProtoMapperComponentSS(WExportDocFlex exporter, WLogNode wLog, ULogConnectGeneric ulog) {
        super(exporter, wLog, ulog);
    }

    @Override
    public WLogNode getWLog() {
        return (WLogNode) super.getWLog();
    }


    @Override
    protected double getNominalCapacity() throws GrifException {
        // Each incoming link is cast to a cable and its template to WithCapacity; cables rated 400
        // and 300 give 700, and a substation with no incoming links gives 0.0.
        List<LogLink> links = getWLog().getInLinks();
        double nk = 0.0;
        for (LogLink logLink : links) {
            WLogCable cable = (WLogCable) logLink;
            nk += ((WithCapacity) cable.getTemplate()).getNominalCapacity();
        }
        return nk;
    }
}
