/*
 * Draws a scaled-down copy of the document's current page in a panel, with a rectangle marking the
 * part of the page shown in the main scroll pane's viewport, and lets subclasses scroll that
 * viewport by minimap coordinates. Each paint first refits the page bounds into the panel, which
 * sets the scale ratio and centring margins that every coordinate converter reads; before the
 * first paint the ratio is 0. A listener on the application's document moves a graph listener to
 * the current document, and that listener drops the background cache and repaints whenever the
 * graph or a page is modified.
 */
package Wind.Ui.Minimap;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.Page;
import Cvt.Images.ImageUtilities;
import Cvt.Res.Icon.SVGIcon;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Graphics.UtilDrawPage;
import Util.Swing.CvtJPanel;

import Wind.Doc.WDoc;
import Wind.Ui.Component.Stylable;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.function.Supplier;

import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class  WMiniMap extends CvtJPanel implements Stylable  {
	private final Appl _appl;
	/**
	 * Scroll pane of the main view, looked up by name in the frame; its viewport is what the
	 * minimap mirrors and moves, and it is package-visible so the interactive subclass can read
	 * it.
	 */
	final JScrollPane _viewScroll;
	private Supplier<OptionsToolsInterface> _optsSupplier;

	/**
	 * With a margin of 0 the page image fills the whole width or the whole height of the panel.
	 */
	public static final int MINIMAP_VIEW_MARGINE_MIN = 0;

	/**
	 * Pixel size of the drawn page image; it is set to 0x0 when there is nothing to draw, and
	 * drawMinimap then skips all painting.
	 */
	public Dimension _minimapViewDim = new Dimension(0, 0);
	/**
	 * The previous panel size and page bounds are kept so the scales are recomputed only when
	 * either changes.
	 */
	private Dimension _oldPanelDim = new Dimension(0,0);
	private double _ratioWH = 0;
	/**
	 * Page units per minimap pixel; distances are divided by it to go to the minimap and
	 * multiplied by it to go back.
	 */
	private double _ratioSourcedest = 0;
	private Rectangle2D _visibleToolPageDim = new Rectangle2D.Double();
	/**
	 * Offsets that centre the image along the axis the page does not fill.
	 */
	private int _miniMapLateralMargine = 0;
	private int _miniMapVerticalMargine = 0;

	/**
	 * Holds either an SVGIcon or a BufferedImage, depending on _useSvgCache, and is read only when
	 * _usecache is set.
	 */
	private Object _minimapBGCache=null;
	private final boolean _usecache=false;
	private final boolean _useSvgCache=false;

	private WDoc _doc =null;
	
	/**
	 * Contructor for the MiniMap
	 *
	 * @param appl                  parent Appl
	 * @param optsSupplier          supplier of the options
	 */
	public WMiniMap(Appl appl, Supplier<OptionsToolsInterface> optsSupplier) {
		super();
		_appl = appl;
		// The frame panel named "viewScroll" must be a JScrollPane, or this cast throws.
		_viewScroll = (JScrollPane) _appl.getFrame().getPanel("viewScroll");
		_optsSupplier = optsSupplier;
		
		_graphListener=new GraphListener() {
			@Override
			public void modifyGraph(GraphEvent evt) {
				resetMinimapBGCache();
				repaint();
			}
			
			@Override
			public void modifyPage(GraphEvent evt) {
				resetMinimapBGCache();
				repaint();
			}
		};
		
		// Tells the FlatLaf look and feel which style class to apply to this panel.
		this.putClientProperty("FlatLaf.styleClass",this.getStyle());
		
		_appl.getDoc().addChangeListener((e) -> {
			// The graph listener is removed from the previous document before it is added to the
			// new one, so only one document's modifications trigger repaints.
			if (_doc!=null) {
				_doc.getGraphicManager().removeGraphListener(_graphListener);
			}
			_doc =getDocument();
			if (_doc!=null) {
				_doc.getGraphicManager().addGraphListener(_graphListener);	
			}
		});
	}
	
	/**
	 * Every call re-reads the application's document and overwrites _doc with it.
	 */
	public WDoc getDocument() {
		_doc=(WDoc)_appl.getDocument();
		return _doc;
	}
	
	
	// Stylable
	@Override
	public String getStyle() {
		return "wminimap";
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		drawMinimap((Graphics2D) g);
	}


	public Dimension getPreferredSize(Component parent) {
		OptionsToolsInterface opts=getOptions();
		if ((parent==null) || (opts==null)){
			// Fixed fallback size used when there is no parent or no options.
			return  new Dimension(200,150);
		}
		// Each side is the parent's side times the rate, default 1/7; a 1400x700 parent gives
		// 200x100.
		double rate=opts.getOrDefault("minimap", "Size.Rate", 1/7d).doubleValue();
   		Dimension size = parent.getSize();
		return new Dimension((int)(size.width*rate),(int)(size.height*rate));
	}

	public Point getPreferredLocation(Component parent, Dimension compSize) {
		if (parent==null) {
			return new Point(0, 0);
		}		
		// Places the component 20 pixels in from the parent's bottom-right corner.
		return new Point(parent.getWidth() - (int) compSize.getWidth() - 20,
				parent.getHeight() - (int) compSize.getHeight() - 20);
	}

	/**
	 * Centres the viewport on the clicked point: with a ratio of 5, margin 0 and page origin 0, a
	 * click at x=40 maps to 200, and a 300-wide viewport starts at 50; negative starts are clamped
	 * to 0.
	 */
	protected void moveViewOfPage(int x, int y) {
		_viewScroll.getViewport().setViewPosition(new Point(Math.max(0, (int)convertMiniMapXToViewPortX(x) - _viewScroll.getViewport().getSize().width/2)
				, Math.max(0, (int) convertMiniMapYToViewPortY(y) - _viewScroll.getViewport().getSize().height/2)));
	}

	private void drawMinimap(Graphics2D g) {
		updateMiniMapViewSize();
		if(getDocument()!=null && getDocument().getCurrentPage()!=null) {
			if (_minimapViewDim.width != 0) {
				if (_usecache) {
					if(_minimapBGCache==null){
						if (_useSvgCache){										
							_minimapBGCache=generateSVGCache();	
						} else {
							_minimapBGCache=generateBufferedImageCache();							
						}
					}
					if (_useSvgCache){
						g.translate(_miniMapLateralMargine, _miniMapVerticalMargine);
						((SVGIcon)_minimapBGCache).paintIcon(this,g, 0, 0);
						g.translate(-_miniMapLateralMargine, -_miniMapVerticalMargine);
					} else {
						g.drawImage((BufferedImage)_minimapBGCache, null, _miniMapLateralMargine, _miniMapVerticalMargine);						
					}	
				} else {	
					drawDirectMiniMapBG(g);
				}
				drawRectViewZone(g);
			}
		}
	}
	
	private void drawDirectMiniMapBG(Graphics2D g){
		UtilDrawPage.drawFullPage(g,
				getDocument().getCurrentPage() ,
				_minimapViewDim.width, 
				_minimapViewDim.height,
				new DrawingInfos(),_miniMapLateralMargine, _miniMapVerticalMargine);
	}
	
	public BufferedImage generateBufferedImageCache(){
		// The image covers the whole panel and uses quality rendering hints.
		BufferedImage cacheImage = new BufferedImage(getWidth()  , getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D cacheGraphics=cacheImage.createGraphics();
		cacheGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		cacheGraphics.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		cacheGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		drawDirectMiniMapBG(cacheGraphics);
		cacheGraphics.dispose();
		return cacheImage;
	}	
	
	public SVGIcon generateSVGCache(){
		try {
			String svgCache=ImageUtilities.toSVG(getDocument().getCurrentPage(), false, true, false);
			assert svgCache!=null;
			return new SVGIcon(svgCache, getWidth(),getHeight(),true);
		} catch (IOException e) {
			// The checked IOException from the SVG export is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
	
	private void drawRectViewZone(Graphics2D g) {
		int borderWidth = 2;
		// Half the stroke width plus one, here 2, so the border is not clipped at the panel edges.
		int borderOverflowing = (int)Math.floor(borderWidth/2. +1);

		g.setColor(UIManager.getColor("Brand4"));
		
		int x = (int) convertViewPortXToMiniMapX(_viewScroll.getViewport().getViewPosition().x);
		int y = (int) convertViewPortYToMiniMapY(_viewScroll.getViewport().getViewPosition().y);
		int w = (int) (ConvertToDistMiniMap(_viewScroll.getViewport().getSize().getWidth()));
		int h = (int) (ConvertToDistMiniMap(_viewScroll.getViewport().getSize().getHeight()));
		
		// A rectangle starting left of or above the panel is moved to the inset, and the width
		// shrinks by the same amount: x=-5, w=100 gives xTrim=2, wTrim=93.
		int xTrim=Math.max(x,borderOverflowing);
		int yTrim=Math.max(y,borderOverflowing);
		
		int wTrim=w-xTrim+x;
		int hTrim=h-yTrim+y;
		
		// Trims any overflow past the right edge: panel width 200, xTrim 150, wTrim 60 gives
		// 150+60+2-200=12, so wTrim becomes 48.
		wTrim=Math.min(wTrim, wTrim-Math.max(0,(xTrim + wTrim+borderOverflowing)-this.getWidth()));
		hTrim=Math.min(hTrim, hTrim-Math.max(0,(yTrim + hTrim+borderOverflowing)-this.getHeight()));
		g.setStroke(new BasicStroke(borderWidth,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_ROUND));
		g.drawRoundRect(xTrim, yTrim, wTrim, hTrim, 0, 0);
	}

	/**
	 * Update dimentions of the minimap to fit the screen.
	 */
	private void updateMiniMapViewSize() {
		Document document=getDocument();
		if (_viewScroll.getViewport().getView().getWidth()==0 || document==null) {
			_minimapViewDim.setSize(0, 0);
			return;
		}
		Page page=document.getCurrentPage();
		if (page==null) {
			_minimapViewDim.setSize(0, 0);
			return;
		}
		Rectangle2D newVisibleToolPageDim = page.getBoundsOfPage(false);

		// Scales are recomputed only when the panel size or the page bounds (origin or size)
		// change.
		if (!(_oldPanelDim.equals(this.getSize()))  ||
				!newVisibleToolPageDim.equals(_visibleToolPageDim)) {
			_oldPanelDim = this.getSize();
			_visibleToolPageDim = newVisibleToolPageDim;

			// Page aspect ratio compared with the panel's aspect ratio to pick the axis that
			// limits the fit.
			_ratioWH = _visibleToolPageDim.getWidth() / _visibleToolPageDim.getHeight();

			if (_ratioWH > ((double)(this.getWidth() - MINIMAP_VIEW_MARGINE_MIN)/(this.getHeight() - MINIMAP_VIEW_MARGINE_MIN))) {
				// Wide page: a 1000x500 page in a 200x150 panel becomes 200x100 with a vertical
				// margin of 25.
				_minimapViewDim.setSize((getWidth() - MINIMAP_VIEW_MARGINE_MIN), (getWidth() - MINIMAP_VIEW_MARGINE_MIN) / _ratioWH);
				_miniMapLateralMargine = MINIMAP_VIEW_MARGINE_MIN;
				_miniMapVerticalMargine = Math.max(0,(getHeight() - _minimapViewDim.height) / 2);
			} else {
				_minimapViewDim.setSize((getHeight() - MINIMAP_VIEW_MARGINE_MIN) * _ratioWH, getHeight() - MINIMAP_VIEW_MARGINE_MIN);
				_miniMapLateralMargine = Math.max(0,(getWidth() - _minimapViewDim.width) / 2);
				_miniMapVerticalMargine = MINIMAP_VIEW_MARGINE_MIN;
			}
			// For the 1000x500 page fitted to 200 pixels this is 5.
			_ratioSourcedest = _visibleToolPageDim.getWidth() / _minimapViewDim.width;
		}
	}

	/**
	 * Converts a viewport distance to a MiniMap distance
	 * @param dist The viewport distance to be converted.
	 * @return The dist parameter distance in MiniMap distances.
	 */
	private double ConvertToDistMiniMap(double dist) {
		return dist / _ratioSourcedest;
	}

	private double ConvertToDistViewport(double dist) {
		return dist * _ratioSourcedest;
	}

	/**
	 * Converts viewport x to MiniMap x
	 * @param x viewport x
	 * @return MiniMap x
	 */
	private double convertViewPortXToMiniMapX(int x) {
		// Subtracts the page origin, scales, then adds the margin: origin 100, ratio 5, margin 0
		// maps viewport x 600 to minimap x 100.
		return ConvertToDistMiniMap(x- _visibleToolPageDim.getX())+_miniMapLateralMargine;
	}

	/**
	 * Converts viewport y to MiniMap y
	 * @param y viewport y
	 * @return MiniMap y
	 */
	private double convertViewPortYToMiniMapY(int y) {
		return ConvertToDistMiniMap(y - _visibleToolPageDim.getY())+_miniMapVerticalMargine;
	}

	/**
	 * Converts MiniMap x to viewport x
	 * @param x MiniMap x
	 * @return viewport x
	 */
	private double convertMiniMapXToViewPortX(int x) {
		// Inverse of the view-to-minimap conversion, so the two conversions round-trip apart from
		// int truncation.
		return ConvertToDistViewport(x - _miniMapLateralMargine) + _visibleToolPageDim.getX();
	}

	/**
	 * Converts MiniMap y to viewport y
	 * @param y MiniMap y
	 * @return viewport y
	 */
	private double convertMiniMapYToViewPortY(int y) {
		return ConvertToDistViewport(y -_miniMapVerticalMargine)+_visibleToolPageDim.getY();
	}


	// listen to the doc and reset minimap content
	private GraphListener _graphListener;
	
	void resetMinimapBGCache(){
		// The next paint rebuilds the cache when caching is on; called by the graph listener and
		// by the interactive subclass after a resize.
		_minimapBGCache=null;
	}
	
	public final OptionsToolsInterface getOptions(){
		if (_optsSupplier!=null){
			// The supplier is queried on every call, so the result can change between calls and
			// can be null.
			return  _optsSupplier.get();
		}
		return null;
	}
}
