/*
 * Hands out increasing longs seeded from the startup clock, one per call.
 */
package Util;

public class UniqFlag {
	static long current = System.currentTimeMillis();
	public synchronized static long get(){
		return current++;
	}
}
