/*
 * Adds one tab to the risk-matrix result tabs that displays the case analysis's factorised model
 * as a table. The tab is created in createTabPanels, filled in copyToCtrl, and detached from its
 * model in trash.
 */
package Risk.Box;

import Bool.Computation.Riskmatrix.RiskMatrixResultTabsPanel;

import Computation.Ihm.CAResultDisplayPanel;

import Cvt.Document;

import Risk.Computation.CaseAnalysisRisk;

import Util.DigitsFormater;

import javax.swing.table.TableModel;

public class RiskResultTabsPanel extends RiskMatrixResultTabsPanel {
	
	/**
	 * Created in createTabPanels, so it stays null until then.
	 */
	private CAResultDisplayPanel _silAssignementPanel;

	public RiskResultTabsPanel(Document doc, CaseAnalysisRisk ca) {
		super(doc, ca);
	}
	
	@Override
	protected CaseAnalysisRisk getCA() {
		return (CaseAnalysisRisk)_ca;
	}
	

	@Override
	protected void createTabPanels() {
		super.createTabPanels();
		
		_silAssignementPanel = new CAResultDisplayPanel();
		_silAssignementPanel.setKeyTitle("DLG_RESULT_CURRENT_RISK");
		_allTabs.addAvailableTab(_silAssignementPanel);
	}
	
	@Override
	public void copyToCtrl() {
		TableModel riskModel = getCA().getFactorisedModel();
		// The model is set before super.copyToCtrl runs.
		_silAssignementPanel.setTableModel(riskModel);
		// Column 0 of the factorised model is used as the primary column.
		_silAssignementPanel.setPrimaryColumn(0);
		_silAssignementPanel.setSecondaryColumn(-1);
		
		super.copyToCtrl();
	}

	@Override
	public void applyDigitsFormater(DigitsFormater df) {
		_silAssignementPanel.setDigitsFormater(df);
		super.applyDigitsFormater(df);
	}

	@Override
	public void trash() {
		// The null check lets trash run even if createTabPanels never created this tab.
		if (_silAssignementPanel != null) {
			// Clears the table model so the tab drops its reference to the analysis data before
			// the superclass tears down.
			_silAssignementPanel.setTableModel(null);
		}
		super.trash();
	}

	
}
