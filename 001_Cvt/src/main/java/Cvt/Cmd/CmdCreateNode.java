package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogNode;

/**
 * Command to create a graph of type node (see {@link LogNode}).
 * The logic part can be given as parameter. If it is null, the logic part
 * is created by the mediator.
 */
final public class CmdCreateNode extends CmdCreateGraph
{
    /** Logic associated to node */
    protected LogNode _logical;

    /**
     * Constructor.<br>
     *
     * @param doc Document who owned the viewer
     * @param graf Graphic of the log to add
     */
    public CmdCreateNode(Document doc, ToolNode graf)
    {
        super(doc, graf);
    }

    /**
     * Constructor.<br>
     *
     * @param doc Document who owned the viewer
     * @param graf Graphic of the log to add
     * @param log logical
     */
    public CmdCreateNode(Document doc, ToolNode graf, LogNode log)
    {
        super(doc, graf);
        _logical = log;
    }

    /**
     * @return the graph converted in ToolNode
     */
    final protected ToolNode getNode()
    {
        return (ToolNode) _graf;
    }

    /**
     * Add a logical with the mediator (created by the mediator if one was not
     * specified at the construction, else the specified one)
     */
    @Override
    public void firstdo()
    {
        // With no preset logical, the mediator creates one; it is kept for redo.
        if (_logical == null)
            _logical = (LogNode) _doc.getMediator().addLogical(getNode());
        else
        {
            // A preset logical with no document is attached to this one before it is registered.
            if (_logical.getDoc() == null)
                _logical.setDoc(_doc);
            _doc.getMediator().addLogical(getNode(), _logical);
        }
        super.firstdo();
    }

    @Override
    public void undo()
    {
       // Undo removes the logical before the graph, the reverse of firstdo.
       _doc.getMediator().removeLogical(getNode());
        super.undo();
    }

    @Override
    public void redo()
    {
        // Redo re-adds the same instance, so references to it taken after firstdo stay valid.
        _doc.getMediator().addLogical(getNode(), _logical);
        super.redo();
    }

    /**
     * @return the created/added log
     */
    public LogNode getCreatedLog()
    {
        return _logical;
    }
}
