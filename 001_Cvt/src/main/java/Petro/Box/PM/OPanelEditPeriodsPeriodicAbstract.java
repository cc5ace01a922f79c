/*
 * Base for table panels that edit a list of periodic period sets. copyToCtrl loads periodSets into
 * the table model, and copyFromCtrl rebuilds the list row by row through the abstract
 * getPeriodSet, verifying each row. Subclasses supply the period object through createPeriodSet
 * and extend getPeriod with their own columns. The add, edit, copy and duplicate actions change
 * only the table model until copyFromCtrl runs.
 */
package Petro.Box.PM;

import Cvt.Action.GrifAbstractAction;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri.ComponentCheck;

import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.Impl.PM.Box.OBoxSelectComponents;
import Petro.Planning.WithPlanning;

import Util.Exception.DialogException;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public abstract class OPanelEditPeriodsPeriodicAbstract extends OPanelEditPeriodsAbstract
{
	public List<CvtPeriodSet> periodSets;

	@Override
	public void copyToCtrl()
	{
		super.copyToCtrl();
		_periodModel.init(_mng, _otherCmds);
		// A null periodSets adds no rows.
		if (periodSets != null)
		{
			for (CvtPeriodSet period : periodSets)
			{
				_periodModel.addPeriods(period);
			}
		}
	}

	protected List<CvtPeriodSet> getPeriodsFromModel() throws DialogException
	{
		int rows = _periodModel.getRowCount();
		List<CvtPeriodSet> lst = new ArrayList<CvtPeriodSet>();
		// Rows are read in model order with verification on, so the first invalid row throws and
		// no list is returned.
		for (int i = 0; i < rows; i++)
		{
			CvtPeriodSet set = getPeriodSet(i, true);
			lst.add(set);
		}
		return lst;
	}

	protected abstract CvtPeriod createPeriodSet();

	protected CvtPeriod getPeriod(int row, boolean verify) throws DialogException
	{
		// The row index here is a model index. t0 and length must be constants, while name and
		// description are taken unchecked.
		CvtPeriod p = createPeriodSet();

		String name = (String) _periodModel.getValueAt(row, 0);
		String desc = (String) _periodModel.getValueAt(row, 1);
		String t0 = (String) _periodModel.getValueAt(row, 2);
		String length = (String) _periodModel.getValueAt(row, 3);
		if (verify)
		{
			ComponentCheck.checkConstant(_mng, _otherCmds, _periodTable, row, 2);
			ComponentCheck.checkConstant(_mng, _otherCmds, _periodTable, row, 3);
		}

		p.setProperty("Name", name);
		p.setProperty("Desc", desc);
		p.setProperty("t0", new FormatLogicals(t0));
		p.setProperty("length", new FormatLogicals(length));
		return p;
	}

	protected abstract CvtPeriodSet getPeriodSet(int modelRow, boolean verify) throws DialogException;

	@Override
	public void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		periodSets = getPeriodsFromModel();
	}

	@Override
	protected void actionAdd()
	{
		CvtBoxNewPeriods dlg = getDlgNewPeriod();
		dlg.init(_mng, (CvtPeriodsProvider) _log, _otherCmds);

		// Cancelling the dialog leaves the table untouched.
		if (!dlg.DoModal())
			return;

		_periodModel.addPeriods(dlg.getPeriodSet());
	}

	@Override
	protected void actionEdit()
	{
		CvtBoxNewPeriods dlg = getDlgNewPeriod();
		dlg.init(_mng, (CvtPeriodsProvider) _log, _otherCmds);

		int selectedRowInModel = _periodTable.getSelectedRowInModel();
		if (selectedRowInModel == -1)
		{
			return;
		}
		// The row is read without verification. If reading still fails, the error is logged and
		// the dialog receives a null period set.
		CvtPeriodSet periodSet = null;
		try
		{
			periodSet = getPeriodSet(selectedRowInModel, false);
		}
		catch (DialogException e)
		{
			Loggeur.log(Level.SEVERE, e.getMessage());
		}
		dlg.setPeriodSet(periodSet);
		if (!dlg.DoModal())
			return;
		// Only after the user confirms is the old row removed and the dialog's result added.
		_periodModel.removeRow(selectedRowInModel);
		_periodModel.addPeriods(dlg.getPeriodSet());
	}

	@Override
	protected void actionCopy()
	{
		OBoxSelectComponents dlg = getDlgSelectComponents();
		dlg.doc = _mng.getDoc();
		if (!dlg.DoModal())
			return;
		List<Logical> logs = dlg.logicals;
		// Copying needs exactly one chosen component, and choosing none or several does nothing.
		// That component's logical must implement WithPlanning.
		if (logs == null || logs.size() != 1)
			return;
		WithPlanning log = (WithPlanning) logs.get(0);

		List<CvtPeriodSet> lst = log.getPlanningPeriodic();
		for (CvtPeriodSet set : lst)
		{
			_periodModel.addPeriods(set);
		}
	}

	@Override
	protected void actionDuplicate()
	{
		int row = _periodTable.getSelectedRow();
		if (row < 0)
			return;
		// The table may order rows differently from the model, so the view index is converted
		// first.
		int modelRow = _periodTable.convertRowIndexToModel(row);
		if (modelRow < 0)
			return;
		_periodModel.duplicate(modelRow);
	}

	@Override
	protected GrifAbstractAction createMultiEditAction()
	{
		// No multi-edit action for periodic periods
		return null;
	}

	@Override
	protected void actionMultiEdit()
	{

	}

}
