package Petro.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtComboBoxStatic;

import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edit dialog that chooses which logical element feeds the block as its profile source.
 */
public class OBoxEditBlocProcessSource extends BoxEditLogNameIDDesc {

    //Stockage locale de la branche utilise comme source
    public Logical flow;
    
    //Creation du controlleur pour le choix de la branche utilise comme source du profil
    private JComboBox _flowCtrl;
    
    //Creation de la boite de dialogue
    public static OBoxEditBlocProcessSource create(Window win) {

        // create the dialog
        OBoxEditBlocProcessSource dlg = null;

        // An owner that is neither a JFrame nor a JDialog, including null, falls back to the
        // application frame.
        if (win instanceof JFrame ) {
            dlg = new OBoxEditBlocProcessSource((JFrame) win);
        } else if (win instanceof JDialog) {
            dlg = new OBoxEditBlocProcessSource((JDialog) win);
        } else  {
            dlg = new OBoxEditBlocProcessSource(Appl.getAppl().getFrame());
        }

        return dlg;

    }
    
    //Constructeur
    protected OBoxEditBlocProcessSource(JFrame parent) {
        super(parent);
    }
    
    //Constructeur
    public OBoxEditBlocProcessSource(JDialog parent) {
       super(parent);
    }

    //HelpID
    public String getJavaHelpID() {
        return "Diagramme.Saisie.Others.SrcProf";
    }
    
    //Creation de la fenetre
    protected JComponent createPanel() {
        JComponent headerPanel = super.createPanel();
        JPanel panelDesc = createDescPanel();
        JPanel pspPanel = createPanelPsp();
        
        JPanel pane = new CvtJPanel();
        pane.setPreferredSize(new Dimension(350, 200));
        
        int grdy = 0;
        pane.add(headerPanel,   new GBC(0, grdy++).setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100.0, 0.0));
        pane.add(pspPanel,      new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTH).setWeight(100.0, 0.0));
        // Only the description row takes vertical weight, so extra height goes to it while the
        // header and selector rows keep their size.
        pane.add(panelDesc,     new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH      ).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 15));
        
        return pane;
    }
    
    //Creation du panel de la derniere ligne de la boite de dialogue
    private JPanel createPanelPsp() {
        
        // Two equal columns, one for the label and one for the combo box.
        JPanel pspPanel = new JPanel(new GridLayout(1, 2));
        pspPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        _flowCtrl = new CvtComboBoxStatic();
        _flowCtrl.setEditable(false);
        
        pspPanel.add(new JLabel(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_PSP")));
        pspPanel.add(_flowCtrl);
        
        return pspPanel;
    }

    //Definition de la copie du modele au panel
    protected void copyToCtrl() {
        super.copyToCtrl();
        // Rebuilds the combo model on every copy, so the list reflects the manager's current
        // contents and not those from an earlier opening.
        _flowCtrl.setModel(new DataComboBoxModelLog(mng,false,89));
        // Selects the stored element. A null flow leaves nothing selected.
        _flowCtrl.setSelectedItem(flow);
    }

    //Definition de la copie du panel au modele
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // Reads back the selection as is. The result is null when nothing is selected, and it is
        // not checked here.
        flow = (Logical)(_flowCtrl.getSelectedItem());
    }
    
}
