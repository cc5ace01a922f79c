/*
 * Barrier node, drawn as a filled square-sized circle with a label above it and sized by the
 * NodeBarrier Size option. Hidden nodes are neither drawn nor hit, except the first hidden node
 * after a visible one, which shows "...". Hovering shows a popup with expand and collapse buttons
 * that run undoable show/hide commands on the hovered node. A one-shot 1-second timer hides the
 * popup after the mouse leaves the node, and entering a button stops that timer. All popup state
 * is static, so one popup serves every barrier node.
 */
package ETree.Doc;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResIcon;
import Cvt.View;

import ETree.Cmd.ECmdEditNodeBarrier;
import ETree.Cmd.ECmdShowHideNode;
import ETree.Res.ResETree;

import Util.Graphics.FontManager;
import Util.Graphics.UtilDrawText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class EToolNodeBarrier extends EToolNode {

  public EToolNodeBarrier() {
     initialize();
  }

    
  
  @Override
public String getOptionKey()
  { return "NodeBarrier"; }

  
     @Override
  public void initialize() {
    super.initialize();
    // Position and size start at zero; updateRessources later sets the size from the Size option.
    _x = 0.0;
    _y = 0.0;
    _width = 0.0;
    _height = 0.0;
  }
  
  
  public boolean isPropertiesModificable() {
    return true;
  }

  
  public void copy(ToolGraph src) {
    super.copy(src);
  }

  public Object clone() {
    EToolNodeBarrier clone = new EToolNodeBarrier();
    clone.copy(this);
    return clone;
  }

  ///////////////////////////////////////////
  // resources and drawing
  ///////////////////////////////////////////
  /** calcul automatique */
  @Override
  public void updateRessources(Graphics2D g) {
    ELogNodeBarrier log = (ELogNodeBarrier)m_ParentDoc.
                                    getMediator().getLogical(this);
 
    // Layout runs only once the logical object belongs to a column that has a graph.
    if (log == null || log.getColumn() == null)
       return;
    EToolColumn column = (EToolColumn)m_ParentDoc.
                                    getMediator().getGraph(log.getColumn());
    if (column == null)
       return;

    if (g == null) g = getViewGraphics();

    // The node is square: both sides equal the Size option.
    _width = ((Long) getOption("NodeBarrier", "Size")).doubleValue();
    _height = _width;
    
    if (g != null) {
    	_drawTxt.setBorder(1);
    	_drawTxt.setInterLine(1);
    	_drawTxt.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
    	// The label is measured with a font one size below getFontSize (9 for the base value of
    	// 10), the same font doDraw uses, so the measured and drawn sizes match. The original font
    	// is restored afterwards.
    	Font originalFont = g.getFont();
    	int size = (int)Math.round(getFontSize())-1;
    	g.setFont(FontManager.addFont(size, 2));
    	_drawTxt.computeDimension(g);
    	g.setFont(originalFont);
    	// E.g. _x 0, size 10 and text width 30 give x = 5 - 30 = -25, with the text's bottom at
    	// the node's top.
    	_drawTxt.setCoord(_x + _width/2 - _drawTxt.getWidth(), _y - _drawTxt.getHeight());
    }
    // The selection area is the circle grown by half the heat-point width on each side, plus the
    // label when it was measured.
    _boundsSelect.setRect(_x - getWidthHeatPoint() / 2, _y - getWidthHeatPoint() / 2,  _width + getWidthHeatPoint(), _height + getWidthHeatPoint());
    if (g != null)
        _boundsSelect.add(_drawTxt.getBounds());
  	refreshHeatPoint();
  	
  	// Align bounds cover only the circle, not the label.
  	m_alignBounds.setRect(_x, _y,  _width, _height);
  	
  	notifyObservers(NOTIFY_MOVE);
  }


  
@Override 
public boolean inside(double x, double y) {
	// Hidden nodes cannot be hit, except the first one, which carries the "..." marker.
	if (getHidden() && !isFirstHiddenNode()) return false;
	return super.inside(x, y);
}
public boolean insideAlignBounds(double x, double y) {
	return inside(x, y);
}

/**
 * True only for a hidden node with exactly one predecessor, where that predecessor is visible.
 */
public boolean isFirstHiddenNode() {
	if ( getHidden() ) {
		List<ToolNode> prevs = getPrevs();
		if (prevs != null && prevs.size() == 1
				&& !((EToolNode)prevs.get(0)).getHidden())
			return true;
	}
	return false;
}

/**
 * The node is red when it is selected and selection bounds are drawn. The "..." marker sits at the
 * box's right edge, halfway down. Color, stroke and font are restored so that later painting is
 * unaffected.
 */
public final void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
	      VerifyOptions(g);
	      Color originalColor = g.getColor();
	      Stroke originalStroke = g.getStroke();
	      Font originalFont = g.getFont();

	      if (isSelected() && drawingInfo.isDrawSelectionBounds())
	        g.setColor(Color.red);
	      else
	        g.setColor(Color.black);
		if (isFirstHiddenNode()) {
			g.drawString("...", (int) (_x + _width), (int) (_y + _height/2));
		} else if (!getHidden()){
			g.fill(new Ellipse2D.Double(_x, _y, _width, _height));
			int size = (int)Math.round(getFontSize())-1;
			g.setFont(FontManager.addFont(size, 2));
			_drawTxt.draw(g);
		}
		
	      g.setFont(originalFont);
	      g.setColor(originalColor);
	      g.setStroke(originalStroke);
	    }
	    
  	
	    @Override
		public String getInfo(Graphics2D g2D, boolean forToolTip) {
		    StringBuffer sb = new StringBuffer(64);

		    Mediator mediator = getParentDoc().getMediator();
		    Logical log = mediator.getLogical(this);
		    if (log == null)
		      return "Internal Error : no find logical information"; 
		    double eff = log.getFloatProperty("Efficacity");

		    // An efficacity of exactly 1.0 prints nothing. 0.5 prints the label and "50.0 %" in a
		    // tooltip, or a locale percent such as "50%" in the view.
		    if (eff != 1.0) {
		    	if (forToolTip) {
		        	sb.append(ResETree.getString("DLG_EDIT_NODE_EFFICACITY"));
			        sb.append(" : ");
			        sb.append(String.valueOf(eff*100));
			        sb.append(" %");
		    	} else {
		    		NumberFormat nf = NumberFormat.getPercentInstance();
		    		sb.append(nf.format(eff));
		    	}
		    }
			if (forToolTip) {
				String key = log.getProperty("Desc").toString();
				if (key.length() > 0) {
					sb.append("\n");
					sb.append(key);
				}
			}
		    return sb.toString();
		  }	  
		  
		  
	///////////////////////////////////////
	// properties
	///////////////////////////////////////
		  // boite de dialogue
		  public void setProperties() {
			  // Runs the edit command once, then pushes it on the undo stack.
			  ECmdEditNodeBarrier cmd = new ECmdEditNodeBarrier(getParentDoc(), this);
			    cmd.firstdo();
			    getParentDoc().addCommandUndo(cmd);
		  }

	
	///////////////////////////////////////
	// persistent
	///////////////////////////////////////
	static public final String ID_XML = "node";
	@Override
	protected String getXMLType(){
	  return ID_XML;
	}
	
	///////////////////////////////////////
	// autres
	///////////////////////////////////////
@Override
public void onMouseEntered(MouseEvent event, Document doc)
{
	super.onMouseEntered(event, doc);
	// Nothing happens unless the ShowHideButtons display option is set.
	boolean showButtons = (Boolean) getOption("Display", "ShowHideButtons");
	if (!showButtons)
		return;
	// The shared popup parts are built on the first hover of any barrier node.
	if (_panelPopup == null) {
		_panelPopup = new PanelPopUp();
		_popupVisible = false;
		_currentPopup = null;
		_hider = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				_currentPopup.hide();
				synchronized (this) {
					_popupVisible = false;
				}
			}
		};
		_timer = new Timer(1000, _hider);
		_timer.setRepeats(false);
	}
	// A hidden popup is shown if this node qualifies. A popup already open for another node
	// cancels its pending hide and reopens at this node.
	if (!_popupVisible && mustShowPopup(this)) {
		synchronized (this) {
			_popupVisible = true;
		}
		showPopup(this);
	} else if (_popupVisible){
		// popup already shown, changed node ?
		if (_panelPopup.getCurrentNode() != this && mustShowPopup(this)) {
			_timer.stop();
			_currentPopup.hide();
			showPopup(this);
		}
	}
}

@Override
public void onMouseExit(MouseEvent event, Document doc)
{
	super.onMouseExit(event, doc);
	// Hiding is delayed by the one-shot timer so that the mouse can reach the popup buttons, whose
	// mouseEntered stops the timer.
	if (_popupVisible) {
		_timer.start();
	}
}

private static boolean _popupVisible = false;
private static PanelPopUp _panelPopup = null;
private static Timer _timer = null;
private static ActionListener _hider = null;
private static Popup _currentPopup = null;

/**
 * Visible nodes and the first hidden node get the popup; other hidden nodes do not.
 */
private static boolean mustShowPopup(EToolNodeBarrier node) {
	if (node.isFirstHiddenNode())
		return true;
	if (node.getHidden())
		return false;
	return true;
}
private static void showPopup(ToolGraph toolGraphNode) {
	EToolNodeBarrier node = (EToolNodeBarrier) toolGraphNode;
	// positionne la popup dans le coin sup gauche du node
	_panelPopup.setCurrentNode(node);
	int nodeSize = ((Long) node.getOption("NodeBarrier", "Size")).intValue();
	PopupFactory factory = PopupFactory.getSharedInstance();
	View view = Appl.getAppl().getView();
	
	// Model coordinates are scaled by the zoom, shifted left by size+9 and down by size-17, then
	// converted to screen. E.g. node (100,50), zoom 2 and size 10 give (181, 93).
	int x = (int) (node.getX() * view.getZoom());
	int y = (int) (node.getY() * view.getZoom());
	
	x = x - nodeSize - 9;
	y = y + nodeSize - 17;
	Point pt = new Point(x, y);
	SwingUtilities.convertPointToScreen(pt, view);
	_currentPopup = factory.getPopup(view, _panelPopup, pt.x, pt.y);
	_currentPopup.show();
}

/**
 * Two stacked buttons act on the node set by showPopup: expand sends ECmdShowHideNode with false,
 * and collapse sends it with true. Clicking either button also stops the timer and hides the popup
 * at once.
 */
private class PanelPopUp extends JPanel{
	private EToolNode _currentNode;
	public PanelPopUp() {
		super(new GridLayout(2, 1));
		// Buttons are two thirds of the standard icon size, with icons two pixels smaller. E.g. 24
		// gives 16-pixel buttons and 14-pixel icons.
		int smallIconSize = (int)(ResIcon.getIconSize() * 2 / 3.0);
		final JButton butPlus = (new JButton(new DocGrifAbstractAction("MENU_DEPLIER", ResIcon.getIcon("EXPAND_SIMPLE", smallIconSize - 2), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				ECmdShowHideNode cmd = new ECmdShowHideNode(doc, _currentNode, false);
		        cmd.firstdo();
		        doc.addCommandUndo(cmd);
			}
		}));
		butPlus.setBorder(BorderFactory.createEmptyBorder());
		butPlus.setHideActionText(true);
		butPlus.setPreferredSize(new Dimension(smallIconSize, smallIconSize));

		butPlus.addMouseListener(new MouseAdapter(){
			public void mouseEntered(MouseEvent e) {
				_timer.stop();
			}; 
			public void mouseClicked(MouseEvent e) {
				_timer.stop();
				_hider.actionPerformed(null);
			}
		});
		
		final JButton butMoins = (new JButton(new DocGrifAbstractAction("MENU_REPLIER", ResIcon.getIcon("COLAPSE_SIMPLE", smallIconSize - 2), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				ECmdShowHideNode cmd = new ECmdShowHideNode(doc, _currentNode, true);
		        cmd.firstdo();
		        doc.addCommandUndo(cmd);
			}
		}));
		butMoins.setHideActionText(true);
		butMoins.setPreferredSize(new Dimension(smallIconSize, smallIconSize));
		butMoins.setBorder(BorderFactory.createEmptyBorder());

		butMoins.addMouseListener(new MouseAdapter(){
			public void mouseEntered(MouseEvent e) {
				_timer.stop();
			}; 
			public void mouseClicked(MouseEvent e) {
				_timer.stop();
				_hider.actionPerformed(null);
			}
		});
		add(butPlus);
		
		add(butMoins);
	}
	
	public void setCurrentNode(EToolNode currentNode) {
		_currentNode = currentNode;
	}
	
	public EToolNode getCurrentNode() {
		return _currentNode;
	}
}
}
