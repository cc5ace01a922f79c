/*
 * Splits tool nodes into connector nodes of at most MAX_CONNECTIONS inputs each, wires them to one
 * output and returns the created connectors; as a mapper it configures no generics. With more than
 * one group, a hub connector is put before the output and every group connector hangs off it.
 */
package Wind.Export.Proto;

import Cvt.Graphic.ToolNode;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.Log.WExpFlexLog;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Log.WLogNode;

import java.util.ArrayList;
import java.util.List;

public class WProtoMapperConnectorConv extends WProtoMapper {

	/**
	 * Group size, read on each call to create; a value of zero makes the division throw
	 * ArithmeticException.
	 */
	public static int MAX_CONNECTIONS = 10;
	
	public WProtoMapperConnectorConv(WExportDocFlex exporter, WLogNode wlog, ULogConnectGeneric ulog) {
		super(exporter, wlog, ulog);
	}

	@Override
	public ResProtoModel getResProto() {
		return ResProtoModel.PROTO_CONV_EQUI;
	}

	public static List<UToolConnectGeneric> create(WExpFlexLog compExporter, List<? extends ToolNode> inputs, ToolNode output) {
		// Example: 23 inputs give nbConv 2 and rConv 3, so a hub In is created, then In_1 and In_2
		// with ten inputs each and In_3 with three; 7 inputs give a single In attached straight to
		// output; no inputs give an empty list.
		int nbConv = inputs.size()/MAX_CONNECTIONS;
		int rConv = inputs.size()%MAX_CONNECTIONS;
		int k=0;
		List<UToolConnectGeneric> toolConnectIns = new ArrayList<>();
		if (nbConv>0) {
			UToolConnectGeneric toolConnectOut = compExporter.createToolNode(output.getParentPage(), 
					compExporter.getExportName(compExporter.getLog(), "In"),
					ResProtoIcon.ICO_CONNECTOR_CONV, null);
			compExporter.attach(toolConnectOut, output);
			toolConnectIns.add(toolConnectOut);
			// Reassigned so that every later group connector, including the remainder one,
			// attaches to the hub instead of the original output.
			output = toolConnectOut;
			for (int i=0; i<nbConv;i++) {
				UToolConnectGeneric toolConnectIn = compExporter.createToolNode(output.getParentPage(), 
						compExporter.getExportName(compExporter.getLog(), "In_"+(i+1)),
						ResProtoIcon.ICO_CONNECTOR_CONV, null);
				compExporter.attach(toolConnectIn, output);
				toolConnectIns.add(toolConnectIn);
				
				for (int j=0; j<MAX_CONNECTIONS;j++) {
					ToolNode input = inputs.get(k++);
					compExporter.attach(input, toolConnectIn);
				}
			}
		}
		if (rConv>0) {
			UToolConnectGeneric toolConnectIn = compExporter.createToolNode(output.getParentPage(), 
					compExporter.getExportName(compExporter.getLog(), nbConv>0? "In_"+(nbConv+1): "In"),
					ResProtoIcon.ICO_CONNECTOR_CONV, null);
			compExporter.attach(toolConnectIn, output);
			toolConnectIns.add(toolConnectIn);
			for (int j=0; j<rConv;j++) {
				ToolNode input = inputs.get(k++);
				compExporter.attach(input, toolConnectIn);
			}
		}
		return toolConnectIns;
	}
	
	@Override
	public void configure() throws GrifException {
		// nothing to setup
	}

}
