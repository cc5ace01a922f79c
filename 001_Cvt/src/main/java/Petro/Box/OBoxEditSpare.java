/*
 * Edits a spare-part resource block in a dialog: public fields hold the block's values as text,
 * copyToCtrl pushes them into the controls, and copyFromCtrl validates the controls and writes the
 * values back. createPanel builds the header (name and ID from the superclass, initial stock, and
 * two cost rows when the document uses costs). Below it come a plain "no supply" radio button and
 * three sub-panels whose titled borders carry the other supply radio buttons, all in one
 * ButtonGroup. createPanel must run before copyToCtrl or copyFromCtrl, because it creates every
 * control they read. setOtherCommands supplies the command array passed to each
 * ComponentCheck.checkVariable call; until it is called, null is passed.
 */
package Petro.Box;

import Cvt.Box.BoxEditLogNameID;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Util.OComponentUtils;
import Petro.Util.OnStockSpareComboBoxModel;

import Util.Exception.DialogException;
import Util.Math.RateUnit;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class OBoxEditSpare extends BoxEditLogNameID {
    /**
     * Passed with the manager to ComponentCheck.checkVariable each time copyFromCtrl reads a
     * field.
     */
    private CmdArray _otherCmds;
    /**
     * Values are kept as text rather than numbers; checkMinParts skips its comparison when either
     * value does not resolve to a constant.
     */
    public String initStock;
    public String cost;
    public String storageCost;

    /**
     * Chooses the radio button that updateRadios selects, and is rewritten by copyFromCtrl. Any
     * value other than NONE, ONDEMAND or ONSTOCK selects the periodic button, which copyFromCtrl
     * reads back as CALENDAR.
     */
    public OLogBlocRessourceSpare.SupplyType askSupply = OLogBlocRessourceSpare.SupplyType.NONE;
    public String minParts;
    public String supplyDelay;
    public String supplyPeriodTau;
    public String supplyPeriodTheta;

    /**
     * Used only in ONSTOCK mode; copyFromCtrl resets onStockSpare to null for every other mode.
     */
    public String onStockMinParts;
    public String onStockDelay;
    public Logical onStockSpare;

    private CvtJTextField _initStockTextField;
    private JLabel _costLbl;
    private CvtJTextField __costCtrl;
    private JLabel _costCurrencyLbl;
    private JLabel _storageCostLbl;
    private CvtJTextField __storageCostCtrl;
    private JLabel _storageCostCurrencyLbl;
    /**
     * Only _withoutSupplyCtrl is created in createPanel itself; the other three are created inside
     * the sub-panel builders.
     */
    private JRadioButton _withoutSupplyCtrl, _onDemandSupplyCtrl, _periodicSupplyCtrl, _onStockSupplyCtrl;
    private CvtJTextField _minPartsTextField, _supplyDelayTextField;
    private CvtJTextField _supplyPeriodTauTextField, _supplyPeriodThetaTextField;
    private CvtJTextField _onStockMinPartsTextField, _onStockDelayTextField;
    /**
     * Its model is replaced with a fresh one on each copyToCtrl.
     */
    private CvtComboBoxStatic _onStockSpareCtrl;

    public OBoxEditSpare(Window parent) {
        super(parent);
    }

    @Override
    public String getJavaHelpID() {
        return "Diagramme.Saisie.Ressources.Spare";
    }

    public void setOtherCommands(CmdArray otherCmds) {
        _otherCmds = otherCmds;
    }

    @Override
    protected JComponent createPanel() {
        // Costs are read once here to size the header grid: two columns, with five rows when the
        // two cost rows are added below and three rows without them.
        boolean withCost = ((PetroDoc) mng.getDoc()).withCosts();
        JComponent panelHeader = super.createNameIDPanel(new GridLayout(withCost ? 5 : 3, 2));

        JLabel initStockLabel = new JLabel(ResPetro.getString("DLG_BLOC_SPARE_INIT_STOCK"));
        _initStockTextField = new CvtJTextField(7);
        panelHeader.add(initStockLabel);
        panelHeader.add(_initStockTextField);
        _costLbl = new JLabel(ResPetro.getString("DLG_BLOC_SPARE_COST"));
        _costLbl.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_COST_TOOLTIP"));
        __costCtrl = new CvtJTextField(7);
        __costCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_COST_TOOLTIP"));
        // Holds "$" until copyToCtrl replaces it with the document's currency when costs are
        // enabled.
        _costCurrencyLbl = new JLabel("$");
        _storageCostLbl = new JLabel(ResPetro.getString("DLG_BLOC_SPARE_STORAGE_COST"));
        _storageCostLbl.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_STORAGE_COST_TOOLTIP"));
        __storageCostCtrl = new CvtJTextField(7);
        __storageCostCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_STORAGE_COST_TOOLTIP"));
        // Stays empty until copyToCtrl sets it to the currency followed by the per-hour rate
        // symbol.
        _storageCostCurrencyLbl = new JLabel("");
        // The cost controls exist in both cases so later methods can reference them, but they are
        // added to the layout only when costs are on.
        if (withCost) {
            JPanel panelTmp = new CvtJPanel();
            panelTmp.add(__costCtrl, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
            panelTmp.add(_costCurrencyLbl, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 0).setInsets(0, 10, 0, 5));
            panelHeader.add(_costLbl);
            panelHeader.add(panelTmp);
            panelTmp = new CvtJPanel();
            panelTmp.add(__storageCostCtrl, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
            panelTmp.add(_storageCostCurrencyLbl, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 0).setInsets(0,
                    10, 0, 5));
            panelHeader.add(_storageCostLbl);
            panelHeader.add(panelTmp);
        }
        _withoutSupplyCtrl = new JRadioButton(ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_NONE"));
        _withoutSupplyCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_NONE_TOOLTIP"));

        // These builders create the three remaining radio buttons, so they must run before the
        // buttons are added to the group below.
        JPanel onDemandPanel = createOnDemandPanel();
        JPanel periodicPanel = createPeriodicPanel();
        JPanel onStockPanel = createOnStockPanel();

        // The group makes the four supply modes mutually exclusive.
        ButtonGroup grp = new ButtonGroup();
        grp.add(_withoutSupplyCtrl);
        grp.add(_onDemandSupplyCtrl);
        grp.add(_periodicSupplyCtrl);
        grp.add(_onStockSupplyCtrl);

        // Each yMain++ places the next piece on its own row of a single column, in this order:
        // header, no-supply button, on-demand, periodic, on-stock.
        int yMain = 0;
        JPanel mainPanel = new CvtJPanel();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        mainPanel.add(panelHeader,
                new GBC(0, yMain++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 0, 0));
        mainPanel.add(_withoutSupplyCtrl,
                new GBC(0, yMain++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 5, 0, 0));
        mainPanel.add(onDemandPanel,
                new GBC(0, yMain++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 0, 0));
        mainPanel.add(periodicPanel,
                new GBC(0, yMain++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 5, 0));
        mainPanel.add(onStockPanel, new GBC(0, yMain++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 5, 0));
        return mainPanel;
    }

    /**
     * All four buttons are cleared first. The matching one is then selected with doClick(0) rather
     * than setSelected, so its action listeners run as they would for a user click, with no
     * visible press delay.
     */
    private void updateRadios() {
        _withoutSupplyCtrl.setSelected(false);
        _onDemandSupplyCtrl.setSelected(false);
        _periodicSupplyCtrl.setSelected(false);
        _onStockSupplyCtrl.setSelected(false);
        if (askSupply == OLogBlocRessourceSpare.SupplyType.NONE) {
            _withoutSupplyCtrl.doClick(0);
        } else if (askSupply == OLogBlocRessourceSpare.SupplyType.ONDEMAND) {
            _onDemandSupplyCtrl.doClick(0);
        } else if (askSupply == OLogBlocRessourceSpare.SupplyType.ONSTOCK) {
            _onStockSupplyCtrl.doClick(0);
        } else
        {
            _periodicSupplyCtrl.doClick(0);
        }
    }

    /**
     * Builds two label/field rows, minimum parts and supply delay. The on-demand radio button is
     * created last and installed as the panel's titled border instead of being laid out as a cell.
     */
    private JPanel createOnDemandPanel() {
        JLabel minPartsLabel = new JLabel(ResPetro.getString("DLG_BLOC_SPARE_MIN_PARTS"));
        minPartsLabel.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_MIN_PARTS_TOOLTIP"));
        _minPartsTextField = new CvtJTextField(7);
        _minPartsTextField.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_MIN_PARTS_TOOLTIP"));
        JLabel supplyDelayLabel = new JLabel(ResPetro.getString("DLG_BLOC_SPARE_TIME_TO_SUPPLY"));
        supplyDelayLabel.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_TIME_TO_SUPPLY_TOOLTIP"));
        _supplyDelayTextField = new CvtJTextField(7);
        _supplyDelayTextField.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_TIME_TO_SUPPLY_TOOLTIP"));
        JPanel innerPanel = new CvtJPanel();
        int y = 0;
        // Labels are indented 30 pixels and anchored west; their fields sit in column 1, anchored
        // east.
        innerPanel.add(minPartsLabel, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(
                5, 30, 5, 0));
        innerPanel.add(_minPartsTextField, new GBC(1, y++).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setInsets(
                5, 10, 5, 2));

        innerPanel.add(supplyDelayLabel, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(
                5, 30, 5, 0));
        innerPanel.add(_supplyDelayTextField, new GBC(1, y++).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setInsets(
                5, 10, 5, 2));
        _onDemandSupplyCtrl = new JRadioButton(ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_ONDEMAND"));
        _onDemandSupplyCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_ONDEMAND_TOOLTIP"));
        innerPanel.setBorder(new ComponentTitledBorder(_onDemandSupplyCtrl, innerPanel, true));
        return innerPanel;
    }

    /**
     * Same two-row layout as the on-demand panel, holding the tau and theta period fields under
     * the periodic radio button.
     */
    private JPanel createPeriodicPanel() {
        JLabel supplyPeriodTauLabel = new JLabel(ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_PERIOD_TAU"));
        _supplyPeriodTauTextField = new CvtJTextField(7);
        JLabel supplyPeriodThetaLabel = new JLabel(ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_PERIOD"));
        supplyPeriodThetaLabel.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_PERIOD_TOOLTIP"));
        _supplyPeriodThetaTextField = new CvtJTextField(7);
        _supplyPeriodThetaTextField.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_PERIOD_TOOLTIP"));

        JPanel innerPanel = new CvtJPanel();
        int y = 0;
        innerPanel.add(supplyPeriodTauLabel, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(
                5, 30, 5, 0));
        innerPanel.add(_supplyPeriodTauTextField, new GBC(1, y++).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setInsets(
                5, 10, 5, 2));

        innerPanel.add(supplyPeriodThetaLabel, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(
                5, 30, 5, 0));
        innerPanel.add(_supplyPeriodThetaTextField, new GBC(1, y++).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setInsets(
                5, 10, 5, 2));

        _periodicSupplyCtrl = new JRadioButton(ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_PERIODIC"));
        _periodicSupplyCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_PERIODIC_TOOLTIP"));
        innerPanel.setBorder(new ComponentTitledBorder(_periodicSupplyCtrl, innerPanel, true));
        return innerPanel;
    }

    /**
     * Three rows (minimum parts, delay, and a combo box of Logical items), titled by the on-stock
     * radio button.
     */
    private JPanel createOnStockPanel() {
        JLabel supplyMinPartsLbl = new JLabel(ResPetro.getString("DLG_BLOC_SPARE_ONSTOCK_MINPARTS"));
        supplyMinPartsLbl.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_ONSTOCK_MINPARTS_TOOLTIP"));
        _onStockMinPartsTextField = new CvtJTextField(7);
        _onStockMinPartsTextField.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_ONSTOCK_MINPARTS_TOOLTIP"));
        JLabel supplyDelayLabel = new JLabel(ResPetro.getString("DLG_BLOC_SPARE_ONSTOCK_DELAY"));
        supplyDelayLabel.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_ONSTOCK_DELAY_TOOLTIP"));
        _onStockDelayTextField = new CvtJTextField(7);
        _onStockDelayTextField.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_ONSTOCK_DELAY_TOOLTIP"));

        JLabel onStockSpareLbl = new JLabel(ResPetro.getString("DLG_BLOC_SPARE_ONSTOCK_SPARE"));
        onStockSpareLbl.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_ONSTOCK_SPARE_TOOLTIP"));
        _onStockSpareCtrl = new CvtComboBoxStatic();
        // Equal preferred and minimum sizes stop GridBagLayout from shrinking the combo to its
        // minimum when space is short.
        _onStockSpareCtrl.setPreferredSize(new Dimension(150, 20));
        _onStockSpareCtrl.setMinimumSize(new Dimension(150, 20));

        JPanel innerPanel = new CvtJPanel();
        int y = 0;
        innerPanel.add(supplyMinPartsLbl, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(
                5, 30, 5, 0));
        innerPanel.add(_onStockMinPartsTextField, new GBC(1, y++).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setInsets(
                5, 10, 5, 2));

        innerPanel.add(supplyDelayLabel, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(
                5, 30, 5, 0));
        innerPanel.add(_onStockDelayTextField, new GBC(1, y++).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setInsets(
                5, 10, 5, 2));

        // y is not incremented after the delay row, so this label and the combo share the third
        // row. The combo takes the horizontal weight and fills the width.
        innerPanel.add(onStockSpareLbl, new GBC(0, y).setInsets(5, 30, 5, 5).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setFill(
                GridBagConstraints.NONE));
        innerPanel.add(_onStockSpareCtrl, new GBC(1, y).setInsets(5, 5, 5, 2).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setFill(
                GridBagConstraints.HORIZONTAL));

        _onStockSupplyCtrl = new JRadioButton(ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_ONSTOCK"));
        _onStockSupplyCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_SPARE_SUPPLY_ONSTOCK_TOOLTIP"));
        innerPanel.setBorder(new ComponentTitledBorder(_onStockSupplyCtrl, innerPanel, true));
        return innerPanel;
    }

    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        PetroManager mng = (PetroManager) this.mng;
        CvtTextComponentFactory.init(_initStockTextField, mng);
        _initStockTextField.setText(initStock);
        CvtTextComponentFactory.init(_minPartsTextField, mng);
        _minPartsTextField.setText(minParts);
        CvtTextComponentFactory.init(_supplyDelayTextField, mng);
        _supplyDelayTextField.setText(supplyDelay);

        CvtTextComponentFactory.init(_supplyPeriodTauTextField, mng);
        _supplyPeriodTauTextField.setText(supplyPeriodTau);
        CvtTextComponentFactory.init(_supplyPeriodThetaTextField, mng);
        _supplyPeriodThetaTextField.setText(supplyPeriodTheta);

        CvtTextComponentFactory.init(_onStockMinPartsTextField, mng);
        _onStockMinPartsTextField.setText(onStockMinParts);
        CvtTextComponentFactory.init(_onStockDelayTextField, mng);
        _onStockDelayTextField.setText(onStockDelay);
        // A new model is built from the manager and this block's log every time, then onStockSpare
        // is selected in it.
        _onStockSpareCtrl.setModel(new OnStockSpareComboBoxModel(this.mng, log));
        _onStockSpareCtrl.setSelectedItem(onStockSpare);

        // Cost text is filled only when costs are on, but visibility is set in both cases below.
        // copyFromCtrl uses that visibility to decide whether to read the cost fields.
        boolean withCost = ((PetroDoc) this.mng.getDoc()).withCosts();
        if (withCost) {
            String unit = mng.getDoc().getDocOptions().getStrProperty("Options", "Currency");
            CvtTextComponentFactory.init(__costCtrl, mng);
            __costCtrl.setText(cost);
            _costCurrencyLbl.setText(unit);
            CvtTextComponentFactory.init(__storageCostCtrl, mng);
            __storageCostCtrl.setText(storageCost);

            // For a currency unit "EUR" the label reads "EUR " followed by the hour rate symbol.
            _storageCostCurrencyLbl.setText(unit + " " + RateUnit.HOUR_1.getSymbol());
        }
        _costLbl.setVisible(withCost);
        __costCtrl.setVisible(withCost);
        _costCurrencyLbl.setVisible(withCost);
        _storageCostLbl.setVisible(withCost);
        __storageCostCtrl.setVisible(withCost);
        _storageCostCurrencyLbl.setVisible(withCost);

        // Called last, after every field is filled, so the clicked button sees the loaded values.
        updateRadios();
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // initStock is read before any mode is handled, because both minimum-part checks compare
        // against it.
        ComponentCheck.checkVariable(mng, _otherCmds, _initStockTextField);
        initStock = _initStockTextField.getText();
        cost = "0";
        storageCost = "0";
        minParts = "2";
        supplyDelay = "100.0";
        supplyPeriodTau = OLogBlocRessourceSpare.DEFAULT_STRING_SUPPLY_PERIOD_TAU;
        supplyPeriodTheta = OLogBlocRessourceSpare.DEFAULT_STRING_SUPPLY_PERIOD_THETA;
        onStockMinParts = "2";
        onStockDelay = "100.0";
        onStockSpare = null;
        // Visibility was set from withCosts in copyToCtrl. Hidden cost fields leave cost and
        // storageCost at "0" without being checked.
        if (__costCtrl.isVisible()) {
            ComponentCheck.checkVariable(mng, _otherCmds, __costCtrl);
            cost = __costCtrl.getText();
        }
        if (__storageCostCtrl.isVisible()) {
            ComponentCheck.checkVariable(mng, _otherCmds, __storageCostCtrl);
            storageCost = __storageCostCtrl.getText();
        }

        // The buttons are tested in this order. When none is selected, the final else stores NONE.
        if (_onDemandSupplyCtrl.isSelected()) {
            askSupply = OLogBlocRessourceSpare.SupplyType.ONDEMAND;
            ComponentCheck.checkVariable(mng, _otherCmds, _minPartsTextField);
            minParts = _minPartsTextField.getText();
            // Rejects a constant minimum that is not strictly below the constant initial stock,
            // and points the error at this field.
            checkMinParts(initStock, minParts, _minPartsTextField);
            ComponentCheck.checkVariable(mng, _otherCmds, _supplyDelayTextField);
            supplyDelay = _supplyDelayTextField.getText();
        } else if (_periodicSupplyCtrl.isSelected()) {
            askSupply = OLogBlocRessourceSpare.SupplyType.CALENDAR;
            ComponentCheck.checkVariable(mng, _otherCmds, _supplyPeriodTauTextField);
            supplyPeriodTau = _supplyPeriodTauTextField.getText();
            ComponentCheck.checkVariable(mng, _otherCmds, _supplyPeriodThetaTextField);
            supplyPeriodTheta = _supplyPeriodThetaTextField.getText();
        } else if (_onStockSupplyCtrl.isSelected()) {
            askSupply = OLogBlocRessourceSpare.SupplyType.ONSTOCK;
            ComponentCheck.checkVariable(mng, _otherCmds, _onStockMinPartsTextField);
            onStockMinParts = _onStockMinPartsTextField.getText();
            checkMinParts(initStock, onStockMinParts, _onStockMinPartsTextField);
            ComponentCheck.checkVariable(mng, _otherCmds, _onStockDelayTextField);
            onStockDelay = _onStockDelayTextField.getText();
            // Only the on-stock mode reads the combo. A missing selection is rejected below, with
            // the combo passed to the exception.
            onStockSpare = (Logical) _onStockSpareCtrl.getSelectedItem();

            if (onStockSpare == null) {
                throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : "
                        + ResPetro.getString("DLG_EDIT_TAB_FAILURE_SPARE"), _onStockSpareCtrl);
            }
        } else {
            askSupply = OLogBlocRessourceSpare.SupplyType.NONE;
        }
    }

    /**
     * Both strings are resolved through OComponentUtils.getCstValueIfPossible. If either gives
     * null or NaN, the comparison is skipped. Otherwise the minimum must be strictly less than the
     * initial stock: with initStock "5", minParts "5" throws because 5 >= 5, while "4" passes.
     */
    private void checkMinParts(String m_initStock, String m_minParts, CvtJTextField comp) throws DialogException {
        final Double minPartsValue = OComponentUtils.getCstValueIfPossible(mng, m_minParts);
        final Double initStockValue = OComponentUtils.getCstValueIfPossible(mng, m_initStock);
        final boolean varUsed = minPartsValue==null || Double.isNaN(minPartsValue) || initStockValue==null||Double.isNaN(initStockValue);
        if (!varUsed && minPartsValue >= initStockValue) {
            throw new DialogException(ResPetro.getString("DLG_MSG_BLOC_SPARE_MIN_PARTS_INVALID"), comp);
        }
    }
}
