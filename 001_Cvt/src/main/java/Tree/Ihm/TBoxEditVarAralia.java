/*
 * Dialog that adds an event-type combo and an allocation field to the variable editor. The caller
 * sets _type and _allocation, copyToCtrl shows them, and copyFromCtrl reads them back on
 * validation, refusing a non-numeric allocation.
 */
package Tree.Ihm;

import Bool.Res.ResAralia;

import Cvt.Box.BoxEditVarAralia;
import Cvt.Res.ResCvt;

import Tree.Doc.EventType;
import Tree.THelpID;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edition of a fault tree event: the variable, plus its type and its allocated value.
 */
public class TBoxEditVarAralia extends BoxEditVarAralia
{
    /**
     * The public fields are the exchange area with the caller: read before display and written on
     * validation.
     */
    public EventType _type;
    public double _allocation;

    private JComboBoxForEnum _ctrlType;
    private JTextField _ctrlAllocation;

    public TBoxEditVarAralia(Window parent)
    {
        super(parent, THelpID.PARAMETRAGE_EVTS);
    }

    @Override
    protected JComponent createOther()
    {
        JPanel panel = new CvtJPanel();
        panel.add(new JLabel(ResCvt.getString("GLOBAL_TYPE")), new GBC(0, 0).setAnchor(GridBagConstraints.WEST));
        // The combo fills its row horizontally and takes the column's extra width, with its label
        // anchored west.
        panel.add(_ctrlType = new JComboBoxForEnum(EventType.values()), new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        panel.add(new JLabel(ResAralia.getString(ResAralia.DLG_ALLOCATION_VALUE)), new GBC(0, 1).setAnchor(GridBagConstraints.WEST));
        panel.add(_ctrlAllocation = new JTextField(), new GBC(1, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        return panel;
    }

    @Override
    protected void copyToCtrl()
    {
        super.copyToCtrl();
        _ctrlType.setSelectedItemCvt(_type);
        // String.valueOf writes 0.5 as "0.5", which Double.parseDouble reads back to the same
        // value.
        _ctrlAllocation.setText(String.valueOf(_allocation));
    }

    @Override
    protected void copyFromCtrl() throws DialogException
    {
        super.copyFromCtrl();
        _type = (EventType) _ctrlType.getSelectedItem();
        try
        {
            // Surrounding spaces are trimmed; "1e-3" parses, while "abc" or an empty field raises
            // the DialogException below, passing the allocation field with the message.
            _allocation = Double.parseDouble(_ctrlAllocation.getText().trim());
        }
        catch (NumberFormatException e)
        {
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _ctrlAllocation);
        }
    }
}
