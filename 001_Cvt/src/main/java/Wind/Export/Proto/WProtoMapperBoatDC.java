/*
 * Maps a daughter craft to the DC prototype; the shared mapper omits its out-of-farm speed and
 * skips it as an additional vessel.
 */
package Wind.Export.Proto;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Vehicule.WLogBoatDC;

public class WProtoMapperBoatDC extends WProtoMapperBoat {

	public WProtoMapperBoatDC(WExportDocFlex exporter, WLogBoatDC wlog, OLogBlocRessourceGeneric ulog) {
		super(exporter, wlog, ulog);
	}

	@Override
	public ResProtoModel getResProto() {
		return ResProtoModel.PROTO_VESSEL_DC;
	}

}
