/*
 * Connects a source node to a destination node on one page. It is created interactively: a press
 * picks the source, a drag draws a rubber band in XOR mode, and a release picks the destination.
 * The pair is then checked by isGoodSrcAndDst (self link, shared real node, duplicate, missing
 * logical nodes, loop, logical acceptance), and a clone is created through an undoable
 * CmdCreateLink. Once attached to both nodes as an observer, the link recomputes its end points on
 * each move notification through updateModifyLinkPoint. Saving stores the creation indices of the
 * two nodes, and reading resolves them back and requires both to be on the current page.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateLink;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.ResCvt;
import Cvt.ToolsMode.ToolsMode;

import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 *  Implementation generale de la classe de gestion des liens
 */
public abstract class ToolLink
                extends AbstractToolLine
                implements NodeObserver {

    /**
     * Element name returned by getXMLType when the link is persisted.
     */
    public static final String ID_XML = "link";

    //--------------------------------------------------------------
    //
    // Attributs generaux de gestion des liens
    //
    //--------------------------------------------------------------
    protected ToolNode _src;
    /**
     * Connected nodes, null until set by the press/release sequence, setConnect, copy or
     * readExternalXML; initialize, writeAttributXML, reverse and the graph walks dereference them
     * directly, so both must be set before those are called.
     */
    protected ToolNode _dest = null;

    /**
     * Marker values handed to findLoop and recognised afterwards by isLoppedFlagged; they differ
     * from the 0 that isLooped writes into every logical before a search.
     */
    private static final int LOOP_TESTING_CURRENT = 123789;
    private static final int LOOP_TESTING_END = 987321;

    //--------------------------------------------------------------
    //
    // Methodes generales de gestion des liens
    //
    //--------------------------------------------------------------

    /**
     * Constructeur par défaut.
     */
    protected ToolLink() {
        _src = null;
    }

    /**
     * A link can be dragged only when both end nodes exist and are themselves selected and
     * draggable, so it never moves apart from its nodes.
     */
    public final boolean isDraggable() {
        return _src != null && _dest != null && _src.isSelected() &&
               _src.isDraggable() &&
               _dest.isSelected() &&
               _dest.isDraggable();
    };

    public void translate(double dx, double dy, boolean force) {
        // Here dx, dy and force are ignored; the ends follow the nodes, so only updateRessources
        // is called.
        updateRessources(null);
    }

    //--------------------------------------------------------------------------
    //
    // Initialisation du lien
    //
    //--------------------------------------------------------------------------

    public void initialize() {
        Point2D pt;

        // Requires both nodes; each end point is computed with a null reference point, destination
        // first, before the superclass initialisation runs.
        pt = _dest.getRealPtDst(this, null);
        _pointDst.setLocation(pt);
        pt = _src.getRealPtSrc(this, null);
        _pointSrc.setLocation(pt);

        super.initialize();
    }


    //--------------------------------------------------------------------------
    //
    //    methodes liees a la persistance de l'objet
    //
    //--------------------------------------------------------------------------

    protected String getXMLType() {
        return ID_XML;
    }

    /**
     * Writes src and dest as the nodes' creation indices, for example src="3" dest="7";
     * readExternalXML looks these numbers up again.
     */
    protected void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        out.write(" src=\"");
        out.write(String.valueOf(_src.getCreateIdx()));
        out.write("\" dest=\"");
        out.write(String.valueOf(_dest.getCreateIdx()));
        out.write("\"");
    }

    @SuppressWarnings("unchecked")
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws
                    SAXParseException {
        Object src, dest;

        super.readExternalXML(attMap, helper);
        Page curPage = helper.getCurPage();
        Map grfsMap = helper.getGraphicsMap();
        // Lookup by creation index in the helper's graphics map; a node not present in the map
        // yields null and the "Invalid source" or "Invalid destination" error below.
        src = grfsMap.get(helper.getLongAttribut(attMap, "src"));
        dest = grfsMap.get(helper.getLongAttribut(attMap, "dest"));

        // Each failed check throws with the parser locator, so loading stops unless both ends are
        // nodes on the page being read.
        if (src == null || !(src instanceof ToolNode)) {
            throw new SAXParseException("Invalid source", helper.getLocator());
        } else if (dest == null || !(dest instanceof ToolNode)) {
            throw new SAXParseException("Invalid destination",
                                        helper.getLocator());
        } else if (((ToolNode) src).getParentPage() != curPage) {
            throw new SAXParseException("source must be on same page",
                                        helper.getLocator());
        } else if (((ToolNode) dest).getParentPage() != curPage) {
            throw new SAXParseException("destination must be on same page",
                                        helper.getLocator());
        }
        // false is passed for updateRessoureSrcDest, so the nodes are attached without that update
        // during loading.
        setConnectAndAttach((ToolNode) src, (ToolNode) dest, false);
    }

    public ToolGraph create(Document doc) {
        // The tool object itself is not inserted; a clone is created by the command's firstdo and
        // the command is then pushed onto the undo list.
        ToolLink create = (ToolLink) this.clone();
        CmdCreateLink cmd = new CmdCreateLink(doc, create);

        cmd.firstdo();
        doc.addCommandUndo(cmd);
        return create;
    }

    public void copy(ToolGraph src) {
        assert src instanceof ToolLink;
        super.copy(src);
        ToolLink Src = (ToolLink) src;

        // Only the node references are copied, and no attach is done, so the copy is not notified
        // by the nodes until it is attached.
        _src = Src._src;
        _dest = Src._dest;
    }

    //--------------------------------------------------------------------------
    //
    //  methodes generales d'acces
    //
    //--------------------------------------------------------------------------

    /**
     *  Suppression du lien.
     */
    public void remove() {
        // Stops notifications from both nodes; the references stay until clear is called.
        if (_src != null)
            _src.detach(this);
        if (_dest != null)
            _dest.detach(this);
    }

    public void clear() {
        super.clear();
        _src = null;
        _dest = null;
    }

    /**
     * Stores references and checks the page only, without attaching; use setConnectAndAttach when
     * move notifications are wanted.
     */
    public final void setConnect(ToolNode source, ToolNode destination) {
        assert source != null;
        _src = source;
        assert destination != null;
        _dest = destination;
        verifySrcAndDestOnSamePage();
    }

    public final void setConnectAndAttach(ToolNode source,
                                          ToolNode destination) {
        setConnectAndAttach(source, destination, true);
    }

    public final void setConnectAndAttach(ToolNode source,
                                          ToolNode destination,
                                          boolean updateRessoureSrcDest) {
        setConnect(source, destination);
        _src.attach(this, updateRessoureSrcDest);
        _dest.attach(this, updateRessoureSrcDest);
    }

    public final boolean setSource(ToolNode source) {
        assert source != null;
        _src = source;
        _src.attach(this, true);
        if (_dest != null) {
            verifySrcAndDestOnSamePage();
        }
        return true;
    }

    private void verifySrcAndDestOnSamePage() {
        // On a page mismatch it logs SEVERE, dumps the document and fails an assertion; with
        // assertions disabled the mismatched link is kept.
        if (_dest.getParentPage() != _src.getParentPage()) {
            Loggeur.log(Loggeur.SEVERE,
                        new Exception("src page != dest page"));
            getParentDoc().dump();
            assert (false);
        }
    }

    public ToolNode getSource() {
        return _src;
    }

    public final boolean setDestination(ToolNode destination) {
        assert destination != null;
        _dest = destination;
        _dest.attach(this, true);
        if (_src != null) {
            verifySrcAndDestOnSamePage();
        }
        return true;
    }

    public ToolNode getDestination() {
        return _dest;
    }

    /**
     * This version ignores withoutMiddle and just installs a copy of the given list, returning the
     * list it replaced.
     */
    public List setLinkPoints(List<LinkPoint> points, boolean withoutMiddle) {
        List<LinkPoint> olds = _points;

        _points = new ArrayList<LinkPoint>(points);
        return olds;
    }

    //--------------------------------------------------------------------------
    //
    //  methodes de parcours de graphe
    //
    //--------------------------------------------------------------------------

    public void propageFlag(long val, Object src) {
        // Marks this link only; nothing is propagated to the nodes.
        _flag = val;
    }

    public Rectangle2D propageFlagGraphic(long val,
                                          Object src,
                                          GraphManager.Direction direction,
                                          boolean selectedOnly) {
        // A link already carrying this value returns its bounds without recursing, which ends
        // walks around cycles; an unselected link in selectedOnly mode also stops there and its
        // flag is left unchanged.
        if (_flag == val) {
            return getBounds(true);
        }
        if (selectedOnly && !isSelected()) {
            return getBounds(true);
        }
        Rectangle2D r = getBounds(true);

        // The flag is set before recursing so that neighbours calling back into this link hit the
        // first check.
        _flag = val;
        if (isInGlue()) {
            r =
r.createUnion(getGlue().propageFlagGraphic(val, src, direction,
                                           selectedOnly));
        }
        // The node the walk came from is skipped; DOWNSTREAM walks never go to the source and
        // UPSTREAM walks never go to the destination, and every visited area is merged into one
        // rectangle.
        if (_src != null && src != _src &&
            direction != GraphManager.Direction.DOWNSTREAM) {
            r =
r.createUnion(_src.propageFlagGraphic(val, this, direction, selectedOnly));
        }
        if (_dest != null && src != _dest &&
            direction != GraphManager.Direction.UPSTREAM) {
            r =
r.createUnion(_dest.propageFlagGraphic(val, this, direction, selectedOnly));
        }
        return r;
    }


    //--------------------------------------------------------------------------
    //
    //    Methodes graphiques abstraites a redefinir
    //
    //--------------------------------------------------------------------------

    protected boolean selectToConnect() {
        return true;
    };

    /**
     * When the picked graph is a node it becomes the source and both points start on its source
     * point, so the rubber band starts with zero length; otherwise _src is null and drag and
     * release fall back to the superclass.
     */
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        refreshSelectionGraph(e, doc);
        if (_selectGraph != null && _selectGraph instanceof ToolNode) {
            _src = (ToolNode) _selectGraph;
            _pointSrc.setLocation(_src.getPtSrc());
            _pointDst.setLocation(_pointSrc);
        } else {
            _src = null;
        }
    }

    public final void onCreateDrag(MouseEvent e, Document doc, Graphics g) {
        if (_src == null) {
            super.onCreateDrag(e, doc, g);
            return;
        }

        // In XOR mode drawing the same line twice erases it, so the old band is drawn again before
        // the end moves and the new band is drawn after.
        g.setXORMode(Color.white);
        g.setColor(LINK_TRACE_COLOR_FOREGROUND);
        drawXORDrag(g, _pointSrc, _pointDst, doc);
        _pointDst.setLocation(e.getX(), e.getY());
        drawXORDrag(g, _pointSrc, _pointDst, doc);
    }

    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        if (_src == null) {
            super.onCreateRelease(e, doc, g);
            return;
        }

        g.setXORMode(Color.white);
        g.setColor(LINK_TRACE_COLOR_FOREGROUND);
        // Erases the last rubber band before the target is examined.
        drawXORDrag(g, _pointSrc, _pointDst, doc);
        ToolGraph grf = doc.getGraphicManager().findToolGraphForConnection(e);
        // Releasing away from a node cancels the gesture; _dest is left as it was.
        if (grf == null || grf.isNode() == false || _src.isNode() == false) {
            doc.modifEnabledCommand();
            return;
        }
        if (grf instanceof ToolNode) {
            _dest = (ToolNode) grf;
            _pointSrc.setLocation(_src.getRealPtSrc(this, null));
            _pointDst.setLocation(_dest.getRealPtDst(this, null));
            // A release on the source itself returns before validation and before the tool mode is
            // switched.
            if (getSource() == getDestination()) {
                return;
            }
            // A refused pair shows its messages and is not created, but the tool switch below
            // still happens.
            if (isGoodSrcAndDst(doc)) {
                setParentDoc(doc);
                initialize();
                create(doc);
            }

            ToolsMode mode = doc.getAppl().getCurrentMode();
            // Only the tool registered as "OneLink" switches back to "Select" after a release on a
            // node.
            if (mode.getTool("OneLink") == this) {
                mode.setCurrentTool("Select");
            }
        }
    }
    // --------------------------------------------------------------------------
    // Gestion de non chemin défini entre source et destiantion

    protected boolean removeHeatPoint(int idx, LinkPoint cur, double dx, double dy)
    {
        // Tells whether the bend point cur, moved by dx and dy, should be dropped: it lands inside
        // the source node next to the source end, inside the destination node next to the
        // destination end, or on a neighbour point as judged by insidePoint; the first and last
        // indexes are never dropped.
        boolean remove = false;
        Point2D prev = _points.get(previous(idx,false));
        Point2D next = _points.get(next(idx,false));

        if (!remove && prev == _pointSrc && _src.inside(cur.getX() + dx, cur.getY() + dy))
        {
            remove = true;
        }
        if (!remove && next == _pointDst &&  _dest.inside(cur.getX() + dx, cur.getY() + dy))
        {
            remove = true;
        }
        if (!remove && insidePoint(prev, cur.getX() + dx, cur.getY() + dy))
        {
            remove = true;
        }
        if (!remove && insidePoint(next, cur.getX() + dx, cur.getY() + dy))
        {
            remove = true;
        }
        if(remove && (idx == _points.size()-1 || idx == 0))
        {
            remove = false;
        }
        return remove;
    }

    protected void adjustPoint(int idx, Point2D pt)
    {
        // Neighbours that are the link's end points are replaced by the nodes' own getPtSrc and
        // getPtDst before adjusting.
        Point2D prev = _points.get(previous(idx,false));
        if (prev == _pointSrc)
        {
            prev = _src.getPtSrc();
        }
        Point2D next = _points.get(next(idx,false));
        if (next == _pointDst)
        {
            next = _dest.getPtDst();
        }
        adjustPoint(prev, next, pt);

    }

    /**
     * Recomputes the end points and neighbouring middle points around idx, returning true when any
     * of them moved; updateRessources runs once at the end, only after a change. Three cases: idx
     * is the source end, the destination end, or an intermediate point.
     */
    protected final boolean updateModifyLinkPoint(int idx)
    {
        boolean change = false;
        LinkPoint cur = _points.get(idx);
        // The "PolyLink" option "Hide.Distance" must hold a Long; it is narrowed to int and handed
        // to updateMiddleLinkPoint.
        int hideDistance = ((Long) getOption("PolyLink", "Hide.Distance")).intValue();
        if (cur == _pointSrc)
        {
            Point2D next = _points.get(next(idx, false));
            // When the next neighbour is the destination end, the source end is computed with a
            // null reference; otherwise that neighbour guides it. With [src, middle, dst], if next
            // returns dst, both ends are computed with null.
            Point2D pt = _src.getRealPtSrc(this, next == _pointDst ? null : next);
            if (!pt.equals(_pointSrc))
            {
                _pointSrc.setLocation(pt);
                change = true;
            }
            if (next == _pointDst)
            {
                pt = _dest.getRealPtDst(this, null);
                if (!pt.equals(_pointDst))
                {
                    _pointDst.setLocation(pt);
                    change = true;
                }
            }
            // The point at idx + 1 is taken as the middle point between the source end and its
            // neighbour.
            LinkPoint middle = _points.get(idx + 1);
            change |= updateMiddleLinkPoint(middle, cur, next, hideDistance);
        }
        else if (cur == _pointDst)
        {
            int prevPt = previous(idx,false);
            Point2D prev = _points.get(prevPt);
            Point2D pt = _dest.getRealPtDst(this, prev == _pointSrc ? null : prev);

            if (!pt.equals(_pointDst))
            {
                _pointDst.setLocation(pt);
                if (prev == _pointSrc)
                {
                    // With no bend point the recursion goes through the source case, which
                    // recomputes both ends and the middle point.
                    updateModifyLinkPoint(previous(idx, false));
                }
                change = true;
            }
            if (prev == _pointSrc)
            {
                pt = _src.getRealPtSrc(this, null);
                if (!pt.equals(_pointSrc))
                {
                    _pointSrc.setLocation(pt);
                    change = true;
                }
            }

            LinkPoint middle = _points.get(idx - 1);
            change |= updateMiddleLinkPoint(middle, prev, cur, hideDistance);
        }
        else
        {
            Point2D prev = _points.get(previous(idx,false));
            if (prev == _pointSrc)
            {
                Point2D pt = _src.getRealPtSrc(this, cur);
                if (!pt.equals(_pointSrc))
                {
                    _pointSrc.setLocation(pt);
                    change = true;
                }
            }
            // A non-middle intermediate point is expected to have middle points at idx - 1 and idx
            // + 1, both refreshed here; a middle point itself refreshes neither.
            if (!cur.isMiddle())
            {
                LinkPoint middle = _points.get(idx - 1);
                change |= updateMiddleLinkPoint(middle, prev, cur, hideDistance);
            }

            Point2D next = _points.get(next(idx, false));
            if (next == _pointDst)
            {
                Point2D pt = _dest.getRealPtDst(this, cur);
                if (!pt.equals(_pointDst))
                {
                    _pointDst.setLocation(pt);
                    change = true;
                }
            }
            if (!cur.isMiddle())
            {
                LinkPoint middle = _points.get(idx + 1);
                change |= updateMiddleLinkPoint(middle, cur, next, hideDistance);
            }
        }
        if (change)
        {
            updateRessources(null);
        }
        return change;
    }

    /**
     * Messages are shown over the current modal only when the pair is refused and some message was
     * collected; a self link is refused without any message, so nothing is shown.
     */
    protected final boolean isGoodSrcAndDst(Document doc) {
        GRIFMessages msgs = new GRIFMessages();
        boolean allowed = isGoodSrcAndDst(doc, msgs);
        if (!allowed && !msgs.isEmpty()) {
            GRIFMessagesBox.showMessages(doc.getAppl().getCurrentModal(), msgs);
        }
        return allowed;
    }

    public boolean isGoodSrcAndDst(Document doc, GRIFMessages msgs) {
        if (getSource() == getDestination()) {
            return false;
        }

        // Ends are compared through each node's getSource, so two nodes resolving to the same one
        // are refused as a loop.
        ToolNode realSrc = getSource().getSource();
        ToolNode realDst = getDestination().getSource();
        if (realSrc == realDst) {
            msgs.addError(ResCvt.getString("VERIFY_LOOP"));
            return false;
        }

        // Scans the source node's observers for another link with the same source and destination;
        // a link in the opposite direction does not count as a duplicate.
        Iterator i = getSource().getObservers().iterator();
        while (i.hasNext()) {
            NodeObserver obs = (NodeObserver) i.next();
            if (obs instanceof ToolLink) {
                ToolLink link = (ToolLink) obs;
                if (link != this && link.getSource() == getSource() &&
                    link.getDestination() == getDestination()) {
                    msgs.addError(ResCvt.
                                  getString("DLG_MSG_LINK_ALREADY_EXISTS"));
                    return false;
                }
            }
        }

        // A node with no logical counterpart makes the pair refused without a message.
        LogNode logSrc = (LogNode) doc.getMediator().getLogical(realSrc);
        LogNode logDst = (LogNode) doc.getMediator().getLogical(realDst);
        if (logSrc == null || logDst == null) {
          return false;
        }

        // Subclasses returning false from isAcyclicGraph skip the loop search.
        if(isAcyclicGraph()) {
            if(isLooped(msgs,realSrc,realDst)) {
	          return false;
            }
        }

        // The logical nodes have the last word; because of the && short circuit, canReceiveLink is
        // asked only when canAddLink accepts.
        return logSrc.canAddLink(logDst, msgs) &&
               logDst.canReceiveLink(logSrc, msgs);
    }

    protected boolean isAcyclicGraph() {
      return true;
    }

    /**
     * Resets every logical flag to 0 and runs findLoop from the destination's logical with the two
     * markers. A false result reports the collected path, reversed, against its first element;
     * otherwise a source logical left holding either marker means the new link would close a
     * cycle. The logicals are cast and used without a null check, which isGoodSrcAndDst performs
     * beforehand.
     */
    protected boolean isLooped(GRIFMessages msgs, ToolNode src, ToolNode dest) {

      if (src == dest) return true;

      Document doc = src.getParentDoc();

      // Clearing flags first keeps markers from an earlier search from being mistaken for this
      // one.
      doc.getLogicalManager().setFlagLogicals(0L);

      final Mediator mediator = doc.getMediator();

      final LogNode srcNode = (LogNode) mediator.getLogical(src);
      final LogNode dstNode = (LogNode) mediator.getLogical(dest);

      final List<Logical> logs = new ArrayList<Logical>();
      if (!dstNode.findLoop(logs, LOOP_TESTING_CURRENT, LOOP_TESTING_END)) {
        Collections.reverse(logs);
        GRIFMessageLog.addLogicalError(msgs, logs.get(0), ResCvt.getString("VERIFY_LOOP") + "\n" + logs.toString());
        return true;
      }
      if (isLoppedFlagged(srcNode)) {
        GRIFMessageLog.addLogicalError(msgs, srcNode, ResCvt.getString("VERIFY_LOOP"));
        return true;
      }
      return false;
    }

    /**
     * True when the logical's flag equals either loop marker.
     */
    protected final boolean isLoppedFlagged(final Logical log) {
      final long flagAfterDetection = log.getFlag();
      if ((flagAfterDetection == LOOP_TESTING_CURRENT) || (flagAfterDetection == LOOP_TESTING_END)) {
        return true;
      }
      return false;
    }

    /**
     * Only move notifications matter. The fresh end point is compared with the stored one, and the
     * link is refreshed before and after the update so both the old and the new area are
     * repainted; a node that is both source and destination goes through both branches.
     */
    public void update(NodeObservable node, int type) {
        if (type != ToolNode.NOTIFY_MOVE) {
            return;
        }
        if (node == _src) {
            Point2D pt =
                    _src.getRealPtSrc(this, _points.get(next(0,false)));
            if (!pt.equals(_pointSrc)) {
                getParentDoc().refresh(this);
                updateModifyLinkPoint(0);
                getParentDoc().refresh(this);
            }
        }
        if (node == _dest) {
            Point2D pt =
                    _dest.getRealPtDst(this, _points.get(previous(_points.size()-1,false)));

            if (!pt.equals(_pointDst)) {
                getParentDoc().refresh(this);
                updateModifyLinkPoint(_points.size() - 1);
                getParentDoc().refresh(this);
            }
        }
    }

    /**
     * The local variable keeps the old source because setConnect overwrites _src; both nodes are
     * detached first and then reattached in swapped roles with the resource update enabled.
     */
    public void reverse() {
        super.reverse();
        ToolNode src = _src;

        _src.detach(this);
        _dest.detach(this);

        setConnectAndAttach(_dest, src);
    }

    protected boolean isBidirectional() {
        return false;
    }

    //--------------------------------------------------------------------------
    //
    //    Methodes generale d'affichage
    //
    //--------------------------------------------------------------------------

    private static Icon _iconImg = null;

    /**
     * One icon is built lazily and shared by all links through the static field.
     */
    public Icon getDisplayedIcon() {
        if (_iconImg == null) {
            _iconImg = new ToolLinkIcon();
        }
        return _iconImg;
    }

    /**
     * Uses the link's logical counterpart, giving an empty string when there is none.
     */
    public String getDisplayedName() {
        Mediator mediator = getParentDoc().getMediator();
        Logical log = mediator.getLogical(this);
        if (log == null) {
          return "";
        }
        return log.getUserUnderstandableName();
    }

    /**
     * Prints both ends, writing "Not defined" for a missing one.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("Source: ");
        if (_src == null) {
            sb.append("Not defined");
        }
        else {
            sb.append(_src);
        }
        sb.append(" ==> Dest :");
        if (_dest == null) {
            sb.append("Not defined");
        }
        else {
            sb.append(_dest);
        }
        return sb.toString();
    }

    /**
     * A link already carrying flag is skipped; it is added when there is no accepter or the
     * accepter accepts it, and the walk continues to the source node unless the accepter stops it.
     * The source must be set.
     */
    @Override
    public void getAllPrevious(Set<ToolGraph> previous, ToolGraph.AcceptTool accepter, long flag) {
        // Graph déjà parcouru
        if (getFlag() == flag) {
            return;
        }
        setFlag(flag);

        // Acceptation du tool
        boolean accept = accepter == null || accepter.accept(this);
        if (accept) {
            previous.add(this);
        }

        if (accepter == null || !accepter.stop(this, accept)) {

            // Parcours le réseau pour se repositionner sur un autre lien !
            getSource().getAllPrevious(previous, accepter, flag);
        }
    }

    /**
     * Same walk as getAllPrevious, continuing to the destination node instead of the source.
     */
    @Override
    public void getAllNexts(Set<ToolGraph> nexts, ToolGraph.AcceptTool accepter, long flag) {
        // Graph déjà parcouru
        if (getFlag() == flag) {
            return;
        }
        setFlag(flag);

        // Acceptation du tool
        boolean accept = accepter == null || accepter.accept(this);
        if (accept) {
            nexts.add(this);
        }

        if (accepter == null || !accepter.stop(this, accept)) {

            // Parcours le réseau pour se repositionner sur un autre lien !
            getDestination().getAllNexts(nexts, accepter, flag);
        }
    }
}
