/*
 * Abstract condition editor panel. A row of radio buttons chooses how the condition lines combine:
 * "and", "or", or a hand-written expression. A scrollable area below holds the condition lines,
 * which the superclass manages. init loads the mode from an existing OConditionSet and falls back
 * to "and" when there is none; getOConditionSet later reads the buttons and lines back into a new
 * set. The expression text field stays editable only while "manual" is selected, and this is
 * re-checked on every button click, on init and whenever the panel is re-enabled. Subclasses
 * supply the line controls and the conversion of lines into FormatLogicals.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.LineModel;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public abstract class OPanelEditCondition extends OPanelEditDataSet
{
    /**
     * One of three mode buttons that the constructor joins in a ButtonGroup, so at most one is on;
     * getOConditionSet tests them in the order and, or, manual.
     */
    public JRadioButton _and;

    public JRadioButton _or;

    public JRadioButton _manual;

    public void init(DataManager mng, Logical log, OConditionSet condSet, CmdArray otherCmds)
    {
        super.init(mng, log, condSet, otherCmds);
        if (condSet != null)
        {
            // The stored "mode" value is compared with each enum constant, so only the button
            // matching that constant is turned on.
            OConditionSet.ConditionMode conditionMode = (OConditionSet.ConditionMode) condSet.getProperty("mode");
            _and.setSelected(conditionMode == OConditionSet.ConditionMode.AND);
            _or.setSelected(conditionMode == OConditionSet.ConditionMode.OR);
            _manual.setSelected(conditionMode == OConditionSet.ConditionMode.MANUAL);
        }
        else _and.setSelected(true);
        // The expression field is synced only after the buttons are set, because its state is
        // derived from _manual.
        updateExpression();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Re-applies the manual-only rule after the superclass changes the enabled state, so
        // enabling the panel still leaves the expression field disabled in and/or mode.
        if (enabled) updateExpression();
    }

    private void updateExpression()
    {
        _expression.setEnabled(_manual.isSelected());
    }

    public OPanelEditCondition()
    {
        _conditionsPane = new CvtJPanel();

        JPanel bottom = new CvtJPanel();
        // The conditions pane gets no vertical weight, while the filler panel in the next row gets
        // all of it, so the line rows stay packed at the top of the scroll area.
        bottom.add(_conditionsPane, new GBC(0, 0).setAnchor(GBC.EAST).setFill(GBC.BOTH).setWeight(100, 0));
        bottom.add(new CvtJPanel(), new GBC(0, 1).setAnchor(GBC.EAST).setFill(GBC.BOTH).setWeight(100, 100));

        CvtJScrollPane scrPane = new CvtJScrollPane(bottom);
        scrPane.setBorder(BorderFactory.createEmptyBorder());

        JPanel type = new CvtJPanel();
        JLabel typeLbl = new JLabel(ResCvt.getString("DLG_FILTER_TYPELBL"));
        _and = new JRadioButton("and");
        _and.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {updateExpression();}
        });
        _or = new JRadioButton("or");
        _or.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {updateExpression();}
        });
        _manual = new JRadioButton("manual");
        _manual.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {updateExpression();}
        });
        ButtonGroup grp = new ButtonGroup();
        grp.add(_and);
        grp.add(_or);
        grp.add(_manual);

        _expression = new CvtJTextField();
        _expression.setToolTipText(ResPetro.getString("DLG_VARS_CONDITION_MANUAL_TOOLTIP"));

        type.add(typeLbl,
                 new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        type.add(_and,
                 new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        type.add(_or,
                 new GBC(2, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        type.add(_manual,
                 new GBC(3, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        type.add(_expression,
                 new GBC(4, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));

        final JButton addButton = new JButton(ResIcon.getIcon("ADD_NEW"));
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Appends one more empty condition line through the superclass.
                addNewLine();
            }
        });
        addButton.setName("pane.condition.add.btn");

        JPanel top = new CvtJPanel();
        top.add(type,
                new GBC(0, 0, 2, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
        top.add(new JLabel(ResCvt.getString("DLG_FILTER_ADDCRITERA")),
                new GBC(0, 1).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5, 5, 5, 30).setWeight(100, 0));
        top.add(addButton,
                new GBC(1, 1).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));

        add(top, new GBC(0, 0).setAnchor(GBC.NORTH).setFill(GBC.HORIZONTAL).setWeight(100, 0));
        add(scrPane, new GBC(0, 1).setAnchor(GBC.NORTH).setFill(GBC.BOTH).setWeight(100, 100));
    }

    public final OConditionSet getOConditionSet() throws DialogException
    {
        // The "and" and "or" modes store an empty expression; only manual mode builds one.
        OConditionSet.ConditionMode conditionMode = OConditionSet.ConditionMode.AND;
        String expression = "";
        List<LineModel> conditionLines = getLineModels();

        if (_and.isSelected()) conditionMode = OConditionSet.ConditionMode.AND;
        else
        if (_or.isSelected()) conditionMode = OConditionSet.ConditionMode.OR;
        else
        {
            conditionMode = OConditionSet.ConditionMode.MANUAL;
            // In manual mode with no lines, the expression stays "", the same as in the other
            // modes.
            expression = (conditionLines.size() > 0) ? getExpression(true) : "";
        }

        OConditionSet set = new OConditionSet();
        set.setProperty("mode", conditionMode);
        set.setProperty("expression", new FormatLogicals(expression));
        // Every line is converted into a FormatLogicals argument whatever the mode, so and/or sets
        // carry the same argument list as manual sets.
        List<FormatLogicals> conditions = computeFLs(conditionLines);
        set.setProperty("args", conditions);

        return set;
    }
}
