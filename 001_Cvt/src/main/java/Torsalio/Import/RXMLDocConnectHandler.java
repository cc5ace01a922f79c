package Torsalio.Import;

import Bool.Import.BooleanXMLDocConnectHandler;

import Cvt.Import.XMLHelperReader;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Connects the nodes and links of a Torsalio document once they are all created.
 */
public class RXMLDocConnectHandler extends BooleanXMLDocConnectHandler
{
    public RXMLDocConnectHandler(XMLHelperReader helper, String version, String baseVersion)
    {
        super(helper, version, baseVersion);
    }

    @Override
    protected void startLogical(String realName, Map attribMap) throws SAXException
    {
        // Nodes and links are read here. Every other tag goes to the boolean handler.
        if (realName.equals("node") || realName.equals("link"))
            readLogical(attribMap);
        else
            super.startLogical(realName, attribMap);
    }
}
