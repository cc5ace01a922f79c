/*
 * Static helpers that query a set of logicals stored as a FormatLogicals under a given property
 * key of a Logical. A missing set counts as empty: getLogChildren returns a new empty list,
 * contains returns false and isEmpty returns true.
 */
package Cvt.Logical;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogSetUtils {

    public static void writeContentXML(IndentWriter out, Logical log, String propKeySet)
            throws IOException {
        log.writeFLRessource(out, propKeySet, "");
    }

    public static List<Logical> getLogChildren(Logical log, String propKeySet) {
        return getLogChildren(log, Logical.class, propKeySet);
    }

    public static <T> List<T> getLogChildren(Logical log, Class<T> clazz, String propKeySet) {
        FormatLogicals lf = log.getFLProperty(propKeySet);
        if (lf == null) {
            // A fresh ArrayList on each call, so a caller gets a list it can modify even when the
            // set was never created.
            return new ArrayList<>();
        }
        return lf.getAttachedLogicals(clazz);
    }

    public static boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical log, String propKeySet) {
        FormatLogicals lf = log.getFLProperty(propKeySet);
        // The set is passed on even when it is null; messages are labelled with the key, "->" and
        // a resource text.
        return FormatLogicals.isCorrect(log, mess, opts, lf,
                propKeySet + "->" + ResCvt.getString("VERIFY_SET_DETACH"), true, true);
    }

    public static boolean isEmpty(Logical log, String propKey) {
        // Reads the raw property and casts it, so a value of another type under this key throws
        // ClassCastException.
        FormatLogicals fl = (FormatLogicals) log.getProperty(propKey);
        return fl == null || fl.getAttachedCount() == 0;
    }
    
    public static boolean contains(Logical logset, String propKeySet, Logical log){
        FormatLogicals lf = logset.getFLProperty(propKeySet);
        if (lf == null) {
            return false;
        }
        List<Logical> logs = lf.getLogicals();
        // Guards a set whose logicals list is null, which also counts as not containing the
        // logical.
        if(logs == null){
            return false;
        }
        return logs.contains(log);
    }
}
