/*
 * Exports a technician resource log into the destination document as a generic resource tool node.
 * create picks an icon from the log's "type" property, builds the tool on the current page and
 * records it as the destination tool. configure must run after create: it looks up the logical
 * behind that stored tool, applies the technician proto model and runs the technician mapper on
 * it. clear drops the stored tool.
 */
package Wind.Export.Flex.Log;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Doc.Blocs.OToolBlocRessourceGeneric;

import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.WProtoMapperTechnician;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WLogTechnicianType;

public class WExpFlexTechnician extends WExpFlexLog<WLogTechnician>{
	
	private OToolBlocRessourceGeneric toolConnectGeneric;
	    
    public WExpFlexTechnician(WExportDocFlex exporter, WLogTechnician log) {
		super(exporter, log);
	}
    
    @Override
	public void create(WExpBundle bundle, Page currentPage){
		Document dstDoc = getDstDoc();
		// get the ico
		FormatLogicals fl = log.getFLProperty("type");
		ResProtoIcon ico = ResProtoIcon.ICO_TECH;
		// ICO_TECH stays when the "type" property or its first logical is absent; otherwise the
		// first logical is cast to WLogTechnicianType, so that property must hold that type.
		if((fl!=null)&&(fl.getFirstLogical()!=null)) {
		   ico = ((WLogTechnicianType) fl.getFirstLogical()).ico;
		}
		
		// create tool
		this.toolConnectGeneric = createToolNode(currentPage, new OToolBlocRessourceGeneric(), getExportName(log), ico,null );
     
		// assign
		setDstTool(toolConnectGeneric);

	}


    
    @Override
	public void configure() throws GrifException {
		Document dstDoc = getDstDoc();
	
	    // toolConnectGeneric is set only in create, so this lookup needs create to have run and
	    // clear not to have run since.
	    OLogBlocRessourceGeneric logBloc = (OLogBlocRessourceGeneric) dstDoc.getMediator().getLogical(this.toolConnectGeneric);
		configureProtoProperty(logBloc,ResProtoModel.PROTO_TECH);
		// Mapper(s)
		new WProtoMapperTechnician(getExporter(),getLog(),logBloc).configure();
		
	}
	
	@Override
	public void clear() {
		super.clear();
	
		this.toolConnectGeneric=null;
		
	}
}
