/*
 * Simple statistics over lists of 2D points: the extremes of x or y, the smallest positive
 * coordinate, and the trapezoid-rule mean of a sampled curve, whose per-segment areas come from
 * CvtMath.surfaceTrapeze.
 */
package Util.Math;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class PointsUtility {
    public static double minY(List<Point2D> list)
    {
        // An empty list gives NaN, and a null list throws NullPointerException.
        if (list.size()==0) return Double.NaN;
        double min= Double.MAX_VALUE;
        for(Point2D point2D : list) {
            min= Math.min(min,point2D.getY());
        }
        return min;
    }
    public static double minX(List<Point2D> list)
    {
        if (list.size()==0) return Double.NaN;
        double min= Double.MAX_VALUE;
        for(Point2D point2D : list) {
            min= Math.min(min,point2D.getX());
        }
        return min;
    }
     public static double maxY(List<Point2D> list)
    {
         if (list.size()==0) return Double.NaN;
        // Starts at -Double.MAX_VALUE, the most negative finite double, not Double.MIN_VALUE,
        // which is the smallest positive one.
        double max= - Double.MAX_VALUE;
        for(Point2D point2D : list) {
            max= Math.max(max,point2D.getY());
        }
        return max;
    }
    public static double maxX(List<Point2D> list)
    {
        if (list.size()==0) return Double.NaN;
        double max= - Double.MAX_VALUE;
        for(Point2D point2D : list) {
            max= Math.max(max,point2D.getX());
        }
        return max;
    }

    public static double minPosX(List<Point2D> list)
    {
        // Unlike minX, this never returns NaN on empty input: if no x is strictly positive,
        // including for an empty list, Double.MAX_VALUE comes back, so callers must test for it.
        double res=Double.MAX_VALUE;

        for (int i=0; i< list.size(); i++) {
            if (list.get(i).getX()>0)
                res=Math.min(res,list.get(i).getX());
        }

        return res;
    }

    public static double minPosY(List<Point2D> list)
    {
        double res=Double.MAX_VALUE;

        for (int i=0; i< list.size(); i++) {
            if (list.get(i).getY()>0)
                res=Math.min(res,list.get(i).getY());
        }

        return res;
    }

    /*calcule la moyenne d'une courbe sous forme de nuages de points (surface / largeur)*/
    public static double meanTrapeze(ArrayList<Point2D> list)
    {
        // The area is divided by the span from the first to the last x, so points are expected in
        // x order. Fewer than two points, a zero span or a constant y are handled before any area
        // is summed.
        if(list.size()==0)
            return(Double.NaN);
        if(list.size()==1)
            return(list.get(0).getY());

        double largeurInterval = list.get(list.size()-1).getX() - list.get(0).getX();
        if(largeurInterval==0)
            return(Double.NaN);

        boolean contanteList = true;
        double Y = list.get(0).getY();
        for(int i=0;i<list.size()-1;i++){
            if(list.get(i+1).getY()!=Y){
                contanteList = false;
                break;
            }
        }
        // A constant curve returns its y exactly, avoiding the rounding of area over width.
        if(contanteList)
            return(Y);

        
        double surfaceTotal = 0;

        for(int i=0;i<list.size()-1;i++){
            Point2D point1 = list.get(i);
            Point2D point2 = list.get(i+1);
            surfaceTotal += PointsUtility.surfaceTrapeze(point1,point2);
        }

        double moyenne = surfaceTotal/(largeurInterval);

        return moyenne;
    }

    /* calcul la surface du trapèze definie par deux points*/
    private static double surfaceTrapeze(Point2D pt1,Point2D pt2)
    {  
        double x1= pt1.getX();
        double y1= pt1.getY();
        double x2= pt2.getX();
        double y2= pt2.getY();
        return CvtMath.surfaceTrapeze(x1,y1,x2,y2);
    }

}
