/*
 * Base edit command for logicals that carry a law, a law mode, a data source and a remark. toDlg
 * puts a clone of the law and the current values into the box, and fromDlg reads them back and
 * issues a law command only when the law changed. Extra sub-commands collect in _innerCmds, and
 * undo and redo replay them in mirror order around the base command. The three extra properties
 * are appended to the base property arrays in the same order, so names and values stay aligned by
 * index.
 */
package Risk.Cmd;

import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawMode;
import Cvt.Logical.Logical;

import Risk.Box.DBoxEditVarAralia;

import java.util.Arrays;

/**
 * Command for edit property of logical that can be modeled by Aralia
 */
public class DCmdEditVarAralia extends CmdEditBasicProp {

    /**
     * Sub-commands run while applying the dialog, by this class and by subclasses; they count
     * toward modified and are replayed by undo and redo.
     */
    protected CmdArray _innerCmds;

    /**
     * Old law mode;
     */
    private LawMode _oldLawMode;

    /**
     * New law mode.
     */
    private LawMode _newLawMode;

    /**
     * Old source.
     */
    private String _oldSrc;

    /**
     * new source
     */
    private String _newSrc;

    /**
     * old remark
     */
    private String _oldRmk;

    /**
     * New remark;
     */
    private String _newRmk;

    public DCmdEditVarAralia(Document doc, Logical log) {
        super(doc, log);
        this._innerCmds = new CmdArray(doc);
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);
        DBoxEditVarAralia box = (DBoxEditVarAralia) dlg;
        Law oldLaw = log.getLawProperty("Law");
        assert oldLaw != null;
        // The box edits a clone, so the stored law is unchanged until a command replaces it.
        box._law = oldLaw.clone();
        this._oldLawMode = box._lawMode = (LawMode) log.getProperty("LawMode");
        this._oldSrc = box._source = (String) log.getProperty("datasource");
        this._oldRmk = box._remark = (String) log.getProperty("remark");
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);
        DBoxEditVarAralia box = (DBoxEditVarAralia) dlg;
        this._newLawMode = box._lawMode;
        this._newSrc = box._source;
        this._newRmk = box._remark;

        // the last compute law
        Law newLaw = box._law.clone();
        // An unchanged law adds no command, so editing only other fields does not record a law
        // change.
        if (!newLaw.equals(log.getLawProperty("Law"))) {
            CmdLogModifierLawBoolParamCompiler cmdLaw = new CmdLogModifierLawBoolParamCompiler(_doc, log, "Law", newLaw);
            cmdLaw.firstdo();
            this._innerCmds.add(cmdLaw);
        }
    }

    @Override
    protected boolean modified() {
        // A change made only through inner commands, such as a new law, still counts as a
        // modification.
        return super.modified() || !this._innerCmds.noEffect();
    }

    @Override
    public void redo() {
        // On redo the base properties go first and inner commands follow; undo reverses them in
        // the opposite order, so each step sees the state it was recorded against.
        super.redo();
        this._innerCmds.redo();
    }

    @Override
    public void undo() {
        this._innerCmds.undo();
        super.undo();
    }

    @Override
    protected String[] getModifiedProps() {
        String[] origin = super.getModifiedProps();
        // The extra names follow the base names; for example, three base names put LawMode,
        // datasource and remark at indexes 3, 4 and 5, the same indexes used by getOldValues and
        // getNewValues.
        String[] dest = Arrays.copyOf(origin, origin.length + 3);
        dest[origin.length]     = "LawMode";
        dest[origin.length+1] = "datasource";
        dest[origin.length+2]   = "remark";
        return dest;
    }

    @Override
    protected Object[] getOldValues() {
        Object[] origin = super.getOldValues();
        Object[] dest = Arrays.copyOf(origin, origin.length + 3);
        dest[origin.length]     = _oldLawMode;
        dest[origin.length+1] = _oldSrc;
        dest[origin.length+2]   = _oldRmk;
        return dest;
    }

    @Override
    protected Object[] getNewValues() {
        Object[] origin = super.getNewValues();
        Object[] dest = Arrays.copyOf(origin, origin.length + 3);
        dest[origin.length]     = _newLawMode;
        dest[origin.length+1] = _newSrc;
        dest[origin.length+2]   = _newRmk;
        return dest;
    }

    @Override
    public void redoProperties() {
        super.redoProperties();
        // The property keys match those returned by getModifiedProps.
        this.log.setProperty("LawMode", _newLawMode);
        this.log.setProperty("datasource", _newSrc);
        this.log.setProperty("remark", _newRmk);
    }

    @Override
    public void undoProperties() {
        super.undoProperties();
        this.log.setProperty("LawMode", _oldLawMode);
        this.log.setProperty("datasource", _oldSrc);
        this.log.setProperty("remark", _oldRmk);
    }

}
