/*
 * Command that rewrites the Prio expression of each supervisor transition as a plain number.
 * firstdo evaluates every transition's priority and stores it under PROP_PRIO_ORIGIN, then ranks
 * the supervisor transitions through the dependency tree. For each one it adds a rank-based
 * fraction to the stored value and applies the result through a compiler command, and afterwards
 * clears the stored values. Only the commands that changed something are kept for undo and redo.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Box.TrDependancies.DependanciesHelper;
import Petri12.Box.TrDependancies.OptimSuperviseurAlgo;
import Petri12.Box.TrDependancies.TrNode;
import Petri12.Box.TrDependancies.TrNodeRoot;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sets the priorities of the supervisor transitions (Dirac 0) of a net from their dependencies,
 * as the dependency panel does: the transitions are ranked by the number of data they use and a
 * fraction in (0, 1] depending on their rank is added to their priority.
 */
public class CmdOptimSuperviseur extends Command
{
	private final OptimSuperviseurAlgo _algo;
	private final CmdArray _cmds;

	public CmdOptimSuperviseur(QDoc doc, OptimSuperviseurAlgo algo)
	{
		super(doc);
		_algo = algo;
		_cmds = new CmdArray(doc);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void firstdo()
	{
		QNetManager mng = (QNetManager) _doc.getLogicalManager();
		DependanciesHelper helper = DependanciesHelper.getInstance();
		helper.init(mng);
		helper.setNbLeaf(DataTypes.TRANSS, OptimSuperviseurAlgo.__supervisorFilter, false);
		// the ranking reads the original priorities
		for (Iterator<QLogTrans> it = (Iterator<QLogTrans>) mng.iterator(DataTypes.TRANSS); it.hasNext();)
		{
			QLogTrans tr = it.next();
			try
			{
				tr.setProperty(OptimSuperviseurAlgo.PROP_PRIO_ORIGIN, new CvtFloat(mng.evaluate(tr.getFLProperty("Prio"))));
			}
			catch (GrifException e)
			{
				// The evaluation failure is rethrown unchecked, because firstdo declares no
				// checked exception.
				throw new GrifRuntimeException(e);
			}
		}
		List<?> childs = new ArrayList<>(new TrNodeRoot(mng, OptimSuperviseurAlgo.__supervisorFilter, false).getChilds());
		int n = childs.size();
		for (int i = 0; i < n; i++)
		{
			QLogTrans tr = (QLogTrans) ((TrNode) childs.get(i)).getLogical();
			double prio = tr.getFloatProperty(OptimSuperviseurAlgo.PROP_PRIO_ORIGIN);
			// With n = 4, MORE_USED_MORE_PRIO adds 1, 0.75, 0.5 and 0.25 from rank 0 to rank 3,
			// and the other algorithm adds 0.25, 0.5, 0.75 and 1. The float cast computes the
			// fraction in single precision.
			double add = (_algo == OptimSuperviseurAlgo.MORE_USED_MORE_PRIO) ? ((float) (n - i)) / n : ((float) (i + 1)) / n;
			CmdLogModifierFLQParamCompiler cmd = new CmdLogModifierFLQParamCompiler(_doc, tr, "Prio",
					new FormatLogicals(String.valueOf(prio + add)), 1);
			cmd.firstdo();
			if (!cmd.noEffect())
				_cmds.add(cmd);
		}
		for (Iterator<QLogTrans> it = (Iterator<QLogTrans>) mng.iterator(DataTypes.TRANSS); it.hasNext();)
		{
			it.next().setProperty(OptimSuperviseurAlgo.PROP_PRIO_ORIGIN, null);
		}
		// This is true when there are no supervisor transitions or when every command had no
		// effect.
		withoutEffect = _cmds.sizeOfCmds() == 0;
	}

	@Override
	public void undo()
	{
		_cmds.undo();
	}

	@Override
	public void redo()
	{
		_cmds.redo();
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
}
