/*
 * Builds the editable table that decides, for each logical in the conflicts map, whether it is
 * copied into the destination data manager under a new name or mapped onto a logical that already
 * exists there. The constructor orders the logicals into data, switchable and other groups, fills
 * one row per logical with a generated unique name and any similar destination logical, and adds
 * the rows. The display mode then overrides what getValueAt reports for the choice columns, and
 * isCellEditable reads cells through getValueAt, so the mode also decides what can be edited.
 * Edits to the name column are checked against the destination manager and against names already
 * chosen in earlier rows.
 */
package Cvt.TableLog;

import Cvt.Logical.DataManager;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.ConflictRename;

import Util.Collection.Comparator.AlphaNumComparator;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataMappingTableModel extends CvtDefaultTableModel
{
	/**
	 * Indices into each row array built in configureRow; the row layout and getColumnClass both
	 * depend on this order.
	 */
	public static final int TABLE_COL_TYPE = 0;
	public static final int TABLE_COL_NAME = 1;
	public static final int TABLE_COL_NEW = 2;
	public static final int TABLE_COL_NEW_NAME = 3;
	public static final int TABLE_COL_EXISTING = 4;
	public static final int TABLE_COL_SELECT = 5;

	/**
	 * Starts in the use-existing mode; DISPLAY_MANUAL has no branch in getValueAt, so in that mode
	 * the stored cell values are shown unchanged.
	 */
	private int _displayMode = DISPLAY_USE_EXISTING;
	public static final int DISPLAY_USE_EXISTING = 1;
	public static final int DISPLAY_GENERATED = 2;
	public static final int DISPLAY_MANUAL = 3;

	private Component _parent;
	private DataManager _destManager;

	/**
	 * Its key set supplies the rows; its values are read by isConflictType and getConflictType.
	 */
	private Map<Logical, ConflictRename> _conflicts;

	public DataMappingTableModel(Component parent, DataManager destManager, Map<Logical, ConflictRename> conflicts)
	{
		_parent = parent;
		_destManager = destManager;
		_conflicts = conflicts;

		setColumn(TABLE_COL_TYPE,		ResCvt.getString("DLG_MODEL_COL_TYPE"),		null);
		setColumn(TABLE_COL_NAME,		ResCvt.getString("DLG_MODEL_COL_NAME"),		null);
		setColumn(TABLE_COL_NEW,		ResCvt.getString("DLG_MODEL_COL_NEW"),		null);
		setColumn(TABLE_COL_NEW_NAME,	ResCvt.getString("DLG_MODEL_COL_NEWNAME"),	null);
		setColumn(TABLE_COL_EXISTING,	ResCvt.getString("DLG_MODEL_COL_EXISTING"),	null);
		setColumn(TABLE_COL_SELECT,		ResCvt.getString("DLG_MODEL_COL_SELECT"),	null);

		// The order returned here is the row order, and it also fixes which row is given a
		// generated name first.
		List<Logical> orderedLogs = doOrder(conflicts.keySet());

		// first ensure we have unique names on each namespace
		Set<String> forbiddenNames = new HashSet<String>();
		// One forbiddenNames set is shared by every row, so each generated name avoids all names
		// generated for earlier rows, whatever their type.
		for(Logical log : orderedLogs)
		{
			Object[] row = new Object[getColumnCount()];
			configureRow(row, log, forbiddenNames);
			List<Object> newRow = Arrays.asList(row);
			addRow(newRow);
		}

	}

	protected void configureRow(Object[] row, Logical log, Set<String> forbiddenNames)
	{
		int dataType = log.getDataType();
		// if data manager allows switch of data, show button
		boolean switchable = _destManager.isSwitchable(dataType);
		
		row[TABLE_COL_TYPE] = _destManager.getTypeName(dataType);
		row[TABLE_COL_NAME] = log;
		
		// A similar logical is looked up only for types the destination allows to be switched; for
		// other types the row always starts as new with no selection.
		Logical similari = switchable ? findSimilari(_destManager, log) : null;

		// create a new one only when no similar logical exists
		row[TABLE_COL_NEW] = similari == null;

		String newName = getNewName(log, forbiddenNames);
		row[TABLE_COL_NEW_NAME] = newName;
		// The name is recorded after the row takes it, so the rows that follow cannot receive the
		// same one.
		forbiddenNames.add(newName);

		row[TABLE_COL_EXISTING] = (similari != null);
		row[TABLE_COL_SELECT] = similari;
	}

	private static final Comparator __nameComparator = new LogComparatorName();
	private static final Comparator<Logical> __logComparator = new Comparator<Logical>()
	{
		@Override
		public int compare(Logical o1, Logical o2)
        {
			// Logicals of the same type are ordered by name; otherwise the smaller type value
			// comes first, e.g. types 3 and 5 give 3 - 5 = -2, so the type 3 logical is placed
			// first.
			if (o1.getDataType() == o2.getDataType())
				return __nameComparator.compare(o1, o2);

			return o1.getDataType() - o2.getDataType();
        }
	};

	/**
	 * The three groups are sorted separately and joined as data, then switchable, then others, so
	 * the group order takes precedence over the type and name order.
	 */
	private ArrayList<Logical> doOrder(Set<Logical> logs)
    {
		ArrayList<Logical> datas = new ArrayList<Logical>();
		ArrayList<Logical> switchables = new ArrayList<Logical>();
		ArrayList<Logical> others = new ArrayList<Logical>();

		// split data, switchable and others globals
		for(Logical log : logs)
		{
			int dataType = log.getDataType();
			// A type that is both data and switchable falls in the data group, because it is
			// tested first.
			if (_destManager.isData(dataType))
				datas.add(log);
			else if (_destManager.isSwitchable(dataType))
				switchables.add(log);
			else
				others.add(log);
		}

		// sort datas, switchables and others by type and name
		Collections.sort(datas, __logComparator);
		Collections.sort(switchables, __logComparator);
		Collections.sort(others, __logComparator);

		ArrayList<Logical> orderedLogs = new ArrayList<Logical>();
		orderedLogs.addAll(datas);
		orderedLogs.addAll(switchables);
		orderedLogs.addAll(others);
	    return orderedLogs;
    }

	public DataManager getDataManager()
	{
		return _destManager;
	}

	public boolean isConflictType(Logical log)
	{
		ConflictRename c = _conflicts.get(log);
		// True only when a conflict entry exists and records a type different from the logical's
		// own.
		return (c != null && c.dataType != log.getDataType());
	}

	public int getConflictType(Logical log)
	{
		ConflictRename c = _conflicts.get(log);
		// Callers must only ask for logicals that are keys of the conflicts map.
		assert c != null;
		return c.dataType;
	}

	/**
	 * Search a similar logical, perfects matches and near matches
	 * @param mng datamanger where to search
	 * @param log the logical to match
	 * @return refence to similar logical or null
	 */
	private Logical findSimilari(DataManager mng, Logical log)
    {
		int type = log.getDataType();
		String name = log.getProperty("Name").toString();

		// valid only if we found the perfect match, no near match is allowed
		Logical similari = mng.findByName(type, name);
		// An exact match of both type and name is returned at once.
		if (similari != null)
			return similari;

		List<String> typeNames = new ArrayList<String>();
		for (Iterator<? extends Logical> it = mng.iterator(type); it.hasNext();)
		{
			Logical logType = it.next();
			typeNames.add(logType.getProperty("Name").toString());
		}

		Collections.sort(typeNames, AlphaNumComparator.getInstance(true));
		for(String typeName : typeNames)
		{
			if (typeName.compareToIgnoreCase(name)>=0)
			{
				return mng.findByName(type, name);
			}
		}
	    return null;
    }

	public boolean isCellEditable(int row, int column)
	{
		if (column == TABLE_COL_NAME || column == TABLE_COL_TYPE)
		{
			return false;
		}
		else if (column == TABLE_COL_NEW_NAME)
		{
			// The name is editable only while the row is marked new, as reported by the current
			// display mode.
			boolean isSelected = ((Boolean)getValueAt(row, TABLE_COL_NEW)).booleanValue();
			return isSelected;
		}
		else if (column == TABLE_COL_NEW || column == TABLE_COL_EXISTING)
		{
			Logical log = (Logical)getValueAt(row, TABLE_COL_NAME);
			// The new and existing flags can be edited only for switchable types, which matches
			// configureRow never offering an existing logical for other types.
			return _destManager.isSwitchable(log.getDataType()); // only editable if can switch data
		}
		else if (column == TABLE_COL_SELECT)
		{
			// An existing logical can be picked only while the existing flag is set.
			boolean isSelected = ((Boolean)getValueAt(row, TABLE_COL_EXISTING)).booleanValue();
			return isSelected;
		}
		else
		{
			return true;
		}
	}

	public Class<?> getColumnClass(int columnIndex)
	{
		switch(columnIndex)
		{
			case TABLE_COL_NAME:
				return Logical.class;

			case TABLE_COL_TYPE:
				return String.class;

			case TABLE_COL_SELECT:
				return Logical.class;

			case TABLE_COL_NEW:
			case TABLE_COL_EXISTING:
				return Boolean.class;

			case TABLE_COL_NEW_NAME:
				return String.class;

		}

		// Columns outside the six defined ones have no class.
		return null;
	}

	public void setDisplayMode(int mode)
	{
		// Setting the same mode again does nothing; a real change makes the views re-read every
		// cell through getValueAt.
		if (_displayMode == mode) return;
		_displayMode = mode;
		fireTableDataChanged();
	}

	public int getRowIndex(Logical logRef)
	{
		int rowCount = getRowCount();
		for(int i=0; i<rowCount; i++)
		{
			Logical log = (Logical)getValueAt(i, TABLE_COL_NAME);
			// Rows are matched by reference, not by equals; -1 means the logical has no row.
			if (log == logRef)
				return i;
		}
		return -1;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// In generated mode every row reports new, with existing unchecked and no selection,
		// whatever is stored.
		if (_displayMode == DISPLAY_GENERATED)
		{
			if (columnIndex == TABLE_COL_NEW)
				return Boolean.TRUE;
			else if (columnIndex == TABLE_COL_NEW_NAME)
				return (String)super.getValueAt(rowIndex, TABLE_COL_NEW_NAME);
			else if (columnIndex == TABLE_COL_EXISTING)
				return Boolean.FALSE;
			else if (columnIndex == TABLE_COL_SELECT)
				return null;
		}
		else if (_displayMode == DISPLAY_USE_EXISTING)
		{
			Logical log = (Logical)super.getValueAt(rowIndex, TABLE_COL_NAME);
			int dataType = log.getDataType();
			// A switchable type with no logicals in the destination still reports new = true and
			// existing = false, since there is nothing to switch to.
			boolean hasDataForSwitch = _destManager.size(dataType) > 0;
			boolean switchable = hasDataForSwitch && _destManager.isSwitchable(dataType);
			if (columnIndex == TABLE_COL_NEW)
				return !switchable;
			else if (columnIndex == TABLE_COL_NEW_NAME)
				return super.getValueAt(rowIndex, TABLE_COL_NEW_NAME);
			else if (columnIndex == TABLE_COL_EXISTING)
				return switchable;
			else if (columnIndex == TABLE_COL_SELECT)
				return super.getValueAt(rowIndex, TABLE_COL_SELECT);
		}

		// Manual mode, and the type and name columns in every mode, return the stored values.
		return super.getValueAt(rowIndex, columnIndex);
	}

	/**
	 * Collects the new names of the rows before the given row
	 * whose data type shares the namespace of the logical
	 */
	private List<String> getNewNamesForSameNamespace(Logical log, int row)
	{
		List<String> forbiddenNames = new ArrayList<String>();
		Set<Integer> dataTypes = _destManager.getDataTypesOfSameNamespace(log.getDataType());
		// Only rows above the given row are checked, matching the constructor, where each
		// generated name avoided the names of earlier rows.
		for(int r=0; r<row; r++)
		{
			Logical logRow = (Logical)getValueAt(r, TABLE_COL_NAME);
			// The row's own logical is skipped so its current name never counts as a clash.
			if (logRow == log) continue;

			if (dataTypes.contains(logRow.getDataType()))
			{
				String value = (String)getValueAt(r, TABLE_COL_NEW_NAME);
				forbiddenNames.add(value);
			}
		}
		return forbiddenNames;
	}

	/**
	 * Generate a new available name for logical name value (original on opened model)
	 * @param log the logical model to rename
	 * @param forbiddenNames tentatively generated names to check for
	 * @return the filtered newName
	 */
	protected String getNewName(Logical log, Set<String> forbiddenNames)
    {
		// The logical's current Name property is the starting point for the name the data manager
		// produces.
		return _destManager.getNewName(log.getProperty("Name").toString(), log.getDataType(), forbiddenNames);
    }

	public void setValueAt(Object aValue, int row, int column)
	{
		if (column == TABLE_COL_NEW)
		{
			// set the value is ok
			super.setValueAt(aValue, row, column);
			// When a row is switched to new, its name is regenerated so it avoids the names of
			// earlier rows in the same namespace.
			if (((Boolean)aValue).booleanValue())
			{
				// the model wants to be new, rename to put it new
				Logical log = (Logical)getValueAt(row, TABLE_COL_NAME);
				String value = (String)getValueAt(row, TABLE_COL_NEW_NAME);

				List<String> forbiddenNames = getNewNamesForSameNamespace(log, row);
				value = _destManager.getNewName(value, log.getDataType(), forbiddenNames);

				// This call goes through the name column branch below, so the regenerated name is
				// still validated and may bring up a message dialog instead of being stored.
				setValueAt(value, row, TABLE_COL_NEW_NAME);
			}
			return;
		}
		else if (column == TABLE_COL_NEW_NAME)
		{
			String name = aValue.toString();
			// An empty name is ignored and the old value is kept.
			if (name == null || name.length() == 0)
				return;
			
			Logical log = (Logical)getValueAt(row, TABLE_COL_NAME);
			// Entering the logical's own current name leaves the stored value as it is.
			if (log.getProperty("Name").equals(name))	// name have not changed
				return;
			
			GRIFMessages msgs = new GRIFMessages();
			// If validation fails, the collected messages are shown and the old value is kept.
			if (!_destManager.verifyName(msgs, log.getDataType(), name))
			{
				CvtOptionPane.showMessageDialog(_parent, msgs.getMessages());
				return;
			}
			// verify if the name is already used
			if (_destManager.findByNamespace(log.getDataType(), name) != null)
			{
				CvtOptionPane.showMessageDialog(_parent, ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
				return;
			}
			
			List<String> forbiddenNames = getNewNamesForSameNamespace(log, row);
			// A name already chosen by an earlier row in the same namespace is refused with the
			// same message.
			if (forbiddenNames.contains(name))
			{
				CvtOptionPane.showMessageDialog(_parent, ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
				return;
			}
		}

		// Reached only for other columns, or for a name that passed every check above.
		super.setValueAt(aValue, row, column);
	}

}
