/*
 * Turns each element type read from a Torsalio document into a new, empty object. Graphic objects
 * are made for node, rp, link and cou, and logical objects for node and link. Types are compared
 * exactly, and any other type falls through to the boolean parent handler, so shared tags keep the
 * parent's behaviour. The attribute map is not read here, only passed on.
 */
package Torsalio.Import;

import Bool.Import.BooleanXMLDocCreateHandler;

import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Torsalio.Doc.RLogLink;
import Torsalio.Doc.RLogNode;
import Torsalio.Doc.RToolLink;
import Torsalio.Doc.RToolNode;
import Torsalio.Doc.RToolReport;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Maps the XML tags of a Torsalio document to the graphic and logical objects rebuilt while
 * reading it; any other tag goes to the boolean parent handler.
 */
public class RXMLDocCreateHandler extends BooleanXMLDocCreateHandler
{
    public RXMLDocCreateHandler(Document doc, String version, String baseVersion)
    {
        super(doc, version, baseVersion);
    }

    public RXMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion)
    {
        super(helper, version, baseVersion);
    }

    @Override
    protected ToolGraph createGraphic(String type, Map attribMap)
    {
        if (type.equals("node"))
            return new RToolNode();
        if (type.equals("rp"))
            return new RToolReport();
        if (type.equals("link"))
            return new RToolLink();
        // "cou" gets the generic ToolCourbe class rather than a Torsalio class.
        if (type.equals("cou"))
            return new ToolCourbe();
        return super.createGraphic(type, attribMap);
    }

    @Override
    protected Logical createLogical(String type, Map attribMap) throws SAXParseException
    {
        if (type.equals("node"))
            return new RLogNode();
        if (type.equals("link"))
            return new RLogLink();
        return super.createLogical(type, attribMap);
    }
}
