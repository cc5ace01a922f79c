/*
 * Opens a form panel for one logical and records each edit made in it as a sub-command in _cmds.
 * firstdo builds the panel from the form class of the logical's type definition, wires it to a
 * register over _cmds, and shows it as a dialog, a layer or a frame panel. Cancelling the form
 * undoes the recorded edits, marks the command canceled and then runs the caller's cancel action.
 * Undo and redo replay _cmds. The mode, dialog and action setters only matter if they are called
 * before firstdo.
 */
package Wind.Cmd;

import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCancelable;
import Cvt.Cmd.CmdRegister;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Logging.Loggeur;

import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.WLayeredPane;
import Wind.WAppl;

/**
 * edit a logical in its form panel
 *
 */
public class CmdEditLogForm extends Command implements CmdCancelable {

    private Logical _log;
    private CmdArray _cmds;
    private boolean _editMode = true;

    /**
     * When true, the dialog display is used whatever the value of WAppl.FORMS_AS_LAYER.
     */
    private boolean _displayFormAsDialog = false;

    private Runnable cancelAction;
    private Runnable saveAction;

    /**
     * default constructor
     *
     * @param doc
     * @param log
     */
    public CmdEditLogForm(Document doc, Logical log) {
        super(doc);
        _log = log;
        _cmds = new CmdArray(doc);
    }

    public void setEditMode(boolean editMode) {
        this._editMode = editMode;
    }

    public void setDisplayFormAsDialog(boolean _displayFormAsDialog) {
        this._displayFormAsDialog = _displayFormAsDialog;
    }

    /**
     * The form class must have a public constructor that takes a LogTypeDefine. A missing class, a
     * failing constructor, or a class that is not a WFormPanel each ends in a RuntimeException
     * naming the logical.
     */
    protected WFormPanel getDlg() {
        LogTypeDefine typeDef = _doc.getLogicalManager().getLogTypeDefine(_log.getDataType());
        Class<? extends PanelLogModifier> cl = typeDef.getForm();
        if (cl == null) {
            throw new RuntimeException("Missing PanelLogModifier for log " + _log.getUserUnderstandableName());
        }

        try {
            //create an instance with this constructor with the typeDef in parameter
            return (WFormPanel) cl.getConstructor(LogTypeDefine.class).newInstance(typeDef);
        } catch (ClassCastException ce) {
            Loggeur.log(ce);
            throw new RuntimeException("Invalid class type PanelLogModifier must be a WFormPanel for log " + _log.getUserUnderstandableName() + " - " + cl.getSimpleName());
        } catch (Exception e) {
            Loggeur.log(e);
            throw new RuntimeException("Invalid constructor in PanelLogModifier for log " + _log.getUserUnderstandableName() + " - " + cl.getSimpleName());
        }

    }


    @Override
    public void firstdo() {
        WFormPanel panel = getDlg();

        CmdRegister reg = new CmdRegister.CmdRegisterForBox(_cmds);

        panel.setCmdRegister(reg);
        panel.setLogicalManager(getDoc().getLogicalManager());
        panel.setLogical(_log);
        // Save on focus loss is disabled, and the caller's save action, which may be null, is
        // passed on as it is.
        panel.setSaveOnFocusLoss(false);
        panel.setSaveAction(saveAction);


        // The recorded edits are undone before the caller's cancel action runs, so that action
        // sees the logical after the undo.
        panel.setCancelAction(() -> {
            canceled = true;
            _cmds.undo();
            if (cancelAction != null) {
                cancelAction.run();
            }
        });
        
        WLayeredPane display = WLayeredPane.getInstance();
        // With no layered pane instance, the panel is configured but never shown.
        if (display != null) {
        	
		      if(_displayFormAsDialog){
		          display.displayFormAsDialog(panel,_editMode);
		        }else{
				    if(WAppl.FORMS_AS_LAYER){
				        display.displayFormAsLayer(panel,_editMode);
				    }else {
				        display.displayFormAsFramePanel(panel, _editMode);
				    }
		        }
        }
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
        return true;
    }

    public void setCancelAction(Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    public void setSaveAction(Runnable saveAction) {
        this.saveAction = saveAction;

    }

    /**
     * Set only by the form's cancel handler and reported through CmdCancelable.
     */
    private boolean canceled = false;

    @Override
    public boolean isCanceled() {
        return canceled;
    }

}
