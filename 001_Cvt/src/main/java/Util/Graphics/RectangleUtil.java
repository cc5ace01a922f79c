package Util.Graphics;

import java.awt.geom.Rectangle2D;

/**
 * Tools for Java's Rectangle.
 */
public abstract class RectangleUtil {

    /** Return a compact textual representation of the parameter. */
    public static final String toString(Rectangle2D rect) {
        return toString(rect.getX(),rect.getY(),rect.getWidth(),rect.getHeight());
    }

    /** Return a compact textual representation of the parameters. */
    public static final String toString(double x, double y, double w, double h) {
        final StringBuffer sb=new StringBuffer(32);
        sb.append("x="); sb.append(x);
        sb.append(" y="); sb.append(y);
        sb.append(" w="); sb.append(w);
        sb.append(" h="); sb.append(h);
        return sb.toString();
    }

    /** donne la distance entre 2 rectangles 2D. Celle ci peut etre 0 si les rectangles s'intersectent.
      * PRE: les rectangles parametres ne sont pas null.
      * Si les rectangles se chevauchent sur un axe, la distance est l'écart sur l'autre axe;
      * sinon c'est la distance euclidienne entre les coins les plus proches.
     */
    public static final double distance(Rectangle2D rect1, Rectangle2D rect2) {

        // quick test to ensure the contract is respected...
        if (rect1.intersects(rect2)) { return 0.0; }

        double minX1 = rect1.getX     ();
        double maxX1 = rect1.getMaxX  ();
        double minY1 = rect1.getY     ();
        double maxY1 = rect1.getMaxY  ();
        double minX2 = rect2.getX     ();
        double maxX2 = rect2.getMaxX  ();
        double minY2 = rect2.getY     ();
        double maxY2 = rect2.getMaxY  ();

        double deltaX;
        double deltaY;

        // le rectangle2 est right of rectangle1
        if        (maxX1 < minX2) {
            deltaX = minX2 - maxX1;
            // le rectangle2 est up/above rectangle1
            if        (minY1 > maxY2) {
                deltaY = minY1 - maxY2;
                return Math.sqrt(deltaX*deltaX + deltaY*deltaY);
            // le rectangle2 est down/below rectangle1
            }else if (maxY1 < minY2) {
                deltaY = minY2 - maxY1;
                return Math.sqrt(deltaX*deltaX + deltaY*deltaY);
            }else {
                //the rectangles overlap vertically
                return deltaX;
            }

        // le rectangle2 est left of rectangle1
        }else if  ( minX1 > maxX2 ) {
            deltaX = minX1 - maxX2;
            // le rectangle2 est up/above rectangle1
            if        (minY1 > maxY2) {
                deltaY = minY1 - maxY2;
                return Math.sqrt(deltaX*deltaX + deltaY*deltaY);
            // le rectangle2 est down/below rectangle1
            }else if  (maxY1 < minY2) {
                deltaY = minY2 - maxY1;
                return Math.sqrt(deltaX*deltaX + deltaY*deltaY);
            }else {
                //the rectangles overlap vertically
                return deltaX;
            }

        // le rectangle2 est above rectangle1, and between the extremes left/right
        }else if  (maxY2 < minY1) {
            return minY1 - maxY2;

        // le rectangle2 est below rectangle1, and between the extremes left/right
        }else if  (maxY1 < minY2) {
            return minY2 - maxY1;

        //the rectangles collide
        } else { return 0.0; }
    }


    /**
     * Brute-force check over a 10 by 10 grid that the distance is never negative; assert(false)
     * acts only with -ea.
     */
    public static void main(final String[] args) {
        for(int x1=0; x1 < 10; x1++) {
            for(int y1=0; y1 < 10; y1++) {
                final Rectangle2D.Double rect1=new Rectangle2D.Double(x1,y1,2.5,2.5);
                for(int x2=0; x2 < 10; x2++) {
                    for(int y2=0; y2 < 10; y2++) {
                        final Rectangle2D.Double rect2=new Rectangle2D.Double(x2,y2,4.0,1.75);
                        final double distance=distance(rect1,rect2);
                        if ( distance < 0 ) { System.out.println(distance + " " + rect1 + " " + rect2); assert(false); }
                    }
                }
            }
        }
        // A case with rect2 exactly touching the top of rect1 (7+1.75 is 8.75, below 9);
        // intersects prints false.
        final Rectangle2D.Double rect1=new Rectangle2D.Double(9,9,2.5,2.5);
        final Rectangle2D.Double rect2=new Rectangle2D.Double(9,7,4.0,1.75);
        final double distance=distance(rect1,rect2);
        if ( distance < 0 ) { System.out.println(distance + " " + rect1 + " " + rect2); }
        System.out.println(rect1.intersects(rect2));

   }

}
