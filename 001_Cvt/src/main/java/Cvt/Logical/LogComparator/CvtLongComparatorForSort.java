/*
 * Orders CvtLong row keys by mapping each key's Int() through the model table's getLogical and
 * comparing the results with the wrapped comparator; reverse negates that result.
 */
package Cvt.Logical.LogComparator;

import Cvt.TableLog.ModelTableLog;

import Util.Bean.CvtLong;

import java.util.Comparator;

public class CvtLongComparatorForSort implements Comparator
{
	private Comparator	_logComparator;
	private ModelTableLog	_modelTable;
	private boolean			_reverse;

	public CvtLongComparatorForSort( Comparator logComparator, ModelTableLog modelTable, boolean reverse )
	{
		assert logComparator != null;

		_logComparator = logComparator;
		_modelTable = modelTable;
		_reverse = reverse;
	}

	public int compare( Object first, Object second )
	{
		int c = _logComparator.compare( _modelTable.getLogical( ((CvtLong) first).Int() ), _modelTable.getLogical( ((CvtLong) second).Int() ) );
		return _reverse ? -c : c;
	}

	public Comparator getOriginalcomparator()
	{
		if( !_reverse )
			return _logComparator;
		// Swapping the arguments gives the same reversed order as compare, but on the looked-up
		// objects rather than on the keys.
		return new Comparator(){
			public int compare( Object first, Object second )
			{
				return _logComparator.compare( second, first );
			}
		};
	}

}
