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
    // The tab count of the pane is used as the size.
    int size = 0;
    if (_tabbedPane != null) {
      size = _tabbedPane.getTabCount();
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
    // This throws if the item is not an Integer; null clears the selection. Listeners are notified
    // only when the value actually changes.
    int newIndex = anItem == null ? -1 : ((Integer) anItem).intValue();
    if (_index != newIndex) {
      _index = newIndex;
      fireContentsChanged(this, -1, -1);
    }
  }
  
  @Override
  public Object getSelectedItem () {
    return Integer.valueOf(_index);
  }
  
}
