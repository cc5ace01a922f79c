/*
 * Read-only table model over a sojourn time result, with one row per point of the result. Column
 * names and cell values are taken from MocaCAPointSojournTime. setResult fires no change event, so
 * the caller must fire one, as QResultPlacePanel does.
 */
package Petri12.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.CATarget;

import Moca.Computation.MocaCAPointSojournTime;

import Util.Bean.CvtLong;

import javax.swing.table.AbstractTableModel;

public class QMocaSoujournTimeTableModel extends AbstractTableModel
{
	private CAResult<MocaCAPointSojournTime>	_placesSojourn;
	
	public void setResult(final CAResult<MocaCAPointSojournTime> result)
	{
		_placesSojourn = result;
	}
	
	@Override
	public String getColumnName(final int column)
	{
		return MocaCAPointSojournTime.getColumnNameOfPlace(column, null);
	}
	
	@Override
	public Class<?> getColumnClass(final int columnIndex)
	{
		switch (columnIndex)
		{
			case 0:
				return CATarget.class;
			case 1:
				return CvtLong.class;
			default:
				return Double.class;
		}
	}
	
	@Override
	public int getColumnCount()
	{
		// The count is fixed at eight to match getColumnClass: a target column, a CvtLong column
		// and six Double columns.
		return 8;
	}
	
	@Override
	public int getRowCount()
	{
		if (_placesSojourn == null)
			return 0;
		return _placesSojourn.size();
	}
	
	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex)
	{
		// Not guarded against a null result, because with no result getRowCount reports 0 rows.
		return _placesSojourn.get(rowIndex).getValue(columnIndex, null);
	}
	
	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex)
	{
		return false;
	}
	
}
