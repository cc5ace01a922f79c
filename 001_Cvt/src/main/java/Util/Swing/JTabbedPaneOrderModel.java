package Util.Swing;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JTabbedPane;

public class JTabbedPaneOrderModel extends AbstractListModel implements ComboBoxModel {
  
  private JTabbedPane _tabbedPane;
  
  private int oldSize = 0;
  
  public JTabbedPaneOrderModel(JTabbedPane tabbedPane) {
    _tabbedPane = tabbedPane;
  }
  
  /* (non-Javadoc)
   * @see javax.swing.ListModel#getSize()
   */
  @Override
  public int getSize () {
    // Each tab adds one child component to the pane, so the component count is used as the tab
    // count.
    int size = 0;
    if (_tabbedPane != null) {
      size = _tabbedPane.getComponentCount();
    }
    
    // The size is compared with the last call to notify listeners of tabs added or removed. A
    // change is only reported when getSize is called.
    if (oldSize < size) {
      fireIntervalAdded(this, oldSize, size);
    }
    else if (oldSize > size) {
      fireIntervalRemoved(this, size, oldSize);
    }
    
    oldSize = size;
    return size;
  }
  
  /* (non-Javadoc)
   * @see javax.swing.ListModel#getElementAt(int)
   */
  @Override
  public Integer getElementAt (int index) {
    // Items are 1-based positions, so index 0 yields 1.
    return index + 1;
  }
  
  int _index = -1;
  
  @Override
  public void setSelectedItem (Object anItem) {
    // This throws if the item is null or not an Integer. Listeners are notified only when the
    // value actually changes.
    if (_index != ((Integer) anItem).intValue()) {
      _index = (Integer) anItem;
      fireContentsChanged(this, -1, -1);
    }
  }
  
  @Override
  public Object getSelectedItem () {
    return Integer.valueOf(_index);
  }
  
}
