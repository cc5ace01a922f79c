package Util.Swing.Breadcrumb;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Specialized combo-box model for the breadcrumb component.
 */
public class CvtBreadcrumbComboboxModel extends AbstractListModel<CvtBreadcrumbItem> implements ComboBoxModel<CvtBreadcrumbItem> {

	private static final long serialVersionUID = -6394357218942299766L;

	// Attributes
	private CvtBreadcrumb _parentBreadCrumb;
	private List<CvtBreadcrumbItem> _items;
	private CvtBreadcrumbItem _selectedItem;

	public CvtBreadcrumbComboboxModel(CvtBreadcrumb parentBreadCrumb) {
		_parentBreadCrumb = parentBreadCrumb;
	}

	/**
	 * Gets the list of items contained in the combo-box.
	 * 
	 * @return List of items
	 */
	public List<CvtBreadcrumbItem> getItems() {
		if (_items == null) {
			_items = new ArrayList<>();
		}
		return _items;
	}

	/**
	 * Sets the list of items of the combo-box, preceded by the "null" item
	 * when the depth is not negative.
	 * 
	 * @param items List of items
	 * @param depth Current combo-box depth
	 */
	public void setItems(List<CvtBreadcrumbItem> items, int depth) {
		// The capacity is only a sizing hint; the list grows as needed whatever this evaluates to.
		List<CvtBreadcrumbItem> newItems = new ArrayList<>(items.size() + depth >= 0 ? 1 : 0);
		CvtBreadcrumbItem nullItem = _parentBreadCrumb.getNullItem();
		// Only the root call from refresh passes depth -1, so the root box alone has no "no
		// selection" entry at index 0.
		if (depth >= 0) {
			newItems.add(nullItem);
		}
		newItems.addAll(items);
		_items = newItems;
		// The selection is cleared because the old item may not be in the new list; callers select
		// again afterwards.
		_selectedItem = null; // clear the selection
		fireContentsChanged(this, 0, getSize());
	}

	@Override
	public void setSelectedItem(Object anItem) {
		_selectedItem = (CvtBreadcrumbItem) anItem;
	}

	@Override
	public Object getSelectedItem() {
		return _selectedItem;
	}

	@Override
	public int getSize() {
		return getItems().size();
	}

	@Override
	public CvtBreadcrumbItem getElementAt(int index) {
		return getItems().get(index);
	}

}
