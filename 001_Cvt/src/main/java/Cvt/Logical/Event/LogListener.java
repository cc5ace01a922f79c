package Cvt.Logical.Event;

import java.util.EventListener;

/**
 * Client Listener to listen change in the {@link DataManager}
 *
 */
public
interface LogListener
extends EventListener
{
  /**
   * On anonce que les objets vont etre ajoutes au document.
   * @param evts the events
   */
  default void willBeAdded(LogEvent... evts)
  {
  }

  /**
   * On anonce que les objets sont ajoutes au document.
   * @param evts the events
   */
  default void added(LogEvent... evts)        { }
  
  /**
   * On anonce que les objets vont etre supprimes du document.
   * @param evts the events
   */
  default void willBeRemoved(LogEvent... evts)
  {
  }

  /**
   * On anonce que les objets sont supprimes du document.
   * @param evts the events
   */
  default void removed(LogEvent... evts)
  {
  }
  
  /**
   * On anonce que les objets vont etre modifies du document.
   * @param evts the events
   */
  default void willBeModified(LogEvent... evts)
  {
  }
  /**
   * On anonce que les objets sont modifies dans le document.
   * @param evts the events
   */
  default void modified(LogEvent... evts)
  {
  }
  /**
   * On anonce une modification de la structure.
   * @param type the modification type
   * @see #structureChange(int)
   */
  default void modified(int type)
  {
    // By default both structure notifications reach structureChange; overriding modified(int)
    // separates them.
    structureChange(type) ;
  }
  
  /**
   * On anonce une modification de la structure.
   * @param type the modification type
   * @see #modified(int)
   */
  default void structureChange(int type)
  {
  }
}
