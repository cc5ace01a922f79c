/*
 * Maps a sub-structure template placed under one turbine: farm, item id, position, capacity and
 * mobilisation start are all taken from that turbine and its ulog rather than from the
 * sub-structure. The turbine and its ulog are fixed at construction, and the family prefix joins
 * the turbine's farm with the sub-structure's own export name.
 */
package Wind.Export.Proto;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Log.WithCapacity;

import lombok.Getter;

/**
 * Remap all generic property for Sub-structure in export format
 */
public class WProtoMapperComponentSubStruct extends WProtoMapperComponent {

    @Getter
    private final WLogWTG wtg;
    /**
     * The turbine's connected ulog, read only for the item id, so the sub-structure exports the
     * same $Create value as its turbine.
     */
    private final ULogConnectGeneric uWtg;

    public WProtoMapperComponentSubStruct(WExportDocFlex exporter, WLogWTGSubStructureTemplate wlog, ULogConnectGeneric ulog, WLogWTG wtg, ULogConnectGeneric uWTG) {
        super(exporter, wlog, ulog);
        this.wtg = wtg;
        this.uWtg = uWTG;
    }

    @Override
    protected WLogFarm getFarm() throws GrifException {
        return getWtg().getFarm();
    }

    @Override
    protected int getFarmId() throws GrifException {
        WLogFarm wLogFarm = getFarm();
        // Unlike the cable mapper, a missing farm stops the export here with GRIFExportException.
        if (wLogFarm == null) {
            throw new GRIFExportException("Farm reference is missing");
        }
        return getWLogId(wLogFarm);
    }

    @Override
    protected long getItemId() {
        return uWtg.getLongProperty("$Create");
    }

    @Override
    protected double getLatitude() {
        return getWtg().getLatitude();
    }

    @Override
    protected double getLongitude() {
        return getWtg().getLongitude();
    }

    @Override
    protected double getNominalCapacity() throws GrifException {
        // The capacity exported is the turbine template's, not the sub-structure's.
        WithCapacity template = (WithCapacity) getWtg().getTemplate();
        return template.getNominalCapacity();
    }

    @Override
    protected double getMobStart() {
        return getHoursFromStartDate(getWtg().getStartDate());
    }

    @Override
    protected boolean isGlobalMobStart() {
        return getWtg().withStartDateDefined();
    }


    @Override
    protected String getFamilyPrefix() {
        // Farm export name, underscore, then the sub-structure's own export name, for example
        // F1_MP; getParamPrefix still falls back when this is blank.
        return getWtg().getFarm().getExport() + "_" + getWLog().getExport();
    }
}
