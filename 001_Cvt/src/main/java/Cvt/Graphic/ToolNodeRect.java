package Cvt.Graphic;

import java.awt.Dimension;
import java.awt.Graphics2D;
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

	@Override
	public boolean isPropertiesModificable() {
		return true;
	}

	@Override
	public void updateRessources(Graphics2D g) {
		_rectWidth = getRectWidth();
		_rectHeight = getRectHeight();
		m_alignBounds.setRect(_x, _y, _rectWidth, _rectHeight);
		if (g == null) {
			g = getViewGraphics();
		}
		if (g != null) {
			computeDrawInfoDimension(g);
		}
		double totalHInset = 2.0 + getObervedIconDimension().getHeight();
		double drawTextWidth = _drawTxt.getWidth();
		_width = Math.max(drawTextWidth, _rectWidth);
		_height = _rectHeight + totalHInset + _drawTxt.getHeight();
		_drawTxt.setCoord(_x + (_rectWidth - drawTextWidth) / 2.0, _y + _rectHeight + totalHInset);
		double hp = getWidthHeatPoint();
		_boundsSelect.setRect(Math.min(_drawTxt.getX(), _x) - hp / 2.0, _y - hp / 2.0, _width + hp, _height + hp);
		refreshHeatPoint();
	}
}
