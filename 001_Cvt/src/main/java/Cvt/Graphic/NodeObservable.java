/*
 * Subject side of the observer link between graphic nodes and their observers.
 */
package Cvt.Graphic;

public interface NodeObservable
{
	void attach(NodeObserver obs, boolean isDrawer);
	void detach(NodeObserver obs);
	void notifyObservers(int type);
	long getCreateIdx();
	
  	public Page getParentPage();
}
