/*
 * A Swing list model over a private ArrayList whose mutators fire the matching list events.
 * Listeners therefore see inserts, removals, reorders and whole-list swaps.
 */
package Util.Swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

public class ArrayListModel<E> extends AbstractListModel<E> {
	private ArrayList<E> _array = new ArrayList<E>();

    public ArrayListModel() {}

    /**
     * Returns the live backing list. Changes made through it fire no events, so call update or
     * setList afterwards.
     */
    public List<E> getList() {
        return _array;
    }

    /**
     * Copies the argument and then describes the change as events. For example, going from 3 to 5
     * elements fires changed 0..2 and added 3..4. Going from 5 to 2 fires changed 0..1 and removed
     * 2..4.
     */
    public void setList(List<E> list) {
        int oldSize = _array.size();
        _array = new ArrayList<E>(list);
        int newSize = _array.size();
        int common = Math.min(oldSize, newSize);
        if (common>0)
            fireContentsChanged(this, 0, common-1);
        if (newSize>oldSize)
            fireIntervalAdded(this, oldSize, newSize-1);
        else if (oldSize>newSize)
            fireIntervalRemoved(this, newSize, oldSize-1);
    }

    @Override
	public int getSize() {
        return _array.size();
    }

    @Override
	public E getElementAt(int index) {
        return _array.get(index);
    }

    public E get(int index) {
        return _array.get(index);
    }

    public void update(int index) {
        fireContentsChanged(this, index, index);
    }

    /**
     * Locates the element by equals. Null or absent objects are ignored silently.
     */
    public void update(Object obj) {
        if (obj==null)
            return;
        int idx = _array.indexOf(obj);
        if (idx==-1)
            return;
        update(idx);
    }

    public void insertAt(int index, E obj) {
        _array.add(index, obj);
        fireIntervalAdded(this, index, index);
    }

    public void clear() {
        int size = _array.size();
        _array.clear();
        if (size>0)
            fireIntervalRemoved(this, 0, size-1);
    }

    public void removeAt(int index) {
        _array.remove(index);
        fireIntervalRemoved(this, index, index);
    }

    /**
     * Moves the element one slot toward index 0. Index 0 and out-of-range indexes do nothing.
     */
    public void down(int idx) {
        if (idx<1 || idx>=_array.size())
            return;
        E obj = _array.remove(idx);
        _array.add(idx-1,obj);
        fireContentsChanged(this, idx-1, idx);
    }

    /**
     * Moves the element one slot toward the end. The last index and out-of-range indexes do
     * nothing.
     */
    public void up(int idx) {
        if (idx<0 || idx>=_array.size()-1)
            return;
        E obj = _array.remove(idx);
        _array.add(idx+1,obj);
        fireContentsChanged(this, idx, idx+1);
    }

}
