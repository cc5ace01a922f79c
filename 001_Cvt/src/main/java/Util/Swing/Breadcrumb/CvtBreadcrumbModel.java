package Util.Swing.Breadcrumb;

import java.io.Serializable;
import java.util.List;

/**
 * Model for the {@link CvtBreadcrumb} component, defining the breadcrumb item relationships.
 */
public interface CvtBreadcrumbModel extends Serializable {

	/**
	 * Gets the list of root items.
	 * 
	 * @return Root items
	 */
	List<CvtBreadcrumbItem> getRootItems();

	/**
	 * Gets the list of child items of the given item.
	 * 
	 * @param parentItem Parent item
	 * @return Child items
	 */
	List<CvtBreadcrumbItem> getChildItems(CvtBreadcrumbItem parentItem);

	/**
	 * Gets the item with the matching value from the given parent item.
	 * 
	 * @param parentItem Parent item
	 * @param value Value of the item
	 * @param depth Current combo-box depth
	 * @return Item associated with the given value, and child of the given parent
	 */
	CvtBreadcrumbItem getItem(CvtBreadcrumbItem parentItem, String value, int depth);
}
