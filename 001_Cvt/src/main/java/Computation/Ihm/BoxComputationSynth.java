/*
 * Base window that shows the computed results of one case analysis. It has a menu bar with export,
 * save-as, exit and digit-format actions, an intro label combining warnings and introduction, a
 * tab pane built by subclasses, and a label with result information. doCreate builds the actions,
 * the menu bar and the layout. copyToCtrl then fills the labels, adds a standard-error tab when
 * the analysis wrote errors, and updates which actions are enabled. Panes registered for export
 * are written in registration order, followed by the parameter table when that is enabled.
 * startThread registers the window as an options listener on the document and on the analysis
 * parameters, and onClosing removes it, so digit-format and rate-unit changes reach updateDF and
 * updateFreqUnit while the window is open.
 */
package Computation.Ihm;

import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.CmdSaveAsCaseAnalysis;
import Computation.Export.BoxSynthExportActionCreator;
import Computation.Export.ResultExportActionCreator;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.BoxNonModalDocument;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Computation.Ihm.OPanelResult;
import Petro.Computation.Ihm.OutputResultsPanel;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.BoxDialog.BoxDialogEX;
import Util.Collection.Comparator.AlphaNumComparator;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Exception.GrifUIException;
import Util.Export.Excel.XlsWriter;
import Util.File.FileCopyUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextArea;
import Util.Swing.DigitsFormaterPanel;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public abstract class BoxComputationSynth extends BoxNonModalDocument implements XLSExportable, OptionsToolsListener {
    /**
     * May be null; updateActions, getHTMLWarnings and getErrors check for that, but copyToCtrl
     * with a date label and the options listener methods dereference it.
     */
    protected CaseAnalysis _ca;
    protected JLabel _introLbl;
    protected JTabbedPane _tabbedPane;
    protected CAParamsTabPanel _paramPanel;
    protected GrifActionMap _actionMap;
    protected JTree _treePane;

    protected JLabel _dateLbl;
    /**
     * Order of registration is the order used by export, copyFromCtrl and fireOptionsChanged.
     */
    protected final List<XLSExportable> _exportablePanes = new ArrayList<>();
    /**
     * When true, export writes the computation parameter table after the registered panes.
     */
    private final boolean _withExportCAParams;

    protected static final Comparator<String> _comparator = AlphaNumComparator.getInstance(true);
    /**
     * Created lazily by getExportActionCreator and reused after that.
     */
    private transient ResultExportActionCreator _exportActionCreator = null;



    /**
     * The action creator to manage the export of results
     */
    protected final ResultExportActionCreator getExportActionCreator() {
        // Built on first use through the overridable factory, so setActions and
        // addActionsToMenuFile share one creator.
        if (_exportActionCreator == null) {
            _exportActionCreator = createExportActionCreator();
        }
        return _exportActionCreator;
    }

    /**
     * Indicate that a panel to edit parameters of the computation is to add.
     */
    protected boolean isWithCAParamPanel() {
        // Overrides return false to make createPanelParam add no parameter tab.
        return true;
    }

    protected ResultExportActionCreator createExportActionCreator() {
        return new BoxSynthExportActionCreator(this);
    }


    /**
     * Constructor.
     */
    protected BoxComputationSynth(Window parent, Document doc, CaseAnalysis ca) {
        // By default the parameter table is included in exports.
        this(parent, doc, ca, true);
    }

    protected BoxComputationSynth(Window parent, Document doc, CaseAnalysis ca,
                                  boolean withExportCAParams) {
        super(parent, doc);
        _ca = ca;
        _withExportCAParams = withExportCAParams;
    }

    /**
     * Initialize the content of the window for an export, without displaying it.
     */
    public void initWindowForExport() {
        // Builds and fills the content without showing the window; the cursor is reset here
        // because startThread, which normally ends the wait cursor set by doCreate, does not run.
        doCreate();
        _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
        copyToCtrl();
    }

    @Override
    protected void addButtons() {
        addButtons(true, false, false);
    }

    protected final JMenuBar createMenuBar() throws GrifUIException {
        JMenuBar bar = new JMenuBar();

        JMenu menuFile =
                _actionMap.defineMenu("GLOBAL_FILE", null /* icone */, null /* str. rapide */, false);
        addActionsToMenuFile(menuFile);
        bar.add(menuFile);

        JMenu menuOpts =
                _actionMap.defineMenu("GLOBAL_OPTIONS", null /* icone */, null /* str. rapide */, false);
        addActionsToMenuOpts(menuOpts);
        bar.add(menuOpts);



        return bar;
    }

    /**
     * Complete the file menu with custom actions.
     */
    protected void addActionsToMenuFile(JMenu menuFile) throws GrifUIException {
        // Export submenu
        ResultExportActionCreator exportActionCreator = getExportActionCreator();
        // The "ACTION_EXPORT_ITEM" action must already be in the map, so setActions has to run
        // before createMenuBar.
        JMenu exportItem = new JMenu((Action) _actionMap.getAction("ACTION_EXPORT_ITEM"));
        exportActionCreator.fillPopupExportXls(exportItem, _actionMap.getActions());
        menuFile.add(exportItem);

        // Analysis-file export entries go straight into the file menu, ahead of save-as and exit.
        exportActionCreator.fillPopupExportCAFiles(menuFile, _actionMap.getActions());

        _actionMap.addActionTo("saveAs", menuFile);
        _actionMap.addActionTo("exit", menuFile);
    }

    @SuppressWarnings("EmptyMethod")
    protected void addActionsToMenuOpts(JMenu menuOpts) throws GrifUIException {
        // for now, there is no custom action to add to menu
    }


    /**
     * Set actions.
     */
    protected void setActions() {
        _actionMap = new GrifActionMap();

        Map<String, GrifAbstractAction> map = new HashMap<>();
        ResultExportActionCreator exportActionCreator = getExportActionCreator();
        exportActionCreator.createActions(map);
        map.forEach(_actionMap::addAction);


        _actionMap.addAction("saveAs", new GrifAbstractAction("DLG_CASEANALYSIS_SAVEAS_CA") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The save-as command is executed immediately and then registered with the
                // document so it can be undone.
                CmdSaveAsCaseAnalysis cmsSaveAs = new CmdSaveAsCaseAnalysis(_doc, BoxComputationSynth.this, getCA());
                cmsSaveAs.firstdo();
                _doc.addCommandUndo(cmsSaveAs);
            }
        });
        _actionMap.addAction("exit", new GrifAbstractAction("MENU_FILE_EXIT", null, KeyStroke.getKeyStroke("ctrl Q")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // onClosing runs before hiding so the options listeners are removed and trash can
                // run before dispose.
                onClosing();
                setVisible(false);
                BoxComputationSynth.this.dispose();
            }
        });



        // digital format

        _actionMap.addAction("editDF", new GrifAbstractAction("DLG_DIGITAL_FORMAT_TITLE", null, null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                DigitsFormaterPanel panel = new DigitsFormaterPanel();
                // The editor starts from the analysis formatter; the new value is stored under the
                // same Digits/Format key that optionChanged watches, and only when the dialog is
                // confirmed.
                panel.setDigitFormater(_ca.getParams().getFormater());
                panel.setDisplayEpsilonCheckBox(true);

                BoxDialogEX box = new DefaultBoxDialogEx(BoxComputationSynth.this, panel);
                if (!box.DoModal()) {
                    return;
                }
                _ca.getParams().setProperty("Digits", "Format", panel.getDigitFormater());
            }
        });



    }

    protected void updateActions() {
        // Without an analysis every action is disabled, then exit is enabled again so the window
        // can still be closed.
        if (_ca == null) {
            _actionMap.visit(action -> action.setEnabled(false));
            _actionMap.getAction("exit").setEnabled(true);
            return;
        }

        // Export is enabled when the tab pane has at least one tab or the tree has child
        // components; for example, a window with a null tab pane relies on the tree alone.
        _actionMap.getAction("ACTION_EXPORT_ITEM").setEnabled(
                ((_tabbedPane != null) && (_tabbedPane.getTabCount() > 0)) || ((_treePane != null) && (_treePane.getComponentCount() > 0)));
    }


    /**
     * Retourne le calcul associe a cette boite.
     */
    public DefaultCaseAnalysis getCA() {
        // The cast throws ClassCastException if the analysis is not a DefaultCaseAnalysis.
        return (DefaultCaseAnalysis) _ca;
    }

    /**
     * Déclare un panel comme XLSExportable pour être enregistré comme pouvant être exporté.
     */
    protected final void registerPaneForExport(XLSExportable pane) {
        // No duplicate check is made, so a pane registered twice is exported twice.
        _exportablePanes.add(pane);
    }

    // --------------------------------------------------------------------------
    // Impl XLSExportable
    // --------------------------------------------------------------------------
    @Override
    public void export(XlsWriter writer) throws Exception {
        // write tab panels
        for (XLSExportable pane : _exportablePanes) {
            pane.export(writer);
        }

        // write ca params
        if (_withExportCAParams) {
            // The parameter model is bound to this analysis and rebuilt just before writing, so it
            // reflects the current parameters.
            CAParamsTableModel model = getCA().getCAParamsTableModel();
            model.setCaseAnalysis(getCA());
            model.buildModel();

            writer.writeTable(ResCvt.getString("DLG_COURBE_OPTION_COMPUTE"), model, false);
        }

    }

    @Override
    public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception {
    }

    /**
     * Crée le panel des paramètres du calcul.
     */
    protected void createPanelParam() {
        // Writes into _tabbedPane, so it must be called after the tab pane exists.
        if (isWithCAParamPanel()) {
            CAParamsTableModel caParamsTabModel = getCA().getCAParamsTableModel();
            // Panel de paramètres des calculs
            _paramPanel = new CAParamsTabPanel(CAParamsTabPanel.getCvtJXTableModel(caParamsTabModel), _ca);
            _paramPanel.copyToCtrl();
            _tabbedPane.addTab(ResCvt.getString("DLG_COURBE_OPTION_COMPUTE"), _paramPanel);
        }
    }


    @Override
    protected void doCreate() {
        // The wait cursor is cleared later by startThread or initWindowForExport.
        _doc.getAppl().setApplCursor(Cursor.WAIT_CURSOR);

        this.setTitle(CAResultBox.getBoxTitle(_doc, _ca));

        setActions();
        JMenuBar menuBar = null;
        try {
            menuBar = createMenuBar();
        } catch (GrifUIException e) {
            Loggeur.log(e);
            return;
        }

        _root.add(menuBar, BorderLayout.NORTH);

        _introLbl = new JLabel();
        _introLbl.setHorizontalAlignment(SwingConstants.LEFT);

        // Subclasses build the tabs here; the inherited registration flag is passed so they can
        // decide whether to register panes for export.
        _tabbedPane = createTabPanels(_isToRegistered);

        CvtJPanel panel = new CvtJPanel();

        // With no tabs only a placeholder is shown, and _dateLbl stays null; copyToCtrl tests for
        // that.
        if (_tabbedPane.getTabCount() == 0) {
            panel.add(new JLabel(ResCvt.getString("DLG_CASEANALYSIS_NORESULTS")));
        } else {
            panel.add(_introLbl, new GBC(0, 0, 2, 1).setFill(GridBagConstraints.HORIZONTAL)
                    .setAnchor(GridBagConstraints.WEST).setWeight(100.0, 0).setInsets(5));

            panel.add(_tabbedPane, new GBC(0, 1, 2, 1).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100)
                    .setInsets(0, 2, 0, 2));

            _dateLbl = new JLabel(new SimpleDateFormat().format(new Date()));
            panel.add(_dateLbl, new GBC(0, 2).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL)
                    .setWeight(100.0, 0).setInsets(10, 15, 0, 0));

            panel.add(createMaximizeButton(), new GBC(1, 2).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE)
                    .setWeight(0, 0).setInsets(10, 0, 0, 10));
        }

        classicInit(panel);
    }

    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();

        if (_dateLbl != null) {
            // Dereferences _ca, so a window with tabs needs an analysis by this point.
            _dateLbl.setText(_ca.printResultsInfo());
        }

        // set intro
        String intro = getIntroduction(); // Intro du calcul
        String warn = getHTMLWarnings(); // Warnings

        StringBuilder sb = new StringBuilder();
        // For example, warning "W" and intro "I" give "<html><left><font
        // color="orange">W</font><br/>I</left></html>"; with both empty the text is empty and the
        // label is hidden.
        boolean warnp = ((warn != null) && (!warn.isEmpty()));
        boolean introp = ((intro != null) && (!intro.isEmpty()));
        if (warnp || introp) {
            sb.append("<html><left>");
        }
        if (warnp) {
            sb.append("<font color=\"orange\">").append(warn).append("</font>");
        }
        if (warnp && introp) {
            sb.append("<br/>");
        }
        if (introp) {
            sb.append(intro);
        }
        if (warnp || introp) {
            sb.append("</left></html>");
        }

        String lbl = sb.toString();
        _introLbl.setText(lbl);
        _introLbl.setVisible(!lbl.isEmpty());

        // tab messages
        String errors = getErrors();
        // Only non-blank stderr content produces a read-only monospaced tab; with a null tab pane
        // the errors are not shown.
        if (!errors.isBlank() && (_tabbedPane != null)) {
            CvtJTextArea txtArea = new CvtJTextArea();
            txtArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
            txtArea.setMargin(new Insets(3, 3, 3, 3));
            txtArea.setEditable(false);
            txtArea.setText(errors);
            CvtJScrollPane resultScroll = new CvtJScrollPane(txtArea);
            _tabbedPane.add(ResCvt.getString("DLG_CASEANALYSIS_RESULTBOX_STDERR"), resultScroll);
        }

        // Done last so the export item sees the final tab count, including any stderr tab.
        updateActions();
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();

        // Only registered panes that are also dialog panels copy their edits back.
        for (XLSExportable comp : _exportablePanes) {
            if (comp instanceof BoxDialogEXPanel) {
                ((BoxDialogEXPanel) comp).copyFromCtrl();
            }
        }

    }

    @Override
    protected void startThread() {
        super.startThread();

        // Paired with removeOptionsListener in onClosing, so options are listened to only while
        // the window is open.
        addOptionsListener();
        _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
    }

    @Override
    protected void onClosing() {
        super.onClosing();
        removeOptionsListener();
        // Subclasses or callers can keep resources alive past closing through
        // setTrashOnClosing(false).
        if (_trashOnClosing) {
            trash();
        }
    }



    /**
     * Call trash() when this box is closed
     */
    private boolean _trashOnClosing = true;

    public void setTrashOnClosing(boolean trashOnClosing) {
        _trashOnClosing = trashOnClosing;
    }




    public void trash() {
        // nothing by default
    }


    // digit formats used to display the values
    protected DigitsFormater _df;
    protected DigitsFormater _dfPercent;

    protected void addOptionsListener() {
        // Requires a non-null analysis, since the analysis parameters are listened to as well.
        _doc.getDocOptions().addOptionsToolsListener(this);
        _ca.getParams().addOptionsToolsListener(this);
    }

    protected void removeOptionsListener() {
        _doc.getDocOptions().removeOptionsToolsListener(this);
        _ca.getParams().removeOptionsToolsListener(this);
    }

    @Override
    public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
        // concernProperty picks out changes to the named section and key; other option changes are
        // ignored.
        if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Digits", "Format")) {
            updateDF();
        }

        if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Display", "PreferredUnitRate")) {
            updateFreqUnit();
        }
    }

    protected void updateDF() {
        // Only repaints by default; subclasses that cache formatters override it.
        this.repaint();
    }

    protected void updateFreqUnit() {
    }


    protected abstract JTabbedPane createTabPanels(boolean register);

    public JTabbedPane getTabbedPane() {
        return _tabbedPane;
    }

    protected String getIntroduction() {
        return "";
    }

    protected String getHTMLWarnings() {
        // Warnings are inserted into the intro HTML as they are returned.
        return (_ca != null) ? _ca.getWarnings() : "";
    }

    protected String getErrors() {
        if (_ca == null) {
            return "";
        }

        StringBuilder errors = new StringBuilder();
        File err;
        try {
            // Reads the analysis "StdErr" file; an IOException is logged and whatever was read
            // before it is returned.
            err = _ca.getFile("StdErr");
            FileCopyUtility.read(err, errors);
        } catch (IOException e) {
            Loggeur.log(e);
        }

        return errors.toString();
    }

    public static List<String> sortLogicalsFromName(Collection<String> col) {
        // Sorts a new list, so the given collection is left unchanged.
        List<String> logs = new ArrayList<>(col);
        logs.sort(_comparator);
        return logs;
    }

    protected List<OutputResultsPanel> sortOutputResults(Collection<OutputResultsPanel> col) {
        List<OutputResultsPanel> results = new ArrayList<>(col);
        // Uses the natural ordering of OutputResultsPanel.
        Collections.sort(results);
        return results;
    }

    /**
     * Initialisation du format numerique.
     */
    protected void initDF() {
        // The document format may be null; updatePercentFormat then falls back to a new
        // DigitsFormater.
        _df = (DigitsFormater) _doc.getDocOptions().getProperty("Digits", "Format");
        updatePercentFormat();
    }

    private void updatePercentFormat() {
        if (_df != null) {
            // The percent limits are set on the clone instead of on _df itself.
            _dfPercent = _df.clone();
        } else {
            _dfPercent = new DigitsFormater();
        }

        // Limits of 1e-8 and 100.1 are set, then reconstructDF applies them.
        _dfPercent.setScientificBeginLimit(1e-8);
        _dfPercent.setScientificEndLimit(100.1);
        _dfPercent.reconstructDF();
    }


    public void fireOptionsChanged(OptionsToolsInterface opts) {
        // Only registered panes that are OPanelResult receive the changed options.
        for (XLSExportable comp : _exportablePanes) {
            if (comp instanceof OPanelResult) {
                ((OPanelResult) comp).optionChanged(opts);
            }
        }
    }


}
