/*
 * Converts a Double option to and from its toString() text, for Properties and for XML values
 * alike.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;

import java.util.Properties;

public class DoubleProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		if (str == null) {
			return null;
		}

		try {
			// Unparsable text gives null here, while readProfileXML lets the NumberFormatException
			// escape; "1e3" parses to 1000.0.
			return new Double(str);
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
		return new Double(key);
	}

	@Override
	public String writeProfileXML(Object obj) {
		return new String(obj.toString());
	}
}
