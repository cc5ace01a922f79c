package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolData;
import Cvt.Logical.LogVar;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

/**
 * Command for delete data in graphic. Remove this graphic from its page and its localdata from the mediator.
 */
public class CmdDeleteToolData extends Command
{

	private ToolData _tool;
    /** Logical data linked to the graphic */
    private LogVar _log;
    private Page _pge ;
    int  _idx;

    /**
     * Constructor.
	 * @param doc Document
	 * @param tooldata data to remove
	 */
	public CmdDeleteToolData(final Document doc, final ToolData tooldata)
	{
		super(doc);

		assert tooldata != null;
        _tool = tooldata;
        // The page and index are captured once here, so undo reinserts the tool at the same
        // position. The tool must be on a page when this command is built.
        _pge = tooldata.getParentPage();
        _idx = _pge.indexOf(_tool);
        // The logical is captured before deletion, because redo removes its link from the
        // mediator.
        _log = (LogVar) _doc.getMediator().getLogical(tooldata);
	}

	/**
	 * Display a dialog box and do nothing if the data is part of a glue.
	 */
    @Override
    public void firstdo()
	{
        // Data that is part of a glue is refused with a message and left in place.
        if (_tool.isInGlue())
        {
            CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), 
            		                        ResCvt.getString("DLG_MSG_GLUE_CAN_NOT_DELETE_PART"));
            withoutEffect = true;
            return;
        }
        
        // The first execution is the same as redo.
        redo();
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see Cvt.Cmd.Command#redo()
	 */
	@Override
	public void redo()
	{
        // The bounds are added to the clip area before removal, so the vacated area is repainted.
        addClipArea(_tool.getBounds());
        _pge.remove(_tool);
        _doc.getMediator().removeLogical(_tool); // Desactive entity link with logical (on mediator)
        refresh();
	}

	/*
	 * (non-Javadoc)
	 * @see Cvt.Cmd.Command#undo()
	 */
	@Override
	public void undo()
	{
        addClipArea(_tool.getBounds());
        // The logical link is restored before the graphic is reinserted, the reverse of redo.
        _doc.getMediator().addLogical(_tool, _log); // Re activate entity link with logical (on mediator)
        _pge.add(_idx, _tool);
        refresh();
	}
}
