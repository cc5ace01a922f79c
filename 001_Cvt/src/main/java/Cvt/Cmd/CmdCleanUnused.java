/*
 * Undoable command that deletes logicals that are no longer used, filtered by type. In automatic
 * mode it repeats a pass until none is needed: collect the unused logicals of every given type,
 * then execute a cleaning CmdArray for them. In interactive mode it tells the user when nothing is
 * unused, and otherwise shows a selection dialog and cleans only the items chosen. The static
 * getUnusedLogs helpers perform the search.
 */
package Cvt.Cmd;

import Cvt.Box.BoxCleanUnused;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.Doc.PLogTab;

import Petri12.Doc.QLogVar;

import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CmdCleanUnused extends Command
{
	private CmdArray _cmds;
	private final int[] _types;
	private final boolean _autoClean;

	public CmdCleanUnused(Document doc)
	{
		this(doc, false, doc.getLogicalManager().getCleanableType());
	}

	public CmdCleanUnused(Document doc, int[] type)
	{
		this(doc, false, type);
	}

	public CmdCleanUnused(Document doc, boolean auto, int[] type)
	{
		super(doc);
		_autoClean = auto;
		_types = type;
	}

	public void firstdo()
	{
		DataManager mng = _doc.getLogicalManager();
		if (_autoClean)
		{
			_cmds = new CmdArray(_doc);

			int lvl=0;
			// cleaning may make further logicals unused, so repeat until nothing is left
			while (true)
			{
				List<Logical> unusedAllTypes = new ArrayList<Logical>();
				for (int type : _types)
					unusedAllTypes.addAll(getUnusedLogs(mng, type));

				if (unusedAllTypes.size() == 0)
					break;

				CmdArray cmd = mng.createCleaningCmds(unusedAllTypes);
				cmd.firstdo();
				_cmds.add(cmd);
			}

			// If the first pass already finds nothing, no cleaning command was added and the
			// command is marked without effect.
			if (_cmds.sizeOfCmds()==0)
				withoutEffect = true;
		}
		else
		{

			// This emptiness check uses all cleanable types of the manager, while the dialog below
			// is given _types.
			List<Logical> unused = getUnusedLogs(mng);
			if (unused.size() == 0)
			{
				CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(),ResCvt.getString("DLG_CLEAN_NOTHING_TO_DO"));
				withoutEffect = true;
				return;
			}

			BoxCleanUnused box = new BoxCleanUnused(_doc.getAppl().getFrame(), _doc, _types);
			if (box.DoModal() == false)
			{
				withoutEffect = true;
				return;
			}

			// Only the logicals the user selected are cleaned.
			List<Logical> _cleaned = box.getSelected();
			_cmds = mng.createCleaningCmds(_cleaned);
			_cmds.firstdo();
		}
	}

	public boolean isUndoable()
	{
		return true;
	}

	public void redo()
	{
		_cmds.redo();
	}

	public void undo()
	{
		_cmds.undo();
	}

	public static List<Logical> getUnusedLogs(DataManager mng, int type)
	{
		ArrayList<Logical> unuseds = new ArrayList<Logical>();
		Iterator it = mng.iterator(type);
		while (it.hasNext())
		{
			Logical log = (Logical)it.next();
			// A logical counts as unused when isNotUseful is true. A QLogVar or PLogTab must also
			// not have "Observed" set, so a not-useful QLogVar with Observed true is kept.
			if (log.isNotUseful())
				if (!(log instanceof QLogVar || log instanceof PLogTab) || log.getBoolProperty("Observed") == false)
					unuseds.add(log);
		}
		return unuseds;
	}

	public static List<Logical> getUnusedLogs(DataManager mng)
	{
		int[] types = mng.getCleanableType();
		ArrayList<Logical> unuseds = new ArrayList<Logical>();
		for (int i=0; i < types.length; i++)
			unuseds.addAll(getUnusedLogs(mng, types[i]));
		return unuseds;
	}
}
