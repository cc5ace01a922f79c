package SIL.Doc;

import Cvt.Cmd.CmdCourbeEdit;
import Cvt.Graphic.ToolCourbe;

import SIL.Courbe.SCmdCourbeEdit;

public class SToolCourbe extends ToolCourbe
{
    /**
     * Curve identifiers; each must stay distinct from the others.
     */
    public static final long ID_SIF = 1l;
    public static final long ID_SIF_MEAN = 2l;
    public static final long ID_ACTUATORS = 3l;
    public static final long ID_SOLVER = 4l;
    public static final long ID_SENSORS = 5l;

    /**
     * Return a duplicate of this object
     *
     * @return Object duplicated
     */
    @Override
    public Object clone()
    {
        SToolCourbe clone = new SToolCourbe();
        clone.copy(this);
        return clone;
    }

    /** Return the CmdCourbeEdit function */
    @Override
    public CmdCourbeEdit getCmdCourbeEdit()
    {
        // Uses the SIL-specific edit command rather than the base one.
        return new SCmdCourbeEdit(m_ParentDoc, this, getLogical());
    }

    /**
     * Return string to manage the XML format
     * @return the XMLTAG corresponding for Toolcurve
     */
    @Override
    public String getXMLType()
    {
        // XML tag for this curve type. It must differ from the "scouu" tag of SToolCourbeUser.
        return "scou";
    }
}
