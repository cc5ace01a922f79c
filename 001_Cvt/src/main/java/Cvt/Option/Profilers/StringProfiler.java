/*
 * Stores string options as-is in Properties, and escaped with XMLEscape (flag true) as XML values;
 * PathProfiler extends it and reuses both writers.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;

import Util.Xml.XMLEscape;

import java.util.Properties;

public class StringProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		// A missing key gives null; no unescaping applies to Properties values.
		return prop.getProperty(key);
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object) {
		prop.setProperty(key, (String) object);
	}

	@Override
	public Object readProfileXML(String key, XMLVersionHandler helper) {
		return XMLEscape.fromXML(key, true);
	}

	@Override
	public String writeProfileXML(Object obj) {
		return new String(XMLEscape.toXML((String) obj, true));
	}
}
