/*
 * Finds the logs under a SIF whose beta or beta2 plugin choice is beta-61508, and turns their
 * stored BetaLogProps into tables for PDF or XLSX export. getBetaAndLogs feeds both exports: it
 * takes the SIF's logs, asks getBetaLogProp for the two property keys, and pairs each hit with its
 * log and a caption. exportPDFLayout writes a heading and one styled iText table per pair.
 * exportXLSXLayout only fills a caller's map from title to JTable.
 */
package Plugins.Beta61508.Export;

import Bool.Doc.LogCCF;

import Cvt.Export.Pdf.DocExport;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;

import Plugins.Beta61508.BetaLogProps;
import Plugins.Beta61508.BetaPlugin;
import Plugins.Beta61508.Res.ResBetaPlugin;

import SIL.Doc.SLogWithSons;
import SIL.Doc.SSIF;
import SIL.Export.Pdf2.LayoutSif.SifExport;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import Util.Export.Pdf.JTablePDFExport;
import Util.Export.Pdf.PdfTableWriter;
import Util.Logging.Loggeur;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import lombok.AllArgsConstructor;
import lombok.Data;

public class ExportBeta {

  /**
   * Lombok generates getters, setters, equals, hashCode, toString and a constructor whose
   * arguments are prop, log and description, in that order.
   */
  @Data
  @AllArgsConstructor
  private static class BetaAndLog {
    private BetaLogProps prop;
    private SLogWithSons log;
    private String description;
  }

  /**
   * A log adds zero, one or two entries, beta before beta2. The beta2 caption is the beta caption
   * followed by " : ", a newline and a sub-label.
   */
  private static List<BetaAndLog> getBetaAndLogs(SSIF sif) {
    List<BetaAndLog> betaAndLogs = new ArrayList<>();
    List<SLogWithSons> sLogWithSonsList = sif.getAllSonsRec().stream()
        .filter(SLogWithSons.class::isInstance).map(SLogWithSons.class::cast)
        .collect(Collectors.toList());
    for (SLogWithSons logWithSon : sLogWithSonsList) {
      String stdMsg = ResBetaPlugin.msgFormat(ResBetaPlugin.BETA_EXPORT_CONFIGURATION_MF,
          logWithSon.getUserUnderstandableName());
      BetaLogProps betaLogProp = getBetaLogProp(logWithSon, "beta");
      if (betaLogProp != null) {
        betaAndLogs.add(new BetaAndLog(betaLogProp, logWithSon, stdMsg));
      }
      betaLogProp = getBetaLogProp(logWithSon, "beta2");
      if (betaLogProp != null) {
        betaAndLogs.add(new BetaAndLog(betaLogProp, logWithSon,
            stdMsg + " : \n" + ResSIL.getString("EXPORT_PDF_CONF_BETA_SUB")));
      }
    }
    return betaAndLogs;
  }

  /**
   * Returns null in four cases: the log or key is null, every CCF of the log carries Desable, the
   * data type has no choice key for propKey, or the chosen plugin is not beta-61508. Otherwise it
   * returns the stored definition cast to BetaLogProps, which may itself be null.
   */
  private static BetaLogProps getBetaLogProp(SLogWithSons log, String propKey) {
    if (null != log && propKey != null) {
      // allMatch is true on an empty stream, so a log with no CCFs is skipped too.
      if (log.getCCFs().stream()
          .allMatch(ccf -> (ccf).isBoolProperty("Desable"))) {
        return null;
      }
      String propChoiceKey = LogicalDefinePlugin.getLogPropKeyPluginChoice(log.getDataType(),
          propKey);
      if (propChoiceKey == null) {
        return null;
      }
      Object choice = log.getProperty(propChoiceKey);
      // Calling equals on the literal keeps a null or non-String choice from throwing.
      if ("beta-61508".equals(choice)) {
        String propThatContainsDef =
            LogicalDefinePlugin.getLogPropKeyPlugin(log.getDataType(), "beta-61508", propKey);
        return (BetaLogProps) log.getProperty(propThatContainsDef);
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Unlike getBetaLogProp, this reads the beta definition without checking the plugin choice or
   * Desable, so it can return props for a log that did not select this plugin; son must not be
   * null.
   */
  public static BetaLogProps getLogProps(SLogWithSons son) {
    String property = LogicalDefinePlugin.getLogPropKeyPlugin(son.getDataType(), "beta-61508",
        "beta");
    return (BetaLogProps) son.getProperty(property);
  }

  @SuppressWarnings("serial")
  public static void exportPDFLayout(SifExport export) throws DocumentException {
    SDocExport doc = export.getExporter();
    Document pdfDoc = doc.getItextDoc();
    // If no plugin is registered under this id, nothing is written, not even the heading.
    BetaPlugin plugin = (BetaPlugin) PluginManager.getInstance().getPlugin("beta-61508");
    if (null == plugin) {
      return;
    }
    PdfTableWriter tableWriter = new PdfTableWriter(doc.getPdfWriter(), pdfDoc);
    tableWriter.setKeepColSize(true);
    List<BetaAndLog> betaAndLogs = getBetaAndLogs(export.getSif());
    // The heading is added only when at least one table follows it.
    if (!betaAndLogs.isEmpty()) {
      Paragraph p =
          DocExport.createTitlePhrase(ResBetaPlugin.getString(ResBetaPlugin.BETA_EXPORT_CONFIGURATIONS));
      p.setSpacingAfter(10);
      pdfDoc.add(p);
    }
    for (BetaAndLog son : betaAndLogs) {
      BetaLogProps props = son.getProp();
      TableModel model = props.export();
      // Each table has its own try, so a failing table is logged and the remaining tables are
      // still written.
      try {
        tableWriter.writeTable(
            ResBetaPlugin.msgFormat(ResBetaPlugin.BETA_EXPORT_CONFIGURATION_MF, son.getDescription()),
            new JTablePDFExport(model) {

              @Override
              public void configureCell(final PdfPCell cell, int row, int column) {
                Object obj = getValueAt(row, column);
                String str = obj != null ? obj.toString() : "";
                // Column 0 is a bold 8pt label, and its right border shows only when column 1
                // holds a value; any non-String value counts, a String only when non-empty.
                // Example: for a row ("Label", ""), this cell loses its right border and the empty
                // cell loses its left one, so no line separates them.
                if (column == 0) {
                  Object val = getValueAt(row, 1);
                  if ((val != null) && (!(val instanceof String) || !((String) val).isEmpty())) {
                    cell.enableBorderSide(Rectangle.RIGHT);
                  } else {
                    cell.disableBorderSide(Rectangle.RIGHT);
                  }
                  cell.setPhrase(
                      new Phrase(str, new Font(SDocExport.getBaseFont(), 8.0f, Font.BOLD)));
                } else {
                  // An empty cell (null or "") loses its left border and keeps the light blue
                  // fill; a filled cell gets a left border on white.
                  if ((obj == null) || ((obj instanceof String) && ((String) obj).isEmpty())) {
                    cell.disableBorderSide(Rectangle.LEFT);
                    cell.setBackgroundColor(SDocExport.BLUE_LIGHT);
                  } else {
                    cell.enableBorderSide(Rectangle.LEFT);
                    cell.setBackgroundColor(Color.WHITE);
                  }
                  cell.setPhrase(new Phrase(str, new Font(SDocExport.getBaseFont(), 8.0f)));
                }
              }

              @Override
              public void configureTable(PdfPTable table) {
                table.getDefaultCell().setBorderColor(SDocExport.BLUE_BORDER);
                table.getDefaultCell().setBackgroundColor(SDocExport.BLUE_LIGHT);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                table.getDefaultCell().setPaddingLeft(5f);
                table.getDefaultCell().setPaddingBottom(5f);
              }
            }, false);
      } catch (Exception error) {
        Loggeur.log(Level.SEVERE, error.getMessage());
      }
    }
  }

  /**
   * Puts one JTable per entry into the caller's map, keyed by title. A repeated title replaces the
   * earlier table, because Map.put overwrites. Unlike the PDF path, there is no plugin check and
   * no heading.
   */
  public static void exportXLSXLayout(SSIF sif, Map<String, JTable> mapTitleToTable) {
    List<BetaAndLog> betaAndLogs = getBetaAndLogs(sif);
    for (BetaAndLog son : betaAndLogs) {
      mapTitleToTable.put(
          ResBetaPlugin.msgFormat(ResBetaPlugin.BETA_EXPORT_CONFIGURATION_MF, son.getDescription()),
          new JTable(son.getProp().export()));
    }
  }
}
