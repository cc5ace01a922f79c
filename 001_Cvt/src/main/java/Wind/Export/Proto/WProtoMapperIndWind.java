/*
 * Maps a wind indicator to its proto model, exporting min_wind_speed and max_wind_speed constants
 * from setter-filled fields, since no WLog node is given.
 */
package Wind.Export.Proto;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;

import java.util.HashMap;
import java.util.Map;

import lombok.Setter;

@Setter
public class WProtoMapperIndWind extends WProtoMapper {

	/**
	 * Both speeds are set through the generated setters before configure; any speed left unset is
	 * exported as 0.0.
	 */
	private double minWindSpeed;
	private double maxWindSpeed;
	
	public WProtoMapperIndWind(WExportDocFlex exporter, ULogConnectGeneric ulog) {
		super(exporter, null, ulog);
	}
	
	@Override
	public ResProtoModel getResProto() {
		return ResProtoModel.PROTO_IND_WIND;
	}
	
	@Override
	public void configure() throws GrifException {
		Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
		defineCst(newGenerics, "min_wind_speed",minWindSpeed);
		defineCst(newGenerics, "max_wind_speed",maxWindSpeed);
		configure(getULog(), newGenerics);
	}
}
