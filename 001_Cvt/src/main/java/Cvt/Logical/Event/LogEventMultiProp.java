package Cvt.Logical.Event;

import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Logical event carrying several modified properties.
 */
public class LogEventMultiProp
	extends LogEvent
	implements LogEventProp
{
	/**
	 * Old and new value arrays run parallel to _properties; either may be null when only names are
	 * known.
	 */
	protected String[] _properties = null ;
	protected Object[] _oldValues  = null ;
	protected Object[] _newValues  = null ;

  public LogEventMultiProp(Logical log, String[] properties, Object[] oldValues, Object[] newValues)
  {
    this(log);

    _properties = properties ;
    _oldValues = oldValues ;
    _newValues = newValues ;
  }
  
  public LogEventMultiProp(Logical log, String property, Object oldValue, Object newValue)
  {
    this(log, new String[] {property}, new Object[] {oldValue}, new Object[] {newValue}) ;
  }
  
  public LogEventMultiProp(Logical log, String... properties)
  {
    this(log, properties, null, null);
  }
  
	public LogEventMultiProp(Logical log)
	{
		this(log, getModelIndex(log)) ;
	}

	public LogEventMultiProp(Logical log, boolean modelIdx)
	{
		this(log, modelIdx ? getModelIndex(log) : -1) ;
	}

	public LogEventMultiProp(Logical log, int index)
	{
		super(log, index) ;
	}

  /**
	 * Attention ca suppose qu'il n'y a pas d'evenement
	 * collateral derriere, sinon l'elimination des properties
	 * entraine la perte des proprites modifiees par les evenements
	 * collateraux.
	 *
   * @param log  The
   * @param properties The modified properties
   * @param oldValues The old values
   * @param newValues The new Values
   * @param cleanSameValues remove properties where old and new values are equals !
   */
  public LogEventMultiProp(Logical log, String[] properties, Object[] oldValues, Object[] newValues, boolean cleanSameValues)
  {
    // Index is looked up in the manager, so this must run while the logical's document is
    // reachable.
    this(log) ;
    if(cleanSameValues)
    {
    	List<String> realModifiedProp      = new ArrayList<>();
    	List<Object> realModifiedOldValues = new ArrayList<>();
    	List<Object> realModifiedNewValues = new ArrayList<>();

  		for(int i = 0; i < properties.length; i++)
  		{
  			Object oldVal = oldValues[i];
  			Object newVal = newValues[i];

  			// Nulls count as equal to each other; other values compare with equals, e.g. old 3 and
  			// new 3 drop that property.
  			boolean areEquals = oldVal == null ? newVal == null
  				                                 : oldVal.equals(newVal) ;

  			if(! areEquals)
  			{
  				realModifiedProp.add(properties[i]);
  				realModifiedOldValues.add(oldVal);
  				realModifiedNewValues.add(newVal);
  			}
  		}
  		// May leave all three arrays empty when nothing actually changed.
  		_properties = realModifiedProp     .toArray(new String[0]);
  		_oldValues  = realModifiedOldValues.toArray(new Object[0]);
  		_newValues  = realModifiedNewValues.toArray(new Object[0]);
    }
    else
    {
  		_properties = properties;
  		_oldValues  = oldValues ;
  		_newValues  = newValues ;
    }
  }
  
	@Override
	public String[] getProperties()
	{
		return _properties ;
	}

	@Override
	public Object[] getOldValues()
	{
		return _oldValues ;
	}

	@Override
	public Object[] getNewValues()
	{
		return _newValues ;
	}
  /**
   * Comment fabriquer un true tableaux si l'on ne connait pas le type.
   *
   * @param lst the list
   * @return return a new {@link LogEventMultiProp} array
   */
  public static LogEventMultiProp[] createEvents(List lst)
  {
    // lst must be non-null and hold only Logical items; each event gets index -1 with no
    // properties.
    assert (lst != null) ;

    LogEventMultiProp[] evts = new LogEventMultiProp[lst.size()] ;
    for(int i=0; i<lst.size(); i++)
    {
      assert (lst.get(i) instanceof Logical) ;

      evts[i] = new LogEventMultiProp((Logical) lst.get(i), false) ;
    }
    return evts ;
  }
}
