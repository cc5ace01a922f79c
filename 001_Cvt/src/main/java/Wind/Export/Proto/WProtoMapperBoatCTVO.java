/*
 * Maps an onshore CTV to the CTVO prototype; the shared mapper's SOV and onshore-CTV branches add
 * its vessel id, port and per-spare capacities.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Vehicule.WLogBoatCTVonshore;

public class WProtoMapperBoatCTVO extends WProtoMapperBoat {

	public WProtoMapperBoatCTVO(WExportDocFlex exporter, WLogBoatCTVonshore wlog, OLogBlocRessourceGeneric ulog) {
		super(exporter, wlog, ulog);
	}
	
	@Override
	public ResProtoModel getResProto() {
		return ResProtoModel.PROTO_VESSEL_CTVO;
	}

}
