/*
 * Stores a CvtColor option as the decimal text of its getRGB() int, in Properties or as an XML
 * value, and rebuilds it by parsing that int back into a new CvtColor.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;

import Util.Bean.CvtColor;

import java.util.Properties;

public class CvtColorProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		if (str == null) {
			return null;
		}

		try {
			// Non-int text such as "12.5" gives null here; readProfileXML instead lets the
			// NumberFormatException escape.
			return new CvtColor(Integer.parseInt(str));
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	@Override
	public void writeProfile(Properties prop, String key, Object obj) {
		prop.setProperty(key, String.valueOf(((CvtColor) obj).getRGB()));
	}
	
	@Override
	public Object readProfileXML(String key, XMLVersionHandler helper) {
		return new CvtColor(Integer.parseInt(key));
	}
	
	@Override
	public String writeProfileXML(Object obj) {
		return String.valueOf(((CvtColor) obj).getRGB());
	}
}
