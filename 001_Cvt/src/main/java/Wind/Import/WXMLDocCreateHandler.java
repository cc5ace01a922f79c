/*
 * Creates the graphic and logical objects for tags found while reading a wind document. The tag
 * name is matched against the XML keys of the logical manager's type defines, and the matching
 * class is built through its public no-argument constructor. If nothing matches, the parent
 * handler decides. A separate main prints DTD element declarations for every define of
 * WLogDefineFactory.
 */
package Wind.Import;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Petri.Import.MocaXMLDocCreateHandler;

import Wind.Doc.WLogDefineFactory;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Gestionnaire de création de document, ou de lecture de document existant.
 * Factorisation des methodes prennant en compte les Logical et ToolGraph
 */
public class WXMLDocCreateHandler extends MocaXMLDocCreateHandler {

    public WXMLDocCreateHandler(Document doc, String version, String baseVersion){
        super(doc, version, baseVersion);
    }

    public WXMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion){
        super(helper,version, baseVersion);
    }

    /**
     * Creation du ToolGraph dont le nom xml de la balise est type
     */
    @Override
    protected ToolGraph createGraphic(String type, Map attribMap) {
        Class<? extends ToolGraph> cl;
        for (LogTypeDefine def : getDoc().getLogicalManager().getLogTypeDefines())
            if (type.equals(def.getXmlKey())) {
                cl = def.getToolClass();
                // A define with no tool class, or whose constructor throws, does not stop the
                // search. The exception is ignored and later defines are still tried before
                // falling back to the parent handler.
                if (cl != null) {
                    try{
                        return cl.getConstructor().newInstance();
                    }
                    catch (Exception e) {}
                }
            }

        return super.createGraphic(type, attribMap);
    }

    /**
     * creation d'un Logical dont le nom xml de la balise est realName
     */
    @Override
    protected Logical createLogical(String realName, Map attribMap) throws SAXParseException {
        Class<? extends Logical> cl;
        for (LogTypeDefine def : getDoc().getLogicalManager().getLogTypeDefines())
            if (realName.equals(def.getXmlKey())) {
                cl = def.getLogClass();
                if (cl != null) {
                    try{
                        return cl.getConstructor().newInstance();
                    }
                    catch (Exception ed) {
                        // Unlike createGraphic, a constructor failure here stops parsing: the
                        // exception message is passed on in a SAXParseException that has no
                        // locator.
                        throw new SAXParseException(ed.getMessage(), null);
                    }
                }
            }

        return super.createLogical(realName, attribMap);
    }

    public static void main(String[] args) {
        WLogDefineFactory defineFactory = new WLogDefineFactory();
        StringBuilder sb = new StringBuilder();

        for(LogTypeDefine def : defineFactory.getDefines()) {
            // Defines without an XML key are reported on standard error and left out of the
            // output.
            if(def.getXmlKey() == null) {
                System.err.println("Missing xmlKey definition on " + def.getLogClass().getSimpleName());
                continue;
            }

            // Each element accepts any sequence of propfl, logprop, att-values and proplaw
            // children, and takes its attributes from the %log-base-atts; parameter entity.
            sb.append("<!ELEMENT " + def.getXmlKey() + " (propfl*, logprop*, att-values*, proplaw*)*>\n");
            sb.append("<!ATTLIST " + def.getXmlKey() + "\n");
            sb.append("\t%log-base-atts;\n");
            sb.append(">\n\n");
        }

        System.out.println(sb);
    }
}
