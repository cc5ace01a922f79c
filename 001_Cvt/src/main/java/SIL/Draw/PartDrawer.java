/*
 * Draws one part of a SIF diagram as a white box (solver part) or ellipse (other parts) labelled
 * with the part's configuration text, with an optional beta percentage beside it and a row of
 * child chanel drawers below, each joined to the box centre by a line. setBDDVAriable rebuilds the
 * children through updateStructure, which assigns the part's sons to the chanel drawers by index.
 * updateRessources then measures text with the given Graphics2D and places the box, labels,
 * actions and children. draw and the hit tests read the rectangles computed there, so layout must
 * run before painting. Hit tests ask the chanel drawers first and fall back to the box and
 * actions.
 */
package SIL.Draw;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;

import Cvt.Res.ResGreek;

import SIL.Doc.SBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SPart;
import SIL.Doc.SPart.PartID;
import SIL.Options.SOptionItemLimitDisplay;
import SIL.SApplOptionsCreator;
import SIL.UseModeSilSimple;

import Util.DigitsFormater;
import Util.Graphics.CvtGraphicsState;
import Util.Graphics.FontManager;
import Util.Graphics.ProxyPrintGraphics2D;
import Util.Graphics.UtilDrawText;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PartDrawer extends DefaultBDDVariableDrawer {

	private static final int CHANELS_CONFIG_FONT_SIZE = 14;
	private static final int BETA_FONT_SIZE = 9;

	private static final int CHANELS_CONFIG_WIDTH = 60;

	public static final int CHANELS_CONFIG_HEIGHT = 35;

	private static final int CHANELS_SPACE_BETWEEN_EACH = 5;

	private static final int CHANEL_TOP_Y = 40;

	private static final DigitsFormater __formater = new DigitsFormater(0, 50);

	/**
	 * Null until setBDDVAriable is called; draw, layout and the hit tests return early or skip the
	 * children while it is null.
	 */
	private SPart partToDraw;
	
	private final PartID partID;

	/**
	 * Both labels compute their text through lambdas when they are drawn or measured, so they
	 * always show the current part; the beta lambda is only reached after the null checks in draw
	 * and updateRessources.
	 */
	private final UtilDrawText partConfig;
	private final UtilDrawText betaValue;
	/**
	 * Set by updateRessources and shown by draw as a red dot on the box corner.
	 */
	private boolean invalid;

	public PartDrawer(PartID partID) {
		this.partID = partID;
		this.partConfig = new UtilDrawText((g) -> this.drawText());
		partConfig.setBorder(1);
		partConfig.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
		partConfig.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
		partConfig.forceWidth(CHANELS_CONFIG_WIDTH);
		partConfig.forceHeight(CHANELS_CONFIG_HEIGHT);
		partConfig.setEncadreZone(false);
		// The effective beta is shown as a percentage, so a beta of 0.1 is formatted from 10 and
		// then followed by "%".
		betaValue = new UtilDrawText((g) -> {
			StringBuilder sb = new StringBuilder();
			sb.append(ResGreek.getString("SYMBOL_BETA_MIN")).append(" ");
			sb.append(__formater.format(partToDraw.getEffectiveBeta(false) * 100)).append("%");
			return sb.toString();
		});
		betaValue.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
		betaValue.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
		betaValue.setInterLine(1);
		betaValue.setBorder(2);
		betaValue.setEncadreZone(false);

		addAction(new AddActionDrawable("ACTION_ADD_CHANEL"));
		addAction(new ContextualActionDrawable());

	}

	/**
	 * The display limit is an option read per part; past it, updateStructure and updateRessources
	 * switch to the abbreviated "first few, ghost, last" layout.
	 */
	private int nbChanelToDisplay() {
		return SOptionItemLimitDisplay.getLimit(partToDraw);
	}
	

	/**
	 * Uses the first drawer's default width for every slot, e.g. 3 chanels of width 40 give 3 ×
	 * (40 + 5) + 5 = 140.
	 */
	public double getMinimumWidth() {
		if (partToDraw != null && !chanelDrawers.isEmpty()) {
			final int nbToDraw = Math.min(nbChanelToDisplay(), partToDraw.getTrueSonsCount());
			return nbToDraw * (chanelDrawers.get(0).getDefaultWidth() + CHANELS_SPACE_BETWEEN_EACH) + CHANELS_SPACE_BETWEEN_EACH;
		}
		return 0;
	}

	/**
	 * Tallest displayed chanel, plus the ADD action strip above and the configuration box.
	 */
	public double getMinimumHeight() {
		if (partToDraw != null && !chanelDrawers.isEmpty()) {
			double minimumHeight = 0;
			final int limitChanel = nbChanelToDisplay();
			for (int idx = 0; idx < Math.min(chanelDrawers.size(), limitChanel); idx++) {

				final ChanelDrawer drawer = chanelDrawers.get(idx);
				minimumHeight = Math.max(drawer.getHeight(), minimumHeight);
			}

			return minimumHeight + getAction("ADD").getH() + partConfig.getHeight();
		}

		return 0;
	}

	@Override
	public void setBDDVAriable(SBDDVariable part) {
		// Identity check, so setting the same part again does not rebuild the children.
		if (partToDraw != part) {

			this.partToDraw = (SPart) part;
			this.updateStructure();

		}

	}

	/**
	 * Indices match the part's sons. The list only grows here, and surplus drawers are kept with a
	 * null variable rather than removed.
	 */
	List<ChanelDrawer> chanelDrawers = new ArrayList<>();

	/**
	 * Grows the list until it reaches min(number of sons, display limit), e.g. 7 sons with a limit
	 * of 5 give 5 drawers.
	 */
	private void ensureCapacityForSif() {

		if (partToDraw == null)
			return;

		List<? extends SChanel> sensorChanels = partToDraw.getSons();
		for (int i = chanelDrawers.size(); i < sensorChanels.size() && i < nbChanelToDisplay(); i++) {
			chanelDrawers.add(createSonDrawer());
		}
	}

	protected ChanelDrawer createSonDrawer() {

		if (this.partID == PartID.SOLVERS)
			return new SolversChanelDrawer();

		if (this.partID == PartID.ACTUATORS)
			return new ActuatorsChanelDrawer();

		return new ChanelDrawer();
	}

	@Override
	public void draw(Component comp, Graphics2D g) {
		if (this.partToDraw == null)
			return;

		Font originalFont = g.getFont();
		Color originalColor = g.getColor();
		g.setColor(Color.black);
		g.setBackground(null);
		boolean withRef = this.partToDraw.getBooleanReference() != null;
		// The ADD action is painted only on screen when actions are enabled. The graphics state is
		// saved around it so the action's settings do not leak into the rest of the drawing.
		if (!printGraphics(g) && enableActions(false)) {
			CvtGraphicsState state = CvtGraphicsState.saveState(g);
			getAction("ADD").paint(comp, g);
			CvtGraphicsState.restoreState(g, state);
		}

		java.awt.geom.Point2D center = this.getConfigCenter();

		List<? extends SChanel> chanels = partToDraw.getSons();

		// A solver part holding a single solver component draws no chanels or connector lines.
		SLogComponentSolver uniqSolver = getUniqSolverComp();
		if (uniqSolver == null) {
			int chanelsToDraw = Math.min(chanels.size(), nbChanelToDisplay());
			for (int i = 0; i < chanelsToDraw; i++) {
				ChanelDrawer drawer = chanelDrawers.get(i);
				drawer.draw(comp, g);
				// Connectors are drawn before drawPart so the white fill of the part shape hides
				// their ends inside it.
				drawBoldLine(g, new Line2D.Double(center, new Point2D.Double(drawer.getCenterX(), drawer.getY())), drawer.isGhost(),
						drawer.isEnable());
			}
		}
		drawPart(g);
		g.setFont(FontManager.addFont(getConfigFont(), Font.BOLD));
		this.partConfig.draw(g);

		if (partToDraw.getEffectiveBeta(false) > 0) {
			if (withRef)
				drawThinRect(g, betaValue.getRectangle2D());
			g.setFont(FontManager.addFont(BETA_FONT_SIZE, Font.BOLD));
			betaValue.draw(g);
		}

		// An 8-pixel dot centred on the bottom-left corner of the configuration box.
		if (this.invalid) {
			g.setColor(new Color(0xB30000));
			Rectangle2D rect = this.partConfig.getRectangle2D();
			g.fillOval((int) rect.getX() - 4, (int) rect.getMaxY() - 4, 8, 8);
		}
		g.setFont(originalFont);
		g.setColor(originalColor);
	}

	private void drawPart(Graphics2D g) {

		Rectangle2D rect = this.partConfig.getRectangle2D();

		// Both shapes are filled white first to cover the connector lines that start at the box
		// centre.
		if (partToDraw.isForSolver()) {
			g.setColor(Color.WHITE);
			g.fill(rect);
			g.setColor(Color.black);
			drawThinRect(g, rect);

		} else {
			Ellipse2D.Double ellipse = new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
			g.setColor(Color.WHITE);
			g.fill(ellipse);

			g.setColor(Color.black);
			drawThinEllipse(g, ellipse);
		}
	}

	private String drawText() {
		if (partToDraw == null) {
			return "Part";
		}

		return partToDraw.getGraphConfiguration();
	}

	/**
	 * Shrinks the font as the text grows: up to 10 characters → 14, 11–14 → 13, 15–25 → 12, longer
	 * → 10.
	 */
	private int getConfigFont() {
		int cfgLenght = partToDraw.getGraphConfiguration().length();
		if (cfgLenght <= 10)
			return CHANELS_CONFIG_FONT_SIZE;
		if (cfgLenght <= 14)
			return CHANELS_CONFIG_FONT_SIZE - 1;
		if (cfgLenght <= 25)
			return CHANELS_CONFIG_FONT_SIZE - 2;
		return CHANELS_CONFIG_FONT_SIZE - 4;
	}

	@Override
	public void updateStructure() {
		// Drawers must exist before sons are assigned to them by index.
		ensureCapacityForSif();

		// Forces everything enabled before reassigning; the final setEnable disables the part and
		// its chanels again when the part has a boolean reference.
		super.setEnable(true, true);
		if (this.partToDraw == null) {
			for (ChanelDrawer drawer : chanelDrawers) {
				drawer.setBDDVAriable(null);
				drawer.updateStructure();
			}
			return;
		}

		List<? extends SChanel> sons = partToDraw.getSons();
		int nbSons = sons.size();

		int limit = nbChanelToDisplay();
		for (int i = 0; i < nbSons && i < chanelDrawers.size(); i++) {
			ChanelDrawer drawer = chanelDrawers.get(i);
			drawer.setBDDVAriable(sons.get(i));
			drawer.updateStructure();

		}
		// With limit 5 and 7 sons, the loop above fills drawers 0–4 with sons 0–4, drawer 3
		// becomes the ghost "..." slot and drawer 4 is switched to son 6, the last one. With 4
		// sons, drawer 3 has its ghost flag cleared instead.
		if (nbSons > limit - 2) {
			// last components are not really displayed, show dot dot dot
			this.chanelDrawers.get(limit - 2).setGhost(nbSons > limit);
		}
		if (nbSons > limit) {

			this.chanelDrawers.get(limit - 1).setBDDVAriable(sons.get(nbSons - 1));
		}
		// Drawers beyond the son count are cleared so they no longer point at removed sons.
		for (int i = nbSons; i < chanelDrawers.size(); i++) {
			ChanelDrawer drawer = chanelDrawers.get(i);
			drawer.setBDDVAriable(null);
			drawer.updateStructure();

		}

		// disable sons
		BooleanReference ref = BooleanReferenceUtils.getBooleanReference(partToDraw);
		this.setEnable(ref == null, false);
	}

	@Override
	public void updateRessources(Graphics2D g) {
		super.updateRessources(g);
		if (this.partToDraw == null)
			return;
		ensureCapacityForSif();
		// On screen, a 14-pixel strip above the box is kept for the ADD action, which is placed at
		// getY(); printed output has no actions and drops the strip.
		final double y = g instanceof ProxyPrintGraphics2D ? getY() : getY() + 14;
		Font originalFont = g.getFont();

		g.setFont(FontManager.addFont(getConfigFont(), Font.BOLD));
		partConfig.computeDimension(g);
		partConfig.setCoord(getX() + (getWidth() - partConfig.getWidth()) / 2, y);

		getAction("ADD").setX(partConfig.getCenter().getX() - 7);
		getAction("ADD").setY(getY());

		g.setFont(FontManager.addFont(BETA_FONT_SIZE, Font.BOLD));
		betaValue.computeDimension(g);
		// The beta label sits left of the box for actuators and right of it otherwise.
		if (this.partToDraw.getProperty("partid") == PartID.ACTUATORS)
			betaValue.setCoord(partConfig.getX() - betaValue.getWidth() - 1, y);
		else
			betaValue.setCoord(partConfig.getX() + partConfig.getWidth() + 1, y);

		List<? extends SChanel> sons = partToDraw.getSons();

		// Everything fits, so the chanels are centred as a row: widths 40, 40 and 40 sum to 130
		// with the gaps, and in a part 200 wide the row starts at x + 35.
		if (sons.size() <= nbChanelToDisplay()) {
			double sumOfWidth = 0;
			int i;
			for (i = 0; i < sons.size(); i++) {
				ChanelDrawer drawer = chanelDrawers.get(i);
				sumOfWidth += drawer.getWidth();
				if (i > 0) // add inter stage
					sumOfWidth += CHANELS_SPACE_BETWEEN_EACH;
			}

			double xChanel = getX() + (getWidth() - sumOfWidth) / 2;
			for (i = 0; i < sons.size(); i++) {
				ChanelDrawer drawer = chanelDrawers.get(i);
				drawer.setX(xChanel);
				xChanel += drawer.getWidth();
				xChanel += CHANELS_SPACE_BETWEEN_EACH;
				drawer.setY(y + CHANEL_TOP_Y);
				drawer.updateRessources(g);
			}
		} else {

			// Overflow is laid out left-aligned from x + 1: the first limit − 2 chanels, then the
			// ghost slot, then the slot holding the last son.
			double xChanel = getX() + 1;
			int i;
			for (i = 0; i < nbChanelToDisplay() - 2; i++) {
				ChanelDrawer chanel = chanelDrawers.get(i);
				chanel.setX(xChanel);
				chanel.setY(y + CHANEL_TOP_Y);
				chanel.updateRessources(g);
				xChanel += chanel.getWidth() + CHANELS_SPACE_BETWEEN_EACH;

			}

			ChanelDrawer penultiemeDrawer = chanelDrawers.get(nbChanelToDisplay() - 2);
			penultiemeDrawer.setX(xChanel);
			penultiemeDrawer.setY(y + CHANEL_TOP_Y);
			penultiemeDrawer.updateRessources(g);
			xChanel += penultiemeDrawer.getWidth() + CHANELS_SPACE_BETWEEN_EACH;

			ChanelDrawer lastChanel = chanelDrawers.get(nbChanelToDisplay() - 1);
			lastChanel.setX(xChanel);
			lastChanel.setY(y + CHANEL_TOP_Y);
			lastChanel.updateRessources(g);

		}

		g.setFont(originalFont);

		// Only a single-solver part can be flagged. It is invalid in simple mode unless the solver
		// is locked and, when INS600 use is forced, its locked file is INS600.
		SLogComponentSolver uniqSolver = getUniqSolverComp();
		invalid = false;
		if (uniqSolver != null) {
			boolean simplMode = UseModeSilSimple.isCurrent(partToDraw.getDoc());
			boolean isLocked = uniqSolver.getBoolProperty("Lock");

			boolean bddOk = isLocked
					&& (!SApplOptionsCreator.FORCE_USE_OF_INS600() || SApplOptionsCreator.isINS600((String) uniqSolver.getProperty("LockedFile")));

			invalid = simplMode && !bddOk;

		}

	}

	@Override
	public SBDDVariable getSBDDVariable() {
		return partToDraw;
	}

	public Point2D getConfigCenter() {
		Rectangle2D rect = this.partConfig.getRectangle2D();
		return new Point2D.Double(rect.getCenterX(), rect.getCenterY());
	}

	/**
	 * Returns a component only when this is a solver part with exactly one chanel holding exactly
	 * one component, found recursively; that component is cast to a solver.
	 */
	public SLogComponentSolver getUniqSolverComp() {
		if (!this.partToDraw.isForSolver())
			return null;
		List<? extends SChanel> chanels = partToDraw.getSons();
		if (chanels.size() != 1)
			return null;
		SChanel chanel = chanels.get(0);
		List<? extends SLogComponent> solvers = chanel.getAllComponentsRec(false);
		if (solvers.size() != 1)
			return null;
		return (SLogComponentSolver) solvers.get(0);
	}

	@Override
	public boolean contains(SBDDVariable contain) {
		if (partToDraw == contain)
			return true;
		if (partToDraw != null) {
			List<? extends SChanel> sensorChanels = partToDraw.getSons();
			// Bounded by both lists because the drawer list can be shorter than the sons (display
			// limit) or longer (stale drawers).
			for (int i = 0; i < sensorChanels.size() && i < chanelDrawers.size(); i++) {
				if (chanelDrawers.get(i).contains(contain))
					return true;
			}
		}
		return false;

	}

	@Override
	public BDDVariableDrawer getDrawer(SBDDVariable bddVar) {
		if (partToDraw == bddVar)
			return this;
		if (partToDraw != null) {
			List<? extends SChanel> sensorChanels = partToDraw.getSons();
			for (int i = 0; i < sensorChanels.size() && i < chanelDrawers.size(); i++) {
				BDDVariableDrawer drawer = chanelDrawers.get(i).getDrawer(bddVar);
				if (drawer != null)
					return drawer;
			}
		}
		return null;
	}

	@Override
	public BDDVariableDrawer getDrawer(double x, double y, boolean alloweDesabled) {
		// Children are tested first so a click on a chanel wins over the part's own box and
		// actions.
		if (partToDraw != null && enableActions(alloweDesabled)) {
			List<? extends SChanel> sensorChanels = partToDraw.getSons();
			for (int i = 0; i < sensorChanels.size() && i < chanelDrawers.size(); i++) {
				BDDVariableDrawer bddVar = chanelDrawers.get(i).getDrawer(x, y, alloweDesabled);
				if (bddVar != null)
					return bddVar;
			}

			if (partConfig.getRectangle2D().contains(x, y))
				return this;
			if (this.containsAction(x, y))
				return this;
		}
		return null;
	}
	

	@Override
	public void setEnable(boolean enable, boolean force) {
		super.setEnable(enable, force);
		if (partToDraw != null) {
			List<? extends SChanel> sensorChanels = partToDraw.getSons();
			for (int i = 0; i < sensorChanels.size() && i < chanelDrawers.size(); i++) {
				ChanelDrawer drawer = chanelDrawers.get(i);
				drawer.setEnable(enable, force);
			}
		}
	}

	@Override
	public BDDVariableDrawer getSelection(double x, double y) {
		if (partToDraw == null)
			return null;
		List<? extends SChanel> sensorChanels = partToDraw.getSons();
		for (int i = 0; i < sensorChanels.size() && i < chanelDrawers.size(); i++) {
			ChanelDrawer chanelDrawer = chanelDrawers.get(i);
			BDDVariableDrawer bddVar = chanelDrawer.getSelection(x, y);
			if (bddVar != null) {
				BooleanReference ref = BooleanReferenceUtils.getBooleanReference(this.partToDraw);
				// When the part has a boolean reference, a click on any chanel selects the whole
				// part instead of the child.
				return ref == null ? bddVar : this;
			}
		}

		if (partConfig.getRectangle2D().contains(x, y))
			return this;
		if (this.containsAction(x, y))
			return this;

		return null;
	}

	@Override
	public Collection<? extends BDDVariableDrawer> getChildren() {
		// Returns the live list, including cleared drawers whose variable is null.
		return chanelDrawers;
	}

}
