package Petri;

import Cvt.Res.ResCvt;

import Petri.Res.ResPetri;

import Util.BoxDialog.BoxDialog;
import Util.Exception.DialogException;
import Util.Swing.CvtOptionPane;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** Box proprites d'un lien.
  * Les information sont emmenagees dans les arguments publiques long weight et boolean aval
  * class composants de l'applet PAppl. */
public class PBoxPropLink extends BoxDialog {
    /** Creates a link dialog with specified parent.
    @param parent the parent frame. */
    public PBoxPropLink(JFrame parent) { 
		// Fields are filled by the caller: weight before DoModal, and read back after OK.
		super(parent);
        setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
    }
        
    /** Action performed on button click. */
    public void actionPerformed(ActionEvent event) {
        assert event != null;
        String cmd = event.getActionCommand(); 
        // Action commands are compared by reference, which only matches when the button passes
        // this same string instance.
        if(cmd == "OK") {
            try {
                // Invalid input keeps the dialog open: the error is shown, the bad control gets
                // focus, and the base handler is skipped.
                copyFromCtrl();
            } catch (Util.Exception.DialogException exc) {
                CvtOptionPane.showMessageDialog(
                    this, 
                    exc.getMessage(), 
                    ResCvt.getString("GLOBAL_ERROR"), 
                    JOptionPane.ERROR_MESSAGE);
                exc.getSrc().requestFocus();
                return;
            }
        }
        super.actionPerformed(event);
    }

    /** Modal display. Display property box, and returns false if cancel was performed.
    @return true if OK button was performed, false else. */
    public boolean DoModal() {
        // Field values are pushed into the combo before the dialog is shown, so it opens on the
        // current weight.
        copyToCtrl();
        return super.DoModal();
    }
    	
    /** Creates dialog box. */
    protected boolean create() {
        if (!super.create())
            return false;
        setModal(true);
        
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.setLayout(new GridLayout(1, 2));

	JLabel label = createLabel(ResPetri.getString("GLOBAL_WEIGHT"));
        panel.add(label);
        // The preset weights run from -3 to 3; the combo is editable, so any long may be typed.
        _weight = new JComboBox();
        _weight.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
	_weight.addItem("-3");
	_weight.addItem("-2");
	_weight.addItem("-1");
	_weight.addItem("0");
	_weight.addItem("1");
	_weight.addItem("2");
	_weight.addItem("3");
        _weight.setEditable(true);
	// This starting selection is replaced by copyToCtrl whenever DoModal is called.
	_weight.setSelectedItem("1");
        panel.add(_weight);
        
        _root.setLayout(new BorderLayout());
        _root.add("Center", panel);
        getContentPane().add(_root);
        addButtons();
        pack();
        centerBox();
        
        return true;
    }

    /** Copy pass params to dialog controls. */	
    protected void copyToCtrl() {
        _weight.setSelectedItem(Long.toString(this.weight));
    }

    /** Copy form controls to public link params.
    @throws DialogException if form is invalid. */	
    protected void copyFromCtrl() throws DialogException {
	long lWeight;
        try
        {
		// A non-numeric entry, or one outside the long range, is reported as a weight error.
		lWeight = Long.parseLong((String)_weight.getSelectedItem());
        }
        catch (NumberFormatException except)
        {
		throw new DialogException(ResPetri.getString("DLG_MSG_LINK_WEIGHT_ERROR"), _weight);
        }        
        // When aval is true a negative weight is rejected, while zero is accepted.
        if (aval == true && lWeight < 0)
		throw new DialogException(ResPetri.getString("DLG_MSG_LINK_AVAL_WEIGHT_ERROR"), _weight);
	// weight is assigned only after every check passes, so a rejected entry leaves it unchanged.
	weight = lWeight;
    }

    protected JComboBox _weight;
    public long weight;
    public boolean aval; // poids negatif interdit si vrai
}
