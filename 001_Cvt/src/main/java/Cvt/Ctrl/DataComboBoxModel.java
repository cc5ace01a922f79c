package Cvt.Ctrl;

import Cvt.Box.ComboWithDataManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;

import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * This class allow to show a typed list of Logical object from a {@link DataManager}
 */
public class DataComboBoxModel extends AbstractListModel implements ComboBoxModel, LogListener, ComboWithDataManager
{
	//===============================================================================================================
	//	VALEURS NULLES
	//===============================================================================================================

	/** See {@link #getNoValue} */
	public static final String DEFAULT_NO_VALUE = "";
	
	/**
	 * The special object which is displayed when no information is set.
	 * @see #getLogicalAt(int)
	 */
	protected Object _noValue;
	/**
	 * Any call, even with null, turns on the extra no-value entry at index 0.
	 */
	public DataComboBoxModel setNoValue(Object o) {_noValue = o; _withNoValue = true; return this;}
	public Object getNoValue() {return _noValue;}
	protected boolean _withNoValue = false;
	
	/** See {@link #setEditable} */
	protected boolean _editable = false;
	public DataComboBoxModel setEditable(boolean editable) {_editable = editable; return this;}

	
	//===============================================================================================================
	//	CONSTRUCTEUR
	//===============================================================================================================
	
	public DataComboBoxModel() {setNoValue(DEFAULT_NO_VALUE);}
	
	/**
	 * @param listenManager This object will register and stop to registered in manages events
	 * @param data provide data
	 * @param type which type of data will be pushed
	 */
	public DataComboBoxModel(DataManager data, boolean listenManager, int... type)
	{
		_mng = data;
		_types = type;
		if (listenManager && _mng!=null) _mng.addLogicalListener(this);
	}
	
	/**
	 * Create and register to manager events
	 * @param data provide data
	 * @param type which type of data will be pushed
	 */
	public DataComboBoxModel(DataManager data, int...type)
	{
		this(data, true, type);
	}

	
	//===============================================================================================================
	//	ACCES AUX DONNEES DETAILLE
	//===============================================================================================================

	
	/** Current selected object */
	protected Object _current = null;
	
	/**
	 * Set the selected Item, no reference is done.
	 * @see #getSelectedItem()
	 */	
	public void setSelectedItem(Object anItem)
	{
		_current = anItem;
	}
	
	
	/**
	 * Return the selected Item.
	 * @return the selected item; without no value and with nothing selected, the first element is returned.
	 */
	public Object getSelectedItem()
	{
		// Without a no-value entry and with nothing chosen, the first element stands in as the
		// selection.
		if (!_withNoValue && _current == null)
			return getElementAt(0);
		else
			return _current;
	}
	
	/**
	 * Total of the entries of every watched type, plus one for the no-value entry; 0 when there is
	 * no manager.
	 */
	public int getSize()
	{
		int size=0;
		if (_mng==null) return size;
		for (int type:_types)
			size+=_mng.size(type);
		if (_withNoValue) size++; 	
		return size;
	}

	/**
	 * Return the Logical located at the given index of the Combobox.
	 * @param index index in the Combobox
	 * @return the Logical, or null for the no value entry or when nothing is found.
	 */
	public final Logical getLogicalAt(int index)
	{
		// Combo indices run through the types in _types order: with types sized 3 and 2 and a
		// no-value entry, index 5 is entry 1 of the second type.
		int tmpIndex = index;
		if (_withNoValue)
		{
			if (index==0) return null;
			tmpIndex--;
		}
		if (_mng==null) return null;
		for (int type:_types)
		{
			int size=_mng.size(type);
			if (size>tmpIndex) // if _mng.size(type)==-1 => null<tmpIndex
				return _mng.get(type, tmpIndex);
			tmpIndex-=size;
		}
		return null;
	}
	
	
	/**
	 * Return the displayed element at the given index.
	 * @param index index in the Combobox
	 * @return the no value, the string of the Logical, or an empty string if nothing is found.
	 */
	public Object getElementAt(int index)
	{
		Logical log = getLogicalAt(index);
		if (log==null&&_withNoValue)
			return _noValue;
		else
			if (log==null)
				return "";			
			else
				return log.toString();
	}

	/**
	 * Maps an index within one class's entries to a combo index; 0 is returned when the class has
	 * no entry yet.
	 */
	protected int getIndexFromDataManager(Class clazz, int treeRankIdx)
	{
		int firstIdx = getFirstIndex(clazz);
		if (firstIdx==-1)
			return 0;
		return firstIdx+treeRankIdx;
	}

	/**
	 * This function allow to retrieve the first object of the given class located in the Combobox.
	 * @param clazz is the exact class to look for.
	 * @return The index which the object is located, or -1 if not found.
	 */
	private final int getFirstIndex(Class clazz)
	{
		// With a no-value entry the scan skips index 0; every other entry of the combo is
		// scanned.
		int start = _withNoValue?1:0;
		int end = getSize();
		
		for (int i=start;i<end;i++)
		{
			Logical log = getLogicalAt(i);
			if (log!=null&&log.getClass()==clazz)
				return i;
		}
		return -1;
	}

	//===============================================================================================================
	//	ACCES AUX DONNEES
	//===============================================================================================================
	
	public DataManager getDataManager() {return _mng;}
	public void setManager(DataManager manager)
	{
		// Moves the listener from the old manager to the new one before refreshing so events are
		// not received twice.
		if (_mng==manager) return;
		
		if (_mng!=null)
			_mng.removeLogicalListener(this);

		_mng = manager;

		if (_mng!=null)
			_mng.addLogicalListener(this);

		// Mise à jour pour l'ensemble des contenus.
		if (_withNoValue)
		{
			fireContentsChanged(this, 1, getSize()-1);
			// A non-editable combo has its selection reset, since the old item may not exist under
			// the new manager.
			if (!_editable) setSelectedItem(_noValue);
		}
		else
		{
			fireContentsChanged(this, 0, getSize()-1);
			if (!_editable) setSelectedItem(null);
		}
	}
	
	@Override
	public void dispose()
	{
		if (getDataManager()!=null)
		{
			getDataManager().removeLogicalListener(this);
		}
	}
	
	/** Le gestionnaire de données. */
	protected DataManager _mng;

	
	//===============================================================================================================
	//	DEFINITION DES TYPE DE CONTENU
	//===============================================================================================================

	/**
	 * Set the types of Logical which this Model will watch.
	 */
	public void setType(int... type) {_types = type;}
	public int[] getType() {return _types;}
	protected int[] _types;
	
	public boolean contains(Object obj)
	{
		for (int i=0;i<getSize();i++)
			if (Objects.equals(getElementAt(i), obj))
				return true;
		return false;
	}

	
	//===============================================================================================================
	//	ALARMES
	//===============================================================================================================

	@Override
	public final void willBeAdded(LogEvent... evts) {}

	@Override
	public final void added(LogEvent... evts)
	{
		for (LogEvent evt:evts)
		{
			if (withSameType(evt))
			{			
				int idx = evt.getIndex();
				if (idx!=-1)
				{
					idx=getIndexFromDataManager(evt.getLogical().getClass(), idx);
					fireIntervalAdded(this, idx, idx);
				}
			}
		}
	}

	@Override
	public final void willBeRemoved(LogEvent... evts) {}		

	@Override
	public final void removed(LogEvent... evts)
	{
		for (LogEvent evt:evts)
		{
			if (withSameType(evt))
			{
				int idx = evt.getIndex();
				if (idx!=-1)
				{
					idx=getIndexFromDataManager(evt.getLogical().getClass(), idx);
					fireIntervalRemoved(this, idx, idx);
					// A removed current item clears the selection so it cannot point at a deleted
					// Logical.
					if (_current==evt.getLogical())
						_current = null;
				}
			}
		}
	}


	@Override
	public final void willBeModified(LogEvent... evts) {}

	@Override
	public final void modified(LogEvent... evts)
	{
		for (LogEvent evt:evts)
		{
			if (withSameType(evt))
			{
				int idx = evt.getIndex();
				if (idx!=-1)
				{
					idx=getIndexFromDataManager(evt.getLogical().getClass(), idx);
					fireContentsChanged(this, idx, idx);
				}
			}
		}
	}			

	private final boolean withSameType(LogEvent evt)
	{
		// True when the event's Logical has one of the watched data types.
		Logical log = evt.getLogical();
		boolean sameType = false;
		for (int type:_types)
		{
			if (log.getDataType()==type){
				sameType = true;
				break;
			}
		}
		return sameType;
	}
	
	@Override
	public final void modified(int type){doModify(type);}

	@Override
	public final void structureChange(int type){doModify(type);}
	
	private final void doModify(int type)
	{
		boolean sameType = false;
		for (int typeCB:_types)
		{
			if (typeCB==type)
			{
				sameType=true;
				break;
			}
		}
		if (sameType)
			fireContentsChanged(this, 0, getSize()-1);				
	}
	

	@Override
	public final void modified()
	{
		fireContentsChanged(this, 0, getSize()-1);		
	}
	
}
