/*
 * Presents every Logical the DataManager holds for a chosen list of type codes as a read-only
 * Collection, iterating with LogicalIterator and summing the sizes of each type.
 */
package Cvt.Logical.Utils;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.AbstractCollection;
import java.util.Iterator;

/*-*************************************************
 * Utility for view DataManager data
 * represented by a Logical collection 
 * 
 * do not update internal data
 *
 */
public class LogicalCollection extends AbstractCollection<Logical>
{
	private final DataManager dataManager;
	private final int[] _types;

	private LogicalCollection(DataManager dataManager)
	{
		this.dataManager = dataManager;
		this._types = dataManager.getTypesLogical();
	}

	public LogicalCollection(DataManager dataManager, int[] types)
	{
		this.dataManager = dataManager;
		this._types = types;
	}

	@Override
	public Iterator<Logical> iterator()
	{
		return new LogicalIterator( dataManager, _types );

	}

	@Override
	public int size()
	{
		int size = 0;
		// The size is recomputed from the DataManager on each call, so it follows later changes,
		// and a type listed twice is counted twice.
		for (int i = 0; i < this._types.length; i++)
		{
			size += dataManager.size( this._types[i] );
		}

		return size;
	}

}
