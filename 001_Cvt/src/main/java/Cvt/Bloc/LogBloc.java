/*
 * Base class for logical blocs. It sets three boolean properties (source, target, negation),
 * writes them as the neg, beg and end XML attributes only when they are not "false", and reads
 * them back from the same attribute names. writeExternalXML wraps the attributes in a self-closing
 * bloc element and calls the overridable writeAttributXML, so subclasses can add their own
 * attributes. The inherited link list is scanned to find the node after or before this bloc. One
 * static action object and the BLOCS data type are shared by all blocs.
 */
package Cvt.Bloc;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * <p>
 * Interface de base pour les blocs.
 * </p>
 */
public abstract class LogBloc extends LogNode
{
    /** Node XML identifier. */
    private static final String ID_XML = "bloc";

    /** Node with out connectors. NOT_CONNECTED_SRC. */
    public static final String PROP_SRC = "Src";

    /** Node with in connector. NOT_CONNECTED_TGT. */
    public static final String PROP_TGT = "Tgt";

    /** Negation sur le bloc. NEG. */
    public static final String PROP_NEG = "Neg";

    /**
     * Constructeur.
     */
    public LogBloc()
    {
        // All three start false, so a newly built bloc writes none of the optional attributes.
        setProperty(PROP_SRC, CvtBool.False);
        setProperty(PROP_TGT, CvtBool.False);
        setProperty(PROP_NEG, CvtBool.False);
    }

    /**
     * @see Cvt.Logical.LogNode#writeAttributXML(Util.IO.IndentWriter)
     */
    @Override
    public void writeAttributXML(IndentWriter out) throws IOException
    {
        // The parent's attributes are written first, and the three optional ones follow in the
        // order neg, beg, end.
        super.writeAttributXML(out);
        String neg = getProperty(PROP_NEG).toString();
        // The test compares the text form with "false", so any other rendering, for example
        // "true", is written as it stands.
        if (!"false".equals(neg)) {
            out.write(" neg=\"");
            out.write(neg);
            out.write("\"");
        }
        String beg = getProperty(PROP_SRC).toString();
        if (!"false".equals(beg)) {
            out.write(" beg=\"");
            out.write(beg);
            out.write("\"");
        }
        String end = getProperty(PROP_TGT).toString();
        if (!"false".equals(end)) {
            out.write(" end=\"");
            out.write(end);
            out.write("\"");
        }
    }

    /**
     * @see Cvt.Logical.LogNode#readExternalXML(java.util.Map,
     *      Cvt.Import.XMLHelperReader)
     */
    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
    {
        // An attribute missing from the map leaves the constructor default in place; a present one
        // is wrapped in CvtBool whatever its text is.
        super.readExternalXML(attMap, helper);
        Object neg = attMap.get("neg");
        if (neg != null) {
            setProperty(PROP_NEG, new CvtBool(neg));
        }
        Object beg = attMap.get("beg");
        if (beg != null) {
            setProperty(PROP_SRC, new CvtBool(beg));
        }
        Object end = attMap.get("end");
        if (end != null) {
            setProperty(PROP_TGT, new CvtBool(end));
        }
    }

    /**
     * @see Cvt.Logical.LogNode#writeExternalXML(Util.IO.IndentWriter)
     */
    @Override
    public void writeExternalXML(IndentWriter out) throws IOException
    {
        // The result has the form <bloc .../> with no child elements, and it ends with whatever
        // subclasses add in writeAttributXML.
        out.write("<");
        out.write(ID_XML);
        writeAttributXML(out);
        out.write("/>");
    }

    /**
     * @see Cvt.Logical.Logical#getExport()
     */
    @Override
    public String getExport()
    {
        // A null or blank Name, for example "  ", falls back to the export id; when assertions are
        // enabled, the assert stops on that case.
        String name = (String)getProperty("Name");
        if ((name == null) || (name.trim().length() == 0)) {
            name = getExportID();
            assert (false);
        }
        return name;
    }

    /**
     * @see Cvt.Logical.LogNode#getBaseName()
     */
    @Override
    public String getBaseName()
    {
        return "B";
    }

    /**
     * Returns the destination of the first link whose source is this bloc, or null if there is
     * none. When there are several outgoing links, only the first in iteration order is returned.
     */
    public LogNode getNext()
    {
        Iterator i = _links.iterator();
        while (i.hasNext()) {
            LogLink cur = (LogLink)i.next();
            if (cur.getSrc() == this) {
                return cur.getDest();
            }
        }
        return null;
    }

    /**
     * Mirror of getNext: returns the source of the first link whose destination is this bloc, or
     * null if there is none.
     */
    public LogNode getPrevious()
    {
        Iterator i = _links.iterator();
        while (i.hasNext()) {
            LogLink cur = (LogLink)i.next();
            if (cur.getDest() == this) {
                return cur.getSrc();
            }
        }
        return null;
    }

    /**
     * @return Les actions globales de tous les blocs.
     */
    public static GlobalActionType getGlobalAction()
    {
        return _globalAction;
    }

    /**
     * A single instance, built with 20, is shared by every bloc subclass, and getGlobalAction
     * returns that same object.
     */
    protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(20);

    @Override
    public int getDataType()
    {
        return DataTypes.BLOCS;
    }

}
