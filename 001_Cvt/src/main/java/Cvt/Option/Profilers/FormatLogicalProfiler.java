/*
 * Rebuilds a FormatLogicals option by passing stored text to its constructor; Properties keep the
 * value's toString(), while the XML form joins each logical's "$Create" property.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.List;
import java.util.Properties;

public class FormatLogicalProfiler extends OptionToolsProfilerAbstract {

	public static final String LOGS_SEP = ";";

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		if (str == null) {
			return null;
		}

		try {
			return new FormatLogicals(str);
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
		return new FormatLogicals(key);
	}

	@Override
	public String writeProfileXML(Object obj) {
		FormatLogicals fl = (FormatLogicals) obj;

		StringBuffer sb = new StringBuffer();
		List<Logical> logs = fl.getLogicals();

		// Gives "" when there are no logicals or withDetach() is true; otherwise $Create values
		// "A" and "B" give "A;B".
		if (logs != null && !fl.withDetach()) {
			boolean more = false;
			for (Logical log : logs) {
				// The flag puts LOGS_SEP only between items, never before the first.
				if (more) {
					sb.append(LOGS_SEP);
				}
				sb.append(log.getProperty("$Create"));
				more = true;
			}
		}
		return sb.toString();
	}

}
