/*
 * Maps a cable component, reading its nominal capacity from the cable's template and its farm
 * directly from the cable, with the farm id taken from that farm's export id.
 */
package Wind.Export.Proto;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WithCapacity;

/**
 * Remap all generic property for Cable in export format
 */
public class WProtoMapperComponentCable extends WProtoMapperComponent {
    public WProtoMapperComponentCable(WExportDocFlex exporter, WLogCable wLog, ULogConnectGeneric ulog) {
        super(exporter, wLog, ulog);
    }

    @Override
    public WLogCable getWLog() {
        return (WLogCable) super.getWLog();
    }


    @Override
    protected double getNominalCapacity() throws GrifException {
        // The cable's template must implement WithCapacity, or this cast throws
        // ClassCastException.
        WithCapacity template = (WithCapacity) getWLog().getTemplate();
        return template.getNominalCapacity();
    }

    @Override
    protected WLogFarm getFarm() throws GrifException {
        return getWLog().getFarm();
    }

    @Override
    protected int getFarmId() throws GrifException {
        // getFarm is looked up again on each call here.
        return getWLogId(getFarm());
    }
}
