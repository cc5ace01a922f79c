/*
 * Adds a risk-matrix tab and a risk-frequency tab to the BDD result tabs. createTabPanels builds
 * both panels; copyToCtrl fills them with fresh, unfiltered table models before the base tabs are
 * refreshed; applyDigitsFormater passes the format to both; trash detaches their models.
 * copyToCtrl and applyDigitsFormater use the panels without null checks, so createTabPanels must
 * run first, while trash checks for null and also works before that.
 */
package Bool.Computation.Riskmatrix;

import Bool.Computation.Ihm.BDDResultTabsPanel;

import Computation.Ihm.CAResultDisplayPanel;

import Cvt.Document;

import Util.DigitsFormater;

import javax.swing.table.TableModel;

public class RiskMatrixResultTabsPanel extends BDDResultTabsPanel {
    private CAResultDisplayPanel _riskPanel;
    private CAResultDisplayPanel _riskFreqPanel;

    public RiskMatrixResultTabsPanel(Document doc, CaseAnalysisRiskMatrix ca) {
        super(doc, ca);
    }

    @Override
    protected CaseAnalysisRiskMatrix getCA() {
        return (CaseAnalysisRiskMatrix)_ca;
    }

    @Override
    protected void createTabPanels() {
        // Base tabs are created first, so the two risk tabs are registered after them.
        super.createTabPanels();
        _riskPanel = new CAResultDisplayPanel();
        _riskPanel.setKeyTitle("DLG_DATABOX_RISK_MATRIX");
        _allTabs.addAvailableTab(_riskPanel);
        _riskFreqPanel = new CAResultDisplayPanel();
        _riskFreqPanel.setKeyTitle("DLG_DATABOX_RISK_FREQ");
        _allTabs.addAvailableTab(_riskFreqPanel);

    }

    @Override
    public void copyToCtrl() {
        // Models are rebuilt on each call, so the tabs show the current results.
        TableModel riskModel = getCA().getRiskTableModel(null);
        _riskPanel.setTableModel(riskModel);
        _riskPanel.setPrimaryColumn(0);
        _riskPanel.setSecondaryColumn(-1);
        TableModel riskFreqModel = getCA().getRiskFreqTableModel(null);
        _riskFreqPanel.setTableModel(riskFreqModel);
        _riskFreqPanel.setPrimaryColumn(0);
        _riskFreqPanel.setSecondaryColumn(1);
        super.copyToCtrl();
    }

    @Override
    public void applyDigitsFormater(DigitsFormater df) {
        _riskPanel.setDigitsFormater(df);
        _riskFreqPanel.setDigitsFormater(df);
        super.applyDigitsFormater(df);
    }

    @Override
    public void trash() {
        if (_riskPanel != null)
            _riskPanel.setTableModel(null);
        if (_riskFreqPanel != null)
            _riskFreqPanel.setTableModel(null);
        super.trash();
    }
}
