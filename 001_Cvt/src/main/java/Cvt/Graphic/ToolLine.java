/*
 * A free polyline whose points alternate between user corner points and generated middle points.
 * It is drawn by press, drag and release with an XOR rubber band, and committed through an
 * undoable command built from a copy of this template. Only corner points are written to XML, as
 * pt elements.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateLine;
import Cvt.Cmd.CmdGraphEditLine;
import Cvt.Document;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.View;

import Util.IO.IndentWriter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ToolLine extends AbstractToolLine {
    final public static String OPTION_KEY_LINE = "Line";

    public ToolLine() {
        // Starts on the shared default line configuration.
        _configuration = LinePaintConfiguration.DEFAULT_CONFIGURATION;
    }

    public boolean isResizable() { return true; }

    protected boolean withText() { return false; }

    public String getDisplayedName() { return ""; }

    @Override
    public String getOptionKey() { return OPTION_KEY_LINE; }

    @Override
    public void copy(ToolGraph src) {
        super.copy(src);

        if (src instanceof ToolLine) {
            ToolLine Src = ((ToolLine) src);
            // The shared default stays shared, while any other configuration is cloned so editing
            // the copy never changes the source.
            if (Src._configuration == null) _configuration = null;
            else if (Src._configuration.equals(LinePaintConfiguration.DEFAULT_CONFIGURATION)) _configuration = Src._configuration;
            else _configuration = Src._configuration.clone();
        }
    }

    @Override
    public ToolGraph clone() {
        ToolLine tl = new ToolLine();
        tl.copy(this);
        return tl;
    }

    @Override
    protected String getXMLType() { return "line"; }

    @Override
    protected void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);

        out.write("\n");
        // Middle points are skipped, so a line holding source, middle and destination writes two
        // pt elements.
        for (int i = 0; i < _points.size(); i++) {
            LinkPoint midPt = _points.get(i);
            if (!midPt.isMiddle()) {
                out.write("<pt x=\"");
                out.write(Double.toString(midPt.getX()));
                out.write("\" y=\"");
                out.write(Double.toString(midPt.getY()));
                out.write("\"/>\n");
            }
        }
    }

    /**
     * Returns the previous list. Null or fewer than two points reset the line to a source, a
     * middle and a destination, all at the origin. withoutMiddle=true means the input holds only
     * corners and a middle is inserted between each pair, so [A,B,C] becomes [A,m,B,m,C];
     * otherwise the input is taken as given. The caller's LinkPoint objects themselves are stored
     * in the list.
     */
    public List setLinkPoints(List<LinkPoint> points, boolean withoutMiddle) {
        List<LinkPoint> olds = _points;

        if (points == null || points.size() < 2) {
            _points = new ArrayList<>();
            _pointSrc = new LinkPoint(new Point2D.Double());
            _pointDst = new LinkPoint(new Point2D.Double());
            _points.add(_pointSrc);
            LinkPoint middle = new LinkPoint(_pointSrc, _pointDst);
            middle.middle = true;
            _points.add(middle);
            _points.add(_pointDst);
        } else {
            _points = new ArrayList<>();

            LinkPoint prev = points.get(0);
            _points.add(prev);

            for (int i = 1; i < points.size(); i++) {
                LinkPoint ptLk = points.get(i);
                if (withoutMiddle) {
                    LinkPoint middle = new LinkPoint(prev, ptLk);
                    middle.setMiddle(true);
                    _points.add(middle);
                }
                _points.add(ptLk);
                prev = ptLk;
            }
            _pointSrc = _points.get(0);
            _pointDst = _points.get(_points.size() - 1);
        }

        return olds;
    }

    public void translate(double dx, double dy, boolean force) {
        // A glued line moves only when forced. Middle points shift along with the corners, and the
        // resources are refreshed afterwards.
        if (isInGlue() && !force) return;
        for (int i = 0; i < _points.size(); i++) {
            Point2D pt = _points.get(i);
            pt.setLocation(pt.getX() + dx, pt.getY() + dy);
        }
        updateRessources(null);
    }

    /**
     * Relies on corners and middles alternating, so idx-1 and idx+1 are the middles next to corner
     * idx. They are recomputed against the neighbouring corners using the PolyLink hide distance.
     * Resources are refreshed only when a middle changed, and a middle index itself changes
     * nothing.
     */
    protected boolean updateModifyLinkPoint(int idx) {
        boolean change = false;

        Point2D cur = _points.get(idx);
        int hideDistance = ((Long) getOption("PolyLink", "Hide.Distance")).intValue();

        if (idx > 0 && !((LinkPoint) cur).middle) {
            Point2D prev = _points.get(previous(idx, false));
            LinkPoint middle = _points.get(idx - 1);
            change |= updateMiddleLinkPoint(middle, prev, cur, hideDistance);
        }

        if (idx < _points.size() - 1 && !((LinkPoint) cur).middle) {
            Point2D next = _points.get(next(idx, false));
            LinkPoint middle = _points.get(idx + 1);
            change |= updateMiddleLinkPoint(middle, cur, next, hideDistance);
        }

        if (change) updateRessources(null);
        return change;
    }

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        View vw = doc.getAppl().getView();
        // The grid is turned off while a line is being drawn.
        vw.setActionWithGrid(false);
        _pointSrc.setLocation(e.getX(), e.getY());
        // The destination starts on the source, so the first XOR draw is zero length.
        _pointDst.setLocation(_pointSrc);
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        // Redrawing in XOR mode erases the last rubber band before the final end point is set.
        g.setXORMode(Color.white);
        g.setColor(LINK_TRACE_COLOR_FOREGROUND);
        drawXORDrag(g, _pointSrc, _pointDst, doc);
        _pointDst.setLocation(e.getX(), e.getY());

        // A drag shorter than 4 pixels is abandoned, and no line is created.
        if (_pointSrc.distance(_pointDst) < 4) return;

        m_ParentDoc = doc;
        initialize();
        create(doc);
    }

    @Override
    public void onCreateDrag(MouseEvent e, Document doc, Graphics g) {
        // The first XOR draw erases the previous band and the second draws the new one.
        g.setXORMode(Color.white);
        g.setColor(LINK_TRACE_COLOR_FOREGROUND);
        drawXORDrag(g, _pointSrc, _pointDst, doc);
        _pointDst.setLocation(e.getX(), e.getY());
        drawXORDrag(g, _pointSrc, _pointDst, doc);
    }

    @Override
    public ToolGraph create(Document doc) {
        // This template is copied into a new line for the document's current page, so the template
        // itself is never added to the document.
        ToolLine create = new ToolLine();
        create.copy(this);

        create.m_ParentDoc = doc;
        create.m_ParentPage = doc.getCurrentPage();

        CmdCreateLine cmd = new CmdCreateLine(doc, create);
        cmd.firstdo();
        doc.addCommandUndo(cmd);

        return create;
    }

    @Override
    public boolean isPropertiesModificable() { return true; }

    @Override
    public void setProperties() {
        CmdGraphEditLine cmd = new CmdGraphEditLine(getParentDoc());
        cmd.firstdo();
        getParentDoc().addCommandUndo(cmd);
    }
}
