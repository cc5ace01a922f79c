/*
 * Column string filter for cells that may hold Page objects: a page is matched by its full name,
 * and any other cell value is passed to the match unchanged.
 */
package Cvt.Logical.Filter;

import Cvt.Graphic.Page;
import Cvt.Util.Swing.table.filter.ColumnFilterString;

import javax.swing.table.TableModel;

public class LogFilterPage extends ColumnFilterString
{
	public LogFilterPage(TableModel realModel)
	{
		super(realModel);
	}

	protected LogFilterPage(TableModel realModel, int colIdx, int action, String toMatch)
	{
		super(realModel, colIdx, action, toMatch);
	}

	protected LogFilterPage()
	{
		super();
	}

	protected LogFilterPage(LogFilterPage c)
	{
		super(c);
	}

	/**
	 * Copying through the copy constructor makes the clone a LogFilterPage rather than the base
	 * filter type.
	 */
	@Override
	public LogFilterPage clone()
	{
		return new LogFilterPage(this);
	}

	@Override
	protected Object getValueAtFromModel(Object realIndex)
	{
		Object o = getModel().getValueAt((Integer) realIndex, _colIdx);

		if (o instanceof Page)
		{
			return ((Page) o).getFullName();
		}
		else
		{
			return o;
		}
	}

}
