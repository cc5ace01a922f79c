/*
 * Read-only table model listing transition firing frequencies. It has three columns (the target,
 * its id and its frequency value) and one row per point of the result. Unlike the sojourn model,
 * setResult fires the table change event itself, so callers need not.
 */
package Petri12.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTargetVal;

import Moca.Res.ResMoca;

import javax.swing.table.AbstractTableModel;

public class QMocaTransFreqTableModel extends AbstractTableModel
{
	/**
	 * Column positions. getColumnCount is INDEX_FREQ + 1 = 3, so a new last column must update
	 * that count as well as every switch below.
	 */
	private static final int	INDEX_NAME	= 0;
	private static final int	INDEX_ID	= 1;
	private static final int	INDEX_FREQ	= 2;
	
	private CAResult<CAPointTargetVal>	_transitionFriringFreq;
	
	public void setResult(final CAResult<CAPointTargetVal> result)
	{
		_transitionFriringFreq = result;
		fireTableDataChanged();
	}
	
	@Override
	public String getColumnName(final int column)
	{
		switch (column)
		{
			case INDEX_NAME:
				return ResMoca.getString("DLG_TRANS_FREQ_NAME");
			case INDEX_ID:
				return ResMoca.getString("DLG_TRANS_FREQ_ID");
			case INDEX_FREQ:
				return ResMoca.getString("DLG_TRANS_FREQ_FREQ");
		}
		// An unknown column gets an empty header instead of an exception.
		return "";
	}
	
	@Override
	public Class<?> getColumnClass(final int columnIndex)
	{
		switch (columnIndex)
		{
			case INDEX_NAME:
				return CATarget.class;
			case INDEX_ID:
				return Long.class;
			case INDEX_FREQ:
				return Double.class;
		}
		// Unknown columns fall back to Object so the table still has a class to render with.
		return Object.class;
	}
	
	@Override
	public int getColumnCount()
	{
		return INDEX_FREQ + 1;
	}
	
	@Override
	public int getRowCount()
	{
		// A null result reads as an empty table, so getValueAt is not reached for rows until
		// setResult supplies data.
		if (_transitionFriringFreq == null)
			return 0;
		return _transitionFriringFreq.size();
	}
	
	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex)
	{
		switch (columnIndex)
		{
			case INDEX_NAME:
				return _transitionFriringFreq.get(rowIndex).getTarget();
			case INDEX_ID:
				return _transitionFriringFreq.get(rowIndex).getTargetID();
			case INDEX_FREQ:
				return _transitionFriringFreq.get(rowIndex).getValue();
		}
		// Columns outside the three known indices yield no value.
		return null;
	}
	
	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex)
	{
		return false;
	}
	
}
