/*
 * Saves a LinePaintConfiguration as its getOptionsTxt() text and restores it by feeding that text
 * to readFromOptionsTxt() on a fresh instance; Properties and XML values carry identical text.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Util.Draw.LinePaintConfiguration;

import java.util.Properties;

public class LinePaintConfigurationProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		// Only a missing key yields null; any present text goes to readFromOptionsTxt.
		if (str == null) {
			return null;
		}

		LinePaintConfiguration opt = new LinePaintConfiguration();
		opt.readFromOptionsTxt(str);
		return opt;
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object) {
		prop.setProperty(key, ((LinePaintConfiguration) object).getOptionsTxt());
	}

	@Override
	public Object readProfileXML(String val, XMLVersionHandler helper) {
		LinePaintConfiguration opt = new LinePaintConfiguration();
		opt.readFromOptionsTxt(val);
		return opt;
	}

	@Override
	public String writeProfileXML(Object obj) {
		return new String(((LinePaintConfiguration) obj).getOptionsTxt());
	}

}
