/*
 * Handles the initiating-event node of an event tree: a right-pointing triangle whose side comes
 * from the InitEvent/Size option, with its label centered underneath. Layout runs only once the
 * node belongs to a column that has a graphic. The align bounds cover the symbol alone, while the
 * selection bounds also cover the label and heat points. A press in create mode on empty space
 * runs an undoable new-tree command, and the release returns the current mode to the Select tool
 * when this instance is its InitialEvt tool. The properties action opens the referenced graph or
 * runs an undoable edit command.
 */
package ETree.Doc;

import Bool.BooleanReference;
import Bool.Doc.BoolGetInfoUtils;
import Bool.ToolDecorationUtils;
import Bool.WithBooleanReference;

import Cvt.ApplFrame;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.ToolsMode.ToolsMode;

import ETree.Cmd.ECmdEditInitialEvt;
import ETree.Cmd.ECmdNewETree;
import ETree.Res.InitiatorEventIcon;

import Util.Graphics.UtilDrawText;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import javax.swing.Icon;

public class EToolInitEvt extends EToolNode {
	public static final String ID_XML = "ievt";

	public EToolInitEvt() {
		// Coordinates and size start at zero; updateRessources later derives them from the
		// options.
		initialize();
	}

	@Override
	public String getOptionKey() {
		return "InitEvent";
	}

	/***
	 * Reinitialise la structure
	 */
	@Override
	public void initialize() {
		// Reinitialise toute la structure
		super.initialize();
		// Initialise les réglages de l'objet "InitiatorEvent"
		_x = 0.0;
		_y = 0.0;
		_width = 0.0;
		_height = 0.0;
	}

	@Override
	public boolean isPropertiesModificable() {
		return true;
	}

	@Override
	public boolean inside(double x, double y) {
		// Hidden nodes are never hit. insideAlignBounds delegates here, so it excludes them too.
		if (getHidden()) {
			return false;
		}
		return super.inside(x, y);
	}

	@Override
	public boolean insideAlignBounds(double x, double y) {
		return inside(x, y);
	}

	@Override
	public void copy(ToolGraph src) {
		super.copy(src);
	}

	@Override
	public Object clone() {
		EToolInitEvt clone = new EToolInitEvt();
		clone.copy(this);
		return clone;
	}

	@Override
	public ToolGraph create(Document doc) {
		// The command builds the new tree, so this method returns no graphic of its own.
		ECmdNewETree cmdNewEtree = new ECmdNewETree(doc);
		cmdNewEtree.firstdo();
		doc.addCommandUndo(cmdNewEtree);
		return null;
	}

	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
		super.onCreatePress(e, doc, g);

		// The super call sets _selectGraph; a tree is created only when the press landed on
		// nothing.
		if (_selectGraph == null) {
			// Nothing selected: create a new event tree
			create(doc);
		}
	}

	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
		super.onCreateRelease(e, doc, g);

		// Revenir au mode selection
		ToolsMode mode = doc.getAppl().getCurrentMode();
		// The tool reverts only if this instance is the mode's registered InitialEvt tool.
		if (mode.getTool("InitialEvt") == this)
			mode.setCurrentTool("Select");
	}

	@Override
	public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint) {
		// Links leave from the triangle's right tip. For example, size 20 at (100, 50) gives (120,
		// 60).
		return new Point2D.Double(_x + getSymbolWidth(), _y + getSymbolHeight() / 2.0);
	}

	@Override
	public void updateRessources(Graphics2D g) {
		// Maintaining Coordinates and Size
		// Retrieve Logical element referencing Node topology
		ELogInitEvt log = (ELogInitEvt) m_ParentDoc.getMediator().getLogical(this);
		// Layout is skipped while there is no logical element, no column, or no column graphic.
		if (log == null) { return; }
		if (log.getColumn() == null) { return; }

		EToolColumn column = (EToolColumn) m_ParentDoc.getMediator().getGraph(log.getColumn());

		if (column == null) {
			return;
		}

		if (g == null) {
			g = getViewGraphics();
		}

		_width = getSymbolWidth();
		_height = getSymbolHeight();

		// The align bounds cover only the symbol and are taken before the label enlarges the size.
		m_alignBounds.setRect(_x, _y, _width, _height); // Evite de tout detruire et reconstruire

		if (g != null) {
			_drawTxt.setBorder(1);
			_drawTxt.setInterLine(1.0);
			_drawTxt.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
			_drawTxt.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
			_drawTxt.computeDimension(g);

			// The label is centered horizontally on the symbol and placed just below its bottom
			// edge.
			_drawTxt.setCoord(m_alignBounds.getCenterX() - _drawTxt.getWidth() / 2.0, m_alignBounds.getMaxY());
		}

		// The width becomes the larger of label and symbol, truncated to an int, and the height
		// adds the label plus 3 px. For example, size 20 with a 50 x 14 label gives 50 x 37.
		_width = (int) Math.max(_drawTxt.getWidth(), _width);
		_height += _drawTxt.getHeight() + 3.0;

		// A label wider than the symbol starts left of _x, so the selection box starts from the
		// leftmost of the two.
		double x = Math.min(_drawTxt.getX(), _x);

		// The selection box extends half a heat-point width beyond each side.
		_boundsSelect.setRect(x - getWidthHeatPoint() / 2, _y - getWidthHeatPoint() / 2, _width + getWidthHeatPoint(), _height + getWidthHeatPoint());
		refreshHeatPoint();
		notifyObservers(NOTIFY_MOVE);
	}

	private long getSymbolWidth() {
		// Width and height both read the same Size option, so the symbol fits a square.
		return ((Long) getOption("InitEvent", "Size")).intValue();
	}

	private long getSymbolHeight() {
		return ((Long) getOption("InitEvent", "Size")).intValue();
	}

	@Override
	public final void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		VerifyOptions(g);

		// Get current Document
		Document doc = getParentDoc();
		Mediator mediator = doc.getMediator();
		Logical log = mediator.getLogical(this);

		// Draw symbol
		GeneralPath triangle = new GeneralPath();
		// The vertices are the top-left corner, the right tip at mid-height, and the bottom-left
		// corner.
		triangle.moveTo(_x, _y);
		triangle.lineTo(_x + getSymbolWidth(), _y + getSymbolHeight() / 2.0);
		triangle.lineTo(_x, _y + getSymbolHeight());
		triangle.closePath();

		getShapePaintCfg(0).drawAndFillShape(g, triangle, true);

		// An "Initiator" node gets a red outline drawn 2 to 4 px outside the triangle.
		if (log != null && log.isBoolProperty("Initiator")) {
			GeneralPath redTriangle = new GeneralPath();
			redTriangle.moveTo(_x - 2, _y - 3);
			redTriangle.lineTo(_x + getSymbolWidth() + 4, _y + getSymbolHeight() / 2.0);
			redTriangle.lineTo(_x - 2, _y + getSymbolHeight() + 3);
			redTriangle.closePath();

			g.setColor(Color.RED);
			g.draw(redTriangle);
		}

		if (log != null && log instanceof WithBooleanReference) {
			BooleanReference ref = ((WithBooleanReference) log).getBooleanReference();
			if (ref != null && ref instanceof Logical) {
				Icon icon = ref.getDisplayedIcon();
				if (icon != null) {
					// The referenced element's icon sits 1 px inside the left edge, centered
					// vertically on the triangle.
					icon.paintIcon(getView(), g, (int) (_x + 1), (int) (_y + getSymbolHeight() / 2.0 - icon.getIconHeight() / 2.0));
				}
			}
		}

		// Draw CCF link icon if linked to CCF group
		// x = _x + iconMargin
		// y = _y + titleHeight - height(grFail.icon) - iconMargin(bottom)
		// Draw the icon if ON
		ToolDecorationUtils.drawCCF(g, log, 0, _x, false, _y, false);

		drawInfo(g, drawingInfo);
	}

	@Override
	public String getInfo(Graphics2D g2D, boolean forToolTip) {
		Mediator mediator = getParentDoc().getMediator();
		Logical log = mediator.getLogical(this);
		if (log == null) {
			return "";
		}

		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;
		params.displayIdInInfo = false;
		return BoolGetInfoUtils.getInfo(params);
	}

	@Override
	public void setProperties() {
		Document doc = getParentDoc();
		Logical log = doc.getMediator().getLogical(this);

		BooleanReference ref = ((WithBooleanReference) log).getBooleanReference();
		// A node that references another element opens that element's graph instead of the edit
		// dialog command.
		if (ref != null) {
			ToolGraph refTg = doc.getMediator().getGraph((Logical) ref);
			if (refTg != null)
				doc.getAppl().displayGraphical(refTg);
			return;
		}

		ECmdEditInitialEvt cmd = new ECmdEditInitialEvt(doc, this);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	protected String getXMLType() {
		return ID_XML;
	}

	@Override
	public Icon getDisplayedIcon() {
		// A new icon sized to the tool-mode size is built on every call.
		return new InitiatorEventIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize());
	}
}
