package Util.Xml;

import Util.Time.DurationCounter;

/**
 * Classe ajoutant des méthodes de remplacement des caractères par une chaine
 * utilisable en XML et inversement.
 *
 * Il faut savoir que modifier une propriété String contenant un retour à la ligne peut la
 * rendre erronée : les caractères \r ou \r\n sont transformés en \n par les lecteurs de XML
 *
 * Les méthodes utilisent les labels XML (lt, gt, amp, etc...)
 *
 * Pour utiliser des caractères on peut de toute façon noter en liste Unicode.
 *
 * <code>
 * Exemple :    "&#233;" pour "é" en décimal
 *              "&#xE9;" pour "é" en hexadécimal
 * </code>
 */
public class XMLEscape {

	private static final char MSWORD_QUOTE = 0x2019;

	/**
	 * Transforme une chaîne standard en chaîne compatible XML.
	 * @param st
	 * @return chaîne compatible XML
	 */
	public static String toXML(String  st) {
		return toXML(st,false);
	}

	/**
	 * Transforme une chaîne standard en chaîne compatible XML.
	 * @param input
	 * @param cr - true if cr must be escape
	 * @return chaîne compatible XML
	 */
	public static String toXML(String input, boolean cr) {
		// With cr true, tab, newline and backslash use backslash escapes that fromXML(String,
		// boolean) reverses; otherwise numeric references are used.
		StringBuffer out = new StringBuffer("");
		char curCar = ' ';
		for (int i = 0; i < input.length(); i++) {
			curCar = input.charAt(i);
			switch (curCar) {
				case '\t':
					//Normalement, ce caractère est déjà exclut par le parser XML
					out.append(cr ? "\\t" : "&#x9;");
					break;

				case '\r':
					/* il s'avère que les formatteurs remplacent :
					 * \r par \n
					 * \r\n par \n
					 * Les parsers XML font de même il y a donc perte d'information
					 * voir : http://www.w3.org/TR/REC-xml/#AVNormalize
					 * si ce n'est pas suivi d'un \n
					 */
					if (i == input.length() - 1 || input.charAt(i + 1) != '\n') {
						out.append("&#13;");
					}
					break;

				case '\n':
					out.append(cr ? "\\n" : "&#10;");
					break;

				case '"':
					out.append("&quot;");
					break;

				case ':':
					// Colons are always written as a numeric reference.
					out.append("&#x003A;");
					break;

				case '<':
					out.append("&lt;");
					break;

				case '>':
					out.append("&gt;");
					break;

				case '&':
					out.append("&amp;");
					break;

				case '\'':
				// The curly apostrophe is written as a plain apostrophe, so it does not
				// round-trip.
				case MSWORD_QUOTE:
					out.append("&apos;");
					break;

				case '\\':
					out.append(cr ? "\\\\" : "\\");
					break;

				case '\u20AC':
					out.append("&#x20AC;");
					break;

				case '\u221E':
					out.append("&#x221E;");
					break;

				case '\u03BB':
					out.append("&#x03BB;");
					break;

				case '\u03BC':
					out.append("&#x03BC;");
					break;

				default:
					out.append(curCar);
			}
		}
		return new String(out.toString());
	}

	/**
	 * Version stricte
	 * -> Version de toXML sans escape tabs, réturn, etc..
	 */
	public static String toXMLStrict(String input) {
		StringBuilder out = new StringBuilder(input.length());
		for (int i = 0; i < input.length(); i++) {
			char curCar = input.charAt(i);
			switch (curCar) {
				case '"':
					out.append("&quot;");
					break;

				case '<':
					out.append("&lt;");
					break;

				case '>':
					out.append("&gt;");
					break;

				case '&':
					out.append("&amp;");
					break;

				case '\'':
					out.append("&apos;");
					break;

				default:
					out.append(curCar);
			}
		}
		return out.toString();
	}

	/**
	 * Méthode inverse à toXML pour les échappements par antislash : supprime les tabulations
	 * puis, si cr est vrai, remplace \\, \n, \t et \\uXXXX par le caractère correspondant.
	 *
	 * @param st
	 * @param cr
	 * @return chaîne originelle
	 */
	public static String fromXML(String st, boolean cr) {
		if (st == null) {
			return "";
		}

		StringBuffer strBuf = new StringBuffer(st);
		int index = 0;

		//Suppression des tabulations
		while ((index = strBuf.indexOf("\t")) != -1) {
			strBuf.replace(index, index + 1, "");
		}

		if (cr) {
			// After each replacement index++ skips the produced character, so a decoded backslash
			// is not read as a new escape; a trailing lone backslash throws out of range.
			for (index = 0; (index = strBuf.indexOf("\\", index)) != -1; index++) {
				switch (strBuf.charAt(index + 1)) {
					case 'n':
						strBuf.replace(index, index + 2, "\n");
						break;

					case 't':
						strBuf.replace(index, index + 2, "\t");
						break;
						
					case 'u':
						String code = strBuf.substring(index+2, index+6);
						char unicode = (char)Long.parseLong(code,16);
						strBuf.replace(index, index + 6, new Character(unicode).toString());
						break;

					case '\\':
						strBuf.replace(index, index + 2, "\\");
						break;

					default:
						assert false : "fromXML appelé sur des strings non echappés avec le toXML";
						break;
				}
			}
		}
		return strBuf.toString();
	}

	/**
	 * Variante de fromXML n'échappant pas en particulier les \n, \t et \\ et utilisant les noms XML
	 * ainsi que les codes numériques (décimaux ou hexadécimaux).
	 *
	 * @param st
	 * @return chaîne décodée
	 */
	public static String fromXML(String st) {
		if (st != null && !st.isEmpty()) {
			int lengh = st.length();
			// Initialisation du buffer dès le départ
			StringBuilder result = new StringBuilder(lengh);
			int i;
			for (i = 0; i < lengh; i++) {
				char txt = st.charAt(i);
				// An ampersand within the last three characters is copied literally.
				if (txt == '&' && i < lengh - 3) {
					boolean anotherAndfound = false;
					int nextSemiColumnIdx = -1;
					for (int j = i + 1; j < lengh && nextSemiColumnIdx == -1 && !anotherAndfound; j++) {
						char newtxt = st.charAt(j);
						if (newtxt == ';') {
							nextSemiColumnIdx = j;
						} else if (newtxt == '&') {
							// A second ampersand before any semicolon means the first was literal:
							// text up to it is copied and the scan resumes there.
							anotherAndfound = true; //On a trouvé un autre ampersant ==> le premier était de trop!
							result.append(st.substring(i, j));
							i = j - 1;
						}
					}
					if (!anotherAndfound) {
						if (nextSemiColumnIdx != -1) {
							String xmlCode = st.substring(i + 1, nextSemiColumnIdx);
							boolean okCode = appendXMLCode(result, xmlCode);
							if (!okCode) {
								// Unknown or malformed entities are kept verbatim, e.g.
								// "&83azerty;" stays unchanged.
								result.append('&');
								result.append(xmlCode);
								result.append(';');
							}
							i = nextSemiColumnIdx;
						} else {
							result.append('&');
						}
					}
				} else if (txt == '\t') {
					// Tabs outside entities are dropped.
					result.append("");
				} else {
					result.append(txt);
				}
			}
			// ajout du reste de la string
			for (int k = i; k < lengh; k++) {
				result.append(st.charAt(k));
			}
			return (result.toString());
		}

		return "";
	}

	/**
	 * Identifie le code Xml placé entre le & et le ; pour le transformer en caractère Java
	 * @param result
	 * @param xmlCode
	 * @return true si le code a été reconnu
	 */
	private static boolean appendXMLCode(StringBuilder result, String xmlCode) {
		boolean ok = true;
		if (xmlCode.equals("lt")) {
			result.append("<");
		} else if (xmlCode.equals("gt")) {
			result.append(">");
		} else if (xmlCode.equals("apos")) {
			result.append("'");
		} else if (xmlCode.equals("quot")) {
			result.append("\"");
		} else if (xmlCode.equals("amp")) {
			result.append("&");
		} else if (xmlCode.startsWith("#")) {
			try {
				// "#x" selects base 16, e.g. "#x20ac" gives 8364; out-of-range code points throw
				// and are kept literally.
				boolean hexa = xmlCode.charAt(1) == 'x';
				int unicode = Integer.parseInt(xmlCode.substring(hexa ? 2 : 1), hexa ? 16 : 10);
				result.append(Character.toString(unicode));
			} catch (Exception e) {
				ok = false;
			}
		} else {
			ok = false;
		}
		return ok;
	}

	/**
	 * Timing loop over mixed valid and malformed inputs.
	 */
	public static void main(String[] arg) {
		DurationCounter chrono = new DurationCounter();
		chrono.start();
		for (int i = 0; i < 100000; i++) {
			fromXML("ea eeaz az eaz e rgfegfj gldf gjhldfs hjgsdf gsdfjgkl sdflgk sdfgj sdflgj  sdflkj ghsdfl jgsd&#8; &#33;");
			fromXML("&#8364; &#x20ac;");
			fromXML("&#58; &#x003A;");
			fromXML(" fdsg sdf sdf dgfs&#836411111; dfs gdfs sdf gsd gd");
			fromXML("sdfgsdfgsdfg sfdg fsdg gsdfg ss sd&; && &#83;azedfs gdfs gsdf gsdf gsdfg sdf gsdfg rty;");
			fromXML("&#456;");
			fromXML("&#x836411111;");
			fromXML("&83azerty;");
			fromXML("&#x777;");
			fromXML("&#89999;");
			fromXML("&#xzzzzzzz;");
		}
		chrono.stop();
		chrono.displayDuration();
	}
}
