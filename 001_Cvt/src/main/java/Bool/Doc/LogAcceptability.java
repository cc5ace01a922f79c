/*
 * Risk-matrix acceptability level kept as a property bag on Logical. The constructor seeds the
 * objective flag (false) and colour (white), and readExternalXML passes those same values as
 * defaults when restoring them. writeExternalXML emits one self-closing element whose attributes
 * come from writeAttributXML, so the write and read paths must list the same two properties.
 */
package Bool.Doc;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.IO.IndentWriter;

import java.awt.Color;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * An acceptability level of the risk matrices: a named colour, and whether it meets the objective.
 */
public class LogAcceptability extends Logical
{
    public static final String ID_XML = "acceptability";
    public static final String BASE_NAME = "Acceptability";
    public static final String PROP_OBJECTIF = "Objectif";
    public static final String PROP_COLOR = "Color";

    public LogAcceptability()
    {
        super();
        setProperty("AutoName", new CvtBool(false));
        setProperty(PROP_OBJECTIF, new CvtBool(false));
        setProperty(PROP_COLOR, new CvtColor(Color.WHITE));
    }

    @Override
    public int getDataType()
    {
        return DataTypes.ACCEPTABILITIES;
    }

    @Override
    public String getBaseName()
    {
        return BASE_NAME;
    }

    @Override
    public Logical clone()
    {
        LogAcceptability clone = new LogAcceptability();
        // The copy overwrites the defaults the constructor has just set, so the clone carries this
        // instance's objective, colour and inherited properties.
        clone.copy(this);
        return clone;
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException
    {
        super.writeAttributXML(out);
        writePropertyXML(out, PROP_OBJECTIF);
        writeColorPropertyXML(out, PROP_COLOR);
    }

    @Override
    public void writeExternalXML(IndentWriter out) throws IOException
    {
        // The element has no children: the attributes are written inline and the tag closes with "
        // />".
        out.write("<" + ID_XML);
        writeAttributXML(out);
        out.write(" />");
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
    {
        // The base attributes are read first; the two properties of this class follow.
        super.readExternalXML(attMap, helper);
        readBoolPropertyXML(attMap, helper, PROP_OBJECTIF, false);
        readColorPropertyXML(attMap, helper, PROP_COLOR, new CvtColor(Color.WHITE));
    }

    public static GlobalActionType getGlobalAction()
    {
        return _globalAction;
    }

    /**
     * One static action object is shared by every acceptability and is returned by
     * getGlobalAction.
     */
    protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(58);
}
