/*
 * Remembers the result helper and observed logical that are currently chosen, and rebuilds a
 * production view in an inner container on request. fireDataChanged records the new pair, then
 * clicks the owning toolbar's selected tab, so that tab's own action performs the redraw.
 */
package Wind.Ui.Computation;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesPanel;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtJTabbedPaneToolBar;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Ui.Computation.Production.ProductionPanel;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ResultDisplayerPanel extends CvtJPanel {

    private Document _doc;
    private CaseAnalysis _ca;
    private WResultHelper _caHelper;
    private Logical _observedLog;
    
    private final CvtJTabbedPaneToolBar resultTypeTabbedPane;

    private JPanel resultContainer;

    public ResultDisplayerPanel(final CvtJTabbedPaneToolBar tabbedPane) {
        this.resultTypeTabbedPane = tabbedPane;
        doCreate();
    }

    public CaseAnalysis getCA() {
        return _ca;
    }

    public void fireDataChanged(WResultHelper helper, Logical observedLog) {
        // A new or different helper always triggers a redraw; with the same helper, an identical
        // observed logical, compared by reference, returns early.
        if (_caHelper == null || !_caHelper.equals(helper)) {
            _caHelper = helper;
        } else if (_observedLog == observedLog) return; // no change
        _observedLog = observedLog;
        
        // The cast expects every tab button to be a JButton and a tab to be selected.
        final JButton selectedTab = (JButton) resultTypeTabbedPane.getButtonAt(resultTypeTabbedPane.getSelectedIndex());
        // doClick with zero delay fires the tab's action at once without a visible press.
        selectedTab.doClick(0);
    }

    private void doCreate() {
        resultContainer = new CvtJPanel();
        setBackground(UIManager.getColor("Background2"));

        add(resultContainer, new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100, 100).setInsets(5));
    }

    public void displayProductionResult() {
        // Cleared first, so the container stays empty when no helper or observed logical is set.
        resultContainer.removeAll();
        if (_caHelper != null && _observedLog != null) {
            try {
                ProductionPanel panel = new ProductionPanel(_caHelper, _observedLog);
                resultContainer.add(panel, new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100, 100));
            } catch (Exception e) {
                Loggeur.log(e);
                final GRIFMessagesPanel errPanel = new GRIFMessagesPanel();
                errPanel.doCreate();
                final GRIFMessages msgs = new GRIFMessages();
                msgs.addException(e);
                errPanel.setMessages(msgs);
                errPanel.copyToCtrl();
                resultContainer.add(errPanel);
            }
        }
        resultContainer.revalidate();
        resultContainer.repaint();
    }

}
