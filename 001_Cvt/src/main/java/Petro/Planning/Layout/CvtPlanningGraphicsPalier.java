/*
 * Lays out planning rows as stacked bands on a linear time axis and gives short periods a minimum
 * drawn width chosen by tier. A period whose linear width fits within 3, 7 or 30 days of the axis
 * is drawn at least as wide as that many days at a fixed rate of 0.1 pixels per time unit. Periods
 * beyond 30 days are drawn at their linear width. The period shapes built for the rows call back
 * into these conversions.
 */
package Petro.Planning.Layout;

import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPlanning;

import Util.Math.TimeUnit;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

public class CvtPlanningGraphicsPalier extends CvtPlanningGraphics {
	public CvtPlanningGraphicsPalier(CvtPlanning planning) {
		super(planning);
	}
	
	@Override
	protected void computeShapes(Collection<CvtPeriodSet> rows) {
		_linesPlanning.clear();
		_mapLogToTools.clear();
		
		// Rows start 2 pixels below the top and are 20 high on a 24-pixel pitch, leaving a 4-pixel
		// gap between bands.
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
		// Pixels per time unit from the planning span, else the periods span, else 1 when both
		// spans are degenerate.
		if (_dateFinPlanning - _dateDebutPlanning > 1e-06) {
			return _boundsForShapes.getWidth() / (_dateFinPlanning - _dateDebutPlanning);
		}
		
		if (_dateFinPeriods - _dateDebutPeriods > 1e-06) {
			return _boundsForShapes.getWidth() / (_dateFinPeriods - _dateDebutPeriods);
		}
		
		return 1;
	}
	
	/**
	 * Fixed scale used only for the minimum widths, independent of the bounds and dates.
	 */
	private double getRatioW() {
		return 0.1;
	}
	
	@Override
	public double getXForTime(double t) {
		return _boundsForShapes.getX() + (t - _dateDebutPlanning) * getRatio();
	}
	
	@Override
	public double getTimeForX(double x) {
		return (x - _boundsForShapes.getX()) / getRatio() + _dateDebutPlanning;
	}
	
	@Override
	public double getWidthForPeriod(double t0, double l) {
		
		double linearRate = getRatio();
		
		double day = TimeUnit.DAY.toStandardValue(1);
		
		double dayRatio = day * linearRate;
		double dayRatioW = day * getRatioW();
		
		// The linear width is floored, as are the tier limits, so comparisons are made in whole
		// pixels.
		double linear = Math.floor(l * linearRate);
		double minLinear = Math.floor(3 * dayRatio);
		// Each tier returns the larger of the linear width and its minimum; e.g. at 2 pixels per
		// day, a 2-day period gives linear 4 ≤ floor(6), so the result is the larger of 4 and 3
		// days times 0.1.
		if ( linear <= minLinear ) {
			double minDisplay = 3 * dayRatioW;
			if ( minDisplay < linear ) {
				return linear;
			}
			else {
				return minDisplay;
			}
		}
		else {
			minLinear = Math.floor(7 * dayRatio);
			if ( linear <= minLinear ) {
				double minDisplay = 7 * dayRatioW;
				if ( minDisplay < linear ) {
					return linear;
				}
				else {
					return minDisplay;
				}
			}
			else {
				minLinear = Math.floor(30 * dayRatio);
				if ( linear <= minLinear ) {
					double minDisplay = 30 * dayRatioW;
					if ( minDisplay < linear ) {
						return linear;
					}
					else {
						return minDisplay;
					}
				}
				else {
					// Longer than 30 days on the axis: no minimum applies.
					return linear;
				}
			}
		}
	}
	
	@Override
	public double getPeriodForWidth(double x0, double w) {
		// Converts back with the linear ratio only, so the tier minimums are not undone.
		return w / getRatio();
	}
}
