/*
 * Converts a Boolean option to and from text, for a Properties store and for an XML value string,
 * both holding the value's toString() form.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;

import java.util.Properties;

public class BooleanProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		if (str == null) {
			return null;
		}

		try {
			// Yields true only for "true" in any letter case; "yes" or "1" read back as false, not
			// null.
			return new Boolean(str);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object) {
		prop.setProperty(key, object.toString());
	}

	@Override
	public Object readProfileXML(String key, XMLVersionHandler helper) {
		return new Boolean(key);
	}

	@Override
	public String writeProfileXML(Object obj) {
		return new String(obj.toString());
	}

}
