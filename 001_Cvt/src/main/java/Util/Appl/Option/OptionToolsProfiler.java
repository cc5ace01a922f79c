/*
 * Converts one option value to and from a Properties profile entry and an XML string, reading the
 * XML with an XMLVersionHandler; flags tell whether the value is complex or nullable, and getType
 * gives its OptionsTools.ProfilerType.
 */
package Util.Appl.Option;

import Cvt.Import.XMLVersionHandler;
import Cvt.Option.OptionsTools;

import java.util.Properties;

/**
 * interface utilitaire pour la manipulations des profils et des Instence associées.<br />
 * <br />
 *
 */
public interface OptionToolsProfiler {
	
	public Object readProfile(Properties profile, String key);

	public void writeProfile(Properties profile, String key, Object value);

	public Object readProfileXML(String value, XMLVersionHandler version) throws Exception;

	public String	writeProfileXML(Object value);

	public boolean isComplexeProperty();

	public boolean isNullableProperty();

	public OptionsTools.ProfilerType getType();
}
