/*
 * Implements an ellipse, or a circle when constructed with circle = true, reusing ToolRectangle's
 * bounds (_x, _y, _width, _height) and rendering through the first ShapePaintConfiguration. The
 * circle flag drives several paths. During drag previews and handle edits the vertical offset is
 * replaced by the horizontal one; on release and in updateRessources the height is forced to the
 * width; the flag also selects the XML type and the display name. Creating a shape and editing its
 * handles become CmdCreateShape, CmdDrawModifyHeatPoint or CmdGraphEditShapeFull commands, each
 * run once with firstdo and then pushed on the document's undo stack. When _selectGraph is set,
 * drag and release fall back to ToolRectangle's behaviour.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateShape;
import Cvt.Cmd.CmdGraphEditShapeFull;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.Icon.ToolEllipseIcon;
import Cvt.Res.ResCvt;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Event.CvtEvent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;

import javax.swing.Icon;

/**
 * classe pour décrire une ellipse<br/>
 * elle hérite de ToolRectangle car la construction est la même.<br/>
 * elle sera portée grâce à une ShapePaintConfiguration
 * 
 * <div class="gv_class" 
 *      data-title="ToolEllipse" 
 *      data-color-back="#ffff80" 
 *      data-color-border="#808000">
 *      <div data-relationof="ToolRectangle" 
 *           data-type="implements" 
 *           data-color="#808000"></div>
 * </div>
 */
public class ToolEllipse extends ToolRectangle implements ToolShape {
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Propriétés">
  //----------------------------------------------------------------------------
  //
  private boolean _circle;

  /**
   * Circles and ellipses share the same "Circle" option key.
   */
  @Override
  public String getOptionKey() {
    return OPTION_KEY;
  }
  //----------------------------------------------------------------------------
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Constructeur">
  //----------------------------------------------------------------------------
  //
  public ToolEllipse(boolean circle) {
    // The flag is assigned before initialize, so any overridden method reached from initialize
    // already sees the right value.
    _circle = circle;
    initialize();
  }
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Cycle de vie">
  //----------------------------------------------------------------------------
  //
  @Override
  public Object clone() {
    // The flag goes through the constructor; copy then brings over the remaining state.
    ToolEllipse clone = new ToolEllipse(_circle);
    clone.copy(this);
    return clone;
  }
  //----------------------------------------------------------------------------
  @Override
  public ToolGraph create(Document doc) {
    // The new shape is a copy of this tool's current settings, bound to the document and its
    // current page. CmdCreateShape is run and then recorded for undo, and the new shape, not this
    // one, is returned.
    ToolEllipse create = new ToolEllipse(_circle);
    create.copy(this);
    create.m_ParentDoc = doc;
    create.m_ParentPage = doc.getCurrentPage();
    CmdCreateShape cmd = new CmdCreateShape(doc, create);
    cmd.firstdo();
    doc.addCommandUndo(cmd);
    return create;
  }
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Load Save IO">
  //----------------------------------------------------------------------------
  //
  public static final String OPTION_KEY = "Circle";

  @Override
  public void setProperties() {
    // The full shape editor opens in ELIPSE mode for both circles and ellipses.
    CmdGraphEditShapeFull cmd = new CmdGraphEditShapeFull(this.getParentDoc(),
        ShapePaintConfiguration.ShapeEnum.ELIPSE);
    cmd.firstdo();
    this.getParentDoc().addCommandUndo(cmd);
  }
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Dessins">
  //----------------------------------------------------------------------------
  //
  @Override
  protected void drawFMHPOld(int id, double dx, double dy, Graphics2D g) {
    // circleY is the vertical offset used by the preview. For a circle it copies dx, so both axes
    // change by the same amount.
    double circleY;

    if (_circle) {
      circleY = dx;
    }
    else {
      circleY = dy;
    }

    // Id 1 moves the whole shape. For the two-digit ids, the first digit picks the side that moves
    // (1 left, 2 right) and the second the edge that moves (1 top, 2 bottom): 11 is top-left and
    // 22 is bottom-right. Any other id draws nothing.
    switch (id) {
      case 1:
        g.setColor(Color.black);
        g.draw(new Ellipse2D.Double(_boundsSelect.getX() + dx, _boundsSelect.getY() + dy,
            _boundsSelect.getWidth(), _boundsSelect.getHeight()));
        break;
      case 11:
        g.setColor(Color.black);
        g.draw(new Ellipse2D.Double(_boundsSelect.getX() + dx, _boundsSelect.getY() + circleY,
            _boundsSelect.getWidth() - dx, _boundsSelect.getHeight() - circleY));
        break;
      case 12:
        g.setColor(Color.black);
        if (_circle) {
          // Bottom-left handle: dragging left with dx = -10 widens the circle by 10, and the
          // negated circleY = 10 grows the height by the same 10.
          circleY = -circleY;
        }
        g.draw(new Ellipse2D.Double(_boundsSelect.getX() + dx, _boundsSelect.getY(),
            _boundsSelect.getWidth() - dx, _boundsSelect.getHeight() + circleY));
        break;
      case 21:
        g.setColor(Color.black);
        if (_circle) {
          // Top-right handle: dx = 10 widens by 10, and circleY = -10 raises the top by 10 and
          // grows the height by 10.
          circleY = -circleY;
        }
        g.draw(new Ellipse2D.Double(_boundsSelect.getX(), _boundsSelect.getY() + circleY,
            _boundsSelect.getWidth() + dx, _boundsSelect.getHeight() - circleY));
        break;
      case 22:
        g.setColor(Color.black);
        g.draw(new Ellipse2D.Double(_boundsSelect.getX(), _boundsSelect.getY(),
            _boundsSelect.getWidth() + dx, _boundsSelect.getHeight() + circleY));
        break;
    }
  }

  @Override
  public void onCreateDrag(MouseEvent e, Document doc, Graphics g) {
    // A null _selectGraph means a new shape is being drawn. The offset from the press point (_x,
    // _y) to the mouse is truncated to int, and the preview uses the bottom-right handle 22.
    if (_selectGraph == null) {
      int dx = (int) (e.getX() - _x);
      int dy;
      if (_circle) {
        dy = dx;
      }
      else {
        dy = (int) (e.getY() - _y);
      }
      drawForModifyHeatPoint(22,
          dx, dy, (Graphics2D) g);
    }
    else {
      super.onCreateDrag(e, doc, g);
    }
  }

  @Override
  public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
    if (_selectGraph == null) {
      // Normalises the drag so (_x, _y) is the top-left corner and the size is positive: with a
      // press at _x = 100 and a release at x = 40, _width becomes 60 and _x becomes 40.
      int x = e.getX();
      if (_x > x) {
        _width = _x - x;
        _x = x;
      }
      else
      {_width = x - _x;}
      int y = e.getY();
      if (_y > y) {
        _height = _y - y;
        _y = y;
      }
      else
      {_height = y - _y;}

      // un rectangle doit avoir une taille attractive.
      // minimun = la taille du carré défini par les heatpoint
      // cela ne concerne que la souris.
      int wd = getWidthHeatPoint();
      // Each side is raised to at least the heat-point width. A 2-pixel click thus still yields a
      // shape of that minimum size.
      if (_width < wd)
      {_width = wd;}
      if (_height < wd)
      {_height = wd;}

      // This runs after the minimum is applied, so a circle takes the clamped width as its height.
      if (_circle)
      {_height = _width;}

      // create copies this tool's just-updated bounds into a new shape. Unless Ctrl is held, the
      // mode then returns to "Select", so holding Ctrl lets several shapes be drawn in a row.
      create(doc);
      if (CvtEvent.isCtrlDown(e) == false) {
        ToolsMode mode = doc.getAppl().getModes().getMode();
        mode.setCurrentTool("Select");
      }
    }
    else {
      super.onCreateRelease(e, doc, g);
    }
  }

  @Override
  public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
    // The ellipse is drawn in the current _x, _y, _width, _height box using only the first paint
    // configuration.
    getShapePaintCfg(0).drawAndFillEllipse(g, _x, _y, _width, _height, true);
  }
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Fonctionalités utilisateurs">
  //----------------------------------------------------------------------------
  //

  /**
   * Modification des heat point
   * 
   * @param ID
   *   identifiant du heat point
   * @param dx
   * @param dy
   *   déplacement
   */
  @Override
  public void modifyHeatPoint(int ID, int dx, int dy) {
    // Clears the inherited drag offsets before the command is built.
    oldDy = 0;
    oldDx = 0;

    Document doc = getParentDoc();

    // A zero move creates no command and leaves the undo stack untouched.
    if (dx != 0 || dy != 0) {
      double circleY;
      if (_circle) {
        circleY = dx;
      }
      else {
        circleY = dy;
      }

      Command cmd = null;
      // Matching the preview, the first pair of command values is the change in width and height
      // and the second is the shift of the origin. Id 1 only moves the shape, and id 22 only
      // resizes it.
      switch (ID) {
        case 1:
          cmd = new CmdDrawModifyHeatPoint(
              doc, this,
              0, 0,
              dx, dy);
          break;
        case 11:
          cmd = new CmdDrawModifyHeatPoint(
              doc, this,
              -dx, -(int) circleY,
              dx, (int) circleY);
          break;
        case 12:
          // As in the preview, for a circle with dx = -8 the origin moves left by 8 and both width
          // and height grow by 8.
          if (_circle) {
            circleY = -circleY;
          }
          cmd = new CmdDrawModifyHeatPoint(
              doc, this,
              -dx, (int) circleY,
              dx, 0);
          break;
        case 21:
          if (_circle) {
            circleY = -circleY;
          }
          cmd = new CmdDrawModifyHeatPoint(
              doc, this,
              dx, -(int) circleY,
              0, (int) circleY);
          break;
        case 22:
          cmd = new CmdDrawModifyHeatPoint(
              doc, this,
              dx, (int) circleY,
              0, 0);
          break;
      }
      // An id outside the cases above leaves cmd null, so nothing is run or recorded.
      if (cmd != null) {
        cmd.firstdo();
        doc.addCommandUndo(cmd);
      }
    }
  }
  @Override
  public String getXMLType() {
    // The XML type records whether the shape is a circle or an ellipse.
    if (_circle) {
      return "circle";
    }
    return "ellipse";
  }

  /**
   * One icon is shared by every ToolEllipse.
   */
  private static ToolEllipseIcon _iconImg;
  //----------------------------------------------------------------------------
  // </editor-fold>
  //----------------------------------------------------------------------------

  @Override
  public Icon getDisplayedIcon() {
    if (_iconImg == null) {
      _iconImg = new ToolEllipseIcon();
    }
    // Because the icon is shared, its configuration is replaced on every call. A caller still
    // holding the icon will see the paint configuration of whichever shape asked last.
    _iconImg.setConfiguration(getShapePaintCfg(0));
    return _iconImg;
  }

  @Override
  public String getDisplayedName() {
    // The display name comes from the resource bundle and depends on the circle flag.
    if (_circle)
    {return ResCvt.getString("MENU_NET_CIRCLE");}
    return ResCvt.getString("MENU_NET_ELLIPSE");
  }

  @Override
  public void updateRessources(Graphics2D g) {
    // The square shape is restored before the base class recomputes resources, so a circle whose
    // height was changed elsewhere snaps back to its width.
    if (_circle) {
      _height = _width;
    }
    super.updateRessources(g);
  }
}
