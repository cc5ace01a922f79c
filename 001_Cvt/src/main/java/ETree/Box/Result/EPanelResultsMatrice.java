/*
 * Swing panel that draws a risk-matrix chart for each matrix model among the RISK results of the
 * case analysis, and exports those charts to an Excel workbook. doCreate builds one chart panel
 * per model and shows them in tabs, or shows the single panel directly when there is only one.
 * Each chart is stored in _charts under the model's display name. export writes one worksheet per
 * name and skips models flagged HideForReport in the origin document. _charts is created in
 * doCreate, so export relies on doCreate having run first. optionChanged rebuilds every chart from
 * the start.
 */
package ETree.Box.Result;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogMatrixModel;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbesStyleOptions;
import Cvt.Courbe.SimpleChartPanel;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import ETree.Courbe.RiskMatrixToolCourbe;
import ETree.Courbe.riskmatrix.CourbesStyleRiskMatrix;
import ETree.Courbe.riskmatrix.JFreeChartRiskMatrixConfig;
import ETree.Courbe.riskmatrix.JFreeChartRiskMatrixCreator;
import ETree.Courbe.riskmatrix.StyleRiskMatrixPanel;
import ETree.Res.ResETree;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import org.jfree.chart.JFreeChart;

public class EPanelResultsMatrice extends CvtJPanel implements XLSExportable {
	/** Doc Origine */
	private Document			_doc;
	protected CaseAnalysis		_ca;
	/**
	 * Charts grouped by matrix display name. doCreate replaces the whole map, so a rebuild does
	 * not add to charts left from earlier builds.
	 */
	private Map<String, List<JFreeChart>> _charts;
	
	
	public EPanelResultsMatrice(Document currentDoc,CaseAnalysisRiskMatrix ca) {		
		_doc = currentDoc;
		_ca = ca;
	}
	
	/**
	 * Registers the default risk-matrix style options in the options tool: matrix alpha 0.5 and a
	 * "Consequence"/"Display" value of 1.
	 */
	static public void addRiskMatrixOptions(OptionsToolsInterface optTools) {
		CourbesStyleRiskMatrix optStyle = new CourbesStyleRiskMatrix();
		CourbesStyleOptions options = optStyle.getOptions();
		options.setProperty("Matrix", "Alpha", 0.5);
		options.setProperty("Consequence", "Display", 1);
		optTools.defineProperties(options);	
	}
	
	protected Collection<LogMatrixModel> getMatModels() {
		List<LogMatrixModel> matModels = new ArrayList<LogMatrixModel>();
		// The cast holds because the constructor only accepts a CaseAnalysisRiskMatrix. Targets
		// that are not logical targets have no model and are left out.
		final Collection<CATarget> tgts = ((CaseAnalysisRiskMatrix)_ca).getCAResultsMap(BDDComputeTypes.RISK).keySet();
		for (CATarget tgt : tgts) {
			if (tgt instanceof CATargetLogical) {
				matModels.add((LogMatrixModel)((CATargetLogical)tgt).getLogical());
			}
		}
		return matModels;
	}
	
	public final void doCreate() {
		_charts = new HashMap<String, List<JFreeChart>>();
		JTabbedPane pane = new CvtJTabbedPane();
		Collection<LogMatrixModel> matModels = getMatModels();
		for (LogMatrixModel model : matModels) {
			Component panel = createPanelMatrice(model);
			if (panel != null) 
				pane.add(model.getUserUnderstandableName(), panel);
		}
		// When no model yields a panel, nothing is added and the panel stays empty.
		if (pane.getTabCount() == 0)
			return;
		
		Component comp = pane;
		// A lone tab is unwrapped so that a single matrix is shown without a tab strip.
		if (pane.getTabCount() == 1) {
			comp = pane.getComponentAt(0);
		}
		this.add(comp, new GBC(0,0).setFill(GBC.BOTH).setWeight(100, 100));
	}

	protected Component createPanelMatrice(LogMatrixModel modelInComputedDoc) {
		// The chart title comes from the model's getExport() value, and no phase is passed.
		Component comp = createPanelMatrice(modelInComputedDoc, modelInComputedDoc.getExport());
		if (comp == null) 
			return null;
		JPanel container = new JPanel();
		// Glue on both sides centres the chart horizontally in the row.
		container.setLayout(new BoxLayout(container, BoxLayout.X_AXIS));
		container.add(Box.createHorizontalGlue());
		container.add(comp);
		container.add(Box.createHorizontalGlue());
		return container;
	}
	
	protected final JPanel createPanelMatrice(
			final LogMatrixModel modelInComputedDoc,
			final String title,
			int ...phases
			) {
		final List<CourbeData> datas = JFreeChartRiskMatrixCreator.createDatas(_doc, _ca, modelInComputedDoc, phases);
		CourbesStyleRiskMatrix style = JFreeChartRiskMatrixCreator.getCourbesStyleRiskMatrix(_ca, false);
		for (CourbeData data : datas) {
			style.addData(data);
		}
		JFreeChartRiskMatrixConfig conf = style.getConf(title, modelInComputedDoc, datas);
		// The y-axis unit label uses the maximum wording when the "Bool"/"RiskCompMax" parameter
		// is set and the average wording otherwise. The parameter is read each time the label is
		// made.
		conf.unitYDisplayer = unit -> {
			final boolean riskMax = _ca.getParams().isProperty("Bool", "RiskCompMax");
			return ResCvt.msgFormat(riskMax ? "DLG_RESULT_MATRIX_Y_UNIT_W_MAX" : "DLG_RESULT_MATRIX_Y_UNIT_W_AVG", unit.getSymbol());
		};
		final JFreeChart chart = JFreeChartRiskMatrixCreator.createJFreeChart(conf);
		
		// Models that share a display name share one list, so their charts go to the same
		// worksheet.
		List<JFreeChart> savedCharts = _charts.get(modelInComputedDoc.getUserUnderstandableName());
		if (savedCharts == null) {
			savedCharts =  new ArrayList<JFreeChart>();
		}
		savedCharts.add(chart);
		_charts.put(modelInComputedDoc.getUserUnderstandableName(), savedCharts);
		
		SimpleChartPanel panel = new SimpleChartPanel(chart, true, true) {
			protected void setActions(boolean withCopyAction) {
				super.setActions(withCopyAction);
				// Creates a matrix chart object in the origin document that uses the same style,
				// title and data as this chart.
				_actionMap.addAction("createMatrix", 
						new DocGrifAbstractAction("DLG_COURBE_CREATE_MATRIX", ResIcon.getIcon("MATRIX_RISK")) { 
					public void actionPerformed(Document doc, ActionEvent ae) {
						RiskMatrixToolCourbe matrix = new RiskMatrixToolCourbe();
						matrix = (RiskMatrixToolCourbe) matrix.create(EPanelResultsMatrice.this._doc);
						final CourbeControleur controleur = matrix.getLogical();
						controleur.setStyle(style);
						controleur.setDisplayTitle(true);
						controleur.setTitle(title);
						for (CourbeData data : datas) {
							controleur.addData(data);
						}
					}
				});
			};
			// Adds the create-matrix action to the context menu only when it was registered in
			// setActions.
			protected JPopupMenu createPopupMenu() {
				JPopupMenu popup = super.createPopupMenu();
				GrifAbstractAction action = (GrifAbstractAction)_actionMap.getAction("createMatrix");
				if (action != null) {
					popup.add(action);
				}
				return popup;
			}
		};
		return panel;
	}
	
	/**
	 * Style editor limited to the simplified matrix options, with the comparative panel turned
	 * off.
	 */
	protected BoxDialogEXPanel getEditPanel(CourbesStyleRiskMatrix style) {
		StyleRiskMatrixPanel panel = new StyleRiskMatrixPanel() {
			@Override
			protected boolean isComparativePanelEnable() { return false; }
			protected boolean isMatSimplified() { return true; }
		};
		panel.init(style, new ArrayList<CourbeData>());
		return panel;
	}
	
	/**
	 * Edits a fresh style built from the case analysis. Cancelling returns false and leaves opts
	 * untouched; accepting copies the edited options into opts.
	 */
	public final boolean editMatStyle(OptionsToolsInterface opts ) {
		CourbesStyleRiskMatrix style = JFreeChartRiskMatrixCreator.getCourbesStyleRiskMatrix(_ca, false);
		BoxDialogEXPanel panel = getEditPanel(style);
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentBox(), panel);
		box.setTitle(ResCvt.getString("DLG_COURBE_EDIT_DATAS"));
		
		if (!box.DoModal())
			return false;
		
		opts.copy(style.getOptions(), false);
		
		return true;
	}
	
	/**
	 * opts is not read here. The panel is emptied and doCreate runs again, and revalidate and
	 * repaint are needed because the children were replaced.
	 */
	public final void optionChanged(OptionsToolsInterface opts) {
		removeAll();
		doCreate();
		revalidate();
		repaint();
	}

	@Override
	public void export(XlsWriter writer) throws Exception {
		for (Map.Entry<String, List<JFreeChart>> chart : _charts.entrySet()) {
			String nameMatrix = chart.getKey();
			Logical log = _doc.getLogicalManager().findByName(DataTypes.MATRIX_MODELS, nameMatrix);
			// Matrices marked HideForReport in the origin document get no worksheet.
			if (log != null && log.isBoolProperty("HideForReport"))	continue;
			
			writer.startWorkSheet(ETree.Res.ResETree.getString("DLG_RESULT_MATRICES") + " - " + chart.getKey());

			for (int i=0; i < chart.getValue().size(); i++)
			{
				// Every chart is drawn at 400 by 300, and its first position argument steps by 10
				// per chart: 1, 11, 21 and so on.
				Rectangle2D clip = new Rectangle2D.Double(0, 0, 400, 300);
				writer.addChart(chart.getValue().get(i), 1+i*10, 1, clip);
			}
		}
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table)
			throws Exception {
	}

}
