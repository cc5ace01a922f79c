/*
 * Extends the bank tree with three actions: running a Python data analysis on the selected case,
 * an Enter-bound edit that changes the displayed case, and an "ACTION_ENTER" entry that displays
 * results. They are registered after the superclass's own actions. The analysis entry is added to
 * the display popup, and enablement is adjusted after the superclass's update.
 */
package Wind.Ui.Computation;

import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Bank.CmdChgDisplayedCase;
import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Res.ResIcon;

import Wind.Computation.WMocaCaseAnalysis;
import Wind.Export.PythonDataAnalyse.PythonDataAnalyseUtils;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class WBankTree extends BankTree {

    protected static final String ACTION_ANALYSIS = "ACTION_ANALYSIS";
    protected static final String ACTION_EDIT = "ACTION_EDIT";

    public WBankTree(final BankTreeModel model, final Appl appl, final ResultDisplayer displayer) {
        super(model, appl, displayer);
    }

    public WBankTree(final BankTreeModel model, final Appl appl) {
        super(model, appl);
    }

    @Override
    protected void createAction() {
        super.createAction();

        // Runs only for a case with a computed document; it casts the case to WMocaCaseAnalysis
        // and the event source to JMenuItem, so it expects to be fired from a menu item.
        _actionsMap.put(ACTION_ANALYSIS, new GrifAbstractAction("DLG_RESULT_BANK_RUN_ANALYSIS", ResIcon.getIcon("CURVE16"), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                final CaseAnalysis currentCaseAnalysis = getSelectedCA();
                if (currentCaseAnalysis != null && currentCaseAnalysis.getComputedDoc() != null) {
                    final DefaultBoxDialogEx box = PythonDataAnalyseUtils.getPanelPathToRun(_appl, (WMocaCaseAnalysis) currentCaseAnalysis, (JMenuItem) e.getSource(), true);
                    box.DoModal();
                }
            }
        });
        // Bound to the Enter key; nothing happens unless the model may be modified.
        _actionsMap.put(ACTION_EDIT, new GrifAbstractAction("GLOBAL_PROPERTIES", null, KeyStroke.getKeyStroke("ENTER")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (canModifyModel()) {
                    defaultAction();
                }
            }
        });

        // Shares the label key with ACTION_EDIT but carries the edit icon and shows results
        // instead of changing the displayed case.
        _actionsMap.put("ACTION_ENTER", new GrifAbstractAction("GLOBAL_PROPERTIES", ResIcon.getIcon("Global.Edit"), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (canModifyModel()) {
                    displayResults();
                }
            }
        });
    }

    @Override
    protected void defaultAction() {
        // The change of displayed case goes through a command object, which firstdo executes for
        // the current document and selection.
        CmdChgDisplayedCase cmdChgDisplayedCase = new CmdChgDisplayedCase(getDoc(), getSelectedCA());
        cmdChgDisplayedCase.firstdo();
    }

    @Override
    protected void fillPopupDisplay(JPopupMenu parent) {
        super.fillPopupDisplay(parent);
        // Appended after the superclass's entries, so the analysis item comes last.
        _actionsMap.get(ACTION_ANALYSIS).addTo(parent);
    }

    @Override
    protected void updateAction() {
        super.updateAction();
        // Read after super.updateAction, so the edit action follows whatever state the superclass
        // gave ACTION_ENTER.
        _actionsMap.get(ACTION_EDIT).setEnabled(_actionsMap.get("ACTION_ENTER").isEnabled());
        // Enabled for any selection; the action itself also checks for a computed document before
        // running.
        _actionsMap.get(ACTION_ANALYSIS).setEnabled(getSelectedCA() != null);
    }
}
