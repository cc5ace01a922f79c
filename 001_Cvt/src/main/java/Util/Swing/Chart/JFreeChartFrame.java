/*
 * Shows one JFreeChart in a ChartPanel with a preferred size of 500x270. Closing the window hides
 * and disposes only this frame.
 */
package Util.Swing.Chart;

import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.ui.ApplicationFrame;

public class JFreeChartFrame extends ApplicationFrame {

	public JFreeChartFrame(JFreeChart chart) {
		super("DLG_COURBE_WINDOW");
		JPanel chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(500, 270));
		setContentPane(chartPanel);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * Overrides ApplicationFrame's closing handler, which would exit the application, so that only
	 * this window is closed.
	 */
	public void windowClosing(WindowEvent event) {
		setVisible(false);
		dispose();
	}

}
