/*
 * Builds the simulation mode view around the application's centralized simulation. The toolbar
 * sits at the top, the history and scheduler panels are split vertically in the centre, and a time
 * view sits at the bottom. The constructor requires the application to be an ApplSimul. refreshUI
 * refreshes the three panels, then every toolbar action the application provides.
 */
package Petri12.Tables;

import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Res.ResIcon;

import Petri.ApplSimul;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.PPanelHistory;
import Petri.Simul.PPanelSheduler;
import Petri.Simul.PPanelTimeView;

import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.JSplitPane;

/**
 * View of the simulation mode.
 */
public class QViewSimulation extends CvtJPanelWithTitleAndIcon {

    /** The application. */
    protected Appl _appl;

    /**
     * The three panel fields are set while createPanel runs in the constructor, and refreshUI
     * relies on them being set.
     */
    private PPanelHistory _historyPanel;
    private PPanelTimeView _timePanel;
    private PPanelSheduler _schedulerPAnel;

    /**
     * Constructor.
     *
     * @param appl The application.
     */
    public QViewSimulation(final Appl appl) {
        super(new BorderLayout());

        // The title key and icon are read by the titled panel base class.
        _keyTitle = "DLG_VIEW_SIMUL";
        _icon = ResIcon.getIcon("icon-sim.gif");

        // _appl must be assigned before createPanel, because createPanel reads it.
        _appl = appl;

        createPanel();
    }

    /**
     * Creates the view.
     */
    private void createPanel() {
        // If the application is not an ApplSimul, this cast throws ClassCastException.
        final CentralizedSimul centralizedSimu = ((ApplSimul) _appl).getSimul();

        add(createToolbar(), BorderLayout.NORTH);
        add(createDataPanel(centralizedSimu), BorderLayout.CENTER);
        add(createStatebar(centralizedSimu), BorderLayout.SOUTH);
    }

    /**
     * @return toolbar.
     */
    protected Component createToolbar() {
        // The list mixes separator marker strings with action objects, as CvtJToolBar takes them.
        final List<Object> actions = new ArrayList<Object>();
        // Sets the left-to-right order of the buttons; refreshUI repeats these names without the
        // separators, so keep the two lists in step.
        final List<String> actionNames = Arrays.asList("simulStartOpt", "CvtJToolBar_Sep", "simulGoInitialState",
                "simulGoBackardOpt", "simulGoForwardOpt", "simulGoNextOpt", "CvtJToolBar_Sep",
                "simulStop", "CvtJToolBar_Sep", "simulOptions");
        for (final String actionName : actionNames) {
            if (Objects.equals(actionName, "CvtJToolBar_Sep")) {
                actions.add("CvtJToolBar_Sep");
            } else {
                final GrifUIAction action = _appl.getAction(actionName);
                // Actions the application does not provide are skipped. Separators are always
                // kept, even when the actions around them are missing.
                if (action != null) {
                    actions.add(action);
                }
            }
        }
        final CvtJToolBar toolBar = new CvtJToolBar(actions.toArray());
        return toolBar;
    }

    /**
     * Creates data panel.
     *
     * @param centralizedSimu
     * @return data panel.
     */
    private Component createDataPanel(final CentralizedSimul centralizedSimu) {
        _historyPanel = new PPanelHistory(centralizedSimu, true);
        _schedulerPAnel = new PPanelSheduler(centralizedSimu);
        // The history panel sits above the scheduler panel.
        final CvtSplitPane split = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, _historyPanel, _schedulerPAnel);
        split.setOneTouchExpandable(true);
        // Extra height is split 60/40: if the pane grows by 100 pixels, history gains 60 and the
        // scheduler 40.
        split.setResizeWeight(0.6d);
        return split;
    }

    /**
     * Creates state bar.
     *
     * @param centralizedSimu
     * @return state bar.
     */
    private Component createStatebar(final CentralizedSimul centralizedSimu) {
        _timePanel = new PPanelTimeView(centralizedSimu);
        return _timePanel;
    }

    /** {@inheritDoc} */
    @Override
    public void refreshUI() {
        // The panels are refreshed before the toolbar actions.
        _historyPanel.refreshUI();
        _schedulerPAnel.refreshUI();
        _timePanel.refreshUI();

        // Each lookup can return null when the application lacks that action, so each refresh is
        // guarded.
        GrifUIAction action = _appl.getAction("simulStartOpt");
        if (action != null) {
            action.refreshUI();
        }

        action = _appl.getAction("simulGoInitialState");
        if (action != null) {
            action.refreshUI();
        }

        action = _appl.getAction("simulGoBackardOpt");
        if (action != null) {
            action.refreshUI();
        }

        action = _appl.getAction("simulGoForwardOpt");
        if (action != null) {
            action.refreshUI();
        }

        action = _appl.getAction("simulGoNextOpt");
        if (action != null) {
            action.refreshUI();
        }

        action = _appl.getAction("simulStop");
        if (action != null) {
            action.refreshUI();
        }

        action = _appl.getAction("simulOptions");
        if (action != null) {
            action.refreshUI();
        }
    }

}
