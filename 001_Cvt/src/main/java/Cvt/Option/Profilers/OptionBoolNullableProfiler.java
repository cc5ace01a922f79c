/*
 * Wraps a boolean read from text into an OptionBoolNullable, and writes the option's toString()
 * text for both Properties and XML. It reports itself nullable with the BOOL_NULLABLE type.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Option.OptionBoolNullable;
import Cvt.Option.OptionsTools;

import java.util.Properties;

public class OptionBoolNullableProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		if (str == null) {
			return null;
		}

		try {
			// parseBoolean never throws: "true" in any case gives true and any other text gives
			// false, so a present key never yields null.
			return new OptionBoolNullable(Boolean.parseBoolean(str));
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
		return new OptionBoolNullable(Boolean.parseBoolean(key));
	}

	@Override
	public String writeProfileXML(Object obj) {
		return new String(obj.toString());
	}

	@Override
	public boolean isNullableProperty() {
		return true;
	}
	@Override
	public OptionsTools.ProfilerType getType(){
		return OptionsTools.ProfilerType.BOOL_NULLABLE;
	}
}
