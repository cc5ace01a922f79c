package Cvt;

import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Classe permettant de renvoyer la liste des pages d'un document.
 */
public class CentralizedPages extends CentralisedData implements ComboBoxModel,
    ListDataListener, GraphListener {
    /**
     * Liste pages du document.
     */
    private GraphManager _graphManager = null;

    /**
     * gere le changement de document
     *
     * @param doc document
     */
    public void changeDocument(Document doc) {
        // All old pages are announced as removed while the old manager is still the source. Only
        // then is the listener detached, so the assertions in the forwarding methods hold.
        if (_graphManager != null) {
            if (_graphManager.getPages().size() > 0)
                intervalRemoved(new ListDataEvent(_graphManager,
                                                  ListDataEvent.INTERVAL_REMOVED,
                                                  0,
                                                  _graphManager.getPages().size() - 1));
            _graphManager.removeGraphListener(this);
        }
        // With a null document the model is empty. Size is 0, and element and selection are null.
        _graphManager = (doc == null ? null : doc.getGraphicManager());
        if (_graphManager != null) {
            _graphManager.addGraphListener(this);
            // The new manager is attached before its pages are announced, so page events after
            // this point are forwarded.
            if (_graphManager.getPages().size() > 0)
                intervalAdded(new ListDataEvent(_graphManager,
                                                ListDataEvent.INTERVAL_ADDED,
                                                0,
                                                _graphManager.getPages().size() - 1));
        }
    }

    // ComboBoxModel
    ////////////////

    /**
     * Recupere le nombre de pages du document.
     *
     * @return le nombre.
     */
    public int getSize() {
        if (_graphManager == null)
            return 0;
        return _graphManager.getPages().size();
    }

    /**
     * @see javax.swing.ListModel#getElementAt(int)
     */
    public Object getElementAt(int index) {
        if (_graphManager == null)
            return null;
        // Pages are read live from the manager. Nothing is cached here.
        return _graphManager.getPages().get(index);
    }

    /**
     * @see javax.swing.ComboBoxModel#getSelectedItem()
     */
    public Object getSelectedItem() {
        if (_graphManager == null)
            return null;
        // The combo shows the root of the current page, so a sub-page being current still selects
        // its root.
        return _graphManager.getCurrentPage().getRootPage();
    }

    /**
     * @see javax.swing.ComboBoxModel#setSelectedItem(Object)
     */
    public void setSelectedItem(Object anItem) {
        // Nothing is stored. The choice is passed to the application's document, and it is ignored
        // when there is no application or document. Any non-Page item throws on the cast.
        Page page = (Page) anItem;
        Appl appl = Appl.getAppl();
        if (appl == null)
            return;
        Document doc = appl.getDocument();
        if (doc == null)
            return;
        doc.setCurrentPage(page, true);
    }

    // ListModel
    ////////////

    /**
     * @see javax.swing.ListModel#addListDataListener(javax.swing.event.ListDataListener)
     */
    public void addListDataListener(ListDataListener l) {
        // List listeners share the inherited listener list with change listeners and are kept
        // apart by their class key.
        listenerList.add(ListDataListener.class, l);
    }

    /**
     * @see javax.swing.ListModel#removeListDataListener(javax.swing.event.ListDataListener)
     */
    public void removeListDataListener(ListDataListener l) {
        listenerList.remove(ListDataListener.class, l);
    }

    /**
     * Sent after the indices in the index0,index1 interval have been inserted
     * in the data model. The new interval includes both index0 and index1.
     * <p>This method forwards the given ListDataEvent object to
     * all listeners.
     *
     * @param e a ListDataEvent object
     */
    public void intervalAdded(ListDataEvent e) {
        // Holds because every forwarded event is built with _graphManager as its source.
        assert e.getSource() == _graphManager;

        Object[] listeners = listenerList.getListenerList();
        // The list holds (class, listener) pairs. Walking backwards by two notifies the last-added
        // listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListDataListener.class) {
                ((ListDataListener) listeners[i + 1]).intervalAdded(e);
            }
        }
    }

    /**
     * Sent after the indices in the index0,index1 interval have been removed
     * from the data model. The interval includes both index0 and index1.
     * <p>This method forwards the given ListDataEvent object to
     * all listeners.
     *
     * @param e a ListDataEvent object
     */
    public void intervalRemoved(ListDataEvent e) {
        assert e.getSource() == _graphManager;

        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListDataListener.class) {
                ((ListDataListener) listeners[i + 1]).intervalRemoved(e);
            }
        }
    }

    /**
     * Sent when the contents of the list have changed in a way that's too
     * complex to characterize with the previous methods. Index0 and index1
     * bracket the change.
     * <p>When both indices are -1 a change state is fired, otherwise the
     * given ListDataEvent object is forwarded to all listeners.
     *
     * @param e a ListDataEvent object
     */
    public void contentsChanged(ListDataEvent e) {
        assert e.getSource() == _graphManager;

        // An interval of (-1, -1) is treated as a change of the whole state. It reaches change
        // listeners instead of list listeners.
        if (e.getIndex0() == -1 && e.getIndex1() == -1) {
            fireChangeState();
        } else {
            Object[] listeners = listenerList.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == ListDataListener.class) {
                    ((ListDataListener) listeners[i + 1]).contentsChanged(e);
                }
            }
        }
    }

    // GraphListener
    ////////////////

    public void addGraph(GraphEvent evt) {
    }

    /**
     * Method removeGraph
     */
    public void removeGraph(GraphEvent evt) {
    }

    /**
     * Method modifyGraph
     */
    public void modifyGraph(GraphEvent evt) {
    }

    /**
     * Method addPage
     */
    public void addPage(GraphEvent evt) {
        // A single page: index0 and index1 are both the page index.
        intervalAdded(new ListDataEvent(_graphManager,
                                        ListDataEvent.INTERVAL_ADDED,
                                        evt.getIndex(),
                                        evt.getIndex()));
    }

    /**
     * Method removePage
     */
    public void removePage(GraphEvent evt) {
        intervalRemoved(new ListDataEvent(_graphManager,
                                          ListDataEvent.INTERVAL_REMOVED,
                                          evt.getIndex(),
                                          evt.getIndex()));
    }

    /**
     * Method modifyPage
     */
    public void modifyPage(GraphEvent evt) {
        contentsChanged(new ListDataEvent(_graphManager,
                                          ListDataEvent.CONTENTS_CHANGED,
                                          evt.getIndex(),
                                          evt.getIndex()));
    }

}
