/*
 * Lays out a gate and event tree on the current page as one undoable command. firstdo saves the
 * coordinates of drawings and lines, then picks the nodes to arrange: every gate, event and report
 * on the page, or only the subtrees under the roots given to setSelected. Leaves become
 * single-node graphical sets. Each parent whose children are all leaves gets them placed below it,
 * and the remaining gates are then laid out bottom-up. Every result is stored in _node2Set so that
 * a parent reuses its children's sets. Optional groups are then stacked, root trees are packed,
 * glues are moved back together and the page is resized; undo and redo replay the saved
 * coordinates and the nested resize. setSelected and setOrganiseGroups must be called before
 * firstdo.
 */
package Tree.Cmd;

import Bool.Doc.GateType;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Area.AreaUtils;
import Cvt.Graphic.Area.GraphicalSet;
import Cvt.Graphic.Area.GraphicalSetArea;
import Cvt.Graphic.Area.GraphicalSetListWithTop;
import Cvt.Graphic.Area.GraphicalSetToolNode;
import Cvt.Graphic.Area.GraphicalSetWithRefNode;
import Cvt.Graphic.RelativePositionMemorizer;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLine;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;

import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolGlueSubTree;

import Util.Math.CvtMath;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TCmdOrganisePage extends Command
{
    /**
     * Most children a first-level parent may have before they are split into two rows; the
     * constructor replaces this default with the MaxEvtPerLine option.
     */
    private int _maxNodeIfOneRow = 4;
    /**
     * Keys are only drawings and lines; undo restores these coordinates, and translateGlue reads
     * them to find how far a glued node was moved.
     */
    private Map<ToolGraph, Point2D> _originalPositions;  // Avant commande
    private Map<ToolNode, Point2D> _originalGroupsPositions;  // Avant commande en glu pour les groups
    /**
     * Filled at the very end of firstdo, after glue and relative-position corrections, so redo
     * reproduces the final state rather than an intermediate one.
     */
    private Map<ToolGraph, Point2D> _newPositions;           // Après commande
    /**
     * Null means the whole page is laid out; setSelected replaces it with a set, which switches
     * firstdo to subtree mode even if that set is empty.
     */
    private Set<ToolNode> _userRoots = null;
    /**
     * Each laid-out node maps to the set covering its whole subtree; a parent looks its children
     * up here, so a child must be registered before its parent is organised.
     */
    private Map<ToolNode, GraphicalSetWithRefNode> _node2Set;

    /**
     * Nodes taking part in the layout; translateGlue leaves glued nodes outside this set
     * untouched.
     */
    private Set<ToolNode> _nodes;
    private Set<ToolGlueSubTree> _subTrees;
    /**
     * Holds the nested page-resize command so that it is undone and redone together with this one.
     */
    private CmdArray _cmds;
    /**
     * Snapshot taken before anything moves, then re-applied after the layout with
     * positionRelativToReference.
     */
    protected RelativePositionMemorizer _relativMemoriser;
    private boolean _organiseGroups;
    /**
     * True unless the WithSymbol option is set; chooses whether parents are centered on their full
     * bounds or on their align bounds.
     */
    private boolean _xAlignWithBound;

    /**
     * Spacing values in page coordinates; DELTA_Y_UNDER_GATE is the vertical gap between a
     * parent's bottom and its children's top.
     */
    private static final int DELTA_X_BEETWEN_NODE = 4;
    private static final int DELTA_Y_BEETWEN_NODE = 4;
    public static final int DELTA_Y_UNDER_GATE = 30;
    private static final int DELTA_X_PAGE = 30;
    public static final int DELTA_Y_PAGE = 30;

    /**
     * Reads both layout options once; the long MaxEvtPerLine value is narrowed to int.
     */
    public TCmdOrganisePage(Document doc)
    {
        super(doc);
        _cmds = new CmdArray(doc);
        _organiseGroups = false;
        _xAlignWithBound = !doc.getDocOptions().isProperty("AutoLayout", "WithSymbol");
        _maxNodeIfOneRow = (int) doc.getDocOptions().getLongProperty("AutoLayout", "MaxEvtPerLine");
    }

    /**
     * Post-order walk down through getPrevs, so each node is added after its children; a null root
     * adds nothing, and the set keeps a node reached along two paths only once.
     */
    private void getSubTree(ToolNode root, Set<ToolNode> nodes)
    {
        if (root == null)
        {
            return;
        }

        List<ToolNode> tnodes = root.getPrevs();
        if (tnodes != null)
        {
            for (ToolNode toolNode : tnodes)
            {
                getSubTree(toolNode, nodes);
            }
        }
        nodes.add(root);
    }


    public void firstdo()
    {
        // Positions must be memorized before the first translation, because the later
        // positionRelativToReference call works from this snapshot.
        _relativMemoriser = new RelativePositionMemorizer(_page);
        _relativMemoriser.memorizePosition();
        _originalPositions = new HashMap<ToolGraph, Point2D>();
        _originalGroupsPositions = new HashMap<ToolNode, Point2D>();
        _newPositions = new HashMap<ToolGraph, Point2D>();
        _node2Set = new HashMap<ToolNode, GraphicalSetWithRefNode>();
        _subTrees = new HashSet<ToolGlueSubTree>();

        // The else-if chain gives each graphic at most one role; groups are recorded only when
        // group organising is on and the group is not inside a glue.
        for (ToolGraph tg : _page)
        {
            if (tg instanceof ToolDraw || tg instanceof ToolLine)
            {
                _originalPositions.put(tg, tg.getCoord());
            }
            else if (tg instanceof ToolGlueSubTree)
            {
                _subTrees.add((ToolGlueSubTree) tg);
            }
            // Sauvegarde la position en coordonnees page des groups si les options sont activees
            else if (_organiseGroups && tg instanceof ToolGroup)
            {
                if (! tg.isInGlue())
                {
                    ToolNode tn = (ToolNode) tg;
                    _originalGroupsPositions.put(tn, tn.getCoord());
                }
            }
        }

        // Page mode keeps every gate, event and report; subtree mode keeps only those kinds found
        // under the selected roots.
        if (_userRoots == null)
        {
            _nodes = new HashSet<ToolNode>();
            for (ToolGraph tg : _page)
            {
                if (tg instanceof ToolGate || tg instanceof ToolEvent || tg instanceof ToolReport)
                {
                    _nodes.add((ToolNode) tg);
                }
            }
        }
        else
        {
            _nodes = new HashSet<ToolNode>();
            for (ToolNode root : _userRoots)
            {
                final Set<ToolNode> subTree = new HashSet<ToolNode>();
                getSubTree(root, subTree);
                for (ToolNode tn : subTree)
                {
                    if (tn instanceof ToolGate || tn instanceof ToolEvent || tn instanceof ToolReport)
                    {
                        _nodes.add(tn);
                    }
                }
            }
        }

        // Nodes without children become single-node sets and are registered first, so every later
        // parent finds its leaf children in _node2Set.
        final List<GraphicalSetWithRefNode> leaves = new ArrayList<GraphicalSetWithRefNode>();
        for (ToolNode tn : _nodes)
        {
            if (tn.getPrevs().size() == 0)
            {
                final GraphicalSetToolNode graphicalSetToolNode = new GraphicalSetToolNode(tn);
                assert _node2Set.get(tn) == null;
                _node2Set.put(tn, graphicalSetToolNode);
                leaves.add(graphicalSetToolNode);
            }
        }

        // Ces noeuds sont la racine absolue de l'arbre (non "organise" en X)
        final List<ToolNode> absoluteGraphRoots = new ArrayList<ToolNode>();
        // In page mode the roots are the nodes with no parent; in subtree mode they are exactly
        // the selected nodes, whatever their type.
        if (_userRoots == null)
        {
            for (ToolNode tn : _nodes)
            {
                if (tn.getNexts().size() == 0)
                {
                    absoluteGraphRoots.add(tn);
                }
            }
        }
        else
        {
            absoluteGraphRoots.addAll(_userRoots);
        }

        // Nothing has been moved yet at this point, so when no parent has only leaf children and
        // no group is waiting, the command is flagged as having no effect and leaves the page
        // untouched; an empty selection ends here when groups are off.
        Map<ToolNode, List<GraphicalSetWithRefNode>> map = createFirstLevelProcessingMap(leaves);
        if (map.size() == 0 && _originalGroupsPositions.isEmpty())
        {
            withoutEffect = true;
            return;
        }
        // Each such parent gets its leaves placed below it and is itself registered in _node2Set.
        for (Map.Entry<ToolNode, List<GraphicalSetWithRefNode>> entry : map.entrySet())
        {
            organiseFisrtLevel(entry.getKey(), entry.getValue());
        }


        // Tri en profondeur (building structure) pour pouvoir organiser l'arbre
        // La racine absolue de l'arbre (non "organise" en X)
        List<ToolGate> deepOrderedGates = new ArrayList<ToolGate>();
        // deepSearch lists child gates before their parents, so by the time a gate is reached its
        // child gates already have sets.
        for (ToolNode toolNode : absoluteGraphRoots)
        {
            if (toolNode instanceof ToolGate)
            {
                deepSearch((ToolGate) toolNode, deepOrderedGates);
            }
        }

        // Gates already handled at the first level are skipped. A gate reached twice through two
        // parents is also skipped the second time, because organiseTree registered it on the first
        // pass.
        for (ToolGate localRoot : deepOrderedGates)
        {
            if (_node2Set.get(localRoot) != null)
            {
                continue;
            }
            // The children only concist of already layouted children
            List<ToolNode> children = localRoot.getPrevs();
            List<GraphicalSetWithRefNode> childrenSets = new ArrayList<GraphicalSetWithRefNode>();
            for (ToolNode child : children)
            {
                final GraphicalSetWithRefNode set = _node2Set.get(child);
                assert set != null; // Les enfants sont connus
                childrenSets.add(set);
            }
            // The page margins passed here are not used, because organiseTree works from the root
            // when the root is not null.
            organiseTree(localRoot, childrenSets, DELTA_X_PAGE, DELTA_Y_PAGE);
        }

        /*--------------------------------------------------------------------------------------*/
        /*
         * Enfin, traitement des groups si les options sont activees
         */

        GraphicalSet previusArea = null;
        // Each recorded group becomes its own set; they are stacked at the left page margin, and
        // the returned area tells where the trees may start.
        if (_organiseGroups)
        {
            List<GraphicalSet> absoluteRootsSets = new ArrayList<GraphicalSet>();

            for (ToolNode toolNode : _originalGroupsPositions.keySet())
            {
                GraphicalSet gs = new GraphicalSetToolNode(toolNode);
                absoluteRootsSets.add(gs);
            }

            if (!absoluteRootsSets.isEmpty())
            {
                previusArea = organiseGroups(absoluteRootsSets, DELTA_X_PAGE, DELTA_Y_PAGE);
            }
        }

        // Collects the sets of the root trees; group roots are left out because only their
        // sub-nodes were laid out.
        List<GraphicalSetWithRefNode> absoluteRootsSets = new ArrayList<GraphicalSetWithRefNode>();
        for (ToolNode toolNode : absoluteGraphRoots)
        {
            if (toolNode instanceof ToolGroup)
            {
                // Ne pas prendre le root (uniquement les sous noeuds)
                continue;
            }
            absoluteRootsSets.add(_node2Set.get(toolNode));
        }

        // Re-packe les arbres entre eux si la racine est le page
        if (_userRoots == null)
        {
            if (!absoluteRootsSets.isEmpty())
            {
                /*
                 * Les arbres sont places a droite des groups s'ils existent
                 */
                final int x0 = previusArea == null ? DELTA_X_PAGE : (int) previusArea.getArea().getBounds2D().getMaxX() + DELTA_X_BEETWEN_NODE;
                organiseTree(null, absoluteRootsSets, x0, DELTA_Y_PAGE);
            } // else touts les noeuds forment un graphe deconnecte
              // mais dans tout les cas ils ont ete repositionne
        }
        else
        {
            // Alignement/pack des arbres pour que tansalion x => DELTA_X_PAGE
            // Recherche le min X des la selection graphique et translate le tout.
            for (GraphicalSet graphicalSet : absoluteRootsSets)
            {
                Rectangle2D grphRect = graphicalSet.getArea().getBounds2D();
                double dx = DELTA_X_PAGE - grphRect.getMinX();
                if (dx > 0)
                {
                    graphicalSet.translate(dx, 0);
                }
            }
        }

        /*--------------------------------------------------------------------------------------*/

        organiseGlues(false);

        _relativMemoriser.positionRelativToReference();

        // Ajustement de la taille de page
        CmdPageResize resize = new CmdPageResize(_doc, _page, null);
        resize.firstdo();

        _cmds.add(resize);

        for (ToolGraph tn : _originalPositions.keySet())
        {
            _newPositions.put(tn, tn.getCoord());
        }

        refresh();
    }

    /**
     * Default is false; the value is read only by firstdo, so it must be set beforehand.
     */
    public void setOrganiseGroups(boolean value)
    {
        _organiseGroups = value;
    }

    /**
     * Stacks the given sets top-down at y0 in their natural sort order, pushes each one down until
     * it overlaps none of the earlier ones, then left-aligns them all on x0 and returns their
     * union as one area set.
     */
    private GraphicalSet organiseGroups(List<GraphicalSet> children, int x0, int y0)
    {
        assert children.size() > 0;

        Collections.sort(children);

        /*
         * Organise sur Y
         */
        double yRefChildren = y0;
        for (int i = 0; i < children.size(); i++)
        {
            GraphicalSet graphicalSet = children.get(i);
            // All sets first get their tops on y0; the loop below then moves each one below its
            // predecessor.
            graphicalSet.translate(0, yRefChildren - graphicalSet.getArea().getBounds2D().getY());
        }

        Area firstElementArea = children.get(0).getArea();
        List<Area> previousAreas = new ArrayList<Area>();
        previousAreas.add(firstElementArea);
        Area previousArea = children.get(0).getArea();
        for (int i = 1; i < children.size(); i++)
        {
            final GraphicalSet set = children.get(i);
            Area area = set.getArea();
            // Puts the top of this set DELTA_Y_BEETWEN_NODE below the bottom of the previous one.
            // Example: a previous bottom at 120 and a top at 30 give dy = 94.
            double dy = previousArea.getBounds2D().getMaxY() + DELTA_Y_BEETWEN_NODE - area.getBounds2D().getMinY();
            set.translate(0, dy);

            /*
             * S'assure qu'il n'y a pas d'intersection avec l'ensemble des rectangles presents
             */
            Area intersect = null;
            // Repeats until the set overlaps nothing placed so far. A single-piece overlap is
            // cleared in one step by its height plus 4; any other overlap moves the set down by
            // DELTA_Y_PAGE / 2, which is 15 in integer division, and is tested again.
            while (!(intersect = AreaUtils.intersection(set.getArea(), previousAreas)).isEmpty())
            {
                if (intersect.isSingular())
                {
                    // Descente de l'arbre decallee
                    set.translate(0, intersect.getBounds2D().getHeight() + DELTA_Y_BEETWEN_NODE);
                }
                else
                {
                    // Il y a un recouvrement partiel en coin. On decss de 15
                    set.translate(0, DELTA_Y_PAGE / 2);
                }
            }

            previousArea = area;
            previousAreas.add(area);
        }

        // Deplace suivant X
        for (GraphicalSet graphicalSet : children)
        {
            // Every set is moved so that its left edge lands exactly on x0, in either direction.
            double dx = x0 - graphicalSet.getArea().getBounds2D().getMinX();
            graphicalSet.translate(dx, 0);
        }

        // The union is returned so that the caller can read its right edge and place the trees
        // after it.
        Area retArea = new Area();
        for (GraphicalSet graphicalSet : children)
        {
            retArea.add(graphicalSet.getArea());
        }

        return new GraphicalSetArea(retArea);
    }

    /**
     * Only glues not nested in another glue are handled here, because translateGlue recurses into
     * nested glues itself; undo chooses which saved map serves as the old position.
     */
    private void organiseGlues(final boolean undo)
    {
        for (ToolGraph tg : _page)
        {
            if (tg instanceof ToolGlue)
            {
                ToolGlue tglue = (ToolGlue) tg;
                if (!tglue.isInGlue())
                {
                    translateGlue(tglue, undo);
                }
            }
        }
    }

    /**
     * Puts each glued node back at its old place and moves the glue as a whole instead, so glued
     * content keeps its internal arrangement; the delta is returned for an enclosing glue.
     * Example: a node saved at (100,50) and now at (160,90) gives delta (60,40); the node moves by
     * (-60,-40) and the glue by (60,40).
     */
    private double[] translateGlue(ToolGlue tglue, boolean undo)
    {
        int movedCount = 0;
        double deltaX = 0;
        double deltaY = 0;
        List<ToolGraph> inglue = tglue.getGluedList();
        boolean translateGlue = true;

        for (ToolGraph toolGraph : inglue)
        {
            if (toolGraph instanceof ToolNode)
            {
                if (!_nodes.contains(toolGraph))
                {
                    // Not to be translated
                    continue;
                }
                Point2D oldCoord = undo ? _newPositions.get(toolGraph) : _originalPositions.get(toolGraph);
                Point2D newCoord = ((ToolNode) toolGraph).getCoord();

                // Once any glued node is found not to have moved, the flag stays false and the
                // glue itself is not translated.
                if (oldCoord.equals(newCoord))
                {
                    translateGlue = false;
                }

                // Only the first counted node sets the delta, and only if no earlier node was
                // found unmoved; if the first node did not move, the delta stays 0 for every later
                // node.
                if (movedCount == 0 && translateGlue)
                {
                    deltaX = newCoord.getX() - oldCoord.getX();
                    deltaY = newCoord.getY() - oldCoord.getY();
                }

                movedCount++;

                // On se positionne sur l'ancienne position
                ((ToolNode) toolGraph).translate(-deltaX, -deltaY, true);
            }
            else if (toolGraph instanceof ToolGlue)
            {
                // A nested glue is handled first, and its delta replaces the one found so far.
                double[] dxdy = translateGlue((ToolGlue) toolGraph, undo);
                deltaX = dxdy[0];
                deltaY = dxdy[1];
            }
        }

        if (translateGlue)
        {
            tglue.translate(deltaX, deltaY, false);
        }
        // Called whether or not the glue was moved, so glued tools are re-placed in both cases.
        tglue.relocalizeTools();

        return new double[]{deltaX, deltaY};
    }

    /**
     *
     * @param sets
     * @return Map ToolNode => list of the children of ToolNode
     */
    private Map<ToolNode, List<GraphicalSetWithRefNode>> createFirstLevelProcessingMap(List<GraphicalSetWithRefNode> sets)
    {
        Map<ToolNode, List<GraphicalSetWithRefNode>> map = new HashMap<ToolNode, List<GraphicalSetWithRefNode>>();
        for (GraphicalSetWithRefNode graphicalSet : sets)
        {
            ToolNode rootOfSet = graphicalSet.getRefNode();
            final List<ToolNode> parentsofRoot = rootOfSet.getNexts();
            if (parentsofRoot.size() == 0)
            {
                continue;
            }
            final ToolNode parentOfRoot = parentsofRoot.get(0);
            List<ToolNode> brothers = parentOfRoot.getPrevs();

            boolean withGateBrother = false;
            for (ToolNode brother : brothers)
            {
                if (brother.getPrevs().size() > 0) // Est-il un parent prealablement avec des enfants
                {
                    withGateBrother = true;
                    break;
                }
            }

            if (!withGateBrother)
            {
                if (map.get(parentOfRoot) == null)
                {
                    ArrayList<GraphicalSetWithRefNode> list = new ArrayList<GraphicalSetWithRefNode>();
                    list.add(graphicalSet);
                    map.put(parentOfRoot, list);
                }
                else
                {
                    map.get(parentOfRoot).add(graphicalSet);
                }
            }
        }
        return map;
    }

    /**
     * Places leaf children below root and registers a new set made of those children plus root.
     * The reference bounds are the enclosing glue's when root is glued. Example: bounds at y 100
     * with height 40 give a children top of 170.
     */
    private GraphicalSet organiseFisrtLevel(ToolNode root, List<GraphicalSetWithRefNode> children)
    {
        Rectangle2D rectRootBounds = null;
        Rectangle2D rectRootAlignForX = null;
        if (root.isInGlue())
        {
            rectRootBounds = root.getGlue().getBounds();
            if (_xAlignWithBound)
            {
                rectRootAlignForX = rectRootBounds;
            }
            else
            {
                rectRootAlignForX = root.getGlue().getAlignBounds();
            }
        }
        else
        {
            rectRootBounds = root.getBounds();
            if (_xAlignWithBound)
            {
                rectRootAlignForX = rectRootBounds;
            }
            else
            {
                rectRootAlignForX = root.getAlignBounds();
            }
        }

        final double childrenY = rectRootBounds.getY() + rectRootBounds.getHeight() + DELTA_Y_UNDER_GATE;

        /*
         * Organise le layout sur X
         */
        // Un seul enfant
        if (children.size() == 1)
        {
            // A single child is centered under the root's alignment bounds.
            GraphicalSet child = children.get(0);
            Rectangle2D childRect = child.getArea().getBounds2D();
            child.translate(rectRootAlignForX.getCenterX() - childRect.getCenterX(),
                    childrenY - childRect.getY());
        }
        // Plusieurs enfants sur une seule ligne
        else if (children.size() <= _maxNodeIfOneRow)
        {
            /*
             * Tri des elements par la suite. Sera a revoir si on peut selectionner des elements
             */
            Collections.sort(children);

            // One-row case. Example: widths 50, 60 and 40 with two gaps of 4 give 158; a root
            // center of 300 puts the sets at x 221, 275 and 339.
            double futurChildrenWidth = 0;
            for (GraphicalSetWithRefNode graphicalSet : children)
            {
                futurChildrenWidth += getAlignmentWidth(graphicalSet);
            }
            futurChildrenWidth += (children.size() - 1) * DELTA_X_BEETWEN_NODE;
            double startX = rectRootAlignForX.getCenterX() - futurChildrenWidth / 2;
            double goodXgrph = startX;
            for (GraphicalSetWithRefNode graphicalSet : children)
            {
                Rectangle2D rect = graphicalSet.getArea().getBounds2D();
                graphicalSet.translate(goodXgrph - rect.getX(), childrenY - rect.getY());

                goodXgrph += getAlignmentWidth(graphicalSet);
                goodXgrph += DELTA_X_BEETWEN_NODE;
            }

            /*
             * Gestion specifique pour un gate de type ITE : placement des enfants si, apres placement, le if ne surplombe pas
             * le then/else
             */
            if (((ToolGate) root).getType() == GateType.ITE)
            {
                shiftForITEGate(root, children);
            }
        }
        // Trop d'enfants => 2 lignes
        else
        {
            // Sorted by top y first, so the upper half of the sets goes to the first row; the
            // integer cast truncates the difference of the two tops.
            Collections.sort(children, new Comparator<GraphicalSet>() {
                public int compare(GraphicalSet o1, GraphicalSet o2)
                {
                    return (int) (o1.getArea().getBounds().getY() - o2.getArea().getBounds().getY());
                }
            });

            // The first row gets the rounded-up half. Example: 5 children give round(2.5) = 3 in
            // row one and 2 in row two.
            List<GraphicalSetWithRefNode> line1 = children.subList(0, (int) Math.round(children.size() / 2.0));
            Collections.sort(line1);
            List<GraphicalSetWithRefNode> line2 = children.subList((int) Math.round(children.size() / 2.0), children.size());
            Collections.sort(line2);

            Rectangle2D firstRect = line1.get(0).getArea().getBounds2D();

            double line1Height = 0;
            for (GraphicalSet graphicalSet : line1)
            {
                line1Height = Math.max(line1Height, graphicalSet.getArea().getBounds2D().getHeight());
            }
            // The second row starts below the tallest set of the first row.
            double yRefLine2 = childrenY + line1Height + DELTA_X_BEETWEN_NODE;

            // The first row starts at its first set's current x; the whole block is recentered
            // below, so only the relative spacing matters here.
            double goodXLine1 = firstRect.getX();
            for (int i = 0; i < line1.size(); i++)
            {
                GraphicalSet graphLine1 = line1.get(i);
                Rectangle2D rect = graphLine1.getArea().getBounds2D();
                graphLine1.translate(goodXLine1 - rect.getX(), childrenY - rect.getY());
                goodXLine1 += getAlignmentWidth(graphLine1);
                if (i < line1.size() - 1)
                {
                    goodXLine1 += DELTA_X_BEETWEN_NODE;
                }

                // Each second-row set is centered on the gap that follows the first-row set with
                // the same index, staggering the two rows.
                if (i < line2.size())
                {
                    GraphicalSet graphLine2 = line2.get(i);
                    Rectangle2D rect2 = graphLine2.getArea().getBounds2D();
                    graphLine2.translate(goodXLine1 - DELTA_X_BEETWEN_NODE / 2.0 - rect2.getCenterX(),
                            yRefLine2 - rect2.getY());
                }
            }

            // The bounding span of both rows is computed and then centered under the root's
            // alignment center.
            double minXChild = Double.POSITIVE_INFINITY;
            double maxXChild = Double.NEGATIVE_INFINITY;

            // Calcul l'enveloppe des enfants
            for (GraphicalSet graphicalSet : children)
            {
                Rectangle2D rect = graphicalSet.getArea().getBounds2D();
                minXChild = Math.min(minXChild, rect.getX());
                maxXChild = Math.max(maxXChild, rect.getMaxX());
            }

            double width = maxXChild - minXChild;

            // Repositionnement en center en X
            double dx = rectRootAlignForX.getCenterX() - (minXChild + width / 2.0);
            for (GraphicalSet graphicalSet : children)
            {
                graphicalSet.translate(dx, 0);
            }
        }

        /*
         * Construction d'un nouveau set a partir des enfants. Nous ajoutons le noeud
         * lui meme comme feuille (important pour le layout)
         */

        GraphicalSetToolNode gateSet = new GraphicalSetToolNode(root);
        ArrayList<GraphicalSet> newChildren = new ArrayList<GraphicalSet>();
        newChildren.addAll(children);
        newChildren.add(gateSet);
        GraphicalSetListWithTop newSet = new GraphicalSetListWithTop(root, newChildren);

        for (GraphicalSet graphicalSet : newChildren)
        {
            graphicalSet.setParent(newSet);
        }

        assert _node2Set.get(root) == null;
        _node2Set.put(root, newSet);

        return newSet;
    }

    /**
    *
    * @param root
    * @param children
    */
    private void shiftForITEGate(ToolNode root,  List<GraphicalSetWithRefNode> children)
    {
        double dx = getShiftForITEGate(root, children);
        if (dx != 0)
        {
            for (GraphicalSetWithRefNode graphicalSet : children)
            {
                graphicalSet.translate(dx, 0);
            }
        }
    }

    /**
     * Returns 0 unless there are exactly three children and the gate names if, then and else
     * nodes, or when the if node already lies horizontally between then and else. Otherwise it
     * returns the offset that puts the middle of the then/else span under the gate's center.
     * Example: then at 100..150 and else at 300..350 give a middle of 225, so a gate center of 260
     * yields 35.
     */
    private double getShiftForITEGate(ToolNode root, List<GraphicalSetWithRefNode> children)
    {
        if (children.size() != 3)
        {
           return 0 ;
        }

        final ToolGate gate = (ToolGate) root;
        final ToolNode ifNode = gate.getIfNode();
        final ToolNode thenNode = gate.getThenNode();
        final ToolNode elseNode = gate.getElseNode();

        if (ifNode != null && thenNode != null && elseNode != null)
        {
            final double ifX = ifNode.getX();
            final double thenX = thenNode.getX();
            final double elseX = elseNode.getX();

            if (ifX > thenX && ifX < elseX)
            {
                return 0;
            }

            final double startThenElse = Math.min(thenNode.getAlignBounds().getX(), elseNode.getAlignBounds().getX());
            final double endThenElse = Math.max(thenNode.getAlignBounds().getMaxX(), elseNode.getAlignBounds().getMaxX());
            final double middleIfThen = startThenElse + (endThenElse - startThenElse) / 2.0;
            return gate.getAlignBounds().getCenterX() - middleIfThen;
        }
        return 0;        
    }

    /**
     * Gere l'alignement des graphiques. Il y a un tri, puis un alignement en Y et un
     * alignement en X avec translation
     *
     * @param root         tree's top node, or null to align the children on the page
     * @param children     All the children to be aligned
     * @param x0           X position used when root is null
     * @param y0           Y position used when root is null
     * @return the new set built from the children and root, or null if root is null
     */
    private GraphicalSet organiseTree(ToolNode root, List<GraphicalSetWithRefNode> children, int x0, int y0)
    {
        assert children.size() > 0;

        /*
         * Tri des elements par la suite. Sera a revoir si on peut selectionner des elements
         */
        Collections.sort(children, new Comparator<GraphicalSetWithRefNode>() {
            public int compare(GraphicalSetWithRefNode o1, GraphicalSetWithRefNode o2)
            {
                return (int) (o1.getArea().getBounds2D().getCenterX() - o2.getArea().getBounds2D().getCenterX());
            }
        });

        /*
         * Organise sur Y
         */
        double yRefChildren = (root != null) ? (root.getBoundsSelect().getMaxY() + DELTA_Y_UNDER_GATE) : y0;
        for (int i = 0; i < children.size(); i++)
        {
            GraphicalSet graphicalSet = children.get(i);
            graphicalSet.translate(0, yRefChildren - graphicalSet.getArea().getBounds2D().getY());
        }


        List<Area> previousAreas = new ArrayList<Area>();
        previousAreas.add(children.get(0).getArea());
        Area previousArea = children.get(0).getArea();
        // Each set is first placed just right of everything before it, then slid left by bisection
        // between 0 and the offset that aligns it with the previous set's left edge, keeping the
        // furthest-left overlap-free offset found.
        for (int i = 1; i < children.size(); i++)
        {
            final GraphicalSet set = children.get(i);
            Area area = set.getArea();
            final Area previousUnion = AreaUtils.unionOfArea(previousAreas);
            double dxInit = previousUnion.getBounds2D().getMaxX() - area.getBounds2D().getX();
            set.translate(dxInit, 0);

            area = set.getArea();

            // Algo de recherche dichotomique
            double withIntersectionDX = previousArea.getBounds2D().getX() - area.getBounds2D().getX();
            double withoutIntersectionDX = 0;
            double lastDxGood = 0;
            double dx = 0;
            Area intersect = null;

            // The search ends when the two bounds meet within 1e-5, or when an overlapping offset
            // goes less than DELTA_X_BEETWEN_NODE past the last good one. Example: with bounds 0
            // and -80, -40 is free, then -60 overlaps by 20 more than the last good offset and the
            // search goes on.
            while (!CvtMath.equalsDouble(withIntersectionDX, withoutIntersectionDX, 1.0e-5))
            {
                dx = (withIntersectionDX + withoutIntersectionDX) / 2;
                Area test = new Area(area);
                test.transform(AffineTransform.getTranslateInstance(dx, 0));

                intersect = AreaUtils.intersection(test, previousUnion);

                if (intersect.isEmpty())
                {
                    withoutIntersectionDX = dx;
                    lastDxGood = dx;
                }
                else
                {
                    if (Math.abs(dx) - Math.abs(lastDxGood) < DELTA_X_BEETWEN_NODE)
                    {
                        // L'algo a converge !
                        break;
                    }
                    withIntersectionDX = dx;
                }
            }
            set.translate(lastDxGood, 0);

            previousArea = area;
            previousAreas.add(area);
        }

        /*
         * Organise le layout sur X
         */
        double dx = 0;
        if (root != null)
        {
            // Align-bounds mode centers the root over the midpoint of the top nodes of the first
            // and last child sets; if either set has no top node, dx stays 0.
            if (!_xAlignWithBound) // False : alignement par rapport au contenu graphique
            {
                GraphicalSet firstSet = children.get(0);
                GraphicalSet lastSet = children.get(children.size() - 1);

                ToolNode firstTop = getTopNode(firstSet);
                ToolNode lastTop = getTopNode(lastSet);

                if (firstTop != null && lastTop != null)
                {
                    double newCenterX = (firstTop.getAlignBounds().getCenterX() + lastTop.getAlignBounds().getCenterX()) / 2;
                    dx = root.getAlignBounds().getCenterX() - newCenterX;
                }
            }
            else
            {
                // Bounds mode centers the children's total width under the root, measured from the
                // first set's left edge.
                double minX = Double.MAX_VALUE;
                double maxX = 0;
                for (GraphicalSet graphicalSet : children)
                {
                    Rectangle bound = graphicalSet.getArea().getBounds();
                    minX = Math.min(minX, bound.getMinX());
                    maxX = Math.max(maxX, bound.getMaxX());
                }

                Rectangle2D rootRect = root.getAlignBounds();
                Rectangle2D firstRect = children.get(0).getArea().getBounds2D();
                dx = rootRect.getCenterX() - (firstRect.getMinX() + (maxX - minX) / 2);
            }
        }
        else
        {
            // Without a root, the first tree's left edge is moved onto x0.
            Rectangle2D firstRect = children.get(0).getArea().getBounds2D();
            dx = x0 - firstRect.getMinX();
        }

        for (GraphicalSet graphicalSet : children)
        {
            graphicalSet.translate(dx, 0);
        }

        /*
         * Si le root est un gate, alors il faut centrer correctement l'image du gate
         */
        if (root != null && root instanceof ToolGate)
        {
            // The ITE correction is recomputed after centering, since centering may have moved the
            // then and else children.
            if (((ToolGate) root).getType() == GateType.ITE)
            {
                double iteShift = getShiftForITEGate(root, children);
                if (iteShift != 0)
                {
                    for (GraphicalSet graphicalSet : children)
                    {
                        graphicalSet.translate(iteShift, 0);
                    }
                }
            }
        }

        // TODO : renvoyer une liste bidon si root == null et inserer le nouveau set dans le remplacement !!

        /*
         * on construit un nouveau set a partir des enfants. Prise en compte de la ligne horizontale
         */
        if (root != null)
        {
            GraphicalSetToolNode gateSet = new GraphicalSetToolNode(root);
            ArrayList<GraphicalSet> newChildren = new ArrayList<GraphicalSet>();
            newChildren.addAll(children);
            newChildren.add(gateSet);

            // The set also includes a bar 2 units thick, 15 above the children's top, running
            // between the centers of the first and last child sets. Example: a children top at 170
            // gives a bar from y 154 to 156, so later layouts avoid the connector line.
            double xStartline = children.get(0).getArea().getBounds2D().getCenterX();
            double xEndline = children.get(children.size() - 1).getArea().getBounds2D().getCenterX();
            double yLine = yRefChildren - 15;
            final Rectangle2D rectLine = new Rectangle2D.Double(xStartline, yLine - 1, xEndline - xStartline, 2);

            newChildren.add(new GraphicalSetArea(new Area(rectLine)));

            GraphicalSetListWithTop newSet = new GraphicalSetListWithTop(root, newChildren);

            for (GraphicalSet graphicalSet : newChildren)
            {
                graphicalSet.setParent(newSet);
            }

            // Registration lets an enclosing gate or the final root packing reuse this set.
            _node2Set.put(root, newSet);

            return newSet;
        }
        else
        {
            return null;
        }
    }

    /**
     *
     * @param set
     * @return null if the griphicalSet is not top level oreinted (GraphicalSetListWithTop or GraphicalSetToolNode)
     */
    private ToolNode getTopNode(GraphicalSet set)
    {
        if (set instanceof GraphicalSetListWithTop)
        {
            return ((GraphicalSetListWithTop) set).getTop();
        }
        else if (set instanceof GraphicalSetToolNode)
        {
            return ((GraphicalSetToolNode) set).getToolNode();
        }
        return null;
    }


    /**
     * Post-order over child gates only; a gate shared by two parents is listed twice, and firstdo
     * skips the second occurrence.
     */
    private void deepSearch(ToolGate gate, List<ToolGate> deepOrderedGates)
    {
        List<ToolNode> children = gate.getPrevs();
        for (ToolNode toolNode : children)
        {
            if (toolNode instanceof ToolGate)
            {
                deepSearch((ToolGate) toolNode, deepOrderedGates);
            }
        }
        // Here all possible children of the gate have been added to the list
        deepOrderedGates.add(gate);
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    public void redo()
    {
        Set<Map.Entry<ToolGraph, Point2D>> entrySet = _newPositions.entrySet();
        for (Map.Entry<ToolGraph, Point2D> entry : entrySet)
        {
            entry.getKey().setCoord(entry.getValue());
            entry.getKey().updateRessources(null);
        }

        _cmds.redo();
        refresh();
        _doc.setModified(true);
    }

    @Override
    public void undo()
    {
        Set<Map.Entry<ToolGraph, Point2D>> entrySet = _originalPositions.entrySet();
        for (Map.Entry<ToolGraph, Point2D> entry : entrySet)
        {
            entry.getKey().setCoord(entry.getValue());
            entry.getKey().updateRessources(null);
        }

        _cmds.undo();
        refresh();
        _doc.setModified(true);
    }

    @Override
    protected void refresh()
    {
        addClipArea(new Rectangle(0, 0, _page.getSize().width, _page.getSize().height));
        super.refresh(false);
    }

    /**
     * The width used to advance along a row, taken from the set's bounding box.
     */
    private double getAlignmentWidth(GraphicalSet set)
    {
        // If some toolnode alignement is set, then set should be centered relative to the toolnode. Else,
        // set should be placed touching each other
        boolean fixed = false;

        if (!fixed)
        {
            return set.getArea().getBounds2D().getWidth();
        }
        else
        {
            return Math.max(100, 30);
        }
    }

    /**
     * Only ToolNode entries are kept as roots; any other selected graphic is ignored.
     */
    public void setSelected(List<ToolGraph> _selection)
    {
        _userRoots = new HashSet<ToolNode>();
        for (ToolGraph toolGraph : _selection)
        {
            if (toolGraph instanceof ToolNode)
            {
                _userRoots.add((ToolNode) toolGraph);
            }
        }
    }
}
