/*
 * Wraps a double parsed from text into an OptionDoubleNullable and writes the option's toString()
 * text for both Properties and XML. It reports itself nullable with the DOUBLE_NULLABLE type.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Option.OptionDoubleNullable;
import Cvt.Option.OptionsTools;

import java.util.Properties;

public class OptionDoubleNullableProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		if (str == null) {
			return null;
		}

		try {
			// Unparsable text such as "abc" yields null here, while readProfileXML lets the
			// NumberFormatException from parseDouble escape.
			return new OptionDoubleNullable(Double.parseDouble(str));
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
		return new OptionDoubleNullable(Double.parseDouble(key));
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
		return OptionsTools.ProfilerType.DOUBLE_NULLABLE;
	}

}
