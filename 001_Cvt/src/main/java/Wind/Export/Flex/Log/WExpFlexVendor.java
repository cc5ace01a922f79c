/*
 * Exports a vendor resource log as a generic resource tool node with the fixed vendor icon. create
 * places the tool on the current page and records it as the destination tool. configure, called
 * after create, fetches the tool's logical, applies the vendor proto model and runs the vendor
 * mapper.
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
import Wind.Export.Proto.WProtoMapperVendor;
import Wind.Log.Resource.WLogVendor;

public class WExpFlexVendor extends WExpFlexLog<WLogVendor>{

	private OToolBlocRessourceGeneric toolConnectGeneric;    

	public WExpFlexVendor(WExportDocFlex exporter, WLogVendor log) {
		super(exporter, log);
		
	}

	@Override
	public void create(WExpBundle bundle, Page currentPage){
		Document dstDoc = getDstDoc();
		// create tool
		this.toolConnectGeneric = createToolNode(currentPage, new OToolBlocRessourceGeneric(), getExportName(log), ResProtoIcon.ICO_VENDOR,null );
		// assign
		setDstTool(toolConnectGeneric);
	}

	@Override
	public void configure() throws GrifException {
		Document dstDoc = getDstDoc();
		// Relies on the tool stored by create; after clear or before create the field is null.
		OLogBlocRessourceGeneric logBloc = (OLogBlocRessourceGeneric) dstDoc.getMediator().getLogical(this.toolConnectGeneric);
		configureProtoProperty(logBloc,ResProtoModel.PROTO_VENDOR);
		// Mapper(s)
		new WProtoMapperVendor(getExporter(),getLog(),logBloc).configure();
	}
	
	@Override
	public void clear() {
		super.clear();
		this.toolConnectGeneric=null;
	}

}
