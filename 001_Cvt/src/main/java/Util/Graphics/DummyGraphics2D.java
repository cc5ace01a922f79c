/*
 * Forwards each overridden Graphics2D method to _g2D with its arguments unchanged and returns its
 * result, so all drawing state, such as transform, clip, font, colour, paint and hints, lives in
 * the wrapped object and none of it here. The public constructor makes that object from a fresh
 * 1x1 ARGB image, which gives real font metrics and render contexts while drawn pixels are simply
 * lost. Subclasses such as ProxyPrintGraphics2D pass their own target through the protected
 * constructor and override single calls before forwarding. create copies the wrapped graphics and
 * wraps the copy, so state changed on the child leaves the parent's state as it was.
 */
package Util.Graphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Graphics that draws into a one pixel image: it gives font metrics and text layouts to code that
 * measures without a component. Every call is handed to the wrapped graphics _g2D, so subclasses
 * can wrap other graphics.
 */
public class DummyGraphics2D extends Graphics2D
{
	/**
	 * Final and set only by the constructors; subclasses reach it directly, for example to forward
	 * a replaced font in setFont.
	 */
	protected final Graphics2D _g2D;

	public DummyGraphics2D()
	{
		// The image exists only to supply a Graphics2D; its single pixel keeps memory tiny, and
		// nothing drawn on it is ever shown.
		this(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics());
	}

	protected DummyGraphics2D(Graphics2D g2D)
	{
		// There is no null check: a null target is stored, and the first forwarded call then
		// throws NullPointerException.
		_g2D = g2D;
	}

	@Override
	public AffineTransform getTransform()
	{
		return _g2D.getTransform();
	}

	@Override
	public Color getBackground()
	{
		return _g2D.getBackground();
	}

	@Override
	public Color getColor()
	{
		return _g2D.getColor();
	}

	@Override
	public Composite getComposite()
	{
		return _g2D.getComposite();
	}

	@Override
	public Font getFont()
	{
		return _g2D.getFont();
	}

	@Override
	public FontMetrics getFontMetrics(Font a0)
	{
		return _g2D.getFontMetrics(a0);
	}

	@Override
	public FontRenderContext getFontRenderContext()
	{
		// The context carries the wrapped graphics' current transform and its antialiasing and
		// fractional-metrics hints, so a scale or hint set on this object changes the text layouts
		// measured with it.
		return _g2D.getFontRenderContext();
	}

	@Override
	public Graphics create()
	{
		// The copy is wrapped in a plain DummyGraphics2D whatever the runtime class is, so a
		// subclass must override create to keep its behaviour in child graphics, as
		// ProxyPrintGraphics2D does.
		return new DummyGraphics2D((Graphics2D) _g2D.create());
	}

	@Override
	public GraphicsConfiguration getDeviceConfiguration()
	{
		return _g2D.getDeviceConfiguration();
	}

	@Override
	public Object getRenderingHint(RenderingHints.Key a0)
	{
		return _g2D.getRenderingHint(a0);
	}

	@Override
	public Paint getPaint()
	{
		return _g2D.getPaint();
	}

	@Override
	public Rectangle getClipBounds()
	{
		return _g2D.getClipBounds();
	}

	@Override
	public RenderingHints getRenderingHints()
	{
		return _g2D.getRenderingHints();
	}

	@Override
	public Shape getClip()
	{
		return _g2D.getClip();
	}

	@Override
	public Stroke getStroke()
	{
		return _g2D.getStroke();
	}

	@Override
	public boolean drawImage(Image a0, AffineTransform a1, ImageObserver a2)
	{
		// The boolean is the wrapped call's: false means the image is not yet fully loaded and the
		// observer is told later, as Graphics.drawImage defines.
		return _g2D.drawImage(a0, a1, a2);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, Color a3, ImageObserver a4)
	{
		return _g2D.drawImage(a0, a1, a2, a3, a4);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, ImageObserver a3)
	{
		return _g2D.drawImage(a0, a1, a2, a3);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, Color a5, ImageObserver a6)
	{
		return _g2D.drawImage(a0, a1, a2, a3, a4, a5, a6);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, ImageObserver a5)
	{
		return _g2D.drawImage(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, Color a9, ImageObserver a10)
	{
		return _g2D.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, ImageObserver a9)
	{
		return _g2D.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
	}

	@Override
	public boolean hit(Rectangle a0, Shape a1, boolean a2)
	{
		// The test uses the wrapped graphics' transform, stroke and clip, so shapes can be
		// hit-tested on this unseen target just as on a screen.
		return _g2D.hit(a0, a1, a2);
	}

	@Override
	public void addRenderingHints(Map<?, ?> a0)
	{
		_g2D.addRenderingHints(a0);
	}

	@Override
	public void clearRect(int a0, int a1, int a2, int a3)
	{
		_g2D.clearRect(a0, a1, a2, a3);
	}

	@Override
	public void clip(Shape a0)
	{
		_g2D.clip(a0);
	}

	/**
	 * Intersects the rectangle with the current clip, unlike setClip, which replaces the clip
	 * outright.
	 */
	@Override
	public void clipRect(int a0, int a1, int a2, int a3)
	{
		_g2D.clipRect(a0, a1, a2, a3);
	}

	@Override
	public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5)
	{
		_g2D.copyArea(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void dispose()
	{
		// Releases the wrapped graphics; neither object may be used afterwards, and each graphics
		// made by create needs its own dispose.
		_g2D.dispose();
	}

	@Override
	public void draw(Shape a0)
	{
		_g2D.draw(a0);
	}

	@Override
	public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5)
	{
		_g2D.drawArc(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void drawGlyphVector(GlyphVector a0, float a1, float a2)
	{
		_g2D.drawGlyphVector(a0, a1, a2);
	}

	@Override
	public void drawImage(BufferedImage a0, BufferedImageOp a1, int a2, int a3)
	{
		_g2D.drawImage(a0, a1, a2, a3);
	}

	@Override
	public void drawLine(int a0, int a1, int a2, int a3)
	{
		_g2D.drawLine(a0, a1, a2, a3);
	}

	@Override
	public void drawOval(int a0, int a1, int a2, int a3)
	{
		_g2D.drawOval(a0, a1, a2, a3);
	}

	@Override
	public void drawPolygon(int[] a0, int[] a1, int a2)
	{
		_g2D.drawPolygon(a0, a1, a2);
	}

	@Override
	public void drawPolyline(int[] a0, int[] a1, int a2)
	{
		_g2D.drawPolyline(a0, a1, a2);
	}

	@Override
	public void drawRenderableImage(RenderableImage a0, AffineTransform a1)
	{
		_g2D.drawRenderableImage(a0, a1);
	}

	@Override
	public void drawRenderedImage(RenderedImage a0, AffineTransform a1)
	{
		_g2D.drawRenderedImage(a0, a1);
	}

	@Override
	public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5)
	{
		_g2D.drawRoundRect(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void drawString(AttributedCharacterIterator a0, float a1, float a2)
	{
		_g2D.drawString(a0, a1, a2);
	}

	@Override
	public void drawString(AttributedCharacterIterator a0, int a1, int a2)
	{
		_g2D.drawString(a0, a1, a2);
	}

	@Override
	public void drawString(String a0, float a1, float a2)
	{
		_g2D.drawString(a0, a1, a2);
	}

	@Override
	public void drawString(String a0, int a1, int a2)
	{
		_g2D.drawString(a0, a1, a2);
	}

	@Override
	public void fill(Shape a0)
	{
		_g2D.fill(a0);
	}

	@Override
	public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5)
	{
		_g2D.fillArc(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void fillOval(int a0, int a1, int a2, int a3)
	{
		_g2D.fillOval(a0, a1, a2, a3);
	}

	@Override
	public void fillPolygon(int[] a0, int[] a1, int a2)
	{
		_g2D.fillPolygon(a0, a1, a2);
	}

	@Override
	public void fillRect(int a0, int a1, int a2, int a3)
	{
		_g2D.fillRect(a0, a1, a2, a3);
	}

	@Override
	public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5)
	{
		_g2D.fillRoundRect(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void rotate(double a0)
	{
		_g2D.rotate(a0);
	}

	@Override
	public void rotate(double a0, double a1, double a2)
	{
		_g2D.rotate(a0, a1, a2);
	}

	/**
	 * Scaling also enters the font render context, so text measured afterwards is measured at the
	 * scaled size.
	 */
	@Override
	public void scale(double a0, double a1)
	{
		_g2D.scale(a0, a1);
	}

	@Override
	public void setBackground(Color a0)
	{
		_g2D.setBackground(a0);
	}

	@Override
	public void setClip(Shape a0)
	{
		_g2D.setClip(a0);
	}

	@Override
	public void setClip(int a0, int a1, int a2, int a3)
	{
		_g2D.setClip(a0, a1, a2, a3);
	}

	@Override
	public void setColor(Color a0)
	{
		_g2D.setColor(a0);
	}

	@Override
	public void setComposite(Composite a0)
	{
		_g2D.setComposite(a0);
	}

	@Override
	public void setFont(Font a0)
	{
		// Only the wrapped graphics holds the font, so the inherited getFontMetrics() without
		// argument measures with it through getFont.
		_g2D.setFont(a0);
	}

	@Override
	public void setPaint(Paint a0)
	{
		_g2D.setPaint(a0);
	}

	@Override
	public void setPaintMode()
	{
		_g2D.setPaintMode();
	}

	@Override
	public void setRenderingHint(RenderingHints.Key a0, Object a1)
	{
		_g2D.setRenderingHint(a0, a1);
	}

	@Override
	public void setRenderingHints(Map<?, ?> a0)
	{
		_g2D.setRenderingHints(a0);
	}

	@Override
	public void setStroke(Stroke a0)
	{
		_g2D.setStroke(a0);
	}

	@Override
	public void setTransform(AffineTransform a0)
	{
		// Replaces the whole transform and discards earlier translate, scale, rotate or shear
		// calls, whereas transform composes the given one onto the current transform.
		_g2D.setTransform(a0);
	}

	@Override
	public void setXORMode(Color a0)
	{
		_g2D.setXORMode(a0);
	}

	@Override
	public void shear(double a0, double a1)
	{
		_g2D.shear(a0, a1);
	}

	@Override
	public void transform(AffineTransform a0)
	{
		_g2D.transform(a0);
	}

	@Override
	public void translate(double a0, double a1)
	{
		_g2D.translate(a0, a1);
	}

	@Override
	public void translate(int a0, int a1)
	{
		_g2D.translate(a0, a1);
	}
}
