/*
 * Maps a power-curve indicator to its proto model, exporting a single nominal_capacity constant
 * taken from a setter-filled field, since no WLog node is given.
 */
package Wind.Export.Proto;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;

import java.util.HashMap;
import java.util.Map;

import lombok.Setter;

@Setter
public class WProtoMapperIndPower extends WProtoMapper {

	/**
	 * Set through the generated setter before configure; if left unset, 0.0 is exported.
	 */
	private double nominalCapacity;
	
	public WProtoMapperIndPower(WExportDocFlex exporter, ULogConnectGeneric ulog) {
		super(exporter, null, ulog);
	}
	
	@Override
	public ResProtoModel getResProto() {
		return ResProtoModel.PROTO_IND_POWERCURVE;
	}

	@Override
	public void configure() throws GrifException {
		Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
		defineCst(newGenerics, "nominal_capacity",nominalCapacity);
		configure(getULog(), newGenerics);
	}
}
