/*
 * Contract for a compute cache with invalidation, lock, unlock and an isMine query.
 */
package Computation;

public interface ComputeCache {
	void invalidComputeCache();

	boolean lock();

	void unlock();

	boolean isMine();
}
