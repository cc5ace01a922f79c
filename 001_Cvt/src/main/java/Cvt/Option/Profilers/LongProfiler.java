/*
 * Converts a Long option to and from its toString() text; the XML reader accepts more forms than
 * the Properties reader.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;

import java.util.Properties;

public class LongProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		if (str == null) {
			return null;
		}

		try {
			// Only plain integer text parses here; "3.5" or "true" gives null.
			return new Long(str);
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
		// boolean values map to 1 / 0, decimal values are truncated
		if (key.equalsIgnoreCase("true")) {
			return new Long(1);
		}
		if (key.equalsIgnoreCase("false")) {
			return new Long(0);
		}
		// Goes through double, so "3.9" gives 3, "-3.9" gives -3, and integers beyond 2^53 may
		// lose precision.
		return new Double(key).longValue();
	}

	@Override
	public String writeProfileXML(Object obj) {
		return new String(obj.toString());
	}

}
