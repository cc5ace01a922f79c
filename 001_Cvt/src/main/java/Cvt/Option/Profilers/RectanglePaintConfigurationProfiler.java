/*
 * Saves a ShapePaintConfiguration as its getOptionsTxt() text and restores it through
 * readFromOptionsTxt() on a fresh instance, with identical text in Properties and XML values.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.util.Properties;

public class RectanglePaintConfigurationProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		if (str == null) {
			// Only a missing key yields null; present text, even empty, goes to
			// readFromOptionsTxt.
			return null;
		}

		ShapePaintConfiguration opt = new ShapePaintConfiguration();
		opt.readFromOptionsTxt(str);
		return opt;
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object) {
		prop.setProperty(key, ((ShapePaintConfiguration) object).getOptionsTxt());
	}

	@Override
	public Object readProfileXML(String val, XMLVersionHandler helper) {
		ShapePaintConfiguration opt = new ShapePaintConfiguration();
		opt.readFromOptionsTxt(val);
		return opt;
	}

	@Override
	public String writeProfileXML(Object obj) {
		// RectanglePaintConfigurationActiveProfiler overrides each of these methods for its own
		// type.
		return new String(((ShapePaintConfiguration) obj).getOptionsTxt());
	}

}
