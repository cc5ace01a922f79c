/*
 * Writes the body of the risk-analysis PDF. It first lays out RISK pages, then tables of risk
 * events, SIL barriers and final states, with a page break after each table. When the default case
 * is a CaseAnalysisRisk with a computed document, it reads the saved requirements. It then adds
 * current-risk and revised-risk tables, chosen by the PrintRiskMatrix option, followed by the risk
 * matrix and, if requested, the computation options. exportContent logs any exception and returns
 * false. exportSummary writes no table of contents.
 */
package Risk.Export.Pdf;

import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Export.Pdf.DocExport;
import Cvt.Export.Pdf.HeaderFooterListener;
import Cvt.Export.Pdf.LayoutPages;
import Cvt.Export.Pdf.Options.OptPrintRiskMatrice;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;

import ETree.Res.ResETree;

import Risk.Computation.CaseAnalysisRisk;
import Risk.Computation.DRequirementsDefineUtils;
import Risk.Doc.ILopa;
import Risk.Res.ResRisk;
import Risk.Tables.DModelTableRes2;
import Risk.Tables.DModelTableSilAchievment;
import Risk.Tables.DModelTableSilAchievment2;
import Risk.Tables.DModelTableSilAssignement;
import Risk.Tables.DModelTableSilAssignement2;

import Util.Logging.Loggeur;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.print.Printable;
import java.io.IOException;
import java.util.List;

import javax.swing.RowFilter;

/**
 * Doc export pour les documents issu d'une analyse de risque (DOC qui donc
 * disposent d'une analyse U(o)
 * 
 */
public class DDocExport extends DocExport{

    @Override
    protected HeaderFooterListener createHeaderFooterListener(){
        // Header and footer are built from the application document and the current print options.
        return new HeaderFooterListener(_doc, _printOptions);
    }

    @Override
    protected boolean exportContent()
                                      throws DocumentException,
                                          IOException{
        // One try covers the whole sequence, so an exception in any section skips all later
        // sections and turns the export into a failure.
        try{
            // une page de pagination pour rappel pour le risk state
            exportPages();
            // la page pour les risk events
            LayoutEvents layoutEvents = new LayoutEvents(this, ResRisk.getString("GLOBAL_RISK_STATE"));
            layoutEvents.export();
            _docIText.newPage();
            // les barrières sil ont une page
            LayoutBarriers layoutBarrieres = new LayoutBarriers(this, ResETree.getString("GLOBAL_BARRIER"));
            layoutBarrieres.export();
            _docIText.newPage();
            // la page pour les final states
            LayoutFinalEvents layoutFinalEvents = new LayoutFinalEvents(this,
                                                                       ResRisk.getString("GLOBAL_RISK_FINAL_STATE"));
            layoutFinalEvents.export();
            _docIText.newPage();
            // les achievements/assignment
            CaseAnalysis ca = _doc.getResultBank().getDefaultCaseAnalysis();
            // Without a computed document the report ends after the three base tables and still
            // counts as a success.
            if (ca == null || !ca.isWithComputedDoc()){
                return true;
            }
            Document caDoc = ca.getComputedDoc();
            // The manager stays null when the case has no computed document, which skips the
            // result tables and matrix below.
            DataManager mng = (caDoc == null ? null : caDoc.getLogicalManager());
            if (ca instanceof CaseAnalysisRisk && mng != null){
                try{
                    // A failure to read the requirements is logged, and the result tables are
                    // still built from the case as it stands.
                    DRequirementsDefineUtils.readAction((CaseAnalysisRisk)ca);
                }
                catch (Exception e){
                    Loggeur.log(e);
                }
                CaseAnalysisRisk caRisk = (CaseAnalysisRisk)ca;
                PrintableOptions opts = _printOptions.getOptionPrintables();
                // achievement/ assignment / matrice de risque
                PrintableOptions.PrintableOption opt = opts.getPrintable("Print", "PrintRiskMatrix");
                // The PrintRiskMatrix property is turned into a string and matched by name to the
                // enum. A value that names no constant, including a null property that becomes
                // "null", throws IllegalArgumentException, which the outer catch turns into a
                // false result.
                OptPrintRiskMatrice.PrintResultType type = OptPrintRiskMatrice.PrintResultType.valueOf(String.valueOf(opts.getProperty("Print",
                                                                                                                                         "PrintRiskMatrix")));
                boolean printCAParams = opts.isProperty("Print", "PrintComputeOptions");
                PrintableOptions.PrintableOption optPrintCAParams = opts.getPrintable("Print", "PrintComputeOptions");
                // Keeps a row only when its LOPA belongs to no group or is the first LOPA of its
                // group. For a group [A, B, C], only A's row is printed; an ungrouped LOPA D is
                // always printed.
                RowFilter<DModelTableRes2, Integer> filter = new RowFilter<DModelTableRes2, Integer>(){
                    @Override
                    public boolean include(RowFilter.Entry<? extends DModelTableRes2, ? extends Integer> entry){
                        DModelTableRes2 m = entry.getModel();
                        int modelRow = entry.getIdentifier();
                        ILopa lopa = (ILopa)m.getLogical(modelRow);
                        List<ILopa> lopas = m.getGroupedLopas(modelRow, true);
                        return lopas.isEmpty() || lopas.get(0) == lopa;
                    }
                };
                // ASSIGNMENT prints only the current-risk pair of tables, and ACHIEVEMENT prints
                // only the revised-risk pair. Any other type passes both tests and prints both
                // pairs.
                if (type != OptPrintRiskMatrice.PrintResultType.ACHIEVEMENT){
                    // Current-risk state table, unfiltered, followed by the current-risk barrier
                    // table that uses the LOPA group filter.
                    LayoutTableResult layoutAchievementState = new LayoutTableResult(this, caRisk, ResRisk.getString("DLG_RESULT_CURRENT_RISK_INFO")
                                                                                                   + " - "
                                                                                                   + ResRisk.getString("GLOBAL_RISK_STATE"),
                                                                                     new DModelTableSilAssignement(
                                                                                                                   Appl.getAppl(), caRisk));
                    layoutAchievementState.export();
                    _docIText.newPage();
                    LayoutTableResult layoutBar = new LayoutTableResult(this, caRisk, ResRisk.getString("DLG_RESULT_CURRENT_RISK_INFO")
                                                                                      + " - "
                                                                                      + ResETree.getString("GLOBAL_BARRIER"),
                                                                        new DModelTableSilAssignement2(Appl.getAppl(),
                                                                                                       caRisk));
                    // une seule ligne par groupe de LOPA
                    layoutBar.setRowFilter(filter);
                    layoutBar.export();
                    _docIText.newPage();
                }
                if (type != OptPrintRiskMatrice.PrintResultType.ASSIGNMENT){
                    // Revised-risk state table, unfiltered, followed by the revised-risk barrier
                    // table that uses the same filter.
                    LayoutTableResult layoutAchievementState = new LayoutTableResult(this, caRisk, ResRisk.getString("DLG_RESULT_REVISED_RISK_INFO")
                                                                                                   + " - "
                                                                                                   + ResRisk.getString("GLOBAL_RISK_STATE"),
                                                                                     new DModelTableSilAchievment(
                                                                                                                  Appl.getAppl(),
                                                                                                                  caRisk));
                    layoutAchievementState.export();
                    _docIText.newPage();
                    LayoutTableResult layoutBar = new LayoutTableResult(this, caRisk, ResRisk.getString("DLG_RESULT_REVISED_RISK_INFO")
                                                                                      + " - "
                                                                                      + ResETree.getString("GLOBAL_BARRIER"),
                                                                        new DModelTableSilAchievment2(Appl.getAppl(),
                                                                                                      caRisk));
                    // une seule ligne par groupe de LOPA
                    layoutBar.setRowFilter(filter);
                    layoutBar.export();
                    _docIText.newPage();
                }
                // The risk matrix option is exported whatever the type, and receives the type so
                // it can match the tables chosen above.
                opt.export(_pdfWriter, _docIText, _doc, type);
                _docIText.newPage();
                // The computation options are printed only when the PrintComputeOptions property
                // is true.
                if (printCAParams){
                    optPrintCAParams.export(_pdfWriter, _docIText, _doc, caRisk);
                }
            }
            return true;
        }
        catch (Exception e){
            // sur exception, tant pis, on arrete par contre
            Loggeur.log(e);
            return false;
        }
    }

    /**
     * page dont on garde le corps d'export
     * 
     * @throws Exception
     */
    private void exportPages()
                              throws Exception{
        // Lays out only Page printables whose manager type is RISK; every other printable is
        // rejected by checkPage.
        PdfContentByte canvas = _pdfWriter.getDirectContent();
        LayoutPages exportPages = new LayoutPages(_doc, _docIText, canvas){
            @Override
            protected boolean checkPage(Printable printable){
                if (printable instanceof Page){
                    return ((Page)printable).getMngType() == DataManagerTypes.RISK;
                }
                return false;
            }
        };
        exportPages.export();
    }

    /**
     * pas de sommaire
     */
    @Override
    protected void exportSummary(int tocSize)
                                             throws DocumentException{}
}
