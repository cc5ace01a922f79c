/*
 * Dialog for a transition's rate expression and curvature side. The caller fills the public fields
 * before showing it: doCreate builds a text field and a check box, copyToCtrl loads the fields
 * into them, and copyFromCtrl validates the expression before writing the values back to the same
 * fields.
 */
package Markov.Ihm;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Res.ResCvt;

import Markov.Res.ResMarkov;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.GBC;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Properties of a transition: its rate expression and the side of its curvature. The values are
 * exchanged through the public fields; parameters missing from the expression may be created
 * through _cmds.
 */
public class MBoxPropLink extends BoxDialogEX
{
    /**
     * Must be set before validation, as copyFromCtrl asks it for the syntax verify helper.
     */
    public DataManager _mng;
    public CmdArray _cmds;
    public boolean _inverse;
    public String _codeTrans;

    private JTextField _codeCtrl;
    private JCheckBox _inverseCtrl;

    public MBoxPropLink(JFrame parent)
    {
        super(parent);
        setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
    }

    @Override
    protected void doCreate()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        _codeCtrl = new JTextField(30);
        _inverseCtrl = new JCheckBox(ResMarkov.getString(ResMarkov.DLG_LINK_INVERSE_EXENTRICITY));
        panel.add(new JLabel(ResMarkov.getString(ResMarkov.OPTION_LINK_TRANS)), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5));
        panel.add(_codeCtrl, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
        panel.add(_inverseCtrl, new GBC(0, 1, 2, 1).setAnchor(GBC.WEST).setInsets(5));
        classicInit(panel);
    }

    @Override
    protected void copyToCtrl()
    {
        _codeCtrl.setText(_codeTrans);
        _inverseCtrl.setSelected(_inverse);
    }

    @Override
    protected void copyFromCtrl() throws DialogException
    {
        // Trimmed, so text made only of spaces counts as empty and the stored expression has no
        // surrounding blanks.
        String code = _codeCtrl.getText().trim();
        if (code.isEmpty())
            throw new DialogException(ResMarkov.getString("VERIFY_MARKOV_LINK_EMPTY"), _codeCtrl);
        FormatLogsVerifyHelper helper = _mng.getSyntaxVerifyHelper();
        try
        {
            // A failed check reports the helper's collected errors, and a GrifException thrown
            // during the check is wrapped; both errors point at the expression field.
            if (!helper.verifySyntax(_mng, _cmds, true, helper.getDefaultExpressionTarget(), true, code))
                throw new DialogException(helper.getErrors(), _codeCtrl);
        }
        catch (GrifException e)
        {
            throw new DialogException(e, _codeCtrl);
        }
        // Assigned only after every check passed, so a rejected entry leaves _codeTrans and
        // _inverse as they were.
        _codeTrans = code;
        _inverse = _inverseCtrl.isSelected();
    }
}
