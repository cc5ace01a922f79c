/*
 * Renders PieExport datasets as 3D pie charts. createChart builds a chart with no legend, whose
 * section labels come from the dataset's getLabel and whose colors come from getColor by index.
 * buildImagePie draws that chart into a 210 by 80 template on the given PDF canvas and wraps it as
 * an ImgTemplate. The result can then be placed in iText content.
 */
package SIL.Export;

import Cvt.Courbe.JFreeChartUtils;

import SIL.Export.Pdf2.SDocExport;

import com.lowagie.text.BadElementException;
import com.lowagie.text.ImgTemplate;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.general.PieDataset;

public class PieExportUtils {
	public static ImgTemplate buildImagePie(PdfContentByte canvas,PieExport dataset,String title) throws BadElementException{

		//label background color
		JFreeChart chart=createChart(dataset,new Color(SDocExport.BLUE_LIGHT_2.getRGB()),title);
		chart.setBorderVisible(false);
		chart.setPadding(new RectangleInsets(0, 0, 0, 0));
		PiePlot3D plot=(PiePlot3D)chart.getPlot();
		plot.setOutlineVisible(false);
		plot.setInsets(new RectangleInsets(0.0,-10.0,0.0,0.0));
		plot.setBackgroundPaint(null);
		// Repeats createChart's plot settings but shrinks the label font from 9 to 5 points to
		// suit the small image.
		plot.setLabelFont(new Font(Font.SANS_SERIF, Font.PLAIN, 5));
		// The area is in PDF points and matches the template size, so the chart fills the whole
		// template.
		java.awt.geom.Rectangle2D area=new java.awt.geom.Rectangle2D.Double(0, 0, 210,80);
		PdfTemplate template = canvas.createTemplate((float)area.getWidth(),(float)area.getHeight());
	    Graphics2D g2 = template.createGraphics((float)area.getWidth(),(float)area.getHeight(),new DefaultFontMapper());		
		chart.draw(g2, area);
		// Disposing the graphics completes the drawing into the template before it is wrapped.
		g2.dispose();
		ImgTemplate imgToolTemplate=new ImgTemplate(template);
		return imgToolTemplate;
	}
	
	public static JFreeChart createChart(PieExport synthesisPieDataset,String title){
		// Uses a light gray (220,220,220) label background.
		return createChart(synthesisPieDataset,new Color(220,220,220),title);
	}
	
	
	private static JFreeChart createChart(final PieExport datasetExport,Color background,String title) {
		// Arguments: no title, no legend, tooltips on, no URLs; any title is applied separately
		// below at size 16.
		final JFreeChart chart = ChartFactory.createPieChart3D(null,datasetExport,false,true,false);
		if (title != null)
			JFreeChartUtils.configureTitle(chart,title,16);
        chart.setBorderVisible(false);
		chart.setPadding(new RectangleInsets(0, 0, 0, 0));
        final PiePlot3D plot = (PiePlot3D) chart.getPlot();
        plot.setOutlineVisible(false);
        // The negative left inset pushes the pie 10 units left into the plot area.
        plot.setInsets(new RectangleInsets(0.0,-10.0,0.0,0.0));
        plot.setBackgroundPaint(null);
		plot.setLabelFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
        plot.setDarkerSides(true);
        //section labels come from the dataset's getLabel
        plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} ({2})"){
        	
        	protected Object[] createItemArray(PieDataset data, Comparable key){
				Object[] items=super.createItemArray(data,key);
				items[0]=datasetExport.getLabel(key);
				return items;
        	}
        });
		if (background != null)
			plot.setLabelBackgroundPaint(background);
        // Section colors are assigned by index and bound to each key, so the dataset's key order
        // decides which color a section gets.
        for(int i=0;i<datasetExport.getItemCount();i++)
        {
        	Comparable key=datasetExport.getKey(i);
        	plot.setSectionPaint(key, datasetExport.getColor(i));
        }
		return chart;
	}
}
