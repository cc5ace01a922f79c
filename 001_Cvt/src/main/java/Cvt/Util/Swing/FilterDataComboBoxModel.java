/*
 * List model that shows a sorted, filtered view of a DataComboBoxModelLog, while selection stays
 * in the inner model. The constructor creates the comparator-backed TreeRank, registers as a
 * listener on the inner model and builds the view. Any inner change, and each call to addAll or
 * removeAllElements, rebuilds the whole view and reports it as all rows removed, then all rows
 * added. An element is kept only if its logical passes both the optional user filter and the
 * optional inner visibility set.
 */
package Cvt.Util.Swing;

import Cvt.Box.ComboWithDataManager;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;

import Util.Collection.TreeRank;
import Util.Filter;
import Util.Swing.combo.ui.CvtComboModel;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.event.ListDataEvent;

/**
 * 
 * Filter a DataComboBoxModel model
 *
 */
public class FilterDataComboBoxModel extends AbstractListModel implements CvtComboModel, ComboWithDataManager {

	protected Filter _filter;

	protected CvtComboModelFilter _innerFilter;

	protected TreeRank _filteredModel;

	protected DataComboBoxModelLog _innerModel;

	public FilterDataComboBoxModel(DataComboBoxModelLog innerModel, Filter filter,  Comparator<Logical> comparator) {
		super();
		// Order matters: the TreeRank must exist and the inner model must be set before
		// initFilteredModel reads them both.
		setComparator(comparator);
		setDataComboBoxModel(innerModel);
		setFilter(filter);
		initFilteredModel();
	}
	
	public FilterDataComboBoxModel(DataComboBoxModelLog innerModel) {
		this(innerModel, null, LogComparatorName.getInstance());
	}

	/**
	 * Does nothing, so a subclass must call setComparator and setDataComboBoxModel itself before
	 * the model is used.
	 */
	protected FilterDataComboBoxModel() {
	}

	public void setDataComboBoxModel(DataComboBoxModelLog model) {
		_innerModel = model;
		// This registration keeps the view in step with the inner model; each event ends up in
		// modified().
		_innerModel.addListDataListener(this);
	}

	public void setFilter(Filter filter) {
		_filter = filter;
	}

	protected void setComparator(Comparator comparator) {
		_filteredModel = new TreeRank(comparator);
	}

	public void initFilteredModel() {

		// The selection is read before the rebuild and set again on the inner model afterwards.
		Object item = getSelectedItem();

		_filteredModel.clear();

		DataManager mng = _innerModel.getDataManager();
		// Without a data manager the view stays empty and the saved selection is not set again.
		if (mng == null) {
			return;
		}
		int size = _innerModel.getSize();
		for (int i = 0; i < size; i++) {
			Logical log = _innerModel.getLogicalAt(i);
			// Entries whose logical is null are skipped. The view stores the inner model's
			// element, not the logical itself.
			if (log != null && (_innerFilter == null || _innerFilter.test(log)) && (_filter == null || _filter.test(log))) {
				Object o = _innerModel.getElementAt(i);
				_filteredModel.add(o);
			}
		}
		setSelectedItem(item);
	}

	public Object getSelectedItem() {
		return _innerModel.getSelectedItem();
	}

	public void setSelectedItem(Object anItem) {
		_innerModel.setSelectedItem(anItem);
	}

	public int getSize() {
		return _filteredModel.size();
	}

	public Object getElementAt(int index) {
		return _filteredModel.get(index);
	}

	public void intervalAdded(ListDataEvent e) {
		modified();
	}

	public void intervalRemoved(ListDataEvent e) {
		modified();
	}

	public void contentsChanged(ListDataEvent e) {
		modified();
	}

	public void dispose() {
		setManager(null);
	}

	public void setManager(DataManager mng) {
		_innerModel.setManager(mng);
	}

	public DataManager getDataManager() {
		return _innerModel.getDataManager();
	}

	public void modified() {
		int oldSize = _filteredModel.size();
		initFilteredModel();
		int newSize = _filteredModel.size();
		// Events cover whole ranges: 3 items before and 5 after fire removed 0..2, then added
		// 0..4.
		if (oldSize > 0) {
			fireIntervalRemoved(this, 0, oldSize - 1);
		}
		if (newSize > 0) {
			fireIntervalAdded(this, 0, newSize - 1);
		}
	}

	public void removeAllElements() {
		// Once the visibility set exists it filters every rebuild, so clearing it hides all
		// elements rather than switching the filter off.
		if (_innerFilter == null)
			_innerFilter = new CvtComboModelFilter();
		_innerFilter.visibles.clear();
		modified();
	}

	public void addAll(Collection c) {
		if (_innerFilter == null)
			_innerFilter = new CvtComboModelFilter();
		// Only objects added here stay visible; each logical is checked by HashSet membership, so
		// equals and hashCode decide.
		_innerFilter.visibles.addAll(c);
		modified();
	}
	
	private class CvtComboModelFilter implements Filter {

		Set<Object> visibles = new HashSet<Object>();

		public boolean test(Object obj) {
			return visibles.contains(obj);
		}

	}


}
