/*
 * Maps a mixed CTV to the CTVM vessel prototype; all property export comes from the shared boat
 * mapper.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Vehicule.WLogBoatCTVmixed;

public class WProtoMapperBoatCTVM extends WProtoMapperBoat {

	public WProtoMapperBoatCTVM(WExportDocFlex exporter, WLogBoatCTVmixed wlog, OLogBlocRessourceGeneric ulog) {
		super(exporter, wlog, ulog);
	}

	@Override
	public ResProtoModel getResProto() {
		return ResProtoModel.PROTO_VESSEL_CTVM;
	}
}
