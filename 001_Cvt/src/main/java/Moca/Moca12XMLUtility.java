/*
 * Writes and reads the logicals-manager XML element. The writer opens the element with its next-id
 * attribute and raises the indent by one, leaving the closing tag and the matching indent decrease
 * to the caller.
 */
package Moca;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.Map;

public abstract class Moca12XMLUtility {

  public static void writeAttributXML(Moca12Manager manager, long nextId, IndentWriter out) throws IOException {
    out.write("<logicals-manager next-id=\"");
    out.write(Long.toString(nextId));
    out.write("\">\n");
    out.addIndent(1);
  }

  static public void readAttributXML(Map attribMap, XMLHelperReader helper, Moca12Manager manager) {
    String newTime;
    newTime = (String)attribMap.get("compute-time");
    // The compute-time attribute is carried into the document's "Moca"/"ComputeTimes" option only
    // when base DTD version is below 7; an absent or empty value is skipped.
    if ( newTime != null && !newTime.equals("") && helper.getBaseDtdVersion()<7) {
       helper.getDoc().getDocOptions().setProperty("Moca","ComputeTimes",XMLEscape.fromXML(newTime));
    }

  }
}
