package Cvt;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * Gere la liste des fichiers TRanscript dans la fenetre courante. Centralise
 * via le conteneur de document leur selection/activation. Notifie les changements
 * pour mettre a jour le menu Docs.
 */
public class CurrentDocs implements ChangeListener {
    /**
     * Nombre max de documents gerables.
     */
    int _maxNbr;

    /**
     * liste des documents.
     */
    ArrayList<Document> _docs;

    /**
     * Indicateur du doc courant. (-1 aucun doc.)
     */
    int _curIdx;

    /**
     * (true) : Use.
     */
    boolean _enable;

    /**
     * Menu parent.
     */
    JMenu _parent;

    /**
     * Items du menu.
     */
    ArrayList _items;

    /**
     * Groupe de radio item.
     */
    ButtonGroup _grp;

    /**
     * Appl parente.
     */
    Appl _appl;

    /**
     * When set, tab i shows document i and has a toggle button as its tab component.
     */
    private JTabbedPane _parentJTabbebPane;

    /**
     * Constructeur complet.
     *
     * @param appl application.
     * @param size nb de docs.
     */
    public CurrentDocs(Appl appl,
                       int size) {
        _appl = appl;
        _maxNbr = size;
        _docs = new ArrayList<Document>();
        _curIdx = -1;

        // Item 0 exists from the start. It anchors the document items in the parent menu and
        // stands alone, disabled, when there are no documents. Items are created as needed and
        // never discarded.
        _items = new ArrayList<JMenuItem>(_maxNbr);
        _grp = new ButtonGroup();

        JMenuItem item = createItem(0);
        _items.add(item);

        this._parent = null;
        this._enable = true;
    }

    /**
     * Ajoute le doc a la liste et le rend courant.
     *
     * @param doc document a ajouter.
     */
    public void add(Document doc) {
        // Adding a document already listed moves it to the end. The added document always becomes
        // current.
        for (int i = 0; i < _docs.size(); i++)
            if (get(i) == doc) {
                _docs.remove(i);
                break; // suppression de l'ancienne position du doc
            }

        _docs.add(doc);
        _curIdx = _docs.size() - 1;

        refreshUI();
        selectCur();
    }

    /**
     * Recupere un document dans la liste courante, a partir de sa position.
     *
     * @param idx , position dans la liste
     */
    public Document get(int idx) {
        // The index must lie within the document list.
        assert idx >= 0 && idx < _docs.size();
        return _docs.get(idx);
    }

    /**
     * @return le document qui est courant
     */
    private Document getCurrent() {
        if (_curIdx >= 0 && _curIdx < _docs.size())
            return _docs.get(_curIdx);
        else
            return null;
    }

    /**
     * Recupere un document dans la liste courante, a partir de son
     * chemin.
     *
     * @param filePath chemin du document.
     * @return le doc (null si absent).
     */
    public Document get(String filePath) {
        for (int i = 0; i < _docs.size(); i++) {
            String docFileName = get(i).getFile().getAbsolutePath();
            // Paths are compared without regard to case. A null filePath throws when the list is
            // not empty.
            if (filePath.compareToIgnoreCase(docFileName) == 0)
                return get(i);
        }
        return null;
    }

    /**
     * Nombre de docs dans la liste courante.
     */
    public int getSize() {
        return _docs.size();
    }

    /**
     * Enleve le doc.
     *
     * @param doc doc a enlever.
     */
    public void remove(Document doc) {
        // The active document is cleared before removal. The current index is kept unless it falls
        // off the end. Example: 3 docs, current 2, one removed gives current 1.
        int oldIdx = _curIdx;
        _appl.getDoc().setValue(null);

        int i = 0;
        while (i < _docs.size()) {
            if (get(i) != doc) {
                i++;
                continue;
            }
            _docs.remove(i);
            if (oldIdx >= _docs.size())
                _curIdx = _docs.size() - 1;
            else
                _curIdx = oldIdx;

            refreshUI();
            selectCur();
            break;
        }

        // The document is trashed even when it was not in the list.
        doc.trash();
    }

    /**
     * Complete l'affichage.
     */
    public void refreshUI() {
        refreshMenu();
        refreshToggleBar();
        _appl.updateFrameTitle();
        selectCur();
    }

    /**
     * Selectionne automatiquement le doc suivant ou le doc precedent dans
     * l'action.
     *
     * @param next true si suivant.
     */
    public void selectedNavigateDoc(boolean next) {
        Document currentdoc = getCurrent();
        // Navigation is refused while the current document refuses to be switched off.
        if (currentdoc != null && !currentdoc.canBeOnOff(false, false))
            return;

        int oldIdx = _curIdx;
        int sizeDocs = _docs.size();
        if (sizeDocs == 0)
            return;

        // Wraps around. With 3 docs, next from 2 gives 0 and previous from 0 gives 2. With one doc
        // the index is unchanged, so nothing is refreshed.
        if (next) {
            _curIdx++;
            if (_curIdx >= sizeDocs)
                _curIdx = 0;
        } else {
            _curIdx--;
            if (_curIdx < 0)
                _curIdx = sizeDocs - 1;
        }

        if (oldIdx == _curIdx)
            return;

        refreshUI();
        selectCur();
    }

    /**
     * Selectionne le doc courant et l'affiche.
     */
    private void selectCur() {
        // This pushes the document to the application. stateChanged returns early when the
        // application's document is already current, which stops a loop.
        if (_curIdx >= 0)
            _appl.getDoc().setValue(get(_curIdx));
        else
            _appl.getDoc().setValue(null);

        // Bounds check, because the selection can run before refreshMenu has created enough items.
        if (_curIdx >= 0 && _curIdx < _items.size()) {
            JMenuItem item = (JMenuItem) _items.get(_curIdx);
            item.setSelected(true);
        }

        if (_parentJTabbebPane != null) {
            // With no current document this passes -1, which clears the tab selection.
            _parentJTabbebPane.setSelectedIndex(_curIdx);
        }

    }

    /**
     * Gere le changement de document.
     */
    public void stateChanged(ChangeEvent e) {
        Document doc = _appl.getDocument();
        // A document not in the list leaves _curIdx at -1, and selectCur then clears the
        // application's document.
        if (doc == getCurrent())
            return;

        _curIdx = -1;
        for (int i = 0; i < _docs.size(); i++) {
            if (get(i) != doc)
                continue;

            _curIdx = i;

            // The cast holds because createItem builds only JCheckBoxMenuItem.
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) _items.get(i);
            item.setState(true);

            break;
        }
        selectCur();
    }

    /**
     * Ajoute le menu.
     */
    public Component attachToMenu(JMenu parent) {
        _parent = parent;
        // Only the anchor item is attached here. refreshMenu inserts the others after it.
        _parent.add((JMenuItem) _items.get(0));
        refreshMenu();
        selectCur();
        return (JMenuItem) _items.get(0);
    }

    public void addTo(JTabbedPane scrollDocs) {
        this._parentJTabbebPane = scrollDocs;

        // synchronise l'etat des boutons d'onglet avec l'onglet selectionne
        this._parentJTabbebPane.addChangeListener(e -> {
            // Clicks the selected tab's button if it is not already selected, which runs
            // ButtonChangeDoc. Every other tab button is then deselected.
            int idx = _parentJTabbebPane.getSelectedIndex();
            if (idx == -1)
                return;
            JToggleButton but = (JToggleButton) _parentJTabbebPane.getTabComponentAt(idx);
            if (but == null)
                return;
            if (!but.isSelected())
                but.doClick(0);

            for (int i = 0; i < _parentJTabbebPane.getTabCount(); i++) {
                JToggleButton btn = (JToggleButton) _parentJTabbebPane.getTabComponentAt(i);
                if (i != idx)
                    btn.setSelected(false);
            }
        });
    }

    /**
     * Gere le changement the document par menu item.
     */
    class ItemChangeDoc implements ActionListener {
        int _idx;

        ItemChangeDoc(int idx) {
            _idx = idx;
        }

        public void actionPerformed(ActionEvent e) {
            Document doc = get(_idx);

            // If the document refuses the switch, the clicked item is unselected and the current
            // item is selected again.
            if (!doc.canBeOnOff(true, false)) {
                ((JMenuItem) e.getSource()).setSelected(false);
                ((JMenuItem) _items.get(_curIdx)).setSelected(true);
                return;
            }

            _appl.getDoc().setValue(doc);
        }
    }


    /**
     * Gere le changement the document par toggle button
     */
    class ButtonChangeDoc implements ActionListener {
        int _idx;

        ButtonChangeDoc(int idx) {
            _idx = idx;
        }

        public void actionPerformed(ActionEvent e) {
            Document doc = get(_idx);
            // Same refusal handling as for menu items, applied to the tab buttons.
            if (!doc.canBeOnOff(true, false)) {
                ((JToggleButton) e.getSource()).setSelected(false);
                ((JToggleButton)_parentJTabbebPane.getTabComponentAt(_curIdx)).setSelected(true);
                return;
            }
            _appl.getDoc().setValue(doc);
        }
    }


    /**
     * Cree l'item de menu.
     */
    private JMenuItem createItem(int idx) {
        JCheckBoxMenuItem item =
                new JCheckBoxMenuItem(ResCvt.getString("MENU_DOC_NODOC"));
        item.addActionListener(new ItemChangeDoc(idx));
        // New items start disabled. refreshMenu enables them once a document is assigned.
        item.setEnabled(false);
        _grp.add(item);
        return item;
    }

    /**
     * Cree le bouton.
     */
    private JToggleButton createToogleButton(int idx) {
        JToggleButton but =
                new JToggleButton(ResCvt.getString("MENU_DOC_NODOC"));
                but.setIcon(ResIcon.getIcon("FILE"));
                but.setIconTextGap(2);
                but.setAlignmentX(Component.LEFT_ALIGNMENT);
        but.addActionListener(new ButtonChangeDoc(idx));
        but.setSelected(false);
        return but;
    }

    /**
     * Cree la liste et la complete.
     */
    private void refreshMenu() {
        // Update list
        while (_items.size() < _docs.size())
            _items.add(createItem(_items.size()));

        // Update text
        for (int i = 0; i < _docs.size(); i++) {
            JMenuItem item = (JMenuItem) _items.get(i);
            item.setText(get(i).getFile().getAbsolutePath());
            item.setEnabled(_enable);
        }

        if (_parent == null)
            return;

        // Update list in _parent
        JMenuItem basic = (JMenuItem) _items.get(0);
        // Finds where the anchor sits in the parent menu. Document items occupy consecutive
        // positions from there.
        int idx = -1;
        for (int i = 0; idx == -1 && i < _parent.getMenuComponentCount(); i++)
            if (_parent.getMenuComponent(i) == basic)
                idx = i;
        assert idx != -1 : "Basic recent file not found";

        int cpt = 0;

        // The prefix already in place is kept. From the first mismatch on, every remaining item is
        // inserted at its position.
        while (cpt < _docs.size()) {
            if (cpt + idx < _parent.getMenuComponentCount() &&
                _parent.getMenuComponent(cpt + idx) == _items.get(cpt))
                cpt++;
            else {
                while (cpt < _docs.size()) {
                    _parent.insert((JMenuItem) _items.get(cpt), cpt + idx);
                    cpt++;
                }
            }
        }

        // Items beyond the document count leave the menu but stay in _items for reuse.
        while (cpt < _items.size()) {
            _parent.remove((JMenuItem) _items.get(cpt));
            cpt++;
        }

        // With no documents, the anchor is put back, disabled, as a placeholder.
        if (_docs.size() == 0) {
            _parent.insert(basic, cpt + idx);
            basic.setEnabled(false);
        }
    }

    private void refreshToggleBar()
    {
        if (_parentJTabbebPane == null)
            return;
        // The tab count follows the document count. Tabs are added with no title and a button
        // component, and extra tabs are removed from the end.
        while (_parentJTabbebPane.getTabCount() < _docs.size()) {
            int i = _parentJTabbebPane.getTabCount();
            JToggleButton btn = createToogleButton(i);
            _parentJTabbebPane.addTab(null,null);
            _parentJTabbebPane.setTabComponentAt(i, btn);
        }
        while (_parentJTabbebPane.getTabCount() > _docs.size()) {
            _parentJTabbebPane.remove(_parentJTabbebPane.getTabCount()-1);
        }
        for (int i = 0; i < _docs.size(); i++) {
            StringBuilder sb = new StringBuilder();
            sb.append(get(i).getFile().getName());
            // Tabs show the file name with " *" when modified. Menu items show the absolute path.
            if (get(i).isModified())
                sb.append(" *");
            JToggleButton btn = (JToggleButton) _parentJTabbebPane.getTabComponentAt(i);
            btn.setText(sb.toString());
        }
    }

    /**
     * Enabled les objets ou pas
     */
    protected void setEnabled(boolean enable) {
        // Only items that have a document are updated now. refreshMenu applies _enable to later
        // items.
        _enable = enable;
        for (int i = 0; i < _docs.size(); i++) {
            JMenuItem item = (JMenuItem) _items.get(i);
            item.setEnabled(enable);
        }
    }

    /**
     * lance le rafraichissement des docs
     */
    protected void changeIndice() {
        for (int i = 0; i < _docs.size(); i++) {
            Document doc = _docs.get(i);
            doc.getDocOptions().changeIndice();
        }
    }

}
