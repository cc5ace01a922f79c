/*
 * Builds SIL document objects while an XML document is read, on top of the boolean-model import
 * handler it extends. createGraphic turns the type strings "scou", "scouu" and "sif" into SIL
 * graphic tools. createLogical turns SIL element names into part, channel, group, SIF, system and
 * failure-mode objects. Any other name falls through to the parent handler. For "sifcomp"
 * elements, getLogComponent chooses the component class from the element's code attribute.
 */
package SIL.Import;

import Bool.Import.BooleanXMLDocCreateHandler;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import SIL.Doc.SChanel;
import SIL.Doc.SComponentCode;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SLogFailureMode;
import SIL.Doc.SLogSys;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.SToolCourbeUser;
import SIL.Doc.ToolSIF;

import java.util.Map;

import org.xml.sax.SAXParseException;

public class SXMLDocCreateHandler extends BooleanXMLDocCreateHandler
{

    //--- ID (String) of old item SOLVER (PART)
    public final static String PARTID_OLD_SOLVER = "SOLVER";


    public SXMLDocCreateHandler(Document doc, String version, String baseVersion)
    {
        super(doc, version, baseVersion);
    }

    public SXMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion)
    {
        super(helper, version, baseVersion);
    }


    
    @Override
    protected ToolGraph createGraphic(String type, Map attribMap)
    {
        ToolGraph toolGraph = null;

        // Comparisons are exact and case-sensitive, so "SCOU" would reach the parent handler.
        if ( type.equals("scou") ) 
            toolGraph = new SToolCourbe();
        
        else if ( type.equals("scouu") ) 
            toolGraph = new SToolCourbeUser();

        else if ( type.equals("sif") )
            toolGraph = new ToolSIF();
        
        else
            toolGraph = super.createGraphic(type, attribMap);

        return toolGraph;
    }

    @Override
    protected Logical createLogical(String realName, Map attribMap)
            throws SAXParseException
    {
        Logical l;
        switch (realName)
        {
            case "sifcomp":
            {
                // The attribute is looked up under the lower-case key "code", just as "partid" is
                // below.
                String codeString = getAttribut(attribMap, "Code".toLowerCase());
                l = getLogComponent(codeString);
                break;
            }


            case "PART":
            {
                // Enum valueOf needs the attribute text to match a PartID constant name exactly;
                // otherwise it throws IllegalArgumentException.
                SPart.PartID partID = SPart.PartID.valueOf( getAttribut(attribMap,"partid".toLowerCase()));
                l = new SPart(partID);
                break;
            }

            case "CHANEL":
            {
                // Channel and group ids come from the same SChanel helper, with the key "chanelid"
                // here and "grpid" for groups.
                long channelID = SChanel.getIDFromMap(attribMap, "CHANEL", "chanelid");
                l = new SChanel(channelID);
                break;
            }


            case "GROUP":
            {
                long gpID = SChanel.getIDFromMap(attribMap, "GROUP", "grpid");
                l = new SComponentGroup(gpID);
                break;
            }
            case "SIF":
                l = new SSIF();
                break;

            case "sifsys":
            {
                l = new SLogSys();
                break;
            }

            case "fm":
                l = new SLogFailureMode();
                break;

            default:
                l = super.createLogical(realName, attribMap);
                break;
        }//switch

        return l;
    }


    /**
     * Chooses the component subclass from the part encoded in the code: solvers, sensors, or
     * actuators, which isSecondary splits into secondary and primary. A code in any other part
     * leaves comp null. The assert stops that only when assertions are enabled; otherwise null is
     * returned.
     */
    private SLogComponent getLogComponent(String codeString)
    {
        SComponentCode code;
        if ( codeString.equals(PARTID_OLD_SOLVER))
            code = new SComponentCode("C1.1");
        else
            code = new SComponentCode(codeString);
        SLogComponent comp = null;
        if ( code.getPart() == SPart.PartID.SOLVERS)
            comp = new SLogComponentSolver(code);
        else if ( code.getPart() == SPart.PartID.SENSORS )
            comp = new SLogComponentSensor(code);
        else if ( code.getPart() == SPart.PartID.ACTUATORS )
            if ( code.isSecondary() )
                comp = new SLogComponentSecActuator(code);
            else
                comp = new SLogComponentPrimActuator(code);
        assert comp != null;
        return comp;
    }
}//class
