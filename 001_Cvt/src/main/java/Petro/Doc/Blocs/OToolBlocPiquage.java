/*
 * Tool for a piquage block: it edits the block through an undoable command, draws a Piquage icon
 * cached per configuration, and reports simulation results. getInfoSimulation pulls the block's
 * flows and the K values the simulator stores for it. It then renders them as an HTML table for a
 * tooltip or, when the simPiquageInf display option is on, as one text line per flow.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolIcon.IconConfiguration;

import Petro.Cmd.OCmdEditPiquage;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogFlow;
import Petro.Doc.OToolBloc;
import Petro.Res.Blocs.Misc.Piquage;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOComponentWithFlow;
import Petro.Simul.OSimulator;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Xml.HtmlTableUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OToolBlocPiquage extends OToolBloc {

    @Override
    public Object clone() {
        OToolBlocPiquage clone = new OToolBlocPiquage();
        clone.copy(this);
        return clone;
    }

    @Override
    public void setProperties() {
        Document doc = getParentDoc();
        OCmdEditPiquage cmd = new OCmdEditPiquage(doc, this);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    @Override
    public String getXMLType() {
        return "bloc-piquage";
    }

    /**
     * One icon per configuration, shared across all instances and built lazily on first request.
     */
    private static Map<IconConfiguration, ToolIcon> _iconMap = new HashMap<IconConfiguration, ToolIcon>();

    public static ToolIcon getIcon(IconConfiguration cfg) {
        ToolIcon icon = _iconMap.get(cfg);
        if (icon == null) {
            icon = new Piquage();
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
    public void getInfoSimulation(StringBuilder sb, boolean forToolTip, OSimulator sim, OLogBloc logBloc) {
        super.getInfoSimulation(sb, forToolTip, sim, logBloc);
        OLogBlocPiquage log = (OLogBlocPiquage) logBloc;
        // The digits formatter from the options formats every K value in both the tooltip and the
        // text output.
        DigitsFormater format = (DigitsFormater) getOption("Digits", "Format");
        SimDataOComponentWithFlow data = sim.getSimData(log, SimDataOComponentWithFlow.class);
        if (forToolTip) {
            CvtDefaultTableModel model = new CvtDefaultTableModel();
            // The first column lists the flows; the K column is added only when the simulator has
            // K values, and its row i is paired with flow i.
            model.addColumn("", log.getFlows(OComponentWithFlow.ComponentFlowType.ALL));
            if (data.hasK()) {
                List<CvtNumber> tab = data.getK();
                List<String> tabFormated = new ArrayList<String>();
                for (int i = 0; i < tab.size(); i++)
                    tabFormated.add(format.format(tab.get(i).Float()));
                model.addColumn(ResPetro.getString("DLG_SIMUL_K"), tabFormated);
            }
            String htmlCode = HtmlTableUtilities.toHtmlTable(model, false);
            sb.append("\n");
            sb.append(htmlCode);
            sb.append("\n");
        } else {
            boolean displayInfo = isOption("SimuDisplay", "simPiquageInf");
            if (displayInfo && data.hasK()) {
                List<CvtNumber> tab = data.getK();
                // Loops over the flows and reads K at the same index, so it needs at least one K
                // value per flow; each line reads like Name : value unit.
                for (int i = 0; i < log.getFlowSize(); i++) {
                    OLogFlow flow = log.getFlow(i);
                    sb.append(flow.getProperty("Name"));
                    sb.append(" : ");
                    sb.append(format.format(tab.get(i).Float()));
                    sb.append(" ");
                    sb.append(flow.formatUnits());
                    sb.append("\n");
                }
            }
        }
    }
}
