/*
 * Moves the predecessor and successor nodes of each selected node into a column or row beside it,
 * in one of four directions, and records the moves so they can be undone and redone. firstdo saves
 * the starting coordinates of every node involved before anything moves. It sorts each node's
 * prevs and nexts with PrevAndNextComparator and places them through alignVertical or
 * alignHorizontal. Those methods set the two end nodes and hand the rest to a
 * CmdGraphicsAlignment. A CmdPageResize then runs, the final coordinates are stored, and undo and
 * redo replay the two coordinate maps together with that resize.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;

import Util.Appl.Option.OptionsToolsInterface;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CmdAutoLayoutNodes extends AbstractContextualCommand {

  public static final String LEFT_TO_RIGHT_ICON_KEY = "auto-layout-left-right.gif";
  public static final String RIGHT_TO_LEFT_ICON_KEY = "auto-layout-right-left.gif";
  public static final String TOP_TO_BOTTOM_ICON_KEY = "auto-layout-top-bottom.gif";
  public static final String BOTTOM_TO_TOP_ICON_KEY = "auto-layout-bottom-top.gif";
  
  /**
   * DELTA_X is the horizontal gap used in two places: between a node's centre and the nearest edge
   * of its widest neighbour in a side column, and between neighbours in a row. DELTA_Y plays the
   * same role vertically.
   */
  public static final double DELTA_X = 80.0;
  public static final double DELTA_Y = 60.0;

  /**
   * The two horizontal codes place prevs and nexts to the left or right of a node and stack them
   * vertically. The two vertical codes place them above or below and line them up in a row.
   */
  public static final int LEFT_TO_RIGHT = 0;
  public static final int RIGHT_TO_LEFT = 1;
  public static final int TOP_TO_BOTTOM = 2;
  public static final int BOTTOM_TO_TOP = 3;
  
  /**
   * Codes of the NodeAutoLayoutNextPrev option. AVALS_ONLY enables only the nexts (_layoutAval),
   * AMONTS_ONLY only the prevs (_layoutAmont), and AMONTS_AND_AVAL both.
   */
  public static final int AVALS_ONLY = 0;
  public static final int AMONTS_ONLY = 1;
  public static final int AMONTS_AND_AVAL = 2;
  
  private int _direction = LEFT_TO_RIGHT;
  /**
   * Coordinates of every selected node and of each of its nexts and prevs, all taken before any
   * node moves. A node shared by several selected nodes appears once, since it is a single map
   * key.
   */
  private Map<ToolGraph, Point2D> _originalPositions = new HashMap<>();
  /**
   * Filled after the layout and the resize from the same key set as _originalPositions, so redo
   * sets exactly the nodes that undo resets.
   */
  private Map<ToolGraph, Point2D> _newPositions = new HashMap<>();
  /**
   * Every prev and next handled. It is used only to add their areas to the clip region, so
   * duplicates do no harm.
   */
  private List<ToolNode> _movedNodes = new ArrayList<>();
  
  private boolean _layoutAmont = true;
  private boolean _layoutAval = true;

  /**
   * Stays null until firstdo gets past its empty-list check; undo and redo skip it in that case.
   */
  private CmdPageResize _resizeCmd;
  
  public CmdAutoLayoutNodes(Document doc) {
    this(doc, LEFT_TO_RIGHT, true, true);
  }
  
  public CmdAutoLayoutNodes(Document doc, int direction) {
    this(doc, direction, true, true);
  }
  
  public CmdAutoLayoutNodes(Document doc, int direction, boolean amont, boolean aval) {
    super(doc);
    _direction = direction;
    _layoutAmont = amont;
    _layoutAval = aval;
  }
  
  /**
   * Both option properties are unboxed without a null check, so both must be present in the
   * options.
   */
  public CmdAutoLayoutNodes(Document doc, OptionsToolsInterface opts) {
    super(doc);
    Long desDir = opts.getLongProperty("Options", "NodeAutoLayoutDir");
    _direction = (int) desDir.longValue();
    
    Long amontAval = opts.getLongProperty("Options", "NodeAutoLayoutNextPrev");
    // Example: a value of 2 sets both flags, 1 sets only _layoutAmont, and 0 sets only
    // _layoutAval. Any other value leaves both false, so no neighbour is placed, but the positions
    // are still recorded and the resize still runs.
    _layoutAmont = (amontAval.longValue() == AMONTS_ONLY || amontAval.longValue() == AMONTS_AND_AVAL); 
    _layoutAval = (amontAval.longValue() == AVALS_ONLY || amontAval.longValue() == AMONTS_AND_AVAL);
  }
  
  @Override
  public void firstdo() {
    // Uses the list already set on the command, or fills it from the current context. An empty
    // list marks the command as without effect before anything is recorded or moved.
    if (_graphsList == null) {
      populateGraphListIfEmpty();
    }
    if (_graphsList.size() == 0) {
      withoutEffect = true;
      return;
    }

    // All starting coordinates are saved in this first pass, because the placement loop below can
    // move a node that is a neighbour of several selected nodes.
    for (ToolGraph tg : _graphsList) {
      if (tg instanceof ToolNode tn) {
        _originalPositions.put(tn, tn.getCoord());

        for (ToolNode toolNode : tn.getNexts()) {
          _originalPositions.put(toolNode, toolNode.getCoord());
        }
        for (ToolNode toolNode : tn.getPrevs()) {
          _originalPositions.put(toolNode, toolNode.getCoord());
        }
      }
    }
    // Adds the old area of the selected nodes to the repaint region before any move.
    addClipArea(_graphsList);

    // Ordonne la liste en fonction de la nature du placement -> si horizontal -> ordre des Y, si verticale ordre des X
    for (ToolGraph tg : _graphsList) {
      if (tg instanceof ToolNode tn) {
        // Sorting across the layout axis (by Y for horizontal directions, by X for vertical ones)
        // makes first() and last() in the align methods the two ends of the column or row.
        TreeSet<ToolNode> nexts = new TreeSet<>(new PrevAndNextComparator());
        nexts.addAll(tn.getNexts());
        TreeSet<ToolNode> prevs = new TreeSet<>(new PrevAndNextComparator());
        prevs.addAll(tn.getPrevs());
        // Adds the neighbours' old areas before they are moved.
        addClipArea(nexts);
        addClipArea(prevs);
        
        _movedNodes.addAll(prevs);
        _movedNodes.addAll(nexts);
        
        Rectangle2D alignBounds = getReferenceBounds(tg);
        
        // LEFT_TO_RIGHT puts prevs on the left and nexts on the right, and RIGHT_TO_LEFT mirrors
        // this. TOP_TO_BOTTOM puts prevs above and nexts below, and BOTTOM_TO_TOP mirrors it. A
        // direction outside these four codes places nothing.
        switch (_direction) {
          case LEFT_TO_RIGHT -> {
            if (_layoutAmont) {
              // Example: a node centre X of 100 with a widest prev of width 40 gives a column
              // centre of 100 - 80 - 20 = 0. That prev then spans -20 to 20, so its right edge is
              // exactly DELTA_X from the node's centre.
              alignVertical(prevs, alignBounds.getCenterX() - DELTA_X - getMaxAlignWidth(prevs) / 2.0,
                      alignBounds.getCenterY());
            }
            if (_layoutAval) {
              alignVertical(nexts, alignBounds.getCenterX() + DELTA_X + getMaxAlignWidth(nexts) / 2.0,
                      alignBounds.getCenterY());
            }
          }
          case RIGHT_TO_LEFT -> {
            if (_layoutAmont) {
              alignVertical(prevs, alignBounds.getCenterX() + DELTA_X + getMaxAlignWidth(prevs) / 2.0,
                      alignBounds.getCenterY());
            }
            if (_layoutAval) {
              alignVertical(nexts, alignBounds.getCenterX() - DELTA_X - getMaxAlignWidth(nexts) / 2.0,
                      alignBounds.getCenterY());
            }
          }
          case TOP_TO_BOTTOM -> {
            if (_layoutAmont) {
              // The row centre sits DELTA_Y plus half the tallest prev above the node's centre.
              // Example: a centre Y of 300 with a tallest prev of height 30 gives 300 - 60 - 15 =
              // 225.
              alignHorizontal(prevs, alignBounds.getCenterX(),
                      alignBounds.getCenterY() - DELTA_Y - getMaxAlignHeight(prevs) / 2.0);
            }
            if (_layoutAval) {
              alignHorizontal(nexts, alignBounds.getCenterX(),
                      alignBounds.getCenterY() + DELTA_Y + getMaxAlignHeight(nexts) / 2.0);
            }
          }
          case BOTTOM_TO_TOP -> {
            if (_layoutAmont) {
              alignHorizontal(prevs, alignBounds.getCenterX(),
                      alignBounds.getCenterY() + DELTA_Y + getMaxAlignHeight(prevs) / 2.0);
            }
            if (_layoutAval) {
              alignHorizontal(nexts, alignBounds.getCenterX(),
                      alignBounds.getCenterY() - DELTA_Y - getMaxAlignHeight(nexts) / 2.0);
            }
          }
        }
      }
    }

    // Redimensionnement
    _resizeCmd = new CmdPageResize(_doc, _page, null);
    // The resize runs only after every neighbour has been placed, so it works from the final node
    // positions.
    _resizeCmd.firstdo();

    // Mémorisation des nouvelles positions
    for (ToolGraph tn : _originalPositions.keySet()) {
      // New positions are read after the resize, for the same keys as the originals.
      _newPositions.put(tn, tn.getCoord());
    }

    // Adds the neighbours' new areas to the repaint region.
    addClipArea(_movedNodes);

    _grfManager.setSelected(_page, false);
    refresh();
    _doc.setModified(true);
  }

  /**
   * @param tg le noeud
   * @return les limites, dans le système de coordonnées des pages, du noeud ciblé
   */
  private Rectangle2D getReferenceBounds(ToolGraph tg) {
    // All centring and gap arithmetic in this class uses these align bounds, not the point
    // returned by getCoord.
    Rectangle2D alignBounds;
    alignBounds = tg.getAlignBounds();
    return alignBounds;
  }

  private boolean isHorizontalLayout() {
    return _direction == LEFT_TO_RIGHT || _direction == RIGHT_TO_LEFT;
  }
  
  private boolean isVerticalLayout() {
    return _direction == BOTTOM_TO_TOP || _direction == TOP_TO_BOTTOM;
  }
    
  /**
   * Returns 0.0 for an empty collection; alignVertical returns early in that case anyway.
   */
  private double getMaxAlignWidth(Collection<? extends ToolGraph> graphs) {
    double max = 0.0;
    for (ToolGraph toolGraph : graphs) {
      max = Math.max(max, getReferenceBounds(toolGraph).getWidth());
    }
    return max;
  }

  /**
   * Height counterpart of getMaxAlignWidth, used for the vertical directions.
   */
  private double getMaxAlignHeight(Collection<? extends ToolGraph> graphs) {
    double max = 0.0;
    for (ToolGraph toolGraph : graphs) {
      max = Math.max(max, getReferenceBounds(toolGraph).getHeight());
    }
    return max;
  }
  
  @Override
  public void undo() {
    // Restores the original coordinate of every recorded node, then undoes the page resize. The
    // moved nodes' area is added before and after the change so both the old and the new places
    // repaint.
    addClipArea(_movedNodes);
    Set<Map.Entry<ToolGraph, Point2D>> entrySet = _originalPositions.entrySet();
    for (Map.Entry<ToolGraph, Point2D> entry : entrySet) {
      entry.getKey().setCoord(entry.getValue());
      // Resources are updated after each coordinate change so the node is drawn at its restored
      // place.
      entry.getKey().updateRessources(null);
    }
    if (_resizeCmd != null) {
      _resizeCmd.undo();
    }
    
    _grfManager.setSelected(_page, false);
    addClipArea(_movedNodes);
    refresh();
    _doc.setModified(true);
  }

  @Override
  public void redo() {
    // Applies the stored new coordinates first and redoes the resize last, the reverse of the
    // order used in undo.
    addClipArea(_movedNodes);
    Set<Map.Entry<ToolGraph, Point2D>> entrySet = _newPositions.entrySet();
    for (Map.Entry<ToolGraph, Point2D> entry : entrySet) {
      entry.getKey().setCoord(entry.getValue());
      entry.getKey().updateRessources(null);
    }
    addClipArea(_movedNodes);
    _grfManager.setSelected(_page, false);
    refresh();

    if (_resizeCmd != null) {
      _resizeCmd.redo();
    }
    _doc.setModified(true);
  }

  /**
   * Alignement verticale des nœuds au centre fourni en entrée - modifie les coords des ToolNodes selon la valeur de l'espacement vertical.
   * @param nodes nœuds avec dim initiales
   * @param cx coordonnée du centre en X
   * @param cy coordonnée du centre en Y
   */
  private void alignVertical(TreeSet<ToolNode> nodes, double cx, double cy) {
    // height is the span between the centres of the first and last node: the sum of all node
    // heights plus DELTA_Y for each gap. It stays 0 for a single node, which is then simply
    // centred on (cx, cy).
    if (nodes.size() == 0) {
      return;
    }
    _grfManager.setSelected(_page, false);

    double height = 0;
    if (nodes.size() > 1) {
      for (ToolNode toolNode : nodes) {
        height += getReferenceBounds(toolNode).getHeight();

        _grfManager.setSelected(toolNode, true);
      }
      height += (nodes.size() - 1) * DELTA_Y;
    }
    
    // POINT HAUT
    ToolNode firstTop = nodes.first();
    Rectangle2D firstBound = getReferenceBounds(firstTop);

    double newTopX = cx - firstBound.getWidth() / 2.0d;
    // Example: two nodes of heights 20 and 30 give height 50 + 60 = 110. With cy at 200, the first
    // node's top goes to 200 - 55 - 10 = 135, which puts its centre at 145. The last node's centre
    // is likewise placed 55 below cy, at 255.
    double newTopY = cy - height / 2.0d - firstBound.getHeight() / 2.0d;
    
    // Moves by the offset from the current corner of the align bounds to the target corner.
    firstTop.translate(newTopX - firstBound.getX(), newTopY - firstBound.getY(), false);

    // POINT BAS
    if (nodes.size() > 1) {
      ToolNode lastBottom = nodes.last(); 
      Rectangle2D lastBounds = getReferenceBounds(lastBottom);
      double newBottomX = cx - lastBounds.getWidth() / 2.0d;
      double newBottomY = cy + height / 2.0d - lastBounds.getHeight() / 2.0d;
      lastBottom.translate(newBottomX - lastBounds.getX(), newBottomY - lastBounds.getY(), false);

      // Inscrit dans un rect de ref les zones HAUT/BAS et fixe les nexts par rapport à lui
      Rectangle2D refRect = (Rectangle2D) getReferenceBounds(firstTop).clone();
      refRect = refRect.createUnion(getReferenceBounds(lastBottom));

      // Répartition verticale des nœuds dans le rect de ref
      CmdGraphicsAlignment alignEqui = new CmdGraphicsAlignment(_doc, 1, true);
      alignEqui.setRefRectangle(refRect);
      alignEqui.setSelected(new ArrayList<>(nodes));
      alignEqui.firstdo();
    }
  }

  /**
   * Row counterpart of alignVertical. width sums the node widths plus DELTA_X per gap, and the
   * centres of the first and last node land width/2 to the left and right of cx. Example: widths
   * 40 and 60 give 100 + 80 = 180, so the centres sit at cx - 90 and cx + 90.
   */
  private void alignHorizontal(TreeSet<ToolNode> nodes, double cx, double cy) {
    if (nodes.size() == 0) {
      return;
    }

    _grfManager.setSelected(_page, false);

    double width = 0;
    if (nodes.size() > 1) {
      for (ToolNode toolNode : nodes) {
        width += getReferenceBounds(toolNode).getWidth();
        _grfManager.setSelected(toolNode, true);
      }
      width += (nodes.size() - 1) * DELTA_X;
    }
    
    // POINT GAUCHE
    ToolNode firstLeft = nodes.first();
    Rectangle2D firstBound = getReferenceBounds(firstLeft);
    
    double newLeftX = cx - width / 2.0 - firstBound.getWidth() / 2.0;
    double newLeftY = cy - firstBound.getHeight() / 2.0;
    firstLeft.translate(newLeftX - firstBound.getX(), newLeftY - firstBound.getY(), false);


    // POINT DROITE
    if (nodes.size() > 1) {
      ToolNode lastRight = nodes.last();
      Rectangle2D lastBounds = getReferenceBounds(lastRight);
      double newRightX = cx + width / 2.0 - lastBounds.getWidth() / 2.0;
      double newRightY = cy - lastBounds.getHeight() / 2.0;
      lastRight.translate(newRightX - lastBounds.getX(), newRightY - lastBounds.getY(), false);

      // Inscrit dans un rect de ref les zones GAUCHE/DROITE et fixe les nexts par rapport à lui
      Rectangle2D refRect = (Rectangle2D) getReferenceBounds(firstLeft).clone();
      refRect = refRect.createUnion(getReferenceBounds(lastRight));

      CmdGraphicsAlignment alignEqui = new CmdGraphicsAlignment(_doc, 4, true);
      alignEqui.setRefRectangle(refRect);
      alignEqui.setSelected(new ArrayList<>(nodes));
      alignEqui.firstdo();
    }
  }

  @Override
  public boolean isUndoable() {
    return true;
  }
  
  /**
   * Reads the enclosing command's _direction at each comparison, so its ordering follows the
   * direction chosen at construction.
   */
  class PrevAndNextComparator implements Comparator<ToolNode> {

    /**
     * Comparaison selon la disposition (horizontale ou verticale) avec discriminat sur les hashcodes
     * @param o1 le premier noeud
     * @param o2 le second
     * @return donc départage en fonction de la position et en hashcode en cas d'égalité
     */
    @Override
    public int compare(ToolNode o1, ToolNode o2) {
      // Horizontal => ordre selon Y
      if (isHorizontalLayout()) {
        // Orders by the node's getY/getX value, not by the centre of its align bounds. Equal
        // values fall back to hash codes, so distinct nodes at the same coordinate are both kept
        // in the TreeSet.
        double y1 = o1.getY();
        double y2= o2.getY();
        if (y1 < y2) {
          return -1;
        }
        else if (y1 > y2) {
          return 1;
        }
        return o1.hashCode() - o2.hashCode();
      }
      
      // Vertical => Ordre selon X
      else if (isVerticalLayout()) {
        double x1 = o1.getX();
        double x2= o2.getX();
        if (x1 < x2) {
          return -1;
        }
        else if (x1 > x2) {
          return 1;
        }
        return o1.hashCode() - o2.hashCode();        
      }
      else {
        assert false; // impossible
      }
      // Reached only for a direction outside the four codes when assertions are off. Every pair
      // then compares equal, so a TreeSet built with this comparator keeps only the first node
      // added.
      return 0;
    }
  }
}
