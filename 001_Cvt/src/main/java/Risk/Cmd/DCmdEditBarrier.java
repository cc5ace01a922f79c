/*
 * Edits a barrier logical through a dialog, on top of the law, law mode, source and remark handled
 * by DCmdEditVarAralia. toDlg reads the barrier type, barrier mode, law and compute behavior into
 * the box and keeps the old values. fromDlg reads the new values back and applies attribute
 * changes. getModifiedProps, getOldValues and getNewValues each append three entries at the same
 * positions, so the names and both value arrays stay aligned. redoProperties and undoProperties
 * write those three properties back onto the logical.
 */
package Risk.Cmd;

import Bool.Doc.ComputeBehavior;

import Cvt.Att.Attribut;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditVarAralia;
import Cvt.Document;
import Cvt.Law.Law;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Box.DBoxEditBarrier;

import Util.Bean.CvtBool;

import java.awt.Window;
import java.util.Arrays;
import java.util.Map;

/**
 * Edit Barrier context.
 */
public class DCmdEditBarrier extends DCmdEditVarAralia {

    /**
     * The old toStudy property.
     */
    private boolean _oldToStudy;
    /**
     * The new toStudy property.
     */
    private boolean _newToStudy;

    /**
     * The old barrierMode barrier
     */
    private BarrierMode _oldBarrierMode;
    /**
     * The new barrierMode of barrier
     */
    private BarrierMode _newBarrierMode;

    /**
     * Constructor of commad
     *
     * @param doc Current application document
     * @param log The barrier logical node
     */
    public DCmdEditBarrier(Document doc, ELogBarrierLaw log) {
        // The barrier logical becomes the edited logical of the base command.
        super(doc, log);
    }

    /**
     * Edit barrier dialog box.
     */
    protected static DBoxEditBarrier _dlg = null;

    /**
     * Refresh code of dialog box.
     */
    protected static int _codeRefresh = -1;

    /**
     * Old compute behavior.
     */
    private ComputeBehavior _oldBehavior;
    /**
     * New compute behavior.
     */
    private ComputeBehavior _newBehavior;

    /**
     * The dialog is static, so one box is reused by every barrier edit until it has to be rebuilt.
     */
    @Override
    protected DBoxEditBarrier getDlg() {
        Window parent = _doc.getAppl().getCurrentModal();
        int newCodeRefresh = _doc.getAppl().getCodeRefresh();
        // The box is rebuilt when none exists yet, when the application refresh code has changed,
        // or when the current modal window is no longer its parent, so the dialog never opens over
        // a stale owner.
        if (_dlg == null || newCodeRefresh != _codeRefresh || _dlg.getParentWindow() != parent) {
            _dlg = createBox(parent);
            _codeRefresh = newCodeRefresh;
        }
        return _dlg;
    }

    /**
     * Create the barrier box. extends this method for specific Barrier.
     * 
     * @param parent Parent window of box
     * @return created box.
     */
    protected DBoxEditBarrier createBox(Window parent) {
        return new DBoxEditBarrier(parent);
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);
        DBoxEditBarrier box = (DBoxEditBarrier) dlg;

        ELogBarrierLaw.BarrierType barrierType = ((ELogBarrierLaw) log).getBarrierType();
        box._type = barrierType;
        // toStudy is not stored as its own field but derived from the type; for example a TOSTUDY
        // barrier gives true and any other type gives false.
        this._oldToStudy = (barrierType == ELogBarrierLaw.BarrierType.TOSTUDY);
        this._oldBarrierMode = box._mode = ((ELogBarrierLaw) log).getBarrierMode();

        Law oldLaw = log.getLawProperty("Law");
        assert oldLaw != null;
        // The box is given a clone of the law, so dialog edits do not reach the logical before
        // fromDlg decides whether to issue a law command.
        box._law = oldLaw.clone();

        // The same behavior object is recorded as the old value and placed on the cached dialog,
        // which fromDlg reads back as the new value.
        this._oldBehavior = getDlg()._behavior = (ComputeBehavior) log.getProperty("Behavior");

        // init sub diaog.
        box.setLog(log);
        // The box receives _innerCmds, so sub-commands it runs are undone and redone together with
        // this edit.
        box.init(this._doc.getLogicalManager(), _innerCmds, log);
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);
        DBoxEditBarrier box = (DBoxEditBarrier) dlg;

        this._newBehavior = getDlg()._behavior;
        this._newToStudy = (box._type == ELogBarrierLaw.BarrierType.TOSTUDY);
        this._newBarrierMode = box._mode;

        // attribut
        Map<Attribut, Object> newvalues = box.getAttValues();
        // If the attribute change fails, both the attribute commands and the inner commands are
        // rolled back and the whole edit is marked as having no effect.
        boolean attChangeOK = CmdEditVarAralia.changeAttValue(log, newvalues, cmds);
        if (!attChangeOK) {
            cmds.undo();
            _innerCmds.undo();
            withoutEffect = true;
        }
    }

    @Override
    protected String[] getModifiedProps() {
        String[] origin = super.getModifiedProps();
        // The three barrier entries go after whatever the base returned; for example, with five
        // inherited names they land at indexes 5, 6 and 7, and getOldValues and getNewValues must
        // use the same order.
        String[] dest = Arrays.copyOf(origin, origin.length + 3);
        dest[origin.length] = "Behavior";
        dest[origin.length+1] = "toStudy";
        dest[origin.length+2] = "conditionalEvent";
        return dest;
    }

    @Override
    protected Object[] getOldValues() {
        Object[] origin = super.getOldValues();
        Object[] dest = Arrays.copyOf(origin, origin.length + 3);
        dest[origin.length] = _oldBehavior;
        dest[origin.length+1] = _oldToStudy;
        dest[origin.length+2] = _oldBarrierMode;
        return dest;
    }

    @Override
    protected Object[] getNewValues() {
        Object[] origin = super.getNewValues();
        Object[] dest = Arrays.copyOf(origin, origin.length + 3);
        dest[origin.length] = _newBehavior;
        dest[origin.length+1] = _newToStudy;
        dest[origin.length+2] = _newBarrierMode;
        return dest;
    }

    @Override
    public void redoProperties() {
        super.redoProperties();
        this.log.setProperty("Behavior", _newBehavior);
        // toStudy is stored wrapped in a CvtBool, and the barrier mode is stored under the
        // "conditionalEvent" key, matching the names in getModifiedProps.
        this.log.setProperty("toStudy", new CvtBool(_newToStudy));
        this.log.setProperty("conditionalEvent", _newBarrierMode);
    }

    @Override
    public void undoProperties() {
        super.undoProperties();
        this.log.setProperty("Behavior", _oldBehavior);
        this.log.setProperty("toStudy", new CvtBool(_oldToStudy));
        this.log.setProperty("conditionalEvent", _oldBarrierMode);
    }


}
