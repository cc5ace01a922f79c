/*
 * Combo model filled once from a table's rows, with their Logical objects sorted by
 * LogComparatorName. The TreeSet drops rows the comparator treats as equal, and later table
 * changes do not reach the model.
 */
package Cvt.Ctrl;

import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogDocListener;

import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;

public class DataComboBoxModelFromTable extends DefaultComboBoxModel<Logical>
{
	public DataComboBoxModelFromTable(ModelTableLogDocListener data)
	{
		TreeSet<Logical> logs = new TreeSet<>(new LogComparatorName());
		for (int i=0;i<data.getRowCount();i++)
		{
			logs.add(data.getLogical(i));
		}
		addAll(logs);
	}
}
