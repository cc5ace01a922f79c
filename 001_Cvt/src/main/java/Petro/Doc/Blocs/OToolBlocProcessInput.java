/*
 * Tool for a process-input block: edits go through an undoable command, and the parent draws the
 * block before its inside text is added. Its icon is an InputIcon cached per configuration, with
 * the tree-node configuration used as the displayed icon. getInfoSimulation adds text only for
 * tooltips. It builds an HTML table from the flows, the simulator's K values and the Qt values of
 * the block's profile data, plus a ratio column when both are present.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.InputIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolIcon.IconConfiguration;

import Petro.Cmd.OCmdEditBlocProcessInput;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogBloc;
import Petro.Doc.OToolBloc;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOComponentWithFlow;
import Petro.Simul.Data.SimDataOComponentWithProfile;
import Petro.Simul.OSimulator;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Xml.HtmlTableUtilities;

import java.awt.Graphics2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class OToolBlocProcessInput extends OToolBloc {

    @Override
    public Object clone() {
        OToolBlocProcessInput clone = new OToolBlocProcessInput();
        clone.copy(this);
        return clone;
    }

    @Override
    public String getXMLType() {
        return "blocpi";
    }

    @Override
    public void setProperties() {
        Document doc = getParentDoc();
        OCmdEditBlocProcessInput cmd = new OCmdEditBlocProcessInput(doc, this);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    @Override
    protected void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo) {
        super.doDraw(g, log, drawingInfo);
        // Text is drawn after the parent's drawing so it stays on top of the block shape.
        drawInsideText(g, log, drawingInfo);
    }

    /**
     * Shared, lazily filled cache: each configuration gets one InputIcon, configured once and
     * reused by every instance.
     */
    private static Map<IconConfiguration, ToolIcon> _iconMap = new HashMap<IconConfiguration, ToolIcon>();

    public static ToolIcon getIcon(IconConfiguration cfg) {
        ToolIcon icon = _iconMap.get(cfg);
        if (icon == null) {
            icon = new InputIcon();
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
    public Icon getDisplayedIcon() {
        Icon icon = getIcon(IconConfiguration.TREENODE);
        return icon == null ? super.getDisplayedIcon() : icon;
    }

    @Override
    public void getInfoSimulation(StringBuilder sb, boolean forToolTip, OSimulator sim, OLogBloc logBloc) {
        super.getInfoSimulation(sb, forToolTip, sim, logBloc);
        if (forToolTip) {
            OLogBlocProcessInput log = (OLogBlocProcessInput) logBloc;
            CvtDefaultTableModel model = new CvtDefaultTableModel();
            // Every column is indexed by flow position: row i holds flow i, its K, its Qt and
            // their ratio.
            model.addColumn("", log.getFlows(OComponentWithFlow.ComponentFlowType.ALL));
            DigitsFormater format = (DigitsFormater) getOption("Digits", "Format");
            SimDataOComponentWithFlow data = sim.getSimData(log, SimDataOComponentWithFlow.class);
            if (data.hasK()) {
                List<CvtNumber> tab = data.getK();
                List<String> tabFormated = new ArrayList<String>();
                for (int i = 0; i < tab.size(); i++)
                    tabFormated.add(format.format(tab.get(i).Float()));
                model.addColumn(ResPetro.getString("DLG_SIMUL_K"), tabFormated);
            }
            SimDataOComponentWithProfile dataProf = sim.getSimData(log, SimDataOComponentWithProfile.class);
            // Profile data is fetched separately from flow data; the Qt column appears only if it
            // reports Qt values.
            if (dataProf.hasQt()) {
                List<CvtNumber> tab = dataProf.getQt();
                List<String> tabFormated = new ArrayList<String>();
                for (int i = 0; i < tab.size(); i++)
                    tabFormated.add(format.format(tab.get(i).Float()));
                model.addColumn(ResPetro.getString("DLG_SIMUL_QT"), tabFormated);
            }
            // The percent column divides K by Qt per flow and shows 0 when Qt is 0. E.g. K 5 and
            // Qt 20 give 0.25, which the percent format prints as 25% in an English locale.
            if (data.hasK() && dataProf.hasQt()) {
                NumberFormat nf = NumberFormat.getPercentInstance();
                List<CvtNumber> tab = data.getK();
                List<CvtNumber> tabQt = dataProf.getQt();
                List<String> tabFormated = new ArrayList<String>();
                // The loop runs over the K list and reads Qt at the same index, so Qt must be at
                // least as long as K.
                for (int i = 0; i < tab.size(); i++)
                    tabFormated.add(nf.format((tabQt.get(i).Float() != 0) ? tab.get(i).Float() / tabQt.get(i).Float() : 0));
                model.addColumn("%", tabFormated);
            }
            String htmlCode = HtmlTableUtilities.toHtmlTable(model, false);
            sb.append("\n");
            sb.append(htmlCode);
            sb.append("\n");
        }
    }
}
