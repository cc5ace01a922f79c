/*
 * Base for commands that change one property of a logical, and writes and reads such a command as
 * XML. Saving writes a modifier-cmd element whose attributes name the command class, the logical's
 * "$Create" value and the property key. The new value follows inside it, written as an enum, a
 * String or a CloneableLogProperty. Reading looks up the logical and the key only, and the value
 * is handed over through addLogProp. Subclasses supply the logical, key and value.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.Bean.CloneableLogProperties;
import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Base class of the commands modifying a logical property
 * @see Cvt.Cmd.Command
 */
public abstract class DefaultCmdLogModifier extends Command implements CmdLogModifier {

    public DefaultCmdLogModifier(Document doc) {
        super(doc);
    }

    @Override
    public Command getCommand() {
        return this;
    }

    @Override
    public abstract Logical getLogical();

    @Override
    public abstract void setLogical(Logical log);

    @Override
    public abstract String getPropertyKey();

    @Override
    public abstract void setPropertyKey(String key);

    @Override
    public abstract Object getNewProperty();

    @Override
    public abstract void setNewProperty(Object newProp);

    /**
     * Save command to file
     * @param ps - buffer
     * @exception IOException
     */
    @Override
    public void saveCommandToXML(IndentWriter ps) throws IOException {
        ps.append("<modifier-cmd ");
        writeAttributs(ps);
        ps.append(">");
        // getNewProperty must not be null here, since its class picks how the value is written.
        Class clazz = getNewProperty().getClass();
        if (clazz.isEnum()) {
            CloneableLogProperties.writeEnumProperty(ps, (Enum) getNewProperty(), getPropertyKey());
        } else if (clazz == String.class) {
            CloneableLogProperties.writeStringProperty(ps, (String) getNewProperty(), getPropertyKey());
        } else {
            // Any value that is neither an enum nor a String is written through
            // CloneableLogProperty.
            assert (CloneableLogProperty.class.isAssignableFrom(clazz));
            ((CloneableLogProperty) getNewProperty()).writeLogPropertyXML(ps, getPropertyKey());
        }
        ps.append("</modifier-cmd>");
    }

    /**
     * Write command attribut in buffer
     * @param ps - buffer
     * @throws IOException
     */
    protected void writeAttributs(IndentWriter ps)
            throws IOException {
        ps.append("class=\"");
        ps.append(getXMLID());
        ps.append("\" log=\"");
        // The logical is identified by its "$Create" property, the same number readCommandXML
        // looks up through the "log" attribute.
        ps.append(getLogical().getProperty("$Create").toString());
        ps.append("\"  propkey=\"");
        ps.append(getPropertyKey());
        ps.append("\" ");
    }

    /**
     * Read command from XML
     * @param attMAp - key=value
     * @param helper - XML reader helper
     * @throws org.xml.sax.SAXParseException
     */
    @Override
    public void readCommandXML(Map attMAp, XMLHelperReader helper)
            throws org.xml.sax.SAXParseException {
        // The "log" attribute is read as a long and used as a key into the map of logicals already
        // loaded. An unknown key stops reading with a parse error.
        Logical log = (Logical) helper.getLogicalsMap().get(helper.getLongAttribut(attMAp, "log"));
        if (log == null) {
            throw new SAXParseException("Bad logical", helper.getLocator());
        } else {
            setLogical(log);
        }
        setPropertyKey(helper.getAttribut(attMAp, "propkey"));
    }

    @Override
    public void addLogProp(Object prop) {
        // A property read from XML becomes the command's new value.
        setNewProperty(prop);
    }

    @Override
    public abstract DefaultCmdLogModifier clone();
}
