/*
 * Edits a ramp-up block's delays, each kept as text in a public String field next to its text
 * control. createPanel builds the controls and two explanatory chart panels, copyToCtrl fills the
 * controls from the fields, and copyFromCtrl checks the text and writes it back. A preservation
 * checkbox decides which chart panel shows and whether the two preservation delays are read or
 * replaced by fixed values. setOtherCommands should run before copyFromCtrl, since every check
 * gets _otherCmds as it stands, null if it was never set.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OBoxEditBlocRampUp extends BoxEditLogNameIDDesc {
    
    //CommandArray des autres commandes du réseau
    private CmdArray _otherCmds;
    
    //Retard avant le rampup
    public String _delayBeforeRampUp;
    /**
     * Text control for _delayBeforeRampUp; each public String field below is paired with a control
     * in the same way, and the pair is exchanged only in copyToCtrl and copyFromCtrl.
     */
    protected CvtJTextField _delayBeforeRampUpCtrl ;
    
    //Paneau explicatif de la méthode de chaud/froid sans préservation des biens
    protected JPanel _chartPanelWithoutPrev;
    
    //Paneau explicatif de la méthode de chaud/froid avec préservation des biens
    protected JPanel _chartPanelWithPrev;
   
    //Chaud/Froid avec préservation des biens
    public boolean _withPreservation; 
    /**
     * Its selection mirrors _withPreservation; its action listener shows _chartPanelWithPrev when
     * checked and _chartPanelWithoutPrev otherwise.
     */
    protected JCheckBox _withPreservationCtrl;
    
    //Retard avant la préservation
    public String _delayBeforePreservation;
    protected CvtJTextField _delayBeforePreservationCtrl;
    
    //Retard de la préservation
    public String _delayPreservation;
    protected CvtJTextField _delayPreservationCtrl;
    
    //Mélange chaud - froid
    public String _delayWarmCold;
    protected CvtJTextField _delayWarmColdCtrl;
    
    //Retard de combinaison chaud
    public String _delayWarm;
    protected CvtJTextField _delayWarmCtrl;
    
    //Retard de combinaison froid
    public String _delayCold;
    protected CvtJTextField _delayColdCtrl;
    
    //Creation de la boite de dialogue
    public static OBoxEditBlocRampUp create(Window win){
        
        // Same parent dispatch as the other edit boxes: a JFrame or JDialog becomes the owner, and
        // any other Window, including null, falls back to the application frame.
        OBoxEditBlocRampUp dlg = null;
        if(win instanceof JFrame){
            dlg =  new OBoxEditBlocRampUp((JFrame) win);
        } else if(win instanceof JDialog){
            dlg = new OBoxEditBlocRampUp((JDialog) win);
        } else {
            dlg = new OBoxEditBlocRampUp(Appl.getAppl().getFrame());
        }
        return dlg;
    }
    
    //Constructeur
    protected OBoxEditBlocRampUp(JFrame parent){
        super(parent);
    }
    
    //Constructeur
    public OBoxEditBlocRampUp(JDialog parent){
        super(parent);
    }

    //HelpID
    public String getJavaHelpID() {
        return "Diagramme.Saisie.Others.RampUp";
    }
    
    //Acces au CommandArray des autres commandes du reseau
    public void setOtherCommands(CmdArray otherCmds){
        // Kept only to be passed to the ComponentCheck calls in copyFromCtrl.
        _otherCmds = otherCmds ;
    }
    
    //Fonction de copie du modèle vers le panel
    protected void copyToCtrl(){
        
        super.copyToCtrl();
        
        // The local mng hides the inherited field; the cast throws ClassCastException if the
        // manager is not a PetroManager.
        PetroManager mng = (PetroManager) this.mng;
        // retard avant le rampUp
        CvtTextComponentFactory.init(_delayBeforeRampUpCtrl, mng);
        _delayBeforeRampUpCtrl.setText(_delayBeforeRampUp);
        // retard avant la préservation
        CvtTextComponentFactory.init (_delayBeforePreservationCtrl, mng);
        _delayBeforePreservationCtrl.setText(_delayBeforePreservation);
        // retard de préservation
        CvtTextComponentFactory.init (_delayPreservationCtrl, mng);
        _delayPreservationCtrl.setText(_delayPreservation);
        // avec ou sans préservation 
        _withPreservationCtrl.setSelected(!_withPreservation);
        _withPreservationCtrl.doClick(0);
        // retard de mélange chaud - froid
        CvtTextComponentFactory.init (_delayWarmColdCtrl, mng);
        _delayWarmColdCtrl.setText(_delayWarmCold);
        // retard du passage chaud
        CvtTextComponentFactory.init (_delayWarmCtrl, mng);
        _delayWarmCtrl.setText(_delayWarm);
        // retard du passage froid 
        CvtTextComponentFactory.init (_delayColdCtrl, mng);
        _delayColdCtrl.setText(_delayCold);
        
    }
    
    //Fonction de copie du panel vers le modèle
    protected void copyFromCtrl() throws DialogException{
        // Fields are checked and assigned in display order; the first check that throws stops the
        // method, so fields assigned before it (such as _delayBeforeRampUp) keep their new text
        // while later ones keep their old value.
        super.copyFromCtrl();
        PetroManager mng = (PetroManager) this.mng ;
        
        // retard avant le rampUp
        ComponentCheck.checkVariable(mng, _otherCmds, _delayBeforeRampUpCtrl);
        _delayBeforeRampUp = _delayBeforeRampUpCtrl.getText();
        // avec préservation ?
        _withPreservation = _withPreservationCtrl.isSelected();
        
        // Only with preservation are the two preservation delays read from their controls and
        // cross-checked.
        if(_withPreservation){
            // retard avant la préservation
            ComponentCheck.checkVariable(mng, _otherCmds, _delayBeforePreservationCtrl);
            _delayBeforePreservation = _delayBeforePreservationCtrl.getText();
            // retard de préservation
            ComponentCheck.checkVariable(mng, _otherCmds, _delayPreservationCtrl);
            _delayPreservation = _delayPreservationCtrl.getText();
            
            // _delayPreservation positif ?
            boolean varUsed = false;
            double delayPrev = 0.0;
            try{
                // If checkConstant throws, the text is taken as using a variable. A GrifException
                // from getCstValue is rethrown as a DialogException inside this outer try, so it
                // is caught by the same catch and also just sets varUsed.
                ComponentCheck.checkConstant(this.mng, _otherCmds, _delayPreservationCtrl);
                try{
                    delayPrev = ComponentCheck.getCstValue(this.mng, _delayPreservationCtrl.getText());
                } catch(GrifException e){
                    throw new DialogException (e.getMessage(), _delayPreservationCtrl);
                }
            } catch(DialogException e){
                varUsed = true;
            }
            // A constant preservation delay must be strictly positive: "2.5" passes, while "0" or
            // "-1" raises the error on _delayPreservationCtrl.
            if(!varUsed && delayPrev <=0 ){
                throw new DialogException (ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_PRESERVATION_INVALID"), _delayPreservationCtrl);
            }
            
            // _delayBeforePreservation >= _delayBeforeRampUp ?
            varUsed = false ;
            double delayBeforePrev = 0.0;
            double delayBeforeRampUp = 0.0;
            // Both controls must hold constants; if either does not, or either value cannot be
            // read, varUsed is set and the comparison is skipped.
            try{
                ComponentCheck.checkConstant(this.mng, _otherCmds, _delayBeforePreservationCtrl);
                ComponentCheck.checkConstant(this.mng, _otherCmds, _delayBeforeRampUpCtrl);
                try{
                    delayBeforePrev   = ComponentCheck.getCstValue(this.mng, _delayBeforePreservationCtrl.getText());
                } catch(GrifException e){
                    throw new DialogException (e.getMessage(), _delayBeforePreservationCtrl);
                }
                try{
                    delayBeforeRampUp = ComponentCheck.getCstValue(this.mng, _delayBeforeRampUpCtrl.getText());
                } catch(GrifException e){
                    throw new DialogException (e.getMessage(), _delayBeforeRampUpCtrl);
                }
            } catch(DialogException e){
                varUsed = true;
            }
            if(!varUsed && delayBeforePrev < delayBeforeRampUp){
                throw new DialogException (ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_PRESERVATION_INVALID"), _delayBeforePreservationCtrl);
            }
        } else{
            // Without preservation, whatever is typed in the two preservation fields is discarded
            // and fixed strings are stored instead.
            _delayBeforePreservation = "1.0E9";
            _delayPreservation = "0.0";
        } // _withPreservation
        
        // retard de mélange chaud - froid
        ComponentCheck.checkVariable(mng, _otherCmds, _delayWarmColdCtrl);
        _delayWarmCold = _delayWarmColdCtrl.getText();
        // retard du passage chaud
        ComponentCheck.checkVariable(mng, _otherCmds, _delayWarmCtrl);
        _delayWarm = _delayWarmCtrl.getText();
        // retard du passage froid 
        ComponentCheck.checkVariable(mng, _otherCmds, _delayColdCtrl);
        _delayCold = _delayColdCtrl.getText();
        
    }
    
    //Creation du panel global de l'objet
    protected JComponent createPanel(){
        // Header first, then the two chart panels, then the delay controls, and the description
        // last.
        JComponent headerPanel  = super.createPanel();
        JPanel panelDesc        = createDescPanel();
        JPanel contentPanel     = createContentPanel();
        
        //Génération des paneaux d'informations sur la préservation des biens
        _chartPanelWithoutPrev      = new OPanelEditBlocRampUpChartWithoutPres();
        _chartPanelWithPrev         = new OPanelEditBlocRampUpChartWithPres();
        
        JPanel pane = new CvtJPanel();
        pane.setPreferredSize(new Dimension(580,650));
        
        // grdy gives each element its row: header 0, charts 1, content 2, description 3.
        int grdy = 0;
        pane.add(headerPanel,       new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        // grdy is not incremented here, so both chart panels take the same cell, row 1; the
        // checkbox listener keeps only one of them visible.
        pane.add(_chartPanelWithoutPrev, new GBC(0, grdy).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.BOTH      ).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 50.0));
        pane.add(_chartPanelWithPrev,    new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.BOTH      ).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 50.0));
        pane.add(contentPanel,      new GBC(0, grdy++).setInsets(5, 0, 5, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        // The description shares the vertical weight 50.0 with the charts row, so extra height is
        // split between them.
        pane.add(panelDesc,         new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH      ).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 50.0));
        
        return pane;
        
    }
    
    //Creation du panel central
    private JPanel createContentPanel(){
        //   - Retard avant le rampup
        JLabel delayBeforeRampUpLbl = new JLabel(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_RAMPUP"));
        // Each label and its control get the same tooltip, so hovering either one shows the same
        // help.
        delayBeforeRampUpLbl.setToolTipText(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_RAMPUP_TOOLTIP"));
        _delayBeforeRampUpCtrl = new CvtJTextField();
        _delayBeforeRampUpCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_RAMPUP_TOOLTIP"));
        //   - Avec ou sans preservation
        //   -- Panel Preservation des biens
        JLabel delayBeforePreservationLbl = new JLabel(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_PRESERVATION"));
        delayBeforePreservationLbl.setToolTipText(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_PRESERVATION_TOOLTIP"));
        _delayBeforePreservationCtrl = new CvtJTextField();
        _delayBeforePreservationCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_BEFORE_PRESERVATION_TOOLTIP"));
        JLabel delayPreservationLbl = new JLabel(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_PRESERVATION"));
        delayPreservationLbl.setToolTipText(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_PRESERVATION_TOOLTIP"));
        _delayPreservationCtrl = new CvtJTextField();
        _delayPreservationCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_PRESERVATION_TOOLTIP"));
        //   -- Retards chaud / froid
        JLabel delayWarmColdLbl = new JLabel(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_WARM_COLD"));
        delayWarmColdLbl.setToolTipText(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_WARM_COLD_TOOLTIP"));
        _delayWarmColdCtrl = new CvtJTextField();
        _delayWarmColdCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_WARM_COLD_TOOLTIP"));
        JLabel delayWarmLbl = new JLabel(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_WARM"));
        delayWarmLbl.setToolTipText(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_WARM_TOOLTIP"));
        _delayWarmCtrl = new CvtJTextField();
        _delayWarmCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_WARM_TOOLTIP"));
        JLabel delayColdLbl = new JLabel(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_COLD"));
        delayColdLbl.setToolTipText(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_COLD_TOOLTIP"));
        _delayColdCtrl = new CvtJTextField();
        _delayColdCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_RAMPUP_DELAY_COLD_TOOLTIP"));
        
        //   -- Contenu du paneau toggle
        JPanel preservationInsidePane = new CvtJPanel();
        // The inner pane has two rows, label in column 0 and control in column 1, each control
        // taking all spare width through weight 100.0.
        int grdy = 0;
        preservationInsidePane.add(delayBeforePreservationLbl,new GBC(0, grdy).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setWeight(0.0, 0.0));
        preservationInsidePane.add(_delayBeforePreservationCtrl,new GBC(1, grdy++).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        preservationInsidePane.add(delayPreservationLbl,new GBC(0, grdy).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setWeight(0.0, 0.0));
        preservationInsidePane.add(_delayPreservationCtrl,new GBC(1, grdy++).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        
        // The preservation fields sit in their own pane, and configureEX is given the checkbox and
        // that pane so they are laid out as one toggled group.
        ToggleBorderLayout toggleBL = new ToggleBorderLayout();
        JPanel withPreservationPane = new CvtJPanel(toggleBL);
        _withPreservationCtrl = new JCheckBox(ResPetro.getString("DLG_BLOC_RAMPUP_WITH_PRESERVATION"));
        _withPreservationCtrl.setToolTipText(ResPetro.getString("DLG_BLOC_RAMPUP_WITH_PRESERVATION_TOOLTIP"));
        //Action associée à la sélection au cocher
        _withPreservationCtrl.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                _chartPanelWithoutPrev.setVisible(!_withPreservationCtrl.isSelected());
                _chartPanelWithPrev.setVisible(_withPreservationCtrl.isSelected());
            };
        });
        ToggleBorderLayout.configureEX(withPreservationPane, _withPreservationCtrl, preservationInsidePane, 0, true);
        
        //   - Mise en page finale
        JPanel contentPanel = new CvtJPanel();
        grdy = 0;
        contentPanel.add(delayBeforeRampUpLbl,new GBC(0, grdy).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setWeight(0.0, 0.0));
        contentPanel.add(_delayBeforeRampUpCtrl,new GBC(1, grdy++).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        // The preservation group spans both columns (width 2) because it holds its own labels and
        // fields.
        contentPanel.add(withPreservationPane,new GBC(0, grdy++,2,1).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        contentPanel.add(delayWarmColdLbl,new GBC(0, grdy).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setWeight(0.0, 0.0));
        contentPanel.add(_delayWarmColdCtrl,new GBC(1, grdy++).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        contentPanel.add(delayWarmLbl,new GBC(0, grdy).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setWeight(0.0, 0.0));
        contentPanel.add(_delayWarmCtrl,new GBC(1, grdy++).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        contentPanel.add(delayColdLbl,new GBC(0, grdy).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setWeight(0.0, 0.0));
        contentPanel.add(_delayColdCtrl,new GBC(1, grdy++).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        
        // The panel is returned and its controls are stored in fields; copyToCtrl and copyFromCtrl
        // use those fields and would fail with NullPointerException if this method had not run.
        return contentPanel;
    }
    
}
