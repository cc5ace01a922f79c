package Cvt.Logical.Event;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Event about one logical and its index in the document's logical manager; -1 means no index.
 */
public class LogEvent
{
	protected Logical _log   ;
	protected int     _index ;
	/**
	 * Defaults to true, so parent users are refreshed unless turned off.
	 */
	protected boolean _needRefreshParentUsers = true ;
	/**
	 * Each check returns -1 instead of failing: no document, no manager, or the object not yet or
	 * no longer registered.
	 */
	protected static int getModelIndex(Logical log)
	{
		Document doc = log.getDoc() ;

		// cas d'un cut/paste in order : l'objet copie n'a pas encore
		// ete ajoute au document, son index est -1
		if(doc == null)
			return -1 ;

		DataManager mng = doc.getLogicalManager() ;

		// cas dans le quel l'objet a ete vire de la map,
		// le getIndice --> NPE
		if(mng == null)
			return -1 ;

		// objet absent du gestionnaire : pas d'index
		if(! mng.contains(log.getDataType(), log))
			return -1 ;

		return mng.indice(log.getDataType(), log) ;
	}

  public LogEvent()
  {
  }
  
	public LogEvent(Logical log, int idx)
	{
		_log = log ;
		_index = idx ;
	}

	/**
	 * false skips the lookup and stores -1, for objects not yet in the manager.
	 */
	public LogEvent(Logical log, boolean modelIdx)
	{
		this(log, modelIdx ? getModelIndex(log) : -1) ;
	}

  public void setLogical(Logical log, int idx)
  {
		_log = log ;
		_index = idx ;
  }
  
	public Logical getLogical()
	{
		return _log ;
	}

	public void setIndex(int index)
	{
		_index = index ;
	}
	public int getIndex()
	{
		return _index ;
	}

	public void setNeedRefreshParentUsers(boolean needRefreshParentUsers)
	{
		_needRefreshParentUsers = needRefreshParentUsers ;
	}

	public boolean getNeedRefreshParentUsers()
	{
		return _needRefreshParentUsers ;
	}
  
  /**
   * Recuperation de la liste des objets logiques
   * concerne par la perte/modification d'une propriete.
   * 
   * @param cl The .class
   * @param property the acceded property
   * @param evts the events list
   * @return the logical list
   */
  public static List<Logical> concernProperty(Class<?> cl, String property, LogEvent... evts)
	{
		List<Logical> logs =  new ArrayList<Logical>() ;

			for (LogEvent evt : evts)
			{
				Logical log = evt.getLogical() ;
				// Every event whose logical matches must be a LogEventProp, else the cast throws;
				// a null logical throws too.
				if(cl.isAssignableFrom(log.getClass()))
				{
          final String []properties = ((LogEventProp) evt).getProperties() ;
          for(int i=0; i<properties.length; i++)
          {
            if(properties[i].equals(property))
            {
              logs.add(log) ;
              // A logical is added once per event even if the property is listed twice.
              break ;
            }
          }
				}
			}
		return logs;
	}
}
