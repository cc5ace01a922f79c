/*
 * Builds a panel of five charts, one per polynomial order from 1 to 5, and a difference table, all
 * registered as listeners of the same ComputeCDFTablePanel. Each chart is framed by a border that
 * carries a radio button. Clicking a button installs the derivative function of that order in the
 * panel and records the order as the current polynomial in the shared ComputeCDFBankResult. It
 * then asks the panel to notify its listeners and repaints the framed charts. The chosen order is
 * kept as a string: init replays a saved order by clicking its button, and copyFromCtrl refuses
 * the form while no order has been chosen.
 */
package Moca.Util.CDFCalc.Tab;

import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Res.ResMoca;
import Moca.Util.CDFCalc.Swing.ComputeCDFDiffTableModel;
import Moca.Util.CDFCalc.Swing.ComputeCDFOrderChart;
import Moca.Util.CDFCalc.Tables.ComputeCDFTablePanel;
import Moca.Util.CDFCalc.Utils.ComputeCDFBankResult;
import Moca.Util.CDFCalc.Utils.ComputeCDFFunctions;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.jfree.chart.ChartPanel;

public class ComputeCDFChartOrderTab extends CvtJPanel 
{

    /**
     * Selected order as text: "1" to "5", or "-1" while no radio action has run yet.
     */
    private String _order;
    /**
     * Buttons kept in order sequence, so index order-1 holds the button for that order; init
     * depends on this.
     */
    private List<JRadioButton> _radioButtons;


    public ComputeCDFChartOrderTab(DigitsFormater formater, final ComputeCDFTablePanel panelModelHt)
    {
        _order = "-1";
        _radioButtons = new ArrayList<>();

        // Each chart gets its order number and a title formatted with the same number, and is
        // registered as a listener of the panel.
        ComputeCDFOrderChart HTChartOrder1 = new ComputeCDFOrderChart(ResCvt.msgFormat("COMPUTE_CDF_HT_INTEGRALES_VALUES", "1"), 1);
        panelModelHt.addListener(HTChartOrder1);
        ComputeCDFOrderChart HTChartOrder2 = new ComputeCDFOrderChart(ResCvt.msgFormat("COMPUTE_CDF_HT_INTEGRALES_VALUES", "2"), 2);
        panelModelHt.addListener(HTChartOrder2);
        ComputeCDFOrderChart HTChartOrder3 = new ComputeCDFOrderChart(ResCvt.msgFormat("COMPUTE_CDF_HT_INTEGRALES_VALUES", "3"), 3);
        panelModelHt.addListener(HTChartOrder3);
        ComputeCDFOrderChart HTChartOrder4 = new ComputeCDFOrderChart(ResCvt.msgFormat("COMPUTE_CDF_HT_INTEGRALES_VALUES", "4"), 4);
        panelModelHt.addListener(HTChartOrder4);
        ComputeCDFOrderChart HTChartOrder5 = new ComputeCDFOrderChart(ResCvt.msgFormat("COMPUTE_CDF_HT_INTEGRALES_VALUES", "5"), 5);
        panelModelHt.addListener(HTChartOrder5);

        final List<ChartPanel> listCharts = Arrays.asList(new ChartPanel(HTChartOrder1.getChart()), new ChartPanel(HTChartOrder2.getChart()), new ChartPanel(HTChartOrder3.getChart()), new ChartPanel(HTChartOrder4.getChart()), new ChartPanel(HTChartOrder5.getChart()));

        final List<CvtJPanel> listPanels = new ArrayList<>();
        ButtonGroup grp = new ButtonGroup();
        for (int i = 0; i < listCharts.size(); i++)
        {
            CvtJPanel checkboxPanel = new CvtJPanel();
            final JRadioButton button = new JRadioButton();
            grp.add(button);
            // Copied into a final local so each anonymous listener captures its own order, i+1;
            // for example, the third chart gets 3.
            final int order = i+1;
            button.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e) 
                    {
                        // Order matters: the function and the current polynomial are set before
                        // notifyTable, so listeners read the new order. The repaint then refreshes
                        // all five framed charts, radio borders included.
                        panelModelHt.setFunction(ComputeCDFFunctions.createDerivateFunction(order));
                        ComputeCDFBankResult.getBankResult().setCurrentPolynomial(order);
                        panelModelHt.notifyTable();
                        for (CvtJPanel panel : listPanels)
                        {
                            panel.repaint();
                        }
                        _order = String.valueOf(order);
                    }
                });
            checkboxPanel.add(listCharts.get(i), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER).setWeight(100.0, 100.0));
            checkboxPanel.setBorder(new ComponentTitledBorder(button, checkboxPanel));
            listPanels.add(checkboxPanel);                
            _radioButtons.add(button);
            // Shows the third button (order 3) as selected without firing its action, so _order
            // stays "-1" until a click or init runs.
            button.setSelected(i == 2);
        }        
       
        // Grid layout: orders 1 to 3 fill row 0, orders 4 and 5 take columns 0 and 1 of row 1, and
        // the difference table lands in column 2 of row 1.
        int x = 0;
        int y = 0;
        add(listPanels.get(0), new GBC(x++, y).setFill(GridBagConstraints.BOTH).setInsets(5).setWeight(100.0, 100.0));
        add(listPanels.get(1), new GBC(x++, y).setFill(GridBagConstraints.BOTH).setInsets(5).setWeight(100.0, 100.0));
        add(listPanels.get(2), new GBC(x++, y++).setFill(GridBagConstraints.BOTH).setInsets(5).setWeight(100.0, 100.0));
        x = 0;
        add(listPanels.get(3), new GBC(x++, y).setFill(GridBagConstraints.BOTH).setInsets(5).setWeight(100.0, 100.0));
        add(listPanels.get(4), new GBC(x++, y).setFill(GridBagConstraints.BOTH).setInsets(5).setWeight(100.0, 100.0));

        ComputeCDFDiffTableModel diffModel = new ComputeCDFDiffTableModel();
        panelModelHt.addListener(diffModel);
        CvtJXTableDigits diffTable = new CvtJXTableDigits(diffModel, formater);

        // At this point x is 2 and y is 1, and the larger top inset separates the table from the
        // chart above it.
        add(new JScrollPane(diffTable), new GBC(x++, y++).setFill(GridBagConstraints.BOTH).setInsets(14, 5, 5, 5).setWeight(100.0, 100.0));
    }


    public void copyFromCtrl() throws DialogException 
    {
        // Throws while _order is still "-1", that is, before any radio action or init has set it.
        if( _order.equals("-1"))
            throw new DialogException(ResMoca.getString("COMPUTE_CDF_ERROR_UNSELECTED_ORDER"), this);
    }


    public String getOrder()
    {
        return String.valueOf(_order);
    }


    /**
     * A null or empty order leaves the state untouched. Otherwise it must parse to 1 to 5; "3"
     * clicks index 2. doClick runs the same action as a user click, which stores the order again
     * and updates the shared polynomial.
     */
    public void init(String order)
    {
        if(order != null && !order.isEmpty())
        {
            _order = order;
            int intOrd = Integer.valueOf(order);
            _radioButtons.get(intOrd-1).doClick();
        }
    }

}
