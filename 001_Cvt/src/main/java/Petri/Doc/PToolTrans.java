/*
 * Represents a Petri-net transition as a rectangle, 40 by 15 by default and scaled by the
 * "Element"/"Zoom" option. During creation, a mouse press centres the rectangle on the click and
 * the release creates it in the document. updateRessources then recomputes the size, the label
 * position and the selection bounds, and notifies observers. doDraw paints a gradient body, an
 * outline, the info text and the incoming "plink" arrows, switching colours when the document is
 * in "simul" mode and the logical "Valid" property is true. Link endpoints are clipped to the
 * rectangle border around the centre kept in _pointSrc.
 */
package Petri.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Util.Draw.StrokeUtils;

import Petri.Res.TransIcon;

import Util.Bean.CvtBool;
import Util.Bean.CvtNumber;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * Représentation d'une transition pour la modélisation de Réseau de Petri.
 */
public class PToolTrans extends ToolNode {
	/** Nom de l'option associée aux transitions.<br> */
	public final static String OPTION_KEY = "Trans";

	/**
	 * {@inheritDoc} Ici la clé de l'option utilisée par cet élément graphique est
	 * TRANS.
	 */
	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	/**
	 * Angle séparant les côtés horizontaux et verticaux du rectangle (rapport
	 * hauteur / largeur par défaut).<br>
	 */
	protected final static double __baseAngle = Math.atan(0.375D);
	/** Couleur de la bordure de la transition. */
	protected final static Color TRANSITION_NODE_COLOR_FOREGROUND = Color.black;
	public static final int DEFAULT_RECT_WIDTH = 40;
	public static final int DEFAULT_RECT_HEIGHT = 15;

	/**
	 * Builds a standard PToolTrans.
	 */
	public PToolTrans() {
		super();
		initialize();
	}

	/**
	 * {@inheritDoc} Cet élément est un rectangle.
	 */
	@Override
	public void initialize() {
		super.initialize();

		_x = 0.D;
		_y = 0.D;
		_boundsSelect = new Rectangle2D.Double();

		_rectWidth = DEFAULT_RECT_WIDTH;
		_rectHeight = DEFAULT_RECT_HEIGHT;
		// Integer division places the centre at (20, 7), not (20, 7.5), for the default 40 by 15
		// size; refreshHeatPoint and getExternPoint keep the same rounding.
		_pointSrc = new Point2D.Double(_x + _rectWidth / 2, _y + _rectHeight / 2);
		_pointDst = new Point2D.Double(_x + _rectWidth / 2, _y + _rectHeight / 2);
		_width = _rectWidth;
		_height = _rectHeight;
	}

	// ---------------------------------------------------------------
	//
	// INTERGIC
	//
	// ---------------------------------------------------------------

	@Override
	protected String getXMLType() {
		return "tr";
	}

	// ---------------------------------------------------------------
	//
	// EVENT SPECIFICS
	//
	// ---------------------------------------------------------------

	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
		super.onCreatePress(e, doc, g);

		if ( _selectGraph == null ) {
			m_ParentDoc = doc;
			// The option value must be a Double. At zoom 1.5 the size becomes 60 by 22, because
			// 22.5 is truncated by the int cast.
			double taux = (Double) getOption("Element", "Zoom");

			_rectWidth = (int) (DEFAULT_RECT_WIDTH * taux);
			_rectHeight = (int) (DEFAULT_RECT_HEIGHT * taux);
			// Centres the rectangle on the click: a press at (100, 50) with a 40 by 15 rectangle
			// gives _x = 80 and _y = 43.
			_x = e.getX() - _rectWidth / 2;
			_y = e.getY() - _rectHeight / 2;
		}
	}

	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
		// Follows the same null test on _selectGraph as onCreatePress: in that case the release
		// creates the transition in doc, otherwise the superclass handles it.
		if ( _selectGraph == null ) {
			create(doc);
		} else {
			super.onCreateRelease(e, doc, g);
		}
	}

	/**
	 * {@inheritDoc}La représentation d'une transition est une propriété du réseau.
	 */
	@Override
	public boolean isPropertiesModificable() {
		return true;
	}

	@Override
	public String getInfo(Graphics2D g2D, boolean forToolTip) {
		StringBuilder sb = new StringBuilder(64);
		Mediator mediator = getParentDoc().getMediator();
        final Logical log = mediator.getLogical(this);
        // Returns an error text instead of failing when the mediator holds no logical for this
        // node.
        if (log == null)
            return "Internal Error : no find logical information";

		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;

		GetInfoUtils.appendID(sb, params);
		GetInfoUtils.appendName(sb, params);
		
		// Each line is added only when its option is on for the current context (tooltip or view).
		// Message lines are skipped when empty, and MEM and HST also need the property to be true.
		// For example, with Law shown and MsgIn "a", the text ends with the delay, "\n", then "?M
		// a\n".
		if ( ((ViewOrToolTipOption) getOption(OPTION_KEY, "Law")).getValue(forToolTip) ) {
			sb.append(log.getProperty("Delay"));
			sb.append("\n");
		}
		if ( ((ViewOrToolTipOption) getOption(OPTION_KEY, "MsgIn")).getValue(forToolTip) ) {
			String info = log.getProperty("MsgIn").toString();
			if ( info.length() > 0 ) {
				sb.append("?M ");
				sb.append(info);
				sb.append("\n");
			}
		}
		if ( ((ViewOrToolTipOption) getOption(OPTION_KEY, "MsgOut")).getValue(forToolTip) ) {
			String info = log.getProperty("MsgOut").toString();
			if ( info.length() > 0 ) {
				sb.append("!M ");
				sb.append(info);
				sb.append("\n");
			}
		}
		if ( ((ViewOrToolTipOption) getOption(OPTION_KEY, "Memory")).getValue(forToolTip) && ((CvtNumber) log.getProperty("Memory")).Bool())
		 {
			sb.append("MEM\n");
		}
		if ( ((ViewOrToolTipOption) getOption(OPTION_KEY, "Histo")).getValue(forToolTip) && ((CvtNumber) log.getProperty("Histo")).Bool())
		 {
			sb.append("HST\n");
		}

		return sb.toString();
	}
	
	protected void drawTransContour(Graphics2D g, boolean fireable) {
		if ( fireable ) {
			// A transition that can fire gets the simulator's highlight colour on its border;
			// otherwise the border is black.
			g.setColor(PSimulator.__COLOR_TRANS_VALID_STOCHASTICS);
		} else {
			g.setColor(TRANSITION_NODE_COLOR_FOREGROUND);
		}
		g.setStroke(StrokeUtils.BASIC_STROKE_1_1);
		g.draw(new Rectangle2D.Double(_x, _y, _rectWidth, _rectHeight));
	}
	
	protected void drawTrans(Graphics2D g, boolean fireable) {
		Color shadow = Color.black, notShadow = Color.white;
		if ( fireable ) {
			shadow = PSimulator.__COLOR_TRANS_VALID_STOCHASTICS;
		} else {
			shadow = Color.gray;
		}

		// The gradient runs horizontally only (both ends at y = _y), from the shadow colour at the
		// left edge to white at the right edge.
		g.setPaint(new GradientPaint((int) _x, (int) _y, shadow, (int) (_x + _rectWidth), (int) _y, notShadow));
		g.fill(new Rectangle2D.Double(_x, _y, _rectWidth, _rectHeight));
	}
	
	@Override
	public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {

		VerifyOptions(g);
		
		final Document doc = getParentDoc();
        final Mediator mediator = doc.getMediator();
        final Logical log = mediator.getLogical(this);
		boolean fireable = false;
		// A transition is treated as fireable only in "simul" mode and only when its logical
		// "Valid" flag is true.
		if ( doc.getAppl().getCurrentMode().isMode(doc, "simul") && ((CvtBool) log.getProperty("Valid")).Bool() ) {
			fireable = true;
		}
		
		// drawTrans fills the body with the gradient; drawTransContour then resets the colour and
		// draws the outline over it.
		drawTrans(g, fireable);
		drawTransContour(g, fireable);
		drawInfo(g, drawingInfo);
		drawIncomingArrows(g, drawingInfo, "plink");
	}

	// =============================================================================
	//
	// DATA
	//
	// =============================================================================

	protected int _rectWidth, _rectHeight;

	// =============================================================================
	//
	// GENERATION
	//
	// =============================================================================
	
	@Override
	public Object clone() {
		PToolTrans clone = new PToolTrans();
		clone.copy(this);
		return clone;
	}
	
	@Override
    public void copy(final ToolGraph src) {

        // The cast below requires a PToolTrans; the assert catches a wrong type only when
        // assertions are enabled.
        assert src instanceof PToolTrans;

        super.copy(src);

        final PToolTrans Src = (PToolTrans) src;

        _rectWidth = Src._rectWidth;
        _rectHeight = Src._rectHeight;
    }
	
	@Override
	public void setProperties() {
	}

	// =============================================================================
	//
	// Update
	//
	// =============================================================================

	@Override
	public void updateRessources(Graphics2D g) {

		// Recomputes the size from the current zoom, so the size set by onCreatePress is
		// overwritten here.
		double taux = (Double) getOption("Element", "Zoom");

		_rectWidth = (int) (DEFAULT_RECT_WIDTH * taux);
		_rectHeight = (int) (DEFAULT_RECT_HEIGHT * taux);

		_width = _rectWidth;
		_height = _rectHeight;
		m_alignBounds.setRect(_x, _y, _width, _height);

		_drawTxt.setBorder(1);
		_drawTxt.setInterLine(1.D);
		// Inner using of this.getViewGraphics() ...
		if ( g == null )
			g = getViewGraphics();
		if ( g != null )
			computeDrawInfoDimension(g);

		// Centres the label under the rectangle with a 2-pixel gap. A 60-wide label over a 40-wide
		// rectangle starts 10 pixels to the left and widens _width to 60.
		int drawWidth = (int) _drawTxt.getWidth();
		// FIXME : ((ok mais pas beau...)
		_drawTxt.setCoord(_x + (_rectWidth - drawWidth) / 2, _y + _rectHeight + 2.D);
		_width = Math.max(drawWidth, _width);
		_height += _drawTxt.getHeight() + 2.D;

		// The selection bounds start at whichever is further left, the label or the rectangle, and
		// are padded by half the heat-point width on every side.
		int x = (int) Math.min(_drawTxt.getX(), _x);
		_boundsSelect.setRect(x - getWidthHeatPoint() / 2, _y - getWidthHeatPoint() / 2, _width + getWidthHeatPoint(), _height + getWidthHeatPoint());
		refreshHeatPoint();

		// Observers are notified only after the size and bounds are final, so they read the
		// updated geometry.
		notifyObservers(NOTIFY_MOVE);

	}

	@Override
	public void refreshHeatPoint() {
		super.refreshHeatPoint();

		// LINK
		if ( _pointSrc == null ) {
			_pointSrc = new Point2D.Double();
		}
		// Both link anchors sit at the rectangle centre; getExternPoint then projects them onto
		// the border.
		_pointSrc.setLocation(_x + _rectWidth / 2, _y + _rectHeight / 2);

		if ( _pointDst == null ) {
			_pointDst = new Point2D.Double();
		}
		_pointDst.setLocation(_x + _rectWidth / 2, _y + _rectHeight / 2);
	}

	// =============================================================================
	//
	// liens
	//
	// =============================================================================

	private Point2D getExternPoint(final Point2D direction) {

		// Finds where the ray from the centre toward direction leaves the rectangle. With a 40 by
		// 15 rectangle at (0, 0), so centre (20, 7), a direction of (120, 17) gives DX = 100 and
		// DY = 10.
		double DX = direction.getX() - _pointSrc.getX();
		double DY = direction.getY() - _pointSrc.getY();

		// A direction equal to the centre would cause a 0/0 division below, so a copy of it is
		// returned as is.
		if ( DX == 0.D && DY == 0.D ) {
			return (Point2D) direction.clone();
		}

		// dxCst means the ray exits through a left or right side. It is set when the angle to the
		// horizontal is below __baseAngle, including DY = 0. When DX = 0 it stays false, so the
		// ray exits through the top or bottom.
		boolean dxCst = false;
		if ( DX != 0.D ) {
			if ( DX > 0.D ) {
				if ( DY > 0.D ) {
					if ( Math.atan(DY / DX) < __baseAngle ) {
						dxCst = true;
					}
				} else {
					if ( Math.atan(-DY / DX) < __baseAngle ) {
						dxCst = true;
					}
				}
			} else {
				if ( DY > 0.D ) {
					if ( Math.atan(DY / -DX) < __baseAngle ) {
						dxCst = true;
					}
				} else {
					if ( Math.atan(-DY / -DX) < __baseAngle ) {
						dxCst = true;
					}
				}
			}
		}

		double x = _pointSrc.getX(), y = _pointSrc.getY();
		// For the example, atan(0.1) is below __baseAngle, so x = 20 + 20 = 40 and y = 7 + 0.1 *
		// 20 = 9.
		if ( dxCst ) {
			x += (double) ((DX > 0.D ? 1 : -1) * _rectWidth / 2);
			y += (DY > 0.D ? 1 : -1) * (Math.abs(DY / DX)) * _rectWidth / 2.D;
		} else {
			y += (double) ((DY > 0.D ? 1 : -1) * _rectHeight / 2);
			x += (DX > 0.D ? 1 : -1) * (Math.abs(DX / DY)) * _rectHeight / 2.D;
		}

		return new Point2D.Double(x, y);

	}

	@Override
	public Point2D getRealPtSrc(final ToolLink askingLink, final Point2D specPoint) {
		// Without a specific point, the border point is aimed at the other end of the link: the
		// destination's point here, the source's point in getRealPtDst.
		if ( specPoint == null ) {
			return getExternPoint(askingLink.getDestination().getPtDst());
		} else {
			return getExternPoint(specPoint);
		}
	}

	@Override
	public Point2D getRealPtDst(final ToolLink askingLink, final Point2D specPoint) {
		if ( specPoint == null ) {
			return getExternPoint(askingLink.getSource().getPtSrc());
		} else {
			return getExternPoint(specPoint);
		}
	}

	@Override
	public Icon getDisplayedIcon() {
		// The standard icon is used until onCreatePress has set m_ParentDoc and outside
		// simulation. In "simul" mode the icon changes, and changes again when the logical reports
		// the transition as valid.
		Icon result = TransIcon.getIcon("TRANS_ICON_STANDARD");
		if ( m_ParentDoc == null ) {
			return result;
		}
		boolean simul = m_ParentDoc.getAppl().getCurrentMode().isMode(m_ParentDoc, "simul");
		if ( simul ) {
			result = TransIcon.getIcon("TRANS_ICON_SIMUL");
			PLogTrans log = (PLogTrans) m_ParentDoc.getMediator().getLogical(this);
			if ( log.isValid() ) {
				result = TransIcon.getIcon("TRANS_ICON_VALID");
			}
		}

		return result;
	}


}
