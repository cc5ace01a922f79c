/*
 * Handles the first pass of Markov XML import. It picks the Markov-specific graphic and logical
 * classes for each element name and records pconnect pairs linking graph pages to phase logicals.
 * The two maps hold each pairing in both directions, and MXMLDocConnectHandler takes these same
 * maps when it is built from this handler. Graphic and logical names not listed here fall back to
 * the generic handler.
 */
package Markov.Import;

import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Logical.Logical;

import Markov.Doc.MLogLink;
import Markov.Doc.MLogMatrix;
import Markov.Doc.MLogNode;
import Markov.Doc.MToolLink;
import Markov.Doc.MToolNode;
import Markov.Doc.MToolReport;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MXMLDocCreateHandler extends XMLDocCreateHandler
{
  protected	Map	_pgeToPhs;
  protected	Map	_phsToPge;

  public MXMLDocCreateHandler(Document doc, String version, String baseVersion)
  {
    super(doc,version,baseVersion);

    _pgeToPhs=new HashMap();
    _phsToPge=new HashMap();
  }

  protected ToolGraph createGraphic(String type, Map attribMap)
  {
    ToolCourbe			toolGrf;

    // Creation d'un objet xml graphic (type='tool...')
    if (type.equals("node"))   	return new MToolNode();
    if (type.equals("rp"))      return new MToolReport();
    if (type.equals("link"))   	return new MToolLink();
    if (type.equals("cou"))
    {
      // For base DTD below 5, a curve tool also gets a logical created from its attributes.
      toolGrf=new ToolCourbe();

      // no ToolCourbe anymore but linked to data
      if (getBaseDtdVersion()<5)
        createLogicalUtilForOldDocs(toolGrf,attribMap);

      return toolGrf;
    }
    return super.createGraphic(type,attribMap);
  }
  protected Logical createLogical(String realName, Map attribMap) throws SAXParseException
  {
    // Creation d'un logical (en fct du real name : 'node',...)
    if (realName.equals("node"))    return new MLogNode();
    if (realName.equals("link"))    return new MLogLink();
    if (realName.equals("phase"))   return new MLogPhase();
    if (realName.equals("matrix"))  return new MLogMatrix();
    return super.createLogical(realName,attribMap);
  }
  // END building/linking phase (Creation/read physiques)

  // START construction phase (read attibut logique interne des objets)
  protected void startMediator(String realName, Map attribMap) throws SAXException
  { 
    Long			pge;
    Long			phs;

    // Unification des pconnects : (compat)
    // Imports phases->régime de la matrice...		
    if (realName.equals("pconnect"))
    {
      pge=getLongAttribut(attribMap,"grph");
      phs=getLongAttribut(attribMap,"logic");
      // put returns the previous value, so a second pconnect with the same graph ID or the same
      // logic ID is rejected. For example, grph 5 mapped to logic 7 and then to logic 8 fails.
      if (_pgeToPhs.put(pge,phs)!=null)
        throw new SAXParseException("Two pconnect with some grph : "+pge,getLocator());
      if (_phsToPge.put(phs,pge)!=null)
        throw new SAXParseException("Two pconnect with some logic : "+phs,getLocator());
    }
  }
}
