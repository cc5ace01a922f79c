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

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This class is in charge of displaying a dialog in order to get a delta value
 * in a date format modification for a period
 *
 */
public class CvtBoxTranslatePeriod extends BoxDialogEX
{
    /** number of delta */
    public double _delta = Double.NaN;
    /** unit of delta */
    private TimeUnit _deltaUnit;
    /** ctrl to display and to edit delta */
    private JTextField _deltaCtrl;
    /** ctrl to display and to edit delta unit */
    private JComboBox _deltaUnitCtrl;

    /** indicates if multiple period is selected */
    public boolean _selectionMultiple;
    /** panel of shift selection */
    private JPanel _deltaShiftPanel;
    /** indicates if shift is done for the following period */
    public boolean _deltaShift;
    /** ctrl to display and to edit if no following period is shifted */
    private JRadioButton _deltaIdtCtrl;
    /** ctrl to display and to edit if following period is shifted */
    private JRadioButton _deltaShiftCtrl;

    /**
     * constructor
     * @param parent parent window
     */
    public CvtBoxTranslatePeriod(JDialog parent)
    {
        super(parent);
    }
    /**
     * constructor
     * @param parent parent window
     */
    public CvtBoxTranslatePeriod(JFrame parent)
    {
        super(parent);
    }

    /**
     * creation
     * @param win parent window
     * @return dialog
     */
    static public CvtBoxTranslatePeriod create(Window win)
    {
        CvtBoxTranslatePeriod dlg = null;
        // A frame or dialog owner is used directly; any other window, or null, falls back to the
        // application frame.
        if (win instanceof JFrame)
            dlg = new CvtBoxTranslatePeriod((JFrame) win);
        else if (win instanceof JDialog)
            dlg = new CvtBoxTranslatePeriod((JDialog) win);
        else
            dlg = new CvtBoxTranslatePeriod(Appl.getAppl().getFrame());
        return dlg;
    }

    @Override
    protected void doCreate()
    {
        classicInit(createPanel());
    }

    /**
     * creation of display panel
     *
     * @return panel
     */
    protected JPanel createPanel()
    {
        // delta
        JLabel t0 = new JLabel(ResPetro.getString("DLG_PLANNING_TRANSLATE_PERIODS_DELTA"));
        _deltaCtrl = new CvtJTextField(10);
        _deltaUnitCtrl = new JComboBoxForEnum(TimeUnit.getBigsUnits());

        // delta shift
        _deltaIdtCtrl = new JRadioButton(ResPetro.getString("DLG_PLANNING_TRANSLATE_PERIODS_DELTA_IDT"));
        _deltaIdtCtrl.setToolTipText(ResPetro.getString("DLG_PLANNING_TRANSLATE_PERIODS_DELTA_IDT_TOOLTIP"));
        _deltaShiftCtrl = new JRadioButton(ResPetro.getString("DLG_PLANNING_TRANSLATE_PERIODS_DELTA_SHIFT"));
        _deltaShiftCtrl.setToolTipText(ResPetro.getString("DLG_PLANNING_TRANSLATE_PERIODS_DELTA_SHIFT_TOOLTIP"));
        ButtonGroup grp = new ButtonGroup();
        grp.add(_deltaIdtCtrl);
        grp.add(_deltaShiftCtrl);
        _deltaShiftPanel = new CvtJPanel();
        _deltaShiftPanel.add(_deltaIdtCtrl, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
        _deltaShiftPanel.add(_deltaShiftCtrl, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));

        // panel
        CvtJPanel panelDelta = new CvtJPanel();
        int y = 0;
        panelDelta.add(t0, new GBC(0, y).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
        panelDelta.add(_deltaCtrl, new GBC(1, y).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(
                GridBagConstraints.EAST));
        panelDelta.add(_deltaUnitCtrl, new GBC(2, y++).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(5));

        // panel
        CvtJPanel panel = new CvtJPanel();
        panel.add(panelDelta, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(0));
        panel.add(_deltaShiftPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(0));

        return panel;
    }

    @Override
    protected void copyToCtrl()
    {
        // delta
        if (Double.isNaN(_delta))
        {
            // NaN marks "no delta set yet", so the dialog opens showing 1 day.
            _delta = 1;
            _deltaUnit = TimeUnit.DAY;
        }
        else
        {
            // The stored delta is in the standard unit; it is shown in the unit chosen by
            // getBestUnit and converted into it, so the text and combo selection always agree.
            _deltaUnit = TimeUnit.getBestUnit(_delta);
            _delta = _deltaUnit.fromStandardValue(_delta);
        }
        _deltaCtrl.setText(String.valueOf(_delta));
        _deltaUnitCtrl.setSelectedItem(_deltaUnit);

        // delta shift
        _deltaIdtCtrl.setSelected(!_deltaShift);
        _deltaShiftCtrl.setSelected(_deltaShift);
        // The shift choice only applies when several periods are selected; the panel is hidden
        // otherwise and revalidated so the layout adjusts.
        _deltaShiftPanel.setVisible(_selectionMultiple);
        _deltaShiftPanel.revalidate();
    }

    @Override
    protected void copyFromCtrl() throws DialogException
    {
        super.copyFromCtrl();
        try
        {
            // Empty or non-numeric text throws NumberFormatException, turned below into a dialog
            // error focused on the delta field.
            double t0 = Double.parseDouble(_deltaCtrl.getText());
            TimeUnit t0Unit = (TimeUnit) _deltaUnitCtrl.getSelectedItem();
            // The typed value is converted back to the standard unit, so _delta stays in that unit
            // between copyToCtrl and copyFromCtrl.
            _delta = t0Unit.toStandardValue(t0);
        }
        catch (NumberFormatException e)
        {
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_STRIC_POSITIVE_NUMBER_ERROR"), _deltaCtrl);
        }

        // delta shift
        _deltaShift = _selectionMultiple && _deltaShiftCtrl.isSelected();
    }
}
