/*
 * Lets the user pick, in a modal dialog, the logical that an event-tree or risk barrier graphic
 * should use, and applies that choice through a nested command. firstdo checks the source graphic
 * and shows the dialog. Only if a different logical was chosen does it run either a
 * reference-switching command or a property-modifying command. That command is kept in a command
 * array, which undo and redo replay.
 */
package ETree.Cmd;

import Bool.Cmd.CmdUseReference;
import Bool.WithBooleanReference;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.ContextualCommand;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.EToolBarrier;
import ETree.Res.ResETree;

import Risk.Doc.DToolBarrier;

public class ECmdChangeBarrier extends AbstractContextualCommand implements ContextualCommand {
    private ToolGraph _srcToolBarrier;
    /**
     * Holds the one nested command run by firstdo, or nothing if no change was made.
     */
    private CmdArray _cmds;
    
    public ECmdChangeBarrier(Document doc, ToolGraph src) {
        super(doc);
        _srcToolBarrier = src;
        _cmds = new CmdArray(_doc);
    }
    
    public ECmdChangeBarrier(Document doc) {
        this(doc, doc.getGraphicManager().getSelectedGraph());
    }    
    
    /**
     * The dialog is shared by all instances and rebuilt only when the application reports that the
     * stored refresh code is stale.
     */
    protected static DefaultBoxDialogEx __dlg = null;
    protected static int __codeRefresh = -1;
    
    private DefaultBoxDialogEx getBox() {
        Appl appl = _doc.getAppl();
        if (appl.needRefresh(__dlg, __codeRefresh)) {            
            PanelSelectLogicals panel = new PanelSelectLogicals();
            __dlg = new DefaultBoxDialogEx(appl.getCurrentModal(), panel);
            __dlg.setTitle(ResETree.getString("DLG_SELECT_BARRIER"));                
            
            __codeRefresh = appl.getCodeRefresh();
        }
        // The panel is re-initialised on every call, even when the dialog is reused, so it lists
        // the current document's logicals and allows exactly one selection.
        PanelSelectLogicals panel = (PanelSelectLogicals) __dlg.getPanel();
        panel.init(_grfManager, _doc.getLogicalManager());
        panel.setInTablesDataTypes(_doc.getLogicalManager(), 48);
        panel.setMultiSelectionAllowed(false);
        panel.setShowClearButton(false); // cannot deselect
        return __dlg;
    }

    @Override
    public void firstdo() {
        // A missing graphic, or one that is neither an event-tree nor a risk barrier, marks the
        // command as having no effect.
        if (_srcToolBarrier == null) {
            withoutEffect = true;
            return;
        } else if (!(_srcToolBarrier instanceof EToolBarrier) &&
            !(_srcToolBarrier instanceof DToolBarrier)) {
            withoutEffect = true;
            return;
        }
        
        DefaultBoxDialogEx box = getBox();        
        
        if (!box.DoModal())
            return;
        
        PanelSelectLogicals panel = (PanelSelectLogicals) box.getPanel();
        
        // The barrier's logical is expected to carry a delegate, which is cast here to a barrier
        // law so it can be compared with the selection.
        WithLogDelegate srcLogColumn = (WithLogDelegate) _doc.getMediator().getLogical(_srcToolBarrier);
        ELogBarrierLaw oldLogBarrierLaw = (ELogBarrierLaw) srcLogColumn.getLogDelegate();
        
        
        Logical selection = panel.getSelectedItem();
        // Choosing nothing, or the law already in use, adds no command, so undo and redo then have
        // nothing to replay.
        if (selection != null && selection != oldLogBarrierLaw) {
            // Logicals holding a boolean reference switch it with CmdUseReference; all others get
            // the property named by getLogDelegatePropKey set to the selection.
            if (srcLogColumn instanceof WithBooleanReference) {
                CmdUseReference cmd = new CmdUseReference(_doc, (Logical) srcLogColumn);
                cmd.setReferenceToUse(selection);
                cmd.firstdo();
                _cmds.add(cmd);
            } else {                
                CmdLogModifierFormatLogical cmdLinkState = new CmdLogModifierFormatLogical(_doc, (Logical) srcLogColumn, srcLogColumn.getLogDelegatePropKey(), selection);                
                cmdLinkState.firstdo();
                _cmds.add(cmdLinkState);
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
    
}
