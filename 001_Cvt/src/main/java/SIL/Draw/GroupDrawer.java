/*
 * Draws a component group as a 54 by 37 grey box with up to three ComponentDrawer slots: one wide
 * primary slot along the bottom and two small secondary slots side by side at the top.
 * setBDDVAriable binds the slots to the group's first three true sons through updateStructure, and
 * updateRessources places the slots inside the refreshed bounds, so both must run before draw.
 * Lookups, hit tests and selection check only the slots the son count fills, in primary,
 * secondary1, secondary2 order, and otherwise fall back to the group itself. Ghost and enable
 * changes are pushed down to all three slots.
 */
package SIL.Draw;

import SIL.Doc.SBDDVariable;
import SIL.Doc.SComponentGroup;
import SIL.Res.ResSIL;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GroupDrawer extends DefaultBDDVariableDrawer {

	public static final double GROUP_WIDHT = 54;
	public static final double GROUP_HEIGHT = 37;
	public static final double MARGIN = 3;

	private static final int ACTUATOR_FONT_SIZE = 12;
	private static final int SUBACTUATOR_FONT_SIZE = 8;

	private final ComponentDrawer _primary;
	private final ComponentDrawer _secondary1;
	private final ComponentDrawer _secondary2;

	private SComponentGroup _group;

	public GroupDrawer() {
		super();
		_primary = new ComponentDrawer(ACTUATOR_FONT_SIZE, 1);
		_secondary1 = new ComponentDrawer(SUBACTUATOR_FONT_SIZE, 1);
		_secondary2 = new ComponentDrawer(SUBACTUATOR_FONT_SIZE, 1);

		setWidth(GROUP_WIDHT);
		setHeight(GROUP_HEIGHT);
		_primary.setWidth(GROUP_WIDHT);
		_primary.setHeight(16.0);
		// Side by side, the two secondary slots span 51 of the group's 54 width.
		_secondary1.setWidth(25.5);
		_secondary1.setHeight(12.0);
		_secondary2.setWidth(25.5);
		_secondary2.setHeight(12.0);
	}

	@Override
	public void setBDDVAriable(final SBDDVariable grp) {
		// The slots are rebuilt only when a different group object is passed; passing the same one
		// keeps the current bindings. A variable that is not an SComponentGroup throws
		// ClassCastException.
		if (grp != _group) {
			_group = (SComponentGroup) grp;
			updateStructure();
		}
	}

	@Override
	public void draw(final Component comp, final Graphics2D g) {
		if (_group == null)
			return;

		final Color originalColor = g.getColor();

		g.setColor(printGraphics(g) ? Color.LIGHT_GRAY : isGhost() || !isEnable() ? COL_DESABLE : Color.LIGHT_GRAY);
		// The fill comes before the outline, so the border stays on top; drawThinRect gives the
		// border its ghost, disabled or selected style.
		g.fill(_bounds);
		drawThinRect(g, _bounds);
		g.setColor(Color.BLACK);

		// Only slots filled by updateStructure are painted; a group with 2 true sons draws the
		// primary slot and the first secondary slot.
		final int nbComp = _group.getTrueSonsCount();
		if (nbComp > 0)
			_primary.draw(comp, g);
		if (nbComp > 1)
			_secondary1.draw(comp, g);
		if (nbComp > 2)
			_secondary2.draw(comp, g);

		g.setColor(originalColor);
	}

	@Override
	public void updateStructure() {
		// A forced enable clears any earlier disabled state, because a plain setEnable cannot turn
		// a disabled drawer back on. It sets only the group's own flag. All slots are unbound
		// first, so a group with fewer sons keeps no old bindings.
		super.setEnable(true, true);
		_primary.setBDDVAriable(null);
		_secondary1.setBDDVAriable(null);
		_secondary2.setBDDVAriable(null);
		if (_group == null)
			return;

		int sonsCount = _group.getTrueSonsCount();
		if (sonsCount > 0) {
			_primary.setBDDVAriable(_group.getTrueSonAt(0));
			_primary.updateStructure();
		}
		if (sonsCount > 1) {
			_secondary1.setBDDVAriable(_group.getTrueSonAt(1));
			_secondary1.updateStructure();
		}
		if (sonsCount > 2) {
			_secondary2.setBDDVAriable(_group.getTrueSonAt(2));
			_secondary2.updateStructure();
		}
	}

	@Override
	public void updateRessources(final Graphics2D g) {
		super.updateRessources(g);

		// The primary slot sits on the bottom edge, inset by MARGIN; with y=0 and height 37 its
		// top is 37-16-3 = 18.
		_primary.setX(getX() + MARGIN);
		_primary.setY(getMaxY() - _primary.getHeight() - MARGIN);
		_primary.updateRessources(g);

		// The secondary slots start a twelfth of the width in (4.5 for width 54), at the top
		// margin, with the second slot placed at the first one's right edge.
		_secondary1.setX(getX() + getWidth() / 12);
		_secondary1.setY(getY() + MARGIN);
		_secondary1.updateRessources(g);

		_secondary2.setX(_secondary1.getMaxX());
		_secondary2.setY(getY() + MARGIN);
		_secondary2.updateRessources(g);
	}

	@Override
	public void setGhost(final boolean ghost) {
		super.setGhost(ghost);
		_primary.setGhost(ghost);
		_secondary1.setGhost(ghost);
		_secondary2.setGhost(ghost);
	}

	@Override
	public void setEnable(final boolean enable, final boolean force) {
		super.setEnable(enable, force);
		_primary.setEnable(enable, force);
		_secondary1.setEnable(enable, force);
		_secondary2.setEnable(enable, force);
	}

	@Override
	public boolean contains(final SBDDVariable var) {
		// The group itself is matched by identity first; slots are checked only within the true
		// son count.
		if (_group == var)
			return true;
		if (_group == null)
			return false;
		final int nbComp = _group.getTrueSonsCount();
		if (nbComp > 0 && _primary.contains(var))
			return true;
		if (nbComp > 1 && _secondary1.contains(var))
			return true;
		if (nbComp > 2 && _secondary2.contains(var))
			return true;
		return false;
	}

	@Override
	public BDDVariableDrawer getDrawer(final SBDDVariable var) {
		if (_group == var)
			return this;
		if (_group == null)
			return null;
		int nbComp = _group.getTrueSonsCount();
		BDDVariableDrawer drawer = null;
		if (nbComp > 0) {
			drawer = _primary.getDrawer(var);
			if (drawer != null)
				return drawer;
		}
		if (nbComp > 1) {
			drawer = _secondary1.getDrawer(var);
			if (drawer != null)
				return drawer;
		}
		if (nbComp > 2) {
			drawer = _secondary2.getDrawer(var);
			if (drawer != null)
				return drawer;
		}
		return null;
	}

	@Override
	public BDDVariableDrawer getDrawer(final double x, final double y, final boolean alloweDesabled) {
		// Returns null for a ghost group, a disabled group when disabled ones are not allowed, or
		// a point outside the bounds. A point inside the box but on no slot returns the group
		// itself.
		if (!enableActions(alloweDesabled))
			return null;
		if (!contains(x, y))
			return null;

		if (_group == null)
			return null;
		int nbComp = _group.getTrueSonsCount();
		BDDVariableDrawer found = null;
		if (nbComp > 0) {
			found = _primary.getDrawer(x, y, alloweDesabled);
			if (found != null)
				return found;
		}
		if (nbComp > 1) {
			found = _secondary1.getDrawer(x, y, alloweDesabled);
			if (found != null)
				return found;
		}
		if (nbComp > 2) {
			found = _secondary2.getDrawer(x, y, alloweDesabled);
			if (found != null)
				return found;
		}
		return this;
	}

	@Override
	public BDDVariableDrawer getSelection(final double x, final double y) {
		// Unlike getDrawer, selection ignores the ghost and enabled flags.
		if (_group == null || !contains(x, y))
			return null;
		int nbComp = _group.getTrueSonsCount();
		BDDVariableDrawer found = null;
		if (nbComp > 0) {
			found = _primary.getSelection(x, y);
			if (found != null)
				return found;
		}
		if (nbComp > 1) {
			found = _secondary1.getSelection(x, y);
			if (found != null)
				return found;
		}
		if (nbComp > 2) {
			found = _secondary2.getSelection(x, y);
			if (found != null)
				return found;
		}
		return this;
	}

	@Override
	public SBDDVariable getSBDDVariable() {
		return _group;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(_primary));
		sb.append(',');
		sb.append(String.valueOf(_secondary1));
		sb.append(',');
		sb.append(String.valueOf(_secondary2));
		return sb.toString();
	}

	@Override
	public Collection<? extends BDDVariableDrawer> getChildren() {
		// Always returns all three slots, including unbound ones, so tooltip and mouse-move
		// recursion reach every slot whatever the son count.
		final List<ComponentDrawer> lst = new ArrayList<ComponentDrawer>();
		lst.add(_primary);
		lst.add(_secondary1);
		lst.add(_secondary2);
		return lst;
	}

	/**
	 * @param logSelected - . It has the following condition <code>getSBDDVariable() == logSelected</code>
	 */
	@Override
	protected String getToolTipSBDDVariable(final SBDDVariable logSelected) {
		final SComponentGroup grp = (SComponentGroup) logSelected;

		final StringBuilder sb = new StringBuilder();
		sb.append(grp.getUserUnderstandableName());
		sb.append('\n');

		// This uses getSonsCount, not the true son count that fills the slots. The configuration
		// line appears only with more than two sons, and the beta percentage line also needs
		// ccfactivate to be set.
		final int childs = grp.getSonsCount();
		if (childs > 2) {
			sb.append(ResSIL.getString("EXPORT_XLS_COMP_CONF_OF_SUBACTUATORS"));
			sb.append(" : ");
			sb.append(grp.getConfiguration());
		}

		if (childs > 2 && grp.isBoolProperty("ccfactivate")) {
			sb.append('\n');
			sb.append(ResSIL.getString("DLG_ARCH_CFG_BETA_ACTUS_SEC_2"));
			sb.append(" : ");
			sb.append(grp.getProperty("beta"));
			sb.append('%');
		}

		return sb.toString();
	}

}
