package Petro.Doc;

import Cvt.Bloc.ToolBLink;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolNode;
import Cvt.Mediator;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import Petro.Doc.Blocs.OToolBlocPiquage;
import Petro.Doc.Connector.OToolConnectSep;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOComponentWithFlow;
import Petro.Simul.OSimulator;

import Util.Bean.CvtColor;
import Util.Bean.CvtNumber;
import Util.Bean.CvtPair;
import Util.DigitsFormater;
import Util.Graphics.AntiAliasingUtility;
import Util.Logging.GRIFMessages;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Xml.HtmlTableUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Classe pour le tracé d'un lien pour traitement Pétrolier.
 * <p>
 *    Cette classe permet de finalement pas matérialiser un lien de façon particulière.
 * <p>
 *    Title : OToolLink.java
 * <p>
 *    Description : Classe implémentant la notion de lien entre deux objets graphiques Pétrolier.
 */
public class OToolLink extends ToolBLink {

    /**
     * Les propriétés de cette classe ne sont jamais modifiables
     *
     * @return boolean
     */
    @Override
    public boolean isPropertiesModificable() {
        return false;
    }

    //------------------------------------------------------------------------------------ CLONE
    @Override
    public Object clone() {
        OToolLink clone = new OToolLink();
        clone.copy(this);
        return clone;
    }

    //------------------------------------------------------------------------ HAS PIQUAGE ON LINK
    /**
     * Permet de savoir si ce lien est connécté avec une bloc de piquage.
     *
     * @return boolean
     */
    public boolean hasPiquageOnLink() {
        // _src is checked only when _dest is not a piquage, so the destination wins when both ends
        // are piquages.
        if ((_dest != null) && (_dest instanceof OToolBlocPiquage)) {
            return true;
        }
        if ((_src != null) && (_src instanceof OToolBlocPiquage)) {
            return true;
        }
        return false;
    }

    //--------------------------------------------------------------- GET CURRENT PIQUAGE ON LINK
    /**
     * Permet d'avoir le piquage connecté à ce lien.
     *
     * @return OToolBlocPiquage
     */
    public OToolBlocPiquage getCurrentPiquage() {
        if ((_dest != null) && (_dest instanceof OToolBlocPiquage)) {
            return (OToolBlocPiquage) _dest;
        }
        if ((_src != null) && (_src instanceof OToolBlocPiquage)) {
            return (OToolBlocPiquage) _src;
        }
        return null;
    }

    //------------------------------------------------------------------ GET COORDINATE PIQUAGE
    /**
     * Donne les coordonnées du piquage.
     * Avec plus de deux points, c'est le point du milieu du lien ; sinon, c'est
     * le milieu entre le premier et le second point.
     *
     * @return Point2D.Double
     */
    public Point2D getPiquageCoords() {
        int nbPts = _points.size();
        // With three or more points this takes the middle point, index nbPts / 2. With exactly two
        // points it returns the midpoint between them. A single
        // point throws.
        if (nbPts > 2) {
            int i = nbPts / 2;
            Point2D c = _points.get(i);
            return new Point2D.Double(c.getX(), c.getY());
        } else {
            Point2D pt0 = _points.get(0);
            Point2D pt1 = _points.get(1);
            return new Point2D.Double((pt0.getX() + pt1.getX()) / 2, (pt0.getY() + pt1.getY()) / 2);
        }
    }

    //-------------------------------------------------------------------------------- MAKE LINE
    private Path2D makeLine(int delta) {
        Path2D path = new Path2D.Double();

        // Special-case the initial moveTo so that we don't add an
        // extraneous line segment to the sequence.

        Point2D pt = _points.get(0);
        Point2D next = _points.get(1);

        // When the first segment is vertical, the start point is shifted on both axes; otherwise
        // it is shifted on Y only. This keeps horizontal end segments attached to the node while
        // the strokes stay parallel.
        if (pt.getX() == next.getX()) {
            path.moveTo(pt.getX() + delta, pt.getY() + delta);
        } else {
            path.moveTo(pt.getX(), pt.getY() + delta);
        }

        // lineTo() any remaining points
        for (int i = 1; i < _points.size() - 1; i++) {
            pt = _points.get(i);

            path.lineTo(pt.getX() + delta, pt.getY() + delta);
        }

        // Needs at least two points; with fewer, get(0) or get(1) throws.
        Point2D last = _points.get(_points.size() - 2);

        pt = _points.get(_points.size() - 1);
        // Same rule for the last point, based on whether the last segment is vertical.
        if (last.getX() == pt.getX()) {
            path.lineTo(pt.getX() + delta, pt.getY() + delta);
        } else {
            path.lineTo(pt.getX(), pt.getY() + delta);
        }

        return path;
    }

    //---------------------------------------------------------------------------------- DRAW LINE
    @Override
    protected void drawLine(Graphics2D g, DrawingInfos drawingInfo, LinePaintConfiguration config) {
        PetroDoc doc = (PetroDoc) m_ParentDoc;
        PetroManager mng = (PetroManager) doc.getLogicalManager();
        OLogLink log = (OLogLink) doc.getMediator().getLogical(this);
        boolean simulMode = "simul".equals(doc.getDocMode());
        // Without a simulator the link is drawn the normal way even in simulation mode.
        if (simulMode) {
            OSimulator sim = mng.getSimulator();
            if (sim != null) {
                drawLineForSimul(g, log, sim, drawingInfo, config);
                return;
            }
        }
        // On pages of type 1000 the link is drawn with the thicker stroke before the parent draws
        // it.
        if (m_ParentPage.getPageType() == 1000) {
            g.setStroke(StrokeUtils.BASIC_STROKE_2);
        }

        super.drawLine(g, drawingInfo, config);
    }

    //---------------------------------------------------------------------- GET LINK FLOWS VALUES
    private List<CvtPair<Color, Stroke>> getLinkFlowsValues(OComponentWithFlow src, SimDataOComponentWithFlow dataOut, SimDataOComponentWithFlow dataIn) {
        int flowSize = src.getFlowSize();
        List<CvtPair<Color, Stroke>> lstFlows = new ArrayList();
        for (int i = 0; i < flowSize; i++) {
            OLogFlow flow = src.getFlow(i);
            OLogFlow.FLowSimulInfo simulInfo = (OLogFlow.FLowSimulInfo) flow.getProperty("simulInfo");
            // The switch reads the "simulInfo" property with no null check; a flow without that
            // property stops the drawing with an exception.
            switch (simulInfo) {
                // For K, a flow counts only when the downstream data has a strictly positive K
                // value at the same index as the flow; zero or negative values draw nothing.
                case K:
                    if (dataOut != null && dataOut.hasK()) {
                        double v = dataOut.getK().get(i).Float();
                        if (v > 0) {
                            lstFlows.add(new CvtPair((CvtColor) flow.getProperty("Color"), StrokeUtils.BASIC_STROKE_2));
                        }
                    }
                    break;
                case DR:
                    if (dataIn != null && dataIn.hasDr()) {
                        double v = dataIn.getDr().get(i).Float();
                        if (v > 0) {
                            lstFlows.add(new CvtPair((CvtColor) flow.getProperty("Color"), StrokeUtils.BASIC_STROKE_2));
                        }
                    }
                    break;
                // KAndDR can add two entries for one flow: solid for K and dashed for Dr, so one
                // flow may take two offsets in the drawn bundle.
                case KAndDR:
                    if (dataOut != null && dataOut.hasK()) {
                        double v = dataOut.getK().get(i).Float();
                        if (v > 0) {
                            lstFlows.add(new CvtPair((CvtColor) flow.getProperty("Color"), StrokeUtils.BASIC_STROKE_2));
                        }
                    }
                    if (dataIn != null && dataIn.hasDr()) {
                        double v = dataIn.getDr().get(i).Float();
                        if (v > 0) {
                            lstFlows.add(new CvtPair((CvtColor) flow.getProperty("Color"), StrokeUtils.DASHED_2));
                        }
                    }
                    break;
                // KOrDR adds at most one solid entry: Dr is checked only when K did not already
                // produce a line.
                case KOrDR:
                    boolean added = false;
                    if (dataOut != null && dataOut.hasK()) {
                        double v = dataOut.getK().get(i).Float();
                        if (v > 0) {
                            lstFlows.add(new CvtPair((CvtColor) flow.getProperty("Color"), StrokeUtils.BASIC_STROKE_2));
                            added = true;
                        }
                    }
                    if (added == false && dataIn != null && dataIn.hasDr()) {
                        double v = dataIn.getDr().get(i).Float();
                        if (v > 0) {
                            lstFlows.add(new CvtPair((CvtColor) flow.getProperty("Color"), StrokeUtils.BASIC_STROKE_2));
                        }
                    }
                    break;
            }
        }
        return lstFlows;
    }

    //-------------------------------------------------------------------- DRAW LINE FOR SIMUL
    private void drawLineForSimul(Graphics2D g, OLogLink log, OSimulator sim, DrawingInfos drawingInfo, LinePaintConfiguration config) {
        OComponentWithFlow src = (OComponentWithFlow) log.getSrc();
        OComponentWithFlow dst = (OComponentWithFlow) log.getDest();
        SimDataOComponentWithFlow dataOut = sim.getSimDataAval(src, dst);
        SimDataOComponentWithFlow dataIn = sim.getSimDataAmont(dst, src);
        // Anti-aliasing is switched off while the offset strokes are drawn and switched back on at
        // the end; every path through this method reaches the restore call, since the fallback
        // branch does not return early.
        AntiAliasingUtility.setAA(g, false, false);
        boolean utility = src.isUtility();
        int lineWidth = (int) StrokeUtils.BASIC_STROKE_2.getLineWidth();
        List<CvtPair<Color, Stroke>> flows = getLinkFlowsValues(src, dataOut, dataIn);
        if (flows.size() > 0) {
            // Centres the bundle of parallel strokes on the link: with 3 flows and a line width of
            // 2, delta starts at 1 - 3 = -2 and then takes the values -2, 0 and 2, so each flow
            // gets its own offset.
            int delta = 1 - (flows.size() * lineWidth) / 2;
            for (int i = 0; i < flows.size(); i++) {
                Color col = Color.BLACK;
                Stroke strok = StrokeUtils.BASIC_STROKE_2;
                // Utility sources always draw every flow in black with the plain stroke; only the
                // number of lines still shows how many flows are active.
                if (utility == false) {
                    col = flows.get(i).getE1();
                    strok = flows.get(i).getE2();
                }
                g.setStroke(strok);
                g.setColor(col);
                Path2D path = makeLine(delta);
                g.draw(path);
                // Moves the next flow one stroke width further along, so the coloured lines sit
                // side by side and do not overdraw each other.
                delta += lineWidth;
            }
        } else {
            g.setStroke(StrokeUtils.STROKES[1]);
            super.drawLine(g, drawingInfo, config);
        }
        AntiAliasingUtility.setAA(g, true, true);
    }

    //--------------------------------------------------------- GET INFO TO DISPLAY ON THE GRAPH
    /**
     * Get the info which display on the grph
     *
     * @return String
     */
    @Override
    public String getInfo(Graphics2D g) {
        return getInfo(false);
    }

    //----------------------------------------------------------------------------- GET TOOL TIP
    /**
     * Get the tool tip
     *
     * @param e MouseEvent
     * @return String
     */
    @Override
    public String getToolTip(MouseEvent e) {
        return getInfo(true);
    }

    //------------------------------------------------------------------------------- GET INFO
    /**
     * Get the information for tootip or the info to display on the graph.
     *
     * @param forToolTip boolean
     * @return String
     */
    public String getInfo(boolean forToolTip) {
        if (m_ParentDoc == null) {
            return "";
        }
        Mediator mediator = m_ParentDoc.getMediator();
        OLogLink log = (OLogLink) mediator.getLogical(this);
        if (log == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        boolean simulMode = "simul".equals(m_ParentDoc.getDocMode());
        if (simulMode) {
            PetroManager mng = (PetroManager) m_ParentDoc.getLogicalManager();
            OSimulator sim = mng.getSimulator();
            if (sim != null) {
                getInfoSimulation(sb, forToolTip, sim, log);
            }
        }
        String ret = sb.toString();
        // The tooltip is wrapped in html with line breaks turned into <br>; an empty result is
        // returned as is, so no empty tooltip is shown.
        if (forToolTip && ret.isEmpty() == false) {
            StringBuffer sbTooltip = new StringBuffer();
            sbTooltip.append("<html>");
            sbTooltip.append(ret.replace("\n", "<br>"));
            sbTooltip.append("</html>");
            return sbTooltip.toString();
        }
        return ret;
    }
    
    //---------------------------------------------------------------- GET INFORMATION SIMULATION
    /**
     * Permet de remplir le StringBuffer sb formant un paquet table HTML si la tooTip est active
     * et uniquement si les options de simulation sont activées.
     *
     * @param sb StringBuffer
     * @param forToolTip boolean
     * @param sim OSimulator
     * @param log OLogLink
     */
    public void getInfoSimulation(StringBuffer sb, boolean forToolTip, OSimulator sim, OLogLink log) {
        // Only tooltips get simulation data; the text shown on the graph stays empty.
        if (forToolTip == true) {
            DigitsFormater format = (DigitsFormater) getOption("Digits", "Format");
            OComponentWithFlow src = (OComponentWithFlow) log.getSrc();
            OComponentWithFlow aval = (OComponentWithFlow) log.getDest();
            SimDataOComponentWithFlow dataOut = sim.getSimDataAval(src, aval);
            SimDataOComponentWithFlow dataIn = sim.getSimDataAmont(aval, src);
            boolean hasData = false;
            CvtDefaultTableModel model = new CvtDefaultTableModel();
            // For utility sources the flow-name column is left out, so the table holds only value
            // columns.
            if (src.isUtility() == false) {
                model.addColumn("", src.getFlows(OComponentWithFlow.ComponentFlowType.ALL));
            }
            if (isOption("SimuDisplay", "simK") && dataOut != null && dataOut.hasK()) {
                List<CvtNumber> tab = dataOut.getK();
                List<String> tabFormated = new ArrayList<>();
                for (int i=0; i < tab.size(); i++) {
                    tabFormated.add(format.format(tab.get(i).Float()));
                }
                model.addColumn(ResPetro.getString("DLG_SIMUL_K"), tabFormated);
                hasData = true;
            }
            if (isOption("SimuDisplay", "simP") && dataOut != null && dataOut.hasP()) {
                List<CvtNumber> tab = dataOut.getP();
                List<String> tabFormated = new ArrayList<>();
                for (int i=0; i < tab.size(); i++) {
                    tabFormated.add(format.format(tab.get(i).Float()));
                }
                model.addColumn(ResPetro.getString("DLG_SIMUL_P"), tabFormated);
                hasData = true;
            }
            if (isOption("SimuDisplay", "simN") && dataOut != null && dataOut.hasN()) {
                List<CvtNumber> tab = dataOut.getN();
                List<String> tabFormated = new ArrayList<>();
                for (int i=0; i < tab.size(); i++) {
                    tabFormated.add(format.format(tab.get(i).Float()));
                }
                model.addColumn(ResPetro.getString("DLG_SIMUL_N"), tabFormated);
                hasData = true;
            }
            if (isOption("SimuDisplay", "simDr") && dataIn != null && dataIn.hasDr()) {
                List<CvtNumber> tab = dataIn.getDr();
                List<String> tabFormated = new ArrayList<>();
                for (int i=0; i < tab.size(); i++) {
                    tabFormated.add(format.format(tab.get(i).Float()));
                }
                model.addColumn(ResPetro.getString("DLG_SIMUL_DR"), tabFormated);
                hasData = true;
            }
            // The table is added only when at least one value column was added; a flow-name column
            // on its own is not shown.
            if (hasData == true) {
                String htmlCode = HtmlTableUtilities.toHtmlTable(model, false);
                sb.append("\n");
                sb.append(htmlCode);
                sb.append("\n");
            }
            // Dp is a single value, so it is written after the table rather than as a column.
            if (isOption("SimuDisplay", "simDp") && dataIn != null && dataIn.hasDp()) {
                CvtNumber value = dataIn.getDp();
                sb.append(ResPetro.getString("DLG_SIMUL_DP"));
                sb.append(" : ");
                sb.append(format.format(value.Float()));
                sb.append("\n");
                sb.append("\n");
            }
        }
    }

    /**
     * Permet de tester les sources et destination d'un lien.<br>
     * Le résultat dépend de la super classe et de la source/destination :<br>
     * - source tagInput et qui a déjà des liens avec des liens partant de celui-ci : faux<br>
     * - destination tagtagOutput et qui a déjà des liens avec des liens arrivants en celui-ci : faux<br>
     * - destination toolConnectSep et qui a déjà des liens avec des liens arrivants en celui-ci : faux<br>
     * sinon vrai
     * 
     * @param doc Document
     * @param msgs GRIFMessages
     * @return boolean
     */
    @Override
    public boolean isGoodSrcAndDst(Document doc, GRIFMessages msgs) {
        // vérification les règles de la super classe
        boolean ret = super.isGoodSrcAndDst(doc, msgs);
        if (ret == false) {
            return false;
        }
        // vérification propre à la classe
        ToolNode src = getSource();
        ToolNode dst = getDestination();
        // source taginput ?
        if (src instanceof OToolTagInput) {
            if (src.getOutGoingLinks().isEmpty() == false) {
                return false;
            }
        }
        // destination taboutput ?
        if (dst instanceof OToolTagOutput) {
            if (dst.getArrivingLinks().isEmpty() == false) {
                return false;
            }
        }
        // A separator connector, like a tag output, accepts only one arriving link.
        if (dst instanceof OToolConnectSep) {
            if (dst.getArrivingLinks().isEmpty() == false) {
                return false;
            }
        }
        
        return true;
    }

}
