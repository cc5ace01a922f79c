package Util.Bean;

import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Writes and reads a value as a single logprop element whose class, name and value attributes
 * match the constants below.
 */
public interface CloneableLogProperty extends CvtCloneable {
	public final static String ENTITY_NAME = "logprop";
	public final static String ATTRIBUT_CLASS = "class";
	public final static String ATTRIBUT_VALUE = "value";
	public final static String ATTRIBUT_NAME = "name";

	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException;

	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException;

	/**
	 * déterminer si l'objet est un profil complexe. C'est à dire s'il ne peut pas être enregistrer sous forme de String
	 * pour le fichier ini.
	 *
	 * @return true si l'objet n'est pas serializable séparement de son père.
	 */
	public boolean isComplexProperty();
}
