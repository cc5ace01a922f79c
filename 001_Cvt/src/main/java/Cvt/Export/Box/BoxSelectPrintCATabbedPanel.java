/*
 * Gathers every case analysis in the document's result bank and shows one tab per table to export,
 * each tab holding its own case-selection panel. Calls must run in order: doCreate builds the tab
 * pane, init collects the cases and clears the tabs, copyToCtrl fills the tabs, and copyFromCtrl
 * reads them back into a new options list that getPrintOptionCAs returns. All panels share the
 * single sorted case set.
 */
package Cvt.Export.Box;

import Computation.Bank.BankNode;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Export.PrintOptionCA;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;

/**
 * Dialogue dans lequel l'utlisateur définit les tableaux de données à exporter.
 */
public class BoxSelectPrintCATabbedPanel extends CvtJPanel {
    private Document _doc;
    /**
     * Sorted by path and handed to every tab panel, which lists these cases in its combo box.
     */
    private Set<CaseAnalysis> _cases;
    private List<PrintOptionCA> _options;

    /**
     * Created only in doCreate, so init and copyToCtrl fail if doCreate has not run first.
     */
    private JTabbedPane _tabbedPanels;

    public void init(Document doc, List<PrintOptionCA> options) {
        _doc = doc;
        _options = options;

        // Orders cases by path; two cases whose paths compare equal count as one, and only the
        // first one found is kept.
        _cases = new TreeSet<>(new Comparator<CaseAnalysis>() {
            @Override
            public int compare(CaseAnalysis o1, CaseAnalysis o2) {
                return o1.getPath().compareTo(o2.getPath());
            }
        });
        getCARec(_doc.getResultBank(), _cases);
        // Clears the tabs so that calling init again does not keep tabs from an earlier run.
        _tabbedPanels.removeAll();
    }

    protected void copyToCtrl() {
        // A null list yields one default tab per case, while an empty list yields no tabs at all.
        if (_options != null) {
            // affichage des tableaux existants.
            for (PrintOptionCA option : _options) {
                // The panel is added to the tab pane before init and copyToCtrl because the panel
                // reads its parent as the tab pane to build its order choices and tab title.
                BoxSelectPrintCAPanel box = addNewTable();
                box.init(_doc, _cases, option);
                box.copyToCtrl();
            }
        } else {
            // pas d'options existantes, creation de tableaux par defaut
            addAllTables();
        }
    }

    protected void copyFromCtrl() throws DialogException {
        // The resulting list follows the tab order, so reordering tabs changes the export order.
        _options = new ArrayList<>();
        int count = _tabbedPanels.getComponentCount();
        for (int i = 0; i < count; i++) {
            // Assumes every tab holds a BoxSelectPrintCAPanel; a panel's copyFromCtrl may throw
            // DialogException, which stops the loop and propagates.
            BoxSelectPrintCAPanel panel = (BoxSelectPrintCAPanel)_tabbedPanels.getComponentAt(i);
            panel.copyFromCtrl();
            PrintOptionCA option = panel.getPrintOptionCA();
            _options.add(option);
        }
    }

    /**
     * Renvoi le options courantes.
     * @return Liste de PrintOptionCA
     */
    public List<PrintOptionCA> getPrintOptionCAs() {
        return _options;
    }

    public void doCreate() {
        JLabel descLbl = new JLabel(ResCvt.getString("DLG_PRINT_CA_DESC"));

        // boutons ajout/enlever
        JButton addBut = new JButton(ResIcon.getIcon("ADD_NEW"));
        addBut.setToolTipText(ResCvt.getString("DLG_PRINT_CA_ADD_TOOLTIP"));
        addBut.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        addBut.setPreferredSize(new Dimension(20,20));
        addBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BoxSelectPrintCAPanel box = addNewTable();
                box.init(_doc, _cases, null);
                box.copyToCtrl();
            }
        });
        JButton delBut = new JButton(ResIcon.getIcon("REMOVE"));
        delBut.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        delBut.setToolTipText(ResCvt.getString("DLG_PRINT_CA_REMOVE_TOOLTIP"));
        delBut.setPreferredSize(new Dimension(20, 20));
        delBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeTable();
            }
        });

        JPanel numbersLine = new CvtJPanel();
        int x = 0;
        numbersLine.add(addBut, new GBC(x++, 0).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5).setWeight(0.0, 0.0));
        numbersLine.add(delBut, new GBC(x++, 0).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5).setWeight(0.0, 0.0));
        // liste des tableaux
        _tabbedPanels = new JTabbedPane();
        add(descLbl,     new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 0, 0).setWeight(100.0, 0.0));
        add(numbersLine, new GBC(1, 0).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5, 0, 0, 50).setWeight(100.0, 0.0));
        // Spans both header columns below the description row and takes the extra vertical space.
        add(_tabbedPanels, new GBC(0, 3,2,1).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setWeight(100.0, 300.0).setInsets(5));
    }

    private int getNumberOfTable() {
        return _tabbedPanels.getComponentCount();
    }

    /**
     * Depth-first walk that adds each CaseAnalysis node and still descends into its children, so
     * nested cases are found too.
     */
    private void getCARec(BankNode node, Set<CaseAnalysis> cases) {
        if (node == null) return;
        if (node instanceof CaseAnalysis) {
            cases.add((CaseAnalysis)node);
        }

        for (int i = 0; i < node.getChildCount(); i++) {
            getCARec(node.getChildAt(i), cases);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Permet de creer et de detruire les tableaux de donnees
    //-----------------------------------------------------------------------------------------------------------------
    private void addAllTables() {
        for (CaseAnalysis ca : _cases) {
            BoxSelectPrintCAPanel box = addNewTable();
            box.init(_doc, _cases, new PrintOptionCA(_doc, ca, ca.getDisplayedName()));
            box.copyToCtrl();
        }
    }

    private BoxSelectPrintCAPanel addNewTable() {
        BoxSelectPrintCAPanel casePanel = new BoxSelectPrintCAPanel();
        casePanel.doCreate();
        // The number is the count before adding, so the first tab reads "Table 0"; a panel with an
        // option then retitles it, for example as "1: " followed by its title.
        _tabbedPanels.add(String.valueOf("Table " + getNumberOfTable()), casePanel);
        _tabbedPanels.setSelectedComponent(casePanel);
        return casePanel;
    }
    private void removeTable() {
        // Removes only the currently selected tab.
        BoxSelectPrintCAPanel removed = (BoxSelectPrintCAPanel)_tabbedPanels.getSelectedComponent();
        _tabbedPanels.remove(removed);
    }


}
