/*
 * Variant that puts the inner model's "no value" entry at index 0, ahead of the filtered elements,
 * and shifts every other index by one. Its comparator also sorts the no-value logical first,
 * comparing by identity. FilterWithNoValue lets subclasses write filters that always pass that
 * entry.
 */
package Cvt.Util.Swing;

import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;

import Util.Filter;

import java.util.Comparator;

/**
 * 
 * Filter a DataComboBoxModel model
 *
 */
public class FilterDataComboBoxModelWithNoValue extends FilterDataComboBoxModel {

	abstract public class FilterWithNoValue implements Filter {
		public final boolean test(Object obj) {
			if (_innerModel.getNoValue() == obj) {
				return true;
			} else {
				return matchFilterEx(obj);
			}
		}

		protected abstract boolean matchFilterEx(Object obj);
	}

	public FilterDataComboBoxModelWithNoValue() {
		// Uses the protected constructor, so the inner model, the filter and the first build must
		// be supplied later through setDataComboBoxModel, setFilter and initFilteredModel.
		super();
		Comparator<Logical> comparator = new LogComparatorName() {
			public int compare(Logical a, Logical b) {
				if (a == _innerModel.getNoValue()) {
					return -1;
				} else if (b == _innerModel.getNoValue()) {
					return 1;
				} else {
					return super.compare(a, b);
				}
			}
		};

		setComparator(comparator);
	}

	@Override
	public int getSize() {
		// One extra row for the no-value entry: 2 filtered items give a size of 3.
		return super.getSize() + 1;
	}

	/**
	 * The "no value" entry comes first, followed by the filtered elements
	 */
	@Override
	public Object getElementAt(int index) {
		if (index == 0) {
			return _innerModel.getNoValue();
		} else {
			return _filteredModel.get(index - 1);
		}
	}

}
