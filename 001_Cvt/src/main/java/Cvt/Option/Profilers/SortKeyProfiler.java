/*
 * Saves a CvtSortKey as its getOptionsTxt() text and restores it via readFromOptionsTxt() on a
 * fresh CvtSortKey; Properties and XML values carry the same unescaped text. It reports itself
 * nullable with the SORTER type, overriding the base defaults.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Option.OptionsTools;
import Cvt.Util.Swing.table.CvtSortKey;

import java.util.Properties;

public class SortKeyProfiler extends OptionToolsProfilerAbstract {

	@Override
	public Object readProfile(Properties prop, String key) {
		String str = prop.getProperty(key);
		// Only a missing key yields null; present text goes to readFromOptionsTxt.
		if (str == null) {
			return null;
		}

		CvtSortKey opt = new CvtSortKey();
		opt.readFromOptionsTxt(str);
		return opt;
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object) {
		prop.setProperty(key, ((CvtSortKey) object).getOptionsTxt());
	}

	@Override
	public Object readProfileXML(String val, XMLVersionHandler helper) {
		CvtSortKey opt = new CvtSortKey();
		opt.readFromOptionsTxt(val);
		return opt;
	}

	@Override
	public String writeProfileXML(Object obj) {
		return ((CvtSortKey) obj).getOptionsTxt();
	}


	@Override
	public boolean isNullableProperty() {
		return true;
	}
	@Override
	public OptionsTools.ProfilerType getType(){
		return OptionsTools.ProfilerType.SORTER;
	}



}
