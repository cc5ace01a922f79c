/*
 * Copies and measures AWT shapes. cloneShape copies a shape according to its concrete geometry
 * class, getBounds merges the integer bounds of several shapes, and toString prints the frame of a
 * rectangular shape. main clones one ellipse and prints the copy.
 */
package Util.Awt;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

/**
 * This class is dedicated to utility fonction to manipulate Shape.
 */
public class ShapeUtils {
    /**
     * The type tests run in order, so Rectangle, Ellipse2D and every other RectangularShape
     * subclass take the first branch.
     */
    public static Shape cloneShape(Shape shape) {
        if (shape instanceof RectangularShape)
            return (Shape) ((RectangularShape) shape).clone();
        else if (shape instanceof Path2D)
            return (Shape) ((Path2D) shape).clone();
        else if (shape instanceof Line2D)
            return (Shape) (((Line2D) shape).clone());
        else if (shape instanceof QuadCurve2D)
            return (Shape) (((QuadCurve2D) shape).clone());
        else if (shape instanceof CubicCurve2D)
            return (Shape) (((CubicCurve2D) shape).clone());
        else if (shape instanceof Area)
            return (Shape) (((Area) shape).clone());
        else if (shape instanceof Polygon) {
            // Polygon has no clone method, so a new Polygon is built from the source's point
            // arrays and point count.
            Polygon src = (Polygon) shape;
            return new Polygon(src.xpoints, src.ypoints, src.npoints);
        } else {
            // Any other Shape class fails this assertion when assertions are on; with them off, an
            // empty Rectangle at the origin is returned instead of a copy.
            assert false;
            return new Rectangle();
        }
    }

    /**
     * get the union rectangle of all the paramayer builds to Rectangle
     */
    public static Rectangle2D getBounds(Shape... shapes) {
        Rectangle2D bounds;
        // A null array or no arguments give a zero-size rectangle at the origin.
        if (shapes == null || shapes.length == 0) {
            bounds = new Rectangle2D.Double(0, 0, 0, 0);
        } else {
            // Each shape adds its integer getBounds, so the union lies on whole coordinates, and
            // nulls after the first shape are skipped. Example: boxes (0,0,10,10) and (5,5,10,10)
            // merge to (0,0,15,15).
            bounds = new Rectangle(shapes[0].getBounds());
            for (int i = 1; i < shapes.length; i++) {
                Shape shape = shapes[i];
                if (shape != null) {
                    bounds = bounds.createUnion(shape.getBounds());
                }
            }
        }
        return bounds;
    }

    /**
     * Example: the ellipse in main prints as x=1.0 y=1.0 w=99.0 h=99.0.
     */
    public static String toString(RectangularShape rect) {
        StringBuilder sb = new StringBuilder();
        sb.append("x=");
        sb.append(rect.getX());
        sb.append(" y=");
        sb.append(rect.getY());
        sb.append(" w=");
        sb.append(rect.getWidth());
        sb.append(" h=");
        sb.append(rect.getHeight());
        return sb.toString();
    }

    public static void main(String[] args) {
        Ellipse2D clone = (Ellipse2D) cloneShape(new Ellipse2D.Double(1, 1, 99, 99));
        System.out.println(toString(clone));
    }
}
