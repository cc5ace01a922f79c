/*
 * Represents one planning period as a rectangle in its row, handling its painting, selection
 * state, visibility and hit testing. Its shape comes from the owning layout: the start time gives
 * x through getXForTime and the length gives the width through getWidthForPeriod, while the row
 * bounds give y and height. The look comes from the period's shape configuration read from the
 * document options, with a default grey fill and black outline otherwise. computeShape must run
 * before collide, paint or getShape give a shape to work with.
 */
package Petro.Planning.Layout;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPlanningFilter;
import Petro.Planning.Impl.PM.OPeriodMaintenance;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

public class CvtToolPeriod {
	private final CvtPlanningGraphics _graphManager;

	private final CvtToolPeriodSet _parentTool;
	private final CvtPeriod _period;

	/**
	 * Level-2 selection only darkens the fill when level-1 selection is also set; clearing level 1
	 * clears level 2.
	 */
	private boolean _isSelected = false;
	private boolean _isSelectedLvl2 = false;
	private boolean _isVisible = true;

	private RectangularShape _shape = null;
	private ShapePaintConfiguration _conf = null;
	private RectangularShape _shapeForSelection = null;

	private static final Color PERIOD_COLOR = new Color(64, 64, 64, 90);

	private static final Color SELECTED_PERIOD_BOUNDS_COLOR = Color.RED;

	public CvtToolPeriod(CvtPlanningGraphics graphManager, CvtToolPeriodSet parentTool, CvtPeriod period) {
		_graphManager = graphManager;
		_parentTool = parentTool;
		_period = period;
	}

	/**
	 * Compares the drawn shapes, not the widened selection shapes.
	 */
	public boolean collide(CvtToolPeriod p) {
		return _shape.intersects(p._shape.getX(), p._shape.getY(), p._shape.getWidth(), p._shape.getHeight());
	}

	public RectangularShape getShape() {
		return _shape;
	}

	protected void computeShape(Rectangle2D lineShapeBounds) {
		// Start and length are evaluated through the helper of the parent row's provider, so they
		// reflect that provider's current evaluation.
		EvaluateHelper helper = _parentTool.getPeriodsProvider().getEvaluateHelper();
		double t0 = _period.getT0(helper);
		double x = _graphManager.getXForTime(t0);
		double w = _graphManager.getWidthForPeriod(t0, _period.getLength(helper));
		computeShape(x, lineShapeBounds.getY(), w, lineShapeBounds.getHeight());
	}

	protected void computeShape(double x, double y, double w, double h) {
		// Both shapes are reset and the configuration re-read, so a change in document options
		// takes effect at the next layout.
		_shape = null;
		_shapeForSelection = null;
		_conf = _period.getShapeConfiguration(_parentTool.getPeriodsProvider().getDoc().getDocOptions());

		// Dessin de la forme (arrondis ou non )
		if (_conf != null && _conf.isRoundedRect()) {
			// Corner arcs are a fifth of the width, so the rounding scales with the period; a
			// 50-pixel period gets 10-pixel arcs.
			_shape = new RoundRectangle2D.Double(x, y, w, h, w / 5, w / 5);
		}
		else {
			_shape = new Rectangle2D.Double(x, y, w, h);
		}

		// Et maintenant on étend pour la sélection (on a attend pas qu'une période soit très fine pour cliquer dedans)
		computeShapeForSelection(5, 5);
	}

	protected void computeShapeForSelection(double dxLeft, double dxRight) {
		// Widens horizontally only, keeping y and height; e.g. a 2-pixel period with 5 on each
		// side becomes 12 pixels wide for clicks.
		_shapeForSelection = new Rectangle2D.Double(_shape.getMinX() - dxLeft, _shape.getY(), _shape.getWidth() + dxLeft + dxRight, _shape.getHeight());
	}

	public void paint(Graphics2D g) {
		// Periods that belong to no period set are not drawn, even when visible.
		if (getPeriod() == null || getPeriod().getPeriodSets() == null || getPeriod().getPeriodSets().isEmpty()) {
			return;
		}
		if (!_isVisible) {
			return;
		}

		Rectangle drawHere = g.getClipBounds();
		// Horizontal clip test only; shapes entirely outside the clip's x range are skipped.
		if (drawHere.getMaxX() < _shape.getMinX() || drawHere.getMinX() > _shape.getMaxX()) {
			return;
		}

		Color oldColor = g.getColor();
		Stroke oldStroke = g.getStroke();

		try {
			if (_conf != null) {
				if (_conf.getBgColor() != null) {
					// Both selection levels together darken the background twice; otherwise the
					// configured color is used as is.
					if (_isSelected && _isSelectedLvl2) {
						g.setColor(_conf.getBgColor().darker().darker());
					}
					else {
						g.setColor(_conf.getBgColor());
					}
					g.fill(_shape);
				}

				if (_conf.getBorderColor() != null) {
					g.setColor(_conf.getBorderColor());
					g.setStroke(_conf.getStroke());
					g.draw(_shape);
				}
			}
			else {
				g.setColor(PERIOD_COLOR);
				g.fill(_shape);
				g.setColor(Color.BLACK);
				g.draw(_shape);
			}

			// Dans le cas ou l'on représente une période sous forme d'un seuil
			// atteinte, on dessine une diagonale.
			if (_period.isOperationalTime()) {
				if (_conf != null) {
					g.setColor(_conf.getBorderColor());
				}
				else {
					g.setColor(Color.BLACK);
				}
				Line2D l = new Line2D.Double(_shape.getMinX(), _shape.getMinY(), _shape.getMaxX(), _shape.getMaxY());
				g.draw(l);
			}

			// The red 2-pixel outline is drawn last so it sits over the fill, border and diagonal.
			if (_isSelected) {
				g.setStroke(StrokeUtils.BASIC_STROKE_2);
				g.setColor(SELECTED_PERIOD_BOUNDS_COLOR);
				g.draw(_shape);
			}

		} finally {
			// Color and stroke are restored in finally so the caller's graphics state survives an
			// exception while drawing.
			g.setColor(oldColor);
			g.setStroke(oldStroke);
		}
	}

	public boolean contains(double x, double y) {
		// Uses the widened selection shape, and reports false before any shape is computed or
		// while hidden.
		return (_shape == null || !_isVisible ? false : _shapeForSelection.contains(x, y));
	}

	public CvtPeriod getPeriod() {
		return _period;
	}

	public void setSelected(boolean isSelected) {
		_isSelected = isSelected;
		if (!isSelected) {
			setSelectedLvl2(false);
		}
	}

	public boolean isSelected() {
		return _isSelected;
	}

	public void setSelectedLvl2(boolean isSelected) {
		_isSelectedLvl2 = isSelected;
	}

	public boolean isSelectedLvl2() {
		return _isSelectedLvl2;
	}

	public String getToolTipText(Document doc) {
		// Maintenance periods supply detailed info from the document; other periods fall back to
		// toString.
		if (_period instanceof OPeriodMaintenance) {
			return ((OPeriodMaintenance) _period).getInfo(doc);
		}
		else {
			return _period.toString();
		}
	}

	@Override
	public String toString() {
		return _period.toString();
	}

	public CvtToolPeriodSet getParentTool() {
		return _parentTool;
	}

	public boolean isVisible() {
		return _isVisible;
	}

	public void setVisible(boolean isVisible) {
		_isVisible = isVisible;
	}

	public void applyFilter(CvtPlanningFilter filter) {
		// Visibility is recomputed on each call, so periods hidden by an earlier filter reappear
		// when the new one passes them.
		if (filter.isFiltered(getPeriod())) {
			setVisible(false);
		}
		else {
			setVisible(true);
		}
	}
}
