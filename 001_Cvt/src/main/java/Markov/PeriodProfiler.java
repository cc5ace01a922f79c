/*
 * Converts MPeriod option values to and from text for option profiles. It uses the period's own
 * XML form both for Properties entries and for XML profiles.
 */
package Markov;

import Cvt.Import.XMLVersionHandler;
import Cvt.Option.Profilers.OptionToolsProfilerAbstract;

import Markov.Doc.MPeriod;

import java.util.Properties;

public class PeriodProfiler extends OptionToolsProfilerAbstract
{
    @Override
    public Object readProfile(Properties prop, String key) 
    {
        String propTxt = (String)prop.get(key);
        // A missing key yields null rather than a default period.
        if (propTxt == null)
            return null;
        MPeriod df = new MPeriod();
        df.readFromXML(propTxt);
        return df;
    }

    @Override
    public void writeProfile(Properties prop, String key, Object object) 
    {
        prop.setProperty(key, ((MPeriod)object).writeToXML());
    }

    @Override
    public Object readProfileXML(String key, XMLVersionHandler helper) throws Exception 
    {
        MPeriod df = new MPeriod();
        // Here the key argument carries the XML text itself, not a lookup key.
        df.readFromXML(key);
        return df;
    }

    @Override
    public String writeProfileXML(Object object) 
    {
        return ((MPeriod)object).writeToXML();
    }
}
