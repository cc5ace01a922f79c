/*
 * Asks which periods to remove: either all periods, or the t0 option with an offset given as a
 * number and a time unit. The public fields carry the choice in and out. copyToCtrl shows them,
 * and copyFromCtrl writes the answer back with the offset converted to standard units.
 */
package Petro.Planning.Box;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Petro.Res.ResPetro;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CvtBoxRemovePeriods extends BoxDialogEX
{
    /**
     * These fields are set by the caller as inputs and read back as the dialog's results. _delta
     * is held in standard units, and _deltaUnit only chooses how it is displayed.
     */
    public boolean      _allPeriods;
    public double       _delta;
    public TimeUnit     _deltaUnit;

    private JRadioButton    _allPeriodsCtrl;
    private JRadioButton    _t0PeriodsCtrl;
    private JTextField      _deltaCtrl;
    private JComboBox       _deltaUnitCtrl;

    public CvtBoxRemovePeriods(JDialog parent)
    {
        super(parent);
    }

    public CvtBoxRemovePeriods(JFrame parent)
    {
        super(parent);
    }

    /**
     * Picks the constructor that matches the owner window. A null or any other kind of window
     * falls back to the application frame, since instanceof is false for null.
     */
    public static CvtBoxRemovePeriods create(Window win)
    {
        CvtBoxRemovePeriods dlg = null;
        if (win instanceof JFrame)
            dlg = new CvtBoxRemovePeriods((JFrame)win);
        else    if (win instanceof JDialog)
            dlg = new CvtBoxRemovePeriods((JDialog)win);
        else
            dlg = new CvtBoxRemovePeriods(Appl.getAppl().getFrame());
        return dlg;
    }

    @Override
    protected void doCreate()
    {
        classicInit(createPanel());
    }

    protected JPanel createPanel()
    {
        // TOP PANEL
        _allPeriodsCtrl = new JRadioButton(ResPetro.getString("PLANNING_MENU_REMOVE_PERIODS_ALL"));

        _allPeriodsCtrl.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateCtrls();
            }
        });

        _t0PeriodsCtrl = new JRadioButton(ResPetro.getString("PLANNING_MENU_REMOVE_PERIODS_T0"));
        _t0PeriodsCtrl.setToolTipText(ResPetro.getString("PLANNING_MENU_REMOVE_PERIODS_T0_TOOLTIP"));

        _t0PeriodsCtrl.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateCtrls();
            }
        });

        ButtonGroup grp = new ButtonGroup();
        grp.add(_allPeriodsCtrl);
        grp.add(_t0PeriodsCtrl);

        _deltaCtrl = new CvtJTextField(10);
        _deltaUnitCtrl = new JComboBoxForEnum(TimeUnit.getBigsUnits());

        CvtJPanel panelT0 = new CvtJPanel();

        int y = 0;
        // Row 0 spans all three columns for the all-periods option. Row 1 puts the t0 option, the
        // offset field and the unit combo side by side.
        panelT0.add(_allPeriodsCtrl, new GBC(0, y++, 3, 1).setFill(GridBagConstraints.NONE).setWeight(0.0, 0.0).setInsets(5).setAnchor(GridBagConstraints.WEST));
        panelT0.add(_t0PeriodsCtrl, new GBC(0, y).setFill(GridBagConstraints.NONE).setWeight(0.0, 0.0).setInsets(5).setAnchor(GridBagConstraints.WEST));
        panelT0.add(_deltaCtrl, new GBC(1, y).setFill(GridBagConstraints.NONE).setWeight(0.0, 0.0).setAnchor(GridBagConstraints.EAST));
        panelT0.add(_deltaUnitCtrl, new GBC(2, y++).setFill(GridBagConstraints.NONE).setWeight(0.0, 0.0).setAnchor(GridBagConstraints.WEST).setInsets(5));

        return panelT0;
    }

    /**
     * The offset field and the unit combo are editable only while the t0 option is chosen.
     */
    private void updateCtrls()
    {
        if (_allPeriodsCtrl.isSelected())
        {
            _deltaCtrl.setEnabled(false);
            _deltaUnitCtrl.setEnabled(false);
        }
        else
        {
            _deltaCtrl.setEnabled(true);
            _deltaUnitCtrl.setEnabled(true);
        }
    }

    @Override
    protected void copyToCtrl()
    {
        _allPeriodsCtrl.setSelected(_allPeriods);
        _t0PeriodsCtrl.setSelected(!_allPeriods);
        // The offset is stored in standard units and is shown converted to _deltaUnit, the unit
        // the combo shows.
        _deltaCtrl.setText(String.valueOf(_deltaUnit != null ? _delta / _deltaUnit.toStandardValue(1.0) : _delta));
        // For example, with a unit worth 24 standard units, a stored _delta of 48 appears as 2.0
        // beside that unit.
        _deltaUnitCtrl.setSelectedItem(_deltaUnit);

        // setSelected fires no action event, so enabling is synced with the selection here.
        updateCtrls();
    }

    @Override
    protected void copyFromCtrl() throws DialogException
    {
        _allPeriods = _allPeriodsCtrl.isSelected();

        // When all periods are chosen the offset text is ignored, and _delta keeps its previous
        // value.
        if (!_allPeriods)
        {
            try
            {
                double t0 = Double.parseDouble(_deltaCtrl.getText());
                TimeUnit t0Unit = (TimeUnit)_deltaUnitCtrl.getSelectedItem();
                // The entered number is scaled by the selected unit's factor, so 2 of a unit worth
                // 24 stores 48. _deltaUnit itself is not updated from the combo. Text that is not
                // a number raises the error on the offset field.
                _delta = t0Unit.toStandardValue(t0);
            }
            catch (NumberFormatException e)
            {
                throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_STRIC_POSITIVE_NUMBER_ERROR"), _deltaCtrl);
            }

        }

    }

}
