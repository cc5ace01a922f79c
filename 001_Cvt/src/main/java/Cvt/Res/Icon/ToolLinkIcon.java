/*
 * Paints a link icon: a horizontal black bar with optional arrowheads at either end and an
 * optional small square at its centre. The instance paintIcon derives an ArrowCfg from the icon
 * height and its fixed flags. The static paintIcon then builds one combined shape with
 * createShape, fills it in black and restores the previous colour. The static methods let other
 * code draw the same link into any rectangle, and main opens a test window showing the flag
 * combinations at two sizes.
 */
package Cvt.Res.Icon;

import Cvt.ApplFrame;

import Util.Graphics.AntiAliasingUtility;
import Util.Swing.CvtJPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Trait plein noir, avec fleches et point milieu optionnels
 */
public class ToolLinkIcon extends CvtIcon {
    /**
     * Settings read by createShape; by default a 2-pixel line with a 6 by 6 arrowhead at the end
     * only.
     */
    public static class ArrowCfg {
	private double lineThickness = 2;
	private double arrowWidth = 6;
	private double arrowHeight = 6;

	private boolean begArrow = false;
	private boolean endArrow = true;
	private boolean middlePoint = false;

	public double getLineThickness() {
	    return lineThickness;
	}

	public void setLineThickness(double lineThickness) {
	    this.lineThickness = lineThickness;
	}

	public double getArrowWidth() {
	    return arrowWidth;
	}

	public void setArrowWidth(double arrowWidth) {
	    this.arrowWidth = arrowWidth;
	}

	public double getArrowHeight() {
	    return arrowHeight;
	}

	public void setArrowHeight(double arrowHeight) {
	    this.arrowHeight = arrowHeight;
	}

	public boolean isBegArrow() {
	    return begArrow;
	}

	public void setBegArrow(boolean begArrow) {
	    this.begArrow = begArrow;
	}

	public boolean isEndArrow() {
	    return endArrow;
	}

	public void setEndArrow(boolean endArrow) {
	    this.endArrow = endArrow;
	}

	public boolean isMiddlePoint() {
	    return middlePoint;
	}

	public void setMiddlePoint(boolean middlePoint) {
	    this.middlePoint = middlePoint;
	}

    }

    private final boolean _begArrow;
    private final boolean _endArrow;
    private final boolean _withMiddlePoint;
    public final static double ARROW_HEIGHT_RATIO = 1 / 3.0;
    private final static double MIDDLE_PT_SIZE = 4;

    public ToolLinkIcon() {
	this(ApplFrame.getIconSize(), ApplFrame.getIconSize());
    }

    public ToolLinkIcon(int w, int h) {
	this(w, h, false, false);
    }

    public ToolLinkIcon(int w, int h, boolean begArrow, boolean endArrow) {
	this(w, h, begArrow, endArrow, false);
    }

    public ToolLinkIcon(int w, int h, boolean begArrow, boolean endArrow,
	    boolean withMiddlePoint) {
	super(w, h);
	_begArrow = begArrow;
	_endArrow = endArrow;
	_withMiddlePoint = withMiddlePoint;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
	ArrowCfg cfg = new ArrowCfg();
	cfg.setArrowWidth(ARROW_HEIGHT_RATIO * getIconHeight());
	cfg.setArrowHeight(ARROW_HEIGHT_RATIO * getIconHeight());
	cfg.setLineThickness(getIconHeight() / 8);
	cfg.setBegArrow(_begArrow);
	cfg.setEndArrow(_endArrow);
	cfg.setMiddlePoint(_withMiddlePoint);

	paintIcon(c, g, x, y, getIconWidth(), getIconHeight(), cfg);
	g.setColor(Color.BLACK);
    }

    public static void paintIcon(Component c, Graphics g, double x, double y,
	    double w, double h, ArrowCfg cfg) {
	paintIcon(c, g, new Rectangle2D.Double(x, y, w, h), cfg);
    }

    public static void paintIcon(Component c, Graphics g, Rectangle2D rect,
	    ArrowCfg cfg) {
	Graphics2D g2D = (Graphics2D) g;
	AntiAliasingUtility.setAA(g2D, false, true);
	// The caller's colour is saved and put back, so filling in black does not change the colour
	// left on the Graphics.
	Color oldColor = g.getColor();

	Shape shape = createShape(rect, cfg);
	g.setColor(Color.BLACK);
	g2D.fill(shape);

	g.setColor(oldColor);
    }

    public static Shape createShape(Rectangle2D rect, ArrowCfg cfg) {
	double x = rect.getX();
	double y = rect.getY();
	double w = rect.getWidth();
	double h = rect.getHeight();

	double lineThickness = cfg.getLineThickness();
	double arrowWidth = cfg.getArrowWidth();
	double arrowHeight = cfg.getArrowHeight();
	boolean begArrow = cfg.isBegArrow();
	boolean endArrow = cfg.isEndArrow();
	boolean middlePoint = cfg.isMiddlePoint();

	GeneralPath path = new GeneralPath();

	// Each piece is appended as its own subpath, not joined to the previous one, and all are
	// filled together in one call.
	if (begArrow) {
	    Polygon poly = createTriangle(x, y + h / 2, arrowWidth, arrowHeight,
		    false);
	    path.append(poly, false);
	}

	// The bar spans the width left between the arrowheads and is centred vertically: for a 30 by
	// 30 rectangle with both 10-wide arrows and thickness 3, it starts at x+10, is 10 long and
	// starts at y+13.5.
	Rectangle2D.Double line = new Rectangle2D.Double(
		x + (begArrow ? arrowWidth : 0),
		y + (h - lineThickness) / 2, w
			- (begArrow ? arrowWidth : 0)
			- (endArrow ? arrowWidth : 0), lineThickness);
	path.append(line, false);

	if (endArrow) {
	    // The end arrowhead fills the last arrowWidth pixels, with its tip on the right edge.
	    Polygon poly = createTriangle(x + w - arrowWidth, y + h / 2,
		    arrowWidth, arrowHeight, true);
	    path.append(poly, false);
	}

	if (middlePoint) {
	    // A 4 by 4 square centred on the bar, the same size whatever the line thickness.
	    Rectangle2D middleRect = new Rectangle2D.Double(line.getCenterX()
		    - MIDDLE_PT_SIZE / 2, line.getCenterY() - MIDDLE_PT_SIZE
		    / 2, MIDDLE_PT_SIZE, MIDDLE_PT_SIZE);
	    path.append(middleRect, false);
	}

	return path;
    }

    /**
     * Builds a triangle with a vertical base of height h centred on y and the tip w away. toRight
     * puts the base at x and the tip at x + w, otherwise the reverse. Coordinates are truncated to
     * int because Polygon stores integers.
     */
    private static Polygon createTriangle(double x, double y, double w,
	    double h, boolean toRight) {
	Polygon poly = new Polygon();
	if (toRight) {
	    poly.addPoint((int) x, (int) (y + h / 2));
	    poly.addPoint((int) (x + w), (int) y);
	    poly.addPoint((int) x, (int) (y - h / 2));
	} else {
	    poly.addPoint((int) (x + w), (int) (y + h / 2));
	    poly.addPoint((int) x, (int) y);
	    poly.addPoint((int) (x + w), (int) (y - h / 2));
	}
	return poly;
    }

    /**
     * Test window showing the link icon at 30 and 20 pixels with arrows at neither, one or both
     * ends, and with the middle point. Closing the window exits the JVM.
     */
    public static void main(String[] args) {
	final JFrame window = new JFrame("Test");
	Container root = window.getContentPane();
	window.setBounds(10, 10, 800, 600);
	window.addWindowListener(new WindowAdapter() {
	    @Override
	    public void windowClosing(WindowEvent e) {
		System.exit(0);
	    }
	});
	CvtJPanel panel = new CvtJPanel(new FlowLayout());
	ToolLinkIcon icon = new ToolLinkIcon(30, 30, false, false, false);
	panel.add(new JLabel(icon));
	icon = new ToolLinkIcon(30, 30, true, false, false);
	panel.add(new JLabel(icon));
	icon = new ToolLinkIcon(30, 30, false, true, false);
	panel.add(new JLabel(icon));
	icon = new ToolLinkIcon(30, 30, true, true, false);
	panel.add(new JLabel(icon));
	icon = new ToolLinkIcon(30, 30, true, false, true);
	panel.add(new JLabel(icon));

	icon = new ToolLinkIcon(20, 20, false, false, false);
	panel.add(new JLabel(icon));
	icon = new ToolLinkIcon(20, 20, true, false, false);
	panel.add(new JLabel(icon));
	icon = new ToolLinkIcon(20, 20, false, true, false);
	panel.add(new JLabel(icon));
	icon = new ToolLinkIcon(20, 20, true, true, false);
	panel.add(new JLabel(icon));
	icon = new ToolLinkIcon(20, 20, true, false, true);
	panel.add(new JLabel(icon));

	root.add(panel);
	window.setVisible(true);
    }

}
