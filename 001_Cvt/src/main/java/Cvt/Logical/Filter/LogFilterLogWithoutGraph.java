/*
 * Keeps a table row only when the mediator of its logical's document returns no graph for that
 * logical.
 */
package Cvt.Logical.Filter;

import Cvt.Logical.Logical;
import Cvt.TableLog.TableModelWithDataManager;

import javax.swing.RowFilter;

public class LogFilterLogWithoutGraph extends RowFilter
{

	@Override
	public boolean include(Entry entry)
	{
		Logical log = ((TableModelWithDataManager) entry.getModel()).getLogical((Integer) entry.getIdentifier());
		if (log.getDoc().getMediator().getGraph(log) == null) { return true; }
		return false;

	}

}
