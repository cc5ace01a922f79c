/*
 * Turns a Filters row filter into XML text for an option value and reports itself as complex,
 * nullable and ROW_FILTER. Only writeProfileXML works; the Properties methods and readProfileXML
 * all throw UnsupportedOperationException.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Option.OptionsTools;

import Util.Filters;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Properties;

public class FiltersProfiler extends OptionToolsProfilerAbstract {

	@Override
	public boolean isComplexeProperty() {
		return true;
	}
	@Override
	public boolean isNullableProperty(){
		return true;
	}

	@Override
	public OptionsTools.ProfilerType getType(){
		return OptionsTools.ProfilerType.ROW_FILTER;
	}

	@Override
	public Object readProfile(Properties prop, String key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object readProfileXML(String key, XMLVersionHandler helper) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String writeProfileXML(Object obj) {
		Filters filter = (Filters)obj;

		StringWriter swriter = new StringWriter();
		IndentWriter writer = new IndentWriter(swriter);
		try {
			// Filters writes its XML through the IndentWriter into swriter; an IOException is
			// logged and null returned rather than partial text.
			filter.writeExternalXML(writer);
			writer.close();
		} catch (IOException e) {
			Loggeur.log(e);
			return null;
		}

		return swriter.toString();
	}

}
