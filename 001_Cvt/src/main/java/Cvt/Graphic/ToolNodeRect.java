package Cvt.Graphic;

import Cvt.Document;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Dimension2D;

/**
 * A node drawn as a rectangle of getRectWidth x getRectHeight, with the observed icons and its
 * information text centred below the rectangle.
 */
public abstract class ToolNodeRect extends ToolNodeAbstract {

	/** Taille du rectangle, calculée par updateRessources */
	protected double _rectWidth = 0;
	protected double _rectHeight = 0;

	public abstract double getRectWidth();

	public abstract double getRectHeight();

	/** @return la taille des icônes des noeuds observés, dessinées sous le rectangle */
	protected Dimension2D getObervedIconDimension() {
		return new Dimension(0, 0);
	}

	/** A new node is centred on the mouse, as the other nodes. */
	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
		super.onCreatePress(e, doc, g);
		// Only on a press over no element. A click at (100, 50) with a 40 x 20 rectangle gives _x
		// = 80, _y = 40.
		if (_selectGraph == null) {
			m_ParentDoc = doc;
			_x = e.getX() - getRectWidth() / 2;
			_y = e.getY() - getRectHeight() / 2;
		}
	}

	/** A release on no element creates the node; on an element, it ends its move. */
	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
		if (_selectGraph == null) {
			create(doc);
		} else {
			super.onCreateRelease(e, doc, g);
		}
	}

	@Override
	public boolean isPropertiesModificable() {
		return true;
	}

	@Override
	public void updateRessources(Graphics2D g) {
		_rectWidth = getRectWidth();
		_rectHeight = getRectHeight();
		m_alignBounds.setRect(_x, _y, _rectWidth, _rectHeight);
		// Without any graphics, the text keeps its last computed size.
		if (g == null) {
			g = getViewGraphics();
		}
		if (g != null) {
			computeDrawInfoDimension(g);
		}
		// A gap of 2 plus the height of the observed icons lies between the rectangle and the
		// text.
		double totalHInset = 2.0 + getObervedIconDimension().getHeight();
		double drawTextWidth = _drawTxt.getWidth();
		_width = Math.max(drawTextWidth, _rectWidth);
		_height = _rectHeight + totalHInset + _drawTxt.getHeight();
		// The text is centred under the rectangle; wider text starts left of _x, hence the min
		// below.
		_drawTxt.setCoord(_x + (_rectWidth - drawTextWidth) / 2.0, _y + _rectHeight + totalHInset);
		double hp = getWidthHeatPoint();
		// The selection bounds extend half a heat point on each side.
		_boundsSelect.setRect(Math.min(_drawTxt.getX(), _x) - hp / 2.0, _y - hp / 2.0, _width + hp, _height + hp);
		refreshHeatPoint();
	}
}
