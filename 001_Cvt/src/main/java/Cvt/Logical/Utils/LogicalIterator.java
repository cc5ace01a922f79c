/*
 * Chains the DataManager's iterator for each type code, in array order, into one iterator.
 */
package Cvt.Logical.Utils;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.Iterator;

/*-*************************************************
 * Utility for iterate DataManager data
 * represented by a Logical
 * 
 * do not update internal data
 *
 */
public class LogicalIterator implements Iterator<Logical>
{
	private final DataManager dataManager;
	private final int[] _types;

	private int _idx;
	private Iterator< ? extends Logical> _cur;

	public LogicalIterator(DataManager dataManager)
	{
		this.dataManager = dataManager;
		this._types = dataManager.getTypesLogical();
		this._idx = 0;
		this._cur = null;
	}

	public LogicalIterator(DataManager dataManager, int[] types)
	{
		this.dataManager = dataManager;
		this._types = types;
		this._idx = 0;
		this._cur = null;
	}

	@Override
	public boolean hasNext()
	{
		if( _cur != null && _cur.hasNext() )
		{
			return true;
		}

		// Opens the next type's iterator and checks again, so empty types are skipped: with A
		// empty and B holding two items, the first call opens A, then B, and returns true.
		if( _idx < _types.length )
		{
			_cur = dataManager.iterator( _types[_idx] );
			_idx++;
			return hasNext();
		}
		return false;
	}

	@Override
	public Logical next()
	{
		// Only hasNext opens an iterator, so next must follow a true hasNext; on a fresh iterator
		// _cur is null.
		return _cur.next();
	}

}
