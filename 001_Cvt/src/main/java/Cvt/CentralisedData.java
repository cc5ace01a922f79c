/*
 * Observable shared value: holders register ChangeListeners, and fireChangeState notifies them
 * with the old and new value. Subclasses override the typed accessor pairs they support; the base
 * versions assert and return defaults.
 */
package Cvt;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import lombok.Getter;
import lombok.Setter;

/**
 * donnée réferencées pour être utilisées dans plusieurs classes
 * 
 */

public class CentralisedData {

	protected EventListenerList listenerList = new EventListenerList();
	/**
	 * One event instance is reused for every notification and its values are overwritten each
	 * time, so listeners should read them during stateChanged and not keep the event.
	 */
	private DataChangeEvent changeEvent = null;

	public void addChangeListener(ChangeListener lst) {
		listenerList.add(ChangeListener.class, lst);
	}
	public void removeChangeListener(ChangeListener lst) {
		listenerList.remove(ChangeListener.class, lst);
	}

	public void fireChangeState() {
		fireChangeState(null, null);
	}

	public void fireChangeState(Object oldValue, Object newValue) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		if( changeEvent==null )
			changeEvent = new DataChangeEvent(this);
		changeEvent.setOldValue(oldValue);
		changeEvent.setNewValue(newValue);
		// Process the listeners last to first, notifying those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==ChangeListener.class) {
				ChangeListener lst = (ChangeListener)listeners[i+1];
				lst.stateChanged(changeEvent);
			}
		}
	}

	public static class DataChangeEvent extends ChangeEvent {

		@Getter @Setter private Object oldValue;
		@Getter @Setter private Object newValue;

		public DataChangeEvent(Object source){
			super(source);
		}
		public DataChangeEvent(Object source, Object oldValue, Object newValue){
			super(source);
			this.oldValue = oldValue;
			this.newValue = newValue;
		}
	}

	/**
	 * With assertions disabled, these defaults return false, 0 or null and the setters have no
	 * effect.
	 */
	public boolean  booleanValue() { assert(false) : this.getClass().getName()+" not declared booleanValue()"; return false; }
	public void  setValue(boolean value) { assert(false) : this.getClass().getName()+" not declared setValue(boolean)"; }
	public long  longValue() { assert(false) : this.getClass().getName()+" not declared longValue()"; return 0; }
	public void  setValue(long value) { assert(false) : this.getClass().getName()+" not declared setValue(long)"; }
	public double  doubleValue() { assert(false) : this.getClass().getName()+" not declared doubleValue()"; return 0; }
	public void  setValue(double value) { assert(false) : this.getClass().getName()+" not declared setValue(double)"; }
	public Object objectValue() { assert(false) : this.getClass().getName()+" not declared objectValue()"; return null; }
	public void   setValue(Object value) { assert(false) : this.getClass().getName()+" not declared setValue(Object)"; }

}
