/*
 * Builds the risk events table from RISK_STATE and ETREE_BARRIER_LAWS items. Each row has seven
 * cells: id, name, description, UFI and PR averages from getResult, source and remark. Barrier
 * laws in BARRIER mode are left out, as are states that are not CI-only.
 */
package Risk.Export.Pdf;

import Bool.Computation.BDDComputeTypes;
import Bool.Law.LawUtils;

import Cvt.Export.Pdf.DocExport;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogState;
import Risk.Res.ResRisk;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;

import java.util.Iterator;

/**
 * Export de la page pour les risk states
 * 
 */
public class LayoutEvents extends LayoutRiskTable{

    public LayoutEvents(DocExport export, String title){
        super(export, title);
    }

    @Override
    public Element createPDFTable()
                                   throws DocumentException{
        Iterator<? extends Logical> iterator = _cvtDoc.getLogicalManager().iterator(DataTypes.RISK_STATE, DataTypes.ETREE_BARRIER_LAWS);
        PdfPTable table = new PdfPTable(7);
        // The relative widths sum to 115; the header below has seven labels to match the seven
        // columns.
        table.setWidths(new int[] {4, 15, 20, 18, 18, 20, 20});
        table.setWidthPercentage(100f);
        addCells(table, true, ResCvt.getString("GLOBAL_ID"), ResCvt.getString("GLOBAL_NAME"), 
                 ResCvt.getString("GLOBAL_DESCRIPTION"), ResRisk.getString("EXPORT_REPORT_W_MEAN_YEAR"), 
                 ResRisk.getString("EXPORT_REPORT_Q_MEAN_YEAR"), ResCvt.getString("GLOBAL_SOURCE"), 
                 ResCvt.getString("GLOBAL_REMARK"));
        while (iterator.hasNext()) {
            Logical log = iterator.next();
            // on retire les barrieres SIL du tableau
            boolean notAllowedLog = false;
            // The exclusion flags are OR-ed, so either condition alone skips the item; items of
            // other classes are never excluded.
            notAllowedLog |= (log instanceof ELogBarrierLaw && ((ELogBarrierLaw)log).getBarrierMode() == BarrierMode.BARRIER);
            // de même les "final states" non voulus
            notAllowedLog |= (log instanceof DLogState && !((DLogState)log).isCIOnly());
            if (notAllowedLog){
                continue;
            }
            addCells(table, false, String.valueOf(log.getProperty("ID")),
                     String.valueOf(log.getProperty("Name")), 
                     String.valueOf(log.getProperty("Desc")));
            // UFI fills the W column and PR fills the Q column, both converted to per-year
            // averages by getResult.
            addCells(table, false, getResult(log, BDDComputeTypes.UFI), getResult(log, BDDComputeTypes.PR));
            String src = String.valueOf(log.getProperty("datasource"));
            // An empty data source falls back to the source of the constants used in the "Law"
            // property.
            if (src.isEmpty()){
                src = LawUtils.getSourceOfConstants(log, "Law", false);
            }
            addCells(table, false, src, String.valueOf(log.getProperty("remark")));
        }
        Paragraph paragraph = new Paragraph();
        paragraph.add(table);
        paragraph.setSpacingAfter(10f);
        return paragraph;
    }
}
