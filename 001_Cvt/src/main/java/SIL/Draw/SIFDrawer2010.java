/*
 * Lays out a whole SIF as three part drawers (sensors, solvers and actuators) placed left to right
 * with 15-pixel gaps, and adds an edit action in the bottom-right corner. setBDDVAriable hands
 * each part to its drawer through updateStructure. updateRessources sizes each part at least to a
 * fixed width and then sets this drawer's own size from theirs. Painting and hit testing go to the
 * parts in the order sensors, actuators, solvers, and fall back to this drawer itself.
 */
package SIL.Draw;

import SIL.Doc.SBDDVariable;
import SIL.Doc.SPart.PartID;
import SIL.Doc.SSIF;

import Util.Graphics.CvtGraphicsState;
import Util.Graphics.FontManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SIFDrawer2010 extends DefaultBDDVariableDrawer {

	private static final int SENSORS_PART_WIDTH = 200;

	public static final int SOLVER_PART_WIDTH = 60;

	private static final int ACTUATORS_PART_WIDTH = 260;

	private static final int IMG_HEIGHT = 250;

	private static final int SOLVER_FONT_SIZE = 13;

	private static final int INSETS_INTER_PARTS = 15;

	private SSIF sifToDraw;

	/**
	 * The starting height is the minimum image height; updateRessources may enlarge it.
	 */
	public SIFDrawer2010() {

		this.setHeight(IMG_HEIGHT);
		sensorsDrawer = new PartDrawer(PartID.SENSORS);
		solversDrawer = new PartDrawer(PartID.SOLVERS);
		actusDrawer = new PartDrawer(PartID.ACTUATORS);
		addAction(new EditActionDrawable());
	}

	@Override
	public void setBDDVAriable(SBDDVariable sif) {
		if (sifToDraw != sif) {

			this.sifToDraw = (SSIF) sif;
			this.updateStructure();
		}
	}

	long counter = 0;
	PartDrawer sensorsDrawer;
	PartDrawer actusDrawer;
	PartDrawer solversDrawer;

	public void setCount(long count) {
		counter = count;
	}

	@Override
	public void draw(Component comp, Graphics2D g) {
		if (this.sifToDraw == null)
			return;
		CvtGraphicsState state = CvtGraphicsState.saveState(g);
		
		// The sensors-to-actuators line is drawn first so the white part shapes, with the solver
		// part drawn last in the middle, paint over it.
		drawBoldLine(g, new Line2D.Double(sensorsDrawer.getConfigCenter(), this.actusDrawer.getConfigCenter()));

		sensorsDrawer.draw(comp, g);
		actusDrawer.draw(comp, g);
		solversDrawer.draw(comp, g);

		if (!printGraphics(g) && enableActions(false))
			getAction("EDIT").paint(comp, g);
		CvtGraphicsState.restoreState(g, state);
	}

	@Override
	public void updateStructure() {
		if (this.sifToDraw != null) {
			this.sensorsDrawer.setBDDVAriable(sifToDraw.getPart(PartID.SENSORS));
			this.actusDrawer.setBDDVAriable(sifToDraw.getPart(PartID.ACTUATORS));
			this.solversDrawer.setBDDVAriable(sifToDraw.getPart(PartID.SOLVERS));

		} else {
			this.sensorsDrawer.setBDDVAriable(null);
			this.actusDrawer.setBDDVAriable(null);
			this.solversDrawer.setBDDVAriable(null);

		}
		sensorsDrawer.updateStructure();
		actusDrawer.updateStructure();
		solversDrawer.updateStructure();
	}

	@Override
	public void updateRessources(Graphics2D g) {
		if (this.sifToDraw == null)
			return;
		// Layout needs a graphics context for text metrics, so nothing is placed without one.
		if (g == null) {
			return;
		}
		final double y = getY() + 5;
		// Each part gets the larger of its fixed width and its content width, e.g. 5 sensor
		// chanels of width 40 need 5 × 45 + 5 = 230, which beats 200.
		final double sensorsPartWidth = Math.max(SENSORS_PART_WIDTH, sensorsDrawer.getMinimumWidth());
		Font originalFont = g.getFont();
		
		sensorsDrawer.setX(this.getX());
		sensorsDrawer.setY(y);
		sensorsDrawer.setWidth(sensorsPartWidth);
		sensorsDrawer.updateRessources(g);

		final double solversPartWidth = Math.max(SOLVER_PART_WIDTH, solversDrawer.getMinimumWidth());
		solversDrawer.setX(sensorsDrawer.getMaxX() + INSETS_INTER_PARTS);
		solversDrawer.setY(y);
		solversDrawer.setWidth(solversPartWidth);
		// The solver font is set before the solver part is laid out and is restored only after all
		// three parts have been placed.
		g.setFont(FontManager.addFont(SOLVER_FONT_SIZE, Font.BOLD));
		solversDrawer.updateRessources(g);

		final double actuatorsPartWidth = Math.max(ACTUATORS_PART_WIDTH, actusDrawer.getMinimumWidth());
		actusDrawer.setX(solversDrawer.getMaxX() + INSETS_INTER_PARTS);
		actusDrawer.setY(y);
		actusDrawer.setWidth(actuatorsPartWidth);
		actusDrawer.updateRessources(g);

		// With the default widths this gives 200 + 60 + 260 + 2 × 15 = 550.
		this.setWidth(sensorsDrawer.getWidth() + solversDrawer.getWidth() + actusDrawer.getWidth() + INSETS_INTER_PARTS * 2);
		double maxHeight = Math.max(solversDrawer.getMinimumHeight(), Math.max(sensorsDrawer.getMinimumHeight(), actusDrawer.getMinimumHeight()));
		// The height is never below 250; otherwise it is the tallest part plus room for the edit
		// action.
		this.setHeight(Math.max(IMG_HEIGHT, maxHeight + getAction("EDIT").getH()));
		
		// The edit action sits 24 pixels in from the right edge, flush with the bottom.
		getAction("EDIT").setX(getMaxX() - 14 - 10);
		getAction("EDIT").setY(getMaxY() - getAction("EDIT").getH());
		g.setFont(originalFont);
		// Called last, after this drawer's own width and height are final.
		super.updateRessources(g);
	}

	@Override
	public SBDDVariable getSBDDVariable() {
		return sifToDraw;
	}

	@Override
	public boolean contains(SBDDVariable bddVar) {
		if (sensorsDrawer.contains(bddVar))
			return true;
		if (actusDrawer.contains(bddVar))
			return true;
		return solversDrawer.contains(bddVar);
	}

	@Override
	public BDDVariableDrawer getDrawer(SBDDVariable bddVar) {
		if (sifToDraw == bddVar)
			return this;

		BDDVariableDrawer drawer;
		drawer = this.sensorsDrawer.getDrawer(bddVar);
		if (drawer != null)
			return drawer;
		drawer = this.actusDrawer.getDrawer(bddVar);
		if (drawer != null)
			return drawer;
		drawer = this.solversDrawer.getDrawer(bddVar);
		if (drawer != null)
			return drawer;

		return null;
	}

	/**
	 * Parts take precedence; the edit action and then this drawer's own bounds catch clicks that
	 * fall between parts.
	 */
	@Override
	public BDDVariableDrawer getDrawer(double x, double y, boolean alloweDesabled) {

		BDDVariableDrawer drawer;
		drawer = this.sensorsDrawer.getDrawer(x, y, alloweDesabled);
		if (drawer != null)
			return drawer;
		drawer = this.actusDrawer.getDrawer(x, y, alloweDesabled);
		if (drawer != null)
			return drawer;
		drawer = solversDrawer.getDrawer(x, y, alloweDesabled);
		if (drawer != null)
			return drawer;

		if (this.containsAction(x, y))
			return this;
		if (this.contains(x, y))
			return this;

		return null;
	}

	@Override
	public BDDVariableDrawer getSelection(double x, double y) {
		BDDVariableDrawer drawer;
		drawer = this.sensorsDrawer.getSelection(x, y);
		if (drawer != null)
			return drawer;
		drawer = this.actusDrawer.getSelection(x, y);
		if (drawer != null)
			return drawer;
		drawer = this.solversDrawer.getSelection(x, y);
		if (drawer != null)
			return drawer;

		if (this.containsAction(x, y))
			return this;
		if (this.contains(x, y))
			return this;

		return null;
	}

	@Override
	public Collection<BDDVariableDrawer> getChildren() {
		// Builds a new list on each call, in the same order used for hit testing.
		List<BDDVariableDrawer> lst = new ArrayList<BDDVariableDrawer>();
		lst.add(sensorsDrawer);
		lst.add(actusDrawer);
		lst.add(solversDrawer);
		return lst;
	}

	@Override
	protected String getToolTipSBDDVariable(SBDDVariable logSelected) {
		return null;
	}

}
