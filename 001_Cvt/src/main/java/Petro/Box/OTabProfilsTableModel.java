/*
 * Table model base for profile tables. For the flow-based profile types it fills the default
 * columns with the document's flows; time-value profiles keep the inherited defaults. Subclasses
 * supply the data manager that the flows are read from. Headers of flow columns are built from the
 * flow's name and units.
 */
package Petro.Box;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petri12.Box.QTabProfilsTableModel;
import Petri12.Doc.ProfilsType;
import Petri12.Res.ResPetri12;

import Petro.Doc.OLogFlow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class OTabProfilsTableModel extends QTabProfilsTableModel {

    protected abstract DataManager getLogicalManager();

    /**
     * Returns every PETRO_FLOW logical from the manager in iteration order. Each item is cast to
     * OLogFlow, so any other object under that type throws ClassCastException.
     */
    protected List<Object> getDocumentFlows(List<FormatLogicals> cols) {
        List<Object> flows = new ArrayList<>();
        Iterator it = getLogicalManager().iterator(DataTypes.PETRO_FLOW);
        while (it.hasNext()) {
            OLogFlow flow = (OLogFlow) it.next();
            flows.add(flow);
        }
        return flows;
    }

    @Override
    protected List<Object> getDefaultColumns(ProfilsType type, int colcount, List<FormatLogicals> cols) {
        if (type.isTimeValueProfile()) {
            // default columns
            return super.getDefaultColumns(type, colcount, cols);
        }

        // Example with flows A and B: FLOWS gives [times, A, B]; FLOWS_LOOP gives [duration, A, B,
        // next phase]; FLOWS_QTY with no stored columns gives [A, A, B]. Any other type that is
        // not time-value returns an empty list.
        List<Object> flows = getDocumentFlows(cols);
        List<Object> columns = new ArrayList<>();

        switch (type) {
            case FLOWS -> {
                // first column = times, then the flows
                columns.add(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_TIMES"));
                columns.addAll(flows);
            }
            case FLOWS_LOOP -> {
                // first column = duration (value = duration), last column = next phase
                columns.add(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_DURATION"));
                columns.addAll(flows);
                columns.add(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_PHASE_NEXT"));
            }
            case FLOWS_QTY -> {
                // first column = first flow
                if (cols != null && !cols.isEmpty() && cols.get(0).getFirstLogical() != null) {
                    columns.add(cols.get(0).getFirstLogical());
                    columns.addAll(flows);
                } else {
                    if (!flows.isEmpty()) {
                        // first value in flow list = default flow
                        columns.add(flows.get(0));
                        columns.addAll(flows);
                    }
                }
            }
        }

        return columns;
    }

    @Override
    public String getColumnName(int column) {
        Object o = getColumnIdentifier(column);
        if (o instanceof OLogFlow) {
            OLogFlow flow = (OLogFlow) o;

            StringBuffer colName = new StringBuffer();
            colName.append(flow.getProperty("Name").toString());

            colName.append(" (");

            // Column 0 is treated as the quantity column: it shows the flow's volume unit and is
            // wrapped in the DLG_PROFILS_QTY_COL message. Other flow columns show the flow's own
            // formatted units, e.g. a flow named Gas gives "Gas (units)".
            if (column == 0) {
                String volUnit = (String) flow.getProperty("VolUnit");
                colName.append(volUnit);
            } else {
                colName.append(flow.formatUnits());
            }

            colName.append(")");

            if (column == 0) {
                return ResCvt.msgFormat("DLG_PROFILS_QTY_COL", colName.toString());
            } else {
                return colName.toString();
            }
        } else {
            return super.getColumnName(column);
        }
    }

}
