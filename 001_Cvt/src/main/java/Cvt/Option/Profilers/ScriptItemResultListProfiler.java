/*
 * Stores a ScriptItemResultList as the text ScriptItemResultList.toString() builds from its
 * scripts and rebuilds it by passing that text to the constructor. The XML form is the same text
 * passed through XMLEscape, whose escape and unescape calls must stay paired with the same true
 * flag.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Script.ScriptItemResultList;

import Util.Xml.XMLEscape;

import java.util.Properties;

public class ScriptItemResultListProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		if (str == null) {
			return null;
		}

		return new ScriptItemResultList(str);
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object) {
		ScriptItemResultList fl = (ScriptItemResultList) object;

		prop.setProperty(key, ScriptItemResultList.toString(fl.getScripts()));
	}

	@Override
	public Object readProfileXML(String key, XMLVersionHandler helper) {
		// Unescapes before parsing, undoing the escaping in writeProfileXML.
		String profKey = XMLEscape.fromXML(key, true);

		ScriptItemResultList scripts = new ScriptItemResultList(profKey);
		return scripts;
	}

	@Override
	public String writeProfileXML(Object obj) {
		ScriptItemResultList fl = (ScriptItemResultList) obj;

		return XMLEscape.toXML(ScriptItemResultList.toString(fl.getScripts()), true);
	}
}
