package SIL.Doc;

import Cvt.Cmd.CmdCourbeEdit;
import Cvt.Graphic.ToolCourbe;

public class SToolCourbeUser extends ToolCourbe
{
    /**
     * Return a duplicate of this object
     * @return Object duplicated
     */
    @Override
    public Object clone()
    {
        SToolCourbeUser clone = new SToolCourbeUser();
        clone.copy(this);
        return clone;
    }

    /** Return the CmdCourbeEdit function */
    @Override
    public CmdCourbeEdit getCmdCourbeEdit()
    {
        // Uses the plain edit command, unlike SToolCourbe.
        return new CmdCourbeEdit(m_ParentDoc, this, getLogical());
    }

    /**
     * Return string to manage the XML format
     * @return the XMLTAG corresponding for Toolcurve
     */
    @Override
    public String getXMLType()
    {
        // XML tag; it must differ from SToolCourbe's "scou".
        return "scouu"; 
    }
}
