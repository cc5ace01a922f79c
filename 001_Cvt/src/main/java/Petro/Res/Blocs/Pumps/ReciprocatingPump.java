/*
 * Draws a reciprocating pump as three squares stacked top to bottom and centred on the rectangle's
 * middle x: two large ones around a smaller one.
 */
package Petro.Res.Blocs.Pumps;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class ReciprocatingPump extends ToolIcon {

    public ReciprocatingPump() {
        _wPerhRatio = 4. / 9.;
    }

    @Override
    public Dimension getPreferedSize() {
        return new Dimension(26, 60);
    }

    @Override
    public ToolIcon clone() {
        ToolIcon clone = new ReciprocatingPump();
        clone.copy(this);
        return clone;
    }

    @Override
    protected void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        // Sides of 3.5, 2 and 3.5 ninths add to 9/9, so the stack fills the height exactly. For
        // height 60 they are about 23.3, 13.3 and 23.3, and the widest stays under the 4/9 set in
        // the constructor.
        double h1 = rect.getHeight() * 3.5 / 9., h2 = rect.getHeight() * 2. / 9., h3 = rect.getHeight() * 3.5 / 9.;
        double rcx = rect.getCenterX();
        Shape s1 = new Rectangle2D.Double(rcx - h1 / 2., rect.getY(), h1, h1);
        Shape s2 = new Rectangle2D.Double(rcx - h2 / 2., rect.getY() + h1, h2, h2);
        Shape s3 = new Rectangle2D.Double(rcx - h3 / 2., rect.getY() + h1 + h2, h3, h3);
        drawAndFill(g, shapeCfg, s1, s2, s3);
    }
}
