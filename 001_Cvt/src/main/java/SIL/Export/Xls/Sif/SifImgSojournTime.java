/*
 * Draws the sojourn time pie chart of one SIF onto a sheet. The interval list is computed from the
 * SIF's document, the SIF itself and its isPFD() flag, then turned into a pie dataset and a chart
 * with a localized title. The chart is placed in a 450 by 180 area at the given cell, with row
 * passed before column to addChart.
 */
package SIL.Export.Xls.Sif;

import Bool.Computation.BDDScaleInterval;

import SIL.Export.PieExportUtils;
import SIL.Export.SojournTimePieDataset;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.Export.Excel.XlsUtils;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.jfree.chart.JFreeChart;

public class SifImgSojournTime extends SifTable {

    public SifImgSojournTime(SifSheets exporter) {
        super(exporter);
    }

    public void export(Workbook wb, Sheet sheet, int col, int row) throws IOException {
        List<BDDScaleInterval> intervals = SILComputationUtils.getSojournTimeList(_sif.getDoc(), _sif, _sif.isPFD());
        SojournTimePieDataset dataset = new SojournTimePieDataset(_sif, intervals);
        JFreeChart chart = PieExportUtils.createChart(dataset, ResSIL.getString("EXPORT_PDF_SOJOURN_TIME"));
        Rectangle2D clip = new Rectangle2D.Double(0, 0, 450, 180);
        XlsUtils.addChart(wb, sheet, chart, row, col, clip);
    }

}
