/*
 * Stores a NumberListOption as the text from its writeToXML() and restores it into a new
 * NumberListOption with readFromXML(); Properties and XML values carry that same text.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Option.NumberListOption;

import java.util.Properties;

public class DoubleListProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		// Only a missing key gives null; any stored text, including empty, goes to readFromXML.
		if (str == null) {
			return null;
		}

		NumberListOption opt = new NumberListOption();
		opt.readFromXML(str);
		return opt;
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object) {
		prop.setProperty(key, ((NumberListOption) object).writeToXML());
	}

	@Override
	public Object readProfileXML(String val, XMLVersionHandler helper) {
		NumberListOption opt = new NumberListOption();
		opt.readFromXML(val);
		return opt;
	}

	@Override
	public String writeProfileXML(Object obj) {
		return new String(((NumberListOption) obj).writeToXML());
	}

}
