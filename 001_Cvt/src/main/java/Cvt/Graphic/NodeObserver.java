/*
 * Receives node change notices and flags propagated by creation index.
 */
package Cvt.Graphic;

public interface NodeObserver
{
	public void update(NodeObservable source, int type);
	public void propageFlag(long createIdx,Object flag);
}
