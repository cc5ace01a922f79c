/*
 * Edits a logic-gate connection node: the inherited name and ID header, a K of N text field, and a
 * gate-type combo limited to KOFN, AND, OR and NEG. The caller fills _K, _gateType and the two
 * enable flags. copyToCtrl loads them into the controls, and copyFromCtrl validates the input and
 * writes it back. Choosing a type rewrites the K field, and each edit of that field regenerates
 * the name when the automatic name is selected.
 */
package TalveVel.Box;

import TalveVel.Res.ResTalveVel;

import Bool.Doc.GateType;

import Cvt.Appl;
import Cvt.Bloc.LogConnect;
import Cvt.Box.BoxEditLogNameID;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Boite de dialogue qui permet de modifier les nœuds de portes logiques.
 *
 */
public class BoxEditConnect extends BoxEditLogNameID {
	
	// Controls
	
	public JTextField _ctrlKofN;
	public JPanel _KofNPanel;
	
	public JComboBoxForEnum _gateTypeCB;
	public JPanel _gateTypePanel;
	
	// Attributes
	
	public int _K; //< 1 of N par défaut pour un 'or/neg', N pour un 'and', K quelconque pour 'kofN'
	public boolean _KofNEnable; //< si la zone de saisie pour K of N est active

	public GateType _gateType;
	public boolean _gateTypeEnable;
	
	// Factory
	
	public static BoxEditConnect create(Window win) {
		BoxEditConnect dlg = null;
		if (win instanceof JFrame) 
			dlg = new BoxEditConnect((JFrame)win);
		else if (win instanceof JDialog) 
			dlg = new BoxEditConnect((JDialog)win);
		else 
			dlg = new BoxEditConnect(Appl.getAppl().getFrame());
		return dlg;
	}
	
	// Constructors
	
	protected BoxEditConnect(JFrame parent) { super(parent); }
	
	protected BoxEditConnect(JDialog parent) { super(parent); }

	// Panel
	
	@Override
	protected JComponent createPanel() {
		
		JComponent header = super.createPanel();
		
		JPanel fullPanel = new JPanel(new GridBagLayout());
		fullPanel.setBorder(BorderFactory.createEmptyBorder(5, //NORD 
				5, //OUEST
				0, //SUD
				5) //EST
				);
		fullPanel.add(header,  new GBC(0,0).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER).setWeight(100d, 0d));	
		
		// Added before the K of N panel but placed in grid row 2, so it shows below the K of N
		// row.
		_gateTypePanel = new JPanel(new GridLayout(1,2));
		_gateTypePanel.add(new JLabel(ResCvt.getString("GLOBAL_TYPE")));
		_gateTypeCB = new JComboBoxForEnum(Arrays.asList(GateType.KOFN,GateType.AND,GateType.OR,GateType.NEG));
		_gateTypeCB.addUserActionListener(e -> updateCB((GateType)_gateTypeCB.getSelectedItem()));
		_gateTypePanel.add(_gateTypeCB);
		fullPanel.add(_gateTypePanel, new GBC(0,2).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER).setWeight(100d, 0d));
		
		// KofN label + user input
		_KofNPanel = new JPanel(new GridLayout(1,2));
		_KofNPanel.add(new JLabel(ResCvt.getString("GLOBAL_K_OF_N")));
		_ctrlKofN = new CvtJTextField();
		// changedUpdate is left empty, so only text insertions and removals trigger a name
		// refresh.
		_ctrlKofN.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateName();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateName();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {}
			
			public void updateName() {
				if(ctrlAutomaticName.isSelected()) {
					
					// Mécanisme pour mettre à jour le nom de la porte lorsque l'on change les paramètres de la connexion
					// Uniquement si l'on a choisi le nom automatique
					
					updateDeselectName = false;
					ctrlName.setText(generateAutoName());
					updateDeselectName = true;
				}
			}
			
		});
		_KofNPanel.add(_ctrlKofN);
		fullPanel.add(_KofNPanel, new GBC(0,1).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER).setWeight(100d, 0d));
		
		return fullPanel;
	}
	
	private void updateCB(GateType type) {
		// The field is editable only when K of N entry is enabled and KOFN is the chosen type.
		// Because setText fires the document listener, the AND, OR and NEG cases also refresh an
		// automatic name. A null type reaches the switch and throws NullPointerException.
		_KofNPanel.setEnabled(_KofNEnable && type == GateType.KOFN);
		_ctrlKofN.setEnabled(_KofNEnable && type == GateType.KOFN);

		switch (type) {
		case KOFN:
			break;
		case AND:
			// AND forces K to the count of previous nodes, so 3 inputs give 3.
			_ctrlKofN.setText(String.valueOf(((LogConnect)log).getCountPrev()));
			break;
		case OR:
		case NEG:
			_ctrlKofN.setText("1");
			break;
		}
		
	}
	// Transfer
	
	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_ctrlKofN.setEnabled(_KofNEnable);
		_KofNPanel.setEnabled(_KofNEnable);
		
		if(_KofNEnable) _ctrlKofN.setText(Integer.toString(_K));
		else _ctrlKofN.setText(Integer.toString(1));

		_gateTypePanel.setEnabled(_gateTypeEnable);
		_gateTypeCB.setEnabled(_gateTypeEnable);
		if(_gateTypeEnable) {
			_gateTypeCB.setSelectedItemCvt(_gateType);
		}
		
		// Runs after the values are loaded and can overwrite the K shown. With _gateType AND and 3
		// previous nodes, the field reads 3 whatever _K holds. _gateType must therefore not be
		// null here.
		updateCB(_gateType);
	}
	
	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		
		if(_KofNEnable) {
			// Vérifier que c'est bien un entier strictement positif
			
			int lK = -1;
			try {
				lK = Integer.parseInt(_ctrlKofN.getText());
				// Zero, negatives and non-integers such as "abc" all end in the same
				// DialogException, while "3" sets _K to 3.
				if (lK<=0) throw new NumberFormatException();
				
			}
			catch (NumberFormatException e) {
				throw new DialogException(ResTalveVel.getString("VERIF_CONNECT_KOFN"),ctrlID);
			}
			_K = lK;
		} else {
			_K = 1;
		}
		
		if(_gateTypeEnable) {
			_gateType = (GateType) _gateTypeCB.getSelectedItem();
		}
		
		
		// This check also runs when K entry is disabled, so a node with no previous nodes fails
		// with K=1. _K and _gateType are already updated by the time this check or the NEG check
		// throws.
		if(_K>((LogConnect)log).getPreviousNodes().size()) {
			_ctrlKofN.requestFocus();
			_ctrlKofN.setCaretPosition(0);
			throw new DialogException(ResTalveVel.getString("VERIFY_CONNECT_K_SUP_N"), BoxEditConnect.this);
		}
		
		
		// NEG needs exactly one previous node; zero or two are rejected.
		if(_gateType == GateType.NEG && ((LogConnect)log).getPreviousNodes().size() != 1) {
			throw new DialogException(ResTalveVel.getString("ERROR_NEG_CONNECT_WITH_MULTIPLE_INPUTS"), BoxEditConnect.this);
		}
	}
	
	@Override
	public String getJavaHelpID() { return "Diagramme.Parametrage.Connecteurs"; }

}
