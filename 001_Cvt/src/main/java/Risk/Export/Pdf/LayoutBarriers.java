/*
 * Builds the SIL barrier table. It walks the RISK_BARRIER_NODE items of the RISK sub-manager and
 * keeps only DLogBarrierNode items whose barrier law is in BARRIER mode. For each, it writes one
 * eight-cell row: id, name and description, law label, failure rate, test period, PR average from
 * getResult, and source. The table is returned inside a paragraph with spacing after it.
 */
package Risk.Export.Pdf;

import Bool.Computation.BDDComputeTypes;
import Bool.Law.ArlLawManager;
import Bool.Law.LawUtils;
import Bool.Law.ParameterMathTypeArl;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Export.Pdf.DocExport;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamWithUnit;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogBarrierNode;
import Risk.Res.ResRisk;

import Util.Math.RateUnit;

import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;

import java.util.Iterator;

/**
 * Page contenant la liste des barrières
 *
 */
public class LayoutBarriers extends LayoutRiskTable {

    public LayoutBarriers(DocExport export, String title) {
        super(export, title);
    }

    @Override
    protected Element createPDFTable() throws Exception {
        Iterator<? extends Logical> iterator = _cvtDoc.getLogicalManager().getSubManager(DataManagerTypes.RISK).iterator(DataTypes.RISK_BARRIER_NODE);
        // The relative widths sum to 122, so the id column gets 4/122, about 3%, of the full page
        // width. Each data row below adds exactly eight cells (3+1+1+1+1+1) so that rows stay
        // aligned with the header.
        PdfPTable table = new PdfPTable(8);
        table.setWidths(new int[]{4, 15, 20, 15, 18, 20, 10, 20});
        table.setWidthPercentage(100f);
        addCells(table, true, ResCvt.getString("GLOBAL_ID"), ResCvt.getString("GLOBAL_NAME"), 
                 ResCvt.getString("GLOBAL_DESCRIPTION"), ResCvt.getString("GLOBAL_LAW_TYPE"), 
                 ResCvt.getString("GLOBAL_FAILURERATE"), ResCvt.getString("EXPORT_PDF_TEST_PERIODS"), 
                 ResRisk.getString("EXPORT_REPORT_PFDAVG"), ResCvt.getString("GLOBAL_SOURCE"));
        while (iterator.hasNext()) {
            Logical log = iterator.next();
            if (!(log instanceof DLogBarrierNode)) {
                continue;
            }
            ELogBarrierLaw lawLog = ((DLogBarrierNode) log).getBarrierLaw();
            // Barrier laws in any mode other than BARRIER are left out of this table.
            if (lawLog.getBarrierMode() != BarrierMode.BARRIER) {
                continue;
            }
            addCells(table, false, String.valueOf(lawLog.getProperty("ID")), 
                     String.valueOf(lawLog.getProperty("Name")), 
                     String.valueOf(lawLog.getProperty("Desc")));
            // LawType
            Law law = lawLog.getLawProperty("Law");
            addCells(table, false, ArlLawManager.getInstance().getLawLabel(law.getID()));
            // Lambda
            Param param = ArlLawManager.getLambda(law);
            // Failure rate text comes from the law's lambda parameter and is empty when the law
            // has none.
            addCells(table, false, getLambdaText(param));
            // TestPeriod
            if (ArlLawManager.isPeriodicTestLaw(law)) {
                addCells(table, false, getStrPeriodicTest(law));
            } else {
                // Laws without periodic testing still get an empty cell, which keeps the later
                // columns in place.
                addCells(table, false, "");
            }
            // Results
            addCells(table, false, getResult(lawLog, BDDComputeTypes.PR));
            // Source
            String src = String.valueOf(lawLog.getProperty("datasource"));
            // When no data source is entered, the source is taken from the constants used in the
            // "Law" property.
            if (src.isEmpty()) {
                src = LawUtils.getSourceOfConstants(lawLog, "Law", false);
            }
            addCells(table, false, src);
        }
        Paragraph paragraph = new Paragraph();
        paragraph.add(table);
        paragraph.setSpacingAfter(10f);
        return paragraph;
    }

    /**
     * Returns "" for no parameter and plain toString for unnamed parameters. A named parameter
     * shows its name followed by its value evaluated in the document, formatted and given the
     * per-hour symbol. For example, a parameter named lam that evaluates to v gives "lam
     * (<formatted v><hour symbol>)". Without a document, only the name is returned.
     */
    private final String getLambdaText(Param param) throws Exception {
        if (param == null) {
            return "";
        }
        if (param instanceof ParamNamed) {
            StringBuilder sb = new StringBuilder();
            ParamNamed paramNamed = (ParamNamed) param;
            sb.append(paramNamed.toString());
            if (_cvtDoc == null) {
                return sb.toString();
            }
            EvaluateHelper helper = _cvtDoc.getLogicalManager().getEvaluateHelper();
            sb.append(" (");
            double val = helper.evaluate(paramNamed.toString());
            sb.append(_formatter.format(val));
            sb.append(RateUnit.HOUR_1.getSymbol());
            sb.append(")");
            return sb.toString();
        }
        return param.toString();
    }

    /**
     * Shows the test period with its unit, then " (t0 = …)" when T0 has a unit. Each part is added
     * only if that parameter is a ParamWithUnit, so the text can be partial or empty.
     */
    private String getStrPeriodicTest(Law law) {
        if (law == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Param t0 = law.getParamWithID(ParameterMathTypeArl.T0);
        Param t1 = law.getParamWithID(ParameterMathTypeArl.PERIOD);
        if (t1 instanceof ParamWithUnit) {
            sb.append(((ParamWithUnit) t1).toStringWithUnit());
        }
        if (t0 instanceof ParamWithUnit) {
            sb.append(" (t0 = ");
            sb.append(((ParamWithUnit) t0).toStringWithUnit());
            sb.append(")");
        }
        return sb.toString();
    }
}
