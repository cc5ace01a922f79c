/*
 * Lists the final states: for each RISK_STATE item that is final, it writes id, name, description,
 * the character's description and the UFI average. The table is returned on its own, without the
 * width percentage or paragraph spacing used by the other risk layouts.
 */
package Risk.Export.Pdf;

import Bool.Computation.BDDComputeTypes;

import Cvt.Export.Pdf.DocExport;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import ETree.Doc.StateCharacter;

import Risk.Doc.DLogState;
import Risk.Res.ResRisk;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfPTable;

import java.util.Iterator;

public class LayoutFinalEvents extends LayoutRiskTable {

    protected LayoutFinalEvents(DocExport export, String title) {
        super(export, title);
    }

    @Override
    protected Element createPDFTable() throws DocumentException {
        Iterator<? extends Logical> iterator = _cvtDoc.getLogicalManager().iterator(DataTypes.RISK_STATE);
        PdfPTable table = new PdfPTable(5);
        table.setWidths(new int[]{4, 15, 20, 20, 10});
        addCells(table, true, ResCvt.getString("GLOBAL_ID"), ResCvt.getString("GLOBAL_NAME"), 
                 ResCvt.getString("GLOBAL_DESCRIPTION"), ResCvt.getString("GLOBAL_TYPE"), 
                 ResRisk.getString("EXPORT_REPORT_W_MEAN_YEAR"));
        while (iterator.hasNext()) {
            // The cast assumes every RISK_STATE item is a DLogState; any other item throws
            // ClassCastException out of export.
            DLogState state = (DLogState) iterator.next();
            if (!state.isFinal()) {
                continue;
            }
            // The "Character" property is cast to StateCharacter, and its description fills the
            // type column.
            addCells(table, false, String.valueOf(state.getProperty("ID")), 
                     String.valueOf(state.getProperty("Name")), 
                     String.valueOf(state.getProperty("Desc")), 
                     ((StateCharacter) state.getProperty("Character")).getDesc(), getResult(state, BDDComputeTypes.UFI));
        }
        return table;
    }
}
