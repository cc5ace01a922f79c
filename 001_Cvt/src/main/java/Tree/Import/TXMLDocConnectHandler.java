package Tree.Import;

import Bool.Import.BooleanXMLDocConnectHandler;

import Cvt.Import.XMLHelperReader;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Handler class for gate connection in a JTR document.
 */
public class TXMLDocConnectHandler extends BooleanXMLDocConnectHandler
{
    // Constructeur(s)
    // ////////////

    public TXMLDocConnectHandler(XMLHelperReader helper , String version ,
            String baseVersion)
    {
        super(helper , version , baseVersion);
    }

    // ////////////
    // Interface org.xml.sax.ContentHandler
    // ////////////

    private boolean in2010SILComp = false;

    // gate, evt et link peuvent être dans des composants
    @Override
    protected void startLogical(String realName , Map attribMap) throws SAXException
    {
        // Everything inside a sifcomp element is ignored, including nested gate, evt and link
        // tags. The flag is only reset by the closing sifcomp.
        if (in2010SILComp)
        {
            // Contenu d'un tag sifcomp ignoré
            return;
        }
        if (realName.equals("sifcomp"))
        {
            in2010SILComp = true;
        }
        else if (realName.equals("gate") || realName.equals("evt")
                || realName.equals("link"))
        {
            readLogical(attribMap);
        }
        else
        {
            super.startLogical(realName , attribMap);
        }
    }

    @Override
    protected void endLogical(String realName , Map attribMap) throws SAXException
    {
        // The closing sifcomp tag is not passed to the parent, which matches its opening being
        // swallowed above.
        if (realName.equals("sifcomp"))
        {
            in2010SILComp = false;
        }
        else if (in2010SILComp)
        {
            // On ne fait rien à l'intérieur d'un tag sifcomp
        }
        else
        {
            super.endLogical(realName , attribMap);
        }
    }
}
