/*
 * A concrete axis-aligned rectangle that paints itself through its shape paint configuration and
 * commits copies of itself as new document shapes. Mouse creation and XML size handling come from
 * ToolRectangleAbstract.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateShape;
import Cvt.Cmd.CmdGraphEditShape;
import Cvt.Cmd.CmdGraphEditShapeFull;
import Cvt.Document;
import Cvt.Res.Icon.ToolRectangleIcon;
import Cvt.Res.ResCvt;

import java.awt.Graphics2D;

import javax.swing.Icon;

public class ToolRectangle extends ToolRectangleAbstract implements ToolShape {

    public static final String OPTION_KEY_RECT = "Rectangle";
    
    private static ToolRectangleIcon _iconImg;

    public ToolRectangle() {
        super();
        initialize();
    }

    @Override
    public String getOptionKey() {
        return OPTION_KEY_RECT;
    }
    
    @Override
    public boolean isAnchorable() {
        return true;
    }
    
    @Override
    public Object clone() {
        ToolRectangle clone = new ToolRectangle();
        clone.copy(this);
        return clone;
    }

    /**
     * Copies this tool, binds the copy to the document and its current page, and records the
     * creation as an undoable command.
     */
    public ToolGraph create(Document doc) {
        ToolRectangle create = new ToolRectangle();
        create.copy(this);
        create.m_ParentDoc = doc;
        create.m_ParentPage = doc.getCurrentPage();

        CmdCreateShape cmd = new CmdCreateShape(doc, create);
        cmd.firstdo();
        doc.addCommandUndo(cmd);

        return create;
    }

    @Override
    public void setProperties() {
        // Opens the full shape editing command and registers it for undo once it has run.
        CmdGraphEditShape cmd = new CmdGraphEditShapeFull(getParentDoc());
        cmd.firstdo();
        getParentDoc().addCommandUndo(cmd);
    }

    @Override
    public String getXMLType() {
        return "rect";
    }

    @Override
    public boolean isPropertiesModificable() {
        return true;
    }
                    
    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        // The final true is passed the same way by the polygon tool's drawAndFillPolygon call.
        getShapePaintCfg(0).drawAndFillRectangle(g, _x, _y, _width, _height, true);
    }
    
    @Override
    public Icon getDisplayedIcon() {
        // A single static icon is shared by every rectangle tool and takes this shape's paint
        // settings each time it is requested.
        if (_iconImg== null) {
            _iconImg= new ToolRectangleIcon();
        }
        _iconImg.setConfiguration(getShapePaintCfg(0));
        return _iconImg;
    }

    @Override
    public String getDisplayedName() {
        return ResCvt.getString("MENU_NET_RECTANGLE");
    }    
}
