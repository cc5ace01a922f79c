/*
 * Moves and/or resizes a drawing tool as an undoable command, keeping old and new X, Y, width and
 * height. -1 in a field means "leave this unchanged": coordinates are set only when both X and Y
 * differ from -1, and size only when both width and height do. The constructors either take every
 * value explicitly, read the current values from the node, or copy the target values from a
 * reference tool. firstdo just calls redo, and both undo and redo rebuild the tool's resources and
 * refresh all views.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolDraw;

public class CmdEditGraphDimension  extends Command
{
    private final ToolDraw _tool;
    private double _oldX;
    private double _newX;
    private double _oldY;
    private double _newY;
    private double _oldW;
    private double _newW;
    private double _oldH;
    private double _newH;

    public CmdEditGraphDimension(Document doc, ToolDraw node)
    {
        super(doc);
        _tool = node;


        // Every value starts at -1, so a command built with this constructor alone changes
        // nothing.
        _oldX = -1;
        _oldY = -1;
        _oldW = -1;
        _oldH = -1;
        _newX = -1;
        _newY = -1;
        _newW = -1;
        _newH = -1;
    }

    public CmdEditGraphDimension(Document doc, ToolDraw node, double oldX, double newX, double oldY, double newY, double oldW, double newW, double oldH, double newH)
    {
        this(doc, node);
        _oldX = oldX;
        _newX = newX;
        _oldY = oldY;
        _newY = newY;
        _oldW = oldW;
        _newW = newW;
        _oldH = oldH;
        _newH = newH;
    }

    /**
     * Resize only: both coordinate pairs are -1, so the position is never touched. Example: a
     * 150x80 node given 200 and 100 becomes 200x100 on redo and 150x80 again on undo, at the same
     * spot.
     */
    public CmdEditGraphDimension(Document doc, ToolDraw node, double width, double height)
    {
        this(doc, node,
             -1, -1,
             -1, -1,
             node.getWidth(), width,
             node.getHeight(), height);
    }

    public CmdEditGraphDimension(Document doc, ToolDraw node, double newX, double newY, double newW, double newH)
    {
        this(doc, node,
             node.getX(), newX,
             node.getY(), newY,
             node.getWidth(), newW,
             node.getHeight(), newH);
    }

    /**
     * Copies the position and size of ref onto node, keeping the node's current values for undo.
     */
    public CmdEditGraphDimension(Document doc, ToolDraw node, ToolDraw ref)
    {
        this(doc, node,
             node.getX(), ref.getX(),
             node.getY(), ref.getY(),
             node.getWidth(), ref.getWidth(),
             node.getHeight(), ref.getHeight());
    }

    @Override public void firstdo()
    {
        redo();
    }

    @Override public void undo()
    {

        // The -1 checks apply to each pair as a whole, so a pair is applied only when both of its
        // values are set.
        if ((_oldX != -1) && (_oldY != -1))
            _tool.setCoord(_oldX, _oldY);

        if ((_oldW != -1) && (_oldH != -1))
        {
            _tool.setWidth(_oldW);
            _tool.setHeight(_oldH);
        }
        // The resources are rebuilt after the geometry changes so that the redraw uses the new
        // bounds.
        _tool.updateRessources(null);
        getView().updateAllView();
    }

    @Override public void redo()
    {

        if ((_newX != -1) && (_newY != -1))
            _tool.setCoord(_newX, _newY);

        if ((_newW != -1) && (_newH != -1))
        {
            _tool.setWidth(_newW);
            _tool.setHeight(_newH);
        }
        _tool.updateRessources(null);
        getView().updateAllView();
    }

    @Override public boolean isUndoable()
    {
        return true;
    }
}
