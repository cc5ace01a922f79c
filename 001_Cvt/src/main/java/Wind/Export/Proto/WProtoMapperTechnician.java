/*
 * Maps a technician node to its proto model: type id, initial headcount, mobilisation start,
 * campaign, 7/7 and 24/24 work settings, then the attached port and vessel ids, all handed to the
 * block as constants.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Location.WLogPort;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WLogTechnicianType;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.WLogical;

import java.util.HashMap;
import java.util.Map;

public class WProtoMapperTechnician extends WProtoMapper {

	public WProtoMapperTechnician(WExportDocFlex exporter, WLogTechnician wlog, OLogBlocRessourceGeneric ulog) {
		super(exporter, wlog, ulog);
	}

	@Override
	public ResProtoModel getResProto() {
		return ResProtoModel.PROTO_TECH;
	}

	@Override
	public void configure() throws GrifException {
		Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
		WLogTechnicianType technicianType = (WLogTechnicianType) getFLPropertyToT(getWLog(), "type");
		defineCst(newGenerics, "ind_type_technician",getWLogId(technicianType));
		defineCst(newGenerics, "nb_technician_to_mob_initial",getFLPropertyToDouble(getWLog(), "number_initial", 0.));
		defineCst(newGenerics, "time_mobilization_start",getHoursFromStartDate(((WLogical) getWLog()).getMobilisationStartDate()));
		
		boolean withCampaign = configureWithCampaign(newGenerics, "campaign_first_time");
		// Extra technicians per campaign are exported as 0 when configureWithCampaign reports no
		// campaign.
		defineCst(newGenerics, "nb_tech_add_campaign",withCampaign ? getFLPropertyToDouble(getWLog(), "number_new_campaign", 0.) : 0);
		configureWork7_7(newGenerics);
		// Called with false here, whereas the vendor mapper passes true.
		configureWork24_24(newGenerics, false);

		WLogPort port = (WLogPort) getFLPropertyToT(getWLog(), "location");
		// Port and vessel are both required, and a missing one stops the export with a
		// GRIFExportException before the block is configured; the vessel id comes from
		// getVesselId, not getWLogId.
		if (port==null) throw new GRIFExportException("Missing port definition");
		defineCst(newGenerics, "id_port_attached", getWLogId(port));
		WLogVehicle vehicle = (WLogVehicle) getFLPropertyToT(getWLog(), "vessel");
		if (vehicle==null) throw new GRIFExportException("Missing vehicle definition");
		defineCst(newGenerics, "id_ves_attached", getVesselId(vehicle));
		
		configure(getULog(), newGenerics);		
	}


}
