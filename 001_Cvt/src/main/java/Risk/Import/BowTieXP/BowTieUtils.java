/*
 * Collects the column names, text helpers and layout spacing shared by the BowTieXP import:
 * attributParser pulls the readable part out of an attribute value, and attributeNameAdpater maps
 * spreadsheet attribute names onto the names the document uses.
 */
package Risk.Import.BowTieXP;

import Util.Logging.Loggeur;

import java.util.logging.Level;

public interface BowTieUtils {
  static final String ATTR_ACCOUNTABLE = "Accountable";
  static final String ATTR_TYPE = "Type";
  static final String ATTR_CATEGORY = "Category";
  static final String ATTR_FONCTIONALLOCATION = "FonctionalLocation";
  static final String ATTR_STATUS = "Status";
  static final String ATTR_ATLEASTONLINE = "AtLeastOnline";
  static final String ATTR_ISAVAILABLE = "IsAvailable";
  static final String ATTR_SIGNOFFCOMMENT = "SignOffComment";
  static final String ATTR_EFFECTIVENESS = "Effectiveness";
  static final String ATTR_BRFCODE = "BrfCode";
  static final String ATTR_RESPONSIBLE = "Responsible";
  static final String ATTR_ACTION_CATEGORY = "Action Category";


  /**
   * Length of a UUID in its standard 36-character text form.
   */
  static final int UUID_SIZE = 36;

  static String attributParser(String value) {
    String nValue = value;
    // Splits on runs of exactly two spaces, so "ID  Label" gives two words and yields "Label".
    // When that split does not give two words, a value longer than 36 characters loses its first
    // 36, so a 40-character value keeps its last 4.
    String[] words = value.split(" {2}");
    if (words.length == 2) {
      nValue = words[1].trim();
    }
    else if (value.length() > UUID_SIZE) {
      nValue = value.substring(UUID_SIZE);
    }
    Loggeur.log(Level.FINEST, "parse " + nValue + " from " + value);
    return nValue;
  }

  /**
   * Matches ignoring case and returns the name unchanged when no rule applies; for example
   * "brfcode" becomes Uncertainty, and "EFFECTIVENESS" comes back as Effectiveness.
   */
  static String attributeNameAdpater(String name) {
    if (ATTR_BRFCODE.equalsIgnoreCase(name))
      return "Uncertainty";
    if (ATTR_EFFECTIVENESS.equalsIgnoreCase(name))
      return "Effectiveness";
    if (ATTR_TYPE.equalsIgnoreCase(name))
      return "Type";
    if (ATTR_CATEGORY.equalsIgnoreCase(name))
      return "BarrierCategory";
    if (ATTR_STATUS.equalsIgnoreCase(name))
      return "BarrierStatus";
    if (ATTR_FONCTIONALLOCATION.equalsIgnoreCase(name))
      return "FunctionalLocation";

    return name;
  }
  
  
  static final double x0 = 20d;
  static final double y0 = 20d;
  static final double deltaY = 100d;
  static final double deltaX = 100d;
  static final double margeY = 30d;
  
}
