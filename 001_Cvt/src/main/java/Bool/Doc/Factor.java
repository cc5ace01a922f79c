/*
 * Holds one level of a common cause failure model together with the formula giving its value.
 * Editors read and change both through the string property keys, and the formula compiler reaches
 * the expression through compilFormat. The factor is printed in parentheses into the DAG model and
 * stored as an empty XML element with two attributes. A list of factors is also kept as one text,
 * with each factor written by toString and the factors joined by ";".
 */
package Bool.Doc;

import Bool.Computation.AlbiziaEngineManager;

import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtCloneable;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * A factor of a common cause failure model: its level and the expression of its value.
 */
public class Factor implements LogPropParent, CvtCloneable, CompilFormater
{
    public static final String ID_XML = "ccf-factor";
    public static final String PROP_LEVEL = "level";
    public static final String PROP_EXPRESSION = "expression";

    private int _level;
    private FormatLogicals _expression;

    public Factor()
    {
        // A new factor has level 0 and the expression text "0".
        this(0, new FormatLogicals("0"));
    }

    public Factor(int level, FormatLogicals expression)
    {
        _level = level;
        _expression = expression;
    }

    public int getLevel()
    {
        return _level;
    }

    public FormatLogicals getExpression()
    {
        return _expression;
    }

    @Override
    public Factor clone()
    {
        return new Factor(_level, _expression.clone());
    }

    @Override
    public Object getProperty(String key)
    {
        // The level comes back boxed as an Integer, and an unknown key gives null.
        if (PROP_LEVEL.equals(key)) return _level;
        if (PROP_EXPRESSION.equals(key)) return _expression;
        return null;
    }

    @Override
    public Object setProperty(String key, Object value)
    {
        // The old value is read before assigning so that the caller gets the previous value back;
        // an unknown key changes nothing and returns null.
        Object old = getProperty(key);
        // The level must be given as a Number of any width; for example a Long 3 is stored as the
        // int 3.
        if (PROP_LEVEL.equals(key)) _level = ((Number) value).intValue();
        else if (PROP_EXPRESSION.equals(key)) _expression = (FormatLogicals) value;
        return old;
    }

    @Override
    public Set<String> getPropertiesKeys()
    {
        // A new set is built on each call.
        Set<String> keys = new HashSet<>();
        keys.add(PROP_LEVEL);
        keys.add(PROP_EXPRESSION);
        return keys;
    }

    @Override
    public void compilFormat(FormatLogsCompiler lfc)
    {
        lfc.action(_expression);
    }

    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical log)
    {
        return FormatLogicals.isCorrect(log, mess, opts, _expression, null, false, true);
    }

    /** Writes the value of the factor in the model of the CCF. */
    public void printDag(Appendable out) throws IOException
    {
        out.append(AlbiziaEngineManager.parenthesis(_expression.getFormatedText()));
    }

    public void writeExternalXML(IndentWriter out) throws IOException
    {
        out.write("<" + ID_XML);
        // Both values are written as attributes of a single empty element, which is the form
        // readAttributsXML reads back from the attribute map.
        XMLUtils.writePropertyXML(out, PROP_LEVEL, String.valueOf(_level));
        XMLUtils.writePropertyXML(out, PROP_EXPRESSION, _expression.toString());
        out.write(" />\n");
    }

    /** Reads the level, and the expression when it is an attribute (files after DTD version 17). */
    public void readAttributsXML(Map attMap, XMLAttributHelper helper) throws SAXParseException
    {
        Long level = XMLUtils.readLongPropertyXML(attMap, helper, PROP_LEVEL);
        // A missing level becomes 0, and a long value is narrowed with intValue.
        _level = level == null ? 0 : level.intValue();
        Object expr = attMap.get(PROP_EXPRESSION);
        // When the attribute is absent the current expression is kept, which for a new factor is
        // "0".
        if (expr != null) _expression = new FormatLogicals(expr.toString());
    }

    @Override
    public String toString()
    {
        return _level + ":" + _expression;
    }

    /** Text form of a list of factors: "level:expression" items separated by ";". */
    public static String convertListToString(List<Factor> factors)
    {
        StringBuilder sb = new StringBuilder();
        for (Factor f : factors)
        {
            // The separator goes only between items, so an empty list gives an empty string.
            if (sb.length() > 0) sb.append(";");
            sb.append(f);
        }
        return sb.toString();
    }

    public static List<Factor> convertStringToList(String text) throws GrifException
    {
        List<Factor> factors = new ArrayList<>();
        // For example, "1:0.1;2:beta" gives Factor(1, "0.1") and Factor(2, "beta"), with spaces
        // trimmed around both parts.
        for (String item : text.split(";"))
        {
            // An item without ':' gives -1 here, so the substring throws; an empty text has one
            // such item and therefore fails.
            int idx = item.indexOf(':');
            try
            {
                factors.add(new Factor(Integer.parseInt(item.substring(0, idx).trim()),
                                       new FormatLogicals(item.substring(idx + 1).trim())));
            }
            catch (RuntimeException e)
            {
                // Any runtime error, such as a non-numeric level, is reported as this one resource
                // message without the cause.
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }
        }
        return factors;
    }
}
