/*
 * Holds the failure-rate inputs of an edit panel. These switch between a single lambda field and
 * an ageing group made of eta, beta, an ageing repair efficiency field and an efficiency-model
 * combo. createAgeingCtrl builds only the ageing group. setWithAgeing and init also read the
 * lambda label and field, which are not assigned here, so those and the ageing group must exist
 * before either method is called. init keeps the manager, logical and command array for later use
 * and binds the four text fields to the manager.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petro.Doc.EfficiencyModel;
import Petro.Res.ResPetro;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.combo.JComboBoxForEnum;

import javax.swing.JLabel;

public abstract class OPanelEditAgeingFailure extends CvtJPanel
{
    protected DataManager _mng;
    protected Logical _log;
    protected CmdArray _otherCmds;

    protected JLabel _lambdaLbl;
    protected CvtJTextField _lambdaCtrl;
    protected JLabel _etaLbl;
    protected CvtJTextField _etaCtrl;
    protected JLabel _betaLbl;
    protected CvtJTextField _betaCtrl;
    protected JLabel _ageingRepEffLbl;
    protected CvtJTextField _ageingRepEffCtrl;
    protected JLabel _ageingModeLbl;
    protected JComboBoxForEnum _ageingModeCtrl;

    /**
     * Must run before setWithAgeing or init, because both dereference every control built here.
     * Each text field is 5 columns wide, and the combo lists every constant of EfficiencyModel.
     */
    protected void createAgeingCtrl()
    {
        _etaLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_ETA"));
        _etaLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_ETA_TOOLTIP"));
        _etaCtrl = new CvtJTextField(5);
        _etaCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_ETA_TOOLTIP"));

        _betaLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_BETA"));
        _betaLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_BETA_TOOLTIP"));
        _betaCtrl = new CvtJTextField(5);
        _betaCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_BETA_TOOLTIP"));


        _ageingRepEffLbl = new JLabel(ResPetro.getString("DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF"));
        _ageingRepEffLbl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF_TOOLTIP"));
        _ageingRepEffCtrl = new CvtJTextField(5);
        _ageingRepEffCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_TAB_FAILURE_AGEING_REP_EFF_TOOLTIP"));


        _ageingModeLbl = new JLabel(ResPetro.getString("AGEING_MODE"));
        _ageingModeLbl.setToolTipText(ResPetro.getString("AGEING_MODE_TOOLTIP"));
        _ageingModeCtrl = new JComboBoxForEnum(EfficiencyModel.values());
    }

    /**
     * The two groups are mutually exclusive: true hides the lambda pair and shows the eight ageing
     * components, and false does the reverse.
     */
    public void setWithAgeing(boolean ageing)
    {
        _lambdaLbl.setVisible(!ageing);
        _lambdaCtrl.setVisible(!ageing);
        _etaLbl.setVisible(ageing);
        _etaCtrl.setVisible(ageing);
        _betaLbl.setVisible(ageing);
        _betaCtrl.setVisible(ageing);
        _ageingRepEffLbl.setVisible(ageing);
        _ageingRepEffCtrl.setVisible(ageing);
        _ageingModeLbl.setVisible(ageing);
        _ageingModeCtrl.setVisible(ageing);
        this.revalidate(); // Recalcule la taille
    }

    public void init(DataManager mng, Logical log, CmdArray otherCmds)
    {
        _mng = mng;
        _log = log;
        _otherCmds = otherCmds;
        // Only the four text fields go through the factory; the ageing-mode combo box is not bound
        // to the manager here.
        CvtTextComponentFactory.init(_lambdaCtrl, mng);
        CvtTextComponentFactory.init(_etaCtrl, mng);
        CvtTextComponentFactory.init(_betaCtrl, mng);
        CvtTextComponentFactory.init(_ageingRepEffCtrl, mng);
    }
}
