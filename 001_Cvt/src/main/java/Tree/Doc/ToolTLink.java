/*
 * Draws and creates the links of a tree diagram, which run from an event or gate node into a gate.
 * A press on a node picks the source and anchor point, and the drag is previewed as three
 * orthogonal segments drawn in XOR mode. A release on another node decides which end is source and
 * which is destination, checks the pair and creates the link. Afterwards updateRessources rebuilds
 * the link's polyline from both nodes' positions and the destination gate's logical data. It
 * reuses the existing point list whenever the shape keeps the same number of points.
 */
package Tree.Doc;

import Bool.Doc.GateType;

import Cvt.Document;
import Cvt.Graphic.LinkPoint;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.View;

import Tree.Res.ResTree;

import Util.Logging.GRIFMessages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class ToolTLink extends ToolLink {

    public static final String OPTION_KEY = "tlink";

    /**
     * This single static instance is returned by getConfiguration for every link, so changing it
     * changes how all of them are painted.
     */
    private static final LinePaintConfiguration __configNoDir = new LinePaintConfiguration(Color.black, 0, 1, false, false, 10, 10);

    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }

    @Override
    public LinePaintConfiguration getConfiguration() {
        return __configNoDir;
    }

    /**
     * Clone a ToolTLink
     */
    @Override
    public Object clone() {
        ToolTLink clone = new ToolTLink();
        clone.copy(this);
        return clone;
    }

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        super.onCreatePress(e, doc, g);

        if (_selectGraph != null && _selectGraph instanceof ToolNode) {
            _src = (ToolNode)_selectGraph;
            _pointSrc.setLocation(_src.getPtSrc());

            /* Bricolage pour les portes, pour n'accepter en FD que sur la moitié haute */
            if (_src instanceof ToolGate) {
                // On a gate, a press in the top half of its bounds keeps the anchor at its source
                // point; a press in the lower half moves it to the destination point, which
                // onCreateRelease later reads to swap the link's ends.
                Rectangle2D r = _src.getBounds();
                r.setRect(r.getX(), r.getY(), r.getWidth(), r.getHeight() / 2);
                if (!r.contains(e.getX(), e.getY())) {
                    _pointSrc.setLocation(_src.getPtDst());
                }
            }
            _pointDst.setLocation(_pointSrc);
        } else {
            // With no source, onCreateRelease falls back to the inherited release handling.
            _src = null;
        }
    }

    @Override
    protected void drawXORDrag(Graphics g, Point2D src, Point2D dst, Document doc) {

        // The cast applies to the sum before the integer division, so the horizontal segment sits
        // at the truncated mid height: src y 101 and dst y 20 give 121 / 2 = 60.
        int y = (int)(src.getY() + dst.getY()) / 2;

        g.drawLine((int)src.getX(), (int)src.getY(), (int)src.getX(), y);
        g.drawLine((int)src.getX(), y, (int)dst.getX(), y);
        g.drawLine((int)dst.getX(), y, (int)dst.getX(), (int)dst.getY());
        doc.getAppl().getView().addClipArea(new Rectangle2D.Double(src.getX(), src.getY(),
                Math.abs(src.getX() - dst.getX()),
                Math.abs(src.getY() - dst.getY())));
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        if (_src == null) {
            super.onCreateRelease(e, doc, g);
            return;
        }
        /* *** Delete actual drag line *** */
        g.setXORMode(Color.white);
        // Redrawing the last preview in XOR mode erases it, and this happens before the checks
        // below, so even a rejected release leaves no preview on screen.
        g.setColor(ToolLink.LINK_TRACE_COLOR_FOREGROUND);
        drawXORDrag(g, _pointSrc, _pointDst, doc);

        /* Find graphic object under the cursor */
        ToolGraph grf = doc.getGraphicManager().findToolGraphForConnection(e);
        // A release on empty space, on a non-node or on the source itself creates nothing.
        if (grf == null ||  !(grf instanceof ToolNode) || grf == _src) {
            return;
        }
        // If the anchor is still at the source's ptSrc, the pressed node feeds the released one.
        // Otherwise the press was on a gate's lower half, so the released node becomes the source
        // feeding the pressed gate.
        if (_pointSrc.equals(_src.getPtSrc())) {
            _dest = (ToolNode)grf;
        } else {
            _dest = _src;
            _src = (ToolNode)grf;
        }
        _pointSrc.setLocation(_src.getRealPtSrc(this, null));
        _pointDst.setLocation(_dest.getRealPtDst(this, null));

        /* Check if source node and destin node
         * are compatibles and are not already connected */
        if (isGoodSrcAndDst(doc)) {
            ToolsMode mode = doc.getAppl().getModes().getMode();
            // A one-shot link tool hands control back to selection once a valid link is about to
            // be made.
            if (mode.getTool("OneLink") == this) {
                mode.setCurrentTool("Select");
            }

            /* Assign member variables */
            m_ParentDoc = doc;
            /* Get original default ressources */
            initialize();
            /* Create link */
            create(doc);
        }

    } // onCreateRelease


    @Override
    public boolean isGoodSrcAndDst(Document doc, GRIFMessages msgs) {
        // The checks run in order, and the first failure adds the same DLG_MSG_EVENT_BAD_LINK
        // error and returns false. The destination must be a ToolGate, and the source must be a
        // ToolEvent, TReportEvent, ToolGate or TReportGate with no outgoing link yet, so each
        // source feeds at most one gate. Only when all of these pass do the inherited checks run.
        if (!(_dest instanceof ToolGate)) {
            msgs.addError(ResTree.getString("DLG_MSG_EVENT_BAD_LINK"));
            return false;
        }
        // Only event or gate nodes can be source
        if (!(_src instanceof ToolEvent) && !(_src instanceof TReportEvent) &&
                !(_src instanceof ToolGate) && !(_src instanceof TReportGate)) {
            msgs.addError(ResTree.getString("DLG_MSG_EVENT_BAD_LINK"));
            return false;
        }
        // Already connected to another node ?
        if (_src.getCountNext() > 0) {
            msgs.addError(ResTree.getString("DLG_MSG_EVENT_BAD_LINK"));
            return false;
        }
        return super.isGoodSrcAndDst(doc, msgs);
    }

    @Override
    public String getInfo(Graphics2D g) {
        return ("");
    }

    @Override
    public boolean isPropertiesModificable() {
        return false;
    }

    @Override
    public void updateRessources(Graphics2D g) {
        // Bounds are captured before any point moves, so the old area can be repainted if the
        // link's extent changes.
        Rectangle2D oldBound = getBounds();

        if (_src == null || _dest == null) {
            return;
        }
        _pointSrc.setLocation(_src.getPtSrc().getX(), _src.getPtSrc().getY());
        Point2D realPtDst = _dest.getRealPtDst(this, _pointSrc);
        _pointDst.setLocation(realPtDst.getX(), realPtDst.getY());

        Logical logDst = m_ParentDoc.getMediator().getLogical(_dest);
        // modif is the extra height the source must have below the destination before the simple
        // route is used. It is 30 when the gate has more than one input, 10 for a single-input AND
        // or OR gate, and 0 otherwise or when the destination has no LogGate.
        int modif = 0;
        boolean connectToIfPoint = false;
        if (logDst != null && logDst instanceof LogGate) {

            int nbrPrev = ((LogGate)logDst).getCountPrev();
            if (nbrPrev > 1) {
                modif = 30;
            } else if  (((LogGate)logDst).getGateType() == GateType.AND ||
                    ((LogGate)logDst).getGateType() == GateType.OR) {
                modif = 10;
            }

            Logical srcLog = getParentDoc().getMediator().getLogical(getSource().getSource());
            // This is true when the logical object reached through getSource().getSource() is the
            // gate's if node. Such links end with a horizontal run into the destination point
            // instead of rising into it from below.
            connectToIfPoint = srcLog == ((LogGate)logDst).getIfNode();
        }
        int nbrPts = _points.size();
        // Screen y grows downward. When the source is not at least modif below the destination,
        // the link detours: up 10 from the source, then sideways to 5 px past the source node's
        // left edge if the source lies right of the destination, or past its right edge otherwise.
        if (_pointSrc.getY() - modif < _pointDst.getY()) {
            if (connectToIfPoint) {
                double x = (_pointSrc.getX() + _pointDst.getX()) / 2;
                // Route the link around the side of the source node
                if (_pointSrc.getX() > _pointDst.getX()) {
                    x = _src.getBounds().getX() - 5;
                } else {
                    Rectangle2D r = _src.getBounds();
                    x = r.getMaxX() + 5;
                }
                // The list is rebuilt only when its size differs from the shape needed; otherwise
                // only the inner points move and the two ends are left untouched.
                if (nbrPts != 5) {
                    _points = new ArrayList<LinkPoint>(5);
                    _points.add(_pointSrc);
                    _points.add(new LinkPoint(_pointSrc.getX(), _pointSrc.getY() - 10));
                    _points.add(new LinkPoint(x, _pointSrc.getY() - 10));
                    _points.add(new LinkPoint(x, _pointDst.getY()));
                    _points.add(_pointDst);
                } else {
                    _points.get(1).setLocation(_pointSrc.getX(), _pointSrc.getY() - 10);
                    _points.get(2).setLocation(x, _pointSrc.getY() - 10);
                    _points.get(3).setLocation(x, _pointDst.getY());
                }
            } else {
                //Recherche le centre entre src et dest...
                double x = (_pointSrc.getX() + _pointDst.getX()) / 2;
                // Route the link around the side of the source node
                if (_pointSrc.getX() > _pointDst.getX()) {
                    x = _src.getBounds().getX() - 5;
                } else {
                    Rectangle2D r = _src.getBounds();
                    x = r.getMaxX() + 5;
                }
                // The extra pair of points drops to 20 below the destination and runs under it, so
                // the link enters the destination from below.
                if (nbrPts != 6) {
                    _points = new ArrayList<LinkPoint>(6);
                    _points.add(_pointSrc);
                    _points.add(new LinkPoint(_pointSrc.getX(), _pointSrc.getY() - 10));
                    _points.add(new LinkPoint(x, _pointSrc.getY() - 10));
                    _points.add(new LinkPoint(x, _pointDst.getY() + 20));
                    _points.add(new LinkPoint(_pointDst.getX(), _pointDst.getY() + 20));
                    _points.add(_pointDst);
                } else {
                    _points.get(1).setLocation(_pointSrc.getX(), _pointSrc.getY() - 10);
                    _points.get(2).setLocation(x, _pointSrc.getY() - 10);
                    _points.get(3).setLocation(x, _pointDst.getY() + 20);
                    _points.get(4).setLocation(_pointDst.getX(), _pointDst.getY() + 20);
                }
            }
        } else {
            if (connectToIfPoint) {
                // When the source is low enough, an elbow rises straight from the source to the
                // destination height and then runs across to it.
                if (nbrPts != 3) {
                    _points = new ArrayList<LinkPoint>(3);
                    _points.add(_pointSrc);
                    _points.add(new LinkPoint(_pointSrc.getX(), _pointDst.getY()));
                    _points.add(_pointDst);
                } else {
                    _points.get(1).setLocation(_pointSrc.getX(), _pointDst.getY());
                }

            } else {
                // Horizontal segment placed between src and dest
                double y = _pointDst.getY() + Math.min(20, ((_pointSrc.getY() - _pointDst.getY()) / (modif > 10 ? 1 : 2)));
                // The run sits below the destination by half the gap, or by the whole gap when
                // modif is 30, capped at 20. With src y 200, dst y 100 and modif 0, min(20, 50) =
                // 20 gives y 120; with src y 130, dst y 100 and modif 10, min(20, 15) = 15 gives y
                // 115.
                if (nbrPts != 4) {
                    _points = new ArrayList<LinkPoint>(4);
                    _points.add(_pointSrc);
                    _points.add(new LinkPoint(_pointSrc.getX(), y));
                    _points.add(new LinkPoint(_pointDst.getX(), y));
                    _points.add(_pointDst);
                } else {
                    _points.get(1).setLocation(_pointSrc.getX(), y);
                    _points.get(2).setLocation(_pointDst.getX(), y);
                }
            }
        }

        Rectangle2D newBound = getBounds();
        // When the extent changed, both the old and the new areas are queued for repaint; with no
        // view, nothing is queued.
        if (!oldBound.equals(newBound)) {
            View vw = getView();
            if (vw != null) {
                vw.addClipArea(oldBound);
                vw.addClipArea(newBound);
            }
        }

        super.updateRessources(g);
    }
}
