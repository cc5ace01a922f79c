package Petro.Computation.Ihm.Contrib;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTable;

import Moca.Computation.MocaCaseAnalysisForVars;

import Petro.Computation.Ihm.OPanelResult;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.jfree.chart.JFreeChart;

/**
 * Panel representing the contributions to a specific physical quantity, arising from
 * one or several other physical quantities.
 */
public class OPanelContributions extends OPanelResult 
            implements  XLSExportable {
	/** doc document */
    private Document _doc;

    /** ca  case analysis */
    private MocaCaseAnalysisForVars _ca;

    /** df values format */
    private DigitsFormater _df;

    /** dfPercent percents format */
    private DigitsFormater _dfPercent;

    /** contrib contribution object */
    private OLogContrib _contrib;

    /** tabbed panes holding the contribution panels */
    private JTabbedPane _tabbedPanes;

    /** Contribution total */
    private JLabel _contribLbl;

    /**
     * Constructor
     *
     * @param doc document
     * @param ca case analysis
     * @param df double format
     * @param dfPercent double format for percentages
     * @param contrib contribution object
     */
    public OPanelContributions(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, DigitsFormater dfPercent,
                               OLogContrib contrib) {
        super();
        _doc =         doc;
        _ca =         ca;
        _df =         df;
        _dfPercent = dfPercent;
        _contrib =         contrib;
        _tabbedPanes = new JTabbedPane();
        _contribLbl =  new JLabel();

        // The first build always uses the default mode: no evolution, stats 5, no start or end
        // time; updateModel rebuilds with the user's choice later.
        rebuild(false, false, null, null);
        
        add(_contribLbl,   new GBC(0, 1).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(10, 10, 5, 5).setAnchor(GridBagConstraints.WEST));
        add(_tabbedPanes, new GBC(0, 2).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(10, 0, 0, 0));
    }

    /**
     * Create and update the model of the panels from _ca information.
     */
    private void rebuild(boolean withEvolution, boolean stat7, Double dateDebut, Double dateFin) {
    	// Every call discards all tabs and recreates them, so selection must be restored by title
    	// in updateModel, not by index.
    	_tabbedPanes.removeAll();
    	OPanelContributionGlobal paneGlobal = new OPanelContributionGlobal(_doc, _ca, _df, _contrib, false, stat7, dateDebut, dateFin, withEvolution);
    	OModelContribGlobal contributionModel = paneGlobal.getContributionModel();

        // One tab per column of the global model: component, origin and type first, then each
        // attribute column below.
        int[] paneableColumsIdx = new int[] {contributionModel.MODEL_CONTRIB_COL_COMPONENT_IDX(), contributionModel.MODEL_CONTRIB_COL_ORIGIN_IDX(),  contributionModel.MODEL_CONTRIB_COL_TYPE_IDX() };
        for (int i = 0; i < paneableColumsIdx.length; i++) {
            OPanelContributionSpec pane = new OPanelContributionSpec(_ca, _df, paneableColumsIdx[i], contributionModel, _contrib, withEvolution);
            _tabbedPanes.add(pane.getKeyTitle(), pane);
        }

        // Attribute columns are taken as the contiguous range from the attributes index up to, but
        // not including, the loss index; if the loss index is not greater, no attribute tab is
        // added.
        for (int i = contributionModel.MODEL_CONTRIB_COL_ATTRIBUTS_IDX(); i < contributionModel.MODEL_CONTRIB_COL_LOSS_IDX(); i++) {
            OPanelContributionSpec pane = new OPanelContributionSpec(_ca, _df, i, contributionModel, _contrib, withEvolution);
            _tabbedPanes.add(pane.getKeyTitle(), pane);
        }

        OModelContribGlobal contributionModelMDD = null;

        // Create a pane with some pane for MDD results
        OptionsToolsInterface opts = _ca.getParams();
        // When failure stats are enabled, a second global model is built with failures and drives
        // the system tab and its own extra global tab; otherwise it is built without failures and
        // only feeds the system tab.
        boolean withFailure = opts.isProperty("Moca", "StatsOnComponentFailuresEnable");
        OPanelContributionGlobal paneGlobal2 = new OPanelContributionGlobal(_doc, _ca, _df, _contrib, withFailure, stat7, dateDebut, dateFin, withEvolution);
        contributionModelMDD = paneGlobal2.getContributionModel();
        OPanelContributionSys paneSys = new OPanelContributionSys(_doc, _df, _dfPercent, contributionModelMDD.MODEL_CONTRIB_COL_SYSTEM_IDX(), contributionModelMDD, _contrib, withFailure);
        _tabbedPanes.add(paneSys.getKeyTitle(), paneSys);
        // The global tab without failures is always added after the system tab; the failure
        // variant follows only when enabled.
        _tabbedPanes.add(paneGlobal.getKeyTitle(), paneGlobal);
        if (withFailure) {
        	_tabbedPanes.add(paneGlobal2.getKeyTitle(), paneGlobal2);
        }

        // A ContributionGroups.Type of 0 bases the post process tab on the model without failures;
        // any other value uses the second model.
        boolean global = opts.getLongProperty("Results", "ContributionGroups.Type") == 0;
        // Add the generic post process pane
        if (global) {
            // The cast requires the case analysis to be an OMocaCaseAnalysis whenever this panel
            // is built.
            OPanelContributionPostProcess panelPostProcess = new OPanelContributionPostProcess(_doc, (OMocaCaseAnalysis) _ca, _df, _dfPercent, _contrib, contributionModel, withEvolution);
            _tabbedPanes.add(panelPostProcess.getKeyTitle(), panelPostProcess);
        } else if (contributionModelMDD != null) {
        	OPanelContributionPostProcess panelPostProcess = new OPanelContributionPostProcess(_doc, (OMocaCaseAnalysis) _ca, _df, _dfPercent, _contrib, contributionModelMDD, withEvolution);
            _tabbedPanes.add(panelPostProcess.getKeyTitle(), panelPostProcess);
        }

        // Add the label that indicates the total contribution
        TableModel contributionTotalModel = paneGlobal.getContributionTotalModel();
        StringBuilder lbl = new StringBuilder();
        // The total model is read at row 0: column 0 holds the caption, column 1 the value
        // formatted with _df, followed by the flow units.
        lbl.append(contributionTotalModel.getValueAt(0, 0));
        lbl.append(" : ");
        lbl.append(_df.format(contributionTotalModel.getValueAt(0, 1)));
        lbl.append(" ");
        lbl.append(_contrib.formatFlowUnits());
        _contribLbl.setText(lbl.toString());
    }

    /**
     * Update the model of the panels from the _ca information.
     * The parameters indicate if we need to create all the tables for
     * all the computation times (evolution mode) or only for the selected 
     * computation time and if we have to take stats 7 into account.
     */
    public void updateModel(boolean withEvolution, boolean useTS7, Double startTime, Double endTime) {
        // With no selected tab the index is -1 and getTitleAt throws; the first tab is normally
        // selected once tabs exist.
        int oldSelected = _tabbedPanes.getSelectedIndex();
        String oldTabName = _tabbedPanes.getTitleAt(oldSelected);

        rebuild(withEvolution, useTS7, startTime, endTime);
        // Tabs are matched by title because rebuild may change their count and order; a missing
        // title selects the last tab instead.
        oldSelected = _tabbedPanes.indexOfTab(oldTabName);
        if (oldSelected < 0) {
            if (_tabbedPanes.getTabCount() > 0)
                _tabbedPanes.setSelectedIndex(_tabbedPanes.getTabCount() - 1);
        } else {
            _tabbedPanes.setSelectedIndex(oldSelected);
        }
    }

    /**
     * Export the table 
     *
     * @param writer The writer in Excel format.
     */
    @Override
    public void export(XlsWriter writer) throws Exception {
        for (int i = 0; i < _tabbedPanes.getTabCount(); i++) {
            Component comp = _tabbedPanes.getComponentAt(i);
            if (comp instanceof XLSExportable) {
                ((XLSExportable) comp).export(writer);
            }
        }
    }

    /**
    * Export a component to table Xls
    */
    @Override
    public void exportTable(XlsWriter writer, CvtJXTable table) {
    }

    /**
     * Returns the tab name
     *
     * @param contrib The contribution object.
     */
    public static String getXLSTitle(OLogContrib contrib) {
        // Both properties must hold a FormatLogicals with at least one logical, since their first
        // entries are used without checks.
        FormatLogicals fl = (FormatLogicals) contrib.getProperty("Output");
        Logical output = fl.getFirstLogical();
        fl = (FormatLogicals) contrib.getProperty("Flow");
        Logical flow = fl.getFirstLogical();
        StringBuilder tabName = new StringBuilder();
        tabName.append(output.getProperty("Name"));
        tabName.append(" (");
        tabName.append(flow.getProperty("Name"));
        tabName.append(")");
        // The result reads as "output name (flow name)" and serves as the tab title in
        // OPanelContributionsAll.
        return tabName.toString();
    }

    /**
     * Export a contribution table to an Xls sheet.
     * If a jfree chart is specified the table must export it.
     *
     * @param writer The writer used to export table to Xls.
     * @param table  The contribution table to export
     * @param chart  The jfree chart to export.
     */
    public static void exportTableContrib(XlsWriter writer, CvtJXTable table, JFreeChart chart) {
        int rowcount = table.getRowCount();
        int colcount = table.getColumnCount();

        // Position du tableau
        int startRow = 1;
        int startCol = 1;

        // The table starts at column 1 and row 1, leaving an empty first row and column.
        writer.addTable(table, startCol, startRow);
        Sheet sheet = writer.getCurrentSheet();

        // Ajout d'une ligne avec le total
        int modelrownum0 = startRow + 1 + 1;
        int modelrownumMax = startRow + 1 + rowcount;
        int totalrownum = modelrownumMax + 1;

        int totalcolnum0 = startCol;
        // The last two columns get summed totals; with startCol 1 and 5 columns they are columns 4
        // and 5.
        int totalcolnum1 = startCol + colcount - 2;
        int totalcolnum2 = totalcolnum1 + 1;

        Row r = sheet.createRow(totalrownum);
        CellStyle cs = writer.getCellStyle("CS_TITLE_FULL_BORDER");

        Cell c = r.createCell(totalcolnum0);
        c.setCellStyle(cs);
        c.setCellValue(ResPetro.getString("DLG_CONTRIB_TO_LOSS_ROW_CONTRIB_TOTAL"));

        // The caption cell is merged up to the column before the first total, only when that
        // leaves more than one cell; with only two columns the merge range would be reversed.
        if ((totalcolnum0 != (totalcolnum1 - 1))) {
            writer.addMergeRegion(totalrownum, totalrownum, totalcolnum0, totalcolnum1 - 1);
        }

        c = r.createCell(totalcolnum1);
        c.setCellStyle(cs);
        StringBuilder formula = new StringBuilder();
        formula.append("SUM(");
        formula.append(writer.getCellCode(modelrownum0, totalcolnum1));
        formula.append(":");
        formula.append(writer.getCellCode(modelrownumMax, totalcolnum1));
        formula.append(")");
        c.setCellFormula(formula.toString());

        c = r.createCell(totalcolnum2);
        c.setCellStyle(cs);
        formula = new StringBuilder();
        formula.append("SUM(");
        formula.append(writer.getCellCode(modelrownum0, totalcolnum2));
        formula.append(":");
        formula.append(writer.getCellCode(modelrownumMax, totalcolnum2));
        formula.append(")");
        c.setCellFormula(formula.toString());

        for (int col = startCol; col < startCol + colcount; col++) {
            sheet.autoSizeColumn(col, true);
        }

        // Add jfreechart if necessary
        int chartcol = startCol + colcount + 1;
        int chartrow = startRow;

        if (chart != null) {
            // The chart is exported in a fixed 500 by 500 area.
            Rectangle2D clip = new Rectangle2D.Double(0., 0., 500., 500.);
            writer.addChart(chart, chartcol, chartrow, clip);
        }
    }

    @Override
	protected List<OPanelResult> getChildPanes() {
        // The list from the parent is extended in place with every tab that is itself a result
        // panel.
        List<OPanelResult> lst = super.getChildPanes();
        for (int i = 0; i < _tabbedPanes.getTabCount(); i++) {
            Component comp = _tabbedPanes.getComponentAt(i);
            if (comp instanceof OPanelResult)
                lst.add((OPanelResult) comp);
        }
        return lst;
    }

    @Override
	protected void setSelectedComponent(OPanelResult panel) {
        _tabbedPanes.setSelectedComponent(panel);
    }
}
