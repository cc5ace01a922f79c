/*
 * Builds one results window for a case analysis whose computed document holds several
 * sub-managers. It gathers the tabs of the risk, event-tree and SIL result boxes into a single tab
 * pane, then adds the matrix, detailed, parameter and SRS tabs once at this level. createTabPanels
 * drives the build: it returns an empty pane until a computation exists, and it uses
 * getSubManagerUsed to learn which non-empty sub-manager types are present. The detail panel and
 * the SRS table are kept in fields so that updateDF, trash and export can reach them later.
 * onClosing saves requirements before delegating to the parent.
 */
package Bool.Computation.Ihm;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.BoolMultiManager;
import Bool.Res.ResAralia;
import Bool.SRS.TableModel.SRSResultTableModel2;

import Computation.Ihm.CAResultBox;
import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import ETree.Box.Result.EBoxComputationResults;
import ETree.Res.ResETree;

import Risk.Box.DBoxComputationResults;
import Risk.Box.DPanelResultsMatrice;
import Risk.Computation.CaseAnalysisRisk;
import Risk.Computation.DRequirementsDefineUtils;

import SIL.Computation.SBoxComputationResults;

import Util.Export.Excel.XlsWriter;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class BoolMultiBoxComputationResults extends BoolBoxComputationResults {

	/**
	 * Stays null unless createPanelDetailed returned true, so every later use checks it first.
	 */
	private CAResultTabsPanel _detailPanel;
	/**
	 * Set only when the SRS tab is built; export writes the table only when it is non-null.
	 */
	private CvtJXTable _srsTable;

	public BoolMultiBoxComputationResults(Window parent, Document doc, CaseAnalysisRiskMatrix ca) {
		super(parent, doc, ca);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(1024, 768));
	}

	@Override
	public CaseAnalysisRisk getCA() {
		return (CaseAnalysisRisk)_ca;
	}

	/**
	 * The assert only fires when assertions are enabled; otherwise a null document passes through
	 * to the caller.
	 */
	private Document getComputedDoc() {
		Document caDoc = _ca.getComputedDoc();
		assert caDoc!=null;
		return caDoc;
	}

	@Override
	public JTabbedPane createTabPanels(boolean register) {
		_tabbedPane = new JTabbedPane();
		
		CaseAnalysisRisk ca = getCA();
		// With no computation there is nothing to show, so registration and every tab are skipped.
		if (ca.getLastComputing()==null) return _tabbedPane;
		
		Document currentDoc = _doc;
		Document caDoc = getComputedDoc();
		assert caDoc!=null;
		// The window is registered as non-modal on the computed document only when the caller asks
		// for it.
		if (register) caDoc.registerNonModal(this);
		Set<Integer> mngUsed = getSubManagerUsed();
		List<JTabbedPane> boxs = createBoolPanels(mngUsed);
		for (int j=0; j<boxs.size(); j++) {
			JTabbedPane boxTabbedPane = boxs.get(j);
			int count = boxTabbedPane.getComponentCount();
			// Components are copied out first because adding a Swing component to another
			// container removes it from boxTabbedPane, which would shift indexes during the move;
			// that is why the title is looked up with indexOfComponent rather than i.
			Component[] comps = new Component[count];
			for (int i=0; i<count; i++) {
				comps[i] = boxTabbedPane.getComponentAt(i);
			}
			for (int i=0; i<count; i++) {
				Component comp = comps[i];
				String title = boxTabbedPane.getTitleAt(boxTabbedPane.indexOfComponent(comp));
				// Tabs titled with this resource string are dropped; all other tabs keep their
				// order, box by box.
				if (!title.equals(ResCvt.getString("DLG_COURBE_OPTION_COMPUTE")))
					_tabbedPane.addTab(title, comp);
			}
		}
		// The matrix tab is shown only when an event-tree risk-matrix result exists; the sub-boxes
		// are told not to build their own copies.
		if (createPanelMatrice()) {
			_panelMatrice = new DPanelResultsMatrice(currentDoc, ca, getComputedDoc());
			_panelMatrice.doCreate();
			_tabbedPane.addTab(ResETree.getString("DLG_RESULT_MATRICES"), _panelMatrice);
			registerPaneForExport(_panelMatrice);
		}
		if (createPanelDetailed(mngUsed)) {
			CAResultBox advancedBox = ca.getResultBox(_parentWin, currentDoc);
			_detailPanel = advancedBox.createPanelResults();
			// The parameter panel is disabled, and doCreate must run before copyToCtrl so that the
			// controls exist when values are copied into them.
			_detailPanel.setParamPanelEnabe(false);
			_detailPanel.doCreate();
			_detailPanel.copyToCtrl();
			_tabbedPane.addTab(ResCvt.getString("DLG_CASEANALYSIS_RESULTS_DETAILED"), _detailPanel);
		}
		createPanelParam();
		if (withSRS()) {
			JPanel panel = createPanelSRS();
			_tabbedPane.add(ResAralia.getString("SRS_TITLE"), panel);
		}
		
		return _tabbedPane;
	}

	@Override
	protected boolean createPanelMatrice() {
		CaseAnalysisRisk ca = getCA();
		return ca.containsETreeRiskMatrixResult();
	}

	/**
	 * Boxes are created in a fixed order (risk, then event tree, then SIL), and each one is
	 * registered for export. The risk and event-tree boxes suppress their matrix, and all three
	 * suppress their parameter panel, so neither appears twice.
	 */
	private List<JTabbedPane> createBoolPanels(Set<Integer> mngTypes) {
		CaseAnalysisRisk ca = getCA();
		List<JTabbedPane> panels = new ArrayList<>();
		
		if (ca.containsRiskResult()) {
			DBoxComputationResults boxRisk = new DBoxComputationResults(_parentWin, _doc, ca, false) {
				@Override
				public boolean createPanelMatrice() {
					return false;
				}
				@Override
				protected boolean isWithCAParamPanel() {
					return false;
				}
			};
			panels.add(boxRisk.createTabPanels(false));
			registerPaneForExport(boxRisk);
		}
		if (ca.containsETreeRiskMatrixResult()) {
			EBoxComputationResults boxEtree = new EBoxComputationResults(_parentWin, _doc, ca, false) {
				@Override
				public boolean createPanelMatrice() {
					return false;
				}
				@Override
				protected boolean isWithCAParamPanel() {
					return false;
				}
			};
			panels.add(boxEtree.createTabPanels(false));
			registerPaneForExport(boxEtree);
		}
		if (mngTypes.contains(DataManagerTypes.SIL)) {
			SBoxComputationResults boxSIL = new SBoxComputationResults(_parentWin, _doc, ca, false) {
				@Override
				protected boolean isWithCAParamPanel() {
					return false;
				}
			};
			panels.add(boxSIL.createTabPanels(false));
			registerPaneForExport(boxSIL);
		}

		return panels;
	}

	/**
	 * The detailed tab appears when any TREE, TALVEVEL or TORSALIO sub-manager holds data.
	 */
	protected boolean createPanelDetailed(Set<Integer> mngTypes) {
		return mngTypes.contains(DataManagerTypes.TREE) ||
		       mngTypes.contains(DataManagerTypes.TALVEVEL) ||
		       mngTypes.contains(DataManagerTypes.TORSALIO);
	}

	protected boolean withSRS() {
		// This counts SRS items in the window's own document, not in the computed document.
		return _doc.getLogicalManager().size(DataTypes.SRS)!=0;
	}
	
	protected JPanel createPanelSRS() {
		CvtJPanel panel = new CvtJPanel();
		SRSResultTableModel2 model = new SRSResultTableModel2(_doc.getAppl());
		model.setDataManager(_doc.getLogicalManager());
		model.init();
		_srsTable = new CvtJXTable(model); 
		// Column widths persist in the document options under the class name plus ".SRSTable"; the
		// supplier yields null once _doc is gone.
		_srsTable.activateColumnWidthSaved(
			() -> _doc!=null ? _doc.getDocOptions() : null,
			getClass().getName()+".SRSTable");
		panel.add(new JScrollPane(_srsTable), new GBC(0,0).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setInsets(5));
		return panel;
	}

	/**
	 * The cast assumes the computed document's manager is a BoolMultiManager. Empty sub-managers
	 * are left out, and the set collapses duplicate types.
	 */
	private Set<Integer> getSubManagerUsed() {
		Set<Integer> mngTypes = new HashSet<Integer>();
		Document caDoc = getComputedDoc();
		BoolMultiManager mng = (BoolMultiManager)caDoc.getLogicalManager();
		for (DataManager s : mng.getSubManagers()) {
			if (!s.isEmptyManager())
				mngTypes.add(s.getType());
		}
		return mngTypes;
	}
	
	@Override
	protected void updateDF() {
		// The detail panel is not known to the parent class, so it gets the current formatter here
		// before the parent updates its own panels.
		if (_detailPanel!=null)
			_detailPanel.setDigitFormater(getCA().getParams().getFormater());
		super.updateDF();
	}

	@Override
	protected void onClosing() {
		CaseAnalysisRisk bddca = getCA();
		// Requirements are saved only when a computation exists and holds risk results. An
		// IOException is logged and closing still proceeds.
		if (bddca.getLastComputing()!=null && bddca.containsRiskResult()) {
			try {
				DRequirementsDefineUtils.saveAction(bddca);
			} catch (IOException e) {
				Loggeur.log(e);
			}
		}
		super.onClosing();
	}
	
	@Override
	public void trash() {
		if (_detailPanel!=null)
			_detailPanel.trash();
		super.trash();
	}

	@Override
	public void export(XlsWriter writer) throws Exception {
		super.export(writer);
		// The SRS sheet is appended after everything the parent exports.
		if (_srsTable!=null)
			writer.writeTable(ResAralia.getString("SRS_TITLE"), _srsTable, false); 
	}
	
}
