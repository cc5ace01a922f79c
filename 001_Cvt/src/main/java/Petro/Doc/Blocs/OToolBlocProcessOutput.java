/*
 * Tool for a process-output block, drawn normally with inside text. During simulation it is drawn
 * as an ellipse whose fill shows how far the K values reach the profile's Qt total. drawForSimul
 * and getInfoSimulation both read the simulator's flow data, cast to the process-output data type
 * for its extra Dr and QtRef lists, and the profile data for Qt. Every list is indexed by flow
 * position. Tooltip output is an HTML table, while plain output, under the simOutInf option, lists
 * only computed flows with their ratios to Qt and QtRef.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.OutputIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolIcon.IconConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import Petro.Cmd.OCmdEditBlocProcessOutput;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogFlow;
import Petro.Doc.OToolBloc;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOComponentWithFlow;
import Petro.Simul.Data.SimDataOComponentWithProfile;
import Petro.Simul.Data.SimDataOLogBlocProcessOutput;
import Petro.Simul.OSimulator;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Xml.HtmlTableUtilities;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class OToolBlocProcessOutput extends OToolBloc {

    @Override
    public Object clone() {
        OToolBlocProcessOutput clone = new OToolBlocProcessOutput();
        clone.copy(this);
        return clone;
    }

    @Override
    public String getXMLType() {
        return "blocpo";
    }

    @Override
    public void setProperties() {
        Document doc = getParentDoc();
        OCmdEditBlocProcessOutput cmd = new OCmdEditBlocProcessOutput(doc, this);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    /**
     * Shared, lazily filled cache: each configuration gets one OutputIcon, reused by every
     * instance.
     */
    private static Map<IconConfiguration, ToolIcon> _iconMap = new HashMap<IconConfiguration, ToolIcon>();

    public static ToolIcon getIcon(IconConfiguration cfg) {
        ToolIcon icon = _iconMap.get(cfg);
        if (icon == null) {
            icon = new OutputIcon();
            icon.configure(cfg);
            _iconMap.put(cfg, icon);
        }
        return icon;
    }

    @Override
    protected ToolIcon getBlocsIcon(IconConfiguration cfg) {
        return getIcon(cfg);
    }

    @Override
    protected void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo) {
        super.doDraw(g, log, drawingInfo);
        drawInsideText(g, log, drawingInfo);
    }

    @Override
    protected void drawForSimul(Graphics2D g, Logical logBloc, OSimulator sim, DrawingInfos drawingInfo) {
        OLogBlocProcessOutput log = (OLogBlocProcessOutput) logBloc;
        // The flow data is cast to the process-output type, so the simulator must store that
        // subtype for this block under the flow data class.
        SimDataOLogBlocProcessOutput data = (SimDataOLogBlocProcessOutput) sim.getSimData(log, SimDataOComponentWithFlow.class);
        SimDataOComponentWithProfile dataProf = sim.getSimData(log, SimDataOComponentWithProfile.class);
        List<CvtNumber> tab = data.getK();
        // total is the sum of K over all flows and becomes the numerator of the fill ratio.
        double total = 0;
        for (int i = 0; i < tab.size(); i++)
            total += tab.get(i).Float();
        double percent;
        if (dataProf.hasQt()) {
            List<CvtNumber> tabQt = dataProf.getQt();
            double totalAsk = 0;
            // Qt is summed over the K list's indices, so Qt needs at least as many entries as K.
            // E.g. K 30 against Qt 60 gives percent 0.5, and K 90 against 60 gives 1.5, capped to
            // 1.
            for (int i = 0; i < tab.size(); i++)
                totalAsk += tabQt.get(i).Float();
            percent = total / totalAsk;
            if (percent > 1)
                percent = 1.0;
        } else {
            // Without profile data there is no Qt to compare with, so the fill is all or nothing:
            // full when the K total is positive, empty otherwise.
            percent = (total > 0.0) ? 1.0 : 0.0;
        }
        // Exactly 0 fills the ellipse with KO_COLOR, above 0.99 fills it with colour 12, and
        // anything between gets a vertical gradient from KO_COLOR at the top to colour 12.
        Color back = getColor(12);
        if (Double.compare(percent, 0.0) == 0)
            g.setColor(KO_COLOR);
        else if (percent > 0.99)
            g.setColor(back);
        else {
            // The gradient ends (1 - percent) of the height below the top, so the 0.9 cap keeps it
            // spanning at least the top tenth. E.g. 0.5 ends it at mid-height, and 0.95 is treated
            // as 0.9, ending it a tenth of the way down, below which the fill is solid colour 12.
            if (percent > 0.9)
                percent = 0.9;
            g.setPaint(new GradientPaint((float) (_x + _rectWidth / 2), (float) _y, KO_COLOR, (float) (_x
                    + _rectWidth / 2), (float) (_y + (1 - percent) * _rectHeight), back));
        }
        // The ellipse is filled before its black outline is stroked, and text and info come last
        // so they sit on top.
        Ellipse2D ellipse = new Ellipse2D.Double(_x, _y, _rectWidth, _rectHeight);
        g.fill(ellipse);
        g.setColor(Color.BLACK);
        g.setStroke(StrokeUtils.BASIC_STROKE_1);
        g.draw(ellipse);
        drawInsideText(g, log, drawingInfo);
        drawInfo(g, drawingInfo);
    }

    @Override
    public Icon getDisplayedIcon() {
        Icon icon = getIcon(IconConfiguration.TREENODE);
        return icon == null ? super.getDisplayedIcon() : icon;

    }

    @Override
    public void getInfoSimulation(StringBuilder sb, boolean forToolTip, OSimulator sim,
            OLogBloc logBloc) {
        super.getInfoSimulation(sb, forToolTip, sim, logBloc);
        OLogBlocProcessOutput log = (OLogBlocProcessOutput) logBloc;
        DigitsFormater format = (DigitsFormater) getOption("Digits", "Format");
        NumberFormat nf = NumberFormat.getPercentInstance();
        SimDataOLogBlocProcessOutput data = (SimDataOLogBlocProcessOutput) sim.getSimData(log, SimDataOComponentWithFlow.class);
        SimDataOComponentWithProfile dataProf = sim.getSimData(log, SimDataOComponentWithProfile.class);
        // Tooltip columns, each added only when its list exists: flows, K, Dr, Qt, K/Qt as an ask
        // percentage, QtRef, and K/QtRef as a reference percentage. A zero divisor shows 0.
        if (forToolTip) {
            CvtDefaultTableModel model = new CvtDefaultTableModel();
            model.addColumn("", log.getFlows(OComponentWithFlow.ComponentFlowType.ALL));
            if (data.hasK()) {
                List<CvtNumber> tab = data.getK();
                List<String> tabFormated = new ArrayList<String>();
                for (int i = 0; i < tab.size(); i++)
                    tabFormated.add(format.format(tab.get(i).Float()));
                model.addColumn(ResPetro.getString("DLG_SIMUL_K"), tabFormated);
            }
            if (data.hasDr()) {
                List<CvtNumber> tab = data.getDr();
                List<String> tabFormated = new ArrayList<String>();
                for (int i = 0; i < tab.size(); i++)
                    tabFormated.add(format.format(tab.get(i).Float()));
                model.addColumn(ResPetro.getString("DLG_SIMUL_DR"), tabFormated);
            }
            if (dataProf.hasQt()) {
                List<CvtNumber> tab = dataProf.getQt();
                List<String> tabFormated = new ArrayList<String>();
                for (int i = 0; i < tab.size(); i++)
                    tabFormated.add(format.format(tab.get(i).Float()));
                model.addColumn(ResPetro.getString("DLG_SIMUL_QT"), tabFormated);
            }
            if (data.hasK() && dataProf.hasQt()) {
                List<CvtNumber> tab = data.getK();
                List<CvtNumber> tabQt = dataProf.getQt();
                List<String> tabFormated = new ArrayList<String>();
                for (int i = 0; i < tab.size(); i++)
                    tabFormated.add(nf.format((tabQt.get(i).Float() != 0) ? tab.get(i).Float() / tabQt.get(i).Float() : 0));
                model.addColumn(ResPetro.getString("DLG_SIMUL_ASK_PRCT"), tabFormated);
            }
            if (data.hasQtRef()) {
                List<CvtNumber> tab = data.getQtRef();
                List<String> tabFormated = new ArrayList<String>();
                for (int i = 0; i < tab.size(); i++)
                    tabFormated.add(format.format(tab.get(i).Float()));
                model.addColumn(ResPetro.getString("DLG_SIMUL_QT_REF"), tabFormated);
            }
            if (data.hasK() && data.hasQtRef()) {
                List<CvtNumber> tab = data.getK();
                List<CvtNumber> tabQt = data.getQtRef();
                List<String> tabFormated = new ArrayList<String>();
                for (int i = 0; i < tab.size(); i++)
                    tabFormated.add(nf.format((tabQt.get(i).Float() != 0) ? tab.get(i).Float() / tabQt.get(i).Float() : 0));
                model.addColumn(ResPetro.getString("DLG_SIMUL_REF_PRCT"), tabFormated);
            }
            String htmlCode = HtmlTableUtilities.toHtmlTable(model, false);
            sb.append("\n");
            sb.append(htmlCode);
            sb.append("\n");
        } else {
            boolean displayInfo = isOption("SimuDisplay", "simOutInf");
            // Plain output needs both the simOutInf option and K values; otherwise nothing is
            // appended after the parent's text.
            if (displayInfo && data.hasK()) {
                List<CvtNumber> tab = data.getK();
                List<OLogFlow> computedFlows = log.getComputedFlow();
                for (int i = 0; i < log.getFlowSize(); i++) {
                    OLogFlow flow = log.getFlow(i);
                    // Only flows in the computed list are printed, but K, Qt and QtRef are still
                    // read at the flow's position i among all flows; a null computed list prints
                    // nothing.
                    if (computedFlows != null && computedFlows.contains(flow)) {
                        sb.append(flow.getProperty("Name"));
                        sb.append(" : ");
                        sb.append(format.format(tab.get(i).Float()));
                        sb.append(" ");
                        sb.append(flow.formatUnits());
                        // With Qt and QtRef both present, the line gets labelled Ask and Ref
                        // ratios, e.g. K 8, Qt 10 and QtRef 16 give (Ask:80%) (Ref:50%). With Qt
                        // only, it gets an unlabelled ratio; with QtRef only, no ratio.
                        if (dataProf.hasQt() && data.hasQtRef()) {
                            List<CvtNumber> tabQt = dataProf.getQt();
                            double value = (tabQt.get(i).Float() != 0.0) ? tab.get(i).Float()
                                    / tabQt.get(i).Float() : 0.0;
                            sb.append(" (Ask:");
                            sb.append(nf.format(value));
                            sb.append(")");
                            List<CvtNumber> tabQt1 = data.getQtRef();
                            value = (tabQt1.get(i).Float() != 0.0) ? tab.get(i).Float()
                                    / tabQt1.get(i).Float() : 0;
                            sb.append(" (Ref:");
                            sb.append(nf.format(value));
                            sb.append(")");
                        } else if (dataProf.hasQt()) {
                            List<CvtNumber> tabQt = dataProf.getQt();
                            double value = (tabQt.get(i).Float() != 0.0) ? tab.get(i).Float()
                                    / tabQt.get(i).Float() : 0.0;
                            sb.append(" (");
                            sb.append(nf.format(value));
                            sb.append(")");
                        }
                        sb.append("\n");
                    }
                }
            }
        }
    }
}
