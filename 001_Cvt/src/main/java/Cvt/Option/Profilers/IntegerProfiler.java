/*
 * Converts an Integer option to and from its decimal toString() text, for Properties and XML
 * values alike.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;

import java.util.Properties;

public class IntegerProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		if (str == null) {
			return null;
		}

		try {
			// Text like "12.5" or a number beyond the int range gives null; readProfileXML throws
			// instead.
			return new Integer(str);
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
		return new Integer(key);
	}

	@Override
	public String writeProfileXML(Object obj) {
		return new String(obj.toString());
	}
}
