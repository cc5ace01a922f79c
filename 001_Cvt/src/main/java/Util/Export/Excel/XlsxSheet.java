/*
 * Interface for code that fills an Apache POI Workbook, given the workbook and a sheet generator.
 */
package Util.Export.Excel;

import org.apache.poi.ss.usermodel.Workbook;

public interface XlsxSheet {

  void export(
    Workbook wb,
    XlsWriter.XLSSheetGenerator xlsWriter
  );

}
