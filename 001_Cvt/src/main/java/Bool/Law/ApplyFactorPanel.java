/*
 * Lets the user switch a law's factor modifier on or off and type its expression. init must run
 * before copyToCtrl and copyFromCtrl, because both read the law, the data manager and the options.
 * doCreate builds a check box and a text field; the check box listener keeps the field's enabled
 * and editable states in step with it. copyToCtrl decides whether the panel is visible and loads
 * the law's modifier into the controls. copyFromCtrl either removes the modifier or checks the
 * typed text and stores it on the law.
 */
package Bool.Law;

import Bool.Res.ResAralia;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;

/**
 * Panel showing the factor modifier applied to a law
 */
public class ApplyFactorPanel extends BoxDialogEXPanel {

    private OptionsToolsInterface _opts;

    private DataManager _mng;
    private Law _law;
    private LawManager _lawMng;
    /**
     * Command list handed to the syntax check of the factor text.
     */
    private CmdArray _innerCmds;

    public JCheckBox _applyModifierFactor;       //If factor modifier is active, applied on magnitude
    public CvtJTextField _factor; //If factor modifier is active, factor applied on magnitude

    /**
     * Only the law manager is known when the panel is built; everything else comes through init.
     */
    public ApplyFactorPanel(LawManager lawMng) {
        _lawMng=lawMng;
    }


    @Override
    public void doCreate() {
        _applyModifierFactor = new JCheckBox(ResAralia.getString("DLG_LAW_FACTOR_MODIFIER_ACTIVATE"));
        _applyModifierFactor.setToolTipText(ResAralia.getString("DLG_LAW_FACTOR_MODIFIER_ACTIVATE_TOOLTIP"));
        _factor=new CvtJTextField();
        // The field starts read-only; its enabled and editable states follow the check box.
        _factor.setEditable(false);
        _factor.setToolTipText(ResAralia.getString("DLG_LAW_FACTOR_MODIFIER_ACTIVATE_TOOLTIP"));

        add(_applyModifierFactor, new GBC(0,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100.0,0.0));
        _applyModifierFactor.addItemListener(e-> {
            _factor.setEnabled(_applyModifierFactor.isSelected());
            _factor.setEditable(_applyModifierFactor.isSelected());
        });
        add(_factor, new GBC(1,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0,0.0));
    }

    /**
     * Copy the law's factor modifier into the controls
     */
    @Override
    public void copyToCtrl() {
        // Null options count as the option being off.
        boolean showFactorOpt=_opts!=null && _opts.isProperty("Laws", "ShowFactor");
        //Panel is visible only if the factor option is set and parameters are managed
        setVisible( showFactorOpt && _lawMng.getParamManager()!=null);
        // When the option is off the box is unticked, so a later copyFromCtrl removes any modifier
        // the law already had.
        boolean withFact= _law!=null && _law.getFactorModifier()!=null && showFactorOpt;
        if (withFact) {
            _applyModifierFactor.setSelected(true);
            // The else branch leaves the text as it was; that text is ignored while the box is
            // unticked.
            _factor.setText(_law.getFactorModifier().getFormatedText());

        }
        else {
            _applyModifierFactor.setSelected(false);
        }

        // Needed because visibility may have just changed.
        revalidate();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        boolean withFactor=_applyModifierFactor.isSelected();
        if(withFactor) {
            validateFactor();
        }
        else {
            _law.setFactorModifier(null);
        }
    }


    private void validateFactor() throws DialogException {
        // A hidden panel, or a ticked box with blank text, counts as empty, and the modifier is
        // removed rather than reported as an error.
        String factorValue=isVisible() && _applyModifierFactor.isSelected() ? _factor.getText() : "";
        if (factorValue.trim().isEmpty()) {
            _law.setFactorModifier(null);
            return;
        }

        FormatLogsVerifyHelper verifyHelper=_mng.getSyntaxVerifyHelper();
        boolean correct=false;
        try {
            // A GrifException from the check is rethrown as a DialogException tied to the field,
            // so the dialog can point the user at it.
            correct=verifyHelper.verifySyntax(_mng, _innerCmds, true, 347, false, factorValue);
        } catch (GrifException e) {
            throw new DialogException(e, _factor);
        }
        // A cancel during verification ends the copy without changing the law.
        if (verifyHelper.getUserInterrupt()) {
            throw new UserInterruptException(null, _factor);
        }
        if (!correct) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _factor);
        }

        // The law gets a new FormatLogicals built from the raw typed text.
        FormatLogicals factor = new FormatLogicals(factorValue);
        _law.setFactorModifier(factor);
    }

    public void updateFactor(boolean withSIL) {
        // Without SIL both controls are disabled and cleared; turning SIL on re-enables them but
        // leaves the box unticked.
        if (!withSIL) {
            _applyModifierFactor.setEnabled(false);
            _applyModifierFactor.setSelected(false);
            _factor.setEnabled(false);
            _factor.setText("");
        }
        else {
            _applyModifierFactor.setEnabled(true);
            _factor.setEnabled(true);
        }
    }

    protected void updateParams() {
        // Unlike copyToCtrl, this ignores the option and visibility and also clears the text when
        // there is no modifier.
        if (_law!=null && _law.getFactorModifier()!=null) {
            _applyModifierFactor.setSelected(true );
            _factor.setText(_law.getFactorModifier().getFormatedText());
        }
        else  {
            _applyModifierFactor.setSelected(false);
            _factor.setText("");
        }
    }

    public void init(DataManager mng, Law law, CmdArray cmds, OptionsToolsInterface opts) {
        _mng=mng;
        _law=law;
        _innerCmds=cmds;
        _opts=opts;
    }

}
