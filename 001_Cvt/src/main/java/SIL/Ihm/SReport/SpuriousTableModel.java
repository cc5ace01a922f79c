/*
 * Table model with four fixed rows (sensors, actuators, solvers, then the whole SIF) and three
 * columns: a localized row name, the number of spurious trips over the computation period, and
 * that number per year. getValueAt computes each cell on demand from the SSIF given to the
 * constructor or to setSif. With no SSIF the table has zero rows, and setSif notifies listeners so
 * that a bound table redraws.
 */
package SIL.Ihm.SReport;

import Bool.AraliaOptions;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.WithSpuriousTrip;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.Math.TimeUnit;

import javax.swing.table.AbstractTableModel;

public class SpuriousTableModel extends AbstractTableModel {

    /**
     * Column indexes, used by getColumnName, getColumnClass and getValueAt.
     */
    public static final int IDX_NAME = 0;
    public static final int IDX_TOTAL_SPURIOUS = 1;
    public static final int IDX_SPURIOUS_PER_YEAR = 2;

    /**
     * Row indexes; their values fix the display order, sensors first and the whole SIF last.
     */
    private static final int LINE_IDX_SENSOR = 0;
    private static final int LINE_IDX_ACTU = 1;
    private static final int LINE_IDX_SOLVER = 2;
    private static final int LINE_IDX_SIF = 3;
    private SSIF _sif;

    public SpuriousTableModel(SSIF sif) {
        super();
        _sif = sif;
    }

    public int getColumnCount() {
        return 3;
    }

    public int getRowCount() {
        // A null SIF yields an empty table instead of rows whose cells would all be null.
        return _sif == null ? 0 : 4;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_NAME:
                return "";
            case IDX_TOTAL_SPURIOUS:
                return ResSIL.getString("DLG_REPORT_SPURIOUS_TOTAL");
            case IDX_SPURIOUS_PER_YEAR:
                return ResSIL.getString("DLG_REPORT_SPURIOUS_PER_YEAR");
            default:
                return "err";
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {

        switch (columnIndex) {
            case IDX_NAME:
                return String.class;
            case IDX_TOTAL_SPURIOUS:
                // Declaring Double for both count columns makes the table treat those cells as
                // numbers rather than text.
                return Double.class;
            case IDX_SPURIOUS_PER_YEAR:
                return Double.class;
            default:
                return super.getColumnClass(columnIndex);
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (_sif == null) {
            return null;
        }

        // Selects what to count for the row: each part row uses the matching SSIF part, and the
        // last row uses the SIF itself. Any other row index leaves the source null.
        WithSpuriousTrip spuriousSource = null;
        switch (rowIndex) {
            case LINE_IDX_ACTU: {
                spuriousSource = _sif.getPart(SPart.PartID.ACTUATORS);
                break;
            }
            case LINE_IDX_SENSOR: {
                spuriousSource = _sif.getPart(SPart.PartID.SENSORS);
                break;
            }
            case LINE_IDX_SOLVER: {
                spuriousSource = _sif.getPart(SPart.PartID.SOLVERS);
                break;
            }
            case LINE_IDX_SIF: {
                spuriousSource = _sif;
                break;
            }
            default:
        }

        switch (columnIndex) {
            case IDX_NAME:
                switch (rowIndex) {
                    case LINE_IDX_SENSOR:
                        return ResSIL.getString("DLG_REPORT_SPURIOUS_SENSORS");
                    case LINE_IDX_ACTU:
                        return ResSIL.getString("DLG_REPORT_SPURIOUS_ACTUATORS");
                    case LINE_IDX_SOLVER:
                        return ResSIL.getString("DLG_REPORT_SPURIOUS_SOLVERS");
                    case LINE_IDX_SIF:
                        return ResSIL.getString("DLG_REPORT_SPURIOUS_SIF");
                }
                return "";
            case IDX_TOTAL_SPURIOUS:
                if (_sif == null) {
                    return Double.NaN;
                }

                return SILComputationUtils.getSpuriousTripNb(_sif.getDoc(), spuriousSource);

            case IDX_SPURIOUS_PER_YEAR:
                if (_sif == null) {
                    return Double.NaN;
                }

                double spuriousOverPeriod = SILComputationUtils.getSpuriousTripNb(_sif.getDoc(), spuriousSource);

                // The period in hours, taken from the document options, is converted to years. For
                // example, 5 trips over a 10-year period give 0.5 per year.
                double periodInhour = AraliaOptions.getMaxProbaTime(_sif.getDoc().getDocOptions());
                double periodInYear = TimeUnit.YEAR.fromStandardValue(periodInhour);

                return spuriousOverPeriod / periodInYear;
        }
        // Reached for any column index outside the three known ones.
        return "err";
    }

    /**
     * Replaces the SIF and fires a full data change, because every cell and the row count depend
     * on it.
     */
    public void setSif(SSIF sif) {
        _sif = sif;
        fireTableDataChanged();
    }
}
