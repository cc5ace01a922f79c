package Bool.Utils.RiskInterval;

import Util.Graphics.IRecupInfo;
import Util.Graphics.UtilDrawText;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Classe de dessin des valeurs << | limite entre les classes
 *
 */
public class IntervalValueRenderer implements Observer {
  /**
   * Model associé
   */
  private IIntervalModel _model;
  /**
   * Renderer parent
   */
  private IIntervalRenderer _parentRenderer;
  /**
   * Tableau des informations (UtilDrawTxt) contenant les textes à afficher
   */
  private UtilDrawText[] _intervalsValuesDrawTxt;

  /**
   * Créé un nouveau valueIntervalRenderer
   * @param parentRenderer renderer parent
   * @param model model associé
   */
  public IntervalValueRenderer(IIntervalRenderer parentRenderer, IIntervalModel model) {
    _parentRenderer = parentRenderer;
    _model = model;
    // The renderer registers as observer before the first build, so later model changes rebuild
    // the text array.
    _model.addObserver(this);
    // Runs the first build of the array. Without it, contains, getCenters and the draw methods
    // would hit a null array until the model notifies.
    update(null,null);
  }
  @Override
  public void update(Observable o, Object arg) {
    // The count of interval values is one less than the number of intervals, since a value marks
    // each boundary between two neighbouring intervals; with 4 intervals there are 3 values. If
    // the model reports 0 intervals, the count is -1 and the array allocation throws.
    int valuesCount = _model.getIntervalsCount()-1;
    _intervalsValuesDrawTxt = new UtilDrawText[valuesCount];
    for (int i=0; i<valuesCount; i++) {
      //on contruit le texte de chaque intervall, qui est recuperé de manier dynamique, d'ou l'utilisation de la classes d'informations
      final int idx=i;
      // Text is read through a callback at draw time, so a changed value shows without rebuilding.
      // Only a change in the interval count needs update() to run again.
      _intervalsValuesDrawTxt[i] = new UtilDrawText(new IRecupInfo() {
        @Override
        public String getInfo(Graphics2D g) {
          return _model.getIntervalValue(idx);
        }
      });
      _intervalsValuesDrawTxt[i].setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
      _intervalsValuesDrawTxt[i].setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
      _intervalsValuesDrawTxt[i].setBorder(2);
      _intervalsValuesDrawTxt[i].setEncadreZone(true);
    }
  }
  public boolean contains(int x, int y) {
    return indexOf(x,y)!=-1;
  }
  public int indexOf(int x, int y) {
    for (int i=0; i<_intervalsValuesDrawTxt.length; i++) {
      // getBounds only reflects the last setCoord made by a draw call, so hit tests match the most
      // recent paint.
      if (_intervalsValuesDrawTxt[i].getBounds().contains(x, y)) {
        return i;
      }
    }
    return -1;
  }
  /**
   * @return s'il existe, les centres des bornes des intervals
   */
  public List<Point2D> getCenters() {
    List<Point2D> pts = new ArrayList<Point2D>();
    for (int i=0; i<_intervalsValuesDrawTxt.length; i++) {
      pts.add(_intervalsValuesDrawTxt[i].getCenter());
    }
    return pts;
  }
  /**
   * Dessin en horizontale
   * @param g
   * @param bounds
   * @param backgroundcolor
   */
  public void drawHorizontal(Graphics2D g, Rectangle2D bounds, Color backgroundcolor) {
    int height = _parentRenderer.getPreferredArrowSize();
    // la liste des intervals valeur
    double dy = height/(_intervalsValuesDrawTxt.length+1);
    for (int i=0; i<_intervalsValuesDrawTxt.length; i++) {
      _intervalsValuesDrawTxt[i].computeDimension(g);
      double x = bounds.getMaxX()-_intervalsValuesDrawTxt[i].getWidth()-5;
      // Labels are stacked upward from the bottom edge, each centred vertically on its slot.
      double y = bounds.getMaxY()-(i+1)*dy-_intervalsValuesDrawTxt[i].getHeight()/2;
      _intervalsValuesDrawTxt[i].setCoord(x, y);
      _intervalsValuesDrawTxt[i].draw(g, Color.WHITE, Color.BLACK, Color.GRAY);
    }
  }
  /**
   * Dessin en vertical
   * @param g
   * @param bounds
   * @param backgroundcolor
   */
  public void drawVertical(Graphics2D g, Rectangle2D bounds, Color backgroundcolor) {
    int width = _parentRenderer.getPreferredArrowSize();
    // la liste des intervalles valeur
    double dx = width/(_intervalsValuesDrawTxt.length+1);
    double y = bounds.getY()+5;
    for (int i=0; i<_intervalsValuesDrawTxt.length; i++) {
      //on définit le sens du texte (affichage de haut en bas)
      _intervalsValuesDrawTxt[i].setRotation(UtilDrawText.RotationEnum.ROT_270.getValue());
      _intervalsValuesDrawTxt[i].computeDimension(g);
      double x = (i+1)*dx+-(_intervalsValuesDrawTxt[i].getWidth()/2);
      _intervalsValuesDrawTxt[i].setCoord(x, y);
      _intervalsValuesDrawTxt[i].draw(g, Color.WHITE, Color.BLACK, Color.GRAY);
    }
  }
}
