/*
 * Base for event-tree columns: each is drawn as a header rectangle holding text, with an optional
 * outline that spans the full column height. Subclasses set _width in their own updateRessources
 * before calling this one. The base pass then widens the column to fit the text, sizes the text
 * box to the header inside the line thickness, and notifies observers of the move. Width, height
 * and header height are written to and read from the XML attributes w, h and hh.
 * computeWidthFromNodes sizes a column from the graphics of its logical nodes.
 */
package ETree.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.IO.IndentWriter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import lombok.Getter;
import lombok.Setter;

import org.xml.sax.SAXParseException;

public abstract class EToolColumn extends ToolNode {
	/**
	 * Refreshed from the Display/ShowColumn option on each updateRessources pass. It decides
	 * whether doDraw outlines the whole column height.
	 */
	protected boolean showColumn;
	@Getter
	@Setter
	protected double headerHeight; // Save state

	protected EToolColumn() {
		_x = 0.0;
		_y = 0.0;
		_width = 0.0;
		headerHeight = 0.0;
		_height = 0.0;
		showColumn = false;
	}

	@Override
	public void copy(ToolGraph src) {
		super.copy(src);
		// The source is expected to be a column as well.
		EToolColumn col = (EToolColumn) src;
		showColumn = col.showColumn;
		headerHeight = col.headerHeight;
	}

	@Override
	public String getInfo(Graphics2D g2D, boolean forToolTip) {
		Logical log = getParentDoc().getMediator().getLogical(this);
		if (log != null) {
			return log.getExportID();
		}

		return "";
	}

	@Override
	public String toString() {
		return getInfo(null);
	}

	@Override
	public boolean isPropertiesModificable() {
		return true;
	}

	// TODO - To remove in ToolGraph
	@Override
	public boolean isDraggable() {
		return false;
	}

	// TODO - To remove in ToolGraph
	@Override
	public boolean isResizable() {
		return false;
	}

	public Rectangle2D getHeaderBounds() {
		// Text height plus line thickness, plus 18 px when the subclass has header icons. For
		// example, text 20 and thickness 2 give 22, or 40 with icons.
		double height = _drawTxt.getTxtDrawingHeight() + getLineThickness();

		if (withIcon()) {
			height += 18.0;
		}

		return new Rectangle2D.Double(_x, _y, _width, height);
	}


	protected boolean withIcon() {
		return false;
	}

	public int getLineThickness() {
		ShapePaintConfiguration paintcfg = getShapePaintCfg(0);
		// Without a paint configuration, a thickness of 1 is assumed.
		if (paintcfg == null) {
			return 1;
		}
		return paintcfg.getWidth();
	}

	@Override
	public void updateRessources(Graphics2D g) {
		// Update columns
		showColumn = (Boolean) getOption("Display", "ShowColumn");

		// Maintaining Coordinates and Size
		// Retrieve Logical element referencing Node topology
		ELogColumn log = (ELogColumn) m_ParentDoc.getMediator().getLogical(this);
		// Without a logical element, nothing is resized and no move notification is sent.
		if (log == null) { return; }
		if (g == null) {
			g = getViewGraphics();
		}

		// Compute width
		if (g != null) {
			// Assure Header width
			computeDrawInfoDimension(g);
		}

		int lineThickness = getLineThickness();

		// Compute Header height
		_drawTxt.forceWidth(0.0);
		_drawTxt.forceHeight(0.0);
		_width = Math.max(_width, _drawTxt.getWidth());
		// The text box is inset by the line thickness. For example, width 150, header 30 and
		// thickness 2 give a 148 x 28 box placed 1 px in from the corner.
		_drawTxt.forceWidth(_width - lineThickness);
		_drawTxt.forceHeight(headerHeight - lineThickness);

		_drawTxt.setCoord(_x + lineThickness / 2.0, _y + lineThickness / 2.0);

		super.updateRessources(g);
		notifyObservers(NOTIFY_MOVE);
	}

	@Override
	public final void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		VerifyOptions(g);

		// Get current Document
		Document doc = getParentDoc();
		Mediator mediator = doc.getMediator();
		Logical log = mediator.getLogical(this);

		// Draw body
		ShapePaintConfiguration rectPAintcfg = getShapePaintCfg(0);

		rectPAintcfg.configureGraphic(g);

		if (showColumn) {
			// Draw outline
			rectPAintcfg.drawAndFillRectangle(g, _x, _y, _width, _height, true);
		}

		rectPAintcfg.drawAndFillRectangle(g, _x, _y, _width, headerHeight, false);

		g.setBackground(null);

		// Draw text
		drawInfo(g, drawingInfo);

		drawOther(g, (ELogColumn) log, drawingInfo);
	}

	protected void drawOther(Graphics2D g2d, ELogColumn log, DrawingInfos drawingInfo) {
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		// All three attributes must be present and numeric. They are applied before the base class
		// reads the remaining attributes.
		double w = Double.parseDouble(attMap.get("w").toString());
		double h = Double.parseDouble(attMap.get("h").toString());
		double hh = Double.parseDouble(attMap.get("hh").toString());
		setWidth(w);
		setHeight(h);
		setHeaderHeight(hh);

		super.readExternalXML(attMap, helper);
	}

	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException {
		// These attribute names mirror the ones readExternalXML reads back.
		super.writeAttributXML(out);
		// Attribut de base
		out.write(" w=\"");
		out.write(String.valueOf(_width));
		out.write("\" h=\"");
		out.write(String.valueOf(_height));
		out.write("\" hh=\"");
		out.write(String.valueOf(headerHeight));
		out.write("\"");
	}

	protected double computeWidthFromNodes(ToDoubleFunction<EToolNode> retrieveWidthFromNode, double minimalNodeWidth) {
		// The "Width" option is stored as a Long under the subclass's option key, and it acts as
		// the lower bound.
		double widthOpt = (Long) getOption(getOptionKey(), "Width");
		// Retrieve Logical element referencing Node topology
		ELogColumn log = (ELogColumn) m_ParentDoc.getMediator().getLogical(this);
		// With no logical element, only the option width applies.
		if (log == null) {
			return widthOpt;
		}

		double maxWidth = 0.0;

		for (ELogNode node : log.getNodes()) {
			EToolNode toolNode = (EToolNode) m_ParentDoc.getMediator().getGraph(node);
			// Nodes with no graphic are skipped. With no usable nodes, the result is max(option,
			// minimalNodeWidth).
			if (toolNode != null) {
				maxWidth = Math.max(maxWidth, retrieveWidthFromNode.applyAsDouble(toolNode));
			}
		}

		return Math.max(widthOpt, maxWidth + minimalNodeWidth);
	}
}
