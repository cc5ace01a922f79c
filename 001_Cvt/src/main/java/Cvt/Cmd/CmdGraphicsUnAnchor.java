/*
 * Undoable command clearing the anchor flag of every graphic in _graphsList; firstdo runs redo,
 * and undo sets the flag back to true on the same list.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

/**
 * Desancre les graphiques (annulable).
 */
public class CmdGraphicsUnAnchor extends AbstractContextualCommand
{
    public CmdGraphicsUnAnchor(Document doc)
    {
        super(doc);
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    public void firstdo()
    {
        redo();
    }

    @Override
    public void undo()
    {
        for (ToolGraph tg : _graphsList)
        {
            tg.setAnchor(true);
            // Each graphic's area is added to the clip so the refresh redraws it.
            addClipArea(tg);
        }
        _doc.setModified(true);
        refresh();
    }

    @Override
    public void redo()
    {
        for (ToolGraph tg : _graphsList)
        {
            tg.setAnchor(false);
            addClipArea(tg);
        }
        _doc.setModified(true);
        refresh();
    }
}
