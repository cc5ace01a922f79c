/*
 * Abstract command that edits a local variable through a dialog supplied by subclasses. firstdo
 * places the modal dialog between beginCmdShortCircuit and stopCmdShortCicuit on the document,
 * passing _cmdArray; undo and redo only replay that array, so its contents make up the whole
 * effect of the command.
 */
package Cvt.Cmd;

import Cvt.Box.BoxEditOneLog;
import Cvt.Document;
import Cvt.Graphic.ToolData;
import Cvt.Logical.LogVar;

public abstract class CmdEditLocalData extends Command
{
    protected CmdArray _cmdArray;
    
    protected LogVar _data;
    
    private final ToolData _graf;
    
    public CmdEditLocalData(Document doc, ToolData graf)
    {
        super(doc);
        _graf = graf;
        // The logical behind the graphic is cast to LogVar; firstdo asserts it is not null.
        _data = (LogVar) _doc.getMediator().getLogical(_graf);
        _cmdArray = new CmdArray(doc);
    }
    
    @Override public boolean isUndoable()
    {
        return true;
    }
    
    protected abstract BoxEditOneLog getDlg();

    @Override public void firstdo()
    {
        assert(_data != null);
        
        _doc.beginCmdShortCircuit(_cmdArray);

        BoxEditOneLog dlg = getDlg();
        dlg.setLogical(_data);
        
        if (!dlg.DoModal()) 
        {
            // Cancel rolls back the array and marks the command without effect; the short circuit
            // is stopped afterwards either way.
            _cmdArray.undo();
            withoutEffect = true;
        }
        
        _doc.stopCmdShortCicuit();
        
        // The variable's area is repainted whether or not the dialog was confirmed.
        addClipArea(_graf.getBounds());
        refresh();
    }

    @Override public void undo()
    {
        _cmdArray.undo();
    }

    @Override public void redo()
    {
        _cmdArray.redo();
    }
}
