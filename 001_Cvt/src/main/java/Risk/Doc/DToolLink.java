/*
 * Graphic link tool whose behaviour is driven by the logical link behind it. It builds the info
 * and tooltip text from four parts in order: the link probability, a barrier's Q value, Omega25
 * script results and the description. It picks the paint configuration from the link's source and
 * flags, and greys the line when the source is disabled. It also validates new links against
 * reverse links and flagged loops. When a link leaves a barrier, it may mark the new link as
 * Success at creation.
 */
package Risk.Doc;

import Bool.Law.ArlLawManager;
import Bool.OptionItemResultDisplayForNodes;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLinkPoly;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemResultList;
import Cvt.Util.Draw.LinePaintConfiguration;

import ETree.Doc.BarrierMode;

import Risk.Cmd.DCmdEditLink;
import Risk.UseModeRiskOmega25;

import Util.Bean.CvtBool;
import Util.DigitsFormater;
import Util.Logging.GRIFMessages;
import Util.UniqFlag;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DToolLink extends ToolLinkPoly {

    /**
     * Option key for every lookup made by this tool, such as "State.Proba", "State", "State.Neg",
     * "Bar.Success", "Bar.Failure" and "Link.Omega25".
     */
    public static final String OPTION_KEY_DLINK = "dlink";

    @Override
    public String getOptionKey() {
        return OPTION_KEY_DLINK;
    }

    @Override
    protected boolean withText() {
        return true;// EventState can have text, probabilities or infos !
    }

    /**
     * Returns an empty string when the link has no logical yet; otherwise each part adds its own
     * line before the final description.
     */
    public String getInfo(boolean forToolTip) {
        DLogLink log = (DLogLink) getParentDoc().getMediator().getLogical(this);
        if (log == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        if (log.hasProba()) {
            FormatLogicals fl = log.getFLProperty("Proba");
            sb.append(fl.getFormatedText());
            sb.append("\n");
        }

        // The Q line appears only when the option is on, the source is a barrier not in BARRIER
        // mode, and the link has no probability of its own, so an explicit probability always
        // takes precedence.
        if (isOption(OPTION_KEY_DLINK, "State.Proba")) {
            if (log.getSrc() instanceof DLogBarrierNode) {

                DLogBarrierNode logBarr = (DLogBarrierNode) log.getSrc();
                if (logBarr != null) {
                    if (!log.hasProba() && !logBarr.getBarrierMode().equals(BarrierMode.BARRIER)) {

                        Law law = (Law) logBarr.getBarrierLaw().getProperty("Law");
                        // Only laws of ID 23 expose a Q parameter (ID 65) to display
                        if (law.getID() == ArlLawManager.IDLAW_CST2) {
                            String q = law.getParamWithID(ArlLawManager.IDPARAM_CST2_Q).toString();
                            // A Success link shows the complement. For example, q "0.1" is shown
                            // as 0.9 in the document's digit format; if q cannot be parsed as a
                            // double, the text "1 - 0.1" is shown instead.
                            if (log.getBoolProperty("Success")) {
                                DigitsFormater formater = (DigitsFormater) getParentDoc().getDocOptions().getProperty("Digits", "Format");
                                try {
                                    double qval = Double.valueOf(q);
                                    q = formater.format(1 - qval);
                                } catch (Exception e) {
                                    q = "1 - " + q;
                                }
                            }
                            sb.append(q);
                            sb.append("\n");
                        }
                    }
                }
            }
        }
        // Omega25 results go before the description and are skipped entirely unless that mode is
        // current and its option is set.
        displayOmega25Value(sb, log, forToolTip);
        sb.append(log.getProperty("Desc").toString());
        return sb.toString();
    }

    @Override
    public String getInfo(Graphics2D g) {
        return getInfo(false);
    }

    @Override
    public String getToolTip(MouseEvent e) {
        return getInfo(true);
    }

    @Override
    public Object clone() {
        DToolLink linkNet = new DToolLink();
        linkNet.copy(this);
        return linkNet;
    }

    @Override
    public boolean isPropertiesModificable() {
        return true;
    }

    /**
     * The edit command runs immediately and is then pushed on the undo stack, so undo reverts
     * exactly what firstdo applied.
     */
    @Override
    public void setProperties() {
        DCmdEditLink cmd = new DCmdEditLink(getParentDoc(), this);
        cmd.firstdo();
        getParentDoc().addCommandUndo(cmd);
    }

    /**
     * When a non-BARRIER barrier already has several outputs, this keeps at least one of them
     * marked Success. For example, if the barrier's first link is Failure and a second link is
     * created, the new link is set to Success; if any other link is already Success, the new link
     * is left unchanged.
     */
    @Override
    public ToolGraph create(Document doc) {
        ToolGraph create = super.create(doc);
        DLogLink lk = (DLogLink) doc.getMediator().getLogical(create);
        if (lk.getSrc() instanceof DLogBarrierNode) {
            DLogBarrierNode barrier = (DLogBarrierNode) lk.getSrc();
            if (!barrier.getBarrierMode().equals(BarrierMode.BARRIER) && barrier.getCountNext() > 1) {
                ArrayList<LogLink> links = barrier.getOutLinks();
                boolean withSuccess = false;
                for (LogLink link : links) {
                    // The new link itself is skipped so that only its siblings decide whether a
                    // Success link already exists.
                    if (link == lk) {
                        continue;
                    }
                    withSuccess |= link.getBoolProperty("Success");
                }
                if (!withSuccess) {
                    CmdLogChgDataProperty cmdType = new CmdLogChgDataProperty(doc, lk, "Success", new CvtBool(true));
                    cmdType.firstdo();
                }

            }

        }

        return create;
    }

    /**
     * The superclass checks run first; a link is then also refused if it would reverse an existing
     * one.
     */
    @Override
    public boolean isGoodSrcAndDst(Document doc, GRIFMessages msgs) {
        boolean ok = super.isGoodSrcAndDst(doc, msgs);
        if (!ok) {
            return false;
        }

        if (isLoop(doc)) {
            msgs.addError(ResCvt.getString("DLG_MSG_SOURCE_DEST_ALREADY_CONNECTED"));
            return false;
        }

        return true;
    }

    /**
     * Uses the _src and _dest fields, so both must be set. It returns true when the destination
     * already has an outgoing link back to the source, for example when A to B exists and B to A
     * is being drawn.
     */
    private boolean isLoop(Document doc) {
        boolean isLoop = false;
        LogNode logSource = (LogNode) doc.getMediator().getLogical(_src);
        LogNode logDest = (LogNode) doc.getMediator().getLogical(_dest);

        for (LogLink outLink : logDest.getOutLinks()) {
            if (outLink.getDest().equals(logSource)) {
                isLoop = true;
                break;
            }
        }

        return isLoop;
    }

    /**
     * After the superclass loop test, this collects every upstream state node of the source. The
     * filter accepts only DLogStateNode, and stop never halts, so the whole upstream graph is
     * walked under a fresh UniqFlag. The first state found flagged as looped gets an error logged
     * on its node, and the method returns true.
     */
    @Override
    protected boolean isLooped(GRIFMessages msgs, ToolNode src, ToolNode dest) {
        if (super.isLooped(msgs, src, dest)) {
            return true;
        }

        Document doc = src.getParentDoc();
        final LogNode srcNode = (LogNode) doc.getMediator().getLogical(src);
        Set<LogNode> statesNodes = new HashSet<>();
        srcNode.getAllPrevious(statesNodes, new LogNode.AcceptNode() {

            @Override
            public boolean accept(LogNode comp) {
                return (comp instanceof DLogStateNode);

            }

            @Override
            public boolean stop(LogNode comp, boolean accepted) {
                return false;

            }

        }, UniqFlag.get());

        for (LogNode sn : statesNodes) {
            if (sn instanceof DLogStateNode) {
                if (isLoppedFlagged(((DLogStateNode) sn).getState())) {
                    GRIFMessageLog.addLogicalError(msgs, sn, ResCvt.getString("VERIFY_LOOP"));
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Cached paint configuration; it is refreshed only in updateRessources and is null before the
     * first call.
     */
    private LinePaintConfiguration _conf;

    @Override
    public LinePaintConfiguration getConfiguration() {
        return _conf;
    }

    /**
     * With no logical, the "State" style is used. A link from a state node uses "State.Neg" when
     * Negate is set and "State" otherwise. A link from any other source uses "Bar.Success" or
     * "Bar.Failure".
     */
    private LinePaintConfiguration getConfFromLog() {
        DLogLink log = (DLogLink) getLogical();
        if (log != null) {
            if (log.getSrc() instanceof DLogStateNode) {
                if (log.isBoolProperty("Negate")) {
                    return (LinePaintConfiguration) getOption(OPTION_KEY_DLINK, "State.Neg");
                } else {
                    return (LinePaintConfiguration) getOption(OPTION_KEY_DLINK, "State");
                }
            } else {
                if (log.isBoolProperty("Success")) {
                    return (LinePaintConfiguration) getOption(OPTION_KEY_DLINK, "Bar.Success");
                } else {
                    return (LinePaintConfiguration) getOption(OPTION_KEY_DLINK, "Bar.Failure");
                }
            }
        } else {
            return (LinePaintConfiguration) getOption(OPTION_KEY_DLINK, "State");
        }
    }

    @Override
    public void updateRessources(Graphics2D g) {
        // The value is assigned before delegating, so getConfiguration already returns the style
        // that matches the current logical while the superclass updates.
        _conf = getConfFromLog();
        super.updateRessources(g); //La super classe
    }

    @Override
    protected void drawLine(Graphics2D g, DrawingInfos drawingInfo, LinePaintConfiguration config) {
        DLogLink log = (DLogLink) getLogical();
        if (log != null) {
            // When the source node carries the @desable flag, grey is set on the graphics before
            // delegating.
            if (log.getSrc().isBoolProperty("@desable")) {
                g.setColor(Color.GRAY);
            }

        }
        super.drawLine(g, drawingInfo, config); //La super classe
    }

    /**
     * Returns silently when there is no logical or no document options, when Omega25 mode is not
     * current, or when the Link.Omega25 option is off. Otherwise it evaluates the AddInfoString
     * scripts against the link's variable name, with the description and law/CCF display turned
     * off, and appends the results to sb.
     */
    private void displayOmega25Value(StringBuilder sb, DLogLink log, boolean forToolTip) {
        OptionsTools optsDoc = getParentDoc().getDocOptions();
        if (log == null || optsDoc == null || !UseModeRiskOmega25.isCurrent(getParentDoc()) || !optsDoc.isProperty(OPTION_KEY_DLINK, "Link.Omega25")) {
            return;
        }
        GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
        params.displayDescInInfo = false;
        params.forToolTip = forToolTip;
        params.displayLawAndCCF = false;

        ScriptItemResultList scriptsList = (ScriptItemResultList) params.opts.getProperty(params.optionKey, "AddInfoString");
        OptionItemResultDisplayForNodes.evaluateResult(getParentDoc(), scriptsList, log.getVariableName(), sb, false);

    }
}
