/*
 * Saves a table column filter as the text from getOptionsTxt() and restores it by handing that
 * text to readFromOptionsTxt() on a fresh CvtJXTableColumnFilter; Properties and XML use the same
 * unescaped text. It marks itself nullable and reports the COL_FILTER type, overriding the base
 * defaults.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Option.OptionsTools;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import java.util.Properties;

public class CvtJXTableColumnFilterProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		// Only a missing key gives null; any present text, even empty, is passed to the filter's
		// parser.
		if (str == null) {
			return null;
		}

		CvtJXTableColumnFilter opt = new CvtJXTableColumnFilter();
		opt.readFromOptionsTxt(str);
		return opt;
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object) {
		prop.setProperty(key, ((CvtJXTableColumnFilter) object).getOptionsTxt());
	}

	@Override
	public Object readProfileXML(String val, XMLVersionHandler helper) {
		CvtJXTableColumnFilter opt = new CvtJXTableColumnFilter();
		opt.readFromOptionsTxt(val);
		return opt;
	}

	@Override
	public String writeProfileXML(Object obj) {
		return ((CvtJXTableColumnFilter) obj).getOptionsTxt();
	}

	@Override
	public boolean isNullableProperty() {
		return true;
	}

	@Override
	public OptionsTools.ProfilerType getType() {
		return OptionsTools.ProfilerType.COL_FILTER;
	}

}
