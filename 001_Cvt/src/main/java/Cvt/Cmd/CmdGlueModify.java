/*
 * Replaces the member list of an existing glue and keeps the previous list for undo; firstdo
 * simply runs redo. Each direction detaches the current members, sets the target list, reattaches,
 * recomputes the position and resources, and marks the affected areas for repaint.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;

import java.util.List;

public class CmdGlueModify extends Command
{
    //================================================================================
    private List<ToolGraph> _newGraphs;
    private List<ToolGraph> _oldGraphs;
    private ToolGlue _glue;

    //================================================================================
    public CmdGlueModify(Document doc, ToolGlue glue, List<ToolGraph> newGraphs)
    {
        super(doc);
        _glue = glue;
        _newGraphs = newGraphs;
        for (ToolGraph toolGraph : newGraphs)
        {
            // Each new member must be either free or already in this glue; this check runs only
            // when Java assertions are enabled.
            assert (!toolGraph.isInGlue() || toolGraph.getGlue() == _glue);
        }
        // Read at construction, so undo restores the list the glue had when the command was
        // created, not when firstdo ran.
        _oldGraphs = _glue.getGluedList();
    }

    //================================================================================
    public void firstdo()
    {
        redo();
    }

    //================================================================================
    @Override
    public boolean isUndoable()
    {
        return true;
    }

    //================================================================================
    public void redo()
    {
        // The area of the new members is marked before they move, so the old drawing is repainted
        // too.
        addClipArea(_newGraphs);
        _glue.detachGraphs();
        _glue.setGluedList(_newGraphs, true);
        _glue.attachGraphs();
        _glue.computePosition(0);
        _glue.updateRessources(null);
        addClipArea(_glue);
        refresh();
    }

    //================================================================================
    public void undo()
    {
        // Detaching first releases the current members before the previous list is set back and
        // reattached.
        _glue.detachGraphs();
        _glue.setGluedList(_oldGraphs, true);
        _glue.computePosition(0);
        _glue.updateRessources(null);
        addClipArea(_glue);
        addClipArea(_newGraphs);
        _glue.attachGraphs();
    }

}
