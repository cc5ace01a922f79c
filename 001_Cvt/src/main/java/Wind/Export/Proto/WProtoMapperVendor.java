/*
 * Maps a vendor node to its proto model: its ID, costs, concurrency, mobilisation and
 * demobilisation times in hours, and mobilisation start, then campaign, work-time and weather
 * settings, all passed to the block as constants.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Util.Exception.GrifException;
import Util.Math.TimeUnit;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.WLogical;

import java.util.HashMap;
import java.util.Map;

public class WProtoMapperVendor extends WProtoMapper {

	public WProtoMapperVendor(WExportDocFlex exporter, WLogVendor wlog, OLogBlocRessourceGeneric ulog) {
		super(exporter, wlog, ulog);
	}

	@Override
	public ResProtoModel getResProto() {
		return ResProtoModel.PROTO_VENDOR;
	}

	@Override
	public void configure() throws GrifException {
		Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
		defineCst(newGenerics, "ind_type_vendor",getWLog().getLongProperty("ID").longValue());
		defineCst(newGenerics, "daily_cost",getFLPropertyToDouble(getWLog(), "daily_cost", 0.));
		// Truncated to a whole number, so 2.9 exports as 2; a missing value gives 0.
		defineCst(newGenerics, "nb_concurrent_tasks",(long)getFLPropertyToDouble(getWLog(), "nb_concurrent_tasks", 0.));
		defineCst(newGenerics, "intervention_cost",getFLPropertyToDouble(getWLog(), "intervention_cost", 0.));
		
		defineCst(newGenerics, "mobilization_time",getUnitValue(getWLog(), "mobilization_time", "mobilization_time_unit", TimeUnit.HOUR));
		defineCst(newGenerics, "demobilization_time",getUnitValue(getWLog(), "demobilization_time", "demobilization_time_unit", TimeUnit.HOUR));
		defineCst(newGenerics, "time_mobilization_start",getHoursFromStartDate(((WLogical)getWLog()).getMobilisationStartDate()));
		
		// Unlike the technician mapper, the campaign result is ignored here and no campaign
		// headcount is exported.
		configureWithCampaign(newGenerics, "campaign_first_time");
		configureWork7_7(newGenerics);
		// Called with true, where the technician mapper passes false.
		configureWork24_24(newGenerics, true);
		configureWeatherCondition(newGenerics);
		
		configure(getULog(), newGenerics);

	}

}
