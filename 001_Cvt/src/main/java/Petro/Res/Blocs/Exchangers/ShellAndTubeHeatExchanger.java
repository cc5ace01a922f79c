package Petro.Res.Blocs.Exchangers;

import Cvt.Graphic.AbstractToolLine;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Shell-and-tube exchanger symbol: a circular shell crossed by a zigzag tube, plus two flows
 * marked by arrows; drawn in a square box.
 */
public class ShellAndTubeHeatExchanger extends ToolIcon
{
	public ShellAndTubeHeatExchanger()
	{
		_wPerhRatio = 1.;
	}
	
	@Override
	public ToolIcon clone()
	{
		ToolIcon				clone		= new ShellAndTubeHeatExchanger();
		clone.copy(this);
		return clone;
	}

	@Override
	protected void 			drawSymbol						(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		// The shell radius is a third of the height, so the circle spans two thirds of it; e.g. a
		// height of 30 gives r = 10, with 5 left above and below for the vertical flow.
		double					r			= rect.getHeight() / 3.;	// rayon du cerlce
		double					cx			= rect.getCenterX();
		double					cy			= rect.getCenterY();
		
		double					dd			= r / 2.;	 
		double					arrowW	= rect.getHeight() / 12.; 
		double					arrowH	= rect.getHeight() / 12.; 
		
		double					x0			= rect.getX();								
		double					y0			= rect.getCenterY();	// point de départ du tubes

		// The tube enters the shell at half a radius inside its left edge; with r = 10, dd = 5, so
		// x1 = cx - 5.
		double					x1	 		= cx - r + dd;				// point suivant du tube sur la coquille
		double					y1	 		= y0;									//     à la même ordonnée
		
		// The zigzag corners sit halfway between the entry point and the centre; with r = 10,
		// delta = 2.5.
		double 					delta 	= (cx - x1) / 2.;				// décalage des points suivant sur la coquille
		
		double					x2	 		= cx - delta;						// point 1 sur la coquille losange
		double					y2	 		= cy - r + dd;
		
		double					x3	 		= cx + delta;						// point 2 sur la coquille losange
		double					y3	 		= cy + r - dd;
		
		double					x4	 		= cx + r - dd;					// point suivant sur la coquille
		double					y4	 		= y0;
		
		double					x5	 		= rect.getMaxX();				// point du tube de sortie
		double					y5	 		= y0;

		// tracé de la coquille
		drawAndFill(g, shapeCfg, new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r));
		
		// The line style is applied again because drawAndFill may have left a different paint or
		// stroke on g.
		shapeCfg.configureGraphic(g);
		
		// tracé des tubes
		Path2D path = new Path2D.Double();
		
		path.append(new Line2D.Double(x0, y0, x1, y1), false);
		path.append(new Line2D.Double(x1, y1, x2, y2), false);
		path.append(new Line2D.Double(x2, y2, x3, y3), false);
		path.append(new Line2D.Double(x3, y3, x4, y4), false);
		path.append(new Line2D.Double(x4, y4, x5, y5), false);
		
		g.draw(path);
		
		shapeCfg.configureGraphic(g);

		// tracé de la matière 1
		path = new Path2D.Double();
		
		// The arrow from the centre to the right edge shows the direction of the tube-side flow.
		AbstractToolLine.makeArrow(path, new Point2D.Double(cx, cy), new Point2D.Double(rect.getMaxX(), cy), arrowW, arrowH);
				
		g.fill(path);
		
		// tracé de la matière 2
		path = new Path2D.Double();
		
		// The two segments stop at the circle, so the vertical flow line never crosses the shell.
		path.append(new Line2D.Double(cx, cy + r, cx, rect.getMaxY()), false);
		path.append(new Line2D.Double(cx, cy - r, cx, rect.getY()), false);
		
		g.draw(path);
		
		path = new Path2D.Double();
		
		// The arrowhead points up, giving the shell-side flow a bottom-to-top direction.
		AbstractToolLine.makeArrow(path, new Point2D.Double(cx, cy), new Point2D.Double(cx, rect.getY()), arrowW, arrowH);
		
		g.fill(path);
	}

}
