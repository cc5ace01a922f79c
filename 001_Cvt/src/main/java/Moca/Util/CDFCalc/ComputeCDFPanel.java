/*
 * Lays out three tabs: a values table, a chart of the points, and a chart tied to a polynomial
 * order. The table tab is built first because the other two tabs receive its panels and so work on
 * the same data. init sends times, values, coefficients and units to the table tab and the order
 * text to the chart tab. copyFromCtrl reads both tabs back unless the panel is in utility mode.
 */
package Moca.Util.CDFCalc;

import Cvt.Box.BoxDialogEXPanel;

import Moca.Res.ResMoca;
import Moca.Util.CDFCalc.Tab.ComputeCDFChartOrderTab;
import Moca.Util.CDFCalc.Tab.ComputeCDFChartPointsTab;
import Moca.Util.CDFCalc.Tab.ComputeCDFTableTab;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JTabbedPane;

public class ComputeCDFPanel extends BoxDialogEXPanel {
	private DigitsFormater _formatter;
	final boolean _utilsPurpose;
	private ComputeCDFTableTab _tableTab;
	private ComputeCDFChartPointsTab _functionsPointsTab;
	private ComputeCDFChartOrderTab _chartOrderTab;

	public ComputeCDFPanel(DigitsFormater formatter, boolean utilsPurpose) {
		_formatter = formatter;
		setPreferredSize(new Dimension(1200, 900));
		_utilsPurpose = utilsPurpose;

		// Create the three tabs
		_tableTab = new ComputeCDFTableTab(_formatter);
		// Must come after the table tab is created. The points tab receives the table panels, and
		// the order tab receives the HT-with-coeff panel.
		_functionsPointsTab = new ComputeCDFChartPointsTab(_tableTab.getTablePanels());
		_chartOrderTab = new ComputeCDFChartOrderTab(_formatter, _tableTab.getHtWithCoeffPanel());
	}

	@Override
	public void doCreate() {
		JTabbedPane tabbedPanel = new JTabbedPane();
		tabbedPanel.add(ResMoca.getString("COMPUTE_CDF_TAB_VALUES_TABLES"), _tableTab);
		tabbedPanel.addTab(ResMoca.getString("COMPUTE_CDF_TAB_GRAPH_VALUES"), _functionsPointsTab);
		tabbedPanel.addTab(ResMoca.getString("COMPUTE_CDF_TAB_HT_POLYNOME"), _chartOrderTab);

		add(tabbedPanel, new GBC(0, 0).setFill(1));
	}
	@Override
	public void copyToCtrl() {
	}
	@Override
	public void copyFromCtrl() throws DialogException {
		// Nothing to copy back when used as a utility
		if (_utilsPurpose) {
			return;
		}
		_tableTab.copyFromCtrl();
		_chartOrderTab.copyFromCtrl();
	}

	public final void init(List<Double> times, List<Double> values, final String coeffStr, final String orderStr, final TimeUnit unitTime, final String timesUpTo, final TimeUnit dateUnit) {
		_tableTab.init(times, values, coeffStr, unitTime, timesUpTo, dateUnit);
		_chartOrderTab.init(orderStr);
	}
	public final ComputeCDFTableTab getTableTab() {
		return _tableTab;
	}
	public final ComputeCDFChartOrderTab getChartTab() {
		return _chartOrderTab;
	}
}
