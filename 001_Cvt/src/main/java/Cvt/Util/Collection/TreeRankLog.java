/*
 * Keeps a ranked collection of Logical entries with optional lookup caches, one keyed by
 * lowercased Name and one by ID, plus a stored highest ID. Every add, remove and clear updates the
 * enabled caches and the highest ID before passing the element to the parent TreeRank. Lookups go
 * through find, which reads the cache and checks that the cached entry still carries the key. On a
 * cache miss it scans the elements only while the tree rank is marked accessible.
 */
package Cvt.Util.Collection;

import Cvt.Logical.Logical;

import Util.Bean.CvtLong;
import Util.Collection.TreeRank;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TreeRankLog extends TreeRank
{

   /**
    * When true, a cache miss may scan the elements, getLastId rescans on every call, and
    * getNameInnerKeys rebuilds the caches first; when false, only the caches and stored ID are
    * used.
    */
   private boolean _treeRankAccessible = true;

   /**
    * Sentinel meaning the highest ID must be recomputed; Math.max in add replaces it with any ID
    * of -1 or more.
    */
   private static final long RESET_ID = -2;
   private long _lastId = RESET_ID;

   private final boolean _cacheByName;
   private final boolean _cacheById;

   /**
    * Name keys are lowercased, so "Alpha" and "ALPHA" share the key "alpha", and a later entry
    * with that name replaces the earlier one in the cache.
    */
   private final TreeRankCache<String> _logsByName = new TreeRankCache<String>()
   {
      protected String getInnerKey (Object externalKey)
      {
         return ((String) externalKey).toLowerCase();
      }

      protected String getInnerKey (Logical log)
      {
         return log.getProperty("Name").toString().toLowerCase();
      }
   };

   private final TreeRankCache<Long> _logsById = new TreeRankCache<Long>()
   {
      protected Long getInnerKey (Object externalKey)
      {
         return ((CvtLong) externalKey).Long();
      }

      protected Long getInnerKey (Logical log)
      {
         return log.getLongProperty("ID");
      }
   };

   public TreeRankLog (Comparator c, boolean cacheByName, boolean cacheById)
   {
      super(c);
      _cacheByName = cacheByName;
      _cacheById = cacheById;
   }

   public void setTreeRankAccessible (boolean treeRankAccessible)
   {
      _treeRankAccessible = treeRankAccessible;
   }

   public boolean isTreeRankAccessible ()
   {
      return _treeRankAccessible;
   }

   public boolean hasCacheByName ()
   {
      return _cacheByName;
   }

   public boolean hasCacheById ()
   {
      return _cacheById;
   }

   /**
    * Returns the first element, in iteration order, whose key computed from its current properties
    * equals innerKey, or null.
    */
   private Logical findInTreeRank (TreeRankCache cache, Object innerKey)
   {
      assert innerKey != null;
      Logical log = null;
      for (Iterator it = iterator(); it.hasNext(); )
      {
         log = (Logical) it.next();
         if (innerKey.equals(cache.getInnerKey(log)))
         {
            return log;
         }
      }
      return null;
   }

   /**
    * externalKey is converted only when innerKey is absent; the recursive retry passes innerKey
    * directly with a null externalKey.
    */
   private Logical find (TreeRankCache cache, boolean useCache, Object externalKey, Object innerKey)
   {
      if ((externalKey == null) && (innerKey == null))
      {
         return null;
      }
      if (innerKey == null)
      {
         innerKey = cache.getInnerKey(externalKey);
      }
      if (! useCache)
      {
         return findInTreeRank(cache, innerKey);
      }
      Logical log = cache.get(innerKey);
      if (log == null)
      {
         // With the tree rank inaccessible, a cache miss is final and no scan happens.
         if (_treeRankAccessible)
         {
            log = findInTreeRank(cache, innerKey);
            if (log != null)
            {
               cache.put(innerKey, log);
            }
            return log;
         }
         else
         {
            return null;
         }
      }
      // The entry may have changed since it was cached, e.g. cached as "alpha" and renamed "beta";
      // the stale mapping is dropped and the retry misses, then scans for an entry still named
      // "alpha".
      Object newInnerKey = cache.getInnerKey(log);
      if (! newInnerKey.equals(innerKey))
      {
         cache.remove(innerKey);
         return find(cache, useCache, null, innerKey);
      }
      return log;
   }

   public final Logical findById (Object externalKey) { return find(_logsById, _cacheById, externalKey, null); }
   public final Logical findById (long innerKey) { return find(_logsById, _cacheById, null, innerKey); }
   public final Logical findByName (Object externalKey) { return find(_logsByName, _cacheByName, externalKey, null); }

   private long getLastIdInTreeRank ()
   {
      Logical log = null;
      // Starts at 0, so an empty collection yields 0.
      long maxId = 0;
      for (Iterator it = iterator(); it.hasNext(); )
      {
         log = (Logical) it.next();
         maxId = Math.max(maxId, ((CvtLong) log.getProperty("ID")).Long());
      }
      return maxId;
   }

   // reset in remove/removeAll when id equal to last.
   public final long getLastId ()
   {
      // Example: IDs 3 and 7 give 7; removing ID 7 resets the stored value and the next call
      // rescans to 3, while removing ID 3 leaves 7.
      if ((_lastId == RESET_ID) || _treeRankAccessible)
      {
         long maxId = getLastIdInTreeRank();
         _lastId = maxId;
      }
      return _lastId;
   }

   public final Set<String> getNameInnerKeys ()
   {
      assert _cacheByName;
      if (! _cacheByName)
      {
         return new TreeSet();
      }
      if (_treeRankAccessible)
      {
         // Rebuilding first makes the keys reflect renames since caching; the result is the cache
         // map's live key view.
         initWithTreeRank();
      }
      return _logsByName.keySet();
   }

   // caches are updated on each add/addAll/remove/removeAll/clear/initWithTreeRank
   private void addInCache (Logical log)
   {
      if (_cacheById)
      {
         _logsById.add(log);
      }
      if (_cacheByName)
      {
         _logsByName.add(log);
      }
   }

   private void removeInCache (Logical log)
   {
      if (_cacheById)
      {
         _logsById.remove(log);
      }
      if (_cacheByName)
      {
         _logsByName.remove(log);
      }
   }

   private void clearCache ()
   {
      if (_cacheById)
      {
         _logsById.clear();
      }
      if (_cacheByName)
      {
         _logsByName.clear();
      }
   }

   public final boolean add (Object value)
   {
      assert value instanceof Logical;
      Logical log = (Logical) value;
      addInCache(log);
      _lastId = Math.max(_lastId, ((CvtLong) log.getProperty("ID")).Long());
      return super.add(value);
   }

   public final boolean addAll (Collection collect)
   {
      for (Object val : collect)
      {
         assert val instanceof Logical;
         Logical log = (Logical) val;
         addInCache(log);
         _lastId = Math.max(_lastId, ((CvtLong) log.getProperty("ID")).Long());
      }
      return super.addAll(collect);
   }

   public final boolean remove (Object val)
   {
      assert val instanceof Logical;
      Logical log = (Logical) val;
      removeInCache(log);
      // Only removing the entry holding the current highest ID forces a rescan, since a lower ID
      // cannot change the maximum.
      if (_lastId != RESET_ID && ((CvtLong) log.getProperty("ID")).Long() == _lastId)
      {
         _lastId = RESET_ID;
      }
      return super.remove(val);
   }

   public boolean removeAll (Collection c)
   {
      for (Object val : c)
      {
         assert val instanceof Logical;
         Logical log = (Logical) val;
         removeInCache(log);
         if (_lastId != RESET_ID && ((CvtLong) log.getProperty("ID")).Long() == _lastId)
         {
            _lastId = RESET_ID;
         }
      }
      return super.removeAll(c);
   }

   public void clear ()
   {
      clearCache();
      // Resetting instead of setting 0 makes getLastId recompute from whatever the parent holds
      // after clearing.
      _lastId = RESET_ID;
      super.clear();
   }

   /**
    * _lastId is not reset, so it ends as the larger of its stored value and the highest element
    * ID.
    */
   public final void initWithTreeRank ()
   {
      clearCache();
      Logical log = null;
      for (Iterator it = iterator(); it.hasNext(); )
      {
         log = (Logical) it.next();
         addInCache(log);
         _lastId = Math.max(_lastId, ((CvtLong) log.getProperty("ID")).Long());
      }
   }

   /**
    * Key-to-entry map whose subclasses derive the key from a lookup value or from an entry;
    * removing by entry uses that entry's current key.
    */
   private abstract class TreeRankCache<T>
   {

      private final Map<T, Logical> _logsByKey = new HashMap();

      protected abstract T getInnerKey (Object externalKey);

      protected abstract T getInnerKey (Logical log);

      public Logical get (T innerKey)
      {
         return _logsByKey.get(innerKey);
      }

      public void put (T innerKey, Logical log)
      {
         _logsByKey.put(innerKey, log);
      }

      public void remove (T innerKey)
      {
         _logsByKey.remove(innerKey);
      }

      public void add (Logical log)
      {
         T innerKey = getInnerKey(log);
         _logsByKey.put(innerKey, log);
      }

      public void remove (Logical log)
      {
         T innerKey = getInnerKey(log);
         _logsByKey.remove(innerKey);
      }

      public void clear ()
      {
         _logsByKey.clear();
      }

      public Set<T> keySet ()
      {
         return _logsByKey.keySet();
      }
   }
}
