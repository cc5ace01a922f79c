/*
 * Stores a Password option using its getPasswordForStorage() text and rebuilds it with
 * Password.fromStorage(), with the same text for Properties and XML values.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;

import Util.Bean.Password;

import java.util.Properties;

public class PasswordProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String propTxt = prop.getProperty(key);
		// A missing key yields null without calling fromStorage.
		if (propTxt == null) {
			return null;
		}
		Password pwd = Password.fromStorage(propTxt);
		return pwd;
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object) {
		String encrypted = ((Password) object).getPasswordForStorage();
		prop.setProperty(key, encrypted);
	}

	@Override
	public Object readProfileXML(String value, XMLVersionHandler helper) throws Exception {
		Password pwd = Password.fromStorage(value);
		return pwd;
	}

	@Override
	public String writeProfileXML(Object object) {
		// No XML escaping is applied here, unlike StringProfiler.
		return ((Password) object).getPasswordForStorage();
	}

}
