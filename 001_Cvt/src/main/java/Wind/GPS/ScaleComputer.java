/*
 * Derives two spacing measures for a page from the positions of its WToolWTG graphics. A reference
 * point is built from the median X and the median Y of those graphics, and each graphic's distance
 * to it is measured. dMin is the distance between the two graphics nearest that point, and dMean
 * is the median of all the distances. Both values are stored on the page, and then every graphic
 * on the page refreshes its resources. With fewer than three such graphics, both values are set to
 * 0.
 */
package Wind.GPS;

import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;

import Util.Logging.Loggeur;

import Wind.Tools.WToolWTG;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;

public class ScaleComputer {
    public static void computeScale(Page p) {
        List<TgPoint> tgs = p.stream().filter(tg -> tg instanceof WToolWTG).map(TgPoint::new)
                .collect(Collectors.toList());
        // With zero, one or two turbine graphics, no median or nearest pair is computed. The page
        // values are reset to 0 and resources are still refreshed, as on the normal path.
        if(tgs.size() < 3) { // works only if there is more than 2 points
            p.setDMean(0);
            p.setDMin(0);
            p.forEach(tg -> tg.updateRessources(null));
            return;
        }

        Point2D ref = calculateSpatialMedian(tgs);

        tgs.forEach(tgPoint -> {
            tgPoint.distance = ref.distance(tgPoint.getX(), tgPoint.getY());
        });

        // Ascending sort, so indices 0 and 1 are the graphics nearest the reference;
        // calculateMedianTgs also depends on this order.
        tgs.sort(Comparator.comparingDouble((o) -> o.distance) );

        TgPoint near1 = tgs.get(0);
        TgPoint near2 = tgs.get(1);

        // This is the gap between the two nearest graphics, not a distance to the reference. For
        // example, graphics at (1,0) and (0,2) give sqrt(5), about 2.24.
        double dMin = Point2D.distance(near1.getX(), near1.getY(), near2.getX(), near2.getY());
        Loggeur.log(Level.FINEST, "dMin " + dMin);

        double dMean = calculateMedianTgs(tgs);

        Loggeur.log(Level.FINEST, "dMean " + dMean);

        p.setDMean(dMean);
        p.setDMin(dMin);
        p.forEach(tg -> tg.updateRessources(null));
    }

    /**
     * Pairs a graphic, cast to ToolNode for its coordinates, with its distance to the reference
     * point, which computeScale fills in.
     */
    private static class TgPoint
    {
        ToolNode tg;
        double distance;

        TgPoint(ToolGraph tg)
        {
            this.tg = (ToolNode) tg;
        }

        public double getX() {
            return tg.getX();
        }

        public double getY() {
            return tg.getY();
        }
    }

    //Fonction to calculate the spacial median
    private static Point2D calculateSpatialMedian(List<TgPoint> points) {
        //read coordinate X & Y separately
        List<Double> xCoordinates = new ArrayList<>();
        List<Double> yCoordinates = new ArrayList<>();
        for (TgPoint pt : points) {
            xCoordinates.add(pt.getX());
            yCoordinates.add(pt.getY());
        }

        //calculate the median for X & Y
        double medianX = calculateMedian(xCoordinates);
        // Medians are taken per axis, so the result need not be one of the points: X values 0, 4,
        // 10 and Y values 7, 1, 3 give (4, 3).
        double medianY = calculateMedian(yCoordinates);

        return new Point2D.Double(medianX, medianY);
    }

    //function to calculate the median of a list of values
    private static double calculateMedian(List<Double> values) {
        // Sorts in place; the lists are fresh copies built by calculateSpatialMedian, so the order
        // of the TgPoint list is untouched.
        Collections.sort(values);
        int n = values.size();
        // An even count averages the two middle values: 1, 3, 5, 7 gives (3 + 5) / 2 = 4.
        if (n % 2 == 0) {
            return (values.get(n / 2 - 1) + values.get(n / 2)) / 2.0;
        } else {
            return values.get(n / 2);
        }
    }

    //Fonction to calculate median distance of a list of TgPoint sorted by distance
    private static double calculateMedianTgs(List<TgPoint> values) {
        // Expects the list to be already sorted by distance and, from computeScale, to hold at
        // least three entries.
        int n = values.size();
        if (n % 2 == 0) {
            return (values.get(n / 2 - 1).distance + values.get(n / 2).distance) / 2.0;
        } else {
            return values.get(n / 2).distance;
        }
    }
}
