/*
 * Renders one data reference script of the form $data.<type>.<filter>(<match>).<keyword> and
 * evaluates it against a watched logical. That logical is the first entry of the held
 * FormatLogicals, which compilFormat hands to a FormatLogsCompiler. getResult asks the shared
 * resolver manager for the value named by the displayed keyword and formats it with the document's
 * digit format. getScript rebuilds the text from the watched logical, and the XML methods store
 * the attributes around the nested FormatLogicals.
 */
package Cvt.Script;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Util.IO.DocumentWriter;

import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Math.CvtUnit;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Un ScriptItem mais qui obtient les informations des données.
 *
 */
public class ScriptItemData implements ScriptItem {

    public static final String DATA              = "$data";

    
    public static final String NAME              = "name";
    public static final String ID                = "id";
    

    // Le types des donnes que les valeurs de PropVals gère
    private int                _dataType;

    /**
     * Either "name" or "id"; it decides which logical property fills the parentheses and whether
     * quotes may be added around it.
     */
    private String             _propKeyForFilter;

    // Le mot à matché la propiété qui doit matcher avec le _propKeyForFilter
    // '/name(toto).note' -> matchingText="toto"
    private String             _matchingText;

    // Le mot qui doit être affiché
    // Le nom du getter du logique
    // [getter]-[getter]-....
    private String             _diplayedKeyWord;

    // Le FormatLogicals qui fournit la donnée observée
    private FormatLogicals     _dataFL;

    // La référence du document courant
    private Document           _doc;

    public ScriptItemData(Document doc, int type, String keyFilter, String toBeMatch, String keyWordToDisplay, FormatLogicals fl) {
        _doc = doc;
        _dataType = type;
        _propKeyForFilter = keyFilter;
        _matchingText = toBeMatch;
        _diplayedKeyWord = keyWordToDisplay;
        _dataFL = fl;
    }
    
    public ScriptItemData clone() {
        // The FormatLogicals goes through its own clone() while the document reference is shared
        // with the copy.
        return new ScriptItemData(_doc, _dataType, _propKeyForFilter, _matchingText, _diplayedKeyWord, _dataFL.clone());
    }

    /**
     * Type, filter, keyword, match text and FormatLogicals stay unset until readExternalXML and
     * setDataFL fill them.
     */
    public ScriptItemData(Document doc) {
        _doc = doc;
    }

    public void setDataFL(FormatLogicals fl) {
        _dataFL = fl;
    }

    /**
     * Only the first logical is watched; a missing FormatLogicals or an empty list yields null.
     */
    private Logical getWathedLog() {
        if (_dataFL == null) {
            return null;
        }
        List<Logical> logs = _dataFL.getLogicals();
        if (logs == null || logs.size() == 0) {
            return null;
        }
        return logs.get(0);
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc) {
        if (_dataFL != null) {
            lfc.action(_dataFL);
        }
    }

    @Override
    public String getResult(ScriptContext context) {
        Logical log = getWathedLog();
        if (log == null || _dataFL.withDetach()) {
            // Pas de donnée observée, ou le FormatLogicals calcule encore les informations détachées
            return ERROR;
        }
        
        // The keyword is looked up as a resolver code in the shared manager, whatever the
        // logical's class; an unknown code gives null and so ERROR.
        Object res = ScriptItemDataResolverMng.getInstance().resolveScript(log, _diplayedKeyWord);
        if (res == null)
        	return ERROR;
        
        // The digit format comes from the document options; without one, the raw value's toString
        // is returned unformatted.
        DigitsFormater format = (DigitsFormater)_doc.getDocOptions().getProperty("Digits", "Format");
        if (format == null) {
            return res.toString();
        }
        return format(res, format);
    }

    /**
     * CvtFloat and CvtLong are formatted through their float value, and other numbers directly,
     * with a NaN double shown as "?". Lists become comma-joined elements, units show their symbol,
     * and any other value whose text matches the number pattern is parsed and formatted as a
     * double.
     */
    public static String format(Object val, NumberFormat format) {
        if (val == null) {
            return ERROR;
        }
        if (val instanceof CvtFloat || val instanceof CvtLong) {
            return format.format(((CvtNumber)val).Float());
        } else if (val instanceof Number) {
            if (val instanceof Double && ((Double)val).isNaN()) {
                return NOTFOUND;
            }
            return format.format(val);
        } else if (val instanceof List) {
            StringBuilder sb = new StringBuilder();
            List list = (List)val;
            // A list holding one list drops its own brackets, so [[1,2]] prints as "[1,2]": the
            // inner list adds the brackets itself.
            boolean removeBrackets = list.size() == 1 && list.get(0) instanceof List;
            if (!removeBrackets) {
                sb.append("[");
            }
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(format(list.get(i), format));
            }
            if (!removeBrackets) {
                sb.append("]");
            }
            return sb.toString();
        } else if (val instanceof CvtUnit) {
            return ((CvtUnit)val).getSymbol();
        }

        String valStr = val.toString();
        if (CvtFloat.NUMBER_PATTERN.matcher(valStr).matches()) {
            return format.format(Double.parseDouble(valStr));
        } else {
            return val.toString();
        }
    }

    public String getDisplayedKeyWord() {
        return _diplayedKeyWord;
    }

    public void setDisplayedKeyWord(String diplayedKeyWord) {
        this._diplayedKeyWord = diplayedKeyWord;
    }

    /**
     * Without a document or logical manager the script is empty.
     */
    public String getScript() {
        if (_doc == null || _doc.getLogicalManager() == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        sb.append(DATA);
        sb.append(SEPARATOR_IN_SCRIPT);
        sb.append(_doc.getLogicalManager().getTypeShortName(_dataType));
        sb.append(SEPARATOR_IN_SCRIPT);
        sb.append(_propKeyForFilter);
        sb.append("(");

        Logical log = getWathedLog();
        if (log != null) {
            // The match text is refreshed from the watched logical's Name or ID on each call, so
            // the script shows the logical's current value rather than the stored one.
            _matchingText = (_propKeyForFilter.equals(NAME)) ? log.getProperty("Name").toString() : log.getProperty("ID").toString();
        }

        // Le nom qui contient le blanc ' '
        if (NAME.equals(_propKeyForFilter) && _matchingText.contains(" ")) {
            sb.append('\'');
        }
        // For a logical named My var and keyword value this gives $data.<type>.name('My
        // var').value; IDs are never quoted.
        sb.append(_matchingText);
        if (NAME.equals(_propKeyForFilter) && _matchingText.contains(" ")) {
            sb.append('\'');
        }

        sb.append(")");

        // la valeur affichée
        sb.append(SEPARATOR_IN_SCRIPT);
        sb.append(_diplayedKeyWord);

        return sb.toString();
    }

    @Override
    public void writeExternalXML(DocumentWriter out) throws IOException {
        out.append("<script-item");
        out.append(" type=\"");
        out.append(DATA);
        out.append("\" datatype=\"");
        out.append(String.valueOf(_dataType));
        out.append("\" displayed=\"");
        out.append(_diplayedKeyWord);
        out.append("\" filterprop=\"");
        out.append(_propKeyForFilter);
        out.append("\" matching=\"");
        // Only the matching text goes through strict XML escaping; the nested FormatLogicals is
        // written inside the element by its own writeExternalXML.
        out.append(escapeXMLAttr(_matchingText));
        out.append("\">");
        
        _dataFL.writeExternalXML(out);
        
        out.append("</script-item>");
    }

    private static String escapeXMLAttr(String s) {
        return s == null ? null : XMLEscape.toXMLStrict(s);
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader importer) throws SAXParseException {
        // Restores type, keyword, filter and match text from the element's attributes; datatype is
        // read as a long and narrowed to int.
        _dataType = importer.getLongAttribut(attMap, "datatype").intValue();
        _diplayedKeyWord = importer.getAttribut(attMap, "displayed");
        _propKeyForFilter = importer.getAttribut(attMap, "filterprop");
        _matchingText = importer.getAttribut(attMap, "matching");
    }
}
