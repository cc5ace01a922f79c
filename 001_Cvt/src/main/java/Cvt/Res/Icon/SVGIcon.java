/*
 * Renders an SVG document as a Swing icon scaled to the icon's width and height. Each constructor
 * parses the SVG with Batik, either from a URI or from an XML string, and builds a graphics node
 * once through init. After that, painting only recomputes the node's transform. When the target is
 * SVGProxyPrintGraphics and the icon came from a URI, the SVG is instead rasterized to a bitmap at
 * icon size. getRatioX and getRatioY choose the scale: one value per axis, or a shared minimum
 * that keeps the aspect ratio.
 */
package Cvt.Res.Icon;

import Cvt.Graphic.Svg.SVGProxyPrintGraphics;
import Cvt.Images.ImageUtilities;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.ext.awt.RenderingHintsKeyExt;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.poi.util.Dimension2DDouble;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

public class SVGIcon extends CvtIcon
{
	/**
	 * This is null when the icon was built from an XML string, and in that case paintIcon never
	 * takes the bitmap path.
	 */
	private final URI _uri;
	/**
	 * Built once in init and reused for every paint; paintIcon replaces its transform on every
	 * call.
	 */
	private GraphicsNode   _svgNode;
	private boolean        _keepSvgProportion;

	public SVGIcon(URL url, double w, double h) throws IOException, URISyntaxException
	{
		// Keeps the aspect ratio by default.
		this(url.toURI(), w, h, true);
	}

	public SVGIcon(URL url, double w, double h, boolean keepProportion) throws IOException, URISyntaxException
	{
		this(url.toURI(), w, h, keepProportion);
	}

	public SVGIcon(URI uri, double w, double h, boolean keepProportion) throws IOException
	{
		super(w, h);
		_uri = uri;
		String          xmlParser = XMLResourceDescriptor.getXMLParserClassName();
		SAXSVGDocumentFactory df        = new SAXSVGDocumentFactory(xmlParser);
		// Loads and parses the document from the URI, and an IOException reaches the caller.
		SVGDocument           doc       = df.createSVGDocument(uri.toString());
		init(doc, keepProportion);
	}

	public SVGIcon(String svgXML, double w, double h, boolean keepProportion) throws IOException
	{
		super(w, h);
		_uri = null;
		// The XML string is encoded as UTF-8 bytes and parsed from that stream.
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(svgXML.getBytes(StandardCharsets.UTF_8));
		String               xmlParser            = XMLResourceDescriptor.getXMLParserClassName();
		SAXSVGDocumentFactory df                  = new SAXSVGDocumentFactory(xmlParser);
		SVGDocument           doc                 = df.createSVGDocument("", byteArrayInputStream);
		init(doc, keepProportion);
	}

	private void init(SVGDocument doc, boolean keepProportion)
	{
		UserAgent       userAgent = new UserAgentAdapter();
		DocumentLoader   loader    = new DocumentLoader(userAgent);
		BridgeContext    ctx       = new BridgeContext(userAgent, loader);
		ctx.setDynamicState(BridgeContext.DYNAMIC);
		GVTBuilder builder   = new GVTBuilder();
		_svgNode = builder.build(ctx, doc);
		_keepSvgProportion = keepProportion;
	}

	/**
	 * If both width and height attributes are set on the root, the node's sensitive-bounds size is
	 * returned. Otherwise the third and fourth space-separated viewBox fields are used; for
	 * example, viewBox "0 0 24 16" gives 24 by 16. With no viewBox either, the node bounds are
	 * used.
	 */
	private Dimension2DDouble getDimension(SVGDocument document, GraphicsNode node)
	{
		Element elem   = document.getRootElement();
		String  width  = elem.getAttribute("width");
		String  height = elem.getAttribute("height");

		if(width.isEmpty() || height.isEmpty())
		{
			String viewBox = elem.getAttribute("viewBox");

			if(!viewBox.isEmpty())
			{
				String[] fieldViewBox = viewBox.split(" ");
				width = fieldViewBox[2];
				height = fieldViewBox[3];
				return new Dimension2DDouble(Double.parseDouble(width), Double.parseDouble(height));
			} else
			{
				Rectangle2D svgBound = node.getBounds();
				return new Dimension2DDouble(svgBound.getWidth(), svgBound.getHeight());
			}
		} else
		{
			return new Dimension2DDouble(node.getSensitiveBounds().getWidth(), node.getSensitiveBounds().getHeight());
		}
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// A non-2D graphics cannot render the node, so only the outline of the icon bounds is
		// drawn.
		if(!(g instanceof Graphics2D))
		{
			g.drawRect(x, y, getIconWidth(), getIconHeight());
			return;
		}

		// The SVG is rasterized at the icon's integer size, and a malformed URL is rethrown as an
		// unchecked exception.
		if(_uri != null && g instanceof SVGProxyPrintGraphics)
		{
			int           imgWidth  = getIconWidth();
			int           imgHeight = getIconHeight();
			BufferedImage bufferedImage;
			try
			{
				bufferedImage = (BufferedImage) ImageUtilities.getImageFromSVG(_uri.toURL(), imgWidth, imgHeight);
			} catch(MalformedURLException e)
			{
				throw new RuntimeException(e);
			}

			g.drawImage(bufferedImage, x, y, null);
		} else
		{
			// The node's transform is cleared first, so the bounds measured below start from the
			// untransformed node.
			_svgNode.setTransform(new AffineTransform());

			double xRatio = getRatioX();
			double yRatio = getRatioY();
			// This first transform only places the scaled node at (x, y) so its bounds can be
			// measured.
			AffineTransform transform = new AffineTransform(xRatio, 0, 0, yRatio, x, y);

			// Shift the scaled node so that its bounds are centered in the icon.
			Rectangle2D finalBound = _svgNode.getTransformedBounds(transform);
			// Example: a 20 by 20 icon at y 0 whose scaled bounds are 10 high and start at y 2
			// gives expectedY 5, deltaY -3 and newY 3. That moves the drawing to rows 5 to 15,
			// centered. It also cancels an SVG origin that is not at 0,0.
			double expectedX = x + (getIconWidth() - finalBound.getWidth()) / 2;
			double expectedY = y + (getIconHeight() - finalBound.getHeight()) / 2;
			double deltaX = finalBound.getX() - expectedX;
			double deltaY = finalBound.getY() - expectedY;
			double newX = x - deltaX;
			double newY = y - deltaY;
			transform = new AffineTransform(xRatio, 0, 0, yRatio, newX, newY);

			// Batik's transcoding hint is set only when the graphics has none, so an existing
			// value is left as it is.
			if(((Graphics2D) g).getRenderingHint(RenderingHintsKeyExt.KEY_TRANSCODING) == null)
			{
				((Graphics2D) g).setRenderingHint(RenderingHintsKeyExt.KEY_TRANSCODING, "Printing"); // $NON-NLS-1$
			}
			_svgNode.setTransform(transform);
			_svgNode.paint((Graphics2D)g);
		}
	}

	/**
	 * The horizontal scale is the icon width over the SVG bounds width. When proportion is kept,
	 * the smaller of the two axis scales is used so the whole drawing fits. For example, a 32 by
	 * 16 icon and a 64 by 64 SVG give 0.5 and 0.25, so the result is 0.25.
	 */
	protected double getRatioX()
	{
		Rectangle2D svgBound = _svgNode.getBounds();
		double xRatio = getIconWidth() / svgBound.getWidth();
		if(_keepSvgProportion)
		{
			double yRatio = getIconHeight() / svgBound.getHeight();
			return Math.min(xRatio, yRatio);
		} else
		{
			return xRatio;
		}
	}

	/**
	 * When proportion is kept this returns getRatioX, so both axes scale equally. Otherwise it is
	 * the icon height over the SVG bounds height.
	 */
	protected double getRatioY()
	{
		if(_keepSvgProportion)
		{
			return getRatioX();
		} else
		{
			Rectangle2D svgBound = _svgNode.getBounds();
			return getIconHeight() / svgBound.getHeight();
		}
	}
}
