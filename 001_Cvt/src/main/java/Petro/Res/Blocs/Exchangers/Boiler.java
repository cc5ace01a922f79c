/*
 * Draws a boiler symbol as a house-shaped outline with a centred chimney. In the electrical
 * version, a zigzag is also stroked across its lower part; otherwise the symbol stops at the
 * walls. _elec picks the version and is fixed at construction.
 */
package Petro.Res.Blocs.Exchangers;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/** Logo boiler (gas or electrical version). */
public class Boiler extends ToolIcon {
    /** Electrical version (or not). */
    private boolean _elec = false;
    
    /** Constructor to create gaz or electrical version icon.
     * @param elec - if true, electrical version, else gas version.
     */
    public Boiler(boolean elec) {
        super();
        _wPerhRatio = 7. / 9.;
        _elec = elec;
    }
    
    @Override
    public ToolIcon clone() {
        // clone passes _elec to the constructor, so the new instance draws the same version.
        ToolIcon clone = new Boiler(_elec);
        clone.copy(this);
        return clone;
    }
    
    @Override
    protected void drawSymbol(Graphics2D g,
            ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        double x0 = rect.getX();
        double y0 = rect.getY();
        double h = rect.getHeight();
        double w = rect.getWidth();
        // The path starts at the left chimney top, goes around the house and ends at the right
        // chimney top, leaving the chimney open at the top. With width 70 and height 90, the
        // chimney spans x 23.3 to 46.7, its base is about 18.3 down, and the roof meets the walls
        // at 30.
        double chemineHeight = h * 11. / 54.;
        double chemineWidth = w / 3.;
        double roofAndChemHeigh = h / 3.;
        
        Path2D walls = new Path2D.Double();
        walls.moveTo(x0 + (w - chemineWidth) / 2., y0);
        walls.lineTo(x0 + (w - chemineWidth) / 2., y0 + chemineHeight);
        walls.lineTo(x0, y0 + roofAndChemHeigh);
        walls.lineTo(x0, y0 + h);
        walls.lineTo(x0 + w, y0 + h);
        walls.lineTo(x0 + w, y0 + roofAndChemHeigh);
        walls.lineTo(
                x0 + (w - chemineWidth) / 2. + chemineWidth, y0 + chemineHeight);
        walls.lineTo(
                x0 + (w - chemineWidth) / 2. + chemineWidth, y0);
        
        drawAndFill(g, shapeCfg, walls);
        
        if (_elec) {
            // The zigzag runs between 7/12 and 10/12 of the height, with its ends at the midpoint
            // 8.5/12. Its corners fall at multiples of a eighth of the width: flat to w/8, then
            // up, down, up and down, then flat from 7w/8 to the right edge.
            double signalTopY = y0 + h * 7. / 12.;
            double signalBottomY = y0 + h * 10. / 12.;
            double signalMiddleY = signalTopY + (signalBottomY - signalTopY) / 2.;
            double signalWidth = w / 4.;
            
            Path2D signal = new Path2D.Double();
            signal.moveTo(x0, signalMiddleY);
            signal.lineTo(x0 + signalWidth / 2., signalMiddleY);
            signal.lineTo(x0 + signalWidth, signalTopY);
            signal.lineTo(x0 + signalWidth * 3. / 2., signalBottomY);
            signal.lineTo(x0 + signalWidth * 5. / 2., signalTopY);
            signal.lineTo(x0 + signalWidth * 6. / 2., signalBottomY);
            signal.lineTo(x0 + signalWidth * 7. / 2., signalMiddleY);
            signal.lineTo(x0 + w, signalMiddleY);
            
            shapeCfg.configureGraphic(g);
            g.draw(signal);
        }
    }
}
