/*
 * Defines a use mode whose shared instance is built when the class loads. The constructor
 * registers universal fonts, and `define()` adds document options for risk barrier nodes plus a
 * default-value editor that holds a button panel. `apply` shows the "RiskCo.Doc.Init" action and
 * `reset` hides it, through the same private helper. `isCurrent` checks a document against this
 * instance's option key.
 */
package Risk;

import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemFieldLong;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionItemViewOrToolTip;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.ResFont;
import Cvt.UseMode.DefaultOption;
import Cvt.UseMode.UseMode;

import Plugins.TE.TEAttributes;

import Risk.Res.ResRisk;

import Util.Graphics.UtilDrawText;
import Util.Logging.Loggeur;

import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public class UseModeRiskCo  extends UseMode {

	/**
	 * Passes resource keys and the option key "RISK_CO" to `UseMode`. Font registration runs on
	 * every construction, including the one for the static `__instance`.
	 */
	public UseModeRiskCo() {
		super("USEMODE_BART","USEMODE_BART_TIP","RISK_CO");
		ResFont.registerUniversalFonts();
	}
	
	 /**
	  * Reads the option key from the singleton, so this relies on `__instance` having been set
	  * during class initialisation.
	  */
	 public static boolean isCurrent(Document doc) {
		  return isCurrent (doc, get ().getOptKey ());
	  }
	
	/**
	 * Built eagerly, so `get()` never returns null once the class has loaded.
	 */
	private static final UseModeRiskCo __instance = new UseModeRiskCo();

	public static UseModeRiskCo get() {
		return __instance;
	}

	@Override
	public void define() {
		super.define();
		// The editor's panel is the inner `ButtonPanel`, which lets the user initialise the open
		// document from the option dialog.
		addDefaultValueEditor(new DefaultPropertyEditor (null, new ButtonPanel ()));

		// The default is `ToolGraph.DEFAULT_INFO_FONT_CFG.clone()` with centred X alignment, so
		// the alignment is set on the `clone()` result rather than on the shared constant.
		OptionItemTextPaintCfg barrierFont = new OptionItemTextPaintCfg ("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "OPTION_INFO_FONT_CONFIG", getOptKey(), DefaultOption.getOptId("RiskBarrierNode","TxtPaintCfg"));
		barrierFont.setDocDescription ("OPTION_DESC_INFO_FONT_CONFIG");
		addDefaultOption(new DefaultOption (barrierFont, ToolGraph.DEFAULT_INFO_FONT_CFG.clone().setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT),false));		

	
		  OptionItem optFixContentSize = new OptionItemCheckBool ("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, 
				  "OPTION_FIX_BARRIER_INFO", getOptKey(), DefaultOption.getOptId("RiskBarrierNode","Bar.Fix.Size"));
			optFixContentSize.setDocDescription("OPTION_DESC_FIX_BARRIER_INFO");
			addDefaultOption (new DefaultOption(optFixContentSize, Boolean.TRUE, false));
			
			
			
			
			OptionItemFieldLong  optBarrierWidth = new OptionItemFieldLong("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "OPTION_BARRIER_CONTENT_SIZE", getOptKey(), DefaultOption.getOptId("RiskBarrierNode","Bar.Content.Size"));
			optBarrierWidth.setDocDescription( "OPTION_DESC_BARRIER_CONTENT_SIZE");
		// The `l` suffix makes the default a `Long` when boxed; a plain `120` would box to
		// `Integer`.
		addDefaultOption(new DefaultOption(optBarrierWidth, 120l, false));
			
	 	 OptionItem optDisplayAtt = new OptionItemViewOrToolTip("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "OPTION_DIPLAY_ATTRIBUTS", getOptKey(),
	 				 DefaultOption.getOptId("RiskBarrierNode","Attributs"));
	 		 optDisplayAtt.setDocDescription( "OPTION_DESC_DIPLAY_ATTRIBUTS");
	 	addDefaultOption(new DefaultOption(optDisplayAtt, new  ViewOrToolTipOption (true),true));
		  
		  
		  OptionItem  optDisplayDefValue= new OptionItemViewOrToolTip("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION,
				  "OPTION_DIPLAY_ATTRIBUTS_DEFAULT_VAL", getOptKey(),   DefaultOption.getOptId("RiskBarrierNode","Attributs.Default.Val") );
		  optDisplayDefValue.setDocDescription( "OPTION_DIPLAY_ATTRIBUTS_DEFAULT_VAL_DESC");
		  
		  addDefaultOption(new DefaultOption(optDisplayDefValue, new  ViewOrToolTipOption (true),true));
		  

		  OptionItem  optDisplayAttCol = new OptionItemCheckBool("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION,
				  "OPTION_DIPLAY_ATTRIBUTS_COLOR", getOptKey(),   DefaultOption.getOptId("RiskBarrierNode","Attributs.Color") );
		  optDisplayAttCol.setDocDescription( "OPTION_DIPLAY_ATTRIBUTS_COLOR_DESC");
		  
		  addDefaultOption(new DefaultOption(optDisplayAttCol,Boolean.TRUE,true));		  
		  
		  
		  OptionItem  universalFont= new OptionItemCheckBool("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION,
				  "OPTION_UNIVERSAL_FONT", getOptKey(),   DefaultOption.getOptId("Display","FontUniversal") );
		  universalFont.setDocDescription( "OPTION_UNIVERSAL_FONT_TOOLTIP");
		  
		  addDefaultOption(new DefaultOption(universalFont,Boolean.TRUE, true));		  
		  
	}
	
	 
	@Override
	public void apply(Appl appl) {
		// Passing true makes the listed actions visible.
		apply (appl, true);
	}
	
	@Override
	public void reset(Appl appl) {
		// Passing false hides the same actions that `apply` shows.
		apply (appl, false);
	}
	
	/**
	 * For each key, looks in the action map and then falls back to menu actions. A key found in
	 * neither only logs a warning, so an unknown key does not stop the other keys from being
	 * processed.
	 */
	private void apply(Appl appl, boolean selected) {
	final String actionsKey [] =
	{
			"RiskCo.Doc.Init",
			
	};
	
	for (String key : actionsKey) {
		GrifUIAction action = appl.getActionMap().getAction(key);
		if (action == null)
			action = appl.getActionMap().getActionMenu(key);
		if (action != null) {
			action.setVisible(selected);
		}
		else Loggeur.log(Level.WARNING, "unknown action key " + key);
	}
	}
	
	
	
	/**
	 * `btn` stays null until `doCreate` runs, and `copyToCtrl` and `refreshUI` dereference it, so
	 * `doCreate` must be called first.
	 */
	private class ButtonPanel extends PanelLogModifierWithDelegates {
		private JButton btn; 
		
		@Override
		public void doCreate() {
			btn = new JButton(ResRisk.getString("USEMODE_BART_ACTION_INIT_DOC"));
			btn.setToolTipText(ResRisk.getString("USEMODE_BART_ACTION_INIT_DOC_TIP"));
			
			btn.addActionListener (
					e->{
							// Reads the document when the button is clicked rather than when it is
							// created, so the action targets whichever document is open at that
							// moment; with none open, the click does nothing.
							Document doc = Appl.getAppl().getDocument();
							if (doc == null) return;
							TEAttributes.createBarTAttributes(doc); 
					});
			add (btn);
		}
		
		@Override
		public void copyToCtrl() {
			super.copyToCtrl();
			Document doc =Appl.getAppl().getDocument(); 
			// Keeps the button disabled while no document is open, matching the null check in the
			// listener.
			btn.setEnabled( doc != null);
			// Empty border with 20 pixels above and below and 5 pixels left and right.
			setBorder(BorderFactory.createEmptyBorder(20,5,20,5));
		}
		
		@Override
		public void refreshUI() {
			super.refreshUI();
			// Re-reads both strings so a change of resource language reaches the existing button.
			btn.setText(ResRisk.getString("USEMODE_BART_ACTION_INIT_DOC"));
			btn.setToolTipText(ResRisk.getString("USEMODE_BART_ACTION_INIT_DOC_TIP"));
		}
		
	}
	
	
	
	
}
