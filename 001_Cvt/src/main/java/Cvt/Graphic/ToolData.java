/*
 * Sizes, places and captions a graphical data element whose rectangle comes from a fixed base size
 * of 40 by 28 pixels scaled by the element zoom option. A mouse press with nothing selected
 * centers that rectangle on the cursor, and the release then hands off to the subclass's create.
 * Drawing passes through the final doDraw, which fetches the element's Logical from the document
 * mediator and passes it to the subclass hook. updateRessources rebuilds the rectangle, the
 * caption layout and the selection bounds from the current position and zoom, all sharing the
 * inherited position and size fields.
 */
package Cvt.Graphic;

import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.StrokeUtils;

import Util.Graphics.UtilDrawText;
import Util.Logging.Loggeur;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

public abstract class ToolData extends ToolDraw {
	
	// Section attribut - carractéristique de l'icone affiché
	// dimmension en pixel du rectangle graphique
	protected int _rectWidth; 
	protected int _rectHeight;
	

	// Section constructeur
	public ToolData() {
		super();
		initialize();
	}
	
	// Sectin option
	public static final String OPTION_KEY = "Localdata";
	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}
	/**
	 * Constant base sizes, independent of the fields set below; zoom scaling always starts from
	 * these values.
	 */
	public int getRectWidth() { return 40; } 
	public int getRectHeight() { return 28; }
	
	public void setRectWidth(int width) { this._rectWidth = width; } 
	public void setRectHeight(int height) { this._rectHeight = height; }
	
	
	// Section Zoom
	public double getZoomElement() {
		return (Double)getOption("Element", "Zoom");
	}	
	
	protected boolean displayReticule() {
		return true;
	}
	
	@Override					
	// Section initialisation
	public void initialize() {
		super.initialize();
		// taille spécifique pour la donnée
		_x = 0.0;
		_y = 0.0;
		_rectWidth = getRectWidth();
		_rectHeight = getRectHeight();
		_width = _rectWidth;
		_height = _rectHeight;
		// Before any text layout, the default height reserves 10 pixels under the 28-pixel
		// rectangle, giving 38.
		_height += 10;
	}
			
	// Section copy 
	@Override
	public void copy(ToolGraph src) {
		super.copy(src);
		assert(src instanceof ToolData);
		ToolData Src = (ToolData)src;
		_rectWidth = Src._rectWidth;
		_rectHeight = Src._rectHeight;
	}
			
	// Section manipulation XML
	@Override
	public String getXMLType() {
		return "data";
	}
	// Section edition
	@Override
	public void onCreatePress(MouseEvent e, Document doc,Graphics g) {
		super.onCreatePress(e, doc, g);
		if (_selectGraph == null) {
			m_ParentDoc = doc;
			// on centre le composant
			double taux = getZoomElement();
			// With a zoom of 1.5 the rectangle becomes 60 by 42, so a press at (100,100) puts the
			// top-left corner at (70,79).
			_rectWidth = (int)((double)getRectWidth()*taux);
			_rectHeight = (int)((double)getRectHeight()*taux);
			_x = e.getX()-(double)_rectWidth/2.0;
			_y = e.getY()-(double)_rectHeight/2.0;		
		}
	}
	@Override
	public void onCreateRelease(MouseEvent e, Document doc,Graphics g) {
		// With no selection, the release builds the element through create instead of the
		// inherited release handling.
		if (_selectGraph == null) {
			create(doc);
		} else {
			super.onCreateRelease(e, doc, g);
		}
	} 


	// Section gestion UI
	@Override
	public boolean isPropertiesModificable() {
		return true;
	}
	protected String getIDText(Logical log) {
		return  getLogical().getExport();					
	}
	
	protected void prepareDrawLine(Graphics2D g) {
		g.setStroke(StrokeUtils.BASIC_STROKE_1);
		
	}




	@Override
	public final void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		VerifyOptions(g);
		
		Document doc = getParentDoc();
		Mediator mediator = doc.getMediator();
		// A missing Logical is only logged, and the subclass hook still receives null.
		Logical log = mediator.getLogical(this);
		if(log == null)
			Loggeur.log(Loggeur.SEVERE,"invalid toolData");
				
		doDraw(g, log, drawingInfo);
		
	}
	protected abstract void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo);
	

	public void updateRessources(Graphics2D g) {
		double taux = getZoomElement();
		// The integer cast truncates, so a zoom of 1.25 turns 28 into 35 but 40 into 50.
		_rectWidth = (int)((double)getRectWidth()*taux);
		_rectHeight = (int)((double)getRectHeight()*taux);
		_width = _rectWidth;
		_height = _rectHeight;
		m_alignBounds.setRect(_x, _y, _width, _height);
		
		_drawTxt.setBorder(1);
		_drawTxt.setInterLine(1.0);
		if(g == null)
			g = getViewGraphics();
		if(g!=null)
			computeDrawInfoDimension(g);
		double y = _y; // Par défaut on positionne le texte en paysage
		// Cas d'utilisation 1:
		//  - l'alignement de la donnée est à droite
		//  - le text est plus petit que la largeur de la donnée 
		//  => On positionne le text légèrement au dessis de la tool par défaut
		if ((_drawTxt.getTxtDrawingWidth() < _rectWidth/2 ) && getFontCfg(0).getXAlignment()==UtilDrawText.RIGHT_ALIGNMENT)
			y = _y-5;
		
		
		_drawTxt.forceWidth(_rectWidth);
		int drawWidth = (int)_drawTxt.getWidth();
		// The caption is centered under the rectangle, and the total width grows to the wider of
		// the two.
		_drawTxt.setCoord(_x+(_rectWidth-drawWidth)/2 , y+_rectHeight);
		_width  = (int)Math.max(_drawTxt.getWidth(), _width);
		_height +=  _drawTxt.getHeight() +3;
		
		int x = (int)Math.min(_drawTxt.getX(),_x);
		// The selection box extends by half the heat point width on each side, covering both
		// rectangle and caption.
		_boundsSelect.setRect(	x-((double)getWidthHeatPoint())/2, 
				_y-((double)getWidthHeatPoint())/2,
				_width+getWidthHeatPoint(), 
				_height+getWidthHeatPoint());
		refreshHeatPoint();
		
		
	}
		
	public abstract ToolGraph create(Document doc);
	
	
	
	// Section information
	public String getInfo(Graphics2D g) {
		StringBuilder sb = new StringBuilder(64);

		// Returns an empty string when there is no Logical; otherwise each enabled option adds its
		// own newline-ended line.
		LogVar log = (LogVar)getLogical();
		
		
		if(log == null) return ""; 
		if ((Boolean)getOption("Localdata", "Name")) {
			String key = log.getExport();
			// An empty export name adds no line, even when the Name option is on.
			if (key.length()>0) {
				sb.append(key);
				sb.append("\n");
			}
		}
			
		String val = log.getProperty("Value").toString();
		if ((Boolean)getOption("Localdata", "Val")) {
			sb.append(val);
			sb.append("\n");
		}
			
		return sb.toString();
	}
	
	
	private static Icon _iconImg =  // nécessaire pour le treeNoche dans l'interface
		new ToolDataIcon(DataTypes.CSTS,CvtDomain.BOOL).configure(ToolIcon.IconConfiguration.TREENODE);
	private static Icon _iconImgVar =  // nécessaire pour le treeNoche dans l'interface
		new ToolDataIcon(DataTypes.VARS,CvtDomain.BOOL).configure(ToolIcon.IconConfiguration.TREENODE);
		
	public Icon getDisplayedIcon() {
		LogVar log = (LogVar)getLogical();
		// Constants get the constant icon and every other data type the variable icon; both icons
		// are shared static instances.
		if(log.getDataType() == DataTypes.CSTS)
				return _iconImg;
		else
				return _iconImgVar;
	}
}
