package Util.Xml;

import Util.Bean.CloneableLogProperties;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Classe utilitaire utilisée lors des méthodes <tt>write</tt> et <tt>read</tt>
 * de sauvegarde en XML d'une classe.
 *
 */
public abstract class XMLUtils {
	/** Encodage XML pour se conformer à la norme */
	public final static String XML_ENCODING_UTF_8 = "UTF-8";
	/** Encodage XML pour se conformer à la norme */
	public final static String XML_ENCODING_ISO8859_1 = "ISO-8859-1";
	/** Encodage XML pour se conformer à la norme */
	public final static String XML_ENCODING_ISO8859_15 = "ISO-8859-15";

	// -------------------------------------------------------------------------
	// Méthodes de sauvegarde de paramètres simples
	// -------------------------------------------------------------------------
	/**
	 * Écrit à la volée la propriété prop et val sous la forme prop="val" (attribut XML, sans balises)
	 *
	 * @param out
	 * @param prop
	 * @param val
	 */
	public static void writePropertyXML(IndentWriter out, String prop, Object val) throws IOException {
		writePropertyXML(out, prop, CvtBool.False, val);
	}

	/**
	 * @param out dest
	 * @param prop prop
	 * @param defaultNumber pour n'exporter pas la prop si = defaultNumber;
	 * @param val val
	 */
	public static void writePropertyXML(IndentWriter out, String prop, CvtNumber defaultNumber, Object val)
			throws IOException {
		// Null and empty strings write nothing, so reading back gives the absent-attribute
		// default.
		if (val == null) {
			return;
		}
		if ((val instanceof String) && (val.equals(""))) {
			return;
		}
		if ((val instanceof CvtNumber) && (val.equals(defaultNumber))) {
			return;
		}
		out.write(" ");
		// Names are lowercased here, matching the lowercase lookups in the read methods.
		out.write(prop.toLowerCase());
		out.write("=\"");
		// cr is true, so line breaks use backslash escapes; read back with xmlEscapeCR true.
		out.write(XMLEscape.toXML(String.valueOf(val), true));
		out.write("\"");

	}

	/**
	 * Spécial pour les CloneableLogProperties
	 */
	public static void writeLogPropertyXML(IndentWriter out, String prop, Object val, Object defaultValue)
			throws IOException {
		if (val == null) {
			return;
		}
		// A value equal to the default is not written.
		if (val.equals(defaultValue)) {
			return;
		}
		if (val instanceof CloneableLogProperty) {
			((CloneableLogProperty) val).writeLogPropertyXML(out, prop);
		} else if (val instanceof String) {
			CloneableLogProperties.writeStringProperty(out, (String) val, prop);
		} else if (val instanceof Enum) {
			CloneableLogProperties.writeEnumProperty(out, (Enum) val, prop);
		} else {
			throw new IOException("Cannot write " + val.getClass().getSimpleName() + " has generic xml property");
		}
	}

	/**
	 * Spécial pour les CloneableLogProperties
	 */
	public static void writeLogPropertyXML(IndentWriter out, String prop, Object val) throws IOException {
		writeLogPropertyXML(out, prop, val, null);
	}

	public static void writeEnumPropertyXML(IndentWriter out, String prop, Enum val) throws IOException {
		writeEnumPropertyXML(out, prop, null, val);
	}

	public static void writeEnumPropertyXML(IndentWriter out, String prop, Enum defaultEnum, Enum val)
			throws IOException {
		if (val == null) {
			return;
		}
		// Identity comparison is enough since enum constants are singletons.
		if (val == defaultEnum) {
			return;
		}

		out.write(" ");
		out.write(prop.toLowerCase());
		out.write("=\"");
		out.write(val.name());
		out.write("\"");
	}

	public static void writeColorPropertyXML(IndentWriter out, String prop, CvtColor val) throws IOException {
		writeColorPropertyXML(out, prop, CvtColor.CVT_WHITE, val);
	}

	public static void writeColorPropertyXML(IndentWriter out, String prop, CvtColor defaultColor, CvtColor val)
			throws IOException {
		// A null value with a non-null default writes the default, since absence would read back
		// differently.
		if ((val == null) && (defaultColor == null)) {
			return;
		}
		// Colours compare by RGB value, not identity.
		if ((val != null) && (defaultColor != null) && (val.getRGB() == defaultColor.getRGB())) {
			return;
		}
		if (val == null) {
			val = defaultColor;
		}

		out.write(" ");
		out.write(prop.toLowerCase());
		out.write("=\"");
		// Stored as the signed RGB int; readers parse it as Long and take intValue.
		out.write(String.valueOf(val.getRGB()));
		out.write("\"");

	}

	public static void writeStringPropertyXML(IndentWriter out, String prop, boolean xmlEscapeCR, String val)
			throws IOException {
		writeStringPropertyXML(out, prop, xmlEscapeCR, "", val);

	}

	public static void writeStringPropertyXML(IndentWriter out, String prop, boolean xmlEscapeCR, String defaultVal,
			String val) throws IOException {

		// Matching the default writes nothing, so readers must pass the same default.
		if ((val == null) || (val.equals(defaultVal))) {
			return;
		}

		out.write(" ");
		out.write(prop.toLowerCase());
		out.write("=\"");
		out.write(XMLEscape.toXML(val, xmlEscapeCR));
		out.write("\"");
	}

	/**
	 *
	 * @param attMap  : attributes
	 * @param helper : accès aux attributs
	 * @param propName : name
	 * @param xmlEscapeCR : true si les retours à la ligne ont été échappés
	 * @return valeur de la propriété
	 * @throws SAXParseException
	 */
	public static String readStringPropertyXML(Map attMap, XMLAttributHelper helper, String propName,
			boolean xmlEscapeCR) throws SAXParseException {
		String prop = helper.getAttribut(attMap, propName.toLowerCase());

		prop = XMLEscape.fromXML(prop, xmlEscapeCR);

		return prop;
	}

	public static String readStringPropertyXML(Map attMap, XMLAttributHelper helper, String propName,
			boolean xmlEscapeCR, String defaultVal) {
		String propLowerCse = propName.toLowerCase();
		// Reads the map directly without the helper, so missing attributes raise no exception.
		String prop = (String) attMap.get(propLowerCse);
		if (prop == null) {
			return defaultVal;
		}

		prop = XMLEscape.fromXML(prop, xmlEscapeCR);

		return prop;
	}

	public static Boolean readBoolPropertyXML(Map attMap, XMLAttributHelper helper, String propName)
			throws SAXParseException {
		return helper.getBoolAttribut(attMap, propName.toLowerCase());
	}

	public static Boolean readBoolPropertyXML(Map attMap, XMLAttributHelper helper, String propName,
			boolean defaultVal) {
		String propLowerCse = propName.toLowerCase();
		String str = (String) attMap.get(propLowerCse);
		if (str == null) {
			return defaultVal;
		}
		// Any text other than a case-insensitive "true" reads as false.
		boolean prop = Boolean.parseBoolean(str);
		return prop;
	}

	public static Enum readEnumPropertyXML(Map attMap, XMLAttributHelper helper, String propName, Class classeEnum)
			throws SAXParseException {
		return helper.getEnumAttribut(attMap, propName.toLowerCase(), classeEnum);
	}

	/**
	 * Retourne un enum associé à la propriété propName.
	 * Si le XML ne contient pas la valeur ou si elle est vide, on retourne la valeur par défaut defVal
	 * @param attMap
	 * @param helper
	 * @param propName
	 * @param classeEnum
	 * @param defVal
	 * @return valeur de l'enum
	 * @throws SAXParseException
	 */
	public static Enum readEnumPropertyXML(Map attMap, XMLAttributHelper helper, String propName, Class classeEnum,
			Enum defVal) throws SAXParseException {
		Object str = attMap.get(propName.toLowerCase());
		// An empty value counts as missing here, unlike the string readers.
		if ((str == null) || (("".equals(str)))) {
			return defVal;
		}
		return helper.getEnumAttribut(attMap, propName.toLowerCase(), classeEnum);
	}

	/**
	 * Lit la valeur du param de nom <code>propName</code>.<br>
	 * A utiliser pour les param sauvegardés avec <code>XMLUtils.writePropertyXML(out, prop, propVal)</code><br>
	 */
	public static Long readLongPropertyXML(Map attMap, XMLAttributHelper helper, String propName)
			throws SAXParseException {
		return helper.getLongAttribut(attMap, propName.toLowerCase());
	}

	/**
	 * Lit la valeur du param de nom <code>propName</code>.<br>
	 * Si <code>propName</code> n'est pas présent dans attMap ou n'est pas un nombre, on retourne <code>defVal</code>
	 * @param attMap
	 * @param helper
	 * @param propName
	 * @param defVal
	 * @return valeur lue
	 */
	public static Long readLongPropertyXML(Map attMap, XMLAttributHelper helper, String propName, long defVal) {
		Object str = attMap.get(propName.toLowerCase());
		if (str == null) {
			return defVal;
		}
		try {
			// Unparsable text falls back to the default instead of failing.
			return new Long(str.toString());
		} catch (NumberFormatException e) {
			return defVal;
		}
	}

	public static Double readFloatPropertyXML(Map attMap, XMLAttributHelper helper, String propName)
			throws SAXParseException {
		return helper.getFloatAttribut(attMap, propName.toLowerCase());
	}

	public static Double readFloatPropertyXML(Map attMap, XMLAttributHelper helper, String propName, double defVal) {
		Object str = attMap.get(propName.toLowerCase());
		if (str == null) {
			return defVal;
		}
		try {
			return new Double(str.toString());
		} catch (NumberFormatException e) {
			return defVal;
		}
	}

	public static CvtColor readColorPropertyXML(Map attMap, XMLAttributHelper helper, String propName)
			throws SAXParseException {
		Long prop = helper.getLongAttribut(attMap, propName.toLowerCase());
		// Throws if the helper returns null for a missing attribute.
		return new CvtColor(prop.intValue());
	}

	public static CvtColor readColorPropertyXML(Map attMap, XMLAttributHelper helper, String propName, CvtColor color) {
		Object str = attMap.get(propName.toLowerCase());
		if (str == null) {
			return color;
		}
		try {
			return new CvtColor(new Long(str.toString()).intValue());
		} catch (NumberFormatException e) {
			return color;
		}
	}
}
