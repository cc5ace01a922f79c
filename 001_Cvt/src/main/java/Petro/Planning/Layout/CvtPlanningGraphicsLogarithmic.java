/*
 * Lays out planning rows as stacked bands and places period starts on a linear time axis, but
 * draws widths from a compressed length: any length under one month becomes the square root of
 * month times length, so short periods widen while longer ones keep proportional widths.
 * computeShapes builds one CvtToolPeriodSet per row, and the period shapes built for those rows
 * call back into getXForTime and getWidthForPeriod here.
 */
package Petro.Planning.Layout;

import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPlanning;

import Util.Math.TimeUnit;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

public class CvtPlanningGraphicsLogarithmic extends CvtPlanningGraphics {
	public CvtPlanningGraphicsLogarithmic(CvtPlanning planning) {
		super(planning);
	}
	
	@Override
	protected void computeShapes(Collection<CvtPeriodSet> rows) {
		// Both collections are cleared first so a recomputation replaces the rows instead of
		// appending duplicates.
		_linesPlanning.clear();
		_mapLogToTools.clear();
		
		double y = _boundsForShapes.getY() + 2;
		
		for (Iterator<CvtPeriodSet> itLinePeriods = rows.iterator(); itLinePeriods.hasNext();) {
			CvtPeriodSet linePeriods = itLinePeriods.next();
			CvtToolPeriodSet grph = new CvtToolPeriodSet(this, linePeriods.getPeriodsProvider(), linePeriods);
			Rectangle2D lineShapeBounds = new Rectangle2D.Double(_boundsForShapes.getX(), y, _boundsForShapes.getWidth(), 20);
			grph.computeShapes(lineShapeBounds);
			_linesPlanning.add(grph);
			_mapLogToTools.put(linePeriods, grph);
			y += 24;
		}
	}
	
	@Override
	protected double getRatio() {
		// Pixels per time unit: the planning span is used when it is non-degenerate, else the
		// periods span, else 1; e.g. width 1000 over a span of 500 gives 2.
		if (_dateFinPlanning - _dateDebutPlanning > 1e-06) {
			return _boundsForShapes.getWidth() / (_dateFinPlanning - _dateDebutPlanning);
		}
		
		if (_dateFinPeriods - _dateDebutPeriods > 1e-06) {
			return _boundsForShapes.getWidth() / (_dateFinPeriods - _dateDebutPeriods);
		}
		
		return 1;
	}
	
	@Override
	public double getXForTime(double t) {
		return _boundsForShapes.getX() + (t - _dateDebutPlanning) * getRatio();
	}
	
	@Override
	public double getTimeForX(double x) {
		return (x - _boundsForShapes.getX()) / getRatio() + _dateDebutPlanning;
	}
	
	/**
	 * Continuous at one month M, since sqrt(M·M) = M; e.g. x = M/4 gives sqrt(M²/4) = M/2, twice
	 * the linear length.
	 */
	private static double fun(double x) {
		if (x < TimeUnit.MONTH.toStandardValue(1)) {
			return Math.pow(TimeUnit.MONTH.toStandardValue(1) * x, 1. / 2.0);
		}
		return x;
	}

	/**
	 * Inverse of fun: fun maps lengths under M to values under M, so squaring and dividing by M
	 * recovers the length.
	 */
	private static double ifun(double y) {
		if (y < TimeUnit.MONTH.toStandardValue(1)) {
			return Math.pow(y, 2) / TimeUnit.MONTH.toStandardValue(1);
		}
		return y;
	}

	@Override
	public double getWidthForPeriod(double t0, double l) {
		// The start time t0 is unused; only the compressed length is scaled by the linear ratio.
		return fun(l) * getRatio();
	}
	
	@Override
	public double getPeriodForWidth(double x0, double w) {
		return ifun(w / getRatio());
	}
}
