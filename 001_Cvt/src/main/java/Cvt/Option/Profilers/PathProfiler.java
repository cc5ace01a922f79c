/*
 * Reads string options as system paths via FileUtility.toSystemPath, inheriting StringProfiler's
 * writers unchanged.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;

import Util.File.FileUtility;
import Util.Xml.XMLEscape;

import java.util.Properties;

public class PathProfiler extends StringProfiler {

	@Override
	public Object readProfile(Properties prop, String key) {
		return FileUtility.toSystemPath(prop.getProperty(key));
	}

	@Override
	public Object readProfileXML(String key, XMLVersionHandler helper) {
		// The XML text is unescaped first, then converted.
		return FileUtility.toSystemPath(XMLEscape.fromXML(key, true));
	}

}
