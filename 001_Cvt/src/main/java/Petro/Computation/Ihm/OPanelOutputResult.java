/*
 * Builds a Swing panel that shows one production output of a case analysis. It has a summary block
 * of mean values, a table of per-time results and, to its right, bar charts of those values. When
 * a nominal reference result exists, it also shows an availability chart. The constructor reads
 * the case parameters to choose between a plain time axis and calendar dates, then init builds the
 * info panel, the table and the chart cards in that order, because the charts are drawn from the
 * table's rows. One chart card is prepared for every ResultDispl value, and updateResultToDisplay
 * only switches cards and visible columns. The same table and charts feed the Excel export, and
 * small buttons open modal histogram dialogs with three percentile readings.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointKeyVal;

import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbesStyle;
import Cvt.Courbe.JFreeChartBarCreator;
import Cvt.Courbe.JFreeChartUtils;
import Cvt.Courbe.SimpleChartPanel;
import Cvt.Courbe.bar.CourbesStyleBar;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Draw.StrokeUtils;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Moca.Computation.MocaCAPointInterval;
import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;
import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Petro.Computation.CATargetOutput;
import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Computation.Ihm.Table.DispoTableModel;
import Petro.Computation.Ihm.Table.DispoTableModel.ResultDispl;
import Petro.Computation.Ihm.Table.OOutputResultsRes;
import Petro.Computation.Ihm.Table.OOutputResultsValue;
import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;
import Petro.Util.ODateUtils;

import Util.Bean.CvtColor;
import Util.BoxDialog.BoxDialog;
import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Math.CvtUnit;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.ToolBarButtonUtils;
import Util.Time.DateUtility;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Picture;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.text.TextBlock;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.DefaultKeyedValues;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtils;
import org.jfree.data.time.Day;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class OPanelOutputResult extends JPanel implements XLSExportable, OResultCompared {

	/**
	 * Keys under which the two availability-mean check actions are stored in the chart's action
	 * map. Each action looks the other one up by key to give it the opposite mark.
	 */
	private static final String ACTION_DISPOMEAN = "dispoMean";
	private static final String ACTION_DISPOMEAN20815 = "dispoMean20815";

	/**
	 * Time unit read from the case parameter Moca/ComputeTimesUnit. It is used for axis titles,
	 * the info panel's time label and by the table model.
	 */
	private TimeUnit _unit;

	private DispoTableModel _model;

	private MocaCaseAnalysisForVars _ca;

	/**
	 * Table view over _model. Chart builders walk it in view order through convertRowIndexToModel,
	 * so the charts follow the table's current row order.
	 */
	private CvtJXTableDigits _tableProd;

	/**
	 * Display currently shown. It starts at OUTPUT and decides which columns are visible and which
	 * chart card is on top.
	 */
	private DispoTableModel.ResultDispl _resultToDisplay;

	protected Document _doc;

	protected CATargetOutput _tgtOutput;

	/**
	 * Nominal reference output. When it is null there are no reference columns, no availability
	 * chart and no availability rows in the info panel.
	 */
	protected CATargetOutput _tgtOutputN;

	protected DigitsFormater _df;

	protected DigitsFormater _dfPercent;

	/**
	 * Chart used by the Excel export. createChart overwrites it on each loop pass, so after
	 * construction it holds the chart built for the last ResultDispl value.
	 */
	protected JFreeChart _chartProd;

	/**
	 * Availability chart used by the export. It is set by the last createChart pass and again by
	 * each menu toggle. It stays null when there is no reference.
	 */
	protected JFreeChart _chartDispo;

	protected PanelWithChart _panelChart;

	/**
	 * Calendar origin. It is non-null only in calendar mode with a parsable first calendar value,
	 * and then the table and charts show dates instead of raw time offsets.
	 */
	private final Date _startingDate;

	/**
	 * Step unit used for date labels. It is null exactly when _startingDate is null.
	 */
	private final TimeUnit _stepUnit;

	public OPanelOutputResult(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, DigitsFormater dfPercent, CATargetOutput tgtProd, CATargetOutput tgtProdN) {
		super(new GridBagLayout());
		_doc = doc;
		_df = df;
		_dfPercent = dfPercent;
		_tgtOutput = tgtProd;
		_tgtOutputN = tgtProdN;
		_ca = ca;
		_unit = TimeUnit.getUnit((String) ca.getParams().getProperty("Moca", "ComputeTimesUnit"));
		// The model is told whether a reference exists, which fixes its column count;
		// showAndHideColumns later tests that count.
		_model = new DispoTableModel(ca, tgtProdN != null, _unit, tgtProd, tgtProdN);
		_resultToDisplay = ResultDispl.OUTPUT;
		
		// Calendar values are read by position: index 0 is the start date and index 2 the step
		// unit. An unparsable start date falls back to the plain time axis, with both fields null
		// so every date branch is skipped.
		if (MocaOptions.isCalendarMode(_ca.getParams())) {
			List<String> calendarValues = MocaOptions.getCalendarValues(_ca.getParams());
			String date = calendarValues.get(0);
			if (DateUtility.canBeParsed(date)) {
				_startingDate = DateUtility.getDateFromStr(date);
				_stepUnit = TimeUnit.getUnit(calendarValues.get(2));
			} else {
				_startingDate = null;
				_stepUnit = null;
			}
		} else {
			_startingDate = null;
			_stepUnit = null;
		}

		// Called last, because the table renderer and the chart builders read the calendar fields
		// assigned above.
		init(tgtProd, tgtProdN);
	}

	/**
	 * Lays out a left column (the info panel on top, if any, and the table below) and the chart
	 * card panel on the right. Weights of 20 against 100 give the charts most of the width. The
	 * table is created before createChart because the charts read its rows and register an updater
	 * on its panel.
	 */
	private void init(CATargetOutput tgtProd, CATargetOutput tgtProdN) {

		JPanel paneV1 = new CvtJPanel();

		JPanel infoPanel = createInfoPanel(tgtProd, tgtProdN);
		// createInfoPanel returns null when there is no result to summarise, leaving the table
		// alone in the left column.
		if (infoPanel != null) {
			paneV1.add(infoPanel, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		}

		TableProd tablePanel = createTable();
		paneV1.add(tablePanel, new GBC(0, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(0, 100).setInsets(5));

		_panelChart = createChart(tablePanel, tgtProd, tgtProdN);

		setLayout(new GridBagLayout());
		paneV1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
		_panelChart.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
		add(paneV1, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(20, 100));
		add(_panelChart, new GBC(1, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
	}

	/**
	 * Builds a grid of label/value rows with a third column for histogram buttons, and y advances
	 * by one per row. It returns null when the STAT_TYPE5 result for tgtProd is missing or empty.
	 * The reference mean and the two availability rows appear only when the nominal target has its
	 * own result.
	 */
	private JPanel createInfoPanel(CATargetOutput tgtProd, CATargetOutput tgtProdN) {

		boolean withNominal = tgtProdN != null && _ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgtProdN) != null;
		OOutputResultsRes res = new OOutputResultsRes(_ca, _unit, tgtProd, tgtProdN, _df, _dfPercent);
		JPanel outputInfoPanel = new CvtJPanel();
		int y = 0;
		CAResult<MocaCAPointTime> stat5Prod = _ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgtProd);

		if (stat5Prod != null && stat5Prod.size() != 0) {
			MocaCAPointTime lastPoint = res.getLastPointProd();
			// The last point's time is converted from standard units into _unit for the labels.
			// String.valueOf prints the raw double, so 7 units shows as 7.0.
			double time = lastPoint.getTimeInDouble();
			String unitDesc = _unit.getDesc();
			double timeInUnit = _unit.fromStandardValue(time);

			String formatedTimeInUnit = String.valueOf(timeInUnit);
			String prodMoy = ResCvt.msgFormat("DLG_CONTRIB_TO_LOSS_PROD_MEAN", formatedTimeInUnit, unitDesc);
			JLabel prodMoyLbl = new JLabel(prodMoy  + " :");
			String prodMoyVal = res.getMeanProduOver7Years().toString();
			JLabel prodMoyValueLbl = new JLabel(prodMoyVal);
			outputInfoPanel.add(prodMoyLbl, new GBC(0, y).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
			outputInfoPanel.add(prodMoyValueLbl, new GBC(1, y).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));
			
			JButton prodMoyBtnHisto = new JButton("...");
			prodMoyBtnHisto.addActionListener(e -> displayHistogram(prodMoy, prodMoyVal, _ca, tgtProd, tgtProd.getFlow().formatUnits(), false));
			ToolBarButtonUtils.configureSize(prodMoyBtnHisto, 16);

			outputInfoPanel.add(prodMoyBtnHisto, new GBC(2, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
			
			// The production histogram button is enabled when a fixed-bin histogram exists for the
			// target or the Hist.ProdInst option is set. displayHistogram still returns without
			// showing anything if the bin results are incomplete.
			boolean withButton = _ca.getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE5, tgtProd) != null || _ca.getParams().isProperty("Moca", "Hist.ProdInst") ;
			prodMoyBtnHisto.setEnabled(withButton);
			prodMoyBtnHisto.setToolTipText(ResPetro.getString("DLG_CONTRIB_TO_LOSS_DISPLAY_QUANTILES_TOOLTIP"));
			
			JLabel quantityMeanLabel = new JLabel(ResCvt.msgFormat("DLG_CONTRIB_TO_LOSS_QUANTITY_MEAN_MF", formatedTimeInUnit, unitDesc));
			JLabel quantityMeanValueLabel = new JLabel(res.getMeanQuantity().toString());
			outputInfoPanel.add(quantityMeanLabel, new GBC(0, y).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
			outputInfoPanel.add(quantityMeanValueLabel, new GBC(1, y++, 2, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));

			if (withNominal) {
				JLabel c21 = new JLabel(ResPetro.getString("DLG_CONTRIB_TO_LOSS_PROD_MEAN_REF"));
				JLabel c22 = new JLabel(res.getMeanRefProd().toString());

				String dispoMean = ResPetro.getString("DLG_COMPUTATION_PROD_MEAN_DISPO");
				JLabel dispoMoyLbl = new JLabel(dispoMean  + " :");
				dispoMoyLbl.setToolTipText(ResPetro.getString("DLG_COMPUTATION_PROD_MEAN_DISPO_TOOLTIP"));
				OOutputResultsValue resultDispoMean = res.getDispoMean();
				// Without a precomputed value, the model's mean availability fraction is shown as
				// a percentage: 0.873 is formatted from 87.3 and followed by a '%' sign.
				String dispoMeanVal = resultDispoMean != null ? resultDispoMean.toString() : DigitsFormater.getPercentDFPrecision().format(_model.getDispoMean() * 100.0) + "%";
				JLabel dispoMoyValueLbl = new JLabel(dispoMeanVal);
				dispoMoyValueLbl.setToolTipText(ResPetro.getString("DLG_COMPUTATION_PROD_MEAN_DISPO_TOOLTIP"));
				
				JButton dispoMoyBtnHisto = new JButton("...");
				ToolBarButtonUtils.configureSize(dispoMoyBtnHisto, 16, 16);
				// The availability histograms use the targets _INST_AVAILABILITY and
				// _PROD_AVAILABILITY from the results helper. They pass isPercent so that bin
				// bounds and percentiles are scaled by 100.
				dispoMoyBtnHisto.addActionListener(e -> displayHistogram(dispoMean, dispoMeanVal, _ca, res.getTargetAvailability("_INST_AVAILABILITY"), "%", true));
				dispoMoyBtnHisto.setEnabled(_ca.getParams().isProperty("Moca", "Hist.ProdInst"));
				dispoMoyBtnHisto.setToolTipText(ResPetro.getString("DLG_CONTRIB_TO_LOSS_DISPLAY_QUANTILES_TOOLTIP"));
				
				String dispoProd = ResPetro.getString("DLG_COMPUTATION_PROD_MEAN_DISPO_20815");
				JLabel dispoProdLbl = new JLabel(dispoProd  + " :");
				dispoProdLbl.setToolTipText(ResPetro.getString("DLG_COMPUTATION_PROD_MEAN_DISPO_20815_TOOLTIP"));
				OOutputResultsValue resultProd = res.getProductionAvailablity();
				// The fallback ratio comes from getDispoMean20815, which divides the last output
				// value by the last reference value.
				String dispoPropVal = resultProd != null ? resultProd.toString() : DigitsFormater.getPercentDFPrecision().format(getDispoMean20815(_ca, tgtProd, tgtProdN) * 100.0) + "%";
				JLabel dispoProdValueLbl = new JLabel(dispoPropVal);
				dispoProdValueLbl.setToolTipText(ResPetro.getString("DLG_COMPUTATION_PROD_MEAN_DISPO_20815_TOOLTIP"));
				
				JButton dispoProdBtnHisto = new JButton("...");
				ToolBarButtonUtils.configureSize(dispoProdBtnHisto, 16, 16);
				dispoProdBtnHisto.addActionListener(e -> displayHistogram(dispoProd, dispoPropVal, _ca, res.getTargetAvailability("_PROD_AVAILABILITY"), "%", true));
				dispoProdBtnHisto.setEnabled(_ca.getParams().isProperty("Moca", "Hist.ProdInst"));
				dispoProdBtnHisto.setToolTipText(ResPetro.getString("DLG_CONTRIB_TO_LOSS_DISPLAY_QUANTILES_TOOLTIP"));

				outputInfoPanel.add(c21, new GBC(0, y).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
				outputInfoPanel.add(c22, new GBC(1, y++, 2, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));

				outputInfoPanel.add(dispoMoyLbl, new GBC(0, y).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
				outputInfoPanel.add(dispoMoyValueLbl, new GBC(1, y).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));
				outputInfoPanel.add(dispoMoyBtnHisto, new GBC(2, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
				outputInfoPanel.add(dispoProdLbl, new GBC(0, y).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
				outputInfoPanel.add(dispoProdValueLbl, new GBC(1, y).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));
				outputInfoPanel.add(dispoProdBtnHisto, new GBC(2, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
			}

			JLabel c51 = new JLabel(ResPetro.getString("DLG_COMPUTATION_PROD_TOTAL") + " :");
			c51.setToolTipText(ResPetro.getString("DLG_COMPUTATION_PROD_TOTAL_TOOLTIP"));
			JLabel c52 = new JLabel(res.getOverallProduction().toString());
			c52.setToolTipText(ResPetro.getString("DLG_COMPUTATION_PROD_TOTAL_TOOLTIP"));

			outputInfoPanel.add(c51, new GBC(0, y).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
			// The last row spans columns 1 and 2 because it has no button. y is not advanced since
			// nothing follows it.
			outputInfoPanel.add(c52, new GBC(1, y, 2, 1).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));
		} else {
			return null;
		}

		return outputInfoPanel;
	}

	/**
	 * Creates the table view, wraps it in a TableProd panel and applies the initial column
	 * visibility. _tableProd must be assigned before showAndHideColumns, which reads its column
	 * filter.
	 */
	private TableProd createTable() {

		_tableProd = new CvtJXTableDigits(_df) {
			
			// Only model column 0, the time, gets a custom renderer. Converting the view index to
			// the model index keeps this correct after the user reorders columns. A new renderer
			// is created on every call.
			@Override
			public TableCellRenderer getColumnCellRenderer(int col) {
				int modelCol = convertColumnIndexToModel(col);
				if (modelCol == 0) {
					return new CvtTableCellRenderer() {
						@Override
						protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
							// In calendar mode, a value of 48.0 gives 48 × 3,600,000 = 172,800,000
							// ms, two days after the start date. The cast to long applies before
							// the multiplication, so 1.5 counts as 1 hour.
							double valueDbl = (Double) value;
							
							// Without a calendar origin the time is formatted as a plain number,
							// like the other digit columns.
							if (_startingDate == null) {
								return formatValue(valueDbl, tableColumn);
							}
							
							// the time column holds an offset in hours from the starting date
							return ODateUtils.getInterval((long) valueDbl * 3600000L + _startingDate.getTime(), _stepUnit);
						}
					};
				} else {
					return super.getColumnCellRenderer(col);					
				}
			}
		};
		_tableProd.setModel(_model);
		// Only the first row's height is changed. The guard avoids addressing row 0 in an empty
		// model.
		if (_model != null && _model.getRowCount() > 0) {
			_tableProd.setRowHeight(0, 20);
		}
		// Model columns 5, 7 and 9 are rendered as percentages.
		_tableProd.setPercentColumn(new int[] { 5, 7, 9 });
		TableProd tableProd = new TableProd(this, _tableProd, true);

		// Uses the initial OUTPUT selection, so at first only the time column and the OUTPUT
		// columns are visible.
		showAndHideColumns(_resultToDisplay);

		return tableProd;
	}

	/**
	 * Chooses a numeric time axis or a date category axis according to calendar mode. Both
	 * builders read the table in view order.
	 */
	private JFreeChart buildExpectedChartProd(JTable table, boolean withNominal, CvtUnit unit, OLogFlow flow, ResultDispl rsltDispl) {
		JFreeChart chart;
		
		if (_startingDate == null) {
			chart = buildChartProd(table, withNominal, unit, flow, rsltDispl);
		} else {
			chart = buildChartProdWithDates(table, withNominal, flow, rsltDispl);
		}
		
		return chart;
	}

	/**
	 * Same choice for the availability chart, which reads its rows from _tableProd and its colour
	 * from the flow of tgtProd.
	 */
	private JFreeChart buildExpectedChartDispo(MocaCaseAnalysisForVars ca, CATargetOutput tgtProd, CATargetOutput tgtProdN, DispoTableModel model, CvtUnit unit, OLogFlow flow,  ResultDispl rsltDispl) {
		JFreeChart chart;
		
		if (_startingDate == null) {
			chart = buildChartDispo(ca, tgtProd, tgtProdN, _tableProd, unit, tgtProd.getFlow(), rsltDispl);
		} else {
			chart = buildChartDispoWithDates(ca, tgtProd, tgtProdN, _tableProd, tgtProd.getFlow(), rsltDispl);
		}
		
		return chart;
	}

	/**
	 * Builds one card per ResultDispl value. Each card holds the production chart and, with a
	 * reference, the availability chart below it, and cards are keyed by the value's toString so
	 * updateResultToDisplay can show them. The updater handed to the table panel rebuilds every
	 * card's charts in place, keeping them in step with the table.
	 */
	private PanelWithChart createChart(TableProd tablePanel, CATargetOutput tgtProd, CATargetOutput tgtProdN) {

		// Same test as in createInfoPanel: a reference target without its own result is treated as
		// having no reference.
		boolean withNominal = tgtProdN != null && _ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgtProdN) != null;
		PanelWithChart panelWithChart = new PanelWithChart();


		for (ResultDispl rslt : ResultDispl.values()) {
			JPanel panel = new CvtJPanel();

			_chartProd = buildExpectedChartProd(tablePanel.getTable(), withNominal, _unit, tgtProd.getFlow(), rslt);

			SimpleChartPanel paneProd = new SimpleChartPanel(_chartProd, true, true);
			panel.add(paneProd, new GBC(0, 0).setInsets(0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(100, 100));

			SimpleChartPanel paneDispo = null;
			if (withNominal) {
				_chartDispo = buildExpectedChartDispo(_ca, tgtProd, tgtProdN, _model, _unit, tgtProd.getFlow(), rslt);

				paneDispo = new SimpleChartPanel(_chartDispo, true, true) {
					
					@Override
					protected void setActions(boolean withCopyAction) {	

						super.setActions(withCopyAction);

						// Check action that selects the model's mean availability. It writes the
						// inverse of its new mark into Results/DispoMean20815 and rebuilds the
						// chart, because the builders read that flag. It then gives the other
						// action the opposite mark, so only one item stays checked.
						GrifAbstractCheckAction action1 = new GrifAbstractCheckAction("DLG_COMPUTATION_PROD_MEAN_DISPO") {
							@Override
							public void actionPerformed(ActionEvent e) {
								// isSelected holds the state after this click, obtained by
								// inverting the current mark.
								boolean isSelected = !this.isSelected();
								_ca.getParams().setProperty("Results", "DispoMean20815", !isSelected);
								_chartDispo = buildExpectedChartDispo(_ca, tgtProd, tgtProdN, _model, _unit, tgtProd.getFlow(), rslt);
								setChart(_chartDispo);
								refreshSelect(isSelected);
								GrifAbstractCheckAction other = (GrifAbstractCheckAction) _actionMap.getAction(ACTION_DISPOMEAN20815);
								other.refreshSelect(!isSelected);
								invalidate();
								repaint();
							}
						};

						// Mirror action: its new mark is written to the flag as is, so checking it
						// makes the mean line use getDispoMean20815.
						GrifAbstractCheckAction action2 = new GrifAbstractCheckAction("DLG_COMPUTATION_PROD_MEAN_DISPO_20815") {
							@Override
							public void actionPerformed(ActionEvent e) {
								boolean isSelected = !this.isSelected();
							
								_ca.getParams().setProperty("Results", "DispoMean20815", isSelected);
								_chartDispo = buildExpectedChartDispo(_ca, tgtProd, tgtProdN, _model, _unit, tgtProd.getFlow(), rslt);
								setChart(_chartDispo);
								refreshSelect(isSelected);

								GrifAbstractCheckAction other = (GrifAbstractCheckAction) _actionMap.getAction(ACTION_DISPOMEAN);
								other.refreshSelect(!isSelected);
								invalidate();
								repaint();
							}

						};

						// Both actions must be in the map before any popup is built, because
						// createPopupMenu and each action fetch them by key.
						_actionMap.addAction(ACTION_DISPOMEAN, action1);
						_actionMap.addAction(ACTION_DISPOMEAN20815, action2);
					}
					
					@Override
					protected JPopupMenu createPopupMenu() {
						JPopupMenu popup = super.createPopupMenu();
						popup.addSeparator();
						
						// Both check marks are set from the case parameter flag each time the menu
						// opens.
						boolean opt = _ca.getParams().isProperty("Results", "DispoMean20815");
						
						// The mean-availability item is checked when the flag is false and the
						// other item when it is true, so the menu always shows exactly one mark
						// matching the parameter.
						GrifAbstractCheckAction action = (GrifAbstractCheckAction) _actionMap.getAction(ACTION_DISPOMEAN);
						action.refreshSelect(!opt);
						action.addTo(popup);
						
						action = (GrifAbstractCheckAction) _actionMap.getAction(ACTION_DISPOMEAN20815);
						action.refreshSelect(opt);
						action.addTo(popup);
						
						return popup;
					}
				};

				panel.add(paneDispo, new GBC(0, 1).setInsets(0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
			}

			// The array holds one or two panels. The updater treats a length of 2 as meaning an
			// availability chart exists.
			panelWithChart.addChart(rslt, withNominal ? new SimpleChartPanel[] { paneProd, paneDispo } : new SimpleChartPanel[] { paneProd });
			panelWithChart.add(panel, rslt.toString());
		}

		// Runs when the table panel asks for a redraw. Fresh charts are set on the existing
		// panels, while _chartProd and _chartDispo are left as they are.
		tablePanel.setUpdaterChart(() -> {

			for (ResultDispl rslt : ResultDispl.values()) {
				SimpleChartPanel[] panels = panelWithChart.getChartPanels(rslt);

				JFreeChart chartProd = buildExpectedChartProd(tablePanel.getTable(), withNominal, _unit, tgtProd.getFlow(), rslt);
				panels[0].setChart(chartProd);
				if (panels.length == 2) {
					JFreeChart chartDispo = buildExpectedChartDispo(_ca, tgtProd, tgtProdN, _model, _unit, tgtProd.getFlow(), rslt);
					panels[1].setChart(chartDispo);
				}
			}
		});

		return panelWithChart;
	}

	/**
	 * Builds an XY bar chart of the display's main column against time, skipping rows whose time
	 * is 0. With a reference, it adds the reference column as a line on dataset 1, drawn after the
	 * bars. Marker shapes are shown on that line only below 50 rows. The y label is the flow's
	 * rate units for OUTPUT and its VolUnit property otherwise.
	 */
	protected JFreeChart buildChartProd(JTable table, boolean withNominal, CvtUnit unit, OLogFlow flow, ResultDispl rsltDispl) {
		double maxValueS1 = Double.MIN_VALUE;
		double maxValueS2 = Double.MIN_VALUE;

		XYSeriesCollection dataset = new XYSeriesCollection();

		// The chart is created on an empty collection. The bar data is installed later as dataset
		// 0 together with its own renderer.
		JFreeChart chart = ChartFactory.createXYBarChart(null, unit.getDesc(), false, rsltDispl == ResultDispl.OUTPUT ? flow.formatUnits() : (String) flow.getProperty("VolUnit"), dataset, PlotOrientation.VERTICAL, true, true, false);

		chart.setBackgroundPaint(null);
		
		String seriesStr = getStringFromResult(rsltDispl, false, false);
		XYSeries series1 = new XYSeries(seriesStr);

		int size = table.getRowCount();
		TableModel model = table.getModel();

		for (int i = 0; i < size; i++) {
			int rowModel = table.convertRowIndexToModel(i);
			double time = (Double) model.getValueAt(rowModel, 0);
			// Rows with time 0 are left out of both series and out of the maxima.
			if (time != 0) {
				double value = (Double) model.getValueAt(rowModel, rsltDispl.getIdxCol());
				maxValueS1 = Math.max(maxValueS1, value);
				series1.add(time, value);
			}
		}

		XYSeriesCollection xydataset1 = new XYSeriesCollection(series1);

		XYSeries series2 = null;
		if (withNominal) {
			String seriesStrRef = getStringFromResult(rsltDispl, true, false);
			series2 = new XYSeries(seriesStrRef);

			for (int i = 0; i < size; i++) {
				int rowModel = table.convertRowIndexToModel(i);
				double time = (Double) model.getValueAt(rowModel, 0);
				if (time != 0) {
					double value = (Double) model.getValueAt(rowModel, rsltDispl.getIdxColReference());
					maxValueS2 = Math.max(maxValueS2, value);
					series2.add(time, value);
				}
			}
		}

		XYPlot plot = (XYPlot) chart.getPlot();
		NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();

		// The axis is forced only with a reference, and configureYaxis changes it only when the
		// two maxima are far apart; otherwise auto-range stays.
		if (withNominal)
			configureYaxis(yAxis, maxValueS1, maxValueS2);

		JFreeChartBarCreator.configureBarXYRenderer(size, plot);
		XYBarRenderer renderer = new XYBarRenderer();
		renderer.setSeriesPaint(0, (CvtColor) flow.getProperty("Color"));

		plot.setDataset(0, xydataset1);
		plot.setRenderer(0, renderer);

		// Engineering notation with French symbols: exponents are multiples of three and the
		// decimal separator is a comma, so 12345 shows as 12,3E3.
		DecimalFormat formatter = new DecimalFormat("##0.##E0", new DecimalFormatSymbols(new Locale("fr")));
		yAxis.setNumberFormatOverride(formatter);

		if (withNominal) {
			XYSeriesCollection xydataset2 = new XYSeriesCollection();
			xydataset2.addSeries(series2);

			XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer(true, size < 50);
			// The reference line uses the opposite of the flow colour so it stands out against the
			// bars.
			renderer2.setSeriesPaint(0, CvtColor.getOpposite((CvtColor) flow.getProperty("Color")));

			plot.setDataset(1, xydataset2);
			plot.setRenderer(1, renderer2);
			plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		}

		return chart;
	}

	/**
	 * When the bar and line maxima differ by more than 1e10, the range is fixed at 0 to 110% of
	 * the larger one with five ticks. For example, maxima of 5e10 and 1e9 differ by 4.9e10, giving
	 * a range of 0 to 5.5e10 with a tick every 1e10.
	 */
	private void configureYaxis(NumberAxis yAxis, double maxValueS1, double maxValueS2) {

		double diff = Math.abs(maxValueS1 - maxValueS2);

		if (diff > 1e+10) {
			double max = Math.max(maxValueS1, maxValueS2);
			yAxis.setAutoRangeIncludesZero(true);
			yAxis.setAutoRange(false);
			yAxis.setAutoTickUnitSelection(false);
			yAxis.setRange(0, max + max / 10);
			yAxis.setTickUnit(new NumberTickUnit(max / 5.0));
		}
	}

	/**
	 * Date version of buildChartProd. Each nonzero offset becomes a FormattedDay category, values
	 * form the bar series, and an optional reference line goes on dataset 1.
	 */
	private final JFreeChart buildChartProdWithDates(JTable table, boolean withNominal, OLogFlow flow, ResultDispl rsltDispl) {

		String seriesStr = getStringFromResult(rsltDispl, false, false);
		
		DefaultKeyedValues data = new DefaultKeyedValues();
		int size = table.getRowCount();
		TableModel model = table.getModel();

		for (int i = 0; i < size; i++) {
			int rowModel = table.convertRowIndexToModel(i);
			double offset = (Double) model.getValueAt(rowModel, 0);
			if (offset != 0) {				
				// Offsets are hours after _startingDate, truncated to whole hours. Rows on the
				// same calendar day map to equal Day keys, so the later value replaces the earlier
				// one in DefaultKeyedValues.
				Date d = new Date(_startingDate.getTime() + (long) offset * 3600000L);
				double value = (Double) model.getValueAt(rowModel, rsltDispl.getIdxCol());
				FormattedDay date = new FormattedDay(d);
				data.addValue(date, value);
			}
		}

		CategoryDataset dataset = DatasetUtils.createCategoryDataset(seriesStr, data);
		JFreeChart chart = ChartFactory.createBarChart(null, "Date", rsltDispl == ResultDispl.OUTPUT ? flow.formatUnits() : (String) flow.getProperty("VolUnit"), dataset, PlotOrientation.VERTICAL, true, false, false);

		chart.setBackgroundPaint(null);

		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		
		// The domain axis is built with the row count, which sets how many category labels it
		// skips.
		JFreeChartUtils.CategoryAxisTickSkipped axis = new JFreeChartUtils.CategoryAxisTickSkipped(seriesStr, size);
        plot.setDomainAxis(axis);
        
        plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		Font f = plot.getRangeAxis().getLabelFont();
		plot.getDomainAxis().setLabelFont(new java.awt.Font(f.getFontName(), f.getStyle(), f.getSize()));
		
		// Here the exponent format is applied only to non-OUTPUT displays, whereas the XY version
		// applies it in all cases.
		if (rsltDispl != ResultDispl.OUTPUT) {
			NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
			DecimalFormat formatter = new DecimalFormat("##0.##E0", new DecimalFormatSymbols(new Locale("fr")));
			yAxis.setNumberFormatOverride(formatter);
		}

		if (withNominal) {
			String seriesStrRef = getStringFromResult(rsltDispl, true, false);

			data = new DefaultKeyedValues();

			for (int i = 0; i < size; i++) {
				int rowModel = table.convertRowIndexToModel(i);
				double offset = (Double) model.getValueAt(rowModel, 0);
				if (offset != 0) {
					Date d = new Date(_startingDate.getTime() + (long) offset * 3600000L);
					double value = (Double) model.getValueAt(rowModel, rsltDispl.getIdxColReference());
					data.addValue(new FormattedDay(d), value);
				}
			}

			dataset = DatasetUtils.createCategoryDataset(seriesStrRef, data);

			LineAndShapeRenderer renderer2 = new LineAndShapeRenderer(true, size < 50);
			renderer2.setSeriesPaint(0, CvtColor.getOpposite((CvtColor) flow.getProperty("Color")));

			plot.setDataset(1, dataset);
			plot.setRenderer(1, renderer2);
			plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		}

		return chart;
	}

	/**
	 * Ratio of the last value of the output result to the last value of the reference result; a
	 * zero reference gives 0.0. For example, 900 against 1000 gives 0.9. Both STAT_TYPE5 results
	 * must exist and be non-empty, since the last element is read without a check.
	 */
	public static double getDispoMean20815(MocaCaseAnalysisForVars ca, CATargetOutput tgtProd, CATargetOutput tgtProdN) {
		CAResult stat5Prod = ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgtProd);

		MocaCAPointTime lastPointProd = (MocaCAPointTime) stat5Prod.get(stat5Prod.size() - 1);
		double prod = lastPointProd.getValue();
		
		CAResult stat5ProdN = ca.getCAResult(100, MocaComputeType.STAT_TYPE5, tgtProdN);
		MocaCAPointTime lastPointProdN = (MocaCAPointTime) stat5ProdN.get(stat5ProdN.size() - 1);
		double ref = lastPointProdN.getValue();

		return ref == 0 ? 0.0 : prod / ref;
	}

	/**
	 * Bar chart of the availability column against time, with a horizontal line at the mean
	 * availability and a percent axis. The mean comes from getDispoMean20815 when
	 * Results/DispoMean20815 is set, and from the table model otherwise, so the menu toggles only
	 * need to flip that flag and rebuild.
	 */
	protected JFreeChart buildChartDispo(MocaCaseAnalysisForVars ca, CATargetOutput tgtProd, CATargetOutput tgtProdN, JTable table, CvtUnit unit, OLogFlow flow, ResultDispl rsltDispl) {

		DispoTableModel model = (DispoTableModel) table.getModel();
		boolean use20815 = ca.getParams().isProperty("Results", "DispoMean20815");
		double dispoMean = use20815 ? getDispoMean20815(ca, tgtProd, tgtProdN) : model.getDispoMean();

		XYSeriesCollection xydataset = new XYSeriesCollection();

		String seriesStrRef = getStringFromResult(rsltDispl, false, true);

		XYSeries series = new XYSeries(seriesStrRef);

		int size = table.getRowCount();
		
		double minValue = Double.MAX_VALUE;
		double maxValue = Double.MIN_VALUE;

		for (int i = 0; i < size; i++) {
			int rowModel = table.convertRowIndexToModel(i);
			double time = (Double) model.getValueAt(rowModel, 0);
			if (time != 0) {
				double dispo = (Double) model.getValueAt(rowModel, rsltDispl.getIdxColAvailability());
				minValue = Math.min(minValue, dispo);
				maxValue = Math.max(maxValue, dispo);
				series.add(time, dispo);
			}
		}

		xydataset.addSeries(series);

		// XYBarDataset gives each point a bar 1.0 x-unit wide, centred on its time.
		IntervalXYDataset dataset = new XYBarDataset(xydataset, 1.0);
		
		JFreeChart chart = ChartFactory.createXYBarChart(null,
				unit.getDesc(),
				false,
				seriesStrRef,
				dataset,
				PlotOrientation.VERTICAL,
				true,
				true,
				false);

		chart.setBackgroundPaint(null);

		// The mean line and the percent axis are added only when the table has rows.
		if (table != null && table.getRowCount() != 0) {
			XYPlot plot = (XYPlot) chart.getPlot();
			JFreeChartBarCreator.configureBarXYRenderer(size, plot);

			XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();
			renderer.setSeriesPaint(0, (CvtColor) flow.getProperty("Color"));

			xydataset = new XYSeriesCollection();

			series = new XYSeries(ResPetro.getString("DLG_CONTRIB_TO_LOSS_MEAN"));

			double time0 = (Double) model.getValueAt(table.convertRowIndexToModel(0), 0);

			// Rows with time 0 are skipped by the bars, so the line then starts at the second row,
			// which must exist. With times 0, 10 and 20 the line runs from 10 to 20.
			if (time0 == 0)
				time0 = (Double) model.getValueAt(table.convertRowIndexToModel(1), 0);

			double timelast = (Double) model.getValueAt(table.convertRowIndexToModel(size - 1), 0);

			series.add(time0, dispoMean);
			series.add(timelast, dispoMean);
			xydataset.addSeries(series);

			XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer(true, false);
			renderer2.setSeriesStroke(0, StrokeUtils.BASIC_STROKE_2);
			renderer2.setSeriesPaint(0, CvtColor.getOpposite((CvtColor) flow.getProperty("Color")));

			NumberAxis axis = (NumberAxis) plot.getRangeAxis();
			// The percent format multiplies by 100, so an axis value of 0.9 reads 90%.
			axis.setNumberFormatOverride(NumberFormat.getPercentInstance());
			plot.setDataset(1, xydataset);
			plot.setRenderer(1, renderer2);
			plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		}

		return chart;
	}
	
	/**
	 * Date version of buildChartDispo. Availability bars go on FormattedDay categories, and a
	 * two-point mean line is added on dataset 1.
	 */
	protected JFreeChart buildChartDispoWithDates(MocaCaseAnalysisForVars ca, CATargetOutput tgtProd, CATargetOutput tgtProdN, JTable table, OLogFlow flow, ResultDispl rsltDispl) {

		DispoTableModel model = (DispoTableModel) table.getModel();
		boolean use20815 = ca.getParams().isProperty("Results", "DispoMean20815");
		double dispoMean = use20815 ? getDispoMean20815(ca, tgtProd, tgtProdN) : model.getDispoMean();

		String seriesStr = getStringFromResult(rsltDispl, false, true);
		
		DefaultKeyedValues data = new DefaultKeyedValues();

		int size = table.getRowCount();
		
		double minValue = Double.MAX_VALUE;
		double maxValue = Double.MIN_VALUE;

		for (int i = 0; i < size; i++) {
			int rowModel = table.convertRowIndexToModel(i);
			double offset = (Double) model.getValueAt(rowModel, 0);
			if (offset != 0) {
				Date d = new Date(_startingDate.getTime() + (long) offset * 3600000L);				
				FormattedDay date = new FormattedDay(d);
				double dispo = (Double) model.getValueAt(rowModel, rsltDispl.getIdxColAvailability());
				minValue = Math.min(minValue, dispo);
				maxValue = Math.max(maxValue, dispo);
				data.addValue(date, dispo);
			}
		}

		CategoryDataset dataset = DatasetUtils.createCategoryDataset(seriesStr, data);
		JFreeChart chart = ChartFactory.createBarChart(null, "Date", rsltDispl == ResultDispl.OUTPUT ? flow.formatUnits() : (String) flow.getProperty("VolUnit"), dataset, PlotOrientation.VERTICAL, true, false, false);

		chart.setBackgroundPaint(null);

		if (table != null && table.getRowCount() != 0) {
			CategoryPlot plot = (CategoryPlot) chart.getPlot();
			
			data = new DefaultKeyedValues();

			// Same start rule as the XY version: a zero first offset moves the mean line's start
			// to the second row.
			double offset0 = (Double) model.getValueAt(table.convertRowIndexToModel(0), 0);

			if (offset0 == 0)
				offset0 = (Double) model.getValueAt(table.convertRowIndexToModel(1), 0);
			
			Date date0 = new Date(_startingDate.getTime() + (long) offset0 * 3600000L);

			double offsetLast = (Double) model.getValueAt(table.convertRowIndexToModel(size - 1), 0);
			Date dateLast = new Date(_startingDate.getTime() + (long) offsetLast * 3600000L);			

			data.addValue(new FormattedDay(date0), dispoMean);
			data.addValue(new FormattedDay(dateLast), dispoMean);
			CategoryDataset xydataset = DatasetUtils.createCategoryDataset(ResPetro.getString("DLG_CONTRIB_TO_LOSS_MEAN"), data);
			
			JFreeChartUtils.CategoryAxisTickSkipped domainAxis = new JFreeChartUtils.CategoryAxisTickSkipped(seriesStr, size);
			plot.setDomainAxis(domainAxis);
			plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
			Font f = plot.getRangeAxis().getLabelFont();
			plot.getDomainAxis().setLabelFont(new java.awt.Font(f.getFontName(), f.getStyle(), f.getSize()));	

			LineAndShapeRenderer renderer2 = new LineAndShapeRenderer(true, false);
			renderer2.setSeriesStroke(0, StrokeUtils.BASIC_STROKE_2);
			renderer2.setSeriesPaint(0, CvtColor.getOpposite((CvtColor) flow.getProperty("Color")));

			NumberAxis axis = (NumberAxis) plot.getRangeAxis();
			axis.setNumberFormatOverride(NumberFormat.getPercentInstance());
			plot.setDataset(1, xydataset);
			plot.setRenderer(1, renderer2);
			plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
			// The range is tightened around the data. With a minimum of 0.8 and a maximum of 0.95,
			// the lower bound is 0.72 and the upper bound is min(1.045, 1.0) = 1.0. A maximum
			// above 1, such as 1.2, gets an upper bound of 1.23.
			axis.setLowerBound(minValue * 0.9);

			if (maxValue <= 1.0) {
				axis.setUpperBound(Math.min(maxValue * 1.1, 1.0));
			} else {
				axis.setUpperBound(maxValue * 1.025);
			}
		}

		return chart;
	}

	/**
	 * Writes the table and places the charts to the right of it, stacked vertically. Each chart is
	 * rendered into a 400×300 area.
	 */
	@Override
	public void export(XlsWriter writer) throws Exception {

		exportTable(writer, _tableProd);

		TableModel model = _tableProd.getModel();

		int startRow = 1;
		int startCol = 1;

		// The charts start one column past the table. With 10 model columns they go to column 1 +
		// 10 + 1 = 12.
		int chartcol = startCol + model.getColumnCount() + 1;
		int chartrow = startRow;

		if (_chartProd != null) {
			Rectangle2D clip = new Rectangle2D.Double(0, 0, 400, 300);
			Picture pict = writer.addChart(_chartProd, chartcol, chartrow, clip);
			ClientAnchor anchor = pict.getPreferredSize();
			// The next chart starts two rows below the bottom row of the first picture's anchor.
			chartrow = anchor.getRow2() + 2;
		}

		if (_chartDispo != null) {
			Rectangle2D clip = new Rectangle2D.Double(0, 0, 400, 300);
			writer.addChart(_chartDispo, chartcol, chartrow, clip);
		}
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception {
		writer.writeTable(getXLSTitle(), table, false);
	}

	/**
	 * Sheet title made of the logical name followed by the flow name in brackets, e.g. "Name
	 * (Flow)".
	 */
	public String getXLSTitle() {
		return _tgtOutput.getLogical().getProperty("Name") + " (" + _tgtOutput.getFlow().getProperty("Name") + ")";
	}

	/**
	 * Returns a single entry keyed by the logical name, holding the production table.
	 */
	@Override
	public Map<String, CvtJXTableDigits> getTables() {
		Map<String, CvtJXTableDigits> tables = new HashMap<String, CvtJXTableDigits>();
		tables.put(_tgtOutput.getLogical().getProperty("Name").toString(), _tableProd);
		return tables;
	}

	/**
	 * Does nothing when the display is unchanged. Otherwise it shows the matching columns and
	 * switches the card. The charts already exist, so nothing is rebuilt.
	 */
	public void updateResultToDisplay(ResultDispl resultToDisplay) {
		if (_resultToDisplay == resultToDisplay) {
			return;
		}

		showAndHideColumns(resultToDisplay);

		CardLayout cardLY = (CardLayout) _panelChart.getLayout();
		cardLY.show(_panelChart, resultToDisplay.toString());

		_panelChart.repaint();
		_panelChart.revalidate();
		_resultToDisplay = resultToDisplay;

		repaint();
		revalidate();
	}

	/**
	 * Hides every column except column 0, the time, which the loop never touches. It then shows
	 * the display's main column and, when the model has reference columns, its reference and
	 * availability columns.
	 */
	private final void showAndHideColumns(ResultDispl rsltDispl) {
		CvtJXTableColumnFilter columnFilterModel = _tableProd.getColumnFilter();

		for (int i = 1; i < _model.getColumnCount(); i++) {
			columnFilterModel.hideCol(i);
		}

		columnFilterModel.showCol(rsltDispl.getIdxCol());

		// A column count above four is taken to mean that reference and availability columns are
		// present.
		if (_model.getColumnCount() > 4) {
			columnFilterModel.showCol(rsltDispl.getIdxColReference());
			columnFilterModel.showCol(rsltDispl.getIdxColAvailability());
		}

		_tableProd.setColumnFilter(columnFilterModel);
	}

	// ==================================================
	// histogram admin
	// ==================================================

	private void displayHistogram(String title, String meanVal, MocaCaseAnalysisForVars rslt, CATarget tgt, String unit, boolean isPercent) {
		// Opens a modal dialog with the fixed-bin histogram chart, a save button and three
		// percentile labels. It returns quietly unless both histogram results exist, are non-empty
		// and have the same size.
		CAResult<MocaCAPointInterval> resultInterval = rslt.getCAResult(100, MocaComputeType.STAT_HSTFIX_TYPE5, tgt);
		CAResult<CAPointKeyVal> resultPoint = rslt.getCAResult(100, MocaComputeType.STAT_HSTEQ_TYPE5, tgt);

		if (resultInterval == null || resultPoint == null || resultInterval.size() == 0 || resultPoint.size() == 0 || resultInterval.size() != resultPoint.size()) {
			return;
		}

		CvtJPanel mainPanel = new CvtJPanel();

		JLabel valTreatedLbl = new JLabel(title + " = " + meanVal);
		// The dialog's owner is the enclosing BoxDialog, or null when there is none.
		JDialog parent = (JDialog) SwingUtilities.getAncestorOfClass(BoxDialog.class, this);

		// The chart reads the fixed-bin result through the path 100, STAT_HSTFIX_TYPE5, target.
		JFreeChart chart = createHistogram(rslt, new Object[] { 100, MocaComputeType.STAT_HSTFIX_TYPE5, tgt }, unit, isPercent);

		JButton saveAsBtn = new JButton(ResIcon.getIcon("save.gif"));
		saveAsBtn.setToolTipText(ResCvt.getString("DLG_COURBE_COURBEDATA_MEM_GENERATE"));
		saveAsBtn.addActionListener(e -> JFreeChartUtils.saveChartToDoc(parent, chart));
		ToolBarButtonUtils.configureSize(saveAsBtn);

		CvtJPanel panelFix = new CvtJPanel();
		panelFix.setBorder(BorderFactory.createTitledBorder(ResMoca.getString("DLG_COURBE_COURBEDATA_NAME_MOCA_HISTO_FIX")));
		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setDisplayToolTips(true);
		panelFix.add(saveAsBtn, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.NORTHEAST).setInsets(5));
		panelFix.add(chartPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setAnchor(GridBagConstraints.CENTER).setInsets(5));

		int y = 0;

		CvtJPanel panelEqp = new CvtJPanel();

		panelEqp.setBorder(BorderFactory.createTitledBorder(ResMoca.getString("DLG_COURBE_COURBEDATA_NAME_MOCA_HISTO_EQ")));
		// Percent values use the percent formatter and are scaled by 100, so a bound of 0.92 is
		// formatted from 92.
		DigitsFormater formater = isPercent ? DigitsFormater.getPercentDFPrecision() : _doc.getDocOptions().getFormater();
		double[] percentConf = percentConf(resultPoint);
		double scale = isPercent ? 100.0 : 1.0;
		panelEqp.add(new JLabel(ResCvt.msgFormat("DLG_HISTO_P10_MF", formater.format(percentConf[0] * scale))), new GBC(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0, 0));
		panelEqp.add(new JLabel(ResCvt.msgFormat("DLG_HISTO_P50_MF", formater.format(percentConf[1] * scale))), new GBC(0, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0, 0));
		panelEqp.add(new JLabel(ResCvt.msgFormat("DLG_HISTO_P90_MF", formater.format(percentConf[2] * scale))), new GBC(0, 2).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0, 0));

		mainPanel.add(valTreatedLbl, new GBC(0, y++).setWeight(0, 0).setInsets(5).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE));
		mainPanel.add(panelFix, new GBC(0, y++).setWeight(100, 100).setInsets(5).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH));
		mainPanel.add(panelEqp, new GBC(0, y).setWeight(100, 0).setInsets(5).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH));

		mainPanel.setPreferredSize(new Dimension(800, 600));
		// Being modal, setVisible below blocks until the user closes the dialog.
		JDialog dlg = new JDialog(parent, title, true);
		dlg.getContentPane().add(mainPanel);
		dlg.setTitle(title);
		dlg.pack();
		dlg.setLocationRelativeTo(parent);
		dlg.setVisible(true);
	}

	/**
	 * Builds the histogram as a bar curve for the given result path, using the document's style
	 * options. The x label is the unit and the y label is the share of histories. Tick labels are
	 * rotated 45 degrees, with label fonts set to size 14 and tick fonts to size 12.
	 */
	private JFreeChart createHistogram(MocaCaseAnalysisForVars result, Object[] pathHistogram, String unit, boolean percent) {
		
		CourbeCA courbe = new CourbeCA();
		courbe.setCA(result);
		courbe.setDoc(_doc);
		courbe.setResultPath(pathHistogram);
		courbe.setLinkToCaDisplayed(false);
		courbe.setSojournTime(false);
		courbe.setLegend("");
		// The curve is set to take its y values from index 2 of the result points.
		courbe.setYidx(2);

		CourbeControleur controleur = new CourbeControleur();
		controleur.setStyle(new CourbesStyleBar());

		CourbesStyle.readDocOptions(_doc, controleur);
		controleur.setDoc(_doc);
		controleur.addData(courbe);
		controleur.setDisplayGenericData(false);

		controleur.getStyle().getOptions().setProperty("Unit", "XUnitDisplay", Boolean.FALSE);
		JFreeChart chart = controleur.getStyle().createJFreeChart(controleur);
 
		if (percent) {
			((CategoryPlot) chart.getPlot()).setDomainAxis(new CategoryAxis() {
				
				@Override
				protected TextBlock createLabel(Comparable category, float width, RectangleEdge edge, Graphics2D g2) {
					Interval interval = (Interval) category;
					Interval copy = new Interval(interval.getMin() * 100.0, interval.getMax() * 100.0, interval.isMinIncluded(), interval.isMaxIncluded());
					copy.setFormat(DigitsFormater.getPercentDFPrecision());
					
					return super.createLabel(copy, width, edge, g2);
				}
			});	
		}

		CategoryAxis domainAxis = ((CategoryPlot) chart.getPlot()).getDomainAxis();
		domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		domainAxis.setLabel(unit);
		Font f = domainAxis.getLabelFont();
		domainAxis.setLabelFont(new Font(f.getName(), f.getStyle(), 14));
		f = domainAxis.getTickLabelFont();
		domainAxis.setTickLabelFont(new Font(f.getName(), f.getStyle(), 12));

		NumberAxis rangeAxis = (NumberAxis) ((CategoryPlot) chart.getPlot()).getRangeAxis();
		rangeAxis.setLabel(ResMoca.getString("DLG_TITLE_CHART_PERCENT_OF_HISTORIES"));
		f = rangeAxis.getLabelFont();
		rangeAxis.setLabelFont(new Font(f.getName(), f.getStyle(), 14));
		f = rangeAxis.getTickLabelFont();
		rangeAxis.setTickLabelFont(new Font(f.getName(), f.getStyle(), 12));
		// Appends '%' to the raw tick value without scaling, so 12.5 shows as 12.5%.
		rangeAxis.setNumberFormatOverride(new NumberFormat() {
			
			@Override
			public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
				toAppendTo.append(number).append('%');
				return toAppendTo;
			}
			
			@Override
			public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
				toAppendTo.append(number).append('%');
				return toAppendTo;
			}
			
			@Override
			public Number parse(String source, ParsePosition parsePosition) {
				return null;
			}
		});
		

		chart.fireChartChanged();

		return chart;
	}

	// ==================================================
	// inner class
	// ==================================================

	private class PanelWithChart extends CvtJPanel {

		/**
		 * Chart panels of each card, in insertion order, keyed by display value. The updater uses
		 * them to replace charts without rebuilding the CardLayout cards.
		 */
		private final Map<ResultDispl, SimpleChartPanel[]> _mapPanelToChart;

		public PanelWithChart() {
			super(new CardLayout());

			_mapPanelToChart = new LinkedHashMap<>();
		}

		private void addChart(ResultDispl rslt, SimpleChartPanel[] charts) {
			_mapPanelToChart.put(rslt, charts);
		}

		private SimpleChartPanel[] getChartPanels(ResultDispl rslt) {
			return _mapPanelToChart.get(rslt);
		}
	}

	/**
	 * Table panel whose column header viewport always reports a height of 60 pixels, whatever the
	 * header content needs.
	 */
	private class TableProd extends OJXTablePanelResult {

		public TableProd(XLSExportable parent, CvtJXTableDigits table, boolean withChartButton) {
			super(parent, table, withChartButton);
			
			updateViewPort();
		}
		
		private void updateViewPort() {
			_sp.setColumnHeader(new JViewport() {
				@Override
				public Dimension getPreferredSize() {
					Dimension d = super.getPreferredSize();
					d.height = 60;
					return d;
				}
			});
		}
	}

	/**
	 * Series label for a display. forRef is tested before forDispo, so a call with both set
	 * returns the reference label. Any display not listed reaches the assertion and returns null
	 * when assertions are disabled.
	 */
	private final String getStringFromResult(ResultDispl resultDisplay, boolean forRef, boolean forDispo) {
		switch (resultDisplay) {
			case OUTPUT:
				if (forRef) {
					return ResPetro.getString("DLG_COMPUTATION_PROD_COL_PROD_REF");
				} else if (forDispo) {
					return ResPetro.getString("DLG_COMPUTATION_PROD_COL_PROD_DISPO");
				} else {
					return ResPetro.getString("DLG_COMPUTATION_FLOW_PRODUCTION");
				}
			case CUMUL:
				if (forRef) {
					return ResPetro.getString("DLG_COMPUTATION_PROD_COL_CUMUL_REF");
				} else if (forDispo) {
					return ResPetro.getString("DLG_COMPUTATION_PROD_COL_CUMUL_DISPO");
				} else {
					return ResPetro.getString("DLG_COMPUTATION_CUMUL_PROD");
				}
			case QUANTITY:
				if (forRef) {
					return ResPetro.getString("DLG_COMPUTATION_PROD_COL_QUANT_REF");
				} else if (forDispo) {
					return ResPetro.getString("DLG_COMPUTATION_PROD_COL_QUANT_DISPO");
				} else {
					return ResPetro.getString("DLG_COMPUTATION_PRODUCTION");
				}
		}

		assert false;

		return null;
	}
	
	/**
	 * Day whose toString is the step-unit label built from the day's start, so chart categories
	 * show calendar intervals. Equality still follows Day, so one key covers a whole calendar day.
	 */
	private class FormattedDay extends Day {
		
		public FormattedDay(Date date) {
			super(date);
		}
		
		@Override
		public String toString() {
			return ODateUtils.getInterval(getStart().getTime(), _stepUnit);
		}
	}
	
	/**
	 * Reads points 1, 5 and 9 of the result and returns each one's interval minimum, shown as the
	 * P10, P50 and P90 labels. The result must hold at least 10 points.
	 */
	private double[] percentConf(CAResult rslt) {
		double[] res = new double[3];
		
		MocaCAPointInterval p10Pt = (MocaCAPointInterval) rslt.get(1);
		MocaCAPointInterval p50Pt = (MocaCAPointInterval) rslt.get(5);
		MocaCAPointInterval p90Pt = (MocaCAPointInterval) rslt.get(9);
		
		res[0] = ((Interval) p10Pt.getValue(0, null)).getMin();
		res[1] = ((Interval) p50Pt.getValue(0, null)).getMin();
		res[2] = ((Interval) p90Pt.getValue(0, null)).getMin();
		
		return res;
	}
}
