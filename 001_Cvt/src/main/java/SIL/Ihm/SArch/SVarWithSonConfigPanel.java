/*
 * Abstract Swing panel that edits a logical variable with sons: how many sons it has, its k-oo-n
 * setting, the unique-function flag, CCF activation, two beta percentages (du and dd) and an
 * optional external beta plugin. The constructor builds the configuration panel, plus an optional
 * existing-architecture panel, into topPanel. reconstruct copies the current variable's properties
 * into the widgets. User edits go through chgProperty or other commands, which are run with
 * firstdo and then pushed onto the document's undo stack. modified refreshes only the widgets tied
 * to one changed property, and optionChanged shows or hides rows according to document options.
 * Subclasses supply the maximum son count and build each new son.
 */
package SIL.Ihm.SArch;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Check.ComponentCheck;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Res.ResCvt;

import Plugins.Beta61508.Res.ResBetaPlugin;

import SIL.Cmd.SCmdBDDVarChange;
import SIL.Cmd.SCmdBDDVarsRemove;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;
import SIL.Ihm.ExistingPanel;
import SIL.Ihm.SPanelTabForBDDVariable;
import SIL.Res.ResSIL;

import Util.Appl.Option.OptionToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Swing.CvtFocusAdapter;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;
import Util.Swing.combo.CvtComboBox;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel showing the configuration of a logical with sons. 
 * <br> Subclasses share the same visualisation, but with different labels. 
 *
 */
public abstract class SVarWithSonConfigPanel extends SPanelTabForBDDVariable {
	 
	
	/** The panel showing configuration */ 
	private final JPanel configPanel; 
	
	/** The panel choosing for existing architecture (according option)*/  
	private final ExistingPanel existingPanel; 
	
	/** Choice of number of variables */ 
	private CvtJLabel nbOfVarLbl;
	/**
	 * Preferred and minimum width of nbVarCombo; its height is fixed at 20.
	 */
	protected static final int NR_VAR_COMBO_WIDTH = 40; 
	protected CvtComboBox<String> nbVarCombo; 

	/** Display and choice of k-oo-n configuration */ 
	protected CvtJLabel cfgKooNLbl; 
	/**
	 * Preferred and minimum width of cfgKooNCombo; its height is fixed at 20.
	 */
	protected static final int CFG_KOON_COMBO_WIDTH = 80; 
	protected CvtComboBox<String> cfgKooNCombo;

	/** Action : define a unique function */ 
	protected JCheckBox isUniqueFunctionCB; 
	
	/** Panel for CCF (full panel) */ 
	protected JPanel ccfFullPanel; 
	/** The inside line for activate */ 
	protected JPanel insideActivate;
	/** Action : activat the ccf */ 
	protected JCheckBox activateCCF; 

	/**
	 * The du and dd beta fields are written to the properties "beta" and "betaDD" when focus is
	 * really lost, and read back from them in refreshBetas.
	 */
	protected CvtJLabel betaDULbl; 
	protected JTextField betaDU; 
	protected CvtJLabel betaDDLbl; 
	protected JTextField betaDD;

	/**
	 * Kept as a field so that refreshBetaDDVisibility can hide the whole dd row when the
	 * "Display"/"BetaDD" option is off.
	 */
	private JPanel betaDDPanel;

	/** External beta value */ 
	protected JCheckBox betaExtCtrl; 
	/**
	 * Runs the "beta-61508" define command again; refreshCCFEnableState enables it only while
	 * betaExtCtrl is checked.
	 */
	protected JButton betaExtBtn; 
	
	/** The partID */ 
	protected SPart.PartID partID;
	
	/** Internal key name for number of variable*/ 
	private final String numberOfKeyName; 
	
	/** Internal key name for k-oo-n configuration */ 
	private final String configKeyName; 
	/** Internal key name for beta */ 
	private final String betaKeyName; 
	/** Internal key name for beta tool tip */ 
	private final String betaToolTipKeyName; 

	/**
	 * Appended to the beta label text both when the labels are created and in refreshUI, so the
	 * two places must use the same suffixes.
	 */
	protected static final String SUFFIX_DU = " (du)";
	protected static final String SUFFIX_DD = " (dd)";
	/**
	 * Constructor with existing panel 
	 */
	protected SVarWithSonConfigPanel(Appl appl, SPart.PartID partID, String numberOfKeyName, String configKeyName, String betaKeyName, String betaToolTipKeyName, ExistingPanel existingPanel) { 
		super(appl);
		this.partID = partID;
		this.numberOfKeyName = numberOfKeyName; 
		this.configKeyName = configKeyName;
		this.betaKeyName = betaKeyName; 
		this.betaToolTipKeyName = betaToolTipKeyName;
		
		this.existingPanel = existingPanel; 
		
		// createConfigPanel runs inside the constructor, so any subclass override of it, or of the
		// helpers it calls, runs before that subclass's own field initializers.
		configPanel = createConfigPanel(); 
		
		// y counts grid rows: with an existing panel, that panel takes row 0 and the config panel
		// moves to row 1; without one, the config panel sits in row 0.
		int y = 0; 
		if (this.existingPanel != null) { 
			topPanel.add(this.existingPanel, new GBC(0, y++).setWeight(100, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setInsets(2,0,2,0));
		}
		topPanel.add(configPanel, new GBC(0, y).setWeight(100, 100).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setInsets(2,0,2,0));
	}
	
	/**
	 * Common constructor 
	 */
	protected SVarWithSonConfigPanel(Appl appl, SPart.PartID partID, String betaKeyName, String betaToolTipKeyName) { 
		// Passes null number and config keys and no existing panel; refreshUI then leaves those
		// two labels alone.
		this(appl, partID, null, null, betaKeyName, betaToolTipKeyName, null);
	}
	
	/**
	 * return the max number of sons. 
	 */
	protected abstract int getMaxSonsNumber();
	
	/**
	 * Change a property from JTextField, and update in case wrong number
	 */
	protected void chgFloatProperty(String key, JTextField jtf) { 
		// If the text does not parse as a double (for example "abc"), or chgProperty throws, the
		// field turns red and the property is left unchanged.
		try {
			String beta = jtf.getText();
			chgProperty(key, new CvtFloat(Double.parseDouble(beta)));
		} catch (Exception e) {
			jtf.setBackground(Color.RED);
		}
		
	}
	
	/** Change a property */ 
	protected void chgProperty(String key, Object value) { 
		// With no document there is nowhere to record an undoable command, so nothing changes.
		if (_doc == null) { 
			return;
		}
		// A value equal to the stored one creates no command, which keeps no-op entries off the
		// undo stack; a null value always issues a command.
		if (value != null) { 
			if (value.equals(getBDDVAriable().getProperty(key))) { 
				return;
			}
		}
		// The change is applied by firstdo and then recorded for undo, in that order.
		SCmdBDDVarChange cmd = new SCmdBDDVarChange(_doc, getBDDVAriable(), key, value);
		cmd.firstdo();
		_doc.addCommandUndo(cmd);
	}
	

	/**
	 * Create the configuration panel
	 * <br> w1 ; k - oo - n ; cbox
	 * <br> CCF  
	 * <br> (ccf)
	 */
	protected CvtJPanel createConfigPanel() {
		// create the CCF panel
		activateCCF = new JCheckBox(ResSIL.getString("DLG_SIF_PART_ACTIVATE_CCF"));
		activateCCF.setToolTipText(ResSIL.getString("DLG_SIF_BETA_TOOLTIP")); 
		activateCCF.addActionListener(e -> changeActivateCCF());
		
		// configureEX joins activateCCF and insideActivate inside ccfFullPanel and receives
		// refreshCCFEnableState as its listener; insideActivate must therefore exist first.
		ToggleBorderLayout toggleBL = new ToggleBorderLayout(); 
		ccfFullPanel = new CvtJPanel(toggleBL);
		// createInsideCCFLine also creates betaDU, betaDD, betaExtCtrl and betaExtBtn, which
		// refreshCCFEnableState reads.
		insideActivate = createInsideCCFLine(); 
		
		ToggleBorderLayout.configureEX(ccfFullPanel, activateCCF, insideActivate, 0, e -> refreshCCFEnableState());		
	
		CvtJPanel topPanel = new CvtJPanel(); 
		// Row 0 holds the number line (weight 10) and the k-oo-n line (weight 100); row 1 holds
		// the unique-function checkbox across both columns; row 2 holds the CCF panel.
		int y = 0;
		topPanel.add(createNumberOfLine(),  new GBC(0, y).setWeight(10,0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST));
		topPanel.add(createConfigLine(), new GBC(1, y++).setWeight(100,0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST));
		topPanel.add(createUniqueFunctionCB(), new GBC(0, y++, 2, 1).setWeight(100, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST));
		topPanel.add(ccfFullPanel, new GBC(0, y, 2, 0).setWeight(100, 0).setAnchor(GBC.WEST).setFill(GBC.BOTH));
		return topPanel; 
	}

	/**
	 * Creation of the number of variable line. 
	 */
	protected JPanel createNumberOfLine() { 
		nbOfVarLbl = new CvtJLabel(ResSIL.getString(numberOfKeyName));
		// The list runs from "1" to the maximum; for a maximum of 4 it is "1","2","3","4". The
		// combo is editable, so typed values are checked later by chNbSons.
		int nbMax = getMaxSonsNumber(); 
		String[] model = new String[nbMax];
		for (int i = 0; i < model.length; i++) { 
			model[i] = String.valueOf(i + 1);
		}
		nbVarCombo = new CvtComboBox<>(model, false); 
		nbVarCombo.setEditable(true);
		nbVarCombo.setPreferredSize(new Dimension(NR_VAR_COMBO_WIDTH, 20));
		nbVarCombo.setMinimumSize(new Dimension(NR_VAR_COMBO_WIDTH, 20));
		nbVarCombo.addUserActionListener(e -> chNbSons());
		
		CvtJPanel line1 = new CvtJPanel(); 
		line1.add(nbOfVarLbl, new GBC(0, 0).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2));
		line1.add(nbVarCombo, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(2,2,2,5));
		return line1; 
	}
	
	/**
	 * Creation of the configuration line 
	 */
	protected JPanel createConfigLine() { 
		// Starts empty; refreshNBComp fills it through addKooNValues once the son count is known.
		cfgKooNLbl = new CvtJLabel(ResSIL.getString(configKeyName));
		cfgKooNCombo = new CvtComboBox<>(); 
		cfgKooNCombo.setPreferredSize(new Dimension(CFG_KOON_COMBO_WIDTH, 20));
		cfgKooNCombo.setMinimumSize(new Dimension(CFG_KOON_COMBO_WIDTH, 20));
		cfgKooNCombo.addUserActionListener(e -> chConfigK());
		
		CvtJPanel line2 = new CvtJPanel(); 
		line2.add(cfgKooNLbl, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(2).setFill(GBC.NONE).setWeight(0, 0));
		line2.add(cfgKooNCombo, new GBC(1, 0).setAnchor(GBC.WEST).setInsets(2).setFill(GBC.NONE).setWeight(0, 0));
		return line2; 
	}

	/**
	 * Creation of the Unique function Checkbox
	 */
	protected JCheckBox createUniqueFunctionCB() { 
		isUniqueFunctionCB = new JCheckBox(ResSIL.getString("DLG_ARCH_CFG_CONFIG_UNIQUE_FUNCTION"));
		isUniqueFunctionCB.setToolTipText(ResSIL.getString("DLG_ARCH_CFG_CONFIG_UNIQUE_FUNCTION_TOOLTIP"));
		isUniqueFunctionCB.addActionListener(e -> chUniqueFunction()); 
		return isUniqueFunctionCB; 
	}
	
	/**
	 * Refresh the enability of the panel for beta 
	 */
	protected void refreshCCFEnableState() { 
		// insideActivate is enabled only when activateCCF is both enabled and checked. Under it,
		// the du and dd fields are usable when the plugin box is unchecked, and the "..." button
		// when it is checked; with CCF off, all three are disabled.
		insideActivate.setEnabled(activateCCF.isEnabled() && activateCCF.isSelected());
		betaDU.setEnabled(insideActivate.isEnabled() && ! betaExtCtrl.isSelected());
		betaDD.setEnabled(insideActivate.isEnabled() && ! betaExtCtrl.isSelected());
		
		betaExtBtn.setEnabled(insideActivate.isEnabled() && betaExtCtrl.isSelected());
	}
	
	/**
	 * Create the beta panel (parametrized by beta and dd )
	 * @param betaLbl - the Label for beta or dd
	 * @param betaJtf - the text field for beta or dd 
	 * @param betaPropertyKey - the beta property key for verification 
	 */ 
	protected JPanel createBetaPanel(JLabel betaLbl, JTextField betaJtf, String betaPropertyKey) {
		CvtJPanel betaPanel = new CvtJPanel();
		// A value is stored when focus is really lost; the input verifier below shows a dialog and
		// returns false for a bad value, which under Swing keeps focus in the field.
		betaJtf.addFocusListener(new CvtFocusAdapter() {
			@Override
			public void focusReallyLost(FocusEvent e) {
				chgFloatProperty(betaPropertyKey, betaJtf);
			}
		});
		betaJtf.setInputVerifier(new InputVerifier() {
			
			@Override
			public boolean verify(JComponent input) {
				try {
					verifyBeta(betaJtf);
					return true;
				} catch (DialogException e) {
					// The dialog is attached to the component carried by the exception, here the
					// field being checked.
					CvtOptionPane.showMessageDialog(e.getSrc(), e.getMessage());
					return false;
				}
			}
		});

		// Label, field and a "%" sign fill columns 0 to 2 of a single row.
		int x = 0;
		betaPanel.add(betaLbl,  new GBC(x++,0).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2));
		betaPanel.add(betaJtf,  new GBC(x++,0).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2));
		betaPanel.add(new CvtJLabel("%"), new GBC(x,0).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2));
		return betaPanel; 
	}
	
	/**
	 * Creation of the line corresponding to beta 
	 */
	protected JPanel createInsideCCFLine() { 
		JPanel insideCCFPanel = new CvtJPanel(); 

		betaDULbl = new CvtJLabel(ResSIL.getString(betaKeyName) + SUFFIX_DU); 
		betaDULbl.setToolTipText(ResSIL.getString(betaToolTipKeyName)); 
		// Four text columns wide; the beta values are entered as percentages.
		betaDU = new CvtJTextField(4); 
		betaDU.setToolTipText(ResSIL.getString(betaToolTipKeyName)); 
		betaDDLbl = new CvtJLabel(ResSIL.getString(betaKeyName) + SUFFIX_DD); 
		betaDDLbl.setToolTipText(ResSIL.getString(betaToolTipKeyName)); 
		betaDD = new CvtJTextField(4); 
		betaDD.setToolTipText(ResSIL.getString(betaToolTipKeyName)); 
		

		betaExtCtrl = new JCheckBox(); 
		betaExtBtn = new JButton(); 
		// Only the first key, "beta", is used by createBetaPlugin, so the one checkbox governs the
		// plugin choice for both betas.
		createBetaPlugin(new String[] {"beta", "betaDD"}, betaExtCtrl, betaExtBtn);
		
		JPanel betaDUPanel = createBetaPanel(betaDULbl, betaDU, "beta"); 
		betaDDPanel = createBetaPanel(betaDDLbl, betaDD, "betaDD"); 
			
		// du is on row 0 and dd on row 1; the checkbox and button span both rows, and an empty
		// filler panel in column 3 takes the extra width.
		insideCCFPanel.add(betaDUPanel, new GBC(0, 0).setInsets(0).setAnchor(GBC.WEST).setWeight(0, 0));
		insideCCFPanel.add(betaDDPanel, new GBC(0, 1).setInsets(0).setAnchor(GBC.WEST).setWeight(0, 0));
		insideCCFPanel.add(betaExtCtrl, new GBC(1, 0, 1, 2).setInsets(0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));
		insideCCFPanel.add(betaExtBtn, new GBC(2, 0, 1, 2).setInsets(0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));
		insideCCFPanel.add(new JPanel(), new GBC(3, 0, 1, 2).setAnchor(GBC.CENTER).setFill(GBC.HORIZONTAL).setWeight(100, 100));
		
		return insideCCFPanel; 
	}
	
	/**
	 * Ajoute le controle Beta plugin
	 */
	protected final void createBetaPlugin(String[] propKeys, JCheckBox betaCtrl, JButton betaBtn) { 
		betaCtrl.setText(ResBetaPlugin.getString("BETA_PLUGIN_ACTION_DEFINE"));
		betaCtrl.setToolTipText(ResBetaPlugin.getString("BETA_PLUGIN_ACTION_DEFINE_TOOLTIP"));
		betaCtrl.addActionListener(e -> {
			if (_currentVar == null){
				return;
			}
			// This is only a warning when more than 5 true sons are present; the action goes on
			// after it.
			if (_currentVar instanceof SLogWithSons && ((SLogWithSons) _currentVar).getTrueSonsCount() > 5 && betaCtrl.isSelected()) { 
				CvtOptionPane.showMessageDialog(this, ResSIL.getString("DLG_ARCH_CFG_BETA_ERROR_MORE_THAN_5_SONS"), ResCvt.getString("GLOBAL_WARNING"), CvtOptionPane.WARNING_MESSAGE);
			}
			
			// Checked selects plugin id "beta-61508"; unchecked writes an empty id, which
			// refreshBetaPlugin reads as no plugin.
			final String pluginId = betaCtrl.isSelected()?"beta-61508":"";
				
			final String propChoiceKey = LogicalDefinePlugin.getLogPropKeyPluginChoice(_currentVar.getDataType(), propKeys[0]);
			CmdArray cmds = null;
			// When selecting and no plugin properties are stored yet, the plugin's define command
			// runs first. A null command aborts. A command with no effect unchecks the box and
			// aborts, and nothing is added to undo.
			if (!pluginId.isEmpty()) {
				String propPluginKey = LogicalDefinePlugin.getLogPropKeyPlugin(_currentVar.getDataType(), pluginId, propKeys[0]);
				PluginLogProps propPlugin = (PluginLogProps) _currentVar.getProperty(propPluginKey);
				if ( propPlugin == null) {
					Command cmd = PluginManager.getInstance().getDefineActionCmd("beta-61508", _currentVar, propKeys[0]);
					if (cmd == null) {
						return;
					}
					cmd.firstdo();
					if (cmd.noEffect()) {
						betaCtrl.setSelected(false);
						return;
					}
					// Grouping the define command with the choice change makes a single undo
					// revert both.
					cmds = new CmdArray(_doc);
					cmds.add(cmd);
				} 
			}
			// The choice property is written on both check and uncheck; it is pushed alone when no
			// define command ran.
			CmdLogChgDataProperty cmd = new CmdLogChgPluginDefineProperty(_doc, _currentVar, propChoiceKey, pluginId);
			cmd.firstdo();
			if (cmds != null) {
				cmds.add(cmd);
				_doc.addCommandUndo(cmds);
			} else {
				_doc.addCommandUndo(cmd);
			}
			
			// Moves enablement between the beta fields and the "..." button to match the new
			// checkbox state.
			refreshCCFEnableState();
		});
		betaBtn.setText("...");
		// Square button sized to the application icon size.
		betaBtn.setPreferredSize(new Dimension(ApplFrame.getIconSize(), ApplFrame.getIconSize()));
		betaBtn.addActionListener(e -> {
			if (_currentVar == null){
				return;
			}
			// Each click builds the define command again; a null command does nothing and adds
			// nothing to undo.
			Command cmd = PluginManager.getInstance().getDefineActionCmd("beta-61508", _currentVar, propKeys[0]);
			if (cmd != null ) { 
				cmd.firstdo();
				_doc.addCommandUndo(cmd);
			}
		});
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////// RESOLUTIONS & REFRESHS 
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////

	
	@Override 
	public SLogWithSons getBDDVAriable() { 
		// The panel assumes the variable it shows is an SLogWithSons; any other type fails at this
		// cast.
		return (SLogWithSons) super.getBDDVAriable();
	}
	
	/**
	 * Change the number of son (component of sub function)
	 */
	protected void chNbSons() {
		if (_currentVar == null) {
			return;
		}
		Object obj = nbVarCombo.getSelectedItem();
		if (obj == null) {
			return;
		}
		List<? extends LogSILBDDVariable> sons = getBDDVAriable().getSons();
		int oldNb = sons.size(); 
		// vérification -> int ok et différent
		int nbSons;
		try {
			String nbSonsStr = obj.toString();
			// SComponentGroup skips the positive check, so 0 is allowed there; other variables
			// must pass checkPositiveLong, which reports failures as a DialogException.
			if (! (_currentVar instanceof SComponentGroup)) { 
				ComponentCheck.checkPositiveLong(nbVarCombo, nbSonsStr);
			}
			nbSons = Integer.parseInt(nbSonsStr);
			// Negative or unparsable input silently puts the old count back; more than 100 shows
			// an error dialog first.
			if (nbSons < 0) {
				throw new NumberFormatException(nbSonsStr);
			}
			if (nbSons > 100) {
				throw new DialogException(ResSIL.getString("DLG_SIF_LIMIT_COMP"), this);
			}
		} catch (DialogException error) {
			CvtOptionPane.showErrorDialog(Appl.getAppl().getFrame(), error.getMessage());
			nbVarCombo.setSelectedItemCvt(oldNb);
			return;
		} catch (NumberFormatException error) {
			nbVarCombo.setSelectedItemCvt(oldNb);
			return;
		}
		// for component, 1 more component. 
		if (_currentVar instanceof SComponentGroup) { 
			nbSons++; 
		}
		if (nbSons == oldNb) {
			return;
		}
		Document doc = _appl.getDocument();
		// Shrinking removes the tail of the list: with oldNb 5 and nbSons 3, sons at indices 3 and
		// 4 go. If anything was removed, "cgfk" is reset to 1 so k cannot exceed n.
		if (nbSons < oldNb) {
			List<LogSILBDDVariable> toBeDeleted = new ArrayList<LogSILBDDVariable>();
			for (int i = nbSons; i < oldNb; i++) {
				toBeDeleted.add(sons.get(i));
			}
			SCmdBDDVarsRemove cmd = new SCmdBDDVarsRemove(_doc, toBeDeleted);
			cmd.firstdo();
			doc.addCommandUndo(cmd);
			if (! cmd.noEffect()) {
				chgProperty("cgfk", new CvtLong(1)); 
			}

		} else {
			int diff = nbSons - oldNb;

			// Adding more than 20 sons at once needs confirmation; for example, going from 2 to 30
			// (diff 28) asks first, and refusing restores the old count.
			if (diff > 20) {
				int res = CvtOptionPane.showConfirmDialog(Appl.getAppl().getFrame(), ResSIL.msgFormat("DLG_SIF_CREATE_NBR_VERIFY_MF", diff));
				if (res != CvtOptionPane.YES_OPTION) {
					nbVarCombo.setSelectedItemCvt(oldNb);
					return;
				}
			}
			// The wait cursor is always restored in finally, even if creating a son throws.
			Appl.getAppl().setApplCursor(Cursor.WAIT_CURSOR);
			try {
				CmdArray cmds = new CmdArray(_doc);
				// Sons are built for indices oldNb to nbSons-1, and the first null stops the loop,
				// so fewer may be created. cmds itself is not run here, only pushed to undo as one
				// entry.
				for (int i = oldNb; i < nbSons; i++) {
					LogSILBDDVariable son = createSon(cmds, i);
					if (son == null) { 
						break;
					}
				}
				doc.addCommandUndo(cmds);
			} finally {
				Appl.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
			}
		}
	}

	/**
	 * Create a son in the creation command. 
	 * @param cmds - the CmdArray where creating the command
	 * @param i - the ith element to be create
	 */
	protected abstract LogSILBDDVariable createSon(CmdArray cmds, int i); 

	/**
	 * Resolve the k-oo-n configuration 
	 */
	protected void chConfigK() {
		// Items are ordered 1ooN, 2ooN and so on, so index 1 ("2oo3") stores k = 2; index -1 (no
		// selection) is ignored.
		int idx = cfgKooNCombo.getSelectedIndex();
		if (idx == -1) {
			return;
		}
		int k = cfgKooNCombo.getSelectedIndex() + 1;
		chgProperty("cgfk", new CvtLong(k));
	}
	
	/**
	 * Resolve the unique function changing
	 */
	protected void chUniqueFunction() {
		// The unique-function flag is only stored for variables with sons.
		if (_currentVar instanceof SLogWithSons) { 
			chgProperty("uniqueFonction", new CvtBool(isUniqueFunctionCB.isSelected()));
		} 
	}

	/**
	 * Activate or not the CCF management 
	 */
	protected void changeActivateCCF() {
		chgProperty("ccfactivate", new CvtBool(activateCCF.isSelected())); 
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////// REFRESH
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////

	
	/**
	 * Refresh the NB Component in combo
	 */
	protected void refreshNBComp() { 
		// The combo shows the true son count, the k-oo-n list is rebuilt as "1ooN".."NooN", and
		// CCF is enabled only with at least 2 sons.
		if (_currentVar == null) {
			return;
		}
		int nbSons = getBDDVAriable().getTrueSonsCount();
		nbVarCombo.setSelectedItemCvt(nbSons);
		addKooNValues(cfgKooNCombo, nbSons);
		ccfFullPanel.setEnabled(nbSons > 1);
		insideActivate.setEnabled(ccfFullPanel.isEnabled() && activateCCF.isSelected());
	}
	
	/**
	 * Refresh the configuration combo. 
	 */
	protected void refreshConfigCombo() { 
		if (_currentVar == null) {
			return;
		}
		// Expects "cgfk" to hold a CvtLong. The index k-1 is selected only when the list has at
		// least k items; for k = 3 with 2 items, the selection stays as it was.
		CvtLong k = (CvtLong) _currentVar.getProperty("cgfk");
		if (cfgKooNCombo.getItemCount() >= k.Int()) {
			cfgKooNCombo.setSelectedIndexCvt(k.Int() - 1);
		}
		// invalidate unique function if 1oon.
		if (invalidateUniqueFunction(k.Int())) { 
			chgProperty("uniqueFonction", CvtBool.False);
		}
	}

	/** 
	 * refresh the unique function configuration (visibility, forcing
	 */
	protected void refreshUniqueFunction() { 
		if (_currentVar == null) {
			return;
		}
		assert(_currentVar instanceof SLogWithSons);
		// m counts every son in getSons(), not the true son count used by refreshNBComp.
		int k = ((CvtLong) _currentVar.getProperty("cgfk")).Int(); 
		int m = getBDDVAriable().getSons().size(); 
		// uniquefunction enabled depends on k and m.
		boolean canBeUniqueFunction = canBeUniqueFunction(k, m);
		
		isUniqueFunctionCB.setEnabled(canBeUniqueFunction);
		if (! canBeUniqueFunction) { 
			isUniqueFunctionCB.setSelected(false);
			if (_currentVar != null) { 
				chgProperty("uniqueFonction", CvtBool.False);
			}
		} else { 
			isUniqueFunctionCB.setSelected(_currentVar.getBoolProperty("uniqueFonction"));
		}
	}
	
	/**
	 * true if a CHANGE in 'k' invalidate unique function. 
	 */
	protected boolean invalidateUniqueFunction(int k) { 
		// Hook that subclasses may override to change which values of k clear the unique-function
		// flag.
		return k == 1;
	}
	
	/**
	 * return true if can be unique function according k and m. 
	 */
	protected boolean canBeUniqueFunction(int k, int m) {
		// Hook: by default only an N-oo-N setting with more than one son allows a unique function.
		return k == m && m > 1; 
	}
	
	
	/**
	 * Refresh the CCF panels 
	 */
	protected void refreshCCF() {
		if (_currentVar == null) {
			return;
		}
		// Expects "ccfactivate" to hold a CvtBool.
		CvtBool ccf = (CvtBool) _currentVar.getProperty("ccfactivate");
		
		activateCCF.setSelected(ccf.Bool());
	}
	
	/**
	 * refresh betas (text field corresponding) 
	 */
	protected void refreshBetas() { 
		refreshJTF("beta", betaDU); 
		refreshJTF("betaDD", betaDD); 
	}
	
	/**
	 * refresh the jtf (beta)
	 * @param propKey - property key of beta (in case of several betas)
	 * @param jtf - the jtf to be modified
	 */
	protected void refreshJTF(String propKey, JTextField jtf) {
		if (_currentVar == null) {
			return;
		}
		// The value is turned into text with String.valueOf, so a null true property shows as
		// "null".
		jtf.setText(String.valueOf(_currentVar.getTrueProperty(propKey)));
	}
	
	/** 
	 * refresh beta plugin
	 */
	protected void refreshBetaPlugin(String propKey, JCheckBox betaCheckBox, JButton betaBut) { 
		if (_currentVar == null) {
			return;
		}
		// A null choice key or a null or empty id leaves the box unchecked. The box and button are
		// shown only while the "beta-61508" plugin is loaded.
		String pluginKey = LogicalDefinePlugin.getLogPropKeyPluginChoice(_currentVar.getDataType(), propKey);
		String pluginID = null;
		if (pluginKey != null) { 
			pluginID = (String) _currentVar.getProperty(pluginKey);
		}
		betaCheckBox.setSelected(pluginID != null && !pluginID.isEmpty()); 
		boolean pluginLoaded = PluginManager.getInstance().hasPlugin("beta-61508");
		betaCheckBox.setVisible(pluginLoaded);
		betaBut.setVisible(pluginLoaded);
	}
	
	/**
	 * refresh plugins
	 */
	protected void refreshPlugins() { 
		// One checkbox covers both betas, and it reflects the choice stored under "beta".
		refreshBetaPlugin("beta", betaExtCtrl, betaExtBtn); 
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////// STANDARD 
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////////

	/** 
	 * Verify a beta (range and so on)
	 * @param betaJTF the jtf to be verified
	 * @throws DialogException if not correct
	 */
	protected void verifyBeta(JTextField betaJTF) throws DialogException {
		// Disabled fields are not checked. The background is set red first and turns white only
		// when the value parses and lies in 0 to 100 inclusive. For example, "150" stays red and
		// throws; an empty text fails parsing and throws the same error.
		if (! betaJTF.isEnabled()) { 
			return;
		}
		try {
			betaJTF.setBackground(Color.RED);
			double beta = Double.parseDouble(betaJTF.getText()); 
			if (beta < 0 || beta > 100) {
				throw new DialogException(ResCvt.getString("VERIFY_NOT_PERCENT_ERROR"), betaJTF);
			}
			betaJTF.setBackground(Color.WHITE);
		} catch (NumberFormatException e) {
			throw new DialogException(ResCvt.getString("VERIFY_NOT_PERCENT_ERROR"), betaJTF);
		}

	}
	
	/** 
	 * Override force validation to also verify the beta (du) value  
	 */
	@Override
	public void forceValidation() throws DialogException { 
		// Only the du field is checked here; dd is checked through its input verifier.
		super.forceValidation();
		verifyBeta(betaDU);
	}

	@Override
	protected void reconstruct() {
		super.reconstruct();
		// With no current variable the panel is hidden and no refresh is done.
		setVisible(_currentVar != null);
		if (_currentVar == null) {
			return;
		}

		// refreshNBComp must come before refreshConfigCombo because it rebuilds the k-oo-n items.
		// refreshCCFEnableState comes last because it reads the checkboxes set by refreshCCF and
		// refreshPlugins.
		refreshNBComp(); 
		refreshConfigCombo(); 
		refreshUniqueFunction();
		refreshBetas(); 
		refreshCCF(); 
		refreshPlugins();
		refreshCCFEnableState();  // should be after other refresh
		// refresh the existing panel also. 
		if (existingPanel != null) { 
			// The existing panel gets the variable and its manager before its combos are reloaded
			// and its values read.
			existingPanel.setLogical(_currentVar);
			existingPanel.setLogicalManager(getLogicalManager());
			existingPanel.refreshComboItems();
			existingPanel.updateFromLog();
		}
		// refresh in case BooleanReferece
		// if boolean reference : refresh (if option display) the ExistingComponent panel and hide the component panel 
		if (_currentVar instanceof WithBooleanReference) {
			// A variable that has a boolean reference hides its own configuration and tabs.
			BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) _currentVar);
			configPanel.setVisible(ref == null);
			tabbedPane.setVisible(ref == null);
			refreshExistingCompPanelVisibility();
		}
		refreshBetaDDVisibility();
		refreshUniqueFunctionVisibility();
		revalidate();
	}
	
	/**
	 * refresh the visibility of the existing Component panel according options. 
	 */
	private void refreshExistingCompPanelVisibility() {
		if (_doc == null || existingPanel == null) {
			return ;
		}
		// The existing-architecture panel follows the "Display"/"ExistingArch" document option.
		boolean show = _doc.getDocOptions().isProperty("Display", "ExistingArch");
		existingPanel.setVisible(show);
	}
	/**
	 * refresh the visibility of the unique function panel according option
	 */
	private void refreshUniqueFunctionVisibility() {
		if (_doc == null || isUniqueFunctionCB == null) {
			return ;
		}
		// The checkbox follows the "Bool"/"SpuriousComp" option; when the option is off, the
		// stored flag is also forced to false.
		boolean show = _doc.getDocOptions().isProperty("Bool", "SpuriousComp");
		isUniqueFunctionCB.setVisible(show);
		// no show optio mean unselect 
		if (! show) { 
			isUniqueFunctionCB.setSelected(false);
			if (_currentVar != null) {
				chgProperty("uniqueFonction", CvtBool.False);
			}
		}
	}

	@Override
	protected boolean modified(LogSILBDDVariable log, String property) {
		// If the parent class already rebuilt the panel, no finer refresh is needed.
		boolean reconstructed = super.modified(log, property);
		if (reconstructed) {
			return true;
		} 
		if (log == _currentVar) {
			// Any k-related property can change both the combo selection and whether a unique
			// function is allowed.
			if ("cgfk".equals(property) || "cgfmanualactivate".equals(property) || "cgfmanual".equals(property)) {
				refreshConfigCombo(); 
				refreshUniqueFunction();
			} else if ("uniqueFonction".equals(property)) { 
				refreshUniqueFunction();
			} else if ("ccfactivate".equals(property)) {
				refreshCCF();
			} else if ("beta".equals(property)) {
				refreshJTF("beta", betaDU);
			} else if ("betaDD".equals(property)) {
				refreshJTF("betaDD", betaDD); 
			} else if (property.equals(LogicalDefinePlugin.getLogPropKeyPluginChoice(log.getDataType(), "beta"))
						|| property.equals(LogicalDefinePlugin.getLogPropKeyPluginChoice(log.getDataType(), "betaDD"))) {
				refreshBetaPlugin("beta", betaExtCtrl, betaExtBtn);
			} 
		}
		return false;
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		// Labels created from null keys are left untouched.
		if (numberOfKeyName != null) {
			nbOfVarLbl.setText(ResSIL.getString(numberOfKeyName));
		}
		if (configKeyName != null) {
			cfgKooNLbl.setText(ResSIL.getString(configKeyName));
		}
		activateCCF.setText(ResSIL.getString("DLG_SIF_PART_ACTIVATE_CCF"));
		activateCCF.setToolTipText(ResSIL.getString("DLG_SIF_BETA_TOOLTIP")); 
		if (betaKeyName != null) {
			betaDULbl.setText(ResSIL.getString(betaKeyName) + SUFFIX_DU);
			betaDDLbl.setText(ResSIL.getString(betaKeyName) + SUFFIX_DD);
		}
		if (betaToolTipKeyName != null) { 
			String toolTip = ResSIL.getString(betaToolTipKeyName); 
			betaDULbl.setToolTipText(toolTip);
			betaDDLbl.setToolTipText(toolTip);
			betaDU.setToolTipText(toolTip);
			betaDD.setToolTipText(toolTip);
		}
		if (existingPanel != null) { 
			existingPanel.refreshUI();
		}
		betaExtCtrl.setText(ResBetaPlugin.getString("BETA_PLUGIN_ACTION_DEFINE"));
		betaExtCtrl.setToolTipText(ResBetaPlugin.getString("BETA_PLUGIN_ACTION_DEFINE_TOOLTIP"));
		revalidate();
	}
	
	
	protected void refreshBetaDDVisibility() {
		if (_doc == null) {
			return;
		}
		// The dd row follows the "Display"/"BetaDD" document option.
		boolean show = _doc.getDocOptions().isProperty("Display", "BetaDD");
		betaDDPanel.setVisible(show);
	}
	

	@Override
	public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
		super.optionChanged(oldOpt, newOpt);
		// The options are tested in this order, and only the first one concerned by the change is
		// refreshed in a call.
		if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Display", "ExistingArch")) {
			refreshExistingCompPanelVisibility();
		} else if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Display", "BetaDD")) {
			refreshBetaDDVisibility();
		} else if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Bool", "SpuriousComp")) {
			refreshUniqueFunctionVisibility();
		}
	}
	
	/**
	 * Add the 'k' values in each elemente of combo box
	 */
	protected void addKooNValues(CvtComboBox<String> combo, int maxNbr) {
		// Expects a DefaultComboBoxModel. For maxNbr 3 the list becomes "1oo3","2oo3","3oo3"; for
		// 0 it is left empty.
		DefaultComboBoxModel<String> cfgModel = (DefaultComboBoxModel<String>) combo.getModel();
		cfgModel.removeAllElements();
		for (int i = 0; i < maxNbr; i++) {
			StringBuilder sb = new StringBuilder();
			sb.append(i + 1);
			sb.append("oo"); //$NON-NLS-1$
			sb.append(maxNbr); 
			cfgModel.addElement(sb.toString());
		}
	}

}
