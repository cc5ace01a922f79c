package Petro.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * Edit dialog for a process block's profile table and its utility or condition set, with the other
 * commands of the network used to check entries.
 */
public class OBoxEditBlocProcessProfiled extends BoxEditLogNameIDDesc {

    //CommandArray des autres commandes du réseau
    protected CmdArray _otherCmds;
    
    //Table des profils du block process
    public OTabProfile _profiles;
    
    //Panel du tableau des profils
    private OPanelEditTabProfile _tabProfilesPanel;
    
    //Table des variables utility du block process
    public OConditionSet _condUtility;
    
    //Panel de la table des variables utility
    private OPanelEditCondition _tabUtilityPanel;
    
    //Creation de la boite
    public static OBoxEditBlocProcessProfiled create(Window win) {
        
        // create the dialog
        OBoxEditBlocProcessProfiled dlg = null;
        
        // Picks the owner window. Any window that is neither a JFrame nor a JDialog, including
        // null, falls back to the application frame, so the dialog always gets an owner.
        if (win instanceof JFrame ) {
            dlg = new OBoxEditBlocProcessProfiled((JFrame) win);
        } else if (win instanceof JDialog) {
            dlg = new OBoxEditBlocProcessProfiled((JDialog) win);
        } else  {
            dlg = new OBoxEditBlocProcessProfiled(Appl.getAppl().getFrame());
        }
        
        return dlg;
        
    }
    
    //Constructeur
    protected OBoxEditBlocProcessProfiled(JFrame parent) {
        super(parent);
    }

    //Constructeur
    public OBoxEditBlocProcessProfiled(JDialog parent) {
       super(parent);
    }

    //HelpID
    public String getJavaHelpID() {
        return "Diagramme.Saisie.Others.Profile";
    }

    //Creation de la fenetre
    protected JComponent createPanel() {
        
        //Methode commune 
        JComponent headerPanel = super.createPanel();
        JPanel panelDesc = createDescPanel();
        
        //Conteneur principal
        JTabbedPane rootTabPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
        // Builds the profile tab first and the utility or condition tab second. This order sets
        // the tab indices.
        rootTabPane.setBorder(new EmptyBorder(5,5,5,5));
        
        //Definition du panel du tableau des profils
        _tabProfilesPanel = new OPanelEditTabProfile();
        _tabProfilesPanel.doCreate();
        rootTabPane.addTab(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_PROFILES"), _tabProfilesPanel);
        
        //Definition du panel conteneur pour les variables booléennes
         _tabUtilityPanel = ((Appl.getAppl().getID()).equals("Petro")) ? new OPanelEditConditionUtility()
                                                                       : new OPanelEditConditions();
        String tabTitle = (Appl.getAppl().getID()).equals("Petro") ? ResPetro.getString("DLG_EDIT_TAB_UTILITY")
                                                                   : ResPetro.getString("DLG_VARS_CONDITION");
        rootTabPane.addTab(tabTitle, _tabUtilityPanel);
        
        //Definition du panel declarant l'endroit ou le panel des booleen sera
        JLabel descLbl = new JLabel(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_PROFILES_DESC"));
        JPanel downpane = new CvtJPanel();
        // The description label keeps its height while the tab pane takes all extra space.
        downpane.add(descLbl,    new GBC(0, 0).setInsets(10, 5, 10, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        downpane.add(rootTabPane,new GBC(0, 1).setInsets( 0, 5,  5, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTH).setWeight(100.0, 100.0));
        
        //Separation de la fenetre entre la description et le reste
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                          panelDesc,
                                          downpane);
        
        //Configuration de la fenetre
        JPanel pane = new CvtJPanel();
        // Only a preferred starting size. The split pane lets the user share the height between
        // the description and the tabs.
        pane.setPreferredSize(new Dimension(500, 600));
        int grdy = 0;
        pane.add(headerPanel,   new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        pane.add(split,         new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH      ).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 100.0));
        
        return pane;
    }
    
    //Definition du CommandArray des autres commandes du reseau
    public void setOtherCommands(CmdArray otherCmds) {
        _otherCmds = otherCmds;
    }

    //Definition du passage du modele au panel
    protected void copyToCtrl() {
        
        super.copyToCtrl();
        // Uses _otherCmds, so setOtherCommands must be called before the dialog copies its data to
        // the controls. Otherwise the panel receives null.
        _tabProfilesPanel.init(mng, log, _profiles, _otherCmds);
        _tabProfilesPanel.copyToCtrl();
        
        // The utility panel only receives init here. Its content comes from the set passed in, not
        // from a separate copy step.
        _tabUtilityPanel.init(mng, log, _condUtility, _otherCmds);
    }

    //Définition du passage du panel au modèle
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        _tabProfilesPanel.copyFromCtrl();
        // The panel must copy from its controls before it is asked for the table, so that
        // _profiles gets the edited rows.
        _profiles = _tabProfilesPanel.getNewTabProfile();
        
        // Replaces the stored set with whatever the panel now holds. The caller reads the result
        // from this public field.
        _condUtility = _tabUtilityPanel.getOConditionSet();
    }
}
