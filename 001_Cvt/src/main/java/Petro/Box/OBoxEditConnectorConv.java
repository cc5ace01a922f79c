/*
 * Dialog for editing a conv connector: the user picks one of four connector types with radio
 * buttons, can tick automatic optimisation, and can set a KooN value, while
 * OBoxEditConnectorConvDiv supplies the header, the ordered component list and the description.
 * The caller fills the public fields (_connectorType, _optimAuto, _withKoon, _koon). copyToCtrl
 * pushes them into the controls, and copyFromCtrl reads them back after validating the KooN text.
 * Every type change runs the same four refreshes, so the optimisation box, the KooN panel, the
 * component list and the name follow the selection. The component list is editable except when
 * CLASSIC is chosen with automatic optimisation unticked.
 */
package Petro.Box;

import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Doc.Connector.OLogConnectConvDiv.ConnectorConvType;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Boite de dialogue permettant d'éditer une connexion conv
 *
 */
public class OBoxEditConnectorConv extends OBoxEditConnectorConvDiv {

	/**
	 * copyFromCtrl writes this from whichever radio button is selected. If none is selected, for
	 * example after copyToCtrl received null, the previous value is kept.
	 */
	public ConnectorConvType 	_connectorType;
	private JRadioButton		_type0Ctrl;
	private JRadioButton		_type1Ctrl;
	private JRadioButton		_type2Ctrl;
	private JRadioButton		_type3Ctrl;
	/**
	 * Stored as false whenever its checkbox is disabled, as it is for PRIORITY, even if the box is
	 * ticked. For a utility connector copyToCtrl unticks and hides the box.
	 */
	public boolean				_optimAuto;
	private JCheckBox			_optimAutoCtrl;
	
	// KooN
	public boolean			_withKoon;
	/**
	 * Raw text of the KooN field. It may be a positive integer or non-numeric text, which
	 * copyFromCtrl accepts without parsing.
	 */
	public String			_koon;
	
	private CvtJTextField	_koonCtrl;
	private JCheckBox		_withKoonCtrl;
	/**
	 * Holds _withKoonCtrl and _koonPanelInside through ToggleBorderLayout. updateKoonPanel enables
	 * it only for the CLASSIC type.
	 */
	private JPanel			_koonPanel;
	private JPanel			_koonPanelInside;
	
	/**
	 * -constructeur. <br>
	 */
	public static OBoxEditConnectorConv create(Window win) {
		return new OBoxEditConnectorConv(win);
	}
	protected OBoxEditConnectorConv(Window parent){
		super(parent);
		setPreferredSize(new Dimension(500,500));
	}
	@Override
	public String getJavaHelpID() {
		return "Diagramme.Saisie.Connectors.Conv"; //$NON-NLS-1$
	}
	
	@Override
	protected JPanel createLeftPanel(){
		JPanel typesPanel = createContentPanel();
		
		// Ticking this box changes what enableComponentsList returns, so the list panel is
		// refreshed.
		_optimAutoCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_CONNECTOR_OPTIM_AUTO")); //$NON-NLS-1$
		_optimAutoCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_CONNECTOR_OPTIM_AUTO_TOOLTIP"));  //$NON-NLS-1$
		_optimAutoCtrl.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateListPanel();
			}
		});
		
		// KooN
		_koonCtrl = new CvtJTextField(5);
		
		// Each insertion or removal in the KooN text calls updateName. changedUpdate stays empty
		// because Swing fires it only for attribute changes, not for typed text.
		_koonCtrl.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {	}
			@Override
			public void removeUpdate(DocumentEvent e) {
				updateName();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateName();
			}
		});
		
		_koonPanelInside = new CvtJPanel(new FlowLayout(FlowLayout.LEFT));
		_koonPanelInside.add(new JLabel(ResPetro.getString("DLG_EDIT_CONNECTOR_KOON_LBL_1"))); //$NON-NLS-1$
		_koonPanelInside.add(_koonCtrl);
		_koonPanelInside.add(new JLabel(ResPetro.getString("DLG_EDIT_CONNECTOR_KOON_LBL_2"))); //$NON-NLS-1$
		
		ToggleBorderLayout toggleBL = new ToggleBorderLayout();
		_koonPanel = new CvtJPanel(toggleBL);
		
		_withKoonCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_CONNECTOR_KOON")); //$NON-NLS-1$
		_withKoonCtrl.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateName();
			}});
		_withKoonCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_CONNECTOR_KOON_TOOLTIP"));  //$NON-NLS-1$
		
		
		ToggleBorderLayout.configureEX(_koonPanel, _withKoonCtrl, _koonPanelInside, 0, true);
	
		// Rows are the type radios, the optimisation box and the KooN panel. The first and last
		// rows have vertical weight 100 and the checkbox row has 0, so extra height goes to the
		// two panels.
		int grdy = 0;
		JPanel paneLeft = new CvtJPanel();
		
		paneLeft.add(typesPanel,
				new GBC(0, grdy++).setInsets(0,5,5,5).setFill(GBC.BOTH).setAnchor(GBC.NORTH).setWeight(100,100));
		paneLeft.add(_optimAutoCtrl,
				new GBC(0, grdy++).setInsets(0,10,5,5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100,0));
		paneLeft.add(_koonPanel,
				new GBC(0, grdy++).setInsets(0,5,5,5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100,100));
		
		return paneLeft;
	}
	@Override
	protected boolean enableComponentsList(){
		// Returns false only for CLASSIC with optimisation unticked. CLASSIC with the box ticked
		// returns true, and PRIORITY returns true whatever the box holds.
		boolean desable = _type0Ctrl.isSelected()
			&& ! _optimAutoCtrl.isSelected();
		return !desable;
	}
	
	@Override
	protected JPanel createListPanel(){
		
		// super runs first because it creates _componentsCtrl and _componentsPanel, which receive
		// the tooltip and the titled border below.
		JPanel ret= super.createListPanel();
		
		_componentsCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_CONNECTOR_AMONTS_TOOLTIP"));
		_componentsPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_CONNECTOR_AMONTS")));
		return ret;
	}
	private void updateKoonPanel(){
		
		// Only CLASSIC enables the KooN panel, and its inner row is enabled only while the KooN
		// box is ticked.
		if(_type0Ctrl.isSelected()){
			_koonPanel.setEnabled(true);
			boolean selected = _withKoonCtrl.isSelected();
			_koonPanelInside.setEnabled(selected);
		}
		else {
			_koonPanel.setEnabled(false);
		}
	}
	private void updateOptimCtrl(){
		// With PRIORITY the box is disabled, so copyFromCtrl stores _optimAuto as false even if it
		// is ticked.
		if(_type1Ctrl.isSelected()){
			_optimAutoCtrl.setEnabled(false);
		}
		else {
			_optimAutoCtrl.setEnabled(true);
		}
	}
	
	private JPanel createContentPanel() {
		JPanel contentPanel = new CvtJPanel();
		contentPanel.setBorder(
				BorderFactory.createTitledBorder(
						ResPetro.getString("DLG_EDIT_CONNECTOR_TYPES"))); //$NON-NLS-1$
		
		_type0Ctrl = new JRadioButton(ConnectorConvType.CLASSIC.getDesc());
		_type0Ctrl.setToolTipText(ConnectorConvType.CLASSIC.getToolTip());
		// The four type listeners run the same refresh sequence. A new type needs the same
		// listener, a place in the button group and cases in copyToCtrl and copyFromCtrl.
		_type0Ctrl.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateOptimCtrl();
				updateKoonPanel() ;
				updateListPanel();
				updateName();
			}
		});
		
		_type1Ctrl = new JRadioButton(ConnectorConvType.PRIORITY.getDesc());
		_type1Ctrl.setToolTipText(ConnectorConvType.PRIORITY.getToolTip()); 
		_type1Ctrl.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateOptimCtrl();
				updateKoonPanel();
				updateListPanel();
				updateName();
			}
		});
		
		_type2Ctrl = new JRadioButton(ConnectorConvType.SUBSEA_INDEPENDANT.getDesc());
		_type2Ctrl.setToolTipText(ConnectorConvType.SUBSEA_INDEPENDANT.getToolTip());
		_type2Ctrl.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateOptimCtrl();
				updateKoonPanel();
				updateListPanel();
				updateName();
			}
		});
		
		_type3Ctrl = new JRadioButton(ConnectorConvType.SUBSEA_LINKED.getDesc());
		_type3Ctrl.setToolTipText(ConnectorConvType.SUBSEA_LINKED.getToolTip());
		_type3Ctrl.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateOptimCtrl();
				updateKoonPanel();
				updateListPanel();
				updateName();
			}
		});
		
		// The group makes the four radios mutually exclusive, so at most one of the checks in
		// copyFromCtrl assigns _connectorType.
		ButtonGroup grpe = new ButtonGroup();
		grpe.add(_type0Ctrl);
		grpe.add(_type1Ctrl);
		grpe.add(_type2Ctrl);
		grpe.add(_type3Ctrl);
		
		int y =0;
		contentPanel.add(_type0Ctrl,
				new GBC(0, y++).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 5, 2, 0));
		contentPanel.add(_type1Ctrl,
				new GBC(0, y++).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 2, 0));
		contentPanel.add(_type2Ctrl,
				new GBC(0, y++).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 2, 0));
		contentPanel.add(_type3Ctrl,
				new GBC(0, y++).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2, 5, 5, 0));
		
		return contentPanel;
	}
	
	@Override
	protected void copyToCtrl() {
		// Each radio is set from an equality test, so a null _connectorType leaves all four
		// unselected.
		_type0Ctrl.setSelected(_connectorType == ConnectorConvType.CLASSIC);
		_type1Ctrl.setSelected(_connectorType == ConnectorConvType.PRIORITY);
		_type2Ctrl.setSelected(_connectorType == ConnectorConvType.SUBSEA_INDEPENDANT);
		_type3Ctrl.setSelected(_connectorType == ConnectorConvType.SUBSEA_LINKED);
		
		// For a utility connector the box is cleared and hidden. updateOptimCtrl is skipped, so
		// its enabled state stays as it was.
		if(_utility) {
			_optimAutoCtrl.setSelected(false);
			_optimAutoCtrl.setVisible(false);
		}
		else {
			_optimAutoCtrl.setSelected(_optimAuto);
			_optimAutoCtrl.setVisible(true);
			updateOptimCtrl();
		}
		
		// The generic manager is cast to PetroManager so the KooN field is initialised before its
		// text is set.
		PetroManager mng = (PetroManager)this.mng;
		CvtTextComponentFactory.init(_koonCtrl, mng);
		_koonCtrl.setText(_koon);
		_withKoonCtrl.setSelected(_withKoon);
		updateKoonPanel();
			
		// super runs last because the base calls enableComponentsList and updateListPanel, which
		// read the radio and optimisation states set above.
		super.copyToCtrl();
	}
	@Override
	protected void copyFromCtrl()  throws DialogException {
		
		if(_type0Ctrl.isSelected())
			_connectorType = ConnectorConvType.CLASSIC;
		if(_type1Ctrl.isSelected())
			_connectorType = ConnectorConvType.PRIORITY;
		if(_type2Ctrl.isSelected())
			_connectorType = ConnectorConvType.SUBSEA_INDEPENDANT;
		if(_type3Ctrl.isSelected())
			_connectorType = ConnectorConvType.SUBSEA_LINKED;
		
		// For example, PRIORITY with the box ticked stores false, and CLASSIC with the box ticked
		// stores true.
		_optimAuto =  _optimAutoCtrl.isEnabled() && _optimAutoCtrl.isSelected();
		
		// The KooN field is checked against the manager and _otherCmds before its text is read.
		ComponentCheck.checkVariable(mng, _otherCmds, _koonCtrl);
		
		_koon = _koonCtrl.getText();
		// A numeric KooN must be at least 1. "0" or "-2" raises a DialogException on the field,
		// "3" passes, and non-numeric text reaches the catch and is kept unchanged.
		int k = -1;
		try {
			k = Integer.parseInt(_koon);
			
			if(k< 1)
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _koonCtrl);
		}
		catch (NumberFormatException e) {
			// non numeric value (variable), already checked above
		}
	
		// Stored only when the checkbox is both enabled and ticked.
		_withKoon = _withKoonCtrl.isEnabled() && _withKoonCtrl.isSelected();
		// The base runs last. It calls enableComponentsList on the current controls to decide
		// whether the list contents are kept.
		super.copyFromCtrl();
	}
}
