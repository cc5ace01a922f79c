/*
 * Shows a result synthesis for an SSIF: a pie chart of part contributions above a digits-formatted
 * table, inside a vertical split pane. createLayout builds the chart dataset and table model with
 * no SIF, and setLogical then hands the SSIF to both. updateFromLog refires both and rebuilds the
 * column filter. updateVisibleState shows the chart and the table when the SIF uses PFD, and only
 * the table otherwise. refreshUI reloads the localized titles and the table structure.
 */
package SIL.Ihm.SReport;

import Cvt.Courbe.SimpleChartPanel;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import SIL.Doc.SSIF;
import SIL.Export.PieExportUtils;
import SIL.Ihm.UI.SILPanel;
import SIL.Res.ResSIL;

import Util.DigitsFormater;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.jfree.chart.JFreeChart;

public class SynthesisPanel extends SILPanel {

    private JSplitPane _splitPanel;
    private JPanel _chartPanel;
    private JFreeChart _synthesisChart;
    private SynthesisPieDataset _synthesisDataset;
    private JPanel _tablePanel;
    private SynthesisTableModel _synthesisModel;
    private CvtJXTableDigits _synthesisTable;

    private DigitsFormater _formater;

    public SynthesisPanel() {
        createLayout();
    }

    @Override
    protected void createLayout() {

        // Numbers in the table use two digits after the separator, set as not optional;
        // reconstructDF applies these settings.
        _formater = new DigitsFormater(0.1, 1e6);
        _formater.setDigitsAfterSeparator(2);
        _formater.setDigitsAfterSeparatorOptional(false);
        _formater.reconstructDF();

        _synthesisDataset = new SynthesisPieDataset(null);
        _synthesisChart = PieExportUtils.createChart(_synthesisDataset, ResSIL.getString("DLG_REPORT_CONTRIBUTION_CHART_TITLE"));
        _chartPanel = new SimpleChartPanel(_synthesisChart, true, true);
        _chartPanel.setPreferredSize(new Dimension(190, 200));

        _synthesisModel = new SynthesisTableModel(null);
        _synthesisTable = new CvtJXTableDigits(_synthesisModel);
        _synthesisTable.setDigitsFormater(_formater);
        // Column 4 of the model is rendered as a percentage.
        _synthesisTable.setPercentColumn(new int[]{4});
        _synthesisTable.setModel(_synthesisModel);

        _tablePanel = new CvtJPanel();
        // The table is not inside a JScrollPane, which would normally show its header, so the
        // header is added by hand in the row above it.
        _tablePanel.add(_synthesisTable.getTableHeader(),
                new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.SOUTH));

        _tablePanel.add(_synthesisTable,
                new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));

        // Preferred, minimum and maximum are all 190 by 100, so the table area keeps a fixed size.
        _tablePanel.setPreferredSize(new Dimension(190, 100));
        _tablePanel.setMinimumSize(new Dimension(190, 100));
        _tablePanel.setMaximumSize(new Dimension(190, 100));

        _splitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, _chartPanel, _tablePanel);

        _splitPanel.setOneTouchExpandable(true);
        _splitPanel.setDividerLocation(0.5);
        // Resize weight 1 gives all extra height to the top component, the chart.
        _splitPanel.setResizeWeight(1);
        _splitPanel.setContinuousLayout(true);

        setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_RESULTS_SYNTHESIS")));
        add(_splitPanel,
                new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        // A structure change makes the table rebuild its columns, so the column names are read
        // again.
        _synthesisModel.fireTableStructureChanged();

        _synthesisChart.setTitle(ResSIL.getString("DLG_REPORT_CONTRIBUTION_CHART_TITLE"));
        _synthesisChart.fireChartChanged();

        setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_RESULTS_SYNTHESIS")));
    }

    @Override
    public void setLogical(Logical log) {
        super.setLogical(log);

        // getLogical() must be an SSIF or null. updateColFilter and both data objects accept null.
        SSIF sif = (SSIF) getLogical();

        updateColFilter(sif);
        _synthesisModel.setSif(sif);

        _synthesisDataset.setSif(sif);
    }

    @Override
    public void updateFromLog() {
        super.updateFromLog();

        updateColFilter((SSIF) getLogical());
        _synthesisModel.fireTableDataChanged();

        _synthesisChart.fireChartChanged();

        updateVisibleState();
    }

    private void updateColFilter(SSIF sif) {
        // A new filter is built on every call. A non-PFD SIF shows only columns 0, 1 and 3, while
        // a PFD SIF or a null SIF keeps the filter's default selection.
        CvtJXTableColumnFilter colfilter = new CvtJXTableColumnFilter(_synthesisTable.getModel());

        if (sif != null && !sif.isPFD()) {
            colfilter.setSelectedColums(0, 1, 3);
        }

        _synthesisTable.setColumnFilter(colfilter);
    }

    @Override
    public void refreshParameter(String key) {
        super.refreshParameter(key);

        if ("request".equals(key)) {
            updateFromLog();
        }
    }

    @Override
    protected boolean updateVisibleState() {
        SSIF sif = (SSIF) getLogical();

        // With no SIF the current layout is left as it is.
        if (sif == null) {
            return true;
        }

        boolean smallMonitor = false;

        if (sif.isPFD() && !smallMonitor) {
            // setRightComponent moves the table panel back into the split pane from this panel,
            // undoing the non-PFD branch. The split pane is then added again at cell 0,0.
            _splitPanel.setRightComponent(_tablePanel);
            add(_splitPanel, 
                    new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));

            _chartPanel.setVisible(true);
            _tablePanel.setVisible(true);
            _splitPanel.setVisible(true);
            
        } else {
            // Without PFD only the table is shown, taken out of the split pane
            _splitPanel.remove(_tablePanel);
            add(_tablePanel,
                    new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
            _splitPanel.setVisible(false);
            _chartPanel.setVisible(false);
            _tablePanel.setVisible(true);
        }

        // Revalidation makes the swapped components lay out and show at once.
        revalidate();
        
        return true;
    }
}
