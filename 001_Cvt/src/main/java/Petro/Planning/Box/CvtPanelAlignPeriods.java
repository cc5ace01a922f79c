/*
 * A panel that asks for one time value and its unit, used to align periods. doCreate lays out a
 * label, a text field and a combo of TimeUnit.getBigsUnits on one grid row. copyToCtrl shows
 * _delta: it uses 1 day while _delta is NaN, and otherwise shows the stored standard value
 * converted into the unit picked by getBestUnit. copyFromCtrl parses the field and converts it
 * back to a standard value through the selected unit. doCreate must run before either copy method,
 * because both use the controls it creates.
 */
package Petro.Planning.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel in charge of displaying a panel in order to get a t0 value to align
 * periods
 *
 */
public class CvtPanelAlignPeriods extends BoxDialogEXPanel
{
    /** number of t0 */
    public double _delta = Double.NaN;
    /** unit of t0 */
    private TimeUnit _deltaUnit;
    /** ctrl to display and to edit t0 */
    private JTextField _deltaCtrl;
    /** ctrl to display and to edit unit */
    private JComboBox _deltaUnitCtrl;

    @Override
    public void doCreate()
    {
        // delta
        JLabel t0 = new JLabel(ResPetro.getString("DLG_PLANNING_ALIGN_PERIODS_TIME"));
        _deltaCtrl = new CvtJTextField(10);
        _deltaUnitCtrl = new JComboBoxForEnum(TimeUnit.getBigsUnits());

        add(t0, new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
        add(_deltaCtrl, new GBC(1, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(
                GridBagConstraints.EAST));
        add(_deltaUnitCtrl, new GBC(2, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(5));
    }

    @Override
    public void copyToCtrl()
    {
        // delta
        if (Double.isNaN(_delta))
        {
            // NaN means no value has been set yet, so the panel offers 1 day.
            _delta = 1;
            _deltaUnit = TimeUnit.DAY;
        }
        else
        {
            _deltaUnit = TimeUnit.getBestUnit(_delta);
            // _delta now holds the number in the chosen unit rather than in the standard scale,
            // and stays that way until copyFromCtrl converts it back.
            _delta = _deltaUnit.fromStandardValue(_delta);
        }
        _deltaCtrl.setText(String.valueOf(_delta));
        _deltaUnitCtrl.setSelectedItem(_deltaUnit);
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        try
        {
            double t0 = Double.parseDouble(_deltaCtrl.getText());
            TimeUnit t0Unit = (TimeUnit) _deltaUnitCtrl.getSelectedItem();
            // Going back to the standard scale gives copyToCtrl the same form of value to read the
            // next time the panel is shown.
            _delta = t0Unit.toStandardValue(t0);
        }
        catch (NumberFormatException e)
        {
            // Any text that Double.parseDouble rejects, empty text included, becomes a
            // DialogException tied to the text field.
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_STRIC_POSITIVE_NUMBER_ERROR"), _deltaCtrl);
        }
    }
}
