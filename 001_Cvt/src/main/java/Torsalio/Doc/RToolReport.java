/*
 * Rectangle shortcut to an RToolNode, drawn 30 by 15, which takes its data from the source node's
 * logical. getInfo gives the ID and, if the "NameOnShortCut" option is set, the name. doDraw fills
 * the rectangle by the Src and Tgt flags using gradients, then outlines it and draws the info and
 * incoming rlink arrows. A shortcut can be created only on an RToolNode.
 */
package Torsalio.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolReportNet;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.Draw.StrokeUtils;

import Util.Bean.CvtNumber;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.geom.Rectangle2D;

/**
 * ToolReport in RNet document.
 * shortcut of node.
 */
public class RToolReport extends ToolReportNet {

    public final static String OPTION_KEY_NODE_REP = "StateRep";

    @Override
    public String getOptionKey() {
        return OPTION_KEY_NODE_REP;
    }

    /**
     * Length and height of drawn rectangle
     */
    protected static final int RECT_Width = 30;

    @Override
    protected int getRectWidth() {
        return RECT_Width;
    }

    protected static final int RECT_Height = 15;
    @Override
    protected int getRectHeight() {
        return RECT_Height;
    }

    static final Color COLOR_FORE_NORM = Color.black;
    /**
     * Same RGB as RNODE_BACKGROUND_COLOR, so a plain shortcut matches a plain node.
     */
    static final Color COLOR_BACK_NORM = new Color(196, 225, 255);
    static final Color COLOR_FORE_IN = Color.black;
    /**
     * The IN colors mark a source node and the OUT colors a target node.
     */
    static final Color COLOR_BACK_IN = new Color(43, 187, 158);
    static final Color COLOR_FORE_OUT = Color.black;
    static final Color COLOR_BACK_OUT = Color.yellow;

    /**
     * Accept to create a shortcut only on a node.
     *
     * @param grf Not null.
     */
    @Override
    protected boolean acceptCreateOn(ToolGraph grf) {
        // Any other target, including null, refuses creation.
        return grf != null && (grf instanceof RToolNode);
    }

//  Get textual information to be displayed
    @Override
    public String getInfo(@SuppressWarnings("unused") Graphics2D g2D, @SuppressWarnings("unused") boolean forToolTip) {
        Document doc = getParentDoc();
        Mediator mediator = doc.getMediator();
        Logical log = mediator.getLogical(getSource());
        // A shortcut whose source has no logical shows "?".
        if (log == null) return "?";
        StringBuilder info = new StringBuilder();
        // ID toujours
        info.append(log.getProperty("ID").toString());
        // Name in option
        Boolean displayName = (Boolean) getOption(OPTION_KEY_NODE_REP, "NameOnShortCut");
        if (displayName) {
            info.append(" : ");
            info.append(log.getProperty("Name"));
        }
        return info.toString();
    }// getInfo


    /**
     * Draw the shortcut
     */
    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        VerifyOptions(g);

        Document doc = getParentDoc();
        Mediator mediator = doc.getMediator();
        // A source without a logical is drawn as a plain node.
        Logical log = mediator.getLogical(getSource());
        // Without a logical, both flags are false and the shortcut is drawn as a plain node.
        boolean inc = log != null && ((CvtNumber) log
                .getProperty("Src")).Bool();
        boolean out = log != null && ((CvtNumber) log
                .getProperty("Tgt")).Bool();

        // fond du noeud
        g.setStroke(StrokeUtils.BASIC_STROKE_1);
        Color back; // background color
        // For source and target at once, both gradients span the full width while each fills only
        // half. With a width of 30, the left half goes only halfway from IN to white, and the
        // right half starts halfway from white to OUT.
        if (inc && out) {
            // gradient partant de IN vers OUT
            g.setPaint(new GradientPaint((int) _x, (int) _y, COLOR_BACK_IN, (int) (_x + _width + 1), (int) _y, Color.white));
            g.fill(new Rectangle2D.Double(_x, _y, _width / 2.0, _height));
            g.setPaint(new GradientPaint((int) _x, (int) _y, Color.white, (int) (_x + _width + 1), (int) _y, COLOR_BACK_OUT));
            g.fill(new Rectangle2D.Double(_x + _width / 2.0, _y, _width / 2.0, _height));
        } else {
            //  lighter if print
            back = g instanceof PrintGraphics ? Color.white : inc && !out ? COLOR_BACK_IN : out
                    && !inc ? COLOR_BACK_OUT : COLOR_BACK_NORM;
            g.setPaint(new GradientPaint((int) _x, (int) _y, back, (int) (_x + _width + 1), (int) _y, inc || out ? Color.white : COLOR_BACK_NORM));
            g.fill(new Rectangle2D.Double(_x, _y, _width, _height));
        }
        // contour du rectangle
        g.setColor(Color.black);
        // The outline is drawn after the fill so it stays visible.
        g.draw(new Rectangle2D.Double(_x, _y, _width, _height));

        drawInfo(g, drawingInfo);

        // Draw "fleches entrantes"
        drawIncomingArrows(g, drawingInfo, RToolLink.OPTION_KEY_RLINK);
    } // doDraw


    /**
     * Initialisation and copy d'un ToolGraph
     */
    @Override
    public Object clone() {
        // A fresh shortcut is built, and copy brings over this one's state.
        RToolReport clone = new RToolReport();
        clone.copy(this);
        return clone;
    }

}// RToolReport
