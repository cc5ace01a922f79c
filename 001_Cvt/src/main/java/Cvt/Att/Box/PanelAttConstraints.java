/*
 * Top-level editor of an attribute's constraint. A combo offers no constraint, an enumeration, an
 * interval or, for logical attributes, a data type, and the matching one of four stacked
 * sub-panels is shown. copyToCtrl loads every sub-panel from the current constraint, adjusts the
 * combo's entries and locks the combo for string and logical domains. copyFromCtrl has only the
 * selected sub-panel validate and builds the new constraint from it. CmdLogModifierAttConstraint
 * then confirms any removals before the constraint is stored. Call order is doCreate, init, then
 * copyToCtrl.
 */
package Cvt.Att.Box;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogModifierAttConstraint;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Att.Constraint.AttConstraintInterval;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Exception.UserInterruptException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panneau d'edition de la contraintes de l'attribut
 */
public class PanelAttConstraints extends BoxDialogEXPanel {

    private DataManager _mng;
    private Attribut _log;
    private AttConstraint _constraint;
    private AttDomain _domain;


    private JComboBox _typeCtrl;
    private JPanel _emptyPanel;
    private PanelAttConstraintEnum _enumPanel;
    private PanelAttConstraintInterval _intervalPanel;
    private PanelAttConstraintDataType _dataTypesPanel;
    /**
     * Shared command list passed to the enumeration panel, which queues default-value commands on
     * it.
     */
    public CmdArray _editorsCmd;

    public void init(DataManager mng, Attribut log, AttConstraint constraint, AttDomain domain, CmdArray cmds) {
        _mng = mng;
        _log = log;
        _constraint = constraint;
        _domain = domain;
        _editorsCmd = cmds;
    }

    public AttConstraint getConstraint() {
        return _constraint;
    }

    @Override
    public void doCreate() {
        _emptyPanel = new CvtJPanel();
        _enumPanel = new PanelAttConstraintEnum(this);
        _enumPanel.doCreate();
        _intervalPanel = new PanelAttConstraintInterval();
        _intervalPanel.doCreate();
        _dataTypesPanel = new PanelAttConstraintDataType();
        _dataTypesPanel.doCreate();
        Object[] values = AttConstraint.AttConstraintEnum.values();
        // A leading null entry stands for "no constraint", ahead of the enum values.
        Object[] withNoValue = new Object[values.length + 1];
        withNoValue[0] = null;
        for (int i = 0; i < values.length; i++) {
            withNoValue[i + 1] = values[i];
        }
        _typeCtrl = new JComboBox(withNoValue);
        _typeCtrl.addActionListener(e -> updatePanels());

        int y = 0;
        // Description
        JLabel descLbl = new JLabel(ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_DESC"));
        Font font = new Font("Dialog", Font.PLAIN, 11);
        descLbl.setFont(font);
        add(descLbl, new GBC(0, y++, 2, 1).setFill(GBC.BOTH).setWeight(100.0, 0.0).setAnchor(GBC.NORTHWEST).setInsets(10));

        // Type
        add(new JLabel(ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_TYPE")), new GBC(0, y).setFill(GBC.NONE).setWeight(0.0, 0.0).setAnchor(GBC.NORTHWEST).setInsets(2, 5, 5, 5));
        add(_typeCtrl, new GBC(1, y++).setFill(GBC.NONE).setWeight(100.0, 0.0).setInsets(0, 5, 5, 5));

        // All four panels share one grid cell; updatePanels keeps only the one matching the combo
        // visible.
        add(_emptyPanel, new GBC(0, y, 2, 1).setFill(GBC.BOTH).setWeight(100.0, 100.0).setAnchor(GBC.NORTHWEST).setInsets(5));
        add(_enumPanel, new GBC(0, y, 2, 1).setFill(GBC.BOTH).setWeight(100.0, 100.0).setAnchor(GBC.NORTHWEST).setInsets(5));
        add(_intervalPanel, new GBC(0, y, 2, 1).setFill(GBC.BOTH).setWeight(100.0, 100.0).setAnchor(GBC.NORTHWEST).setInsets(5));
        add(_dataTypesPanel, new GBC(0, y, 2, 1).setFill(GBC.BOTH).setWeight(100.0, 100.0).setAnchor(GBC.NORTHWEST).setInsets(5));
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // Width is fixed at 200, and only the height follows the layout.
        return new Dimension(200, dim.height);
    }

    private void updatePanels() {
        Object item = _typeCtrl.getSelectedItem();
        _emptyPanel.setVisible(item == null);
        _enumPanel.setVisible(item == AttConstraint.AttConstraintEnum.ENUMERATE);
        _intervalPanel.setVisible(item == AttConstraint.AttConstraintEnum.INTERVAL);
        _dataTypesPanel.setVisible(item == AttConstraint.AttConstraintEnum.DATATYPE);
        revalidate();
        // The dialog is resized to fit the panel that is now visible.
        packParentBox();

    }

    @Override
    public void copyToCtrl() {
        // Every sub-panel is loaded, whatever the constraint type, so switching the combo shows
        // filled controls. Each sub-panel checks the constraint type itself.
        _enumPanel.init(_mng, _log, _constraint, _domain, _editorsCmd);
        _enumPanel.copyToCtrl();
        _intervalPanel.init(_mng, _constraint);
        _intervalPanel.copyToCtrl();
        _dataTypesPanel.init(_mng, _constraint);
        _dataTypesPanel.copyToCtrl();
        // More than three entries is taken to mean DATATYPE is present. It is removed for
        // non-logical domains and re-added for logical ones, and repeated calls never remove or
        // add it twice.
        if (_domain != AttDomain.LOGICAL) {
            if (_typeCtrl.getModel().getSize() > 3)
                _typeCtrl.removeItem(AttConstraint.AttConstraintEnum.DATATYPE);
        } else {
            if (_typeCtrl.getModel().getSize() <= 3)
                _typeCtrl.addItem(AttConstraint.AttConstraintEnum.DATATYPE);
        }
        _typeCtrl.setEnabled(true);
        // A STRING attribute is forced to an enumeration and a LOGICAL one to a data type, with
        // the combo locked. Other domains show the stored constraint type, or the null entry when
        // there is none.
        if (_domain == AttDomain.STRING) {
            // meme si une autre contrainte etait definie
            _typeCtrl.setSelectedItem(AttConstraint.AttConstraintEnum.ENUMERATE);
            // pas possible d'avoir une autre contrainte que enum pour les attributs string
            _typeCtrl.setEnabled(false);
        } else if (_domain == AttDomain.LOGICAL) {
            _typeCtrl.setSelectedItem(AttConstraint.AttConstraintEnum.DATATYPE);
            _typeCtrl.setEnabled(false);
        } else {
            if (_constraint == null) {
                _typeCtrl.setSelectedItem(null);
            } else {
                _typeCtrl.setSelectedItem(_constraint.getAttConstraintEnum());
            }
            _typeCtrl.setEnabled(true);
        }
        // Called directly so visibility matches the combo whether or not the selection fired an
        // event.
        updatePanels();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        AttConstraint oldCstr = _constraint;
        AttConstraint newCstr = null;
        // The null entry leaves newCstr null, so the attribute ends up with no constraint.
        Object item = _typeCtrl.getSelectedItem();
        if (item == AttConstraint.AttConstraintEnum.ENUMERATE) {
            _enumPanel.copyFromCtrl();
            newCstr = new AttConstraintEnumerate(_enumPanel.getDatas());
        } else if (item == AttConstraint.AttConstraintEnum.INTERVAL) {
            _intervalPanel.copyFromCtrl();
            newCstr = new AttConstraintInterval(_intervalPanel.minValue, _intervalPanel.minInclude, _intervalPanel.maxValue, _intervalPanel.maxInclude);
        } else if (item == AttConstraint.AttConstraintEnum.DATATYPE) {
            _dataTypesPanel.copyFromCtrl();
            newCstr = new AttConstraintDataType(_dataTypesPanel.getDataType().Int());
        }
        // The old and new constraints are checked with the parent box. A null result means the
        // user cancelled, so _constraint is left unchanged, though the selected sub-panel has
        // already taken the control values.
        Collection<Logical> parentsToRemove = CmdLogModifierAttConstraint.checkRemoveDefines(getParentBox(), _log, oldCstr, newCstr);
        if (parentsToRemove == null) throw new UserInterruptException(null, null);
        _constraint = newCstr;
    }


}
