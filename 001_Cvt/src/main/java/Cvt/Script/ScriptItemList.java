/*
 * Renders the logicals of one data type as text, one line per logical, built from a template such
 * as "$name : $desc". getResult finds the named ScriptMode among the logical manager's modes for
 * the type. It then takes either all data of that type or the mode filter's result for the
 * context, and replaces each $code in the template with the matching resolver's value. getScript
 * and the XML methods carry only the type, mode key and template.
 */
package Cvt.Script;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Util.IO.DocumentWriter;

import Util.Collection.Comparator.AlphaNumComparator;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.xml.sax.SAXParseException;

public class ScriptItemList implements ScriptItem {

    // Raccourci pour un Logique
    public static final char        SCRIPT_CHAR_PROP                  = '$';

    public static final String LIST = "list";

    public static final ScriptMode MODE_DEFAULT    = new ScriptMode("default", "SCRIPT_MODE_DEFAULT", "SCRIPT_MODE_DEFAULT_TOOLTIP", null);
    public static final String           DEFAULT_TEMPLATE             = "$name : $desc";

    private Document               _doc;
    private int                    _dataType;
    private String                 _modeKey;
    private String                 _template;

    public ScriptItemList(Document doc) {
        _doc = doc;
    }

    public ScriptItemList(Document doc, int dataType, String modeKey, String template) {
        this(doc);
        _dataType = dataType;
        _modeKey = modeKey;
        _template = template;
    }

    @Override
    public String getScript() {
        // The script reads $data.<type>.list.<mode>(<template>), for example
        // $data.<type>.list.default($name : $desc).
        if (_doc == null || _doc.getLogicalManager() == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(ScriptItemData.DATA);
        sb.append(SEPARATOR_IN_SCRIPT);
        sb.append(_doc.getLogicalManager().getTypeShortName(_dataType));
        sb.append(SEPARATOR_IN_SCRIPT);
        sb.append(LIST);
        sb.append(SEPARATOR_IN_SCRIPT);
        sb.append(_modeKey);
        sb.append("(");
        sb.append(_template);
        sb.append(")");
        return sb.toString();
    }

    public String getResult(ScriptContext context) {
        // A missing document, template or mode key gives ERROR, as does a mode key absent from the
        // type's modes; a null set from the filter or from collect gives an empty string instead.
        if (_doc == null || _template == null || _modeKey == null) {
            return ERROR;
        }

        DataManager mng = _doc.getLogicalManager();

        ScriptMode mode = getModeFromKey(mng, _modeKey, _dataType);
        if (mode == null) {
            return ERROR;
        }

        SortedSet<?> sortedSet;
        if (mode.getFilter() == null) {
            sortedSet = mng.collect(_dataType);
        } else {
            // The filter receives the script context and its result is cast to a sorted set; each
            // element is later cast to Logical.
            sortedSet = (SortedSet<?>)mode.getFilter().apply(context);
        }
        if (sortedSet == null) {
            return "";
        }
        
        Iterator iterator = sortedSet.iterator();
        List<String> result = new ArrayList<>();

        List<ScriptItemDataResolver> collec = getScriptItemDataResolvers();

        while (iterator.hasNext()) {
            Logical log = (Logical)iterator.next();
            String strToAdd = _template;

            for (ScriptItemDataResolver resolver : collec) {
                // Every registered resolver is tried on every logical, whatever its class; a code
                // that resolves to null is written as the text "null".
                strToAdd = strToAdd.replace(SCRIPT_CHAR_PROP + resolver.getScriptCode(), String.valueOf(resolver.resolveScript(log)));
            }

            result.add(strToAdd + "\n");
        }
        // Lines are sorted alphanumerically after substitution, so the output follows the rendered
        // text, not the set's order. For logicals B and A with desc y and x, the result is "A :
        // x\nB : y" once the final newline is cut.
        result.sort(AlphaNumComparator.getInstance(true));
        StringBuilder sb = new StringBuilder();

        result.forEach(sb::append);
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    // Les codes les plus longs d'abord, pour qu'un code ne remplace pas le début d'un autre
    private static List<ScriptItemDataResolver> getScriptItemDataResolvers() {
        List<ScriptItemDataResolver> collec = new ArrayList<>(ScriptItemDataResolverMng.getInstance().getResolverAccessValues());

        // With the factory's resolvers, longer codes first, ties alphabetic and null codes last
        // gives: definition, dimension, domain, value, then desc, koon, name, unit, then id.
        collec.sort((o1, o2) -> {
            String scriptCode1 = o1.getScriptCode();
            String scriptCode2 = o2.getScriptCode();
            if (scriptCode1 == null) {
                return 1;
            }
            if (scriptCode2 == null) {
                return -1;
            }
            int length = scriptCode2.length() - scriptCode1.length();
            if (length == 0) {
                return scriptCode1.compareToIgnoreCase(scriptCode2);
            } else {
                return length;
            }
        });
        return collec;
    }

    public void setTemplate(String template) {
        _template = template;
    }

    public String getTemplate() {
        return _template;
    }

    /**
     * Nothing to compile, since the list holds no FormatLogicals.
     */
    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
    }

    protected String getXMLKey() {
        return LIST;
    }

    private static String escapeXMLAttribute(String value) {
        return value == null ? null : XMLEscape.toXMLStrict(value);
    }

    @Override
    public void writeExternalXML(DocumentWriter out) throws IOException {
        // The element carries only attributes, with mode and template strictly escaped, and has an
        // empty body.
        out.append("<");
        out.append("script-item");
        out.append(" type=\"");
        out.append(LIST);
        out.append("\" datatype=\"");
        out.append(String.valueOf(_dataType));

        out.append("\" mode=\"");
        out.append(escapeXMLAttribute(_modeKey));
        out.append("\" template=\"");
        out.append(escapeXMLAttribute(_template));
        out.append("\">");

        out.append("</");
        out.append("script-item");
        out.append(">");
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader importer) throws SAXParseException {
        _dataType = importer.getLongAttribut(attMap, "datatype").intValue();
        _modeKey = importer.getAttribut(attMap, "mode");
        _template = importer.getAttribut(attMap, "template");
    }

    @Override
    public ScriptItem clone() {
        return new ScriptItemList(_doc, _dataType, _modeKey, _template);
    }


    /**
     * Searches the manager's modes for the data type linearly by script key; returns null when
     * none matches.
     */
    public static ScriptMode getModeFromKey(DataManager mng, String keyMode, int dataType) {
        for (ScriptMode mode : mng.getScriptModes(dataType)) {
            if (mode.getScriptKey().equals(keyMode)) {
                return mode;
            }
        }
        return null;
    }
}
