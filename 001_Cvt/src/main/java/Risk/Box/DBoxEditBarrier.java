/*
 * Edits one barrier in a dialog whose mode chooses between a full barrier form and a simplified
 * form. The full form shows the barrier type, law, attribute, behaviour and system-component tabs.
 * The simplified form shows only a probability field. copyToCtrl loads the public fields and the
 * inherited law into the controls. copyFromCtrl reads them back and, outside BARRIER mode,
 * replaces the law with a constant law built from the probability text. The mode listener and both
 * copy methods use updatePanelVisibility to show one form or the other, then repack the dialog.
 */
package Risk.Box;

import Bool.Doc.BoolLogSysComponent;
import Bool.Doc.ComputeBehavior;
import Bool.Ihm.SysCompTreePanel;
import Bool.Law.ArlLawManager;
import Bool.Res.ResAralia;

import Cvt.Att.Attribut;
import Cvt.Att.Box.PanelEditAttValues;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Check.ComponentCheck;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtJTextFieldWithButton;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Res.ResRisk;

import Util.Bean.CvtLong;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edit Barrier attributes.
 */
public class DBoxEditBarrier extends DBoxEditVarAralia {

	protected JComboBoxForEnum _typeCtrl;
	/**
	 * The public fields are outputs: copyFromCtrl sets them, and copyToCtrl reads them to
	 * initialise the controls.
	 */
	public ELogBarrierLaw.BarrierType _type; // out param
	protected JComboBoxForEnum _modeCtrl;
	public BarrierMode _mode; // out param
	private JTabbedPane _allTabs;
	private JComboBoxForEnum _ctrlBehavior;
	public ComputeBehavior _behavior; // out param
	private JPanel _typePanel;
	private CvtJTextFieldWithButton _qValueCtrl;
	private JComponent _probaPanel;
	protected SysCompTreePanel _systemTreePanel;

	public DBoxEditBarrier(Window parent) {
		super(parent);
		// Created here because createPanel only adds tabs to it, and copyToCtrl looks up the
		// system tab in it by title.
		_allTabs = new JTabbedPane();
	}

	@Override
	public String getJavaHelpID() {
		return "Risk.Diagramme.Saisie.Barriere";
	}

	@Override
	protected String generateAutoName() {
		// The automatic name joins the selected mode's base name and the ID text, so changing the
		// mode changes the name prefix.
		return ((BarrierMode) _modeCtrl.getSelectedItem()).getBaseName() + ctrlID.getText();
	}

	/** Create a gui panel with several parameters */
	@Override
	protected final JComponent createPanel() {
		// header
		JComponent headerPanel = createHeader();

		// System & description
		JComponent descPanel = createInfoPanel();

		// Must exist before the first updatePanelVisibility, which toggles it against the type
		// panel and the tabs.
		_probaPanel = createProba();

		JPanel info = new JPanel(new BorderLayout());
		info.add(headerPanel, BorderLayout.NORTH);
		info.add(descPanel, BorderLayout.CENTER);

		createLawPanel();
		createAttributTab();

		// Main panel
		JPanel panel = new CvtJPanel();
		panel.add(info, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));
		panel.add(_probaPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));
		_allTabs.setName("DBoxEditBarrier.allTabs");
		_allTabs.add(ResCvt.getString("GLOBAL_LAW"), _lawPanel);
		_allTabs.add(ResCvt.getString("GLOBAL_ATTRIBUTS"), _attributsPanel);
		_allTabs.add(ResCvt.getString("GLOBAL_ADVANCED"), createAdvancedTab());
		_allTabs.add(ResCvt.getString("GLOBAL_SYSTEM"), createSystemTab());
		// Uses the same grid cell as the probability panel; updatePanelVisibility makes only one
		// of the two visible for the current mode.
		panel.add(_allTabs, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));

		return panel;
	}

	protected JComponent createAdvancedTab() {
		JLabel behaviorLbl = new JLabel(ResAralia.getString("DLG_BEHAVIOR"));
		_ctrlBehavior = new JComboBoxForEnum(ComputeBehavior.values());
		_ctrlBehavior.addUserActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Changing the behaviour re-enables or disables the law editors.
				updateLawVisibility();
			}
		});
		CvtJPanel advancedTab = new CvtJPanel();
		int gridy = 0;
		advancedTab.add(behaviorLbl, new GBC(0, gridy).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));
		advancedTab.add(_ctrlBehavior, new GBC(1, gridy++).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
		advancedTab.add(new JPanel(), new GBC(0, gridy++).setFill(GridBagConstraints.BOTH));
		return advancedTab;
	}

	private void updateLawVisibility() {
		// Both law editors are editable only for the DEFAULT behaviour; any other behaviour greys
		// them out but keeps their values.
		_lawDetailedCtrl.setEnabled(_ctrlBehavior.getSelectedItem() == ComputeBehavior.DEFAULT);
		_lawSimplifiedCtrl.setEnabled(_ctrlBehavior.getSelectedItem() == ComputeBehavior.DEFAULT);
	}

	protected JComponent createHeader() {
		// The inherited variable panel forms the top of the header, above the mode and type rows.
		JComponent header = super.createPanel();

		_typeCtrl = new JComboBoxForEnum(ELogBarrierLaw.BarrierType.values());
		_typeCtrl.setToolTipText(ResRisk.getString("DLG_BARRIER_TYPE_TOOLTIP"));
		_typePanel = new JPanel(new GridLayout(1, 2));
		_typePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		JLabel lblbType = new JLabel(ResRisk.getString("DLG_BARRIER_TYPE"));
		lblbType.setToolTipText(ResRisk.getString("DLG_BARRIER_TYPE_TOOLTIP"));
		_typePanel.add(lblbType);
		_typePanel.add(_typeCtrl);

		_modeCtrl = new JComboBoxForEnum(BarrierMode.values());
		// when mode is changed, update visibility, name (eventually) and layout
		_modeCtrl.addUserActionListener(e -> {
			updatePanelVisibility();
			if (ctrlAutomaticName.isSelected()) {
				_mode = (BarrierMode) _modeCtrl.getSelectedItem();
				updateName();
			}
			pack();
		});
		_modeCtrl.setToolTipText(ResRisk.getString("DLG_BARRIER_MODE_TOOLTIP"));

		JPanel modePanel = new JPanel(new GridLayout(1, 2));
		modePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		JLabel lblMode = new JLabel(ResRisk.getString("DLG_BARRIER_MODE"));
		lblMode.setToolTipText(ResRisk.getString("DLG_BARRIER_MODE_TOOLTIP"));
		modePanel.add(lblMode);
		modePanel.add(_modeCtrl);

		JPanel info = new CvtJPanel();
		info.add(header, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		info.add(modePanel, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		info.add(_typePanel, new GBC(0, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));

		return info;
	}

	protected JComponent createProba() {
		JPanel proba = new JPanel();
		JPanel probaPanel = new JPanel(new GridLayout(1, 2));
		probaPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		JLabel lblProba = new JLabel(ResAralia.getString("DLG_INITIATOR_Q_SIMPLE"));
		lblProba.setToolTipText(ResAralia.getString("DLG_INITIATOR_Q_TOOLTIP"));
		_qValueCtrl = new CvtJTextFieldWithButton(15);
		// Every insert, removal or attribute change in the probability text calls updateSrcJTF.
		_qValueCtrl.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				doUpdate();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				doUpdate();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				doUpdate();
			}

			private void doUpdate() {
				updateSrcJTF();
			}
		});
		_qValueCtrl.setToolTipText(ResAralia.getString("DLG_INITIATOR_Q_TOOLTIP"));
		_qValueCtrl.setEditable(true);

		probaPanel.add(lblProba);
		probaPanel.add(_qValueCtrl);

		proba.add(probaPanel, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		return proba;
	}

	/** Copy to controls */
	@Override
	protected void copyToCtrl() {
		// Kept so the dialog is repacked at the end only when the loaded mode differs from the one
		// shown before.
		Object oldMode = _modeCtrl.getSelectedItem();
		_typeCtrl.setSelectedItemCvt(_type);
		_modeCtrl.setSelectedItemCvt(_mode);
		updatePanelVisibility();
		super.copyToCtrl();
		_ctrlBehavior.setSelectedItemCvt(_behavior);
		updateLawVisibility();

		// The probability field is filled only when the current law is the CST2 law; for any other
		// law its text is left as it was.
		boolean withProba = _law.getID() == ArlLawManager.IDLAW_CST2;

		_qValueCtrl.init(mng);
		_qValueCtrl.setUndoableCmd(_innerCmds);
		DigitsFormater df = mng.getDoc().getDocOptions().getFormater();
		if (withProba) {
			Param q = _law.getParamWithID(ArlLawManager.IDPARAM_CST2_Q);
			// A numeric Q is shown with the document's number formatter; any other parameter, such
			// as a named one, is shown through its toString.
			if (q instanceof ParamValue) {
				_qValueCtrl.setText(df.formatValue(q.getDoubleValue(null)));
			} else {
				_qValueCtrl.setText(q.toString());
			}
			updateSrcJTF();
		}
		BoolLogSysComponent sysComp = null;
		// check if there is a system attribute linked to system components
		Attribut attrSystem = (Attribut) log.getDoc().getLogicalManager().findByName(DataTypes.ATTRIBUTS, "System");
		// The system tab is enabled only when the document has an attribute named "System", its
		// constraint is an AttConstraintDataType, its linked data types contain 48, its
		// constraint's dataType is a CvtLong equal to 52, and this barrier's value for it starts
		// with a BoolLogSysComponent.
		boolean withSystemTab = true;
		withSystemTab &= attrSystem != null;
		if (attrSystem != null) {
			withSystemTab &= attrSystem.getProperty("Constraint") instanceof AttConstraintDataType;
			withSystemTab &= attrSystem.getLinkedDataTypes().contains(48);
		}
		if (withSystemTab) {
			// Only SysComponent type
			AttConstraintDataType cstr = (AttConstraintDataType) attrSystem.getProperty("Constraint");
			Object type = cstr.getProperty("dataType");
			if (type instanceof CvtLong && ((CvtLong) type).Int() == 52) {
				// Find value
				FormatLogicals fl = (FormatLogicals) log.getAssocValue("Atts", attrSystem);
				if (fl != null && fl.getFirstLogical() instanceof BoolLogSysComponent) {
					sysComp = (BoolLogSysComponent) fl.getFirstLogical();
				}
			}
		}
		// Called even when sysComp is null, so the tree is reset for barriers with no linked
		// system component.
		_systemTreePanel.init(sysComp);
		_systemTreePanel.copyToCtrl();
		int indexSysTab = _allTabs.indexOfTab(ResCvt.getString("GLOBAL_SYSTEM"));
		// Enable if have a sysComp
		_allTabs.setEnabledAt(indexSysTab, sysComp != null);
		// Moves off the system tab when it has just been disabled, so a disabled tab is never left
		// selected.
		if (_allTabs.getSelectedIndex() == indexSysTab && sysComp == null) {
			_allTabs.setSelectedIndex(0);
		}
		if (oldMode != _mode) {
			pack();
		}
	} // End of copyToCtrl()

	/** Put data in model */
	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		_type = (ELogBarrierLaw.BarrierType) _typeCtrl.getSelectedItem();
		_mode = (BarrierMode) _modeCtrl.getSelectedItem();
		_behavior = (ComputeBehavior) _ctrlBehavior.getSelectedItem();
		// Outside BARRIER mode, the type is forced to EXISTING and the law becomes CST2 with Q
		// from the field and W fixed at 0.0. Example: the text "0.001" yields a Double, giving a
		// ParamValue of 0.001. A constant's name yields a LogCst, stored as a ParamNamed under its
		// export name. The law is replaced only after both checks return.
		if (!_mode.equals(BarrierMode.BARRIER)) {
			//check of simplified mode
			_type = ELogBarrierLaw.BarrierType.EXISTING;
			LawManager lawMng = LawManager.getManager("Aralia");
			String qCode = _qValueCtrl.getText();
			ComponentCheck.checkConstant(mng, _innerCmds, _qValueCtrl, _qValueCtrl.getText());
			Object q = ComponentCheck.checkDoubleOrParam(mng, _qValueCtrl, qCode, Interval.PROBABILITY);
			_law = lawMng.createLaw(ArlLawManager.IDLAW_CST2);
			Param paramQ;
			if (q instanceof Double) {
				paramQ = new ParamValue(ArlLawManager.IDPARAM_CST2_Q, lawMng, ((Double) q).doubleValue());
			} else {
				paramQ = new ParamNamed(ArlLawManager.IDPARAM_CST2_Q, lawMng, ((LogCst) q).getExport());
			}
			ParamValue paramW = new ParamValue(ArlLawManager.IDPARAM_CST2_W, lawMng, 0.0);
			_law.setParamWithID(ArlLawManager.IDPARAM_CST2_Q, paramQ);
			_law.setParamWithID(ArlLawManager.IDPARAM_CST2_W, paramW);
		}
	} // end copyFromCtrl()

	/**
	 * Create the panel for the simplified law.
	 */
	@Override
	protected PanelEditLawSimplified createSimpliedLawPanel() {
		return new PanelEditLawSimplifiedQ();
	}

	@Override
	public List<String> getCurrentParams() {
		// In the simplified modes the only current parameter is the raw probability text, for
		// example a one-element list ["0.001"].
		if (_modeCtrl.getSelectedItem() != BarrierMode.BARRIER) {
			List<String> currentParams = new ArrayList<>();
			currentParams.add(_qValueCtrl.getText());
			return currentParams;
		}
		return super.getCurrentParams();
	}

	private void updatePanelVisibility() {
		// Non-BARRIER modes hide the type row, all tabs and the law panel, and show only the
		// probability panel; BARRIER mode does the reverse.
		if (!_modeCtrl.getSelectedItem().equals(BarrierMode.BARRIER)) {
			_typePanel.setVisible(false);
			_allTabs.setVisible(false);
			_lawTabbedPane.setVisible(false);
			_probaPanel.setVisible(true);
		} else {
			_typePanel.setVisible(true);
			_allTabs.setVisible(true);
			_lawTabbedPane.setVisible(true);
			_probaPanel.setVisible(false);
		}
	}

	protected SysCompTreePanel createSystemTab() {
		_systemTreePanel = new SysCompTreePanel();
		_systemTreePanel.setName("DBoxEditBarrier.SystemTreePanel");
		_systemTreePanel.doCreate();
		_systemTreePanel.setPreferredSize(new Dimension(200, 200));
		return _systemTreePanel;
	}

	@Override
	protected JComponent createAttributTab() {
		// When the "System" attribute is set to a non-empty list and its constraint's dataType is
		// a CvtLong equal to 52, the tree is re-initialised with the system component named by the
		// list's first element. The local variable log shadows the dialog's field, so the dialog's
		// document is reached through DBoxEditBarrier.this.
		_attributsPanel = new PanelEditAttValues() {
			@Override
			protected void fireNewValueAttr(Attribut attr, Object newValue) {
				super.fireNewValueAttr(attr, newValue);
				if (!attr.getProperty("Name").equals("System")) {
					return;
				}
				if (!(attr.getProperty("Constraint") instanceof AttConstraintDataType)) {
					return;
				}
				if (newValue instanceof List == false || ((List) newValue).isEmpty()) {
					return;
				}
				AttConstraintDataType cnst = (AttConstraintDataType) attr.getProperty("Constraint");
				Object obj = cnst.getProperty("dataType");
				if (obj instanceof CvtLong && ((CvtLong) obj).Int() == 52) {
					DataManager mng = DBoxEditBarrier.this.log.getDoc().getLogicalManager();
					BoolLogSysComponent log = (BoolLogSysComponent) mng.findByName(DataTypes.SYSCOMPS, ((List) newValue).get(0).toString());
					// Force init the Tree with log
					DBoxEditBarrier.this._systemTreePanel.init(log);
					DBoxEditBarrier.this._systemTreePanel.copyToCtrl();
				}
			}
		};
		_attributsPanel.doCreate();
		return _attributsPanel;
	}
}
