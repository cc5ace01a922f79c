/*
 * Builds a Swing panel that reports failure durations twice, once for total and once for partial
 * failures, each as a table of failure counts per duration interval beside a bar chart of each
 * interval's share. The constructor reads the time unit from the case parameters. It then builds
 * each half in the same order: buildDurationFailureModel fills the rows, createTable wraps them, a
 * description is computed from the summed counts and a mean, and createChart draws the bars from
 * the table's model. The Excel export methods reuse the same two tables and charts, placing the
 * tables on one sheet with the charts to their right.
 */
package Petro.Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Courbe.JFreeChartBarCreator;
import Cvt.Courbe.SimpleChartPanel;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetDurationFailure;
import Petro.Computation.CATargetInFailure;
import Petro.Computation.Ihm.Compared.OResultCompared;
import Petro.Export.OExportDurationFailures;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Math.CvtUnit;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Sheet;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYBarDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class OPanelDurationFailure extends CvtJPanel implements XLSExportable,OResultCompared
{
	private MocaCaseAnalysisForVars _ca;
	/**
	 * Interval targets of both kinds; each one's isTotalFailure flag decides which of the two
	 * tables it feeds, and the first element's target name titles every export sheet.
	 */
	private List<CATargetDurationFailure> _tgtDurationFailures;
	private CATargetInFailure _tgtInFailureTotal;
	private CATargetInFailure _tgtInFailurePartial;
	private DigitsFormater _df;
	private CvtJXTableDigits _tableTotal;
	private CvtJXTableDigits _tablePartial;
	private SimpleChartPanel _chartTotalPanel;
	private SimpleChartPanel _chartPartialPanel;
	
	/**
	 * Column indices shared by the table model, the percent formatting, the initial sort and the
	 * chart, so all four must agree.
	 */
	protected final static int TABLE_COL_TIME=0;
	public final static int TABLE_COL_COUNT=1;
	protected final static int TABLE_COL_PERCENT=2;
	

	
	public OPanelDurationFailure(MocaCaseAnalysisForVars ca,DigitsFormater df,List<CATargetDurationFailure> tgtDurationFailure, CATargetInFailure tgtInFailureTotal, CATargetInFailure tgtInFailurePartial) {
		_ca=ca;
		_df=df;
		_tgtDurationFailures=tgtDurationFailure;
		_tgtInFailureTotal=tgtInFailureTotal;
		_tgtInFailurePartial=tgtInFailurePartial;
		// The property is cast to TimeUnit; the same unit sets the time column header symbol,
		// converts interval bounds and labels the chart's x axis.
		TimeUnit unit=(TimeUnit)_ca.getParams().getProperty("Moca", "TimesFailuresUnit");
		
		JPanel panelTotal=createDurationFailureTotal(unit);
		JPanel panelPartial=createDurationFailurePartial(unit);
		
		// Total half sits above the partial half with equal weights, so both share the height
		// evenly.
		add(panelTotal, new GBC(0,0).setFill(GBC.BOTH).setWeight(100,100).setAnchor(GBC.CENTER).setInsets(0, 0, 5,0));
		add(panelPartial, new GBC(0,1).setFill(GBC.BOTH).setWeight(100,100).setAnchor(GBC.CENTER));
	}
	
	/**
	 * The mean line divides the accumulated value by the count, e.g. 10.0 over 4 failures shows
	 * 2.5; with a count of zero the double division gives NaN or infinity, which is passed to the
	 * formatter as is.
	 */
	private String formatDesc(double count,double meanFailureTime) {
		StringBuffer desc=new StringBuffer("<html>");
		desc.append(ResPetro.getString("DLG_DURATIONFAILURES_TOTAL_COUNT")+" : " + _df.format(count));
		desc.append("<br/>");
		desc.append(ResPetro.getString("DLG_DURATIONFAILURES_MEAN_TIME")+" : " +_df.format(meanFailureTime/count));
		desc.append("</html>");
		return desc.toString();
	}

	private JPanel createDurationFailureTotal(TimeUnit unit) {
		CvtDefaultTableModel model=buildDurationFailureModel(unit,true);
		_tableTotal=createTable(model);
		// The callback replaces the chart with one rebuilt from the table's current model, reading
		// the _chartTotalPanel field that is assigned further down in this method.
		OJXTablePanelResult panelResults=new OJXTablePanelResult(this,_tableTotal,true, () -> {
			_chartTotalPanel.setChart(createChart(_tableTotal, unit));
		});
		
		double count=0.0;
		// Sums the count column of the freshly built model, before any user change, to get the
		// total failure count shown in the description.
		for (int i = 0; i < model.getRowCount(); i++) {
			count+=((Double)model.getValueAt(i, TABLE_COL_COUNT)).doubleValue();
		}
		// Takes only the last point of the STAT_TYPE1 result for the in-failure target;
		// get(size()-1) requires that result to be non-empty.
		CAResult statFailureTime=_ca.getCAResult(100, MocaComputeType.STAT_TYPE1,_tgtInFailureTotal);
		MocaCAPointTime lastPoint=(MocaCAPointTime) statFailureTime.get(statFailureTime.size()-1);
		double meanFailureTime=lastPoint.getValue();
		
		panelResults.setDescription(formatDesc(count, meanFailureTime));

		_chartTotalPanel=new SimpleChartPanel(createChart(_tableTotal,unit),true,true);

		JPanel panel=new JPanel(new GridLayout(1, 2));
		panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_DURATIONFAILURES_TOTAL")));
		panel.setToolTipText(ResPetro.getString("DLG_DURATIONFAILURES_TOTAL_TOOLTIP"));
		panel.add(panelResults);
		panel.add(_chartTotalPanel);
		return panel;
		
	}
	
	/**
	 * Mirrors createDurationFailureTotal with the partial model, the partial in-failure target and
	 * the partial chart field.
	 */
	private JPanel createDurationFailurePartial(TimeUnit unit) {
		CvtDefaultTableModel model=buildDurationFailureModel(unit,false);
		_tablePartial=createTable(model);
		OJXTablePanelResult panelResults=new OJXTablePanelResult(this,_tablePartial,true, () -> {
			_chartPartialPanel.setChart(createChart(_tablePartial,unit));
		});
		
		double count=0.0;
		for (int i = 0; i < model.getRowCount(); i++) {
			count+=((Double)model.getValueAt(i, TABLE_COL_COUNT)).doubleValue();
		}
		CAResult statFailureTime=_ca.getCAResult(100, MocaComputeType.STAT_TYPE1,_tgtInFailurePartial);
		MocaCAPointTime lastPoint=(MocaCAPointTime) statFailureTime.get(statFailureTime.size()-1);
		double meanFailureTime=lastPoint.getValue();
		
		panelResults.setDescription(formatDesc(count, meanFailureTime));

		_chartPartialPanel=new SimpleChartPanel(createChart(_tablePartial,unit),true,true);

		JPanel panel=new JPanel(new GridLayout(1, 2));
		panel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_DURATIONFAILURES_PARTIAL")));
		panel.setToolTipText(ResPetro.getString("DLG_DURATIONFAILURES_PARTIAL_TOOLTIP"));
		panel.add(panelResults);
		panel.add(_chartPartialPanel);
		return panel;
		
	}
	
	private CvtJXTableDigits createTable(TableModel model) {
		CvtJXTableDigits table=new CvtJXTableDigits(_df);
		table.setModel(model);
		table.setPercentColumn(new int[] {TABLE_COL_PERCENT});
		// One toggle on the unsorted time column puts the rows in interval order for display; the
		// model's own row order is unchanged.
		table.getRowSorter().toggleSortOrder(TABLE_COL_TIME);
		return table;
	}
	
	/**
	 * Builds one row per target whose isTotalFailure matches the flag, holding the interval, the
	 * last STAT_TYPE3 value as its count, and its ratio of the summed counts.
	 */
	private CvtDefaultTableModel buildDurationFailureModel(TimeUnit unit,boolean total) {

		CvtDefaultTableModel modelContrib=new CvtDefaultTableModel() {

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;	
			}
			
			@Override
			public Class<?> getColumnClass(int columnIndex) {
				if (columnIndex==TABLE_COL_TIME) {
					return Interval.class;
				} else {
					return Double.class;
				}
			}

			@Override
			public String getHeaderToolTip(int column) {
				switch (column) {
				case TABLE_COL_COUNT:
					return ResPetro.getString("DLG_DURATIONFAILURES_COL_COUNT_TOOLTIP");
				case TABLE_COL_PERCENT:
					return ResPetro.getString("DLG_DURATIONFAILURES_COL_PERCENT_TOOLTIP");
				default:
					return super.getHeaderToolTip(column);
				}
			}

		};
		modelContrib.setColumn(TABLE_COL_TIME, ResCvt.msgFormat("DLG_DURATIONFAILURES_COL_TIME", unit.getSymbol()), null);
		modelContrib.setColumn(TABLE_COL_COUNT, ResPetro.getString("DLG_DURATIONFAILURES_COL_COUNT"), null);
		
		// Interval index is 1-based: with a step of 2 and 5 intervals, index 3 gives bounds 4 and
		// 6, and index 5 gives 8 and positive infinity.
		long nbIntervals=OExportDurationFailures.getNbIntervals(_ca.getParams());
		double stepInHour=OExportDurationFailures.getStepInHour(_ca.getParams());
		double sumFailure=0.0;
		
		for (CATargetDurationFailure tgt : _tgtDurationFailures) {
			if (tgt.isTotalFailure()!=total) {
				continue;
			}
			CAResult stat3=_ca.getCAResult(100, MocaComputeType.STAT_TYPE3, tgt);
			MocaCAPointTime lastPoint=(MocaCAPointTime) stat3.get(stat3.size()-1);
			double stat3_value=lastPoint.getValue();
			sumFailure+=stat3_value;
			int index=tgt.getIndex();
			double minVal=stepInHour * (index-1);
			// the last interval is open-ended
			double maxVal=(index==nbIntervals?Double.POSITIVE_INFINITY:stepInHour * index);
			Interval i=new Interval(unit.fromStandardValue(minVal),unit.fromStandardValue(maxVal),true,false);
			// The row array is sized from the columns set so far, before the percent column
			// exists.
			Object[] row=new Object[modelContrib.getColumnCount()];
			row[TABLE_COL_TIME]=i;
			row[TABLE_COL_COUNT]=stat3_value;
			List<Object> newRow=Arrays.asList(row);
			modelContrib.addRow(newRow);
		}
		
		// Ratios can only be computed once every row is in and sumFailure is complete, so the
		// percent column is added afterwards; counts of 3 and 1 give 0.75 and 0.25, which the
		// table shows as percentages.
		List<Object> colPercent=new ArrayList<Object>();
		for (int i = 0; i < modelContrib.getRowCount(); i++) {
			double failureCount=(double)modelContrib.getValueAt(i, TABLE_COL_COUNT);
			// A zero sum makes every ratio 0.0 instead of dividing by zero.
			double ratio=(sumFailure==0.0?0.0:failureCount/sumFailure);
			colPercent.add(ratio);
		}
		modelContrib.setColumn(TABLE_COL_PERCENT, ResPetro.getString("DLG_DURATIONFAILURES_COL_PERCENT"), colPercent);

		return modelContrib;
	}
	
    /**
     * Reads rows through the model rather than the view, so the table's sort order does not change
     * the bars.
     */
    private JFreeChart createChart(CvtJXTable table,CvtUnit unit) {
    	XYSeriesCollection xydataset = new XYSeriesCollection();
		XYSeries series = new XYSeries(ResPetro.getString("DLG_DURATIONFAILURES_COL_PERCENT"));
		double step=unit.fromStandardValue(OExportDurationFailures.getStepInHour(_ca.getParams()));
		int size=table.getRowCount();
		TableModel model=table.getModel();
       	for (int i = 0; i < size; i++) {
       		Interval interval=(Interval)model.getValueAt(i, TABLE_COL_TIME);
       		// Each bar is centred half a step past its interval's lower bound, and XYBarDataset
       		// gives it a width of one step, so a bar for [4, 6) spans exactly 4 to 6; the
       		// open-ended last interval gets the same width.
       		double time=interval.getMin()+step/2.0;
       		double value=(double)model.getValueAt(i, TABLE_COL_PERCENT);
       		series.add(time,value);
        }
        xydataset.addSeries(series);
        IntervalXYDataset dataset=new XYBarDataset(xydataset,step);
        JFreeChart chart= ChartFactory.createXYBarChart(null, unit.getDesc(), false,
        		ResPetro.getString("DLG_DURATIONFAILURES_COL_PERCENT"), dataset,
        		PlotOrientation.VERTICAL, false, true, false);
       	chart.setBackgroundPaint(null);
        XYPlot plot = (XYPlot)chart.getPlot();
        JFreeChartBarCreator.configureBarXYRenderer(size, plot);
		
		NumberAxis yAxis=(NumberAxis)plot.getRangeAxis();
		yAxis.setNumberFormatOverride(NumberFormat.getPercentInstance());
		
		NumberAxis xAxis=(NumberAxis)plot.getDomainAxis();
		// The axis end is row count times step, e.g. 5 rows with a step of 2 give a range of 0 to
		// 10.
		double lastValue=size * step;
		// hide the tick label at the upper bound of the axis
		xAxis.setNumberFormatOverride(new NumberFormat() {
			
			@Override
			public Number parse(String source, ParsePosition parsePosition) {
				// Parsing is not supported by this formatter; it returns null.
				return null;
			}

			@Override
			public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
				// Ticks are truncated to whole numbers, so 2.5 prints as 2, and any tick at or
				// beyond lastValue prints nothing.
				int val=(int)number;
				if (!(val>=lastValue)) {
					toAppendTo.append(String.valueOf(number));
				}
				return toAppendTo;
			}
			
			@Override
			public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
				return format((long)number,toAppendTo,pos);
			}
		});
		xAxis.setRange(0.0,lastValue);
		xAxis.setVerticalTickLabels(true);
		
		return chart;
	}

	/**
	 * Writes both tables first, then the charts one column past the table width; the partial chart
	 * goes two rows below the bottom anchor row of the total chart, or at row 1 if the total chart
	 * is absent.
	 */
	@Override
	public void export(XlsWriter writer) {
		exportTables(writer);
		int startRow=1;
		int startCol=1;
		int chartcol=startCol+_tableTotal.getColumnCount()+1;
		int chartrow=startRow;
		
		if ((_chartTotalPanel!=null)&&(_chartTotalPanel.getChart()!=null)) {
			// Both charts are rendered into the same 400 by 300 area.
			Rectangle2D clip=new Rectangle2D.Double(0.0, 0.0, 400,300);
			Picture pict=writer.addChart(_chartTotalPanel.getChart(),chartcol,chartrow, clip);
			ClientAnchor anchor=pict.getPreferredSize();
			chartrow=anchor.getRow2()+2;	
		}
		if ((_chartPartialPanel!=null)&&(_chartPartialPanel.getChart()!=null)) {
			Rectangle2D clip=new Rectangle2D.Double(0.0, 0.0, 400,300);
			writer.addChart(_chartPartialPanel.getChart(), chartcol, chartrow, clip);
		}

	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) {
		String title=_tgtDurationFailures.get(0).getTargetName()+" (";
		if (table==_tableTotal) {title+=ResPetro.getString("DLG_DURATIONFAILURES_TOTAL");}
		else {title+=ResPetro.getString("DLG_DURATIONFAILURES_PARTIAL");}
		title+=")";
		writer.startWorkSheet(title);
		final int colcount=table.getColumnCount();
		
		// The partial table starts where it would in exportTables, below the total table's row
		// count plus two, even though it is on its own sheet.
		int startRow= (table==_tableTotal?1:(_tableTotal.getRowCount()+2));
		int startCol=1;
		
		writer.addTable(table, startCol, startRow);
		
		Sheet sheet=writer.getCurrentSheet();
		for (int col=startCol; col<startCol+colcount; col++) {
			sheet.autoSizeColumn(col,true);
		}
	
	}
	
	/**
	 * Both tables go on one sheet; with 5 total rows starting at row 1, the partial table starts
	 * at row 8.
	 */
	public void exportTables(XlsWriter writer) {
		writer.startWorkSheet(getXLSTitle());
		final int colcount=_tableTotal.getColumnCount();
		
		int startRow=1;
		int startCol=1;
		
		writer.addTable(_tableTotal, startCol, startRow);
		startRow+=_tableTotal.getRowCount()+2;
		writer.addTable(_tablePartial, startCol, startRow);

		Sheet sheet=writer.getCurrentSheet();
		// Only the total table's column count is used to autosize, which covers the partial table
		// because both models have the same columns.
		for (int col=startCol; col<startCol+colcount; col++) {
			sheet.autoSizeColumn(col,true);
		}
	}

	public String getXLSTitle() {
		return _tgtDurationFailures.get(0).getTargetName()+" ("+ResPetro.getString("DLG_DURATIONFAILURES_TITLE")+")";
	}

	@Override
	public Map<String, CvtJXTableDigits> getTables() {
		TreeMap<String, CvtJXTableDigits> tables=new TreeMap<String, CvtJXTableDigits>();
		tables.put(ResPetro.getString("DLG_DURATIONFAILURES_PARTIAL"),_tablePartial);
		tables.put(ResPetro.getString("DLG_DURATIONFAILURES_TOTAL"),_tableTotal);
		return tables;
	}

}
