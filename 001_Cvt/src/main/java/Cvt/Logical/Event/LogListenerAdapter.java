package Cvt.Logical.Event;

import Util.Logging.Loggeur;

/**
 * An adapter for {@link LogListener}.
 */
public abstract
class LogListenerAdapter
  implements LogListener
{

  /**
   * @param evts the events
   */
  @Override
  public void willBeRemoved(LogEvent... evts) { }
  
  /**
   * @param evts the events
   */
  @Override
  public void willBeModified(LogEvent... evts){ }
  /**
   * @param evts the events
   */
  @Override
  public void willBeAdded(LogEvent... evts)   { }
  
  /**
   * @param evts the events
   */
  @Override
  public void removed(LogEvent... evts)       { }
  /**
   * @param evts the events
   */
  @Override
  public void modified(LogEvent... evts)      { }
  /**
   * @param evts the events
   */
  @Override
  public void added(LogEvent... evts)         { }
  
  /**
   * @param type the modification type
   */
  @Override
  public void modified(int type)               { }
  /**
   * @param type the modification type
   */
  @Override
  public void structureChange(int type)        { }

  /**
   * A hook for {@link LogListener} exception.
   *
   * @param e The exception
   */
  protected final void logListenerError(Exception e)
  {
    // Logs the listener failure, then stops when assertions are enabled.
    Loggeur.log(e) ;
    assert false ;
  }
}
