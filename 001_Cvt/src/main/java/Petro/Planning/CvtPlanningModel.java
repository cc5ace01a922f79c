/*
 * Keeps a table model whose rows are period sets, built from the data providers that a subclass
 * accepts, and keeps the rows in step with the data manager's log events and the document options.
 * addData and removeData update three structures together: the sorted rank set that gives each row
 * its index, the map from each provider to its period sets, and the reverse map from each period
 * set to its provider. A modification arrives in two steps: willBeModified removes the old period
 * sets, then modified adds them back from the provider and fires a single table change. refreshDoc
 * moves the listeners to the new document's data manager and calls initFromDataManager when the
 * manager changes.
 */
package Petro.Planning;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;
import Cvt.TableLog.TableModelWithLogical;

import Petro.Planning.Impl.PM.OPeriodMaintenance;
import Petro.Planning.Table.CvtPlanningTableModelDelegateBase;
import Petro.Planning.Table.CvtPlanningTableModelDelegateFirstDate;
import Petro.Planning.Table.CvtPlanningTableModelDelegateType;
import Petro.Planning.Table.CvtPlanningTableModelDelegateZoneGeo;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.Collection.TreeRank;
import Util.Swing.Table.TableModelWithDelegates;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public abstract class CvtPlanningModel extends TableModelWithDelegates implements LogListener, OptionsToolsListener,
		TableModelWithLogical {

	/**
	 * Key for the attribute-values delegate, so that refreshDoc can fetch it again with
	 * getDelegate and point it at a new document.
	 */
	private static final String ATT_KEY = "ATT_KEY"; //$NON-NLS-1$

	protected final Appl _appl;
	protected final String _optionPropertyKey;

	/**
	 * Null while no document is attached; only refreshDoc sets it.
	 */
	protected DataManager _dataManager = null;

	/** Model : TreeRank of the period sets */
	protected SortedSet<CvtPeriodSet> _model = new TreeRank<CvtPeriodSet>();
	/** Maps Data to periods list */
	protected Map<CvtPeriodsProvider, List<CvtPeriodSet>> _logToPeriods = new HashMap<CvtPeriodsProvider, List<CvtPeriodSet>>();
	/**
	 * Reverse of _logToPeriods, read by getPeriodsProvider; addData, removeData and clear update
	 * it together with the other two structures.
	 */
	protected Map<CvtPeriodSet, CvtPeriodsProvider> _periodsToLog = new HashMap<CvtPeriodSet, CvtPeriodsProvider>();
	/** True when willBeModified removed rows that modified has not yet reported. */
	private boolean _removedOnModify = false;

	protected CvtPlanningModel(Appl appl, String optionPropertyKey) {
		_appl = appl;
		_optionPropertyKey = optionPropertyKey;
	}

	@Override
	protected void addDelegates() {
		// The type and zone-geo delegates are added only when a subclass overrides withType or
		// withZoneGeo to return true; the base, attribute-values and first-date delegates are
		// always added.
		addDelegate(new CvtPlanningTableModelDelegateBase(this));
		if (withType())
			addDelegate(new CvtPlanningTableModelDelegateType(this));
		if (withZoneGeo())
			addDelegate(new CvtPlanningTableModelDelegateZoneGeo(this));
		addDelegate(ATT_KEY, new ModelTableAttValuesDelegate(_appl, this, -1, getDataType()));
		addDelegate(new CvtPlanningTableModelDelegateFirstDate(this));
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		return true;
	}

	@Override
	public Logical getLogical(int row) {
		// The row is resolved through the rank set, and its provider is cast to Logical, so a row
		// only works here if its provider is a Logical.
		CvtPeriodSet p = getCvtPeriodSet(row);
		return (Logical) p.getPeriodsProvider();
	}

	@Override
	public int indexOf(Logical log) {
		// Gives the row of the first period set recorded for this logical, or -1 when the logical
		// was never added or produced no period sets.
		List<CvtPeriodSet> lst = _logToPeriods.get(log);
		if (lst == null || lst.isEmpty())
			return -1;
		return ((TreeRank<CvtPeriodSet>) _model).indice(lst.get(0));
	}

	@Override
	public int getRowCount() {
		return _model == null ? 0 : _model.size();
	}

	/** List of Periods for a given provider. */
	public abstract Collection<CvtPeriodSet> getPeriodsFromData(CvtPeriodsProvider data);

	/**
	 * @param data
	 * @return true if data has been added
	 */
	protected final boolean addData(CvtPeriodsProvider data) {
		// If the provider is already known, its list is reused and the new periods are appended to
		// it. The method returns true even when no periods come back, so the callers fire a table
		// change in that case too.
		Collection<CvtPeriodSet> periods = getPeriodsFromData(data);
		List<CvtPeriodSet> lst = _logToPeriods.get(data);
		if (lst == null) {
			lst = new ArrayList<CvtPeriodSet>();
			_logToPeriods.put(data, lst);
		}
		for (CvtPeriodSet p : periods) {
			lst.add(p);
			_periodsToLog.put(p, data);
			_model.add(p);
		}
		return true;
	}

	/**
	 * @param data
	 * @return true if data has been removed
	 */
	protected final boolean removeData(CvtPeriodsProvider data) {
		// An unknown provider returns false, so the callers can skip firing an event.
		if (_logToPeriods.containsKey(data)) {
			List<CvtPeriodSet> lst = _logToPeriods.get(data);
			for (CvtPeriodSet periods : lst) {
				_model.remove(periods);
				_periodsToLog.remove(periods);
			}
			_logToPeriods.remove(data);
			return true;
		}
		return false;
	}

	/**
	 * All three structures are emptied together so that rows and maps stay consistent.
	 */
	protected final void clear() {
		_model.clear();
		_logToPeriods.clear();
		_periodsToLog.clear();
	}

	/** return true if the data is for me. */
	public abstract boolean isDataForMe(CvtPeriodsProvider data);

	/**
	 * Only CvtPeriodsProvider logicals that isDataForMe accepts are added; |= lets every event be
	 * processed and reports true if any one of them added data.
	 */
	private final boolean addNoEvt(LogEvent... evts) {
		boolean added = false;
		for (LogEvent evt : evts) {
			if (evt.getLogical() instanceof CvtPeriodsProvider) {
				CvtPeriodsProvider data = (CvtPeriodsProvider) evt.getLogical();
				if (isDataForMe(data))
					added |= addData(data);
			}
		}
		return added;
	}

	/**
	 * Unlike adding, this does not consult isDataForMe; removeData returns false for any provider
	 * that was never added.
	 */
	private final boolean removeNoEvt(LogEvent... evts) {
		boolean removed = false;
		for (LogEvent evt : evts) {
			if (evt.getLogical() instanceof CvtPeriodsProvider) {
				CvtPeriodsProvider data = (CvtPeriodsProvider) evt.getLogical();
				removed |= removeData(data);
			}
		}
		return removed;
	}

	/**
	 * Intentionally empty: rows are built only once the data exists, in added.
	 */
	@Override
	final public void willBeAdded(LogEvent... evts) {
	}

	@Override
	final public void added(LogEvent... evts) {
		boolean added = addNoEvt(evts);
		if (added)
			fireTableDataChanged();
	}

	@Override
	final public void willBeRemoved(LogEvent... evts) {
		// do nothing
	}

	@Override
	final public void removed(LogEvent... evts) {
		boolean removed = removeNoEvt(evts);
		if (removed)
			fireTableDataChanged();
	}

	@Override
	final public void willBeModified(LogEvent... evts) {
		// The old period sets are dropped before the change so that modified can rebuild them from
		// the provider's new state. The flag accumulates over several willBeModified calls until
		// modified consumes it.
		_removedOnModify |= removeNoEvt(evts);
	}

	@Override
	final public void modified(LogEvent... evts) {
		// The flag is read and reset before adding, so one removal is reported only once. For
		// example, if willBeModified removed 2 rows and modified adds none, the table still fires
		// a change.
		boolean removed = _removedOnModify;
		_removedOnModify = false;
		boolean added = addNoEvt(evts);
		if (added || removed)
			fireTableDataChanged();
	}

	@Override
	final public void modified(int type) {
		fireTableDataChanged();
	}

	@Override
	final public void structureChange(int type) {
		fireTableStructureChanged();
	}

	@SuppressWarnings("unchecked")
	public void refreshDoc(Document doc) {
		// The previous manager is kept so that initFromDataManager runs only on a real change of
		// manager.
		DataManager oldDataManager = _dataManager;

		// Unhooks from the previous manager and its options so that events from the old document
		// no longer reach this model.
		if (_dataManager != null) {
			_dataManager.removeLogicalListener(this);
			_dataManager.getDoc().getDocOptions().removeOptionsToolsListener(this);
		}

		// The attribute delegate is retargeted on every call, even when the document is the same
		// one.
		ModelTableAttValuesDelegate attModel = (ModelTableAttValuesDelegate) getDelegate(ATT_KEY);
		attModel.changeDoc(doc);
		if (doc == null)
			_dataManager = null;
		else
			_dataManager = doc.getLogicalManager();
		if (_dataManager != null) {
			_dataManager.addLogicalListener(this);
			_dataManager.getDoc().getDocOptions().addOptionsToolsListener(this);
		}

		// Refreshing with the same document leaves the rows as they are; detaching a document
		// calls initFromDataManager with null.
		if (oldDataManager != _dataManager)
			initFromDataManager(_dataManager);
	}

	public abstract void initFromDataManager(DataManager dataManager);

	public DataManager getDataManager() {
		return _dataManager;
	}

	/** Searching a CvtPeriodSet by its row index */
	public final CvtPeriodSet getCvtPeriodSet(int rowIdx) {
		// The row lookup depends on _model being a TreeRank, because the cast here and in indexOf
		// assumes it.
		return ((TreeRank<CvtPeriodSet>) _model).get(rowIdx);
	}

	public final CvtPeriodsProvider getPeriodsProvider(CvtPeriodSet periods) {
		return _periodsToLog.get(periods);
	}

	protected abstract int getDataType();

	protected boolean withZoneGeo() {
		return false;
	}

	protected boolean withType() {
		return false;
	}

	@Override
	public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
		// Three groups of options trigger a full data refresh: the compute-times option, this
		// planning's simplified-date option, and the display option of each maintenance type.
		// Returning on the first match means at most one event is fired.
		if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Moca", "ComputeTimes")) { //$NON-NLS-1$ //$NON-NLS-2$
			fireTableDataChanged();
			return;
		}
		if (OptionToolsInterface.concernProperty(oldOpt, newOpt, getOptionPropertyKey(), "DateSimplified")) { //$NON-NLS-1$
			fireTableDataChanged();
			return;
		}
		for (OPeriodMaintenance.MaintenanceType t : OPeriodMaintenance.MaintenanceType.values()) {
			if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Display", t.getOptionKey())) { //$NON-NLS-1$
				fireTableDataChanged();
				return;
			}
		}
	}

	protected final String getOptionPropertyKey() {
		return _optionPropertyKey;
	}

}
