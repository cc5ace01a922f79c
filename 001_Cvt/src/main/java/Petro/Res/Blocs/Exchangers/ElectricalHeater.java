/*
 * Draws an electrical heater symbol: a block with notched legs, a zigzag inside the block, and a
 * filled arrow. drawComplement adds side stubs from the block down to the centre line. Both
 * methods rebuild marginLine and bloch from the rectangle the same way, so the stubs meet the
 * block's sides.
 */
package Petro.Res.Blocs.Exchangers;

import Cvt.Graphic.AbstractToolLine;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** Logo electrical heater. */
public class ElectricalHeater extends ToolIcon {
    
    /** Default constructor. */
    public ElectricalHeater() {
        super();
        _wPerhRatio = 7. / 10.;
    }
    
    @Override
    public ToolIcon clone() {
        ToolIcon clone = new ElectricalHeater();
        clone.copy(this);
        return clone;
    }
    
    @Override
    protected void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        double marginLine = rect.getWidth() / 14.;
        double bloch = rect.getHeight() / 2.5;
        double blocw = rect.getWidth() - 2. * marginLine;
        double dx = marginLine * 2.;
        double dy = rect.getHeight() / 8.;
        
        double x0 = rect.getX() + marginLine;
        double y0 = rect.getY();
        double x1 = rect.getMaxX() - marginLine;
        double y1 = y0 + bloch;
        
        Path2D shape = new Path2D.Double();
        shape.append(new Rectangle2D.Double(x0, y0, blocw, bloch), false);
        // This line starts a second subpath: the legs run down from the block's bottom, dip to a
        // notch dy above the bottom at the centre, and climb back up to the block.
        shape.append(new Line2D.Double(x0 + dx, y1, x0 + dx, rect.getMaxY()), false);
        shape.lineTo(rect.getCenterX(), rect.getMaxY() - dy);
        shape.lineTo(x1 - dx, rect.getMaxY());
        shape.lineTo(x1 - dx, y1);
        
        drawAndFill(g, shapeCfg, shape);
        
        double arrowW = rect.getWidth() / 12.;
        double arrowH = rect.getWidth() / 10.;
        double cx = rect.getCenterX();
        double cy = y0 + bloch / 2.;
        
        double dxa = marginLine * 1.5;
        double dc = blocw / 5.;
        // shape still holds the block and legs, so the second drawAndFill paints them again along
        // with the zigzag. The zigzag goes from near the top left corner, to right of centre, back
        // to left of centre and on to near the bottom right corner.
        shape.append(new Line2D.Double(x0 + dxa, y0 + dxa, cx + dc, cy), false);
        shape.lineTo(cx - dc, cy);
        shape.lineTo(x1 - dxa, y1 - dxa);

        drawAndFill(g, shapeCfg, shape);
        
        Path2D arrow = new Path2D.Double();
        // The arrow is built by AbstractToolLine.makeArrow from a start left of centre to the
        // zigzag's last point, and is filled with the configured graphics.
        AbstractToolLine.makeArrow(arrow, 
                new Point2D.Double(cx - dxa, cy),
                new Point2D.Double(x1 - dxa, y1 - dxa),
                arrowW, arrowH);
        
        shapeCfg.configureGraphic(g);
        g.fill(arrow);
    }
    
    @Override
    protected void drawComplement(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        double marginLine = rect.getWidth() / 14.;
        double bloch = rect.getHeight() / 2.5;
        double x0 = rect.getX() + marginLine;
        double y0 = rect.getY();
        double x1 = rect.getMaxX() - marginLine;
        // cy matches the block's vertical centre in drawSymbol. With height 100, the stubs leave
        // the block at 20 below the top and drop to 50.
        double cy = y0 + bloch / 2.;
        
        Path2D shape = new Path2D.Double();
        shape.append(new Line2D.Double(x0, cy, rect.getX(), cy), false);
        shape.lineTo(rect.getX(), rect.getCenterY());
        shape.append(new Line2D.Double(x1, cy, rect.getMaxX(), cy), false);
        shape.lineTo(rect.getMaxX(), rect.getCenterY());
        
        shapeCfg.configureGraphic(g);
        g.draw(shape);
    }
}
