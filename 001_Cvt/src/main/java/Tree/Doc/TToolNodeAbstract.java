package Tree.Doc;

import Bool.Doc.RmkPartRect;

import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNodeAbstract;

import Tree.TApplOptionsCreator;

import java.awt.geom.Rectangle2D;

/**
 * Node of a fault tree: a remark above a symbol, with the information beside the symbol.
 * The symbol sizes and the shortcut triangle come from the document options.
 */
public abstract class TToolNodeAbstract extends ToolNodeAbstract implements ToolWithSymbolAndRemark, TToolWithSymbolReport
{
    /** Rectangle of the symbol, placed by TToolNodeUtils.updateRessource. */
    protected Rectangle2D _symR = new Rectangle2D.Double();

    @Override
    public void copy(ToolGraph src)
    {
        super.copy(src);
        // Copying only works from another TToolNodeAbstract; any other graphic fails the cast.
        _symR.setRect(((TToolNodeAbstract) src)._symR);
    }

    @Override
    public RmkPartRect getRmk(int i)
    {
        // Only index 0 has a remark; any other index gives null.
        return i == 0 ? _rmkRect : null;
    }

    private int getIntOption(String type, String key)
    {
        // The option must hold a Number; any Number type is accepted.
        return ((Number) getOption(type, key)).intValue();
    }

    @Override
    public int getSymbolWidth()
    {
        return getIntOption(TApplOptionsCreator.OPTION_KEY_SYMBOL, TApplOptionsCreator.OPTION_WIDTH);
    }

    @Override
    public int getSymbolHeight()
    {
        return getIntOption(TApplOptionsCreator.OPTION_KEY_SYMBOL, TApplOptionsCreator.OPTION_HEIGHT);
    }

    @Override
    public int getSymbolMargeHeight()
    {
        return getIntOption(TApplOptionsCreator.OPTION_KEY_SYMBOL, TApplOptionsCreator.OPTION_TOP_MARGIN);
    }

    @Override
    public Rectangle2D getSymbolRectangle()
    {
        return _symR;
    }

    @Override
    public boolean isInfoOnRight()
    {
        return true;
    }

    /** True when shortcuts refer to this node. */
    @Override
    public boolean withReport()
    {
        // When this is true, ToolGate draws the shortcut triangle beside the remark.
        return isReference();
    }

    @Override
    public int getShortcutTriangleWidth()
    {
        // The triangle sizes are always read from the "Gate" options, whatever getOptionKey
        // returns for this node.
        return getIntOption("Gate", TApplOptionsCreator.OPTION_GATE_TRIANGLE_SHORTCUT_WIDTH);
    }

    @Override
    public int getShortcutTriangleHeight()
    {
        return getIntOption("Gate", TApplOptionsCreator.OPTION_GATE_TRIANGLE_SHORTCUT_HEIGHT);
    }
}
