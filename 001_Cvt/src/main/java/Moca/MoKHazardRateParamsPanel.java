/*
 * Edits a hazard-rate law as a plain two-column table of times and h(t) values, handing 44 and 2
 * to the base table panel. The model shows both columns as Double and adds a header tooltip on the
 * h(t) column. Validation runs the base checks and then checkIncreasingCol on the time column,
 * which reports the decreasing-time message.
 */
package Moca;

import Cvt.Cmd.CmdArray;
import Cvt.Law.JParamTablePanel;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.Table.CvtDefaultTableModel;

public class MoKHazardRateParamsPanel extends JParamTablePanel {

    public MoKHazardRateParamsPanel(LawManager lawManager, DataManager data, CmdArray otherCms) {
        super(lawManager, data, otherCms, 44, 2);
    }

    @Override
    protected CvtDefaultTableModel createTableModel() {
        // Overrides only the cell type and the tooltip of column 1; every other behaviour comes
        // from CvtDefaultTableModel.
        CvtDefaultTableModel paramsModel = new CvtDefaultTableModel() {
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return Double.class;
            }

            @Override
            public String getHeaderToolTip(int column) {

                switch (column) {
                    case 1:
                        return ResMoca.getString("DLG_LAW_MOCA_REPARTITION_HAZARDRATE_HT_TOOLTIP");
                    default:
                        return super.getHeaderToolTip(column);
                }
            }
        };

        // Columns are added in this order so that index 0 is time, which is the column
        // checkIncreasingCol inspects, and index 1 is h(t).
        paramsModel.addColumn(ResMoca.getString("DLG_LAW_MOCA_EMPIRIC_REPARTITION_TIME"), null);
        paramsModel.addColumn(ResMoca.getString("DLG_LAW_MOCA_REPARTITION_HAZARDRATE_HT"), null);
        return paramsModel;
    }

    @Override
    protected void checkValues(double[][] values, GRIFMessages errors) throws DialogException {
        // The base checks run first and share the same error collection.
        super.checkValues(values, errors);
        checkIncreasingCol(values, 0, false, ResMoca.getString("MSG_LAW_MOCA_EMPIRIC_REPARTITION_DESCRESING_TIME"));
    }

}
