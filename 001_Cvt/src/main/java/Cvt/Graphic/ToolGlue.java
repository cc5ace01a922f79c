package Cvt.Graphic;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.SAXParseException;

/**
 * Fusion de plusieurs ToolGraph qui sont déplacés et sélectionnés ensemble.
 * Un ToolGlue peut lui-même être fusionné dans un autre ToolGlue.
 * 
 * <div class="gv_class"
 * data-title="ToolGlue"
 * data-color-back="#ffff80"
 * data-color-border="#808000">
 * <div data-relationof="ToolRectangleAbstract"
 * data-type="implements"
 * data-color="#808000"></div>
 * </div>
 */
public class ToolGlue extends ToolRectangleAbstract {
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Propriétés">
  //----------------------------------------------------------------------------
  //
  /** <div data-relationof="ToolGlue"
   * data-type="3" data-color="#808000" data-text="ArrayList"></div> */
  protected List<ToolGraph> _tgs;
  /** liste des points relatifs aux coordonnées en X,Y du ToolGlue */
  protected List<Point2D> _points;

  /**
   * XML tag for glue elements; it must match what readExternalXML is registered for.
   */
  public static final String ID_XML = "glue";
  public static final String OPTION_KEY_RECT = "Rectangle";

  //----------------------------------------------------------------------------
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Cycle de vie">
  //----------------------------------------------------------------------------
  //
  @Override
  public Object clone() {
    ToolGlue clone = new ToolGlue();
    clone.copy(this);
    return clone;
  }
  //----------------------------------------------------------------------------
  /**
   * propage la sélection aux ToolGraph fusionnés
   */
  @Override
  public void setSelected(boolean select) {
    super.setSelected(select);
    // Selection is passed on so every member is highlighted together with the glue.
    for (ToolGraph tg : _tgs) {
      tg.setSelected(select);
    }
  }
  //----------------------------------------------------------------------------
  /**
   * 
   * @param tgs
   *   liste des ToolGraph fusionnés
   * @param updateRessource
   *   si vrai, met à jour les ressources
   */
  public void setGluedList(List<ToolGraph> tgs, boolean updateRessource) {
    // The list is stored by reference, so later changes by the caller are seen by this glue.
    _tgs = tgs;
    if (updateRessource) {
      updateRessources(null);
    }
  }
  //----------------------------------------------------------------------------
  public void switchToolGraph(ToolNode original, ToolNode neww) {
    // The original must be in the list; outside of assertions a missing node gives index -1 and
    // set throws.
    int oldIdx = _tgs.indexOf(original);
    assert oldIdx != -1;
    _tgs.set(oldIdx, neww);
  }
  //----------------------------------------------------------------------------
  public List<ToolGraph> getGluedList() {
    return _tgs;
  }
  //----------------------------------------------------------------------------
  /**
   * calcule la position des ToolGraph relativement à l'origine du ToolGlue
   * décalée de delta
   */
  public void computePosition(int delta) {
    // The offsets are rebuilt from scratch; members without align bounds get an empty entry, so
    // the indexes used by getSupposedCoord stay aligned.
    _points = new ArrayList<>();
    for (ToolGraph tg : _tgs) {
      Rectangle2D bounds = tg.getAlignBounds();
      if (bounds != null) {
        // Offsets are relative to the origin moved by delta: bounds at 110 with the glue at 100
        // and delta 0 give 10.
        _points.add(new Point2D.Double(
            bounds.getX() - (this._x + delta),
            bounds.getY() - (this._y + delta)));
      } else {
        _points.add(null);
      }
    }
  }
  private Point2D getSupposedCoord(ToolGraph conn) {
    Point2D pt = new Point2D.Double();
    int idx = _tgs.indexOf(conn);
    // A member not in the list is placed at 0,0.
    if (idx == -1)
    {return pt;}

    Point2D relativCoord = _points.get(idx);
    if (relativCoord == null)
    {return null;}
    pt.setLocation(getX() + relativCoord.getX(),
        getY() + relativCoord.getY());
    return pt;
  }
  /**
   * Repositionne les ToolGraph selon leurs positions relatives,
   * les ToolDraw en premier
   */
  public void relocalizeTools() {
    for (ToolGraph toolGraph : _tgs) {
      // ToolDraw members are placed before all others, which are only placed in the second pass.
      if (!(toolGraph instanceof ToolDraw)) {
        continue;
      }
      Point2D supposedCoord = getSupposedCoord(toolGraph);
      if (supposedCoord != null)
      {toolGraph.setCoord(supposedCoord);}
      toolGraph.updateRessources(null);
    }
    for (ToolGraph toolGraph : _tgs) {
      if (toolGraph instanceof ToolDraw) {
        continue;
      }
      Point2D supposedCoord = getSupposedCoord(toolGraph);
      if (supposedCoord != null)
      {toolGraph.setCoord(supposedCoord);}
      toolGraph.updateRessources(null);
    }
    // The glue's own bounds are computed last, once every member is in its final place.
    updateRessources(null);
  }
  protected boolean displayReticule() {
    return true;
  }
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Fonctionalités utilisateurs">
  //----------------------------------------------------------------------------

  @Override
  public boolean isPropertiesModificable() {
    return false;
  }
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Dessins">
  //----------------------------------------------------------------------------
  //

  @Override
  public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
    // ne jamais afficher le rectangle englobant pour un ToolGlue
    VerifyOptions(g);
    // The selection bounds flag is turned off for the members and restored afterwards, so the
    // caller's setting is not changed.
    boolean oldSelBounds = drawingInfo.isDrawSelectionBounds();
    drawingInfo.setDrawSelectionBounds(false);
    for (ToolGraph tg : _tgs) {

      // ne dessine que les ToolGraph présents sur leur page
      if (tg.getParentPage().contains(tg)) {
        tg.doDraw(g, drawingInfo);
      }
    }

    drawingInfo.setDrawSelectionBounds(oldSelBounds);
  }
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Surcharge des ToolGraphs">
  //----------------------------------------------------------------------------
  /** déplace les ToolGraph fusionnés ; sans force, ignoré si ce ToolGlue est lui-même fusionné */
  @Override
  public void translate(double dx, double dy, boolean force) {

    // A glue that is inside another one only moves when its parent forces it, so it is not moved
    // twice.
    if (isInGlue() && !force)
    {return;}

    for (int i = 0; i < _tgs.size(); i++) {
      ToolGraph tg = _tgs.get(i);
      // Members are always forced, so nested glues move along with this one.
      tg.translate(dx, dy, true);
    }

    super.translate(dx, dy, force);
  }
  //----------------------------------------------------------------------------
  public void translateTo(Point2D coord) {
    translate(coord.getX() - getX(), coord.getY() - getY(), true);
  }
  //----------------------------------------------------------------------------
  @Override
  public void updateRessources(Graphics2D g) {
    // on spécifie une taille pour nos ToolGlue
    for (ToolGraph tgraph : _tgs) {
      tgraph.updateRessources(g);
    }

    // The bounds are computed after every member has been refreshed, so they include up-to-date
    // sizes.
    Rectangle2D bounds = getParentDoc().getGraphicManager().getAlignBounds(_tgs);
    m_alignBounds.setRect(bounds);
    bounds = getParentDoc().getGraphicManager().getSelectedBounds(_tgs);
    // The selection rectangle is padded by half a heat point on each side, so the handles sit
    // outside the shapes.
    _boundsSelect.setRect(bounds.getX() - getWidthHeatPoint() / 2,
        bounds.getY() - getWidthHeatPoint() / 2,
        bounds.getWidth() + getWidthHeatPoint(),
        bounds.getHeight() + getWidthHeatPoint());
    refreshHeatPoint();
  }
  //----------------------------------------------------------------------------
  @Override
  public boolean insideAlignBounds(double x, double y) {
    // A hit is tested against the members only, not against the empty space of the enclosing
    // rectangle.
    for (ToolGraph tg : _tgs) {
      if (tg.insideAlignBounds(x, y)) {
        return true;
      }
    }
    return false;
  }
  //----------------------------------------------------------------------------
  @Override
  public boolean isResizable() {
    return false;
  }
  //----------------------------------------------------------------------------
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Gestion de l'arbre">
  //----------------------------------------------------------------------------
  @Override
  public String getDisplayedName() {
    StringBuffer sb = new StringBuffer();

    for (ToolGraph tg : _tgs) {
      // Links are left out of the name; each name is followed by a space, so the result ends with
      // a space.
      if (tg.isLink() == false) {
        sb.append(tg.getDisplayedName());
        sb.append(" ");
      }
    }
    return sb.toString();
  }

  @Override
  public String getToolTip(MouseEvent e) {
    return getDisplayedName();
  }

  /**
   * @return le ToolGlue le plus haut qui contient ce ToolGlue, sinon
   * this
   */
  public ToolGlue getTopGlue() {
    if (getGlue() == null)
    {return this;}
    // Goes up recursively through the enclosing glues until it reaches one that has none.
    return getGlue().getTopGlue();
  }
  //----------------------------------------------------------------------------
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Fonction d'appoint">
  //----------------------------------------------------------------------------
  public void detachGraphs() {
    for (ToolGraph tg : _tgs) {
      tg.setInGlue(null);
    }
  }
  //----------------------------------------------------------------------------
  public void attachGraphs() {
    for (ToolGraph tg : _tgs) {
      tg.setInGlue(this);
    }
    updateRessources(null);
  }
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Load Save IO">
  //----------------------------------------------------------------------------
  /**
   * Charge le ToolGlue depuis un fichier XML
   * 
   * @throws SAXParseException
   *   en cas d'erreur de lecture
   */
  @Override
  public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
  {
    super.readExternalXML(attMap, helper);
    // Charge les ToolGraph
    String ids = helper.getAttribut(attMap, "ids");
    // The ids attribute is a comma-separated list of creation indexes, in the form written by
    // writeAttributXML.
    StringTokenizer st = new StringTokenizer(ids, ",");
    ArrayList tgsTmp = new ArrayList();
    ToolGraph tg;
    while (st.hasMoreElements()) {
      String id = st.nextToken();

      tg = (ToolGraph) helper.getGraphicsMap().get(new Long(id));

      assert tg != null;

      // Unknown ids are skipped when assertions are off, so a damaged file loads with fewer
      // members.
      if (tg != null)
      {tgsTmp.add(tg);}
    }
    // No resource update here; the size is computed later, once everything has been loaded.
    setGluedList(tgsTmp, false);
  }

  //----------------------------------------------------------------------------
  // </editor-fold>
  //----------------------------------------------------------------------------
  // <editor-fold defaultstate="collapsed" desc="Save IO">
  //----------------------------------------------------------------------------
  @Override
  public String getXMLType() {
    return ID_XML;
  }
  //----------------------------------------------------------------------------

  @Override
  public void writeAttributXML(IndentWriter out) throws IOException {
    super.writeAttributXML(out);

    out.write(" ids=\"");
    for (int i = 0; i < _tgs.size(); i++) {
      // The creation index is written, which is the key used to find the member again when
      // loading.
      out.write(String.valueOf(_tgs.get(i).getCreateIdx()));
      if (i < _tgs.size() - 1)
      {out.append(",");}
    }
    out.write("\"");
  }

  @Override
  public void initialize() {
    super.initialize();
    // Without a parent the offsets and the links to the glue are not set up yet.
    if (getParent() == null) {
      return;
    }

    // Offsets are recorded before attaching so that they match the current positions.
    computePosition(0);
    attachGraphs();
    updateRessources(null);
  }
  // </editor-fold>
  //----------------------------------------------------------------------------

  @Override
  public String getOptionKey() {
    return OPTION_KEY_RECT;
  }
}
