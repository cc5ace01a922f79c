/*
 * Draws a pie of the top n rows of a JTable, ranked by a numeric column in descending order, with
 * the remaining rows summed into one "others" slice. The no-arg constructor builds a styled empty
 * pie chart and embeds it. The full constructor then records the table and columns and calls
 * refreshChart, which rebuilds the dataset from the table on each call. Subclasses reuse _chart
 * and override refreshChart and doCreate.
 */
package Petro.Computation.Ihm.Contrib;

import Cvt.Courbe.ChartPanel;
import Cvt.Courbe.SimpleChartPanel;

import Petro.Res.ResPetro;

import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class OPanelContribPie extends ChartPanel{
	
    protected JFreeChart _chart;
    
    private JTable _table;
    private int _n;
    private int _columnToDisplay;
    private int _columnToSort;
    
    public OPanelContribPie() {
    	// The chart must exist before doCreate, which wraps _chart; this constructor does not fill
    	// any data.
    	_chart=createChart(null);
    	doCreate();
    }
    public OPanelContribPie(JTable table,int n,int columnToDisplay,int columnToSort) {
    	this();
    	_table=table;
    	_n=n;
    	_columnToDisplay=columnToDisplay;
    	_columnToSort=columnToSort;
    	refreshChart();
	}

	/**
	 * Only the plot's dataset is swapped, so the styling set in createChart carries over to each
	 * refresh.
	 */
	@Override
	public void refreshChart() {
		PiePlot plot = (PiePlot)_chart.getPlot();
	    plot.setDataset(createPieDataset(_table,_n,_columnToDisplay,_columnToSort));
	    revalidate();
	    repaint();
	}
	
	@Override
	public JFreeChart getChart() {
		return _chart;
	}

	@Override
	public void setChart(JFreeChart chart) {
		// Rejected so that _chart stays the instance built in the constructor; refreshChart
		// replaces the data instead.
		throw new IllegalCallerException("Use refreshChart instead.");
	}
	
    protected void doCreate() {
        JPanel chartPanel = new SimpleChartPanel(_chart,true, true);
        chartPanel.setBorder(BorderFactory.createEmptyBorder());
        add(chartPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
    }
    
    private JFreeChart createChart(PieDataset dataset) {
        // The flags turn the legend off, tooltips on and URLs off.
        JFreeChart chart = ChartFactory.createPieChart(null,
            dataset,
            false,
            true,
            false
            );
        
        chart.setBackgroundPaint(null);
        chart.setBorderPaint(null);
        
        PiePlot plot = (PiePlot)chart.getPlot();
        plot.setBackgroundPaint(null);
        plot.setOutlineVisible(false);
        // Null and zero slices are skipped, so rows with no value draw nothing.
        plot.setIgnoreNullValues(true);
        plot.setIgnoreZeroValues(true);
        // Labels show the key and its percentage share, e.g. "Pump (12.50%)".
        plot.setLabelGenerator(
                new StandardPieSectionLabelGenerator(
                    "{0} ({2})", new DecimalFormat("0.00"), new DecimalFormat("0.00%")));
        plot.setLabelBackgroundPaint(new Color(255,255,204));

        plot.setSectionOutlinesVisible(false);
        plot.setInteriorGap(0.0);
        plot.setMaximumLabelWidth(0.25);
        
        
        
        return chart;
    }
    
    private PieDataset createPieDataset(JTable table,int n,
    		final int columnToDisplay,final int columnToSort) {
    	
    	// Rows are ordered by columnToSort descending, because the comparator compares l2 to l1;
    	// every value in that column must be a Double.
    	CvtDefaultTableModel sortedModel = new CvtDefaultTableModel(table);
    	sortedModel.sort(new Comparator<List<Object>>() {
			@Override
			public int compare(List<Object> o1, List<Object> o2) {
				Double l1=(Double)o1.get(columnToSort);
				Double l2=(Double)o2.get(columnToSort);
				return l2.compareTo(l1);
			}
		});
	
        DefaultPieDataset dataset = new DefaultPieDataset();  

        // E.g. n=10 with 14 rows gives 10 named slices, and rows 10 to 13 are summed below.
        int top10 = Math.min(n,sortedModel.getRowCount() );
        for (int i = 0; i < top10; i++) {
            Object key = sortedModel.getValueAt(i, columnToDisplay);
            // A null name becomes an empty key; rows sharing a key end up in one slice holding the
            // later value.
            if(key==null)
            	key="";
            dataset.setValue(key.toString(), (Double)sortedModel.getValueAt(i, columnToSort));
        }
        double sumContrib=0.0;
        for (int i = top10; i < sortedModel.getRowCount(); i++) {
        	double contrib = (Double)sortedModel.getValueAt(i, columnToSort);
        	sumContrib+=contrib;
        }
        // The others slice is added only when the remainder is positive, so it is absent when n
        // covers all rows.
        if(sumContrib>0)
	        dataset.setValue(ResPetro.getString("DLG_CONTRIB_TO_LOSS_CONTRIB_OTHERS"),sumContrib);
        
        return dataset;  
    }  
}
