/*
 * Draws and edits block-diagram links. Unless manual points are on, each link's polyline route is
 * rebuilt from the positions of its two nodes. computePoints picks a route shape from three
 * things: whether the source offers top/bottom outgoing links, whether the destination offers
 * top/bottom arriving links, and whether the source lies right of the destination.
 * updateRessources and translate drive that rebuild and mark the old and new bounds for repaint.
 * During creation, onCreatePress records the source and a link type, drawXORDrag draws the
 * rubber-band shape, and onCreateRelease erases it and issues an undoable create command for the
 * tool this instance is registered as.
 */
package Cvt.Bloc;

import Cvt.Document;
import Cvt.Graphic.LinkPoint;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLinkPoly;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.View;

import Util.IO.IndentWriter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class ToolBLink extends ToolLinkPoly {
	public final static String OPTION_KEY="blink";
	/**
	 * Shared by every instance through getConfiguration, so all links of this kind paint with the
	 * same settings.
	 */
	private final static LinePaintConfiguration __configNoDir=new LinePaintConfiguration(Color.BLACK,0,1,false,false,10,10);
	/**
	 * Values for _type, chosen in onCreatePress and read by drawXORDrag to pick the rubber-band
	 * shape.
	 */
	public final static int SERIAL=1;
	public final static int LEFT=2;
	public final static int RIGHT=3;

	/**
	 * option for auto draw lines for lines
	 */
	private boolean _autoPoints=true;

	/**
	 * Set only in onCreatePress and not copied by clone; at 0 it falls to the serial case in
	 * drawXORDrag.
	 */
	int _type;
	public ToolBLink() {
		super();
		// Relies on super() having created at least two points; otherwise get(1) throws
		// IndexOutOfBoundsException.
		_points.get(1).setMiddle(false);
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	/**
	 * set if auto points in link are valid
	 */
	public void setAutoPoints(boolean auto) {
		_autoPoints=auto;
	}

	/**
	 * return is point are set automatically
	 */
	public boolean isAutoPoint() {
		return _autoPoints;
	}

	@Override
	public boolean isResizable() {
		// Points can only be resized by hand in manual mode, because auto mode overwrites them on
		// each update.
		return !isAutoPoint();
	}

	@Override
	public LinePaintConfiguration getConfiguration() {
		return __configNoDir;
	}

	/**
	 *
	 * flow XML file - write attributes
	 */
	@Override
	protected void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);

		// Written only when points are manual, so a missing attribute means automatic routing.
		if (!_autoPoints) out.write(" manualpoints=\"true\"");
	}

	@Override
	public void readExternalXML(Map attMap,XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		// parseBoolean returns false for null or any text other than "true" (case ignored), so a
		// missing attribute or "yes" gives _autoPoints true, and "true" gives false.
		_autoPoints= !Boolean.parseBoolean((String) attMap.get("manualpoints"));
	}

	/**
	 * clone object
	 */
	@Override
	public Object clone() {
		ToolBLink clone=new ToolBLink();
		clone.copy(this);
		// Copied explicitly after copy(this); _type is left at its default.
		clone._autoPoints=_autoPoints;

		return clone;
	}

	/**
	 * don't translate points if AutoPoints is set
	 * @param tx double
	 * @param ty double
	 * @param updateLink boolean
	 */

	@Override
	public void translate(double tx, double ty, boolean updateLink) {
		// In auto mode the points are not shifted; the whole route is recomputed from the nodes'
		// current positions, with no Graphics needed.
		if (!_autoPoints) super.translate(tx, ty, updateLink);
		else
			/**
			 * update connection if changes (in fact, if one node is select,
			 * the other is select too)
			 *
			 */
			updateRessources(null);
	}

	protected final boolean connectorRight(ToolNode element) {
		return element instanceof ToolBNode && ((ToolBNode) element).isTopBotommOutgoingLinks();
	}

	protected final boolean connectorLeft(ToolNode element) {
		return element instanceof ToolBNode && ((ToolBNode) element).isTopBotommArrivingLinks();
	}

	protected final void computeSrcAndDest() {
		// The real attach points are asked for with this link passed in, so a node can place each
		// link's end individually.
		_pointSrc.setLocation(_src.getRealPtSrc(this,null));
		_pointDst.setLocation(_dest.getRealPtDst(this,null));
	}

	protected final void computePoints() {
		int nbrPts;
		double deltaY;
		double heightOfNode;

		// Without both ends there is nothing to route; the existing points stay as they are.
		if ((_src == null) || (_dest == null))
			return;

		computeSrcAndDest();

		// If the current list already has the size the chosen shape needs, only its interior
		// points are moved. The end entries are left untouched; when the list was built here, they
		// are the _pointSrc and _pointDst objects themselves and so follow computeSrcAndDest.
		nbrPts=_points.size();

		if (connectorRight(_src)) // Serial Link
		{
			if (connectorLeft(_dest)) // left link
			{
				deltaY=Math.abs(_pointDst.getY() - _pointSrc.getY());
				heightOfNode=Math.max(getSource().getHeight(), getDestination().getHeight());

				// Loop over the top when the source is right of the destination and nearly level
				// with it. Example: src (100,50), dst (40,52), height 40 gives deltaY 2 < 23, so
				// the route is (100,50),(115,50),(115,10),(25,10),(25,52),(40,52).
				if ((_pointSrc.getX() > _pointDst.getX()) && (deltaY < (heightOfNode / 2 + 3))) // DOWN-UP
				{
					if (nbrPts != 6) {
						_points=new ArrayList<LinkPoint>(6);
						_points.add(_pointSrc);
						_points.add(new LinkPoint(_pointSrc.getX() + 15, _pointSrc.getY()));
						_points.add(new LinkPoint(_pointSrc.getX() + 15,
								_pointSrc.getY() - heightOfNode));
						_points.add(new LinkPoint(_pointDst.getX() - 15,
								_pointSrc.getY() - heightOfNode));
						_points.add(new LinkPoint(_pointDst.getX() - 15, _pointDst.getY()));
						_points.add(_pointDst);
					} else {
						_points.get(1).setLocation(_pointSrc.getX() + 15, _pointSrc.getY());
						_points.get(2).setLocation(_pointSrc.getX() + 15,
								_pointSrc.getY() - heightOfNode);
						_points.get(3).setLocation(_pointDst.getX() - 15,
								_pointSrc.getY() - heightOfNode);
						_points.get(4).setLocation(_pointDst.getX() - 15, _pointDst.getY());
					}
				} else // R R
				{
					// Vertical, horizontal, vertical route through the mid height: src (10,0), dst
					// (50,40) gives interior points (10,20),(50,20).
					if (nbrPts != 4) {
						_points=new ArrayList<LinkPoint>(4);
						_points.add(_pointSrc);
						_points.add(new LinkPoint(_pointSrc.getX(),
								(_pointSrc.getY() + _pointDst.getY()) / 2));
						_points.add(new LinkPoint(_pointDst.getX(),
								(_pointSrc.getY() + _pointDst.getY()) / 2));
						_points.add(_pointDst);
					} else {
						_points.get(1).setLocation(_pointSrc.getX(),
								(_pointSrc.getY() + _pointDst.getY()) / 2);
						_points.get(2).setLocation(_pointDst.getX(),
								(_pointSrc.getY() + _pointDst.getY()) / 2);
					}
				}
			} else // right link
			if (_pointSrc.getX() > _pointDst.getX()) // DOWN-UP
			{
				// Source right of destination: drop to the mid height, run to 10 left of the
				// destination, then go across into it.
				if (nbrPts != 5) {
					_points=new ArrayList<LinkPoint>(5);
					_points.add(_pointSrc);
					_points.add(new LinkPoint(_pointSrc.getX(),
							(_pointSrc.getY() + _pointDst.getY()) / 2));
					_points.add(new LinkPoint(_pointDst.getX() - 10,
							(_pointSrc.getY() + _pointDst.getY()) / 2));
					_points.add(new LinkPoint(_pointDst.getX() - 10, _pointDst.getY()));
					_points.add(_pointDst);
				} else {
					_points.get(1).setLocation(_pointSrc.getX(),
							(_pointSrc.getY() + _pointDst.getY()) / 2);
					_points.get(2).setLocation(_pointDst.getX() - 10,
							(_pointSrc.getY() + _pointDst.getY()) / 2);
					_points.get(3).setLocation(_pointDst.getX() - 10, _pointDst.getY());
				}
			} else {
				// Drop vertically from the source to the destination's height, then run
				// horizontally: src (10,0), dst (50,40) gives corner (10,40).
				if (nbrPts != 3) {
					_points=new ArrayList<LinkPoint>(3);
					_points.add(_pointSrc);
					_points.add(new LinkPoint(_pointSrc.getX(), _pointDst.getY()));
					_points.add(_pointDst);
				} else {
					_points.get(1).setLocation(_pointSrc.getX(), _pointDst.getY());
				}
			}
		} else if (connectorLeft(_dest)) // Left link
		{
			if (_pointSrc.getX() > _pointDst.getX()) // DOWN-UP
			{
				// Leave 10 to the right of the source, go to the mid height, run across above or
				// below the destination, then enter it vertically.
				if (nbrPts != 5) {
					_points=new ArrayList<LinkPoint>(5);
					_points.add(_pointSrc);
					_points.add(new LinkPoint(_pointSrc.getX() + 10, _pointSrc.getY()));
					_points.add(new LinkPoint(_pointSrc.getX() + 10,
							(_pointSrc.getY() + _pointDst.getY()) / 2));
					_points.add(new LinkPoint(_pointDst.getX(),
							(_pointSrc.getY() + _pointDst.getY()) / 2));
					_points.add(_pointDst);
				} else {
					_points.get(1).setLocation(_pointSrc.getX() + 10, _pointSrc.getY());
					_points.get(2).setLocation(_pointSrc.getX() + 10,
							(_pointSrc.getY() + _pointDst.getY()) / 2);
					_points.get(3).setLocation(_pointDst.getX(),
							(_pointSrc.getY() + _pointDst.getY()) / 2);
				}
			} else {
				// Run horizontally to the destination's x, then enter it vertically from the
				// corner (dstX, srcY).
				if (nbrPts != 3) {
					_points=new ArrayList<LinkPoint>(3);
					_points.add(_pointSrc);
					_points.add(new LinkPoint(_pointDst.getX(), _pointSrc.getY()));
					_points.add(_pointDst);
				} else {
					_points.get(1).setLocation(_pointDst.getX(), _pointSrc.getY());
				}
			}
		} else // no connector
		if (_pointSrc.getX() > _pointDst.getX()) // DOWN-UP
		{
			deltaY=Math.abs(_pointDst.getY() - _pointSrc.getY());
			heightOfNode=Math.max(getSource().getHeight(), getDestination().getHeight());

			// Uses <= here, while the connector case above uses <, so an exact deltaY of
			// heightOfNode/2+3 loops over the top only in this branch.
			if (deltaY <= (heightOfNode / 2 + 3)) // 0
			{
				if (nbrPts != 6) {
					_points=new ArrayList<LinkPoint>(6);
					_points.add(_pointSrc);
					_points.add(new LinkPoint(_pointSrc.getX() + 15, _pointSrc.getY()));
					_points.add(new LinkPoint(_pointSrc.getX() + 15,
							_pointSrc.getY() - heightOfNode));
					_points.add(new LinkPoint(_pointDst.getX() - 15,
							_pointSrc.getY() - heightOfNode));
					_points.add(new LinkPoint(_pointDst.getX() - 15, _pointDst.getY()));
					_points.add(_pointDst);
				} else {
					_points.get(1).setLocation(_pointSrc.getX() + 15, _pointSrc.getY());
					_points.get(2).setLocation(_pointSrc.getX() + 15,
							_pointSrc.getY() - heightOfNode);
					_points.get(3).setLocation(_pointDst.getX() - 15,
							_pointSrc.getY() - heightOfNode);
					_points.get(4).setLocation(_pointDst.getX() - 15, _pointDst.getY());
				}
			} else {
				// Far enough apart vertically: step 10 out right, cross at the mid height, and
				// come in 10 to the left of the destination.
				if (nbrPts != 6) {
					_points=new ArrayList<LinkPoint>(6);
					_points.add(_pointSrc);
					_points.add(new LinkPoint(_pointSrc.getX() + 10, _pointSrc.getY()));
					_points.add(new LinkPoint(_pointSrc.getX() + 10,
							(_pointSrc.getY() + _pointDst.getY()) / 2));
					_points.add(new LinkPoint(_pointDst.getX() - 10,
							(_pointSrc.getY() + _pointDst.getY()) / 2));
					_points.add(new LinkPoint(_pointDst.getX() - 10, _pointDst.getY()));
					_points.add(_pointDst);
				} else {
					_points.get(1).setLocation(_pointSrc.getX() + 10, _pointSrc.getY());
					_points.get(2).setLocation(_pointSrc.getX() + 10,
							(_pointSrc.getY() + _pointDst.getY()) / 2);
					_points.get(3).setLocation(_pointDst.getX() - 10,
							(_pointSrc.getY() + _pointDst.getY()) / 2);
					_points.get(4).setLocation(_pointDst.getX() - 10, _pointDst.getY());
				}
			}
		} else {
			// Destination to the right: horizontal, vertical, horizontal through the mid x, e.g.
			// src (0,0), dst (40,20) gives (20,0),(20,20).
			if (nbrPts != 4) {
				_points=new ArrayList<LinkPoint>(4);
				_points.add(_pointSrc);
				_points.add(new LinkPoint((_pointSrc.getX() + _pointDst.getX()) / 2,
						_pointSrc.getY()));
				_points.add(new LinkPoint((_pointSrc.getX() + _pointDst.getX()) / 2,
						_pointDst.getY()));
				_points.add(_pointDst);
			} else {
				_points.get(1).setLocation((_pointSrc.getX() + _pointDst.getX()) / 2,
						_pointSrc.getY());
				_points.get(2).setLocation((_pointSrc.getX() + _pointDst.getX()) / 2,
						_pointDst.getY());
			}
		}
	}

	/**
	 * update link
	 * 
	 * @param g Graphics2D
	 */
	@Override
	public void updateRessources(Graphics2D g) {
		if (_autoPoints) {
			// Bounds must be taken before computePoints so the area of the old route is repainted
			// as well as the new one.
			Rectangle2D oldbound=getBounds(); // to reproduce background of
			// previous position
			computePoints();
			Rectangle2D newbound=getBounds(); // to reproduce line in new
			// position

			View vw=getView();
			if (vw != null) {
				vw.addClipArea(oldbound);
				vw.addClipArea(newbound);
			}
		}
		super.updateRessources(g);
	}

	/**
	 * mouse manager for ToolTool tool
	 * @param e MouseEvent
	 * @param doc Document
	 */
	@Override
	public void onCreatePress(MouseEvent e,Document doc, Graphics g) {
		refreshSelectionGraph(e, doc);

		if (_selectGraph instanceof ToolNode) {
			_src=(ToolNode) _selectGraph;
			ToolsMode mode=doc.getAppl().getCurrentMode();

			// Tools are compared by identity with the ones registered in the current mode; LEFT
			// starts from the node's destination point, the other types from its source point.
			if (mode.getTool("LeftLink") == this) {
				_type=LEFT;
				_pointSrc.setLocation(_src.getPtDst());
			} else
				if (mode.getTool("RightLink") == this) {
					_type=RIGHT;
					_pointSrc.setLocation(_src.getPtSrc());
				} else {
					_type=SERIAL;
					_pointSrc.setLocation(_src.getPtSrc());
				}
			// The drag starts with zero length at the source point.
			_pointDst.setLocation(_pointSrc);

		} else
			_src=null;
	}

	@Override
	protected void drawXORDrag(Graphics g,Point2D pt1, Point2D pt2,Document doc) {
		switch (_type) {
			case LEFT:
				/*
				 * 1-----+
				 * |
				 * 2_____+
				 */

				int a=(int) ((pt1.getY() + pt2.getY()) / 2);
				// Left bracket: pt1 (100,20), pt2 (60,80) gives ori 50, segments (100,20)-(50,20),
				// (50,20)-(50,80), (50,80)-(60,80) and a tick from (50,50) to (40,50).
				int ori=(int) (Math.min(pt1.getX(), pt2.getX()) - 10);

				g.drawLine((int) pt1.getX(), (int) pt1.getY(), ori, (int) pt1.getY()); // 1
				g.drawLine(ori, (int) pt1.getY(), ori, (int) pt2.getY()); // |
				g.drawLine(ori, (int) pt2.getY(), (int) pt2.getX(), (int) pt2.getY()); // 2
				// The tick at the mid height is skipped when both points are level.
				if (pt1.getY() != pt2.getY())
					g.drawLine(ori, a, ori - 10, a); // __

				// The rectangle is anchored at pt1 with absolute width and height.
				doc.getAppl().getView().addClipArea(
						new Rectangle2D.Double(
								pt1.getX(),
								pt1.getY(),
								Math.abs(pt1.getX() - pt2.getX()),
								Math.abs(pt1.getY() - pt2.getY())));

				break;

			case RIGHT:
				a=(int) ((pt1.getY() + pt2.getY()) / 2);
				// Mirror of LEFT: the bracket sits 10 right of the rightmost point, and its tick
				// points further right.
				ori=(int) (Math.max(pt1.getX(), pt2.getX()) + 10);

				/*
				 * 1-----+
				 * |
				 * 2_____+
				 */

				g.drawLine((int) pt1.getX(), (int) pt1.getY(), ori, (int) pt1.getY()); // 1
				g.drawLine(ori, (int) pt1.getY(), ori, (int) pt2.getY()); // |
				g.drawLine(ori, (int) pt2.getY(), (int) pt2.getX(), (int) pt2.getY()); // 2
				if (pt1.getY() != pt2.getY())
					g.drawLine(ori, a, ori + 10, a); // __

				doc.getAppl().getView().addClipArea(
						new Rectangle2D.Double(
								pt1.getX(),
								pt1.getY(),
								Math.abs(pt1.getX() - pt2.getX()),
								Math.abs(pt1.getY() - pt2.getY())));
				break;

			default: // SERIAL drawXORDrag
				// Step shape through the mid x, as the auto route does for unconnected nodes.
				a=(int) ((pt1.getX() + pt2.getX()) / 2);

				// 1
				// |
				// 2_____+
				g.drawLine((int) pt1.getX(), (int) pt1.getY(), a, (int) pt1.getY()); // 1
				g.drawLine(a, (int) pt1.getY(), a, (int) pt2.getY()); // |
				g.drawLine(a, (int) pt2.getY(), (int) pt2.getX(), (int) pt2.getY()); // 2

				doc.getAppl().getView().addClipArea(
						new Rectangle2D.Double(
								pt1.getX(),
								pt1.getY(),
								Math.abs(pt1.getX() - pt2.getX()),
								Math.abs(pt1.getY() - pt2.getY())));
				break;
		}
	}

	/**
	 * mouse manager for ToolTool tool. Search the destination element
	 * calculates source & destination point
	 * @param e MouseEvent
	 * @param doc Document
	 */
	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
		if (_src == null) {
			super.onCreateRelease(e, doc, g);
			return;
		}
		// In XOR mode, drawing the same shape again with the same points erases the last rubber
		// band drawn during the drag.
		g.setXORMode(Color.white);
		g.setColor(LINK_TRACE_COLOR_FOREGROUND);
		drawXORDrag(g, _pointSrc, _pointDst, doc);

		// The node under the release point becomes the destination; a release on no node creates
		// nothing.
		ToolGraph grf=doc.getGraphicManager().findToolGraphForConnection(e);
		if (grf instanceof ToolNode) {
			_dest=(ToolNode) grf;
			_pointSrc.setLocation(_src.getRealPtSrc(this,null));
			_pointDst.setLocation(_dest.getRealPtDst(this,null));

			// Links from a node to itself are not created.
			if (_src == _dest)
				return;

			// on cherche à faire un lien entre des éléments différents
			if (!isGoodSrcAndDst(doc))
				return;

			ToolsMode mode=doc.getAppl().getCurrentMode();

			// Only the tools registered as SerialLink, LeftLink or RightLink create a link. The
			// command is executed with firstdo before it goes on the undo stack.
			if (mode.getTool("SerialLink") == this) {
				CmdCreateSerialLink cmd=new CmdCreateSerialLink(doc, _src, _dest);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			} else if (mode.getTool("LeftLink") == this) {
				CmdCreateLeftLink cmd=new CmdCreateLeftLink(doc, _src, _dest);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			} else if (mode.getTool("RightLink") == this) {
				CmdCreateRightLink cmd=new CmdCreateRightLink(doc, _src, _dest);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		}
	}

	@Override
	public boolean isPropertiesModificable() {
		// Link properties cannot be edited for this kind of link.
		return false;
	}
}
