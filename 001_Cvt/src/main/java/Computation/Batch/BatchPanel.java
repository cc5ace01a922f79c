/*
 * Swing form for editing a batch: a batch name plus a tabbed set of CaseMoficationPanel editors,
 * each wrapping one CaseAnalysis. Tabs are titled with integers, and the last title is parsed to
 * number each new case, so _casePanels and the tab order must stay aligned. A checkbox switches
 * between per-case computation options and one shared set held in _comnonOptions, which is copied
 * into every case while each case keeps its own "db-cst" options. Callers set the name and the
 * initial cases, then call copyToControl to build the tabs; copyFromCtrl validates and stores
 * edits before getCases or getBatchName are read. An XLS action plugs into the same add, clear and
 * read path.
 */
package Computation.Batch;

import Computation.Case.CAOptionsTools;
import Computation.Case.CaseAnalysis;

import Cvt.Action.GrifAbstractAction;
import Cvt.ApplFrame;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Exception.UserInterruptException;
import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.CvtJTabbedPaneTabRemovable;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Txt.StringUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Form for BatchAnalysis edition
 *
 */
public class BatchPanel extends CvtJPanel {

    /**
     * Supplies the result bank's default case for new cases and is passed to each case panel and
     * to the options dialog.
     */
    private final Document _doc;
    /**
     * Edited batch name; copyFromCtrl rejects it when it is empty or whitespace only.
     */
    private final JTextField _batchNameJTF;
    /**
     * Number of case to compute
     */
    private final JLabel _numberOfComputation;
    /**
     * One panel per tab, in the same order as the tabs: both are appended together in addCase and
     * removed together in removeCase, so a list index is also a tab index.
     */
    private List<CaseMoficationPanel> _casePanels;
    /**
     * Tab titles are the integer strings set by addCase; getTabTitleIdx parses them back.
     */
    private JTabbedPane _tabbedPanels;
    /**
     * Created only in the FlatLaf branch of the constructor and null otherwise, so every use
     * checks for null first.
     */
    private JButton _deleteBtn;
    private final JCheckBox _sameComputationOptions;
    private JButton _computationOptionsBut;
    /**
     * Stays null until the shared-options checkbox fires with cases present or the Modify button
     * completes an edit; applyCommonOptions does nothing while it is null.
     */
    private CAOptionsTools _comnonOptions;
    /**
     * Name of batch
     */
    private String _batchName;
    /**
     * Cases input if any
     */
    private List<CaseAnalysis> _initialCases;
    /**
     * Contextual menu for duplicate cases
     */
    JPopupMenu _menuDuplicate;

    /**
     * Lays out three grid rows: the name on row 0, the count and toolbar on row 1, and the case
     * tabs on row 2 spanning both columns.
     */
    public BatchPanel(Document doc) {
        _doc = doc;

        //--- Batch name
        _batchNameJTF = new CvtJTextField();
        JLabel name = new JLabel(ResCvt.getString("DLG_BATCH_NAME"));
        add(name,
                new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));
        add(_batchNameJTF,
                new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100, 0));

        //--- Number of computation
        int y = 0;
        // x is the running column in the toolbar row and is incremented after each component is
        // placed.
        int x = 0;
        JPanel numbersLine = new JPanel();
        _numberOfComputation = new JLabel("0");
        JLabel numberLbl = new JLabel(ResCvt.getString("DLG_BATCH_NUMBER_OF_COMPUTATIONS"));
        numbersLine.add(numberLbl,
                new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        numbersLine.add(_numberOfComputation,
                new GBC(x++, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));

        JButton addBut = new JButton(" + ");
        addBut.setBorder(BorderFactory.createBevelBorder(0));
        addBut.setPreferredSize(new Dimension(20, 20));
        addBut.addActionListener(e -> addNewCase());

        JButton delBut = new JButton(" - ");
        delBut.setBorder(BorderFactory.createBevelBorder(0));
        delBut.setPreferredSize(new Dimension(20, 20));
        // Targets the last case. removeCase with userAction true refuses to delete the only case,
        // and it ignores index -1 when the list is empty.
        delBut.addActionListener(e -> removeCase(true, _casePanels.size() -1));

        JButton duplicateBut = new JButton(ResIcon.getIcon("duplicate.gif"));
        duplicateBut.setToolTipText(ResCvt.getString("GLOBAL_DUPLICATE"));
        duplicateBut.setBorder(BorderFactory.createBevelBorder(0));
        duplicateBut.setPreferredSize(new Dimension(20, 20));
        // Uses a mouse listener instead of an action listener so the popup can be shown at the
        // click position; only left clicks open it.
        duplicateBut.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) rightClicData(e);
            }
        });

        // Connects the XLS import and export action to this panel's case list through the three
        // overridden hooks below.
        XLSBatchAction xLSBatchAction = new XLSBatchAction(BatchPanel.this, doc) {
            @Override
            public void clearCases() {
                // Walks from the end with userAction false, so even the last case is removed and
                // the remaining indices stay valid while the list shrinks.
                for (int i = _casePanels.size() - 1; i >= 0; i--)
                    removeCase(false, i);
            }

            @Override
            public void addCase(CaseAnalysis ca) {
                // initTitle is false, so the imported case keeps its own name; copyToControl then
                // fills the new panel's controls from that case.
                CaseMoficationPanel clonePane = BatchPanel.this.addCase(ca, false);
                clonePane.copyToControl();
            }

            @Override
            public List<CaseAnalysis> getCases() throws UserInterruptException {
                // Validates every panel and gathers each failure instead of stopping at the first
                // one. If any failure was gathered and the message box returns nonzero, the export
                // is aborted through UserInterruptException.
                GRIFMessages msgs = new GRIFMessages();
                for (CaseMoficationPanel casePanel : _casePanels) {
                    try {
                        casePanel.copyFromCtrl();
                    } catch (DialogException e) {
                        msgs.addMessage(new DefaultGRIFMessage(Level.SEVERE, casePanel.getName(), null, e.getMessage()));
                    }
                }
                if (!msgs.isEmpty()) {
                    int ret = GRIFMessagesBox.showMessages(BatchPanel.this, msgs);
                    if (ret != 0)
                        throw new UserInterruptException();
                }
                List<CaseAnalysis> cas = new ArrayList<>();
                for (CaseMoficationPanel casePanel : _casePanels) {
                    cas.add(casePanel.getCase());
                }
                return cas;
            }
        };
        // May return null, and the button is added to the toolbar only when it is not null.
        JButton importButtonFromXls = xLSBatchAction.createButtonXLs();

        numbersLine.add(addBut,
                new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));
        numbersLine.add(delBut,
                new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));
        numbersLine.add(duplicateBut,
                new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));
        if (importButtonFromXls != null) {
            numbersLine.add(importButtonFromXls,
                    new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));
        }

        _sameComputationOptions = new JCheckBox(ResCvt.getString("DLG_BATCH_SAME_COMPUTATION_OPTIONS"));
        _sameComputationOptions.setToolTipText(ResCvt.getString("DLG_BATCH_SAME_COMPUTATION_OPTIONS_TOOLTIP"));
        // Hides or shows each panel's own options to match the checkbox. On the first run with
        // cases present, the first case's options are cloned to seed the shared set, and the
        // shared set is then copied into the cases.
        _sameComputationOptions.addItemListener(e -> {
            boolean sameOpt = _sameComputationOptions.isSelected();
            for (CaseMoficationPanel casePanel : _casePanels) {
                casePanel.setComputeoptionVisible(!sameOpt);
                if (_comnonOptions == null && !_casePanels.isEmpty()) {
                    // First pass, copy computation options of the first case
                    _comnonOptions = _casePanels.get(0).getCase().getParams().cloneoption();
                }
                applyCommonOptions();
            }
            // The Modify button is usable only while one options set is shared.
            _computationOptionsBut.setEnabled(sameOpt);
            packParentBox();
        });
        _computationOptionsBut = new JButton(ResCvt.getString("GLOBAL_MODIFY") + "...");
        _computationOptionsBut.setBorder(BorderFactory.createBevelBorder(0));

        // Edits the shared options through the first case's dialog. Returning from editOptions
        // with false leaves _comnonOptions unchanged; otherwise the first case's options are
        // snapshotted. The other cases receive them through applyCommonOptions, for example in
        // copyFromCtrl.
        _computationOptionsBut.addActionListener((ActionEvent e) -> {
            if (_casePanels.isEmpty())
                return;
            CaseMoficationPanel firstPAnel = _casePanels.get(0);
            CaseAnalysis firstCase = firstPAnel.getCase();
            if (!firstCase.editOptions(getParentBox(), _doc))
                return;
            _comnonOptions = firstCase.getParams().cloneoption();
        });

        // A blank label with a large weight takes the spare width, which pushes the checkbox and
        // the Modify button to the right edge.
        numbersLine.add(new JLabel("      "),
                new GBC(x++, 0).setFill(GBC.HORIZONTAL).setInsets(5, 50, 5, 50).setWeight(1000, 100));
        numbersLine.add(_sameComputationOptions,
                new GBC(x++, 0).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));
        numbersLine.add(_computationOptionsBut,
                new GBC(x, 0).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));
        add(numbersLine, new GBC(0, 1, 2, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0).setWeight(100, 0));

        // Listeners created above read this list only when they fire, which happens after
        // construction has finished.
        _casePanels = new ArrayList<>();
        // Under FlatLaf, the trailing component of the tab header holds one remove button. It
        // opens a menu with one item per tab, and finalI fixes the index each item removes. Under
        // other look and feels, each tab removes the currently selected index, and removeCase
        // ignores -1.
        if (ApplFrame.isFlatLightLaf()) {
            // single line header with remove button as right tab component
            JPanel buttonsPanel = new CvtJPanel();
            buttonsPanel.add(new JPanel(), new GBC(0, 0).setWeight(100, 0).setFill(GBC.HORIZONTAL));
            _deleteBtn = new JButton(ResIcon.getIcon("REMOVE"));
            _deleteBtn.addActionListener(e -> {
                        JPopupMenu popupMenu = new JPopupMenu();
                        for (int i = 0; i < _tabbedPanels.getTabCount(); i++) {
                            JMenuItem item = new JMenuItem(_tabbedPanels.getTitleAt(i));
                            int finalI = i;
                            item.addActionListener(ee -> removeCase(true, finalI));
                            popupMenu.add(item);
                        }
                        popupMenu.show(_deleteBtn, _deleteBtn.getWidth() / 2, _deleteBtn.getHeight() / 2);
                    }
            );
            buttonsPanel.add(_deleteBtn, new GBC(1, 0).setWeight(0, 0).setAnchor(GBC.EAST));
            _tabbedPanels = new CvtJTabbedPane();
            _tabbedPanels.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            _tabbedPanels.putClientProperty("JTabbedPane.trailingComponent", buttonsPanel);

        } else {
            _tabbedPanels = new CvtJTabbedPaneTabRemovable(new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    removeCase(true, _tabbedPanels.getSelectedIndex());
                }
            });
        }
        add(_tabbedPanels,
                new GBC(0, 2, 2, 1).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setWeight(100, 300).setInsets(5));
    }

    /**
     * @return number of cases managed by the panel
     */
    private int getNumberOfCase() {
        return _casePanels.size();
    }

    /**
     * get the index associated with title tab
     *
     * @param i index of tab
     * @return index associated with Tab
     */
    private int getTabTitleIdx(int i) {
        // Throws NumberFormatException for a title that is not numeric; addCase only ever sets
        // numeric titles.
        String tabTitle = _tabbedPanels.getTitleAt(i);
        return Integer.parseInt(tabTitle);
    }

    /**
     * Add a new CaseAnalysis
     *
     * @param ca the CaseAnalysis to add
     */
    protected final CaseMoficationPanel addCase(CaseAnalysis ca, boolean initTitle) {
        // The next number is the last tab's number plus one, so a gap left by a removal is not
        // refilled. With tabs 1, 2, 3, removing 2 leaves 1 and 3, and the next tab is 4. Removing
        // 3 instead leaves 1 and 2, and the next tab is 3.
        int tabCount = _tabbedPanels.getTabCount();
        int lastTabIdx = 0;
        if (tabCount > 0)
            lastTabIdx = getTabTitleIdx(tabCount - 1);
        // The case name uses the same number as its tab, so tab "4" holds a case named with the
        // base name followed by 4.
        if (initTitle)
            ca.setName(ResCvt.getString("DLG_BATCH_CASE_BASE_NAME") + (lastTabIdx + 1));
        CaseMoficationPanel casePanel = new CaseMoficationPanel(_doc, ca);
        // A new panel follows the current shared-options setting.
        casePanel.setComputeoptionVisible(!_sameComputationOptions.isSelected());
        _casePanels.add(casePanel);
        _numberOfComputation.setText(String.valueOf(getNumberOfCase()));
        _tabbedPanels.add(String.valueOf(lastTabIdx + 1), casePanel);
        _tabbedPanels.setSelectedComponent(casePanel);
        // The delete button is disabled when one tab remains, which matches removeCase refusing to
        // remove the last case for a user.
        if (_deleteBtn != null) {
            _deleteBtn.setEnabled(_tabbedPanels.getTabCount() > 1);
        }
        return casePanel;
    }

    /**
     * Add a new CaseAnalysis
     */
    private void addNewCase() {
        // Create default CaseAnalysis
        CaseAnalysis newCase = _doc.getResultBank().getDefaultCaseAnalysis().clone();
        // Works on a clone of the result bank's default case, not on the default itself, and then
        // calls addNewModification on the new panel.
        CaseMoficationPanel casePanel = addCase(newCase, true);
        casePanel.addNewModification();
    }

    /**
     * Remove CaseAnalysis at a pecific index of _casePanels
     *
     * @param userAction true if the removal is asked by the user (the last case is then kept)
     * @param idx        index of case to delete
     */
    private void removeCase(boolean userAction, int idx) {
        // Verify if we have to remove
        if (userAction && (getNumberOfCase() == 1 || idx < 0)) {
            return;
        }
        // The count label is updated before the removal, so it shows the size minus one.
        _numberOfComputation.setText(String.valueOf(getNumberOfCase() - 1));
        // The list index matches the tab order, so the removed panel is the component removed from
        // the tabs.
        CaseMoficationPanel removed = _casePanels.remove(idx);
        _tabbedPanels.remove(removed);
        if (_deleteBtn != null) {
            _deleteBtn.setEnabled(_tabbedPanels.getTabCount() > 1);
        }
    }

    protected void copyFromCtrl() throws DialogException {
        // Stores the untrimmed text. Case panels are then validated in order, and the first
        // DialogException stops the copy, so later panels are left unread.
        if (_batchNameJTF.getText().trim().length() == 0) {
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), _batchNameJTF);
        }
        _batchName = _batchNameJTF.getText();
        for (CaseMoficationPanel casePanel : _casePanels) {
            casePanel.copyFromCtrl();
        }
        // After the edits are read back, the shared options are pushed into every case so they
        // override any per-case options.
        if (_sameComputationOptions.isSelected()) {
            applyCommonOptions();
        }
    }

    /**
     * Rebuilds every tab from _batchName and _initialCases, discarding the current panels.
     */
    protected void copyToControl() {
        _batchNameJTF.setText(_batchName);
        _casePanels.clear();
        _tabbedPanels.removeAll();
        if (_initialCases != null) {
            // The checkbox is selected only when every case has the same computation options as
            // the first. For three cases where only the third differs, it is left unselected; with
            // zero or one case it is selected.
            if (_initialCases.size() >= 2) {
                boolean areDifferent = false;
                CaseAnalysis firstCaseAnalysis = _initialCases.get(0);
                for (CaseAnalysis caseAnalysis : _initialCases) {
                    if (!firstCaseAnalysis.equalsComputationOptions(caseAnalysis)) {
                        areDifferent = true;
                        break;
                    }
                }
                // This runs while _casePanels is empty, so a change of state here only updates the
                // Modify button and the layout.
                _sameComputationOptions.setSelected(!areDifferent);
            } else {
                _sameComputationOptions.setSelected(true);
            }
            for (CaseAnalysis caseAnalysis : _initialCases) {
                addCase(caseAnalysis, false);
            }
        } else {
            // With no initial cases, the batch starts with two fresh default cases sharing their
            // options.
            _sameComputationOptions.setSelected(true);
            addNewCase();
            addNewCase();
        }
        // Update all panels
        for (CaseMoficationPanel casePanel : _casePanels) {
            // Loads every panel's controls from its case, including the ones created by
            // addNewCase.
            casePanel.copyToControl();
        }

        packParentBox();
    }

    /**
     * Apply common options from _comnonOptions option to all cases
     */
    private void applyCommonOptions() {
        if (_comnonOptions == null)
            return;
        for (CaseMoficationPanel casePanel : _casePanels) {
            OptionsToolsInterface caOptions = casePanel.getCase().getParams();
            // Saves this case's "db-cst" (database) options, overwrites everything with the shared
            // set, then restores the saved part. Each case therefore keeps its own database
            // identifier, which launchCA reads to switch database.
            OptionsToolsInterface bddOption = caOptions.cloneKey("db-cst"); // db mode
            caOptions.copy(_comnonOptions, true);
            caOptions.copy(bddOption, true);
        }
    }

    /**
     * Set the Name of this BatchAnalysis
     *
     * @param name The name of the BatchAbalysis
     */
    public void setBatchName(String name) {
        // Sets only the field; the text field shows it after the next copyToControl.
        _batchName = name;
    }

    /**
     * Get the Name of the BatchAnalysis
     *
     * @return The name of the BatchAnalysis
     */
    public String getBatchName() {
        return _batchName;
    }

    /**
     * @return List of CaseAnalysis from the panel
     */
    public List<CaseAnalysis> getCases() {
        // Returns the case objects held by the panels without reading the controls, so
        // copyFromCtrl must run first for pending edits to be included.
        List<CaseAnalysis> list = new ArrayList<>();
        for (CaseMoficationPanel casePanel : _casePanels) {
            list.add(casePanel.getCase());
        }
        return list;
    }

    /**
     * initiate the cases to display if any
     *
     * @param cases CaseAnalysis ist to display
     */
    public void setInitialCases(List<CaseAnalysis> cases) {
        // Read only by copyToControl; null there means two new default cases are created.
        _initialCases = cases;
    }

    /**
     * Show the duplicate popup menu
     *
     * @param evt MouseEvent
     */
    protected void rightClicData(MouseEvent evt) {
        // The menu is created once and refilled on each click, so it always lists the current
        // cases.
        if (_menuDuplicate == null)
            _menuDuplicate = new JPopupMenu();
        fillPopUp(_menuDuplicate);
        _menuDuplicate.show(evt.getComponent(), evt.getX(), evt.getY());
    }

    /**
     * Fill the popup menu with one duplicate action per case
     *
     * @return the popup menu
     */
    protected JPopupMenu fillPopUp(JPopupMenu iPopupMenu) {
        iPopupMenu.removeAll();
        int i = 0;
        for (CaseMoficationPanel caPanel : _casePanels) {
            // i walks the tabs in _casePanels order, and each menu item is labelled with its tab's
            // number.
            int tabTitleIdx = getTabTitleIdx(i++);
            iPopupMenu.add(new JMenuItem(createDuplicateAction(caPanel, tabTitleIdx)));
        }
        return iPopupMenu;
    }

    /**
     * Create an action that will duplicate srcCaPanel case into a new one (by
     * clone).
     * If duplicating CASE is successful, then the new case is selected
     * in the case panel.
     *
     * @param srcCaPanel scr case panel to duoplicate
     * @return Action
     */
    protected AbstractAction createDuplicateAction(final CaseMoficationPanel srcCaPanel, int index) {
        // Reads the source panel's modifiers from its controls. On a DialogException it selects
        // the source tab, shows the error and copies nothing. Otherwise the clone receives the
        // freshly read modifiers, so edits not yet stored in the source are copied too, and
        // addCase with initTitle true gives the clone the next tab number and the matching
        // numbered name.
        return new AbstractAction(String.valueOf(index)) {

            @Override
            public void actionPerformed(ActionEvent e) {
                CaseAnalysis src = srcCaPanel.getCase();
                List<DefaultModelModifier> lstModif;
                try {
                    lstModif = srcCaPanel.getModifier();
                } catch (DialogException e1) {
                    _tabbedPanels.setSelectedComponent(srcCaPanel);
                    CvtOptionPane.showMessageDialog(e1.getSrc(), e1.getMessage());
                    return; // Do not duplicate
                }
                CaseAnalysis clone = src.clone();
                clone.setName(StringUtils.getNewName(src.getName()));
                clone.getParams().setModelModifiers(new ModelModifiers(lstModif));
                CaseMoficationPanel clonePane = addCase(clone, true);
                clonePane.copyToControl();
            }
        };
    }


}
