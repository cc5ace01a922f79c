package ETree.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdGraphicsLower;
import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogLink;

import ETree.Doc.ELogColumn;
import ETree.Doc.ELogInitEvt;
import ETree.Doc.ELogInitEvtColumn;
import ETree.Doc.ELogNode;
import ETree.Doc.ELogSequenceColumn;
import ETree.Doc.EToolColumn;
import ETree.Doc.EToolInitEvt;
import ETree.Doc.EToolNode;
import ETree.Doc.EToolNodeBarrier;
import ETree.Doc.EToolSequence;
import ETree.Doc.EToolSequenceColumn;
import ETree.Res.ResETree;
import ETree.Util.EColumnVerificator;

import Util.EnumWithDesc;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Command that organize the page in layer.
 */
public class ECmdOrganisePage extends Command {
    
    /**
     * Vertical alignement strategy for nodes.
     */
    public static enum NodeVerticalALignement implements EnumWithDesc {
        
        /** Nodes are on top of regions. */
        TOP ("GLOBAL_TOP"),
        
        /** Nodes are centered in regions. */
        CENTER ("GLOBAL_CENTERED");
        
        /**
         * Crates a new enum value.
         * @param descKey the key (in the Ressources file) for the description
         * of this value
         */
        private NodeVerticalALignement (String descKey) {
            _desc = descKey;
        }
        
        /** Description of the value (localized). */
        private String _desc;
        
        /** {@inheritDoc} */
        public String getDesc () {
            return ResETree.getString (_desc);
        }
        
        /** {@inheritDoc} */
        public EnumWithDesc[] getValues () {
            return values ();
        }
    }
    
    /**
     * Horizontal alignement for node on sequence column.
     */
    public static enum SequenceHorizontalALignement implements EnumWithDesc {
        
        /** Sequences in column are aligned on left. */
        LEFT ("GLOBAL_LEFT"),
        
        /** Sequences in column are centered. */
        CENTER ("GLOBAL_CENTERED"),
        
        /** Sequences in column are aligned on right. */
        RIGHT ("GLOBAL_RIGHT");

        /**
         * Crates a new enum value.
         * @param descKey the key (in the Ressources file) for the description
         * of this value
         */
        private SequenceHorizontalALignement (String descKey) {
            _desc = descKey;
        }
        
        /** Description of the value (localized). */
        private String _desc;

        /** {@inheritDoc} */
        public String getDesc () {
            return ResETree.getString (_desc);
        }
        
        /** {@inheritDoc} */
        public EnumWithDesc[] getValues () {
            return values ();
        }
    }

    /**
     * Hidden length of the sequence, used to compute the position of nodes
     * in the column sequence.
     */
    private static final int SEQUENCE_HIDDEN_HEIGHT = 20;

    /**
     * Old positions of nodes (before this command terminated).
     */
    Map<EToolNode, Point2D> _oldPositionNodes;

    /**
     * New positions of nodes (after this command terminated).
     */
    Map<EToolNode, Point2D> _newPositionNodes;

    /**
     * Old positions of columns (before this command terminated).
     */
    Map<EToolColumn, Point2D> _oldPositionColumn;

    /**
     * New positions of columns (after this command terminated).
     */
    Map<EToolColumn, Point2D> _newPositionColumn;

    /**
     * Sub-commands performed by this command.
     */
    private final CmdArray _cmds;
    
    /**
     * Crates a new command.
     * @param doc the associated document
     */
    public ECmdOrganisePage (Document doc) {
        super (doc);
        _cmds = new CmdArray (doc);
    }

    /** {@inheritDoc} */
    @Override
    public void firstdo() {
        // The page is marked for repaint before any move so that the area covered by the old
        // layout is redrawn too.
        addClipArea (_page);
        // The four maps are created fresh on every firstdo, so undo and redo only ever see the
        // snapshot of the last run.
        _oldPositionNodes = new HashMap<EToolNode, Point2D> ();
        _newPositionNodes = new HashMap<EToolNode, Point2D> ();
        _oldPositionColumn = new HashMap<EToolColumn, Point2D> ();
        _newPositionColumn = new HashMap<EToolColumn, Point2D> ();
        for (ToolGraph tg : _page){
            if (tg instanceof EToolNode){
                EToolNode node = ((EToolNode)tg);
                _oldPositionNodes.put (node, new Point2D.Double (node.getX (),
                        node.getY ()));
            }
            if (tg instanceof EToolColumn) {
                EToolColumn column = (EToolColumn)tg;
                _oldPositionColumn.put (column, new Point2D.Double (column
                        .getX (), column.getY ()));
            }
        }
        // A page holding neither nodes nor columns leaves nothing to lay out, and the command is
        // flagged without effect before any option is read.
        if (_oldPositionColumn.isEmpty () && _oldPositionNodes.isEmpty ()) {
            withoutEffect = true;
            return;
        }

        final double xBarrier = 20;
        final double yBarrier = 20;
        // The display option is read as a Boolean: true selects CENTER and false selects TOP.
        final boolean strategyCenter = (Boolean)_doc.getDocOptions ().
                getProperty ("Display", "NodeVerticalAlignement");
        final NodeVerticalALignement strategy = strategyCenter ?
                NodeVerticalALignement.CENTER :
                NodeVerticalALignement.TOP;
        final double nodeAlign = (Double)_doc.getDocOptions ().
                getProperty ("NodeBarrier", "Position");
        // The stored option string must match an enum constant name exactly (LEFT, CENTER or
        // RIGHT), or valueOf throws.
        final SequenceHorizontalALignement seqAlign = SequenceHorizontalALignement.
                valueOf ((String)_doc.getDocOptions ().getProperty ("Sequence",
                "Position"));
        // The spacing option is stored as a Long and widened to double here; a value of another
        // type makes the cast throw.
        final double verticalSpace = (Long)_doc.getDocOptions ().getProperty (
                "Sequence", "VerticalSpace");
        
        ELogInitEvt elogInitialEvt = null;
        ELogInitEvtColumn elogInitEvtColumn = null;
        ELogSequenceColumn eLogSequenceColumn = null;
        
        { // find the initial event of the current page
            final DataManager mng = _doc.getLogicalManager ();
            // The iterator is assumed to yield only ELogInitEvt objects, and every one is cast
            // without a check; the first one whose graphic lies on this page wins.
            Iterator itETRee = mng.iterator (DataTypes.ETREE_INITIAL_EVTS);
            while (itETRee.hasNext ()) {
                ELogInitEvt log = (ELogInitEvt)itETRee.next ();
                EToolInitEvt tool = (EToolInitEvt)_doc.getMediator ().
                        getGraph (log);
                if (tool.getParentPage ().equals (_page)){
                    elogInitialEvt = log;
                    break;
                }
            }
        }
        // current page does not have an initial event
        if (elogInitialEvt == null) {
            withoutEffect = true;
            return;
        }
        elogInitEvtColumn = (ELogInitEvtColumn)elogInitialEvt.getColumn ();
        
        // Height of the column header.
        final CmdModifyColumnHeaderHeight cmdColHeaderHeight =
                new CmdModifyColumnHeaderHeight (_doc, elogInitEvtColumn);
        
        // Height of the column.
        final CmdModifyColumnHeight cmdColHeight = 
                new CmdModifyColumnHeight (_doc, elogInitEvtColumn);
        
        { // reinitialize size for nodes.
            // Every node and column goes to the origin with zero size, so the bounds measured
            // below hold only the new layout and none of the old geometry.
            for (EToolNode node : _oldPositionNodes.keySet()) {
                node.setCoord (0, 0);
                node.setWidth (0);
                node.setHeight (0);
                node.updateRessources (null);
            }
            for (EToolColumn node : _oldPositionColumn.keySet()) {
                node.setCoord (0, 0);
                node.setWidth (0);
                node.setHeight (0);
                node.updateRessources (null);
            }
        }
        
        ELogColumn elogColumn = elogInitEvtColumn;
        double xCurrent = xBarrier;
        double yCurrent = yBarrier;
        
        // Compute column X
        Rectangle2D headersBounds = new Rectangle2D.Double (xBarrier,
                yBarrier, 0, 0);
        // The columns are placed left to right by following getNext from the initial-event column.
        // Each column starts where the union of the headers so far ends, and the left edge is
        // moved by half the line thickness so that the stroke is not cut. For example, a thickness
        // of 2 at xCurrent 20 places the column at 21.
        while (elogColumn != null) {
            EToolColumn eToolColumn = (EToolColumn)_doc.getMediator ().
                    getGraph (elogColumn);
            eToolColumn.setCoord (xCurrent + eToolColumn.getLineThickness () / 2,
                    yCurrent);
            headersBounds.add (eToolColumn.getHeaderBounds ());
            xCurrent = headersBounds.getMaxX ();
            // The last column in the chain is taken to be the sequence column; the cast fails if
            // the chain ends with any other column type.
            if (elogColumn.getNext () == null) {
                eLogSequenceColumn = (ELogSequenceColumn)elogColumn;
            }
            elogColumn = elogColumn.getNext ();
        }
        
        // Compute column header height.
        cmdColHeaderHeight.setHeaderHeight (Math.max (SEQUENCE_HIDDEN_HEIGHT,
                headersBounds.getHeight ()));
        cmdColHeaderHeight.firstdo ();
        _cmds.add (cmdColHeaderHeight);
        
        { // sequence horizontal alignment
            final EToolSequenceColumn eToolSequenceColumn =
                    (EToolSequenceColumn)_doc.getMediator ().getGraph (
                    eLogSequenceColumn);
            Iterator<ELogNode> itNodes =
                    eLogSequenceColumn.getNodes ().iterator ();
            while (itNodes.hasNext ()) {
                ELogNode eLogNode = itNodes.next ();
                EToolSequence eToolSequence = (EToolSequence)_doc.getMediator ().
                        getGraph (eLogNode);
                // Sequences are aligned inside the column's inner width, which excludes the line
                // thickness. For example, a column of width 100 with a line of 2 gives a usable
                // width of 98, and the inner start is at x + 1.
                final int lineWidth = eToolSequenceColumn.getLineThickness ();
                final double usableWidth = 
                        eToolSequenceColumn.getWidth () - lineWidth;
                final double start = 
                        eToolSequenceColumn.getX () + lineWidth/2;
                switch (seqAlign) {
                    case LEFT:
                        // LEFT keeps a 4-unit inner margin. RIGHT keeps 5 units.
                        xCurrent = start + 4;
                        break;
                    case CENTER:
                        xCurrent = start +
                                (usableWidth / 2 - eToolSequence.getWidth () / 2);
                        break;
                    case RIGHT:
                        xCurrent = start +
                                (usableWidth - 5 - eToolSequence.getWidth ());
                        break;
                }
                // The line width is added once more on top of the inner start, which shifts each
                // sequence right by one line thickness.
                eToolSequence.setCoord (xCurrent + lineWidth, eToolSequence.getY ());
            }
        }
        
        // Compute sequence position (after column header).
        yCurrent = headersBounds.getMaxY () +
                Math.max (SEQUENCE_HIDDEN_HEIGHT, verticalSpace);
        // initial event
        computeSequenceY (elogInitialEvt, yCurrent, verticalSpace);
        
        // Compute node position using region hints.
        computeTreeY (elogInitialEvt, strategy);
        
        // Align nodes X.
        elogColumn = eLogSequenceColumn.getPrevious ();
        while (elogColumn != null) {
            EToolColumn eToolColumn = (EToolColumn)_doc.getMediator ().
                    getGraph (elogColumn);
            Iterator itNodes = elogColumn.getNodes ().iterator ();
            while (itNodes.hasNext ()) {
                ELogNode eLogNode = (ELogNode)itNodes.next ();
                EToolNode eToolNode = (EToolNode)_doc.getMediator ().getGraph (
                        eLogNode);
                // Barriers go at the column X plus the NodeBarrier offset, never left of the
                // column X. Initial events are centred in the column. Any other node type keeps
                // the xCurrent left over from the previous node.
                if (eToolNode instanceof EToolNodeBarrier) {
                    xCurrent = Math.max (eToolColumn.getX (),
                            eToolColumn.getX () + nodeAlign);
                } else if (eToolNode instanceof EToolInitEvt) {
                    xCurrent = Math.max (eToolColumn.getX (),
                            eToolColumn.getX () + 
                            (eToolColumn.getWidth () -
                             eToolNode.getAlignBounds ().getWidth ()) / 2);
                }
                eToolNode.setCoord (xCurrent, eToolNode.getY ());
            }
            elogColumn = elogColumn.getPrevious ();
        }
        
        // Save new node position.
        for (EToolNode node : _oldPositionNodes.keySet()){
            node.updateRessources (null);
            _newPositionNodes.put (node, new Point2D.Double (node.getX (), node
                    .getY ()));
        }
        for (EToolColumn node : _oldPositionColumn.keySet()) {
            node.updateRessources (null);
            _newPositionColumn.put (node, new Point2D.Double (node.getX (), node
                    .getY ()));
        }
        
        Rectangle2D bounds = null;
        // Get the bounds of the node layer.
        Iterator it = _oldPositionNodes.keySet ().iterator ();
        while (it.hasNext ()) {
            final EToolNode node = (EToolNode)it.next ();
            // The bounds stay null only if the page has columns but no nodes, and getMaxY below
            // then throws.
            if (bounds == null) {
                bounds = node.getBounds ();
            } else {
                bounds.add (node.getBounds ());
            }
        }

        // The column height covers the node layer, measured from the top barrier of 20, plus one
        // more vertical space.
        double maxHeight = bounds.getMaxY () - yBarrier + verticalSpace;
        if (_doc.getDocOptions ().isProperty ("InitEvent", "DisplayLegend")) {
            final EToolInitEvt toolInit = (EToolInitEvt)_doc.getMediator ().
                    getGraph (elogInitialEvt);
            // When the legend is shown, the column has to reach at least 80 units below the
            // initial event, which is 70 for the legend plus a 10 margin.
            double endOfLegend = toolInit.getY () + toolInit.getHeight () + 70
                    + 10;
            maxHeight = Math.max (maxHeight, endOfLegend);
        }
        cmdColHeight.setHeight (maxHeight);
        cmdColHeight.firstdo ();
        _cmds.add (cmdColHeight);
        
        // Redo page because of windows / column change.
        CmdPageResize resize = new CmdPageResize (_doc, _page, null);
        resize.firstdo ();
        _cmds.add (resize);
        
        // Lower graphic elements.
        CmdGraphicsLower cmdGrphLower = new CmdGraphicsLower(_doc, _doc.
                getCurrentPage(), new EColumnVerificator());
        cmdGrphLower.firstdo ();
        _cmds.add (cmdGrphLower);
        
        // Repaint page.
        _doc.getGraphicManager (). setSelected (_page, false);
        addClipArea (_page);
        refresh ();
    }
    
    /** {@inheritDoc} */
    @Override
    public void undo(){
        // Sub-commands are undone before the saved positions are restored, so the columns return
        // to their old heights before the nodes are moved.
        addClipArea (_page);
        _cmds.undo ();

        // Restore all nodes at the saved positions.
        for (EToolNode node : _oldPositionNodes.keySet()){
            node.setCoord (_oldPositionNodes.get (node));
            node.updateRessources (null);
        }
        for (EToolColumn node : _oldPositionColumn.keySet()) {
            node.setCoord (_oldPositionColumn.get (node));
            node.updateRessources (null);
        }
        
        _doc.getGraphicManager (). setSelected (_page, false);
        addClipArea (_page);
        refresh ();
    }
    
    /** {@inheritDoc} */
    @Override
    public void redo() {
        addClipArea (_page);
        _cmds.redo ();

        // Reposition all node at the saved positions.
        for (EToolNode node : _newPositionNodes.keySet()){
            node.setCoord (_newPositionNodes.get(node));
            node.updateRessources (null);
        }
        for (EToolColumn node : _newPositionColumn.keySet()) {
            node.setCoord (_newPositionColumn.get (node));
            node.updateRessources (null);
        }
        _doc.getGraphicManager (). setSelected (_page, false);
        addClipArea (_page);
        refresh ();
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isUndoable() {
        return true;
    }
    
    /**
     * Computes the Y coordinate of the nodes in the sequence column.
     * The method bases its computation on the order of the NextNodes of
     * the src element. This order is computed at the creation of the edge.
     * @param root the node to compute the Y coordinate
     * @param yCurrent the current Y coordinate
     * @param verticalSpace the space between two nodes
     * @return the Y coordinate for the next node
     */
    private double computeSequenceY (ELogNode root, double yCurrent,
            double verticalSpace) {
        // The Y positions are assigned depth-first in the order of getOrderedNextNodes, so leaves
        // appear top to bottom in that order. Each leaf takes yCurrent and returns the Y where the
        // next leaf starts.
        final List<ELogNode> nodes = root.getOrderedNextNodes ();
        final EToolNode eToolNode = (EToolNode)_doc.getMediator ().
                getGraph (root);
        
        final int barrierLength = SEQUENCE_HIDDEN_HEIGHT;
        // The element has no child() stops recursion.
        if (nodes.isEmpty ()) {
            eToolNode.setCoord (eToolNode.getX (), yCurrent);
            // A hidden leaf counts as SEQUENCE_HIDDEN_HEIGHT tall, whatever its own height is.
            if (eToolNode.getHidden ()) {
                return yCurrent + barrierLength + verticalSpace;
            } else {
                return yCurrent + eToolNode.getHeight () + verticalSpace;
            }
        } else {
            
            // The element is hidden, prooceed only with sequence tool.
            if (eToolNode.getHidden ()) {
                Iterator iterator = root.getOutLinks ().iterator ();
                while (iterator.hasNext ()) {
                    final LogLink logLink = (LogLink)iterator.next ();
                    final long type = logLink.
                            getLongProperty ("SuccessType");
                    if (type == 0) {
                        final ELogNode elogNode = (ELogNode)logLink.getDest ();
                        yCurrent = computeSequenceY (elogNode, yCurrent,
                                verticalSpace);
                        break;
                    }
                }
                return yCurrent;
            }
            
            // The element is not hidden
            final Iterator itNodes = nodes.iterator ();
            while (itNodes.hasNext ()) {
                final ELogNode logNode = (ELogNode)itNodes.next ();
                yCurrent = computeSequenceY (logNode, yCurrent, verticalSpace);
            }
            return yCurrent;
        }
    }
    
    /**
     * Computes the Y coordinate of the nodes in the trees columns.
     * The method bases its computation on the order of the NextNodes of
     * the src element. This order is computed at the creation of the edge.
     * @param root the node to compute the Y coordinate
     * @param strategy the vertical alignment strategy for the nodes
     * @return the Y coordinate of the alignment line of the node
     */    
    private double computeTreeY(ELogNode root, NodeVerticalALignement strategy) {
        // This returns the Y of the alignment line below the given node. Leaves give their centre,
        // or Y + 10 for hidden leaves, and parents derive theirs from their children.
        final List<ELogNode> nodes = root.getOrderedNextNodes ();
        final EToolNode eToolNode = (EToolNode)_doc.getMediator ().getGraph (
                root);
        
        // The element has no child() stops recursion.
        if (nodes.isEmpty ()) {
            if (eToolNode.getHidden ()) {
                return eToolNode.getY () + 10;
            } else {
                return eToolNode.getY () + eToolNode.getHeight () / 2;
            }
        } else {
            // A hidden node with no SuccessType-0 link ends up with an alignment of 0.
            double yRet = 0; // return value
            
            // The element is hidden, proceed only with sequence tool.
            if (eToolNode.getHidden ()) {
                Iterator iterator = root.getOutLinks ().iterator ();
                while (iterator.hasNext ()) {
                    final LogLink logLink = (LogLink)iterator.next ();
                    final long type = logLink.
                            getLongProperty ("SuccessType");
                    if (type == 0) {
                        final ELogNode elogNode = (ELogNode)logLink.getDest ();
                        yRet = computeTreeY (elogNode, strategy);
                        break;
                    }
                }
                
            // The element is not hidden
            } else {
                switch (strategy) {
                    
                    // Nodes are on top of regions.
                    case TOP:
                        // TOP aligns the parent on the highest child line. CENTER uses the
                        // midpoint between the highest and lowest lines; for example, children at
                        // 100 and 300 give 200.
                        double yMin = Double.MAX_VALUE;

                        // find the minimum value
                        final Iterator itNodes = nodes.iterator ();
                        while (itNodes.hasNext ()) {
                            final ELogNode logNode = (ELogNode)itNodes.next ();
                            final double y = computeTreeY (logNode, strategy);
                            yMin = Math.min (yMin, y);
                        }
                        yRet = yMin;
                        break;
                        
                    // Nodes are centered in regions.
                    case CENTER:
                        yMin = Double.MAX_VALUE;
                        double yMax = 0;
                        
                        // find the minimum and maximum values
                        final Iterator itNodes2 = nodes.iterator ();
                        while (itNodes2.hasNext ()) {
                            final ELogNode logNode = (ELogNode)itNodes2.next ();
                            final double y = computeTreeY (logNode, strategy);
                            yMin = Math.min (yMin, y);
                            yMax = Math.max (yMax, y);
                        }
                        yRet = (yMin + yMax) / 2;
                        break;
                }
            }
                                    
            // set the coordinate as the middle of the bounds.
            eToolNode.setCoord (eToolNode.getX (), yRet -
                    eToolNode.getAlignBounds ().getHeight () / 2);
            return yRet;
        }
    }

    /**
     * Command to modify the column height.
     */
    private class CmdModifyColumnHeight extends Command {

        /** The column to work on. */
        private final ELogInitEvtColumn _initCol;

        /** The old column height. */
        private final double _oldHeight;

        /** The new column height. */
        private double _newHeight;

        /**
         * Crates a new command.
         * @param doc the document of this command
         * @param initCol the initial column (all successive columns will be 
         * changed
         */
        public CmdModifyColumnHeight (Document doc,
                ELogInitEvtColumn initCol) {
            super (doc);
            _initCol = initCol;
            final EToolColumn col = (EToolColumn)_doc.getMediator ().
                    getGraph (initCol);
            _oldHeight = col.getHeight ();
        }
        
        /** @param height the new height for the columns */
        public void setHeight (double height) {
            _newHeight = height;
        }
        
        /** {@inheritDoc} */
        public void firstdo () {
            // The first execution is identical to redo; setHeight has to be called before it, or
            // the height 0 is applied.
            redo ();
        }
        
        /** {@inheritDoc} */
        public void undo () {
            ELogColumn elogColumn = _initCol;
            while (elogColumn != null) {
                EToolColumn eToolColumn = (EToolColumn)_doc.getMediator ().
                        getGraph (elogColumn);
                eToolColumn.setHeight (_oldHeight);
                eToolColumn.updateRessources (null);
                elogColumn = elogColumn.getNext ();
            }
        }
        
        /** {@inheritDoc} */
        public void redo () {
            ELogColumn elogColumn = _initCol;
            while (elogColumn != null) {
                EToolColumn eToolColumn = (EToolColumn)_doc.getMediator ().
                        getGraph (elogColumn);
                eToolColumn.setHeight (_newHeight);
                eToolColumn.updateRessources (null);
                elogColumn = elogColumn.getNext ();
            }
        }
        
        /** {@inheritDoc} */
        public boolean isUndoable () {
            return true;
        }        
    }
    
    /**
     * Command to modify the column header height.
     */
    private class CmdModifyColumnHeaderHeight extends Command {

        /** The column to work on. */
        private final ELogInitEvtColumn _initCol;

        /** The old header height. */
        private final double _oldHeight;

        /** The new header height. */
        private double _newHeight;

        /**
         * Crates a new command.
         * @param doc the document of this command
         * @param initCol the initial column (all successive columns will be 
         * changed
         */
        public CmdModifyColumnHeaderHeight (Document doc, ELogInitEvtColumn 
                initCol) {
            super (doc);
            _initCol = initCol;
            final EToolColumn col = (EToolColumn)_doc.getMediator ().
                    getGraph (initCol);
            _oldHeight = col.getHeaderHeight ();
        }
        
        /** @param height the new header height for the columns */
        public void setHeaderHeight (double height) {
            _newHeight = height;
        }
        
        /** {@inheritDoc} */
        public void firstdo () {
            // The first execution is identical to redo; setHeaderHeight has to be called before
            // it.
            redo ();
        }
        
        /** {@inheritDoc} */
        public void undo () {
            ELogColumn elogColumn = _initCol;
            while (elogColumn != null) {
                EToolColumn eToolColumn = (EToolColumn)_doc.getMediator ().
                        getGraph (elogColumn);
                eToolColumn.setHeaderHeight (_oldHeight);
                eToolColumn.updateRessources (null);
                elogColumn = elogColumn.getNext ();
            }
        }
        
        /** {@inheritDoc} */
        public void redo () {
            ELogColumn elogColumn = _initCol;
            while (elogColumn != null) {
                EToolColumn eToolColumn = (EToolColumn)_doc.getMediator ().
                        getGraph (elogColumn);
                eToolColumn.setHeaderHeight (_newHeight);
                eToolColumn.updateRessources (null);
                elogColumn = elogColumn.getNext ();
            }
        }
        
        /** {@inheritDoc} */
        public boolean isUndoable () {
            return true;
        }        
    }
}
