/*
 * Maps a spare-part node to its proto model by turning its properties into constants: type,
 * stocks, port mobilisation time and cost, then supply settings and a seasonal campaign window.
 * Durations are converted to hours and dates to hours from the start date, and missing numeric
 * properties default to 0.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Util.Exception.GrifException;
import Util.Math.TimeUnit;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Resource.WLogSparePart;
import Wind.Log.Resource.WSpareType;
import Wind.Log.Resource.WSupplyMode;

import java.util.HashMap;
import java.util.Map;

public class WProtoMapperSpare extends WProtoMapper {

	public WProtoMapperSpare(WExportDocFlex exporter, WLogSparePart wlog, OLogBlocRessourceGeneric ulog) {
		super(exporter, wlog, ulog);
		
	}

	@Override
	public ResProtoModel getResProto() {
		return ResProtoModel.PROTO_SPARE;
	}

	@Override
	public void configure() throws GrifException {
		Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
		defineCst(newGenerics, "ind_type_spare",getWLog().getEnumProperty("spare_type", WSpareType.class).getExportValue());
		defineCst(newGenerics, "initial_stock",getFLPropertyToDouble(getWLog(), "initial_stock", 0.));
		defineCst(newGenerics, "nominal_stock",getFLPropertyToDouble(getWLog(), "nominal_stock", 0.));
		defineCst(newGenerics, "time_mob_in_port",getUnitValue(getWLog(), "mob_time_in_port", "mob_time_in_port_unit", TimeUnit.HOUR));
		defineCst(newGenerics, "cost",getFLPropertyToDouble(getWLog(), "cost", 0.));
		
		// supply :
		WSupplyMode mode = getWLog().getEnumProperty("supply_mode", WSupplyMode.class);
		defineCst(newGenerics, "supply_mode",mode.getExportValue());
		// The supply mode picks which keys are exported: on-demand gives minimum_stock and
		// time_demand, any other mode gives time_first_supply and delay_between_supply, and never
		// both sets.
		if (mode ==WSupplyMode.ONDEMAND) {
			defineCst(newGenerics, "minimum_stock",getFLPropertyToDouble(getWLog(), "minimal_stock", 0.));
			defineCst(newGenerics, "time_demand",getUnitValue(getWLog(), "request_time", "request_time_unit", TimeUnit.HOUR));
		} else {
			defineCst(newGenerics, "time_first_supply",getHoursFromStartDate(getWLog(), "SupplyPeriod"));
			defineCst(newGenerics, "delay_between_supply",getUnitValue(getWLog(), "SupplyPeriodTheta", "SupplyPeriodThetaUnit", TimeUnit.HOUR));
		}
		// seasonal and campaign
		defineCst(newGenerics,"seasonal_campaign",getWLog().isBoolProperty("seasonal"));
		// Campaign dates are exported whether or not seasonal is set; the end is start plus
		// duration, so a start 48 h in with a 72 h duration gives 48 and 120.
		double startHours = getHoursFromStartDate(getLongProperty(getWLog(), "start_season", 0L));
		double duration = getUnitValue(getWLog(), "duration_season", "duration_season_unit", TimeUnit.HOUR);
		defineCst(newGenerics,"campaign_start_date",startHours);
		defineCst(newGenerics,"campaign_end_date",startHours+duration);
		defineCst(newGenerics,"nb_spare_add_campaign",getFLPropertyToDouble(getWLog(), "number_new_campaign", 0.));
		
		configure(getULog(), newGenerics);
	}

}
