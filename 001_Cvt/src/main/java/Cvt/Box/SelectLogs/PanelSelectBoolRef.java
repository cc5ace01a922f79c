/*
 * Single-selection panel for picking a boolean reference that a given logical is allowed to
 * reference. init replaces the table and tree data types with those from the BooleanManager and
 * installs BooleanRefFilter, so the three setters below do nothing. setWithRefLog must be called
 * before the filter runs.
 */
package Cvt.Box.SelectLogs;

import Bool.BooleanReference;
import Bool.Doc.BooleanManager;
import Bool.WithBooleanReference;

import Cvt.Graphic.GraphManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Filter;

import java.util.function.Predicate;

public class PanelSelectBoolRef extends PanelSelectLogicals
{
	public PanelSelectBoolRef()
	{
		setMultiSelectionAllowed(false);
	}
	
	public void setWithRefLog(Logical logical)
	{
		// Checked only when assertions are enabled; a logical that is not a WithBooleanReference
		// otherwise fails later in the filter's cast.
		assert (logical instanceof WithBooleanReference);
		_withRefLog = logical;
	}
	
	@Override public void init(GraphManager grphMng, DataManager mng)
	{
		super.init(grphMng, mng);
		
		// _mng must be a BooleanManager, or this cast throws ClassCastException.
		_inTablesdataTypes = ((BooleanManager)_mng).getTypesForBoolRef(false);
		_inTreedataTypes = ((BooleanManager)_mng).getTypesForBoolRef(true);
		_allowedFilter = new BooleanRefFilter();
	}

	@Override public void setInTablesDataTypes(DataManager mng, int[] typesInTables)
	{
		// Not used : see init()
	}

	@Override public void setInTreeDataTypes(DataManager mng, int[] typesInTree)
	{
		// Not used : see init()
	}	
	
	@Override public void setAllowedFilter(Predicate<Logical> allowedFilter)
	{
		// Not used : see init()
	}
	
	private Logical _withRefLog;

	class BooleanRefFilter implements Filter<Logical>
	{
		/**
		 * Accepts only a non-null BooleanReference whose canBeRef accepts the stored logical.
		 */
		@Override public boolean test(Logical obj)
		{
			if (obj == null)
				return false;
			
			if (obj instanceof BooleanReference && ((BooleanReference)obj).canBeRef((WithBooleanReference)_withRefLog))
				return true;
			
			return false;
		}
	}
}
