/*
 * Gives implementers invalidate, lock and unlock operations on the cache they hold. Each does
 * nothing when getCache returns null, so callers need not check for a cache.
 */
package Bool.Doc;

import Computation.ComputeCache;

public interface ComputeCacheProvider {

    ComputeCache getCache();
    void setCache(ComputeCache cache);

    default void invalidateCache() {
        ComputeCache cache = getCache();
        if (cache!=null) cache.invalidComputeCache();
    }

    default void lockCache() {
        ComputeCache cache = getCache();
        if (cache!=null) cache.lock();
    }

    default void unlockCache() {
        ComputeCache cache = getCache();
        if (cache!=null) cache.unlock();
    }

}
