/*
 * Reads spreadsheet cells into a DataSetResult, driven by a DataSet that lists the ranges to
 * extract. A file or an input stream is first opened as a Workbook: small CSV files become a
 * temporary XLSX first, and streams and large files go through a streaming reader. readWorkbook
 * then groups the ranges by sheet, finds each range's area from an explicit reference or from a
 * header cell, and reads every cell of that area. Each cell passes through a mapper picked from
 * the range's type, which may be wrapped by a custom mapper and an expected-values checker;
 * failures become messages in the GRIFMessages passed in. The field firstDataRangeDate is reset
 * for each range read, so one instance should read one range at a time.
 */
package Services;

import Model.DataRange;
import Model.DataRangeResult;
import Model.DataRecurrence;
import Model.DataSet;
import Model.DataSetResult;

import Res.ResXls;

import Util.Bean.CvtNumber;
import Util.Exception.GrifRuntimeException;
import Util.File.TemporaryFileCreator;
import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import com.github.pjfanning.xlsx.StreamingReader;
import com.github.pjfanning.xlsx.exceptions.NotSupportedException;
import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.enums.CSVReaderNullFieldIndicator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Level;

import org.apache.poi.openxml4j.opc.ZipPackage;
import org.apache.poi.openxml4j.util.ZipInputStreamZipEntrySource;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** reads DataSet definitions from a [X]Workbook that can be streamed or non-streamed */
public class DataReadService {

    /**
     * main entry point for {@link Model.DataSet} processing
     *
     * @param set the DataSet definition
     * @param msgs the message holder to feed
     * @return DataSetResult the result
     * @throws IOException
     */
    public DataSetResult read(DataSet set, GRIFMessages msgs) throws IOException {
        // Delegates to the File overload with the set's own file, so a set without a file fails
        // there with an IOException.
        return read(set.getFile(), set, msgs);
    }

    public DataSetResult read(InputStream is, DataSet set, GRIFMessages msgs) throws IOException {
        // A stream always goes through the streaming reader, which closes the stream once the
        // workbook is open; try-with-resources closes the workbook after reading.
        try (Workbook wb = openStreamWorkbook(is)) {
            return readWorkbook(wb, set, msgs);
        }
    }

    public DataSetResult read(File file, DataSet set, GRIFMessages msgs) throws IOException {
        if (file == null) {
            throw new IOException("File is null");
        }
        // Checked before opening so an unreadable path gives an IOException naming the file
        // instead of a library error.
        if (!file.isFile() || !file.exists() || !file.canRead()) {
            throw new IOException("Can't read file " + file.getPath());
        }
        // Passing true streams every non-CSV file whatever its size; a CSV under 1 MiB is
        // converted to XLSX first and streamed only if the result exceeds 10 MiB.
        try (Workbook wb = openWorkbook(file, true)) {
            return readWorkbook(wb, set, msgs);
        }
    }

    /**
     * Works in two phases: build an ordered map from sheet name to the ranges to read there, then
     * read each range and store its result under a key built from the range code and sheet index.
     */
    private DataSetResult readWorkbook(Workbook wb, DataSet set, GRIFMessages msgs) {
        // process builder
        DataSetResult.DataSetResultBuilder dataSetResultBuilder = DataSetResult.builder(set);
        DataFormatter dataFormatter = new DataFormatter();
        // formula evaluator
        FormulaEvaluator evaluator = null;

        // A LinkedHashMap keeps sheets in insertion order, so results follow workbook order for
        // recurrent sets and first-use order otherwise.
        Map<String, List<DataRange>> dataRangeBySheet = new LinkedHashMap<>();
        // preprocess recurrence definitions
        if (set.isRecurrent()) {
            //by defaut : process all tabs with the same list of ranges
            DataRecurrence recurrence = set.getRecurrence();
            // A recurrent set without a recurrence reads every sheet with the full field list.
            if (recurrence == null) {
                // all sheets, all properties
                Iterator<Sheet> it = wb.sheetIterator();
                while (it.hasNext()) {
                    // Each sheet gets its own list, but the DataRange objects inside it are shared
                    // across sheets.
                    dataRangeBySheet.put(it.next().getSheetName(), new ArrayList<>(set.getFields())); //new instance
                }
            } else if (recurrence.getType() == DataRecurrence.RecurrenceType.BY_TAB) {
                // BY_TAB: process only the selected tabs with dataSet ranges
                int sheetCount = wb.getNumberOfSheets();

                // Walks sheet indexes from getFrom in steps of getBy, for at most getCount sheets
                // and never past the last sheet. For example, from 1, by 2, count 3 on a 4-sheet
                // workbook visits sheets 1 and 3, then stops because index 5 is out of range.
                for (int i = recurrence.getFrom(), k = 0; i < sheetCount && k < recurrence.getCount(); k++, i = i + recurrence.getBy()) {
                    Sheet sheet = wb.getSheetAt(i);
                    // A sheet reached twice (for example with a step of 0) overwrites its own
                    // entry, so it is read only once.
                    dataRangeBySheet.put(sheet.getSheetName(), new ArrayList<>(set.getFields())); //new instance
                }
            } else {
                // Only a null recurrence or BY_TAB is accepted at set level; any other type aborts
                // the whole read before any cell is read.
                throw new NotSupportedException("Recurrence type not supported on DataSet");
            }
        } else {
            // non recurrence: group by sheet
            set.getFields().forEach((dataRange) -> {
                Sheet sheet = null;
                // The sheet is chosen by index when the index is zero or more, otherwise by
                // non-blank name, otherwise the first sheet.
                if (dataRange.getTabIdx() >= 0) {
                    sheet = wb.getSheetAt(dataRange.getTabIdx());
                } else if (dataRange.getTabName() != null && !dataRange.getTabName().isBlank()) {
                    sheet = wb.getSheet(dataRange.getTabName());
                } else {
                    // default 1st sheet
                    sheet = wb.getSheetAt(0);
                }
                // An unknown sheet name gives null. An optional range is then dropped silently; a
                // required one adds an error and is dropped too, so the other ranges still run.
                if (sheet == null) {
                    if (!dataRange.isOptional()) {
                        msgs.addError("Sheet is null : "
                                + (dataRange.getTabIdx() >= 0 ? dataRange.getTabIdx() : dataRange.getTabName()));
                    }
                    return;
                }
                // Ranges on the same sheet share one list, in their definition order.
                List<DataRange> lst = dataRangeBySheet.computeIfAbsent(sheet.getSheetName(), (key) -> new ArrayList<>());
                lst.add(dataRange);
            });
        }

        // process
        dataRangeBySheet.entrySet().forEach((e) -> {
            String sheetName = e.getKey();
            List<DataRange> dataRangeList = e.getValue();
            Sheet sheet = wb.getSheet(sheetName);
            // The sheet index becomes part of every result key, so the same range code read on
            // several sheets never collides.
            int sheetIdx = wb.getSheetIndex(sheetName);

            for (DataRange dataRange : dataRangeList) {

                // dataRange message holder
                GRIFMessages dataRangeMsgs = new GRIFMessages();

                try {
                    // position des donnees
                    AreaReference areaReference = null;
                    // An explicit range such as "B2:B20" is used as given; a blank range leaves
                    // the area null. Otherwise the area comes from a header cell whose text equals
                    // the range's column name.
                    if (dataRange.isUseRangeDefinition()) {
                        if (dataRange.getRange() != null && !dataRange.getRange().isBlank()) {
                            areaReference = new AreaReference(dataRange.getRange(), wb.getSpreadsheetVersion());
                        }
                    } else {
                        // recherche via une entete le range
                        areaReference = findAreaReference(sheet, dataRange.getColumnName(), dataFormatter, evaluator);
                    }

                    // No area means the range is unmapped: optional ranges are skipped, and
                    // required ones throw, which the catch below turns into a message.
                    if (areaReference == null) {
                        if (dataRange.isOptional()) {
                            continue; // DOIT ETRE OPTIONAL
                        }
                        throw new IllegalArgumentException("Unmapped property " + dataRange.getUserDisplayName());
                    }

                    // Row and column indexes are zero-based. A negative first row is clamped to 0,
                    // and a negative last row is replaced by the sheet's last row number.
                    CellReference firstCell = areaReference.getFirstCell();
                    CellReference lastCell = areaReference.getLastCell();
                    // donc minRow >= 0
                    int rmin = Math.max(firstCell.getRow(), 0);
                    // LastRow < 0 => sheet.getLastRowNum()
                    int rmax = (lastCell.getRow() < 0 ? sheet.getLastRowNum() : lastCell.getRow());
                    int cmin = firstCell.getCol();
                    int cmax = lastCell.getCol();

                    // recurrence ?
                    if (dataRange.isRecurrent()) {
                        // A range marked recurrent must carry its own recurrence; without one, the
                        // exception below ends this range only.
                        DataRecurrence dataRangeRecurrence = dataRange.getRecurrence();
                        if (dataRangeRecurrence == null) {
                            throw new IllegalArgumentException("DataRange define as recurrent but without recurrence definition");
                        }
                        // Each repetition shifts the area by idx*step. With BY_COL, a single
                        // column C (index 2), by 3 and count 2 reads columns C then F, stored as
                        // code_0_sheetIdx and code_1_sheetIdx.
                        int step = dataRangeRecurrence.getBy();
                        for (int idx = 0; idx < dataRangeRecurrence.getCount(); idx++) {
                            switch (dataRangeRecurrence.getType()) {
                                case BY_COL: {
                                    DataRangeResult dataRangeRes = read(
                                            dataRangeMsgs, sheet, dataFormatter, evaluator, dataRange,
                                            rmin, rmax, cmin + idx * step, cmax + idx * step
                                    );
                                    // Records the sheet index on the result itself as well as in
                                    // its key.
                                    dataRangeRes.setSheetIdx(sheetIdx);
                                    dataSetResultBuilder.value(
                                            dataRange.getCode() + "_" + idx + "_" + sheetIdx,
                                            dataRangeRes
                                    );
                                    break;
                                }
                                // BY_LINE shifts rows instead: rows 5..5 with by 2 and count 3
                                // read rows 5, 7 and 9.
                                case BY_LINE: {
                                    DataRangeResult dataRangeRes = read(
                                            dataRangeMsgs, sheet, dataFormatter, evaluator, dataRange,
                                            rmin + idx * step, rmax + idx * step, cmin, cmax
                                    );
                                    dataSetResultBuilder.value(
                                            dataRange.getCode() + "_" + idx + "_" + sheetIdx,
                                            dataRangeRes
                                    );
                                    break;
                                }
                                // Tab recurrence is handled only at set level, so at range level
                                // it fails this range.
                                case BY_TAB:
                                    throw new NotSupportedException("Recurrence type not supported on DataRange");
                            }
                        }
                    } else {
                        DataRangeResult dataRangeRes = read(
                                dataRangeMsgs, sheet, dataFormatter, evaluator, dataRange,
                                rmin, rmax, cmin, cmax
                        );
                        // A non-recurrent range is keyed as code_sheetIdx, for example "AGE_0" for
                        // code AGE on the first sheet.
                        dataSetResultBuilder.value(dataRange.getCode() + "_" + sheetIdx, dataRangeRes);
                    }
                } catch (Exception ex) {
                    // catch exception : add to set logs
                    Level level = !set.isRecurrent() && !dataRange.isOptional() ? Level.SEVERE : Level.WARNING;
                    // Logged as SEVERE only when the set is not recurrent and the range is
                    // required, otherwise as WARNING. The failure ends this range but the loop
                    // goes on with the next one.
                    Loggeur.log(level, ex.getMessage());
                    msgs.addMessage(new DefaultGRIFMessage(level, ex.getMessage()));
                } finally {
                    // Runs after a continue as well, so messages from a skipped range are not
                    // lost.
                    if (!dataRangeMsgs.isEmpty()) {
                        msgs.addMessages(dataRangeMsgs);
                    }
                }
            } // end for dataRangeList
        });

        return dataSetResultBuilder.build();
    }

    /**
     * Scans rows, then cells, in sheet order and stops at the first cell whose string value equals
     * colName exactly, case included. It returns a one-column area from the row under that header
     * down to the sheet's last row.
     */
    private AreaReference findAreaReference(Sheet sheet, String colName, DataFormatter dataFormatter, FormulaEvaluator evaluator) {
        if (colName == null || colName.isBlank()) {
            // no lookup/range
            return null;
        }
        for (Row r : sheet) {
            for (Cell c : r) {
                // A new String mapper is built for each scanned cell; it returns null for blank,
                // error and unformatted cells, which the null check then skips.
                Function<Cell, String> function = getBuiltinMapper(String.class, dataFormatter, evaluator);
                String name = function.apply(c);
                if (name != null && !name.isBlank() && colName.equals(name)) {
                    String col = CellReference.convertNumToColString(c.getColumnIndex());
                    // de la ligne sous l'entete jusqu'a la fin du doc
                    int firstIdx = c.getRowIndex() + 1 + 1;
                    // getLastRowNum is zero-based, so +1 gives the A1 number of the last row.
                    int lastIx = sheet.getLastRowNum() + 1;
                    return new AreaReference(col + String.valueOf(firstIdx) + ":" + col + String.valueOf(lastIx)
                            , sheet.getWorkbook().getSpreadsheetVersion());
                }
            }
        }
        // Reached only when no cell matches, so a missing header fails the range with a formatted
        // message instead of returning null.
        throw new IllegalArgumentException(ResXls.msgFormat("VERIFY_COL", colName, sheet.getSheetName()));
    }

    /**
     * Reference date for turning date cells into numbers in getDoubleValue. It is set by the first
     * date cell seen and cleared at the start of each range read.
     */
    private Date firstDataRangeDate = null;

    /**
     * Reads the inclusive rectangle rmin..rmax by cmin..cmax into a DataRangeResult keyed by cell
     * address. Cell-level problems go to msgs and skip the cell, while a missing mapper throws and
     * ends the whole range.
     */
    private DataRangeResult read(GRIFMessages msgs, Sheet sheet, DataFormatter dataFormatter, FormulaEvaluator evaluator,
            DataRange dataRange, int rmin, int rmax, int cmin, int cmax) {
        DataRangeResult.DataRangeResultBuilder dataRangeResultBuilder = DataRangeResult.builder(dataRange);
        dataRangeResultBuilder.sheetName(sheet.getSheetName());
        // Cleared here so the seconds produced for numeric-typed date cells count from the first
        // date of this range, not from an earlier one.
        firstDataRangeDate = null;

        // Rows are expected in ascending order, so the loop stops at the first row past rmax.
        // Missing rows are never visited; a missing cell of a row is read as a blank one, so the
        // values of the ranges of a row keep the same place.
        for (Row r : sheet) {
            if (r.getRowNum() < rmin) {
                continue;
            }
            if (r.getRowNum() > rmax) {
                break;
            }

            // Column bounds are inclusive; in a header-found range cmin equals cmax, so one cell
            // per row is read.
            for (int col = cmin; col <= cmax; col++) {
                Cell c = r.getCell(col, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);

                // mapper builtin
                Function<Cell, ?> function;
                // mapper défini : le builtin String alimente le mapper
                if (dataRange.getMapper() != null) {
                    // mapper mega generic
                    Function<Cell, ?> builtinFunction = getBuiltinMapper(String.class, dataFormatter, evaluator);
                    // With a custom mapper the cell is first read as a String, and that text, not
                    // a typed value, is passed to the mapper. The expected-values check then
                    // applies to the mapper's output.
                    function = cell -> {
                        return dataRange.getMapper().apply(builtinFunction.apply(cell));
                    };
                    // prior check expected values
                    function = addChecker(dataRange, function);
                } else {
                    // Without a custom mapper the typed builtin is used; it is null for
                    // unsupported types, and addChecker keeps it null.
                    function = addChecker(dataRange, getBuiltinMapper(dataRange.getType(), dataFormatter, evaluator));
                }

                // A null function means the range's type has no builtin mapper; this ends the
                // whole range rather than one cell.
                if (function == null) {
                    throw new RuntimeException("Missing mapper function for type " + dataRange.getType());
                }

                Object o = null;
                try {
                    // A failed expected-value check becomes a warning; any other failure, such as
                    // a bad number or date text, is recorded as an exception. In both cases the
                    // cell is left out of the result.
                    o = function.apply(c);
                } catch (ValidationError ve) {
                    // ajoute un warning, la cellule est ignoree
                    msgs.addWarning(ve.getMessage());
                    continue;
                } catch (Exception e) {
                    // ajoute une exception, la cellule est ignoree
                    msgs.addException(e);
                    continue;
                }

                if (o == null && !dataRange.isOptional()) {
                    // a required field left empty: reported, its line keeps a null value
                    msgs.addWarning(ResXls.msgFormat("FIELD_IS_REQUIRED", dataRange.getUserDisplayName() + " (" + c.getAddress() + ")"));
                }
                // Null values are stored too, so a blank cell still appears under its address.
                dataRangeResultBuilder.value(c.getAddress(), o);
            }
        }

        return dataRangeResultBuilder.build();
    }

    /**
     * Marks a failed expected-value check so that read can report it as a warning instead of an
     * exception.
     */
    private static class ValidationError extends GrifRuntimeException {

        public ValidationError(String msg) {
            super(msg);
        }

    }

    /**
     * Returns fun unchanged when the range has no expected values; otherwise it wraps fun so each
     * mapped value must match one of them, or a ValidationError is thrown.
     */
    @SuppressWarnings("unchecked")
    private <T> Function<Cell, T> addChecker(DataRange dataRange, Function<Cell, T> fun) {
        if (fun == null) {
            return null;
        }
        // on verifie la liste d'expected values
        if (dataRange.getExpectedValues() == null || dataRange.getExpectedValues().isEmpty()) {
            return fun;
        }
        // A null value passes only when the range is optional. For a required range, null fails
        // the String/enum comparison and passes the other branch only if null is among the
        // expected values.
        return (c) -> {
            T o = fun.apply(c);
            // facultatif : null accepte
            if (dataRange.isOptional() && o == null) {
                return null;
            }
            // check
            if (dataRange.getType() == String.class || dataRange.getType().isEnum()) {
                // With a String type, or an enum type by its name, the match ignores case, so "yes"
                // passes against "YES". Other types need equals, so Integer 1 does not match Long 1.
                if (!dataRange.getExpectedValues().stream()
                        .anyMatch((expected) -> ((String) expected).equalsIgnoreCase(o == null ? null : o.toString()))) {

                    // Expected values are cast to String in this branch, so any other element type
                    // raises a ClassCastException, which read reports as an exception.
                    throw new ValidationError(ResXls.msgFormat("VERIFY_ENUM",
                            o == null ? "null" : o.toString(), dataRange.getUserDisplayType()));
                }
            } else if (!dataRange.getExpectedValues().contains(o)) {
                throw new ValidationError(ResXls.msgFormat("VERIFY_ENUM",
                        o == null ? "null" : o.toString(), dataRange.getUserDisplayType()));
            }
            return o;
        };
    }

    /**
     * Picks a cell-to-value function by target type, checked in order: enum, String, Number or
     * CvtNumber, Boolean, Date, LocalDateTime. Each function returns null for empty cells.
     */
    @SuppressWarnings("unchecked")
    private <T> Function<Cell, T> getBuiltinMapper(Class<T> type, DataFormatter dataFormatter, FormulaEvaluator evaluator) {
        if (type == null) {
            throw new IllegalArgumentException("type is null");
        }
        // Enum cells resolve by constant name first, with the text upper-cased so "red" matches
        // RED. Failing that, the numeric value is used as an ordinal, so 1 gives the second
        // constant. If both fail, the error lists every constant name.
        if (type.isEnum()) {
            return (c) -> {
                String value = getStringValue(c, c.getCellType(), dataFormatter, evaluator);
                if (value == null) {
                    return null;
                }
                try {
                    // try by name (upper case)
                    return (T) Enum.valueOf((Class) type, value.toUpperCase());
                } catch (Exception ee) {
                    try {
                        Double dblValue = getDoubleValue(c, c.getCellType(), dataFormatter, evaluator);
                        if (dblValue == null) {
                            return null;
                        }
                        // intValue truncates, so 2.7 selects ordinal 2; an ordinal out of range
                        // throws and reaches the catch that lists the names.
                        int ordinal = dblValue.intValue();
                        return type.getEnumConstants()[ordinal];
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder();
                        boolean added = false;
                        for (T t : type.getEnumConstants()) {
                            if (added) {
                                sb.append(", ");
                            }
                            sb.append(((Enum) t).name());
                            added = true;
                        }
                        // This is a plain GrifRuntimeException, not a ValidationError, so read
                        // records it as an exception.
                        throw new GrifRuntimeException(ResXls.msgFormat("VERIFY_ENUM", value, sb.toString()));
                    }
                }
            };
        } else if (String.class.isAssignableFrom(type)) {
            return (c) -> {
                return (T) getStringValue(c, c.getCellType(), dataFormatter, evaluator);
            };
        } else if (Number.class.isAssignableFrom(type)
                || CvtNumber.class.isAssignableFrom(type)) {
            // The value is read as a double and then converted by CvtNumber.createNumber to the
            // requested class; empty cells give null.
            return (c) -> {
                Double value = getDoubleValue(c, c.getCellType(), dataFormatter, evaluator);
                if (value == null) {
                    return null;
                }
                return (T) CvtNumber.createNumber(value, (Class<? extends Number>) type);
            };
        } else if (Boolean.class.isAssignableFrom(type)) {
            return (c) -> {
                return (T) getBooleanValue(c, c.getCellType(), dataFormatter, evaluator);
            };
        } else if (Date.class.isAssignableFrom(type)) {
            return (c) -> {
                return (T) getDateValue(c, c.getCellType(), dataFormatter, evaluator);
            };
        } else if (LocalDateTime.class.isAssignableFrom(type)) {
            return (c) -> {
                return (T) getLocalDateTimeValue(c, c.getCellType(), dataFormatter, evaluator);
            };
        }
        // Any other type yields null, which read turns into a "Missing mapper function" error for
        // the range.
        return null; // builtin imcompatible qu'on ne sait pas traiter
    }

    /**
     * Returns text as Excel would show it: booleans and numbers pass through the formatter, so a
     * display format applies, and string cells give their raw text. Blank and error cells give
     * null, and a formula is resolved through its cached result type.
     */
    private String getStringValue(Cell cell, CellType type, DataFormatter formatter, FormulaEvaluator evaluator) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case BLANK:
            case ERROR:
            case _NONE:
                return null;
            case BOOLEAN:
            case NUMERIC:
                return formatter.formatCellValue(cell, evaluator);
            case FORMULA:
                return getStringValue(cell, cell.getCachedFormulaResultType(), formatter, evaluator);
            case STRING:
                return cell.getStringCellValue();
            default:
                return null;
        }
    }
    // ! POI cvt value using formatter
    // -> conserve le resultat tel que vu dans excel
    // -> ne gère pas le passage de Date en double !
    // ==> préfére l'usage de getNumericCellValue() et getDateCellValue

    private Double getDoubleValue(Cell cell, CellType type, DataFormatter formatter, FormulaEvaluator evaluator) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case BLANK:
            case ERROR:
            case _NONE:
                return null;
            case BOOLEAN:
                return cell.getBooleanCellValue() ? 1d : 0d;
            case NUMERIC:
                // date formatted numeric cell
                if (DateUtil.isCellDateFormatted(cell)) {
                    Date date = getDateValue(cell, type, formatter, evaluator);
                    if (firstDataRangeDate == null) {
                        firstDataRangeDate = date;
                    }
                    // base time is the first date in rang ( we can't do better)
                    Duration dur = Duration.between(firstDataRangeDate.toInstant(), date.toInstant());
                    // time second
                    return (double) dur.getSeconds();
                } else {
                    return cell.getNumericCellValue();
                }
            case FORMULA:
                return getDoubleValue(cell, cell.getCachedFormulaResultType(), formatter, evaluator);
            case STRING:
                String text = formatter.formatCellValue(cell, evaluator);
                // The formatted text must parse with Double.parseDouble, so "1,5" throws
                // NumberFormatException and the cell is reported and skipped; blank text gives
                // null.
                return text == null || text.isBlank() ? null : Double.parseDouble(text);
            default:
                return null;
        }
    }

    /**
     * A number maps to true only when it is greater than 0, so 0 and negative values give false,
     * and date-formatted numbers give null. Text is true only for "true" in any case; any other
     * text gives false rather than an error.
     */
    private Boolean getBooleanValue(Cell cell, CellType type, DataFormatter formatter, FormulaEvaluator evaluator) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case BLANK:
            case ERROR:
            case _NONE:
                return null;
            case BOOLEAN:
                return cell.getBooleanCellValue();
            case NUMERIC:
                // date formatted numeric cell
                if (DateUtil.isCellDateFormatted(cell)) {
                    return null;
                } else {
                    return cell.getNumericCellValue() > 0;
                }
            case FORMULA:
                return getBooleanValue(cell, cell.getCachedFormulaResultType(), formatter, evaluator);
            case STRING:
                return Boolean.parseBoolean(cell.getStringCellValue());
            default:
                return null;
        }
    }

    /**
     * Reads date-formatted numeric cells directly and ignores plain numbers and booleans. Text is
     * tried first as an ISO date-time with an offset or zone, then as an ISO date at midnight UTC;
     * anything else throws, and read reports it.
     */
    private Date getDateValue(Cell cell, CellType type, DataFormatter formatter, FormulaEvaluator evaluator) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case BLANK:
            case ERROR:
            case _NONE:
                return null;
            case BOOLEAN:
                return null;
            case NUMERIC:
                // date formatted numeric cell
                if (DateUtil.isCellDateFormatted(cell)) {
                    return cell.getDateCellValue();
                } else {
                    return null;
                }
            case FORMULA:
                return getDateValue(cell, cell.getCachedFormulaResultType(), formatter, evaluator);
            case STRING:

                String dateString = formatter.formatCellValue(cell, evaluator);
                Date date = parseISODateTime(dateString);
                if (date == null) {
                    date = parseIsoDate(dateString);
                }
                if (date == null) {
                    throw new RuntimeException("Unrecognized date format " + dateString + ".\nPlease use an ISO-8601 date format.");
                }
                return date;
            default:
                return null;
        }
    }

    /**
     * Same order as getDateValue, but text is parsed with no time zone applied, and a date-only
     * text gives local midnight.
     */
    private LocalDateTime getLocalDateTimeValue(Cell cell, CellType type, DataFormatter formatter, FormulaEvaluator evaluator) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case BLANK:
            case ERROR:
            case _NONE:
                return null;
            case BOOLEAN:
                return null;
            case NUMERIC:
                // date formatted numeric cell
                if (DateUtil.isCellDateFormatted(cell)) {
                    return cell.getLocalDateTimeCellValue();
                } else {
                    return null;
                }
            case FORMULA:
                return getLocalDateTimeValue(cell, cell.getCachedFormulaResultType(), formatter, evaluator);
            case STRING:
                String dateString = formatter.formatCellValue(cell, evaluator);
                LocalDateTime date = parseISOLocalDateTime(dateString);
                if (date == null) {
                    date = parseIsoLocalDate(dateString);
                }
                if (date == null) {
                    throw new RuntimeException("Unrecognized date format " + dateString + ".\nPlease use an ISO-8601 date format.");
                }
                return date;
            default:
                return null;
        }
    }

    /**
     * ZonedDateTime needs an offset or zone in the text, so a local date-time without one returns
     * null here. Every parse failure is swallowed and turned into null so the caller can try the
     * next format.
     */
    private Date parseISODateTime(String dateTimeString) {
        try {
            // Parsing the date as DateTime
            ZonedDateTime dateTime = ZonedDateTime.parse(dateTimeString, DateTimeFormatter.ISO_DATE_TIME);
            Instant instant = dateTime.toInstant();
            return Date.from(instant);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A date-only text is pinned to 00:00 UTC before becoming a Date.
     */
    private Date parseIsoDate(String dateString) {
        try {
            LocalDate localDate = LocalDate.parse(dateString, DateTimeFormatter.ISO_LOCAL_DATE);
            // Fixing time to 00:00
            LocalDateTime localDateTime = localDate.atStartOfDay();
            // Establish UTC as default timezone
            ZonedDateTime zonedDateTime = localDateTime.atZone(ZoneOffset.UTC);
            // Converting to Date
            Instant instant = zonedDateTime.toInstant();
            return Date.from(instant);
        } catch (Exception e) {
        }
        return null;
    }

    private LocalDateTime parseISOLocalDateTime(String dateTimeString) {
        try {
            // Parsing the date as DateTime
            return LocalDateTime.parse(dateTimeString, DateTimeFormatter.ISO_DATE_TIME);
        } catch (Exception e) {
        }
        return null;
    }

    private LocalDateTime parseIsoLocalDate(String dateString) {
        try {
            LocalDate localDate = LocalDate.parse(dateString, DateTimeFormatter.ISO_LOCAL_DATE);
            return localDate.atStartOfDay();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * is this file need streamed support
     *
     * based size > 10 Mo
     *
     * @param f the file
     * @return true if the file is big
     */
    private boolean streamp(File f) {
        // Integer division rounds down to whole MiB, so a file of 10.9 MiB counts as 10 and is not
        // streamed; streaming starts at 11 MiB.
        return (f.length() / 1024 / 1024) > 10;
    }

    /**
     * Picks streaming from the file size alone.
     */
    public Workbook openWorkbook(File file) throws IOException {
        if (!file.exists() || !file.canRead()) {
            throw new IOException("Cant't read file " + file.getPath());
        }
        return openWorkbook(file, streamp(file));
    }

    public Workbook openWorkbook(File file, boolean stream) throws IOException {
        // bascule en xlsx pour les petits csv
        if (file.getName().endsWith(".csv") && (file.length() / 1024 / 1024) < 1) {
            file = csvToXLSX(file);
            //on devra le stream aussi
            stream = streamp(file);
        }
        if (stream) {
            // The stream is not closed here because openStreamWorkbook closes it.
            InputStream is = new FileInputStream(file);
            return openStreamWorkbook(is);
        }
        // Opens the whole workbook in memory in read-only mode, with no password.
        return WorkbookFactory.create(file, null, true);
    }

    private Workbook openStreamWorkbook(InputStream is) throws IOException {
        // These setters are static, so they change ZIP handling for every workbook this process
        // opens afterwards: ZIP entries over 16 KiB and package parts are kept in temporary files.
        ZipInputStreamZipEntrySource.setThresholdBytesForTempFiles(16 * 1024);
        ZipPackage.setUseTempFilePackageParts(true);
        // Keeps at most 100 rows in memory, read through a 4096-byte buffer. The resulting sheets
        // can only be walked forward, which is why read loops over rows in order.
        Workbook workbook = StreamingReader.builder().rowCacheSize(100).bufferSize(4096).open(is);

        // The caller's stream is closed here, so callers must not use it again.
        is.close();

        return workbook;
    }

    /**
     * Copies a CSV into a one-sheet XLSX temporary file named after the CSV, with every value
     * stored as trimmed text. Numbers therefore come back as STRING cells, and getDoubleValue
     * parses them.
     */
    public static File csvToXLSX(File file) throws IOException {
        try {
            String basename = file.getName();
            // Drops the last four characters, so the name must end with a four-character extension
            // such as ".csv": "data.csv" gives "data".
            basename = basename.substring(0, basename.length() - 4);
            File xlsxTmpFile = TemporaryFileCreator.createTempFile(basename, ".xlsx");
            // create workbook
            XSSFWorkbook workBook = new XSSFWorkbook();
            XSSFSheet sheet = workBook.createSheet(basename);
            // try to resolve delimiter from the first line
            //,
            //;
            //	\t
            //on garde le separateur qui decoupe le plus la 1ere ligne : comma, sinon ;, sinon tab
            char sep = ',';
            String currentLine = null;
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                if ((currentLine = br.readLine()) != null) {
                    String[] commaParts = currentLine.split(",");
                    String[] semicolonParts = currentLine.split(";");
                    String[] tabParts = currentLine.split("\t");

                    // The separator is the one that splits the first line into the most parts,
                    // with ties going to comma, then semicolon. "a;b;c" gives 1 comma part and 3
                    // semicolon parts, so ';'; "a,b;c" ties at 2 and keeps ','.
                    if (commaParts.length >= semicolonParts.length && commaParts.length >= tabParts.length) {
                        sep = ',';
                    } else if (semicolonParts.length >= commaParts.length && semicolonParts.length >= tabParts.length) {
                        sep = ';';
                    } else if (tabParts.length >= commaParts.length && tabParts.length >= semicolonParts.length) {
                        sep = '\t';
                    }
                }
            }
            // With BOTH, empty fields (quoted or not) come back as null and leave their cell
            // blank.
            CSVParser parser = new CSVParserBuilder()
                    .withFieldAsNull(CSVReaderNullFieldIndicator.BOTH)
                    .withSeparator(sep)
                    .build();
            try (
                    CSVReader csvReader = new CSVReaderBuilder(new FileReader(file)).withCSVParser(parser).build()) {
                String[] cells;
                boolean firstRow = true;
                int rowNum = 0;
                while ((cells = csvReader.readNext()) != null) {
                    // Each CSV record becomes one row in file order; no line is treated as a
                    // header here, so headers are found later by findAreaReference.
                    XSSFRow currentRow = sheet.createRow(rowNum++);
                    for (int i = 0; i < cells.length; i++) {
                        Cell cell = currentRow.createCell(i);
                        if (cells[i] != null) {
                            cell.setCellValue(cells[i].trim());
                        }
                    }
                }
                csvReader.close();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(xlsxTmpFile);
            workBook.write(fileOutputStream);
            fileOutputStream.close();
            return xlsxTmpFile;
        } catch (Exception ex) {
            Loggeur.log(ex);
            // Any failure is logged and thrown on, with its cause, to the reader.
            throw new IOException(ex);
        }
    }

}
