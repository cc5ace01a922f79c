package Cvt.Export.Box;

import Computation.Case.CaseAnalysis;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Export.PrintOptionCA;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.JTabbedPaneOrderModel;
import Util.Swing.combo.CvtComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;

/**
 * Permet de sélectionner un cas d'analyse à exporter.
 */
public class BoxSelectPrintCAPanel extends BoxDialogEXPanel  {
    /**
     * Only reads from these after init; the set is shared with every sibling tab, not copied.
     */
    private Document _doc;
    private Set<CaseAnalysis> _cases;
    private PrintOptionCA _options;

    private JComboBox<CaseAnalysis> _casesCtrl;
    private CvtJTextField _titleTableCtrl;
    private CvtComboBox _orderCtrl;

    public void init(Document doc, Set<CaseAnalysis> cases, PrintOptionCA options) {
        _doc = doc;
        _cases = cases;
        _options = options;
    }

    @Override
    public void doCreate() {
        JLabel dataTypeLbl = new JLabel(ResCvt.getString("DLG_PRINT_CA_SELECT"));
        _casesCtrl = new JComboBox<>();
        _casesCtrl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Selection can be null when the set of cases is empty, which leaves the title
                // blank.
                CaseAnalysis typeModel = (CaseAnalysis) _casesCtrl.getSelectedItem();
                _titleTableCtrl.setText(typeModel != null ? typeModel.getDisplayedName() : "");
                updateTabTitle();
            }
        });
        // Affiche le chemin du CA Plutot que le nom simple
        _casesCtrl.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (comp instanceof JLabel && value != null) {
                    // value may be null (empty combo), in which case the default text is kept; the
                    // cast assumes only CaseAnalysis items.
                    CaseAnalysis ca = (CaseAnalysis)value;
                    ((JLabel) comp).setText(ca.getPath());
                }
                return comp;
            }
        });

        JLabel titleLbl = new JLabel(ResCvt.getString("DLG_PRINT_CA_TITLE"));
        _titleTableCtrl = new CvtJTextField();
        _titleTableCtrl.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);
                updateTabTitle();
            }
        });

        JLabel orderLbl = new JLabel(ResCvt.getString("DLG_PRINT_DATA_ORDER"));
        _orderCtrl = new CvtComboBox();
        _orderCtrl.addUserActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JTabbedPane tabbedPane = getTabbedPane();
                JTabbedPaneOrderModel model = (JTabbedPaneOrderModel) _orderCtrl.getModel();
                // Tab positions are 0-based but the order combo shows 1-based values, so the
                // current position is shifted by one to compare with the selection.
                int oldIndex = tabbedPane.indexOfComponent(BoxSelectPrintCAPanel.this) + 1; // +1 car tabbedPane a pour index : 0, 1, 2, .. alors que l'on souhaite : 1, 2, 3, ...
                // 1. insertion de l'onglet à la nouvelle position
                int newIdx = (Integer)model.getSelectedItem();
                // Moving left: the tab is still in the pane at a higher index, so the 1-based
                // choice converts straight to a 0-based insertion index. Moving right: insertTab
                // first removes the tab, which shifts later tabs down by one, so the 1-based value
                // already lands at the right place. Example: three tabs, this one at 0 (old 1),
                // choosing 3 inserts at index 3 after removal leaves two tabs... this gives the
                // last slot.
                if (newIdx < oldIndex) { // si nouvel index plus petit que l'ancien
                    newIdx--; // passage à un index commençant à 0
                    //sinon l'onglet est déplacé à une position fausse...
                }
                // insertTab on a component already in the pane moves it rather than duplicating
                // it.
                tabbedPane.insertTab(_titleTableCtrl.getText(), null, BoxSelectPrintCAPanel.this, null, newIdx);
                tabbedPane.validate();

                // 2. update numerotation
                int count = tabbedPane.getTabCount();
                // Every tab is renumbered because a move shifts the positions of all tabs between
                // the old and new place; the cast assumes the pane holds only panels of this
                // class.
                for (int i = 0; i < count; i++) {
                    BoxSelectPrintCAPanel pane = (BoxSelectPrintCAPanel) tabbedPane.getComponentAt(i);
                    pane.updateOrder(i + 1); // +1 car pas de 0 comme valeur...
                    pane.updateTabTitle();
                }
            }
        });

        int y = 0;
        add(dataTypeLbl,    new GBC(0, y).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(2, 5, 2, 2));
        add(_casesCtrl,     new GBC(1, y++).setFill(GBC.NONE).setWeight(100.0, 0.0).setInsets(2).setAnchor(GBC.WEST));
        add(titleLbl,       new GBC(0, y).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(2, 5, 2, 2));
        add(_titleTableCtrl,new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(2));
        add(orderLbl,       new GBC(0, y).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(2, 5, 2, 2));
        add(_orderCtrl,     new GBC(1, y++).setFill(GBC.NONE).setWeight(100.0, 0.0).setInsets(2).setAnchor(GBC.WEST));
    }

    private JTabbedPane getTabbedPane() {
        // Valid only once the panel has been added to a JTabbedPane; before that the cast yields
        // null and callers fail.
        return (JTabbedPane) getParent();
    }

    private void updateTabTitle() {
        JTabbedPane tabbedPane = getTabbedPane();
        // indexOfComponent returns -1 when this panel is not, or no longer, in the pane, so the
        // title update is skipped.
        int idx = tabbedPane.indexOfComponent(this);
        if (idx > -1) {
            tabbedPane.setTitleAt(idx, (idx + 1) + ": " + _titleTableCtrl.getText());
            tabbedPane.repaint();
        }
    }

    /** Lecture des données de l'item vers le contrôle. */
    @Override
    public void copyToCtrl() {
        // mise à jour de la liste des cas d'analyse
        _casesCtrl.setModel(new DefaultComboBoxModel<>(_cases.toArray(new CaseAnalysis[0])));
        // Recherche du numero de tabulation
        JTabbedPane tabbedPane = getTabbedPane();
        // Must run after the panel is added to the tab pane, otherwise the index is -1 and the
        // order becomes 0.
        int tabIndex = tabbedPane.indexOfComponent(this);
        // mise à jour du modele de l'ordre
        _orderCtrl.setModel(new JTabbedPaneOrderModel(tabbedPane));
        // mise à jour de l'ordre
        updateOrder(tabIndex + 1);

        // mise à jour des option globale
        if (_options != null) {
            // selection du cas d'analyse selon l'option : 
            _casesCtrl.setSelectedItem(_options.getCA());
            // selection du titre selon l'option : 
            _titleTableCtrl.setText(_options.getTitle());
            // Setting the text programmatically fires no key event, so the tab title is refreshed
            // explicitly.
            updateTabTitle();
        }
    }

    /** Ecriture des données du contrôle vers l'item. */
    @Override
    public void copyFromCtrl() throws DialogException {
        // May be null if no case exists; it is stored as is, without a check.
        CaseAnalysis ca = ((CaseAnalysis) _casesCtrl.getSelectedItem());
        String title = _titleTableCtrl.getText();
        _options = new PrintOptionCA(_doc, ca, title);
    }

    /**
     * Renvoi l'option corresponadant au tableau choisi par l'utilisateur.
     * @return Le PrintOptionCA
     */
    public PrintOptionCA getPrintOptionCA() {
        return _options;
    }

    @Override
    public void onCancel() {
    }

    /**
     * Expects a 1-based position matching the order model values.
     */
    public void updateOrder(int index) {
        _orderCtrl.setSelectedItemCvt(index);
    }
}
