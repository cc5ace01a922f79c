/*
 * Draws and sizes a function block of a chain graph and picks its icon from the Src and Tgt
 * boolean properties of its logical element. The size comes from an image when one is set,
 * otherwise from the chosen icon's preferred size, scaled by the zoom in onCreatePress and
 * updateRessources. updateRessources then places the info text under the block, grows the
 * selection bounds, recomputes the link anchor points and notifies observers of a move. Drawing
 * goes through the final doDraw, which fetches the logical element from the document's mediator
 * before painting the icon, the inside text and the info text.
 */
package Cvt.Bloc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.InputIcon;
import Cvt.Res.Icon.OutputIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.StrokeUtils;

import Util.Bean.CvtBool;
import Util.Graphics.TextPaintConfiguration;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Elément d'un enchainement modelisant une fonction
 * Hyérarchie des éléments: on part du ToolNode
 */
public abstract class ToolBloc extends ToolNode implements ToolBNode
{
	public static final String OPTION_KEY_TARGET = "BlocTarget";
	@Override public String getOptionKey() { return OPTION_KEY; }
	public static final String OPTION_KEY = "Bloc";

	protected int _rectWidth;
	protected int _rectHeight;
	protected int _renvoiOffsetY;

	public static final int WIDTH = 45;
	public static final int HEIGHT = 34;
	/**
	 * Margin added on every side of the selection bounds while the block has exactly one renvoi;
	 * changeFromRenvoi copies it into _renvoiOffsetY.
	 */
	public int getReportWidth() { return 2; }

	public ToolBloc()
	{
		super();
		initialize();
	}

	@Override
	public void initialize()
	{
		super.initialize();
		_x = 0;
		_y = 0;
		_rectWidth = getRectWidth();
		_rectHeight = getRectHeight();
		_width = _rectWidth;
		_height = _rectHeight;

		// Source anchor sits in the middle of the right edge and destination anchor in the middle
		// of the left edge; for a 45 by 34 rectangle at the origin that gives source (45,17) and
		// destination (0,17), the half height being integer-divided.
		_pointSrc = new Point2D.Double(_x+_rectWidth,_y+_rectHeight/2);
		_pointDst = new Point2D.Double(_x,_y+_rectHeight/2);
		
		// Réserve la place du texte d'information sous le bloc
		_height += Math.round(10.0F);
		setFixedImgSize(true);
	}

		
	@Override
	public void copy(ToolGraph src)
	{
		super.copy(src);
		// With assertions off, a source that is not a ToolBloc fails at the cast below with a
		// ClassCastException instead.
		assert src instanceof ToolBloc;
		ToolBloc Src = (ToolBloc)src;

		_rectWidth = Src._rectWidth;
		_rectHeight = Src._rectHeight;
	}

	@Override
	public String getXMLType()
	{
		return "bloc";
	}


	@Override
	public void onCreatePress(MouseEvent e, Document doc, Graphics g)
	{
		super.onCreatePress(e, doc, g);

		// Only when nothing is under the cursor is the new block sized by zoom and centred on the
		// press point: zoom 2 and a 45 by 34 rectangle give 90 by 68, with _x = pressX - 45 and _y
		// = pressY - 34.
		if( _selectGraph == null )
		{
			m_ParentDoc = doc;
			double taux = getZoomElement();

			_rectWidth = (int)(getRectWidth()*taux);
			_rectHeight = (int)(getRectHeight()*taux);

			_x = e.getX() - _rectWidth/2;
			_y = e.getY() - _rectHeight/2;
		}
	}

	@Override
	public void onCreateRelease(MouseEvent e,Document doc,Graphics g)
	{
		// A release over empty space creates the block; over an existing graph, the parent class
		// handles it.
		if( _selectGraph==null )
			create(doc);
		else
			super.onCreateRelease(e,doc,g);
	}


	@Override
	public boolean isPropertiesModificable() { return true; }

	@Override
	protected boolean changeFromRenvoi(int lastNbr)
	{
		// Only the transitions from 0 to 1 renvoi and from 1 to 0 change the offset and resize;
		// any other change, such as 1 to 2, returns false and leaves the offset unchanged.
		if( lastNbr==0 && _nbrRenvoi==1 )
		{
			_renvoiOffsetY = getReportWidth();
			updateRessources(null);
			return true;
		}
		if( lastNbr==1 && _nbrRenvoi==0 )
		{
			_renvoiOffsetY = 0;
			updateRessources(null);
			return true;
		}

		return false;
	}

	/**
	 * Unknown keys fall back to black; the output background is a fixed yellow rather than a
	 * field.
	 */
	protected Color getColor(int key)
	{
		switch( key )
		{
		case COLOR_BLOC_VIEW: return __ColorBackView;
		case COLOR_BLOC_BACK: return __ColorBackNorm;
		case COLOR_BLOC_BACK_IN: return __ColorBackIn;
		case COLOR_BLOC_BACK_OUT: return Color.yellow;
		case COLOR_BLOC_LINE_REPORT: return Color.black;
		case COLOR_BLOC_LINE: return Color.black;
		}

		return Color.black;
	}
	/** Cacher l'affichage du bloc */
	protected static final int COLOR_BLOC_VIEW = 1;
	/** Affichage normal */
	protected static final int COLOR_BLOC_BACK = 10;
	/** Affichage Resource d'entrée */
	protected static final int COLOR_BLOC_BACK_IN = 11;
	/** Affichage Resource de sortie */
	protected static final int COLOR_BLOC_BACK_OUT = 12;
	protected static final int COLOR_BLOC_LINE_REPORT = 20;
	protected static final int COLOR_BLOC_LINE = 21;

	public static final Color __ColorBackView = new Color(231,223,218);
	public static final Color __ColorBackNorm = new Color(168,141,123);
	private static final Color __ColorBackIn = new Color(43,187,158);

	/**
	 * Calls toString on the ID property, so a block whose logical element has no ID throws a
	 * NullPointerException here.
	 */
	protected String getIDText(Logical log) { return log.getProperty("ID").toString(); }

	protected void prepareDrawLine(Graphics2D g) { g.setStroke(StrokeUtils.BASIC_STROKE_1); }

	@Override
	public final void doDraw(Graphics2D g,DrawingInfos drawingInfo)
	{
		// Subclasses customise drawing by overriding the three-argument doDraw; this entry point
		// is final so that the options are checked and the logical element fetched first.
		VerifyOptions(g);
		Document doc = getParentDoc();
		Mediator mediator = doc.getMediator();
		Logical log = mediator.getLogical(this);

		doDraw(g,log,drawingInfo);
	}

	/** Permet de dire si un bloc est Entrée de graphe seul ou sortie de graphe seul */
	public boolean isInOrOut()
	{
		LogBloc log = (LogBloc)m_ParentDoc.getMediator().getLogical(this);
		if( log == null ) return false;
		CvtBool inCvt = (CvtBool)log.getProperty("Src");
		CvtBool inTgt = (CvtBool)log.getProperty("Tgt");
		boolean in = inCvt!=null&&inCvt.Bool();
		boolean out = inTgt!=null&&inTgt.Bool();
		
		// Exclusive or: true only when exactly one of Src and Tgt is true; a resource block with
		// both set, or a block with neither, gives false, and a missing property counts as false.
		return (in||out)&&(!in||!out);
	}

	protected void doDraw(Graphics2D g,Logical log,DrawingInfos drawingInfo)
	{
		boolean neg = log.isBoolProperty("Neg");

		// Only the per-instance default icon receives the negation and reference flags; the input,
		// output and resource icons live in static maps shared by all blocks and are painted as
		// configured.
		ToolIcon icon = getBlocsIcon(ToolIcon.IconConfiguration.TOOLGRAPH);
		if (icon instanceof DefaultBlocIcon) {
			DefaultBlocIcon defaultIcon = (DefaultBlocIcon) icon;
			defaultIcon.setNegation(neg);
			defaultIcon.setWithRepetedBloc(isReference());
		}

		icon.paintIcon(getView(), g, (int) _x, (int) _y,getShapePaintCfg(0));
		drawInsideText(g,log,drawingInfo);
		drawInfo(g,drawingInfo);
	}

	protected void drawInsideText(Graphics2D g,Logical log,DrawingInfos drawingInfo)
	{
		// The ID text is drawn only for blocks that are not pure inputs or outputs, and only when
		// the "Id" view option is enabled.
		if( isInOrOut()==false )
		{
			if( ((ViewOrToolTipOption)getOption(getOptionKey(),"Id")).getValue(false) )
			{
				TextPaintConfiguration font = getInsideFont();
				String txt = getIDText(log);
				CvtIcon.drawInsideTxt(g,getAlignBounds(), txt,font.getFontSize(),font.getFontStyle(),font.getColor(),0);
			}
		}
	}

	@Override
	public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint) {
		// Every link attaches to the same two points; the asking link and the requested point are
		// ignored.
		return _pointSrc;
	}

	@Override
	public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint) {
		return _pointDst;
	}


	@Override
	public void refreshHeatPoint()
	{
		super.refreshHeatPoint();

		if( _pointSrc == null )
			_pointSrc = new Point2D.Double();
		if( _pointDst == null )
			_pointDst = new Point2D.Double();
		
		// With an image, the anchors sit at the middle of its left and right edges; otherwise they
		// are offset by the icon's relative points, and the last branch falls back to the middle
		// of the block's edges when no icon exists.
		if( getImageToDisplay()!=null )
		{
			double yImageMiddle = _y + getImageHeight()/2;
			_pointDst.setLocation(_x, yImageMiddle);
			_pointSrc.setLocation(_x + getImageWidth(), yImageMiddle);
		}else{
			ToolIcon icon = getBlocsIcon(ToolIcon.IconConfiguration.TOOLGRAPH);
			if( icon!=null )
			{
				Point2D rel = icon.getSrcRelativePoint();
				_pointSrc.setLocation(_x + rel.getX(),_y + rel.getY());
				rel = icon.getDstRelativePoint();
				_pointDst.setLocation(_x + rel.getX(),_y + rel.getY());
			} else {
				assert false;
				double yMiddle = _y + _height / 2.0;
				_pointDst.setLocation(_x, yMiddle);
				_pointSrc.setLocation(_x + _width, yMiddle);
			}
		}
	}

	@Override
	public void updateRessources(Graphics2D g)
	{
		// Width and height are reset to the zoomed rectangle before the info text height plus a 3
		// pixel gap is added below it, so repeated calls do not accumulate.
		double taux = getZoomElement();
		_rectWidth = (int)(getRectWidth()*taux);
		_rectHeight = (int)(getRectHeight()*taux);

		_width = _rectWidth;
		_height = _rectHeight;
		m_alignBounds.setRect(_x, _y, _width, _height);

		_drawTxt.setBorder(1);
		_drawTxt.setInterLine(1);

		if( g == null )
			g = getViewGraphics();
		if( g != null )
			computeDrawInfoDimension(g);

		double drawWidth = _drawTxt.getWidth();
		// The text is centred under the rectangle: a rectangle 45 wide with text 61 wide puts the
		// text at _x - 8, widens _width to 61, and the selection box starts at that smaller x.
		_drawTxt.setCoord(_x+(_rectWidth-drawWidth)/2,_y + _rectHeight + 3.0);
		_width = Math.max(_drawTxt.getWidth(),_width);
		_height += _drawTxt.getHeight() + 3.0;
		int x = (int)Math.min(_drawTxt.getX(), _x);

		// Each side is padded by the renvoi offset plus half the heat point width: an offset of 2
		// and a heat point width of 6 move x back by 5 and add 10 to the width.
		_boundsSelect.setRect(x - _renvoiOffsetY - getWidthHeatPoint()/2, _y - _renvoiOffsetY - getWidthHeatPoint()/2, _width + 2*_renvoiOffsetY + getWidthHeatPoint(), _height + 2*_renvoiOffsetY + getWidthHeatPoint());
		refreshHeatPoint();
		notifyObservers(NOTIFY_MOVE);
	}

	/**
	 * These three maps hold one icon per configuration for all blocks; the default icons are kept
	 * per instance because doDraw sets flags on them.
	 */
	private static final Map<ToolIcon.IconConfiguration, ToolIcon> IN_ICON_MAP = new HashMap<>();
	private static final Map<ToolIcon.IconConfiguration, ToolIcon> OUT_ICON_MAP = new HashMap<>();
	private static final Map<ToolIcon.IconConfiguration, ToolIcon> RESSOURCE_ICON_MAP = new HashMap<>();
	private final Map<ToolIcon.IconConfiguration, DefaultBlocIcon> _normalIconMap = new HashMap<>();

	protected ToolIcon getBlocsIcon(ToolIcon.IconConfiguration cfg) {
		Logical log = getLogical();
		// A block with no logical element gets the default icon.
		if (log == null) {
			return _normalIconMap.computeIfAbsent(cfg, k -> (DefaultBlocIcon) new DefaultBlocIcon().configure(k));
		}
		boolean in = log.isBoolProperty("Src");
		boolean out = log.isBoolProperty("Tgt");

		// Both Src and Tgt set selects the resource icon, and each flag alone selects the input or
		// output icon.
		if (in && out) {
			return RESSOURCE_ICON_MAP.computeIfAbsent(cfg, k -> new ResourceIcon().configure(k));
		} else  if (in ) {
			return IN_ICON_MAP.computeIfAbsent(cfg, k -> new InputIcon().configure(k));
		} else  if (out) {
			return OUT_ICON_MAP.computeIfAbsent(cfg, k -> new OutputIcon().configure(k));
		}
		return _normalIconMap.computeIfAbsent(cfg, k -> (DefaultBlocIcon) new DefaultBlocIcon().configure(k));
	}


	/** Retourne la taille en pixel du rectangle souhaité pour le bloc fonction */
	public int getRectWidth()
	{
		// The image size wins; WIDTH and HEIGHT are used only when getBlocsIcon returns null, as
		// ToolBlocId's does while the parent constructor runs; icon sizes are truncated to int.
		if( hasImage() )
			return getImageWidth();
		else
		{
			ToolIcon icon = getBlocsIcon(ToolIcon.IconConfiguration.TOOLGRAPH);
			if( icon == null )
				return WIDTH;
			else
				return (int)icon.getPreferedSize().getWidth();
		}
	}

	/** Retourne la taille en pixel du rectangle souhaité pour le bloc fonction */
	public int getRectHeight()
	{
		if( hasImage() )
			return getImageHeight();
		else
		{
			ToolIcon icon = getBlocsIcon(ToolIcon.IconConfiguration.TOOLGRAPH);
			if( icon == null )
				return HEIGHT;
			else
				return (int)icon.getPreferedSize().getHeight();
		}
	}

	/** Retourne l'icone repésentant le graphe lorsqu'il est utlisé dans un arbre */
	@Override
	public Icon getDisplayedIcon()
	{
		if( hasImage() )
			return super.getDisplayedIcon();
		// The tree uses the TREENODE icon configuration, while the graph uses TOOLGRAPH.
		Icon icon = getBlocsIcon(ToolIcon.IconConfiguration.TREENODE);
		return icon == null ? super.getDisplayedIcon() : icon;
	}


	/** Retourne le premier bloc du prochain enchainement, null s'il n'y a pas */
	public ToolNode getNext()
	{
		List<ToolLink> links = getOutGoingLinks();
		// Assumes at most one outgoing link; with assertions off, only the first link's
		// destination is returned.
		assert( links.size()<=1 );
		if( links.isEmpty() )
			return null;
		return links.get(0).getDestination();
	}

	/** Retourne le premier bloc du précédent enchainement, null s'il n'y a pas */
	public ToolNode getPrev()
	{
		List<ToolLink> links = getArrivingLinks();
		// Same rule for arriving links: only the first link's source is returned.
		assert( links.size()<=1 );
		if( links.isEmpty() )
			return null;
		return links.get(0).getSource();
	}
}
