/*
 * Lets the user pick the data type for a data-type constraint. init keeps each logical type from
 * the DataManager that has a non-blank name and is either a data type or maps to a LogNode
 * subclass. It takes the current value from an existing AttConstraintDataType, or otherwise from
 * the first kept type. doCreate builds a label and a combo whose renderer shows type names through
 * the stored manager. copyToCtrl fills the combo and selects the current value, and copyFromCtrl
 * stores the selection as a CvtLong.
 */
package Cvt.Att.Box;

import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtDefaultListCellRenderer;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Panneau d'edition de la contrainte sur le type de donnee
 */
public class PanelAttConstraintDataType extends BoxDialogEXPanel {


    private DataManager _mng;
    /**
     * Type codes offered in the combo, in the order the manager lists them; the LinkedHashSet in
     * init drops repeated codes.
     */
    private Integer[] _dataTypesInCB;
    private CvtLong _dataType;

    private JComboBox<Integer> _comboDataType;

    @Override
    public void doCreate() {
        JLabel label = new JLabel(ResCvt.getString("GLOBAL_DATA") + ":");
        _comboDataType = new JComboBox<>();
        _comboDataType.setRenderer(new CvtDefaultListCellRenderer() {
            @Override
            public JLabel getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Items are integer type codes, so the label text is replaced by the manager's
                // name for that code.
                if (value instanceof Integer) {
                    int datatype = (Integer) value;
                    comp.setText(_mng.getTypeName(datatype));
                }
                return comp;
            }
        });

        // Each selection updates _dataType at once, so getDataType follows the combo even before
        // copyFromCtrl runs.
        _comboDataType.addActionListener(e -> {
            _dataType = new CvtLong(_comboDataType.getSelectedItem());
        });
        add(label, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.NONE).setWeight(0.0, 0.0));
        add(_comboDataType, new GBC(1, 0).setAnchor(GBC.NORTHWEST).setInsets(10).setWeight(100.0, 0.0));

    }

    public void init(DataManager mng, AttConstraint attConstraint) {
        _mng = mng;
        Set<Integer> dataTypes = new LinkedHashSet<>();
        for (int datatype : mng.getTypesLogical()) {
            String typeName = mng.getTypeName(datatype);
            if (typeName != null && !typeName.isBlank()) {
                // A type is kept when the manager reports it as data, or when its logical class is
                // LogNode or a subclass of it.
                if (mng.isData(datatype) || (mng.getClassLog(datatype) != null && LogNode.class.isAssignableFrom(mng.getClassLog(datatype)))) {
                    dataTypes.add(datatype);
                }
            }
        }
        _dataTypesInCB = dataTypes.toArray(new Integer[0]);
        if (attConstraint instanceof AttConstraintDataType) {
            _dataType = (CvtLong) attConstraint.getProperty("dataType");
        } else {
            // on met une valeur par defaut
            _dataType = new CvtLong(_dataTypesInCB[0]);
        }
    }

    public CvtLong getDataType() {
        return _dataType;
    }

    @Override
    public void copyToCtrl() {
        _comboDataType.setModel(new DefaultComboBoxModel<>(_dataTypesInCB));
        // Items are Integer, so the stored CvtLong is converted with Int() for the match to find
        // the entry.
        if (_dataType != null) _comboDataType.setSelectedItem(_dataType.Int());
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        _dataType = new CvtLong(_comboDataType.getSelectedItem());
    }


}
