/*
 * Combo model that wraps a DataComboBoxModelLog over the given manager and types, with no filter
 * and entries sorted by LogComparatorName; the filtered model is built last, once source and
 * comparator are set.
 */
package Cvt.Util.Swing;

import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComparator.LogComparatorName;

public class CvtComboModelLog extends FilterDataComboBoxModel
{
	public CvtComboModelLog(DataManager mng, boolean listenManager, int... types)
	{
		DataComboBoxModelLog model=new DataComboBoxModelLog(mng,listenManager,types);
		setDataComboBoxModel(model);
		setFilter(null);
		setComparator(new LogComparatorName());// Necessaire pour eviter l'ordre d'insertion qui pas beau
		initFilteredModel();
	}
}
