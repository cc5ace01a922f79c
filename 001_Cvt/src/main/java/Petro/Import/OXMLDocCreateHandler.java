/*
 * Maps XML element names from Petro documents to graphic tools and logicals during parsing,
 * building on the Moca handler. Both factory methods first rename static machines to rotating
 * machines for old ODoc files. They then ask the document's PetroManager, then try a short list of
 * built-in names, and last defer to the parent handler.
 */
package Petro.Import;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Courbe.CourbesStyle;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;

import Petri.Import.MocaXMLDocCreateHandler;

import Petro.Doc.OBlocToolGroup;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogCost;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogLink;
import Petro.Doc.OLogVar;
import Petro.Doc.OToolLink;
import Petro.Doc.OToolTagInput;
import Petro.Doc.OToolTagOutput;
import Petro.Doc.PetroManager;

import java.util.Map;

import org.xml.sax.SAXParseException;

public class OXMLDocCreateHandler extends MocaXMLDocCreateHandler
{
	/**
	 * Both constructors, one taking a document and one an XMLHelperReader, only pass their
	 * arguments to the Moca handler.
	 */
	public OXMLDocCreateHandler( Document d, String fileDtdVersion, String libPath )
	{
		super(d, fileDtdVersion, libPath );
	}

    public OXMLDocCreateHandler( XMLHelperReader helper, String fileDtdVersion, String libPath)
    {
        super( helper, fileDtdVersion, libPath );
    }

	protected ToolGraph createGraphic(String type, Map attribMap)
	{
	    // older ODoc files: static machines are read as rotating machines
	    if (getDocType().equals("ODoc") && (getBaseDtdVersion() <= 11) && (getDtdVersion() <= 6)) {
            if ("blocp-staticmachine".equals(type)) {
                type = "blocp-rotatingmachine";
            }
        }

	    // The cast requires the document's logical manager to be a PetroManager; any non-null tool
	    // it returns wins, so a type it knows never reaches the checks below.
	    PetroManager mng = (PetroManager)getDoc().getLogicalManager();
		ToolGraph tool = mng.createTool( type );

		if (tool != null)
			return tool;

		if (type.equals("grp"))
		{
			Group newGroup = new Group(getDoc());
			ToolGraph toolGrf = new OBlocToolGroup( newGroup );
			newGroup.setToolGroup((ToolGroup)toolGrf);

			return toolGrf;
		}
		if (type.equals("link"))
			return new OToolLink();

		// Unlike the OK handler, curves are returned here without a warning or any old-document
		// logical setup.
		if (type.equals("cou"))
			return new ToolCourbe();
			
		if (type.equals("tagout"))
			return new OToolTagOutput();
			
		if (type.equals("tagin"))
			return new OToolTagInput();
			
		if (type.equals("gluegrp"))
			return new ToolGlueGroup();

		return super.createGraphic(type, attribMap);
	}

	
	/**
	 * This uses the same three-step lookup as createGraphic, and the rename uses the same version
	 * limits, so tools and logicals for static machines agree.
	 */
	protected Logical createLogical(String realName, Map attribMap) throws SAXParseException
	{
	    // fix the type: older ODoc files read static machines as rotating machines
        if (getDocType().equals("ODoc") && (getBaseDtdVersion() <= 11) && (getDtdVersion() <= 6)) {
            if ("blocp-staticmachine".equals(realName)) {
                realName = "blocp-rotatingmachine";
            }
        }

	    PetroManager mng = (PetroManager)getDoc().getLogicalManager();
        Logical log = mng.createLogical( realName );
        if (log != null)
            return log;

        if ("link".equals(realName))
            return new OLogLink();

		if ("flow".equals(realName))
			return new OLogFlow();

		if ("contrib".equals(realName))
			return new OLogContrib();
        if ("zonegeo".equals(realName))
            return new LogZoneGeo();

		if ("cost".equals(realName))
			return new OLogCost();
	    // Variables are built here only when the manager did not claim var; NaN is checked before
	    // the domain, a dom other than bool, int or float falls through to the base handler, and a
	    // bad number becomes a SAXParseException at the parser's location.
	    if ("var".equals(realName)) {
            String name = attribMap.get("name").toString();
            String init = attribMap.get("init").toString();

            CvtDomain type = CvtDomain.fromXML((String)attribMap.get("dom"));

            try {
                if (init.equals("NaN"))
                    return new OLogVar( name, Double.NaN );
                else if (type == CvtDomain.BOOL)
                    return new OLogVar( name, (Boolean.valueOf(init)).booleanValue() );
                else if (type == CvtDomain.INT)
                    return new OLogVar( name, Long.parseLong(init) );
                else if (type == CvtDomain.FLOAT)
                    return new OLogVar( name, Double.parseDouble(init) );
            } catch (NumberFormatException e) {
                throw new SAXParseException("Bad init value", _locator);
            }
        } 

		return super.createLogical(realName, attribMap);
	}

	/**
	 * The type is passed straight to the parent handler, so curve styles match the Moca handler's.
	 */
	protected CourbesStyle createCourbeStyle( String type )
	{
		return super.createCourbeStyle(type);
	}
	
}
