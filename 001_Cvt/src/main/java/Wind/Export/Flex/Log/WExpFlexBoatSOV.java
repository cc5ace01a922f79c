/*
 * Exports an SOV boat logical, which the factory also uses for the ROV data type, as a single
 * generic resource bloc node with the SOV icon. create() builds the node and records it as the
 * destination tool. configure() then looks up the logical behind that node, sets the SOV prototype
 * and maps the boat's data onto it, so create() must have run first.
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
import Wind.Export.Proto.WProtoMapperBoatSOV;
import Wind.Log.Vehicule.WLogBoatSOV;

public class WExpFlexBoatSOV extends WExpFlexLog<WLogBoatSOV> {

    private OToolBlocRessourceGeneric toolConnectGeneric;

    public WExpFlexBoatSOV(WExportDocFlex exporter, WLogBoatSOV log) {
        super(exporter, log);
    }

    @Override
    public void create(WExpBundle bundle, Page currentPage) {
        Document dstDoc = getDstDoc();
        toolConnectGeneric = createToolNode(currentPage, new OToolBlocRessourceGeneric(), getExportName(log),
                ResProtoIcon.ICO_SOV, null);
        setDstTool(toolConnectGeneric);
    }

    @Override
    public void configure() throws GrifException {
        Document dstDoc = getDstDoc();
        // The cast assumes the mediator maps the node built in create() to a generic resource bloc
        // logical; any other class throws ClassCastException.
        OLogBlocRessourceGeneric logBloc = (OLogBlocRessourceGeneric) dstDoc.getMediator().getLogical(toolConnectGeneric);
        configureProtoProperty(logBloc, ResProtoModel.PROTO_VESSEL_SOV);
        new WProtoMapperBoatSOV(getExporter(), getLog(), logBloc).configure();
    }

    @Override
    public void clear() {
        super.clear();
        // Drops the node so that a later configure() cannot reach a tool from an earlier export.
        toolConnectGeneric = null;
    }

}
