/*
 * A single shared use mode that narrows the SIL application to a simplified analysis. define()
 * registers default component properties with converters between stored logicals and option
 * values, a default editor built by the inner panel class, and a set of document options.
 * apply(appl, selected) is driven by both activation and deactivation: it hides or shows data
 * tabs, report subtabs and actions, and it saves and restores the image-export document option and
 * the component database settings in instance fields, so a deactivation only restores what an
 * earlier activation saved. canBeActive walks every SIF and component, adds a severe limitation
 * message for each structure this mode cannot handle, and refuses activation when errors were
 * collected.
 */
package SIL;

import Bool.BooleanReferenceUtils;
import Bool.Doc.LambdaComputationMethod;

import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemCheckBoolWithJTF;
import Cvt.Option.OptionItemComboEnum;
import Cvt.Option.OptionItemComboEnumToString;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResDocbook;
import Cvt.UseMode.DefaultOption;
import Cvt.UseMode.DefaultProperty;
import Cvt.UseMode.UseMode;
import Cvt.Util.Swing.JTabbedPanelEdits;

import SIL.Doc.LawType;
import SIL.Doc.SChanel;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Ihm.SReport.SPanelTab.SifReportPanel;
import SIL.Res.ResSIL;
import SIL.Util.StandardIEC;

import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.Interval;
import Util.Math.TimeUnit;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * UseMode for simplified SIL analysis.
 */
public class UseModeSilSimple extends UseMode  {
	
	/* Unique instance (Singleton) **********************************************/
	private static UseModeSilSimple __instance = new UseModeSilSimple();

	/**
	 * Constructor
	 */
	private UseModeSilSimple() {
		// Passes resource keys for the name and tooltip plus the mode's identifying key; the
		// constructor is private, so __instance is the only instance.
		super("USEMODE_SILSIMPLE","USEMODE_SILSIMPLE_TIP", "SIL_SIMPLE");
	}

	/**
	 * Compares the document's current mode with this singleton's option key through the inherited
	 * two-argument check.
	 */
	public static boolean isCurrent(Document doc) {
		return isCurrent(doc, get().getOptKey());
	}

	/**
	 * Returns the instance created during class initialization, so callers never create another
	 * one and no locking is involved.
	 */
	public static UseModeSilSimple get() { return __instance;}


	/************************************* Documentation */
	@Override
	public String getDocDescription() {
		// Documentation text is the tooltip, a newline, then the docbook resource registered under
		// this mode's key.
		StringBuilder sb = new StringBuilder();
		sb.append(getToolTip());
		sb.append("\n");
		sb.append(ResDocbook.getString("USEMODE_SILSIMPLE"));
		return sb.toString();
	}


	/************************************* Default properties */
	@Override
	public void define()
	{
		// Registers the inherited defaults first, then adds this mode's own component defaults and
		// options on top of them.
		super.define();

		// Add LawType default parameter
		addDefaultProperty(new DefaultProperty<>(
				SLogComponent.class , "LawType", LawType.TESTUNITSTOP, true, false,
				logValue -> logValue.name(),
				optValue -> LawType.getValueOf(optValue),
				CmdLogChgDataProperty.class,
				500));

		// Solver components get their own LawType default, constant law in place of the generic
		// test-unit-stop default; the enum is stored by name and read back through
		// LawType.getValueOf.
		addDefaultProperty(new DefaultProperty<>(
				SLogComponentSolver.class , "LawType", LawType.CST, true, true,
				logValue -> logValue.name(),
				optValue -> LawType.getValueOf(optValue),
				CmdLogChgDataProperty.class,
				500, 1000));

		// On the option side the value's text is parsed as a Double, so the default "6" becomes
		// 6.0; reading back wraps the option's text in a new FormatLogicals. Text that does not
		// parse as a number makes new Double throw NumberFormatException.
		addDefaultProperty(new DefaultProperty<>(
				SLogComponent.class , "T0", new FormatLogicals("6"), true, false,
				logValue -> {
						return new Double(logValue.toString());},
				optValue -> {
					return new FormatLogicals(optValue.toString());},
				CmdLogModifierFormatLogical.class,
				500));

		// Add default parameters for T1
		addDefaultProperty(new DefaultProperty<>(
				SLogComponent.class , "T1", new FormatLogicals("6"), true, false,
				logValue -> {
					return new Double(logValue.toString());},
				optValue -> {
					return new FormatLogicals(optValue.toString());},
				CmdLogModifierFormatLogical.class,
				500));

		// Add default parameters for TestInterval's T0
		addDefaultProperty(new DefaultProperty<>(
				SLogComponent.class , "T0Unit", TimeUnit.YEAR, true, false,
				logValue -> logValue.name(),
				optValue -> TimeUnit.valueOf(optValue),
				CmdLogChgDataProperty.class,
				500));

		// TestInterval
		addDefaultProperty(new DefaultProperty<>(
				SLogComponent.class , "T1Unit", TimeUnit.YEAR, true, false,
				logValue -> logValue.name(),
				optValue -> TimeUnit.valueOf(optValue),
				CmdLogChgDataProperty.class,
				500));

		// Add defaultt parameters for Partial Stroking
		addDefaultProperty(new DefaultProperty<>(
				SLogComponentActuSensor.class , "PartialStroking", new CvtBool(false),  true, true,
				logValue -> logValue.Bool() ,
				optValue -> new CvtBool(optValue),
				CmdLogChgDataProperty.class,
				500));

		// Add SIL default parameters
		addDefaultProperty(new DefaultProperty<>(
				SLogComponent.class , "IdenticalTo", (FormatLogicals) null, true, true,
				logValue -> { return logValue==null?null:logValue.getFirstLogical();},
				optValue -> { return null;},
				CmdLogModifierFormatLogical.class,
				500));


		// The default editor is built on a sample sensor component and lists the properties it
		// shows; IdenticalTo and the solver-specific LawType are registered above but are not
		// passed here.
		addDefaultValueEditor(new UseMode.DefaultPropertyEditor(
				new SLogComponentSensor(),
				// for default property editor, use a PanelLogModifier with components
				new UseModeSilSimpleComponents(),

				// for all default properties (including heritated). insert a description, else default  is used !!
				getDefaultProperty(SLogComponent.class, "LawType"),
				getDefaultProperty(SLogComponent.class, "T0"),
				getDefaultProperty(SLogComponent.class, "T0Unit"),
				getDefaultProperty(SLogComponent.class, "T1"),
				getDefaultProperty(SLogComponent.class, "T1Unit"),
				getDefaultProperty(SLogComponentActuSensor.class, "PartialStroking")));


		/* Set default display options for SIL Modes */
		OptionItem displayExistingArch = new OptionItemCheckBool(
				"OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "MENU_SHOW_EXISTING_ARCH", getOptKey(), DefaultOption.getOptId("Display", "ExistingArch"));
		// Each checkbox option below follows this pattern: it sits in the use-mode options tab, is
		// stored under this mode's key plus a group and name id, gets a resource key as its
		// description, and defaults to FALSE.
		displayExistingArch.setDocDescription("MENU_SHOW_EXISTING_ARCH_TOOLTIP");
		// The default is off, so existing architecture display is hidden unless the user enables
		// it.
		addDefaultOption(new DefaultOption(displayExistingArch, Boolean.FALSE, true));

		// Stored under group Display, name SpecificArch.
		OptionItem displaySpecificArch = new OptionItemCheckBool(
				"OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "MENU_SHOW_SPECIFIC_ARCH", getOptKey(), DefaultOption.getOptId("Display", "SpecificArch"));
		displaySpecificArch.setDocDescription("MENU_SHOW_SPECIFIC_ARCH_TOOLTIP");
		addDefaultOption(new DefaultOption(displaySpecificArch, Boolean.FALSE, true));

		// Stored under group Display, name BetaDD.
		OptionItem configBetaDD = new OptionItemCheckBool(
				"OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "MENU_SHOW_BETA_DD", getOptKey(),DefaultOption.getOptId("Display", "BetaDD"));
		configBetaDD.setDocDescription("MENU_SHOW_BETA_DD_TOOLTIP");
		addDefaultOption(new DefaultOption(configBetaDD, Boolean.FALSE, true));

		// Stored under group Bool, name SpuriousComp.
		OptionItem computeSpurious = new OptionItemCheckBool(
				"OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "MENU_DATA_AND_COMPUTE_SPURIOUS", getOptKey(),DefaultOption.getOptId("Bool", "SpuriousComp"));
		computeSpurious.setDocDescription("MENU_DATA_AND_COMPUTE_SPURIOUS_TOOLTIP");
		addDefaultOption(new DefaultOption(computeSpurious, Boolean.FALSE, true));

		// Stored under group Bool, name SumBetaComps.
		OptionItem sumBetaDCC = new OptionItemCheckBool(
				"OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "MENU_DATA_AND_COMPUTE_SUM_BETA", getOptKey(), DefaultOption.getOptId("Bool", "SumBetaComps"));
		sumBetaDCC.setDocDescription("MENU_DATA_AND_COMPUTE_SUM_BETA_TOOLTIP");
		addDefaultOption(new DefaultOption(sumBetaDCC, Boolean.FALSE, true));

		// Stored under group Bool, name SimplifyTestParam.
		OptionItem dccSimplified = new OptionItemCheckBool(
				"OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "DLG_DATABOX_OPTIONS_SIMPLIFIED_DCC_TESTED_LAW", getOptKey(), DefaultOption.getOptId("Bool", "SimplifyTestParam"));
		dccSimplified.setDocDescription("DLG_DATABOX_OPTIONS_SIMPLIFIED_DCC_TESTED_LAW_TOOLTIP");
		addDefaultOption(new DefaultOption(dccSimplified, Boolean.FALSE, true));


		// Stored under group Aralia, name Activatepropag.
		OptionItem computeIncertainty = new OptionItemCheckBool(
				"OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "MENU_DATA_AND_COMPUTE_UNCERTAINTY", getOptKey(),DefaultOption.getOptId("Aralia", "Activatepropag"));
		computeIncertainty.setDocDescription("MENU_DATA_AND_COMPUTE_UNCERTAINTY_TOOLTIP");
		addDefaultOption(new DefaultOption(computeIncertainty, Boolean.FALSE, true));

		// A checkbox paired with a text field for a threshold, stored under ComputeResults /
		// SimplifyPartialStroking, with its own resource key for the field label.
		OptionItemCheckBoolWithJTF optSimplifyPartialTest = new OptionItemCheckBoolWithJTF(
				"OPTION_TAB_004_USEMODE",OptionItem.DOCOPTION, "OPTION_SIMPLIFY_PARTIAL_TEST", getOptKey(),DefaultOption.getOptId("ComputeResults", "SimplifyPartialStroking"), "OPTION_SIMPLIFY_PARTIAL_TEST_THRESHOLD");
		// The text field accepts values from 0 upward with no upper bound.
		optSimplifyPartialTest.setInterval(new Interval(0.0,Double.POSITIVE_INFINITY));
		optSimplifyPartialTest.setDocDescription("OPTION_SIMPLIFY_PARTIAL_TEST_DESC");
		// The default registered for this option is the number -1.0 rather than a Boolean.
		addDefaultOption(new DefaultOption(optSimplifyPartialTest, -1.0, true));


		// The combo offers every LambdaComputationMethod constant, in the enum's declaration
		// order.
		OptionItem lambdaDCCBetaTotalComputeMode = new OptionItemComboEnum("OPTION_TAB_004_USEMODE",
				OptionItem.DOCOPTION, "DLG_DCC_LAMBDA_COMPUTATION_OPTION_LABEL",getOptKey(),
				DefaultOption.getOptId("Bool","LambdaDCCComputation"),
				LambdaComputationMethod.values());
		lambdaDCCBetaTotalComputeMode.setDocDescription("DLG_DCC_LAMBDA_COMPUTATION_SELECTION");
		// MAX is the preselected computation method.
		addDefaultOption(new DefaultOption(lambdaDCCBetaTotalComputeMode,
				LambdaComputationMethod.MAX,
				true));

		// Default option for norm validation
		OptionItem optNorme = new OptionItemComboEnumToString(  "OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION,
				"MENU_DATA_AND_COMPUTE_STANDARD", getOptKey(), DefaultOption.getOptId("Aralia", "StandardIEC"), StandardIEC.IEC.IEC_61508.getUserValues());
		// The description reuses the label's resource key.
		optNorme.setDocDescription("MENU_DATA_AND_COMPUTE_STANDARD");
		// The default is the enum constant's name as a string, matching the to-string combo whose
		// choices come from IEC_61508's user values; unlike the other options, its third flag is
		// false.
		addDefaultOption(new DefaultOption(optNorme,
				StandardIEC.IEC.IEC_61511_2016.name(),
				false));



		// Placed in the graph options tab; apply forces this option to false while the mode is
		// active and puts the saved value back afterwards.
		OptionItem optImgOnSil = new OptionItemCheckBool( "OPTION_TAB_010_GRAPH",OptionItem.DOCOPTION, "OPTION_EXPORT_IMAGE_ON_SIF", getOptKey(),DefaultOption.getOptId("Export", "ExportImgOnSil") );
		optImgOnSil.setDocDescription("OPTION_EXPORT_IMAGE_ON_SIF_DESC");
		addDefaultOption(new DefaultOption(optImgOnSil, new Boolean(false), true));

	}



	/** Specify how the default properties of components are displayed in the frame with parameter tabs */
	private class UseModeSilSimpleComponents extends PanelLogModifierWithDelegates
	{
		/**
		 * Lays out a grid. Each field and its unit combo share a row, and y is incremented only
		 * after the unit, so LawType ends on row 0, T1 and T1Unit on row 1, T0 and T0Unit on row
		 * 2, and PartialStroking on row 3.
		 */
		@Override
		public void doCreate()
		{
			// The factory is bound to this panel, and every modifier added through it belongs to
			// this panel.
			LogModifierFactory factory = new LogModifierFactory(this);

			int y = 0;
			// Labels go to the left of their editors for every row created below.
			factory.setTitlePos(LogModifierFactory.TITLE_LEFT);
			factory.createGroup("DLG_SIF_TEST");
			// Only three laws are offered here, so the constant law used as the solver default
			// cannot be picked in this editor.
			LawType[] laws = { LawType.TESTUNITWORK, LawType.TESTUNITSTOP, LawType.EXP,};

			// Each modifier overrides isModifiable to return true, so its editor stays editable in
			// this default-values panel.
			factory.addWithLbl(this,new JComboEnumLogModifier("LawType",  laws){
				@Override
				public boolean isModifiable() {return true;}
			}, "DLG_SIF_LAW","DLG_SIF_LAW_TOOLTIP",  0, y++);

			// Add parameter modifiers for test-based components.
			factory.addWithLbl(this, new JTFLogModifierFL("T1", JTFLogModifierFL.Checker.DOUBLE_POSITIVE) {
				@Override
				public boolean isModifiable() {return true;}
			} , "DLG_SIF_T1","DLG_SIF_T1_TOOLTIP",0, y);

			// Units are limited to TimeUnit's usual units, although the stored default YEAR is set
			// independently in define().
			factory.add(this, new JComboEnumLogModifier("T1Unit",  TimeUnit.getUsualUnits()) {
				@Override
				public boolean isModifiable() {return true;}
			}, 2, y++);


			// T0 repeats the T1 layout on the next row.
			factory.addWithLbl(this, new JTFLogModifierFL("T0", JTFLogModifierFL.Checker.DOUBLE_POSITIVE) {
				@Override
				public boolean isModifiable() {return true;}
			} , "DLG_SIF_T0","DLG_SIF_T0_TOOLTIP",0, y);

			factory.add(this, new JComboEnumLogModifier("T0Unit",  TimeUnit.getUsualUnits()) {
				@Override
				public boolean isModifiable() {return true;}
			}, 2, y++);

			// Add parameter for Partial Stroking

			factory.addWithLbl(this, new JCheckBoxLogModifier("PartialStroking") {
				@Override
				public boolean isModifiable() {return true;}
			} , "DLG_SIF_PARTIAL_STROKING","DLG_SIF_PARTIAL_STROKING_TOOLTIP",0, y++);

			doCreateModifiers();
		}

		@Override
		public String getTitle() {
			// The panel title comes from the SIL resource bundle, not from the generic one.
			return ResSIL.getString("GLOBAL_COMPONENTS");
		}

	}


	/**
	 * Default method that is run when this useMode is activated
	 */
	@Override
	public void apply(Appl appl)
	{
		// Activation hides the mode-specific UI and saves the current settings.
		apply(appl, true);
	}

	/**
	 * Default method that is run when this useMode is deactivated
	 */
	@Override
	public void reset(Appl appl)
	{
		// Deactivation runs the same routine with false, which shows the UI again and restores the
		// saved settings.
		apply(appl, false);
	}

	/**
	 * These fields hold settings saved on activation and read back on deactivation; they are
	 * cleared after a restore, so a second reset finds nothing left to restore.
	 */
	private boolean oldIsConnected = false;
	private String oldBDDFilePath = null;
	private boolean oldDisplaySIFImage = false;
	/**
	 * Customized default method that is run when this useMode is activated/deactivated
	 */
	private void apply(Appl appl, boolean selected)
	{
		// Tabs
		JTabbedPanelEdits root = appl.getTabbedDataPanels();
		// Hides two data tabs and six report subtabs when the mode turns on, and shows the same
		// tabs when it turns off; the report tab is cast to SifReportPanel in both branches.
		if(selected) {
			root.removeTab("DLG_SIL_CONTAINT");
			root.removeTab("DLG_ARCH_CFG_TITLE");

			SifReportPanel report = (SifReportPanel)root.getTabbedPanelEdit("DLG_SIL_SIF_REPORT");
            report.removeTab("DLG_SIF_IDENTIFICATION_TITLE");
            report.removeTab("DLG_SIF_DESCRIPTION_TITLE");
            report.removeTab("GLOBAL_DEFINITION");
            report.removeTab("SRS_TAB_TITLE_REQUIREMENTS");
            report.removeTab("DLG_SIF_SPURIOUS");
            report.removeTab("DLG_SIF_IMAGE");
		} else {
			root.showTab("DLG_SIL_CONTAINT");
			root.showTab("DLG_ARCH_CFG_TITLE");

			SifReportPanel report = (SifReportPanel)root.getTabbedPanelEdit("DLG_SIL_SIF_REPORT");
            report.showTab("DLG_SIF_IDENTIFICATION_TITLE");
            report.showTab("DLG_SIF_DESCRIPTION_TITLE");
            report.showTab("GLOBAL_DEFINITION");
            report.showTab("SRS_TAB_TITLE_REQUIREMENTS");
            report.showTab("DLG_SIF_SPURIOUS");
            report.showTab("DLG_SIF_IMAGE");

		}



		// Actions
		String[] actionsKey = {"MENU_DATA_AND_COMPUTE_STANDARD",
							   "lambdaCCFMethod",

                        "showExistingArch",
                        "showSpecificArch",
                        "showBetaDD",
                        "computeSpurious",
                        "useSumBeta",
                        "simplifyCCF",
                        "computeUncertainty",
                        "connectBDD",
                        "deconnectBDD",
                        "initBDD",
                        "updateBDD",
                        "sifPictureChange",
                        "deleteImage",

                        };
		// Each key is looked up first in the action map, then in the menu actions, then in the
		// contextual manager. A found action is hidden while the mode is selected and shown
		// otherwise; a key found nowhere only logs a warning.
		for (String key : actionsKey)
        {
            GrifUIAction action = appl.getActionMap().getAction(key);
            if (action == null)
                action = appl.getActionMap().getActionMenu(key);
            if (action == null)
                action = appl.getContextualActionManager().getAction(key);
            if (action != null)
            {
            	action.setVisible(!selected);
            }
            else
            {
                Loggeur.log(Level.WARNING,"unknown action key " + key);
            }
        }
		// Update IEC norm selection (option)
		if( appl.getDocument() != null) {
			// Menu selections are refreshed from the document options only when a document is
			// open, and so is the image-export save and restore below.
			SAppl.refreshIECSelection(appl.getActionMap() ,appl.getDocument().getDocOptions());
			SAppl.refreshSelectActions(appl.getActionMap(), appl.getDocument().getDocOptions());

			OptionsTools opts = appl.getDocument().getDocOptions();
			if(selected) {
				// Saves the user's image-export choice and forces it off; deactivation writes the
				// saved value back, then resets the field to false.
				oldDisplaySIFImage = opts.isProperty("Export", "ExportImgOnSil");
				opts.setProperty("Export", "ExportImgOnSil", Boolean.FALSE);
			} else
			{
				opts.setProperty("Export", "ExportImgOnSil", oldDisplaySIFImage);
				oldDisplaySIFImage = false;
			}

		}


		// Set the path and the option for use of the BDD for the predefined components.
		// If the option for Locking INS600 is activated, then the SIL library does not make sense. Thus, it shall not be loaded.
		OptionsTools opts = appl.getApplOptions();
		if (selected)
		{
			// Saves the database connection flag and path before they are overwritten, so
			// deactivation can restore them.
			oldIsConnected = opts.isProperty("BDDComp", "ConnectedComp");

			oldBDDFilePath = opts.getStrProperty("BDDComp","PathComp");

			// When INS600 is forced, the path is replaced even if the user was already connected.
			// Otherwise the default SIL component file is set only when no database was connected,
			// which keeps a path the user chose.
			if( SApplOptionsCreator.FORCE_USE_OF_INS600()) {
				// If the option has been set to force the use of INS600, then only that library shall be loaded for the ONLY SIL mode.
				opts.setProperty("BDDComp", "PathComp", "../Plugins/INS600/INS600-DB_rev1.db");
			} else {
				if (!oldIsConnected) {
					// Otherwise, the default components shall be loaded.
					opts.setProperty("BDDComp", "PathComp", "../SIL/Components-DB_rev1.xlsx");
				}
			}
			// Whatever path was chosen above, the component database is marked connected while the
			// mode is active.
			opts.setProperty("BDDComp", "ConnectedComp", true);
		} else if( oldIsConnected) {
			opts.setProperty("BDDComp", "PathComp", oldBDDFilePath);
			opts.setProperty("BDDComp", "ConnectedComp", true);
			oldIsConnected = false;
			oldBDDFilePath = null;
		}
	}

	private void addLimitationError(GRIFMessages diffs, Logical log, String msg) {
		// Every message is SEVERE, tied to the offending logical, and prefixed with the
		// simplified-mode limitation text.
		diffs.addMessage(new GRIFMessageLog(log,Level.SEVERE, ResSIL.getString("DLG_MODE_SILSIMPLE_LIMITATION") + " : " + msg));
	}

	// **************************************************************
	// Check the document to see if the document can be loaded (if it contains data that does not fit the current class).
	// **************************************************************

	@Override
	public boolean canBeActive(Document doc, GRIFMessages diffs) {

		// 1. Check that the SIF are OK.
		Iterator<SSIF> it = ((Iterator<SSIF>)(doc.getLogicalManager().iterator(DataTypes.SSIFS)));
		// Checks each SIF's sensor, solver and actuator parts in turn, then its components.
		while (it.hasNext()) {
			SSIF s = it.next();

			// 1.a Sensors
			SPart part = s.getPart(SPart.PartID.SENSORS);
			// More than 4 channels, or a part that carries a boolean reference, adds an error. The
			// continue then skips the rest of this SIF, so its solvers, actuators and components
			// go unchecked.
			if( part.getTrueSonsCount() > 4) {
				addLimitationError(diffs, part, ResSIL.getString("DLG_ARCH_CFG_NUMBER_OF_CHANELS") + " > " + 4);
				continue;
			} else if( BooleanReferenceUtils.getBooleanReference(part) != null) {
				addLimitationError(diffs, part, ResSIL.getString("DLG_SIF_EXIST_PART_TOOLTIP"));
				continue;
			} else {

				// Inside a channel, more than 4 sons or a boolean reference is flagged; this
				// continue only moves on to the next channel.
				for (SChanel ch : part.getSons())
				{
					if( ch.getTrueSonsCount() > 4) {
						addLimitationError(diffs, ch, ResSIL.getString("DLG_ARCH_CFG_NUMBER_OF_SENSORS") + " > " + 4);
						continue;
					} else if( BooleanReferenceUtils.getBooleanReference(ch) != null) {
						addLimitationError(diffs, ch, ResSIL.getString("DLG_SIF_EXIST_CHANEL_TOOLTIP"));
					}
				}
			}

			// 1.b Solvers
			SPart part1 = s.getPart(SPart.PartID.SOLVERS);
			// Solvers use the same limits as sensors: 4 channels per part and 4 sons per channel.
			if( part1.getTrueSonsCount() > 4) {
				addLimitationError(diffs, part1, ResSIL.getString("DLG_ARCH_CFG_NUMBER_OF_CHANELS") + " > " + 4);
				continue;
			} else if( BooleanReferenceUtils.getBooleanReference(part1) != null) {
				addLimitationError(diffs, part1, ResSIL.getString("DLG_SIF_EXIST_PART_TOOLTIP"));
				continue;
			} else {

				for (SChanel ch : part1.getSons())
				{
					if( ch.getTrueSonsCount() > 4) {
						addLimitationError(diffs, ch, ResSIL.getString("DLG_ARCH_CFG_NUMBER_OF_SENSORS") + " > " + 4);
						continue;
					} else if( BooleanReferenceUtils.getBooleanReference(ch) != null) {
						addLimitationError(diffs, ch, ResSIL.getString("DLG_SIF_EXIST_CHANEL_TOOLTIP"));
					}
				}
			}

			// 1.c Actuators
			SPart part2 = s.getPart(SPart.PartID.ACTUATORS);
			// Actuators allow 4 channels but only 3 groups per channel.
			if( part2.getTrueSonsCount() > 4) {
				addLimitationError(diffs, part2, ResSIL.getString("DLG_ARCH_CFG_NUMBER_OF_CHANELS") + " > " + 4);
				continue;
			} else if( BooleanReferenceUtils.getBooleanReference(part2) != null) {
				addLimitationError(diffs, part2, ResSIL.getString("DLG_SIF_EXIST_PART_TOOLTIP"));
				continue;
			} else {
				for (SChanel ch : part2.getSons())
				{
					if( ch.getTrueSonsCount() > 3) {
						addLimitationError(diffs, ch, ResSIL.getString("DLG_ARCH_CFG_NUMBER_OF_ACTUS_GROUPS") + " > " + 3);
						continue;
					} else if( BooleanReferenceUtils.getBooleanReference(ch) != null) {
						addLimitationError(diffs, ch, ResSIL.getString("DLG_SIF_EXIST_CHANEL_TOOLTIP"));
					}
				}
			}

			// Flags every component of the SIF returned by getAllComponentsRec(false) that carries
			// a boolean reference.
			List<? extends SLogComponent> comps = s.getAllComponentsRec(false);
			for( SLogComponent comp: comps ) {
				if( BooleanReferenceUtils.getBooleanReference(comp) != null) {
					addLimitationError(diffs, comp,ResSIL.getString("DLG_SIF_EXIST_COMPONENT_TOOLTIP"));
				}
			}
		}

		// 2. Check that locked components point to INS600 files when INS600 is forced :
		Iterator<SLogComponent> itC = ((Iterator<SLogComponent>)(doc.getLogicalManager().iterator(DataTypes.SIF_COMP)));
		// Second pass over all SIF components in the document, independent of the SIF checks
		// above.
		while( itC.hasNext()) {
			SLogComponent s = itC.next();
			String path = (String)s.getProperty("LockedFile");
			// A component counts as locked only when its Lock flag is set and LockedFile is
			// non-null and not blank; String.isBlank treats whitespace-only text as blank.
			boolean isLocked = s.getBoolProperty("Lock") && (path != null) && !path.isBlank();
			if( SApplOptionsCreator.FORCE_USE_OF_INS600()) {
				// Only when INS600 is forced, a locked component whose file is not an INS600 file
				// is reported with its readable name and path.
				if ( isLocked && !SApplOptionsCreator.isINS600(path)) {
					addLimitationError(diffs, s, ResSIL.msgFormat("DLG_MODE_SILSIMPLE_COMP_NOTLOCKED_TO_INS600", s.getUserUnderstandableName(),path));
				}
			}
		}

		// Any error collected above makes the result false, even when the superclass accepts the
		// document.
		return super.canBeActive(doc, diffs) && !diffs.containsErrors();
	}

}
