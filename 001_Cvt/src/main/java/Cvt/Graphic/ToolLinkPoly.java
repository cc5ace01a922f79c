/*
 * Polyline link whose point list runs source end, then middle points alternating with bend points,
 * then destination end. Only the bend points are saved as pt elements, and setLinkPoints with
 * withoutMiddle rebuilds the middle points between them. Moving the link shifts the bend points
 * and recomputes the ends from the nodes; initialize recomputes both ends through
 * updateModifyLinkPoint.
 */
package Cvt.Graphic;

import Util.IO.IndentWriter;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *  Implementation generale de la classe de gestion des liens polylignes.
 */
public abstract class ToolLinkPoly
    extends ToolLink {

  /**
   * Constructeur par defaut.
   */
  protected ToolLinkPoly() {
  }

  //--------------------------------------------------------------------------
  //
  // Methode d'initialisation
  //
  //--------------------------------------------------------------------------

  public final void initialize() {

    // The two ends are refreshed instead of running the base initialize, and the superclass
    // initialisation is not called.
    updateModifyLinkPoint(0);
    updateModifyLinkPoint( (_points.size()-1));
  }

  //--------------------------------------------------------------------------
  //
  //    methodes liees a la persistance de l'objet
  //
  //--------------------------------------------------------------------------

  public boolean isResizable() {
    return true;
  }

  protected void writeContentXML(IndentWriter out) throws IOException {

    super.writeContentXML(out);
    LinkPoint midPt;
    int nbPts = _points.size();

    // Seuls les points intermediaires non milieux sont sauvegardes
    for (int i = 1; i < nbPts - 1; i++) {
      midPt = _points.get(i);
      if (!midPt.isMiddle()) {
        // Each bend point becomes one element, for example <pt x="10.0" y="20.5"/>.
        out.write("<pt x=\"");
        out.write(Double.toString(midPt.getX()));
        out.write("\" y=\"");
        out.write(Double.toString(midPt.getY()));
        out.write("\"/>\n");
      }
    }
  }
  /**
   * Duplique les caracteristiques du ToolLinkPoly a cloner.
   *
   * @param src ce dont il faut copier les infos
   */
  public void copy(ToolGraph src) {
    assert (src instanceof ToolLinkPoly);
    super.copy(src);
  }

  /**
   * Deplace les elements du lien vers une nouvelle position.
   *
   * @param dx deplacement horizontal.
   * @param dy deplacement vertical.
   */
  public void translate(double dx, double dy, boolean force) {
    // A glued link ignores the move unless force is set.
    if (isInGlue() && !force) {
      return;
    }
    for (int i = 1; i < _points.size() - 1; i++) {
      LinkPoint pt = _points.get(i);
      if (!pt.isMiddle()) {
        pt.setLocation(pt.getX() + dx, pt.getY() + dy);
      }
    }
    // After the bend points move, each end is recomputed toward its nearest neighbour and the
    // middle points are then placed again.
    if (_src != null) {
      _pointSrc.setLocation(_src.getRealPtSrc(this, _points.get(next(0,
        false))));
    }
    if (_dest != null) {
      _pointDst.setLocation(_dest.getRealPtDst(this, _points.get(previous( (
        _points.size() - 1), false))));
    }
    relocateMiddlePoint();
    updateRessources(null);
  }

  public List setLinkPoints(List<LinkPoint> points, boolean withoutMiddle) {
    List<LinkPoint> olds = _points;

    // Null or empty input gives a fresh source end, middle point and destination end at the
    // origin, without reading _src or _dest, so this works before the link is connected.
    if (points == null || points.isEmpty()) {
      _points = new ArrayList<LinkPoint>();
      _pointSrc = new LinkPoint(new Point2D.Double());
      _pointDst = new LinkPoint(new Point2D.Double());
      _points.add(_pointSrc);
      LinkPoint middle = new LinkPoint(_pointSrc, _pointDst);
      middle.middle = true;
      _points.add(middle);
      _points.add(_pointDst);
      return olds;
    }

    _points = new ArrayList<LinkPoint>();
    // Non-empty input requires both nodes. With withoutMiddle, input [A, B] yields [src, m, A, m,
    // B, m, dst]; without it the list becomes [src, A, B, dst], so the input must already contain
    // its middle points.
    _pointSrc = new LinkPoint(_src.getRealPtSrc(this, null));
    _pointDst = new LinkPoint(_dest.getRealPtDst(this, null));
    _points.add(_pointSrc);

    Point2D prev = _pointSrc;
    for (int i = 0; i < points.size(); i++) {
      LinkPoint ptLk = points.get(i);

      if (withoutMiddle) {
        LinkPoint middle = new LinkPoint(prev, ptLk);
        middle.setMiddle(true);
        _points.add(middle);
      }
      _points.add(ptLk);
      prev = ptLk;
    }
    if (withoutMiddle) {
      LinkPoint middle = new LinkPoint(prev, _pointDst);
      middle.setMiddle(true);
      _points.add(middle);
    }
    _points.add(_pointDst);

    updateRessources(null);

    return olds;
  }
}
