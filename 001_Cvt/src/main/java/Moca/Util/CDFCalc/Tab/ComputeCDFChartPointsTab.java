/*
 * Shows three point charts side by side in row 0, each fed by two ComputeCDFTablePanel instances
 * taken from opposite ends of the given list.
 */
package Moca.Util.CDFCalc.Tab;

import Moca.Res.ResMoca;
import Moca.Util.CDFCalc.Swing.ComputeCDFPointsChart;
import Moca.Util.CDFCalc.Tables.ComputeCDFTablePanel;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.List;

import org.jfree.chart.ChartPanel;

public class ComputeCDFChartPointsTab extends CvtJPanel 
{
    
    public ComputeCDFChartPointsTab(List<ComputeCDFTablePanel> listPanels)
    {
        // Pairs are taken from both ends: with six panels, (0,5) feed the first chart, (1,4) the
        // second and (2,3) the third. Fewer than three panels make get fail.
        int i = 0;
        int lastPanel = listPanels.size()-1;
       
        ComputeCDFPointsChart probChartFnct = new ComputeCDFPointsChart(ResMoca.getString("COMPUTE_CDF_HT"));
        listPanels.get(i++).addListener(probChartFnct);
        listPanels.get(lastPanel--).addListener(probChartFnct);
       
        // Unlike the other two charts, this one is built with an extra true argument.
        ComputeCDFPointsChart HTChartFnct = new ComputeCDFPointsChart(ResMoca.getString("COMPUTE_CDF_HT_BIG"), true);
        listPanels.get(i++).addListener(HTChartFnct);
        listPanels.get(lastPanel--).addListener(HTChartFnct);
        
        ComputeCDFPointsChart FTChartFnct = new ComputeCDFPointsChart(ResMoca.getString("COMPUTE_CDF_FT"));
        listPanels.get(i++).addListener(FTChartFnct);
        listPanels.get(lastPanel--).addListener(FTChartFnct);
       
        int x = 0;
        int y = 0;
        
        ChartPanel probChart = new ChartPanel(probChartFnct.getChart());
        // A width of 0 with HORIZONTAL fill leaves the width to the grid weights and fixes only a
        // preferred height of 400 pixels.
        probChart.setPreferredSize(new Dimension(0, 400));
        add(probChart, new GBC(x++, y).setFill(GridBagConstraints.HORIZONTAL).setInsets(5).setWeight(100.0, 100.0));
        
        ChartPanel HTChart = new ChartPanel(HTChartFnct.getChart());
        HTChart.setPreferredSize(new Dimension(0, 400));
        add(HTChart, new GBC(x++, y).setFill(GridBagConstraints.HORIZONTAL).setInsets(5).setWeight(100.0, 100.0));
       
        ChartPanel FTChart = new ChartPanel(FTChartFnct.getChart());
        FTChart.setPreferredSize(new Dimension(0, 400));
        // The third chart closes row 0 at column 2.
        add(FTChart, new GBC(x++, y++).setFill(GridBagConstraints.HORIZONTAL).setInsets(5).setWeight(100.0, 100.0));
    }
}
