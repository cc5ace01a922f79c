/*
 * Shows a read-only table of team resource statistics, with one row per key of the targets map and
 * no chart. buildModel picks out each key's targets by their type string. getStat1ForVar turns
 * each target into the value of the last point of its STAT_TYPE1 result, or NaN when the target or
 * result is missing. Column names, tooltips and the column count come from overrides on an
 * anonymous model, not from setColumn calls. Export writes only the table, under a localized title
 * that also keys getTables.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetRessources;
import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class OPanelRessourceTeam extends CvtJPanel implements XLSExportable, OResultCompared {

    private Document _doc;
    private MocaCaseAnalysisForVars _ca;
    private Map<String, List<CATargetRessources>> _tgts;
    private DigitsFormater _df;
    private CvtJXTableDigits _table;

    /**
     * Column indices used both as model positions and as row-array indices; they must run from 0
     * to 6 to match getColumnCount.
     */
    protected static final int TABLE_COL_TEAM                       = 0;
    protected static final int TABLE_COL_WORK                       = 1;
    protected static final int TABLE_COL_AVAILABLE                  = 2;
    protected static final int TABLE_COL_UNAVAILABLE_USED           = 3;
    protected static final int TABLE_COL_UNAVAILABLE_COND           = 4;
    protected static final int TABLE_COL_UNAVAILABLE_USED_WITH_FAILURE   = 5;
    protected static final int TABLE_COL_UNAVAILABLE_COND_WITH_FAILURE   = 6;

    public OPanelRessourceTeam(Document doc,
                               MocaCaseAnalysisForVars ca,
                               DigitsFormater df,
                               Map<String, List<CATargetRessources>> targets) {
        super();
        _doc = doc;
        _ca = ca;
        _df = df;
        _tgts = targets;

        TableModel model = buildModel();
        _table = new CvtJXTableDigits(_df);
        _table.setModel(model);
        // Requests a sort on the team column, so rows first appear ordered by key and not in the
        // map's iteration order.
        _table.getRowSorter().toggleSortOrder(TABLE_COL_TEAM);
        OJXTablePanelResult panelResults = new OJXTablePanelResult(this, _table, true);
        // The result panel is placed in grid cell 0,0 with the given constraints.
        add(panelResults, new GBC(0, 0).setFill(1)
                .setWeight(100.0, 100.0)
                .setAnchor(10)
                .setInsets(5));
    }

    private CvtDefaultTableModel buildModel() {

        // Cells are read-only; the team column is a String and every other column a Double, so NaN
        // cells are typed as numbers too.
        CvtDefaultTableModel model = new CvtDefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) { return false; }
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                if (columnIndex == TABLE_COL_TEAM) {
                    return String.class;
                }
                return Double.class;
            }

            @Override
            public int getColumnCount() {
                return 7;
            }

            @Override
            public String getHeaderToolTip(int column) {
                switch (column) {
                    case TABLE_COL_TEAM:
                        return ResPetro.getString("DLG_COMPUTATION_TEAM_COMPONENT");
                    case TABLE_COL_WORK:
                        return ResPetro.getString("DLG_COMPUTATION_TEAM_WORK_TOOLTIP");
                    case TABLE_COL_AVAILABLE:
                        return ResPetro.getString("DLG_COMPUTATION_TEAM_AVAILABILITY_TOOLTIP");
                    case TABLE_COL_UNAVAILABLE_USED:
                        return ResPetro.getString("DLG_COMPUTATION_TEAM_UNAVAILABILITY_USED_TOOLTIP");
                    case TABLE_COL_UNAVAILABLE_COND:
                        return ResPetro.getString("DLG_COMPUTATION_TEAM_UNAVAILABILITY_COND_TOOLTIP");
                    case TABLE_COL_UNAVAILABLE_USED_WITH_FAILURE:
                        return ResPetro.getString("DLG_COMPUTATION_TEAM_UNAVAILABILITY_USED_WITH_FAILURE_TOOLTIP");
                    case TABLE_COL_UNAVAILABLE_COND_WITH_FAILURE:
                        return ResPetro.getString("DLG_COMPUTATION_TEAM_UNAVAILABILITY_COND_WITH_FAILURE_TOOLTIP");
                    default:
                        return super.getHeaderToolTip(column);
                }
            }

            @Override
            public String getColumnName(int column) {

                switch (column) {
                    case TABLE_COL_TEAM:
                        return ResPetro.getString("DLG_COMPUTATION_TEAM_COMPONENT");
                    case TABLE_COL_WORK:
                        return ResPetro.getString("DLG_COMPUTATION_TEAM_WORK");
                    case TABLE_COL_AVAILABLE:
                        return ResPetro.getString("DLG_COMPUTATION_TEAM_AVAILABILITY");
                    case TABLE_COL_UNAVAILABLE_USED:
                        return ResPetro.getString("DLG_COMPUTATION_TEAM_UNAVAILABILITY_USED");
                    case TABLE_COL_UNAVAILABLE_COND:
                        return ResPetro.getString("DLG_COMPUTATION_TEAM_UNAVAILABILITY_COND");
                    case TABLE_COL_UNAVAILABLE_USED_WITH_FAILURE:
                        return ResPetro.getString("DLG_COMPUTATION_TEAM_UNAVAILABILITY_USED_WITH_FAILURE");
                    case TABLE_COL_UNAVAILABLE_COND_WITH_FAILURE:
                        return ResPetro.getString("DLG_COMPUTATION_TEAM_UNAVAILABILITY_COND_WITH_FAILURE");
                    default:
                        return super.getColumnName(column);
                }
            }
        };

        // One row per map entry, added even when none of its targets matches a known type; every
        // numeric cell of such a row is then NaN.
        for(Map.Entry<String, List<CATargetRessources>> entry: _tgts.entrySet()){
            String log = entry.getKey();
            List<CATargetRessources> tgts = entry.getValue();
            CATargetRessources tgtAvailable = null;
            CATargetRessources tgtUnAvailableUsed = null;
            CATargetRessources tgtUnAvailableUsedWithFailure = null;
            CATargetRessources tgtUnAvailableCond = null;
            CATargetRessources tgtUnAvailableCondWithFailure = null;
            CATargetRessources tgtWork = null;

            // Unknown types are ignored. When two targets share a type the later one wins, and an
            // absent type leaves its variable null.
            for(CATargetRessources tgt: tgts){
                switch (tgt.getTargetType()){
                    case "available":
                        tgtAvailable = tgt;
                        break;
                    case "unavailable_because_used":
                        tgtUnAvailableUsed = tgt;
                        break;
                    case "unavailable_because_used_failure":
                        tgtUnAvailableUsedWithFailure = tgt;
                        break;
                    case "unavailable_because_condition":
                        tgtUnAvailableCond = tgt;
                        break;
                    case "unavailable_because_condition_failure":
                        tgtUnAvailableCondWithFailure = tgt;
                        break;
                    case "work":
                        tgtWork = tgt;
                        break;
                }
            }

            // Each missing target gives NaN without querying the case analysis.
            double work = getStat1ForVar(tgtWork);
            double available = getStat1ForVar(tgtAvailable);
            double unavailableUsed = getStat1ForVar(tgtUnAvailableUsed);
            double unAvailableUsedWithFailure = getStat1ForVar(tgtUnAvailableUsedWithFailure);
            double unavailableCond = getStat1ForVar(tgtUnAvailableCond);
            double unAvailableCondWithFailure = getStat1ForVar(tgtUnAvailableCondWithFailure);

            // Sized by getColumnCount, which returns 7. Slots are filled by constant, so the order
            // of these assignments does not matter.
            Object[] row = new Object[model.getColumnCount()];
            row[TABLE_COL_TEAM] = log;
            row[TABLE_COL_AVAILABLE] = available;
            row[TABLE_COL_UNAVAILABLE_USED] = unavailableUsed;
            row[TABLE_COL_UNAVAILABLE_USED_WITH_FAILURE] = unAvailableUsedWithFailure;
            row[TABLE_COL_UNAVAILABLE_COND] = unavailableCond;
            row[TABLE_COL_UNAVAILABLE_COND_WITH_FAILURE] = unAvailableCondWithFailure;
            row[TABLE_COL_WORK] = work;

            List<Object> newRow = Arrays.asList(row);
            model.addRow(newRow);
        }

        return model;
    }

    /**
     * Returns the value of the last point of the target's STAT_TYPE1 result. A null target returns
     * NaN before any query, and a null or empty result also yields NaN. For example, a key whose
     * list has no "work" target shows NaN in the work column.
     */
    private double getStat1ForVar(CATargetRessources tgt) {
        if (tgt == null) { return Double.NaN; }
        CAResult stat = _ca.getCAResult(100,
                MocaComputeType.STAT_TYPE1,
                tgt);
        if (stat != null && !stat.isEmpty()) {
            // The last point is cast to MocaCAPointTime, so the result's points must be of that
            // type.
            MocaCAPointTime lastPoint = (MocaCAPointTime) stat.getLast();
            return lastPoint.getValue();
        }
        return Double.NaN;
    }

    // Impression Excel

    @Override
    public void export(XlsWriter writer) throws Exception {
        // Only the table is exported; this panel has no chart.
        exportTable(writer, _table);
    }

    @Override
    public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception {
        writer.writeTable(getXLSTitle(), table, false);
    }

    public String getXLSTitle() {
        return ResPetro.getString("DLG_COMPUTATION_TEAM_TITLE");
    }

    @Override
    public Map<String, CvtJXTableDigits> getTables() {
        // Returns a new single-entry map keyed by the same localized title used for export.
        Map<String, CvtJXTableDigits>  tables = new HashMap<>();
        tables.put(ResPetro.getString("DLG_COMPUTATION_TEAM_TITLE"), _table);
        return tables;
    }


}
