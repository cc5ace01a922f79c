/*
 * Exports a cable logical as one connect node that serves as both this exporter's input and its
 * output. create() glues that node to one input port of the downstream exporter registered at
 * position 0. configure() then sets the component prototype and maps the cable's data onto the
 * node's logical. getPrevious() returns the cable's source and getNexts() its destination, which
 * lets the resources bundle configure neighbours before this cable.
 */
package Wind.Export.Flex.Log;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.WProtoMapperComponentCable;
import Wind.Log.Cable.WLogCable;

import java.util.List;

public class WExpFlexCable extends WExpFlexLog<WLogCable> {

    private UToolConnectGeneric toolConnectGeneric;

    public WExpFlexCable(WExportDocFlex exporter, WLogCable log) {
        super(exporter, log);
    }

    @Override
    public List<Logical> getPrevious() {
        // The source logical comes first in the configure order the bundle follows.
        return List.of(log.getSrc());
    }

    @Override
    public List<Logical> getNexts() {
        return List.of(log.getDest());
    }

    @Override
    public void create(WExpBundle bundle, Page currentPage) {
        Document dstDoc = getDstDoc();
        // The same node is registered as both input and output, so neighbours attach to one point
        // whichever side they are on.
        toolConnectGeneric = createToolNode(currentPage, getExportName(log), ResProtoIcon.ICO_IAC, null);
        addInput(toolConnectGeneric);
        addOutput(toolConnectGeneric);
        // Needs addAvalCompExporterIndices() to have been called before create(); otherwise index
        // 0 throws IndexOutOfBoundsException. If (turbineExporter, 2) was registered, the cable
        // attaches to turbineExporter.getInputs().get(2).
        List<ToolNode> outputs = getAvalCompExporter(0).getInputs();
        ToolNode external_output = outputs.get(getAvalCompExporterIndex(0));
        attach(toolConnectGeneric, external_output);

        setDstTool(toolConnectGeneric);
    }

    @Override
    public void configure() throws GrifException {
        Document dstDoc = getDstDoc();
        ULogConnectGeneric logBloc = (ULogConnectGeneric) dstDoc.getMediator().getLogical(toolConnectGeneric);
        configureProtoProperty(logBloc, ResProtoModel.PROTO_COMPONENT);
        new WProtoMapperComponentCable(getExporter(), getLog(), logBloc).configure();
    }

    @Override
    public void clear() {
        super.clear();
        toolConnectGeneric = null;
    }

}
