/*
 * Builds the results block of a system page. Internal reports get a JFreeChart curve drawn into a
 * PDF template first; every report gets a centred title stating the probability result, followed
 * by a blue rule. The title text comes from a resource chosen by the system's request mode. It is
 * filled with the confidence percent, the requested period in years and the PFD or PFH value.
 * createLayout calls createForInternalReport, which builds the chart and passes it to
 * buildImageToolCourbe for drawing on a template from the writer's direct content.
 */
package SIL.Export.Pdf2.LayoutSys;

import Bool.AraliaOptions;

import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.JFreeChartUtils;
import Cvt.Document;
import Cvt.Res.ResCvt;

import SIL.Doc.RequestModeType;
import SIL.Doc.SLogSys;
import SIL.Export.Pdf2.SDocExport;
import SIL.Ihm.SBoxResultSLogSys;

import Util.DigitsFormater;
import Util.Math.TimeUnit;

import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.ImgTemplate;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.JFreeChart;


public class LayoutTools
{

	/**
	 * Borderless cell used for the result title; the 10-point top padding separates it from the
	 * chart above in internal reports.
	 */
	protected static PdfPCell formatCellTitle(String title)
	{
		PdfPCell cell = new PdfPCell(new Phrase(title, new Font(SDocExport.getBaseFont(), 16, Font.BOLD, SDocExport.BLUE_DARK)));
		cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setBorder(0);
		cell.setColspan(3);
		cell.setPaddingTop(10.0f);
		return cell;
	}
	
	public static Element createLayout(SysExport exporter) throws DocumentException  {
		SDocExport docExporter = exporter.getExporter();
		boolean extern = docExporter.isReportExtern();
		
		// External reports keep this empty one-column table, so only the title and rule appear;
		// internal ones replace it with the chart table, and the title becomes its second row.
		PdfPTable table = new PdfPTable(1);
    
        //internal reports show the ToolCourbe chart above the title
        if (!extern) {
        	table = createForInternalReport(exporter);
        	
        	
        }
        SLogSys sys = exporter.getSys();
		// The maximum probability time from the options is converted by TimeUnit.YEAR before
		// formatting, so the title states the period in years.
		double timesInHour = AraliaOptions.getMaxProbaTime(sys.getDoc().getDocOptions());
		double years = TimeUnit.YEAR.fromStandardValue(timesInHour);	

		String period = sys.getDoc().getDocOptions().getFormater().format(years); //displayed requested period
		double result = sys.getPFDorPFH();
		// A dedicated formatter fixes the result to one digit before the separator and four after,
		// independent of the document's own digit settings.
		DigitsFormater dformat = new DigitsFormater();
		dformat.setDigitsAfterSeparator(4);
		dformat.setDigitsBeforeSeparator(1);
		dformat.setScientificBeginLimit(0.0);
		dformat.setScientificEndLimit(0.0);
		
		
		RequestModeType mode = (RequestModeType)sys.getProperty("request");
		String resourceKey = null;
		// Each of the three request modes selects its own title resource; the message then
		// receives the percent, the period and the formatted result, in that order.
		if (mode == RequestModeType.PFD_LOW)
			resourceKey = "EXPORT_XLS_TOOL_SIF_PFD";
		
		else if (mode == RequestModeType.PFH_CONT)
			resourceKey = "EXPORT_XLS_TOOL_SIF_PFH_CONTINUOUS";

		else if (mode == RequestModeType.PFH_HIGH)
			resourceKey = "EXPORT_XLS_TOOL_SIF_PFH_HIGH";

			Cvt.Document doc = docExporter.getCvtDoc();
			String percent = null;
			// Same rule as the conclusion table: "(ConfPercent%)" when propagation is active,
			// otherwise empty.
			if(doc.getDocOptions().isProperty("Aralia", "Activatepropag")){
				percent = "(" + doc.getDocOptions().getProperty("Aralia", "ConfPercent") + 
				 		"%)";
			}
			else{ 
				percent = "";
			}

		
        table.addCell(formatCellTitle(ResCvt.msgFormat(resourceKey, percent, period, dformat.format(result))));
		
		table.setSpacingAfter(2f);
		LineSeparator sep = new LineSeparator();
		sep.setLineColor(SDocExport.BLUE_BORDER);
        sep.setOffset(15);
		
        Paragraph paragraph = new Paragraph();
        paragraph.add(table);
        paragraph.add(sep);
        paragraph.setSpacingAfter(10.0F);
    return paragraph;
}

	
	private static PdfPTable createForInternalReport(SysExport exporter) throws DocumentException  {
		
		SDocExport docExporter = exporter.getExporter();
		SLogSys sys = exporter.getSys();
		PdfContentByte canvas = docExporter.getPdfWriter().getDirectContent();
	
		//données de ToolCourbe
		Cvt.Document doc = sys.getDoc();
		CourbeControleur ctrl = SBoxResultSLogSys.createCourbeControler(doc, sys);
		JFreeChart chart = JFreeChartUtils.createChart(doc, ctrl);
		// The chart is rendered into a fixed 500 by 300 point area, which also sets the template
		// size.
		double w = 500.0; 
		double h = 300.0;
     
		ImgTemplate imgToolcourbeTemplate = buildImageToolCourbe(canvas, chart, (float)w, (float)h);
		
		PdfPTable table = new PdfPTable(1);
		table.setWidthPercentage(100f);
		
        
		
		PdfPCell cell = new PdfPCell(imgToolcourbeTemplate);
	
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		 cell.setBorder(0);
		table.addCell(cell);
		
		
		
		return table;
	}
	
	private static ImgTemplate buildImageToolCourbe(PdfContentByte canvas, JFreeChart chart, float w, float h) throws BadElementException  {		
		
		
		Rectangle2D area = new Rectangle2D.Double(0, 0, w, h);
		
		//correspond to area size
		PdfTemplate template = canvas.createTemplate((float)area.getWidth(), (float)area.getHeight());
		
		// Drawing goes through a Graphics2D over the template; disposing it finishes the drawing
		// into the template before it is wrapped as an image.
		Graphics2D g2 = template.createGraphics((float)area.getWidth(), (float)area.getHeight(), new DefaultFontMapper());
		
		chart.draw(g2, area);
		g2.dispose();
		
		return new ImgTemplate(template);
		
			
	}


	
}
