/*
 * Builds and fills the dialog that edits a team resource. The top holds the name/ID fields from
 * the base class and a team-count combo. Two hourly-cost lines are shown there only when the
 * document uses costs. Below them are three tabs: mobilization, hours and availability. The public
 * fields teamcount, costHour and costHourAvailable hold the values as strings. copyToCtrl pushes
 * them, the commands and the block into the widgets and tabs, then selects the requested tab and
 * sub-tab. copyFromCtrl reads them back. Both copy methods use widgets built in createPanel, so
 * that must have run first.
 */
package Petro.Box;

import Cvt.Box.BoxEditLogNameID;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Box.Team.OPanelEditTeamHours;
import Petro.Box.Team.OPanelEditTeamMob;
import Petro.Box.Team.OPanelEditTeamPlanning;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.PetroDoc;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
* Edition of a 'team' resource.
*/
public class OBoxEditTeam extends BoxEditLogNameID
    implements WithInitialPanel
{
    /**
     * Passed to each tab's init and to the cost checks; it stays null until setOtherCommands is
     * called.
     */
    private CmdArray _otherCmds;

    //--------------------------------------------------------------
    /** Constructeur. */
    public OBoxEditTeam( Window parent )
    {
        super(parent);
    }   // OBoxEditTeam


    //--------------------------------------------------------------
    /** Aide */
    @Override
    public String getJavaHelpID()
      { return "Diagramme.Saisie.Ressources.Team"; }


    //--------------------------------------------------------------
    public void setOtherCommands( CmdArray otherCmds )
    {
        _otherCmds = otherCmds;
    }   // setOtherCommands


    //--------------------------------------------------------------
    // onglet à ouvrir en premier
    private String _initialPanel = null;


    /** indique l'onglet à afficher par défaut. */
    @Override
    public void setInitialPanel( String panelTitleKey )
    {
        // Only read in copyToCtrl, so a value set after the controls are filled takes effect on
        // the next copy.
        _initialPanel = panelTitleKey;
    }   // setInitialPanel


    // sous-onglet à ouvrir en premier
    private String _initialSubPanel = null;

    public void setInitialsubPanel( String panelTitleKey )
    {
        // Used only when an initial panel is also set and the tab it selects implements
        // WithInitialPanel.
        _initialSubPanel = panelTitleKey;
    }   // setInitialsubPanel


    // widgets de la page de garde
    public String teamcount;
    private JComboBox _teamcountCtrl;
    /**
     * When the document has no costs, copyFromCtrl overwrites both cost strings with "0".
     */
    public String costHour;
    private JLabel _costHourLbl;
    private CvtJTextField _costHourCtrl;
    private JLabel _costHourCurrencyLbl;
    public String costHourAvailable;
    private JLabel _costHourAvailableLbl;
    private CvtJTextField _costHourAvailableCtrl;
    private JLabel _costHourAvailableCurrencyLbl;

    // onglets
    public final OPanelEditTeamMob _panelMob = new OPanelEditTeamMob();
    public final OPanelEditTeamHours _panelHours = new OPanelEditTeamHours();
    public final OPanelEditTeamPlanning _panelAvailable = new OPanelEditTeamPlanning();
    private JTabbedPane _tabbedPanel;


    /** crée la fenetre principale. */
    @Override
    protected JComponent createPanel()
    {
        // crée la partie en haut
        boolean withCost = ((PetroDoc) mng.getDoc()).withCosts();
        // The grid gets two more rows when costs are on, for the two cost lines added below. For
        // example, 3 rows grow to 5.
        JComponent panelHeader = super.createNameIDPanel( new GridLayout( withCost ? 5 : 3, 2 ));
        JLabel teamcountLabel = new JLabel( ResPetro.getString("DLG_BLOC_TEAM_COUNT") );
        // - valeur de Teamcount
        Integer[] teamCounts = new Integer[ OLogBlocRessourceTeam.getMaxTeamCount() ];
        for ( int i = 0; i < teamCounts.length; i++ ) {
            teamCounts[i] = i + 1;
        }
        _teamcountCtrl = new JComboBox<>( teamCounts );
        _teamcountCtrl.setPreferredSize( new Dimension( 80, 20 ));
        _teamcountCtrl.setMinimumSize( new Dimension( 80, 20 ));
        panelHeader.add( teamcountLabel );
        panelHeader.add( _teamcountCtrl );
        // - coûts
        _costHourLbl = new JLabel( ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR") );
        _costHourLbl.setToolTipText( ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR_TOOLTIP") );
        _costHourCtrl = new CvtJTextField();
        _costHourCtrl.setToolTipText( ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR_TOOLTIP") );
        // updateCost replaces this text with the document's currency.
        _costHourCurrencyLbl = new JLabel( "$ / h" );
        if ( withCost ) {
            JPanel costPanel = new CvtJPanel();
            costPanel.add( _costHourCtrl, new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100,0) );
            costPanel.add( _costHourCurrencyLbl, new GBC(1,0).setFill(GBC.HORIZONTAL).setWeight(0,0).setInsets(0,10,0,5) );
            panelHeader.add( _costHourLbl );
            panelHeader.add( costPanel );
        }
        _costHourAvailableLbl = new JLabel( ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR_AVAILABLE") );
        _costHourAvailableLbl.setToolTipText( ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR_AVAILABLE_TOOLTIP") );
        _costHourAvailableCtrl = new CvtJTextField();
        _costHourAvailableCtrl.setToolTipText( ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR_AVAILABLE_TOOLTIP") );
        _costHourAvailableCurrencyLbl = new JLabel( "$ / h" );
        if ( withCost ) {
            JPanel costAvailablePanel = new CvtJPanel();
            costAvailablePanel.add( _costHourAvailableCtrl, new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100,0) );
            costAvailablePanel.add( _costHourAvailableCurrencyLbl, new GBC(1,0).setFill(GBC.HORIZONTAL).setWeight(0,0).setInsets(0,10,0,5) );
            panelHeader.add( _costHourAvailableLbl );
            panelHeader.add( costAvailablePanel );
        }

        // crée les onglets
        _panelMob.doCreate();
        _panelHours.doCreate();
        _panelAvailable.doCreate();
        _tabbedPanel = new CvtJTabbedPane();
        _tabbedPanel.add( ResPetro.getString("DLG_BLOC_TEAM_MOBILIZATION"), _panelMob );
        _tabbedPanel.add( ResPetro.getString("DLG_BLOC_TEAM_HOURS"), _panelHours );
        _tabbedPanel.add( ResPetro.getString("DLG_BLOC_TEAM_AVAILABLE"), _panelAvailable );

        // contenu total
        int yMain = 0;
        JPanel mainPanel = new CvtJPanel();
        mainPanel.setBorder( BorderFactory.createEmptyBorder( 0, 10, 0, 10 ));
        // The header has no vertical weight, so it keeps its natural height and the tabs take all
        // extra space.
        mainPanel.add( panelHeader, new GBC(0,yMain++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5,0,0,0).setWeight(100,0) );
        mainPanel.add( _tabbedPanel, new GBC(0,yMain++).setAnchor(GBC.WEST).setFill(GBC.BOTH).setInsets(5,0,0,0).setWeight(100,100) );

        return mainPanel;
    }   // createPanel


    /** sélectionne un panel particulier (un onglet de la liste).
     * @param panelTitleKey clé, dans le fichier de ressources, du label du sous-panel.
     * @return le sous-panel, ou null si panneau inconnu. */
    @Override
    public JComponent displayPanel( String panelTitleKey )
    {
        // Returns null if createPanel has not yet built the tabs. The tab is found by its
        // translated title, so the key must be one of the three used when the tabs were added.
        if ( _tabbedPanel != null ) {
            int idx = _tabbedPanel.indexOfTab( ResPetro.getString(panelTitleKey) );
            if ( idx != -1 ) {
                _tabbedPanel.setSelectedIndex( idx );
                return (JComponent) _tabbedPanel.getComponentAt( idx );
            }
        }
        return null;
    }   // displayPanel


    /** Utilitaire : mise à jour d'un groupe de composants lié au cout. */
    public static void updateCost( DataManager mng, JLabel costLbl, CvtJTextField costCtrl, JLabel currencyLbl,
            String costValue, boolean rate )
    {
        // The unit comes from the document options. With rate true it is formatted into the
        // per-hour message; otherwise the bare unit is shown. All three widgets are hidden when
        // the document has no costs, whatever their content.
        String unit = mng.getDoc().getDocOptions().getStrProperty( "Options", "Currency" );
        boolean withCost = ((PetroDoc) mng.getDoc()).withCosts();
        costCtrl.setText( costValue );
        CvtTextComponentFactory.init( costCtrl, mng );
        if ( rate ) {
            currencyLbl.setText( ResCvt.msgFormat("DLG_BLOC_TEAM_COST_HOUR_CURRENCY", unit ));
        }
        else {
            currencyLbl.setText( unit );
        }
        costLbl.setVisible( withCost );
        costCtrl.setVisible( withCost );
        currencyLbl.setVisible( withCost );
    }   // updateCost


    // copie le contenu vers les widgets
    @Override
    protected void copyToCtrl()
    {
        super.copyToCtrl();
        // Converts the stored string to an Integer so it matches a combo item.
        _teamcountCtrl.setSelectedItem( Integer.parseInt( teamcount ));
        updateCost( mng, _costHourLbl, _costHourCtrl, _costHourCurrencyLbl, costHour, true );
        // Both calls pass rate true, so both labels show the per-hour form.
        updateCost( mng, _costHourAvailableLbl, _costHourAvailableCtrl,
                _costHourAvailableCurrencyLbl, costHourAvailable, true );
        // The three tabs take their init arguments in different orders. Mobilization gets the
        // commands, then the block; availability gets the block, then the commands; hours gets no
        // block.
        _panelMob.init( mng, _otherCmds, log );
        _panelMob.copyToCtrl();
        _panelHours.init( mng, _otherCmds );
        _panelHours.copyToCtrl();
        _panelAvailable.init( mng, log, _otherCmds );
        _panelAvailable.copyToCtrl();
        // Tab selection runs after all tabs are filled, so the shown tab already holds its data.
        if ( _initialPanel != null ) {
            JComponent comp = displayPanel( _initialPanel );
            if ( (_initialSubPanel != null) && (comp instanceof WithInitialPanel) ) {
                ((WithInitialPanel) comp).displayPanel( _initialSubPanel );
            }
        }
        // Lays the dialog out again, since updateCost may have changed which widgets are visible.
        revalidate();
    }   // copyToCtrl


    // copie le contenu depuis les widgets
    @Override
    protected void copyFromCtrl() throws DialogException
    {
        super.copyFromCtrl();
        // String.valueOf on the selected Integer gives, for example, "3", which parseInt reads
        // back in copyToCtrl.
        teamcount = String.valueOf( _teamcountCtrl.getSelectedItem() );
        boolean withCost = ((PetroDoc) mng.getDoc()).withCosts();
        if ( withCost ) {
            // Each cost field goes through ComponentCheck.checkVariable, with the document and
            // commands, before its text is stored.
            ComponentCheck.checkVariable( mng, _otherCmds, _costHourCtrl );
            costHour = _costHourCtrl.getText();
            ComponentCheck.checkVariable( mng, _otherCmds, _costHourAvailableCtrl );
            costHourAvailable = _costHourAvailableCtrl.getText();
        }
        else {
            // The hidden fields are ignored; both costs are saved as "0".
            costHour = "0";
            costHourAvailable = "0";
        }
        // The tabs copy their own data after the header values are stored.
        _panelMob.copyFromCtrl();
        _panelHours.copyFromCtrl();
        _panelAvailable.copyFromCtrl();
    }   // copyFromCtrl

}   // classe OBoxEditTeam
