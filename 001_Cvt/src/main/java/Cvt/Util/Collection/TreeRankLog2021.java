/*
 * Keeps a ranked collection of Logical entries with optional lookup caches, one keyed by
 * lowercased Name and one by ID, plus a stored highest ID. The constructor fills the caches from
 * the parent's contents, and each add, remove and clear updates them before delegating to the
 * parent TreeRank. In find, a cache miss always scans the elements and caches a hit. getLastId
 * rescans only after a removal or clear has reset the stored value.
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

public class TreeRankLog2021 extends TreeRank
{

   /**
    * Always false; setTreeRankAccessible ignores its argument, and only isTreeRankAccessible reads
    * this flag.
    */
   private final boolean _treeRankAccessible = false;

   /**
    * -1 marks the highest ID as needing a rescan; Math.max in add replaces it with any ID of -1 or
    * more.
    */
   private long _lastId = -1;

   private final boolean _cacheByName;
   private final boolean _cacheById;

   private final TreeRankCache<String> _logsByName = new TreeRankCache<String>()
   {
      protected String getInnerKey (Object externalKey)
      {
         // Lowercasing makes name lookups ignore case: "Alpha" and "ALPHA" both become "alpha".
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

   public TreeRankLog2021 (Comparator c, boolean cacheByName, boolean cacheById)
   {
      super(c);
      _cacheByName = cacheByName;
      _cacheById = cacheById;
      // Field initializers, including both caches, run before this body, so the caches exist when
      // filled from the parent's elements here.
      initWithTreeRank();
   }

   public void setTreeRankAccessible (boolean treeRankAccessible)
   {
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
      // A miss always falls back to a linear scan, and a hit is cached so the next lookup for that
      // key skips the scan.
      if (log == null)
      {
         log = findInTreeRank(cache, innerKey);
         if (log != null)
         {
            cache.put(innerKey, log);
         }
         return log;
      }
      // An entry whose Name or ID changed since caching, e.g. cached as "alpha" and now "beta", no
      // longer matches; its mapping is dropped and the retry scans for a current match.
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

   // init at first call or when reset in remove/removeAll
   public final long getLastId ()
   {
      // Example: IDs 3 and 7 give 7; after any removal the value is reset and the next call
      // rescans.
      if (_lastId == -1)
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
      // Returns the cache map's live key view without a rebuild, so it holds only what add, remove
      // and initWithTreeRank stored.
      return _logsByName.keySet();
   }

   // caches are updated on each add/addAll/remove/removeAll/clear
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
      // Any removal resets the highest ID, even for an ID below the maximum, so the next getLastId
      // rescans.
      _lastId = -1;
      return super.remove(val);
   }

   public boolean removeAll (Collection c)
   {
      for (Object val : c)
      {
         assert val instanceof Logical;
         Logical log = (Logical) val;
         removeInCache(log);
      }
      // Reset once after the loop rather than per element.
      _lastId = -1;
      return super.removeAll(c);
   }

   public void clear ()
   {
      clearCache();
      _lastId = -1;
      super.clear();
   }

   /**
    * Rebuilds the enabled caches; _lastId is not reset, so it ends as the larger of its stored
    * value and the highest element ID.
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
