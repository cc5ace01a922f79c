/*
 * Converts lists and string-keyed maps of HTMLExportable objects to and from flat strings. Parsing
 * scans the text with a regex, builds each element through the no-argument constructor of the
 * expected class, and lets fromHTML fill it in. Writing joins each toHTML result with ", " inside
 * square brackets. A parser given null or empty input returns null, not an empty result, and a
 * writer given null also returns null.
 */
package Util.Xml;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLExportableUtils {

    /*************************************************
     * LIST
     *************************************************/
    public static List<? extends HTMLExportable> convertStringToList(String value, Class<? extends HTMLExportable> expectedClass) throws GrifException {
        if (value != null && !value.isEmpty()) {
            List<HTMLExportable> lst = new ArrayList<>();
            Matcher matcher = HTMLExportable.ELEMENTS_MATCHING.matcher(value);
            // Each match runs from a "{" to the nearest "}", so "{a}{b}" yields two elements, and
            // text outside braces is ignored.
            while (matcher.find()) {
                // Group 0 keeps the braces, so fromHTML receives "{a}" rather than "a".
                String elt = matcher.group(0);

                // new instance
                try {
                    HTMLExportable obj = expectedClass.getConstructor().newInstance();
                    lst.add(obj.fromHTML(elt));
                } catch (Exception e) {
                    Loggeur.log(Level.WARNING, "Can not create new instance of " + expectedClass);
                    Loggeur.log(Level.WARNING, e.getMessage());
                }
            }
            return lst;
        }
        return null;
    }

    public static String convertListToString(List<? extends HTMLExportable> lst) {
        if (lst != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            Iterator it = lst.iterator();
            while (it.hasNext()) {
                HTMLExportable o = (HTMLExportable) it.next();
                sb.append(o.toHTML());
                if (it.hasNext()) {
                    sb.append(", ");
                }
            }
            sb.append("]");
            return sb.toString();
        }
        return null;
    }

    /*************************************************
     * MAP
     *************************************************/
    private static final Pattern MAP_ENTRY_MATCHING = Pattern.compile("(\\w+)===\\{(.*?)\\}");

    public static <T extends HTMLExportable> Map<String, T> convertStringToMap(String value, Class<T> expectedClass) {
        if (value != null && !value.isEmpty()) {
            Map<String, T> map = new HashMap<>();
            Matcher matcher = MAP_ENTRY_MATCHING.matcher(value);
            // For "a==={x}, b==={y}" this reads key "a" with "x" and key "b" with "y"; a key may
            // contain only word characters.
            while (matcher.find()) {
                String key = matcher.group(1);
                // Unlike the list parser, group 2 passes the content without its braces.
                String elt = matcher.group(2);

                // new instance
                try {
                    T obj = expectedClass.getConstructor().newInstance();
                    obj.fromHTML(elt);
                    // A repeated key replaces the earlier entry, and elements that fail are
                    // dropped without any log message.
                    map.put(key, obj);
                } catch (Exception e) {
                }
            }
            return map;
        }
        return null;
    }

    public static String convertMapToString(Map<String, HTMLExportable> map) {
        if (map != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            // Entries come out in the map's own iteration order, each as the key, then "===", then
            // the value's toHTML text.
            Iterator i = map.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<String, HTMLExportable> entry = (Map.Entry) i.next();
                sb.append(entry.getKey());
                sb.append("===");
                sb.append(entry.getValue().toHTML());
                if (i.hasNext()) {
                    sb.append(", ");
                }
            }
            sb.append("]");
            return sb.toString();
        }
        return null;
    }

}
