/*
 * Stores an enum option by constant name and reads it back with Enum.valueOf against the class set
 * by setEnumClass, which must come before any read.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;

import Util.Logging.Loggeur;

import java.util.Properties;

public class EnumProfiler extends OptionToolsProfilerAbstract {

	private Class _enumClass;

	public void setEnumClass(Class enumClass) {
		_enumClass = enumClass;
	}

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		if (str == null) {
			return null;
		}

		try {
			// Names must match exactly, case included; an unknown name or unset class is logged
			// and yields null, whereas readProfileXML throws.
			return Enum.valueOf(_enumClass, str);
		} catch (Exception e) {
			Loggeur.log(e);
			Loggeur.log(Loggeur.WARNING, "Wrong value for : " + key);
			return null;
		}
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object) {
		prop.setProperty(key, ((Enum) object).name());
	}

	@Override
	public Object readProfileXML(String key, XMLVersionHandler helper) {
		return Enum.valueOf(_enumClass, key);
	}

	@Override
	public String writeProfileXML(Object obj) {
		return ((Enum) obj).name();
	}
}
