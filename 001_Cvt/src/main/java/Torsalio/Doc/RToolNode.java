/*
 * Circular node tool of RNet documents. doDraw reads the Src and Tgt flags of the node's RLogNode.
 * It fills the node by status, outlines it and centers the ID. It adds an inner outline for
 * references, then info, CCF, reference and behavior decorations, and finally the incoming rlink
 * arrows. Info text and icons use the same flags. Editing goes to the referenced graph or to an
 * undoable RCmdEditNode. The three status icons are static and shared by every node.
 */
package Torsalio.Doc;

import Bool.BooleanReference;
import Bool.Doc.BoolGetInfoUtils;
import Bool.Doc.ComputeBehavior;
import Bool.ToolDecorationUtils;
import Bool.WithBooleanReference;

import Cvt.ApplFrame;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNodeNet;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.Icon.ToolNodeIcon;
import Cvt.Util.Draw.StrokeUtils;

import Torsalio.Cmd.RCmdEditNode;

import Util.Bean.CvtNumber;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

import javax.swing.Icon;

/**
 * Node in RNet document.
 */
public class RToolNode extends ToolNodeNet {

    public final static String OPTION_KEY = "Node";

    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }

    /**
     * Together with NODE_ARC_HEIGHT this gives a 40 by 40 node.
     */
    protected static final int NODE_ARC_WIDTH = 40;
    @Override
    protected int getArcWidth() {
        return NODE_ARC_WIDTH;
    }

    protected static final int NODE_ARC_HEIGHT = 40;
    @Override
    protected int getArcHeight() {
        return NODE_ARC_HEIGHT;
    }

    /**
     * @return 2
     */
    @Override
    protected int getReportWidth() {
        return 2;
    }


    /**
     *  Background color of a node
     */
    final static public Color RNODE_BACKGROUND_COLOR = new Color(0xC4, 0xE1, 0xFF);

    /**
     * serialVersionUID
     */
    static final long serialVersionUID = -5848838139132354695L;

    /**
     * Icons displaying the node status, built at first use
     */
    private static Icon _iconImg = null, _iconImgSrc = null, _iconImgTgt = null;

    /**
     * initialize sets up the tool state at construction; clone relies on this before copy.
     */
    public RToolNode() {
        initialize();
    }

    @Override
    public Object clone() {
        RToolNode clone = new RToolNode();
        clone.copy(this);
        return clone;
    }  // clone


    @Override
    public boolean isPropertiesModificable() {
        return true;
    }

    @Override
    public String getInfo(@SuppressWarnings("unused") Graphics2D g2D, boolean forToolTip) {
        Document doc = getParentDoc();
        Mediator mediator = doc.getMediator();
        Logical log = mediator.getLogical(this);
        if (log == null) return "";
        StringBuilder sb = new StringBuilder(64);

        GetInfoUtils.GetInfoParams toolInfos = new GetInfoUtils.GetInfoParams(this);
        toolInfos.forToolTip = forToolTip;
        // The law and CCF are shown only for a node that is neither source, target nor reliable.
        boolean lawIsUsed = !log.getBoolProperty("Src")
                && !log.getBoolProperty("Tgt")
                && !log.getBoolProperty(WithReliable.PROP_RELIABLE);
        toolInfos.displayLawAndCCF = lawIsUsed;
        toolInfos.displayIdInInfo = false;

        // The gate type is written before the shared info text.
        BoolGetInfoUtils.appendGateType(sb, toolInfos);
        sb.append(BoolGetInfoUtils.getInfo(toolInfos));
        return sb.toString();
    }

    /**
     * Draw le renvoi eventuellement
     * Writes le contour du renvoi s'il exists
     *
     * @param g   GC
     * @param inc is the node a source?
     * @param out is the node a target?
     */
    protected boolean drawRenvoi(Graphics2D g, @SuppressWarnings("unused") boolean inc, @SuppressWarnings("unused") boolean out) {
        // The inner ellipse is inset by _renvoiOffsetY on every side, x included; e.g. an arc of
        // 40 and an offset of 3 give a 34-wide ellipse at _x + 3. The method always returns true.
        if (isReference()) {
            drawNodeContour(g, _x + _renvoiOffsetY, _y + _renvoiOffsetY, _arcWidth - 2
                    * _renvoiOffsetY, _arcHeight - 2 * _renvoiOffsetY,
                    ToolNodeIcon.OUTLINE_COLOR);
        }
        return true;
    }// drawRenvoi

    /**
     * Draw le contour du noeud.
     */
    private boolean drawNodeContour(Graphics2D g, double x, double y,
                                    int arcWidth, int arcHeight, Color color) {
        // A null color falls back to the standard outline color.
        if (color == null) color = ToolNodeIcon.OUTLINE_COLOR;

        g.setColor(color);
        // The previous stroke is restored afterwards so the later decorations do not inherit the
        // 1-pixel stroke.
        java.awt.Stroke oldStroke = g.getStroke();  // Save
        g.setStroke(StrokeUtils.BASIC_STROKE_1);
        g.draw(new Ellipse2D.Double(x, y, arcWidth, arcHeight));
        g.setStroke(oldStroke);
        return true;
    }// drawNodeContour

    /**
     * Draw le fond du noeud.
     */
    protected boolean drawNode(Graphics2D g, boolean inc, boolean out) {
        Color c = RNODE_BACKGROUND_COLOR;
        // Source and target at once is drawn black; otherwise the source or target color, else the
        // plain background.
        if (inc && out) c = Color.BLACK;
        else if (inc) c = ToolNodeIcon.SOURCE_COLOR;
        else if (out) c = ToolNodeIcon.TARGET_COLOR;
        ToolNodeIcon.paintIcon(getView(), g, _x, _y, _arcWidth, _arcHeight, c, null, false);
        return true;
    }// drawNode

    /**
     * Draw le texte a l'interieur du noeud.
     */
    protected boolean drawNodeString(Graphics2D g, String txt) {
        getInsideFont().configureGraphics(g);
        // Centering uses integer arithmetic, e.g. arc 40 and text 15 wide give _x + 12; the font
        // size is added to reach the baseline.
        g.drawString(txt,
                (int) (_x + (_arcWidth - g.getFontMetrics().stringWidth(txt)) / 2),
                (int) (_y + (_arcHeight - g.getFontMetrics().getHeight()) / 2 + g.getFont().getSize())
        );
        return true;
    }// drawNodeString

    /**
     * Draw le noeud
     * Surcharge de la methode
     *
     * @param g GC's node
     */
    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        // Options are checked before any drawing.
        VerifyOptions(g);

        Document doc = getParentDoc();
        Mediator mediator = doc.getMediator();
        // A logical must be registered for this node and be an RLogNode, otherwise the cast or the
        // property reads fail.
        RLogNode log = (RLogNode) mediator.getLogical(this);
        boolean inc = ((CvtNumber) log
                .getProperty("Src")).Bool();
        boolean out = ((CvtNumber) log
                .getProperty("Tgt")).Bool();

        // fond du noeud
        drawNode(g, inc, out);

        // contour du noeud
        drawNodeContour(g, _x, _y, _arcWidth, _arcHeight, null);

        // ID au milieu du noeud
        drawNodeString(g, log.getProperty("ID").toString());

        // renvoi
        drawRenvoi(g, inc, out);

        drawInfo(g, drawingInfo);

        ToolDecorationUtils.drawCCF(g, log, 0, _x, false, _y, false);

        // The reference mark sits at the bottom-right corner, and arc height is used for both
        // offsets.
        ToolDecorationUtils.drawReference(g, getView(), log, _x + getArcHeight(), true, _y + getArcHeight() - 1.0, true);

        // The behavior decoration is aligned on the tool's bounds, followed by the incoming arrows
        // of rlink links.
        ToolDecorationUtils.drawBehavior((ComputeBehavior) log.getProperty("Behavior"), g, getView(), getAlignBounds());

        // Draw "fleches entrantes"
        drawIncomingArrows(g, drawingInfo, RToolLink.OPTION_KEY_RLINK);
    }// doDraw

    @Override
    public void setProperties() {
        Document doc = getParentDoc();
        WithBooleanReference log = (WithBooleanReference) doc.getMediator().getLogical(this);
        BooleanReference ref = log.getBooleanReference();
        // A node that references another element opens that element's graph instead of editing it.
        if (ref != null) {
            // Displays tool graph of the logical node
            ToolGraph refTg = doc.getMediator().getGraph((Logical) ref);
            if (refTg != null)
                doc.getAppl().displayGraphical(refTg);
            return;
        }
        RCmdEditNode cmd = new RCmdEditNode(getParentDoc(), this);
        cmd.firstdo();
        getParentDoc().addCommandUndo(cmd);
    }

    /**
     * Construit l'icone
     * Initialized at first use
     */
    @Override
    public Icon getDisplayedIcon() {
        // All three icons are built together, the first time _iconImg is found null.
        if (_iconImg == null) {
            _iconImg = new ToolNodeIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(),
                    RNODE_BACKGROUND_COLOR);
            _iconImgSrc = new ToolNodeIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(),
                    ToolNodeIcon.SOURCE_COLOR);
            _iconImgTgt = new ToolNodeIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(),
                    ToolNodeIcon.TARGET_COLOR);
        }
        // The status is read from the logical of getSource(); with no logical the plain icon is
        // used.
        Logical log = getParentDoc().getMediator().getLogical(getSource());
        if (log == null) return _iconImg;

        // Target is checked before source, so a node that is both shows the target icon.
        if (log.isBoolProperty("Tgt")) return _iconImgTgt;
        if (log.isBoolProperty("Src")) return _iconImgSrc;
        return _iconImg;
    }


} // RToolNode
