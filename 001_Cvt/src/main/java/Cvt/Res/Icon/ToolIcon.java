/*
 * Base for tool icons that draw a symbol fitted to a fixed width-to-height ratio. Painting saves
 * the graphics state, computes a drawing rectangle inside the icon box, then calls drawComplement
 * (when enabled), drawSymbol and drawText in that order on the same rectangle, and finally
 * restores the state. Subclasses override only those hooks. configure applies presets for where
 * the icon is shown, and size changes clear the cached connection points.
 */
package Cvt.Res.Icon;

import Cvt.ApplFrame;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.CvtGraphicsState;
import Util.Math.CvtMath;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * La base des icons
 * 
 */
public abstract class ToolIcon extends CvtIcon {

    public static final int DEFAULT_WIDTH = 45;

    public static ShapePaintConfiguration DEFAULT_CFG = new ShapePaintConfiguration(
	    Color.BLACK, null, 0, 1, false,
	    ShapePaintConfiguration.ShapeEnum.RECTANGLE);

    /**
     * Configuration passed when paintIcon is called without one; it starts as the shared static
     * DEFAULT_CFG object.
     */
    private ShapePaintConfiguration _defaultCfg = DEFAULT_CFG;

    /**
     * Afficher un complement en background
     */
    protected boolean _drawComplement = false;

    /**
     * Afficher le texte
     */
    private boolean _drawText = true;

    /**
     * Est ce qu'on redimensionne l'icon
     */
    private boolean _resize = true;

    /**
     * Ration entre de dimension independamment de la taille de l'icône
     */
    protected double _wPerhRatio = 1;

    /**
     * Coleur du texte si besoin
     */
    protected Color _txtColor = Color.BLACK;

    private double _inset = 0;

    /**
     * Overwritten on every paint with the fitted rectangle, so it holds the last painted area;
     * copy builds a new rectangle so the two icons do not share one.
     */
    protected Rectangle2D _rect = new Rectangle2D.Double();

    protected ToolIcon() {
	this(ApplFrame.getIconSize(), ApplFrame.getIconSize());
    }

    public ToolIcon(double w, double h) {
	super(w, h);
    }

    public abstract ToolIcon clone();

    public void copy(ToolIcon src) {
	super.copy(src);
	this._drawComplement = src._drawComplement;
	this._drawText = src._drawText;
	this._resize = src._resize;
	this._rect = new Rectangle2D.Double(src._rect.getX(), src._rect.getY(),
		src._rect.getWidth(), src._rect.getHeight());
	this._wPerhRatio = src._wPerhRatio;
	this._txtColor = src._txtColor;
    }

    public static enum IconConfiguration {
	TOOLGRAPH, TOOLMODE, TREENODE, BUTTON
    }

    /**
     * Returns the icon for chaining. TOOLGRAPH sizes the icon from getPreferedSize, keeping the
     * ratio, and turns the complement on. The other presets use square sizes from ApplFrame, and
     * TREENODE also sets a one-pixel inset.
     */
    public ToolIcon configure(IconConfiguration conf) {
	Dimension dim;

	switch (conf) {
	case TOOLGRAPH:
	    dim = getPreferedSize();
	    setIconWidth(dim.width);
	    setIconHeight((int) (dim.width / _wPerhRatio));
	    setResize(true);
	    setDrawComplement(true);
	    break;
	case TOOLMODE:
	    setIconWidth(ApplFrame.getToolModeSize());
	    setIconHeight(ApplFrame.getToolModeSize());
	    setResize(true);
	    setDrawComplement(false);
	    break;
	case TREENODE:
	    setIconWidth(ApplFrame.getIconSize());
	    setIconHeight(ApplFrame.getIconSize());
	    setResize(true);
	    setInset(1);
	    setDrawComplement(false);
	    break;
	case BUTTON:
	    setIconWidth(ApplFrame.getIconSize());
	    setIconHeight(ApplFrame.getIconSize());
	    setResize(true);
	    setDrawComplement(false);
	    break;

	}
	return this;
    }

    public static void configureIcon(ToolIcon icon,
	    IconConfiguration conf) {

    }

    public Dimension getPreferedSize() {
	// For the 5:3.5 ratio this gives 45 by 31 (31.5 truncated).
	return new Dimension(DEFAULT_WIDTH, (int) (DEFAULT_WIDTH / _wPerhRatio));
    }

    @Override
    public void setIconWidth(int w) {
	// Cached relative points depend on the size, so they are cleared only when the value actually
	// changes.
	if (w != getIconWidth()) {
	    _srcRelativePt = null;
	    _dstRelativePt = null;
	    super.setIconWidth(w);
	}
    }

    @Override
    public void setIconHeight(int h) {
	if (h != getIconHeight()) {
	    _srcRelativePt = null;
	    _dstRelativePt = null;
	    super.setIconHeight(h);
	}
    }

    /**
     * Point source relatif de l'icon
     */
    protected Point2D _srcRelativePt = null;

    public Point2D getSrcRelativePoint() {
	if (_srcRelativePt == null) {
	    // Built lazily at the middle of the right edge and kept until the width or height changes.
	    _srcRelativePt = new Point2D.Double(_w, _h / 2.0);
	}
	return _srcRelativePt;
    }

    /**
     * Point destination relatif de l'icon
     */
    protected Point2D _dstRelativePt = null;

    public Point2D getDstRelativePoint() {
	if (_dstRelativePt == null) {
	    // Middle of the left edge, built lazily like the source point.
	    _dstRelativePt = new Point2D.Double(0, _h / 2.0);
	}
	return _dstRelativePt;
    }

    /**
     * Bounds de l'aire de l'icone qui definit l'alignement<br>
     * Si null, le rectangle par défaut [0, 0, width, height]
     */
    public Rectangle2D getAlignBounds() {
	return null;
    }

    @Override
    public final void paintIcon(Component c, Graphics g, int x, int y) {
	paintIcon(c, g, x, y, _defaultCfg);
    }

    public void paintIcon(Component c, Graphics g, int x, int y,
	    ShapePaintConfiguration shapeCfg) {
	Graphics2D g2 = (Graphics2D) g;
	CvtGraphicsState state = CvtGraphicsState.saveState(g2);
	AntiAliasingUtility.setAA((Graphics2D) g, true, true);

	// When resizing is on and the box ratio differs from the wanted one, the symbol keeps the
	// wanted ratio and is centred along the longer side. Example: a 45 by 45 box with ratio 5/3.5
	// and inset 1 gives mh 31.5 and deltaY 6.75, which exceeds the inset, so the rectangle is
	// (x+1, y+6.75, 43, 31.5).
	double ratio = _w / _h;
	if (_resize && !CvtMath.equalsDouble(_wPerhRatio, ratio)) {
	    if (_wPerhRatio > ratio) {
		double mw = _w;
		double mh = Math.min(_h, mw / _wPerhRatio);
		double x0 = x;
		double deltaY = _h / 2.0 - mh / 2.0;
		double y0 = y + deltaY;
		// On the short side the inset applies only where the centring gap is smaller than it.
		double newYinset = deltaY > _inset ? 0 : _inset - deltaY;
		_rect.setRect(x0 + _inset, y0 + newYinset, mw - 2 * _inset, mh
			- 2 * newYinset);
	    } else {
		double mh = _h;
		double mw = Math.min(_w, mh * _wPerhRatio);
		double y0 = y;
		double deltaX = _w / 2.0 - mw / 2.0;
		double x0 = x + deltaX;
		double newXinset = deltaX > _inset ? 0 : _inset - deltaX;
		_rect.setRect(x0 + newXinset, y0 + _inset, mw - 2 * newXinset, mh
			- 2 * _inset);
	    }
	} else {
	    // Without fitting, the rectangle is the integer icon size less the inset on every side.
	    _rect.setRect(x + _inset, y + _inset, getIconWidth() - 2 * _inset,
		    getIconHeight() - 2 * _inset);
	}

	if (_drawComplement) {
	    drawComplement(g2, shapeCfg, _rect);
	}

	drawSymbol(g2, shapeCfg, _rect);

	if (_drawText) {
	    drawText(g2, _rect);
	}

	CvtGraphicsState.restoreState(g2, state);
    }

    /**
     * Dessiner le symbole de l'icone
     * 
     * @param g
     * @param cfg
     * @param rect
     */
    protected abstract void drawSymbol(Graphics2D g,
	    ShapePaintConfiguration cfg, Rectangle2D rect);

    protected void drawComplement(Graphics2D g2,
	    ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
    }

    protected void drawText(Graphics2D g2, Rectangle2D rect) {
    }

    public void drawText(Graphics2D g2, Rectangle2D rect, String txt) {
	// The font size is a third of the rectangle height.
	CvtIcon.drawInsideTxt(g2, rect, txt, (int) (rect.getHeight() / 3),
		_txtColor, 0);
    }

    protected void drawAndFill(Graphics2D g, ShapePaintConfiguration shapeCfg,
	    Shape... shapes) {
	// Shapes are drawn and filled in the given order, so later ones cover earlier ones.
	for (Shape shape : shapes) {
	    shapeCfg.drawAndFillShape(g, shape, true);
	}
    }

    public double getRatio() {
	return _wPerhRatio;
    }

    public void setRatio(double ratioWH) {
	_wPerhRatio = ratioWH;
    }

    public void setDrawComplement(boolean drawBackground) {
	this._drawComplement = drawBackground;
    }

    public void setResize(boolean resize) {
	this._resize = resize;
    }

    public void setInset(double inset) {
	_inset = inset;
    }

    public ToolIcon setDefaultCfg(ShapePaintConfiguration defaultCfg) {
	_defaultCfg = defaultCfg;
	return this;
    }

}
