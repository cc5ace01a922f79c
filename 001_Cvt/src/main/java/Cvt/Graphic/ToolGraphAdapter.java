/*
 * Implements ToolGraph with no behaviour: drawing, translation and heat-point methods do nothing,
 * hit and containment tests return false, and the bounds and coordinate getters return null.
 * setCoord always refuses the change by returning false. getXMLType and getOptionKey fail an
 * assertion when assertions are enabled and otherwise return null, so saving or option lookups
 * must not reach an instance.
 */
package Cvt.Graphic;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 
 * <div class="gv_class"
 *      data-title="ToolGraphAdapter"
 *      data-color-back="#ffff80"
 *      data-color-border="#808000">
 *      <div data-relationof="ToolGraph"
 *           data-type="3"
 *           data-color="#808000"></div>
 * </div>
 */
public class ToolGraphAdapter extends ToolGraph {
  //----------------------------------------------------------------------------
  protected String getXMLType() {
    // With assertions enabled this throws AssertionError; without them the XML type is null.
    assert false;
    return null;
  }
  //----------------------------------------------------------------------------
  public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
    // do nothing
  }
  //----------------------------------------------------------------------------
  public boolean intersect(Rectangle rectangle) {
    // Never intersects, so rectangle-based selection never picks it.
    return false;
  }
  //----------------------------------------------------------------------------
  public String getInfo(Graphics2D g) {
    // Contributes no information text.
    return "";
  }
  //----------------------------------------------------------------------------
  public boolean isPropertiesModificable() {
    // Its properties cannot be edited.
    return false;
  }
  //----------------------------------------------------------------------------
  public void translate(double dx, double dy, boolean force) {
    // do nothing
  }
  //----------------------------------------------------------------------------
  public int getHeatPoint(MouseEvent e) {
    // 0 matches none of the handle ids used by shapes such as ToolEllipse (1, 11, 12, 21, 22).
    return 0;
  }
  //----------------------------------------------------------------------------
  public void drawForModifyHeatPoint(int ID, int dx, int dy, Graphics2D g) {
    // do nothing
  }
  //----------------------------------------------------------------------------
  public void modifyHeatPoint(int ID, int dx, int dy) {
    // do nothing
  }
  //----------------------------------------------------------------------------
  public boolean inside(double x, double y) {
    // do nothing
    return false;
  }
  //----------------------------------------------------------------------------
  public boolean includeIn(int x, int y, int width, int height) {
    // Never lies inside any given area.
    return false;
  }
  //----------------------------------------------------------------------------
  public Rectangle2D getBounds(boolean withHP) {
    // Callers must handle null bounds, whatever withHP is.
    return null;
  }
  //----------------------------------------------------------------------------
  public Point2D getCoord() {
    // There is no position; callers receive null.
    return null;
  }
  //----------------------------------------------------------------------------
  public boolean setCoord(double x, double y) {
    // The coordinate change is refused and reported as not applied.
    return false;
  }
  //----------------------------------------------------------------------------
  public boolean setCoord(Point2D pt) {
    // Same refusal as the double-based overload.
    return false;
  }
  //----------------------------------------------------------------------------

  @Override
  public String getOptionKey() {
    // Behaves like getXMLType: an assertion failure, or null when assertions are disabled.
    assert false;
    return null;
  }

}
