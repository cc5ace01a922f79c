package Cvt.Bloc;

import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon to represent a connector in a BlocChart.
 * <p>
 * An icon can be drawn as an arrow (default), or a circle.
 */
public class ConnectorIcon extends ToolIcon
{
	/**
	 * constant to set the icon drawn shape: small circle.
	 */
	public static final int DRAW_SMALL_CIRCLE = 3;
	/**
	 * constant to set the icon drawn shape: big circle.
	 */
	public static final int DRAW_BIG_CIRCLE = 4;
	
	/**
	 * constant to set the icon drawn shape: output transfer arrow.
	 */
	public static final int DRAW_OUTPUT_TRANSFERT_ARROW = 5;
	
	/** How to draw the arrow */
	private int _drawType;
	
	/** Used to set the size of the text under a connector */
	private Font _txtFont = new Font("SansSerif", Font.PLAIN, 10);
	/** Text to put under a connector */
	private String _txtUnderConnector = "";
	
	/**
	 * Instantiates this with a specific shape of arrow.
	 * <p>
	 * The icons using this image must call the {@link #configure} method.
	 * 
	 * @param drawType arrow shape
	 */
	public ConnectorIcon(int drawType)
	{
		_drawType = drawType;
		_wPerhRatio = 1.0;
	}
	
	@Override
	public ToolIcon clone()
	{
		ConnectorIcon clone = new ConnectorIcon(_drawType);
		clone.copy(this);
		return clone;
	}
	
	@Override
	public void copy(ToolIcon src)
	{
		super.copy(src);
		// Assumes src is a ConnectorIcon; any other ToolIcon throws ClassCastException.
		ConnectorIcon Src = (ConnectorIcon)src;  
		_drawType = Src._drawType;
		_txtUnderConnector = Src._txtUnderConnector;
	}
	
	/**
	 * Sets the text drawn under the connector.
	 * @param txt text to draw
	 * @return this icon
	 */
	public ConnectorIcon setTextUnder(String txt)
	{
		_txtUnderConnector = txt;
		return this;
	} 
	
	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		Rectangle2D rectShape = null;
		
		// With the complement drawn, the shape takes only the middle third of the rectangle;
		// drawComplement draws the lines on the outer thirds.
		if(_drawComplement)
			 rectShape = new Rectangle2D.Double(rect.getX() + rect.getWidth()/3, 
					 							rect.getY() + rect.getHeight()/3, 
					 							rect.getWidth()/3, 
					 							rect.getHeight()/3);
		else
			rectShape = rect;
		
		Shape shape = createShape(rectShape, _drawType);
		
		// Inside text font size is a third of the full rectangle height, not of the shrunk one.
		drawConnectorShape(g, shape, _drawType, null,  
			            (int) rect.getHeight()/3,
			            _txtColor, 
			            shapeCfg);
	}
	
	@Override
	protected void drawText(Graphics2D g, Rectangle2D rect) 
	{
		if(_txtUnderConnector != null && !_txtUnderConnector.isEmpty())
		{
			Font originalFont = g.getFont();
			
			g.setFont(_txtFont);
			g.setColor(_txtColor);
			
			int txtWdth = g.getFontMetrics().stringWidth(_txtUnderConnector);
			
			// The text is right-aligned on the rectangle's right edge, with its baseline on the
			// bottom edge.
			g.drawString(_txtUnderConnector, 
					(float)(rect.getBounds().getMaxX() - txtWdth), 
					(float)rect.getBounds().getMaxY());
			
			// The caller's font is put back; the colour change is left in place.
			g.setFont(originalFont);
		}
	}
	
	@Override
	protected void drawComplement(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		g.setColor(Color.BLACK);
		g.drawLine((int)rect.getX(), 
				   (int)rect.getCenterY(), 
				   (int)(rect.getX()+rect.getWidth()/3), 
				   (int)rect.getCenterY()); 
		g.drawLine((int)(rect.getX() + 2*rect.getWidth()/3), 
				   (int)rect.getCenterY(), 
				   (int)rect.getMaxX(), 
				   (int)rect.getCenterY()); 
	}
	
	/**
	 * Creates the shape of this icon, using the rectangle which must circle it.
	 * @param rect rectangle which must circle the shape
	 * @param drawType type of shape
	 * @return the created shape
	 */
	public static Shape createShape(Rectangle2D rect, int drawType)
	{
		Shape shape = null;
		
		// Any type other than the two circles, including the output transfer arrow, is drawn as an
		// arrow.
		if(drawType == DRAW_SMALL_CIRCLE || drawType == DRAW_BIG_CIRCLE)
		{
			shape = new Ellipse2D.Double(rect.getX(), rect.getY(), 
	        							rect.getWidth(), rect.getHeight());
		}
		else
		{
			ToolLinkIcon.ArrowCfg cfg = new ToolLinkIcon.ArrowCfg();
			
			cfg.setArrowWidth(rect.getWidth());
			cfg.setArrowHeight(rect.getHeight());
			// Zero line thickness gives an arrow head only, filling the rectangle.
			cfg.setLineThickness(0);

			shape = ToolLinkIcon.createShape(rect, cfg);
		}
		
		return shape;
	}
	
	/**
	 * Draws a shape of an icon.
	 * <p>
	 * The shape is drawn and filled with <code>shapeCfg</code>; the optional
	 * text is drawn inside it.
	 * 
	 * @param g graphics to draw on
	 * @param shape shape to draw
	 * @param drawType type of shape
	 * @param insideTxt text to draw inside the shape, may be null
	 * @param fontSize size of the inside text
	 * @param textColor color of the text which can be inside the shape
	 * @param shapeCfg configuration to use to draw the shape
	 */
	public static void drawConnectorShape(Graphics2D g, 
										  Shape shape, 
										  int drawType, 
										  String insideTxt,  
						                  int fontSize,
						                  Color textColor,
						                  ShapePaintConfiguration shapeCfg)
	{
		shapeCfg.drawAndFillShape(g, shape, true);
	
		if(insideTxt != null && !insideTxt.isEmpty())
		{
			CvtIcon.drawInsideTxt(g, shape, insideTxt, fontSize, 
					textColor,
					(drawType != DRAW_BIG_CIRCLE) ? -shape.getBounds().getWidth()/3 : 0);
		}
	}
	
	

	@Override
	public ConnectorIcon configure(ToolIcon.IconConfiguration conf)
	{
		super.configure(conf);

		// Only small circles get the complement, and never in the TOOLGRAPH configuration.
		setDrawComplement(conf != ToolIcon.IconConfiguration.TOOLGRAPH && _drawType == DRAW_SMALL_CIRCLE);
		
		// The text under the connector is half the icon height, e.g. _h 20 gives a 10 point font.
		_txtFont = new Font("SansSerif", Font.PLAIN, (int)_h/2);

		return this;
	}
}
