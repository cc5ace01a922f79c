package Cvt.Bloc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Construction d'un outil permettant d'insérer une ressource.
 */
public class ResourceIcon extends ToolIcon
{
    /**
     * Construction d'un outil permettant d'insérer une ressource.
     */
    public ResourceIcon()
    {
        // A ratio of 4/3 makes the icon wider than tall, for example 40 x 30.
        _wPerhRatio = 4 / 3.0;
    }

    /**
     * @see Cvt.Res.Icon.ToolIcon#clone()
     */
    @Override
    public ToolIcon clone()
    {
        ToolIcon clone = new ResourceIcon();
        clone.copy(this);
        return clone;
    }

    /**
     * The "R" label is sized from the full icon height, not from rect, and is drawn after the fill
     * so it stays visible.
     */
    @Override
    protected void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
    {
        // draw filled symbol
        drawAndFill(g, shapeCfg, rect);
        // and resource label
        drawInsideTxt(g, rect, "R", getIconHeight() / 2, Color.BLACK, 0.0);
    }
}
