/*
 * Builds the conclusion table of a system page: a header row of result labels, then one row of
 * values read from the system. Whether the system is in PFD mode decides the layout. PFD adds RRF
 * required and computed labels and a sixth column holding an RRF image. Other modes show required
 * and computed PFH labels for either high-demand or continuous use. Cells are styled by the
 * inherited formatCell, and the table is returned inside a paragraph with 10 points of space
 * after.
 */
package SIL.Export.Pdf2.LayoutSys;

import Cvt.Document;

import SIL.Doc.RequestModeType;
import SIL.Doc.SLogSys;
import SIL.Export.Pdf2.LayoutSif.LayoutConclusion;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import Util.DigitsFormater;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ImgTemplate;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

public class LayoutConclusionSys extends LayoutConclusion
{

	public static Element createLayout(SysExport exporter) throws DocumentException
	{
		SLogSys sys = exporter.getSys();
		boolean withRRF = sys.isPFD();
		
		SDocExport docExporter = exporter.getExporter();
		DigitsFormater dFormat = docExporter.getFormatDigits();
		PdfPTable table;
    
        // With RRF the widths sum to 1365, so the image column takes about a third (450/1365);
        // without it the five columns share 915 units.
        if (withRRF) {
        	 table = new PdfPTable(6);
        	table.setWidths(new int[]{155, 155, 165, 200, 240, 450});
        	table.setWidthPercentage(100f);
        	// Keeping the table together stops the header row from landing on a different page
        	// than its values.
        	table.setKeepTogether(true);
        }
        else {
        	table = new PdfPTable(5);
        	table.setWidths(new int[]{155, 155, 165, 200, 240});
        	table.setWidthPercentage(100f);
        	table.setKeepTogether(true);
        }
        
		table.addCell(formatCell(ResSIL.getString("EXPORT_XLS_RES_SIF_SIL_REQUIRED"), true, false, false));
		
		Document doc = docExporter.getCvtDoc();
		String percent = null;
		// When propagation is active, the confidence percent is shown in the computed-RRF label,
		// e.g. a ConfPercent of 90 yields "(90%)"; otherwise an empty string is passed.
		if(doc.getDocOptions().isProperty("Aralia", "Activatepropag")){
			percent = "(" + doc.getDocOptions().getProperty("Aralia", "ConfPercent") + 
			 		"%)";
		}
		else{ 
			percent = "";
		}
		if (withRRF){
			table.addCell(formatCell(ResSIL.getString("EXPORT_XLS_RES_SIF_RRF_REQUIRED"), true, false, false));
			table.addCell(formatCell(ResSIL.msgFormat("EXPORT_XLS_RES_SIF_RRF_COMPUTED", percent), true, false, false));
		}
		else	{
			boolean withHighDemand = (sys.getProperty("request") == RequestModeType.PFH_HIGH);
			String requiredVal = (withHighDemand) ? ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_HIGH_REQUIRED") : ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_CONTINUOUS_REQUIRED");
			table.addCell(formatCell(requiredVal, true, false, false));
			
			String computedVal = (withHighDemand) ? ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_HIGH_COMPUTED") : ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_CONTINUOUS_COMPUTED");
			table.addCell(formatCell(computedVal, true, false, false));
		}
		table.addCell(formatCell(ResSIL.getString("EXPORT_XLS_RES_SIF_SIL_REALISED"), true, true, false));
		
		table.addCell(formatCell(ResSIL.getString("EXPORT_XLS_RES_SIF_CONCLUSION"), true, false, true));
		
		//content
		if (withRRF){
			PdfContentByte canvas = docExporter.getPdfWriter().getDirectContent();
			//RRF image spanning both rows
			ImgTemplate img = buildImageRRF(docExporter, canvas, sys);
			// The image cell is the sixth cell of the header row; its row span of 2 also fills the
			// last column of the value row, so that row needs only five value cells.
			PdfPCell imageCell = new PdfPCell(img);
			imageCell.setBorder(0);
			imageCell.setRowspan(2);
			table.addCell(imageCell);
		}
		table.addCell(formatCell(sys.getProperty("expvalue").toString(), false, false, false));
		if (withRRF){
			table.addCell(formatCell(sys.getProperty("exprrf").toString(), false, false, false));
			// The computed RRF is cast to int, so 123.9 prints as "123".
			table.addCell(formatCell(String.valueOf((int)sys.getComputedRRF()), false, false, false));
		}
		else {
			table.addCell(formatCell(sys.getProperty("exppfh").toString(), false, false, false));
			table.addCell(formatCell(dFormat.formatValue(sys.getPFDorPFH()), false, false, false));
		}
		table.addCell(formatCell(String.valueOf(sys.getAchievedSIL()), false, true, false));
		table.addCell(formatCell(sys.getConclusion(), false, false, true));
			
		
		Paragraph paragraph = new Paragraph();
		paragraph.add(table);
		paragraph.setSpacingAfter(10.0F);
		return paragraph;
	}
	
}
