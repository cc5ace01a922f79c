package Wind.Export.Flex.Log;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagInput;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Petri12.Doc.QLogTabProfils;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessInput;

import Util.Exception.GrifException;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.Bundle.WExpBundleFarm;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.WProtoMapperComponentSubStruct;
import Wind.Export.Proto.WProtoMapperComponentWTG;
import Wind.Export.Proto.WProtoMapperInput;
import Wind.Log.SubStructureType;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Log.WLogWTGTemplate;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Generated;

public class WExpFlexWTG extends WExpFlexLog<WLogWTG>  {

	public static final String FOUNDATION_SUFFIX = "Fund"; 
	public static final String SOURCE_SUFFIX = "Profile";
	/** Name suffix for the connect tool */
	public static final String CONNECTOR_SUFFIX = "Conn";
	private ToolGlueGroup toolGlueGroup;
	private Group group;
	private OToolBlocProcessInput toolBlocInput;
	private UToolConnectGeneric toolWTG;
	private UToolConnectGeneric toolWTGSubStruct;
	private UToolConnectGeneric toolConnect;
	/** WTG production profile */
	private QLogTabProfils tabProfils = null;
	private double nominalCapacity;
	
	public WExpFlexWTG(WExportDocFlex exporter, WLogWTG log) {
		super(exporter, log);
	}
	
	@Override
	public List<Logical> getPrevious() {
		return log.getInLinks().stream().collect(Collectors.toUnmodifiableList());
	}

	@Override
	public List<Logical> getNexts() {
		return log.getOutLinks().stream().collect(Collectors.toUnmodifiableList());
	}

	@Override
	public void create(WExpBundle bundle, Page currentPage) throws GrifException {
		Document dstDoc = getDstDoc();
		WLogWTGTemplate template = (WLogWTGTemplate) log.getTemplate();
		 
		// Create the group that will contain the gluecompound
		toolGlueGroup = createSubSystem(currentPage);
		this.group = toolGlueGroup.getToolGroup().getGroup();
		// add the sycom/profile 
		this.toolBlocInput = new OToolBlocProcessInput();
		this.toolBlocInput.setCoord(20.0, 20.0);
		CmdCreateNode cmdCreateOutput = new CmdCreateNode(dstDoc, this.toolBlocInput);
		cmdCreateOutput.setCurrentPage(this.group);
		cmdCreateOutput.firstdo();
		Logical logBlocProcessOutput = cmdCreateOutput.getCreatedLog();
		logBlocProcessOutput.setProperty("Name", getExportName(log,SOURCE_SUFFIX));
		logBlocProcessOutput.updateAutoname(); // update the label with the name
		
		// Add profile if present in log
		QLogTabProfils tabProdSpec = log.getLogicalUsed("prod_profil",QLogTabProfils.class);
		if(tabProdSpec !=null) {
			WExpFlexTabProfils tabProfileExporter = (WExpFlexTabProfils) getExporter().getLogExporter(tabProdSpec);
			tabProfileExporter.create(bundle, currentPage);
			this.tabProfils=tabProfileExporter.getTabProfils();	
		} else { // if no spec in the wtg => inspect the template
			WExpFlexWTGTemplate templateExporter = (WExpFlexWTGTemplate) getExporter().getLogExporter(template);
			templateExporter.create(bundle, currentPage);
			this.tabProfils=templateExporter.getTabProfils();
		}
		// create the main tool
		toolWTG = createToolNode(this.group,getExportName(log), ResProtoIcon.ICO_WTG,"0;0");


		// create a substructure 
		WLogWTGSubStructureTemplate subStructureTemplate = (WLogWTGSubStructureTemplate) template.getLogicalUsed("substructure");
		if(subStructureTemplate!=null) {
		  if(SubStructureType.FIXED.equals(subStructureTemplate.getProperty("SubStructureType"))) {		
	          toolWTGSubStruct = createToolNode(this.group,getExportName(log,FOUNDATION_SUFFIX), ResProtoIcon.ICO_SUBSTRUCT_FIXED,"5;40");
		  } else {
			// create a substructure => floating
	          toolWTGSubStruct = createToolNode(this.group,getExportName(log,FOUNDATION_SUFFIX), ResProtoIcon.ICO_SUBSTRUCT_FLOAT,"0;40");
		  }
		}		
		boolean withInput=!toolGlueGroup.getInputsInGrp().isEmpty();		
		if(withInput) {
		   toolConnect = createToolNode(this.group,getExportName(log,CONNECTOR_SUFFIX),ResProtoIcon.ICO_CONNECTOR_CONV,null);
		}

		// connect wtg tool with one ouput glue
		//	connect the outside down stream - NEED TO CHECK IF THERE IS MORE THAN ONE
		List<ToolNode> outputs =getAvalCompExporter(0).getInputs(); // 1 inputs per AC
		ToolNode external_output=outputs.get(getAvalCompExporterIndex(0));	
		ToolTagInput output_out_grp= (ToolTagInput) getOutputs().get(0); // WTG assumption:  1 output
		// close the loop
		ToolNode output_in_grp=this.toolGlueGroup.getOutPutInGrp(output_out_grp);	

			
		// start to attach 
		attach(this.toolBlocInput,toolWTG); //connect

		if(toolWTGSubStruct!=null) {
		    attach(toolWTG,toolWTGSubStruct);
		    attach(toolWTGSubStruct,(withInput?toolConnect:output_in_grp));
		} else {
		    attach(toolWTG,(withInput?toolConnect:output_in_grp));			
		}
		
		// connect the group inputs through the connect tool
		if(withInput) {
			List<ToolTagInput> inputs= toolGlueGroup.getInputsInGrp();
			for(int i=0; i<inputs.size();i++) {
				ToolTagInput input =inputs.get(i);
				attach(input,toolConnect);			
			}	
			attach(this.toolConnect,output_in_grp);
		}		
		// attach
		attach(output_out_grp,external_output);

		// Organize the page/sheet inside the group
		organizePage(this.group);

		// Set tool position
	 	if(!withInput) {
			// NOT CONNECTED
			double x0 = ((WExpBundleFarm) bundle).getUlc().getX();
	        double y0 = ((WExpBundleFarm) bundle).getUlc().getY() + LEAF_IDX * ((SPACING_Y * 2.0) + toolGlueGroup.getHeight());
	        LEAF_IDX++;
		    toolGlueGroup.setCoord(x0, y0);	
		    // update
		    toolGlueGroup.updateRessources(null);
	 	}

		setDstTool(toolGlueGroup);
	}




	@Override
	public void configure() throws GrifException {
		Document dstDoc = getDstDoc();
		WLogWTGTemplate template = (WLogWTGTemplate) log.getTemplate();
		// -- WTG tool
		ULogConnectGeneric logWTG = (ULogConnectGeneric) dstDoc.getMediator().getLogical(this.toolWTG);
		configureProtoProperty(logWTG,ResProtoModel.PROTO_COMPONENT);
		// Do the mapping stuff
		WProtoMapperComponentWTG mapper = new WProtoMapperComponentWTG(getExporter(),getLog(),logWTG);
		mapper.configure();
		this.nominalCapacity=mapper.getNominalCapacity();
		// -- Bloc SycomInput 
		if(this.toolBlocInput!=null) {
		   OLogBlocProcessInput logInput = (OLogBlocProcessInput) dstDoc.getMediator().getLogical(this.toolBlocInput);
		   // Mapper(s)
		   new WProtoMapperInput(getExporter(),getLog(),logInput).configure();
		}


		// -- WTG sub structure (if any)
		if(this.toolWTGSubStruct!=null) {
			ULogConnectGeneric logWTGSubStation = (ULogConnectGeneric) dstDoc.getMediator().getLogical(this.toolWTGSubStruct);
			configureProtoProperty(logWTGSubStation,ResProtoModel.PROTO_COMPONENT);				
			// Do the properties mapping for the sub structure
			WLogWTGSubStructureTemplate subStructureTemplate = (WLogWTGSubStructureTemplate) template.getLogicalUsed("substructure");
			WProtoMapperComponentSubStruct mapperSubStruct= new WProtoMapperComponentSubStruct(getExporter(),subStructureTemplate,logWTGSubStation,getLog(),logWTG);
			mapperSubStruct.configure();
		}

		// -- Stations connect tool
		if(this.toolConnect!=null) {
			ULogConnectGeneric logConnect = (ULogConnectGeneric) dstDoc.getMediator().getLogical(this.toolConnect);
			configureProtoProperty(logConnect,ResProtoModel.PROTO_CONV_EQUI);				

		}
	}   	

	@Override
	public void clear() {
		super.clear();
		this.toolGlueGroup = null;
		this.group = null;
		this.toolBlocInput = null;
		this.toolWTG = null;
		this.toolWTGSubStruct = null;
		this.toolConnect = null;
	}

	
	@Generated
	public QLogTabProfils getTabProfils() {
		return tabProfils;
	}
	
	@Generated
	public double getNominalCapacity() {
		return nominalCapacity;
	}

}
