/*
 * Converts TextPaintConfiguration options to and from text, either stored in a Properties under a
 * key or passed directly as an XML value string. Both read paths build a new configuration filled
 * by readFromOptionsTxt, and both write paths emit getOptionsTxt, so the two forms share one text
 * format.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;

import Util.Graphics.TextPaintConfiguration;

import java.util.Properties;

/**
 * Class for profiling TextPaintConfiguration Option objects.
 */
public class TextPaintConfigurationProfiler extends OptionToolsProfilerAbstract
{
    @Override public Object readProfile(final Properties prop, final String key)
    {
        final String str = prop.getProperty(key);
        if (str == null)
        {
            // A missing key yields null rather than a default configuration.
            return null;
        }
        final TextPaintConfiguration opt = new TextPaintConfiguration();
        opt.readFromOptionsTxt(str);
        return opt;
    }


    @Override
    public void writeProfile(final Properties prop, final String key, final Object object)
    {
        // The object must be a TextPaintConfiguration, otherwise the cast throws
        // ClassCastException.
        prop.setProperty(key, ((TextPaintConfiguration) object).getOptionsTxt());
    }


    @Override
    public Object readProfileXML(final String val, final XMLVersionHandler helper)
    {
        final TextPaintConfiguration opt = new TextPaintConfiguration();
        opt.readFromOptionsTxt(val);
        return opt;
    }


    @Override
    public String writeProfileXML(final Object obj) 
    {
        return new String(((TextPaintConfiguration) obj).getOptionsTxt());
    }
    
}
