/*
 * Shows CCF logicals in a table and supplies the actions to create, duplicate and edit them, plus
 * two toggle filters. Both toggles run the same kind of filter action, which rebuilds a
 * CCFRowFilter from the current state of both buttons and wraps whatever inner filter the table
 * already had. Entries flagged Generated are protected: a duplicate clears the flag, and the edit
 * action refuses generated entries both when it runs and when it is enabled. updateActions turns
 * off and hides the generated filter when the data manager is not a multi-manager.
 */
package Bool.Tables;

import Bool.Cmd.CmdCreateCCF;
import Bool.Cmd.CmdEditCCF;
import Bool.Doc.LogCCF;
import Bool.Ihm.CCFIcon;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Action.DuplicateAction;
import Cvt.TableLog.PanelEditLogWithUsers;

import Util.Bean.CvtBool;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;

/**
 * Panel d'edition des CCF
 */
public class PanelEditCCF extends PanelEditLogWithUsers {

    /** Action de filtre logiques generes */
    protected static final String ACTION_FILTER_SIL_CCF = "ACTION_FILTER_SIL_CCF";

    /** Action de filtre CCF vides ou desactives */
    protected static final String ACTION_FILTER_EMPTY_CCF = "ACTION_FILTER_EMPTY_CCF";

    /**
     * constructeur par defaut (avec bouton)
     *
     * @param appl - fenetre parente
     */
    public PanelEditCCF(Appl appl) {
        super(appl, true, false, true);
        _icon = new CCFIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize());
    }

    /** {@inheritDoc} */
    @Override
    protected void createModelLog() {
        m_modelLog = new ModelTableCCF(m_appl);
    }

    /** {@inheritDoc} */
    @Override
    public void doCreate() {
        super.doCreate();
        // Clicking the toggle changes its selection and runs its filter action, so the table opens
        // with the generated-CCF filter already applied.
        getButton(ACTION_FILTER_SIL_CCF).doClick(0);
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createDuplicateAction() {
        // The duplicate is built by DuplicateAction, then its Generated flag is forced to false so
        // the copy can be edited like a hand-made CCF.
        return new DuplicateAction(this) {

            @Override
            protected Logical clone(Logical logical, String newName, long nextId) {
                Logical clone = super.clone(logical, newName, nextId);
                clone.setProperty("Generated", new CvtBool(false));
                return clone;
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createEditAction() {
        return new GrifAbstractAction("GLOBAL_EDIT", // $NON-NLS-1$
                ResIcon.getIcon("Global.Edit"),
                KeyStroke.getKeyStroke("alt ENTER")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = m_appl.getDocument();
                if (doc == null) {
                    return;
                }
                List<Logical> logs = getSelectedLogs();
                // Editing needs exactly one row; zero or several selected rows only produce a
                // beep.
                if (logs.size() != 1) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                LogCCF ccf = (LogCCF) logs.get(0);
                // Generated CCFs are read-only here; the same test also disables ACTION_EDIT in
                // updateActions.
                if (ccf.isBoolProperty("Generated")) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                CmdEditCCF cmd = new CmdEditCCF(doc, ccf);
                // firstdo applies the edit, and registering the command afterwards is what makes
                // it undoable.
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    protected GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) { // $NON-NLS-1$ // $NON-NLS-2$

            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = m_appl.getDocument();
                if (doc == null) {
                    return;
                }
                CmdCreateCCF cmd = new CmdCreateCCF(doc);
                // The creation is applied first and then pushed onto the document's undo stack as
                // a single step.
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
    }

    @Override
    protected void addLeftActions(CvtJToolBarAlignBuilder builder) {
        super.addLeftActions(builder);
        builder.addLeftAction(ACTION_FILTER_SIL_CCF);
        builder.addLeftAction(ACTION_FILTER_EMPTY_CCF);
    }

    @Override
    protected void createActions() {
        super.createActions();

        // Both toggles get an action from the same factory, so a click on either one recomputes
        // both flags from the buttons' selected states.
        declareAction(ACTION_FILTER_SIL_CCF,
                createFilterOnGenerated("DLG_FILTER_CCF_GEN", ResIcon.getIcon("filter-ccf")),
                GrifAbstractAction::createToggleButton);
        declareAction(ACTION_FILTER_EMPTY_CCF,
                createFilterOnGenerated("DLG_FILTER_CCF_EMPTY", ResIcon.getIcon("filter-ccf-empty")),
                GrifAbstractAction::createToggleButton);
    }

    private GrifAbstractAction createFilterOnGenerated(String keyName, Icon keyicon) {
        return new GrifAbstractAction(keyName, keyicon) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // keep the existing inner filter
                RowFilter currentDevInnerFilter = getTable().getDevRowFilter();
                // Unwrapping an existing CCFRowFilter keeps only the original inner filter, so
                // repeated clicks replace the wrapper instead of nesting a new one around the old
                // one each time.
                if (currentDevInnerFilter instanceof CCFRowFilter) {
                    currentDevInnerFilter = ((CCFRowFilter) currentDevInnerFilter).getInnerFilter();
                }
                // Example: with the empty toggle on and the generated toggle off, the new filter
                // hides empty or disabled CCFs and keeps generated ones, while the inner filter
                // still applies first.
                CCFRowFilter newFilter = new CCFRowFilter(currentDevInnerFilter);

                newFilter.setRemoveEmptyAndDesabled(getButton(ACTION_FILTER_EMPTY_CCF).isSelected());
                newFilter.setRemoveSilGenerated(getButton(ACTION_FILTER_SIL_CCF).isSelected());

                getTable().setDevRowFilter(newFilter);
            }
        };
    }

    /**
     * Row filter that hides generated CCFs and/or empty or disabled CCFs on top of an optional
     * inner filter; both flags start false, so a new instance hides nothing by itself.
     */
    private class CCFRowFilter extends RowFilter<ModelTableCCF, Integer> {

        private RowFilter _innerFilter;
        private boolean _removeSilGenerated = false;
        private boolean _removeEmptyAndDesabled = false;

        private CCFRowFilter(RowFilter innerFilter) {
            _innerFilter = innerFilter;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            CCFRowFilter ccfFilter = (CCFRowFilter) o;
            // Two filters are equal when their two flags match.
            return ccfFilter._removeEmptyAndDesabled == _removeEmptyAndDesabled
                    && ccfFilter._removeSilGenerated == _removeSilGenerated;
        }

        @Override
        public int hashCode() {
            return Objects.hash(_removeEmptyAndDesabled, _removeSilGenerated, _innerFilter);
        }

        @Override
        public boolean include(Entry<? extends ModelTableCCF, ? extends Integer> entry) {
            // A row rejected by the inner filter stays hidden whatever the CCF flags are; a null
            // inner filter accepts everything.
            if (_innerFilter != null && !_innerFilter.include(entry)) {
                return false;
            }

            // The entry identifier is used as a model row index to fetch the logical, which is
            // assumed to be a LogCCF.
            LogCCF ccf = (LogCCF) entry.getModel().getLogical(entry.getIdentifier());
            if (_removeSilGenerated && ccf.isBoolProperty("Generated")) {
                return false;
            }

            boolean emptyOrDesabled = ccf.isBoolProperty("Desable") || ccf.isEmpty();
            // Example: a disabled CCF with _removeEmptyAndDesabled true gives true && true, so
            // include returns false; with the flag false it is kept.
            return !(emptyOrDesabled && _removeEmptyAndDesabled);
        }

        public RowFilter getInnerFilter() {
            return _innerFilter;
        }

        public void setRemoveSilGenerated(boolean removeSilGenerated) {
            this._removeSilGenerated = removeSilGenerated;
        }

        public void setRemoveEmptyAndDesabled(boolean removeEmptyAndDesabled) {
            this._removeEmptyAndDesabled = removeEmptyAndDesabled;
        }

    }

    /** {@inheritDoc} */
    @Override
    public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed) {
        super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);

        // Because of short-circuit evaluation, getSelectedLog is only called when exactly one row
        // is selected.
        enableAction("ACTION_EDIT",
                modificationAllowed && nbRowSelected == 1 && !getSelectedLog().isBoolProperty("Generated"));

        DataManager mng = getManager();
        if (mng != null && !mng.isMultiManager()) {
            // If the toggle is selected, clicking it clears the selection and reapplies the filter
            // without the generated rule before the button is hidden, so no hidden filter stays
            // active.
            if (getButton(ACTION_FILTER_SIL_CCF).isSelected()) {
                getButton(ACTION_FILTER_SIL_CCF).doClick(0);
            }
            getButton(ACTION_FILTER_SIL_CCF).setVisible(false);
        }
    }
}
