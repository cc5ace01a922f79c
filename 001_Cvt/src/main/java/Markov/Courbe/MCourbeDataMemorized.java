package Markov.Courbe;

import Cvt.Courbe.CourbeDataMemorized;
import Cvt.Import.XMLHelperReader;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXParseException;

// Cette classe se charge de gérer l'importation des données des anciennes
//   courbes sous la forme XML.
// Il s'agit d'une sur-couche de la classe CourbeDataMemorized qui se
//   charge de traiter les nouvelles données.

public class MCourbeDataMemorized extends CourbeDataMemorized
{
  // Variables

  private Map<String, Object> _attributs = new HashMap<>();
  private String _oldType = "";

  // Constantes

  public static final String TYPE_MARKEXD = "markEXD";
  public static final String TYPE_MARKSMP = "markSMP";
  public static final String TYPE_MARKXPRMONO = "markXPRMono";
  public static final String TYPE_MARKXPRMULTI = "markXPRMulti";
  public static final String TYPE_MARKXPRPLOT = "markXPRPlot";
  public static final String TYPE_MARKXPRPLOTMULTI = "markXPRPlotMulti";
  public static final String TYPE_MARKXPRLBDEQ = "markXPRLbdEq";
  public static final String TYPE_MARKXPRLBDEQMULTI = "markXPRLbdEqMulti";

  // Méthodes

  public void processXMLParam(Map attribMap, XMLHelperReader helper) throws SAXParseException
  {
    super.processXMLParam(attribMap,helper);

    // The name and value attributes of each parameter go into a map, so a repeated name keeps only
    // the last value read.
    String name = helper.getAttribut(attribMap,"name");
    String value = helper.getAttribut(attribMap,"value");

    _attributs.put(name,value);
  }

  public void initialize()
  {
    super.initialize();

    // Runs after the base initialization so that the description set here is the last one written;
    // it stays empty unless setOldType was called first.
    _desc = _oldType; // la description reprend l'ancien type de courbe
  }

  /**
   * Must be called before initialize, since the old type is only copied into the description
   * there.
   */
  public void setOldType(String oldType)
  {
    _oldType = oldType;
  }
}
