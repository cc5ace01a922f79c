/*
 * Builds the computation view: a split pane holding a result display and a configuration column
 * with start/end date pickers, a run count field, a compute button, the compute manager, the
 * result bank tree, a result selector and a tabbed toolbar. Pressing compute checks the fields,
 * writes them into the current document's Moca options and then runs the Moca computation command.
 * A change listener on the application's document moves the bank listener and the helper cache to
 * the new document and restores the fields from its options. Bank events and selector choices both
 * end in resultChanged, which loads the case if needed, reuses or rebuilds a result helper and
 * hands it to the display.
 */
package Wind.Ui.Computation;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Appl;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.CvtJTabbedPaneToolBar;

import Moca.MocaOptions;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.LanguageChangeListener;
import Util.Logging.Loggeur;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtSplitPane;
import Util.Swing.Date.CvtDatePicker;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;
import Util.Time.DateTimeUtility;
import Util.Time.DateUtility;

import Wind.Computation.WCmdComputeMoca;
import Wind.Computation.WMocaCaseAnalysis;
import Wind.Doc.WDoc;
import Wind.Ui.Component.Stylable;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.WLayeredPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class WComputeBar extends CvtJPanel implements Stylable, LanguageChangeListener, BankListenner {
    private final Appl _appl;
    /**
     * Document this panel is attached to; stays null until the first document change event, and
     * computeActionBtn returns without doing anything while it is null.
     */
    private Document _doc;

    private CvtDatePicker startDate;
    private CvtDatePicker endDate;
    private CvtJTextField nbRuns;

    private CvtSplitPane splitPane;

    private WLogModifierFactory.GroupPanel expandableComputeManager;
    private WLogModifierFactory.GroupPanel expandableResultBank;
    private CvtJPanel resultBankPanel;
    private ResultDisplayerPanel resultDisplayerPanel;
    private JButton productionBtn;

    /**
     * data types offered by the result selector
     */
    private static final int SELECTOR_DATATYPE = 617;
    private CvtComboBox comboSelector;

    //======================================================================

    public WComputeBar(Appl appl) {
        _appl = appl;
        _appl.addLggChgListener(this);

        doCreate();
    }

    @Override
    public String getStyle() {
        return "wcomputebar";
    }

    public void doCreate() {

        putClientProperty("FlatLaf.styleClass", getStyle());

        JPanel configPanel = new CvtJPanel();
        WLogModifierFactory factory = new WLogModifierFactory(configPanel);
        int y = 0;

        startDate = new CvtDatePicker();
        startDate.doCreate();
        factory.addWithLbl(configPanel, startDate, true, "COMPUTE_START_DATE", "COMPUTE_START_DATE", 0, y++, 1, 1);
        endDate = new CvtDatePicker();
        endDate.doCreate();
        // Each time a start date is picked, the end picker is limited to dates strictly after it,
        // or left unrestricted when the start selection is empty; for a start of 2030-01-01 the
        // end picker accepts 2030-01-02 onward.
        startDate.getDatePicker().addDateSelectionListener(dateEvent -> {
            endDate.getDatePicker().setDateSelectionAble(localEndDate -> startDate.getDatePicker().getSelectedDate() == null ||
                    localEndDate.isAfter(startDate.getDatePicker().getSelectedDate()));
        });
        factory.addWithLbl(configPanel, endDate, true, "COMPUTE_END_DATE", "COMPUTE_END_DATE", 0, y++, 1, 1);

        nbRuns = new CvtJTextField();
        factory.addWithLbl(configPanel, nbRuns, true, "COMPUTE_NB_HIST", "COMPUTE_NB_HIST", 0, y++, 1, 1);

        JButton compute = new JButton(ResCvt.getString("COMPUTE_ACTION"));
        // Validation problems from the fields arrive as DialogException and are shown in a message
        // box instead of escaping the Swing event handler.
        compute.addActionListener(e -> {
            try {
                computeActionBtn();
            } catch (DialogException ex) {
                GRIFMessagesBox.showMessages(this, ex);
            }
        });
        compute.putClientProperty("FlatLaf.styleClass", "primary");
        configPanel.add(compute, new GBC(0, y++).setFill(2).setWeight(100, 0).setInsets(2));
        WComputeManagerPanel computeManagerPanel = new WComputeManagerPanel(_appl);
        computeManagerPanel.doCreate();
        // The manager panel is created and registered here so it can receive action status changes
        // and show running computations for the current document.
        computeManagerPanel.register();
        expandableComputeManager = factory.addWithGroup(computeManagerPanel, "COMPUTE_MANAGER_TITLE", "COMPUTE_MANAGER_TITLE_TIP", false, true, new GBC(0, y++).setFill(2).setWeight(100, 0),
                        false);
        resultBankPanel = new WResultBankTreePanel(_appl);
        expandableResultBank = factory.addWithGroup(resultBankPanel, "COMPUTE_RESULTS_TITLE", "COMPUTE_RESULTS_TITLE_TIP", true, true, new GBC(0, y++).setFill(2).setWeight(100, 0), false);
        //*****************************************
        //---Result field
        comboSelector = new CvtComboBox<>();
        comboSelector.addUserActionListener(e -> resultChanged());
        factory.addWithLbl(configPanel, comboSelector, true, "RESULT_SELECTOR_TARGET", "RESULT_SELECTOR_TARGET", 0, y++, 1, 1);

        //*****************************************
        CvtJTabbedPaneToolBar tabbedPane = new CvtJTabbedPaneToolBar();
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.setTabPlacement(JTabbedPane.RIGHT);
        tabbedPane.putClientProperty("TabbedPane.tabAlignment", "leading");
        resultDisplayerPanel = new ResultDisplayerPanel(tabbedPane);

        productionBtn = new JButton(ResCvt.getString("RESULT_PRODUCTION"),ResIcon.getIcon("PRODUCTION"));
        productionBtn.addActionListener(e -> {
            resultDisplayerPanel.displayProductionResult();
        });
        tabbedPane.addBtn(productionBtn, false);

        tabbedPane.setSelectedIndex(0);
        configPanel.add(tabbedPane, new GBC(0, y++).setWeight(100D, 0.0).setInsets(0).setAnchor(18));

        factory.addFiller(0, y++, 1, 1);
        splitPane = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.add(resultDisplayerPanel);
        splitPane.add(configPanel);

        setLayout(new BorderLayout());
        add(splitPane, BorderLayout.CENTER);

        // Called last so every field and the split pane exist before a document change event can
        // reach registerDoc.
        registerDocListener();
    }

    @Override
    public Dimension getPreferredSize() {
        // Sizes the panel to the frame width and to the height of the view layer's scroll pane in
        // the enclosing WLayeredPane, so the panel needs to sit inside that layered pane when this
        // is called.
        WLayeredPane layeredPane = (WLayeredPane) SwingUtilities.getAncestorOfClass(WLayeredPane.class, this);
        JScrollPane view = (JScrollPane) layeredPane.getLayer(WLayeredPane.LAYER_VIEW);
        int h = view.getHeight();
        return new Dimension(_appl.getFrame().getWidth(), h);
    }

    @Override
    public void refreshUI() { }

    private void computeActionBtn() throws DialogException {
        if ( _doc == null )
            return;

        // The compute manager group is expanded so the user can follow the action started below.
        expandableComputeManager.setExpand(true);

        // modif params MOCA
        Long nbHist = nbRuns.getLong(Interval.POSITIV_INTERVAL, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));

        // local start and end dates
        Long start = startDate.getEpochDay("COMPUTE_START_DATE");
        Long end = endDate.getEpochDay("COMPUTE_END_DATE");
        // Both dates are epoch days, so equal days also fail: start 20000 and end 20000 raise the
        // dialog anchored on the start picker.
        if ( start >= end ) {
            throw new DialogException(ResCvt.getString("COMPUTE_START_DATE") + " >= " + ResCvt.getString("COMPUTE_END_DATE"), startDate);
        }
        LocalDate ld0 = LocalDate.ofEpochDay(start);
        LocalDate ld1 = LocalDate.ofEpochDay(end);

        // local options move to global doc options
        OptionsToolsInterface opts = _doc.getDocOptions();
        // Moca takes its dates as yyyy/MM/dd text; the two strings are turned into a monthly
        // calendar between them, stored with its unit and the run count in the document options.
        String mocaDateStart = DateUtility.getStrFromDate("yyyy/MM/dd", DateTimeUtility.toDate(ld0));
        String mocaDateEnd = DateUtility.getStrFromDate("yyyy/MM/dd", DateTimeUtility.toDate(ld1));
        String times = MocaOptions.createCalendarValues(mocaDateStart, mocaDateEnd, TimeUnit.MONTH, true, false);
        opts.setProperty("Moca", "ComputeTimes", times);
        opts.setProperty("Moca", "ComputeTimesUnit", TimeUnit.MONTH.name());
        opts.setProperty("Moca", "NbrHistory", nbHist);

        // move local options to global doc options
        CmdChgOptionDoc cmdOpt = new CmdChgOptionDoc(_doc, (OptionsTools) opts);
        // Order matters: the option command applies the edited options to the document first, and
        // the compute command is then told to read its options from the document, so it runs with
        // the values just entered.
        cmdOpt.firstdo();

        // RUN Moca Computation with command
        WCmdComputeMoca cmdComputeMoca = new WCmdComputeMoca(_doc);
        cmdComputeMoca.setUpdateOptionsFromDoc(true);
        cmdComputeMoca.firstdo();
    }

    //=============================================
    /* MANAGE DOC */
    //=============================================
    private void registerDocListener() {
        _appl.getDoc().addChangeListener(e -> {
            Document doc = _appl.getDocument();
            // Identity check: a change event for the document already attached does nothing, which
            // avoids adding the bank listener twice.
            if ( _doc == doc )
                return;

            if ( _doc != null ) {
                // Detaching first removes this panel from the old bank and clears the helper
                // cache, so helpers built for the old document's cases are not reused.
                unregisterDoc(_doc);
            }
            _doc = doc;
            if ( _doc != null ) {
                registerDoc(_doc);
            }
            revalidate();
            repaint();
        });
    }

    private void unregisterDoc(Document doc) {
        doc.getResultBank().removeListenner(this);
        _helpersForDoc.clear();
    }

    private void registerDoc(Document doc) {
        doc.getResultBank().addListenner(this);
        changeDefaultDisplayedCase(null, doc.getResultBank().getDisplayedCase());
        // The split pane is given a concrete size before the divider is placed 300 pixels from the
        // right edge, since that position depends on the current width.
        splitPane.setSize(getPreferredSize());
        splitPane.setDividerLocationFromRight(300);

        // Restore previous computation Values
        OptionsToolsInterface opts = _doc.getDocOptions();
        try {
            nbRuns.setText("" + opts.getLongProperty("Moca", "NbrHistory"));

            // A stored start date is only used when its time is zero or later; otherwise the
            // model's start date is shown.
            Date date = MocaOptions.getStartDate(doc.getDocOptions());
            if ( date != null && date.getTime() >= 0 ) {
                startDate.setDate(date);
            } else {
                LocalDate ld = ((WDoc) doc).getModelStartDate();
                startDate.setLocalDate(ld);
            }

            date = MocaOptions.getEndDate(doc.getDocOptions());
            if ( date != null && date.getTime() >= 0  ) {
                endDate.setDate(date);
            } else {
                Long st = startDate.getEpochDay();
                if (st != null) {
                    // Without a stored end date the end defaults to twenty years after the shown
                    // start, for example start 2025-03-01 gives end 2045-03-01; if no start is
                    // shown, the end is left as it is.
                    LocalDate ld = LocalDate.ofEpochDay(st).plusYears(20);
                    endDate.setLocalDate(ld);
                }
            }
        } catch (GrifException e) { }
    }

    @Override
    public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
        caSelectionChanged(newDisplayable);
    }

    @Override
    public void changeBankNode(BankNode ca) {
        // Only a change to the case currently displayed by the bank refreshes the view; changes to
        // other nodes are ignored.
        if ( ca != null && _doc.getResultBank().getDisplayedCase() == ca )
            caSelectionChanged((CaseAnalysis) ca);
    }

    private void caSelectionChanged(CaseAnalysis caToDispay) {
        updateButtons(caToDispay);
        resultChanged(caToDispay);
    }

    //=============================================
    /* Manage RESULTS */
    //=============================================
    private Map<CaseAnalysis, WResultHelper> _helpersForDoc = new HashMap<>();

    private void resultChanged() {
        resultChanged(_doc.getResultBank().getDisplayedCase());
    }

    private void resultChanged(CaseAnalysis caToDispay) {
        // Loading blocks in a modal waiting box, so the helper below only ever works on a loaded
        // case.
        if ( caToDispay != null && !caToDispay.isLoaded() ) {
            LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(_doc, caToDispay);
            box.DoModal();
        }

        WResultHelper helper = null;
        if ( caToDispay != null ) {
            // The case has to be a WMocaCaseAnalysis for this cast to succeed. A new helper is
            // built every time and compared with the cached one by equals; on a match the cached
            // helper is kept and the selector model and selection stay as they are.
            helper = new WResultHelper(_doc, (WMocaCaseAnalysis) caToDispay);
            WResultHelper oldHelper = _helpersForDoc.get(caToDispay);
            if ( oldHelper != null && oldHelper.equals(helper) ) {
                helper = oldHelper;
            } else {
                _helpersForDoc.put(caToDispay, helper);
                try {
                    Document computedDoc = helper.getComputedDoc();
                    // The selector lists the computed document's logical items of type
                    // SELECTOR_DATATYPE; if that fails the warning is logged and the selector is
                    // left empty.
                    comboSelector.setModel(new DataComboBoxModelLog(computedDoc.getLogicalManager(), SELECTOR_DATATYPE));
                } catch (Exception e) {
                    Loggeur.log(Loggeur.WARNING, e.getMessage());
                    comboSelector.setModel(new DefaultComboBoxModel());
                }
                // A freshly built selector model starts on its first item so the display always
                // has a target when one exists.
                if ( comboSelector.getItemCount() > 0 ) {
                    comboSelector.setSelectedIndexCvt(0);
                }
            }
        }

        // With no case the helper is null and the display gets null together with whatever the
        // selector still shows.
        resultDisplayerPanel.fireDataChanged(helper, (Logical) comboSelector.getSelectedItem());
    }

    private void updateButtons(CaseAnalysis ca) {
    }
}
