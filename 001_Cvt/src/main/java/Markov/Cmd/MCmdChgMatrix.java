/*
 * Edits a matrix logical through a modal chain-editing dialog and records the result as one
 * undoable command. firstdo loads the current name, ID, description and chain into the dialog. On
 * confirmation it runs a chain-modifier sub-command kept in _cmds and then applies the new name,
 * ID and description. Undo restores the old properties and then undoes the sub-commands. Redo
 * replays the sub-commands before it reapplies the new properties.
 */
package Markov.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Markov.Doc.MLogMatrix;
import Markov.Doc.MNetManager;
import Markov.Ihm.MBoxEditChain;

import Util.Bean.CvtLong;

public class MCmdChgMatrix extends Command
{
    public MCmdChgMatrix(Document doc, MLogMatrix matrix)
    {
        super(doc);
        _matrix = matrix;
        // _cmds is also passed to the dialog's init, so commands the dialog creates are undone and
        // redone together with the chain change.
        _cmds = new CmdArray(doc);
    }

    public void firstdo()
    {
        MBoxEditChain box = new MBoxEditChain(getDoc().getAppl().getCurrentModal());
        _oldName = (String)_matrix.getProperty("Name");
        box.setName(_oldName);

        _oldID = (CvtLong)_matrix.getProperty("ID");
        box.setId(_oldID.Int());

        _oldDesc = (String)_matrix.getProperty("Desc");
        box.setDesc(_oldDesc);

        box.setChain(_matrix.getProperty("Chain").toString());
        
        box.init(_doc, _cmds, getDoc().getLogicalManager().getCompletionList());
        
        // On cancel the command is flagged without effect and the matrix is left unchanged.
        if(!box.DoModal())
        {
            withoutEffect = true;
            return;
        }
        
        //sauvegarde du changement de la matrice
        CmdLogModifierFLMParamCompiler probaCmd = new CmdLogModifierFLMParamCompiler(getDoc(), _matrix, "Chain", 
                                 new FormatLogicals(box.getChain()) );
        probaCmd.setAllowLoop(false);
        probaCmd.setTargetType(348);
        // The sub-command runs now and is stored afterwards, so _cmds only has to reverse or
        // replay it later.
        probaCmd.firstdo();
        _cmds.add(probaCmd);
        
        _newDesc = box.getDesc();
        _newID = new CvtLong(box.getId());
        _newName = box.getName();
        
        redoWithoutOtherCmds();
    }

    public void undo()
    {
        MNetManager mng = (MNetManager)_doc.getLogicalManager();
        // willBeModified and modified bracket the three property writes so the manager sees them
        // as one change event on the matrix.
        LogEvent evt = new LogEvent(_matrix, true);
        mng.willBeModified(evt);
        _matrix.setProperty("ID", _oldID);
        _matrix.setProperty("Name", _oldName);
        _matrix.setProperty("Desc", _oldDesc);
        mng.modified(evt);
        _cmds.undo();
    }
    
    private void redoWithoutOtherCmds()
    {
        MNetManager mng = (MNetManager)_doc.getLogicalManager();
        LogEvent evt = new LogEvent(_matrix, true);
        mng.willBeModified(evt);
        _matrix.setProperty("ID", _newID);
        _matrix.setProperty("Name", _newName);
        _matrix.setProperty("Desc", _newDesc);
        mng.modified(evt);
        // The document is flagged modified once the new values have been written.
        _doc.setModified(true);
    }

    public void redo()
    {
        _cmds.redo();
        redoWithoutOtherCmds();
    }

    public boolean isUndoable()
    {
        return true;
    }
    
    /**
     * Old values are read before the dialog opens; new values are read only after it is confirmed.
     */
    private String _oldName;
    private String _newName;
    private String _oldDesc;
    private String _newDesc;
    private CvtLong _oldID;
    private CvtLong _newID;
    private CmdArray _cmds;
    private MLogMatrix _matrix;
}
