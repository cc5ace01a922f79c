/*
 * Static helpers that write FormatLogicals and Law values as XML property elements to an
 * IndentWriter, skipping null or default values. Single values become propfl or proplaw elements
 * with a name attribute. Lists go inside a lower-cased container element, with the children
 * indented one level.
 */
package Cvt.Util.Xml;

import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.List;

public abstract class LogXMLUtils extends XMLUtils {
	public static final void writeFLProperty(IndentWriter out, String propName, String defaultTxt, FormatLogicals fl) throws IOException {
		// Writes nothing when fl is null, has no text, or has text equal to defaultTxt; the
		// three-argument overload passes "", so an FL with empty text is skipped.
		if (fl == null || fl.getText() == null || fl.getText().equals(defaultTxt)) {
			return;
		}
		out.append("<propfl name=\"").append(propName).append("\">");
		fl.writeExternalXML(out);
		out.append("</propfl>\n");
	}

	public static final void writeFLProperties(IndentWriter out, String propName, String defaultTxt, List<FormatLogicals> fls) throws IOException {
  	// The container element is written even when fls is empty or holds only skipped entries; for
  	// example, propName "Rates" gives an empty <rates> and </rates> pair.
  	out.write("<" + propName.toLowerCase() + ">\n");
  	out.addIndent(1) ;
  	for(FormatLogicals fl : fls) {
  		if (fl == null) {
    		// FL absent : au lieu de planter, on saute la propriété
    		continue;
    	}
  		String txt = fl.getText();
  		// Entries with null text or text equal to defaultTxt are not written; the assert only
  		// fires when such an entry still holds logicals, whose content would then be left out of
  		// the output.
  		if (txt != null && !fl.getText().equals(defaultTxt)){
  			fl.writeExternalXML(out) ;
  			out.write("\n") ;
  		} else {
  			List<Logical> logs = fl.getLogicals();
  			assert (logs == null || logs.isEmpty()) : "l'enregistrement du FL pour la proriété "+propName+" ne sera pas effectué : il est probablement mal compilé" ;
  		}
  	}
  	out.addIndent(-1) ;
  	out.write("</" + propName.toLowerCase() + ">\n");
	}
	public static final void writeFLProperty(IndentWriter out, String propName, FormatLogicals fl)
			throws IOException {
		writeFLProperty(out, propName, "", fl);
	}

	public static final void writeLawProperty( IndentWriter out, String propName, Law law ) throws IOException{
		if(law == null)
			return ;
		out.append("<proplaw name=\"").append(propName).append("\">");
		law.writeExternalXML(out);
		out.append("</proplaw>\n");
	}

	public static final void writeLawProperty( IndentWriter out, String propName, Law law , Law defaultLaw) throws IOException{
		// The default is detected with Law.equals, so an equal but distinct Law instance is also
		// skipped.
		if(law == null || law.equals(defaultLaw))
			return ;
		out.append("<proplaw name=\"").append(propName).append("\">");
		law.writeExternalXML(out);
		out.append("</proplaw>\n");
	}

}
