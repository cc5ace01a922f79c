/*
 * Builds the tree-specific objects while an XML tree document is parsed, on top of the Boolean
 * import handler. createGraphic and createLogical map each element type string to its tree class,
 * and pass any other type to the parent handler. startLogical and endLogical share the
 * inOld2010SILComp flag. A "sifcomp" element sets the flag, every logical element read while it is
 * set is dropped, and the closing "sifcomp" clears it, so neither that element nor its contents
 * reach the parent handler.
 */
package Tree.Import;

import Bool.Import.BooleanXMLDocCreateHandler;

import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.TLogLink;
import Tree.Doc.TReportEvent;
import Tree.Doc.TReportGate;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolGlueSubTree;
import Tree.Doc.ToolTLink;

import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Import XML d'un arbre
 */

public class TXMLDocCreateHandler extends BooleanXMLDocCreateHandler 
{
    /**
     * True between the start and the end of a "sifcomp" element; while it is true, logical start
     * and end events are discarded.
     */
    private boolean inOld2010SILComp;

  // ------------------------------------------------------------------------
  //                         L'axe de consructeurs
  // ------------------------------------------------------------------------

  public TXMLDocCreateHandler(Document doc, String version, String baseVersion)
  {
    super(doc, version, baseVersion);
  }

  public TXMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion)
  {
    super(helper, version, baseVersion);
  }


  // ------------------------------------------------------------------------
  //                   Créer les logicaux propre à l'objet
  // ------------------------------------------------------------------------

    @Override
    protected void startLogical(String type, Map attribMap) throws SAXException {
        if(inOld2010SILComp)
            return; //ignore sub elements

        if(type.equals("sifcomp")) {
            inOld2010SILComp = true; //ignore all sub element
            return;
        }
        super.startLogical(type, attribMap);
    }

    @Override
    protected void endLogical(String type, Map attribMap) throws SAXException {
        // This is checked before the flag so that the closing tag itself resets the flag instead
        // of being ignored like the sub-elements.
        if(type.equals("sifcomp")) {
            inOld2010SILComp = false;
            return;
        }
        else if(inOld2010SILComp)
            return;

        super.endLogical(type, attribMap);
    }

    @Override
   protected ToolGraph createGraphic (String type, Map attribMap)
   {
      if (type.equals ("gate"))
         return new ToolGate ();
      if (type.equals ("evt"))
         return new ToolEvent ();
      if (type.equals ("rp"))
         return new TReportGate ();
      if (type.equals ("evti"))
         return new TReportEvent ();
      if(type.equals ("link"))
          return new ToolTLink();
      if(type.equals ("cou")) {
         ToolGraph toolGrf = new ToolCourbe();
         // For documents whose base DTD version is below 5, a default logical is attached to the
         // "cou" graphic here; from version 5 on, this method creates none.
         if(getBaseDtdVersion() < 5) {
            //on force la création d'un logique utile par défaut pour les anciens docs
            createLogicalUtilForOldDocs(toolGrf, attribMap);
         }
        return toolGrf;
      }
      if(type.equals("gluesubtree"))
          return new ToolGlueSubTree();
     // Types not matched above fall back to the Boolean handler's mapping, which also applies in
     // createLogical below.
     return super.createGraphic (type, attribMap);
   }

    @Override
   protected Logical createLogical (String type, Map attribMap) throws SAXParseException
   {
     if (type.equals ("gate"))
         return new LogGate ();
     if (type.equals ("evt"))
         return new LogEvt ();
      if(type.equals("link"))
          return new TLogLink();
     return super.createLogical (type, attribMap);
   }
} // ende class
