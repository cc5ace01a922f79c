/*
 * Edits the values of an enumeration constraint in a table with four columns: value, description,
 * colour, and a default flag. copyToCtrl loads the values and ticks the row that matches the
 * current default, read from the owning container (a BoxEditAttribut or a PanelAttConstraints).
 * Ticking a row or editing its value makes that row the only default. It is then written back to
 * the owner, either as text in its default-value field or as a command queued on the shared
 * CmdArray. copyFromCtrl parses each row for the domain and rejects blank, unparsable or repeated
 * values, then requires one default row. doCreate must run before init, which sets the table
 * buttons.
 */
package Cvt.Att.Box;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Att.GRIFAttributes;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTablePanelSimple;
import Cvt.Util.Swing.table.CvtJXTablePanelSimpleActions;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Panneau d'edition de la contrainte d'enumeration
 */
public class PanelAttConstraintEnum extends BoxDialogEXPanel {

    private Attribut _log;
    private List<AttConstraintEnumValue> _datas;
    private AttDomain _domain;
    private DataManager _mng;
    /**
     * Owning container; its type decides where the default value is read from and written to.
     */
    private Container _box;

    private CvtJXTablePanelSimple _listOfValuePanel;
    /**
     * Commands are queued here instead of being run when the owner is a PanelAttConstraints.
     */
    private CmdArray _editorsCmd;

    public PanelAttConstraintEnum(Container box) {
        super();
        _box = box;
    }

    public void init(DataManager mng, Attribut log, AttConstraint constraint, AttDomain domain, CmdArray cmds) {
        _mng = mng;
        _log = log;
        if (constraint instanceof AttConstraintEnumerate) {
            AttConstraintEnumerate enumerate = (AttConstraintEnumerate) constraint;
            _datas = enumerate.getLstProperty("values", AttConstraintEnumValue.class);
        } else {
            _datas = new ArrayList<>();
        }
        _domain = domain;
        _editorsCmd = cmds;
        // For a BOOL domain the add, paste and delete buttons are hidden.
        _listOfValuePanel.setWithButtons(domain != AttDomain.BOOL);
    }

    public List<AttConstraintEnumValue> getDatas() {
        return _datas;
    }

    @Override
    public void doCreate() {
        _listOfValuePanel = new CvtJXTablePanelSimple();
        _listOfValuePanel.setWithButtons(true);
        _listOfValuePanel.setWithInfoBottom(false);
        CvtJXTablePanelSimpleActions actions = new CvtJXTablePanelSimpleActions(() -> _listOfValuePanel.getTable());
        _listOfValuePanel.addAction(1, actions.createAddRowAction());
        _listOfValuePanel.addAction(1, actions.createPasteAction());
        _listOfValuePanel.addAction(1, actions.createDelRowAction());
        _listOfValuePanel.doCreate();
        add(_listOfValuePanel, new GBC(0, 0).setFill(GBC.BOTH).setInsets(2));
    }

    @Override
    public void copyToCtrl() {
        AttConstraintEnumTableModel model = new AttConstraintEnumTableModel();
        GRIFAttributes.PredefinedAttr grifAtt = GRIFAttributes.valueOf(_log);
        model.init(grifAtt, _domain, _datas);
        _listOfValuePanel.setModel(model);

        // at init => get value in editor
        // permet de savoir si une valeur etait deja selectionne comme valeur par defaut
        String valDef = "";
        if (_box instanceof BoxEditAttribut) {
            valDef = ((BoxEditAttribut) _box)._defValueCtrl.getText();
        } else if (_box instanceof PanelAttConstraints) {
            valDef = _log.getFLProperty("DefValue").toString();
        }

        // The first row whose value text equals valDef is ticked and earlier rows are cleared; the
        // loop stops there. With rows "a","b","c" and default "b", row 0 is set false, row 1 true,
        // and row 2 is left untouched.
        for (int i = 0; i < model.getRowCount(); i++) {
            Object modelVal = model.getValueAt(i, 0);
            if (Objects.equals(modelVal.toString(), valDef)) {
                model.setValueAt(true, i, 3);
                break;
            } else {
                model.setValueAt(false, i, 3);
            }
        }
        // The listener is added only after the initial ticking, so those setValueAt calls do not
        // reach changeDefaultValue.
        model.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // The listener removes itself while changeDefaultValue rewrites column 3 on every
                // row; otherwise each of those writes would call it again.
                if (e.getColumn() == 3 || e.getColumn() == 0) {
                    int modelRow = e.getFirstRow();
                    // to do change all other rows, need to disable listener
                    model.removeTableModelListener(this);
                    changeDefaultValue(model, modelRow);
                    model.addTableModelListener(this);
                }
            }
        });
    }

    /**
     * The given row becomes the only ticked row, even if the user just unticked it, so one default
     * always stays ticked after an edit.
     */
    private void changeDefaultValue(AttConstraintEnumTableModel model, int modelRow) {
        // force to false all other rows
        for (int i = 0; i < model.getRowCount(); i++) {
            model.setValueAt(i == modelRow, i, 3);
        }
        // change value in editor
        Object value = model.getValueAt(modelRow, 0);
        // copy default value in editor if preset
        String valDef = value == null ? "" : value.toString();
        if (_box instanceof BoxEditAttribut) {
            ((BoxEditAttribut) _box)._defValueCtrl.setText(valDef);
        } else if (_box instanceof PanelAttConstraints) {
            // The value is wrapped in a FormatLogicals parented to the attribute. A DefValue
            // change command is built without compile and queued on the shared list rather than
            // run here.
            FormatLogicals fl = new FormatLogicals(valDef);
            fl.setParent(_log);
            CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_log.getDoc(), _log, "DefValue", fl);
            cmd.setWithCompile(false);
            assert _editorsCmd != null;
            _editorsCmd.add(cmd);
        } else {
            assert false;
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        CvtJXTable table = _listOfValuePanel.getTable();
        // Ends any cell edit still open, so the model holds what was typed last.
        table.fireEditingStopped();
        AttConstraintEnumTableModel model = (AttConstraintEnumTableModel) table.getModel();
        _datas = new ArrayList<>();
        GRIFAttributes.PredefinedAttr grifAtt = GRIFAttributes.valueOf(_log);
        boolean atLeastOneDefault = false;
        for (int i = 0; i < model.getRowCount(); i++) {
            Object data = model.getValueAt(i, 0);
            Object desc = model.getValueAt(i, 1);
            Object col = model.getValueAt(i, 2);
            // A null value is always rejected; a blank value is accepted only in the STRING
            // domain.
            if (data == null || (data.toString().isBlank() && _domain != AttDomain.STRING)) {
                CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, data, i, 0);
                return;
            }
            AttConstraintEnumValue value = new AttConstraintEnumValue();
            try {
                // BOOL uses parseBoolean, which never fails: only "true" in any case gives true.
                // INT rejects "1.5" with NumberFormatException, FLOAT accepts it, and STRING is
                // trimmed. Any other domain leaves "val" unset.
                switch (_domain) {
                    case BOOL:
                        boolean b = Boolean.parseBoolean(data.toString());
                        value.setProperty("val", new CvtBool(b));
                        break;
                    case INT:
                        int i1 = Integer.parseInt(data.toString());
                        value.setProperty("val", new CvtLong(i1));
                        break;
                    case FLOAT:
                        double dd = Double.parseDouble(data.toString());
                        value.setProperty("val", new CvtFloat(dd));
                        break;
                    case STRING:
                        String str = data.toString().trim();
                        value.setProperty("val", str);
                        break;
                }
            } catch (NumberFormatException e) {
                CvtJXTable.throwError(ResCvt.getString("DLG_MSG_VALUE_ERROR"), table, data, i, 0);
                return;
            }
            value.setProperty("desc", desc);
            // Rows take their colour from column 2 when there is no predefined attribute or its
            // values may be styled. Otherwise, the definition's default shape and text
            // configurations are used instead.
            if (grifAtt == null || grifAtt.getDefine().isEnumValueStyleEditable()) {
                value.setColor((Color) col);
            } else {
                value.setConfiguration(grifAtt.getDefine().getEnumValueDefaultShapeConf());
                value.setConfiguration(grifAtt.getDefine().getEnumValueDefaultTextConf());
            }
            // Repeated values are found by comparing toString against the rows already accepted.
            if (_datas.stream().anyMatch(attCEV -> attCEV.toString().equals(value.toString()))) {
                throw new DialogException(ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_VERIFY_DISTINCT"), table);
            }
            _datas.add(value);

            if (Boolean.TRUE.equals(model.getValueAt(i, 3))) atLeastOneDefault = true;

        }
        // An empty table also fails here, since no row can be ticked.
        if (!atLeastOneDefault) {
            throw new DialogException(ResCvt.getString("DLG_ATTRIBUT_CONSTRAINT_VERIFY_SELECTION"), table);
        }
    }

}
