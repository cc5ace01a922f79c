/*
 * Result display panel that splits its right side vertically, with the parent's panel on top and a
 * chart below. The chart is rebuilt from the single result table each time the visible tab
 * changes. A chart is built only when the table's first column holds CvtFloatEspsilon values;
 * otherwise the chart reference is cleared and the bottom panel keeps its previous content.
 */
package Computation.Ihm;

import Cvt.Courbe.JFreeChartXYCreator;
import Cvt.TableLog.CvtJXTablePanelResult;

import Util.Bean.CvtFloatEspsilon;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class CAResultWithGraphDisplayPanel extends CAResultDisplayPanel {
	
	public static final String JUNIT_TABLE_GRAPH_CONV_NAME = "GraphDisplayPanel";
	
	private JFreeChart _chart;
	private JPanel _bot;
	
	public CAResultWithGraphDisplayPanel(TableModel model) {
		super(model);
		setName(JUNIT_TABLE_GRAPH_CONV_NAME);
	}

	@Override
	protected JPanel createRightPanel() {
		JPanel top = super.createRightPanel();
		_bot = new CvtJPanel();

		CvtSplitPane splitPane = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, top, _bot);
		// Puts the divider 275 pixels from the top.
		splitPane.setDividerLocation( 275);

		JPanel panel = new CvtJPanel();			
		panel.add( splitPane, new GBC( 0, 0).setWeight( 100, 100).setFill( GBC.BOTH));

		return panel ;

	}

	public void updateJFreeChart() {
		
		JTable table = (uniqTablePanel == null ? null : uniqTablePanel.getTable());
		
		// uniqTablePanel comes from the parent and may be null. Columns 0, 1 and 2 of the table
		// feed the chart.
		if (table != null && table.getColumnClass(0) == CvtFloatEspsilon.class) {

			_chart = JFreeChartXYCreator.createJFreeChartIC(uniqTablePanel.getTable(), 0, 1, 2, getUniqTablePanel().getDescription());

			_chart.fireChartChanged();

			ChartPanel pnl = new ChartPanel(_chart);
			_bot.removeAll();
			_bot.add( pnl, new GBC( 0, 0).setFill( GBC.BOTH).setWeight( 100, 100));
		
		} else {

			_chart = null;
		}


	}

	@Override
	public void updateVisibleTab() {
		super.updateVisibleTab();
		// The parent updates the visible tab first, so the chart is built from the table now
		// shown.
		updateJFreeChart();
	}
	
	public CvtJXTablePanelResult getUniqTablePanel() {
		return uniqTablePanel;
	}

}
