/*
 * Maps an SOV to the SOV prototype; the shared mapper adds its id, port, per-spare stock and
 * rotation settings.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Vehicule.WLogBoatSOV;

public class WProtoMapperBoatSOV extends WProtoMapperBoat {

	public WProtoMapperBoatSOV(WExportDocFlex exporter, WLogBoatSOV wlog, OLogBlocRessourceGeneric ulog) {
		super(exporter, wlog, ulog);
	}

	@Override
	public ResProtoModel getResProto() {
		return ResProtoModel.PROTO_VESSEL_SOV;
	}

}
