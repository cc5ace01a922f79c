package Cvt.Box.SelectLogs;

import Cvt.Graphic.GraphManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/**
 * Panel contract for picking logicals; types shown in tables and in the tree are set separately.
 */
public interface IPanelSelectLogicals
{
	void setInTablesDataTypes(DataManager mng, int[] typesInTables);

	void setInTreeDataTypes(DataManager mng, int[] typesInTree);

	void init(GraphManager grphMng, DataManager mng);

	/**
	 * Only logicals passing this filter can be picked.
	 */
	void setAllowedFilter(Predicate<Logical> filter);


	public void setSelectedItems(Collection<Logical> newData);

	/**
	 * Display or not clear button in the control panel.
	 */
	public void setShowClearButton(boolean showClearButton);


	/**
	 * @return List of selected items.
	 */
	public List<Logical> getSelectedItems();

}
