/*
 * Saves a ShapePaintConfigurationActive as its getOptionsTxt() text and restores it through
 * readFromOptionsTxt() on a fresh instance. It extends RectanglePaintConfigurationProfiler yet
 * overrides all four read and write methods, so it keeps only the non-complex, non-nullable
 * defaults.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Util.Draw.ShapePaintConfigurationActive;

import java.util.Properties;

public class RectanglePaintConfigurationActiveProfiler extends RectanglePaintConfigurationProfiler {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		if (str == null) {
			// Only a missing key gives null.
			return null;
		}

		ShapePaintConfigurationActive opt = new ShapePaintConfigurationActive();
		opt.readFromOptionsTxt(str);
		return opt;
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object) {
		prop.setProperty(key, ((ShapePaintConfigurationActive) object).getOptionsTxt());
	}

	@Override
	public Object readProfileXML(String val, XMLVersionHandler helper) {
		ShapePaintConfigurationActive opt = new ShapePaintConfigurationActive();
		opt.readFromOptionsTxt(val);
		return opt;
	}

	@Override
	public String writeProfileXML(Object obj) {
		return new String(((ShapePaintConfigurationActive) obj).getOptionsTxt());
	}

}
