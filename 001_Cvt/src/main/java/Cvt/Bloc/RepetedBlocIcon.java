/*
 * Draws the repeated bloc tool icon: a DefaultBlocIcon painted with its own default colours, plus
 * a solid frame 2 units outside the rectangle when the bloc is not negated. The negation flag is
 * set at construction and carried into clones.
 */
package Cvt.Bloc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class RepetedBlocIcon extends DefaultBlocIcon
{
    /**
     * Black border with a light orange fill, RGB FF BC 9B.
     */
    public static final ShapePaintConfiguration DEFAULT_REPEATED_BLOC_CFG = new ShapePaintConfiguration(Color.BLACK, new Color(
            0xFF, 0xBC, 0x9B), 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);

    /**
     * Contruction d'un outil permettant d'insérer des rectangles.
     * 
     * @param negation
     *            Le bloc doit il etre dessiné une fois négaté ?
     */
    public RepetedBlocIcon(boolean negation)
    {
        super();
        _negation = negation;
        setDefaultCfg(DEFAULT_REPEATED_BLOC_CFG);
    }

    /**
     * @see Cvt.Res.Icon.ToolIcon#clone()
     */
    @Override
    public ToolIcon clone()
    {
        ToolIcon clone = new RepetedBlocIcon(_negation);
        clone.copy(this);
        return clone;
    }

    @Override
    public void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
    {
        // When negated, the parent draws a dashed frame outside the rectangle; the solid frame is
        // drawn only in the other case, so the two never appear together.
        super.drawSymbol(g, shapeCfg, rect);
        if (!_negation) {
            // An inset of -2 grows the frame by 2 on each side: a 45 by 34 rectangle at (0,0) gets
            // a frame at (-2,-2) that is 49 by 38.
            drawInsetRect(g, rect, shapeCfg.getBorderColor(), StrokeUtils.BASIC_STROKE_1, -2);
        }
    }

}
