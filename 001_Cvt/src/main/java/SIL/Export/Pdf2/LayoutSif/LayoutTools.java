/*
 * Builds the PDF block that shows a SIF's drawing, in the internal report beside its curve, with a
 * centred title below giving the computed PFD or PFH and a blue rule under it all. createLayout
 * picks the external table (drawing only) or the internal one (drawing plus curve), adds the title
 * cell, then wraps the table and a LineSeparator in one Paragraph. Both pictures are painted
 * through Graphics2D into PdfTemplates on the writer's direct content and wrapped as ImgTemplate
 * so they can sit in table cells.
 */
package SIL.Export.Pdf2.LayoutSif;

import Bool.AraliaOptions;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolDrawImage;
import Cvt.Res.ResCvt;

import SIL.Doc.RequestModeType;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.ToolSIF;
import SIL.Draw.SIFDrawer2010;
import SIL.Export.Pdf2.SDocExport;

import Util.DigitsFormater;
import Util.Graphics.ProxyPrintGraphics2D;
import Util.Math.TimeUnit;

import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.ImgTemplate;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.draw.LineSeparator;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class LayoutTools {

    /**
     * Bold 16-point dark-blue centred title with no border; it spans three columns so it fills a
     * whole row of the three-column internal table.
     */
    protected static PdfPCell formatCellTitle(String title) {
        PdfPCell cell = new PdfPCell(new Phrase(title, new Font(SDocExport.getBaseFont(), 16, Font.BOLD, SDocExport.BLUE_DARK)));
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setColspan(3);
        cell.setPaddingTop(10);
        return cell;
    }
    
    /**
     * The title cell is added after the image cells, so in the three-column table it starts the
     * row below them.
     */
    public static Element createLayout(SifExport exporter) throws DocumentException {
        SDocExport docExporter = exporter.getExporter();
        boolean extern = docExporter.isReportExtern();
        
        PdfPTable table = null;
        if(extern)table = createForExternalReport(exporter);
        else table = createForInternalReport(exporter);
        
        SSIF sif = exporter.getSif();
        // The maximum probability time from the document options is converted to years by TimeUnit
        // and formatted with the document's own formatter, giving the period shown in the title.
        double timesInHour = AraliaOptions.getMaxProbaTime(sif.getDoc().getDocOptions());
        double years = TimeUnit.YEAR.fromStandardValue(timesInHour);
        String period = sif.getDoc().getDocOptions().getFormater().format(years);

        double result = sif.getPFDorPFH();
        // The result is formatted with one digit before and four after the separator, with both
        // scientific limits set to 0.
        DigitsFormater dformat = new DigitsFormater();
        dformat.setDigitsAfterSeparator(4);
        dformat.setDigitsBeforeSeparator(1);
        dformat.setScientificBeginLimit(0);
        dformat.setScientificEndLimit(0);
        // The SRS "request" property picks the title message for low-demand PFD, continuous PFH or
        // high-demand PFH; any other mode leaves the key null.
        RequestModeType mode = (RequestModeType) sif.getSRS().getProperty("request");
        String resourceKey = null;
        if (mode == RequestModeType.PFD_LOW) {
            resourceKey = "EXPORT_XLS_TOOL_SIF_PFD";
        } else if (mode == RequestModeType.PFH_CONT) {
            resourceKey = "EXPORT_XLS_TOOL_SIF_PFH_CONTINUOUS";
        } else if (mode == RequestModeType.PFH_HIGH) {
            resourceKey = "EXPORT_XLS_TOOL_SIF_PFH_HIGH";
        }
        Document doc = docExporter.getCvtDoc();
        String percent = null;
        // With propagation active the confidence level is shown, e.g. a ConfPercent of 90 gives
        // "(90%)"; otherwise the placeholder gets an empty string.
        if (doc.getDocOptions().isProperty("Aralia", "Activatepropag")) {
            percent = "(" + doc.getDocOptions().getProperty("Aralia", "ConfPercent") + "%)";
        } else {
            percent = "";
        }

        // Message arguments are, in order, the confidence suffix, the period in years and the
        // formatted result.
        table.addCell(formatCellTitle(ResCvt.msgFormat(resourceKey,
                percent,
                period,
                dformat.format(result))));
        
        table.setSpacingAfter(2f);
        LineSeparator sep = new LineSeparator();
        sep.setLineColor(SDocExport.BLUE_BORDER);
        sep.setOffset(15f);
        
        // Table and separator go into one Paragraph so they are added to the document as a single
        // element, followed by 10 points of space.
        Paragraph paragraph = new Paragraph();
        paragraph.add(table);
        paragraph.add(sep);
        paragraph.setSpacingAfter(10f);
        
        return paragraph;
    }

    private static PdfPTable createForInternalReport(SifExport exporter) throws DocumentException {
        SDocExport docExporter = exporter.getExporter();
        SSIF sif = exporter.getSif();
        ToolSIF tool = exporter.getToolSif();
        SToolCourbe courbe = exporter.getToolCourbe();
        
        // With 8 actuator channels or fewer the drawing and curve sit side by side in one
        // three-column row at 40% of page width; with more the table has one column and the
        // drawing gets 50%, e.g. 238 versus 297.5 points on a 595-point page.
        int nbActuChanel = sif.getPart(SPart.PartID.ACTUATORS).getTrueSonsCount();
        boolean sameRow = nbActuChanel <= 8;
        
        com.lowagie.text.Rectangle pageBounds = exporter.getExporter().getItextDoc().getPageSize();
        double width = sameRow ? pageBounds.getWidth() * .4 : pageBounds.getWidth() * .5;
        
        PdfContentByte canvas = docExporter.getPdfWriter().getDirectContent();
        
        Image imgToolTemplate = buildImageTool(canvas, tool, sif, (float)width, docExporter);
        // The curve is always one third of the page width wide; it is null when the SIF's page has
        // no curve.
        ImgTemplate imgToolcourbeTemplate = buildImageToolCourbe(canvas, courbe, pageBounds.getWidth()/3f);
        
        PdfPTable table = new PdfPTable(sameRow ? 3 : 1);
        // Two equal columns separated by a narrow spacer column.
        if(sameRow)table.setWidths(new int[]{100,2,100});
        table.setWidthPercentage(100f);
        PdfPCell cell = new PdfPCell(imgToolTemplate);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        if(sameRow)cell.setPadding(2);
        else cell.setBorder(PdfPCell.NO_BORDER);
        table.addCell(cell);

        // Empty borderless spacer cell, needed only in the three-column row so the curve lands in
        // the third column.
        if(sameRow){
            cell = new PdfPCell(new Phrase(""));
            cell.setBorder(PdfPCell.NO_BORDER);
            table.addCell(cell);
        }

        // A missing curve still gets an empty cell so the row stays complete.
        if(imgToolcourbeTemplate == null){
            cell = new PdfPCell(new Phrase(""));            
        }else{
            cell = new PdfPCell(imgToolcourbeTemplate);
        }
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        if(sameRow)cell.setPadding(2);
        // The curve cell keeps its border only when it sits beside the drawing and actually holds
        // a curve.
        if(!sameRow || (imgToolcourbeTemplate == null))cell.setBorder(PdfPCell.NO_BORDER);
        table.addCell(cell);
        return table;
    }

    /**
     * External reports show only the drawing, at half the page width, in a single borderless cell.
     */
    private static PdfPTable createForExternalReport(SifExport exporter) throws DocumentException {
        SDocExport docExporter = exporter.getExporter();
        SSIF sif = exporter.getSif();
        ToolSIF tool = exporter.getToolSif();
        com.lowagie.text.Rectangle pageBounds = exporter.getExporter().getItextDoc().getPageSize();
        float width = pageBounds.getWidth()/2f;
        
        PdfContentByte canvas = docExporter.getPdfWriter().getDirectContent();
        Image imgToolTemplate = buildImageTool(canvas, tool, sif, width, docExporter);
        
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100f);
        PdfPCell cell = new PdfPCell(imgToolTemplate);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(PdfPCell.NO_BORDER);
        table.addCell(cell);
        return table;
    }
  
    
    /**
     * Uses the tool's stored image when the "ExportImg" option is on and the tool has one,
     * otherwise paints the SIF diagram; either way the result is scaled to the given width keeping
     * its aspect ratio.
     */
    private static Image buildImageTool(PdfContentByte canvas, ToolSIF tool, SSIF sif, float width, SDocExport docExporter) throws BadElementException {
        PdfTemplate template;
        Graphics2D g2Template;
        
        boolean drawImg = docExporter.getOptions().isProperty("Export", "ExportImg") && tool.hasImage();
        if (drawImg) {
            Rectangle2D bounds = new Rectangle2D.Double(0, 0, tool.getImageWidth(), tool.getImageHeight());
            // Example: an 800 by 600 image at width 238 gives zoom 0.2975 and a height of 178.5.
            float zoom = (float) (width / bounds.getWidth());
            float newWidth = width;
            float newHeight = (float) (bounds.getHeight() * zoom);
            
            template = canvas.createTemplate(newWidth, newHeight);
            g2Template = template.createGraphics(newWidth, newHeight, new DefaultFontMapper());
            
            Graphics2D g2D = new ProxyPrintGraphics2D(g2Template, null);
            g2D.setBackground(null);
            ToolDrawImage image = tool.getImageToDisplay();
            g2D.drawImage(image.getImage(), 0, 0, (int)(newWidth), (int)(newHeight), null);
            g2D.dispose();
        } else {

            // The report drawer is bound to this SIF and its structure and resources are refreshed
            // against the view graphics before its bounds are read, so the size comes from the
            // refreshed drawer.
            SIFDrawer2010 sifDrawer = tool.getSIFDrawerForReport();
            sifDrawer.setBDDVAriable(sif);
            sifDrawer.updateStructure();
            sifDrawer.updateRessources(tool.getViewGraphics());
            Rectangle2D bounds = sifDrawer.getBounds();
            float zoom = (float) (width / bounds.getWidth());
            float newWidth = (float) (bounds.getWidth() * zoom);
            float newHeight = (float) (bounds.getHeight() * zoom);

            template = canvas.createTemplate(newWidth, newHeight);
            g2Template = template.createGraphics(newWidth, newHeight, new DefaultFontMapper());

            Graphics2D g2D = new ProxyPrintGraphics2D(g2Template, null);
            // Scaling then translating by the negated bounds origin maps the drawing's top-left
            // corner onto the template origin.
            g2D.scale(zoom, zoom);
            g2D.setBackground(null);
            g2D.translate(-bounds.getX(), -bounds.getY());
            // Resources are refreshed again for the PDF graphics before drawing, since they were
            // last set for the view graphics.
            sifDrawer.updateRessources(g2D);
            sifDrawer.draw(null, g2D);
            g2D.dispose();
        }
        return new ImgTemplate(template);
    }
    
   
    /**
     * Returns null when there is no curve; the caller then puts an empty cell in its place.
     */
    private static ImgTemplate buildImageToolCourbe(PdfContentByte canvas, SToolCourbe tool, float width) throws BadElementException {
        if(tool == null)return null;
        Rectangle2D bounds = tool.getBoundsSelect();
        double zoom = width / bounds.getWidth();
        double w = bounds.getWidth() * zoom;
        double h = bounds.getHeight() * zoom;
        
        PdfTemplate template = canvas.createTemplate((float)w, (float)h);
        Graphics2D g2 = template.createGraphics((float)w, (float)h, new DefaultFontMapper());
        g2.scale(zoom, zoom);
        g2.setBackground(null);
        g2.translate(-bounds.getX(), -bounds.getY());
        Boolean oldOption = null;
        // The "Courbe"/"Encadre" option of the application's current document is saved, set to
        // false while the curve is drawn, and written back once the template has been built.
        oldOption = (Boolean)Appl.getAppl().getDocument().getDocOptions().getProperty("Courbe", "Encadre");
        Appl.getAppl().getDocument().getDocOptions().setProperty("Courbe", "Encadre", new Boolean(false));
        DrawingInfos infos = new DrawingInfos();
        infos.setOriginalPage(tool.getParentPage());
        // Selection bounds are switched off so no selection outline appears in the export.
        infos.setDrawSelectionBounds(false);
        tool.doDraw(g2, infos);
        g2.dispose();
        
        ImgTemplate imgToolTemplate = new ImgTemplate(template);
        Appl.getAppl().getDocument().getDocOptions().setProperty("Courbe", "Encadre", oldOption);
        return imgToolTemplate;
    }
    

}
