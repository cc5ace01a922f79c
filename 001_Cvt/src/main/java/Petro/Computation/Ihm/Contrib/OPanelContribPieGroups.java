/*
 * Specialises the contribution pie for groups: the slice count comes from the
 * Results/ContributionGroups.TopN parameter and the data from an OModelTableGroups. refreshChart
 * does nothing until init supplies the case analysis and group model. It sorts the groups by
 * contribution share, keeps the first N and adds an "others" slice equal to one minus their sum.
 */
package Petro.Computation.Ihm.Contrib;

import Cvt.Courbe.SimpleChartPanel;

import Petro.Computation.OMocaCaseAnalysis;
import Petro.Res.ResPetro;

import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

public class OPanelContribPieGroups extends OPanelContribPie{
	
	private OMocaCaseAnalysis _ca;
	
    private OModelTableGroups _modelGrp;

	@Override
	public void refreshChart() {
		// The guard covers calls made before init.
		if(_ca==null)
			return;
		
		// The parameter is read as a long and narrowed to int.
		int n = (int)_ca.getParams().getLongProperty("Results", "ContributionGroups.TopN");
		TableModel model = createPieModel(n);
		
    	DefaultPieDataset dataset = new DefaultPieDataset();
    	for (int i = 0; i < model.getRowCount(); i++) 
    		dataset.setValue((Comparable)model.getValueAt(i, 0),(Number)model.getValueAt(i, 1));
    	
		PiePlot plot = (PiePlot)_chart.getPlot();
	    plot.setDataset(dataset);
	    
	    revalidate();
	    repaint();
	}
	
    public void init(OMocaCaseAnalysis ca,OModelTableGroups modelGrp) {
    	_ca=ca;
	    _modelGrp=modelGrp;
	    refreshChart();
	}
    
    @Override
    protected void doCreate() {
        JPanel chartPanel = new SimpleChartPanel(_chart,true, true);
        chartPanel.setBorder(BorderFactory.createEmptyBorder());
        add(chartPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
    }
    
    private TableModel createPieModel(int n) {
    	
    	// Column 2 is the group model's contribution column, sorted largest first.
    	CvtDefaultTableModel sortedModel = new CvtDefaultTableModel(_modelGrp);
    	sortedModel.sort(new Comparator<List<Object>>() {
			@Override
			public int compare(List<Object> o1, List<Object> o2) {
				Double l1=(Double)o1.get(2);
				Double l2=(Double)o2.get(2);
				return l2.compareTo(l1);
			}
		});
        
    
        List<List<Object>> rows = new ArrayList<List<Object>>();
        int entryCount = Math.min(sortedModel.getRowCount(), n);
        double sumContrib=0.0;
        for (int i = 0; i < entryCount; i++) {
        	List<Object> row = new ArrayList<Object>();
        	row.add(sortedModel.getValueAt(i, 0));
        	double contrib = ((Double)sortedModel.getValueAt(i,2)).doubleValue();
        	row.add(contrib);
        	sumContrib+=contrib;
        	rows.add(row);
        }
        // Shares are treated as fractions of 1: tops of 0.5 and 0.3 leave 0.2 for others; the
        // 1E-15 threshold keeps a rounding residue from adding a slice when the tops already sum
        // to 1.
        double sumContribOther=1-sumContrib;
        if(sumContribOther>1E-15) {
        	List<Object> row = new ArrayList<Object>();
        	row.add(ResPetro.getString("DLG_CONTRIB_TO_LOSS_CONTRIB_OTHERS"));
        	row.add(sumContribOther);
        	rows.add(row);
        }

        return new CvtDefaultTableModel(rows,null);
    }
}
