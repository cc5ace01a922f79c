/*
 * Holds a polygon shape as an ordered map of vertices and handles building it click by click,
 * drawing it, hit-testing it, moving it and saving it to XML. Each mouse press while creating adds
 * a vertex. A release with at least two vertices commits a copy of the tool to the document
 * through an undoable command and then clears the tool. Dragging the whole shape or one vertex
 * works in two steps: getHeatPoint picks the target and sets _pointSelected,
 * drawForModifyHeatPoint shows an XOR preview, and modifyHeatPoint applies the move as an undoable
 * CmdDrawModifyHeatPoint. doDraw refreshes the integer coordinate caches that inside and includeIn
 * read.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateShape;
import Cvt.Cmd.CmdGraphEditShapeFull;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Res.Icon.ToolPolygonIcon;
import Cvt.Res.ResCvt;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import Util.Bean.CvtBool;
import Util.Event.CvtEvent;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

public class ToolPolygon extends ToolGraph implements ToolShape {

    public static final String OPTION_KEY = "Polygon";
    /**
     * First vertex key: vertex n is stored under 10 + n, so heat point ids at or above 10 name
     * vertices and id 1 stays free for moving the whole shape.
     */
    private static final int HEAT_POINT_IDX_START = 10;
    /**
     * Keys must stay contiguous from HEAT_POINT_IDX_START, because most loops look vertices up by
     * 10 + i for i below size(); insertion order gives the drawing order.
     */
    private Map<Integer, Point2D.Double> _points = new LinkedHashMap<Integer, Point2D.Double>(); 
    /**
     * Integer vertex caches filled by doDraw; inside() reports false until they hold at least two
     * vertices.
     */
    int[] _intX;
    int[] _intY;
    /**
     * Zero means the whole shape is the drag target, and a value of 10 or more is the key of the
     * grabbed vertex.
     */
    private int _pointSelected = 0;
    
    /**
     * Last non-null press, used by onCreateRelease when it is given a null event.
     */
    private MouseEvent lastEvent; 

    protected Rectangle _bounds = new Rectangle();
    
    private static ToolPolygonIcon _iconImg;

    /**
     * Adds the points under keys 10, 11, … in list order, replacing any vertex already stored
     * under the same key.
     */
    public void setPoints(List<Point2D.Double> pts) {
        for (int i = 0; i < pts.size(); i++) {
            _points.put(HEAT_POINT_IDX_START + i, pts.get(i));
        }
    }

    public ToolPolygon() {
        super();
    }

    @Override
    public final void initialize() {
        // A fresh map is used so that the next polygon starts with no vertices.
        _points = new LinkedHashMap<Integer, Point2D.Double>();
        super.initialize();
    }

    @Override
    public void copy(ToolGraph src) {
        assert src instanceof ToolPolygon;
        super.copy(src);
        ToolPolygon Src = (ToolPolygon) src;
        // The point map and its points are duplicated so that each instance moves its own vertices.
        _points = new LinkedHashMap<Integer, Point2D.Double>();
        for (Map.Entry<Integer, Point2D.Double> entry : Src._points.entrySet()) {
            _points.put(entry.getKey(), (Point2D.Double) entry.getValue().clone());
        }
        // The cached arrays are shared by reference, not duplicated; the next doDraw on either
        // instance replaces them with new arrays.
        _intX = Src._intX;
        _intY = Src._intY;
        _pointSelected = Src._pointSelected;
    }

    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }

    @Override
    public boolean isResizable() {
        return true;
    }
    
    @Override
    public Object clone() {
        ToolPolygon clone = new ToolPolygon();
        clone.copy(this);
        return clone;
    }

    /**
     * Commits a copy of this tool, bound to the document and its current page, as a new shape; the
     * creation command runs once and is then pushed on the undo stack.
     */
    public ToolGraph create(Document doc) {
        ToolPolygon create = new ToolPolygon();
        create.copy(this);
        create.m_ParentDoc = doc;
        create.m_ParentPage = doc.getCurrentPage();
        CmdCreateShape cmd = new CmdCreateShape(doc, create);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
        return create;
    }

    /**
     * Truncates each vertex x to int and adds dx, in map insertion order; getYArray does the same
     * for y, so both arrays line up index for index.
     */
    private int[] getXArray(int dx) {
        List<Point2D.Double> list = new ArrayList<Point2D.Double>(_points.values());
        int[] intArray = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Point2D.Double p = list.get(i);
            intArray[i] = (int) p.getX() + dx;
        }
        return intArray;
    }

    private int[] getYArray(int dy) {
        List<Point2D.Double> list = new ArrayList<Point2D.Double>(_points.values());
        int[] intArray = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Point2D.Double p = list.get(i);
            intArray[i] = (int) p.getY() + dy;
        }
        return intArray;
    }

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        _intX = getXArray(0);
        _intY = getYArray(0);
        // The cached arrays are rebuilt on every paint, so hit tests follow the last drawn
        // position rather than the live vertex map.
        getShapePaintCfg(0).drawAndFillPolygon(g, _intX, _intY, true);
    }

    @Override
    public void onCreateDrag(MouseEvent e, Document doc, Graphics g) {
        if (_selectGraph == null) {
            // The last vertex has key size + 9; the offset from it to the mouse drives a
            // rubber-band line from that vertex while the next one is placed.
            int dx = (int) (e.getX() - _points.get(_points.size() + HEAT_POINT_IDX_START - 1).getX()); 
            int dy = (int) (e.getY() - _points.get(_points.size() + HEAT_POINT_IDX_START - 1).getY());
            drawForModifyHeatPoint(_points.size() + HEAT_POINT_IDX_START - 1, dx, dy, (Graphics2D) g);
        } else {
            super.onCreateDrag(e, doc, g);
        }
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        _isAnchor = XMLUtils.readBoolPropertyXML(attMap, helper, "anchor", false);
        super.readExternalXML(attMap, helper);
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        XMLUtils.writePropertyXML(out, "anchor", CvtBool.False ,new CvtBool(_isAnchor));
    }

    /**
     * Writes one <pt x=".." y=".."/> element per vertex in key order; a vertex at (3.5, 7) is
     * written as <pt x="3.5" y="7.0"/>.
     */
    @Override
    protected void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        out.write("\n");
        for (int i = 0; i < _points.size(); i++) {
            Point2D.Double pt = _points.get(HEAT_POINT_IDX_START + i);
            out.write("<pt x=\"");
            out.write(Double.toString(pt.getX()));
            out.write("\" y=\"");
            out.write(Double.toString(pt.getY()));
            out.write("\"/>\n");
        }
    }

    /**
     * Starts from the first vertex and widens by the heat point width on every side of each
     * vertex, so grab handles fall inside the box. With vertices (10,10) and (30,20) and width 4,
     * the result is x 6, y 6, width 28, height 18. Needs at least one vertex.
     */
    @Override
    public Rectangle2D getBounds(boolean withHP) {
        Point2D pt = _points.get(HEAT_POINT_IDX_START);
        double right, left, bottom, top;
        left = right = pt.getX();
        top = bottom = pt.getY();
        int hpWidth = getWidthHeatPoint();
        for (int i = 0; i < _points.size(); i++) {
            pt = _points.get(i + HEAT_POINT_IDX_START);
            left = Math.min(left, pt.getX() - hpWidth);
            top = Math.min(top, pt.getY() - hpWidth);
            right = Math.max(right, pt.getX() + hpWidth);
            bottom = Math.max(bottom, pt.getY() + hpWidth);
        }
        Rectangle2D bounds = new Rectangle2D.Double(left, top, right - left, bottom - top);
        return bounds;
    }
    
    @Override
    public void modifyHeatPoint(int ID, int dx, int dy) {
        oldDy = 0;
        oldDx = 0;
        Document doc = getParentDoc();
        if (dx != 0 || dy != 0) {
            Command cmd = null;
            // Id 1 with no vertex grabbed moves the whole shape; any grabbed vertex moves the
            // vertex named by ID. Every other case records no command.
            if (ID == 1 && _pointSelected == 0) {
                cmd = new CmdDrawModifyHeatPoint(doc, ID, dx, dy);
            } else if (_pointSelected > 0) {
                cmd = new CmdDrawModifyHeatPoint(doc, ID, dx, dy);
            }
            if (cmd != null) {
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        }
    }

    /**
     * Undoable move of either the whole polygon (id 1) or one vertex (its key), stored as an
     * integer delta.
     */
    class CmdDrawModifyHeatPoint extends Command {

        int _dtx;
        int _dty;
        int _ID;

        public CmdDrawModifyHeatPoint(Document doc, int ID, int dtx, int dty) {
            super(doc);
            _dtx = dtx;
            _dty = dty;
            _ID = ID;
        }

        public boolean isUndoable() {
            return true;
        }

        public void firstdo() {
            if (_dtx == 0 && _dty == 0) {
                withoutEffect = true;
            } else {
                redo();
            }
        }

        public void redo() {
            // The bounds are added as clip areas before and after the move, so the refresh
            // repaints both the old and the new area.
            addClipArea(ToolPolygon.this.getBounds());
            if (_ID == 1) {
                ToolPolygon.this.translate(_dtx, _dty, false);
            } else {
                ToolPolygon.this.translateHeatPoint(_ID, _dtx, _dty, false);
            }
            addClipArea(ToolPolygon.this.getBounds());
            _doc.setModified(true);
            refresh();
        }

        /**
         * Applies the negated delta through the same path as redo, which restores the vertices
         * exactly for integer deltas.
         */
        public void undo() {
            addClipArea(ToolPolygon.this.getBounds());
            if (_ID == 1) {
                ToolPolygon.this.translate(-_dtx, -_dty, false);
            } else {
                ToolPolygon.this.translateHeatPoint(_ID, -_dtx, -_dty, false);
            }
            addClipArea(ToolPolygon.this.getBounds());
            _doc.setModified(true);
            refresh();
        }
    }

    @Override
    public boolean intersect(Rectangle rectangle) {
        return true;
    }

    public String getInfo(Graphics2D g) {
        return "";
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        // Falls back to the last stored press event when called with a null event, so the Ctrl
        // test below still has an event to read.
        MouseEvent ev = (e != null)?  e : lastEvent;
        if (_selectGraph == null) {
            // After the first click only one vertex exists, so nothing is committed and the next
            // press adds the second vertex.
            if (_points.size() < 2) {
                return;
            }
            m_ParentDoc = doc;
            create(doc);
            // Holding Ctrl keeps the polygon tool active for another shape; otherwise the mode
            // switches back to the Select tool.
            if (!CvtEvent.isCtrlDown(ev)) {
                ToolsMode mode = doc.getAppl().getModes().getMode();
                mode.setCurrentTool("Select");
            }
            // Clears the vertices after the copy is committed, so the next polygon starts empty.
            initialize();
        } else {
            super.onCreateRelease(ev, doc, g);
        }
    }

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        if(e != null)lastEvent = e;
        super.onCreatePress(e, doc, g);
        if (_selectGraph == null) {
            oldDx = 0;
            oldDy = 0;
            Point2D.Double point = new Point2D.Double(e.getX(), e.getY());
            // Appends the click as a new vertex under key size + 10, which keeps the keys
            // contiguous.
            _points.put(_points.size() + HEAT_POINT_IDX_START, point);
        }
    }

    @Override
    public int getHeatPoint(MouseEvent e) {
        if (isResizable() && isSelected()) {
            for (int i = 0; i < _points.size(); i++ ) {
                Point2D pt = _points.get(i + HEAT_POINT_IDX_START);
                if (isHeatPointSelected(pt, e.getX(), e.getY())) {
                    oldDy = 0;
                    oldDx = 0;
                    _pointSelected = HEAT_POINT_IDX_START + i;
                    return _pointSelected;
                }
            }
        }
        if (inside(e.getX(), e.getY())) {
            oldDy = 0;
            oldDx = 0;
            _pointSelected = 0;
            return 1;
        }
        return -1;
    }

    @Override
    public void drawForModifyHeatPoint(int ID, int dx, int dy, Graphics2D g) {
        // In XOR mode, drawing the same outline twice restores the pixels underneath. The old
        // offset is drawn again to erase it, then the new offset is drawn, and a zero offset draws
        // nothing.
        g.setXORMode(Color.white);
        if (oldDx != 0 || oldDy != 0) {
            drawFMHPOld(ID, oldDx, oldDy, g);
        }
        oldDx = dx;
        oldDy = dy;
        if (oldDx != 0 || oldDy != 0) {
            drawFMHPOld(ID, oldDx, oldDy, g);
        }
        g.setPaintMode();
    }

    
    /**
     * Chooses one of three previews: the whole outline shifted by the offset, the outline with
     * only the grabbed vertex shifted (key 12 means array index 2), or a line from vertex ID while
     * the shape is being created.
     */
    protected void drawFMHPOld(int ID, double dx, double dy, Graphics2D g) {
        if (ID == 1 && _pointSelected == 0) {
            g.setColor(Color.black);
            int[] x = getXArray((int) dx);
            int[] y = getYArray((int) dy);
            g.drawPolygon(x, y, x.length);
        } else if (_pointSelected > 0) {
        	int[] x = getXArray(0);
            int[] y = getYArray(0);
            x[_pointSelected - HEAT_POINT_IDX_START] = (int) (x[_pointSelected - HEAT_POINT_IDX_START] + dx);
            y[_pointSelected - HEAT_POINT_IDX_START] = (int) (y[_pointSelected - HEAT_POINT_IDX_START] + dy);
            g.setColor(Color.black);
            g.drawPolygon(x, y, x.length);
        } else {
        	g.setColor(Color.black);
        	int xInit = (int) _points.get(ID).getX();
            int yInit = (int) _points.get(ID).getY();
            g.drawLine(xInit, yInit, xInit + (int) dx, yInit + (int) dy);
        }
    }

    @Override
    final public void drawRectSelect(Graphics2D g, DrawingInfos drawingInfo) { 
        // Integer halving centres each square handle on its vertex: a width of 5 gives an offset
        // of 2.
        int hpWidth = getWidthHeatPoint();
        for (int i = 0; i < _points.size(); i++) {
            Point2D pt = _points.get(i + HEAT_POINT_IDX_START);
            Rectangle point = new Rectangle(); 
            point.setFrame(pt.getX() - hpWidth / 2, pt.getY() - hpWidth / 2, hpWidth, hpWidth);
            g.setStroke(StrokeUtils.DASHED_5);
            g.setColor(Color.black);
            g.fill(point);
        }
    }

    @Override
    public void translate(double dx, double dy, boolean force) {
        // A shape in a glue is left unmoved unless force is set; updateRessources then recomputes
        // _bounds from the moved vertices.
        if (isInGlue() && !force) {
            return;
        }
        for (int i = 0; i < _points.size(); i++) {
            Point2D pt = _points.get(i + HEAT_POINT_IDX_START);
            pt.setLocation(pt.getX() + dx, pt.getY() + dy);
        }
        updateRessources(null);
    }

    /**
     * Moves only the vertex whose key equals ID; an id outside 10 … size + 9 still triggers the
     * bounds update but moves nothing.
     */
    public void translateHeatPoint(int ID, double dx, double dy, boolean force) {
        if (isInGlue() && !force) {
            return;
        }
        for (int i = 0; i < _points.size(); i++) {
            if (i + HEAT_POINT_IDX_START == ID) {
                Point2D pt = _points.get(i + HEAT_POINT_IDX_START);
                pt.setLocation(pt.getX() + dx, pt.getY() + dy);
            }
        }
        updateRessources(null);
    }

    @Override
    public boolean inside(double x, double y) {
        // Uses the integer cache from the last doDraw; a hit on any vertex handle also counts as
        // inside, even outside the filled area.
        if ((_intX != null) && (_intX.length >= 2) && (_intY != null)
                && (_intY.length >= 2)) {
            return (new Polygon(_intX, _intY, _intX.length).contains(x, y)
                    || isHeatPointSelected(x, y));
        } else {
            return false;
        }
    }

	@Override
	public boolean insideAlignBounds(double x, double y) {
		return this.inside(x, y);
	}

    /**
     * Tests whether (x, y) falls in the square handle of width getWidthHeatPoint() centred on pt.
     */
    private boolean isHeatPointSelected(Point2D pt, double x, double y) {
        int hpWidth = getWidthHeatPoint();
    	Rectangle point = new Rectangle();
        point.setFrame(pt.getX() - hpWidth / 2, pt.getY() - hpWidth / 2, hpWidth, hpWidth);
        if (point.contains(x, y)) {
            return true;
        }
        return false;
    }
    
    private boolean isHeatPointSelected(double x, double y) {
        int hpWidth = getWidthHeatPoint();
        for (int i = 0; i < _points.size(); i++) {
            Point2D pt = _points.get(i + HEAT_POINT_IDX_START);
	        Rectangle point = new Rectangle();
	        point.setFrame(pt.getX() - hpWidth / 2, pt.getY() - hpWidth / 2, hpWidth, hpWidth);
	        if (point.contains(x, y)) {
	            return true;
	        }
        }
        return false;
    }

    @Override
    public boolean includeIn(int x, int y, int w, int h) {
        return (new Polygon(_intX, _intY, _intX.length).intersects(x, y, w, h));
    }

    /**
     * The first vertex is the shape's reference point; setCoord moves the whole polygon so that
     * vertex lands on the target.
     */
    public Point2D getCoord() {
        return _points.get(HEAT_POINT_IDX_START);
    }

    public boolean setCoord(double x, double y) {
        // With the first vertex at (5,8), setCoord(10,10) translates by (5,2). Force is true, so
        // glue does not block the move.
        translate(x - _points.get(HEAT_POINT_IDX_START).x, y - _points.get(HEAT_POINT_IDX_START).y, true);
        return true;
    }

	@Override
	public boolean setCoord(Point2D pt) {
		this.setCoord(pt.getX(), pt.getY());
		return true;
	}

    @Override
    public void setProperties() {
        CmdGraphEditShapeFull cmd = new CmdGraphEditShapeFull(getParentDoc(),
            ShapePaintConfiguration.ShapeEnum.POLYGONE);
        cmd.firstdo();
        getParentDoc().addCommandUndo(cmd);
    }

    @Override
    public String getXMLType() {
        return "polygon";
    }

    @Override
    public boolean isAnchorable()	{
    	return true;
    }


    @Override
	public void updateRessources(Graphics2D g) {
    	_bounds.setRect(getBounds(true));
    }

    @Override
    public boolean isPropertiesModificable() {
        return true;
    }

    @Override
    public Icon getDisplayedIcon() {
        if (_iconImg== null) {
            _iconImg= new ToolPolygonIcon();
        }
        _iconImg.setConfiguration(getShapePaintCfg(0));
        return _iconImg;
    }

    @Override
    public String getDisplayedName() {
        return ResCvt.getString("MENU_NET_POLYGON");
    }
    
    public int getPointsSize() {
    	return _points.size();
    }
}
