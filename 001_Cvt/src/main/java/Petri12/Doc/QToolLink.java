package Petri12.Doc;

import Petri.Doc.PToolLink;

import Petri12.Cmd.QCmdPropertyLink;

/**
 * Arc of Petri12 documents: its weight is an expression, edited through the Petri12 arc dialog.
 */
public class QToolLink extends PToolLink
{
	public QToolLink()
	{
		super();
	}

	@Override
	public Object clone()
	{
		QToolLink clone = new QToolLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public void setProperties()
	{
		// The command is registered for undo whatever the dialog returned.
		QCmdPropertyLink cmd = new QCmdPropertyLink(getParentDoc(), this);
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}
}
