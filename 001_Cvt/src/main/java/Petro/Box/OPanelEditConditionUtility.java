/*
 * Concrete condition editor in which each line compares a chosen logical against a value. Every
 * line has an index label, a combo of logicals, an operator combo, a value field and a delete
 * button. makeNewLine builds these controls, addLineToPanel lays them out in grid row y,
 * addNewLine(LineModel) fills a fresh line from a stored LineConditionUtility, and getLineModel
 * reads a line back into one. Converting between an OConditionSet and line models, and from line
 * models to FormatLogicals, is delegated to LineConditionUtility.
 */
package Petro.Box;

import Cvt.Ctrl.LogComboModelEditable;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponent;
import Petro.Doc.OLogVar;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.LineCondition;
import Petro.Util.ConditionUser.LineConditionUtility;
import Petro.Util.ConditionUser.LineModel;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class OPanelEditConditionUtility extends OPanelEditCondition
{
    /**
     * Per-line controls: the inherited _lineIdxLbl and _delButton, plus the three editing controls
     * that makeNewLine creates.
     */
    private class LineConditionCtrl extends LineCtrl
    {
        public JComboBox _logCtrl;
        public JComboBoxForEnum _opCtrl;
        public CvtJTextField _valueCtrl;

        public Component[] getChilds()
        {
            // The order matches grid columns 0 to 4 as used by addLineToPanel.
            return new Component[] {_lineIdxLbl, _logCtrl, _opCtrl, _valueCtrl, _delButton};
        }
    }

    protected List<LineModel> computeLines(LogPropWithFormatLogicalsExpression set)
    {
        // The cast requires the set passed in to be an OConditionSet.
        return LineConditionUtility.computeLines((OConditionSet) set);
    }

    protected List<FormatLogicals> computeFLs(List<LineModel> lines)
    {
        return LineConditionUtility.computeConditions(lines);
    }

    protected LineCtrl newLineCtrlInstance()
    {
        return new LineConditionCtrl();
    }

    protected void makeNewLine(LineCtrl lineCtrl)
    {
        super.makeNewLine(lineCtrl);
        LineConditionCtrl lineCondition = (LineConditionCtrl) lineCtrl;

        // Combo candidates are the utility outputs, without the logical being edited and sorted by
        // name, followed by the global variables sorted separately. Example: outputs B, A and the
        // edited C, with variables Z, Y, give A, B, Y, Z.
        List<Logical> logicals = new ArrayList<Logical>(_mng.logicals(DataTypes.PETRO_UTILITY_OUTPUT));
        logicals.remove(_log);
        Collections.sort(logicals, new LogComparatorName());

        List<Logical> vars = new ArrayList<Logical>(_mng.logicals(DataTypes.VARS));
        Collections.sort(vars, new LogComparatorName());
        logicals.addAll(vars);

        LogComboModelEditable cbModel = new LogComboModelEditable(
                _mng,
                logicals.toArray(new Logical[0]),
                new int[] {76, 100});

        lineCondition._logCtrl = new JComboBoxWithUndef(cbModel);
        lineCondition._logCtrl.setName("pane.condition.utility.log.ctrl");


        // The operator choices come from the Op enum's getValues list.
        lineCondition._opCtrl = new JComboBoxForEnum(LineCondition.Op.SUP.getValues());
        lineCondition._opCtrl.setName("pane.condition.utility.op.ctrl");
        lineCondition._valueCtrl = new CvtJTextField(4);
        lineCondition._valueCtrl.setName("pane.condition.utility.value.ctrl");
        // Ties the value field to the data manager; getValue later checks its text with
        // ComponentCheck.
        CvtTextComponentFactory.init(lineCondition._valueCtrl, _mng);

        lineCondition._logCtrl.setRenderer(new BasicComboBoxRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                // The super call resets the label colours on each render, so only variable entries
                // end up blue; components and variables get different tooltips.
                JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null)
                {
                    if (value instanceof OComponent)
                    {
                        lbl.setText(value.toString());
                        lbl.setToolTipText(ResPetro.getString("MENU_NET_COMPONENT"));
                    }
                    else
                    if (value instanceof OLogVar)
                    {
                        lbl.setText(value.toString());
                        lbl.setToolTipText(ResPetro.getString("GLOBAL_VARIABLE"));
                        lbl.setForeground(Color.BLUE);
                    }
                }
                return lbl;
            }
        });
    }

    protected void addLineToPanel(LineCtrl line, int y)
    {
        LineConditionCtrl lineCondition = (LineConditionCtrl) line;
        // Column positions must agree with getChilds. The operator gets wide side insets and the
        // value field takes the spare horizontal space.
        _conditionsPane.add(lineCondition._lineIdxLbl,
                            new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        _conditionsPane.add(lineCondition._logCtrl,
                            new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        _conditionsPane.add(lineCondition._opCtrl,
                            new GBC(2, y).setAnchor(GBC.CENTER).setFill(GBC.NONE).setInsets(5, 30, 5, 30));
        _conditionsPane.add(lineCondition._valueCtrl,
                            new GBC(3, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(50, 0));
        _conditionsPane.add(lineCondition._delButton,
                            new GBC(4, y).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5));
    }

    protected void addNewLine(LineModel lineCond)
    {
        // The cast expects models from computeLines. addNewLine() creates an empty line, and its
        // log, op and value controls are then set from the model.
        LineConditionUtility line = (LineConditionUtility) lineCond;
        LineConditionCtrl lCtrl = (LineConditionCtrl) addNewLine();
        lCtrl._logCtrl.setSelectedItem(line._log);
        lCtrl._opCtrl.setSelectedItem(line._op);
        lCtrl._valueCtrl.setText(String.valueOf(line._value));
    }

    protected LineCondition getLineModel(LineCtrl lineCond) throws DialogException
    {
        LineConditionCtrl line = (LineConditionCtrl) lineCond;
        // Each getter may throw a DialogException tied to the offending control, which aborts
        // reading this line.
        return new LineConditionUtility(getLogical(line), getOp(line), getValue(line));
    }

    private Logical getLogical(LineConditionCtrl line) throws DialogException
    {
        return (Logical) getSelectedData(line._logCtrl);
    }

    private LineCondition.Op getOp(LineConditionCtrl line) throws DialogException
    {
        LineCondition.Op log = (LineCondition.Op) line._opCtrl.getSelectedItem();
        // When no operator is selected, the error is reported against the operator combo.
        if (log == null) throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), line._opCtrl);
        else return log;
    }

    private String getValue(LineConditionCtrl line) throws DialogException
    {
        JTextField jtf = line._valueCtrl;
        // A hidden value field yields null, so the line carries no value. A visible field must
        // pass the variable check before its raw text is used.
        if (jtf.isVisible())
        {
            ComponentCheck.checkVariable(_mng, _otherCmds, jtf);
            return jtf.getText();
        }
        else
        {
            return null;
        }
    }
}
