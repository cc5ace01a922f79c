/*
 * Dialog that edits a tapping point's name, identifier, description and reference profiles. init
 * copies the manager, the logical and its ID and AutoName values into the inherited state.
 * copyToCtrl hands the logical, _profiles and the command list to an OPanelEditTabProfile, and
 * copyFromCtrl reads the edited profiles back into _profiles.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/** Edition d'un piquage : nom, description et profils de référence. */
public class OBoxEditPiquage extends BoxEditLogNameIDDesc {

    /**
     * Used here only to be passed to the profiles panel in copyToCtrl.
     */
    private CmdArray _otherCmds;

    /** les profils de référence associés. */
    public OTabProfile _profiles;
    private OPanelEditTabProfile _profilesPanel;

    /**
     * A JFrame or JDialog is used as the parent as it is; any other window is replaced by the
     * application frame.
     */
    public static OBoxEditPiquage create(Window win) {
        if (win instanceof JFrame || win instanceof JDialog) {
            return new OBoxEditPiquage(win);
        }
        return new OBoxEditPiquage(Appl.getAppl().getFrame());
    }

    protected OBoxEditPiquage(Window parent) {
        super(parent);
    }

    /** Initialisation des données. */
    public void init(DataManager mng, Logical log, CmdArray cmds) {
        // Must run before copyToCtrl, which passes log and the commands to the profiles panel.
        this.mng = mng;
        this.log = log;
        setId(log.getLongProperty("ID"));
        setAutoName(log.getBoolProperty("AutoName"));
        _otherCmds = cmds;
    }

    @Override
    protected JComponent createPanel() {
        JComponent headerPanel = super.createPanel();
        JPanel panelDesc = createDescPanel();
        _profilesPanel = new OPanelEditTabProfile();
        _profilesPanel.doCreate();
        _profilesPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_BLOC_TAPPINGPOINT_PROFILES_REF")));
        // The description sits above the profiles in a vertical split. Only the split takes extra
        // height (weight 100); the header keeps its own height.
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panelDesc, _profilesPanel);
        JPanel pane = new CvtJPanel();
        pane.setPreferredSize(new Dimension(500, 500));
        pane.add(headerPanel, new GBC(0, 0).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0));
        pane.add(split, new GBC(0, 1).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 100));
        return pane;
    }

    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        _profilesPanel.init(mng, log, _profiles, _otherCmds);
        _profilesPanel.copyToCtrl();
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // The panel reads its controls first, so getNewTabProfile returns the edited values.
        _profilesPanel.copyFromCtrl();
        _profiles = _profilesPanel.getNewTabProfile();
    }
}
