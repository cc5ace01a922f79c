package Cvt.Bloc;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Area.AreaUtils;
import Cvt.Graphic.Area.GraphicalSet;
import Cvt.Graphic.Area.GraphicalSetListWithInOut;
import Cvt.Graphic.Area.GraphicalSetToolDraw;
import Cvt.Graphic.Area.GraphicalSetToolNode;
import Cvt.Graphic.RelativePositionMemorizer;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLine;
import Cvt.Graphic.ToolNode;

import Util.Logging.Loggeur;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Organise la page de bloc
 */
public class CmdOrganiseBlocPage extends Command {
    private final static int PROCESSED = 1;
    private final static int NOT_PROCESSED = 0;

    private boolean _organiseSelection = false;

    /**
     * Position des origines, pour les tooldraw 
     */
    private Map<ToolGraph, Point2D> _originalPositions;
    private Map<ToolGlue, Point2D> _originalGluePositions;

    private Map<ToolGraph, Point2D> _newPositions;
    private Map<ToolGlue, Point2D> _newGluePositions;

    protected RelativePositionMemorizer _relativMemoriser;

    protected CmdArray _linkAutoCmds;

    private CmdPageResize _resize;

    private List<ToolNode> _sources;

    private List<ToolNode> _targets;

    /**
     * Map des nodes vers les sets dont ils sont l'entrée ou la sortie
     * TODO gérer à la place des GraphicalAreaAndTransform
     */
    private Map<ToolNode, GraphicalSetListWithInOut> _nodeIn2Set;
    private Map<ToolNode, GraphicalSetListWithInOut> _nodeOut2Set;
    
    private boolean _respectOrder = false;

    
    public void setRespectOrder( boolean respectOrder) {
        _respectOrder = respectOrder;
    }

    /**
     * @return HashMap or LinkedHashMap depending of _respectOrder value
     */
    private Map createMap() {
        if ( _respectOrder) {
            return new LinkedHashMap();
        } else {
            return new HashMap();
        }
    }
    
    
    /**
     * Compare deux sets dans l'ordre vertical, sur le haut de leur zone
     */
    private final Comparator<GraphicalSetListWithInOut> _verticalComparator = new Comparator<GraphicalSetListWithInOut>() {
        @Override
        public int compare(GraphicalSetListWithInOut o1, GraphicalSetListWithInOut o2) {
            // Compares on the top edge, truncated to int after subtracting, so two sets whose tops
            // differ by less than one unit compare as equal. Their relative order is then whatever
            // the sort keeps, and the sort keeps equal elements stable.
            return (int) (o1.getArea().getBounds2D().getY() - o2.getArea().getBounds2D().getY());
        }
    };

    /**
     * Compare deux sets dans l'ordre horizontal, sur la gauche de leur zone
     */
    private final Comparator<GraphicalSetListWithInOut> _horizontalComparator = new Comparator<GraphicalSetListWithInOut>() {
        @Override
        public int compare(GraphicalSetListWithInOut o1, GraphicalSetListWithInOut o2) {
            // Same truncation as the vertical comparator, applied to the left edge. A gap of 0.6
            // between left edges gives 0, so those two sets count as level.
            return (int) (o1.getArea().getBounds2D().getX() - o2.getArea().getBounds2D().getX());
        }
    };

    /**
     * Nombre d'organisation pour détecter la fin du traitement
     */
    private int organisationCount = 0;

    /**
     * Delta entre les blocs sur la page
     */
    public final static int DELTA_X_BEETWEN_NODE = 15;
    public final static int DELTA_Y_BEETWEN_NODE = 10;
    /**
     * Delta entre les enfants des sous systeme
     */
    private final static int DELTA_Y_BEETWEN_NODE_FOR_SYS = 10;


    /**
     * Constructeur à utiliser
     * @param doc
     */
    public CmdOrganiseBlocPage(Document doc) {
        this(doc, false);
    }

    /**
     * Constructeur à utiliser
     * @param doc
     * @param onSelection : true if organisation must only apply to selection
     */
    public CmdOrganiseBlocPage(Document doc, boolean onSelection) {
        super(doc);
        _organiseSelection = onSelection;
    }

    @Override
    public void firstdo() {
        _originalPositions = createMap();
        _originalGluePositions = createMap();
        _newPositions = createMap();
        _newGluePositions = createMap();

        _nodeIn2Set = createMap();
        _nodeOut2Set = createMap();

        _sources = new ArrayList<ToolNode>();
        _targets = new ArrayList<ToolNode>();

        Collection<ToolGraph> selection = _page;
        if (_organiseSelection) {
            selection = new ArrayList<ToolGraph>();
            for (ToolGraph tg : _page) {
                if (tg.isSelected()) {
                    selection.add(tg);
                }
            }
        }

        _relativMemoriser = new RelativePositionMemorizer(selection);
        _relativMemoriser.memorizePosition();

        _linkAutoCmds = new CmdArray(_doc); // géré en interne, pas directement connecté

        for (ToolGraph tg : selection) {
            if (tg instanceof ToolDraw || tg instanceof ToolLine) {
                _originalPositions.put(tg, tg.getCoord());
            }

            if (tg instanceof ToolBLink) {
                CmdBLinkAuto cmd = new CmdBLinkAuto(_doc, true);
                cmd.setSelected(tg);
                _linkAutoCmds.add(cmd);
            }

            if (tg instanceof ToolNode) {
                // si c'est le bloc d'un sous système, annulé plus tard
                if (tg.isInGlue() && !(tg.getGlue() instanceof ToolGlueGroup)) {
                    continue; // pas un bloc de page (ie dans un systeme)
                }

                ToolNode tn = (ToolNode) tg;
                ArrayList<GraphicalSet> children = new ArrayList<GraphicalSet>();
                children.add( new GraphicalSetToolNode(tn));
                // Each page bloc starts as a one-element set whose in and out are the node itself.
                // It is registered in both maps so later lookups by in or by out both find it.
                GraphicalSetListWithInOut newSet = new GraphicalSetListWithInOut(children, tn, tn);
                _nodeIn2Set.put(tn, newSet);
                _nodeOut2Set.put(tn, newSet);
                // ajout à la liste des sources/cibles si besoin
                if (tn.getPrevs().size() == 0) {
                    _sources.add(tn);
                }
                if (tn.getNexts().size() == 0) {
                    _targets.add(tn);
                }
            } else if (tg instanceof ToolGlue) {
                _originalGluePositions.put((ToolGlue) tg, ((ToolGlue) tg).getCoord());
            }
        }

        // si rien on s'arrête la
        if (_nodeIn2Set.isEmpty() && _nodeOut2Set.isEmpty()) {
            // With no bloc there is nothing to lay out. The auto-link commands built above are
            // neither executed nor undone, and _resize stays null.
            withoutEffect = true;
            return;
        }

        // on vire d'abord les liens automatiques 
        _linkAutoCmds.firstdo();

        // on traite d'abord les sous systèmes
        makeSubSystemGroups(selection);

        // phase d'organisation (dans cet ordre)
        int passCount = 1;
        do {
            organisationCount = 0;
            for (ToolGraph tn : selection) {
                // Flags are reset on every pass so serialize can visit each node again. serialize
                // relies on PROCESSED only to avoid revisiting a node within one pass.
                tn.setFlag(NOT_PROCESSED);
            }

            // Sources are rebuilt from the current sets on every pass. The merges of the previous
            // pass have replaced the per-node sets with combined ones, so the old lists no longer
            // match.
            refreshSourcesFromInputs();
            // cas des sources
            for (ToolNode inNode : _sources) {
                serialize(inNode);
            }

            makeParallelGroups();
            makeParallelInputs();
            makeParallelOutputs();
            passCount++;
            // Passes go on until no merge occurs. They stop after 100 anyway; the SEVERE log marks
            // that the layout did not settle.
            if (passCount > 100) {
                Loggeur.log(Loggeur.SEVERE, "loop detected in organise page");
                break; // par sécurité
            }
        } while (organisationCount != 0);

// il reste à positionner les sets entre eux (gérer la collision
// commencer à positionner par ceux qui sont reliées à des sources
        Collection<GraphicalSetListWithInOut> sets = _nodeIn2Set.values();

        refreshSourcesFromInputs();
        for (ToolNode inNode : _sources) {
            // A set may be reachable only through its out node, for example a parallel group with
            // no in node. That is why the out map is consulted as a fallback.
            GraphicalSetListWithInOut set = _nodeIn2Set.get(inNode); // in ou out
            if (set == null) {
                set = _nodeOut2Set.get(inNode);
            }
            assert set != null;
            dipatchSetsHorizontal(set);
        }

        if (sets.size() > 1) {
            // puis on organise les box entre elles pour vérifier les collisions
            List<GraphicalSetListWithInOut> verticalSort = new ArrayList<GraphicalSetListWithInOut>(sets);
            Collections.sort(verticalSort, _verticalComparator);
            GraphicalSetListWithInOut prev = verticalSort.get(0);
            for (int i = 1; i < verticalSort.size(); i++) {
                GraphicalSetListWithInOut next = verticalSort.get(i);
                // on vérifie si prev et next sont en collision, si oui on décale next
                Rectangle2D prevArea = prev.getArea().getBounds2D();
                Rectangle2D nextArea = next.getArea().getBounds2D();
                // Next is compared with prev's bounds widened by the spacing on every side. If
                // they touch, next moves down so that its top sits _spaceY below prev's bottom.
                // Example: prev maxY is 100, next minY is 95 and the spacing is 10, so ty = 100 -
                // 95 + 10 = 15.
                if (nextArea.intersects(prevArea.getX() - _spaceX, prevArea.getY() - _spaceY, prevArea.getWidth() + 2 * _spaceX, prevArea.getHeight() + 2 * _spaceY)) {
                    // collision, on décale next vers le bas
                    double ty = prevArea.getMaxY() - nextArea.getMinY() + _spaceY;
                    next.translate(0, ty);
                }
                prev = next;
            }
        }

        // on recalle tout en haut et à gauche
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        for (GraphicalSetListWithInOut graphicalSetListWithInOut : sets) {
            Rectangle areaBounds = graphicalSetListWithInOut.getArea().getBounds();
            minX = Math.min(minX, areaBounds.getMinX());
            minY = Math.min(minY, areaBounds.getMinY());
        }
        // The layout is shifted so that no set lies above or left of a 20 unit margin. Example:
        // minY is -30, so everything moves down by 50.
        if (minY < 20) {
            for (GraphicalSetListWithInOut graphicalSetListWithInOut : sets) {
                graphicalSetListWithInOut.translate(0, 20 - minY);
            }
        }
        if (minX < 20) {
            for (GraphicalSetListWithInOut graphicalSetListWithInOut : sets) {
                graphicalSetListWithInOut.translate(20 - minX, 0);
            }
        }

        // Items remembered relative to their reference, captured before any move, are put back
        // next to wherever their reference ended up.
        _relativMemoriser.positionRelativToReference();
        // The union of all set areas is computed here, but the resize command is created from the
        // page itself.
        Area page = (Area) sets.iterator().next().getArea().clone();
        for (GraphicalSetListWithInOut graphicalSetListWithInOut : sets) {
            page.add(graphicalSetListWithInOut.getArea());
        }
        _resize = new CmdPageResize(_doc, _page, null);
        _resize.firstdo();

        // on sauve les ToolDraw et ToolLine après
        for (ToolGraph tg : selection) {
            if (!(tg instanceof ToolDraw || tg instanceof ToolLine)) {
                continue;
            }
            _newPositions.put(tg, tg.getCoord());
        }

        // Glue coordinates come from their resources, so those are refreshed before the new
        // coordinate is read for redo.
        for (ToolGlue tglue : _originalGluePositions.keySet()) {
            tglue.updateRessources(null);
            _newGluePositions.put(tglue, tglue.getCoord());
        }
        refresh();
    }   // firstdo

    /**
     * Sources linked to blocs with inputs
     */
    private void refreshSourcesFromInputs() {
        _sources.clear();
        Set<Map.Entry<ToolNode, GraphicalSetListWithInOut>> entries = _nodeIn2Set.entrySet();
        for (Map.Entry<ToolNode, GraphicalSetListWithInOut> entry : entries) {
            GraphicalSetListWithInOut set = entry.getValue();
            ToolNode inNode = set.getInNode();
            // Sets without an in node are reached by their out node. Parallel groups that have
            // only outputs are keyed that way.
            if (inNode == null) {
                inNode = set.getOutNode();
            }
            if (inNode != null) {
                _sources.add(inNode);
            }
        }
    }

    /**
     * Décale horizontalement, récursivement, les sets qui suivent set
     * @param set
     */
    private void dipatchSetsHorizontal(GraphicalSetListWithInOut set) {
        ToolNode outNode = set.getOutNode();
        if (outNode == null) {
            return;
        }
        if (!_dispatchPath.add(set)) {
            return;
        }
        List<ToolNode> nextNodes = outNode.getNexts();
        for (ToolNode nextNode : nextNodes) {
            // dans le cas d'un group, on prend le premier suivant
            if (nextNode.getGlue() != null && nextNode.getGlue() instanceof ToolGlueGroup) {
                List<ToolNode> tmps = nextNode.getNexts();
                // The ternary keeps nextNode when the group's next list is null or empty, so the
                // map lookup below simply misses.
                nextNode = (tmps == null || tmps.isEmpty() ? nextNode : tmps.get(0));
            }
            GraphicalSetListWithInOut setNext = _nodeIn2Set.get(nextNode);
            if (setNext == null) {
                continue;
            }
            dipatchSetsHorizontal(set, setNext);
            // A loop back to a set already on the current recursion path stops the recursion.
            dipatchSetsHorizontal(setNext);
        }
        _dispatchPath.remove(set);
    }

    /**
     * Sets sur le chemin de récursion en cours de dipatchSetsHorizontal
     */
    private final Set<GraphicalSetListWithInOut> _dispatchPath = new HashSet<GraphicalSetListWithInOut>();

    /**
     * Décale setNext à droite de setIn en cas de collision
     * @param setIn
     * @param setNext
     */
    private void dipatchSetsHorizontal(GraphicalSetListWithInOut setIn, GraphicalSetListWithInOut setNext) {
        Area inArea = setIn.getArea();
        Area outArea = setNext.getArea();
        // on verifie la collision avec la zone de setNext élargie des espacements
        Rectangle2D bounds = outArea.getBounds2D();
        // Collision is tested against setNext's bounds widened by the spacing on each side. On a
        // hit, setNext moves right until its left edge is _spaceX past setIn's right edge.
        // Example: setIn maxX is 200, setNext minX is 180 and the spacing is 15, so tx = 35.
        if (inArea.getBounds2D().intersects(bounds.getX() - _spaceX, bounds.getY() - _spaceY, bounds.getWidth() +
                2 * _spaceX, bounds.getHeight() + 2 * _spaceY)) {
            // collision, on décale setNext vers la droite
            double tx = inArea.getBounds2D().getMaxX() - outArea.getBounds2D().getMinX() + _spaceX;
            setNext.translate(tx, 0);
        }
    }

    /**
     * Met en ligne la séquence de sets qui commence à startNode
     * @param startNode
     */
    private void serialize(ToolNode startNode) {
        if (startNode.getFlag() == PROCESSED) {
            return;
        }

        List<GraphicalSetListWithInOut> serialSets = new ArrayList<GraphicalSetListWithInOut>();
        GraphicalSetListWithInOut startingSet = _nodeIn2Set.get(startNode); // in
        if (startingSet == null) {
            startingSet = _nodeOut2Set.get(startNode); // out
        }
        if (startingSet == null) {
            startNode.setFlag(PROCESSED);
            return;
        }
        serialSets.add(startingSet);
        ToolNode outNode = startingSet.getOutNode();
        if (outNode == null) {
            startNode.setFlag(PROCESSED);
            return;
        }
        Set<GraphicalSetListWithInOut> nextsSets = getNextsSets(startingSet);
        GraphicalSetListWithInOut nextSet;
        // on va boucler si la situation est reste la même, c'est une séquence
        while (nextsSets.size() == 1) {
            nextSet = nextsSets.iterator().next();
            Set<GraphicalSetListWithInOut> prevsSets = getPrevsSets(nextSet);
            if (prevsSets.size() != 1) {
                // entrant multiple
                break;
            }
            serialSets.add(nextSet);
            nextsSets = getNextsSets(nextSet);
        }
        if (serialSets.size() > 1) {
            //on réorganise en ligne la séquence
            organiseInLine(serialSets);
            outNode = serialSets.get(serialSets.size() - 1).getOutNode();
            // The chain may end on a node inside a group, so the walk continues from the group's
            // nexts.
            outNode = getToolNodeOrGroup(outNode);
            if (outNode != null) {
                List<ToolNode> nexts = outNode.getNexts();
                for (ToolNode next : nexts) {
                    serialize(next);
                }
            }
        }
        startNode.setFlag(PROCESSED);
    }

    /**
     * Sets qui suivent la sortie de startingSet
     * @param startingSet
     * @return
     */
    private Set<GraphicalSetListWithInOut> getNextsSets(GraphicalSetListWithInOut startingSet) {
        Set<GraphicalSetListWithInOut> nextsSets = new HashSet<GraphicalSetListWithInOut>();
        ToolNode outNode = startingSet.getOutNode();
        if (outNode == null) {
            return nextsSets;
        }
        boolean blocToolGroup = outNode instanceof BlocToolGroup;

        List<ToolNode> nexts = outNode.getNexts();
        for (ToolNode next : nexts) {
            // When the out node is a BlocToolGroup, each next is replaced by its own first next.
            // That node is the one keyed in the in map.
            if (blocToolGroup) { // dans le cas d'un group, on va prendre le premier pour calculer l'organisation
                List<ToolNode> tmps = next.getNexts();
                next = (tmps == null || tmps.isEmpty() ? next : tmps.get(0));
            }
            GraphicalSetListWithInOut set = _nodeIn2Set.get(next);
            if (set != null) {
                nextsSets.add(set);
            }
        }
        return nextsSets;
    }

    private Set<GraphicalSetListWithInOut> getPrevsSets(GraphicalSetListWithInOut startingSet) {
        Set<GraphicalSetListWithInOut> prevsSets = new HashSet<GraphicalSetListWithInOut>();
        ToolNode inNode = startingSet.getInNode();
        if (inNode == null) {
            return prevsSets;
        }
        boolean blocToolGroup = inNode instanceof BlocToolGroup;

        List<ToolNode> prevs = inNode.getPrevs();
        for (ToolNode prev : prevs) {
            if (blocToolGroup) { // dans le cas d'un group, on va prendre le premier pour calculer l'organisation
                List<ToolNode> tmps = prev.getPrevs();
                prev = (tmps == null || tmps.isEmpty() ? prev : tmps.get(0));
            }
            // Previous sets are looked up by their out node, mirroring getNextsSets, which looks
            // up by in node.
            GraphicalSetListWithInOut set = _nodeOut2Set.get(prev);
            if (set != null) {
                prevsSets.add(set);
            }
        }
        return prevsSets;
    }


    /**
     * Calculate paralelle groups
     * Add visitor flag to avoid visiting nodes more than one time ?
     */
    private void makeParallelGroups() {
        // on fait avec les blocs possédant qu'un unique antécédant croisé avec les blocs ayant qu'un unique suivant
        Map<ToolNode, Map<ToolNode, List<GraphicalSetListWithInOut>>> sameInOutMap = new HashMap<ToolNode, Map<ToolNode, List<GraphicalSetListWithInOut>>>();
        Set<Map.Entry<ToolNode, GraphicalSetListWithInOut>> entries = _nodeIn2Set.entrySet();
        for (Map.Entry<ToolNode, GraphicalSetListWithInOut> entry : entries) {
            GraphicalSetListWithInOut set = entry.getValue();
            ToolNode inNode = set.getInNode();
            if (inNode == null) {
                continue; // pas de entrant
            }
            List<ToolNode> prevsInNode = inNode.getPrevs();
            // Only blocs with exactly one predecessor and one successor are grouped. Sets sharing
            // that same pair are laid out as parallel branches.
            if (prevsInNode.size() == 0 || prevsInNode.size() > 1) {
                continue;
            }
            ToolNode potentialNewIn = prevsInNode.get(0);
            potentialNewIn = getToolNodeOrGroup(potentialNewIn);
            ToolNode outNode = set.getOutNode();
            if (outNode == null) {
                continue; // pas de sortant
            }
            Map<ToolNode, List<GraphicalSetListWithInOut>> mapInOut = sameInOutMap.get(potentialNewIn);
            if (mapInOut == null) {
                mapInOut = new HashMap<ToolNode, List<GraphicalSetListWithInOut>>();
                sameInOutMap.put(potentialNewIn, mapInOut);
            }
            List<ToolNode> afterOutNode = outNode.getNexts();
            if (afterOutNode.size() == 0 || afterOutNode.size() > 1) {
                // on vérifie qu'il n'y a qu'un sortant
                continue;
            }
            ToolNode potentialNewOut = afterOutNode.get(0);
            // si le node a un group, on le prend
            potentialNewOut = getToolNodeOrGroup(potentialNewOut);

            List<GraphicalSetListWithInOut> listParallel = mapInOut.get(potentialNewOut);
            if (listParallel == null) {
                listParallel = new ArrayList<GraphicalSetListWithInOut>();
                mapInOut.put(potentialNewOut, listParallel);
            }
            if (!listParallel.contains(set)) {
                listParallel.add(set);
            }

        }

        // chaque liste de parallele ayant au moins 2 elements est traitee
        Set<Map.Entry<ToolNode, Map<ToolNode, List<GraphicalSetListWithInOut>>>> entriesForIn = sameInOutMap.entrySet();
        for (Map.Entry<ToolNode, Map<ToolNode, List<GraphicalSetListWithInOut>>> entryIn : entriesForIn) {
            Set<Map.Entry<ToolNode, List<GraphicalSetListWithInOut>>> entriesForOut = entryIn.getValue().entrySet();
            for (Map.Entry<ToolNode, List<GraphicalSetListWithInOut>> entryOut : entriesForOut) {
                List<GraphicalSetListWithInOut> listParallel = entryOut.getValue();
                if (listParallel.size() < 2) {
                    continue;
                }
                organiseParallel(entryIn.getKey(), entryOut.getKey(), listParallel);
            }
        }
    }

    /**
     * Calculate paralelle inputs
     * Add visitor flag to avoid visiting nodes more than one time ?
     */
    private void makeParallelInputs() {
        // on fait avec les blocs n'ayant pas d'antécédant et un unique successeur commun
        Map<ToolNode, List<GraphicalSetListWithInOut>> sameOutMap = new HashMap<ToolNode, List<GraphicalSetListWithInOut>>(); //out like
        Set<Map.Entry<ToolNode, GraphicalSetListWithInOut>> entries = _nodeIn2Set.entrySet();
        for (Map.Entry<ToolNode, GraphicalSetListWithInOut> entry : entries) {
            GraphicalSetListWithInOut set = entry.getValue();
            ToolNode inNode = set.getInNode();

            if (inNode != null) {
                List<ToolNode> prevsInNode = inNode.getPrevs();
                // A set with no in node counts as having no predecessors, so it is kept as a
                // parallel input.
                if (prevsInNode.size() != 0) {
                    continue; // ayant des antécédants, on ne veux pas gardé les blocs
                }
            }
            
            ToolNode outNode = set.getOutNode();
            if (outNode == null) {
                continue; // pas de sortant
            }
            List<ToolNode> afterOutNode = outNode.getNexts();
            if (afterOutNode.size() == 0 || afterOutNode.size() > 1) {
                // on verifie qu'il n'y a qu'un seul sortant !
                continue;
            }
            ToolNode potentialNewOut = afterOutNode.get(0);
            // si le node a un group, on le prend
            potentialNewOut = getToolNodeOrGroup(potentialNewOut);
            List<GraphicalSetListWithInOut> listParallel = sameOutMap.get(potentialNewOut);
            if (listParallel == null) {
                listParallel = new ArrayList<GraphicalSetListWithInOut>();
                sameOutMap.put(potentialNewOut, listParallel);
            }
            if (!listParallel.contains(set)) {
                listParallel.add(set);
            }
        }

        // chaque liste de parallele ayant au moins 2 elements est traitee
        Set<Map.Entry<ToolNode, List<GraphicalSetListWithInOut>>> entriesForOut = sameOutMap.entrySet();
        for (Map.Entry<ToolNode, List<GraphicalSetListWithInOut>> entryOut : entriesForOut) {
            List<GraphicalSetListWithInOut> listParallel = entryOut.getValue();
            if (listParallel.size() < 2) {
                continue;
            }
            organiseParallel(null, entryOut.getKey(), listParallel);
        }
    }

    /**
     * Get the group containing the node, if any
     * @param node 
     */
    private ToolNode getToolNodeOrGroup(ToolNode node) {
        // Returns the group's ToolGroup so that branches entering different nodes of one group
        // share a key.
        if (node != null && node.isInGlue() && node.getGlue() instanceof ToolGlueGroup) {
            ToolGlueGroup glue = (ToolGlueGroup) node.getGlue();
            return glue.getToolGroup();
        } else {
            return node;
        }
    }

    /**
     * les sorties parallèles sans aucun downstream.
     * Comme cela corespond à la fin d'une chaine quand on descend
     * Add visitor flag to avoid visiting nodes more than one time ?
     */
    private void makeParallelOutputs() {
        Map<ToolNode, List<GraphicalSetListWithInOut>> sameInMap = new HashMap<ToolNode, List<GraphicalSetListWithInOut>>();
        Set<Map.Entry<ToolNode, GraphicalSetListWithInOut>> entries = _nodeOut2Set.entrySet();
        for (Map.Entry<ToolNode, GraphicalSetListWithInOut> entry : entries) {
            GraphicalSetListWithInOut set = entry.getValue();
            ToolNode outNode = set.getOutNode();
            if (outNode != null) {
                List<ToolNode> afterOutNode = outNode.getNexts();
                // Only end-of-chain sets, those with no successor, are kept. Sets with no out node
                // count as ends too.
                if (afterOutNode.size() != 0)
                    continue; // ayant des suivants, on prend pas, on garde que les plus bas
            }
            ToolNode inNode = set.getInNode();
            if (inNode == null) {
                continue; // pas d'entree
            }
            
            List<ToolNode> prevsInNode = inNode.getPrevs();
            if (prevsInNode.size() == 0 || prevsInNode.size() > 1) {
                // on prend que si il n'y a que 1 seul prev
                continue;
            }
            ToolNode potentialNewIn = prevsInNode.get(0);
            // si le node a un group, on le prend
            potentialNewIn = getToolNodeOrGroup(potentialNewIn);
            List<GraphicalSetListWithInOut> listParallel = sameInMap.get(potentialNewIn);
            if (listParallel == null) {
                listParallel = new ArrayList<GraphicalSetListWithInOut>();
                sameInMap.put(potentialNewIn, listParallel);
            }
            if (!listParallel.contains(set)) {
                listParallel.add(set);
            }
        }

// chaque liste de parallele ayant au moins 2 elements est traitee
        Set<Map.Entry<ToolNode, List<GraphicalSetListWithInOut>>> entriesForIn = sameInMap.entrySet();
        for (Map.Entry<ToolNode, List<GraphicalSetListWithInOut>> entryIn : entriesForIn) {
            List<GraphicalSetListWithInOut> listParallel = entryIn.getValue();
            if (listParallel.size() < 2) {
                continue;
            }
            organiseParallel(entryIn.getKey(), null, listParallel);
        }
    }

    /**
     * Organise les sous systeme en regroupant les branches qui sont reliees en un seul set
     * dont l'entrée et la sortie sont celles des connecteurs du sous systeme, ou le group s'il y en a plusieurs
     * TODO gérer ulterieurement les ToolTag in and out multiples

     * @param tgs
     */
    private void makeSubSystemGroups(Collection<ToolGraph> tgs) {
        for (ToolGraph tg : tgs) {
            if (!(tg instanceof ToolGlueGroup)) {
                continue;
            }
            ToolGlueGroup sys = (ToolGlueGroup) tg;
            ToolGroup grp = sys.getToolGroup();
            // On boucle sur les prev; on cherche les antécédants en tant que bloc de page
            List<GraphicalSetListWithInOut> childrenToRemove = new ArrayList<GraphicalSetListWithInOut>();
            GraphicalSetListWithInOut setOfGroup = _nodeIn2Set.get(grp);
            if (setOfGroup == null) {
                continue; // bloc de systeme non desservi
            }
            childrenToRemove.add(setOfGroup);
            ToolNode input = null;
            for (ToolTagOutput conn : sys.getInputs()) {
                GraphicalSetListWithInOut before = _nodeIn2Set.get(conn);
                if (before == null) {
                    continue;
                }
                // Input sets are inserted at the front and output sets appended at the back. The
                // list is only used to purge map entries, so this order does not affect placement.
                childrenToRemove.add(0, before);
                if (input == null) {
                    input = before.getInNode();
                }
            }
            // With more than one input the ToolGroup stands for the in node, and with more than
            // one output it stands for the out node.
            if (sys.getInputs().size() > 1) {
                input = grp;
            }

            ToolNode output = null;
            for (ToolTagInput conn : sys.getOutPuts()) {
                GraphicalSetListWithInOut after = _nodeOut2Set.get(conn);
                if (after == null) {
                    continue;
                }
                childrenToRemove.add(after);
                if (output == null) {
                    output = after.getOutNode();
                }
            }
            if (sys.getOutPuts().size() > 1) {
                output = grp;
            }

            purgeNode2SetPage(childrenToRemove, true);
            // on remplace tous les enfants par un sous système
            List<GraphicalSet> children = new ArrayList<GraphicalSet>();
            GraphicalSetToolDraw setToolDraw = new GraphicalSetToolDraw(sys);
            children.add(setToolDraw);
            GraphicalSetListWithInOut setOfSys = new GraphicalSetListWithInOut(children, input, output);
            // If no connector set was found, input or output stays null and the subsystem set is
            // keyed under null.
            _nodeIn2Set.put(input, setOfSys);
            _nodeOut2Set.put(output, setOfSys);
        }
    }

    /**
     * Espacement horizontal entre les blocs dans une ligne
     */
    private int _spaceX = DELTA_X_BEETWEN_NODE;

    /**
     * Espacement vertical entre les blocs dans la colonne
     */
    private int _spaceY = DELTA_Y_BEETWEN_NODE;
    
    /**
     * Horizontal space between nodes in a row
     */
    public void setSpaceX( int spaceX) {
        _spaceX = spaceX;
    }
    
    /**
     * Vertical space between nodes in a column
     */
    public void setSpaceY( int spaceY) {
        _spaceY = spaceY;
    }

    /**
     * Organise en ligne (left to right)
     * les items sont placés de gauche à droite dans l'ordre de la liste
     * Le premier élément reste en place, les autres sont alignés sur la sortie du précédent
     * TODO utiliser un curseur, après tout les contours sont teoriquement les mêmes...
     * @param children a modifier
     */
    private GraphicalSetListWithInOut organiseInLine(List<GraphicalSetListWithInOut> children) {
        assert children.size() >= 2;
        GraphicalSetListWithInOut first = children.get(0);
        ToolNode prevNode = first.getOutNode();
        Rectangle2D firstBounds = first.getArea().getBounds2D();
        // The first set stays where it is. Each next set is placed _spaceX right of the previous
        // one, with its in node vertically centred on the previous set's out node. Example: first
        // maxX is 100 and the spacing is 15, so the second set starts at x = 115.
        double currentX = firstBounds.getMaxX() + _spaceX;
        for (int i = 1; i < children.size(); i++) {
            GraphicalSetListWithInOut child = children.get(i);
            Rectangle2D childBounds = child.getArea().getBounds2D();
            // Every child after the first must have an in node, and the node before it must have
            // an out node.
            double inY = child.getInNode().getAlignBounds().getCenterY();
            double outYRef = prevNode.getAlignBounds().getCenterY();
            
            double tx = currentX - childBounds.getX(); // aligné à gauche
            double ty =  outYRef - inY; // aligné sur le out
            child.translate(tx, ty);
            
            // on avance
            currentX += childBounds.getWidth();
            currentX += _spaceX;
            
            prevNode = child.getOutNode();
        }

        // on recompose les maps in et out de ToolNode <---> GraphicalSetListWithInOut
        // on supprime tous les liens, puis on cree un nouveau set
        // normalement l'ordre des élements est conservé
        purgeNode2SetPage(children, false);
        ToolNode inNode = first.getInNode();
        ToolNode outNode = children.get(children.size() - 1).getOutNode();
        GraphicalSetListWithInOut newSet = new GraphicalSetListWithInOut(children, inNode, outNode);
        _nodeIn2Set.put(inNode, newSet);
        _nodeOut2Set.put(outNode, newSet);
        // Each merge of a sequence bumps the counter. This is what tells firstdo to run another
        // organisation pass, since merged sets can form new sequences or parallels.
        organisationCount++;
        return newSet;
    }

    /**
     * Retire le lien entre les ToolNode et les sets de children
     * @param children
     * @param withExtrem non utilisé, tous les liens sont retirés
     */
    private void purgeNode2SetPage(List<GraphicalSetListWithInOut> children, boolean withExtrem) {
        for (int i = 0; i < children.size(); i++) {
            GraphicalSetListWithInOut child = children.get(i);
            // Every end of every child is removed from both maps, whatever withExtrem says. This
            // covers entries that were keyed "in like" or "out like".
            _nodeIn2Set.remove(child.getInNode());
            _nodeIn2Set.remove(child.getOutNode());
            _nodeOut2Set.remove(child.getInNode());
            _nodeOut2Set.remove(child.getOutNode());
        }
    }

    /**
     * Positionne les enfants horizontalement alignés par le milieu.
     * Le premier garde sa position, les autres
     * sont en dessous verticalement, aligné sur le premier en CenterX
     * La reference au parent n'est gardé que si certaines conditions sont remplies
     *
     * tous les in des enfants sont reliés au out de  newInNode
     *
     * Si le in ou out  a plusieurs in ou out, on calque sur le premier
     * las organisations sont traitées ulterieurement
     *
     * TODO perturbation if list of children  is modified in the call...

     * @param newInNode node précédent les enfants, peut être null
     * @param newOutNode node suivant les enfants, peut être null
     * @param children a modifier
     * @return the newSet
     *
     */
    private GraphicalSetListWithInOut organiseParallel(ToolNode newInNode, ToolNode newOutNode, List<GraphicalSetListWithInOut> children) {
        assert children.size() >= 2;
        // Sorting reorders the caller's list, which the caller passes from its own grouping maps.
        // The entries added below also land in that list.
        Collections.sort(children, _verticalComparator);
        GraphicalSetListWithInOut firstSet = children.get(0);
        Rectangle2D firstBound = firstSet.getArea().getBounds2D();

        double currentY = firstBound.getY();

        currentY += firstBound.getHeight();
        currentY += _spaceY;
        double xMiddleRef = firstBound.getCenterX();

        for (int i = 1; i < children.size(); i++) {
            GraphicalSetListWithInOut child = children.get(i);
            Rectangle2D childBound = child.getArea().getBounds2D();
            // Each child is centred on the first set's centre x and placed _spaceY below the one
            // before. Example: first at y 0 with height 40 and spacing 10, so the second starts at
            // y 50.
            child.translate(xMiddleRef - childBound.getCenterX(), currentY - childBound.getY());

            currentY += childBound.getHeight();
            currentY += _spaceY;
        }

        Area union = AreaUtils.unionOfSet(children);
        double unionCenterY = union.getBounds2D().getCenterY();

        ToolNode inOfNewSet = null;
        if (newInNode != null) { // le in est identifié
            GraphicalSetListWithInOut setBeforeIn = _nodeOut2Set.get(newInNode); // out like
            if (setBeforeIn != null) {
                // The preceding set is moved so that the right edge of its node sits _spaceX left
                // of the stack. It is also centred vertically on the stack.
                double tx = union.getBounds2D().getX() - newInNode.getWidth() - _spaceX - newInNode.getX();
                double ty = unionCenterY - newInNode.getAlignBounds().getCenterY();
                setBeforeIn.translate(tx, ty);
                children.add(0, setBeforeIn);
                inOfNewSet = setBeforeIn.getInNode();
            }
        }

        ToolNode outOfNewSet = null;
        if (newOutNode != null) { // le out est identifié
            GraphicalSetListWithInOut setAfterOut = _nodeIn2Set.get(newOutNode); // in like
            if (setAfterOut != null) {
                // The following set is moved so that its node starts _spaceX right of the stack,
                // centred vertically on it.
                double tx = union.getBounds2D().getMaxX() + _spaceX - newOutNode.getX();
                double ty = unionCenterY - newOutNode.getAlignBounds().getCenterY();
                setAfterOut.translate(tx, ty);
                children.add(children.size(), setAfterOut); // on l'ajoute en fin de liste
                outOfNewSet = setAfterOut.getOutNode();
            }
        }

        // on recompose les maps in et out de ToolNode <---> GraphicalSetListWithInOut
        // on supprime tous les liens, puis on cree un nouveau set
        // normalement l'ordre des élements est conservé
        purgeNode2SetPage(children, true);

        GraphicalSetListWithInOut newSet = new GraphicalSetListWithInOut(children, inOfNewSet, outOfNewSet);
        if (inOfNewSet != null) {
            _nodeIn2Set.put(inOfNewSet, newSet);
        } else if (outOfNewSet != null) {
            // Without an in node the out node keys both maps, and the reverse holds too, so the
            // set can be found either way.
            _nodeIn2Set.put(outOfNewSet, newSet); // in like
        }

        if (outOfNewSet != null) {
            _nodeOut2Set.put(outOfNewSet, newSet);
        } else if (inOfNewSet != null) {
            _nodeOut2Set.put(inOfNewSet, newSet); // out like
        }
        
        // if no defined in and out, the first and the last are considered as the new set in and out
        if (inOfNewSet == null && outOfNewSet == null) {
            // With no external in or out, the stack is keyed by the first child's in node and the
            // last child's out node.
            _nodeIn2Set.put(children.get(0).getInNode(), newSet);
            _nodeOut2Set.put(children.get(children.size() -1).getOutNode(), newSet);
        }

        // This only counts when an external in or out set was absorbed. A parallel group with
        // neither one is stacked but does not force another pass, which keeps passes from looping
        // on the same isolated group.
        if (inOfNewSet != null || outOfNewSet != null)
            organisationCount++;
        return newSet;
    } // organiseParallel

    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public void redo() {
        // _resize is null when firstdo stopped early with no bloc.
        if (_resize != null) {
            _resize.redo();
        }

        _linkAutoCmds.redo();

        Set<Map.Entry<ToolGraph, Point2D>> entrySet = _newPositions.entrySet();
        for (Map.Entry<ToolGraph, Point2D> entry : entrySet) {
            entry.getKey().setCoord(entry.getValue());
            entry.getKey().updateRessources(null);
        }
        Set<Map.Entry<ToolGlue, Point2D>> entrySetGlue = _newGluePositions.entrySet();
        for (Map.Entry<ToolGlue, Point2D> entry : entrySetGlue) {
            entry.getKey().setCoord(entry.getValue());
            entry.getKey().updateRessources(null);
        }
        refresh();
        _doc.setModified(true);
    }

    @Override
    public void undo() {
        if (_resize != null) {
            _resize.undo();
        }

        Set<Map.Entry<ToolGraph, Point2D>> entrySet = _originalPositions.entrySet();
        for (Map.Entry<ToolGraph, Point2D> entry : entrySet) {
            entry.getKey().setCoord(entry.getValue());
            entry.getKey().updateRessources(null);
        }
        Set<Map.Entry<ToolGlue, Point2D>> entrySetGlue = _originalGluePositions.entrySet();
        for (Map.Entry<ToolGlue, Point2D> entry : entrySetGlue) {
            entry.getKey().setCoord(entry.getValue());
            entry.getKey().updateRessources(null);
        }
        // Links are restored after the positions, the reverse of redo, which replays them before
        // the moves.
        _linkAutoCmds.undo();
        refresh();
        _doc.setModified(true);
    }

    /**
     * Performs required actions when command is activated.
     * use a ClipArea of whole page
     */
    @Override
    protected void refresh() {
        // The clip covers the whole page because moves can happen anywhere on it.
        addClipArea(new Rectangle(0, 0, _page.getSize().width, _page.getSize().height));
        super.refresh();
    }

} // class
