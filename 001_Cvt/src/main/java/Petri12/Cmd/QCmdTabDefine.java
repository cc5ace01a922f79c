package Petri12.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.QLogTab;

import java.util.List;

/**
 * Changes the definitions of a table; the initial values of its cells are then evaluated again
 * from the new definitions.
 */
public class QCmdTabDefine extends QCmdTabAbstractDefine
{
	protected boolean _updateInitValues = true;

	public QCmdTabDefine(Document doc)
	{
		super(doc);
	}

	public QCmdTabDefine(Document doc, QLogTab log, List<FormatLogicals> newDef)
	{
		super(doc, log, newDef);
	}

	public QCmdTabDefine(Document doc, QLogTab log, List<FormatLogicals> newDef, boolean updateInitValues)
	{
		super(doc, log, newDef);
		_updateInitValues = updateInitValues;
	}

	/** Command that sets the initial values of the cells from the new definitions. */
	protected Command getCmdUpdateInitValues(QLogTab tab, List<FormatLogicals> newDef)
	{
		return new QCmdTabPropInit(_doc, tab, newDef);
	}

	@Override
	public void firstdo()
	{
		super.firstdo();
		// Nothing is updated when the change had no effect, when updates are off, or when there
		// are no definitions.
		if (noEffect() || !_updateInitValues || _newDef == null)
			return;
		Command cmd = getCmdUpdateInitValues((QLogTab) _log, _newDef);
		cmd.firstdo();
		// Kept only when it changed the values, so it is undone and redone with this command.
		if (!cmd.noEffect())
			_internalsCmds.add(cmd);
	}

	@Override
	public String getXMLID()
	{
		return "Petri12.Cmd.QCmdTabDefine";
	}

	@Override
	public QCmdTabDefine clone()
	{
		// The copy keeps the update flag; the one-list constructor would set it back to true.
		return new QCmdTabDefine(_doc, (QLogTab) _log, _newDef, _updateInitValues);
	}
}
