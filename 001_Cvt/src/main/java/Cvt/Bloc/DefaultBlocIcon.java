package Cvt.Bloc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Tool icon for a rectangular bloc, optionally drawn with negation. Its 45 by 34 proportion
 * appears both in _wPerhRatio and in getPreferedSize.
 */
public class DefaultBlocIcon extends ToolIcon
{
    /**
     * Le bloc doit il etre dessiné une fois négaté ?
     */
    protected boolean _negation;

    /**
     * Le bloc doit il etre dessiné une fois récurent ?
     */
    protected boolean _withRepetedBloc;

    /**
     * Contruction d'un outil permettant d'insérer des rectangles.
     */
    public DefaultBlocIcon()
    {
        _negation = false;
        _withRepetedBloc = false;
        // This matches getPreferedSize (45 x 34); keep the two in step.
        _wPerhRatio = 45 / 34.0;
    }

    /**
     * @see Cvt.Res.Icon.ToolIcon#clone()
     */
    @Override
    public ToolIcon clone()
    {
        ToolIcon clone = new DefaultBlocIcon();
        clone.copy(this);
        return clone;
    }

    /**
     * @see Cvt.Res.Icon.ToolIcon#copy(ToolIcon)
     */
    @Override
    public void copy(ToolIcon src)
    {
        super.copy(src);
        // The cast throws ClassCastException if src is not a DefaultBlocIcon.
        DefaultBlocIcon Src = (DefaultBlocIcon)src;
        _negation = Src._negation;
        _withRepetedBloc = Src._withRepetedBloc;
    }

    /**
     * @see Cvt.Res.Icon.ToolIcon#getPreferedSize()
     */
    @Override
    public Dimension getPreferedSize()
    {
        return new Dimension(45, 34);
    }

    @Override
    public void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
    {
        // The negation is drawn after the fill so that the fill does not cover it.
        shapeCfg.drawAndFillRectangle(g, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), true);
        if (_negation) {
            // The dashed IEC61078 form is always used here; the crossed-line form is never chosen.
            drawNegation(g, rect, shapeCfg.getBorderColor(), true);
        }
    }

    /**
     * Configure si le bloc doit etre dessiner avec une priorité de négation.
     * 
     * @param negation
     */
    public void setNegation(boolean negation)
    {
        _negation = negation;
    }

    /**
     * Configure si le bloc doit etre dessiner récurrent.
     * 
     * @param withRepetedBloc
     */
    public void setWithRepetedBloc(boolean withRepetedBloc)
    {
        _withRepetedBloc = withRepetedBloc;
    }

    //-------------------------------------------------------------------------
    //    utiles fonctions declarations
    //    -----------------------------
    //-------------------------------------------------------------------------

    /**
     * Dessine le trait de priorité (inset rect) du bloc.
     * 
     * @param g
     *            Le graphics2D dans lequel effectuer le dessin.
     * @param rect
     *            Le rectangle définissant la taille du rapport pour dessiner le
     *            logo optionnel
     * @param lineColor
     *            La couleur du trait.
     * @param inset
     *            Inset de dessin par rapport au rectangle du logo.
     */
    public static void drawWithRepeated(Graphics2D g, Rectangle2D rect, Color lineColor, int inset)
    {
        // Dessin du contours
        drawInsetRect(g, rect, lineColor, StrokeUtils.BASIC_STROKE_1, inset);
    }

    /**
     * Dessine la négation du bloc.
     * 
     * @param g
     *            Le graphics2D dans lequel effectuer le dessin.
     * @param rect
     *            Le rectangle définissant la taille du rapport pour dessiner le
     *            logo optionnel
     * @param lineColor
     *            La couleur du trait.
     * @param IEC61078
     *            Construction suivant la norme IEC61078 en pointillé.
     */
    public static void drawNegation(Graphics2D g, Rectangle2D rect, Color lineColor, boolean IEC61078)
    {
        if (IEC61078) {
            // The dashed frame lies outside the rectangle by at most 2 px: for a height of 34,
            // 34/8 = 4, capped to 2. Below a height of 8 the offset is 0.
            int inset = Math.min(2, (int)rect.getHeight() / 8);
            // The inset is negated so the frame grows outward.
            drawInsetRect(g, rect, lineColor, StrokeUtils.DASHED_4, -inset);
        }
        else {

            // Obtention des variables de dessin
            double rectWidth = rect.getWidth();
            // The lines are drawn with the stroke and colour already set on g, since this branch
            // sets neither.
            double rectHeight = rect.getHeight();
            // Construction du tracé.
            g.draw(new Line2D.Double(rect.getX(), rect.getY(), rect.getX() + rectWidth / 3.0, rect.getY() + rectHeight / 2.0));
            // This draws two chevrons pointing inward: each side goes from the corners to a point
            // one third across, at mid height.
            g.draw(new Line2D.Double(rect.getX() + rectWidth / 3.0, rect.getY() + rectHeight / 2.0, rect.getX(), rect.getY() + rectHeight));
            g.draw(new Line2D.Double(rect.getX() + rectWidth, rect.getY(), rect.getX() + rectWidth * 2.0 / 3.0, rect.getY() + rectHeight / 2.0));
            g.draw(new Line2D.Double(rect.getX() + rectWidth * 2.0 / 3.0, rect.getY() + rectHeight / 2.0, rect
                    .getX()
                    + rectWidth, rect.getY() + rectHeight));
        }
    }

    /**
     * A positive inset shrinks the frame and a negative one grows it; the frame moves by |inset|
     * on every side. This leaves the colour and stroke of g changed.
     */
    public static void drawInsetRect(Graphics2D g, Rectangle2D rect, Color lineColor, Stroke stroke, int inset)
    {
        // Configuration du contours
        g.setColor(lineColor);
        g.setStroke(stroke);
        // Dessin du contours
        g.draw(new Rectangle2D.Double(rect.getX() - inset, rect.getY() - inset, rect.getWidth() + 2 * inset, rect
                .getHeight()
                + 2 * inset));
    }

}
