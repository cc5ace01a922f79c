package Petri12.Doc;

import Petri.Doc.PToolPlace;

import Petri12.Cmd.QCmdPropertyPlace;

/**
 * Place node of Petri12 documents: drawn as a Petri place, edited through the Petri12 place
 * dialog.
 */
@SuppressWarnings("serial")
public class QToolPlace extends PToolPlace
{
	public QToolPlace()
	{
		super();
	}

	@Override
	public Object clone()
	{
		QToolPlace clone = new QToolPlace();
		clone.copy(this);
		return clone;
	}

	@Override
	public void setProperties()
	{
		// The command is registered for undo whatever the dialog returned.
		QCmdPropertyPlace cmd = new QCmdPropertyPlace(getParentDoc(), this);
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}
}
