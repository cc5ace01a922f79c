package Petro.Planning.Layout;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.CvtPlanningFilter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A set of periods.
 */
public class CvtToolPeriodSet
{

	/** The corresponding periods */
	private final CvtPeriodSet _periods;

	/**  The graphic manager */
	private final CvtPlanningGraphics _graphManager;
	
	/** The provider */
	private final CvtPeriodsProvider _provider;

	/** The bounds */
	private Rectangle2D _lineShapeBounds;
	
	/** Selection flag */
	private boolean _isSelected = false;

	/** True : visible */
	private boolean _isVisible = true;
	
	/** The list of periods graphic representation */
	private final List<CvtToolPeriod> _linePeriods = new ArrayList<CvtToolPeriod>();

	/** Symbol selected color */
	public final static Color BACKGROUND_SELECTED_COLOR = new Color(0, 0, 0, 50);

	/**
	 * Constructor.
	 * 
	 * @param graphManager The graphic manager
	 * @param provider The provider of the period line series
	 * @param periods The periods to graphicly represent
	 */
	public CvtToolPeriodSet(CvtPlanningGraphics graphManager, CvtPeriodsProvider provider, CvtPeriodSet periods)
	{
		_graphManager = graphManager;
		_provider=provider;
		_periods = periods;
	}

	/**
	 * Create the shape.
	 * 
	 * @param lineShapeBounds The bounds of the period line series
	 */
	public void computeShapes(Rectangle2D lineShapeBounds)
	{
		_lineShapeBounds = lineShapeBounds;

		// Shapes are rebuilt from scratch on every call, so any selection state held by earlier
		// CvtToolPeriod objects is lost here.
		_linePeriods.clear();
		Iterator<CvtPeriod> itPeriods = _periods.getPeriods().iterator();
		while (itPeriods.hasNext())
		{
			CvtPeriod period = itPeriods.next();
			CvtToolPeriod grph = new CvtToolPeriod(_graphManager, this, period);

			grph.computeShape(lineShapeBounds);

			// Each new period is tested against every shape already placed, in list order; after a
			// collision it is moved right of that shape and later shapes are tested at the new
			// position.
			CvtToolPeriod lastGrph = null;
			for (int i = 0; i < _linePeriods.size(); i++)
			{
				lastGrph = _linePeriods.get(i);
				if (grph.collide(lastGrph))
				{
					RectangularShape lastShape = lastGrph.getShape();
					// A colliding period is placed just to the right of the shape it hits, with
					// the same y, width and height, so overlapping periods are laid out side by
					// side.
					grph.computeShape(lastShape.getMaxX(), lastShape.getY(), lastShape.getWidth(), lastShape.getHeight());
					// On a collision the selection shapes get a 5-unit margin, on one side of the
					// new period and the opposite side of the one it hit.
					grph.computeShapeForSelection(0, 5);
					lastGrph.computeShapeForSelection(5, 0);
				}
			}
			_linePeriods.add(grph);
		}
	}

	/**
	 * Paint the line.
	 * 
	 * @param g The graphic contexte
	 */
	public void paint(Graphics2D g)
	{
		//Draw lines
		if (! _isVisible) return;

		// Skip painting when the clip rectangle lies fully above or below this line; this needs
		// computeShapes to have set the bounds first.
		Rectangle drawHere = g.getClipBounds();
		if (drawHere.getMaxY() < _lineShapeBounds.getMinY()) return;
		if (drawHere.getMinY() > _lineShapeBounds.getMaxY()) return;
		for (CvtToolPeriod period:_linePeriods)
			period.paint(g);
		// The translucent selection fill is drawn after the periods so it darkens them; the
		// previous paint is restored for later painting.
		if (_isSelected)
		{
			Paint oldPaint = g.getPaint();
			g.setPaint(BACKGROUND_SELECTED_COLOR);
			g.fill(_lineShapeBounds );
			g.setPaint(oldPaint);
		}
	}
	/**
	 * @return the list of periods
	 */
	public List<CvtToolPeriod> getPeriods()
	{
		// This is the live internal list, so changes made by callers affect painting and hit
		// tests.
		return _linePeriods;
	}

	/**
	 * Test if the given point is inside the shape.
	 *
	 * @param x The x
	 * @param y The y
	 * @return True : the point is inside the shape
	 */
	public boolean contains(double x, double y)
	{
		if (!_isVisible) return false;
		// Before computeShapes runs there are no bounds, so no point can hit the line.
		if (_lineShapeBounds == null) return false;
		double x0 = _lineShapeBounds.getX();
		// The hit zone is 2 units taller above and below the bounds, for example bounds y=10,
		// height=20 accept y from 8 up to but not including 32.
		double y0 = _lineShapeBounds.getY() - 2;
		return x >= x0 && y >= y0 && x < x0 + _lineShapeBounds.getWidth() && y < y0 + _lineShapeBounds.getHeight() + 4;
	}

	/**
	 * @return the CvtToolPeriod the given point is inside his shape. null otherwise.
	 * @param x The x
	 * @param y The y
	 */
	public CvtToolPeriod getToolPeriod(double x, double y)
	{
		if (! _isVisible) return null;
		// The first period in layout order that contains the point wins when shapes overlap.
		for (CvtToolPeriod periodGrph:_linePeriods)
		{
			if (periodGrph.contains(x, y)) return periodGrph;
		}
		return null;
	}
	
	/**
	 * @return the period set
	 */
	public CvtPeriodSet getPeriodSet()
	{
		return _periods;
	}
	
	/**
	 * @return the selected periods
	 */
	public List<CvtToolPeriod> getSelectedPeriods()
	{
		List<CvtToolPeriod> selectedPeriods = new ArrayList<CvtToolPeriod>();
		for (CvtToolPeriod periodGrph:_linePeriods)
		{
			if (periodGrph.isSelected())
				selectedPeriods.add(periodGrph);
		}
		return selectedPeriods;
	}
	
	/**
	 * Change the selection state.
	 * @param isSelected True if the symbol was to be selected
	 */
	public void setSelected(boolean isSelected)
	{
		_isSelected = isSelected;
	}

	/**
	 * @return True if the symbol is to be drawn as selected.
	 */
	public boolean isSelected()
	{
		return _isSelected;
	}
	
	/**
	 * Unselect this line and all its periods
	 */
	public void clearSelection()
	{
		setSelected(false);
		for (CvtToolPeriod periodGrph:_linePeriods)
			periodGrph.setSelected(false);
	}
	
	/**
	 * True == the line was draw if false the line was not draw
	 * @return True if this line was draw
	 */
	public boolean isVisible()
	{
		return _isVisible;
	}
	public void setVisible(boolean isVisible)
	{
		_isVisible = isVisible;
	}
	/**
	 * @return the corresponding provider
	 */
	public CvtPeriodsProvider getPeriodsProvider()
	{
		return _provider;
	}

	/**
	 * Filter only the unfiltered period
	 */
	public void applyFilter(CvtPlanningFilter filter)
	{
		if (filter.isFiltered(getPeriodsProvider()) || filter.isFiltered(getPeriodSet()))
		{
			// A filtered provider or set hides the whole line, and the periods are not filtered
			// one by one then.
			setVisible(false);
			return;
		}
		setVisible(true);
		for (CvtToolPeriod toolPeriod : _linePeriods)
			toolPeriod.applyFilter(filter);
	}

	@Override
	public String toString()
	{
		return String.valueOf(_provider);
	}

	/**
	 * Select all the period that are in the period set collection
	 * @param cvtPeriodSet The collection of period sets to select
	 * @param flagSelect True to select, false to unselect
	 */
	public void setSelectAll(Collection<CvtPeriodSet> cvtPeriodSet, boolean flagSelect)
	{
		for (CvtToolPeriod toolPeriod : _linePeriods)
		{
			// Periods already in the wanted state are skipped. Sets are compared by identity, not
			// by equals.
			if (toolPeriod.isSelected() == flagSelect) continue;
			for (CvtPeriodSet setToSelect : cvtPeriodSet)
			{
				for (CvtPeriodSet setToTest : toolPeriod.getPeriod().getPeriodSets())
					if (setToSelect == setToTest)
					{
						toolPeriod.setSelected(flagSelect);
						break;
					}
			}
		}
	}

}
