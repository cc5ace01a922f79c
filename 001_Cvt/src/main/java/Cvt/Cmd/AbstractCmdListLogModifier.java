/*
 * Base for undoable commands that modify a Logical through a list of sub-commands held in a
 * CmdArray. Subclasses fill the list with add, and firstdo, undo, redo and noEffect all delegate
 * to that array. It also holds the target Logical, property key and new value. The shorter
 * constructors leave these null until the setters are called.
 */
package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.Logical;

import java.awt.Component;

public abstract class AbstractCmdListLogModifier extends DefaultCmdLogModifier {
    protected CmdArray _cmds;
    protected Logical _log;
    protected String _key;
    protected Object _nVal;

    public AbstractCmdListLogModifier(Document doc) {
        this(doc, null, null,null);
    }

    public AbstractCmdListLogModifier(Document doc, Logical log) {
        this(doc, log, null,null);
    }

    public AbstractCmdListLogModifier(Document doc, Logical log, String key, Object newVal) {
        super(doc);
        _log = log;
        _key = key;
        _nVal = newVal;
        _cmds = new CmdArray(doc);
    }

    protected void add(CmdLogModifier cmd) {
        // The cast means an argument that is not also a Command throws ClassCastException.
        _cmds.add((Command) cmd);
    }

    @Override
    public Logical getLogical() {
        return _log;
    }

    @Override
    public void setLogical(Logical log) {
        this._log = log;
    }

    @Override
    public String getPropertyKey() {
        return _key;
    }


    @Override
    public void setPropertyKey(String key) {
        this._key = key;
    }

    @Override
    public Object getNewProperty() {
        return _nVal;
    }

    @Override
    public void setNewProperty(Object logProp) {
        this._nVal = logProp;
    }

    @Override
    public void firstdo() {
        _cmds.firstdo();
    }

    @Override
    public void undo() {
        _cmds.undo();
    }

    @Override
    public void redo() {
        _cmds.redo();
    }

    @Override
    public boolean isUndoable() {
        // Always reports undoable without asking the sub-commands, unlike CmdArray.isUndoable,
        // which checks each one.
        return true;
    }

    /**
     * <code>true</code> if all conflict with names in pasted graphic must be set 
     * automatically to a non-conflict name.
     * 
     * @param doc
     * @return
     */
    protected boolean manageConflict(Document doc) {
        // The option value is unboxed to boolean, so a null value throws NullPointerException.
        return (Boolean)doc.getAppl().getApplOptions().getProperty("Paste", "Nonameconflict"); 
    }

    protected Component getComponent() {
        // Returns null when no application instance exists, for example outside the GUI.
        return Appl.getAppl() == null ? null : Appl.getAppl().getCurrentWindowFocusOwner();
    }

    @Override
    public final boolean noEffect() {
        // Final so subclasses cannot override it. Every sub-command must report no effect for this
        // to be true, and an empty list counts as no effect.
        return _cmds.noEffect();
    }
    @Override
    public abstract AbstractCmdListLogModifier clone() ;

}
