/*
 * Computes points evenly spaced on a log10 scale between two positive bounds; main prints sample
 * runs.
 */
package Util.Math;

import java.util.ArrayList;
import java.util.List;

public class LogScale {
    public static List<Double> getEquiLogPoints(double begin,double end,int nbInterval) {
        ArrayList<Double> bornes = new ArrayList<Double>();
        // A reversed, empty or non-positive range gives an empty list.
        if(begin>=end)
            return bornes;
        if(begin<=0)
            return bornes;
        
        double Ilog = (Math.log10(end)-Math.log10(begin))/(nbInterval);
        // Each step multiplies by 10^Ilog, written as exp(Ilog*ln10), so (1,1000,3) gives 1, 10,
        // 100, 1000 up to rounding. end is appended as given, so the last point is exact.
        double x = Ilog*Math.log(10.);
        bornes.add(begin);
        for(int i=1; i<nbInterval;i++) {            
            bornes.add(begin*Math.exp(x*i));
        }
        bornes.add(end);

        return bornes;
    }

    public static void main(String[] args) {
        System.out.println(getEquiLogPoints(1,1000,3));
        System.out.println(getEquiLogPoints(0.0001,1,4));
        System.out.println(getEquiLogPoints(1.E-8,1,8));
        
    }
    
}
