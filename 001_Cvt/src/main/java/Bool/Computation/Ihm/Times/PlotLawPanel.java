/*
 * Evaluates one failure mode's law at each of its stored time points and shows the results as a
 * table beside a line chart, one tab each for Pr, UFI and CFI. Each tab's doCreate calls
 * fillResults. fillResults turns the law into engine text with getAlbiLaw, loads and checks that
 * text with verifyStore, and builds a BDD for the single root. It then moves the store's time to
 * each point before it evaluates. The results list stays index-aligned with the time list, so the
 * table and chart pair each time with its value.
 */
package Bool.Computation.Ihm.Times;

import Bool.Doc.FailureMode;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Courbe.SimpleChartPanel;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import com.total.albizia.api.AlbiBDD;
import com.total.albizia.api.AlbiBDDManager;
import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiExpression;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiStopComputeException;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiStoreFactory;
import com.total.albizia.compute.ComputePr;
import com.total.albizia.store.Store;

import java.awt.BasicStroke;
import java.awt.GridBagConstraints;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class PlotLawPanel extends BoxDialogEXPanel {

    /**
     * Cast to Logical in TabLawPanel.doCreate, so the failure mode passed in must also be a
     * Logical.
     */
    private FailureMode failureMode;

    private CvtJTabbedPane _tabbedPane;

    /**
     * Selects the quantity each tab computes; its lower-case name also labels the table column and
     * the chart's y axis.
     */
    enum Compute {
        Pr,
        UFI,
        CFI
    }

    public PlotLawPanel(FailureMode log) {
        failureMode = log;
    }

    @Override
    public void doCreate() {
        // Each createPlotPanel call runs the whole computation at once, so all three tabs are
        // evaluated when the dialog is built, not when a tab is selected.
        _tabbedPane = new CvtJTabbedPane();

        _tabbedPane.add("PR", createPlotPanel(Compute.Pr));
        _tabbedPane.add("UFI", createPlotPanel(Compute.UFI));
        _tabbedPane.add("CFI", createPlotPanel(Compute.CFI));

        add(_tabbedPane, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
    }

    private JPanel createPlotPanel(Compute compute) {
        TabLawPanel panel = new TabLawPanel(compute);
        panel.doCreate();
        return panel;
    }

    @Override
    public void copyToCtrl() {
    }

    @Override
    public void copyFromCtrl() throws DialogException {
    }

    /**
     * One tab: the compute kind is fixed at construction and used by fillResults, the column
     * header and the chart axis.
     */
    private class TabLawPanel extends BoxDialogEXPanel {

        private final Compute compute;

        public TabLawPanel(Compute compute) {
            this.compute = compute;
        }

        @Override
        public void doCreate() {
            Logical log = (Logical) failureMode;
            Document doc = log.getDoc();
            Law law = failureMode.getLaw();

            // Time points are read from the logical's stored property; fillResults adds exactly
            // one result per entry, in the same order.
            List<Double> times = log.getLstProperty("$PROP_TIME_POINTS", Double.class);
            List<Double> results = new ArrayList<>();

            try {
                fillResults(doc, law, times, results);
            } catch (AlbiStopComputeException e) {
                // A stopped computation escapes as an unchecked exception, so no tab is built for
                // it.
                throw new RuntimeException(e);
            }

            XYSeriesCollection dataSet = new XYSeriesCollection();
            XYSeries series = new XYSeries(log.getUserUnderstandableName());

            // NaN times or results are left off the chart only; the table below still lists every
            // row, NaN included.
            for (int i = 0; i < times.size(); i++) {
                Double x = times.get(i);
                if (!x.isNaN()) {
                    Double y = results.get(i);
                    if (!y.isNaN()) {
                        series.add(x, y);
                    }
                }
            }

            dataSet.addSeries(series);
            JFreeChart chart = createChart(null, dataSet, false);

            SimpleChartPanel chartPanel = new SimpleChartPanel(chart, true, true);

            CvtDefaultTableModel model = new CvtDefaultTableModel();
            model.addColumn("times", times);
            // The column is the lower-case enum name, e.g. "cfi" for the CFI tab.
            model.addColumn(compute.name().toLowerCase(), results);

            CvtJXTableDigits tableDigits = new CvtJXTableDigits(model, doc.getDocOptions().getFormater());

            CvtSplitPane splitPane = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                    new JScrollPane(tableDigits),
                    chartPanel);

            splitPane.setDividerLocationFromLeft(200);

            add(splitPane, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
        }

        @Override
        public void copyToCtrl() {
        }

        @Override
        public void copyFromCtrl() throws DialogException {
        }

        private void fillResults(Document doc, Law law, List<Double> times, List<Double> results) throws AlbiStopComputeException {
            // A fresh store per call, so tabs do not share engine state or the time set below.
            final AlbiStore store = AlbiStoreFactory.getInstance().createStore();

            String albiLaw = getAlbiLaw(doc, law, this);
            // getAlbiLaw and verifyStore return null after showing a message. A null root then
            // gives NaN for every time, so results still match times.
            AlbiNode root = albiLaw == null ? null : verifyStore(store, albiLaw, this);
            if (root == null) {
                for (int i = 0; i < times.size(); i++) {
                    results.add(Double.NaN);
                }
                return;
            }

            final AlbiBDD bdd = AlbiBDDManager.getDefaultBDDManager().createBDD(store);
            // The BDD is built once for the root alone; only the time changes inside the loop, so
            // the loop reuses it.
            bdd.computeBDD(new TreeSet<>(Collections.singletonList(root.getName())));
            for (int i = 0; i < times.size(); i++) {
                double time = times.get(i);
                // Must come before the compute call, since the store's current time decides what
                // computePr and computeUFI return for this point.
                store.setTime(time);

                switch (compute) {
                    case Pr:
                        results.add(bdd.computePr(root));
                        break;
                    case UFI:
                        results.add(ComputePr.computeUFI(bdd, root, (Store) store.getStore(), null));
                        break;
                    case CFI:
                        double pr = bdd.computePr(root);
                        double ufi = ComputePr.computeUFI(bdd, root, (Store) store.getStore(), null);
                        // CFI is UFI divided by the probability of not being failed, e.g. pr 0.2
                        // and ufi 0.04 give 0.04 / 0.8 = 0.05.
                        results.add(ufi / (1 - pr));
                        break;
                }
            }
        }

        /**
         * Wraps the law as the law of a single declared variable, giving text of the form
         * "RootForGrifEval := ;" then "law RootForGrifEval ...;", so the parsed store has that one
         * top. Returns null after logging and showing the message if writing the law fails.
         */
        private String getAlbiLaw(Document doc, Law law, JComponent src) {
            EvaluateHelper evaluator = doc.getLogicalManager().getEvaluateHelper();

            EngineManager engineManager = ComputeManager.getEngine("arnica");

            StringBuilder sb = new StringBuilder();
            try {
                sb.append("RootForGrifEval := ;\n");
                sb.append("law RootForGrifEval ");
                law.writeForEngine(sb, evaluator, true, engineManager, doc.getDocOptions());
                sb.append(";\n");
            } catch (IOException e) {
                Loggeur.log(e);
                JOptionPane.showMessageDialog(src, e.getMessage());
                return null;
            }

            return sb.toString();
        }

        /**
         * Parses the text and returns its single root node. It shows a message and returns null
         * when parsing fails or reports errors, when two roots exist, or when a leaf has no
         * distribution. It returns null with no message when no variable is a root.
         */
        private AlbiNode verifyStore(AlbiStore store, String txt, JComponent src) {
            final AlbiErrorHandler error = new AlbiErrorHandler();

            if (!store.loadStream(AlbiStore.Format.ARALIA, new StringReader(txt), "Plot", error) || !error.isEmpty()) {
                JOptionPane.showMessageDialog(src, "ParseError");
                src.requestFocus();
                return null;
            }

            AlbiNode root = null;

            for (AlbiNode variable : store.getVariables().values()) {
                if (variable.isRoot()) {
                    // A second root found during the scan aborts at once, naming both roots in the
                    // message.
                    if (root != null) {
                        JOptionPane.showMessageDialog(src, "MultiTop : " + root.getName() + ", " + variable.getName());
                        src.requestFocus();
                        return null;
                    }
                    root = variable;
                }

                if (!variable.isLeaf())
                    continue;

                final AlbiExpression distrib = variable.getDistribution();
                if (distrib == null) {
                    JOptionPane.showMessageDialog(src, "LeafWithNoDistrib : " + variable.getName());
                    src.requestFocus();
                    return null;
                }
            }

            return root;
        }

        /**
         * Stroke width is 2i+1, so series 0 is drawn 1 wide and series 1 would be 3; these tabs
         * hold a single series. Tooltips are enabled and URLs are not.
         */
        private JFreeChart createChart(String title, XYDataset dataset, boolean legend) {
            JFreeChart chart = ChartFactory.createXYLineChart(title, "t",
                    this.compute.toString().toLowerCase(), dataset, PlotOrientation.VERTICAL, legend, true, false);
            XYPlot plot = (XYPlot) chart.getPlot();
            XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
            int nbrSerie = dataset.getSeriesCount();
            for (int i = 0; i < nbrSerie; i++) {
                renderer.setSeriesVisibleInLegend(i, true);
                renderer.setSeriesStroke(i, new BasicStroke(2 * i + 1));
            }
            return chart;
        }

    }
}
