package Cvt.Cmd;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAResultBox;

import Cvt.Document;

import java.util.Date;
import java.util.Iterator;

/**
 * Display the last computed result of the document.
 *
 */
public class CmdDisplayResults extends Command
{
	/**
	 * Command constructor.
	 * @param doc Document. Can not be null.
	 */
	public CmdDisplayResults(Document doc)
	{
		super(doc);
	}

	/**
	 * Search the last computed result and display on a box.
	 */
	@Override
	public void firstdo()
	{

		// search the last calculated
		Iterator<CaseAnalysis> cas = _doc.getResultBank().iterator();
		CaseAnalysis last = null;
		Date computeDateCurrent;
		Date computeDateLast = null;
		// This keeps the case with the latest non-null compute date. Cases never computed are
		// ignored, and on equal dates the first one wins.
		while (cas.hasNext())
		{
			CaseAnalysis caseAnalysis = cas.next();
			computeDateCurrent = caseAnalysis.getLastComputing();
			if (computeDateCurrent != null && (computeDateLast == null || computeDateCurrent.after(computeDateLast)))
			{
					last = caseAnalysis;
					computeDateLast = computeDateCurrent;
			}
		}

		// If no case was ever computed, nothing is displayed and no message is shown.
		if (null == last)
		{
			return;
		}
		// Displays the result
		CAResultBox box = last.getResultBox(_doc.getAppl().getCurrentModal(), _doc);
		box.setType(CAResultBox.EXISTING_RESULT_WITHOUTSAVE_BUTTON);
		box.DoVisible();
	}

	/**
	 * Not undoable... definitively.
	 */
	@Override
	public boolean isUndoable()
	{
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see Cvt.Cmd.Command#redo()
	 */
	@Override
	public void redo()
	{
		// Nothing to re-do;
	}

	/*
	 * (non-Javadoc)
	 * @see Cvt.Cmd.Command#undo()
	 */
	@Override
	public void undo()
	{
		// Nothing to un-do;
	}

}
