/*
 * Turns a risk case analysis results model into a PDF table element for the export layout. The
 * shorter constructors chain into the full one. The DocExport constructor pulls the writer, both
 * documents and the formatter from the export, and the default one supplies a style provider that
 * hands fonts and cell setup to the LayoutRiskTable helpers. When the layout asks for its table,
 * createPDFTable initialises the model, refreshes it from the case analysis's computed document,
 * wraps it in a DTableLopa with the optional row filter, and lets PdfTableWriter render it.
 */
package Risk.Export.Pdf;

import Cvt.Export.Pdf.CellStyleProvider;
import Cvt.Export.Pdf.DocExport;

import Risk.Computation.CaseAnalysisRisk;
import Risk.Tables.DModelTableResults;
import Risk.Tables.DTableLopa;

import Util.DigitsFormater;
import Util.Export.Pdf.PdfTableWriter;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfWriter;

import javax.swing.RowFilter;

public class LayoutTableResult extends LayoutRiskTable {
    private final PdfWriter _pdfWriter;
    private final CaseAnalysisRisk _caRisk;
    private final CellStyleProvider _styleProvider;
    private final DModelTableResults _model;
    /**
     * Optional row filter, read on every createPDFTable call, so it has to be set before the table
     * is built; while it is null no filter is passed to the table.
     */
    private RowFilter _filter;

    public LayoutTableResult(Document itextDoc, Cvt.Document cvtDoc, DigitsFormater formatter, PdfWriter pdfWriter, CaseAnalysisRisk caRisk, String title, DModelTableResults model, CellStyleProvider styleProvider) {
        super(itextDoc, cvtDoc, formatter, title);
        _pdfWriter = pdfWriter;
        _caRisk = caRisk;
        _styleProvider = styleProvider;
        _model = model;
    }

    public LayoutTableResult(Document itextDoc, Cvt.Document cvtDoc, DigitsFormater formatter, PdfWriter pdfWriter, CaseAnalysisRisk caRisk, String title, DModelTableResults model) {
        // Default styling: the true flag marks title cells and false marks ordinary cells, both
        // for the font and for the cell configuration.
        this(itextDoc, cvtDoc, formatter, pdfWriter, caRisk, title, model,
                new CellStyleProvider(formatter) {
                    @Override
                    public Font getFontCell() {
                        return LayoutRiskTable.getFont(false);
                    }

                    @Override
                    public Font getFontCellTitle() {
                        return LayoutRiskTable.getFont(true);
                    }

                    @Override
                    public void configureCellTitle(PdfPCell cell) {
                        LayoutRiskTable.configureRiskCell(cell, true);
                    }

                    @Override
                    public void configureCell(PdfPCell cell) {
                        LayoutRiskTable.configureRiskCell(cell, false);
                    }
                });
    }

    public LayoutTableResult(DocExport export, CaseAnalysisRisk caRisk, String title, DModelTableResults model) {
        this(export.getItextDoc(), export.getCvtDoc(), export.getFormatDigits(), export.getPdfWriter(), caRisk, title, model);
    }

    @Override
    protected Element createPDFTable() throws Exception {
        // Without a model there is nothing to export, so null is returned instead of an element.
        if (_model == null) {
            return null;
        }
        // The model is initialised and then refreshed from the case analysis's computed document
        // on every call, so the table reflects that document as it stands when the export runs.
        _model.init();
        _model.refreshDoc(_caRisk.getComputedDoc());
        DTableLopa table = new DTableLopa(_model);
        if (_filter != null) {
            table.setDevRowFilter(_filter);
        }
        return PdfTableWriter.exportTable(_pdfWriter, table, _styleProvider);
    }

    /**
     * Takes effect only on the next createPDFTable call, not on a table that was already produced.
     */
    public void setRowFilter(RowFilter filter) {
        this._filter = filter;
    }
}
