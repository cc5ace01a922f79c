/*
 * Edits a simulation test case's actions, model modifiers, seed flag and seed text through a
 * shared dialog as an undoable command. toDlg records the log's current values and hands the
 * dialog clones of them. fromDlg reads the edited values back, and compile() gathers the
 * FormatLogicals that the new actions produce. undoProperties and redoProperties write one
 * recorded state or the other onto the log and move FormatLogicals user registration between the
 * old and new sets. The three get* methods extend the parent's arrays with the same four entries
 * in the same order.
 */
package Petri12.SimulLog.Cmd;

import Computation.Batch.DefaultModelModifier;
import Computation.Batch.ModelModifiers;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;

import Petri12.SimulLog.SimulAction;
import Petri12.SimulLog.UI.BoxEditLogSimulTestCase;

import Util.Bean.CvtBool;
import Util.Bean.CvtList;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CmdEditLogSimulTestCase extends CmdEditBasicProp {

    /**
     * FormatLogicals referenced by the values before and after the edit; undo and redo move user
     * registration from one set to the other.
     */
    private Collection<FormatLogicals> _oldFormatLogicals;
    private Collection<FormatLogicals> _newFormatLogicals;

    protected List<SimulAction> _oldActions;
    protected List<SimulAction> _newActions;
    protected ModelModifiers _oldModifiers;
    protected ModelModifiers _newModifiers;

    protected boolean _oldWithSeed;
    protected boolean _newWithSeed;
    protected FormatLogicals _oldSeed;
    protected FormatLogicals _newSeed;

    public CmdEditLogSimulTestCase(Document doc, Logical log) {
        super(doc, log);
    }

    /**
     * One dialog shared by every instance of this command. getDlg rebuilds it when it is missing,
     * when the application's refresh code has changed since it was built, or when its parent is no
     * longer the current modal window.
     */
    private static BoxEditLogSimulTestCase __dlg = null;
    private static int __codeRefresh = -1;

    protected BoxEditLogSimulTestCase getDlg() {
        Appl appl = _doc.getAppl();
        Window currentModal = appl.getCurrentModal();
        if ((__dlg == null) || (appl.getCodeRefresh() != __codeRefresh) || (__dlg.getParentWindow() != currentModal)) {
            __dlg = new BoxEditLogSimulTestCase(currentModal);
            __codeRefresh = appl.getCodeRefresh();
        }
        return __dlg;
    }

    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);

        BoxEditLogSimulTestCase box = (BoxEditLogSimulTestCase) dlg;
        box._cmds = cmds;
        // The dialog gets clones, so edits made there leave the log's current actions untouched
        // until redo writes the new list; _oldActions keeps the originals for undo.
        _oldActions = log.getLstProperty("actions", SimulAction.class);
        box._actions = new ArrayList<SimulAction>();
        for (SimulAction action : _oldActions) {
            box._actions.add(action.clone());
        }

        _oldModifiers = (ModelModifiers) log.getProperty("modifiers");
        box._modifiers = new ArrayList<DefaultModelModifier>();
        for (DefaultModelModifier modifier : _oldModifiers.getModifiers()) {
            box._modifiers.add(modifier.clone());
        }

        // Collects the FormatLogicals held by the current actions, plus the seed added below, so
        // undo can register them again and redo can unregister them.
        _oldFormatLogicals = new ArrayList<FormatLogicals>();
        RecupFL recupFl = new RecupFL(_oldFormatLogicals);
        CvtList.compilFormat(_oldActions, recupFl);

        _oldWithSeed = log.getBoolProperty("withSeed");
        box._withSeed = _oldWithSeed;
        _oldSeed = log.getFLProperty("seed");
        box._seed = _oldSeed.getFormatedText();
        _oldFormatLogicals.add(_oldSeed);

    }

    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);

        BoxEditLogSimulTestCase box = (BoxEditLogSimulTestCase) dlg;
        // Copies the dialog's list into a new list; the action objects themselves are not copied
        // again here.
        _newActions = new ArrayList<SimulAction>(box._actions);
        _newModifiers = new ModelModifiers(box._modifiers);
        _newWithSeed = box._withSeed;
        // The seed is rebuilt from the dialog's text rather than reusing _oldSeed.
        _newSeed = new FormatLogicals(box._seed);

        compile();
    }

    /**
     * Rebuilds _newFormatLogicals from scratch: the compile result of each action against this
     * document and log, then the new seed, mirroring how toDlg built the old set.
     */
    protected void compile() {
        _newFormatLogicals = new ArrayList<FormatLogicals>();
        for (SimulAction action : _newActions) {
            _newFormatLogicals.addAll(action.compile(_doc, log));
        }
        _newFormatLogicals.add(_newSeed);
    }

    protected void undoProperties() {
        super.undoProperties();

        // Restores the four recorded values, then moves user registration back from the new
        // FormatLogicals to the old ones.
        log.setProperty("actions", _oldActions);
        log.setProperty("modifiers", _oldModifiers);
        log.setProperty("withSeed", new CvtBool(_oldWithSeed));
        log.setProperty("seed", _oldSeed);
        FormatLogicals.delUsers(_newFormatLogicals);
        FormatLogicals.addUsers(_oldFormatLogicals);

    }

    protected void redoProperties() {
        super.redoProperties();

        // Mirror of undoProperties: writes the edited values and moves user registration from the
        // old set to the new one.
        log.setProperty("actions", _newActions);
        log.setProperty("modifiers", _newModifiers);
        log.setProperty("withSeed", new CvtBool(_newWithSeed));
        log.setProperty("seed", _newSeed);

        FormatLogicals.delUsers(_oldFormatLogicals);
        FormatLogicals.addUsers(_newFormatLogicals);

    }

    /**
     * The four names appended here line up by position with the values appended in getOldValues
     * and getNewValues, so adding or reordering a property means changing all three methods
     * together.
     */
    protected String[] getModifiedProps() {
        String[] superModifiedProps = super.getModifiedProps();
        List<Object> modifiedProps = new ArrayList<Object>();
        modifiedProps.addAll(Arrays.asList(superModifiedProps));
        modifiedProps.add("actions");
        modifiedProps.add("modifiers");
        modifiedProps.add("withSeed");
        modifiedProps.add("seed");
        return modifiedProps.toArray(new String[modifiedProps.size()]);
    }

    protected Object[] getOldValues() {
        Object[] oldValues = super.getOldValues();
        List<Object> oldValuesList = new ArrayList<Object>();
        oldValuesList.addAll(Arrays.asList(oldValues));
        oldValuesList.add(_oldActions);
        oldValuesList.add(_oldModifiers);
        oldValuesList.add(_oldWithSeed);
        oldValuesList.add(_oldSeed);
        return oldValuesList.toArray();
    }

    protected Object[] getNewValues() {
        Object[] newValues = super.getNewValues();
        List<Object> newValuesList = new ArrayList<Object>();
        newValuesList.addAll(Arrays.asList(newValues));
        newValuesList.add(_newActions);
        newValuesList.add(_newModifiers);
        newValuesList.add(_newWithSeed);
        newValuesList.add(_newSeed);
        return newValuesList.toArray();
    }

}
