/*
 * Exports selected curves to an .xlsx workbook built with Apache POI and then opens it. exportLine
 * uses initList and initStyle and writes X, Y and optionally Ymin and Ymax for each series.
 * exportBar uses initCat and initStyle and writes category keys as text next to their values. Both
 * start a fresh workbook with one sheet and turn each TextPaintConfiguration into a POI CellStyle.
 * Each then writes a merged title row, a column-name row and data rows up to _maxLenght, padding
 * shorter curves with empty cells, before saving the file and opening it. A blank unstyled cell
 * separates the blocks of adjacent curves.
 */
package Cvt.Courbe.xls;

import Computation.Case.Point.CAPointKeyVal;

import Cvt.Courbe.CourbeControleur;
import Cvt.Res.ResCvt;

import Util.Export.Excel.XlsUtils;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jfree.data.xy.XYIntervalDataItem;
import org.jfree.data.xy.XYIntervalSeries;

public class CourbeControleurXLSExporterXLSX extends CourbeControleurXLSExporter {


    /**
     * Replaced at the start of each export; write saves whichever workbook the latest export
     * built.
     */
    private Workbook _workbook;
    private Sheet _sheet;


    public CourbeControleurXLSExporterXLSX(CourbeControleur ctrl) {
        super(ctrl);
    }

    @Override
    public void exportLine(Component parent, int[] list, boolean displayIncert) {
        File file = FileChooserUtility.chooserSaveAsFile(
                parent,
                "xlsx",
                null);
        if (file == null) return;

        _workbook = new XSSFWorkbook();
        _sheet = _workbook.createSheet("GrifExport");

        // initList must run before the loops below because it sets _series and _maxLenght;
        // initStyle then gives one style per entry of list.
        initList(list);
        initStyle(list);

        List<CellStyle> poiStyles = new ArrayList<>();
        // Each CellStyle is created in the workbook it will be used in, one per selected curve,
        // and shared by all of that curve's header cells.
        for (int i=0;i<list.length;i++) {
            CellStyle style = XlsUtils.toPOIStyle(_workbook,_styles.get(i));
            poiStyles.add(style);
        }


        int row = 0;
        int col = 0;
        Row r = _sheet.createRow(row++);

        for (int i=0;i<_series.size();i++) {
            XYIntervalSeries xyIntervalSeries = _series.get(i);
            addCell(r, col++, xyIntervalSeries.getDescription(),poiStyles.get(i));
            // The title merges across the X and Y cells, or the four cells up to Ymax with
            // uncertainty: with displayIncert and col 0, the title sits in cell 0, cells 0 to 3
            // merge, col jumps to 4 for the spacer and the next series starts at 5.
            _sheet.addMergedRegion(new CellRangeAddress(row-1,row-1,col-1,displayIncert? col-1+3: col-1+1));
            col+=displayIncert?3:1;
            addCell(r, col++, "",null);
        }

        r = _sheet.createRow(row++);
        col = 0;
        for (int i=0;i<_series.size();i++) {
            addCell(r, col++, "X",poiStyles.get(i));
            addCell(r, col++, "Y",poiStyles.get(i));
            if (displayIncert) {
                addCell(r, col++, "Ymin",poiStyles.get(i));
                addCell(r, col++, "Ymax",poiStyles.get(i));
            }
            addCell(r, col++, "",null);
        }

        for (int j=0;j<_maxLenght;j++) {
            r = _sheet.createRow(row++);
            col = 0;
            for (int i=0;i<_series.size();i++) {
                XYIntervalSeries serie = _series.get(i);

                // A series with fewer items than row j gets empty cells for its whole block so the
                // following series keep their columns.
                if (serie.getItemCount()<=j) {
                    addCell(r,col++,"",null);
                    addCell(r,col++,"",null);
                    if (displayIncert) {
                        addCell(r,col++,"",null);
                        addCell(r,col++,"",null);
                    }
                    addCell(r,col++,"",null);
                } else {
                    XYIntervalDataItem item = (XYIntervalDataItem) serie.getDataItem(j);
                    // Data cells are numeric and unstyled, unlike the header text.
                    addCell(r,col++,item.getX().doubleValue());
                    addCell(r,col++,item.getYValue());
                    if (displayIncert) {
                        addCell(r,col++,item.getYLowValue());
                        addCell(r,col++,item.getYHighValue());
                    }
                    addCell(r,col++,"",null);
                }
            }

        }

        try {
            // Only IOException is caught here; on failure the dialog is shown instead of opening
            // the file, since write opens it only after a successful save.
            write(file,true);
        } catch (IOException e) {
            CvtOptionPane.showMessageDialog(parent,
                    ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"),
                    ResCvt.getString("GLOBAL_ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }



    }



    @Override
    public void exportBar(Component parent, int[] list) {
        File file = FileChooserUtility.chooserSaveAsFile(
                parent,
                "xlsx",
                null);
        if (file == null) return;


        _workbook = new XSSFWorkbook();
        _sheet = _workbook.createSheet("GrifExport");


        // Data here comes from initCat, so _curves and _maxLenght describe dataset rows, and style
        // i is paired with dataset row i.
        initCat(list);
        initStyle(list);

        List<CellStyle> poiStyles = new ArrayList<>();
        for (int i=0;i<list.length;i++) {
            CellStyle style = XlsUtils.toPOIStyle(_workbook,_styles.get(i));
            poiStyles.add(style);
        }

        // write title
        int row = 0;
        int col = 0;
        Row r = _sheet.createRow(row++);
        for (int i=0;i<_curves.size();i++) {
            addCell(r, col++, _dataset.getRowKey(i).toString(),poiStyles.get(i));
            // Without uncertainty columns the title always merges two cells, the X and Y of that
            // curve; col then skips past Y before the spacer.
            _sheet.addMergedRegion(new CellRangeAddress(row-1,row-1,col-1,col));
            col++;
            addCell(r, col++, "",null);
        }

        r = _sheet.createRow(row++);
        col = 0;
        for (int i=0;i<_curves.size();i++) {
            addCell(r, col++, "X",poiStyles.get(i));
            addCell(r, col++, "Y",poiStyles.get(i));
            addCell(r, col++, "",null);
        }

        // write data
        for (int x=0;x<_maxLenght;x++) {
            r = _sheet.createRow(row++);
            col = 0;
            for (int i=0;i<_curves.size();i++) {
                List<CAPointKeyVal> curve = _curves.get(i);

                if (curve.size()>x) {
                    CAPointKeyVal pt = curve.get(x);
                    // The category key goes in as text and the value as a number, both without a
                    // style.
                    addCell(r,col++,pt.getKey().toString(),null);
                    addCell(r,col++,pt.getValue(),null);
                    addCell(r,col++,"",null);
                } else {
                    addCell(r,col++,"",null);
                    addCell(r,col++,"",null);
                    addCell(r,col++,"",null);
                }
            }
        }

        try {
            write(file,true);
        } catch (IOException e) {
            CvtOptionPane.showMessageDialog(parent,
                    ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"),
                    ResCvt.getString("GLOBAL_ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * A null style leaves the cell with the workbook's default style, which is how spacer and
     * padding cells are written.
     */
    private Cell addCell(Row r,int col, String value,CellStyle style) {
        Cell c = r.createCell(col);
        c.setCellValue(value);
        if (style!=null) c.setCellStyle(style);
        return c;
    }

    private Cell addCell(Row r,int col, double value) {
        Cell c = r.createCell(col);
        c.setCellValue(value);
        return c;
    }

    private Cell addCell(Row r,int col, double value,CellStyle style) {
        Cell c = r.createCell(col);
        c.setCellValue(value);
        if (style!=null) c.setCellStyle(style);
        return c;
    }

    private void write(File file,boolean openFile) throws IOException {
        // The stream is closed before the file is opened, so the saved content is complete by the
        // time another program reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            _workbook.write(out);
        }

        if (openFile)  FileUtility.open(file);
    }

}
