/*
 * Edits an interval constraint as a minimum and a maximum, each with an "include" check box. The
 * four public fields carry the state. init loads them from an existing AttConstraintInterval,
 * copyToCtrl shows them, and copyFromCtrl parses and checks them. The caller then reads the fields
 * directly.
 */
package Cvt.Att.Box;

import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintInterval;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Panneau d'edition de la contrainte d'intervalle
 */
public class PanelAttConstraintInterval extends BoxDialogEXPanel {

    /**
     * Bounds and inclusion flags; a new panel starts at 0.0 and false.
     */
    public double minValue;
    public boolean minInclude;
    public double maxValue;
    public boolean maxInclude;


    private CvtJTextField _minCtrl;
    private JCheckBox _minIcludeCtrl;
    private CvtJTextField _maxCtrl;
    private JCheckBox _maxIcludeCtrl;

    public void init(DataManager mng, AttConstraint constraint) {
        // For any other constraint the fields keep the values they already hold.
        if (constraint != null && constraint instanceof AttConstraintInterval) {
            AttConstraintInterval interval = (AttConstraintInterval) constraint;
            minValue = interval.getFloatProperty("min");
            minInclude = interval.getBoolProperty("minInc");
            maxValue = interval.getFloatProperty("max");
            maxInclude = interval.getBoolProperty("maxInc");
        }
    }

    @Override
    public void doCreate() {
        _minCtrl = new CvtJTextField(7);
        _minIcludeCtrl = new JCheckBox(ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_INTERVAL_INCLUDE"));
        _minIcludeCtrl.setHorizontalAlignment(JCheckBox.LEFT);
        _maxCtrl = new CvtJTextField(7);
        _maxIcludeCtrl = new JCheckBox(ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_INTERVAL_INCLUDE"));
        _maxIcludeCtrl.setHorizontalAlignment(JCheckBox.RIGHT);

        add(new JLabel(ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_INTERVAL_MIN")), new GBC(0, 0).setFill(GBC.NONE).setWeight(0.0, 0.0).setInsets(2));
        add(_minCtrl, new GBC(1, 0).setFill(GBC.NONE).setWeight(0.0, 0.0).setInsets(2));
        add(_minIcludeCtrl, new GBC(2, 0).setFill(GBC.NONE).setWeight(100.0, 0.0).setAnchor(GBC.WEST).setInsets(2));
        // Only this row has a vertical weight, so any extra height goes to the second row.
        add(new JLabel(ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_INTERVAL_MAX")), new GBC(0, 1).setFill(GBC.NONE).setWeight(0.0, 1.0).setInsets(2));
        add(_maxCtrl, new GBC(1, 1).setFill(GBC.NONE).setWeight(0.0, 0.0).setInsets(2));
        add(_maxIcludeCtrl, new GBC(2, 1).setFill(GBC.NONE).setWeight(100.0, 0.0).setAnchor(GBC.WEST).setInsets(2));
    }

    @Override
    public void onCancel() {
        // nothing
    }

    @Override
    public void copyToCtrl() {
        // String.valueOf may give forms such as "1.0E10", which Double.parseDouble in copyFromCtrl
        // reads back.
        _minCtrl.setText(String.valueOf(minValue));
        _minIcludeCtrl.setSelected(minInclude);

        _maxCtrl.setText(String.valueOf(maxValue));
        _maxIcludeCtrl.setSelected(maxInclude);
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // Each bound is parsed on its own, so the error points at the field that failed; the
        // minimum is checked first.
        try {
            minValue = Double.parseDouble(_minCtrl.getText());
        } catch (NumberFormatException e) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _minCtrl);
        }
        try {
            maxValue = Double.parseDouble(_maxCtrl.getText());
        } catch (NumberFormatException e) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _maxCtrl);
        }
        // Equal bounds pass: 5 and 5 is accepted, while 6 and 5 is rejected on the minimum field.
        // On any error the numbers may already be overwritten, but the flags below keep their old
        // values.
        if (minValue > maxValue)
            throw new DialogException(ResCvt.msgFormat("DLG_ATTRIBUT_CONSTRAINT_VERIFY_INTERVAL", minValue, maxValue), _minCtrl);
        minInclude = _minIcludeCtrl.isSelected();
        maxInclude = _maxIcludeCtrl.isSelected();
    }

}
