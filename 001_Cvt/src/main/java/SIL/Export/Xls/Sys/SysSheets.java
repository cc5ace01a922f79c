/*
 * Builds one worksheet for a single SLogSys. The sheet is named after the system's "Name" property
 * and gets fixed widths for columns 0 to 7. Four tables are then stacked down columns 1 to 6, and
 * a chart is placed to their right when one can be built. Each table after the first starts two
 * rows below the sheet's current last row, so the order of the export calls sets the vertical
 * layout. The tables reach the system and the number formatters through this object's getters.
 */
package SIL.Export.Xls.Sys;

import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.JFreeChartUtils;

import SIL.Doc.SLogSys;
import SIL.Export.Xls.SDocWorkbook;
import SIL.Ihm.SBoxResultSLogSys;

import Util.Export.Excel.XlsUtils;
import Util.Export.Excel.XlsWriter;
import Util.Export.Excel.XlsxSheet;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.jfree.chart.JFreeChart;

public class SysSheets implements XlsxSheet  {

	private SDocWorkbook _exporter;
	private SLogSys _sys;

	public SysSheets(SDocWorkbook exporter, SLogSys sys) {
		super();
		this._exporter = exporter;
		this._sys = sys;
	}

	public SLogSys getSys() {
		return _sys;
	}

	public SDocWorkbook getExporter() {
		return _exporter;
	}

	@Override
	public void export(Workbook wb, XlsWriter.XLSSheetGenerator sheetGenerator) {
		// Calls toString() on the "Name" property, so the sheet cannot be created if that property
		// is null.
		Sheet sheet = sheetGenerator.generateNewSheet(_sys.getProperty("Name").toString());

		// DIMENSIONS
		sheet.setColumnWidth(0, 510); // 1er colonne
		// POI widths are in 1/256 of a character. Column 0 is a narrow margin, and every table
		// starts at column 1.
		sheet.setColumnWidth(1, 5865);
		sheet.setColumnWidth(2, 3570);
		sheet.setColumnWidth(3, 3825);
		sheet.setColumnWidth(4, 3060);
		sheet.setColumnWidth(5, 3060);
		sheet.setColumnWidth(6, 3060);
		sheet.setColumnWidth(7, 3060);

		// DESC
		SysTableDesc1 desc1 = new SysTableDesc1(this);
		// This table takes no last column or start gap. It fills rows 1 and 2 of column 1 only.
		desc1.export(wb, sheet, 1, 1);

		SysTableDesc2 desc2 = new SysTableDesc2(this);
		// getLastRowNum() is the zero-based index of the last row, and adding 2 leaves one blank
		// row. For example, after Desc1 writes rows 1 and 2, the last row is 2, so this table
		// starts at row 4.
		desc2.export(wb, sheet, 1, 6, sheet.getLastRowNum()+2);

		// CONCLUSION
		SysTableConclusion tableConclusion = new SysTableConclusion(this);
		tableConclusion.export(wb, sheet, 1, 6, sheet.getLastRowNum()+2);
		
		// COMMENTS
		SysTableComments tableComments = new SysTableComments(this);
		tableComments.export(wb, sheet, 1, 6, sheet.getLastRowNum()+2);
				

		// Courbe
		CourbeControleur ctrl = SBoxResultSLogSys.createCourbeControler(_exporter.getCvtDoc(), _sys);
		// The controller can be null, and then the sheet has no chart.
		if (ctrl != null) {
			JFreeChart chart = JFreeChartUtils.createChart(_exporter.getCvtDoc(), ctrl);
			Rectangle2D clip = new Rectangle2D.Double(0.0, 0.0, 500.0, 300.0);
			try {
				// The chart is anchored at row 3, column 8 and drawn into a 500 by 300 area; an
				// IOException is ignored, so the sheet is kept without the chart.
				XlsUtils.addChart(wb, sheet, chart, 3, 8, clip);
			} catch (IOException e) {
			}
		}
	}
}
