/*
 * Draws the contribution pie chart of one SIF onto a sheet. A dataset built from the SIF feeds a
 * chart with a localized title, and the chart is placed in a 450 by 180 area anchored at the given
 * cell. addChart takes the row before the column, the reverse of export()'s own parameters.
 */
package SIL.Export.Xls.Sif;

import SIL.Export.PieExportUtils;
import SIL.Ihm.SReport.SynthesisPieDataset;
import SIL.Res.ResSIL;

import Util.Export.Excel.XlsUtils;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.jfree.chart.JFreeChart;

/**
 * Export du graphique des contributions de la fonction instrumentée de
 * sécurité.
 */
public class SifImgContributionPie extends SifTable {

    /**
     * Constructeur
     * @param exporter exporter associé
     */
    public SifImgContributionPie(SifSheets exporter) {
        super(exporter);
    }

    public void export(Workbook wb, Sheet sheet, int col, int row) throws IOException {
        SynthesisPieDataset dataSet = new SynthesisPieDataset(_sif);
        JFreeChart chart = PieExportUtils.createChart(dataSet, ResSIL.getString("DLG_REPORT_CONTRIBUTION_CHART_TITLE"));
        Rectangle2D clip = new Rectangle2D.Double(0, 0, 450, 180);
        // The order row, col here is intended and matches addChart's signature, not export()'s
        // parameter order.
        XlsUtils.addChart(wb, sheet, chart, row, col, clip);
    }
}
