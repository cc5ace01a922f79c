/*
 * Extends the period table panel to edit a CvtPeriodSet row by row. copyToCtrl initialises the
 * model and loads the set's periods. copyFromCtrl checks the row count, verifies each row,
 * optionally orders the rows, and builds a new set from them. Periods from the new-period dialog,
 * or copied from another logical's detailed planning, go through addPeriodsToModel, which merges
 * them with the existing rows when a comparator is given. Edit and duplicate are dropped here, and
 * _log must be a CvtPeriodsProvider because it is cast to one.
 */
package Petro.Box.PM;

import Cvt.Action.GrifAbstractAction;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.ComponentCheck;

import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodComparator;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.Impl.PM.Box.OBoxSelectComponents;
import Petro.Planning.Impl.PM.FusionUtils;
import Petro.Planning.WithPlanning;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class OPanelEditPeriodsDetailedAbstract extends OPanelEditPeriodsAbstract
{
	/**
	 * Read by copyToCtrl; copyFromCtrl replaces it with a new instance rather than changing the
	 * old set.
	 */
	protected CvtPeriodSet _periodSet;
    
    public void setPeriodSet(CvtPeriodSet periodSet)
    {
        this._periodSet = periodSet;
    }
    
    public CvtPeriodSet getPeriodSet()
    {
        return this._periodSet;
    }
	
	public void copyToCtrl()
	{
		super.copyToCtrl();
        // The model is initialised with the manager and commands before rows are added; init must
        // therefore have run first.
        this._periodModel.init(_mng, _otherCmds);
        if (_periodSet != null)
            addPeriodsToModel(_periodSet.getPeriods());
    }

	public void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		int rows = this._periodModel.getRowCount();
		// The limit is 5000 rows, so 5001 rows raise a dialog error that points at the table.
		if (rows > 5000)
			throw new DialogException(ResCvt.msgFormat("DLG_ERROR_PERIOD_NB_SUP_MAXVALUE", Integer.valueOf(5000)), this._periodTable);

		// Every row is verified while it is converted, and the first row that fails stops the copy
		// with its exception.
		Collection<CvtPeriod> periods = this.getPeriodsFromModel();
        CvtPeriodComparator<?> comparator = this.getPeriodsComparator();
        if (comparator != null)
        {
            periods = FusionUtils.makeOrder(comparator, periods);
            // makeOrder returning null means the rows could not be ordered, and this is reported
            // as a fusion error.
            if (periods == null)
                throw new DialogException(ResPetro.getString("DLG_FUSION_EXCEPTION"), this._periodTable);
        }
        
        this._periodSet = new CvtPeriodSet();
        // The cast throws ClassCastException when _log is not a CvtPeriodsProvider.
        this._periodSet.setPeriodsProvider((CvtPeriodsProvider) _log);
        this._periodSet.setPeriods(periods);
	}
    
    final protected void addPeriodsToModel(Collection<CvtPeriod> periodsToAdd)
    {
        // Null or empty input leaves the table untouched.
        if (periodsToAdd == null || periodsToAdd.isEmpty())
            return;
        
        CvtPeriodComparator<?> comparator = this.getPeriodsComparator();
        Collection<CvtPeriod> periods = null;
        if (comparator != null)
        {
            try
            {
                // Existing rows are verified as they are read; on failure the error is shown and
                // the method returns, with the table unchanged.
                periods = getPeriodsFromModel();
            } catch (DialogException e)
            {
                GRIFMessagesBox.showMessages(e.getSrc(), e);
                return;
            }
            
            // A null merge result aborts the add and keeps the current rows.
            periods = FusionUtils.fusion(comparator, periods, periodsToAdd);
            if (periods == null)
                return;
        }
        else
        {
            // Without a comparator the existing rows are not kept: the table is cleared and
            // refilled with the added periods only.
            periods = periodsToAdd;
        }
        
        // mis a la fin pour ne pas vider le model si une erreur survient avant :
        this._periodModel.clearRows();
        for (CvtPeriod period : periods)
        {
            this._periodModel.addPeriods(period);
        }
    }
    
    private List<CvtPeriod> getPeriodsFromModel() throws DialogException
    {
        List<CvtPeriod> periods = new ArrayList<CvtPeriod>();
        for (int i = 0; i < this._periodModel.getRowCount(); i++)
            periods.add(this.getPeriod(i, true));
        return periods;
    }
    
    /**
     * Returns null by default, which turns off both merging on add and ordering on copyFromCtrl.
     */
    protected CvtPeriodComparator<?> getPeriodsComparator()
    {
        return null;
    }
    
    @Override
	protected void actionAdd()
	{
		CvtBoxNewPeriods dlg = this.getDlgNewPeriod();
        // The dialog gets the same manager, provider and commands as the panel; if the user
        // cancels, nothing is added.
        dlg.init(_mng, (CvtPeriodsProvider) _log, _otherCmds);
		if (!dlg.DoModal())
			return;
        // =================
        // !!! ADD PERIODS
        // =================
        addPeriodsToModel(dlg.getPeriodSet().getPeriods());
	}
	
	protected GrifAbstractAction createEditAction()
	{
		// These null factories leave no action under the edit and duplicate keys, so updateActions
		// skips those keys.
		return null;
	}
	
	protected GrifAbstractAction createDuplicateAction()
	{
		return null;
	}
	
	@Override
	protected void actionEdit()
	{
	}
	
	@Override
	protected void actionDuplicate()
	{
	}
	
	@Override
	protected void actionCopy()
	{
		// Needs a subclass that returns a dialog here, because the base getDlgSelectComponents
		// returns null.
		OBoxSelectComponents dlg = this.getDlgSelectComponents();
		dlg.doc = _mng.getDoc();
		if (!dlg.DoModal())
			return;
		
        List<Logical> logs = dlg.logicals;
        // Only a single selected logical is used; a selection of 0 or of 2 or more does nothing.
        if (logs == null || logs.size() != 1)
            return;
        
        // The chosen logical is cast to WithPlanning, and its detailed planning supplies the
        // periods.
        WithPlanning log = (WithPlanning) logs.get(0);
        CvtPeriodSet set = log.getPlanningDetailed();
        // =================
        // !!! ADD PERIODS
        // =================
        Collection<CvtPeriod> periodsToAdd = set.getPeriods();
        addPeriodsToModel(periodsToAdd);
	}
	
	public abstract CvtPeriod createPeriod();
	
	/**
	 * Get the period for the given row
	 * 
	 * @param row : row index in the model
	 * @param verify : true to execute Verification on constants
	 * @return the period built from the row
	 * @throws DialogException if the verification fails
	 */
	public CvtPeriod getPeriod(int row, boolean verify) throws DialogException
	{
		CvtPeriod p = this.createPeriod();
		// Columns are fixed by position: 0 is the name, 1 the description, 2 is t0 and 3 the
		// length, all read as strings.
		String name = (String) this._periodModel.getValueAt(row, 0);
		String desc = (String) this._periodModel.getValueAt(row, 1);
		String t0 = (String) this._periodModel.getValueAt(row, 2);
		String length = (String) this._periodModel.getValueAt(row, 3);
		
		if (verify)
		{
			// Only the t0 and length cells (columns 2 and 3) are checked as constants.
			ComponentCheck.checkConstant(_mng, _otherCmds, this._periodTable, row, 2);
			ComponentCheck.checkConstant(_mng, _otherCmds, this._periodTable, row, 3);
		}
		
		p.setProperty("Name", name);
		p.setProperty("Desc", desc);
		// t0 and length are stored as FormatLogicals built from the raw cell text, while name and
		// description stay plain strings.
		p.setProperty("t0", new FormatLogicals(t0));
		p.setProperty("length", new FormatLogicals(length));
		
		return p;
	}
}
