/*
 * Saves a law as text in a properties or XML profile and rebuilds it on read. The text is the
 * manager ID in brackets, followed by the law as that manager writes it for the engine, without
 * evaluation. Reading looks up the manager from the bracketed ID and hands the rest of the text to
 * that manager's parser. The properties and XML paths share the same two private helpers.
 */
package Cvt.Law;

import Cvt.Import.XMLVersionHandler;
import Cvt.Option.Profilers.OptionToolsProfilerAbstract;

import Util.Logging.Loggeur;

import java.io.IOException;
import java.util.Properties;

public class LawProfiler extends OptionToolsProfilerAbstract {

    @Override
    public Object readProfile(Properties prop, String key) {
        String str = prop.getProperty(key);
        try {
            // Parse errors are logged here and give null, while readProfileXML lets the same
            // exception propagate.
            return readLaw(str);
        } catch (LawException e) {
            Loggeur.log(e);
        }
        return null;
    }

    @Override
    public void writeProfile(Properties prop, String key, Object object) {
        Law law = (Law) object;
        prop.setProperty(key, writeLaw(law));
      }

    @Override
    public Object readProfileXML(String str, XMLVersionHandler context) throws Exception {
        return readLaw(str);
      }

    @Override
    public String writeProfileXML(Object object) {
      Law law = (Law) object;
      return writeLaw(law);
    }

    private String writeLaw(Law law) {
        LawManager mng = law.getManager();
        assert mng != null;

        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append(mng.getID());
        sb.append("]");

        try {
            mng.writeForEngine(law, sb, null, false, null, " ", "", null);
        } catch (IOException e) {
            Loggeur.log(e);
            return null;
      }

        return sb.toString();
      }

    private Law readLaw(String str) throws LawException {
        if (str == null)
          return null;

        int beg = str.indexOf('[');
        int end = str.indexOf(']');
        // A missing bracket, empty brackets such as "[]" (beg+1 equals end), or "]" before "[" all
        // give null.
        if (beg == -1 || end == -1 || beg + 1 >= end)
          return null;

        LawManager mng = LawManager.getManager(str.substring(beg + 1, end));
        if (mng == null)
          return null;

        Law result = mng.parseLaw(str.substring(end + 1));

        return result;
    }

}
