/*
 * Drawing tool for risk-matrix curves, saved under the XML type "rmcou" and edited through
 * RiskMatrixCmdCourbeEdit. clone builds a fresh tool and copies this one's state into it, and the
 * icon is loaded once into a static field shared by all instances.
 */
package ETree.Courbe;

import Cvt.Cmd.CmdCourbeEdit;
import Cvt.Graphic.ToolCourbe;
import Cvt.Res.ResIcon;

import javax.swing.Icon;

public class RiskMatrixToolCourbe extends ToolCourbe
{
    public final static String  ID_XML_RM  = "rmcou";
    private static Icon _iconImg;
    
    @Override
    public Object clone()
    {
        RiskMatrixToolCourbe clone = new RiskMatrixToolCourbe();
        clone.copy(this);
        return clone;
    }

    @Override
    public CmdCourbeEdit getCmdCourbeEdit()
    {
        return new RiskMatrixCmdCourbeEdit(m_ParentDoc, this, getLogical());
    }

    @Override
    public String getXMLType()
    {
        return ID_XML_RM;
    }

    @Override
    public Icon getDisplayedIcon()
    {
        if (_iconImg == null)
            _iconImg = ResIcon.getIcon("MATRIX_RISK");
        return _iconImg;  
    }

}
