/*
 * Dialog that edits a group's name and its capacity, given either as an absolute value or as a
 * fraction of a parent group's capacity, and optionally the flow that capacity is tied to. The
 * caller fills the public fields, and sets the data manager when capacity edition is on, before
 * copyToCtrl loads them into the controls. copyFromCtrl checks the controls and writes the values
 * back. Two checkboxes drive updateEnabled, which switches between the absolute and relative
 * controls and between a flow type and one chosen flow.
 */
package Petro.Box;

import Cvt.Box.BoxEditGroup;
import Cvt.Cmd.CmdArray;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;
import Petro.Util.CapacityRelativeToUtils;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Window;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Edition of a group: its name and its capacity, given as a value or relative to the capacity of
 * a parent group; with rotating machines (_withCapacityEdition), the flows their capacity concerns.
 */
public class OBoxEditGroup extends BoxEditGroup {

    // in and out
    public double _nkReal;
    public double _nkRel;
    /**
     * Level of the parent group the relative capacity refers to: copyToCtrl maps it to a group of
     * _toolGroup, and copyFromCtrl maps the selected group back to a level.
     */
    public long _nkRelTo;
    public OComponentWithFlow.FlowDir _specDir;
    public boolean _withNkRel;
    /**
     * When false, the capacity flow panel is hidden, and _capacityFlowType, _withCapacityFlow and
     * _capacityFlow are neither loaded nor overwritten.
     */
    public boolean _withCapacityEdition;
    public Set<ToolGraph> _concernedTools;
    public OComponentWithFlow.ComponentFlowType _capacityFlowType;
    public boolean _withCapacityFlow;
    public Logical _capacityFlow;

    /**
     * Read only when _withCapacityEdition is true, because copyToCtrl then lists the flows of its
     * document.
     */
    private DataManager _mng;
    private CmdArray _otherCmds;

    private JCheckBox _withNkRelCtrl;
    private CvtJTextField _nkRealCtrl;
    private CvtJTextField _nkRelCtrl;
    private JComboBox<Object> _nkRelToCtrl;
    private JComboBox<OComponentWithFlow.FlowDir> _specDirCtrl;
    private JPanel _capacityFlowPanel;
    private JComboBox<OComponentWithFlow.ComponentFlowType> _capacityFlowTypeCtrl;
    private JCheckBox _withCapacityFlowCtrl;
    private JComboBox<OLogFlow> _capacityFlowCtrl;

    public OBoxEditGroup(Window parent) {
        super(parent);
    }

    public void setDataManager(DataManager mng) {
        _mng = mng;
    }

    public void setOtherCommands(CmdArray otherCmds) {
        _otherCmds = otherCmds;
    }

    @Override
    protected JPanel createPanel() {
        JPanel panel = super.createPanel();
        _withNkRelCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_RELATIVE"));
        _nkRealCtrl = new CvtJTextField();
        _nkRelCtrl = new CvtJTextField();
        _nkRelToCtrl = new JComboBox<>();
        // Each parent-group entry is first set up by the default renderer, then adjusted by
        // OPanelEditCapacityForProcess.adaptRenderer using the edited group.
        _nkRelToCtrl.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                OPanelEditCapacityForProcess.adaptRenderer(c, value, _toolGroup);
                return c;
            }
        });
        _specDirCtrl = new JComboBox<>(OComponentWithFlow.FlowDir.values());
        _withNkRelCtrl.addActionListener(e -> updateEnabled());

        // These rows start at 1, below the inherited content. The checkbox takes row 1 and the
        // four labelled rows take rows 2 to 5, so y is 6 when the flow panel is added.
        int y = 1;
        panel.add(_withNkRelCtrl, new GBC(0, y++, 2, 1).setInsets(5, 5, 5, 5).setAnchor(GBC.WEST).setFill(GBC.NONE));
        y = addRow(panel, y, ResPetro.getString("DLG_EDIT_BLOC_PROCESS_NK"), _nkRealCtrl);
        y = addRow(panel, y, ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_RELATIVE"), _nkRelCtrl);
        y = addRow(panel, y, ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_RELATIVE_TO_GLOBAL"), _nkRelToCtrl);
        y = addRow(panel, y, ResPetro.getString("NK_FLOWDIR_AMONT") + " / " + ResPetro.getString("NK_FLOWDIR_AVAL"), _specDirCtrl);

        _capacityFlowPanel = new CvtJPanel();
        _capacityFlowTypeCtrl = new JComboBox<>(OComponentWithFlow.ComponentFlowType.values());
        _withCapacityFlowCtrl = new JCheckBox(ResPetro.getString("FLOW_CAPACITY_OTHER"));
        _capacityFlowCtrl = new JComboBox<>();
        _withCapacityFlowCtrl.addActionListener(e -> updateEnabled());
        _capacityFlowPanel.add(_capacityFlowTypeCtrl, new GBC(0, 0, 2, 1).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
        _capacityFlowPanel.add(_withCapacityFlowCtrl, new GBC(0, 1).setInsets(5, 5, 5, 5).setAnchor(GBC.WEST).setFill(GBC.NONE));
        _capacityFlowPanel.add(_capacityFlowCtrl, new GBC(1, 1).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
        panel.add(_capacityFlowPanel, new GBC(0, y, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0));
        return panel;
    }

    /**
     * Puts the label in column 0 and the control in column 1 of row y, each with half the
     * horizontal weight, and returns the next free row: y = 2 gives 3.
     */
    private static int addRow(JPanel panel, int y, String lbl, Component ctrl) {
        panel.add(new JLabel(lbl), new GBC(0, y).setInsets(5, 5, 5, 5).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(50.0, 0.0));
        panel.add(ctrl, new GBC(1, y).setInsets(5, 5, 5, 5).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(50.0, 0.0));
        return y + 1;
    }

    /**
     * Relative mode enables the ratio, parent-group and direction controls and disables the
     * absolute value. Choosing an explicit flow disables the flow-type combo and enables the flow
     * list.
     */
    private void updateEnabled() {
        boolean rel = _withNkRelCtrl.isSelected();
        _nkRealCtrl.setEnabled(!rel);
        _nkRelCtrl.setEnabled(rel);
        _nkRelToCtrl.setEnabled(rel);
        _specDirCtrl.setEnabled(rel);
        _capacityFlowTypeCtrl.setEnabled(!_withCapacityFlowCtrl.isSelected());
        _capacityFlowCtrl.setEnabled(_withCapacityFlowCtrl.isSelected());
    }

    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        _withNkRelCtrl.setSelected(_withNkRel);
        _nkRealCtrl.setText(String.valueOf(_nkReal));
        _nkRelCtrl.setText(String.valueOf(_nkRel));
        // The parent-group list is rebuilt on each load because it depends on _toolGroup; the
        // stored level is cast to int before the lookup.
        _nkRelToCtrl.setModel(new DefaultComboBoxModel<>(OPanelEditCapacityForProcess.createCapaRelToModel(_toolGroup)));
        _nkRelToCtrl.setSelectedItem(CapacityRelativeToUtils.getGroupForLvl(_toolGroup, (int) _nkRelTo));
        _specDirCtrl.setSelectedItem(_specDir);

        // Only this block uses _mng, so a null manager works as long as capacity edition is off.
        _capacityFlowPanel.setVisible(_withCapacityEdition);
        if (_withCapacityEdition) {
            _capacityFlowTypeCtrl.setSelectedItem(_capacityFlowType);
            _withCapacityFlowCtrl.setSelected(_withCapacityFlow);
            // Every flow of the document is offered (type ALL), whatever type is picked in the
            // combo above.
            _capacityFlowCtrl.setModel(new DefaultComboBoxModel<>(OLogFlow.getFlows(_mng.getDoc(), OComponentWithFlow.ComponentFlowType.ALL).toArray(new OLogFlow[0])));
            _capacityFlowCtrl.setSelectedItem(_capacityFlow);
        }
        // Runs last so the enabled state follows the values just loaded rather than the earlier
        // ones.
        updateEnabled();
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        _withNkRel = _withNkRelCtrl.isSelected();
        // Both numbers are parsed even though only one of them is enabled, so the disabled field
        // must still hold a valid number; a failure aborts on that field.
        _nkReal = readDouble(_nkRealCtrl);
        _nkRel = readDouble(_nkRelCtrl);
        // With no group selected, the previous _nkRelTo is kept.
        if (_nkRelToCtrl.getSelectedItem() != null) {
            _nkRelTo = CapacityRelativeToUtils.getLvlForGroup(_toolGroup, _nkRelToCtrl.getSelectedItem());
        }
        _specDir = (OComponentWithFlow.FlowDir) _specDirCtrl.getSelectedItem();
        if (_withCapacityEdition) {
            _capacityFlowType = (OComponentWithFlow.ComponentFlowType) _capacityFlowTypeCtrl.getSelectedItem();
            _withCapacityFlow = _withCapacityFlowCtrl.isSelected();
            _capacityFlow = (Logical) _capacityFlowCtrl.getSelectedItem();
            // An explicit flow must then be chosen; otherwise the error points at the flow combo.
            if (_withCapacityFlow && _capacityFlow == null) {
                throw new DialogException(ResCvt.getString("VERIFY_DEFINE_EMPTY"), _capacityFlowCtrl);
            }
        }
    }

    /**
     * Trims, then parses, so " 2.5 " gives 2.5, while empty or non-numeric text is reported as a
     * number error on that control.
     */
    private static double readDouble(CvtJTextField ctrl) throws DialogException {
        try {
            return Double.parseDouble(ctrl.getText().trim());
        } catch (NumberFormatException e) {
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NUMBER_ERROR"), ctrl);
        }
    }
}
