package Cvt.Courbe;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

//===========================================================
/**
 * Dialogue contenant un graphique JFreeChart.
 * 
 */
public class JFreeChartDialog
	extends BoxDialogEX
{
	/** Chart */
	protected JFreeChart _chart;

	/**
	 * When false, no save button is created and the panel holds only the chart.
	 */
	private boolean _saveAction;

	/**
	 * Constructeur.
	 * 
	 * @param chart
	 *            Le JFreeChart
	 * @param parent
	 *            La fenetre ou le dialogue parent.
	 * @param saveAction
	 *            true si on ajoute le bouton de sauvegarde du graphique.
	 */
	public JFreeChartDialog(JDialog parent, JFreeChart chart, boolean saveAction)
	{
		super(parent);
		_chart = chart;
		_saveAction = saveAction;

	}
	/**
	 * Constructeur.
	 * 
	 * @param chart
	 *            Le JFreeChart
	 * @param parent
	 *            La fenetre ou le dialogue parent.
	 * @param saveAction
	 *            true si on ajoute le bouton de sauvegarde du graphique.
	 */
	public JFreeChartDialog(JFrame parent, JFreeChart chart, boolean saveAction)
	{
		super(parent);
		_chart = chart;
		_saveAction = saveAction;

	}
	/**
	 * Constructeur.
	 * 
	 * @param chart
	 *            Le JFreeChart
	 * @param parent
	 *            La fenetre ou le dialogue parent.
	 * @param saveAction
	 *            true si on ajoute le bouton de sauvegarde du graphique.
	 */
	public JFreeChartDialog(Window parent, JFreeChart chart, boolean saveAction)
	{
		super(parent);
		_chart = chart;
		_saveAction = saveAction;

	}


	/**
	 * Cree les composants du dialogue.
	 */
	@Override
	protected void doCreate()
	{
		JPanel panel = createPanel();
		// The chart panel goes into the center of the root before the root is added, so that
		// pack() below sizes the dialog to the chart's preferred size.
		_root.add(panel, BorderLayout.CENTER);
		getContentPane().add(_root);
		addButtons(true, false, false);
		// pack() must come after the buttons are added, and centerBox() after pack(), so that
		// centering uses the final size.
		pack();
		centerBox();
	}

	/**
	 * Builds the chart area and, when saving is enabled, a save button on the row below it. The
	 * chart cell fills both directions; the button keeps zero weight so it does not take space
	 * from the chart.
	 */
	protected CvtJPanel createPanel()
	{
		CvtJPanel panel=new CvtJPanel();
		ChartPanel chartPanel=new ChartPanel(_chart);
		chartPanel.setDisplayToolTips(true);
		
		JButton saveChart=null;
		if(_saveAction) 
		{
			saveChart = new JButton(ResCvt.getString("DLG_COURBE_COURBEDATA_MEM_GENERATE"),
					ResIcon.getIcon("save.gif"));
			// The listener passes the dialog as parent, so the result messages are shown over this
			// dialog.
			saveChart.addActionListener(e-> JFreeChartUtils.saveChartToDoc(this, _chart));
		}
		
		panel.add(chartPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setInsets(5));
		// saveChart is non-null here only because the same _saveAction test created it above.
		if(_saveAction)	panel.add(saveChart, new GBC(0, 1).setFill(GridBagConstraints.NONE).setInsets(5).setWeight(0, 0));
		return panel;
	}

}
