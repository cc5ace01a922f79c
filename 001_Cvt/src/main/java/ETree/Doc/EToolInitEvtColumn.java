/*
 * Draws the column that holds initiating events, with a header text taken from the logical's
 * "Desc" property or a localized default. Its width is the widest node graphic, raised to the
 * legend size when the InitEvent/DisplayLegend option is on. The base class then finishes the
 * layout. When the legend is enabled and the column has nodes, a square legend is drawn below the
 * first node. It shows Success and Failure branches in one of two layouts, chosen by the node
 * vertical-alignment option.
 */
package ETree.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolDraw;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import ETree.Cmd.ECmdEditInitEvtColumn;
import ETree.Res.ResETree;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class EToolInitEvtColumn extends EToolColumn {
	/**
	 * Gap between the first node and the legend, and the side of the square legend, both in
	 * pixels.
	 */
	public static final int MARGE_BEFORE_LEGEND = 10;
	public static final int LEGENG_SIZE = 70;
	public static final TextPaintConfiguration DEFAULT_LEGEND_FONT_CFG = new TextPaintConfiguration(Color.GRAY, "SansSerif", false, false, 10);
	public static final ShapePaintConfiguration DEFAULT_LEGEND_OUTLINE_CFG = new ShapePaintConfiguration(Color.DARK_GRAY, 0, 1, false);

	public static final String ID_XML = "colievt";

	@Override
	public String getOptionKey() {
		return "InitEventColumn";
	}

	@Override
	public Object clone() {
		EToolInitEvtColumn clone = new EToolInitEvtColumn();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getInfo(Graphics2D g2D, boolean forToolTip) {
		// Tooltips get null. Otherwise the result is the non-empty description or the localized
		// default title.
		if (forToolTip) {
			return null;
		}

		Logical log = getParentDoc().getMediator().getLogical(this);
		if (log != null) {
			Object propVal = log.getProperty("Desc");
			String desc = propVal != null ? propVal.toString() : null;
			if (desc != null && !desc.isEmpty()) {
				return desc;
			}
		}

		return ResETree.getString("DLG_INITIATOR");
	}

	@Override
	public void setProperties() {
		Document doc = getParentDoc();
		ECmdEditInitEvtColumn cmd = new ECmdEditInitEvtColumn(doc, this);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	public void updateRessources(Graphics2D g) {
		// Ca pour mettre le calcul de size avant
		_width = computeWidthFromNodes(ToolDraw::getWidth, 0.0);

		boolean withLegend = isOption("InitEvent", "DisplayLegend");

		// Leave room for the legend
		if (withLegend) {
			// For example, nodes 40 px wide give a 70 px column so the legend fits.
			_width = Math.max(LEGENG_SIZE, _width);
		}

		super.updateRessources(g);
	}

	@Override
	protected void drawOther(Graphics2D g2d, ELogColumn log, DrawingInfos drawingInfo) {
		super.drawOther(g2d, log, drawingInfo);

		if (!isOption("InitEvent", "DisplayLegend")) {
			return;
		}

		// The legend is placed relative to the first node, so an empty column draws none. The
		// first node is expected to have a graphic.
		if (log.getNodes() == null || log.getNodes().isEmpty()) { return; }
		EToolNode toolNode = (EToolNode) m_ParentDoc.getMediator().getGraph((Logical) log.getNodes().get(0));

		// Compute location
		double yLegend = toolNode.getY() + toolNode.getHeight() + MARGE_BEFORE_LEGEND;
		// The legend is centered horizontally; for example, a column 150 wide puts it 40 px in
		// from the left.
		double xLegend = this.getX() + (this._width - LEGENG_SIZE) / 2;

		// Draw rectangle
		Rectangle2D legend = new Rectangle2D.Double(xLegend, yLegend, LEGENG_SIZE, LEGENG_SIZE);
		DEFAULT_LEGEND_OUTLINE_CFG.configureGraphic(g2d);
		g2d.draw(legend);

		// Draw elements
		boolean centered = isOption("Display", "NodeVerticalAlignement");

		double ptSize = (Long) getOption("NodeBarrier", "Size");

		// center point
		if (centered) {
			DEFAULT_LEGEND_OUTLINE_CFG.configureGraphic(g2d);
			// The point sits half its size in from the legend's left edge and is centered
			// vertically. Both arms start 15 px inside the top and bottom edges and run 46 px to
			// the right.
			Ellipse2D point = new Ellipse2D.Double(legend.getX() + ptSize / 2, legend.getCenterY() - ptSize / 2, ptSize, ptSize);
			g2d.fill(point);

			// draw furcation
			double yTop = yLegend + 15.0;
			Line2D horizontalTop = new Line2D.Double(point.getCenterX(), yTop, point.getCenterX() + 46.0, yTop);
			g2d.draw(horizontalTop);
			double ybottom = legend.getMaxY() - 15.0;
			Line2D vertical = new Line2D.Double(point.getCenterX(), yTop, point.getCenterX(), ybottom);
			g2d.draw(vertical);
			Line2D horizontalBottom = new Line2D.Double(point.getCenterX(), ybottom, point.getCenterX() + 46.0, ybottom);
			g2d.draw(horizontalBottom);

			DEFAULT_LEGEND_FONT_CFG.configureGraphics(g2d);
			g2d.drawString("Success", (float) (horizontalTop.getX1() + 2.0), (float) (horizontalTop.getY1() - 2.0));
			// Success is written above the top arm and Failure about 12 px below the bottom arm.
			g2d.drawString("Failure", (float) (horizontalBottom.getX1() + 2.0), (float) (horizontalBottom.getY1() + 12.0));
		} else {
			// Success point
			DEFAULT_LEGEND_OUTLINE_CFG.configureGraphic(g2d);
			// The point sits near the top-left of the legend. The success arm leaves from its
			// center, and the failure arm is 46 px lower.
			Ellipse2D point = new Ellipse2D.Double(legend.getX() + ptSize, legend.getY() + 15.0, ptSize, ptSize);
			g2d.fill(point);
			// draw line
			Line2D horizontalLine = new Line2D.Double(point.getCenterX(), point.getCenterY(), point.getCenterX() + 46.0, point.getCenterY());
			g2d.draw(horizontalLine);
			// draw vertical and bottom lines
			double yBottom = point.getCenterY() + 46.0;
			Line2D verticalLine = new Line2D.Double(point.getCenterX(), point.getCenterY(), point.getCenterX(), yBottom);
			g2d.draw(verticalLine);
			Line2D horizontalLine2 = new Line2D.Double(point.getCenterX(), yBottom, point.getCenterX() + 46.0, yBottom);
			g2d.draw(horizontalLine2);

			DEFAULT_LEGEND_FONT_CFG.configureGraphics(g2d);
			g2d.drawString("Success", (float) (point.getMaxX() + 1.0), (float) (point.getCenterY() - 2.0));
			g2d.drawString("Failure", (float) (point.getMaxX() + 1.0), (float) (yBottom - 2.0));
		}
	}

	@Override
	protected String getXMLType() {
		return ID_XML;
	}
}
