package Util.Xml;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM (Document Object Model) Tree.
 * Classe permettant d'afficher un arbre DOM en tant que modèle (droit ?) d'un arbre JTree.
 */

public class DOMTree implements TreeModel {

    //==========================================================================
    //-- MEMORY
    //==========================================================================

    /** Document DOM à afficher */
    protected Document _root = null;

    //==========================================================================
    //-- CONSTRUCTEURS
    //==========================================================================

    public DOMTree(Document doc) {
        super();
        setDocument(doc);
    }

    //==========================================================================
    //-- METHODES
    //==========================================================================

    /** Réccupère le document DOM observé */
    public Document getDocument() {
        return _root;
    }

    /** Positonne le document DOM à observer */
    public void setDocument(Document doc) {
        _root = doc;
        if (_root != null) {
            reload(_root.getDocumentElement());
        }
    }

    //==========================================================================
    //-- MODEL AS TREE MODEL
    //==========================================================================

    /** Réccupère l'élément racine du document en tant qu'élément de l'arbre */
    public Object getRoot() {
        // The model's root is the document element, not the Document node, so the document node
        // itself never appears in tree paths.
        return _root == null ? null : _root.getDocumentElement();
    }

    /** Réccupère le nombre d'enfants d'un élément */
    public int getChildCount(Object parent) {
        // Only element children count; text, comment and other node types are skipped so indexes
        // match getChild and getIndexOfChild.
        Node par = (Node) parent;
        Node child = par.getFirstChild();
        int result = 0;
        while (child != null) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                result++;
            }
            child = child.getNextSibling();
        }
        return result;
    }

    /** Réccupère l'enfant d'un élément à l'index indiqué */
    public Object getChild(Object parent, int index) {
        Node par = (Node) parent;
        Node child = par.getFirstChild();
        // The index is decremented on each element, so it goes negative exactly at the index-th
        // element; index 0 returns the first element child.
        while (child != null) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                index--;
            }
            if (index < 0) {
                return child;
            }
            child = child.getNextSibling();
        }
        // Returns null when index is at or beyond the element count.
        return null;
    }

    /** Réccupère l'index d'un enfant dans l'arbre schéma XML */
    public int getIndexOfChild(Object parent, Object child) {
        Node par = (Node) parent;
        Node current = par.getFirstChild();
        int result = 0;
        while (current != null) {
            // Identity check runs before counting, so the returned value is the number of element
            // siblings before the child; -1 if it is not a direct child.
            if (current == child) {
                return result;
            }
            if (current.getNodeType() == Node.ELEMENT_NODE) {
                result++;
            }
            current = current.getNextSibling();
        }
        return -1;
    }

    /** Préciser si un élément de l'arbre est une feuille */
    public boolean isLeaf(Object node) {
        Node par = (Node) node;
        return getChildCount(par) == 0;
    }

    /** Notifier un changement de donnée sur un noeud sélectionné */
    public void valueForPathChanged(TreePath path, Object newValue) {
        Element elem = (Element) path.getLastPathComponent();
        changedElement(elem);
    }

    //==========================================================================
    //-- TREE MODEL LISTENER
    //==========================================================================

    /** Liste des listeners */
    protected EventListenerList _listenerList = new EventListenerList();

    /** Ajouter un listener sur l'arbre */
    public void addTreeModelListener(TreeModelListener l) {
        _listenerList.add (TreeModelListener.class, l);
    }

    /** Supprimer un listener sur l'arbre */
    public void removeTreeModelListener(TreeModelListener l) {
        _listenerList.remove (TreeModelListener.class, l);
    }

    /** Notifier la mise à jour d'un sous-arbre ayant pour racine un élément */
    public void reload(Element node) {
        if (node != null) {
            // A structure change on a subtree makes listeners re-read everything under that path.
            fireTreeStructureChanged (getPathToRoot(node));
        }
    }

    /** Prévenir les listeners d'un bouleversement de la structure d'arbre */
    protected void fireTreeStructureChanged(Object[] parentPath) {
        // Garanti un envoi tardif des évènements
        Object[] listeners = _listenerList.getListenerList();
        TreeModelEvent e = null;

        // Listener list holds class/listener pairs, so step by two; walking backwards notifies the
        // most recently added listener first.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                // Créer l'évènement si nécessaire
                if (e == null) {
                    // The event is built once, lazily, and shared by all listeners; no object is
                    // created when nobody listens.
                    e = new TreeModelEvent(this, parentPath);
                }
                ((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
            }
        }
    }

    /** Ajoute un élément à la fin des enfants d'un autre */
    public void appendElement(Element parent, Element newChild) {
        parent.appendChild(newChild);

        int[] newIndexs = new int[1];
        // The appended child is the last element child, so its index is the element count minus
        // one, counted after appendChild.
        newIndexs[0] = getChildCount(parent) - 1;
        nodesWereInserted(parent, newIndexs);
    }

    /** Ajoute un élément en position index-ème à la fin des enfants d'un autre */
    public void insertElement(Element parent, Element newChild, int index) {
        // A negative index passes a null reference child, which makes insertBefore append at the
        // end; the event reports the index the new element actually has.
        Element refChild = index<0 ? null : (Element)getChild(parent, index);
        parent.insertBefore(newChild, refChild);

        int[] newIndexs = new int[1];
        newIndexs[0] = getIndexOfChild(parent, newChild);
        nodesWereInserted(parent, newIndexs);
    }

    /** Notifier la mise à jour de noeuds insérés dans un sous-arbre d'un élément donné */
    public void nodesWereInserted(Element parent, int[] idx) {
        assert _listenerList != null;
        assert parent != null;
        assert idx != null;
        assert idx.length > 0;
        Object[] insert = new Object[idx.length];
        for (int i=0; i<idx.length; ++i) {
            insert[i] = getChild(parent, idx[i]);
        }
        fireTreeNodesInserted (getPathToRoot(parent), idx, insert);
    }

    /** Prévenir les listeners d'une insertion de noeuds */
    protected void fireTreeNodesInserted(Object[] parentPath, int[] idx, Object[] children) {
        // Garanti un envoi tardif des évènements
        Object[] listeners = _listenerList.getListenerList();
        TreeModelEvent e = null;
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(this, parentPath, idx, children);
                }
                ((TreeModelListener)listeners[i+1]).treeNodesInserted(e);
            }
        }
    }

    /** Supprimer un élément de l'abre */
    public void removeElement(Element node) {
        Element parent = (Element) node.getParentNode();
        if (parent == null) {
            throw new IllegalArgumentException("node does not have a parent.");
        }
        // The index must be taken before removeChild, since afterwards the node is no longer found
        // among the children.
        int[] idx = { getIndexOfChild(parent, node) };
        Object[] removed = { node };
        parent.removeChild(node);
        fireTreeNodesRemoved(getPathToRoot(parent), idx, removed);
    }

    /** Prévenir les listeners d'une suppression de noeuds */
    protected void fireTreeNodesRemoved(Object[] parentPath, int[] idx, Object[] children) {
        // Garanti un envoi tardif des évènements
        Object[] listeners = _listenerList.getListenerList();
        TreeModelEvent e = null;
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(this, parentPath, idx, children);
                }
                ((TreeModelListener)listeners[i+1]).treeNodesRemoved(e);
            }
        }
    }

    /** Notifier la mise à jour d'un élément */
    public void changedElement(Node node) {
        Node parent = node.getParentNode();
        if (parent != null) {
            // Non-element nodes give -1 and send no event.
            int idx = getIndexOfChild(parent, node);
            if (idx != -1) {
                int[] cIndexs = new int[1];
                cIndexs[0] = idx;
                changedElements(parent, cIndexs);
            }
        } else if (node == getRoot()) {
            // Only the document element has no element parent here; null indexes and children mean
            // the root itself changed.
            fireTreeNodesChanged(getPathToRoot(node), null, null);
        }
    }

    /** Notifier la mise à jour des noeuds si besoin de changer dans un sous-arbre d'un élément donné */
    public void changedElements(Node parent, int []idx) {
        assert parent != null;
        assert idx != null;
        if (idx.length > 0 ) {
            Object[] children = new Object[idx.length];
            for (int i=0; i<idx.length; ++i) {
                children[i] = getChild(parent, idx[i]);
            }
            fireTreeNodesChanged(getPathToRoot(parent), idx, children);
        }
    }

    /** Prévenir les listeners d'une modification de noeuds */
    protected void fireTreeNodesChanged(Object[] parentPath, int[] idx, Object[] changedNodes) {
        // Garanti un envoi tardif des évènements
        Object[] listeners = _listenerList.getListenerList();
        TreeModelEvent e = null;
        for (int i = listeners.length -2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                if (e == null) {
                    e = new TreeModelEvent(this, parentPath, idx, changedNodes);
                }
                ((TreeModelListener)listeners[i+1]).treeNodesChanged(e);
            }
        }
    }

    //==========================================================================
    //-- MISE à JOUR
    //==========================================================================

    /** Récupérer la hierarchie de défs XML par rapport à la racine un élément */
    public Node[] getPathToRoot(Node elem) {
        return getPathToRoot(elem, 0);
    }

    /** Récupérer la hierarchie d'éléments par rapport à la racine */
    protected Node[] getPathToRoot(Node elem, int depth) {
        Node[] retElements;
        if (elem == null) {
            if (depth == 0) {
                return null;
            } else {
                // Reaching a null parent without meeting the document element (a detached node)
                // still yields an array, with its leading slots left null.
                retElements = new Node[depth];
            }
        } else {
            // Depth counts the nodes seen so far; the array is sized when the document element is
            // reached, then each level fills its own slot on the way back.
            depth++;
            if (elem == _root.getDocumentElement()) {   // racine ?
                retElements = new Node[depth];
            } else {
                retElements = getPathToRoot(elem.getParentNode(), depth);
            }
            // For a node two levels below the root, depth is 3 and the array has 3 slots: root at
            // 0, parent at 1, node at 2.
            retElements[retElements.length-depth] = elem;
        }
        return retElements;
    }


}
