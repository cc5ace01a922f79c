/*
 * Exports a spare-part resource as one generic resource block on the current page, named after the
 * log and shown with the warehouse icon. `configure` reads the block stored by `create`, so it
 * must run after `create`. It applies `PROTO_SPARE` and the spare mapper to the block's logical,
 * and `clear` resets the stored block.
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
import Wind.Export.Proto.WProtoMapperSpare;
import Wind.Log.Resource.WLogSparePart;

public class WExpFlexSpare extends WExpFlexLog<WLogSparePart> {

	private OToolBlocRessourceGeneric toolConnectGeneric;

	public WExpFlexSpare(WExportDocFlex exporter, WLogSparePart log) {
		super(exporter, log);
	}

	@Override
	public void create(WExpBundle bundle, Page currentPage) {
		getDstDoc();

		toolConnectGeneric = createToolNode(currentPage, new OToolBlocRessourceGeneric(),
				getExportName(log), ResProtoIcon.ICO_WHAREHOUSE, null);
		setDstTool(toolConnectGeneric);
	}

	@Override
	public void configure() throws GrifException {
		Document dstDoc = getDstDoc();

		OLogBlocRessourceGeneric logBloc = (OLogBlocRessourceGeneric) dstDoc.getMediator()
				.getLogical(toolConnectGeneric);
		configureProtoProperty(logBloc, ResProtoModel.PROTO_SPARE);
		new WProtoMapperSpare(getExporter(), getLog(), logBloc).configure();
	}

	@Override
	public void clear() {
		super.clear();

		toolConnectGeneric = null;
	}
}
