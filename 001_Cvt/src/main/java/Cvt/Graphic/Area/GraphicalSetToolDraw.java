package Cvt.Graphic.Area;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Graphic.ToolDraw;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.List;

/**
 * {@link GraphicalSet} contenant un {@link ToolDraw}.
 * <p>
 * L'aire est calcul&eacute;e &agrave; l'instanciation en utilisant {@link ToolDraw#getBounds(boolean ignoreRotation)}, 
 * elle n'est pas mise &agrave; jour en cas de modification de l'&eacute;l&eacute;ment.
 * 
 */
public class GraphicalSetToolDraw extends AbstractGraphicalSet
{
  ToolDraw _toolDraw;
  Area _area;

  public GraphicalSetToolDraw(ToolDraw tn)
  {
    super();
    _toolDraw = tn;
    // The bounds are fixed here once; later edits to the drawing or its glue do not update _area.
    if (tn.isInGlue()) {
      // Le ToolDraw fait partie d'un groupement => pour l'alignement a l'aimant, il faut utiliser 
      // les coordonnees du GlueGroup et non pas celles de ToolDraw
      if (tn.getGlue() instanceof ToolGlueGroup)
      {
        // For a glue group, the alignment bounds are used rather than the plain bounds.
        _area = new Area(tn.getGlue().getAlignBounds());
      }
      else _area = new Area(tn.getGlue().getBounds(true));
    } 
    else
    {
      // Bounds taken with rotation ignored (true).
      _area = new Area(tn.getBounds(true));
    }
  }
  
  public Area getArea()
  {
    return _area;
  }
  
  public void translate(double dx, double dy)
  {
    _area.transform(AffineTransform.getTranslateInstance(dx, dy));
    // The shape and the drawing are moved together so that the cached area stays valid.
    _toolDraw.translate(dx, dy, true);
  }
  
  /**
   * Retourne null, pas d'enfant dans ce cas
   * 
   */
  public List<GraphicalSet> getChildren()
  {
    return null;
  }

  public ToolDraw getToolDraw()
  {
    return _toolDraw;
  }
  
  public String toString()
  {
    return _toolDraw.getDisplayedName();
  }

}
