package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogicalUtil;

/**
 * Command to create the graphic of a LogicalUtil and its logical.
 */
public class CmdCreateLogicalUtil extends CmdCreateGraph
{
	/**
	 * LogicUtil created
	 */
	protected LogicalUtil _logical;

	/**
	 * Constructor.<br>
	 *
	 * @param doc Document who owned the viewer
	 * @param graf Graphic of the log to add
	 */
	public CmdCreateLogicalUtil(Document doc, ToolGraph graf)
	{
		super(doc, graf);
	}

	/**
	 * Add a LogicalUtil with the mediator. Finally update the new LogicalUtil.
	 */
	@Override
	public void firstdo()
	{
		// The logical is kept so that redo re-adds this same instance rather than a new one.
		_logical = (LogicalUtil) _doc.getMediator().addLogical(_graf);
		super.firstdo();
	}

	/*
	 * (non-Javadoc)
	 * @see Cvt.Cmd.CmdCreateGraph#undo()
	 */
	@Override
	public void undo()
	{
		// Undo removes the logical before the graph, the reverse of firstdo.
		_doc.getMediator().removeLogical(_graf);
		super.undo();
	}

	/**
	 * Add again the created LogicalUtil with the mediator.
	 */
	@Override
	public void redo()
	{
		_doc.getMediator().addLogical(_graf, _logical);
		super.redo();
	}

	/**
	 * @return the created LogicalUtil
	 */
	public LogicalUtil getCreatedLog()
	{
		return _logical;
	}

}
