/*
 * Builds and fills the dialog that edits a timer resource. A name/ID/description header sits above
 * three tabs: start, end and reset. The start and reset tabs each pair a condition-set editor with
 * an assignment-code editor. The end tab adds a delay field, a checkbox for keeping the delay, and
 * a third sub-tab with the conditions that reset the timer while it waits. init must supply the
 * data manager, commands and timer block before copyToCtrl loads the public fields into the
 * editors. copyFromCtrl writes the editor contents back into those same fields.
 */
package Petro.Box;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petri12.Tables.QPanelEditCode;

import Petro.Doc.Blocs.OLogBlocRessourceTimer;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
* Edite un timer.
*/
public class OBoxEditTimer extends BoxEditLogNameIDDesc
{
    /**
     * Set only by init. It is given to every condition and code editor and to the delay check.
     */
    private CmdArray _cmds;

    private JTabbedPane _tabsPanel;

    // widgets

    // - pour le début du timer
    public OConditionSet _condToStart;
    public String _affectStart;

    private JTabbedPane _startTabPanel;

    private OPanelEditConditions _condToStartPanel;
    private QPanelEditCode _affectStartPanel;

    // - pour la fin du timer
    public String _delay;
    /**
     * Shown and edited through the checkbox on the end tab.
     */
    public boolean _delayMem;
    public OConditionSet _condToEnd;
    public String _affectEnd;

    private CvtJTextField _delayCtrl;
    private JCheckBox _delayMemCtrl;

    private JTabbedPane _endTabPanel;

    private OPanelEditConditions _condToEndPanel;
    private QPanelEditCode _affectEndPanel;
    /**
     * Although it is declared with the end group, it is edited in a sub-tab of the end tab.
     */
    public OConditionSet _condToResetWaiting;

    private OPanelEditConditions _condToResetWaitingPanel;
    // - pour la remise à zéro du temps écoulé
    public OConditionSet _condToReset;
    public String _affectReset;

    private JTabbedPane _resetTabPanel;

    private OPanelEditConditions _condToResetPanel;
    private QPanelEditCode _affectResetPanel;


    //--------------------------------------------------------------
    /** Constructeur. */
    public OBoxEditTimer( Window parent )
    {
        super(parent);
    }   // OBoxEditTimer


    //--------------------------------------------------------------
    public void init( DataManager mng, CmdArray cmds, OLogBlocRessourceTimer log )
    {
        // Sets the inherited mng and log fields used by both copy methods. No widget is touched
        // here.
        this.mng = mng;
        this._cmds = cmds;
        this.log = log;
    }   // init


    //--------------------------------------------------------------
    /** Aide associée à l'écran. */
    @Override
    public String getJavaHelpID()
      { return "Diagramme.Saisie.Ressources.Timer"; }


    //--------------------------------------------------------------
    // Créations ///////////////////////////////////////////////////

    /** Crée le panneau de l'éditeur. */
    @Override
    protected final JComponent createPanel()
    {
        // crée les panneaux ///////////////////////////////////////

        // panneau d'entête (nom, résumé, description);
        JComponent headerPanel = createHeader();
        // BorderLayout keeps the header at its natural height and gives the rest of the info area
        // to the description.
        JComponent descPanel = createDescPanel();
        JPanel info = new JPanel(new BorderLayout());
        info.add(headerPanel, BorderLayout.NORTH);
        info.add(descPanel, BorderLayout.CENTER);

        // panneaux des onglets
        _tabsPanel = new JTabbedPane();
        _tabsPanel.add( ResPetro.getString("DLG_EDIT_BLOC_TIMER_START"),
                createPanelStart() );
        _tabsPanel.add( ResPetro.getString("DLG_EDIT_BLOC_TIMER_END"),
                createPanelEnd() );
        _tabsPanel.add( ResPetro.getString("DLG_EDIT_BLOC_TIMER_RESET"),
                createPanelReset() );

        // panneau finale //////////////////////////////////////////
        CvtJPanel panel = new CvtJPanel();
        // The vertical weights 35 and 65 split extra height between the info area and the tabs.
        panel.add( info, new GBC(0,0).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100,35).setInsets(5) );
        panel.add( _tabsPanel, new GBC(0,1).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setWeight(100,65).setInsets(5) );

        return panel;
    }   // createPanel


    /** Crée l'entête de la fenètre. */
    private JComponent createHeader()
      { return super.createPanel(); }


    /** Crée le panneau de saisie des conditions/actions pour le start du timer. */
    private JComponent createPanelStart()
    {
        _condToStartPanel = new OPanelEditConditions();
        _condToStartPanel.setToolTipText( ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_START_TOOLTIP") );
        // Each code editor must run doCreate before it is added to a tab or given data.
        _affectStartPanel = new QPanelEditCode( 7 );
        _affectStartPanel.doCreate();
        _affectStartPanel.setToolTipText( ResPetro.getString("DLG_EDIT_BLOC_TIMER_AFFECT_START_TOOLTIP") );

        // Each sub-tab's tooltip repeats the one set on its panel.
        _startTabPanel = new JTabbedPane();
        // - conditions
        _startTabPanel.addTab(
                ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_START"),
                null, _condToStartPanel,
                ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_START_TOOLTIP") );
        // - affectations
        _startTabPanel.addTab(
                ResPetro.getString("DLG_EDIT_BLOC_TIMER_AFFECTATION"),
                null, _affectStartPanel,
                ResPetro.getString("DLG_EDIT_BLOC_TIMER_AFFECT_START_TOOLTIP") );

        return _startTabPanel;
    }    // createPanelStart


    /** Crée le panneau de saisie des conditions/actions pour le end du timer. */
    private JComponent createPanelEnd()
    {
        _condToEndPanel = new OPanelEditConditions();
        _condToEndPanel.setToolTipText( ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_DELAY_TOOLTIP") );
        _condToResetWaitingPanel = new OPanelEditConditions();
        _condToResetWaitingPanel.setToolTipText( ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_RESET_WAITING_TOOLTIP") );
        _affectEndPanel = new QPanelEditCode( 7 );
        _affectEndPanel.doCreate();
        _affectEndPanel.setToolTipText( ResPetro.getString("DLG_EDIT_BLOC_TIMER_AFFECT_END_TOOLTIP") );

        // This tab set holds three sub-tabs: conditions, assignments and reset-while-waiting.
        _endTabPanel = new JTabbedPane();
        // - conditions
        _endTabPanel.addTab(
                ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_DELAY"),
                null, _condToEndPanel,
                ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_DELAY_TOOLTIP") );
        // - affectations
        _endTabPanel.addTab(
                ResPetro.getString("DLG_EDIT_BLOC_TIMER_AFFECTATION"),
                null, _affectEndPanel,
                ResPetro.getString("DLG_EDIT_BLOC_TIMER_AFFECT_END_TOOLTIP") );
        // - arrêt du timer
        _endTabPanel.addTab(
                ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_RESET_WAITING"),
                null, _condToResetWaitingPanel,
                ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_RESET_WAITING_TOOLTIP") );

        // - durée
        JLabel delayLbl = new JLabel( ResPetro.getString("DLG_EDIT_BLOC_TIMER_DELAY") );
        delayLbl.setToolTipText( ResPetro.getString("DLG_EDIT_BLOC_TIMER_DELAY_TOOLTIP") );
        _delayCtrl = new CvtJTextField();
        _delayCtrl.setToolTipText( ResPetro.getString("DLG_EDIT_BLOC_TIMER_DELAY_TOOLTIP") );

        // - mémorisation de la durée
        JLabel delayMemLbl = new JLabel( ResPetro.getString("DLG_EDIT_BLOC_TIMER_DELAY_MEM") );
        delayMemLbl.setToolTipText( ResPetro.getString("DLG_EDIT_BLOC_TIMER_DELAY_MEM_TOOLTIP") );
        _delayMemCtrl = new JCheckBox();
        _delayMemCtrl.setToolTipText( ResPetro.getString("DLG_EDIT_BLOC_TIMER_DELAY_MEM_TOOLTIP") );

        // Row 0 holds the delay label and field, and row 1 the checkbox. Row 2 holds the sub-tabs,
        // spanning both columns and taking all extra height.
        CvtJPanel panel = new CvtJPanel();
        int y = 0;
        panel.add( delayLbl, new GBC(0,y).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100,0).setInsets(5) );
        panel.add( _delayCtrl, new GBC(1,y++).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100,0) );
        panel.add( delayMemLbl, new GBC(0,y).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100,0).setInsets(5) );
        // NONE keeps the checkbox at its natural size instead of stretching it across the column.
        panel.add( _delayMemCtrl, new GBC(1,y++).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100,0) );
        // sous-panneaux d'onglets
        panel.add( _endTabPanel, new GBC(0,y++,2,1).setFill(GBC.BOTH).setAnchor(GBC.WEST).setWeight(100,100) );

        return panel;
    }    // createPanelEnd


    /** Crée le panneau de saisie des conditions/actions pour la remise à zéro du timer. */
    private JComponent createPanelReset()
    {
        _condToResetPanel = new OPanelEditConditions();
        _condToResetPanel.setToolTipText( ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_RESET_TOOLTIP") );
        _affectResetPanel = new QPanelEditCode( 7 );
        _affectResetPanel.doCreate();
        _affectResetPanel.setToolTipText( ResPetro.getString("DLG_EDIT_BLOC_TIMER_AFFECT_RESET_TOOLTIP") );

        _resetTabPanel = new JTabbedPane();
        // - conditions
        _resetTabPanel.addTab(
                ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_RESET"),
                null, _condToResetPanel,
                ResPetro.getString("DLG_EDIT_BLOC_TIMER_COND_TO_RESET_TOOLTIP") );
        // - affectations
        _resetTabPanel.addTab(
                ResPetro.getString("DLG_EDIT_BLOC_TIMER_AFFECTATION"),
                null, _affectResetPanel,
                ResPetro.getString("DLG_EDIT_BLOC_TIMER_AFFECT_RESET_TOOLTIP") );

        return _resetTabPanel;
    }    // createPanelReset


    // Copie ///////////////////////////////////////////////////////

    // met à jour les widgets
    @Override
    protected void copyToCtrl()
    {
        // The base class fills the header fields first; the tab editors follow.
        super.copyToCtrl();
        Document doc = mng.getDoc();

        // - conditions et actions pour le début
        _condToStartPanel.init( mng, log, _condToStart, _cmds );
        _affectStartPanel.init( _affectStart, doc, _cmds );
        _affectStartPanel.copyToCtrl();

        // - durée
        CvtTextComponentFactory.init( _delayCtrl, mng );
        _delayCtrl.setText( _delay );
        _delayMemCtrl.setSelected( _delayMem );
        // - conditions et actions pour la temporisation
        _condToEndPanel.init( mng, log, _condToEnd, _cmds );
        _affectEndPanel.init( _affectEnd, doc, _cmds );
        _affectEndPanel.copyToCtrl();
        // - conditions pour le reset du timer pendant son décompte
        _condToResetWaitingPanel.init( mng, log, _condToResetWaiting, _cmds );

        // - conditions et actions pour la remise à zéro
        _condToResetPanel.init( mng, log, _condToReset, _cmds );
        _affectResetPanel.init( _affectReset, doc, _cmds );
        _affectResetPanel.copyToCtrl();
    }  // copyToCtrl


    // met à jour depuis les widgets
    @Override
    protected void copyFromCtrl() throws DialogException
    {
        super.copyFromCtrl();
        // - conditions et actions pour le début
        _condToStart = _condToStartPanel.getOConditionSet();
        _affectStartPanel.copyFromCtrl();
        _affectStart = _affectStartPanel.getText();
        // - durée
        ComponentCheck.checkVariable( mng, _cmds, _delayCtrl );
        _delay = _delayCtrl.getText();
        _delayMem = _delayMemCtrl.isSelected();
        // - conditions et actions pour la temporisation
        _condToEnd = _condToEndPanel.getOConditionSet();
        _affectEndPanel.copyFromCtrl();
        _affectEnd = _affectEndPanel.getText();
        // - conditions pour le reset du timer pendant son décompte
        _condToResetWaiting = _condToResetWaitingPanel.getOConditionSet();

        // - conditions et actions pour la remise à zéro
        _condToReset = _condToResetPanel.getOConditionSet();
        // As with start and end, copyFromCtrl comes before getText.
        _affectResetPanel.copyFromCtrl();
        _affectReset = _affectResetPanel.getText();
    }   // copyFromCtrl
}   // classe OBoxEditTimer
