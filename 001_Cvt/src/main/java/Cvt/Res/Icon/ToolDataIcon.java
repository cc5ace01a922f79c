/*
 * Draws a data icon: a shape with a straight top and left edge and a curved lower edge, filled
 * with a horizontal brown gradient and labelled with a domain letter and a data-type letter. The
 * inherited paint sequence calls the instance drawSymbol with the fitted rectangle. That method
 * picks a font size and hands everything to the static drawSymbol, which other code can call to
 * draw the same symbol into any rectangle. The domain letter depends on the application language
 * read at draw time.
 */
package Cvt.Res.Icon;

import Cvt.Appl;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class ToolDataIcon extends ToolIcon {

    public static final Color PLACE_COLOR_DARK_BROWN = new Color(166, 83, 0);

    public static final Color PLACE_COLOR_LIGHT_BROWN = new Color(255, 198,
	    140);

    public static final Color PLACE_COLOR_VERY_LIGHT_BROWN = new Color(253,
	    214, 159);

    private int _dataType = DataTypes.CSTS;

    private CvtDomain _dataDomain = CvtDomain.BOOL;

    private boolean _displayDatatypeInCorner = true;

    public ToolDataIcon() {

    }

    /**
     * Sets the width-to-height ratio to 5:3.5, so the base class fits the symbol into a box about
     * 1.43 times wider than tall; the no-argument constructor keeps the inherited ratio.
     */
    public ToolDataIcon(int dataType, CvtDomain dataDomain) {
	_dataType = dataType;
	_dataDomain = dataDomain;
	_wPerhRatio = 5.0 / 3.5;
    }

    public ToolIcon displayDatatypeInCorner(boolean displayDatatypeInCorner) {
	_displayDatatypeInCorner = displayDatatypeInCorner;
	return this;
    }

    @Override
    public ToolDataIcon clone() {
	ToolDataIcon clone = new ToolDataIcon();
	clone.copy(this);
	return clone;
    }

    @Override
    public void copy(ToolIcon src) {
	super.copy(src);
	ToolDataIcon Src = (ToolDataIcon) src;
	this._dataType = Src._dataType;
	this._dataDomain = Src._dataDomain;
    }

    @Override
    protected void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg,
	    Rectangle2D rect) {
	drawSymbol(g, rect, _dataType, _dataDomain,
		_displayDatatypeInCorner ? (int) (rect.getHeight() / 5)
			: (int) (rect.getHeight() / 2),
		_displayDatatypeInCorner);
    }

    public static void drawSymbol(Graphics2D g, Rectangle2D rect, int _dataType,
	    CvtDomain dom, int fontSize, boolean displayDatatypeInCorner) {
	// For a 30-pixel-high rectangle the left edge ends at 28 (28.5 truncated) and the right edge
	// at 24.
	int leftHeight = (int) (rect.getHeight() * 19.0 / 20);
	int rightHeight = (int) (rect.getHeight() * 4.0 / 5);
	int x = (int) rect.getX();
	int y = (int) rect.getY();

	GeneralPath path = new GeneralPath();

	path.moveTo(x, y);
	path.lineTo(x, y + leftHeight);

	// Both control points lie on the centre line and the first is below the rectangle, so the
	// lower edge bulges downward before rising to the right edge.
	path.curveTo(rect.getCenterX(), y + rect.getHeight() * 5.0 / 4.0,
		rect.getCenterX(), rect.getCenterY(), rect.getMaxX(), y
			+ rightHeight);

	path.lineTo(rect.getMaxX(), y);
	path.closePath();

	// CSTS fades from dark to very light brown, any other type from light brown to white.
	g.setPaint(new GradientPaint(x, y, _dataType == DataTypes.CSTS ? PLACE_COLOR_DARK_BROWN
		: PLACE_COLOR_LIGHT_BROWN, (int) (rect.getMaxX() + 1), y,
		_dataType == DataTypes.CSTS ? PLACE_COLOR_VERY_LIGHT_BROWN : Color.WHITE));

	g.fill(path);

	Rectangle2D toolRect;
	int smallRectSize = (int) (rect.getHeight() / 3);
	// The domain letter is drawn only for rectangles taller than 20 pixels, in a square a third of
	// the height near the bottom-left.
	if (rect.getHeight() > 20) {
	    String domLetter = getDomainLetter(dom);
	    if (domLetter != null) {
		toolRect = new Rectangle2D.Double(x + rect.getHeight() / 8,
			rect.getMaxY() - smallRectSize, smallRectSize,
			smallRectSize);
		drawInsideTxt(g, toolRect, domLetter, fontSize, Color.BLACK,
			0.0);
	    }
	}

	if (displayDatatypeInCorner) {
	    toolRect = new Rectangle2D.Double(rect.getMaxX() - smallRectSize, y,
		    smallRectSize, smallRectSize);
	    // CSTS gives P; any other type gives a lowercase v here and an uppercase V in the branch
	    // below.
	    drawInsideTxt(g, toolRect, _dataType == DataTypes.CSTS ? "P" : "v", fontSize,
		    Color.BLACK, 0.0);
	    g.draw(toolRect);
	} else {
	    toolRect = new Rectangle2D.Double(x, y, rightHeight, rightHeight);
	    drawInsideTxt(g, toolRect, _dataType == DataTypes.CSTS ? "P" : "V", fontSize,
		    Color.BLACK, 0.0);
	}
	// The outline is drawn last so it stays visible over the gradient and the letters.
	g.setColor(Color.BLACK);
	g.draw(path);

    }

    private static String getDomainLetter(CvtDomain dom) {
	String domainLetter = "";

	if (dom == null) {
	    return domainLetter;
	}

	if (Appl.getAppl().getLanguage() == Appl.FRENCH_LANGAGE) {
	    switch (dom) {
	    case BOOL:
		domainLetter = "B";
		break;
	    case INT:
		domainLetter = "E";
		break;
	    case FLOAT:
		domainLetter = "R";
		break;
	    default:
	    }
	} else {
	    switch (dom) {
	    case BOOL:
		domainLetter = "B";
		break;
	    case INT:
		domainLetter = "I";
		break;
	    case FLOAT:
		domainLetter = "F";
		break;
	    default:
	    }
	}
	return domainLetter;
    }

}
