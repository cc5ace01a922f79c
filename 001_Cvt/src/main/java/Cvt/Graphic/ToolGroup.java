/*
 * Draws a group as a framed box with its name. When page display is on, the box also holds a
 * scaled-down preview of the group's members and the name moves below the box. updateRessource
 * sizes the box around the name text and derives the selection and alignment bounds. doDraw paints
 * the background, then the preview via drawPage, then any image, then the name. drawPage lays
 * members out at the "x;y" positions from their GROUP_POS attribute when any have one, and
 * otherwise draws the group's whole page scaled into the box. The size, border and page flag are
 * written as XML attributes and read back in the same order.
 */
package Cvt.Graphic;

import Cvt.Att.Attribut;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Bean.CvtPair;
import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.CvtGraphicsState;
import Util.Graphics.TextPaintConfiguration;
import Util.IO.IndentWriter;
import Util.Txt.StringUtils;
import Util.Xml.XMLEscape;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * Graphical node standing for a group.
 */
public class ToolGroup extends ToolNode {
    final public static String OPTION_KEY = "Group";
    @Override
    public String getOptionKey() { return OPTION_KEY; }

    /**
     * May be null after the no-argument constructor or cloneWithoutGroup. clone and getInfo check
     * for this, but updateRessource asserts it is set.
     */
    protected Group _group;
    /**
     * Used as the name text's border. It is only written to XML when it differs from 5, so a
     * missing attribute means 5.
     */
    private int _borderSize = 5;
    /**
     * When true, drawBackGround adds the member preview and updateRessource places the name under
     * the box instead of centring it inside.
     */
    protected boolean _displayPage;

    public ToolGroup() {
        this(null);
    }

    public ToolGroup(Group grp) {
        _group = grp;
        _displayPage = false;
    }

    @Override
    public Object clone() {
        // The group is deep-cloned and its back-pointer is redirected to the new node, so the
        // cloned group never refers to the original node.
        if (_group == null) return cloneWithoutGroup();
        ToolGroup clone = new ToolGroup((Group) _group.clone());
        clone.copy(this);
        clone.getGroup().setToolGroup(clone);
        return clone;
    }

    public ToolGroup cloneWithoutGroup() {
        ToolGroup clone = new ToolGroup();
        clone.copy(this);
        return clone;
    }

    @Override
    public void copy(ToolGraph src) {
        assert src instanceof ToolGroup;
        super.copy(src);
        ToolGroup tg = (ToolGroup) src;
        _displayPage = tg._displayPage;
    }

    public boolean getDisplayPage() { return _displayPage; }

    public void setDisplayPage(boolean displayPage) {
        _displayPage = displayPage;
        // The flag changes where the name sits and how tall the selection bounds are, so the
        // layout is recomputed at once.
        updateRessources(null);
    }

    // Xml in/out
    @Override
    protected String getXMLType() { return "grp"; }

    /**
     * Each write of a closing quote also ends the previous value, so the final quote closes
     * whichever attribute came last. bordersize and displayPage are only emitted when they differ
     * from their defaults.
     */
    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        out.write(" pge=\"");
        out.write(getGroup().getPageId());
        out.write("\" name=\"");
        out.write(XMLEscape.toXML(getGroup().getName()));
        out.write("\" w=\"");
        out.write(String.valueOf(_width));
        out.write("\" h=\"");
        out.write(String.valueOf(_height));
        if (_borderSize != 5) {
            out.write("\" bordersize=\"");
            out.write(String.valueOf(_borderSize));
        }
        if (_displayPage) {
            out.write("\" displayPage=\"");
            out.write(String.valueOf(_displayPage));
        }
        out.write("\"");
    }

    /**
     * Own attributes are read before the inherited ones, and the group's page and name are set
     * last. If w or h cannot be read, the outer catch skips bordersize and displayPage too,
     * leaving them unchanged. The name attribute must be present, and getGroup must return a group
     * by this point.
     */
    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        try {
            setWidth(helper.getFloatAttribut(attMap, "w"));
            setHeight(helper.getFloatAttribut(attMap, "h"));
            try {
                // A missing attribute becomes the string "null", parseInt throws, and the current
                // border size is kept.
                _borderSize = Integer.parseInt(String.valueOf(attMap.get("bordersize")));
            } catch (Exception ignored) {
            }
            if (attMap.get("displayPage") != null) {
                setDisplayPage(helper.getBoolAttribut(attMap, "displayPage"));
            }
        } catch (Exception ignored) {
        }

        super.readExternalXML(attMap, helper);
        Group group = getGroup();
        group.setParentPage(helper.getCurPage());
        group.setName(attMap.get("name").toString());
    }

    @Override
    public void setProperties() {
        // Only acts when the document allows walking into groups; otherwise nothing happens.
        if (m_ParentDoc.allowGroupWalking())
            getView().selectedEditGroup();
    }

    @Override
    public boolean isLeaf() { return false; }

    @Override
    public ToolGraph create(Document doc) {
        // Creates an empty, unnamed group at this node's coordinate through an undoable command.
        // It returns that group's node, or null when the command produced no group.
        CmdCreateGroupEmpty cmd = new CmdCreateGroupEmpty(doc, "", getCoord());
        cmd.firstdo();
        doc.addCommandUndo(cmd);

        Group gp = cmd.getCreatedGroup();
        return (gp == null) ? null : gp.getToolGroup();
    }

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        super.onCreatePress(e, doc, g);

        // Only when the inherited press handling picked no existing graph does the press point
        // become the anchor of a new group.
        if (_selectGraph == null) {
            m_ParentDoc = doc;
            _x = e.getX();
            _y = e.getY();
        }
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        // Releasing over empty space creates a group; otherwise the inherited move or selection
        // handling finishes the gesture.
        if (_selectGraph == null) create(doc);
        else super.onCreateRelease(e, doc, g);
    }

    protected boolean drawName(Graphics2D g) {
        AntiAliasingUtility.setAA(g, getParentDoc().getAppl().getApplOptions());
        // A fully transparent background colour is set before the name is drawn with the first
        // font configuration.
        g.setBackground(new Color(0, 0, 0, 0));
        getNameTxtCfg().configureGraphics(g);
        _drawTxt.draw(g);
        return true;
    }

    protected void drawBackGround(Graphics2D g, DrawingInfos drawingInfo) {
        // The preview is drawn only when this node belongs to the page being drawn. Group nodes
        // reached inside a preview, which belong to another page, therefore draw no preview of
        // their own.
        getBackGroundShapeCfg().drawAndFillRectangle(g, _x, _y, _width, _height, true);
        if (getDisplayPage())
            if (m_ParentPage == drawingInfo.getOriginalPage())
                drawPage(g, drawingInfo);
    }

    protected ShapePaintConfiguration getBackGroundShapeCfg() {
        return getShapePaintCfg(0);
    }

    protected TextPaintConfiguration getNameTxtCfg() {
        return getFontCfg(0);
    }

    protected final void drawPage(Graphics2D g, DrawingInfos drawingInfo) {
        // An empty group draws no preview at all.
        if (_group.isEmpty()) return;

        List<CvtPair<ToolGraph, Point2D>> tgSpecPos = getDisplayToolsSpecPos(_group);
        if (tgSpecPos.isEmpty()) drawFullPage(g, drawingInfo);
        else drawTools(g, drawingInfo, tgSpecPos);
    }

    /**
     * Reads each graph's GROUP_POS value from its logical object and keeps those that parse as
     * "x;y". For example, "-12.5;40" gives the point (-12.5, 40). Graphs with no logical object, a
     * blank value or non-matching text are skipped. With no document, or no GROUP_POS attribute
     * defined, the list is empty.
     */
    protected final List<CvtPair<ToolGraph, Point2D>> getDisplayToolsSpecPos(Collection<ToolGraph> tgs) {
        List<CvtPair<ToolGraph, Point2D>> lst = new ArrayList<>();

        Document doc = getParentDoc();
        if (doc == null) return lst;

        Attribut attPosInGroup = (Attribut) doc.getLogicalManager().findByName(DataTypes.ATTRIBUTS, "GROUP_POS");
        if (attPosInGroup == null) return lst;

        // The whole trimmed value must match. Spaces, exponents and a bare trailing dot such as
        // "1.;2" are rejected.
        Pattern pattern = Pattern.compile("(-?\\d+(?:\\.\\d+)?);(-?\\d+(?:\\.\\d+)?)");

        Mediator med = doc.getMediator();
        for (ToolGraph tg : tgs) {
            Logical log = med.getLogical(tg);
            if (log == null) continue;

            String pos = log.getAttValueStr(attPosInGroup);
            pos = StringUtils.trimToNull(pos);
            if (pos == null) continue;

            Matcher matcher = pattern.matcher(pos);
            if (!matcher.matches()) continue;

            double x = Double.parseDouble(matcher.group(1));
            double y = Double.parseDouble(matcher.group(2));
            lst.add(new CvtPair<>(tg, new java.awt.geom.Point2D.Double(x, y)));
        }

        return lst;
    }

    /**
     * @param tgSpecPos List<CvtPair<ToolGraph, Point2D>>
     */
    protected final void drawTools(Graphics2D g, DrawingInfos drawingInfo, List<CvtPair<ToolGraph, Point2D>> tgSpecPos) {
        // The bounding box covers each member's group position and that position plus its
        // alignment size. Members at (0,0) and (20,10), each 10x5, give a box at (0,0) that is 30
        // wide and 15 high.
        Rectangle2D bbox = null;
        for (CvtPair<ToolGraph, Point2D> p : tgSpecPos) {
            ToolGraph tg = p.getE1();
            Point2D grpCoord = p.getE2();
            if (bbox == null) bbox = new Rectangle2D.Double(grpCoord.getX(), grpCoord.getY(), 0, 0);
            else bbox.add(grpCoord);
            Rectangle2D tgBounds = tg.getAlignBounds();
            bbox.add(grpCoord.getX() + tgBounds.getWidth(), grpCoord.getY() + tgBounds.getHeight());
        }
        if (bbox == null) return;

        double page_w = bbox.getWidth();
        double page_h = bbox.getHeight();

        int margin_left_right = 4;
        int margin_bottom = 2;
        int margin_top = 2;

        // The box is fitted inside the node minus its margins with one uniform zoom. A 64x54 node
        // and a 30x15 box give w=60 and h=50, so xScale=2, yScale≈3.33 and zoom=2. The scaled size
        // is then 60x30, with cx=2 and cy=12.
        double w = getWidth() - margin_left_right;
        double h = getHeight() - margin_bottom - margin_top;
        double xScale = w / page_w;
        double yScale = h / page_h;
        double zoom = Math.min(xScale, yScale);
        double sw = page_w * zoom;
        double sh = page_h * zoom;
        double cx = (getWidth() - sw) / 2d;
        double cy = (getHeight() - sh) / 2d;

        boolean antialiasing = true;
        // All drawing goes to a copy of the graphics, so the caller's transform is untouched; the
        // copy is disposed at the end.
        Graphics2D g2D = (Graphics2D) g.create();
        AntiAliasingUtility.setAA(g2D, antialiasing, antialiasing);

        // Members are drawn without selection marks or info, keeping the original page so nested
        // group nodes can tell they are not on it.
        DrawingInfos groupInfo = new DrawingInfos();
        groupInfo.setDrawSelectionBounds(false);
        groupInfo.setSelectionOnly(false);
        groupInfo.setDrawInfo(false);
        groupInfo.setOriginalPage(drawingInfo.getOriginalPage());

        CvtGraphicsState state = CvtGraphicsState.saveState(g);
        for (CvtPair<ToolGraph, Point2D> p : tgSpecPos) {
            ToolGraph tg = p.getE1();
            Point2D coordInGrp = p.getE2();
            Point2D coordInPage = tg.getCoord();

            // After translating by tx and scaling by zoom, a member drawn at its page coordinate p
            // lands at tx + zoom*p. That equals _x + offset + zoom*(group position - box origin),
            // so each member appears at its scaled group position.
            double dx = coordInGrp.getX() - bbox.getX() - coordInPage.getX();
            double dy = coordInGrp.getY() - bbox.getY() - coordInPage.getY();

            double tx = _x + dx * zoom + Math.max(cx, margin_left_right / 2d);
            double ty = _y + dy * zoom;

            // When height limits the zoom, the content starts just below the top margin. Otherwise
            // it is centred vertically but never above the margin; in the example above, ty gains
            // 12.
            if (zoom == yScale) ty += margin_top;
            else ty += Math.max(cy, margin_top);

            g2D.translate(tx, ty);
            // A zero zoom skips scaling, which also avoids dividing by zero when the scale is
            // undone.
            if (zoom != 0) g2D.scale(zoom, zoom);

            tg.draw(g2D, groupInfo);

            // The state saved before the loop is put back, and the inverse scale and translation
            // return to the same origin for the next member.
            CvtGraphicsState.restoreState(g2D, state);
            if (zoom != 0) g2D.scale(1 / zoom, 1 / zoom);
            g2D.translate(-tx, -ty);
        }
        g2D.dispose();
    }

    private void drawFullPage(Graphics2D g, DrawingInfos drawingInfo) {
        Rectangle2D sizeOfPg = _group.getBoundsOfPage(false);
        // The page width is at least a quarter of the group's size width, so a very narrow page is
        // not zoomed up to fill the box.
        double page_w = Math.max(sizeOfPg.getWidth(), _group.getSize().width / 4d);
        double page_h = sizeOfPg.getHeight();

        int margin_left_right = 14;
        int margin_bottom = 15;
        int margin_top = 2;

        double w = getWidth() - margin_left_right;
        double h = getHeight() - margin_bottom - margin_top;
        double xScale = w / page_w;
        double yScale = h / page_h;
        double zoom = Math.min(xScale, yScale);
        double sw = page_w * zoom;
        double sh = page_h * zoom;
        double cx = (getWidth() - sw) / 2d;
        double cy = (getHeight() - sh) / 2d;
        // Subtracting the page origin times zoom makes the page's top-left corner land at the node
        // corner plus the centring offset. The vertical offset follows the same rule as in
        // drawTools.
        double tx = _x - sizeOfPg.getX() * zoom + Math.max(cx, margin_left_right / 2d);
        double ty = _y - sizeOfPg.getY() * zoom;
        if (zoom == yScale) ty += margin_top;
        else ty += Math.max(cy, margin_top);

        boolean antialiasing = true;
        Graphics2D g2D = (Graphics2D) g.create();
        AntiAliasingUtility.setAA(g2D, antialiasing, antialiasing);

        g2D.translate(tx, ty);
        if (zoom != 0) g2D.scale(zoom, zoom);
        DrawingInfos groupInfo = new DrawingInfos();
        groupInfo.setDrawSelectionBounds(false);
        groupInfo.setSelectionOnly(false);
        groupInfo.setOriginalPage(drawingInfo.getOriginalPage());

        _group.draw(g2D, groupInfo);

        g2D.dispose();
    }

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        VerifyOptions(g);

        drawBackGround(g, drawingInfo);
        // The name is drawn last so it stays above the background, the preview and any image.
        ToolDrawImage img = getImageToDisplay();
        if (img != null) {
            ToolDrawImage image = getImageToDisplay();
            // The image is as large as the box, centred horizontally on the alignment bounds and
            // aligned to the top. The frame is then redrawn without fill so it lies over the
            // image.
            double cx = m_alignBounds.getCenterX() - getImageWidth() / 2d;
            double cy = _y;
            image.drawImage(getView(), g, getBackGround(), cx, cy, getImageWidth(), getImageHeight());
            getBackGroundShapeCfg().drawAndFillRectangle(g, _x, _y, _width, _height, false);
        }

        drawName(g);
    }

    @Override
    public int getImageWidth() { return (int) _width; }

    @Override
    public int getImageHeight() {
        return (int) _height;
    }

    @Override
    protected void offset(int dx, int dy) {
        // A glued group ignores offset moves.
        if (!isInGlue()) super.offset(dx, dy);
    }

    @Override
    public String getInfo(Graphics2D g2D, boolean forToolTip) {
        if (_group == null) return "";
        // Also serves as the displayed name, so a node without a group shows an empty name.
        return _group.getName();
    }

    private static Icon _iconGrp;

    @Override
    public Icon getDisplayedIcon() {
        // Loaded once and shared by all group nodes.
        if (_iconGrp == null) _iconGrp = ResIcon.getIcon("GROUP");
        return _iconGrp;
    }

    @Override
    public boolean isPropertiesModificable() { return false; }

    @Override
    public String getDisplayedName() { return getInfo(null); }

    public Group getGroup() { return _group; }

    public void setGroup(Group grp) { _group = grp; }

    public void setBorderSize(int size) { _borderSize = size; }

    @Override
    public void propageFlag(long val, Object src) {
        // Stops when the flag already has this value, which keeps repeated propagation from
        // revisiting the group. Otherwise the flag is pushed to every member with a null source.
        if (_flag == val) return;
        _flag = val;
        for (ToolGraph toolGraph : getGroup()) {
            toolGraph.propageFlag(val, null);
        }
    }

    @Override
    public void setParentPage(Page page) {
        super.setParentPage(page);
        // The group's page is kept equal to its node's page.
        if (getGroup() != null) getGroup().setParentPage(page);
    }

    @Override
    public void updateRessources(Graphics2D g) {
        // The box keeps its size unless the text needs more room; it never shrinks to fit the text
        // here.
        updateRessource(g, true, false);
    }

    /**
     * With text, the border and line spacing are set and the text is measured, using the view's
     * graphics when none is given. With autofit, the box takes exactly the text's size; otherwise
     * it only grows. Without text, h stays 0, so the selection height is just the heat-point
     * margin.
     */
    public final void updateRessource(Graphics2D g, boolean withText, boolean autofit) {
        assert _group != null;
        double h = 0;

        if (withText) {
            _drawTxt.setBorder(_borderSize);
            _drawTxt.setInterLine(1.0);

            if (g == null) g = getViewGraphics();
            if (g != null) computeDrawInfoDimension(g);
            if (autofit) {
                _width = (int) _drawTxt.getWidth();
                _height = (int) _drawTxt.getHeight();
            } else {
                _width = (int) Math.max(_drawTxt.getWidth(), _width);
                _height = (int) Math.max(_drawTxt.getHeight(), _height);
            }
            // Centres the text horizontally: _x=100, width 80 and text width 40 give xText=120.
            int xText = (int) ((getWidth() - _drawTxt.getWidth()) / 2d + _x);
            // With no image and no preview, the text is centred inside the box and the selection
            // covers only the box. Otherwise the text sits below the box, and its height is added
            // to the selection.
            if (!hasImage() && ! getDisplayPage()) {
                h = _height;
                _drawTxt.setCoord(xText, _y + (_height - _drawTxt.getHeight()) / 2d);
            } else {
                h = _height + _drawTxt.getHeight();
                _drawTxt.setCoord(xText, _y + _height);
            }
        }

        // The selection bounds extend half a heat-point width beyond each side, and the alignment
        // bounds copy them.
        _boundsSelect.setRect(_x - getWidthHeatPoint() / 2d, _y - getWidthHeatPoint() / 2d, _width + getWidthHeatPoint(), h + getWidthHeatPoint());
        refreshHeatPoint();
        m_alignBounds.setRect(_boundsSelect);
    }
}
