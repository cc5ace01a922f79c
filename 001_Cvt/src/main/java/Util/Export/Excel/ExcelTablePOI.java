/*
 * Reads an .xlsx workbook from a stream with Apache POI and turns each sheet into a Swing table
 * model keyed by sheet name. The constructor only stores the stream; openFile must run next to
 * load the workbook, close the stream and record sheet names and sheets in workbook order, and
 * only then can createMultipleTable build models from that shared state. The static readTables
 * methods chain these calls, send failures to the message list and the log, and can pass each
 * model through XlsUtils.addExcelHeaderToTableModel. getLong separately turns a cell value into a
 * long.
 */
package Util.Export.Excel;

import Cvt.Logical.CvtDomain;

import Util.Bean.CvtNumber;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Txt.RegExpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.table.TableModel;

import org.apache.poi.ooxml.POIXMLException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.LocaleUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelTablePOI
{
    /**
     * Consumed and closed by openFile; when null, openFile creates an empty workbook instead of
     * reading one.
     */
    private final InputStream _is;
    private Workbook _wb;
    /**
     * Sheet names in workbook order; createMultipleTable iterates this list, so the result map
     * keeps the same order.
     */
    private final List<String> _sheetsName;
    private Map<String, Sheet> _sheets;
    /**
     * When false, date-formatted numeric cells are replaced by the formatter's text; when true,
     * the value from XlsUtils.getValueFromCell is kept.
     */
    private boolean _convertDates = false;

    
    public void setConvertDates(boolean convertDates) {
        this._convertDates = convertDates;
    }
    
    
    public ExcelTablePOI(InputStream is)
    {
        _sheetsName = new ArrayList<>();
        _sheets = new LinkedHashMap<>();
        _is = is;
    }


    /**
     * A workbook with zero sheets returns early and leaves the map empty, and a null stream sets
     * the map to null; in both cases a later createMultipleTable throws IllegalStateException.
     */
    public void openFile() throws Exception    
    {
        if(_is != null) 
        {
            _wb = new XSSFWorkbook(_is);
            // The workbook has read the whole stream at this point, so it is closed here and
            // callers need not close it themselves.
            _is.close();

            int c = _wb.getNumberOfSheets();
            if(c <= 0) {
                return;
            }

            for(int i = 0; i < c; i++) {
                _sheetsName.add( _wb.getSheetName(i) );
            }
            for(String sheetName : _sheetsName) {
                _sheets.put(sheetName, _wb.getSheet(sheetName));
            }
        }
        else
        {
            _wb = new XSSFWorkbook();
            _sheets = null;
        }
    }


    public String[] getSheets() {
        return _sheetsName.toArray(new String[0]);
    }


    public void closeFile() throws Exception
    {
        if(_wb != null) {
            _wb.close();
        }
    }


    /**
     * Builds one model per sheet, sized from the widest row and the last row index; requires a
     * prior openFile that found at least one sheet.
     */
    public Map<String, TableModel> createMultipleTable()
    {
        Map<String, TableModel> result = new LinkedHashMap<>();
        if(_sheets == null || _sheets.isEmpty()) {
            throw new IllegalStateException("you must call openFile before createMultipleTable");
        }
        if(_sheetsName == null || _sheetsName.isEmpty()) {
            throw new IllegalStateException("you must call openFile before createMultipleTable");
        }

        for(String nameSheet : _sheetsName)
        {
            Sheet sheet = _sheets.get(nameSheet);

            int firstCol = 0;
            int lastCol = 0;
            for(Row row : sheet) {
                // getLastCellNum is one past the last cell index, so rows ending at cell indices 2
                // and 4 give lastCol 5 and model columns 0 to 4.
                lastCol = lastCol < row.getLastCellNum() ? row.getLastCellNum() : lastCol;
            }
            int colcount = lastCol - firstCol;
            
            int firstRow = 0;
            // Zero-based, so a sheet whose last row is index 9 yields a model of 10 rows.
            int lastRow = sheet.getLastRowNum();

            // crée un tablemodel
            CvtDefaultTableModel tableModel = new CvtDefaultTableModel(lastRow + 1, colcount);

            // formate une sortie basée sur les préférences utilisateurs
            // d'abord formate général
            DataFormatter formatter = new DataFormatter();

            // si format date, formate selon local
            // particulier France et US, les autres seront au format général
            Locale userLocale = LocaleUtil.getUserLocale();
            // Only the built-in short date format "m/d/yy" is overridden: day-first for France,
            // plain English and UK, month-first for US; other locales keep the formatter's default
            // rendering.
            if(userLocale.equals(Locale.FRANCE) || userLocale.equals(Locale.ENGLISH) || userLocale.equals(Locale.UK) ) {
                formatter.addFormat("m/d/yy", new SimpleDateFormat("dd/MM/yyyy"));
            }
            else if(userLocale.equals(Locale.US)) {
                formatter.addFormat("m/d/yy", new SimpleDateFormat("M/d/yyyy"));
            }

            // instancie l'évaluateur de formules
            FormulaEvaluator evaluator = _wb.getCreationHelper().createFormulaEvaluator();

            // parcours feuille excel
            for(int idxRow = firstRow; idxRow < lastRow + 1; idxRow++)
            {
                Row row = sheet.getRow(idxRow);
                boolean rowWithData = false;
                for(int idxCol = firstCol; idxCol < lastCol; idxCol++)
                {
                    // Missing rows and rows without cells get explicit nulls across every column.
                    if(row == null || row.getPhysicalNumberOfCells() == 0)
                    {
                        tableModel.setValueAt(null, idxRow, idxCol);
                    }
                    else
                    {
                        Cell c = row.getCell(idxCol);
                        if(c == null)
                        {
                            tableModel.setValueAt(null, idxRow, idxCol);
                        }
                        else
                        {
                            Object value = XlsUtils.getValueFromCell(c, evaluator, formatter);
                            // Falls back to the formatter's text when no value is obtained, and,
                            // with date conversion off, for date-formatted numeric cells, so dates
                            // arrive as text in the chosen pattern.
                            if(value == null || (!_convertDates && c.getCellType().equals(CellType.NUMERIC) && DateUtil.isCellDateFormatted(c))) {
                                value = formatter.formatCellValue(c);
                            }
                        
                            // Null or empty-string results are not written, leaving the model's
                            // initial cell value in place.
                            if( value == null || (value instanceof String s && s.isEmpty()) )
                            {
                                // pas de valeur
                            }
                            else
                            {
                                rowWithData = true;
                                tableModel.setValueAt(value, idxRow, idxCol);
                            }
                        }
                    }
                }
                if(rowWithData) {
                    firstRow++;
                }
            }

            // supprime les lignes vides en fin de tableau, s'arrête à la première ligne absente ou non vide
            for(int i = tableModel.getRowCount() - 1; i > 0; i--)
            {
                // Walks upward from the last model row but never removes row 0; a row present in
                // the sheet with no cells is dropped, while a missing row or one with cells ends
                // the trim. Example: rows 4 and 5 present but empty and row 3 with data turn 6
                // model rows into 4.
                Row row = sheet.getRow(i);
                if(row != null && row.getPhysicalNumberOfCells() == 0)
                {
                    tableModel.removeRow(i);
                }
                else
                {
                    break;
                }
            }
            result.put(nameSheet, tableModel);
        }
        return result;
    }


    /**
     * Returns null for a null stream or any load, close or recorded error, otherwise the sheet
     * models in workbook order. A POIXMLException during loading is only logged, while other
     * exceptions are also added to msgs.
     */
    public static Map<String, TableModel> readTables(InputStream is, GRIFMessages msgs, boolean addExcelHeaders)
    {
        if(is == null) {
            return null;
        }

        ExcelTablePOI tableImport = new ExcelTablePOI(is);
        tableImport.setConvertDates(false); // à false, les dates sont converties en texte formaté
        try
        {
            tableImport.openFile();
        }
        catch (POIXMLException e)
        {
            Loggeur.log(e);
            return null;
        }
        catch(Exception e)
        {
            msgs.addException(e);
            Loggeur.log(e);
            return null;
        }

        Map<String, TableModel> models = tableImport.createMultipleTable();

        try {
            tableImport.closeFile();
        }
        catch(Exception e)
        {
            msgs.addException(e);
            Loggeur.log(e);
            return null;
        }

        // Checks every error held by msgs, including ones recorded before this call, so any
        // earlier error also makes the result null.
        if(msgs.containsErrors()) {
            return null;
        }

        if(addExcelHeaders) {
            // Each model is replaced in place, so sheet names and their order are kept.
            models.replaceAll((k,v)-> XlsUtils.addExcelHeaderToTableModel(v));
        }
        return models;
    }


    /**
     * A null or nonexistent file returns null without adding a message; the opened stream is
     * handed to the stream overload, whose openFile closes it after reading.
     */
    public static Map<String, TableModel> readTables(File f, GRIFMessages msgs, boolean addExcelHeaders)
    {
        if(f == null || !f.exists()) {
            return null;
        }
        try {
            return readTables(new FileInputStream(f), msgs, addExcelHeaders);
        }
        catch(Exception e)
        {
            msgs.addException(e);
            Loggeur.log(e);
            return null;
        }
    }


    /**
     * Numbers are truncated by longValue, so 3.9 gives 3. Anything else becomes text (null becomes
     * "null"), is trimmed and stripped of apostrophes, so "1'234" becomes "1234", and is then
     * parsed by CvtNumber in the INT domain.
     */
    public static long getLong(Object value) throws NumberFormatException
    {
        long longValue;
        if(value instanceof Number) {
            longValue = ((Number)value).longValue();
        }
        else {
            String txt = String.valueOf(value);
            txt = txt.trim();
            txt = RegExpUtils.replaceAllSafe(txt, "'", "");
            CvtNumber cvtLong = CvtNumber.parseValue(txt, CvtDomain.INT);
            longValue = cvtLong.Long();
        }
        return longValue;
    }
}
