/*
 * Presents a combo list made of the inner model's elements followed by the registered actions, in
 * the order they were added. The size is the inner size plus the action count; indices below the
 * inner size go to the inner model, and later ones pick an action by its position in
 * _actionsOrder. The selection is kept here only and never passed to the inner model. List events
 * from the inner model are relayed with unchanged indices, because its elements start at position
 * 0.
 */
package Cvt.Util.Swing.table.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Modèle de combo présentant les éléments d'un modèle interne suivis d'actions.
 *
 */
public class ComboBoxModelWithActions extends AbstractListModel
	implements ComboBoxModel, ListDataListener
{
    //
    // Data
    //
    protected ComboBoxModel _innerModel;
    protected Map<String,CvtComboAction> _actions = new HashMap<String,CvtComboAction>();
    /**
     * Keys in addAction order; a key added twice gets two positions while the map keeps only the
     * last action, so both positions show that action.
     */
    protected List<String> _actionsOrder = new ArrayList<String>();
    private Object _selectedItem;

    //
    // Construction
    //
    public ComboBoxModelWithActions(ComboBoxModel innerModel)
    {
	_innerModel = innerModel;
	_innerModel.addListDataListener(this);
	_selectedItem = null;
    }

    //
    // Actions
    //
    public void addAction(String key, CvtComboAction action)
    {
	_actions.put(key,action);
	_actionsOrder.add(key);
    }

    //
    // Implementation
    //
    public int getSize()
    {
	// For example, 3 inner items and 2 actions give 5.
	return _innerModel.getSize()+_actionsOrder.size();
    }

    public Object getElementAt(int index)
    {
	if (index < _innerModel.getSize()) {
	    return _innerModel.getElementAt(index);
	}

	// With 3 inner items, index 4 gives actionIdx 1, the second key added.
	int actionIdx = index-_innerModel.getSize();
	return _actions.get(_actionsOrder.get(actionIdx));
    }

    public void setSelectedItem(Object anItem)
    {
	_selectedItem = anItem;
	// The -1 indices mark a selection change rather than an edit of list content, as
	// DefaultComboBoxModel does.
	fireContentsChanged(this, -1, -1);
    }

    public Object getSelectedItem()
    {
	return _selectedItem;
    }

    private int getInnerModelFirstIdx()
    {
	// Inner elements sit at the front of the list, so their offset is 0.
	return 0;
    }

    public void intervalAdded(ListDataEvent e)
    {
	fireIntervalAdded(e.getSource(),
			  getInnerModelFirstIdx()+e.getIndex0(),
			  getInnerModelFirstIdx()+e.getIndex1());
    }

    public void intervalRemoved(ListDataEvent e)
    {
	fireIntervalRemoved(e.getSource(),
			    getInnerModelFirstIdx()+e.getIndex0(),
			    getInnerModelFirstIdx()+e.getIndex1());
    }

    public void contentsChanged(ListDataEvent e)
    {
	fireContentsChanged(e.getSource(),
			    getInnerModelFirstIdx()+e.getIndex0(),
			    getInnerModelFirstIdx()+e.getIndex1());
    }
}
