/*
 * Shows a chosen subset of a global model's rows. _displayedRows maps each displayed row to a row
 * index in the delegate, and getValueAt reads through that mapping. The superclass builds columns
 * using the delegate's failure flag, and each change fires a full data-changed event.
 */
package Petro.Computation.Ihm.Contrib;

import Cvt.Document;

import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OModelContribFiltered extends OModelContribAbstract
{
	/**
	 * Holds delegate row indices in display order; duplicates are not checked.
	 */
	private List<Integer> _displayedRows = new ArrayList<>();

	private OModelContribGlobal _delegate;

	public OModelContribFiltered(Document doc, OMocaCaseAnalysis ca, OLogContrib contrib, OModelContribGlobal delegate, boolean withEvolution)
	{
		super(doc, ca, contrib, delegate.withFailures(), withEvolution);
		_delegate = delegate;
	}


	public void setDisplayedRows(List<Integer> displayedRows)
	{
		_displayedRows.clear();
		_displayedRows.addAll(displayedRows);
		fireTableDataChanged();
	}

	public List<Integer> getDisplayedRows() {   return _displayedRows;  }
	public int getGlobalIndex(int rowIndex)
	{
		return _displayedRows.get(rowIndex);
	}




	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		int indexInDelegate = _displayedRows.get(rowIndex);
		return _delegate.getValueAt(indexInDelegate, columnIndex);
	}

	@Override
	public int getRowCount()
	{
		if (_displayedRows == null)
			return 0;
		return _displayedRows.size();
	}


	@Override
	public void addContrib(int... rows)
	{
		for (int i = 0; i < rows.length; i++)
			_displayedRows.add(rows[i]);
		fireTableDataChanged();
	}

	@Override
	public int[] removeContrib(int... rows)
	{
		// Sorts the caller's array in place, then removes from the highest position down so that
		// earlier removals do not shift later ones. remove(int) removes by position: rows {3,1}
		// become {1,3}, and position 3 is removed before position 1.
		Arrays.sort(rows);

		int[] globalRows = new int[rows.length];
		for (int i = rows.length - 1; i >= 0; i--)
		{
			globalRows[i] = _displayedRows.remove(rows[i]);
		}

		fireTableDataChanged();

		return globalRows;
	}
}
