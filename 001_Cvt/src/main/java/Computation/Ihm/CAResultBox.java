/*
 * Shows the results of one case analysis in a non-modal dialog and lets the user format, export or
 * save them. doCreate builds the window: a warnings label, a tabbed results panel from the
 * subclass, and a bottom bar with the date, an options popup and a save/export popup. The dialog
 * buttons and the closing behaviour depend on _type, which is read when the buttons are built and
 * when the window closes, so setType must come before the buttons exist. copyFromCtrl writes the
 * chosen digit format into the shown case analysis and into the optional save destination. For a
 * new result, it then saves through an undoable command.
 */
package Computation.Ihm;

import Computation.Case.CaseAnalysis;
import Computation.CmdSaveAsCaseAnalysis;
import Computation.CmdSaveCaseAnalysis;
import Computation.Export.CAResultExportActionCreator;
import Computation.Export.ResultExportActionCreator;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Box.BoxLaunchError;
import Cvt.Box.BoxNonModalDocument;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.DigitsFormaterPanel;
import Util.Swing.GBC;
import Util.Swing.ToolBarButtonUtils;
import Util.Txt.TextWrapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Boite de dialogue des résultats.
 * 
 */
public abstract class CAResultBox extends BoxNonModalDocument {
    /**
     * object using to creates export actions
     */
    private transient ResultExportActionCreator _exportActionCreator = null;

    /**
     * 
     * @return object using to creates export actions
     */
    protected final ResultExportActionCreator getExportActionCreator() {
        // Lazy creation: the first call fixes the creator for the box's life, so a subclass
        // override of createExportActionCreator matters only until then.
        if (_exportActionCreator == null) {
            _exportActionCreator = createExportActionCreator();
        }
        return _exportActionCreator;
    }

    /**
     * 
     * @return object using to creates export actions
     */
    protected ResultExportActionCreator createExportActionCreator() {
        // The default creator is handed this box so its export actions can reach the displayed
        // results.
        return new CAResultExportActionCreator(this);
    }

    /** Le cas traité */
    protected final CaseAnalysis _ca;
    /** Label contenant la date */
    private JLabel _dateLbl;
    /** Composant affichant le contenu du CA */
    protected CAResultTabsPanel _allTabsPanel;
    /** Labels des avertissements */
    protected JLabel _warningsLbl;

    /**
     * 
     * Creates a CA result box
     * 
     * @param parent
     *            parent window
     * @param doc
     *            document
     * @param ca
     *            case analysis
     */
    public CAResultBox(Window parent, Document doc, CaseAnalysis ca) {
        super(parent, doc);
        _ca = ca;
        // The ESCAPE binding is installed from the constructor, so it exists before doCreate
        // builds any content.
        setOnCloseAction();
    }

    /**
     * @return the caseAnalysis displayed
     */
    public CaseAnalysis getCA() {
        return _ca;
    }

    @Override
    protected final void doCreate() {
        // The wait cursor set here is put back by startThread.
        Appl.getAppl().setApplCursor(Cursor.WAIT_CURSOR);
        setTitle(getBoxTitle(_doc, _ca));
        setSize(new Dimension(800, 600));
        _warningsLbl = new JLabel();
        _warningsLbl.setForeground(Color.ORANGE);
        // The subclass supplies the tabs panel; it is built and filled from the case analysis
        // before it is placed in the layout.
        _allTabsPanel = createPanelResults();
        _allTabsPanel.doCreate();
        _allTabsPanel.copyToCtrl();
        JPanel main = new CvtJPanel();
        // Row 0 takes only horizontal space (weight 100, 0), while the tabs panel in row 1 gets
        // all extra height (weight 100, 100), and the bottom bar in row 2 stays at its preferred
        // height.
        main.add(_warningsLbl, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GridBagConstraints.NORTHEAST).setInsets(7).setWeight(100, 0));
        main.add(_allTabsPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setInsets(10).setWeight(100, 100));
        main.add(createBottomPanel(), new GBC(0, 2).setInsets(0, 0, 0, 5).setWeight(100.0, 0.0).setFill(GBC.BOTH));
        classicInit(main);
    }

    /**
     * create the CAResultPanel
     * 
     * @return the panelResults created
     */
    public abstract CAResultTabsPanel createPanelResults();

    /**
     * @return the bottom panel with the date, the options and save buttons
     */
    protected final JPanel createBottomPanel() {
        final JPopupMenu optMenu = new JPopupMenu();
        List<AbstractAction> optionActions = createOptionsActions();
        for (AbstractAction abstractAction : optionActions) {
            optMenu.add(abstractAction);
        }
        final JPopupMenu saveMenu = new JPopupMenu();
        // The creator fills this map with its actions by key, and the lookups below fetch entries
        // from it by name.
        Map<String, GrifAbstractAction> _actionsMap = new HashMap<String, GrifAbstractAction>();
        ResultExportActionCreator exportActionCreator = getExportActionCreator();
        exportActionCreator.createActions(_actionsMap);
        // The save popup's order is: the export submenu filled with the spreadsheet entries, then
        // the case-file export entries, then the subclass save actions.
        JMenu exportItem = new JMenu(_actionsMap.get("ACTION_EXPORT_ITEM"));
        exportActionCreator.fillPopupExportXls(exportItem, _actionsMap);
        saveMenu.add(exportItem);
        exportActionCreator.fillPopupExportCAFiles(saveMenu, _actionsMap);
        List<AbstractAction> saveActions = createSaveActions();
        for (AbstractAction abstractAction : saveActions) {
            saveMenu.add(abstractAction);
        }
        final JButton optsButton = new JButton(ResIcon.getIcon("MENU_CONTEXTUEL"));
        optsButton.setBorder(BorderFactory.createEtchedBorder());
        optsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The popup opens offset from the button's top-left corner by half the icon size,
                // e.g. at (8, 8) for a 16-pixel icon.
                optMenu.show(optsButton, ApplFrame.getIconSize() / 2, ApplFrame.getIconSize() / 2);
            }
        });
        ToolBarButtonUtils.configureSize(optsButton);
        final JButton saveButton = new JButton(ResIcon.getIcon("save.gif"));
        saveButton.setBorder(BorderFactory.createEtchedBorder());
        saveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                saveMenu.show(saveButton, ApplFrame.getIconSize() / 2, ApplFrame.getIconSize() / 2);
            }
        });
        ToolBarButtonUtils.configureSize(saveButton);
        CvtJPanel bottom = new CvtJPanel(new GridBagLayout());
        // The label starts with the current date in the default locale pattern; copyToCtrl later
        // replaces it with the case analysis result info.
        _dateLbl = new JLabel(new SimpleDateFormat().format(new Date()));
        bottom.add(_dateLbl, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(0, 15, 0, 0));
        bottom.add(optsButton, new GBC(1, 0).setAnchor(GridBagConstraints.EAST));
        bottom.add(saveButton, new GBC(2, 0).setAnchor(GridBagConstraints.EAST).setWeight(0.0, 0.0));
        // The maximize button takes the last column, with its own right inset of 5.
        bottom.add(createMaximizeButton(),
                new GBC(3, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setWeight(0.0, 0.0).setInsets(0, 0, 0, 5));
        return bottom;
    }

    /**
     * Restores the default cursor before starting the thread.
     */
    @Override
    protected void startThread() {
        // Restores the cursor set to wait in doCreate before the inherited thread start runs.
        Appl.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
        super.startThread();
    }

    /**
     * Creates the title of the box.
     * 
     * @param doc
     *            the document of the case analysis
     * @param ca
     *            the case analysis
     * @return the title
     */
    public static String getBoxTitle(Document doc, CaseAnalysis ca) {
        // Example: with a document file "a.grf" and a case named "C1" the title is
        // "<DLG_RESULT_TITLE> : a.grf - C1". A null document drops both the file name and the " -
        // ", and a null case leaves the title ending in " - " or " : ".
        StringBuffer title = new StringBuffer();
        title.append(ResCvt.getString("DLG_RESULT_TITLE"));
        title.append(" : ");
        if (doc != null) {
            title.append(doc.getFileName());
            title.append(" - ");
        }
        if (ca != null) {
            title.append(ca.getName());
        }
        return title.toString();
    }

    /**
     * Creates the actions shown in the options pattern button
     * 
     * @return actions
     */
    protected List<AbstractAction> createOptionsActions() {
        // Builds two entries for the options popup: digit format and chrono display. Subclasses
        // may override to change or extend the list.
        List<AbstractAction> displayActions = new ArrayList<AbstractAction>();
        // format chiffre
        AbstractAction digiFormat = new AbstractAction(ResCvt.getString("DLG_DIGITAL_FORMAT_TITLE")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The editing panel starts from the tabs panel's current formatter, so an
                // unchanged dialog keeps the existing format.
                DigitsFormaterPanel panel = new DigitsFormaterPanel();
                panel.setDigitFormater(_allTabsPanel.getDigitFormater());
                panel.setDisplayEpsilonCheckBox(true);
                BoxDialogEX box = new DefaultBoxDialogEx(CAResultBox.this, panel);
                // Cancelling the modal box returns early and leaves the displayed format as it
                // was.
                if (!box.DoModal()) {
                    return;
                }
                _allTabsPanel.setDigitFormater(panel.getDigitFormater());

            }
        };
        displayActions.add(digiFormat);
        AbstractAction showChronoAction = new AbstractAction(ResCvt.getString("DLG_CASEANALYSIS_CHRONO_DISPLAY")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                displayChrono();

            }
        };
        displayActions.add(showChronoAction);
        return displayActions;
    }

    private void displayChrono() {
        StringBuffer sb = new StringBuffer();
        try {
            // If writing the steps fails, the exception is ignored and the box shows whatever text
            // was appended before the failure.
            _ca.getChrono().displaySteps(sb, true);
        } catch (IOException e) {
            // nothing to do
        }
        // The error box is reused here as a 400 by 400 modal text viewer for the chrono steps.
        BoxLaunchError box = new BoxLaunchError(this, ResCvt.getString("DLG_CASEANALYSIS_CHRONO_DISPLAY"));
        box.append(sb.toString());
        box.setPreferredSize(new Dimension(400, 400));
        box.DoModal();
    }

    /**
     * Creates the actions shown in the save pattern button
     * 
     * @return actions
     */
    protected List<AbstractAction> createSaveActions() {
        List<AbstractAction> saveActions = new ArrayList<AbstractAction>();
        AbstractAction openOtherSoftware = new AbstractAction(ResCvt.getString("OPTION_EXECUTABLE_OPEN_RESULT")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the configured external program from the application options and hands
                // that string to the case analysis to open its results.
                String editor = (String) _doc.getAppl().getApplOptions().getProperty("Editor", "ResultsPT");
                _ca.openWithOtherSoftware(editor);

            }
        };
        saveActions.add(openOtherSoftware);
        return saveActions;
    }

    /**
     * get warnings
     * 
     * @return warnings
     */
    protected abstract String getWarnings();

    /** Constant : Type de visualisation. */
    protected int _type = NEW_RESULT_WITH_SAVE_BUTTON;

    /**
     * Constant declaration.
     */
    // Un nouveau snapshot avec le bouton Sauvegarder
    public static final int NEW_RESULT_WITH_SAVE_BUTTON = 1;
    // Un snapshot existant avec le bouton SauvegarderSous
    public static final int EXISTING_RESULT_WITH_SAVEAS = 2;
    // Un snapshot existant, sans bouton Sauvegarder
    public static final int EXISTING_RESULT_WITHOUTSAVE_BUTTON = 0;

    /**
     * Changes the type.
     * 
     * @param type
     *            the type
     */
    public void setType(int type) {
        // Must be called before the buttons are built, because createButtonOK, createButtonCancel
        // and addButtons branch on it; it also changes what ESCAPE and window closing do.
        _type = type;
    }

    /**
     * Creates the OK button. (YES)
     */
    // yes-no-cancel
    @Override
    protected JButton createButtonOK() {
        // Only for a new result, OK becomes a default-capable "save and close" button with command
        // "OK", handled by this box's own action listener. Other types use the inherited button.
        if (_type == NEW_RESULT_WITH_SAVE_BUTTON) {
            JButton ok = new JButton(ResCvt.getString("DLG_CASEANALYSIS_SAVE_AND_CLOSE"));

            ok.setActionCommand("OK");
            ok.addActionListener(this);
            ok.setDefaultCapable(true);
            return (ok);
        }
        return super.createButtonOK();
    }

    /**
     * Creates the cancel button.
     */
    // yes-no-cancel
    @Override
    protected JButton createButtonCancel() {
        if (_type == NEW_RESULT_WITH_SAVE_BUTTON) {
            // For a new result, cancel closes without saving; other types use the inherited cancel
            // button.
            JButton cancel = new JButton(ResCvt.getString("DLG_CASEANALYSIS_CLOSE_WITHCHANGE"));
            cancel.setActionCommand("CANCEL");
            cancel.addActionListener(this);
            return (cancel);
        }
        return super.createButtonCancel();
    }

    /** Bouton Sauver sous */
    // yes-yesas-cancel
    protected JButton _saveAsButton;

    /**
     * Creates the buttons.
     */
    @Override
    protected void addButtons() {
        // Sauver sous
        if ((_type == NEW_RESULT_WITH_SAVE_BUTTON) || (_type == EXISTING_RESULT_WITH_SAVEAS)) {
            // Save as exists only for a new result or an existing result with save as; for type 0,
            // _saveAsButton stays null.
            _saveAsButton = new JButton(ResCvt.getString("GLOBAL_SAVE_AS"));
            _saveAsButton.addActionListener(new ActionListener() {
                /**
                 * Actions tied to "SAVE AS" button.
                 */
                @Override
                public void actionPerformed(ActionEvent e) {
                    CmdSaveAsCaseAnalysis cmsSaveAs = new CmdSaveAsCaseAnalysis(_doc, CAResultBox.this, _ca);
                    // The command runs once through firstdo and is then registered so the document
                    // can undo it.
                    cmsSaveAs.firstdo();
                    _doc.addCommandUndo(cmsSaveAs);
                }
            });
            // Goes through the override below, giving this button the fixed 180 by 26 size.
            resizeButton(_saveAsButton);
        }
        // yes-no-cancel
        if (_type == NEW_RESULT_WITH_SAVE_BUTTON) {
            _buttons = new JPanel(new GridBagLayout());
            _buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            int x = 0;
            // Builds the OK and cancel buttons that the next lines place in left-to-right order:
            // OK, cancel, save as, then the optional extra button.
            createButtons(true, true, false);
            // Save & close
            _buttons.add(_buttonOK, new GBC(x++, 0).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setFill(GridBagConstraints.NONE).setInsets(3));
            // Cancel
            _buttons.add(_buttonCANCEL, new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(GridBagConstraints.NONE).setInsets(3));
            // Save as
            _buttons.add(_saveAsButton, new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(GridBagConstraints.NONE).setInsets(3));
            // The extra button appears only when a subclass returns one and showOtherButton has
            // not turned it off.
            JButton otherButton = createOtherButton();
            if (otherButton != null && _showOtherBut) {
                _buttons.add(otherButton, new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(GridBagConstraints.NONE).setInsets(3));
            }

            // Juste si composants
            if (_buttons.getComponentCount() != 0) {
                _root.add(_buttons, BorderLayout.SOUTH);
            }
            // Bouton par defaut
            JRootPane trueRoot = SwingUtilities.getRootPane(_root);
            // Makes Enter trigger OK once the panel is inside a root pane.
            if ((trueRoot != null) && (_buttonOK != null)) {
                trueRoot.setDefaultButton(_buttonOK);
            }
        } else if (_type == EXISTING_RESULT_WITH_SAVEAS) {
            // No changes
            _buttons = new JPanel(new GridBagLayout());
            _buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            int x = 0;

            // Only OK is built here; the layout is OK, save as, then the optional extra button,
            // with no cancel.
            createButtons(true, false, false);
            _buttons.add(_buttonOK, new GBC(x++, 0).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setFill(GridBagConstraints.NONE).setInsets(3));
            _buttons.add(_saveAsButton, new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(GridBagConstraints.NONE).setInsets(3));
            JButton otherButton = createOtherButton();
            if (otherButton != null && _showOtherBut) {
                _buttons.add(otherButton, new GBC(x++, 0).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(GridBagConstraints.NONE).setInsets(3));

            }
            if (_buttons.getComponentCount() != 0) {
                _root.add(_buttons, BorderLayout.SOUTH);
            }
            JRootPane trueRoot = SwingUtilities.getRootPane(_root);
            if ((trueRoot != null) && (_buttonOK != null)) {
                trueRoot.setDefaultButton(_buttonOK);
            }
        } else if (_type == EXISTING_RESULT_WITHOUTSAVE_BUTTON) {
            // Type 0 uses the inherited layout; a _type value outside the three constants adds no
            // buttons in this method.
            super.addButtons(true, false, false);
        }
    }

    /**
     * set size to button
     * 
     * @param but
     *            but
     */
    @Override
    protected void resizeButton(JButton but) {
        // Every button passed here gets the same fixed preferred size, whatever its label length.
        but.setPreferredSize(new Dimension(180, 26));
    }

    /**
     * Shared flag read by addButtons; it only has an effect if changed before the buttons are
     * built.
     */
    boolean _showOtherBut = true;

    /**
     * does nothing by default
     * 
     * @return null
     */
    protected JButton createOtherButton() {
        // Hook for subclasses; a null return means no extra button in the layout.
        return null;
    }

    /**
     * 
     * @param visible
     *            set true to show the other button
     */
    public void showOtherButton(boolean visible) {
        this._showOtherBut = visible;

    }

    /**
     * Defines the action to perform when <I>esc</I> shortcut is typed.<BR>
     * Method in BoxDialogEX.
     * 
     */
    private void setOnCloseAction() {
        // ESCAPE on a new result asks whether to save; for other types it runs the closing cleanup
        // and hides the box directly.
        getRootPane().getActionMap().put(ESCAPE, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (_type == NEW_RESULT_WITH_SAVE_BUTTON) {
                    questionSaveAndClose();
                } else {
                    onClosing();
                    setVisible(false);
                }
            }
        });
    }

    /* public : doit etre accessible */
    /**
     * Method Specialization.
     * 
     * @param e
     *            the event
     */
    @Override
    public void windowClosing(WindowEvent e) {
        // Closing a new result through the window frame goes through the same save question as
        // ESCAPE.
        if (_type == NEW_RESULT_WITH_SAVE_BUTTON) {
            questionSaveAndClose();
        } else {
            super.windowClosing(e);
        }
    }

    /**
     * Trashes the displayed results on closing when requested.
     */
    @Override
    protected void onClosing() {
        // Runs the inherited cleanup first, then discards the results panel unless
        // setTrashOnClosing(false) was called.
        super.onClosing();
        if (_trashOnClosing) {
            trash();
        }
    }

    /** the trash on closing. */
    private boolean _trashOnClosing = true;
    /**
     * Optional second case analysis that also receives the digit format and is passed to the save
     * command; stays null unless setSaveLocation is called.
     */
    private CaseAnalysis _dest;

    /**
     * 
     * @param trashOnClosing
     *            set true to trash on closing
     */
    public void setTrashOnClosing(boolean trashOnClosing) {
        _trashOnClosing = trashOnClosing;
    }

    /**
     * Trashes the results panel.
     */
    public void trash() {
        // The panel is null until doCreate has run, so trashing before creation does nothing.
        if (_allTabsPanel != null) {
            _allTabsPanel.trash();
        }

    }

    /**
     * Copy the object attributes to the diallog window.
     */
    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        // Replaces the creation date shown in the bottom bar with the case analysis's own result
        // info.
        _dateLbl.setText(_ca.printResultsInfo());
        String caWarning = _ca.getWarnings();
        String boxWarnings = getWarnings();
        StringBuilder sb = new StringBuilder();
        // Joins the case warnings and the box warnings, with a newline only when both are present.
        // Example: "A" and "B" give "A\nB", while "A" and null give "A".
        if (caWarning != null && !caWarning.isEmpty()) {
            sb.append(caWarning);
        }
        if (boxWarnings != null && !boxWarnings.isEmpty()) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(boxWarnings);
        }
        // Wrapping uses the tabs panel's current width, so the line breaks depend on the layout at
        // the time of the call.
        _warningsLbl.setText(TextWrapper.wrapToHtml(sb.toString(), _allTabsPanel.getWidth()));
        // Warnings are shown only once the case analysis has a last computing and the wrapped text
        // is not empty.
        _warningsLbl.setVisible((_ca.getLastComputing() != null && !_warningsLbl.getText().isEmpty()));
    }

    /**
     * Copy the dialog window attributes to the object
     *
     * @throws DialogException
     *             when error
     */
    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // The tabs panel must hand back its edits before its formatter is read below.
        _allTabsPanel.copyFromCtrl();
        if (_ca != null) {
            // Each target gets its own clone, so later format changes in the panel do not alter
            // the stored parameters.
            _ca.getParams().setProperty("Digits", "Format", _allTabsPanel.getDigitFormater().clone());
        }
        if (_dest != null) {
            _dest.getParams().setProperty("Digits", "Format", _allTabsPanel.getDigitFormater().clone());
        }

        // Only a new result is saved when the dialog's values are applied; existing results are
        // saved only through save as.
        if (_type == NEW_RESULT_WITH_SAVE_BUTTON) {
            saveToDoc();
        }
    }

    /*
     * private : ne doit pas etre utilis\u00e9e ailleurs
     */
    /**
     * Question to Save or not
     */
    private void questionSaveAndClose() {
        // A yes/no question with no cancel: either answer closes and hides the box, and only yes
        // saves first.
        int res = CvtOptionPane.showConfirmDialog(this, ResCvt.getString("DLG_MSG_CASEANALYSIS_SAVE_OR_NOT"), getTitle(), JOptionPane.YES_NO_OPTION);
        if (res == JOptionPane.YES_OPTION) {
            // Save Result
            saveToDoc();
        }
        onClosing();
        setVisible(false);
    }

    /*
     * protect : à reprendre dans les sous cl.
     */
    /**
     * Save Result
     */
    protected void saveToDoc() {
        // The save command gets both the shown case analysis and the optional destination. It is
        // run once, registered for undo, and then the document is marked modified.
        CmdSaveCaseAnalysis save = new CmdSaveCaseAnalysis(_doc, this, _ca, _dest);
        save.firstdo();
        _doc.addCommandUndo(save);
        _doc.setModified(true);
    }

    /**
     * 
     * @param dest
     *            destination of save location.
     */
    public void setSaveLocation(CaseAnalysis dest) {
        // The assertion runs only when assertions are enabled; otherwise a null destination is
        // stored and later saves use no separate destination.
        assert (dest != null);
        this._dest = dest;

    }

    /**
     * get HelpTag identifier
     *
     * @return help tag
     */
    @Override
    public String getJavaHelpID() {
        // Fixed help topic identifier returned for every result box unless a subclass overrides
        // it.
        return "calculs.resultats.new";
    }

}
