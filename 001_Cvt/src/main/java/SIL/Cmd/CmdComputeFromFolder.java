/*
 * Asks through a dialog for a source folder or file, a destination workbook and, optionally, an
 * earlier result workbook, then computes every SIL document it finds and writes one sheet of
 * results. Each document is read, computed in blocking mode, turned into one row per SIF and
 * trashed before the next one is read. Rows are kept in memory and written only at the end,
 * followed by a summary of the share of rows per realised SIL. When comparison is asked for, the
 * earlier workbook is read first and its values are looked up by file name and SIF name. Messages
 * from all steps are gathered and shown once.
 */
package SIL.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataTypes;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Res.ResSIL;
import SIL.Tables.SPanelExportResults;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Computes all the SIFs of the SIL files of a folder (or of one file) and writes their results in
 * an Excel file: one row per SIF, then the share of the SIFs that reach each SIL. When a previous
 * result file is given, the SIL realised that it holds for the same file and SIF is added to each
 * row.
 */
public class CmdComputeFromFolder
{
  /**
   * Resource keys of the title cells, in the same order as the values of each row built by
   * computeFile. The realised SIL must stay last, since COL_SIL_REALISED, the counting and the
   * comparison all find it by position.
   */
  private static final String[] COLUMNS = { "EXPORT_FROM_FILE_NAME_FILE", "EXPORT_FROM_FILE_NAME_SIF",
      "EXPORT_FROM_FILE_PFDAVG", "EXPORT_FROM_FILE_PFHAVG", "EXPORT_FROM_FILE_SIL_REQUIRED",
      "EXPORT_FROM_FILE_SIL_COMPUTED", "EXPORT_FROM_FILE_RRF_REQUIRED", "EXPORT_FROM_FILE_RRF_COMPUTED",
      "EXPORT_FROM_FILE_MAX_SIL_CAPTORS", "EXPORT_FROM_FILE_MAX_SIL_SOLVERS", "EXPORT_FROM_FILE_MAX_SIL_ACTION",
      "EXPORT_FROM_FILE_SIL_REALISED" };

  private static final int COL_SIL_REALISED = COLUMNS.length - 1;

  private final Appl _appl;

  public CmdComputeFromFolder(Appl appl)
  {
    _appl = appl;
  }

  public void firstdo()
  {
    SPanelExportResults panel = new SPanelExportResults();
    DefaultBoxDialogEx dlg = new DefaultBoxDialogEx(_appl.getFrame(), panel);
    dlg.setTitle(ResSIL.getString("MENU_FILE_GENERATE_REPORT_FROM_FILE"));
    // Cancelling the dialog computes nothing and writes nothing.
    if (!dlg.DoModal())
      return;

    GRIFMessages msgs = new GRIFMessages();
    try
    {
      // The earlier workbook is read before any computation, so an unreadable one stops the whole
      // run through the catch below, and no document is computed.
      Map<String, String> previous = panel.getCompare() ? readRealisedSIL(new File(panel.getSrcCompare())) : null;
      List<Object[]> rows = new ArrayList<>();
      for (File file : listFiles(new File(panel.getSource())))
        computeFile(file, rows, msgs);
      writeResults(new File(panel.getDest()), rows, previous);
    }
    catch (IOException e)
    {
      Loggeur.log(e);
      msgs.addException(e);
    }
    // Messages are shown only when something was reported, and only after the workbook has been
    // written or the run has failed.
    if (!msgs.isEmpty())
      GRIFMessagesBox.showMessages(_appl.getFrame(), msgs);
  }

  private static List<File> listFiles(File src)
  {
    List<File> files = new ArrayList<>();
    // Only the direct children of a folder are scanned, not its subfolders, and a single file is
    // tested like a child. listFiles returns null when the folder cannot be read, which gives an
    // empty list.
    File[] content = src.isDirectory() ? src.listFiles() : new File[] { src };
    if (content != null)
    {
      for (File file : content)
      {
        // The extension test ignores case, so "A.SIL" is kept. A given file with any other
        // extension yields no file at all.
        if (file.isFile() && file.getName().toLowerCase().endsWith(".sil"))
          files.add(file);
      }
    }
    return files;
  }

  /** Reads and computes one file, and adds one row per SIF. */
  private void computeFile(File file, List<Object[]> rows, GRIFMessages msgs)
  {
    Document doc = _appl.readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
    // A document that cannot be read adds no row, and the run goes on with the next file.
    if (doc == null)
      return;
    try
    {
      // the results are read just after, so the computation is awaited
      SCmdCompute compute = new SCmdCompute(doc, false);
      compute.setBlocking(true);
      compute.firstdo();
      for (Object obj : doc.getLogicalManager().logicals(DataTypes.SSIFS))
      {
        SSIF sif = (SSIF) obj;
        // A PFD SIF fills the PFDavg and RRF columns. Any other SIF fills PFHavg and leaves both
        // RRF columns null, which gives empty cells in writeResults.
        boolean pfd = sif.isPFD();
        rows.add(new Object[] { file.getName(), sif.getProperty("Name").toString(),
            pfd ? sif.getPFDorPFH() : null, pfd ? null : sif.getPFDorPFH(),
            String.valueOf(sif.getProperty("expvalue")), sif.getComputedSil(),
            pfd ? String.valueOf(sif.getProperty("exprrf")) : null, pfd ? sif.getComputedRRF() : null,
            getMaxSIL(sif, SPart.PartID.SENSORS), getMaxSIL(sif, SPart.PartID.SOLVERS),
            getMaxSIL(sif, SPart.PartID.ACTUATORS), sif.getAchievedSIL() });
      }
    }
    finally
    {
      // The document is trashed even when computing it or reading its SIFs throws.
      doc.trash();
    }
  }

  private static Object getMaxSIL(SSIF sif, SPart.PartID partID)
  {
    SPart part = sif.getPart(partID);
    // A SIF without the requested part gives an empty cell.
    return part == null ? null : part.getMaxSILOfArchitecture();
  }

  private static String getKey(Row row)
  {
    // Key made of the file-name and SIF-name cells, e.g. "a.sil/SIF1". The same key is built for
    // the rows being written and for the rows of the earlier workbook, which is how the two are
    // matched.
    return row.getCell(0) + "/" + row.getCell(1);
  }

  /** The SIL realised of each file and SIF of a result file written by this command. */
  private static Map<String, String> readRealisedSIL(File file) throws IOException
  {
    Map<String, String> sils = new HashMap<>();
    try (InputStream in = new FileInputStream(file); Workbook wb = WorkbookFactory.create(in))
    {
      Sheet sheet = wb.getSheetAt(0);
      // Row 0 holds the titles, so reading starts at 1. The summary rows at the end are visited
      // too, but they have no realised-SIL cell and are skipped.
      for (int i = 1; i <= sheet.getLastRowNum(); i++)
      {
        Row row = sheet.getRow(i);
        if (row != null && row.getCell(COL_SIL_REALISED) != null)
          sils.put(getKey(row), row.getCell(COL_SIL_REALISED).toString());
      }
    }
    return sils;
  }

  private static void writeResults(File dest, List<Object[]> rows, Map<String, String> previous) throws IOException
  {
    try (Workbook wb = new XSSFWorkbook())
    {
      Sheet sheet = wb.createSheet(ResSIL.getString("MENU_FILE_GENERATE_REPORT_FROM_FILE"));
      Row title = sheet.createRow(0);
      for (int i = 0; i < COLUMNS.length; i++)
        title.createCell(i).setCellValue(ResSIL.getString(COLUMNS[i]));
      // The comparison column comes just after the regular ones, at index 12.
      if (previous != null)
        title.createCell(COLUMNS.length).setCellValue(ResSIL.getString("EXPORT_FROM_FILE_COMPARE_PATH"));

      // One counter for each SIL from 0 to 4.
      int[] silCount = new int[5];
      int r = 1;
      for (Object[] values : rows)
      {
        Row row = sheet.createRow(r++);
        for (int i = 0; i < values.length; i++)
        {
          Cell cell = row.createCell(i);
          // Numbers become numeric cells and other values become their text. A null leaves the
          // cell empty.
          if (values[i] instanceof Number)
            cell.setCellValue(((Number) values[i]).doubleValue());
          else if (values[i] != null)
            cell.setCellValue(values[i].toString());
        }
        int sil = (Integer) values[COL_SIL_REALISED];
        // The realised SIL is clamped into 0..4, so -1 counts as SIL 0 and 5 counts as SIL 4.
        silCount[Math.max(0, Math.min(4, sil))]++;
        // The key is read from the cells just written for this row.
        if (previous != null && previous.containsKey(getKey(row)))
          row.createCell(COLUMNS.length).setCellValue(previous.get(getKey(row)));
      }

      // One empty row separates the SIF rows from the summary.
      r++;
      for (int sil = 0; sil < silCount.length; sil++)
      {
        Row row = sheet.createRow(r++);
        row.createCell(0).setCellValue(ResSIL.getString("EXPORT_FROM_FILE_SIL_" + sil + "_PERCENT"));
        // Share in percent of the SIF rows per realised SIL. For example, with 4 rows of which 1
        // reaches SIL 2, the SIL 2 line shows 25.0. With no row, every share is 0.
        row.createCell(1).setCellValue(rows.isEmpty() ? 0 : 100.0 * silCount[sil] / rows.size());
      }
      try (OutputStream out = new FileOutputStream(dest))
      {
        // The workbook is built fully in memory and written to the destination only here, at the
        // end.
        wb.write(out);
      }
    }
  }
}
