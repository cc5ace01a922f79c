/*
 * Builds the contribution-to-loss model of the target QDoc from the contributions and blocks of
 * the PetroDoc. When the feature is off, export empties the ArgsInit and Args lists of the _loss
 * tab and stops. Otherwise it resizes the global loss tabs and each RDP block's contrib tabs to
 * the number of contributions, then writes one formula per contribution index: the output's loss
 * for the contribution's flow, the sum of the block current_loss entries, and each block's
 * condition to contribute. It then sets the TS and Observed flags of those tabs and, when two Moca
 * options are on, adds NkRelFailure and NkRelRep constants for rotating machines. Args lists are
 * written with List.set at the contribution index, which only replaces an existing slot, so each
 * resize runs before the matching write.
 */
package Petro.Export;

import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Util.ExprUtils;

import Petri.Doc.PLogCst;

import Petri12.Doc.QLogTab;
import Petri12.QDoc;
import Petri12.Utils.ExportUtils;

import Petro.Doc.Blocs.OLogBlocTorch;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithSIMOPS;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Util.FailureStatCode;

import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Export contrib to losse
 * 
 */
public class OExportContribToLoss extends OExportUtils {
	private PetroDoc _petroDoc;
	private QDoc _qDoc;

	public final static String _VAR_LOSS_I = "j";
	/**
	 * Name of the constant whose Init is set to the number of contributions in extendsGlobalsTabs.
	 */
	public final static String _VAR_LOSS_SIZE = "_loss_size";
	public final static String _TAB_LOSS = "_loss";
	public final static String _TAB_TOTAL_CURRENT_LOSS = "_total_current_loss";
	public final static String _TAB_NB_TOTAL = "_nb_total";

	/**
	 * Global tabs resized so they have one entry per contribution.
	 */
	private static final String TABS_GLOBAL_CONTRIB_TO_EXTENDS[] = { _TAB_LOSS, _TAB_TOTAL_CURRENT_LOSS, "_Part_Loss",
			_TAB_NB_TOTAL };
	public final static String TAB_CURRENT_LOSS = "current_loss";
	public final static String TAB_PREVIOUS_LOSS = "previous_loss";
	public final static String TAB_CONTRIB_NB = "Contrib_nb";

	/**
	 * Suffixes of the per-block tabs, joined with the block by getVarNameFromRdp and resized for
	 * every RDP block to the number of contributions.
	 */
	private static final String TABS_CONTRIB_TO_EXTENDS[] = { "Condition_to_contrib", "contrib_Fail", "contrib_PM",
			"contrib_part_current_loss", "contrib_part_current_loss_2", "Contrib_restart", "Contrib_SIMOPS",
			"contrib_shutdown", "contrib_pres", TAB_CONTRIB_NB, TAB_CURRENT_LOSS, "max_contrib", TAB_PREVIOUS_LOSS };
	/**
	 * Suffixes used, with the block and the failure name, to name the constants created in
	 * createNkParameters.
	 */
	public final static String NK_REL_FAILURE = "NkRelFailure";

	public final static String NK_REL_REP = "NkRelRep";

	public OExportContribToLoss(PetroDoc aPetroDoc, QDoc aQDoc) {
		_petroDoc = aPetroDoc;
		_qDoc = aQDoc;
	}

	/**
	 * Export
	 **/
	public void export(boolean computeContributionToLosses) throws GrifException {

		DataManager petroManager = _petroDoc.getLogicalManager();
		DataManager qManager = _qDoc.getLogicalManager();

		// When disabled, only _loss is emptied; no tab is resized, no flag is set and no Nk
		// constant is created.
		if (!computeContributionToLosses) {
			// No contribution to loss
			QLogTab tab;
			tab = (QLogTab) qManager.findByName(DataTypes.TABS, _TAB_LOSS);
			if (tab != null) {
				List<CvtNumber> inits = new ArrayList<CvtNumber>();
				tab.setProperty("ArgsInit", inits);
				List<FormatLogicals> vect = new ArrayList<FormatLogicals>();
				tab.setProperty("Args", vect);
			}

			return;
		}

		// Extends the global tabs
		this.extendsGlobalsTabs();
		// Define the contribution to losses for each contributions
		Iterator it = petroManager.iterator(DataTypes.PETRO_CONTRIB);
		// Each contribution fills its own slot in _loss and _total_current_loss;
		// extendsGlobalsTabs has already run just above.
		while (it.hasNext()) {
			OLogContrib log = (OLogContrib) it.next();
			this.defineGlobalsTabs(log);

		}

		QLogTab tab;

		// Define the properties of the tabs of observation
		// Tab _loss
		tab = (QLogTab) qManager.findByName(DataTypes.TABS, _TAB_LOSS);
		if (tab != null) {
			tab.setProperty("TS1", new CvtBool(true));
			tab.setProperty("TS2", new CvtBool(false));
			tab.setProperty("TS3", new CvtBool(true));
			tab.setProperty("TS4", new CvtBool(false));
			tab.setProperty("TS5", new CvtBool(true));
			tab.setProperty("TS6", new CvtBool(true));
			tab.setProperty("TS7", new CvtBool(true));
			tab.setProperty("Observed", new CvtBool(true));

		}

		// Tab _total_current_loss
		tab = (QLogTab) qManager.findByName(DataTypes.TABS, _TAB_TOTAL_CURRENT_LOSS);
		// Same flag set as _loss.
		if (tab != null) {
			tab.setProperty("TS1", new CvtBool(true));
			tab.setProperty("TS2", new CvtBool(false));
			tab.setProperty("TS3", new CvtBool(true));
			tab.setProperty("TS4", new CvtBool(false));
			tab.setProperty("TS5", new CvtBool(true));
			tab.setProperty("TS6", new CvtBool(true));
			tab.setProperty("TS7", new CvtBool(true));
			tab.setProperty("Observed", new CvtBool(true));

		}

		// Process the contrib tab of each block
		boolean simulMode = _petroDoc.getExportData().isSimulMode();

		// Component tabs are resized here, after the global pass; defineConditionToContrib then
		// writes Args entries with List.set by contribution index.
		this.extendsComponentsTabs();
		this.defineConditionToContrib();

		it = petroManager.iterator(DataTypes.BLOCS);
		while (it.hasNext()) {
			OLogBloc bloc;
			bloc = (OLogBloc) it.next();
			// Only RDP blocks can contribute; contrib stays true unless the block implements
			// OComponentWithContributionToLoss and its contribute() returns false.
			if (bloc instanceof OComponentWithRdp) {
				// The bloc can contribute to losses
				boolean contrib = true;
				if (bloc instanceof OComponentWithContributionToLoss) {
					contrib = ((OComponentWithContributionToLoss) bloc).contribute();
				}

				// current_loss and Contrib_nb get only TS3 and Observed, and only in simulation
				// mode for a contributing block; otherwise their flags are left as they were.
				if ((simulMode) && (contrib)) {
					// Contribution : observe the table of contribution
					tab = (QLogTab) qManager.findByName(DataTypes.TABS, this.getVarNameFromRdp(bloc, TAB_CURRENT_LOSS));
					if (tab != null) {
						tab.setProperty("TS1", new CvtBool(false));
						tab.setProperty("TS2", new CvtBool(false));
						tab.setProperty("TS3", new CvtBool(true));
						tab.setProperty("TS4", new CvtBool(false));
						tab.setProperty("TS5", new CvtBool(false));
						tab.setProperty("TS6", new CvtBool(false));
						tab.setProperty("TS7", new CvtBool(false));
						tab.setProperty("Observed", new CvtBool(true));

					}

					tab = (QLogTab) qManager.findByName(DataTypes.TABS, this.getVarNameFromRdp(bloc, TAB_CONTRIB_NB));
					if (tab != null) {
						tab.setProperty("TS1", new CvtBool(false));
						tab.setProperty("TS2", new CvtBool(false));
						tab.setProperty("TS3", new CvtBool(true));
						tab.setProperty("TS4", new CvtBool(false));
						tab.setProperty("TS5", new CvtBool(false));
						tab.setProperty("TS6", new CvtBool(false));
						tab.setProperty("TS7", new CvtBool(false));
						tab.setProperty("Observed", new CvtBool(true));

					}
				}

				// All observed time series are defined
				tab = (QLogTab) qManager.findByName(DataTypes.TABS, this.getVarNameFromRdp(bloc, "contrib_fail"));

				// A name that matches no tab gives null, which defineTabsContribObserved ignores.
				this.defineTabsContribObserved(tab, contrib);

				tab = (QLogTab) qManager.findByName(DataTypes.TABS, this.getVarNameFromRdp(bloc, "contrib_PM"));
				// For a rotating machine the PM series is observed only if withPM is set; for any
				// other block contrib alone decides.
				boolean with_contrib_PM = true;
				if (bloc instanceof OLogRotatingMachine) {
					with_contrib_PM = ((OLogRotatingMachine) bloc).getBoolProperty("withPM");
				}
				this.defineTabsContribObserved(tab, contrib && with_contrib_PM);

				tab = (QLogTab) qManager.findByName(DataTypes.TABS, this.getVarNameFromRdp(bloc, "contrib_restart"));
				// Restart contribution needs a start delay on rotating machines.
				boolean with_contrib_restart = true;
				if (bloc instanceof OLogRotatingMachine) {
					with_contrib_restart = ((OLogRotatingMachine) bloc).withStartDelay();
				}
				this.defineTabsContribObserved(tab, contrib && with_contrib_restart);

				tab = (QLogTab) qManager.findByName(DataTypes.TABS, this.getVarNameFromRdp(bloc, "contrib_SIMOPS"));
				// SIMOPS contribution needs parent SIMOPS on blocks that support them.
				boolean with_contrib_simops = true;
				if (bloc instanceof OComponentWithSIMOPS) {
					with_contrib_simops = ((OComponentWithSIMOPS) bloc).hasParentsSIMOPS();
				}
				this.defineTabsContribObserved(tab, contrib && with_contrib_simops);

				tab = (QLogTab) qManager.findByName(DataTypes.TABS, this.getVarNameFromRdp(bloc, "contrib_pres"));

				this.defineTabsContribObserved(tab, contrib);

				tab = (QLogTab) qManager.findByName(DataTypes.TABS, this.getVarNameFromRdp(bloc, "contrib_shutdown"));

				this.defineTabsContribObserved(tab, contrib);

			}

		}

		// Runs last and checks its own document options, so it can still return without creating
		// anything.
		this.createNkParameters();
	}

	/**
	 * Define the property of an observation tab
	 * 
	 */
	private void defineTabsContribObserved(QLogTab tab, boolean blocCanContrib) {
		// TS1, TS2, TS4 and TS6 are always cleared; TS3, TS5, TS7 and Observed follow the flag, so
		// with false the tab is not observed at all.
		if (tab != null) {
			tab.setProperty("TS1", new CvtBool(false));
			tab.setProperty("TS2", new CvtBool(false));
			tab.setProperty("TS3", new CvtBool(blocCanContrib));
			tab.setProperty("TS4", new CvtBool(false));
			tab.setProperty("TS5", new CvtBool(blocCanContrib));
			tab.setProperty("TS6", new CvtBool(false));
			tab.setProperty("TS7", new CvtBool(blocCanContrib));
			tab.setProperty("Observed", new CvtBool(blocCanContrib));

		}

	}

	/**
	 * Extends the contrib globals tabs with the number of contributions
	 * 
	 */
	private void extendsGlobalsTabs() {
		DataManager qManager = _qDoc.getLogicalManager();
		DataManager petroManager = _petroDoc.getLogicalManager();

		// For example, three contributions set _loss_size to 3 and resize each of the four global
		// tabs to 3 entries.
		int contribSize = petroManager.size(DataTypes.PETRO_CONTRIB);

		// Define the variable _loss_size
		PLogCst lossSize = (PLogCst) qManager.findByName(DataTypes.CSTS, _VAR_LOSS_SIZE);
		// The _loss_size constant must already exist in the target document; the lookup result is
		// used without a null check.
		lossSize.setProperty("Init", new CvtLong(contribSize));

		for (String tabName : TABS_GLOBAL_CONTRIB_TO_EXTENDS) {
			ExportUtils.extendTab(_qDoc, tabName, contribSize, true);
		}

	}

	/**
	 * Define the global tabs associated to a contrin
	 * 
	 */
	private void defineGlobalsTabs(OLogContrib aLogContrib) throws GrifException {
		DataManager petroManager = _petroDoc.getLogicalManager();
		DataManager qManager = _qDoc.getLogicalManager();

		// Position of this contribution in the manager; it is the slot written in every tab below.
		int contribIdx = petroManager.indice(DataTypes.PETRO_CONTRIB, aLogContrib);
		// Only the first logical of the Output and Flow properties is used; an output that is
		// neither profiled nor a torch, or an empty flow, leaves its _loss slot as it was.
		OLogBlocWithFlow output = (OLogBlocWithFlow) aLogContrib.getFLProperty("Output").getFirstLogical();
		OLogFlow flow = (OLogFlow) aLogContrib.getFLProperty("Flow").getFirstLogical();
		// flowIdx is -1 without a flow, but then the _loss tab is not written, so -1 is never used
		// as an index.
		int flowIdx = flow == null ? -1 : petroManager.indice(DataTypes.PETRO_FLOW, flow);

		QLogTab tab;
		// The tab of the current loss
		tab = (QLogTab) qManager.findByName(DataTypes.TABS, _TAB_LOSS);
		if (tab != null && flow != null) {
			List<FormatLogicals> vect = (List) tab.getProperty("Args");
			if (output instanceof OComponentWithProfile) {
				// For a profiled output the slot becomes "if qt > 0 then (qt - K) else 0.0" on the
				// output's entries for the flow; e.g. contribution 2 with flow 1 sets _loss slot 2
				// from the qt and K entries at index 1.
				String qt = OExportUtils.getTabVar(((OComponentWithProfile) output).getVarNameQt(), flowIdx);
				String K = OExportUtils.getTabVar(output.getVarNameK(null), flowIdx);
				String define = ExprUtils.ite(ExprUtils.gtZero(qt), "(" + qt + " - " + K + ")", "0.0");
				vect.set(contribIdx, new FormatLogicals(define));
			} else if (output instanceof OLogBlocTorch) {
				// For a torch the slot is its S2 value when above 1E-8, else 0.0, so tiny positive
				// values count as no loss.
				String s2 = OExportUtils.getVarNameFromRdp((OLogBlocTorch) output, "S2");
				String define = ExprUtils.ite(ExprUtils.gt(s2, "1E-8"), s2, "0.0");
				vect.set(contribIdx, new FormatLogicals(define));
			}

		}

		// Update the total current losses depending on the contributors
		tab = (QLogTab) qManager.findByName(DataTypes.TABS, _TAB_TOTAL_CURRENT_LOSS);
		// The total for this contribution is the sum of the current_loss entry at contribIdx of
		// each RDP block that may contribute to it.
		if (tab != null) {

			// A contributor
			AssocValues assoc = (AssocValues) aLogContrib.getProperty("Contributors");

			// Compose the loss
			StringBuffer define = new StringBuffer();
			boolean added = false;
			Iterator it = petroManager.iterator(DataTypes.BLOCS);
			while (it.hasNext()) {
				OLogBloc bloc = (OLogBloc) it.next();

				// Check if the bloc can contribute to this contributor
				if ((bloc instanceof OComponentWithContributionToLoss)
						&& !((OComponentWithContributionToLoss) bloc).contribute(aLogContrib)) {
					continue;
				}

				if (!(bloc instanceof OComponentWithRdp))
					continue;
				OComponentWithRdp comp = (OComponentWithRdp) bloc;

				// The current_loss check looks in the block's own Petri model, not in the target
				// document, so blocks whose model lacks that tab add no term.
				QDoc qDocModel = _petroDoc.getExportData().getModel(comp.getPetriFilePath());
				Logical currentLoss = qDocModel.getLogicalManager().findByName(DataTypes.TABS, TAB_CURRENT_LOSS);
				if (currentLoss != null) {
					// Terms are joined with " + " and a line break; the first term has no
					// separator.
					if (added) {
						define.append(" + \n");
					}
					define.append(getTabVarReal(OExportUtils.getVarNameFromRdp(bloc, TAB_CURRENT_LOSS),
							contribIdx));
					added = true;

				}

			}

			List<FormatLogicals> vect = (List<FormatLogicals>) tab.getProperty("Args");
			// With no qualifying block the slot gets an empty expression.
			vect.set(contribIdx, new FormatLogicals(define.toString()));

		}

	}

	/**
	 * Extends the table and the numbers in the block modelID (RDP & contrib)
	 * 
	 */
	private void extendsComponentsTabs() {
		DataManager petroManager = _petroDoc.getLogicalManager();

		// Every RDP block gets each suffix tab resized to the number of contributions, whether or
		// not it contributes.
		int contribSize = petroManager.size(DataTypes.PETRO_CONTRIB);
		Iterator itBloc = petroManager.iterator(DataTypes.BLOCS);
		while (itBloc.hasNext()) {
			OLogBloc bloc = (OLogBloc) itBloc.next();
			if (bloc instanceof OComponentWithRdp) {
				// RDP model
				for (String tabName : TABS_CONTRIB_TO_EXTENDS) {
					ExportUtils.extendTab(_qDoc, this.getVarNameFromRdp(bloc, tabName), contribSize, true);
				}

			}

		}

	}

	/**
	 * Define the Condition to contrib tab (consider the bloc contributors and
	 * return a FormatLogicals)
	 * 
	 */
	private void defineConditionToContrib() {
		DataManager qManager = _qDoc.getLogicalManager();
		DataManager petroManager = _petroDoc.getLogicalManager();

		Iterator it = petroManager.iterator(DataTypes.BLOCS);
		while (it.hasNext()) {
			OLogBloc bloc = (OLogBloc) it.next();

			// Blocks without the contribution interface, or whose condition tab is missing, keep
			// their tabs unchanged.
			if (!(bloc instanceof OComponentWithContributionToLoss)) {
				// Not a block with contribution
				continue;
			}

			OComponentWithContributionToLoss comp;
			comp = (OComponentWithContributionToLoss) bloc;

			// Search the table
			String tabName = comp.getVarNameConditionToContrib();
			QLogTab tab = (QLogTab) qManager.findByName(DataTypes.TABS, tabName);
			if (tab == null) {
				continue;
			}

			List<FormatLogicals> vect = (List) tab.getProperty("Args");

			// Process all contribution
			Iterator itContrib = petroManager.iterator(DataTypes.PETRO_CONTRIB);
			while (itContrib.hasNext()) {
				OLogContrib contrib = (OLogContrib) itContrib.next();

				int contribIdx = petroManager.indice(DataTypes.PETRO_CONTRIB, contrib);

				AssocValues assoc = (AssocValues) contrib.getProperty("Contributors");
				// A block absent from a contribution's contributors gets "true" for that slot;
				// otherwise the associated value is used, as its export text when it is an
				// expression property, else as its string form.
				AssocValue assocValue = assoc.get(comp);

				if (assocValue == null) {
					// Default value
					vect.set(contribIdx, new FormatLogicals("true"));
					continue;
				}

				CloneableLogProperty value = (CloneableLogProperty) assocValue.getProperty("value");
				if (value instanceof LogPropWithFormatLogicalsExpression) {
					vect.set(contribIdx, new FormatLogicals(((LogPropWithFormatLogicalsExpression) value).getExportText()));

				} else {
					vect.set(contribIdx, new FormatLogicals(value.toString()));
				}

			}

		}

	}

	/**
	 * Define the NkRelFailure & NkRelRep parameter when necessary
	 * 
	 */
	private void createNkParameters() {
		// Conditions for the export
		boolean withContribToLoss = _qDoc.getDocOptions().isProperty("Moca", "ContribToLossEnable");
		boolean withStatOnComponentFailure = _qDoc.getDocOptions().isProperty("Moca", "StatsOnComponentFailuresEnable");

		// Both the contribution-to-loss and component-failure statistics options must be on;
		// otherwise no constant is created.
		if (!(withContribToLoss && withStatOnComponentFailure)) {
			// Default values are used
			return;
		}

		DataManager qManager = _qDoc.getLogicalManager();
		PetroManager petroManager = (PetroManager) _petroDoc.getLogicalManager();

		PLogCst cst;

		// Degraded failure and Additional failures
		Iterator it = petroManager.iterator(DataTypes.PETRO_ROTATINGMACHINE);
		while (it.hasNext()) {
			OLogRotatingMachine rm = (OLogRotatingMachine) it.next();

			// Degraded failure
			if (rm.getBoolProperty("WithDegradedFailure")) {
				// With degraded failure
				double prct = 0.0;
				try {
					// An evaluation error is logged and prct stays 0.0, so the constant is skipped
					// rather than the export failing.
					prct = petroManager.evaluate(rm.getFLProperty("NkDeg"));
				} catch (GrifException e) {
					Loggeur.log(e);
				}

				// prct is a percentage turned into a fraction; e.g. NkDeg 25 gives a constant of
				// 0.25 named from the machine, failure type D and NkRelFailure.
				if (prct > 0.0) {
					// Defined only if prct is positif
					cst = createCst(
							getVarNameFromRdp(rm, FailureStatCode.FailureType.D.name(), NK_REL_FAILURE),
							CvtDomain.FLOAT, new CvtFloat(prct / 100.0));
					cst.setProperty("ForceToEngine", new CvtBool(true));
					// Add to manager
					addToManager(qManager, cst);
				}

				// The degraded repair constant reuses the failure percentage and exists only when
				// NkDegRepair is set and that percentage is positive.
				if (rm.getBoolProperty("NkDegRepair") && (prct > 0.0)) {

					cst = createCst(
							getVarNameFromRdp(rm, FailureStatCode.FailureType.D.name(), NK_REL_REP),
							CvtDomain.FLOAT, new CvtFloat(prct / 100.0));
					cst.setProperty("ForceToEngine", new CvtBool(true));
					// Add to manager
					addToManager(qManager, cst);

				}

			}
			// Additional failures
			if (rm.getBoolProperty("withAdditionalFailures")) {
				// Each additional failure evaluates its failure and repair percentages
				// independently and names its constants with its own name.
				for (AdditionalFailure af : rm.getAdditionalFailures()) {
					// Nk for failure
					double prct = 0.0;
					try {
						prct = petroManager.evaluate(af.getFLProperty("nkRelFailure"));

					} catch (GrifException e) {
						Loggeur.log(e);
					}

					if (prct > 0.0) {
						// Defined only if prct is positif
						cst = createCst(getVarNameFromRdp(rm, af.getName(), NK_REL_FAILURE),
								CvtDomain.FLOAT, new CvtFloat(prct / 100.0));
						cst.setProperty("ForceToEngine", new CvtBool(true));
						// Add to manager
						addToManager(qManager, cst);
					}

					// Nk for repair
					prct = 0.0;
					try {
						prct = petroManager.evaluate(af.getFLProperty("nkRelRep"));
					} catch (GrifException e) {
						Loggeur.log(e);
					}

					if (prct > 0.0) {
						cst = createCst(getVarNameFromRdp(rm, af.getName(), NK_REL_REP),
								CvtDomain.FLOAT, new CvtFloat(prct / 100.0));
						cst.setProperty("ForceToEngine", new CvtBool(true));
						// Add to manager
						addToManager(qManager, cst);
					}

				}

			}

		}

	}

}
