/*
 * Builds a search text field that filters a JTree as the user types. Every change to the field's
 * document passes the whole text to a Consumer. By default that Consumer installs a
 * SearchTxtFilter on the tree's CvtTreeModel and reloads the tree. The up and down arrow keys move
 * focus between the field and the tree. doCreate must run before applyFilter, resetFilter or
 * refreshUI, since it creates the field they use.
 */
package Cvt.Util.Swing.tree;

import Cvt.ApplFrame;
import Cvt.Arbo.CvtTreeModel;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.textComponent.JTextComponentHint;

import com.formdev.flatlaf.icons.FlatSearchIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.Consumer;

import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *  Filter panel.
 */
public class CvtTreeSearchFilterPanel extends BoxDialogEXPanel implements LanguageChangeListener {

    /**
     * Created in doCreate and null until then.
     */
    private CvtJTextField _searchCtrl;
    protected final JTree _tree; //init by caller, used inside private class
    /**
     * Receives the full search text on each change and is fixed by the constructor.
     */
    private final Consumer<String> _applyer;

    /**
     * Lets the caller decide how the text is applied; the tree is then used only for the arrow-key
     * focus moves.
     */
    public CvtTreeSearchFilterPanel(final JTree tree, Consumer<String> applyer) {
        _tree = tree;
        _applyer = applyer;
    }

    public CvtTreeSearchFilterPanel(final JTree tree) {
        _tree = tree;

        // Does nothing while the model has no root. An existing model filter must be a TreeFilter,
        // or the cast throws ClassCastException; when there is none, a SearchTxtFilter is created
        // and registered. The text is then set, which clears that filter's cache, and the tree is
        // reloaded.
        _applyer = (txt) -> {
            CvtTreeModel model = (CvtTreeModel) _tree.getModel();
            if (model.getRoot() == null) {
                return;
            }
            TreeFilter filter = (TreeFilter) model.getFilter();
            if (model.getFilter() == null) {
                //we produce a filter
                filter = new SearchTxtFilter();
                model.setFilter(filter.getFilter());
            }
            filter.setSearchTxt(txt);
            filter.reload(_tree);
        };
    }

    @Override
    public void doCreate() {
        _searchCtrl = new CvtJTextField();
        _searchCtrl.installDecorator(new JTextComponentHint(_searchCtrl, ResCvt.getString("DLG_GLOBALACTION_SEARCH")));

        if (ApplFrame.isFlatLightLaf()) {
            _searchCtrl.putClientProperty("JTextField.leadingIcon", new FlatSearchIcon());
        }

        _searchCtrl.setPreferredSize(new Dimension(100, 20));

        // Insertions, removals and attribute changes all reapply the filter with the complete
        // current text, so typing "ab" applies "a" and then "ab".
        DocumentListener searchCtrlListener = new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                applyFilter();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                applyFilter();
            }
        };

        _searchCtrl.getDocument().addDocumentListener(searchCtrlListener);

        //pass focus to tree using arrow down key
        _searchCtrl.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (KeyEvent.VK_DOWN == e.getKeyCode()) {
                    _tree.requestFocus();
                }
            }
        });

        //pass focus to search textfield when pressing arrow up key when tree focus is
        //on the first node
        _tree.addKeyListener(new KeyAdapter() {
            // getMinSelectionRow is the lowest selected row, or -1 with no selection, so focus
            // moves up only when row 0 is among the selected rows.
            @Override
            public void keyPressed(KeyEvent e) {
                if (KeyEvent.VK_UP == e.getKeyCode() && _tree.getMinSelectionRow() == 0) {
                    _searchCtrl.requestFocus();
                }
            }
        });

        add(_searchCtrl, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2));
    }

    @Override
    public void copyToCtrl() {
    }

    @Override
    public void copyFromCtrl() throws DialogException {
    }

    /**
     * When the field holds text, clearing it fires a removal event, so the filter is reapplied
     * with an empty string; with SearchTxtFilter that lets every node through.
     */
    public void resetFilter() {
        _searchCtrl.setText("");
    }

    ///////////////////////////////////////////////////////////////////////////
    // FILTER
    ///////////////////////////////////////////////////////////////////////////
    protected void applyFilter() {
        _applyer.accept(_searchCtrl.getText());
    }

    @Override
    public void refreshUI() {
        // init the search tf text for the flatlaf look and feel
        _searchCtrl.putClientProperty("JTextField.placeholderText", ResCvt.getString("DLG_GLOBALACTION_SEARCH"));
    }
}
