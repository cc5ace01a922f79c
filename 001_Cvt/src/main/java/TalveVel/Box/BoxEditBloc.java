/*
 * Edits a bloc's log name, ID and description, and adds a Negate check box. The caller sets
 * _negateEnable and _negate. copyToCtrl shows or hides the box from them, and copyFromCtrl stores
 * the box's state back into _negate. create picks the constructor that matches the owner window
 * and falls back to the application frame.
 */
package TalveVel.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Boite de dialogue pour editer un bloc.
 *
 */
public class BoxEditBloc extends BoxEditLogNameIDDesc {
	
	protected JCheckBox _ctrlNegate;
	
	// Attributes
	
	public boolean _negate;
	/**
	 * Set to false after construction, so it must be set to true before copyToCtrl for the check
	 * box to appear.
	 */
	public boolean _negateEnable;
	
	// Factory
	
	public static BoxEditBloc create(Window win) {
		BoxEditBloc dlg = null;
		if (win instanceof JFrame) 
			dlg = new BoxEditBloc((JFrame)win);
		else if (win instanceof JDialog) 
			dlg = new BoxEditBloc((JDialog)win);
		else 
			dlg = new BoxEditBloc(Appl.getAppl().getFrame());
		return dlg;		
	}
	
	// Constructors
	
	protected BoxEditBloc(JFrame parent) {
		super(parent);
		init();
	}
	
	protected BoxEditBloc(JDialog parent) {		
		super(parent);		
		init();
	}
	
	protected void init() {
		_negateEnable = false;
	}
	
	// Panel
	
	@Override
	protected JComponent createPanel() {

		// Rows from top are the inherited header, the description, then the Negate box. Only the
		// description row gets a non-zero second weight.
		JComponent headerPanel = super.createPanel();
		JPanel panelDesc  = createDescPanel();
		_ctrlNegate = new JCheckBox(ResCvt.getString("GLOBAL_NEGATE"));
		
		JPanel pane = new CvtJPanel();
		pane.setPreferredSize(new Dimension(350, 200));
		int grdy = 0;
		pane.add(headerPanel, new GBC(0,grdy++).setInsets(5,5,5,5)
					.setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST)
					.setWeight(100, 0));
		pane.add(panelDesc, new GBC(0,grdy++).setInsets(0,5,5,5)
					.setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST)
					.setWeight(100, 15));
		pane.add(_ctrlNegate, new GBC(0,grdy++).setInsets(0,5,5,5)
					.setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST)
					.setWeight(100, 0));
		
		return  pane;
	}
	
	// Transfer
	
	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		if(_negateEnable) {
			_ctrlNegate.setVisible(true);
			_ctrlNegate.setSelected(_negate); 
		}
		else {
			// Unchecking the hidden box means copyFromCtrl stores false into _negate whenever
			// negation is not enabled, whatever _negate held before.
			_ctrlNegate.setVisible(false);
			_ctrlNegate.setSelected(false); 
		}
	}
	
	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		_negate = _ctrlNegate.isSelected(); 
	}

	// Help
	
	@Override
	public String getJavaHelpID() { return "TalveVel.Diagramme.Parametrage.Blocs"; }

}
