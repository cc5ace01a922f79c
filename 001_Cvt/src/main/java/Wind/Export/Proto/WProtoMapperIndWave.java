/*
 * Maps a wave indicator to its proto model, exporting one max_wave_heights constant from a
 * setter-filled field, since no WLog node is given.
 */
package Wind.Export.Proto;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;

import java.util.HashMap;
import java.util.Map;

import lombok.Setter;

@Setter
public class WProtoMapperIndWave extends WProtoMapper {

	/**
	 * Set through the generated setter before configure; if left unset, 0.0 is exported.
	 */
	private double maxWaveHeight;
	
	public WProtoMapperIndWave(WExportDocFlex exporter, ULogConnectGeneric ulog) {
		super(exporter, null, ulog);
	}
	
	@Override
	public ResProtoModel getResProto() {
		return ResProtoModel.PROTO_IND_WAVE;
	}
	
	@Override
	public void configure() throws GrifException {
		Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
		defineCst(newGenerics, "max_wave_heights",maxWaveHeight);
		configure(getULog(), newGenerics);
	}
}
