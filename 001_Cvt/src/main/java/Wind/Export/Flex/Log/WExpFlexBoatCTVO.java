/*
 * Exports an onshore crew-transfer vessel logical as a single generic resource bloc node with the
 * CTV icon. create() builds the node and records it as the destination tool. configure() then
 * looks up the logical behind that node, sets the CTVO prototype and maps the vessel's data onto
 * it, so create() must have run first.
 */
package Wind.Export.Flex.Log;

import Cvt.Document;
import Cvt.Graphic.Page;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Doc.Blocs.OToolBlocRessourceGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.WProtoMapperBoatCTVO;
import Wind.Log.Vehicule.WLogBoatCTVonshore;

public class WExpFlexBoatCTVO extends WExpFlexLog<WLogBoatCTVonshore> {

    private OToolBlocRessourceGeneric toolConnectGeneric;

    public WExpFlexBoatCTVO(WExportDocFlex exporter, WLogBoatCTVonshore log) {
        super(exporter, log);
    }

    @Override
    public void create(WExpBundle bundle, Page currentPage) {
        Document dstDoc = getDstDoc();
        toolConnectGeneric = createToolNode(currentPage, new OToolBlocRessourceGeneric(), getExportName(log),
                ResProtoIcon.ICO_CTV, null);
        setDstTool(toolConnectGeneric);
    }

    @Override
    public void configure() throws GrifException {
        Document dstDoc = getDstDoc();
        // The cast assumes the mediator maps the node built in create() to a generic resource bloc
        // logical; any other class throws ClassCastException.
        OLogBlocRessourceGeneric logBloc = (OLogBlocRessourceGeneric) dstDoc.getMediator().getLogical(toolConnectGeneric);

        configureProtoProperty(logBloc, ResProtoModel.PROTO_VESSEL_CTVO);
        new WProtoMapperBoatCTVO(getExporter(), getLog(), logBloc).configure();
    }

    @Override
    public void clear() {
        super.clear();
        // Drops the node so that a later configure() cannot reach a tool from an earlier export.
        toolConnectGeneric = null;
    }

}
