/*
 * Base drawer for one variable box. It keeps a position and size, copies them into a cached
 * bounding rectangle in updateRessources, and picks the stroke and colour of each outline from the
 * ghost, enabled and selected flags. Subclasses supply contains(SBDDVariable), the drawn variable
 * and the children. Click, tooltip and hover handling first check the shared map of action hot
 * spots, then fall back to the drawer's own behaviour or recurse into its children. After moving
 * or resizing, call updateRessources again, because contains(x, y) reads the cached rectangle and
 * not the fields.
 */
package SIL.Draw;

import Bool.BooleanReferenceUtils;
import Bool.ViewOneLogSelection;
import Bool.WithBooleanReference;

import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.LinePaintConfiguration;

import SIL.Cmd.SCmdEditComponent;
import SIL.Doc.SBDDVariable;
import SIL.Doc.SLogComponent;
import SIL.Doc.SPart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DefaultBDDVariableDrawer implements BDDVariableDrawer {

	private double _x;
	private double _y;
	private double _width;
	private double _height;
	private boolean _ghost = false;
	private boolean _selected = false;
	private boolean _enabled = true;
	/**
	 * Used by hit tests and by subclasses' painting. It stays at zero size until updateRessources
	 * copies the current x, y, width and height into it.
	 */
	Rectangle2D _bounds = new Rectangle2D.Double();

	public DefaultBDDVariableDrawer() {
		/* nothing */
	}

	@Override
	public void setX(final double x) {
		_x = x;
	}

	@Override
	public void setY(final double y) {
		_y = y;
	}

	@Override
	public double getX() {
		return _x;
	}

	@Override
	public double getY() {
		return _y;
	}

	@Override
	public double getWidth() {
		return _width;
	}

	@Override
	public void setWidth(final double width) {
		_width = width;
	}

	@Override
	public double getHeight() {
		return _height;
	}

	@Override
	public void setHeight(final double height) {
		_height = height;
	}

	/**
	 * Midpoint of the box; for example x=10 and width=54 give 37.
	 */
	public double getCenterX() {
		return _x + _width / 2.0;
	}

	public double getCenterY() {
		return _y + _height / 2.0;
	}

	public double getMaxX() {
		return _x + _width;
	}

	public double getMaxY() {
		return _y + _height;
	}

	@Override
	public Rectangle2D getBounds() {
		return _bounds;
	}

	/**
	 * The graphics context is not read here. Subclasses call this first, then lay out their own
	 * children against the refreshed bounds.
	 */
	@Override
	public void updateRessources(final Graphics2D g) {
		_bounds.setRect(_x, _y, _width, _height);
	}

	@Override
	public boolean contains(final double x, final double y) {
		return _bounds.contains(x, y);
	}

	@Override
	public abstract boolean contains(SBDDVariable var);

	/**
	 * Ghost takes priority over disabled, so a ghost drawer is dashed even when it is disabled.
	 * Stroke and colour are restored afterwards, so the caller's graphics state is unchanged.
	 */
	protected void drawBoldRect(final Graphics2D g, final Rectangle2D rect) {
		final Stroke originalStroke = g.getStroke();
		final Color originalColor = g.getColor();
		if (_ghost)
			configureDashLine(g, true);
		else if (!_enabled)
			configureDesableLine(g, 1.5f);
		else
			configureContinuousLine(g, 1.5f);
		g.draw(rect);
		g.setStroke(originalStroke);
		g.setColor(originalColor);
	}

	protected void drawThinRect(final Graphics2D g, final Rectangle2D rect) {
		final Stroke originalStroke = g.getStroke();
		final Color originalColor = g.getColor();
		if (_ghost)
			configureDashLine(g, false);
		else if (!_enabled)
			configureDesableLine(g, 1.0f);
		else
			configureContinuousLine(g, 1.0f);
		g.draw(rect);
		g.setStroke(originalStroke);
		g.setColor(originalColor);
	}

	protected void drawBoldLine(final Graphics2D g, final Line2D line) {
		drawBoldLine(g, line, false, true);
	}

	/**
	 * The style combines both ends of the line: one ghost end makes it dashed, one disabled end
	 * makes it grey, and both together give the grey dashed style. The two-argument form treats
	 * the target as solid and enabled, so only this drawer's flags count.
	 */
	protected void drawBoldLine(final Graphics2D g, final Line2D line, final boolean targetGhost,
			final boolean targetEnabled) {
		final Color originalColor = g.getColor();
		final Stroke originalStroke = g.getStroke();
		if ((_ghost || targetGhost) && !(_enabled && targetEnabled))
			configureDashDesableLine(g, true, 1.5f);
		else if (_ghost || targetGhost)
			configureDashLine(g, true);
		else if (!(_enabled && targetEnabled))
			configureDesableLine(g, 1.5f);
		else
			configureContinuousLine(g, 1.5f);
		g.draw(line);
		g.setStroke(originalStroke);
		g.setColor(originalColor);
	}

	protected void drawThinLine(final Graphics2D g, final Line2D line) {
		final Color originalColor = g.getColor();
		final Stroke originalStroke = g.getStroke();
		if (_ghost)
			configureDashLine(g, false);
		else if (!_enabled)
			configureDesableLine(g, 1.0f);
		else
			configureContinuousLine(g, 1.0f);
		g.draw(line);
		g.setStroke(originalStroke);
		g.setColor(originalColor);
	}

	protected void drawThinEllipse(final Graphics2D g, final Ellipse2D rect) {
		final Stroke originalStroke = g.getStroke();
		final Color originalColor = g.getColor();
		if (_ghost)
			configureDashLine(g, false);
		else if (!_enabled)
			configureDesableLine(g, 1.0f);
		else
			configureContinuousLine(g, 1.0f);
		g.draw(rect);
		g.setStroke(originalStroke);
		g.setColor(originalColor);
	}

	/**
	 * Always thin and dashed, whatever the ghost or enabled flags; the colour still follows
	 * selection and print mode through configureDashLine.
	 */
	protected void drawDashedRectangle(final Graphics2D g, final Rectangle2D rect) {
		final Stroke originalStroke = g.getStroke();
		final Color originalColor = g.getColor();

		configureDashLine(g, false);
		g.draw(rect);
		g.setStroke(originalStroke);
		g.setColor(originalColor);
	}

	protected final static Color COL_DESABLE = Color.LIGHT_GRAY;
	/**
	 * A dash of 2.5 on and 2.5 off, starting at phase 1.6; the thin and wide strokes differ only
	 * in width.
	 */
	private final static BasicStroke THIN_DASH = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			1.0f, new float[] { 2.5f }, 1.6f);

	private final static BasicStroke WIDE_DASH = new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			1.0f, new float[] { 2.5f }, 1.6f);

	protected void configureDashLine(final Graphics2D g, final boolean wide) {
		final boolean pg = printGraphics(g);
		// On screen, a selected drawer is red and an unselected one grey. On a PrintGraphics
		// target the line is black regardless of selection.
		g.setColor(!pg && isSelected() ? Color.RED : !pg ? COL_DESABLE : Color.BLACK);
		g.setStroke(wide ? WIDE_DASH : THIN_DASH);
	}

	protected void configureContinuousLine(final Graphics2D g, final float width) {
		// Red only when selected on screen; printed output is black.
		g.setColor(!printGraphics(g) && isSelected() ? Color.RED : Color.BLACK);
		g.setStroke(LinePaintConfiguration.getBasicStroke(width));
	}

	protected void configureDesableLine(final Graphics2D g, final float width) {
		// Disabled lines ignore selection: grey on screen, black when printing.
		g.setColor(!printGraphics(g) ? COL_DESABLE : Color.BLACK);
		g.setStroke(LinePaintConfiguration.getBasicStroke(width));
	}

	protected void configureDashDesableLine(final Graphics2D g, final boolean wide, final float width) {
		g.setColor(!printGraphics(g) ? COL_DESABLE : Color.BLACK);
		g.setStroke(wide ? WIDE_DASH : THIN_DASH);
	}

	@Override
	public void setGhost(final boolean ghost) {
		_ghost = ghost;
	}

	protected boolean isGhost() {
		return _ghost;
	}

	@Override
	public void setSelected(final boolean selected) {
		_selected = selected;
	}

	protected boolean isSelected() {
		return _selected;
	}

	@Override
	public void setEnable(final boolean enable, final boolean force) {
		// Without force, a drawer that is already disabled stays disabled: setEnable(true, false)
		// after setEnable(false, false) leaves it false. With force=true the value is always set.
		if (force || _enabled)
			_enabled = enable;
	}

	@Override
	public boolean isEnable() {
		return _enabled;
	}

	protected boolean printGraphics(final Graphics2D g) {
		// Printing is told apart from screen painting by the type of the graphics context; this
		// selects the black colours above.
		return g instanceof PrintGraphics;
	}

	public boolean enableActions(final boolean alloweDesabled) {
		// Ghost drawers never take actions; disabled drawers take them only when the caller allows
		// it.
		return !isGhost() && (alloweDesabled || isEnable());
	}

	protected boolean withRef(final BDDVariableDrawer drawer) {
		final SBDDVariable var = drawer.getSBDDVariable();
		// True only when the drawer's variable carries a boolean reference; a null variable or one
		// without that interface gives false.
		if (var != null && var instanceof WithBooleanReference) {
			return BooleanReferenceUtils.getBooleanReference((WithBooleanReference) var) != null;
		}
		return false;
	}

	/**
	 * Keyed by each action's key, so adding a second action with the same key replaces the first.
	 * HashMap iteration order decides which of two overlapping hot spots gets a hit.
	 */
	protected final Map<String, ActionDrawable> _actions = new HashMap<String, ActionDrawable>();

	@Override
	public final void actionPerformed(final Document doc, final MouseEvent event) {
		// A click on a hot spot is handled by that action alone.
		for (final ActionDrawable a : _actions.values()) {
			if (a.contains(event.getX(), event.getY())) {
				a.actionPerformed(doc, event, getSBDDVariable());
				return;
			}
		}

		final SBDDVariable var = getSBDDVariable();
		// For a solver part whose recursive component list holds exactly one component, the click
		// opens that component's editor as an undoable command. firstdo runs the command before it
		// is pushed on the undo stack.
		if (var instanceof SPart && ((SPart) var).isForSolver()) {
			final List<? extends SLogComponent> comps = ((SPart) var).getAllComponentsRec(true);
			if (comps.size() == 1) {
				final SCmdEditComponent cmd = new SCmdEditComponent(doc, comps.get(0));
				cmd.firstdo();
				doc.addCommandUndo(cmd);
				return;
			}
		}
		// Any other click goes to the action registered under POPUP; if there is none, the click
		// does nothing.
		final ActionDrawable ctxAction = getAction("POPUP");
		if (ctxAction != null) {
			ctxAction.actionPerformed(doc, event, getSBDDVariable());
		}
	}

	protected void addAction(final ActionDrawable action) {
		_actions.put(action.getKey(), action);
	}

	protected ActionDrawable getAction(final String key) {
		return _actions.get(key);
	}

	public boolean containsAction(final double x, final double y) {
		for (final ActionDrawable a : _actions.values()) {
			if (a.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lookup order is: hot-spot tooltips, then this drawer's own text when it owns the selected
	 * variable, then the children when the point lies inside the bounds. Null means there is no
	 * tooltip.
	 */
	@Override
	public final String getToolTip(final SBDDVariable logSelected, final MouseEvent event) {

		for (final ActionDrawable a : _actions.values()) {
			if (a.contains(event.getX(), event.getY()))
				return a.getToolTip();
		}

		// getToolTipSBDDVariable n'est appele que si logSelected est la variable de ce dessinateur
		if (getSBDDVariable() == logSelected)
			return getToolTipSBDDVariable(logSelected);

		if (!contains(event.getX(), event.getY()))
			return null;

		for (final BDDVariableDrawer child : getChildren()) {
			final String tip = child.getToolTip(logSelected, event);
			if (tip != null)
				return tip;
		}

		return null;
	}

	/**
	 * @param logSelected - . It has the following condition <code>getSBDDVariable() == logSelected</code>
	 */
	protected String getToolTipSBDDVariable(final SBDDVariable logSelected) {
		// The variable must implement Logical; any other type throws ClassCastException.
		return ((Logical) logSelected).getUserUnderstandableName();
	}

	@Override
	public final void onMouseMove(final ViewOneLogSelection view, final Document doc, final MouseEvent event) {
		// Each hot spot is added to the view's clip area, widened by a 5-pixel margin. The event
		// is then passed down to every child.
		for (final ActionDrawable a : _actions.values()) {
			final int marge = 5;
			view.addClipArea((int) a.getX() - marge, (int) a.getY() - marge, (int) a.getW() + 2 * marge,
					(int) a.getY() + 2 * marge);
		}
		for (final BDDVariableDrawer child : getChildren())
			child.onMouseMove(view, doc, event);
	}
}
