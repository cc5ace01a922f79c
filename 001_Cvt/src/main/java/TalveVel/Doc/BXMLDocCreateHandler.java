package TalveVel.Doc;

import Bool.Import.BooleanXMLDocCreateHandler;

import Cvt.Bloc.BlocToolGroup;
import Cvt.Bloc.ToolBLink;
import Cvt.Bloc.ToolGlueGroup;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Maps the XML tags of a TalveVel document to the graphic and logical objects rebuilt while reading
 * it; any tag not matched here falls through to the Boolean parent handler.
 */
public class BXMLDocCreateHandler extends BooleanXMLDocCreateHandler {
  /**
   * Construit un nouveau gestionnaire de création du document.
   *
   * @param doc          Document à créer
   * @param docDocVer    Version du modèle du document
   * @param baseDocVer   Version du document de base
   */
  public BXMLDocCreateHandler(Document doc, String docDocVer, String baseDocVer) {
    super(doc, docDocVer, baseDocVer);
  }
  
  /**
   * Construit un nouveau gestionnaire de création du document.
   *
   * @param helper         Helper de création
   * @param docDocVer      Version du modèle du document
   * @param baseDocVer     Version du document de base
   */
  public BXMLDocCreateHandler(XMLHelperReader helper, String docDocVer, String baseDocVer) {
    super(helper, docDocVer, baseDocVer);
  }
  
  /**
   * Tags are compared exactly and case-sensitively. "bloc", "conex" and "link" are also matched in
   * createLogical, so renaming one of them means changing both methods.
   */
  @Override
  protected ToolGraph createGraphic(String delim, Map attribMap) {
    //
    // Instancie l'objet graphique spécifique associé au format DOM
    //
    if (delim.equals("grp")) {
      Group         grp     = new Group(getDoc());
      ToolGraph     tool    = new BlocToolGroup(grp);

      // The group must be given its tool before the tool is returned to the parser, so each side
      // can reach the other.
      grp.setToolGroup((ToolGroup) tool);
      return tool;
    }

    if (delim.equals("bloc")) {
      return new BToolBloc();
    }

    if (delim.equals("bloci")) {
      return new BToolBlocId();
    }

    if (delim.equals("conex")) {
      return new BToolConnect();
    }

    if (delim.equals("tagout")) {
      return new BToolTagOutput();
    }

    if (delim.equals("tagin")) {
      return new BToolTagInput();
    }

    if (delim.equals("link")) {
      return new ToolBLink();
    }

    if (delim.equals("cou")) {
      ToolCourbe  tool    = new ToolCourbe();

      // Only documents whose base DTD version is below 5 get the curve's logical part built from
      // its attributes; version 5 and later skip this step.
      if (getBaseDtdVersion() < 5) {
        createLogicalUtilForOldDocs(tool, attribMap);
      }
      return tool;
    }

    if (delim.equals("gluegrp")) {
      return new ToolGlueGroup();
    }

    //
    // Les types non spécifiques sont créés par la classe parent
    //
    return super.createGraphic(delim, attribMap);
  }

  @Override
  protected Logical createLogical(String logDelim, Map attribMap) throws SAXParseException {
    if (logDelim.equals("bloc")) {
      // The attribute is read as a long and narrowed to int, so only a value that narrows to -1
      // selects BLogBlocRef; for example 4294967295 also narrows to -1.
      int  src = getLongAttribut(attribMap, "src").intValue();
      if (src == -1) {
        return new BLogBlocRef();
      }
      else {
        return new BLogBlocRep();
      }
    }
    
    if (logDelim.equals("conex")) {
      return new BLogConnect();
    }
    
    if (logDelim.equals("link")) {
      return new BLogLink();
    }

    return super.createLogical(logDelim, attribMap);
  }
}
