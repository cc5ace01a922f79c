/*
 * Caches computed BDDs with their CCF events and a CRC, keyed by a long computation identifier,
 * and disposes the native BDD whenever an entry is dropped. Ownership rests on a reentrant lock.
 * lock tries once without waiting, unlock drops every hold of the calling thread, and isMine is
 * true when the lock is free or held by the caller. For a non-owning thread, invalidation does
 * nothing and lookup returns null. addToCache asserts ownership and replaces any earlier entry for
 * the same identifier.
 */
package Bool.Doc;

import Computation.ComputeCache;

import Util.Logging.Loggeur;

import com.total.albizia.api.AlbiBDD;
import com.total.albizia.api.AlbiCCF;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

/**
 * Classe réservée à la mise en cache des calculs BDD.
 */
public class BoolBDDCache
 implements ComputeCache
{
  private Map<Long, BoolBDDCacheTypeOfComputation> _cacheByTypeOfComputation=new HashMap<Long, BoolBDDCacheTypeOfComputation>();
  private ReentrantLock _lock = new ReentrantLock();

  @Override
  public synchronized boolean lock() {
    // tryLock returns false at once when another thread holds the lock; the same thread gets true
    // again and raises its hold count.
    boolean ret=_lock.tryLock();
    return ret;
  }

  @Override
  public synchronized void unlock() {
    if (_lock.isHeldByCurrentThread()) {
      // Releasing every hold undoes repeated lock calls in one go: three lock calls give a hold
      // count of 3, and the loop unlocks three times.
      int holdCount = _lock.getHoldCount();
      for (int i = 0; i < holdCount; i++) {
        _lock.unlock();
      }
    }
  }

  @Override
  public synchronized boolean isMine() {
    // A free lock counts as owned by any thread.
    return !_lock.isLocked() || _lock.isHeldByCurrentThread();
  }

  /**
   * Invalidation de l'ensemble du cache.
   */
  public void invalidComputeCache()
  {
    if (isMine()) {
      Loggeur.log(Level.FINEST, "invalidComputeCache");
      // Each entry is trashed before clear, since clear alone would drop references without
      // disposing the native BDDs.
      for(BoolBDDCacheTypeOfComputation cache:_cacheByTypeOfComputation.values())
        cache.trash();
      _cacheByTypeOfComputation.clear();
    }
  }
  /**
   * Invalidation d'un cache définit par son identifiant de calcul.
   * L'invalidation s'entend par le fait de libérer les ressources natives et de supprimer le BDDCache définit par l'identifiant.
   */
  public void invalidComputeCache(long typeOfgeneration)
  {
    if (isMine()) {
      // remove gives null when nothing is cached for the identifier, and then nothing is logged or
      // freed.
      BoolBDDCacheTypeOfComputation cache = _cacheByTypeOfComputation.remove(typeOfgeneration);
      if (cache != null) {
        Loggeur.log(Level.FINEST, "invalidComputeCache " + typeOfgeneration);
        cache.trash();
      }
    }
  }

  public void addToCache(long typeOfgeneration, String crc,AlbiBDD computedBdd, List<AlbiCCF.Event> ccfEvents)
  {
    assert isMine();
    // Invalidation du cache pour cet identifiant.
    invalidComputeCache(typeOfgeneration);
    BoolBDDCacheTypeOfComputation cache=new BoolBDDCacheTypeOfComputation(computedBdd, ccfEvents, crc);
    _cacheByTypeOfComputation.put(typeOfgeneration, cache);
  }

  public BoolBDDCacheTypeOfComputation getCacheFor(long typeOfgeneration)
  {
    // Null means either nothing is cached for the identifier or another thread owns the cache.
    return isMine()? _cacheByTypeOfComputation.get(typeOfgeneration) : null;
  }

  /**
   * Classe représentant un élément de cache : CRC, BDD calculée, événements
   */
  public static class BoolBDDCacheTypeOfComputation
  {
    private AlbiBDD _cachedBDD = null;
    private java.util.List<AlbiCCF.Event> _ccfEvents = null;
    private String _crc = null;

    public BoolBDDCacheTypeOfComputation(AlbiBDD cache,List<AlbiCCF.Event> ccfEvents, String crc)
    {
      _cachedBDD = cache;
      _ccfEvents = ccfEvents;
      _crc = crc;
    }

    /**
     * Disposes the BDD and empties the event list in place, so the list handed to the constructor
     * is emptied too; the getters then return null.
     */
    private void trash()
    {
      if (_cachedBDD!=null) {
        _cachedBDD.dispose();
        _cachedBDD=null;
      }
      if (_ccfEvents!=null) {
        _ccfEvents.clear();
        _ccfEvents = null;
      }
      _crc = null;
    }

    public AlbiBDD getCachedBDD() { return _cachedBDD; }
    public java.util.List<AlbiCCF.Event> getCcfEvents() { return _ccfEvents; }
    public String getCrc() { return _crc; }
  }
}
