/*
 * Holds the xlsx workbook of the report, the two number formats and the ordered list of sheet
 * builders that fill it. The constructor creates one SifSheets per SIF, sorted by the page number
 * of its tool, then one SysSheets per system, and passes this object to each builder so it can
 * reach the document, the workbook and the formats through the getters. export() must run before
 * getWorkbook() gives a filled workbook. export() runs every builder with one shared sheet
 * generator, then appends the layout tables of each SIF.
 */
package SIL.Export.Xls;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Logical.DataTypes;

import Plugins.Beta61508.Export.ExportBeta;

import SIL.Doc.SLogSys;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Export.Xls.Sys.SysSheets;

import Util.Collection.TreeRank;
import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Export.Excel.XlsxSheet;
import Util.Logging.Loggeur;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JTable;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Gestionnaire du document d'un export au format XLSX.
 */
public class SDocWorkbook {

    /** Document CVT/SIL */
    private Document         _doc;

    /** Workbook contenant toutes les feuilles d'export. */
    private Workbook         _workbook;

    /** Liste des feuilles exportées. */
    private ArrayList<XlsxSheet> _sheets;

    /** Formateur de chiffres */
    private DigitsFormater   _dFormater;

    /** Formateur de pourcentages */
    private NumberFormat     _pFormater;

    /**
     * Constructeur.
     *
     * @param doc document CVT/SIL
     */
    public SDocWorkbook(Document doc) {
        _doc = doc;

        // Création du workbook
        _workbook = new XSSFWorkbook();

        // Création des formateurs de nombre
        _dFormater = new DigitsFormater(0.1, 1e6);
        // Two digits are always printed after the separator, since the optional flag is off.
        // reconstructDF() is called once both settings are in place.
        _dFormater.setDigitsAfterSeparator(2);
        _dFormater.setDigitsAfterSeparatorOptional(false);
        _dFormater.reconstructDF();

        // Uses the US percent format with at most two fraction digits, so 0.1234 prints as
        // "12.34%" and 0.5 prints as "50%".
        _pFormater = NumberFormat.getPercentInstance(Locale.US);
        _pFormater.setMinimumFractionDigits(0);
        _pFormater.setMaximumFractionDigits(2);

        _sheets = new ArrayList<>();

        List<SifSheets> sifs = new ArrayList<>();
        // The SIF builders are created first and sorted afterwards, because the sort needs each
        // builder's tool.
        Iterator it = _doc.getLogicalManager().iterator(DataTypes.SSIFS);
        while (it.hasNext()) {
            SSIF sif = (SSIF) it.next();
            sifs.add(new SifSheets(this, sif));
        }

        // Ajout des feuilles des SIF, triées par numéro de page
        final GraphManager grphManager = _doc.getGraphicManager();
        Collections.sort(sifs, new Comparator<SifSheets>() {
			@Override
			public int compare(SifSheets o1, SifSheets o2) {
				ToolSIF sif1 = o1.getToolSif();
                ToolSIF sif2 = o2.getToolSif();

				Page p1 = sif1.getParentPage();
				Page p2 = sif2.getParentPage();

				int idx1 = grphManager.getNumPage(p1);
				int idx2 = grphManager.getNumPage(p2);

				// Sorts in ascending page order: a SIF on page 3 against one on page 1 gives 3 - 1
				// = 2, so the page-1 SIF comes first. The sort is stable, so SIFs on the same page
				// keep the iterator order.
				return idx1 - idx2;
			}
		});
        // All SIF sheets come before all system sheets, which are added in iterator order without
        // sorting.
        _sheets.addAll(sifs);

        // Ajout des feuilles par systèmes
        List<SysSheets> systems = new ArrayList<>();
        Iterator it1 = _doc.getLogicalManager().iterator(DataTypes.SIF_SYS);
        while (it1.hasNext()) {
            SLogSys sys = (SLogSys) it1.next();
            systems.add(new SysSheets(this, sys));
        }
        _sheets.addAll(systems);
    }

    /**
     * Exportation du document au format XLSX.
     */
    public void export() {
        // One generator serves every builder, so all sheets are created through the same instance
        // on this workbook.
        XlsWriter.XLSSheetGenerator sheetGenerator = new XlsWriter.XLSSheetGenerator(_workbook);
        for (XlsxSheet xlsSheet : _sheets) {
            xlsSheet.export(_workbook, sheetGenerator);
        }

        // Ecriture des feuilles de couches
        try {
            // Any exception while building or writing the layout sheets is only logged. Sheets
            // already written by the builders stay in the workbook, so the report is still saved
            // without the layouts.
            Map<String, JTable> mapTitleToTable = new LinkedHashMap<>();
            TreeRank ssifs = _doc.getLogicalManager().collect(DataTypes.SSIFS);
            for (Object obj : ssifs) {
                SSIF sif = (SSIF) obj;
                ExportBeta.exportXLSXLayout(sif, mapTitleToTable);
            }
            XlsWriter writer = new XlsWriter(_workbook);
            for (Map.Entry<String, JTable> entry : mapTitleToTable.entrySet()) {
                writer.writeTable(entry.getKey(), entry.getValue(), false);
            }

        } catch (Exception error) {
            Loggeur.log(Level.SEVERE, error.getMessage());
        }
    }

    /**
     * @return the cvt document
     */
    public Document getCvtDoc() {
        return _doc;
    }

    /**
     * @return the workbook
     */
    public Workbook getWorkbook() {
        return _workbook;
    }

    /**
     * @return format d'écriture des pourcentages
     */
    public NumberFormat getFormatPrct() {
        return _pFormater;
    }

    /**
     * @return format d'écriture des chiffres
     */
    public DigitsFormater getFormatDigits() {
        return _dFormater;
    }
}
