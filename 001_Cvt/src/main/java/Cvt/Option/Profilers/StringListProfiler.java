/*
 * Stores a StringListOption as its writeToXML() text and restores it into a new StringListOption
 * with readFromXML(); Properties and XML values carry that same text, with no extra escaping here.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Option.StringListOption;

import java.util.Properties;

public class StringListProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		// Only a missing key yields null; any present text goes to readFromXML.
		if (str == null) {
			return null;
		}

		StringListOption opt = new StringListOption();
		opt.readFromXML(str);
		return opt;
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object) {
		prop.setProperty(key, ((StringListOption) object).writeToXML());
	}

	@Override
	public Object readProfileXML(String val, XMLVersionHandler helper) {
		StringListOption opt = new StringListOption();
		opt.readFromXML(val);
		return opt;
	}

	@Override
	public String writeProfileXML(Object obj) {
		return new String(((StringListOption) obj).writeToXML());
	}

}
