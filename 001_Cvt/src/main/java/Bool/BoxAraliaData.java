/*
 * Edits the computation options held in optAralia through a tabbed Swing dialog with probability,
 * cuts, factors, options and memory tabs. doCreate builds every control, and copyToCtrl must run
 * after it because it dereferences those controls while loading them from the "Aralia" and "Bool"
 * option sections; copyFromCtrl writes them back, validating numeric fields and deriving several
 * flags from combinations of boxes. Listeners keep dependent controls enabled or cleared, and
 * updateCutListPanel recomputes the whole cut-list block at once. Target combos are filled from
 * targetList, and their side labels list the variables a target covers, taken from selLogList or
 * from mng. The UFI and scale sub-dialogs work on clones of optAralia and copy their result back
 * only when confirmed.
 */
package Bool;

import Bool.Computation.ComputationTarget;
import Bool.Computation.Ihm.AlbiziaAdvancedCfgPanel;
import Bool.Computation.Ihm.BDDScaleConfigBox;
import Bool.Computation.Ihm.MIFAlgoComboBox;
import Bool.Computation.Ihm.UFIConfigPanel;
import Bool.Doc.BFRCCFType;
import Bool.Doc.DagVariable;
import Bool.Doc.LambdaComputationMethod;
import Bool.Ihm.LambdaDCCPanel;
import Bool.Res.ResAralia;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessages;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;
import Util.Txt.TextWrapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lombok.Getter;
import lombok.Setter;

public class BoxAraliaData extends BoxDialogEX {
    /**
     * Options object that copyToCtrl reads every control from and copyFromCtrl writes every
     * control to. The value held when doCreate runs is also passed to both uncertainty panels, and
     * copyToCtrl passes it to them again before loading.
     */
    @Setter
    @Getter
    protected OptionsToolsInterface optAralia;
    /**
     * Variables shown in a target label when TARGET_SELECTED is chosen; copyFromCtrl also hands
     * them to AraliaOptions.setTargetsSelected whatever target is picked. When null, the label for
     * TARGET_SELECTED stays empty.
     */
    @Setter
    protected List<DagVariable> selLogList;
    /**
     * Items for the three target combos and for the scale sub-dialog; null is treated as an empty
     * array. Stored target indexes are matched against the ordinals of these items, and copyToCtrl
     * needs at least one entry for the fallback in getItem.
     */
    @Setter
    protected ComputationTarget[] targetList;
    /**
     * Enables the product-types panel in copyToCtrl. In copyFromCtrl it decides whether the three
     * product flags come from their boxes or whether only ProductsFailureMode is forced to true.
     */
    @Setter
    protected boolean displayProductMode = false;
    /**
     * Source of variables for observed targets, of type names for the label synthesis and of the
     * document given to the time panels. Each use checks for null and falls back to an empty list,
     * the full text without synthesis, or a null document.
     */
    @Setter
    protected DataManager mng;

    /**
     * Only passes the parent window on; the control fields stay null until doCreate builds them.
     */
    public BoxAraliaData(Window parent) {
        super(parent);
    }

    @Override
    public String getJavaHelpID() {
        return "Calculs.Albizia.V2V4";
    }

    // composants Probabilités
    protected JComboBoxForEnum _targetProbaComboBox;
    /**
     * Shows the variables covered by the chosen probability target; it is refreshed by the combo
     * listener and by copyToCtrl through fillTargetLabel, like the product and factor labels
     * below.
     */
    protected JLabel _targetProbaLabel;

    // composants Generateur de coupes
    protected JComboBoxForEnum _targetProductsComboBox;
    protected JLabel _targetProductsLabel;

    // composants Facteurs
    protected JComboBoxForEnum _targetIFComboBox;
    protected JLabel _targetIFLabel;

    // composants de Mémoire
    private JCheckBox _useDigitsFormatCB;
    private JCheckBox _limiteNumberPtsCB;
    private JCheckBox _limitQuantilesPtsCB;
    private JCheckBox _revisedRiskOnly;

    /**
     * Adds five tabs in a fixed order (probabilities, cuts, factors, options, memory). The panel
     * builders it calls assign all the control fields that copyToCtrl and copyFromCtrl later use,
     * so nothing else may touch those fields before this method has run.
     */
    @Override
    protected void doCreate() {
        setMinimumSize(new Dimension(600, 600));
        setTitle(ResAralia.getString("DLG_DATABOX_BOX_TITLE"));

        JTabbedPane tabbedPane = new JTabbedPane();

        tabbedPane.add(createProbaPanel(), ResAralia.getString("DLG_DATABOX_TAB_PROBA_TITLE"));
        tabbedPane.add(createCutsPanel(), ResAralia.getString("DLG_DATABOX_TAB_CUTS_TITLE"));
        tabbedPane.add(createFactorsPanel(), ResAralia.getString("DLG_DATABOX_TAB_FACTORS_TITLE"));

        tabbedPane.add(createOptionsPanel(), ResCvt.getString("GLOBAL_OPTIONS"));
        tabbedPane.add(createMemoryPanel(), ResCvt.getString("GLOBAL_MEMORY"));

        // _root comes from BoxDialogEX; the tabbed pane takes its center so it receives any extra
        // space when the window grows.
        _root.add(tabbedPane, BorderLayout.CENTER);

        getContentPane().add(_root);

        // Buttons are added before pack so their height counts in the packed size; the resizable
        // window is then centred.
        addButtons();
        pack();
        setResizable(true);
        centerBox();
    }

    // Proba panel
    private JPanel createProbaPanel() {
        // Builds the probability tab as a vertical stack: target row, shared time/unit/uncertainty
        // panel, then the computation-type grid. yProba counts the GridBag rows of this stack.
        int yProba = 0;
        JPanel probaPanel = new CvtJPanel();

        // targets
        JPanel targetPanel = new CvtJPanel();
        JLabel targetLabel = new JLabel(ResAralia.getString("DLG_DATABOX_TARGET"));
        _targetProbaComboBox = new JComboBoxForEnum();
        // Refreshes the side label when the target changes; copyToCtrl also calls fillTargetLabel
        // directly after loading the combo model.
        _targetProbaComboBox.addUserActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fillTargetLabel(_targetProbaComboBox, _targetProbaLabel);
            }
        });
        _targetProbaLabel = new JLabel();
        // Only this target label gets a line border; the cut and factor labels are wrapped in
        // scroll panes instead.
        _targetProbaLabel.setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));


        targetPanel.add(targetLabel, new GBC(0, 0)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setInsets(0, 0, 0, 0)//
                .setWeight(0, 0));//
        targetPanel.add(_targetProbaComboBox, new GBC(1, 0)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setInsets(0, 10, 0, 0)//
                .setWeight(0, 0));//

        targetPanel.add(_targetProbaLabel, new GBC(2, 0)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.BOTH)//
                .setInsets(0, 10, 0, 0));//

        probaPanel.add(targetPanel, new GBC(0, yProba++)//
                .setInsets(5)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.HORIZONTAL)//
                .setWeight(100, 0));//
        // time, unit and uncertainty Panel for probability
        _computeProbaPanel = new BDDComputePanel(false);
        // Built with false for probabilities; the factor tab builds its own instance with true, so
        // the two tabs keep separate times, units and discontinuity settings.
        probaPanel.add(_computeProbaPanel, new GBC(0, yProba++)//
                .setInsets(2)//
                .setFill(GBC.HORIZONTAL));//

        // Computation Types Panels

        JPanel pane = new JPanel(new GridBagLayout());
        pane.setBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResAralia.getString("DLG_DATABOX_COMPUTATION_TYPES")));

        // Row counter for the two-column grid below; when two controls share a row, only the
        // second add increments it.
        int yComputeType = 0;
        _probabilityCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_PROBABILITY"));
        _availabilityCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_AVAILABILITY"));
        _probawCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_PROBAW"));

        // Keeps the UFI configuration button enabled only while Probaw is ticked. copyToCtrl also
        // sets the button state directly, because no item event fires when loading leaves the box
        // state unchanged.
        _probawCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                _UFIConfig.setEnabled(_probawCheckBox.isSelected());
            }
        });
        _probalbdeqCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_PROBALBDEQ"));
        _probalbdeqCheckBox.setToolTipText(ResAralia.getString("DLG_DATABOX_PROBALBDEQ_TOOLTIP"));

        _probaRCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_PROBARELIABILITY"));
        _probaRCheckBox.setToolTipText(ResAralia.getString("DLG_DATABOX_PROBARELIABILITY_TOOLTIP"));

        _probaFCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_PROBAUNRELIABILITY"));
        _probaFCheckBox.setToolTipText(ResAralia.getString("DLG_DATABOX_PROBAUNRELIABILITY_TOOLTIP"));

        // Works on a clone of optAralia, so cancelling the sub-dialog leaves the options
        // untouched; on confirmation the clone is copied back with copy(..., true) before the
        // tooltip is rebuilt.
        _UFIConfig = new JButton(ResAralia.getString("DLG_DATABOX_PROBAW_CONFIG"));
        _UFIConfig.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UFIConfigPanel ufiPanel = new UFIConfigPanel();
                ufiPanel.setOptions(optAralia.clone());
                DefaultBoxDialogEx box = new DefaultBoxDialogEx(BoxAraliaData.this, ufiPanel);
                if (!box.DoModal()) {
                    return;
                }
                optAralia.copy(ufiPanel.getOptions(), true);

                // the tooltip is refreshed from the modified options
                _UFIConfig.setToolTipText(AraliaOptions.getUFIConfigDescription(optAralia));
            }
        });

        // Same pattern as Probaw: the scale configuration button follows this box, and copyToCtrl
        // sets the button state explicitly as well.
        _scaleActivationCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_SCALES_ACTIVATION"));
        _scaleActivationCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                _scaleConfig.setEnabled(_scaleActivationCheckBox.isSelected());
            }
        });
        _scaleConfig = new JButton(ResAralia.getString("DLG_DATABOX_SCALES_CONFIG"));
        // Edits scale settings on a clone of optAralia with the same target items as the combos,
        // or an empty array when targetList is null; the clone is copied back with copy(...,
        // false) only when DoModal returns true.
        _scaleConfig.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BDDScaleConfigBox configBox = new BDDScaleConfigBox(BoxAraliaData.this);

                configBox.targetList = (targetList != null) ? targetList : new ComputationTarget[0];
                configBox.options = optAralia.clone();
                if (configBox.DoModal()) {
                    optAralia.copy(configBox.options, false);
                }
            }
        });
        // Group holding the RAMS value type combo; its titled border carries the
        // _computeRAMSMeanValues box, whose change listener enables or disables the group.
        _activateRAMSPanel = new CvtJPanel(new GridBagLayout());
        _computeRAMSMeanValues = new JCheckBox(ResAralia.getString("DLG_DATABOX_RAMSMEANVALUES_COMPUTE_VALUES"));
        _computeRAMSMeanValues.setToolTipText(ResAralia.getString("DLG_DATABOX_RAMSMEANVALUES_COMPUTE_VALUES_TOOLTIP"));
        _computeRAMSMeanValues.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                _activateRAMSPanel.setEnabled(_computeRAMSMeanValues.isSelected());
            }
        });
        CvtJPanel line1 = new CvtJPanel();
        line1.add(new JLabel(ResAralia.getString("DLG_DATABOX_RAMSMEANVALUES_COMPUTE_TYPES")),
                new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));
        // Items are plain strings; copyToCtrl selects the stored RamsDefault string and
        // copyFromCtrl stores the selected string, so a stored value that is neither item leaves
        // the current selection unchanged.
        _computeRAMSValueTypeCombo = new JComboBox<>(new Object[] {"Mean", "Max"});
        line1.add(_computeRAMSValueTypeCombo,
                new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(0, 5, 0, 5));
        _activateRAMSPanel.add(line1, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL));
        _activateRAMSPanel.setBorder(new ComponentTitledBorder(_computeRAMSMeanValues, _activateRAMSPanel));


        // Grid rows: probability beside availability, Probaw beside its button, Probalbdeq across
        // both columns, unreliability beside reliability, scales beside its button, then the RAMS
        // group across both columns.
        pane.add(_probabilityCheckBox, new GBC(0, yComputeType, 1, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 0));
        pane.add(_availabilityCheckBox, new GBC(1, yComputeType++, 1, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 0));
        pane.add(_probawCheckBox, new GBC(0, yComputeType).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 0));
        pane.add(_UFIConfig, new GBC(1, yComputeType++).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5, 10, 0, 0));
        pane.add(_probalbdeqCheckBox, new GBC(0, yComputeType++, 2, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 0));
        pane.add(_probaFCheckBox, new GBC(0, yComputeType, 1, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 0));
        pane.add(_probaRCheckBox, new GBC(1, yComputeType++, 1, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 0));
        pane.add(_scaleActivationCheckBox, new GBC(0, yComputeType).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 0));
        pane.add(_scaleConfig, new GBC(1, yComputeType++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 10, 0, 5));
        pane.add(_activateRAMSPanel, new GBC(0, yComputeType++, 2, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 0));
        probaPanel.add(pane, new GBC(0, yProba++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(1));

        return probaPanel;
    }

    // Cuts Panel
    private JPanel createCutsPanel() {

        // targets
        JPanel cutsPanel = new JPanel(new GridBagLayout());

        // Builds the cuts tab: target row, options block with algorithm, maximum count and the
        // cut-list group, then the product-types panel, the XML box and a filler row at the
        // bottom.
        JPanel targetPanel = new CvtJPanel();
        JLabel targetLabel = new JLabel(ResAralia.getString("DLG_DATABOX_TARGET"));

        _targetProductsComboBox = new JComboBoxForEnum();
        _targetProductsComboBox.addUserActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fillTargetLabel(_targetProductsComboBox, _targetProductsLabel);
            }
        });

        _targetProductsLabel = new JLabel();
        targetPanel.add(targetLabel, new GBC(0, 0)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setInsets(0, 0, 0, 0)//
                .setWeight(0, 0));//
        targetPanel.add(_targetProductsComboBox, new GBC(1, 0)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setInsets(0, 10, 0, 0)//
                .setWeight(0, 0));//

        // The label sits in a scroll pane with scroll bars as needed, so a long variable list can
        // still be scrolled when it is shown in full.
        targetPanel.add(new JScrollPane(_targetProductsLabel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),
                new GBC(2, 0)//
                        .setAnchor(GBC.WEST)//
                        .setFill(GBC.BOTH)//
                        .setInsets(0, 10, 0, 0));//

        cutsPanel.add(targetPanel, new GBC(0, 0)//
                .setInsets(5)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.HORIZONTAL)//
                .setWeight(100, 0));//


        // options section
        JPanel productOptionsPane = new CvtJPanel();
        productOptionsPane
                .setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResCvt.getString("GLOBAL_OPTIONS")));

        // The maximum count is read back in copyFromCtrl as a long checked against
        // POSITIV_INTERVAL.
        JLabel cutsMaxLbl = new JLabel(ResAralia.getString("DLG_DATABOX_CUTS_MAX_NUMBER"));
        cutsMaxLbl.setToolTipText(ResAralia.getString("DLG_DATABOX_CUTS_MAX_NUMBER_TOOLTIP"));
        _cutsMaxJTF = new CvtJTextField(8);
        _cutsMaxJTF.setToolTipText(ResAralia.getString("DLG_DATABOX_CUTS_MAX_NUMBER_TOOLTIP"));

        JLabel algoLbl = new JLabel(ResAralia.getString("DLG_DATABOXADV_ZBDD_ALGO"));
        // The first item is the AUTO_CUTSETS marker, which maps to CutsetsAutoCfg; the "MCS" and
        // "PI" items are stored as CutsetsAlgo.
        _cutsetAlgoCbbx = new JComboBox<String>(new String[] {AUTO_CUTSETS, "MCS", "PI"});

        _cutsNumberCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_CUTSNUMBER"));
        _cutsSynthesysCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_CUTSSYNTHESYS"));
        _cutsListCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_CUTSLIST"));
        _cutsProbaCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_CUTS_WITHPROBA"));
        // Unticking probabilities also clears frequency, approximation and both mean boxes, since
        // copyFromCtrl honours those options only together with cut probabilities;
        // updateCutListPanel then recomputes what is enabled.
        _cutsProbaCheckBox.addActionListener(e -> {
            if (!_cutsProbaCheckBox.isSelected()) {
                _cutsFreqCheckBox.setSelected(false);
                _cutsFreqApproxCheckBox.setSelected(false);
                _cutsWCutsMeanCheckBox.setSelected(false);
                _cutsWCutsMeanWithCstLawsCheckBox.setSelected(false);
            }
            updateCutListPanel();
        });

        // Time for cut probabilities; enabled only under the conditions in updateCutListPanel, and
        // ignored by copyFromCtrl when a mean option is active, where the last computation time is
        // used instead.
        _cutsTimeLbl = new JLabel(ResAralia.getString("DLG_DATABOX_CUTS_TIME"));
        _cutsTimeJTF = new CvtJTextField(8);
        _cutsTimeJTF.setEditable(true);

        _cutsFreqCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_CUTS_WITHFREQ"));
        _cutsFreqCheckBox.setToolTipText(ResAralia.getString("DLG_DATABOX_CUTS_WITHFREQ_TOOLTIP"));
        // Ticking frequencies forces probabilities on, and unticking clears approximation and
        // mean. This mirrors copyFromCtrl, where wcuts needs both boxes and the mean and
        // approximation flags need wcuts.
        _cutsFreqCheckBox.addActionListener(e -> {
            if (_cutsFreqCheckBox.isSelected()) {
                _cutsProbaCheckBox.setSelected(true);
            } else {
                _cutsFreqApproxCheckBox.setSelected(false);
                _cutsWCutsMeanCheckBox.setSelected(false);
            }
            updateCutListPanel();
        });

        _cutsFreqApproxCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_CUTS_FREQ_APPROX_ARP4761A"));
        _cutsFreqApproxCheckBox.setToolTipText(ResAralia.getString("DLG_DATABOX_CUTS_FREQ_APPROX_ARP4761A_TOOLTIP"));

        _cutsWCutsMeanCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_CUTS_FREQ_MEAN"));
        _cutsWCutsMeanCheckBox.setToolTipText(ResAralia.getString("DLG_DATABOX_CUTS_FREQ_MEAN_TOOLTIP"));

        _cutsWCutsMeanWithCstLawsCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_CUTS_FREQ_MEAN_WITH_CSTLAWS"));
        _cutsWCutsMeanWithCstLawsCheckBox.setToolTipText(ResAralia.getString("DLG_DATABOX_CUTS_FREQ_MEAN_WITH_CSTLAWS_TOOLTIP"));

        _cutsMinimumByEvt = new JCheckBox(ResAralia.getString("DLG_DATABOX_PRODUCTS_MIN_OREDER_BY_EVT"));
        _cutsMinimumByEvt.setToolTipText(ResAralia.getString("DLG_DATABOX_PRODUCTS_MIN_OREDER_BY_EVT_TOOLTIP"));

        // The filter offers two exclusive modes, by order or by probability, kept in one button
        // group with the order mode selected by default.
        _withFilterCuts = new JCheckBox(ResAralia.getString("DLG_DATABOX_WITH_FILTER_CUTS"));
        _withFilterCuts.setToolTipText(ResAralia.getString("DLG_DATABOX_WITH_FILTER_CUTS_TOOLTIP"));
        _insideFilterCutsPanel = new CvtJPanel();
        _withFilterOrder = new JRadioButton(ResAralia.getString("DLG_DATABOX_WITH_FILTER_CUTS_ORDER"));
        _withFilterOrder.setToolTipText(ResAralia.getString("DLG_DATABOX_WITH_FILTER_CUTS_ORDER_TOOLTIP"));
        _withFilterOrder.addActionListener(e -> updateCutListPanel());
        // Truncation orders offered are 1 to 20 (index 0 holds 1, index 19 holds 20), boxed as
        // Long so they equal the Long values read from and written to CutsetTruncatedOrder.
        var ordersValues = new Long[20];
        for (int i = 0; i < ordersValues.length; ++i) {
            ordersValues[i] = (long) (i + 1);
        }
        _truncatedOrderCbbx = new JComboBox<>(ordersValues);
        _withFilterProba = new JRadioButton(ResAralia.getString("DLG_DATABOX_WITH_FILTER_CUTS_PROBA"));
        _withFilterProba.setToolTipText(ResAralia.getString("DLG_DATABOX_WITH_FILTER_CUTS_PROBA_TOOLTIP"));
        _withFilterProba.addActionListener(e -> updateCutListPanel());
        _probaFilterCtrl = new CvtJTextField(5);
        var grp = new ButtonGroup();
        grp.add(_withFilterOrder);
        grp.add(_withFilterProba);
        _withFilterOrder.setSelected(true);
        _insideFilterCutsPanel.add(_withFilterOrder, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(0, 0).setAnchor(GBC.WEST));
        _insideFilterCutsPanel.add(_truncatedOrderCbbx, new GBC(1, 0).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST));
        _insideFilterCutsPanel.add(_withFilterProba, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(0, 0).setAnchor(GBC.WEST));
        _insideFilterCutsPanel.add(_probaFilterCtrl, new GBC(1, 1).setFill(GBC.NONE).setWeight(100, 0).setAnchor(GBC.WEST));
        // Starts disabled; updateCutListPanel enables it only when both the cut list and the
        // filter are ticked.
        _insideFilterCutsPanel.setEnabled(false);
        _insideFilterCutsPanel
                .setBorder(new ComponentTitledBorder(_withFilterCuts, _insideFilterCutsPanel, BorderFactory.createEtchedBorder()));
        _withFilterCuts.addActionListener(e -> updateCutListPanel());
        JPanel timePanel = new CvtJPanel();
        timePanel.add(_cutsTimeLbl, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
        timePanel.add(_cutsTimeJTF, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2, 5, 2, 2));
        // The cut time is always labelled in hours, whatever unit the probability tab uses.
        timePanel.add(new JLabel(TimeUnit.HOUR.getSymbol()), new GBC(2, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(2));
        _insideCutsListPanel = new CvtJPanel();
        int y = 0;
        // Column 0 stacks the probability, frequency, approximation and mean boxes; the time panel
        // is placed in column 1 beside the first boxes, while later rows take both columns.
        _insideCutsListPanel.add(_cutsProbaCheckBox, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2, 7, 2, 2));
        _insideCutsListPanel.add(_cutsFreqCheckBox, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2, 7, 2, 2));
        // A left inset of 22 instead of 7 indents the approximation and mean boxes under the
        // frequency box they depend on.
        _insideCutsListPanel.add(_cutsFreqApproxCheckBox, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 22, 2, 2));
        _insideCutsListPanel.add(_cutsWCutsMeanCheckBox, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 22, 2, 2));
        _insideCutsListPanel
                .add(_cutsWCutsMeanWithCstLawsCheckBox, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 7, 2, 2));
        _insideCutsListPanel.add(timePanel, new GBC(1, 0, 1, 2).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2, 7, 2, 2));
        _insideCutsListPanel.add(_cutsMinimumByEvt, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2, 7, 2, 2));
        _insideCutsListPanel.add(_insideFilterCutsPanel, new GBC(0, y++, 2, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2));
        _insideCutsListPanel
                .setBorder(new ComponentTitledBorder(_cutsListCheckBox, _insideCutsListPanel, BorderFactory.createEtchedBorder()));

        // Every box used in updateCutListPanel's conditions has a listener that calls it, so the
        // enabled state follows any click.
        _cutsWCutsMeanCheckBox.addActionListener(e -> updateCutListPanel());
        _cutsWCutsMeanWithCstLawsCheckBox.addActionListener(e -> updateCutListPanel());
        _cutsListCheckBox.addActionListener(e -> updateCutListPanel());
        int y1 = 0;
        productOptionsPane.add(algoLbl, new GBC(0, y1).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2, 7, 2, 2));
        productOptionsPane.add(_cutsetAlgoCbbx, new GBC(1, y1++).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(2, 7, 2, 2));
        productOptionsPane.add(cutsMaxLbl, new GBC(0, y1).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2, 7, 2, 2));
        productOptionsPane.add(_cutsMaxJTF, new GBC(1, y1++).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(2, 7, 2, 2));
        productOptionsPane.add(_cutsNumberCheckBox, new GBC(0, y1++, 2, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 6, 0, 0));
        productOptionsPane.add(_cutsSynthesysCheckBox, new GBC(0, y1++, 2, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 6, 0, 0));
        productOptionsPane.add(_insideCutsListPanel, new GBC(0, y1++, 2, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 1, 1, 1));
        cutsPanel.add(productOptionsPane, new GBC(0, 1).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setInsets(1).setWeight(100, 0));

        // variable mode section
        _variableModeForProductPanel = new CvtJPanel();
        _variableModeForProductPanel.setBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResAralia.getString("DLG_DATABOX_PRODUCTS_TYPES")));
        _productsWithFailureModes = new JCheckBox(ResAralia.getString("DLG_DATABOX_PRODUCTS_WITH_FAILURE_MODE"));
        _productsWithFailureModes
                .setToolTipText(TextWrapper.wrapToHtml(ResAralia.getString("DLG_DATABOX_PRODUCTS_WITH_FAILURE_MODE_TOOLTIP")));
        _productsWithComponents = new JCheckBox(ResAralia.getString("DLG_DATABOX_PRODUCTS_WITH_COMPONENTS"));
        _productsWithComponents
                .setToolTipText(TextWrapper.wrapToHtml(ResAralia.getString("DLG_DATABOX_PRODUCTS_WITH_COMPONENTS_TOOLTIP")));
        _productsWithSystems = new JCheckBox(ResAralia.getString("DLG_DATABOX_PRODUCTS_WITH_SYSTEMS"));
        _productsWithSystems.setToolTipText(TextWrapper.wrapToHtml(ResAralia.getString("DLG_DATABOX_PRODUCTS_WITH_SYSTEMS_TOOLTIP")));

        // Each product box maps to one ProductsFailure* property in both copy methods.
        _variableModeForProductPanel.add(_productsWithFailureModes, new GBC(0, 0).setAnchor(GBC.WEST));
        _variableModeForProductPanel.add(_productsWithComponents, new GBC(0, 1).setAnchor(GBC.WEST).setInsets(5, 0, 0, 0));
        _variableModeForProductPanel.add(_productsWithSystems, new GBC(0, 2).setAnchor(GBC.WEST).setInsets(5, 0, 0, 0));

        cutsPanel.add(_variableModeForProductPanel, new GBC(0, 2).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setInsets(1).setWeight(100, 0));

        // xml section
        _productsSavedAsXML = new JCheckBox(ResAralia.getString("DLG_DATABOX_PRODUCTS_XML"));
        _productsSavedAsXML.setToolTipText(TextWrapper.wrapToHtml(ResAralia.getString("DLG_DATABOX_PRODUCTS_XML_TOOLTIP")));
        cutsPanel.add(_productsSavedAsXML, new GBC(0, 3).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setInsets(1).setWeight(100, 0));

        cutsPanel.add(new JPanel(), new GBC(0, 4).setFill(GBC.BOTH));

        return cutsPanel;

    }

    /**
     * Recomputes the enabled state of the whole cut-list block from the current selections and
     * changes no selection, so it can be run after any programmatic change, as copyToCtrl does
     * once the cut options are loaded.
     */
    private void updateCutListPanel() {
        _insideCutsListPanel.setEnabled(_cutsListCheckBox.isSelected());
        var isCutsListCBSelected = _cutsListCheckBox.isSelected();
        _withFilterCuts.setEnabled(isCutsListCBSelected);
        // Each filter control needs the list, the filter box and its own radio button; for
        // example, with list and filter ticked and the order radio chosen, the order combo is
        // enabled and the probability field is not.
        _insideFilterCutsPanel.setEnabled(_cutsListCheckBox.isSelected() && _withFilterCuts.isSelected());
        _truncatedOrderCbbx.setEnabled(_cutsListCheckBox.isSelected() && _withFilterCuts.isSelected() && _withFilterOrder.isSelected());
        _probaFilterCtrl.setEnabled(_cutsListCheckBox.isSelected() && _withFilterCuts.isSelected() && _withFilterProba.isSelected());
        // The cut time is editable only when probabilities or frequencies are listed and neither
        // mean option is ticked, because with a mean option copyFromCtrl takes the time from the
        // computation times instead of this field.
        boolean en = _cutsListCheckBox.isSelected() && (_cutsProbaCheckBox.isSelected() || _cutsFreqCheckBox.isSelected()) && !_cutsWCutsMeanCheckBox.isSelected()
                && !_cutsWCutsMeanWithCstLawsCheckBox.isSelected();
        _cutsTimeLbl.setEnabled(en);
        _cutsTimeJTF.setEnabled(en);
        // Approximation and mean need the frequency box; the constant-law mean below only needs
        // probabilities or frequencies.
        en = _cutsListCheckBox.isSelected() && _cutsFreqCheckBox.isSelected();
        _cutsWCutsMeanCheckBox.setEnabled(en);
        _cutsFreqApproxCheckBox.setEnabled(en);
        en = _cutsListCheckBox.isSelected() && (_cutsProbaCheckBox.isSelected() || _cutsFreqCheckBox.isSelected());
        _cutsWCutsMeanWithCstLawsCheckBox.setEnabled(en);

    }

    // Factors Panel
    private JPanel createFactorsPanel() {

        // targets
        int yIF = 0;
        // Builds the factors tab: target row, its own compute panel built with forIFOptions true,
        // the factor-type grid and a filler row that absorbs extra height.
        JPanel factorsPanel = new JPanel(new GridBagLayout());

        JPanel targetPanel = new CvtJPanel();
        JLabel targetLabel = new JLabel(ResAralia.getString("DLG_DATABOX_TARGET"));
        _targetIFComboBox = new JComboBoxForEnum();
        _targetIFComboBox.addUserActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fillTargetLabel(_targetIFComboBox, _targetIFLabel);
            }
        });

        _targetIFLabel = new JLabel();


        targetPanel.add(targetLabel, new GBC(0, 0)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setInsets(0, 0, 0, 0)//
                .setWeight(0, 0));//
        targetPanel.add(_targetIFComboBox, new GBC(1, 0)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setInsets(0, 10, 0, 0)//
                .setWeight(0, 0));//
        targetPanel.add(new JScrollPane(_targetIFLabel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),
                new GBC(2, 0)//
                        .setAnchor(GBC.WEST)//
                        .setFill(GBC.BOTH)//
                        .setInsets(0, 10, 0, 0));//

        factorsPanel.add(targetPanel, new GBC(0, yIF++)//
                .setInsets(5)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.HORIZONTAL)//
                .setWeight(100, 0));

        // time, unit and uncertainty Panel for the importance factor
        _computeIFPanel = new BDDComputePanel(true);
        factorsPanel.add(_computeIFPanel, new GBC(0, yIF++)//
                .setInsets(2)//
                .setFill(GBC.HORIZONTAL));//

        // Computation Types Panels

        JPanel typeOfIFPanel = new JPanel(new GridBagLayout());
        typeOfIFPanel.setBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResAralia.getString("DLG_DATABOX_COMPUTATION_TYPES")));

        // The factor boxes fill two columns of three rows: y restarts at 0 for column 1, then
        // jumps to 3 so the manual MIF row spans both columns below them.
        int y = 0;
        _factorMifCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_FACTOR_MIF"));
        _factorCifCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_FACTOR_CIF"));
        _factorDifCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_FACTOR_DIF"));
        _factorRawCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_FACTOR_RAW"));
        _factorRrwCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_FACTOR_RRW"));
        _factorBPCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_FACTOR_BP"));
        typeOfIFPanel.add(_factorMifCheckBox, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 0, 0, 0));
        typeOfIFPanel.add(_factorCifCheckBox, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 0, 0, 0));
        typeOfIFPanel.add(_factorDifCheckBox, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 0, 0, 0));
        y = 0;
        typeOfIFPanel.add(_factorRawCheckBox, new GBC(1, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 0, 0, 0));
        typeOfIFPanel.add(_factorRrwCheckBox, new GBC(1, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 0, 0, 0));
        typeOfIFPanel.add(_factorBPCheckBox, new GBC(1, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 0, 0, 0));

        y = 3;
        JPanel manualMIFPanel = new CvtJPanel();
        _factorManualMifAlgoCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_FACTOR_MANUAL_MIF_ALGO"));
        // The algorithm combo follows the manual box; copyToCtrl also sets its enabled state
        // directly, since no item event fires when loading leaves the box unchanged.
        _factorManualMifAlgoCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                _factorMifAlgo.setEnabled(_factorManualMifAlgoCheckBox.isSelected());
            }
        });
        _factorMifAlgo = new MIFAlgoComboBox();
        manualMIFPanel.add(_factorManualMifAlgoCheckBox, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 0, 0, 0));
        manualMIFPanel.add(_factorMifAlgo, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 0, 0, 0));
        typeOfIFPanel.add(manualMIFPanel, new GBC(0, y, 2, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 0, 0, 0));

        factorsPanel.add(typeOfIFPanel, new GBC(0, yIF++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(1));


        // Weight 1000 lets this empty panel take the spare height, so the sections above keep
        // their packed size at the top of the tab.
        factorsPanel.add(new JPanel(), new GBC(0, yIF++).setFill(GBC.BOTH).setWeight(100, 1000));
        return factorsPanel;
    }

    /**
     * Builds the options tab: the advanced panel, three option boxes, two uncertainty-law
     * parameter groups, the DCC group, the BFR algorithm row and a filler; y counts the rows.
     */
    private JPanel createOptionsPanel() {
        int y = 0;
        CvtJPanel options = new CvtJPanel();

        // advanced albizia options
        _advAlbiPanel = new AlbiziaAdvancedCfgPanel();
        // The advanced panel builds itself here, but it is filled and read only through
        // setOptions, copyToCtrl and copyFromCtrl called from this dialog's copy methods.
        _advAlbiPanel.doCreate();

        options.add(_advAlbiPanel, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.BOTH).setInsets(5).setWeight(100, 0));

        // maximum risk
        _maxRiskChbx = new JCheckBox(ResAralia.getString("DLG_DATABOX_OPTIONS_RISK_MAX"));
        _maxRiskChbx.setToolTipText(TextWrapper.toHtml(ResAralia.getString("DLG_DATABOX_OPTIONS_RISK_MAX_TOOLTIP")));
        options.add(_maxRiskChbx, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(5, 10, 5, 15).setWeight(100, 0).setFill(GBC.HORIZONTAL));

        // simplified exponential dormant models
        _simpliedExpDormant = new JCheckBox(ResAralia.getString("DLG_DATABOX_OPTIONS_SIMPLIFIED_EXP_DORM"));
        _simpliedExpDormant.setToolTipText(TextWrapper.toHtml(ResAralia.getString("DLG_DATABOX_OPTIONS_SIMPLIFIED_EXP_DORM_TOOLTIP")));
        options.add(_simpliedExpDormant, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(5, 10, 5, 15).setWeight(100, 0).setFill(GBC.HORIZONTAL));

        // compute DT minvar formulas with laws having csts values
        _computeWithCstLaws = new JCheckBox(ResAralia.getString("DLG_DATABOX_OPTIONS_COMPUTE_WITH_CSTS_LAWS"));
        _computeWithCstLaws.setToolTipText(ResAralia.getString("DLG_DATABOX_OPTIONS_COMPUTE_WITH_CSTS_LAWS_TOOLTIP"));
        options.add(_computeWithCstLaws, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(5, 10, 5, 15).setWeight(100, 0).setFill(GBC.HORIZONTAL));
        // value uncertainty law
        JPanel incertLawObsPanel = new CvtJPanel();
        incertLawObsPanel.setBorder(BorderFactory
                .createTitledBorder(ResAralia.getString("DLG_DATABOX_OPTIONS_UNCERTAINTY_LAW_OBS")));

        CvtJLabel freedomDegree = new CvtJLabel(ResAralia.getString("DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS"));
        freedomDegree.setToolTipText(ResAralia.getString("DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS_TOOLTIP"));
        // Both degree fields are read back in copyFromCtrl as longs checked against
        // POSITIV_OR_NULL_INTERVAL.
        _degreeOfFreedomJTF = new CvtJTextField(5);
        incertLawObsPanel.add(freedomDegree, new GBC(0, 1)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setWeight(100, 0)//
                .setInsets(0, 5, 0, 0));//
        incertLawObsPanel.add(_degreeOfFreedomJTF, new GBC(1, 1)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setWeight(300, 0));//
        CvtJLabel freedomDegreeNoObs = new CvtJLabel(ResAralia.getString("DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS_ZERO_OBS"));
        freedomDegreeNoObs.setToolTipText(ResAralia.getString("DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS_ZERO_OBS_TOOLTIP"));
        _degreeOfFreedomIfNoObsJTF = new CvtJTextField(5);
        incertLawObsPanel.add(freedomDegreeNoObs, new GBC(0, 2)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setWeight(100, 0)//
                .setInsets(0, 5, 0, 0));//
        incertLawObsPanel.add(_degreeOfFreedomIfNoObsJTF, new GBC(1, 2)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setWeight(300, 0));//

        options.add(incertLawObsPanel, new GBC(0, y)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.HORIZONTAL)//
                .setInsets(5, 10, 5, 10)//
                .setWeight(100, 0));//
        y++;
        // value uncertainty law by theta
        JPanel incertLawObsPanel1 = new CvtJPanel();
        incertLawObsPanel1.setBorder(BorderFactory.createTitledBorder(
                ResAralia.getString("DLG_DATABOX_OPTIONS_UNCERTAINTY_LAW_OBS_THETA")));

        CvtJLabel freedomDegree1 = new CvtJLabel(ResAralia.getString("DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS_ALPHA"));
        freedomDegree1.setToolTipText(ResAralia.getString("DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS_ALPHA_TOOLTIP"));
        // Alpha and beta are read back as doubles with a null interval, so no range is passed for
        // them.
        _modAlphaJTF = new CvtJTextField(5);
        incertLawObsPanel1.add(freedomDegree1, new GBC(0, 1)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setWeight(100, 0)//
                .setInsets(0, 5, 0, 0));//
        incertLawObsPanel1.add(_modAlphaJTF, new GBC(1, 1)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setWeight(300, 0));//
        CvtJLabel freedomDegreeNoObs1 = new CvtJLabel(ResAralia.getString("DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS_BETA"));
        freedomDegreeNoObs1.setToolTipText(ResAralia.getString("DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS_BETA_TOOLTIP"));
        _modBetaJTF = new CvtJTextField(5);
        incertLawObsPanel1.add(freedomDegreeNoObs1, new GBC(0, 2)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setWeight(100, 0)//
                .setInsets(0, 5, 0, 0));//
        incertLawObsPanel1.add(_modBetaJTF, new GBC(1, 2)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setWeight(300, 0));//

        options.add(incertLawObsPanel1, new GBC(0, y)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.HORIZONTAL)//
                .setInsets(5, 10, 5, 10)//
                .setWeight(100, 0));//
        y++;

        // DCC transformation laws
        JPanel dccPanel = new CvtJPanel();
        dccPanel.setBorder(BorderFactory
                .createTitledBorder(ResAralia.getString("DLG_DATABOX_OPTIONS_CCF_TRANSFO")));
        _simpliedDCCForTestedLaw = new JCheckBox(ResAralia.getString("DLG_DATABOX_OPTIONS_SIMPLIFIED_DCC_TESTED_LAW"));
        _simpliedDCCForTestedLaw.setToolTipText(ResAralia.getString("DLG_DATABOX_OPTIONS_SIMPLIFIED_DCC_TESTED_LAW_TOOLTIP"));
        dccPanel.add(_simpliedDCCForTestedLaw, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL));
        // lambda DCC Configuration
        JPanel lambdaDCCPanel = new CvtJPanel();
        JLabel lambdaDCCLbl = new CvtJLabel(ResAralia.getString("DLG_DCC_LAMBDA_COMPUTATION_OPTION_LABEL"));
        _lambdaDCCDescLbl = new CvtJLabel("");
        JButton lambdaDCCButton = new JButton("...");
        // Edits LambdaDCCComputation directly rather than a clone: the current method is given to
        // the panel, and only on confirmation is the chosen method written back and the
        // description label refreshed.
        lambdaDCCButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LambdaDCCPanel lbdPanel = new LambdaDCCPanel();
                lbdPanel.setMethod((LambdaComputationMethod) optAralia.getProperty("Bool", "LambdaDCCComputation"));

                DefaultBoxDialogEx box = new DefaultBoxDialogEx(BoxAraliaData.this, lbdPanel);
                box.setTitle(ResAralia.getString("DLG_DCC_LAMBDA_COMPUTATION_OPTION_LABEL"));
                if (!box.DoModal()) {
                    return;
                }
                optAralia.setProperty("Bool", "LambdaDCCComputation", lbdPanel.getMethod());
                updateLambdaDCCDesc();
            }
        });
        lambdaDCCPanel.add(lambdaDCCLbl, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(0, 0).setFill(GBC.NONE));
        lambdaDCCPanel.add(_lambdaDCCDescLbl, new GBC(1, 0).setAnchor(GBC.WEST).setWeight(0, 0).setFill(GBC.NONE).setInsets(0, 5, 0, 10));
        lambdaDCCPanel.add(lambdaDCCButton, new GBC(2, 0).setAnchor(GBC.WEST).setWeight(0, 0).setFill(GBC.NONE));
        lambdaDCCPanel.add(new JPanel(), new GBC(3, 0).setFill(GBC.HORIZONTAL));
        dccPanel.add(lambdaDCCPanel, new GBC(0, 1).setAnchor(GBC.WEST).setFill(GBC.BOTH).setWeight(100, 0).setInsets(2, 5, 2, 2));

        options.add(dccPanel, new GBC(0, y)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.HORIZONTAL)//
                .setInsets(5, 10, 5, 15)//
                .setWeight(100, 0));//
        y++;
        // BFR Algo choice
        JPanel bfrPanel = new CvtJPanel();
        CvtJLabel bfrAlgoLabel = new CvtJLabel(ResAralia.getString("DLG_LAW_BFR_ALGO"));
        // Lists every BFRCCFType constant; copyToCtrl selects the stored BFRAlgo and copyFromCtrl
        // stores the selected item as it is.
        _BFRAlgo = new JComboBoxForEnum(BFRCCFType.values());
        bfrPanel.add(bfrAlgoLabel, new GBC(0, 1)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.BOTH)//
                .setWeight(100, 0));//
        bfrPanel.add(_BFRAlgo, new GBC(1, 1)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setWeight(0, 0)//
                .setInsets(2, 5, 2, 2));

        options.add(bfrPanel, new GBC(0, y)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.NONE)//
                .setInsets(5, 15, 5, 15)//
                .setWeight(0, 0));//
        y++;

        options.add(new JPanel(), new GBC(0, y).setFill(GBC.BOTH).setWeight(100, 1000));

        return options;
    }

    /**
     * Builds the memory tab: the external JVM group followed by the result-size and revised-risk
     * boxes, each mapped to one Bool or Aralia property in the copy methods.
     */
    private JPanel createMemoryPanel() {
        CvtJPanel memoryPanel = new CvtJPanel();
        int y = 0;
        _externalJVMCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_OPTIONS_EXTERNAL_JVM"));
        _jvmPanel = new CvtJPanel();

        JLabel jvmLbl = new JLabel(ResAralia.getString("DLG_DATABOX_OPTIONS_EXTERNAL_JVM_OPTIONS"));
        _externalJVMoptionJTF = new CvtJTextField();
        _jvmPanel.add(jvmLbl, new GBC(0, 1)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.HORIZONTAL)//
                .setWeight(100, 0));//
        _jvmPanel.add(_externalJVMoptionJTF, new GBC(1, 1)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.HORIZONTAL)//
                .setWeight(300, 0));//

        // The JVM options group follows the box carried in its titled border; copyToCtrl also sets
        // the group state directly from Externaljvm, since setSelected fires no action event.
        _externalJVMCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _jvmPanel.setEnabled(_externalJVMCheckBox.isSelected());
            }
        });
        _jvmPanel.setBorder(new ComponentTitledBorder(_externalJVMCheckBox, _jvmPanel, BorderFactory.createEtchedBorder()));
        // ajout dans le panel

        memoryPanel.add(_jvmPanel, new GBC(0, y)//
                .setAnchor(GBC.WEST)//
                .setFill(GBC.HORIZONTAL)//
                .setInsets(5, 10, 5, 15)//
                .setWeight(100, 0));//
        y++;

        // digit format
        _useDigitsFormatCB = new JCheckBox(ResCvt.getString("OPTION_DIGITSFORMAT_USE_FOR_RESULT"));
        _useDigitsFormatCB.setToolTipText(ResCvt.getString("OPTION_DIGITSFORMAT_USE_FOR_RESULT_TOOLTIP"));
        memoryPanel.add(_useDigitsFormatCB, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 5, 15).setWeight(100, 0));

        _limiteNumberPtsCB = new JCheckBox(ResCvt.getString("OPTION_LIMIT_NUMBER_POINTS_RESULT"));
        _limiteNumberPtsCB.setToolTipText(ResCvt.getString("OPTION_LIMIT_NUMBER_POINTS_RESULT_DESC"));
        memoryPanel.add(_limiteNumberPtsCB, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 5, 15).setWeight(100, 0));

        _limitQuantilesPtsCB = new JCheckBox(ResCvt.getString("OPTION_LIMIT_QUANTILES_POINTS_RESULT"));
        _limitQuantilesPtsCB.setToolTipText(ResCvt.getString("OPTION_LIMIT_QUANTILES_POINTS_RESULT_DESC"));
        memoryPanel.add(_limitQuantilesPtsCB, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 5, 15).setWeight(100, 0));

        _revisedRiskOnly = new JCheckBox(ResCvt.getString("DLG_DATABOX_MEMORY_LIMIT_TO_REVISED_RISK"));
        _revisedRiskOnly.setToolTipText(ResCvt.getString("DLG_DATABOX_MEMORY_LIMIT_TO_REVISED_RISK_TOOLTIP"));
        memoryPanel.add(_revisedRiskOnly, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 10, 5, 15).setWeight(100, 0));

        memoryPanel.add(new JPanel(), new GBC(0, y).setFill(GBC.BOTH).setWeight(100, 1000));

        return memoryPanel;
    }

    /////////////////////////////////////////////////////////
    // TimeSelectionPanel + time unit ComboBox + discontinuous checkBox + MeanAndSum checkBox + uncertaintyLawSelectionPanel
    class BDDComputePanel extends CvtJPanel {
        /**
         * Time selection, discontinuity, unit, mean and uncertainty controls shared by the
         * probability and factor tabs; the outer dialog reads and writes these private fields
         * directly in copyToCtrl and copyFromCtrl.
         */
        private final ArlTimeSelectionPanel _timeSelPanel;
        private final JCheckBox _discontCheckBox;
        private final JCheckBox _meanAndSumCheckBox;
        private final JComboBoxForEnum _unitComboBox;
        private final JLabel _unitLabel;
        private final BoolUncertaintyOptionsPanel _uncertaintyPanel;

        /**
         * forIFOptions only reaches the uncertainty panel; the layout is otherwise the same for
         * both tabs, and copyToCtrl hides the mean box on the factor instance.
         */
        public BDDComputePanel(boolean forIFOptions) {
            JPanel times = new CvtJPanel();
            times.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ResAralia.getString("DLG_DATABOX_COMPUTATION_TIMES")));

            int y = 0;

            // Choosing the automatic time mode ticks discontinuity and locks the box, while the
            // two other modes unlock it again; copyToCtrl mirrors this for probabilities by
            // ticking discontinuity whenever the time string contains "auto".
            _timeSelPanel = new ArlTimeSelectionPanel() {
                @Override
                protected void selectAt() {
                    super.selectAt();
                    _discontCheckBox.setEnabled(true);
                }

                @Override
                protected void selectFromToStep() {
                    super.selectFromToStep();
                    _discontCheckBox.setEnabled(true);
                }

                @Override
                protected void selectAuto() {
                    super.selectAuto();
                    _discontCheckBox.setSelected(true);
                    _discontCheckBox.setEnabled(false);
                }
            };
            _timeSelPanel.create(false, false);
            _discontCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_DISCONT"));

            // Offers TimeUnit.getUsualUnits; copyToCtrl registers a consumer on the time panel
            // that selects in this combo any unit it is given.
            _unitComboBox = new JComboBoxForEnum(TimeUnit.getUsualUnits());
            _unitLabel = new JLabel(ResAralia.getString("DLG_DATABOX_TIMES_UNIT"));

            CvtJPanel discontAndunit = new CvtJPanel(new GridBagLayout());
            discontAndunit.add(_discontCheckBox, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0).setInsets(5, 0, 5, 15));
            discontAndunit.add(_unitLabel, new GBC(1, 0).setAnchor(GBC.EAST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
            discontAndunit.add(_unitComboBox, new GBC(2, 0).setAnchor(GBC.EAST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5, 0, 5, 5));

            _meanAndSumCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_MEAN"));

            times.add(_timeSelPanel, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 0, 0, 0));
            times.add(discontAndunit, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 5, 0, 0));
            times.add(_meanAndSumCheckBox, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5, 5, 0, 0));


            // Receives optAralia as held at construction; copyToCtrl passes the options again
            // before loading the panel's controls.
            _uncertaintyPanel = new BoolUncertaintyOptionsPanel(forIFOptions);
            _uncertaintyPanel.setOptions(optAralia);
            _uncertaintyPanel.packParentBox();

            this.add(times, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0, 0, 0, 0));
            this.add(_uncertaintyPanel, new GBC(0, 1).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setInsets(2, 2, 0, 2));
        }
    }

    private BDDComputePanel _computeProbaPanel;

    /**
     * Combo marker for automatic cut-set configuration; it is compared with equals and is never
     * stored as CutsetsAlgo.
     */
    private static final String AUTO_CUTSETS = "Auto";
    private JComboBox<String> _cutsetAlgoCbbx;
    protected CvtJTextField _cutsMaxJTF;
    protected JCheckBox _cutsNumberCheckBox;
    protected JCheckBox _cutsSynthesysCheckBox;
    protected JCheckBox _cutsListCheckBox;
    private JPanel _insideCutsListPanel;
    protected JCheckBox _cutsProbaCheckBox;
    protected JLabel _cutsTimeLbl;
    protected CvtJTextField _cutsTimeJTF;
    protected JCheckBox _cutsMinimumByEvt;
    protected JCheckBox _cutsFreqCheckBox;
    protected JCheckBox _cutsFreqApproxCheckBox;
    protected JCheckBox _cutsWCutsMeanCheckBox;
    protected JCheckBox _cutsWCutsMeanWithCstLawsCheckBox;
    private JCheckBox _withFilterCuts;
    private JPanel _insideFilterCutsPanel;
    private JRadioButton _withFilterOrder;
    private JComboBox _truncatedOrderCbbx;
    private JRadioButton _withFilterProba;
    private CvtJTextField _probaFilterCtrl;


    protected CvtJPanel _variableModeForProductPanel;
    protected JCheckBox _productsWithFailureModes;
    protected JCheckBox _productsWithComponents;
    protected JCheckBox _productsWithSystems;
    protected JCheckBox _productsSavedAsXML;

    private BDDComputePanel _computeIFPanel;

    protected JCheckBox _factorMifCheckBox;
    protected JCheckBox _factorCifCheckBox;
    protected JCheckBox _factorDifCheckBox;
    protected JCheckBox _factorRawCheckBox;
    protected JCheckBox _factorRrwCheckBox;
    protected JCheckBox _factorBPCheckBox;
    protected JCheckBox _factorManualMifAlgoCheckBox;
    protected MIFAlgoComboBox _factorMifAlgo;

    private AlbiziaAdvancedCfgPanel _advAlbiPanel;

    protected JCheckBox _probabilityCheckBox;
    protected JCheckBox _availabilityCheckBox;
    protected JCheckBox _probawCheckBox;
    protected JButton _UFIConfig;
    protected JCheckBox _probalbdeqCheckBox;
    protected JCheckBox _probaRCheckBox;
    protected JCheckBox _probaFCheckBox;
    protected JCheckBox _scaleActivationCheckBox;
    protected JButton _scaleConfig;
    protected JComboBox _computeRAMSValueTypeCombo;
    protected CvtJPanel _activateRAMSPanel;

    private JCheckBox _maxRiskChbx;
    private JCheckBox _simpliedExpDormant;

    private CvtJLabel _lambdaDCCDescLbl;
    private JCheckBox _simpliedDCCForTestedLaw;
    private JCheckBox _computeWithCstLaws;

    private JTextField _externalJVMoptionJTF;
    private JCheckBox _externalJVMCheckBox;
    private JPanel _jvmPanel;

    private CvtJTextField _degreeOfFreedomJTF;
    private CvtJTextField _degreeOfFreedomIfNoObsJTF;
    private CvtJTextField _modAlphaJTF;
    private CvtJTextField _modBetaJTF;
    private JComboBoxForEnum _BFRAlgo;
    private JCheckBox _computeRAMSMeanValues;

    /**
     * Reads LambdaDCCComputation as a LambdaComputationMethod and shows its description, with its
     * tooltip wrapped to HTML; the property must hold a non-null method, otherwise getDesc throws
     * a NullPointerException. validate lays the panel out again for the new text width.
     */
    private void updateLambdaDCCDesc() {
        LambdaComputationMethod method = (LambdaComputationMethod) optAralia.getProperty("Bool", "LambdaDCCComputation");
        _lambdaDCCDescLbl.setText(method.getDesc());
        _lambdaDCCDescLbl.setToolTipText(TextWrapper.wrapToHtml(method.getToolTip()));
        validate();
    }

    /**
     * Chooses the label source from the selected target: selLogList for TARGET_SELECTED, variables
     * flagged by the target's property name for the observed targets, and an empty label with no
     * tooltip otherwise, including no selection and TARGET_SELECTED with a null selLogList.
     */
    protected void fillTargetLabel(JComboBox targetCombo, JLabel labelToUpdate) {
        ComputationTarget tgt = (ComputationTarget) targetCombo.getSelectedItem();

        // an item is selected in comboBox
        if (tgt != null) {
            // case selected targets
            if (ComputationTarget.TARGET_SELECTED == tgt && selLogList != null) {
                // Each selected DagVariable is cast to Logical so both sources can share
                // updateTextLabel.
                List<Logical> logs = selLogList.stream()//
                        .map(e -> (Logical) e)//
                        .collect(Collectors.toList());
                updateTextLabel(labelToUpdate, logs);
                return;
            }
            // case observed cut sets or time spent targets
            if (isComputationTargetObserved(tgt)) {
                // For observed targets, the target's property name is the flag that
                // getListLogicals looks up on each variable.
                updateTextLabel(labelToUpdate, getListLogicals(tgt.getPropertyName()));
                return;
            }
        }
        // default case
        labelToUpdate.setText("");
        labelToUpdate.setToolTipText(null);
    }

    /**
     * Exactly three targets count as observed: TARGET_OBSERVED, TARGET_OBSERVED_CUTS and
     * TARGET_OBSERVED_TIME_SPENT; every other constant gives false.
     */
    private boolean isComputationTargetObserved(ComputationTarget tgt) {
        switch (tgt) {
            case TARGET_OBSERVED:
            case TARGET_OBSERVED_CUTS:
            case TARGET_OBSERVED_TIME_SPENT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Keeps, in mng's iteration order, each variable whose property is a CvtBool that is true;
     * variables without the property are skipped, while a value of any other type fails the cast.
     * A null mng gives an empty list.
     */
    private List<Logical> getListLogicals(String property) {
        List<Logical> list = new ArrayList<>();
        if (mng == null) {
            return list;
        }
        Iterator<? extends Logical> iterator = mng.iterator();
        while (iterator.hasNext()) {
            Logical log = iterator.next();
            Object prop = log.getProperty(property);
            if (prop != null && ((CvtBool) prop).Bool()) {
                list.add(log);
            }
        }
        return list;
    }

    /**
     * Shows the names joined by ", " when they fit; otherwise shows a count per data type and
     * moves the names into the tooltip. Example: names A, B, C of types 1, 1, 2 give "A, B, C",
     * and if that is too wide the label reads "<name of type 1>:2   <name of type 2>:1".
     */
    private void updateTextLabel(JLabel label, List<Logical> list) {
        if (list != null && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // gestion du tooltip, on mini-synthétise combien de variables appartiennent à chaque type pour les
            // afficher si le texte doit être tronqué
            Map<Integer, Integer> map = new LinkedHashMap<>();
            for (Logical log : list) {
                // Counts variables per data type, starting a type at 0 before adding 1;
                // LinkedHashMap keeps types in first-seen order, so the synthesis follows the list
                // order.
                if (map.get(log.getDataType()) == null) {
                    map.put(log.getDataType(), 0);
                }
                map.put(log.getDataType(), map.get(log.getDataType()) + 1);
                sb.append(log.getProperty("Name"));
                sb.append(", ");
            }
            // Drops the trailing ", " after the last name; the list is non-empty here, so at least
            // one separator was appended.
            sb.setLength(sb.length() - 2);
            String result = sb.toString();

            // case: text could be truncated
            int labelWidth = label.getWidth();
            // Width is measured in the label's own font; before layout getWidth returns 0, so any
            // text then counts as too wide and takes the synthesis branch whenever mng is set.
            int sizeStr = label.getFontMetrics(label.getFont()).stringWidth(result);
            // Without mng there are no type names, so the full text is shown even though it may be
            // clipped.
            if (sizeStr >= labelWidth && mng != null) {
                StringBuilder sbSynthese = new StringBuilder();
                // sb part formatting
                for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                    String dataName = mng.getTypeName(entry.getKey());
                    sbSynthese.append(dataName);
                    sbSynthese.append(':');
                    sbSynthese.append(entry.getValue());
                    sbSynthese.append("   ");
                }
                // Removes the three spaces appended after the last type count.
                sbSynthese.setLength(sbSynthese.length() - 3);
                label.setText(sbSynthese.toString());
                // check if sbSynthese exceed labelwidth
                if (labelWidth < label.getFontMetrics(label.getFont()).stringWidth(sbSynthese.toString())) {
                    // update label
                    StringBuilder finalResult = new StringBuilder();
                    // When even the synthesis overflows, the HTML tooltip shows it on a first line
                    // with all names on the next.
                    finalResult.append("<html>");
                    finalResult.append(sbSynthese.toString());
                    finalResult.append("<br>");
                    finalResult.append(sb.toString());
                    label.setToolTipText(finalResult.toString());
                } else {
                    // The synthesis fits, so the tooltip holds only the full name list.
                    label.setToolTipText(sb.toString());
                }
            } else {
                // no truncated text
                label.setText(result);
                // The full text fits, so no tooltip is needed.
                label.setToolTipText(null);
            }
        } else {
            // default case
            label.setText("");
            label.setToolTipText(null);
        }
    }

    /**
     * Returns the item whose ordinal is the target index, or the first item if none matches.
     *
     * @param items
     *            the items.
     * @param targetIdx
     *            the target index.
     */
    private static final ComputationTarget getItem(ComputationTarget[] items, int targetIdx) {
        // Linear scan over items; items must not be empty, since the fallback reads items[0] and
        // an empty array throws ArrayIndexOutOfBoundsException. Example: items with ordinals 0, 1,
        // 3 and targetIdx 3 return the third item, while targetIdx 2 matches nothing and returns
        // the first.
        for (ComputationTarget target : items)
            if (target.ordinal() == targetIdx)
                return target;
        return items[0];
    }

    /**
     * Loads every control from optAralia tab by tab, then packs; it needs doCreate to have built
     * the controls. Values read through a cast, such as (Boolean) or (Long), must be stored in
     * optAralia with that type.
     */
    @Override
    protected void copyToCtrl() {
        OptionsTools applOptions = Appl.getAppl().getApplOptions();
        // DebugMode from the application options decides whether the weighted-cut mean box and the
        // constant-laws option box are visible.
        boolean debugMode = applOptions.isProperty("Options", "DebugMode");
        // All three target combos share these items; the stored ordinals Target, TargetsIF and
        // TargetsProduct are mapped back to items through getItem.
        ComputationTarget[] items = (targetList != null) ? targetList : new ComputationTarget[0];
        // Probabilities
        int target = ((Long) optAralia.getProperty("Aralia", "Target")).intValue();
        _targetProbaComboBox.setModel(new DefaultComboBoxModel(items));
        // The label is refreshed explicitly after the selection is set, so it matches the loaded
        // target.
        _targetProbaComboBox.setSelectedItemCvt(getItem(items, target));
        fillTargetLabel(_targetProbaComboBox, _targetProbaLabel);


        // Importance Factors
        target = ((Long) optAralia.getProperty("Aralia", "TargetsIF")).intValue();
        _targetIFComboBox.setModel(new DefaultComboBoxModel(items));
        _targetIFComboBox.setSelectedItemCvt(getItem(items, target));
        fillTargetLabel(_targetIFComboBox, _targetIFLabel);

        // Cuts
        target = ((Long) optAralia.getProperty("Aralia", "TargetsProduct")).intValue();
        _targetProductsComboBox.setModel(new DefaultComboBoxModel(items));
        _targetProductsComboBox.setSelectedItemCvt(getItem(items, target));
        fillTargetLabel(_targetProductsComboBox, _targetProductsLabel);
        // Time selection probabilities
        TimeUnit unitPooba = TimeUnit.getUnit(optAralia.getProperty("Aralia", "TimesUnit").toString());
        // The supplier reads mng when it is called, not now, so it sees the current manager and
        // yields null when there is none.
        _computeProbaPanel._timeSelPanel.setAtDetailsSupplier(() -> mng == null ? null : mng.getDoc());
        _computeProbaPanel._timeSelPanel.setComputeTimeSt(optAralia.getProperty("Aralia", "Times").toString());
        _computeProbaPanel._timeSelPanel.setTimeUnit(unitPooba);
        // Units reported by the time panel are pushed into this tab's unit combo.
        _computeProbaPanel._timeSelPanel.setTimeUnitConsumer(unit -> _computeProbaPanel._unitComboBox.setSelectedItemCvt(unit));
        _computeProbaPanel._unitComboBox.setSelectedItemCvt(unitPooba);
        _computeProbaPanel._timeSelPanel.copyToCtrl();

        // Automatic mode is detected by the substring "auto" in the loaded time string; in that
        // mode discontinuity is ticked whatever Discont holds, matching selectAuto, which ticks
        // and locks the box.
        boolean modeAuto = _computeProbaPanel._timeSelPanel.getComputeTimeSt().contains("auto");
        _computeProbaPanel._discontCheckBox.setSelected((Boolean) optAralia.getProperty("Aralia", "Discont") || modeAuto);
        _computeProbaPanel._meanAndSumCheckBox.setSelected((Boolean) optAralia.getProperty("Aralia", "Mean"));
        _computeProbaPanel._uncertaintyPanel.setOptions(optAralia);
        _computeProbaPanel._uncertaintyPanel.copyToCtrl();
        // compute selection panel
        _probabilityCheckBox.setSelected(optAralia.isProperty("Aralia", "Probability"));
        _availabilityCheckBox.setSelected(optAralia.isProperty("Aralia", "Availability"));
        _probawCheckBox.setSelected((Boolean) optAralia.getProperty("Aralia", "Probaw"));
        _UFIConfig.setEnabled(_probawCheckBox.isSelected());
        _UFIConfig.setToolTipText(AraliaOptions.getUFIConfigDescription(optAralia));
        _probalbdeqCheckBox.setSelected((Boolean) optAralia.getProperty("Aralia", "Probalbdeq"));
        _probaRCheckBox.setSelected(optAralia.isProperty("Aralia", "ProbaR"));
        _probaFCheckBox.setSelected(optAralia.isProperty("Aralia", "ProbaF"));
        _scaleActivationCheckBox.setSelected((Boolean) optAralia.getProperty("Aralia", "Scales"));
        _scaleConfig.setEnabled(_scaleActivationCheckBox.isSelected()); // _scaleConfig must be enabled if _scaleActivationCheckBox is
        // selected

        // Cuts Panel
        _cutsMaxJTF.setText(optAralia.getProperty("Aralia", "CutsnumberMax").toString());
        // With CutsetsAutoCfg the combo shows the Auto marker and CutsetsAlgo is ignored;
        // otherwise the stored algorithm is selected, and a value that is not an item leaves the
        // selection unchanged.
        if ((optAralia.isProperty("Aralia", "CutsetsAutoCfg"))) {
            _cutsetAlgoCbbx.setSelectedItem(AUTO_CUTSETS);
        } else {
            _cutsetAlgoCbbx.setSelectedItem(optAralia.getProperty("Aralia", "CutsetsAlgo"));
        }
        _cutsNumberCheckBox.setSelected((Boolean) optAralia.getProperty("Aralia", "Cutsnumber"));
        _cutsSynthesysCheckBox.setSelected((Boolean) optAralia.getProperty("Aralia", "Cutssynthesys"));

        boolean withProba = optAralia.isProperty("Aralia", "CutsProba");
        _cutsProbaCheckBox.setSelected(withProba);
        // This enabled state is provisional: updateCutListPanel, called once the cut boxes are
        // loaded, recomputes it from all boxes.
        _cutsTimeJTF.setEnabled(withProba);
        _cutsTimeJTF.setText(optAralia.getProperty("Aralia", "CutsTime").toString());
        _cutsMinimumByEvt.setSelected(optAralia.isProperty("Aralia", "ShortestCutSynt"));
        // Frequencies are ticked only when both CutsW and CutsProba are set, keeping the rule that
        // frequencies imply probabilities.
        _cutsFreqCheckBox.setSelected(optAralia.isProperty("Aralia", "CutsW") && optAralia.isProperty("Aralia", "CutsProba"));
        // The approximation box is ticked for any WCutsAlgo other than "LM21", the inverse of
        // copyFromCtrl, which writes LM21 when approximation is off.
        boolean lm21 = "LM21".equals(optAralia.getProperty("Aralia", "WCutsAlgo"));
        _cutsFreqApproxCheckBox.setSelected(!lm21);
        final boolean wcutsmean = optAralia.isProperty("Bool", "ComputeWCutsMean");
        _cutsWCutsMeanCheckBox.setSelected(wcutsmean);
        // Outside debug mode the box is hidden but still loaded, so its stored value still reaches
        // wcutsmean in copyFromCtrl.
        _cutsWCutsMeanCheckBox.setVisible(debugMode);
        final boolean wcutsmeanWithCstLaws = optAralia.isProperty("Bool", "ComputeWCutsMeanWithCstsLaws");
        _cutsWCutsMeanWithCstLawsCheckBox.setSelected(wcutsmeanWithCstLaws);
        // The filter mode is inferred from two values where -1 means unset: an order above -1
        // wins, else a probability above -1; with both at -1 the filter box is cleared and the
        // order radio keeps its default.
        int filterOrder = (int) optAralia.getLongProperty("Aralia", "CutsetTruncatedOrder");
        double filterProba = optAralia.getFloatProperty("Aralia", "CutsetTruncatedProba");
        if (filterOrder > -1) {
            _withFilterOrder.setSelected(true);
            // the combo items are Long values
            _truncatedOrderCbbx.setSelectedItem((long) filterOrder);
        } else if (filterProba > -1) {
            _withFilterProba.setSelected(true);
            _probaFilterCtrl.setText(String.valueOf(filterProba));
        }

        final boolean withFilter = filterOrder > -1 || filterProba > -1;
        _withFilterCuts.setSelected(withFilter);


        boolean withCutsList = (Boolean) optAralia.getProperty("Aralia", "Cutslist");
        _cutsListCheckBox.setSelected(withCutsList);

        // Runs once after all cut-list boxes are loaded, because the setSelected calls above fire
        // no action listeners.
        updateCutListPanel();

        _productsWithFailureModes.setSelected(optAralia.isProperty("Aralia", "ProductsFailureMode"));
        _productsWithComponents.setSelected(optAralia.isProperty("Aralia", "ProductsFailureComponent"));
        _productsWithSystems.setSelected(optAralia.isProperty("Aralia", "ProductsFailureSystems"));
        // Only the panel's enabled state depends on displayProductMode; the three boxes are loaded
        // either way.
        _variableModeForProductPanel.setEnabled(displayProductMode);
        _productsSavedAsXML.setSelected(optAralia.isProperty("Aralia", "CutsXML"));

        // Time selection importancy factors
        TimeUnit unitIF = TimeUnit.getUnit(optAralia.getProperty("Aralia", "TimesUniIFt").toString());
        // Same wiring as the probability tab, but with TimesIF, TimesUniIFt and DiscontIF, and
        // discontinuity is not forced on for automatic times here.
        _computeIFPanel._timeSelPanel.setAtDetailsSupplier(() -> mng == null ? null : mng.getDoc());
        _computeIFPanel._timeSelPanel.setComputeTimeSt(optAralia.getProperty("Aralia", "TimesIF").toString());
        _computeIFPanel._timeSelPanel.setTimeUnit(unitIF);
        _computeIFPanel._timeSelPanel.setTimeUnitConsumer(unit -> _computeIFPanel._unitComboBox.setSelectedItemCvt(unit));
        _computeIFPanel._unitComboBox.setSelectedItemCvt(unitIF);
        _computeIFPanel._timeSelPanel.copyToCtrl();
        _computeIFPanel._discontCheckBox.setSelected((Boolean) optAralia.getProperty("Aralia", "DiscontIF"));
        // The factor tab has no mean and sum option, so its box is hidden.
        _computeIFPanel._meanAndSumCheckBox.setVisible(false);
        _computeIFPanel._uncertaintyPanel.setOptions(optAralia);
        _computeIFPanel._uncertaintyPanel.copyToCtrl();

        // compute type selection factors
        _factorMifCheckBox.setSelected(optAralia.isProperty("Aralia", "Factormif"));
        _factorCifCheckBox.setSelected(optAralia.isProperty("Aralia", "Factorcif"));
        _factorDifCheckBox.setSelected(optAralia.isProperty("Aralia", "Factordif"));
        _factorRawCheckBox.setSelected(optAralia.isProperty("Aralia", "Factorraw"));
        _factorRrwCheckBox.setSelected(optAralia.isProperty("Aralia", "Factorrrw"));
        _factorBPCheckBox.setSelected(optAralia.isProperty("Aralia", "Factorbp"));

        boolean manualMIF = optAralia.isProperty("Aralia", "MIFManualAlgoMIF");
        _factorManualMifAlgoCheckBox.setSelected(manualMIF);
        // MIFTypeMIF is stored as a long and passed to the combo as an int.
        _factorMifAlgo.setSelectedItemCvt(Long.valueOf(optAralia.getLongProperty("Aralia", "MIFTypeMIF")).intValue());
        _factorMifAlgo.setEnabled(manualMIF);

        // memory
        boolean withExternalJVM = optAralia.isProperty("Aralia", "Externaljvm");
        _externalJVMCheckBox.setSelected(withExternalJVM);
        _jvmPanel.setEnabled(withExternalJVM);
        _externalJVMoptionJTF.setText(optAralia.getProperty("Aralia", "Externaljvmoptions").toString());
        _useDigitsFormatCB.setSelected(optAralia.isProperty("Bool", "UseDigitsFormater"));
        _limiteNumberPtsCB.setSelected(optAralia.isProperty("Bool", "LimitNumberPointsInResult"));
        _limitQuantilesPtsCB.setSelected(optAralia.isProperty("Aralia", "LimitQuantilesPointsResult"));
        _revisedRiskOnly.setSelected(optAralia.isProperty("Bool", "ComputeOnlyRevisedRisk"));

        // options part
        _maxRiskChbx.setSelected(optAralia.isProperty("Bool", "RiskCompMax"));
        _simpliedExpDormant.setSelected(optAralia.isProperty("Aralia", "ExpDormSimplified"));
        _simpliedDCCForTestedLaw.setSelected(optAralia.isProperty("Bool", "SimplifyTestParam"));
        // Outside debug mode the constant-laws option is hidden and cleared, so copyFromCtrl
        // writes false for ComputeWithCstsLaws.
        _computeWithCstLaws.setVisible(debugMode);
        if (!debugMode) {
            _computeWithCstLaws.setSelected(false);
        } else {
            _computeWithCstLaws.setSelected(optAralia.isProperty("Bool", "ComputeWithCstsLaws"));
        }
        // The advanced panel gets the same options object before loading, and updateLambdaDCCDesc
        // then refreshes the DCC label from LambdaDCCComputation.
        _advAlbiPanel.setOptions(optAralia);
        _advAlbiPanel.copyToCtrl();
        updateLambdaDCCDesc();
        if (optAralia.isProperty("Aralia", "RamsMeanValues")) {
            _computeRAMSMeanValues.setSelected(true);
        } else {
            _computeRAMSMeanValues.setSelected(false);
        }
        _computeRAMSValueTypeCombo.setSelectedItem(optAralia.getProperty("Aralia", "RamsDefault").toString());
        _activateRAMSPanel.setEnabled(_computeRAMSMeanValues.isSelected()); // _activateRAMSPanel must be enabled if _computeRAMSMeanValues is
        // selected
        _degreeOfFreedomJTF.setText(String.valueOf(optAralia.getProperty("Aralia", "ObsUncertFreeDom")));
        _degreeOfFreedomIfNoObsJTF.setText(String.valueOf(optAralia.getProperty("Aralia", "ObsUncertFreeDomNoObs")));
        _modAlphaJTF.setText(String.valueOf(optAralia.getProperty("Aralia", "RateBetaModAlpha")));
        _modBetaJTF.setText(String.valueOf(optAralia.getProperty("Aralia", "RateBetaModBeta")));
        _BFRAlgo.setSelectedItemCvt(optAralia.getProperty("Aralia", "BFRAlgo"));
        // Packs again because loaded texts and hidden boxes change the preferred sizes.
        pack();
    }

    /**
     * Writes the controls back into optAralia in tab order, validating numeric fields on the way.
     * Warnings and errors gathered meanwhile are shown at the end, and a non-zero answer from the
     * message box aborts with UserInterruptException.
     */
    @Override
    protected void copyFromCtrl() throws DialogException {

        // Ticking RAMS mean values forces Probability, Probaw, Probalbdeq, Mean and Sum to true,
        // whatever their own boxes show.
        boolean ramsMeanValues = _computeRAMSMeanValues.isSelected();
        optAralia.setProperty("Aralia", "RamsMeanValues", ramsMeanValues);
        optAralia.setProperty("Aralia", "RamsDefault", _computeRAMSValueTypeCombo.getSelectedItem());
        // The selected variables are stored with the options whichever target is chosen.
        AraliaOptions.setTargetsSelected(optAralia, selLogList);
        // Probabilities
        ComputationTarget target = (ComputationTarget) _targetProbaComboBox.getSelectedItem();
        optAralia.setProperty("Aralia", "Target", (long) target.ordinal());
        _computeProbaPanel._timeSelPanel.copyFromCtrl();
        // Times and TimesUnit are written here, before the cut section, which reads them back
        // through TimeUnit.getComputationTimes.
        optAralia.setProperty("Aralia", "Times", _computeProbaPanel._timeSelPanel.getComputeTimeSt());
        optAralia.setProperty("Aralia", "TimesUnit", ((TimeUnit) _computeProbaPanel._unitComboBox.getSelectedItem()).name());

        optAralia.setProperty("Aralia", "Discont", _computeProbaPanel._discontCheckBox.isSelected());
        // Mean and Sum share one condition: RAMS means, the mean box, reliability or
        // unreliability. Example: with only reliability ticked, both are still written as true.
        optAralia.setProperty("Aralia", "Mean",
                ramsMeanValues || _computeProbaPanel._meanAndSumCheckBox.isSelected() || _probaRCheckBox.isSelected() || _probaFCheckBox.isSelected());
        optAralia.setProperty("Aralia", "Sum",
                ramsMeanValues || _computeProbaPanel._meanAndSumCheckBox.isSelected() || _probaRCheckBox.isSelected() || _probaFCheckBox.isSelected());
        _computeProbaPanel._uncertaintyPanel.copyFromCtrl();
        optAralia.setProperty("Aralia", "Probability", ramsMeanValues || _probabilityCheckBox.isSelected());
        optAralia.setProperty("Aralia", "Availability", _availabilityCheckBox.isSelected());
        optAralia.setProperty("Aralia", "Probaw", ramsMeanValues || _probawCheckBox.isSelected());
        optAralia.setProperty("Aralia", "Probalbdeq", ramsMeanValues || _probalbdeqCheckBox.isSelected());
        optAralia.setProperty("Aralia", "ProbaR", _probaRCheckBox.isSelected());
        optAralia.setProperty("Aralia", "ProbaF", _probaFCheckBox.isSelected());
        optAralia.setProperty("Aralia", "Scales", _scaleActivationCheckBox.isSelected());

        // Cuts
        long maxcut = _cutsMaxJTF.getLong(Interval.POSITIV_INTERVAL, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        optAralia.setProperty("Aralia", "CutsnumberMax", maxcut);

        // Choosing Auto only sets CutsetsAutoCfg and leaves CutsetsAlgo at its previous value.
        if (_cutsetAlgoCbbx.getSelectedItem().equals(AUTO_CUTSETS)) {
            optAralia.setProperty("Aralia", "CutsetsAutoCfg", true);
        } else {
            optAralia.setProperty("Aralia", "CutsetsAutoCfg", false);
            optAralia.setProperty("Aralia", "CutsetsAlgo", _cutsetAlgoCbbx.getSelectedItem());
        }

        target = (ComputationTarget) _targetProductsComboBox.getSelectedItem();
        optAralia.setProperty("Aralia", "TargetsProduct", (long) target.ordinal());
        optAralia.setProperty("Aralia", "Cutsnumber", _cutsNumberCheckBox.isSelected());
        optAralia.setProperty("Aralia", "Cutssynthesys", _cutsSynthesysCheckBox.isSelected());
        optAralia.setProperty("Aralia", "Cutslist", _cutsListCheckBox.isSelected());
        boolean cutsproba = _cutsProbaCheckBox.isSelected();
        // Frequencies count only together with probabilities; since wcuts implies cutsproba,
        // wcutsmeanwithcst reduces to probabilities plus the constant-law box.
        final boolean wcuts = _cutsProbaCheckBox.isSelected() && _cutsFreqCheckBox.isSelected();
        final boolean wcutsmean = wcuts && _cutsWCutsMeanCheckBox.isSelected();
        final boolean wcutsmeanwithcst = (cutsproba || wcuts) && _cutsWCutsMeanWithCstLawsCheckBox.isSelected();
        // Cut-list details are written only when the list is ticked; otherwise probabilities,
        // frequencies, time and filters are reset, while WCutsAlgo and the two mean flags keep
        // their previous values.
        if (_cutsListCheckBox.isSelected()) {
            optAralia.setProperty("Aralia", "CutsProba", cutsproba);
            // With a mean option the cut time is the last element of the probability computation
            // times, the lambda turning an automatic time into a one-element set; otherwise the
            // typed time is checked against POSITIV_INTERVAL.
            optAralia.setProperty("Aralia", "CutsTime", (wcutsmean || wcutsmeanwithcst) ? (TimeUnit
                    .getComputationTimes(optAralia, "Aralia", "Times", "TimesUnit", (autoTime) -> {
                        TreeSet<Double> set = new TreeSet<>();
                        set.add(autoTime);
                        return set;
                    }).last()).toString() : _cutsTimeJTF.getDoubleString(Interval.POSITIV_INTERVAL, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
            optAralia.setProperty("Aralia", "ShortestCutSynt", _cutsMinimumByEvt.isSelected());
            optAralia.setProperty("Aralia", "CutsW", wcuts);
            // Approximation needs frequencies; the algorithm string then also depends on the mean
            // box: approximation with mean gives ARP4761A_ALBIZIA, approximation without it the
            // other ARP4761A_ value, and no approximation gives LM21.
            boolean approx = wcuts && _cutsFreqApproxCheckBox.isSelected();
            optAralia.setProperty("Aralia", "WCutsAlgo", approx
                    ? (_cutsWCutsMeanCheckBox.isSelected() ? "ARP4761A_ALBIZIA" : "ARP4761A_GRIF")
                    : "LM21");
            optAralia.setProperty("Bool", "ComputeWCutsMean", wcutsmean);
            optAralia.setProperty("Bool", "ComputeWCutsMeanWithCstsLaws", wcutsmeanwithcst);
            final boolean withFilterCuts = _withFilterCuts.isSelected();
            // The filter writes one active value: the order radio writes the combo's Long with
            // proba -1.0, and the probability radio writes order -1 with the validated
            // probability.
            if (withFilterCuts) {
                optAralia.setProperty("Aralia", "CutsetTruncatedOrder",
                        _withFilterOrder.isSelected() ? (Long) _truncatedOrderCbbx.getSelectedItem() : -1L);
                double proba = -1.0;
                if (_withFilterProba.isSelected()) {
                    proba = _probaFilterCtrl.getDouble(Interval.PROBABILITY, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
                    // Filtering by probability needs cut probabilities, and the error points at
                    // _cutsProbaCheckBox; the field is validated first, so an invalid number is
                    // reported before this rule.
                    if (!_cutsProbaCheckBox.isSelected()) {
                        throw new DialogException(ResAralia.getString("MSG_DATABOX_FILTER_WITHOUT_PROBA"), _cutsProbaCheckBox);
                    }
                }
                optAralia.setProperty("Aralia", "CutsetTruncatedProba", proba);
            } else {
                optAralia.setProperty("Aralia", "CutsetTruncatedOrder", -1L);
                optAralia.setProperty("Aralia", "CutsetTruncatedProba", -1.0);
            }
        } else {
            optAralia.setProperty("Aralia", "CutsW", false);
            optAralia.setProperty("Aralia", "CutsProba", false);
            // Without a cut list the cut time falls back to TimeUnit.getHoursInAYear, stored as a
            // string.
            optAralia.setProperty("Aralia", "CutsTime", new String(String.valueOf(TimeUnit.getHoursInAYear())));
            optAralia.setProperty("Aralia", "ShortestCutSynt", false);
            optAralia.setProperty("Aralia", "CutsetTruncatedOrder", -1L);
            optAralia.setProperty("Aralia", "CutsetTruncatedProba", -1.0);
        }
        if (displayProductMode) {
            optAralia.setProperty("Aralia", "ProductsFailureMode", _productsWithFailureModes.isSelected());
            optAralia.setProperty("Aralia", "ProductsFailureComponent", _productsWithComponents.isSelected());
            optAralia.setProperty("Aralia", "ProductsFailureSystems", _productsWithSystems.isSelected());
        } else {
            // Only ProductsFailureMode is forced; the component and system flags keep their
            // previous values.
            optAralia.setProperty("Aralia", "ProductsFailureMode", true);

        }
        optAralia.setProperty("Aralia", "CutsXML", _productsSavedAsXML.isSelected());
        // Messages gathered through the rest of the method are shown together at the end.
        GRIFMessages msgs = new GRIFMessages();
        // Checked against the options already written above, including the cut time and the
        // computation times.
        if (AraliaOptions.isMCSPRobaComputedAfterMaxProba(optAralia)) {
            msgs.addWarning(ResAralia.getString("DLG_DATABOX_CUTS_TIME_AFTER_MAXPROBATIME"));
        }

        // Importance factors
        target = (ComputationTarget) _targetIFComboBox.getSelectedItem();
        optAralia.setProperty("Aralia", "TargetsIF", (long) target.ordinal());
        _computeIFPanel._timeSelPanel.copyFromCtrl();
        optAralia.setProperty("Aralia", "TimesIF", _computeIFPanel._timeSelPanel.getComputeTimeSt());
        optAralia.setProperty("Aralia", "TimesUniIFt", ((TimeUnit) _computeIFPanel._unitComboBox.getSelectedItem()).name());
        optAralia.setProperty("Aralia", "DiscontIF", _computeIFPanel._discontCheckBox.isSelected());
        _computeIFPanel._uncertaintyPanel.copyFromCtrl();
        optAralia.setProperty("Aralia", "Factormif", _factorMifCheckBox.isSelected());
        optAralia.setProperty("Aralia", "Factorcif", _factorCifCheckBox.isSelected());
        optAralia.setProperty("Aralia", "Factordif", _factorDifCheckBox.isSelected());
        optAralia.setProperty("Aralia", "Factorraw", _factorRawCheckBox.isSelected());
        optAralia.setProperty("Aralia", "Factorrrw", _factorRrwCheckBox.isSelected());
        optAralia.setProperty("Aralia", "Factorbp", _factorBPCheckBox.isSelected());
        optAralia.setProperty("Aralia", "MIFManualAlgoMIF", _factorManualMifAlgoCheckBox.isSelected());
        // The algorithm is stored even when the manual box is off, so the choice is loaded again
        // next time.
        optAralia.setProperty("Aralia", "MIFTypeMIF", _factorMifAlgo.getAlgo());

        // BDD memory
        optAralia.setProperty("Aralia", "Externaljvm", _externalJVMCheckBox.isSelected());
        // The JVM options text is stored as typed, without validation.
        optAralia.setProperty("Aralia", "Externaljvmoptions", _externalJVMoptionJTF.getText());
        optAralia.setProperty("Bool", "UseDigitsFormater", _useDigitsFormatCB.isSelected());
        optAralia.setProperty("Bool", "LimitNumberPointsInResult", _limiteNumberPtsCB.isSelected());
        optAralia.setProperty("Aralia", "LimitQuantilesPointsResult", _limitQuantilesPtsCB.isSelected());
        optAralia.setProperty("Bool", "ComputeOnlyRevisedRisk", _revisedRiskOnly.isSelected());


        // part options
        optAralia.setProperty("Bool", "RiskCompMax", _maxRiskChbx.isSelected());
        optAralia.setProperty("Aralia", "ExpDormSimplified", _simpliedExpDormant.isSelected());
        optAralia.setProperty("Bool", "SimplifyTestParam", _simpliedDCCForTestedLaw.isSelected());
        optAralia.setProperty("Bool", "ComputeWithCstsLaws", _computeWithCstLaws.isSelected());
        optAralia.setProperty("Aralia", "ObsUncertFreeDom",
                _degreeOfFreedomJTF.getLong(Interval.POSITIV_OR_NULL_INTERVAL, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
        optAralia.setProperty("Aralia", "ObsUncertFreeDomNoObs",
                _degreeOfFreedomIfNoObsJTF.getLong(Interval.POSITIV_OR_NULL_INTERVAL, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
        optAralia.setProperty("Aralia", "RateBetaModAlpha", _modAlphaJTF.getDouble(null, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
        optAralia.setProperty("Aralia", "RateBetaModBeta", _modBetaJTF.getDouble(null, ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
        optAralia.setProperty("Aralia", "BFRAlgo", _BFRAlgo.getSelectedItem());
        // The advanced panel writes its own settings into the options it received in copyToCtrl.
        _advAlbiPanel.copyFromCtrl();

        // The final checks use only the probability tab's time string; the factor tab's times are
        // not checked.
        String times = _computeProbaPanel._timeSelPanel.getComputeTimeSt();
        boolean needManyPoints = _computeProbaPanel._meanAndSumCheckBox.isSelected() || ramsMeanValues;
        // One point means not automatic and fewer than two parsed times; for example "10" with the
        // mean box ticked adds the one-time warning, while a string containing "auto" never does.
        boolean onlyOnePoint = !times.contains("auto") && TimeUnit.getTimeCount(times) < 2;
        if (needManyPoints && onlyOnePoint) {
            msgs.addWarning(ResAralia.getString("MSG_DATABOX_ONETIME_WITH_MEAN"));
        }

        // Reliability, unreliability, Probaw and Probalbdeq add an error when the smallest
        // computation time is above 0, that is, when the times do not start at 0.
        boolean needsAvailabilityAtT0 = _probaRCheckBox.isSelected() || _probaFCheckBox.isSelected() || _probawCheckBox.isSelected()
                || _probalbdeqCheckBox.isSelected();
        double minTime = TimeUnit.getMinimumTimeWithoutUnit(times);
        if (needsAvailabilityAtT0 && minTime > 0) {
            msgs.addError(ResAralia.getString("MSG_DATABOX_FIAB_WITHOUT_TIME_0"));
        }

        // Any non-zero result throws UserInterruptException; by then all the properties above have
        // already been written into optAralia.
        int res = GRIFMessagesBox.showMessages(this, msgs);
        if (res != 0) {
            throw new UserInterruptException();
        }
    }
}
