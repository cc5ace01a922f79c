/*
 * Edits how a component's profile is defined: a combo box picks a profile mode, and the sub-panel
 * for that mode is shown, either per-flow expressions or a profile table. Call doCreate first to
 * build the controls, then init to store the data, then copyToCtrl to pass that data to both
 * sub-panels and fill them. copyFromCtrl builds a new OTabProfile from the selected mode and that
 * sub-panel's input, which getNewTabProfile then returns.
 */
package Petro.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTabProfils;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.LogProp.OTabProfile.ProfilesMode;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panneau d'édition du profil d'un composant
 */
public class OPanelEditTabProfile extends BoxDialogEXPanel {

    /**
     * These are stored by init and read only in copyToCtrl and copyFromCtrl; _profile may be null,
     * which copyToCtrl treats as mode INFINI, and copyFromCtrl replaces it with the new profile.
     */
    private DataManager _mng;
    private CmdArray _cmds;
    private Logical _log;
    private OTabProfile _profile;

    // PANEL PRINCIPAL
    private JComboBoxForEnum _modeCtrl;
    private OPanelEditTabProfileVars _varsPanel;
    private OPanelEditProfiles _tabPanel;

    /**
     * Initialisation
     */
    @Override
    public void doCreate() {
        // liste des modes de profils
        _modeCtrl = new JComboBoxForEnum();
        _modeCtrl.addUserActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                updateStates();
            }
        });

        // panel variable
        _varsPanel = new OPanelEditTabProfileVars();
        _varsPanel.doCreate();

        // panel profil 嘚ent
        _tabPanel = new OPanelEditProfiles();
        _tabPanel.doCreate();

        // CONTROLES
        int y = 0;
        add(new JLabel(ResPetro.getString("DLG_PROFILS_MODE")),
            new GBC(0, y).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0.0, 0.0).setInsets(5));
        add(_modeCtrl,
            new GBC(1, y++).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100.0,0.0).setInsets(10, 5, 5, 5));

        add(_varsPanel,
            new GBC(0, y++, 2, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100.0, 0.0).setInsets(2, 15, 2, 2));

        add(_tabPanel,
            new GBC(0, y, 2, 1).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100.0, 100.0).setInsets(2, 2, 0, 2));
        // This filler shares _tabPanel's row, since y was not incremented above, and has the same
        // vertical weight, so the row still stretches when _tabPanel is hidden.
        add(new JPanel(), new GBC(0, y++, 2, 1).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100.0, 100.0).setInsets(0));
    }

    /**
     * Mise  jour des contr鬺es en fonction du mode de profils s閘ectionn
     */
    private void updateStates(){
        // At most one sub-panel is visible: VARS shows the expression panel, TAB the table panel,
        // and any other mode, such as INFINI, hides both.
        _varsPanel.setVisible(_modeCtrl.getSelectedItem()==ProfilesMode.VARS);
        _tabPanel.setVisible(_modeCtrl.getSelectedItem()==ProfilesMode.TAB);
        packParentBox();
    }

    /**
     * Initialisation de la fen阾re d'饌ition du profil du composant
     */
    public void init(DataManager mng, Logical log, OTabProfile profile, CmdArray cmds){
        // param鑤res
        _mng = mng;
        _cmds = cmds;
        _log = log;
        _profile = profile;
    }

    @Override
    public void copyToCtrl() {
        // liste de s閘ection du mode de profil
        OComponentWithProfile log = (OComponentWithProfile) _log;
        // The cast throws ClassCastException if init received a Logical that is not an
        // OComponentWithProfile; the modes offered depend on that component.
        _modeCtrl.setModel(ProfilesMode.valuesForComponent(log));
        ProfilesMode mode = (_profile==null ? ProfilesMode.INFINI : (ProfilesMode) _profile.getProperty("ProfilesMode"));
        _modeCtrl.setSelectedItemCvt(mode);

        // saisie des exprs
        _varsPanel.init(_mng, log, _profile, _cmds);
        // Both sub-panels are initialised and filled whatever the mode, so selecting another mode
        // later shows data that is already loaded.
        _varsPanel.copyToCtrl();

        // saisie du profil 嘚ent
        _tabPanel.init(_mng, log, _profile, _cmds);
        _tabPanel.copyToCtrl();

        // This is called directly so that visibility matches the mode read from the profile, not
        // only after a selection change.
        updateStates();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // A fresh profile is built on every call, and nothing from the profile given to init is
        // carried over except what the controls hold.
        _profile = new OTabProfile();

        // le mode de calcul
        ProfilesMode mode = (ProfilesMode) _modeCtrl.getSelectedItem();
        if (mode==ProfilesMode.VARS){
            _varsPanel.copyFromCtrl();
            Map<OLogFlow, FormatLogicals> map = _varsPanel.getExprs();
            // Each flow becomes an AssocValue that pairs the flow, as a FormatLogicals made
            // relative to _log, with its expression; entries follow the HashMap order of getExprs,
            // not the row order.
            AssocValues attValues = (AssocValues) _profile.getProperty("ProfilesVars");
            for (Map.Entry<OLogFlow, FormatLogicals> entry : map.entrySet()) {
                AssocValue value = new AssocValue();
                value.setProperty("attribut", FormatLogicals.createUnAttachedFormatLogicals(entry.getKey(), _log));
                value.setProperty("value", entry.getValue());
                attValues.add(value);
            }
        }
        else if (mode==ProfilesMode.TAB){
            _tabPanel.copyFromCtrl();
            QLogTabProfils tab = _tabPanel.getNewProfiles();
            // A null table means the table panel produced no profile, and the error is raised
            // against _tabPanel.
            if (tab==null)
                throw new DialogException(ResPetro.getString("DLG_PROFILS_TAB_ERR"), _tabPanel);
            _profile.setProperty("Profiles", FormatLogicals.createUnAttachedFormatLogicals(tab, _log));
            String coeff = _tabPanel.getCoeff();
            _profile.setProperty("Profiles_Coeff", new FormatLogicals(coeff));
        }
        // This is set for every mode, so an INFINI profile carries only its mode.
        _profile.setProperty("ProfilesMode", mode);
    }

    /**
     * Nouveau profil d饌ini par la boite des profils
     */
    public final OTabProfile getNewTabProfile(){
        return _profile;
    }

}
