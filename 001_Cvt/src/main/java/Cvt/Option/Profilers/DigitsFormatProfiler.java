/*
 * Keeps a DigitsFormater option as the text its writeToXML() produces and rebuilds a fresh
 * DigitsFormater with readFromXML(), using the same text in Properties and in XML values.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;

import Util.DigitsFormater;

import java.util.Properties;

public class DigitsFormatProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		// get skips any defaults table that getProperty would consult, and the cast needs the
		// stored value to be a String.
		String propTxt = (String) prop.get(key);
		if (propTxt == null) {
			return null;
		}
		DigitsFormater df = new DigitsFormater();
		df.readFromXML(propTxt);

		return df;
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object) {
		prop.setProperty(key, ((DigitsFormater) object).writeToXML());
	}

	@Override
	public Object readProfileXML(String key, XMLVersionHandler helper) throws Exception {
		DigitsFormater df = new DigitsFormater();
		df.readFromXML(key);

		return df;
	}

	@Override
	public String writeProfileXML(Object object) {
		return ((DigitsFormater) object).writeToXML();
	}

}
