package Petro.Computation.Ihm.Compared;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Computation.Ihm.Contrib.OModelContribGlobal;
import Petro.Computation.Ihm.OPanelResult;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;
import Petro.Res.ResPetro;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.jfree.chart.JFreeChart;

/*
 * Class in charge of the display of Contributions results (only for case Analaysis) for Flare and Tank Contributors Intermediates Results.
 * The panel is based on a JTabbedPane which will contain panels of type : 
 * - OPanelContributionSpecCompared
 * - OPanelContributionGlobalCompared
 * 
 */
public class OPanelContributionsCompared extends OPanelResult implements XLSExportable {
	/* 
	 * Map which contains results for each case
	 */
	private Map<Document, List<OMocaCaseAnalysis>> _caseAnalysis;
	/* 
	 * Formatter for table and charts
	 */
	private DigitsFormater _df;
	/* 
	 * Tabbed pane which will contain "OPanelContributionSpecCompared" or "OPanelContributionGlobalCompared"
	 */
	private JTabbedPane _tabbedPanes;
	/* 
	 * Label for describing the contributors used for calculation
	 */
	private JLabel _contribLbl;
	/* 
	 * Identifier of the contribution behavior to use
	 */
	private String _contribIdx;
	
	/*
	 * Constructor of the pane. Initialize the graphical components and add the list of 
	 * individual targets and the tabbed panes to the OPanelContributionCompared.
	 */
	public OPanelContributionsCompared(Map<Document, List<OMocaCaseAnalysis>> ca, DigitsFormater df, String contribIdx) {
		super();
		_caseAnalysis = ca;
		_df = df;
		_tabbedPanes = new JTabbedPane();
		_contribLbl = new JLabel();
		_contribIdx = contribIdx;
		//Display of the tabbed panes
		rebuild(false, null, null); //rebuild (filtered results not in mode gui ->  useTS7=false and filtering date : null)
		add(_contribLbl, new GBC(0, 1).setFill(GBC.NONE).setWeight(0, 0).setInsets(10, 10, 5, 5).setAnchor(GBC.WEST));
		add(_tabbedPanes, new GBC(0, 2).setFill(GBC.BOTH).setWeight(100, 100).setInsets(10, 0, 0, 0));
	}
	
	/*
	 * Function which removes all the tabs and rebuilds the tabbedPane
	 * @param useTS7 true if the ts7 behavior is requested
	 * @param dateDebut the beginning date of the period chosen for analysis (null if no filter is required)
	 * @param dateFin the end date of the period chosen for analysis (null if no filter is required)
	 */
	private void rebuild(boolean useTS7, Double dateDebut, Double dateFin) {
		//Removal of the old tabs
		_tabbedPanes.removeAll();
		//Reconstruction of the panes
		//Global Panel
		OPanelContributionGlobalCompared paneGlobal = new OPanelContributionGlobalCompared(_caseAnalysis, _df, _contribIdx, false, useTS7, dateDebut, dateFin);//panel calculating filtered data for any case analysis type (historic or failure)
		// The global pane is built first because its models feed every detail pane below and it is
		// added last, so it ends up as the rightmost tab.
		Map<String, OModelContribGlobal> contributionModel = paneGlobal.getContributionModels();
		int[] paneableColumsIdx = new int[] {};
		// The column indexes of the detailed models are taken from the last case's model.
		String resultName = null;
		// Each pass overwrites the indexes and resultName, so the last case visited wins; the pane
		// layout assumes all cases share the same column layout.
		for (Map.Entry<Document, List<OMocaCaseAnalysis>> cases : _caseAnalysis.entrySet()) {
			for (OMocaCaseAnalysis c : cases.getValue()) {
				resultName = OResultComparedAbstract.getUniqueCaseAnalysisKey(cases.getKey(), c);
				int[] tmp = new int[] {
						contributionModel.get(resultName).MODEL_CONTRIB_COL_COMPONENT_IDX(), 
						contributionModel.get(resultName).MODEL_CONTRIB_COL_ORIGIN_IDX(), 
						contributionModel.get(resultName).MODEL_CONTRIB_COL_TYPE_IDX()
						};
				paneableColumsIdx = tmp;
			}
		}
		// Flattened across documents so the failure check below sees every case analysis once.
		List<OMocaCaseAnalysis> cases = _caseAnalysis.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
		// Contribution panels. Those panels data are filtered with the Global panel.
		for (int i = 0; i < paneableColumsIdx.length; i++) {
			OPanelContributionSpecCompared pane = new OPanelContributionSpecCompared(_caseAnalysis, _df, paneableColumsIdx[i], contributionModel, _contribIdx);
			_tabbedPanes.add(pane.getKeyTitle(), pane);
		}
		// Attributes panels. Those panels data are filtered with the Global panel.
		for (int i = contributionModel.get(resultName).MODEL_CONTRIB_COL_ATTRIBUTS_IDX(); i < contributionModel.get(resultName).MODEL_CONTRIB_COL_LOSS_IDX(); i++) {
			OPanelContributionSpecCompared pane = new OPanelContributionSpecCompared(_caseAnalysis, _df, i, contributionModel, _contribIdx);
			_tabbedPanes.add(pane.getKeyTitle(), pane);
		}
		// A second global pane on component failures is added when every CaseAnalysis has the filter on component failures enabled and ts7 is not requested
		boolean withFailure = cases.stream().allMatch(ca -> ca.getParams().isProperty("Moca", "StatsOnComponentFailuresEnable") && !useTS7 );
		if (withFailure) {
			OPanelContributionGlobalCompared paneGlobal2 = new OPanelContributionGlobalCompared(_caseAnalysis, _df, _contribIdx, true, useTS7, dateDebut, dateFin);
			// The plain global pane is always added before the failure variant, so both orders
			// keep it ahead of paneGlobal2.
			_tabbedPanes.add(paneGlobal.getKeyTitle(), paneGlobal);
			_tabbedPanes.add(paneGlobal2.getKeyTitle(), paneGlobal2);
		}else {
			_tabbedPanes.add(paneGlobal.getKeyTitle(), paneGlobal);
		}
	}
	
	/*
	 * Function which rebuilds the _tabbedPane with the new parameters.
	 * It permits to keep the displayed tab (if he is not no more created)
	 * @param useTS7 true if the ts7 behavior is requested
	 * @param startTime horaires of filter (if a historic analysis) start
	 * @param endTime horaires of filter (if a historic analysis) end
	 */
	public void updateModel(boolean useTS7, Double startTime, Double endTime) {
		int oldSelected = _tabbedPanes.getSelectedIndex();
		// Throws if no tab is selected (index -1); the constructor always adds at least the global
		// pane, so a tab exists.
		String oldTabName = _tabbedPanes.getTitleAt(oldSelected);
		
		rebuild(useTS7, startTime, endTime);
		
		// Tabs are matched by title, not index, since rebuild can add or drop tabs and shift
		// positions.
		oldSelected = _tabbedPanes.indexOfTab(oldTabName);
		if (oldSelected < 0) {//the selected tab is not recreated
			//we set the active tab to the last 
			if (_tabbedPanes.getTabCount() > 0) {
				// Falls back to the last tab, which is always a global pane after rebuild.
				_tabbedPanes.setSelectedIndex(_tabbedPanes.getTabCount() - 1);
			}
		} else {
			_tabbedPanes.setSelectedIndex(oldSelected);//we get back to the previously selected tab
		}
	}
	
	/*
	 * Export the differents panes in the WorkBook of XlsWriter (overriding method of XLSExportable)
	 * @see XlsWriter
	 */
	@Override
	public void export(XlsWriter writer) throws Exception {
		// Only children that implement XLSExportable are written, in tab order.
		for (int i = 0; i < _tabbedPanes.getTabCount(); i++) {
			Component comp = _tabbedPanes.getComponentAt(i);
			if (comp instanceof XLSExportable) {
				((XLSExportable) comp).export(writer);
			}
		}
	}
	
	/**
	 * Intentionally empty; export goes through the child panes instead.
	 */
	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) {
	}
	
	/*
	 * Used to have a unified title between OJXTableAnalysisContributorsLoss and OPanelContributionGlobalCompared
	 * @param contrib a detailed contributor 
	 * @return A String with this form : "output 1 (flow 1)"
	 */
	public static String getXLSTitle(OLogContrib contrib) {
		// Assumes both properties are FormatLogicals with at least one logical; only the first one
		// is named, e.g. "output 1 (flow 1)".
		FormatLogicals fl = (FormatLogicals)contrib.getProperty("Output");
		Logical output = fl.getFirstLogical();
		fl = (FormatLogicals)contrib.getProperty("Flow");
		Logical flow = fl.getFirstLogical();

		StringBuilder tabName = new StringBuilder();
		tabName.append(output.getProperty("Name"));
		tabName.append(" (");
		tabName.append(flow.getProperty("Name"));
		tabName.append(")");
		
		return tabName.toString();
	}
	
	/**
	 * Write the data of the table in the XLS file
	 * @param writer The writer is used to build the xls document
	 * @param table The data table (target loss table)
	 * @param chart The ChartContrib OM
	 */
	public static void exportTableContrib(XlsWriter writer, CvtJXTable table, JFreeChart chart) {
		int rowcount = table.getRowCount();
		int colcount = table.getColumnCount();

		int startRow = 1;
		int startCol = 1;
		writer.addTable(table, startCol, startRow);
		
		// On ajoute un formule pour faire le total des contributions
		Sheet sheet = writer.getCurrentSheet();
		// Rows after the header: with startRow 1 and 4 data rows, data spans rows 3 to 6 and the
		// total lands on row 7.
		int modelrownum0 = startRow + 1 + 1; // 1 for the table header
		int modelrownumMax = startRow + 1 + rowcount;
		int totalrownum = modelrownumMax + 1;
		int totalcolnum0 = startCol;
		// The last two columns are summed; with startCol 1 and 5 columns these are columns 4 and
		// 5.
		int totalcolnum1 = startCol + colcount - 2;
		int totalcolnum2 = totalcolnum1 + 1;
		Row r = sheet.createRow(totalrownum);
		CellStyle cs = writer.getCellStyle("CS_TITLE_FULL_BORDER");
		Cell c = r.createCell(totalcolnum0); c.setCellStyle(cs);c.setCellValue(ResPetro.getString("DLG_CONTRIB_TO_LOSS_ROW_CONTRIB_TOTAL"));
		// The label cell is merged across every column left of the first summed column.
		writer.addMergeRegion(totalrownum, totalrownum, totalcolnum0, totalcolnum1-1);
		c = r.createCell(totalcolnum1); 
		c.setCellStyle(cs);
		StringBuilder formula = new StringBuilder();
		formula.append("SUM(");
		formula.append(writer.getCellCode(modelrownum0, totalcolnum1));
		formula.append(":");
		formula.append(writer.getCellCode(modelrownumMax, totalcolnum1));
		formula.append(")");
		c.setCellFormula(formula.toString());
		c = r.createCell(totalcolnum2); c.setCellStyle(cs);
		formula = new StringBuilder();
		formula.append("SUM(");
		formula.append(writer.getCellCode(modelrownum0, totalcolnum2));
		formula.append(":");
		formula.append(writer.getCellCode(modelrownumMax, totalcolnum2));
		formula.append(")");
		c.setCellFormula(formula.toString());

		// On joute le graphe
		for (int col = startCol; col < startCol + colcount; col++) {
			sheet.autoSizeColumn(col, true);
		}
		// One empty column is left between the table and the chart.
		int chartcol = startCol + colcount + 1;
		int chartrow = startRow;
		
		if (chart != null) {
			Rectangle2D clip = new Rectangle2D.Double(0.0, 0.0, 500.0, 500.0);
			writer.addChart(chart, chartcol, chartrow, clip);
		}
	}//exportTableContrib

	@Override
	protected List<OPanelResult> getChildPanes() {
		List<OPanelResult> lst = super.getChildPanes();

		for (int i = 0; i < _tabbedPanes.getTabCount(); i++) {
			Component comp = _tabbedPanes.getComponentAt(i);
			if (comp instanceof OPanelResult) {
				lst.add((OPanelResult) comp);
			}
		}

		return lst;
	}

	
	protected List<OResultComparedAbstract> getChilds() {
		List<OResultComparedAbstract> lst = new ArrayList<OResultComparedAbstract>();

		for (int i = 0; i < _tabbedPanes.getTabCount(); i++) {
			Component comp = _tabbedPanes.getComponentAt(i);
			if (comp instanceof OResultComparedAbstract) {
				lst.add((OResultComparedAbstract) comp);
			}
		}
		return lst;
	}

	@Override
	protected void setSelectedComponent(OPanelResult panel) {
		_tabbedPanes.setSelectedComponent(panel);
	}
}
