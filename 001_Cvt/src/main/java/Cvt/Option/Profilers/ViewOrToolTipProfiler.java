/*
 * Converts ViewOrToolTipOption values to and from their XML text, kept in a Properties under a key
 * or handed over directly as a string. Reads create a fresh option and fill it with readFromXML,
 * writes return writeToXML; the XMLVersionHandler argument is not consulted.
 */
package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;
import Cvt.Option.ViewOrToolTipOption;

import java.util.Properties;

public class ViewOrToolTipProfiler  extends OptionToolsProfilerAbstract
{
    @Override
    public Object readProfile(final Properties prop, final String key) 
    {
        final String str = prop.getProperty(key);
        if (str == null)
        {
            // An absent key gives null instead of a default option.
            return null;
        }
        final ViewOrToolTipOption opt = new ViewOrToolTipOption();
        opt.readFromXML(str);
        return opt;
    }

    @Override
    public void writeProfile(final Properties prop, final String key, final Object object)
    {
        prop.setProperty(key, ((ViewOrToolTipOption) object).writeToXML());
    }

    @Override
    public Object readProfileXML(final String val, final XMLVersionHandler helper)
    {
        final ViewOrToolTipOption opt = new ViewOrToolTipOption();
        
        opt.readFromXML(val);        
        return opt;
    }

    @Override
    public String writeProfileXML(final Object obj) 
    {
        return new String(((ViewOrToolTipOption) obj).writeToXML());
    }



}
