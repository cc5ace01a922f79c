/*
 * Maps a wind turbine: it flags the item as a WTG, takes nominal capacity, start-up coefficient
 * and start-up delay from its template, and bases the mobilisation start on its own start date.
 */
package Wind.Export.Proto;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WithCapacity;

/**
 * Remap all generic property for WTG in export format
 */
public class WProtoMapperComponentWTG extends WProtoMapperComponent {


    public WProtoMapperComponentWTG(WExportDocFlex exporter, WLogWTG wlog, ULogConnectGeneric ulog) {
        super(exporter, wlog, ulog);
    }

    @Override
    public WLogWTG getWLog() {
        return (WLogWTG) super.getWLog();
    }

    @Override
    protected boolean getItemIsWtg() {
        return true;
    }

    // return the nominal capacity
    @Override
    public double getNominalCapacity() throws GrifException {
        WithCapacity template = (WithCapacity) getWLog().getTemplate();
        return template.getNominalCapacity();
    }

    @Override
    protected double getCoeffStartUp() throws GrifException {
        WLogWTGTemplate template = (WLogWTGTemplate) getWLog().getTemplate();
        // The template coefficient is a percentage, so 95 gives 0.95.
        return template.getCoeffSU() / 100.0;
    }

    @Override
    protected double getMobStart() {
        // Hours from the turbine's start date; isGlobalMobStart below reports whether that date
        // was defined, and both feed the mob_start constant.
        return getHoursFromStartDate(getWLog().getStartDate());
    }

    @Override
    protected boolean isGlobalMobStart() {
        return getWLog().withStartDateDefined();
    }

    @Override
    protected double getTimeStartUp() throws GrifException {
        WLogWTGTemplate template = (WLogWTGTemplate) getWLog().getTemplate();
        // The template's start-up delay is passed through without conversion.
        return template.getDelaySU();
    }
}
