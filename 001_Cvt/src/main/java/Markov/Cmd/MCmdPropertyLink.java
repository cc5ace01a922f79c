/*
 * Edits a link's transition code and inverse flag through a link-properties dialog shared by every
 * instance, as one undoable command. The dialog collects its own sub-commands. Those are stored in
 * _cmds together with a modifier command for the "Trans" property. Undo resets the inverse flag
 * and then undoes _cmds; redo reapplies the flag and then redoes _cmds.
 */
package Markov.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Markov.Doc.MLogLink;
import Markov.Doc.MToolLink;
import Markov.Ihm.MBoxPropLink;

public class MCmdPropertyLink extends Command
{

    public MCmdPropertyLink(Document doc, MToolLink link)
    {
        super(doc);
        _toolLink = link;
        // The logical link is resolved once, through the mediator, from the tool link.
        _logLink = (MLogLink)_doc.getMediator().getLogical(_toolLink);
        _cmds = new CmdArray(doc);
    }

    private static MBoxPropLink _dlg = null;
    /**
     * The static dialog is rebuilt whenever the application's refresh code differs from the one
     * recorded here.
     */
    protected static int _codeRefresh = -1;

    protected MBoxPropLink getDlg()
    {
        if(_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh)
        {
            _dlg = new MBoxPropLink(_doc.getAppl().getFrame());
            _codeRefresh = _doc.getAppl().getCodeRefresh();
        }
        return _dlg;
    }

    public boolean isUndoable()
    {
        return true;
    }

    public void firstdo()
    {
        MBoxPropLink dlg = getDlg();

        dlg._mng = _doc.getLogicalManager();
        // Each run gets a fresh CmdArray, so commands from an earlier use of the shared dialog are
        // not mixed in.
        dlg._cmds = new CmdArray(_doc);

        _oldInv = dlg._inverse = _toolLink.getInverse();

        dlg._codeTrans = _logLink.getProperty("Trans").toString();
        
        if(!dlg.DoModal())
        {
            withoutEffect = true;
            return;
        }

        // The dialog's sub-commands are added as one array ahead of the "Trans" modifier.
        _cmds.add(dlg._cmds);

        _newInv = dlg._inverse;
        
        CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc,
                _logLink, "Trans", new FormatLogicals(dlg._codeTrans));
        // The modifier executes now; afterwards _cmds only undoes and redoes it.
        cmd.firstdo();
        _cmds.add(cmd);
        redoInverse();
    }

    public void undo()
    {
        addClipArea(_toolLink);
        _toolLink.setInverse(_oldInv);
        _toolLink.updateRessources(null);
        _cmds.undo();
        _doc.setModified(true);
        refresh();
    }
    
    private void redoInverse()
    {
        addClipArea(_toolLink);
        _toolLink.setInverse(_newInv);
        _toolLink.updateRessources(null);
        _doc.refresh(_toolLink);
    }

    public void redo()
    {
        redoInverse();
        _cmds.redo();
    }



    private MToolLink _toolLink;

    private MLogLink _logLink;

    private boolean _oldInv;
    
    private boolean _newInv;
    
    private CmdArray _cmds;
}
