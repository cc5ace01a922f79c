/*
 * Shows an edit box for a power curve, with the inherited one-tab table editor on the left and a
 * line chart on the right of a horizontal split pane. The chart is built from _args, read as
 * alternating wind speed and power entries that are each evaluated through the document's evaluate
 * helper. copyToCtrl and updateArgs both rebuild the chart after refreshing the table.
 * createDataset dereferences doc, so doc must be non-null whenever a chart is built.
 */
package Wind.Ui.Box;

import Cvt.Courbe.SimpleChartPanel;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petri12.Box.QBoxEditOneTab;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtSplitPane;

import Wind.Ui.Component.WLogModifierFactory;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import lombok.Setter;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class WBoxEditPowerCurve extends QBoxEditOneTab
{
	@Setter
	private Document doc;
	/**
	 * Created once in createPanel; later refreshes swap the chart inside this panel rather than
	 * replacing the component.
	 */
	protected SimpleChartPanel _chartPanel;

	public WBoxEditPowerCurve(Window parent)
	{
		super(parent);

		setPreferredSize(new Dimension(800, 600));
	}

	@Override
	protected void updateTitle()
	{
		super.updateTitle();
		setTitle(ResCvt.getString("MENU_NET_POWER_CURVE"));
	}
	
	@Override
	protected void copyToCtrl()
	{
		super.copyToCtrl();

		// The chart is rebuilt after the inherited controls are filled, so both show the same
		// argument values.
		_chartPanel.setChart(createChart(createDataset()));
		revalidate();
	}

	public void updateArgs()
	{
		// Pushes the document, arguments and column settings into the table editor and refreshes
		// it, then rebuilds the chart from the same _args.
		_panelEditTab.setDocument(mng.getDoc());
		_panelEditTab.setArgs(_args);
		_panelEditTab.setCols(_cols);
		_panelEditTab.setColCount(_colCount);
		_panelEditTab.copyToCtrl();

		_chartPanel.setChart(createChart(createDataset()));
		revalidate();
	}

	@Override
	protected JComponent createNameIDPanel(GridLayout layout)
	{
		createCtrlComponents();

		JPanel lbl = new CvtJPanel();
		lbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		WLogModifierFactory factory = new WLogModifierFactory(lbl);
		factory.addWithLbl(lbl, ctrlName, true, "GLOBAL_NAME", "GLOBAL_NAME", 0, 0, 1, 1);
		return lbl;
	}

	@Override
	protected JPanel createDescPanel()
	{
		return null;
	}

	@Override
	protected JComponent createPanel()
	{
		JComponent left = super.createPanel();

		JFreeChart chart = createChart(createDataset());
		_chartPanel = new SimpleChartPanel(chart);

		JSplitPane split = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, _chartPanel);
		// Places the divider 300 pixels from the left, which leaves about 500 of the 800-pixel
		// preferred width to the chart.
		split.setDividerLocation(300);
		return split;
	}

	private JFreeChart createChart(XYDataset dataset)
	{
		// The chart has no title and no legend, shows tooltips and has no URLs. The x axis is wind
		// speed and the y axis is power.
		return ChartFactory.createXYLineChart(null, ResCvt.getString("POWER_CURVE_WIND_SPEED"), ResCvt.getString("POWER_CURVE_POWER"), dataset, PlotOrientation.VERTICAL, false, true, false);
	}

	// args are stored as (wind speed, power) pairs
	private XYDataset createDataset()
	{
		XYSeriesCollection dataset = new XYSeriesCollection();
		XYSeries series = new XYSeries("power");

		EvaluateHelper helper = doc.getLogicalManager().getEvaluateHelper();

		// Steps two entries at a time, so _args is expected to hold an even count. For example,
		// six entries give three points from the pairs 0/1, 2/3 and 4/5.
		for( int i = 0 ; i < _args.size() ; i += 2 )
		{
			FormatLogicals wind = _args.get(i);
			FormatLogicals power = _args.get(i+1);
			
			// An XYSeries built with the one-argument constructor sorts points by x and keeps
			// duplicate x values, so the curve is drawn in wind-speed order whatever the argument
			// order.
			series.add(helper.evaluateObjectWitoutError(wind), helper.evaluateObjectWitoutError(power));
		}

		dataset.addSeries(series);
		return dataset;
	}
}
