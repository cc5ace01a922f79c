/*
 * Paints the current page of the application's document at a zoom factor, and turns mouse, key,
 * wheel, focus and drag-and-drop input into calls on the current tool, the graph manager and
 * undoable commands. Each mouse event is first rewritten in place by translateMouseEvent into page
 * coordinates: it is divided by the zoom, clamped to an optional cursor limit and, if enabled,
 * snapped to the grid. The zoom is either the view's own scale or the current page's zoom,
 * depending on the application's global-zoom flag, and all the conversion helpers read it through
 * getZoom. Redraws are batched: callers add dirty rectangles in page units with addClipArea, and
 * updateView then repaints their zoomed union once. A left press sets a flag that drag and release
 * handling require.
 */
package Cvt;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Cmd.CmdImportDocument;
import Cvt.Cmd.Command;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGraphsTransferable;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolPolygon;
import Cvt.Res.ResCvt;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Templates.TemplateDndReceiver;
import Cvt.Util.Templates.TemplateDndTargetHandler;
import Cvt.Util.Templates.TemplateDndTransferable;
import Cvt.Util.Templates.TemplateDocProvider;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import Util.Event.CvtEvent;
import Util.Exception.GrifException;
import Util.File.FileDropTargetHandler;
import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.ProxyPrintGraphics2D;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtTransferHandler;
import Util.Txt.TextWrapper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;

/**
 * Registers itself as the listener for every input interface it implements. Through
 * TemplateDndReceiver it also receives template documents dropped on it.
 */
public class View extends javax.swing.JComponent implements MouseListener, MouseMotionListener, KeyListener, MouseWheelListener, FocusListener, TemplateDndReceiver
    {
//-----------------------------------------------------------------------------------
//  constructor - destructor definitions
//-----------------------------------------------------------------------------------
  
  public View(Appl appl)
    {
    super();
    m_Appl = appl;
    // Starts at a 1:1 scale with no pending dirty area.
    m_ScaleZoom = 1.0;
    m_RectClipping = null;
    
    // Sets the Swing background property. The getBoolean override below returns _viewBackground
    // instead, so painting takes its colour from that field.
    setBackground(Color.white);
    
    // The view must be focusable, or keyPressed and keyReleased never receive events.
    this.setFocusable(true);
    
    addKeyListener(this);
    addMouseListener(this);
    addMouseMotionListener(this);
    addMouseWheelListener(this);
    addFocusListener(this);

    _viewBackground = Color.white;
    _viewContour = Color.gray;
    
    // Installs the transfer handler used both for dragging the selection out and for accepting
    // dropped templates and files.
    initDnd();
    
    // Registration makes Swing call getToolTipText and getToolTipLocation for this component.
    setDisplayToolTips(true);
    }
  
  private void setDisplayToolTips(boolean flag)
    {
    if (flag == true)
      ToolTipManager.sharedInstance().registerComponent(this);
    else
      ToolTipManager.sharedInstance().unregisterComponent(this);
    }
    
  
//-----------------------------------------------------------------------------------
//  basic accessors and modifiers.
//-----------------------------------------------------------------------------------
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Returns m_Appl variable.
  /// @return m_Appl variable.
  ////////////////////////////////////////////////////////////////////////////////
  protected Appl getAppl()
    {
    return m_Appl;
    }
  
 
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Returns the current document.
  /// @return null if the application isn't initialised, current document else.
  ////////////////////////////////////////////////////////////////////////////////
  protected Document getDocument()
    {
    if (m_Appl != null)
      return m_Appl.getDocument();
    return null;
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Returns le coefficient de zoom courant de l'application.
  /// @return le zoom de l'application.
  ////////////////////////////////////////////////////////////////////////////////
  public double getZoom()
    {
    // With global zoom on, every page shares m_ScaleZoom; otherwise each page keeps its own zoom.
    // Without an application the zoom is 1.0.
    if (m_Appl != null)
      {
      // Unboxes the application's flag, so that flag must not be null.
      boolean zoomGlobal = m_Appl.getZoomGlobal().booleanValue();
      if (zoomGlobal)
        return m_ScaleZoom;
      else
        return getPageZoom();
      }
    return 1.0;
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Returns the zoom of the current page of the document.
  /// @return 1.0 if the document is null, zoom of the page else.
  ////////////////////////////////////////////////////////////////////////////////
  public double getPageZoom()
    {
    Document doc = getDocument();
    if (doc == null) return 1.0;
    
    // A document with no current page also falls back to 1:1.
    if (doc.getCurrentPage() == null) return 1.0;
    
    return doc.getCurrentPage().getZoom();
    }
    
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Returns the zoom of the view.
  /// @return m_scaleZoom.
  ////////////////////////////////////////////////////////////////////////////////
  public double getScaleZoom()
    {
    return m_ScaleZoom;
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public void setScaleZoom(double zoom)
    {
    // Stores the value exactly as given. Unlike selectedZoom, it does not replace 0 with 1.
    m_ScaleZoom = zoom;
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Returns the current tool.
  /// @return the current tool of the application.
  ////////////////////////////////////////////////////////////////////////////////
  public ToolGraph getCurrentTool()
    {
    // Requires m_Appl to be non-null. Unlike getZoom, it has no fallback.
    return m_Appl.getCurrentTool();
    }

  
  ////////////////////////////////////////////////////////////////////////////////
  /// Return the current mode of the appplication.
  /// @return the current mode of the application.
  ////////////////////////////////////////////////////////////////////////////////
  public ToolsMode getCurrentMode()
    {
    return m_Appl.getCurrentMode();
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public Color getBackground()
    {
    // Overrides JComponent so that the page area is painted with the view's own page colour rather
    // than the Swing background property.
    return _viewBackground;
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public Color getViewContour()
    {
    return _viewContour;
    }
  
    
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Return the preferred size of the view.
  ////////////////////////////////////////////////////////////////////////////////
  public Dimension getPreferredSize()
    {
    // Returns 0x0 when there is no document.
    Document doc = getDocument();
    if (doc == null) return new Dimension();

    // Copies the size so that scaling it below cannot change the Dimension the document returned.
    Dimension size = new Dimension(doc.getCurrentSize());
    // The page size is scaled by the zoom, and the margin is added afterwards, unscaled. For
    // example, a 600x400 page at zoom 1.5 gives 900x600, plus 11 in each direction, which is
    // 911x611.
    double zoom = getZoom();
    size.width = (int)(size.width*zoom); 
    size.height = (int)(size.height*zoom);
 
    size.width+=getViewMargin();
    size.height+=getViewMargin();
    return size;
    }

  
  protected int getViewMargin()
    {
    return 11;
    }
  
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public static void addClipArea(View view, ToolGraph tg)
    {
    // A null view is ignored, but tg must be non-null because its bounds are read first.
    if (view == null) return;
    view.addClipArea(tg.getBounds(true));
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public void addClipArea(ToolGraph tg)
    {
    addClipArea(tg.getBounds(true));
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public void addClipArea(int x, int y, int width, int height)
    {
    addClipArea(new Rectangle(x, y, width, height));
    }

  
  ////////////////////////////////////////////////////////////////////////////////
  public void addClipArea(Rectangle2D r)
    {
    // A null rectangle is ignored, so callers can pass the result of a selection change that
    // altered nothing.
    if (r == null) return;
    if (m_RectClipping == null)
      {
      m_RectClipping = r;
      }
    else
      {
      // The union grows with each call until updateView consumes it, so several changes are
      // repainted together.
      m_RectClipping = m_RectClipping.createUnion(r);
      }
    m_ActivedClip = true;
    }
  

  ////////////////////////////////////////////////////////////////////////////////
  public void updateView()
    {
    // Repaints only if something was added since the last flush.
    if (m_ActivedClip == true)
      {
      if (m_RectClipping != null)
        {
        // The dirty area is kept in page units, so it is scaled to pixels here. For example, clip
        // (10,20,30,40) at zoom 2 repaints (20,40,60,80).
        double zoom = getZoom();
        double x = m_RectClipping.getX()*zoom;
        double y = m_RectClipping.getY()*zoom;
        double w = m_RectClipping.getWidth()*zoom;
        double h = m_RectClipping.getHeight()*zoom;
        repaint((int)x, (int)y, (int)w, (int)h);
        }
      }
    // The pending area is reset on every call, whether or not a repaint was issued.
    m_ActivedClip = false;
    m_RectClipping = null;
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public void updateAllView()
    {
    // Drops any pending partial area, because the whole component is repainted anyway.
    m_ActivedClip = false;
    m_RectClipping = null;
    
    // Revalidation lets the scroll pane pick up a preferred size that depends on the zoom and the
    // current page.
    revalidate();
    repaint();
    }
  
  
  protected final boolean useUniversalFont()
    {
    // The document's option takes precedence over the application's option. With no application
    // the universal font is not used.
    if (m_Appl == null) return false;
    Document document = m_Appl.getDocument();
    if (document != null)
      return document.getDocOptions().isProperty("Display", "FontUniversal");
    return m_Appl.getApplOptions().isProperty("Display", "FontUniversal");
    }
  
//-----------------------------------------------------------------------------------
//  redifinitions methods from JComponent
//-----------------------------------------------------------------------------------
 

  ////////////////////////////////////////////////////////////////////////////////
  /// Return the graphic contexte of the drawing.
  /// @return the desired graphics context for this component. 
  ////////////////////////////////////////////////////////////////////////////////
  public Graphics2D getGraphics()
    {
    // Returns null whenever Swing has no graphics for the component. Otherwise the graphics is
    // pre-scaled, so tools that draw with it can use page units.
    Graphics2D g =  (Graphics2D)super.getGraphics();
    if (g == null) return null;
    double zoom = getZoom();
    g.scale(zoom, zoom); 
    
    // Wraps the graphics the same way paintComponent does, so tool feedback and normal painting
    // use the same font handling.
    if (useUniversalFont())
      return new ProxyPrintGraphics2D(g, null, false, true);
    return g;
    }
 
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Paints the document according to the zoom and if required displays the grid.
  /// @param g the Graphics context in which to paint.
  /// @see View#draw .
  ////////////////////////////////////////////////////////////////////////////////
  public void paintComponent(Graphics g)
    {
    Graphics2D g2d = (Graphics2D)g;
    
    if (useUniversalFont())
      {
      g2d = new ProxyPrintGraphics2D(g2d, null, false, true);
      }
      
    double zoom = getZoom();
    draw(g2d, zoom);
    }
  

  
  ////////////////////////////////////////////////////////////////////////////////
  /// Draw the document according to the zoom.
  /// @param g the Graphics context in which to paint.
  /// @param zoom the zoom to apply.
  ////////////////////////////////////////////////////////////////////////////////
  protected void draw(Graphics2D g, double zoom)
    {
    // Both options are unboxed, so they must be present in the application options.
    Boolean aatext = (Boolean)m_Appl.getApplOptions().getProperty("Display", "Aatext");
    Boolean aagraph = (Boolean)m_Appl.getApplOptions().getProperty("Display", "Aagraph");
    AntiAliasingUtility.setAA(g, aatext.booleanValue(), aagraph.booleanValue());

    // Scaling before anything is drawn means that all the following sizes and positions are in
    // page units.
    g.scale(zoom, zoom); 
    
    Document doc = getDocument();
    // Without a document, the whole visible area is filled with the contour colour. The bounds are
    // divided by the zoom because the graphics is already scaled.
    if (doc == null)
      {
      Rectangle r = getBounds();
      r.width = (int)(r.width/zoom);
      r.height = (int)(r.height/zoom);
      g.setColor(_viewContour);
      g.fillRect(0, 0, r.width, r.height);
      return;
      }
   
    // Assumes the document has a current page, since pg is used below without a check.
    Page pg = doc.getCurrentPage();
    // getBounds returns a new rectangle each time, so r and rDoc can be adjusted independently.
    Rectangle r = getBounds();
    r.width = (int)(r.width/zoom);
    r.height = (int)(r.height/zoom);

    Dimension size = pg.getSize();

    Rectangle rDoc = getBounds();
    // The page area drawn is the smaller of the view and the page size, both in page units.
    rDoc.width = Math.min(r.width, size.width);
    rDoc.height = Math.min(r.height, size.height);
    
    // The contour colour is painted over the whole view first, then the page colour over the page
    // part. What remains outside the page shows the contour.
    g.setColor(_viewContour);
    g.fillRect(0, 0, r.width, r.height);
    
    g.setColor(getBackground());
    g.fillRect(0, 0, rDoc.width, rDoc.height);
    
    // The grid is never drawn when the graphics is a printing context.
    if (doc.getDocOptions().isProperty("Display", "Grid.Draw") == true &&
        ((g instanceof PrintGraphics) != true))
      {
      int gSize = ((Long)doc.getDocOptions().getProperty("Display", "Grid.Size")).intValue();
      g.setColor(Color.lightGray);
      // Draws an 8-unit cross at each grid point, starting one step from the origin and stopping 4
      // units before the page edge. For example, with a step of 20 and a width of 100, crosses are
      // drawn at x = 20, 40, 60 and 80, because 80 < 96 but 100 is not. The loop needs a positive
      // grid size.
      for (int x = gSize; x < (rDoc.width-4); x += gSize) 
        {
        for (int y = gSize; y < (rDoc.height-4); y += gSize)
          {
          g.draw(new Line2D.Double(x-4, y, x+4, y));
          g.draw(new Line2D.Double(x, y-4, x, y+4));
          }
        }
      }
    
    // The zoom is passed along so the page can adapt its drawing to the scale.
    DrawingInfos drawingInfo = createDrawingInfos(pg);
    drawingInfo.setZoom(zoom);
    pg.draw(g, drawingInfo);
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  protected DrawingInfos createDrawingInfos(Page page)
    {
    // Drawing info for screen display: the whole page is drawn, selection bounds included.
    DrawingInfos drawingInfo = new DrawingInfos();
    drawingInfo.setOriginalPage(page);
    drawingInfo.setDrawSelectionBounds(true);
    drawingInfo.setSelectionOnly(false);
    
    return drawingInfo;
    }
  
  
//-----------------------------------------------------------------------------------
//  MouseListener methodes
//-----------------------------------------------------------------------------------
 
  
  ////////////////////////////////////////////////////////////////////////////////
  public void mouseClicked(MouseEvent e)
    {
    Document doc = getDocument();
    if (doc == null) return;
    
    // Converts to page coordinates before the lookup, because the graph manager searches in page
    // units.
    translateMouseEvent(e);
    
    // Handles only a left double click without Ctrl. On a graph, it opens that graph's properties
    // if the graph may be changed; on empty space, it leaves the current group.
    if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && !CvtEvent.isCtrlDown(e))
      {
      ToolGraph tg = doc.getGraphicManager().findToolGraphForEditing(e);
      if (tg != null)
        {
        if (canBeModify(doc, tg))
          tg.setProperties();
        }
      else
        {
        selectedQuitGroup();
        }
      }
    }
  
  
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Return true if changes can be made on tg object.
  /// Return false even if the document is editable but the tg object is not.
  protected boolean canBeModify(Document doc, ToolGraph tg)
    {
    // A null graph or a read-only document both forbid changes.
    return (!doc.isReadOnly()) && tg != null;
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public final void mouseEntered(MouseEvent e)
    {
    toolTipManagerIn();
    }


  ////////////////////////////////////////////////////////////////////////////////
  public final void mouseExited(MouseEvent e)
    {
    toolTipManagerOut();
    
    if (getDocument() == null) return;
    translateMouseEvent(e);
    // When the pointer leaves the view while the left button is held and something is selected, a
    // MOVE drag of the selection starts through the transfer handler's createTransferable.
    if (_button1IsPressed && getDocument().getGraphicManager().getSelectedGraphs().size() > 0)
      {
      getTransferHandler().exportAsDrag(this, e, TransferHandler.MOVE);
      // The full repaint is queued to run after the current event has been handled.
      EventQueue.invokeLater(new Runnable()
        {
        public void run()
          {
          updateAllView();
          }
        });
      }
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public final void focusGained(FocusEvent e)
    {
    toolTipManagerIn();
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public final void focusLost(FocusEvent e)
    {
    toolTipManagerOut();
    }

  
  private boolean _ownToolTipDelaysActive = false;
  private final void toolTipManagerIn()
    {
    // The flag keeps the shared ToolTipManager delays from being set again on every enter or focus
    // gain.
    if (_ownToolTipDelaysActive == false)
      {
      ToolTipManager ttm = ToolTipManager.sharedInstance();
      // The delays are in milliseconds: 0.75 s before showing, 0.5 s before reshowing, and 10 s
      // before dismissing. They apply to every component, because the manager is shared.
      ttm.setInitialDelay(750); 
      ttm.setReshowDelay(500); 
      ttm.setDismissDelay(10000);
      _ownToolTipDelaysActive = true;
      }
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  private final void toolTipManagerOut()
    {
    if (_ownToolTipDelaysActive == true)
      {
      // Only clears the flag; the delays set on entry stay in force.
      _ownToolTipDelaysActive = false;
      }
    }
  
  
  private boolean _button1IsPressed = false;
  public void mousePressed(MouseEvent e)
    {
    // The popup trigger is checked on both press and release, and the event is consumed so no tool
    // also handles it.
    if (CvtEvent.isPopupTrigger(e))
      {
      onMousePopupTriggered(e);
      e.consume();
      return;
      }

    // Only the left button arms the press handling, drag export and release handling.
    if (e.getButton() == MouseEvent.BUTTON1)
      _button1IsPressed = true;
    
    onMousePressed(e);
    }
    
  
  ////////////////////////////////////////////////////////////////////////////////
  private void onMousePressed(MouseEvent e)
    {
    // Right and middle presses stop here.
    if (!_button1IsPressed) return;

    ToolGraph currentTool = getCurrentTool();
    if (currentTool == null) return;

    if (getDocument() == null) return;
    
    // Set before the event is translated. onMouseDragged and onMouseReleased require this flag.
    m_FlagPress = true;

    translateMouseEvent(e);

    // The tool receives the event in page coordinates and a graphics already scaled by the zoom.
    currentTool.onCreatePress(e, getDocument(), getGraphics());
    }

  
  
  ////////////////////////////////////////////////////////////////////////////////
  public void mouseReleased(MouseEvent e)
    {
    if (CvtEvent.isPopupTrigger(e))
      {
      onMousePopupTriggered(e);
      e.consume();
      return;
      }

    // The polygon tool does not get the release call; it finishes through key releases instead.
    // The left-button flag is cleared afterwards, because onMouseReleased checks it.
    if (!(getCurrentTool() instanceof ToolPolygon))
      onMouseReleased(e);
    if (_button1IsPressed)
      _button1IsPressed = false;
    }

  
  ////////////////////////////////////////////////////////////////////////////////
  private void onMouseReleased(MouseEvent e)
    {
    if (!_button1IsPressed) return;

    ToolGraph curTool = getCurrentTool();
    if (curTool == null) return;

    Document doc = getDocument();
    if (doc == null) return;
    
    if (m_FlagPress == true && e.getButton() == MouseEvent.BUTTON1)
      {
      translateMouseEvent(e);

      // In a read-only document the tool is not told about the release; the view is only fully
      // repainted.
      if (!doc.isReadOnly())
        curTool.onCreateRelease(e, doc, getGraphics());
      else
        updateAllView();
      
      e.consume();
      }
    
    // Resets the press flag, the cursor limit and the grid snapping after the event has been
    // translated with them, then flushes any dirty area the tool recorded.
    m_FlagPress = false;
    setLimitCursor();    
    setActionWithGrid(false);
    updateView();
    }

  
  ////////////////////////////////////////////////////////////////////////////////
  private void onMousePopupTriggered(MouseEvent e)
    {
    Document doc = getDocument();
    if (doc == null) return;
    
    // The view-pixel position is saved first, because translateMouseEvent changes the event in
    // place and the popup menu is placed in view coordinates.
    Point viewPoint = e.getPoint();
    translateMouseEvent(e);
    Page pg = doc.getCurrentPage();
    Rectangle2D rect = null;
    
    ToolGraph tg = doc.getGraphicManager().findToolGraphForSelection(e);
    // Clicking empty space clears the page selection. Clicking an unselected graph selects it
    // (through the three-argument setSelected). Clicking an already selected graph keeps the
    // current selection, so the menu applies to all selected graphs.
    if (tg == null)
      {
      rect = doc.getGraphicManager().clearSelectionPage(pg);
      doc.modifEnabledCommand();
      }
    else
      {
      if (!tg.isSelected())
        {
        rect = doc.getGraphicManager().setSelected(tg, true, true);
        doc.modifEnabledCommand();
        }
      }

    // rect stays null when the selection did not change, and addClipArea ignores null.
    addClipArea(rect);
    updateView();
    
    // Read-only documents get the selection change but no context menu.
    if (!doc.isReadOnly())
      {
      ArrayList<ToolGraph> tgs = doc.getGraphicManager().getSelectedGraphs();
      JPopupMenu popup = getAppl().getContextualActionManager().getPopupMenu(tgs, e);
      if (popup != null)
        {
        Point pt = viewPoint;
        popup.show(this, (int)pt.getX(), (int)pt.getY());
        }
      }
    }
  
  
  //----------------------------------------------------------------------------------
  //  MouseMotionListener methodes
  //----------------------------------------------------------------------------------
 
  private ToolGraph m_currentToolForMouseEvent = null;
 
  ////////////////////////////////////////////////////////////////////////////////
  public final void mouseMoved(MouseEvent e)
    {
    // Shows the pointer position in page coordinates.
    if (m_Appl == null) return;

    translateMouseEvent(e);
    m_Appl.setCoord(e.getX(), e.getY());
    
    Document doc = getDocument();
    if (doc == null) return;

    // While a polygon is being drawn (Alt held, or at least one point placed), moving the mouse
    // acts as a drag. Hover tracking is then skipped.
    if (getCurrentTool() instanceof ToolPolygon)
      {
      if (getCurrentTool().getAltPress() || ((ToolPolygon)getCurrentTool()).getPointsSize()>=1)
        {
        // Converts back to view pixels first, because onMouseDragged translates the event again
        // and would otherwise divide by the zoom twice.
        mouseEventFromDoc(e);
        onMouseDragged(e);
        }
      return;
      }
    
    ToolGraph tg = doc.getGraphicManager().findToolGraphForConnection(e);
    
    // Hover state machine comparing the remembered graph with the one now under the pointer. The
    // cases are: none to one (enter), one to none (exit), one to another (exit the old one, then
    // enter the new one), and the same one (move).
    if (m_currentToolForMouseEvent != null || tg != null)
      {
      if (m_currentToolForMouseEvent == null && tg != null)
        {
        tg.onMouseEntered(e, doc);
        m_currentToolForMouseEvent = tg;
        }
      else if (m_currentToolForMouseEvent != null && tg == null)
        {
        m_currentToolForMouseEvent.onMouseExit(e, doc);
        m_currentToolForMouseEvent = null;
        }
      else if (m_currentToolForMouseEvent != null && tg != null && m_currentToolForMouseEvent != tg)
        {
        m_currentToolForMouseEvent.onMouseExit(e, doc);
        tg.onMouseEntered(e, doc);        
        m_currentToolForMouseEvent = tg;
        }
      else if (m_currentToolForMouseEvent != null && tg != null && m_currentToolForMouseEvent == tg)
        {
        tg.onMouseMove(e, doc);
        }
      }

    updateView();
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public final void mouseDragged(MouseEvent e)
    {
    onMouseDragged(e);
    }
 
 
  ////////////////////////////////////////////////////////////////////////////////
  private void onMouseDragged(MouseEvent e)
    {    
    // A drag is ignored unless a left press armed it.
    if (!m_FlagPress) return;

    ToolGraph currentTool = getCurrentTool();
    if (currentTool == null) return;

    Document doc = getDocument();
    if (doc == null) return;
    
    // Right-button drags are not passed to the tool, nor are any drags in a read-only document.
    if (!CvtEvent.isRightClic(e))
      {
      translateMouseEvent(e);

      if (!doc.isReadOnly())
        currentTool.onCreateDrag(e, getDocument(), getGraphics());
      }
    }
  
  //----------------------------------------------------------------------------------
  //  KeyListener methodes
  //----------------------------------------------------------------------------------
    
  ////////////////////////////////////////////////////////////////////////////////
  public void keyTyped(KeyEvent e)
  {}
    
  ////////////////////////////////////////////////////////////////////////////////
  /// Sets the alt state of the current tool when Alt or Escape is pressed,
  /// and moves the selection with the arrow keys.
  ////////////////////////////////////////////////////////////////////////////////
  public void keyPressed(KeyEvent e)
    {
    Document doc = getDocument();
    if (doc == null) return;

    int keyCode = e.getKeyCode(); 
    switch(keyCode)
      {
      // Escape also raises the tool's Alt flag. keyReleased then lowers it and ends a polygon.
      case KeyEvent.VK_ALT:
      case KeyEvent.VK_ESCAPE:
        ToolGraph currentTool = getCurrentTool();
        if (currentTool != null)
          currentTool.setAltPress(true);
        e.consume();
        break;

      case KeyEvent.VK_UP:
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_LEFT:
      case KeyEvent.VK_RIGHT:
        // Ctrl moves by a full grid step; otherwise the move is a tenth of a step.
        translateSelection(doc, keyCode, CvtEvent.isCtrlDown(e));
        e.consume();
      }
    }
  
  
  private void translateSelection(Document doc, int keyCode, boolean controlDown)
    {
    // Returns null when nothing is selected, and then nothing moves.
    Rectangle2D rLim = getLimitSelectedGraphs();
    if (rLim == null) return;
    
    int dx, dy;
    int delta;
    // Integer division: a grid size of 25 gives steps of 25 with Ctrl and 2 without. A grid size
    // below 10 gives 0 without Ctrl.
    if (controlDown)
      delta = ((Long)getDocument().getDocOptions().getProperty("Display", "Grid.Size")).intValue();
    else
      delta = ((Long)getDocument().getDocOptions().getProperty("Display", "Grid.Size")).intValue()/10;
    
    switch(keyCode)
      {
      case KeyEvent.VK_UP:
        dx = 0;
        dy = -delta;
        break;
      case KeyEvent.VK_DOWN:
        dx = 0;
        dy = delta;
        break;
      case KeyEvent.VK_LEFT:
        dx = -delta;
        dy = 0;
        break;
      case KeyEvent.VK_RIGHT:
        dx = delta;
        dy = 0;
        break;
      default:
        dx = dy = 0;
      }
    
    rLim.setRect(rLim.getX()+dx, rLim.getY()+dy, rLim.getWidth(), rLim.getHeight());
    
    Dimension size = doc.getCurrentSize();
    
    // The move is refused as a whole, not clamped, if the shifted bounds would leave the page. For
    // example, a selection at x = 1 moved left by 2 would start at -1, so nothing happens.
    if (rLim.getX() < 0) return;
    if ((rLim.getX()+rLim.getWidth()) > size.width) return;
    if (rLim.getY() < 0) return;
    if ((rLim.getY()+rLim.getHeight()) > size.height) return;

    // The move is executed at once with firstdo and then pushed as a single undo step.
    Command cmd = new CmdGraphicsTranslate(doc, dx, dy);
    cmd.firstdo();
    doc.addCommandUndo(cmd);
    }

    
  ////////////////////////////////////////////////////////////////////////////////
  /// Updates the current tool when Alt or Escape is released.
  /// With Alt held, the arrow keys select the next graph (up, right)
  /// or the previous one (down, left).
  ////////////////////////////////////////////////////////////////////////////////
  public void keyReleased(KeyEvent e)
    {
    Document doc = getDocument();
    if (doc == null) return;

    int keyCode = e.getKeyCode(); 
    switch(keyCode)
      {
      case KeyEvent.VK_ESCAPE:
        // Escape lowers the polygon's Alt flag and finishes the shape with a null event. In a
        // creation mode it also switches back to the Select tool.
        if (getCurrentTool() instanceof ToolPolygon)
          {
          getCurrentTool().setAltPress(false);
          ((ToolPolygon)getCurrentTool()).onCreateRelease(null, doc, getGraphics());
          }
        if (getCurrentMode().isMode(getDocument(),"create"))
          getCurrentMode().setCurrentTool("Select");
        break;
      case KeyEvent.VK_ALT:
        ToolGraph currentTool = getCurrentTool();
        if (currentTool != null)
          currentTool.setAltPress(e.isAltDown());
        
        if (currentTool instanceof ToolPolygon)
          currentTool.onCreateRelease(null, doc, getGraphics());
        break;
  
      case KeyEvent.VK_UP:
      case KeyEvent.VK_RIGHT:
        // With Alt held, Up and Right move the selection to the graph after the highest-indexed
        // selected graph, wrapping to index 0. For example, with 3 graphs and index 2 selected,
        // index 0 becomes selected.
        if (e.isAltDown())
          {
          GraphManager grMng = getDocument().getGraphicManager();
          Page pg = getDocument().getCurrentPage();
          ToolGraph grf;
          
          for (int i = pg.size()-1; i >= 0; i--)
            {
            if (pg.graphAt(i).isSelected())
              {
              // The loop index is reused as the target index, and the loop ends right after.
              if (i==(pg.size()-1))
                i = 0;
              else
                i++;
              
              grf = pg.graphAt(i);
              // Both the old selection's area and the new graph's bounds are repainted.
              addClipArea(grMng.clearSelectionPage(pg));
              grMng.setSelected(grf, true);
              addClipArea(grf.getBounds(true));
              updateView();
              
              getDocument().modifEnabledCommand();
              break;
              }
            }
          }
        break;
  
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_LEFT:
        // Down and Left search from the start, so the lowest-indexed selected graph is the
        // reference, and the selection moves to the graph before it, wrapping to the last graph.
        if (e.isAltDown())
          {
          GraphManager grMng = getDocument().getGraphicManager();
          Page pg = getDocument().getCurrentPage();
          ToolGraph grf;
          
          for (int i = 0; i < pg.size(); i++)
            {
            if (pg.graphAt(i).isSelected())
              {
              if (i==0)
                i = pg.size()-1;
              else
                i--;
              
              grf = pg.graphAt(i);
              addClipArea(grMng.clearSelectionPage(pg));
              grMng.setSelected(grf, true);
              addClipArea(grf.getBounds(true));
              updateView();
  
              getDocument().modifEnabledCommand();
              break;
              } 
            }
          }
        break;
      }
     
    // Every key release, whatever the key, sends an exit with a null event to the graph under
    // hover.
    if (m_currentToolForMouseEvent != null)
      {
      m_currentToolForMouseEvent.onMouseExit(null, doc);
      }
    }
  
  //----------------------------------------------------------------------------------   
  ////////////////////////////////////////////////////////////////////////////////
  /// Multiplies the zoom of the view by the given factor, keeps the
  /// selection (or the previous visible center) in view and updates
  /// the zoom commands.
  /// @param zoom the value between the new zoom and the old.
  ////////////////////////////////////////////////////////////////////////////////
  public void selectedZoom(double zoom)
    {
    Document doc = getDocument();
    if (doc == null) return;
    
    // The visible centre is captured in page units before the scale changes, so it can be
    // recentred afterwards.
    Rectangle2D previousVisibleCenter = getCurrentVisibleCenter();
    
    // Multiplies rather than sets the scale; for example, 0.5 with a factor of 2 gives 1.0. A zero
    // result is reset to 1:1.
    m_ScaleZoom *= zoom;
    if (m_ScaleZoom == 0.0) m_ScaleZoom = 1.0;
    Loggeur.log(Loggeur.FINEST, "View::selectedZoom(" + zoom + ") - m_ScaleZoom " + m_ScaleZoom);
    
    updateAllView();
    
    boolean great;
    // Zoom-in is enabled only below 1.0, and zoom-out only above 0.25. At exactly 1.0, zooming in
    // is disabled and zooming out is enabled.
    if (m_ScaleZoom >= 1.0)
      great = false;
    else
      great = true;
    
    boolean small;
    if (m_ScaleZoom <= 0.25)
      small = false;
    else
      small = true;
    
    scrollToSelection(previousVisibleCenter);
    getAppl().setEnabledCommand("greater-zoom", great);
    getAppl().setEnabledCommand("smaller-zoom", small);
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public Rectangle2D getCurrentVisibleCenter()
    {
    // Requires the view to sit directly in a JViewport. A 2x2 rectangle around the visible centre
    // is converted to page units.
    JViewport vport = (JViewport)getParent();
    Rectangle visiblePartOfView = vport.getViewRect();
    return fromViewCoord(new Rectangle2D.Double(visiblePartOfView.getCenterX()-1, visiblePartOfView.getCenterY()-1, 2, 2));
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public void scrollToSelection(Rectangle2D defaultCenterInPageCoord)
    {
    Document doc = getDocument();
    if (doc == null) return;
    
    Page pg = doc.getCurrentPage();
    if (pg != null)
      {
      Rectangle2D selection = pg.getBoundsOfPage(true);
      
      Rectangle2D selectionRect = null;
      // With no bounds, or bounds of zero width, the view recentres on the given fallback point,
      // which must be in page units.
      if (selection == null || selection.getWidth() == 0)
        {
        selectionRect = toViewCoord(defaultCenterInPageCoord);
        }
      else
        {
        selectionRect = toViewCoord(selection.getBounds());
        }
      centerViewOnRect(selectionRect);
      }
    }
  
  
  public void centerViewOnRect(Rectangle2D rect)
    {
    JViewport vport = (JViewport)getParent();
    Dimension vPortSize = vport.getSize();
    // Builds a viewport-sized rectangle centred on the target's centre. For example, a centre of
    // (500,300) with a 400x200 viewport gives (300,200,400,200).
    Rectangle rectToSetVisible = new Rectangle((int)(rect.getCenterX() - (vPortSize.getWidth()/2)), (int)(rect.getCenterY() - (vPortSize.getHeight()/2)), (int)vPortSize.getWidth(), (int)vPortSize.getHeight());
    scrollRectToVisible(rectToSetVisible);
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Allows to access to the child page of the selected graph.
  /// Also selects the graph observed by a selected report graph
  /// when it lies in that group.
  ///  If several graph selected, considers only the first.
  ////////////////////////////////////////////////////////////////////////////////
  public void selectedEditGroup()
    {
    Document doc = getDocument();
    if (doc == null) return;
    
    Group grp = null;
    ArrayList<ToolGraph> graphsList = doc.getGraphicManager().getSelectedGraphs();
    // Takes the first group or glued group in selection order. A glued group is reached through
    // its inner group tool.
    for (ToolGraph toolGraph : graphsList)
      {
      if (toolGraph instanceof ToolGlueGroup)
        {
        grp = ((ToolGlueGroup)toolGraph).getToolGroup().getGroup();
        break;
        }
      else if (toolGraph instanceof ToolGroup)
        {
        grp = ((ToolGroup)toolGraph).getGroup();
        break;
        }
      }
    
    // A warning dialog is shown when no selected graph is a group.
    if (grp == null)
      {
      CvtOptionPane.showMessageDialog(this, 
          ResCvt.getString("DLG_MSG_VIEW_NO_GROUP"), 
          ResCvt.getString("GLOBAL_WARNING"), 
          JOptionPane.ERROR_MESSAGE);
      return;
      }
    
    // Enters the group's page.
    doc.setCurrentPage(grp, true);

    ToolGraph source = null;
    // If a selected report graph observes a graph inside the entered group, that graph is selected
    // and brought into view.
    for (ToolGraph toolGraph : graphsList)
      {
      if (!(toolGraph instanceof NodeReport)) continue;
      NodeObservable src = ((NodeReport)toolGraph).getObserved();
      if ((src instanceof ToolGraph)  && src.getParentPage() == grp)
        {
        source = (ToolGraph)src;
        break;
        }
      }
    if (source != null)
      {
      doc.getGraphicManager().setSelected(source, true);
      getAppl().displayGraphical(source);
      }
    }
  
  
  public void selectedQuitGroup()
    {
    Document doc = getDocument();
    if (doc == null) return;
    
    Page page = doc.getCurrentPage();
    // Acts only when the current page is a group. Otherwise, on a top-level page, nothing happens.
    if (page instanceof Group)
      {
      Group grp = (Group)page;
      page = grp.getParentPage();
      
      doc.setCurrentPage(page, true);

      // After returning to the parent page, the group's own tool is selected and shown, or its
      // glue container if the group is glued.
      ToolGraph tg = grp.getToolGroup();
      if (tg.isInGlue())
        tg = tg.getGlue();

      doc.getGraphicManager().setSelected(tg, true);
      getAppl().displayGraphical(tg);
      }
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Return the rectangle occupied by the selected graphics.
  ////////////////////////////////////////////////////////////////////////////////
  private Rectangle2D getLimitSelectedGraphs()
    {
    Page pg = getDocument().getCurrentPage();

    Rectangle2D rLim = null;
    ToolGraph graf;

    // Returns the union of the bounds of the selected graphs on the current page, or null if none
    // is selected. Requires a document with a current page.
    for (int i = pg.size()-1; i >= 0; i--)
      {      
      graf = pg.graphAt(i);
      if (graf.isSelected()) 
        {
        if (rLim == null)
          rLim = graf.getBounds();
        else
          rLim = rLim.createUnion(graf.getBounds());                                                                                     
        } 
      }  
    return rLim;
    }

  
  ////////////////////////////////////////////////////////////////////////////////
  public void setLimitCursor(int x, int y, int width, int height)
    {
    // The limit is in page units. translateMouseEvent applies it, and a mouse release clears it.
    m_LimitCursor = new Rectangle(x, y, width, height);
    }

  
  ////////////////////////////////////////////////////////////////////////////////
  public void setLimitCursor(Rectangle2D r)
    {
    m_LimitCursor = r;
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public void setLimitCursor()
    {
    m_LimitCursor = null;
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  public void setActionWithGrid(boolean b)
    {
    m_ActionWithGrid = b;
    m_dxGrid = 0;
    m_dyGrid = 0;
    }

  
  ////////////////////////////////////////////////////////////////////////////////
  public void setActionWithGrid(boolean b, int x, int y)
    {
    // Records the point's offset from the grid so that snapping keeps it. For example, x = 47 with
    // a grid of 20 gives an offset of 7, so x snaps to 7, 27, 47 and so on.
    m_ActionWithGrid = b;
    
    int gSize = ((Long)getDocument().getDocOptions().getProperty("Display", "Grid.Size")).intValue();
    m_dxGrid = x % gSize;
    m_dyGrid = y % gSize;
    }

  
  //----------------------------------------------------------------------------------
  //  Coordinate conversions
  //----------------------------------------------------------------------------------
  
  private void mouseEventToDoc(MouseEvent e)
    {
    double zoom = getZoom();
    // A MouseEvent has no position setter, so the position is moved by the difference. For
    // example, x = 300 at zoom 1.5 rounds to 200, so dx = -100.
    int dx = (int)(Math.round(e.getX()/zoom) - e.getX());
    int dy = (int)(Math.round(e.getY()/zoom) - e.getY());
    e.translatePoint(dx, dy);
    }
  
  ////////////////////////////////////////////////////////////////////////////////
  public Point mousePositionToDoc(Point viewPos)
    {
    if (viewPos == null) return null;
    
    double zoom = getZoom();
    int dx = (int)(Math.round(viewPos.getX()/zoom) - viewPos.getX());
    int dy = (int)(Math.round(viewPos.getY()/zoom) - viewPos.getY());
    // Changes the given point in place and returns that same object.
    viewPos.translate(dx, dy);
    return viewPos;
    }
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Converts the coords in tool coordinate system to view coordinate system.
  /// @param x the x coordinate on which we want to apply the zoom coefficient.
  /// @param y the y coordinate on which we want to apply the zoom coefficient.
  /// @return an empty rectangle at the zoomed position.
  ////////////////////////////////////////////////////////////////////////////////
  public Rectangle2D toViewCoord(double x, double y)
    {
    // Returns an empty rectangle at the scaled point.
    double viewX = x*getZoom();
    double viewY = y*getZoom();

    return new Rectangle2D.Double(viewX, viewY, 0, 0);
    }
  
  
  public double toViewCoord(double val)
    {
    return val*getZoom();
    }

  
  ////////////////////////////////////////////////////////////////////////////////
  /// Converts the coords in tool coordinate system to view coordinate system.
  /// This is used to obtain the size in pixels when the il y a un zoom actuellement.
  /// @param toolGraphRect the rectangle on which we want to apply the zoom coefficient.
  /// @return te rectangle after zoom.
  ////////////////////////////////////////////////////////////////////////////////
  public Rectangle2D toViewCoord(Rectangle2D toolGraphRect)
    {
    // Scales position and size by the same zoom. At zoom 2, (5,5,10,10) becomes (10,10,20,20).
    double zoom = getZoom();
    double viewX = toolGraphRect.getX()*zoom;;
    double viewY = toolGraphRect.getY()*zoom;
    
    double viewW = toolGraphRect.getWidth()*zoom;
    double viewH = toolGraphRect.getHeight()*zoom;
    
    return new Rectangle2D.Double(viewX, viewY, viewW, viewH);
    }


  ////////////////////////////////////////////////////////////////////////////////
  /// Converts a value in view coordinate system to tool coordinate system.
  /// @param val the value on which we want to apply inversed zoom coefficient.
  /// @return the value after inversed zoom.
  ////////////////////////////////////////////////////////////////////////////////
  public double fromViewCoord(double val)
    {
    return val/getZoom();
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Converts the coords in view coordinate system to tool coordinate system.
  /// This is used to obtain the size in points when the il y a un zoom actuellement.
  /// @param viewRect the rectangle on which we want to apply inversed zoom coefficient.
  /// @return te rectangle after inversed zoom.
  ////////////////////////////////////////////////////////////////////////////////
  public Rectangle2D fromViewCoord(Rectangle2D viewRect)
    {
    // The inverse of toViewCoord. At zoom 2, (10,10,20,20) becomes (5,5,10,10).
    double zoom = getZoom();
    double toolBoundX = viewRect.getX()/zoom;;
    double toolBoundY = viewRect.getY()/zoom;
    
    double toolBoundW = viewRect.getWidth()/zoom;
    double toolBoundH = viewRect.getHeight()/zoom;
    
    return new Rectangle2D.Double(toolBoundX, toolBoundY, toolBoundW, toolBoundH);
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Converts a mouse event from document coordinates back to view coordinates.
  /// @param e the event to transform.
  ////////////////////////////////////////////////////////////////////////////////
  public void mouseEventFromDoc(MouseEvent e)
    {
    double zoom = getZoom();
    // The inverse of mouseEventToDoc, with rounding. For example, x = 200 at zoom 1.5 becomes 300.
    int dx = (int)(Math.round(e.getX()*zoom) - e.getX());
    int dy = (int)(Math.round(e.getY()*zoom) - e.getY());
    e.translatePoint(dx, dy);
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  /// Converts the mouse event to document coordinates, keeps it inside the
  /// cursor limits and snaps it to the grid when required.
  /// @param e the event get translate in view references
  ////////////////////////////////////////////////////////////////////////////////
  protected final void translateMouseEvent(MouseEvent e)
    {
    // Runs in a fixed order: first convert to page units, then clamp to the limit, then snap to
    // the grid. Snapping therefore works on the already clamped point.
    mouseEventToDoc(e);
    
    if (m_LimitCursor != null)
      {
      int x = e.getX();
      int y = e.getY();
      
      double dx = 0;
      // A negative width always pulls x to the limit's left edge. Otherwise x is clamped into the
      // limit. For example, with limit (10,10,100,50), x = 130 gets dx = -20, which gives 110.
      if (x < m_LimitCursor.getX() || m_LimitCursor.getWidth() < 0)
        dx = m_LimitCursor.getX() - x;
      else if (x > (m_LimitCursor.getX()+m_LimitCursor.getWidth()))
        dx = (m_LimitCursor.getX() + m_LimitCursor.getWidth()) - x; 
  
      double dy = 0;
      if (y < m_LimitCursor.getY() || m_LimitCursor.getHeight() < 0)
        dy = m_LimitCursor.getY() - y;
      else if(y > (m_LimitCursor.getY() + m_LimitCursor.getHeight()))
        dy = (m_LimitCursor.getY() + m_LimitCursor.getHeight()) - y;
      
      e.translatePoint((int)dx,(int)dy);
      }
    
    if (m_ActionWithGrid == true)
      {
      Document doc = getDocument();
      // Snapping needs both the armed flag from setActionWithGrid and the document's Grid.Actived
      // option.
      if ((doc != null) && doc.getDocOptions().isProperty("Display", "Grid.Actived") == true)
        {
        int gSize = ((Long)getDocument().getDocOptions().getProperty("Display", "Grid.Size")).intValue();
        
        // Rounds to the nearest grid line, measured from the stored offset. For example, with a
        // grid of 20, an offset of 7 and x = 40, the relative value is 33, which is 1 step with
        // remainder 13. Since 13 > 10, it becomes 2 steps, and the event moves by 7 to 47.
        int x = e.getX() - m_dxGrid;
        int xnS = x/gSize;
        int xrS = x % gSize;
        if (xrS > gSize/2) xnS++;
        
        int y = e.getY() - m_dyGrid;
        int ynS = y/gSize;
        int yrS = y % gSize;
        if (yrS > gSize/2) ynS++;

        // If the snapped line would pass the limit's far edge, the point steps back one grid line.
        if (m_LimitCursor != null)
          {
          if (((xnS*gSize + m_dxGrid) > (m_LimitCursor.getX()+m_LimitCursor.getWidth())))
            xnS--;
          if (((ynS*gSize + m_dyGrid) > (m_LimitCursor.getY()+m_LimitCursor.getHeight())))
            ynS--;
          }
        
        double dx = xnS*gSize - x;
        double dy = ynS*gSize - y;
  
        e.translatePoint((int)dx, (int)dy);
        }
      }
    }
  
  
  ////////////////////////////////////////////////////////////////////////////////
  /// If the wheel is moved when the user press the control key 
  /// the zoom is changed else the view is scrool.
  ////////////////////////////////////////////////////////////////////////////////
  public final void mouseWheelMoved(MouseWheelEvent e)
    {
    if (CvtEvent.isCtrlDown(e) == true)
      {
      // Ctrl with the wheel changes the application's zoom value by a factor of 1.1; negative
      // rotation zooms in. The scale field itself is not written here.
      double curZoom = m_Appl.getZoom().doubleValue();
      if (e.getPreciseWheelRotation() < 0.0)
        m_Appl.getZoom().setValue(curZoom*1.1);
      else
        m_Appl.getZoom().setValue(curZoom/1.1);
      }
    else
      {
      // Otherwise the event goes to the enclosing CvtJScrollPane, which must exist.
      CvtJScrollPane scroll = (CvtJScrollPane)SwingUtilities.getAncestorOfClass(CvtJScrollPane.class, this);
      scroll.processMouseWheelEvent(e);
      }
    }
  
//-----------------------------------------------------------------------------------
//  Gestion du Drag & Drop sur la vue (import de fichier + D&D fichier reports)
//-----------------------------------------------------------------------------------
  
  public void initDnd()
    {
    TransferHandler trHandler = new CvtTransferHandler()
      {
      // Import checks and imports are passed back to the view's own methods.
      public boolean canImport(JComponent c, DataFlavor f[])                                { return View.this.canImport(c,f); }
      public boolean importData(JComponent c, Transferable t)                               { return View.this.importData(c,t); }
      public boolean importData(TransferSupport support)                                    { return View.this.importData(support); }
      protected Transferable createTransferable(JComponent c)
        {
        // Exports the current selection as a MOVE only. This requires an open document.
        return new ToolGraphsTransferable(View.this.getDocument().getGraphicManager().getSelectedGraphs());
        }
      public int getSourceActions(JComponent c)
        {
        return MOVE;
        }
      };
    setTransferHandler(trHandler);
    }
  
  
  public boolean canImport(JComponent c, DataFlavor f[])
    {
    // Accepts templates, files and URI lists. Graphs dragged out of the view are not an accepted
    // flavour.
    return TemplateDndTargetHandler.containsTemplateFlavor(f) || 
           FileDropTargetHandler.containsFileFlavor(f) || 
           FileDropTargetHandler.containsURIListFlavor(f);
    }
  
  
  public boolean importData(JComponent c, Transferable tr)
    {
    if (tr.isDataFlavorSupported(TemplateDndTransferable.templateFlavor))
      {
      // No drop point is available on this path, so receiveDocuments falls back to the mouse
      // position.
      TemplateDndTargetHandler.drop(tr, this, null);
      return true;
      }
    // Dropped graphs are not imported here
    else if (tr.isDataFlavorSupported(ToolGraphsTransferable.toolGraphFlavor))
      {
      return false;
      }
    // Whatever is left is handed to the file drop handler, and false is returned even then.
    FileDropTargetHandler.drop(null, tr, m_Appl);
    return false;
    }
  
  
  public boolean importData(TransferHandler.TransferSupport support)
    {
    if (support.isDataFlavorSupported(TemplateDndTransferable.templateFlavor))
      {
      // This path carries the drop location, so templates land where they were dropped.
      TransferHandler.DropLocation loc = support.getDropLocation();
      TemplateDndTargetHandler.drop(support.getTransferable(), this, loc.getDropPoint());
      return true;
      }
    // Other flavours go through the component-based importData.
    return support.getComponent() instanceof JComponent ? importData((JComponent)support.getComponent(), support.getTransferable()) : false;
    }
  
  
  public void receiveDocuments(GRIFMessages msgs, List<TemplateTreeNodeDoc> templates, Point location) throws GrifException
    {
    Document doc = getDocument();
    if (doc == null) return;

    // All the imports are collected into one command, so a single undo removes the whole drop.
    CmdArray cmds = new CmdArray(doc);
    CmdImportDocument cmdImportDoc;
    
    // Each template is offset diagonally by 32 units. The first lands at the location, the second
    // at +32,+32, and so on. Skipped templates do not advance the offset.
    int delta = 32;
    int cpt = 0;
    // Without a drop point the mouse position is used; with the pointer outside the view, a free
    // place of the page, as the template tree places templates.
    if (location == null) location = getMousePosition();
    if (location == null)
      {
      Point2D free = doc.getCurrentPage().findAvailablePlace();
      // Requires the current page to find a free place.
      location = new Point((int)free.getX(), (int)free.getY());
      }
    for (TemplateTreeNodeDoc template : templates)
      {
      // Verify the template is not the same document
      // because you cannot import it has a template
      if (template.getFileAbsolutePath().equals(doc.getFile().getAbsolutePath()))
        {
        msgs.addError(ResCvt.getString("DLG_TEMPLATE_CURRENT_NOT_ALLOWED"));
        continue;
        }
      
      double x = location.getX()+delta*cpt;
      double y = location.getY()+delta*cpt;
      cpt++;

      cmdImportDoc = new CmdImportDocument(doc, new Point2D.Double(x, y));
      cmdImportDoc.setModelFile(new File(template.getFileAbsolutePath()));
      cmdImportDoc.setDocProvider(TemplateDocProvider.getInstance());
      // Each import is executed as soon as it is built; the array is only registered for undo
      // afterwards.
      cmdImportDoc.firstdo();
      cmds.add(cmdImportDoc);
      }
    doc.addCommandUndo(cmds);
    }
  
  
//-----------------------------------------------------------------------------------
//  ToolTip management
//-----------------------------------------------------------------------------------
  
  public String getToolTipText(MouseEvent e)
    {
    Document doc = getDocument();
    if (doc != null)
      {
      // Unboxes the Tooltip option, so that option must be set.
      if ((Boolean)doc.getAppl().getApplOptions().getProperty("Display", "Tooltip") == false) return null;

      ToolGraph tg = doc.getGraphicManager().findToolGraphForConnection(e);
      if (tg == null) return null;
      
      String toolTip = tg.getToolTip(e);
      // Empty or null texts show no tooltip. Other texts are wrapped into HTML at 80 characters
      // per line.
      if ((toolTip != null) && (toolTip.isEmpty() != true))
        return TextWrapper.wrapToHtml(toolTip, 80);
      else
        return null;
      }
    return null;
    }
  
  
  
  /**
   * Fixe la position d'affichage du tip en fonction des coordonnées de la vue et du zoom.
   */
  public Point getToolTipLocation(MouseEvent event)
    {
    // Computes the tooltip text again, and returns a position only when a tip will appear. The
    // position is the event position times the zoom, shifted 10 right and 20 down.
    String text = getToolTipText(event);
    if ((text != null) && (text.isEmpty() != true))
      {
      double zoom = getZoom();
      return new Point((int)(event.getX()*zoom) + 10, (int)(event.getY()*zoom) + 20);
      }
    return null;
    }
  
    
    

  
//-----------------------------------------------------------------------------------
//  PopupMessage management
//-----------------------------------------------------------------------------------

  private javax.swing.Timer _timer = null;
  private ActionListener _hider = null;
  
  public void displayPopupMessage(String message, int time)
    {
    final PanelPopUp panelPopup = new PanelPopUp(message);
    PopupFactory factory = PopupFactory.getSharedInstance();
    
    Rectangle visibleRect = getVisibleRect();
    // The popup's top-left corner is placed at the centre of the visible area, converted to screen
    // coordinates.
    int cx = (int)visibleRect.getCenterX();
    int cy = (int)visibleRect.getCenterY();
    Point pt = new Point(cx, cy);
    SwingUtilities.convertPointToScreen(pt, this);

    final Popup currentPopup = factory.getPopup(this, panelPopup, pt.x, pt.y);
    currentPopup.show();
    
    // These fields are replaced on every call, so a click on a popup stops and runs the most
    // recent timer and hider.
    _hider = new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        currentPopup.hide();
        }
      };
    
    this._timer = new javax.swing.Timer(time, _hider); 
    // A one-shot timer hides the popup after the given number of milliseconds.
    _timer.setRepeats(false);
    _timer.start();
    }
 
  
  private class PanelPopUp extends JPanel
    {
    public PanelPopUp(String message)
      {
      add(new JLabel(message));
      addMouseListener(new MouseAdapter()
        {
        public void mouseEntered(MouseEvent e)
          {
          }
        public void mouseClicked(MouseEvent e)
          {
          // A click hides the popup at once instead of waiting for the timer.
          View.this._timer.stop();
          View.this._hider.actionPerformed(null);
          }
        });
      }
    }


  
//-----------------------------------------------------------------------------------
//  private variables
//-----------------------------------------------------------------------------------

  private Rectangle2D m_LimitCursor;
  /**
   * Set while a tool moves or resizes with grid snapping; a mouse release clears it.
   */
  private boolean m_ActionWithGrid;
  /**
   * Offsets kept by setActionWithGrid so snapping preserves a point's original position relative
   * to the grid.
   */
  private int m_dxGrid, m_dyGrid;
  /**
   * The view's own scale, used only when the global zoom flag is on.
   */
  private double m_ScaleZoom = 1.0;
  /**
   * True between a left press with a tool and the following release, and required before drags
   * reach the tool.
   */
  private boolean m_FlagPress = false;
  
  protected Appl m_Appl;
  protected Color _viewBackground;
  protected Color _viewContour;
  
  /**
   * Pending dirty area, in page units; null when nothing is pending.
   */
  private java.awt.geom.Rectangle2D m_RectClipping; // Rectangle du clipping
  /**
   * True once addClipArea has recorded an area, and cleared by updateView and updateAllView.
   */
  private boolean m_ActivedClip;      // Boolean to indicate one Clippping area
  
  }
