/*
 * Builds the SIF conclusion block of the PDF export as a two-row table. The header row holds
 * localized labels. The value row holds the required and computed SIL, the required and computed
 * RRF or PFH, the maximum architectural SIL of the sensor, solver and actuator parts, the achieved
 * SIL and the conclusion text. In PFD mode an extra column carries a stacked bar chart of required
 * against computed RRF, which buildImageRRF draws into an iText template and createConf4 styles.
 * formatCell gives every cell the same border, alignment and padding.
 */
package SIL.Export.Pdf2.LayoutSif;

import Cvt.Document;
import Cvt.Logical.Logical;

import SIL.Doc.RequestModeType;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.WithReportProp;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;
import SIL.Util.StandardIEC;

import Util.DigitsFormater;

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

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.chart.ui.TextAnchor;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class LayoutConclusion {
	/**
	 * Title cells get an 8-point font and a heavier bottom border; value cells get a heavier top
	 * border and a light background. colSIL or colConclusion makes the text bold, and in value
	 * cells 12 points. colConclusion also gives white text on a dark background in both rows, so
	 * formatCell(x, false, false, true) yields 12-point bold white on dark blue.
	 */
	protected static PdfPCell formatCell(String txt, boolean title, boolean colSIL, boolean colConclusion) {
		PdfPCell cell = new PdfPCell(new Phrase(txt, new Font(SDocExport.getBaseFont(), //
				(!title)//
						& (colSIL | colConclusion)//
								? 12 : 8,//
				(colSIL | colConclusion ? Font.BOLD : 0), //
				(colConclusion ? Color.WHITE : Color.BLACK))));
		cell.setBorderColor(SDocExport.BLUE_BORDER);
		if (title) {
			if (colConclusion) {
				cell.setBackgroundColor(SDocExport.BLUE_DARK);
			}
			cell.setBorderWidthBottom(1);
		} else {
			cell.setBorderWidthTop(1);
			if (colConclusion) {
				cell.setBackgroundColor(SDocExport.BLUE_DARK);
			} else {
				cell.setBackgroundColor(SDocExport.BLUE_LIGHT);
			}
		}
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setPaddingBottom(5);
		return cell;
	}

	/**
	 * Cells wrap into rows by column count, so the labels and the values must be added in the same
	 * order and number. In PFD mode the tenth cell of the first row is the chart, which spans both
	 * rows and leaves nine cells for the value row.
	 */
	public static Element createLayout(SifExport exporter) throws DocumentException {
		SSIF sif = exporter.getSif();
		boolean withRRF = sif.isPFD();
		// Digit formatter used to convert double values to text
		SDocExport docExporter = exporter.getExporter();
		DigitsFormater dFormat = docExporter.getFormatDigits();

		PdfPTable table;
		if (withRRF) {
			table = new PdfPTable(10);
			table.setWidths(new int[] { 155, 165, 155, 165, 260, 260, 260, 200, 240, 450 });
			table.setWidthPercentage(100);
			table.setKeepTogether(true);
		} else {
			table = new PdfPTable(9);
			table.setWidths(new int[] { 155, 165, 155, 165, 260, 260, 260, 200, 240 });
			table.setWidthPercentage(100);
			table.setKeepTogether(true);
		}

		table.addCell(formatCell(ResSIL.getString("EXPORT_XLS_RES_SIF_SIL_REQUIRED"), true, false, false));
		table.addCell(formatCell(ResSIL.getString("EXPORT_XLS_RES_SIF_SIL_COMPUTED"), true, false, false));
		Document doc = docExporter.getCvtDoc();
		String percent = null;
		// When the Aralia propagation option is on, the confidence percentage is shown with the
		// computed RRF label; for example, a ConfPercent of 90 gives the suffix (90%). Otherwise
		// the suffix is empty.
		if (doc.getDocOptions().isProperty("Aralia", "Activatepropag")) {
			percent = "(" + doc.getDocOptions().getProperty("Aralia", "ConfPercent") + "%)";
		} else {
			percent = "";
		}
		if (withRRF) {
			table.addCell(formatCell(ResSIL.getString("EXPORT_XLS_RES_SIF_RRF_REQUIRED"), true, false, false));
			table.addCell(formatCell(ResSIL.msgFormat("EXPORT_XLS_RES_SIF_RRF_COMPUTED", percent), true, false, false));
		} else {
			// Outside PFD mode the PFH labels depend on the demand mode: PFH_HIGH selects the
			// high-demand wording, and any other request value selects the continuous wording.
			boolean withHighDemand = sif.getSRS().getProperty("request") == RequestModeType.PFH_HIGH;

			String requiredVal = withHighDemand //
					? ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_HIGH_REQUIRED") //
					: ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_CONTINUOUS_REQUIRED");
			table.addCell(formatCell(requiredVal, true, false, false));

			String computedVal = withHighDemand //
					? ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_HIGH_COMPUTED") //
					: ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_CONTINUOUS_COMPUTED");
			table.addCell(formatCell(computedVal, true, false, false));
		}

		// Norm used for each part
		StandardIEC.IEC normActu = StandardIEC.IEC.valueOf(SILComputationUtils.getNormKey(exporter.getExporter().getOptions(), sif.getPart(SPart.PartID.ACTUATORS)));
		StandardIEC.IEC normSolver = StandardIEC.IEC.valueOf(SILComputationUtils.getNormKey(exporter.getExporter().getOptions(), sif.getPart(SPart.PartID.SOLVERS)));
		StandardIEC.IEC normSensor = StandardIEC.IEC.valueOf(SILComputationUtils.getNormKey(exporter.getExporter().getOptions(), sif.getPart(SPart.PartID.SENSORS)));

		// Each part's norm, derived from the export options above, is appended in brackets to its
		// max-SIL header, in sensor, solver and actuator order; the value row follows the same
		// order.
		table.addCell(formatCell(ResSIL.getString("EXPORT_XLS_RES_SIF_MAX_SIL_SENSOR") + " (" + normSensor + ")", true, false, false));
		table.addCell(formatCell(ResSIL.getString("EXPORT_XLS_RES_SIF_MAX_SIL_SOLVER") + " (" + normSolver + ")", true, false, false));
		table.addCell(formatCell(ResSIL.getString("EXPORT_XLS_RES_SIF_MAX_SIL_ACTUATOR") + " (" + normActu + ")", true, false, false));

		table.addCell(formatCell(ResSIL.getString("EXPORT_XLS_RES_SIF_SIL_REALISED"), true, true, false));
		table.addCell(formatCell(ResSIL.getString("EXPORT_XLS_RES_SIF_CONCLUSION"), true, false, true));

		// Added after the nine header cells, the chart lands in the last column of the first row,
		// and rowspan 2 makes it also take that column in the value row.
		if (withRRF) {
			PdfContentByte canvas = docExporter.getPdfWriter().getDirectContent();
			ImgTemplate img = buildImageRRF(docExporter, canvas, sif);
			PdfPCell imageCell = new PdfPCell(img);
			imageCell.setBorder(0);
			imageCell.setRowspan(2);
			table.addCell(imageCell);
		}
		// The required SIL and required RRF are SRS properties printed with toString, so they must
		// be non-null.
		table.addCell(formatCell((sif.getSRS().getProperty("expvalue")).toString(), false, false, false));
		table.addCell(formatCell(String.valueOf(sif.getComputedSil()), false, false, false));
		if (withRRF) {
			table.addCell(formatCell(sif.getSRS().getProperty("exprrf").toString(), false, false, false));
			// The cast truncates the computed RRF, so 249.7 prints as 249.
			table.addCell(formatCell(String.valueOf((int) sif.getComputedRRF()), false, false, false));
		} else {
			table.addCell(formatCell(String.valueOf(sif.getSRS().getRequieredPFH()), false, false, false));
			// The computed PFD or PFH goes through the document's digit formatter, while the
			// required PFH is printed with String.valueOf.
			table.addCell(formatCell(dFormat.formatValue(sif.getPFDorPFH()), false, false, false));

		}
		// Max SIL of sub-parts
		String maxSil = sif.getPart(SPart.PartID.SENSORS).getMaxSILOfArchitectureTxt();
		// A part whose max SIL text is N/A shows the localized undefined label instead.
		table.addCell(formatCell(maxSil.equals("N/A") ? ResSIL.getString("DLG_REPORT_UNDEFINED") : maxSil, false, false, false));
		String solverMaxSil = sif.getPart(SPart.PartID.SOLVERS).getMaxSILOfArchitectureTxt();
		table.addCell(formatCell(solverMaxSil.equals("N/A") ? ResSIL.getString("DLG_REPORT_UNDEFINED") : solverMaxSil, false, false, false));
		String actuatorMaxSil = sif.getPart(SPart.PartID.ACTUATORS).getMaxSILOfArchitectureTxt();
		table.addCell(formatCell(actuatorMaxSil.equals("N/A") ? ResSIL.getString("DLG_REPORT_UNDEFINED") : actuatorMaxSil, false, false, false));

		table.addCell(formatCell(String.valueOf(sif.getAchievedSIL()), false, true, false));
		table.addCell(formatCell(sif.getConclusion(), false, false, true));

		Paragraph paragraph = new Paragraph();
		paragraph.add(table);
		paragraph.setSpacingAfter(10);

		return paragraph;
	}

	/**
	 * sif is cast to Logical to read exprrf, so it must be a Logical, and exprrf must parse as a
	 * double. The chart is drawn into a 120 by 75 point template on the given canvas and returned
	 * as an image that a table cell can hold.
	 */
	public static ImgTemplate buildImageRRF(SDocExport exporter, PdfContentByte canvas, WithReportProp sif) throws BadElementException {

		double rrfRequired = Double.parseDouble(((Logical) sif).getProperty("exprrf").toString());
		double rrfComputed = sif.getComputedRRF();
		Document doc = exporter.getCvtDoc();
		String percent = null;
		if (doc.getDocOptions().isProperty("Aralia", "Activatepropag")) {
			percent = "(" + doc.getDocOptions().getProperty("Aralia", "ConfPercent") + "%)";
		} else {
			percent = "";
		}

		// Create dataset
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		String serie;
		// The smaller value forms the bottom segment and the difference forms the top one, so the
		// bar's total height is the larger value. With a required RRF of 100 and a computed RRF of
		// 250, the required series holds 100 and the computed series 150. With a required RRF of
		// 300 and a computed RRF of 250, the computed series holds 250 and the required series 50.
		if (rrfComputed >= rrfRequired) {
			serie = ResSIL.getString("EXPORT_XLS_RES_SIF_RRF_REQUIRED");
			dataset.addValue(rrfRequired, serie, "C1");
			serie = ResSIL.msgFormat("EXPORT_XLS_RES_SIF_RRF_COMPUTED", percent);
			dataset.addValue(rrfComputed - rrfRequired, serie, "C1");
		} else {
			serie = ResSIL.msgFormat("EXPORT_XLS_RES_SIF_RRF_COMPUTED", percent);
			dataset.addValue(rrfComputed, serie, "C1");
			serie = ResSIL.getString("EXPORT_XLS_RES_SIF_RRF_REQUIRED");
			dataset.addValue(rrfRequired - rrfComputed, serie, "C1");
		}

		JFreeChart chart = ChartFactory.createStackedBarChart(null, null, null, dataset, PlotOrientation.VERTICAL, true//
				, true, false);

		CategoryPlot plot = (CategoryPlot) chart.getPlot();

		chart.setBorderVisible(false);

		chart.setPadding(new RectangleInsets(0d, 0d, 0d, 0d));
		plot.setInsets(new RectangleInsets(0d, 0d, 0d, 0d));

		createConf4(exporter, chart, plot, dataset);

		StackedBarRenderer renderer = (StackedBarRenderer) plot.getRenderer();
		// Series indexes follow insertion order, so the colors swap with it: the required series
		// stays blue and the computed series stays red in both branches.
		if (rrfComputed >= rrfRequired) {
			renderer.setSeriesPaint(0, new Color(0, 112, 192));
			renderer.setSeriesPaint(1, new Color(192, 80, 77));
		} else {
			renderer.setSeriesPaint(0, new Color(192, 80, 77));
			renderer.setSeriesPaint(1, new Color(0, 112, 192));
		}
		Rectangle2D area = new Rectangle2D.Double(0.0d, 0.0d, 120.0d, 75.0d);
		PdfTemplate template = canvas.createTemplate((float) area.getWidth(), (float) area.getHeight());
		Graphics2D g2 = template.createGraphics((float) area.getWidth(), (float) area.getHeight(), new DefaultFontMapper());
		chart.draw(g2, area);
		// Disposing the Graphics2D finishes drawing the chart into the template before it is
		// wrapped as an image.
		g2.dispose();
		ImgTemplate imgToolTemplate = new ImgTemplate(template);

		return imgToolTemplate;
	}

	/**
	 * Hides both axes and narrows the bar with 30% category margins on each side. It places a
	 * small legend under the plot and labels each segment with a running total rather than the
	 * segment's own height.
	 */
	private static void createConf4(SDocExport exporter, JFreeChart chart, CategoryPlot plot, DefaultCategoryDataset dataset) {
		NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
		yAxis.setVisible(false);

		CategoryAxis xAxis = plot.getDomainAxis();
		xAxis.setUpperMargin(0.3);
		xAxis.setLowerMargin(0.3);
		xAxis.setVisible(false);

		// LEGEND
		LegendTitle legend = chart.getLegend();
		legend.setItemFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 5));
		legend.setPosition(RectangleEdge.BOTTOM);
		legend.setLegendItemGraphicAnchor(RectangleAnchor.CENTER);

		legend.setBorder(0d, 0d, 0d, 0d);
		legend.setMargin(new RectangleInsets(0d, 8d, 0d, 0d));
		legend.setLegendItemGraphicPadding(new RectangleInsets(0d, 0d, 0d, 0d));

		legend.setPadding(new RectangleInsets(0d, 0d, 0d, 0d));

		// RENDERER
		StackedBarRenderer renderer = (StackedBarRenderer) plot.getRenderer();
		renderer.setRenderAsPercentages(false);
		renderer.setDrawBarOutline(false);
		final DigitsFormater dformat = exporter.getFormatDigits();
		// Labels show the cumulated value of the stacked bars up to the current row
		renderer.setDefaultItemLabelGenerator(new StandardCategoryItemLabelGenerator() {
			@Override
			public String generateLabel(CategoryDataset dataset, int row, int column) {
				// Sums rows 0 through row in the column, so the labels show real values. With
				// segments of 100 and 150, the labels read 100 and 250, which are the required and
				// computed RRF.
				double val = 0;
				for (int i = 0; i < row + 1; i++) {
					val += dataset.getValue(i, column).doubleValue();
				}
				return dformat.format(val);
			}
		});
		renderer.setDefaultItemLabelsVisible(Boolean.TRUE);
		renderer.setDefaultPositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE9, TextAnchor.BOTTOM_RIGHT));
		renderer.setDefaultItemLabelFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 5));

		// PLOT
		plot.setBackgroundPaint(null);
		// With no background, gridlines or outline, only the bar, its labels and the legend are
		// drawn in the cell.
		plot.setDomainGridlinesVisible(false);
		plot.setRangeGridlinesVisible(false);
		plot.setOutlinePaint(null);

	}
}
