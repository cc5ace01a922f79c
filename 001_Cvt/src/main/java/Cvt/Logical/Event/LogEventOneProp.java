/*
 * An event for one modified property of a Logical with its old and new values; each getter wraps
 * its single value in a new one-element array, so callers such as concernProperty treat it like a
 * multi-property event.
 */
package Cvt.Logical.Event;

import Cvt.Logical.Logical;

public class LogEventOneProp
	extends LogEvent
	implements LogEventProp
{
	protected String _property = null ;
	protected Object _oldValue = null ;
	protected Object _newValue = null ;
	public LogEventOneProp(Logical log, String property, Object oldValue, Object newValue)
	{
		// Passing true looks up the model index, which is -1 when the object has no document or
		// manager, or when the manager does not contain it.
		super(log, true) ;
		assert(property != null) ;
		_property = property ;
		_oldValue = oldValue ;
		_newValue = newValue ;
	}
  
  public LogEventOneProp(Logical log, String property)
  {
    this(log, property, null, null) ;
  }
  public LogEventOneProp(Logical log, int idx, String property)
  {
    this(log, property, null, null) ;
    // The model index computed by the delegated constructor is replaced by idx.
    setIndex(idx);
  }
  public LogEventOneProp(String property)
  {
    // No Logical is attached here, so the index stays -1 until setLogical is called.
    super(null, false);
		assert(property != null) ;
		_property = property ;
    
		_oldValue = null ;
		_newValue = null ;
  }
  
	@Override
	public String[] getProperties()
	{
		return new String[] {_property} ;
	}

	@Override
	public Object[] getOldValues()
	{
		return new Object[] {_oldValue} ;
	}

	@Override
	public Object[] getNewValues()
	{
		return new Object[] {_newValue } ;
	}
  
  public void setOldValue(Object oldValue)                      { _oldValue = oldValue; }
  public void setNewValue(Object newValue)                      { _newValue = newValue; }
  
}
