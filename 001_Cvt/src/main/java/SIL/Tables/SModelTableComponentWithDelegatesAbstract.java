package SIL.Tables;

import Cvt.Appl;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import SIL.BDD.BDDTableModel;
import SIL.Tables.delegates.SModelTableIdentificationDelegate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base table of the SIL components. Its columns come from delegates gathered in groups, and the
 * columns of the delegates that are database tables (BDDTableModel) are read and written by the
 * component databases under their codes.
 */
public abstract class SModelTableComponentWithDelegatesAbstract extends ModelTableLogWithDelegates
		implements BDDTableModel, ModelTableLogWithDelegateWithGroupedCol
{
	/** Codes of the columns kept in the simplified database table. */
	private static final String[] CODES_NOT_SIMPLIFIABLE = { SModelTableIdentificationDelegate.CODE_ID,
			SModelTableIdentificationDelegate.CODE_DESC, SModelTableIdentificationDelegate.CODE_TYPE_INSTRU,
			SModelTableIdentificationDelegate.CODE_MANUFACTURER, SModelTableIdentificationDelegate.CODE_SOURCE };

	/**
	 * The LinkedHashMap returns groups in the order they were added.
	 */
	private final Map<String, List<String>> _groups = new LinkedHashMap<>();

	protected SModelTableComponentWithDelegatesAbstract(Appl appl)
	{
		super(appl, 500);
	}

	/** Adds a group of columns; the delegates added to it are registered on this table. */
	protected final Group addGroup(String groupResKey)
	{
		Group grp = new Group(this, groupResKey);
		// A second group with the same key replaces the first one.
		_groups.put(groupResKey, grp);
		return grp;
	}

	@Override
	protected void addDelegates()
	{
		// Subclasses call super first, so each call rebuilds the groups from empty.
		_groups.clear();
	}

	@Override
	public Map<String, List<String>> getGroups()
	{
		return _groups;
	}

	private BDDTableModel getBDDDelegate(int col)
	{
		ModelTableLogDelegateInterface deleg = getDelegate(col);
		// Columns of other delegates give null and count as non-database columns.
		return (deleg instanceof BDDTableModel) ? (BDDTableModel) deleg : null;
	}

	@Override
	public boolean isColumnBDD(int colIndex)
	{
		BDDTableModel deleg = getBDDDelegate(colIndex);
		// getIndexInDelegate turns the table column into the delegate's own column.
		return deleg != null && deleg.isColumnBDD(getIndexInDelegate(colIndex));
	}

	/** Every component of the table is a database row. */
	@Override
	public boolean isRowBDD(int rowIndex)
	{
		return true;
	}

	@Override
	public String getColumnCode(int colIndex)
	{
		BDDTableModel deleg = getBDDDelegate(colIndex);
		return deleg == null ? null : deleg.getColumnCode(getIndexInDelegate(colIndex));
	}

	@Override
	public int getColumnIndex(String code)
	{
		for (ModelTableLogDelegateInterface deleg : getDelegates())
		{
			if (deleg instanceof BDDTableModel)
			{
				// The first delegate that knows the code wins. Its local index is shifted by the
				// delegate's first column, so start 5 and local 2 give 7.
				int idx = ((BDDTableModel) deleg).getColumnIndex(code);
				if (idx >= 0)
					return getDelegateStartingIdx(deleg) + idx;
			}
		}
		// -1 when no database delegate knows the code.
		return -1;
	}

	@Override
	public String[] getColumnSetOrder()
	{
		List<String> codes = new ArrayList<>();
		for (ModelTableLogDelegateInterface deleg : getDelegates())
		{
			if (deleg instanceof BDDTableModel)
			{
				for (String code : ((BDDTableModel) deleg).getColumnSetOrder())
					codes.add(code);
			}
		}
		// Codes follow delegate order.
		return codes.toArray(new String[0]);
	}

	/**
	 * @return the indexes of the columns kept in the simplified database table
	 */
	public int[] getModelColumnIndexNotSimplifiable()
	{
		List<Integer> idxs = new ArrayList<>();
		for (String code : CODES_NOT_SIMPLIFIABLE)
		{
			int idx = getColumnIndex(code);
			// Codes absent from this table are skipped, so the array can be shorter than the code
			// list.
			if (idx >= 0)
				idxs.add(idx);
		}
		return idxs.stream().mapToInt(Integer::intValue).toArray();
	}
}
