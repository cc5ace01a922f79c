package Tree.Doc;

import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Glue of a sub-tree shown as a group under the shortcut of its top gate.
 * Its properties are those of the group.
 */
public class ToolGlueSubTree extends ToolGlue
{
    public static final String ID_XML = "gluesubtree";

    /** Group holding the sub-tree */
    private ToolGroup _toolGrp;

    /** Shortcut of the top gate of the sub-tree */
    private TReportGate _reportGate;

    @Override
    public Object clone()
    {
        ToolGlueSubTree clone = new ToolGlueSubTree();
        clone.copy(this);
        return clone;
    }

    public ToolGroup getToolGroup() { return _toolGrp; }

    public TReportGate getTReportGate() { return _reportGate; }

    @Override
    public void setGluedList(List<ToolGraph> tgs, boolean updateRessource)
    {
        // When the list holds several groups or gate shortcuts, the last of each is kept.
        for (ToolGraph tg : tgs)
        {
            if (tg instanceof ToolGroup)
                _toolGrp = (ToolGroup) tg;
            if (tg instanceof TReportGate)
                _reportGate = (TReportGate) tg;
        }
        super.setGluedList(tgs, updateRessource);
    }

    @Override
    public boolean isPropertiesModificable()
    {
        return true;
    }

    @Override
    public void setProperties()
    {
        // Editing the properties opens the edition of the group.
        getView().selectedEditGroup();
    }

    @Override
    public String getXMLType()
    {
        return ID_XML;
    }

    @Override
    public void updateRessources(Graphics2D g)
    {
        // This needs both a group and a shortcut in the glued list; otherwise the null fields
        // throw.
        relocateGroup(g);
        // The alignment bounds are those of the shortcut alone, while the selection bounds cover
        // all glued graphics.
        m_alignBounds.setRect(_reportGate.getAlignBounds());
        _boundsSelect.setRect(getParentDoc().getGraphicManager().getSelectedBounds(_tgs));
        refreshHeatPoint();
    }

    /**
     * Places the group under the shortcut, centred on it. To be called when the group or the
     * shortcut changes.
     */
    public void relocateGroup(Graphics2D g)
    {
        _toolGrp.updateRessource(g, true, false);
        _reportGate.updateRessources(g);
        Rectangle2D bounds = _reportGate.getAlignBounds();
        // For example, a shortcut centred at x = 150 with y = 40 and height 75, and a group 200
        // wide, puts the group at (50, 125), 10 below the shortcut.
        _toolGrp.setCoord(bounds.getCenterX() - _toolGrp.getWidth() / 2, _reportGate.getY() + _reportGate.getHeight() + 10);
        _toolGrp.updateRessources(g);
        computePosition(0);
    }
}
