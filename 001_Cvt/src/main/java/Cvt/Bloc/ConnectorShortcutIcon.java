/*
 * Draws a connector tool icon by mapping an integer type code onto one of two ConnectorIcon
 * shapes: code 1 gives the small circle and every other code gives the output-transfer arrow. The
 * constructor stores the code, and clone rebuilds the icon from it. drawSymbol builds the shape
 * for the rectangle it is handed and paints it with the given configuration. The two static
 * helpers apply the same mapping, so other icons can reuse it without an instance.
 */
package Cvt.Bloc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class ConnectorShortcutIcon extends ToolIcon
{
    private final int _drawType;

    /**
     * Construction d'un outil permettant d'insérer des connecteurs.
     * 
     * @param drawType
     *            Le type de connecteur qui sera dessiner par cette icone.
     */
    public ConnectorShortcutIcon(int drawType)
    {
        _drawType = drawType;
        _wPerhRatio = 1;
    }

    /**
     * @see Cvt.Res.Icon.ToolIcon#clone()
     */
    @Override
    public ToolIcon clone()
    {
        // The clone is rebuilt from the same type code, so it draws the same shape; copy then
        // brings over the inherited state.
        ToolIcon clone = new ConnectorShortcutIcon(_drawType);
        clone.copy(this);
        return clone;
    }

    @Override
    protected void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
    {
        // Draw the connector shape
        Shape shape = createShape(rect, _drawType);
        // The shape is rebuilt from the current rectangle on every paint, so it follows any change
        // of size.
        shapeCfg.drawAndFillShape(g, shape, true);
    }

    /**
     * Any code other than 1, such as 0 or 5, falls through to the arrow shape.
     */
    public static Shape createShape(Rectangle2D rect, int drawType)
    {
        Shape shape;
        // Le type 1 utilise la forme 3 de ConnectorIcon, tout autre type la forme 5
        if (drawType == 1) {
            shape = ConnectorIcon.createShape(rect, ConnectorIcon.DRAW_SMALL_CIRCLE);
        }
        else {
            shape = ConnectorIcon.createShape(rect, ConnectorIcon.DRAW_OUTPUT_TRANSFERT_ARROW);
        }
        return shape;
    }

    /**
     * Give this the same code that was used with createShape, so the draw mode matches the shape;
     * the text, font size and colour pass through unchanged.
     */
    public static void drawConnectorShape(Graphics2D g, Shape shape, int drawType, String insideTxt, int fontSize,
            Color textColor, ShapePaintConfiguration shapeCfg)
    {
        if (drawType == 1) {
            ConnectorIcon.drawConnectorShape(g, shape, ConnectorIcon.DRAW_SMALL_CIRCLE, insideTxt, fontSize, textColor, shapeCfg);
        }
        else {
            ConnectorIcon.drawConnectorShape(g, shape, ConnectorIcon.DRAW_OUTPUT_TRANSFERT_ARROW, insideTxt, fontSize, textColor, shapeCfg);
        }
    }

}
