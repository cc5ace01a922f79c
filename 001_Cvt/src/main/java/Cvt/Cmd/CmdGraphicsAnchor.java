/*
 * Anchors each graph of the command's list and makes this undoable. firstdo simply runs redo,
 * which sets the anchor flag on every graph, and undo clears the flag on every graph, whatever it
 * was before.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.util.ArrayList;

/**
 * Ancre les graphiques (annulable).
 */
public class CmdGraphicsAnchor extends AbstractContextualCommand
{
    public CmdGraphicsAnchor(Document doc)
    {
        super(doc);
    }

    public CmdGraphicsAnchor(Document doc, ToolGraph tg)
    {
        super(doc);
        _graphsList = new ArrayList<>();
        _graphsList.add(tg);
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
            tg.setAnchor(false);
            // Each graph is queued for the repaint that refresh performs.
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
            tg.setAnchor(true);
            addClipArea(tg);
        }
        _doc.setModified(true);
        refresh();
    }
}
