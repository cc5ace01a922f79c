/*
 * Polyline link tool for RNet documents that can carry an arrow at both ends. _bidirect drives
 * isBidirectional, the source arrow in getConfiguration and drawLine. updateRessources reloads it
 * from the logical's "bidirect" property, so the logical holds the lasting value. Info and tooltip
 * text come from BoolGetInfoUtils, with law and CCF hidden when the logical is reliable. Editing
 * either shows the referenced element's graph or runs an undoable RCmdEditLink.
 */
package Torsalio.Doc;

import Bool.BooleanReference;
import Bool.Doc.BoolGetInfoUtils;
import Bool.Doc.ComputeBehavior;
import Bool.ToolDecorationUtils;
import Bool.WithBooleanReference;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLinkPoly;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.Draw.LinePaintConfiguration;

import Torsalio.Cmd.RCmdEditLink;

import Util.Bean.CvtNumber;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

/**
 * ToolLinkPoly on document
 */
public class RToolLink extends ToolLinkPoly {

    public final static String OPTION_KEY_RLINK = "rlink";

    /**
     * Package-private so that RNetMediator.initLogical can read it from the model link.
     */
    boolean _bidirect;

    /**
     * Unidirect
     */
    public RToolLink() {
        _bidirect = false;
    }

    /**
     * True here means arrows at both ends, despite the parameter name.
     */
    public RToolLink(boolean directed) {
        _bidirect = directed;
    }

    @Override
    protected boolean isBidirectional() {
        return _bidirect;
    }

    @Override
    protected boolean isAcyclicGraph() {
        return false;
    }

    // Always "rlink"
    @Override
    public String getOptionKey() {
        return OPTION_KEY_RLINK;
    }

    @Override
    public LinePaintConfiguration getConfiguration() {
        // An instance configuration wins, then the "LinkStyleCfg" option under "rlink", then
        // DEFAULT_ARROW_CONFIGURATION.
        LinePaintConfiguration config = _configuration != null ? _configuration : (LinePaintConfiguration) getOption(getOptionKey(), "LinkStyleCfg");
        if (config == null) config = LinePaintConfiguration.DEFAULT_ARROW_CONFIGURATION;
        config.setArrowSrc(_bidirect);
        return config;
    }

    @Override
    protected void drawLine(Graphics2D g, DrawingInfos drawingInfo, LinePaintConfiguration config) {
        // The config argument is not used; the four-argument superclass drawLine receives
        // _bidirect and true.
        super.drawLine(g, drawingInfo, _bidirect, true);
    }

    @Override
    public Object clone() {
        // A default link is built, and copy then restores _bidirect from this one.
        RToolLink linkNet = new RToolLink();
        linkNet.copy(this);
        return linkNet;
    }  // clone

    @Override
    public void copy(ToolGraph src) {
        super.copy(src);
        // src must be an RToolLink or the cast throws.
        _bidirect = ((RToolLink) src)._bidirect;
    }

    @Override
    protected boolean withText() {
        return true;
    }

    public String getInfo(boolean forToolTip) {
        Document doc = getParentDoc();
        Mediator mediator = doc.getMediator();
        Logical log = mediator.getLogical(this);
        // A link with no logical yet shows an empty info text.
        if (log == null) return "";

        GetInfoUtils.GetInfoParams toolInfos = new GetInfoUtils.GetInfoParams(this);
        toolInfos.forToolTip = forToolTip;
        // Reliable links hide law and CCF in the info text.
        toolInfos.displayLawAndCCF = !log.getBoolProperty(WithReliable.PROP_RELIABLE);
        toolInfos.displayIdInInfo = false;

        return BoolGetInfoUtils.getInfo(toolInfos);
    }

    @Override
    public String getInfo(@SuppressWarnings("unused") Graphics2D g) {
        return getInfo(false);
    }

    @Override
    public String getToolTip(@SuppressWarnings("unused") MouseEvent e) {
        return getInfo(true);
    }

    @Override
    public boolean isPropertiesModificable() {
        return true;
    }

    @Override
    public void setProperties() {
        Document doc = getParentDoc();
        WithBooleanReference log = (WithBooleanReference) doc.getMediator().getLogical(this);
        BooleanReference ref = log.getBooleanReference();
        // A link that references another element opens that element's graph instead of editing;
        // nothing happens if that graph is not found.
        if (ref != null) {
            // Displays tool graph of the logical link
            ToolGraph refTg = doc.getMediator().getGraph((Logical) ref);
            if (refTg != null)
                doc.getAppl().displayGraphical(refTg);
            return;
        }
        // firstdo applies the edit before it is pushed on the undo stack.
        RCmdEditLink cmd = new RCmdEditLink(getParentDoc(), this);
        cmd.firstdo();
        getParentDoc().addCommandUndo(cmd);
    }

    @Override
    protected void drawIcon(Graphics2D g, DrawingInfos drawingInfo) {
        RLogLink log = (RLogLink) getLogical();

        if (log != null) {
            BooleanReference ref = log.getBooleanReference();
            if (ref != null && ref instanceof Logical) {
                Icon icon = ref.getDisplayedIcon();
                if (icon != null) {
                    // The icon is placed left of the text, offset by its height plus 2 pixels.
                    icon.paintIcon(getView(), g, (int) _drawTxt.getX() - icon.getIconHeight() - 2, (int) _drawTxt.getY());
                }
            }
            // The behavior decoration is drawn whether or not a reference icon was painted.
            ToolDecorationUtils.drawBehavior((ComputeBehavior) log.getProperty("Behavior"), g, (int) _drawTxt.getX(), (int) _drawTxt.getY());
        }
    }


    @Override
    public void updateRessources(Graphics2D g) {
        Logical log = getLogical();
        if (log != null) {
            // The flag is refreshed before the superclass updates its resources, so drawing
            // follows the stored direction.
            _bidirect = ((CvtNumber) log.getProperty("bidirect")).Bool();
        }
        super.updateRessources(g);
    }


} // RToolLink
