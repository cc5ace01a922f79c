/*
 * Maps a division node to its proto model, exporting the nominal capacity of each outgoing cable
 * as a numbered constant before handing the constants to the block.
 */
package Wind.Export.Proto;

import Cvt.Logical.LogLink;

import Flex.Doc.ULogConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.Cable.WLogCable;
import Wind.Log.WLogNode;
import Wind.Log.WithCapacity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WProtoMapperConnectorDiv extends WProtoMapper {

	public WProtoMapperConnectorDiv(WExportDocFlex exporter, WLogNode wlog, ULogConnectGeneric ulog) {
		super(exporter, wlog, ulog);
	}

	@Override
	public ResProtoModel getResProto() {
		return ResProtoModel.PROTO_DIV;
	}

	@Override
	public void configure() throws GrifException {
		Map<String, ExportablePropDefine> newGenerics = new HashMap<>();
		// we need to setup the cables capacity : 
		List<LogLink> links = ((WLogNode) getWLog()).getOutLinks();
		// Keys are 1-based in out-link order, so three links give nominal_co_1 to nominal_co_3;
		// each link must be a WLogCable whose template implements WithCapacity.
		for (int i=0; i<links.size(); i++) {
			WLogCable cable = (WLogCable) links.get(i);
			double nk = ((WithCapacity)cable.getTemplate()).getNominalCapacity();
			defineCst(newGenerics, "nominal_co_"+(i+1), nk);
		}
		configure(getULog(), newGenerics);
	}
	

}
