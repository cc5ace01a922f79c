package Cvt.Cmd;

import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;
import Bool.Doc.ComputeBehavior;

import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Box.BoxEditVarAralia;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class CmdEditVarAralia extends CmdEditBasicProp {
    protected CmdArray      _innerCmds;
    protected ComputeBehavior _oldBehavior;
    protected ComputeBehavior _newBehavior;

    /**
     * Construit la commande à partir de la forme graphique de la variable.
     *
     * @param doc
     * @param grph
     */
    public CmdEditVarAralia(Document doc, ToolGraph grph) {
        this(doc, doc.getMediator().getLogical(grph));
    }

    /**
     * @param doc
     * @param log
     */
    public CmdEditVarAralia(Document doc, Logical log) {
        super(doc, log);
        tool = doc.getMediator().getGraph(log);
        _innerCmds = new CmdArray(_doc);
    }
    
    @Override
    protected abstract BoxEditVarAralia getDlg();

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);
        BoxEditVarAralia dlgAralia = (BoxEditVarAralia) dlg;
        // Behavior is kept here so undoProperties can restore it.
        _oldBehavior = dlgAralia._behavior = (ComputeBehavior) this.log
                        .getProperty("Behavior");
        Law oldLaw = getLaw();
        assert (oldLaw != null);
        // The dialog edits a clone, so cancelling leaves the stored law unchanged.
        dlgAralia.setLaw(oldLaw.clone());
        dlgAralia.setLog(this.log);
        dlgAralia.init(_doc.getLogicalManager(), _innerCmds);
    }
    
    protected Law getLaw() {
        return (Law) this.log.getProperty("Law");
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);
        BoxEditVarAralia dlgAralia = (BoxEditVarAralia) dlg;
        _newBehavior = dlgAralia._behavior;

        Law newLaw = dlgAralia.getLaw().clone();
        CmdLogModifierLawBoolParamCompiler cmd = new CmdLogModifierLawBoolParamCompiler(
                this._doc, this.log, "Law", newLaw);
        // Law change is executed now and queued in cmds so it is undone with the rest.
        cmd.firstdo();
        cmds.add(cmd);

        Map<Attribut, Object> newvalues = dlgAralia.getValues();

        // On failure, commands already run are undone and the command is marked without effect.
        boolean attChangeOK = changeAttValue(log, newvalues, cmds);
        if (!attChangeOK) {
            cmds.undo();
            _innerCmds.undo();
            withoutEffect = true;
        }

    }

    @Override
    protected boolean modified() {
        // Changes made through the dialog's inner commands also count as a modification.
        return (super.modified() || !_innerCmds.withoutEffect);
    }

    @Override
    public void redo() {
        // Inner commands are redone before and undone after the parent's own changes.
        _innerCmds.redo();
        super.redo();
    }

    @Override
    public void undo() {
        super.undo();
        _innerCmds.undo();
    }

    @Override
    protected void undoProperties() {
        super.undoProperties();
        this.log.setProperty("Behavior", _oldBehavior);
    }

    @Override
    protected void redoProperties() {
        super.redoProperties();
        this.log.setProperty("Behavior", _newBehavior);
    }
    
    @Override
    protected String[] getModifiedProps() {
        String[] superModifiedProps = super.getModifiedProps();
        List<Object> modifiedProps = new ArrayList<>();
        modifiedProps.addAll(Arrays.asList(superModifiedProps));
        // The extra Behavior name and its values are appended last, so the three arrays stay
        // aligned.
        modifiedProps.add("Behavior");
        return modifiedProps.toArray(new String[modifiedProps.size()]);
    }

    @Override
    protected Object[] getOldValues() {
        Object[] oldValues = super.getOldValues();
        List<Object> oldValuesList = new ArrayList<>();
        oldValuesList.addAll(Arrays.asList(oldValues));
        oldValuesList.add(_oldBehavior);
        return oldValuesList.toArray();
    }
    
    @Override
    protected Object[] getNewValues() {
        Object[] newValues = super.getNewValues();
        List<Object> newValuesList = new ArrayList<>();
        newValuesList.addAll(Arrays.asList(newValues));
        newValuesList.add(_newBehavior);
        return newValuesList.toArray();
    }

    /**
     * Apply the modification on a logical tool
     * @param log The logical which carry the new value
     * @param newvalues The new value
     * @param cmds Command array to do all commands corresponding to this action
     * @return {@code true} if modification is done
     */
    public static boolean changeAttValue(Logical log, Map<Attribut, Object> newvalues,
            CmdArray cmds) {
        return changeAttValue(log, newvalues, null, cmds);
    }

    /**
     * Apply the modification on a logical tool
     * @param log The logical which carry the new value
     * @param newvalues The new value
     * @param untouchedAttr Attributes flagged as untouched are skipped
     * @param cmds Command array to do all commands corresponding to this action
     * @return {@code true} if modification is done
     */
    public static boolean changeAttValue(Logical log, Map<Attribut, Object> newvalues,
            Map<Attribut, Boolean> untouchedAttr,
            CmdArray cmds) {

        AssocValues oldAttValues = (AssocValues) log.getProperty("Atts");

        for (Attribut att : newvalues.keySet()) {
            // An attribute absent from untouchedAttr gives a null Boolean and throws on unboxing.
            if (untouchedAttr != null && untouchedAttr.get(att)) {
                // Cet attribut n'a pas été modifié on passe à la suite
                continue;
            }

            String oldValue = "";
            AssocValue oldAssocVal = oldAttValues.get(att);
            if (oldAssocVal != null) {
                oldValue = String.valueOf(oldAssocVal
                    .getProperty("value"));
            }
            Object newValue = newvalues.get(att);
            // The new value is compared against the old value as a string; a missing old value
            // compares as the empty string.
            if (newValue.equals(oldValue)){
                continue;
            }
            CmdLogChgAttVal cmdChgAttVal = new CmdLogChgAttVal(
                log.getDoc(), log, att, newValue);
            cmdChgAttVal.firstdo();

            // Stops at the first failure; earlier successful commands are already in cmds for the
            // caller to undo.
            if (cmdChgAttVal.isFailed()) {
                return false;
            }
            cmds.add(cmdChgAttVal);
        }
        return true;
    }

}
