/*
 * Builds the tabbed results window for one computation case analysis. createTabPanels runs the
 * panel builders in a fixed order, and most of them add their tab only when the case holds
 * matching targets. Each builder pulls targets from the case and groups them by logical through
 * the public static grouping methods. It then sorts the keys and adds one sub-pane per logical,
 * registering most panes for spreadsheet export. The flow-production tab keeps state: its builder
 * stores the sorted output panels in _results and prebuilds every flow component into
 * _mapFlowToMap. It then wires a flow combo, an output combo and three display-mode radio buttons
 * that swap or reconfigure the shown component. Three menu actions write contribution-grouping and
 * top-N options back into the case parameters and notify listeners.
 */
package Petro.Computation.Ihm;

import Computation.Case.CATarget;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Moca.Computation.MocaCaseAnalysis;

import Petri12.Computation.Ihm.QBoxComputationResults;

import Petro.Computation.CATargetComponentState;
import Petro.Computation.CATargetContribCountFailure;
import Petro.Computation.CATargetContributorComponents;
import Petro.Computation.CATargetContributorFlareOverlimit;
import Petro.Computation.CATargetContributorTankOverlimitEmpty;
import Petro.Computation.CATargetContributorTankOverlimitFull;
import Petro.Computation.CATargetDurationFailure;
import Petro.Computation.CATargetFailureStat;
import Petro.Computation.CATargetInFailure;
import Petro.Computation.CATargetOutput;
import Petro.Computation.CATargetOutputNominal;
import Petro.Computation.CATargetOutputRef;
import Petro.Computation.CATargetProductionLevel;
import Petro.Computation.CATargetRessources;
import Petro.Computation.Ihm.Contrib.OPanelContributionsAll;
import Petro.Computation.Ihm.Cost.OPanelCosts;
import Petro.Computation.Ihm.Cost.OPanelCostsAttributeTabs;
import Petro.Computation.Ihm.Cost.OPanelCostsDetailed;
import Petro.Computation.Ihm.Cost.OPanelCostsEquipment;
import Petro.Computation.Ihm.Cost.OPanelCostsOrigine;
import Petro.Computation.Ihm.Table.DispoTableModel;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.Exception.GrifUIException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Specialises the superclass results box for an OMocaCaseAnalysis, adding Petro-specific result
 * tabs and contribution options.
 */
public class OBoxComputationResults extends QBoxComputationResults {

	/**
	 * Output panels of the flow-production tab, sorted by sortOutputResults; set only when that
	 * tab is built, and iterated by initializeMap and updateTabToDisplay.
	 */
	private List<OutputResultsPanel> _results;
	/**
	 * Orders flows by their "$Create" long property, ascending. It is passed to every
	 * OutputResultsPanel and also orders the TreeSet behind the flow combo, where two flows with
	 * equal "$Create" values count as a single entry.
	 */
	private static final Comparator __flowComparator = new Comparator<OLogFlow>() {
		@Override
		public int compare(OLogFlow o1, OLogFlow o2) {
			final Long c1 = o1.getLongProperty("$Create");
			final Long c2 = o2.getLongProperty("$Create");
			return c1.compareTo(c2);
		}  
	};
	/**
	 * Maps each output logical to its flows and each flow to a prebuilt component. initializeMap
	 * fills it once per build, so changing the combo selection reuses existing components.
	 */
	private Map<Logical, Map<OLogFlow, JComponent>> _mapFlowToMap;


	/**
	 * Handing an OMocaCaseAnalysis to the superclass is what lets getCA cast _ca back to that
	 * type.
	 */
	public OBoxComputationResults(final Window parent, final Document doc, final OMocaCaseAnalysis ca) {
		super(parent, doc, ca);
	}

	@Override
	public OMocaCaseAnalysis getCA() {
		return (OMocaCaseAnalysis) _ca;
	}

	@Override
	protected void addActionsToMenuOpts(final JMenu menuOpts) throws GrifUIException {
		// Keeps the superclass options first, then appends the actions that setActions registers
		// under these keys.
		super.addActionsToMenuOpts(menuOpts);
		_actionMap.addActionTo("top10",menuOpts);
		_actionMap.addActionTo("Regroupement_Global",menuOpts);
		_actionMap.addActionTo("Regroupement_MDD",menuOpts);
	}

	@Override
	protected void setActions() {
		super.setActions();

		// Works as a pair with Regroupement_MDD: both write the same option, 0 here and 1 there,
		// and updateActions checks exactly one of them from that value.
		_actionMap.addAction("Regroupement_Global",new GrifAbstractCheckAction("DLG_CONTRIB_OPTION_POSTPROCESS_GLOBAL",null,null) {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				// Without a case analysis there are no parameters to write, so the action only
				// beeps.
				if(_ca==null) {
					Toolkit.getDefaultToolkit().beep(); // TODO Show status error message
					return;
				}

				final OptionsToolsInterface opts = _ca.getParams();
				opts.setProperty("Results", "ContributionGroups.Type", Long.valueOf(0));
				// Refreshes the check marks before listeners react, so the menu already shows the
				// new grouping type.
				updateActions();
				fireOptionsChanged(opts); // TODO à revoir, voir comment déclencher les étapes suivantes
			}
		});

		_actionMap.addAction("Regroupement_MDD",new GrifAbstractCheckAction("DLG_CONTRIB_OPTION_POSTPROCESS_MDD",null,null) {

			@Override
			public void actionPerformed(final ActionEvent evt) {
				if(_ca==null) {
					Toolkit.getDefaultToolkit().beep(); // TODO Show status error message
					return;
				}

				final OptionsToolsInterface opts = _ca.getParams();
				opts.setProperty("Results", "ContributionGroups.Type", Long.valueOf(1));
				updateActions();
				fireOptionsChanged(opts); // TODO à revoir, voir comment déclencher les étapes suivantes
			}
		});

		// Asks for the number of top contributors to show and stores it in
		// ContributionGroups.TopN.
		_actionMap.addAction("top10",new GrifAbstractAction("OPTION_RESULTS_CONTRIB_TOP_N") {

			@Override
			public void actionPerformed(final ActionEvent evt) {
				if(_ca==null) {
					Toolkit.getDefaultToolkit().beep(); // TODO Show status error message
					return;
				}

				final OptionsToolsInterface opts = _ca.getParams();
				// The option is stored as a long; it is narrowed to int to seed the dialog with
				// the current value.
				int n = (int) opts.getLongProperty("Results", "ContributionGroups.TopN");
				final Object val = CvtOptionPane.showInputDialog(OBoxComputationResults.this,
						ResPetro.getString("OPTION_DESC_RESULTS_CONTRIB_TOP_N"),
						ResPetro.getString("OPTION_RESULTS_CONTRIB_TOP_N"),
						JOptionPane.INFORMATION_MESSAGE,null,null,Integer.valueOf(n));
				// A null result leaves the option untouched.
				if(val == null) return;
				int newN = n;
				try {
					// Text that is not an integer, such as "ten", is logged and dropped. With a
					// current value of 10, entering "15" goes on to store 15L.
					newN = Integer.valueOf(val.toString()).intValue();
				}
				catch(final NumberFormatException ne) {
					Loggeur.log(ne);
					return;
				}
				// Re-entering the current value fires no change event.
				if(newN==n) return;

				opts.setProperty("Results", "ContributionGroups.TopN", (long) newN);
				fireOptionsChanged(opts);
			}
		});
	}

	@Override
	protected void updateActions() {
		super.updateActions();

		final OptionsToolsInterface opts = _ca.getParams();
		// Any value other than 0, not just 1, checks the MDD grouping in the menu.
		final boolean Global = opts.getLongProperty("Results", "ContributionGroups.Type") == 0;

		GrifAbstractCheckAction action = (GrifAbstractCheckAction) _actionMap.getAction("Regroupement_Global");
		action.setEnabled(true);
		action.refreshSelect(Global);

		action = (GrifAbstractCheckAction)  _actionMap.getAction("Regroupement_MDD");
		action.setEnabled(true);
		action.refreshSelect(!Global);
	}


	// --------------------------------------------------------------------------
	// Panneau regroupant les principaux résultats des productions par flow
	private void createPanelFlowProductions() {
		// Builds the tab for this document alone: the case map holds one document with one case,
		// and comparison mode is off.
		final Collection<CATarget> tgts = _ca.getAllTargets(100);

		final Map<Document, List<OMocaCaseAnalysis>> ca = new HashMap<>();
		ca.put(_doc, Arrays.asList(getCA()));
		Map<String, OutputResultsPanel> logResults = panelFlowProductionsData(tgts, ca,
				_df, _dfPercent, _exportablePanes, false);

		// With no output targets there is no tab, and _results and _mapFlowToMap keep whatever
		// they held before.
		if(logResults.isEmpty()) return;

		// _results must be set before initializeMap and createIntermediatePanel, since both
		// iterate it. _mapFlowToMap must exist before createIntermediatePanel calls
		// updateTabToDisplay.
		_results = sortOutputResults(logResults.values());
		initializeMap();
		JPanel intermediatePanel = createIntermediatePanel(logResults);
		_tabbedPane.addTab(ResPetro.getString("DLG_PRODUCTIONFLOWS_TITLE"),intermediatePanel);			
			
	}


	private void createPanelProductionLevels() {
		final Collection<CATarget> tgts = _ca.getAllTargets(100);
		Map<String, List<CATargetProductionLevel>> productionLevels = panelProductionLevelsData(tgts);

		if(productionLevels.isEmpty()) return;

		// The grouping methods return HashMap keys in no set order; sorting them by name fixes the
		// sub-tab order here and in the sibling builders.
		final List<String> logs = sortLogicalsFromName(productionLevels.keySet());

		final JTabbedPane prodLevels = new JTabbedPane();
		for (String log : logs) {
			String title = log;

			OPanelProdHistograms pane = new OPanelProdHistograms(_doc, getCA(), _df, productionLevels.get(log));
			registerPaneForExport(pane);
			prodLevels.add(title, pane);
		}
		_tabbedPane.addTab(ResPetro.getString("DLG_PRODLEVELS_TITLE"), prodLevels);				
	}

	private void createPanelDurationFailures() {
		final Collection<CATarget> tgts = _ca.getAllTargets(100);
		// Both maps are keyed by the logical's string form, so the lookup below pairs the duration
		// list and the in-failure list of the same logical.
		Map<String, List<CATargetDurationFailure>> durationFailures = panelDurationFailuresDurationFailures(tgts);
		Map<String, List<CATargetInFailure>> inFailures = panelDurationFailuresInFailures(tgts);

		if(durationFailures.isEmpty()) return;

		final List<String> logs = sortLogicalsFromName(durationFailures.keySet());

		final JTabbedPane durationFailuresPanels = new JTabbedPane();
		for (String log : logs) {
			String title = log;
			List<CATargetInFailure> tgtInFailues = inFailures.get(log);
			// Each logical is expected to have exactly two in-failure targets, one total and one
			// partial; the assert is checked only when assertions are enabled.
			assert tgtInFailues.size() == 2;
			// Whichever entry reports isTotalFailure becomes the total target and the other the
			// partial one. For a list [partial, total], index 1 is total and index 0 partial.
			CATargetInFailure tgtTotal = tgtInFailues.get(0).isTotalFailure() ? tgtInFailues.get(0) : tgtInFailues.get(1);
			CATargetInFailure tgtPartial = tgtInFailues.get(0).isTotalFailure() ? tgtInFailues.get(1) : tgtInFailues.get(0);
			OPanelDurationFailure pane = new OPanelDurationFailure(getCA(), _df, durationFailures.get(log), tgtTotal, tgtPartial);
			registerPaneForExport(pane);
			durationFailuresPanels.add(title, pane);
		}
		_tabbedPane.addTab(ResPetro.getString("DLG_DURATIONFAILURES_TITLE"), durationFailuresPanels);				
	}

	private void createPanelContribCount() {
		final Collection<CATarget> tgts = _ca.getAllTargets(100);
		Map<String, List<CATargetContribCountFailure>> contribs = panelContribCountData(tgts);

		if(contribs.isEmpty()) return;

		final List<String> logs = sortLogicalsFromName(contribs.keySet());

		final JTabbedPane prodLevels = new JTabbedPane();
		for (String log : logs) {
			String title = log;

			OPanelContribCountFailure pane = new OPanelContribCountFailure(getCA(), _df, contribs.get(log));
			registerPaneForExport(pane);
			prodLevels.add(title, pane);
		}
		_tabbedPane.addTab(ResPetro.getString("DLG_CONTRIBCOUNT_TITLE"), prodLevels);		
	}

	public void createPanelRessource() {
		final Collection<CATarget> tgts = _ca.getAllTargets(100);
		Map<String, List<CATargetRessources>> statsTeams = panelRessourceStatsTeams(tgts);
		Map<String, List<CATargetRessources>> statsSpares = panelRessourceStatsSpares(tgts);
		// Failure statistics come from the case's failure targets rather than from tgts, and use a
		// different key (see panelRessourceStatsFailures).
		Map<String, List<CATargetFailureStat>> statsFailures = panelRessourceStatsFailures(getCA().getAllTargetsFailures());
		Map<String, List<CATargetComponentState>> statsStates = panelRessourceStatsStates(tgts);
		boolean hasStatePlaceSojounrn = getCA().hasStatePlaceSojounrn(); // Y a t il  des graphiques
		// The whole resources tab is skipped only when all four maps are empty and there are no
		// sojourn graphs. Otherwise each sub-tab below appears only for the data it has, in the
		// order failures, teams, spares, states, sojourn.
		if(statsTeams.isEmpty() && statsSpares.isEmpty() && statsFailures.isEmpty() && statsStates.isEmpty() && !hasStatePlaceSojounrn) {
			return;
		}
		final JTabbedPane ressourcesPanes = new JTabbedPane();

		if(!statsFailures.isEmpty()) {
			OPanelRessourceComponent pane = new OPanelRessourceComponent(_doc, getCA(), _df, statsFailures);
			registerPaneForExport(pane);
			ressourcesPanes.addTab(ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_TITLE"), pane);
		}

		if(!statsTeams.isEmpty()) {
			OPanelRessourceTeam pane = new OPanelRessourceTeam(_doc, getCA(), _df, statsTeams);
			registerPaneForExport(pane);
			ressourcesPanes.addTab(ResPetro.getString("DLG_COMPUTATION_TEAM_TITLE"), pane);
		}

		if(!statsSpares.isEmpty())
		{
			OPanelRessourceSpare pane = new OPanelRessourceSpare(getCA(), _df, statsSpares);
			registerPaneForExport(pane);
			ressourcesPanes.addTab(ResPetro.getString("DLG_COMPUTATION_SPARE_TITLE"), pane);
		}

		if(!statsStates.isEmpty()) {
			OPanelComponentStates pane = new OPanelComponentStates(_doc, getCA(), _df, statsStates);
			registerPaneForExport(pane);
			ressourcesPanes.addTab(ResPetro.getString("DLG_COMPUTATION_STATES_ES_TITLE"), pane);
		}

		if(hasStatePlaceSojounrn) {
			// This pane reads its data from the case itself; no grouped map is passed.
			OPanelComponentStatesPlElapsedTime pane = new OPanelComponentStatesPlElapsedTime(_doc, getCA(), _df);
			registerPaneForExport(pane);
			ressourcesPanes.addTab(ResPetro.getString("DLG_COMPUTATION_STATES_SOJOURN_TITLE"),pane);
		}

		_tabbedPane.addTab(ResPetro.getString("DLG_COMPUTATION_RESSOURCE_TITLE"),ressourcesPanes);
	}


	private void createPanelContributorsComponents() {
		final Collection<CATarget> tgts = _ca.getAllTargets(100);
		Map<String, List<CATargetContributorComponents>> mapFlare = panelContributorsComponentsFlare(tgts);
		Map<String, List<CATargetContributorComponents>> mapTankEmpty = panelContributorsComponentsTankEmpty(tgts);
		Map<String, List<CATargetContributorComponents>> mapTankFull = panelContributorsComponentsTankFull(tgts);

		if(mapFlare.isEmpty() && mapTankEmpty.isEmpty() && mapTankFull.isEmpty()) return;

		final JTabbedPane contribsTabs = new JTabbedPane();

		OPanelContributorsComponents pane;
		// Flare sub-tabs are titled by the bare logical name.
		List<String> logs = sortLogicalsFromName(mapFlare.keySet());
		for (String log : logs) {
				// The anonymous subclasses only swap the total label and the count-column tooltip
				// for each kind of contributor. None of the panes in this tab is registered for
				// export.
				pane = new OPanelContributorsComponents(getCA(), _df, log, mapFlare.get(log)) {
					@Override
					protected String getTotalDesc() {
						return ResPetro.getString("DLG_COMPUTATION_FLARE_CONTRIBUTORS_TOTAL");
					};
					@Override
					protected String getColCountTooltip() {
						return ResPetro.getString("DLG_COMPUTATION_FLARE_CONTRIBUTORS_COL_COUNT_TOOLTIP");
					};
				};
				contribsTabs.add(log, pane);
			}

		// Tank logicals come only from the empty map's keys. Each one yields an "(empty)" and a
		// "(full)" sub-tab, and the full one is looked up in mapTankFull under the same key.
		logs = sortLogicalsFromName(mapTankEmpty.keySet());
		for (String log : logs) {
				pane = new OPanelContributorsComponents(getCA(), _df, log, mapTankEmpty.get(log)) {
					@Override
					protected String getTotalDesc() {
						return ResPetro.getString("DLG_COMPUTATION_TANK_CONTRIBUTORS_EMPTY_TOTAL");
					};
					@Override
					protected String getColCountTooltip() {
						return ResPetro.getString("DLG_COMPUTATION_TANK_CONTRIBUTORS_EMPTY_COL_COUNT_TOOLTIP");
					};
				};
				contribsTabs.add(log + " (empty)", pane);

				pane = new OPanelContributorsComponents(getCA(), _df, log, mapTankFull.get(log)) {
					@Override
					protected String getTotalDesc() {
						return ResPetro.getString("DLG_COMPUTATION_TANK_CONTRIBUTORS_FULL_TOTAL");
					};
					@Override
					protected String getColCountTooltip() {
						return ResPetro.getString("DLG_COMPUTATION_TANK_CONTRIBUTORS_FULL_COL_COUNT_TOOLTIP");
					};
				};
				contribsTabs.add(log + " (full)", pane);
			}
		
		_tabbedPane.addTab(ResPetro.getString("DLG_COMPUTATION_COMPONENTS_CONTRIBUTORS"), contribsTabs);
	}
	
	
	public void createPanelContributions() {
		// The tab is built only when the case reports at least one engine id for this code.
		Collection<String> contribIdx = _ca.getEngineIds(Integer.valueOf(-93));
		if(contribIdx == null || contribIdx.size() <= 0) return;
		
		OPanelContributionsAll pane = new OPanelContributionsAll(_doc,getCA(),_df,_dfPercent);
		registerPaneForExport(pane);
		_tabbedPane.addTab(ResPetro.getString("DLG_CONTRIB_TO_LOSS_PANE_CONTRIB"),pane);				
	}

	private void createPanelCosts() {
		// Cost tabs need the CostsEnable option; the four detailed sub-tabs also need
		// CostsDetailedEnable.
		boolean activ = _ca.getParams().isProperty("Moca", "CostsEnable");
		if(activ) {
			JTabbedPane tabbed = new JTabbedPane();

			OPanelCosts pane = new OPanelCosts(_doc, getCA(), _df, _dfPercent);
			// Returning here drops the whole cost tab, detailed panes included, when the general
			// pane has no data.
			if(!pane.containsData()) return;
			registerPaneForExport(pane);
			tabbed.addTab(ResPetro.getString("DLG_COMPUTE_COSTS_GENERAL"), pane);
			
			boolean costDetailedActiv = _ca.getParams().isProperty("Moca", "CostsDetailedEnable");
			if(costDetailedActiv) {
				OPanelCostsDetailed detailedPane = new OPanelCostsDetailed(_doc, getCA(), _df, _dfPercent);
				registerPaneForExport(detailedPane);
				tabbed.addTab(ResPetro.getString("DLG_COMPUTE_COSTS_DETAIL"), detailedPane);
				OPanelCostsEquipment equipmentPane = new OPanelCostsEquipment(_doc, getCA(), _df, _dfPercent);
				registerPaneForExport(equipmentPane);
				tabbed.addTab(ResPetro.getString("DLG_COMPUTE_COSTS_EQUIPEMENTS"), equipmentPane);
				OPanelCostsOrigine originePane = new OPanelCostsOrigine(_doc, getCA(), _df, _dfPercent);
				registerPaneForExport(originePane);
				tabbed.addTab(ResPetro.getString("DLG_COMPUTE_COSTS_ORIGINE"), originePane);
				// Unlike its siblings, the attribute pane is not registered for export.
				OPanelCostsAttributeTabs attributePane = new OPanelCostsAttributeTabs(_doc, getCA(), _df, _dfPercent);
				tabbed.addTab(ResPetro.getString("DLG_COMPUTE_COSTS_ATTRIBUT"), attributePane);
			}
			
			_tabbedPane.addTab(ResPetro.getString("DLG_COMPUTE_COSTS"),tabbed);
		}
	}

	@Override
	protected JTabbedPane createTabPanels(final boolean register) {
		// A fresh tabbed pane is created on each call, and the builders below append to it. The
		// call order is the tab order the user sees.
		_tabbedPane = new JTabbedPane();

		createPanelFlowProductions();
		// Contribution tabs depend on their own options, checked here rather than inside the
		// builders.
		if(_ca.getParams().isProperty("Moca","ContribToLossEnable")) {
			createPanelContributions();
		}
		if(_ca.getParams().isProperty("Moca","ContribToComponentsEnable")) {
			createPanelContributorsComponents();
		}
		createPanelProductionLevels();
		createPanelDurationFailures();
		createPanelContribCount();
		createPanelRessource();
		createPanelVarObserved();
		createPanelCosts();
		createPanelParam();

		return _tabbedPane;
	}

	// Regroupe toutes les methodes permettant de recuperer les datas de chaque panel dans une seule classe  
	public static Map<String, List<CATargetDurationFailure>> panelDurationFailuresDurationFailures(Collection<CATarget> tgts) {
		// Groups duration-failure targets under the logical's string form, keeping input order
		// within each list. Two logicals with the same string would share one list. The sibling
		// grouping methods follow the same pattern.
		Map<String, List<CATargetDurationFailure>> durationFailures = new HashMap<>();
		for(CATarget tgt : tgts) {
			if(tgt instanceof CATargetDurationFailure) {
				CATargetDurationFailure target = (CATargetDurationFailure) tgt;
				Logical log = target.getLogical();
				List<CATargetDurationFailure> durationFailure = durationFailures.get(log.toString());
				if(durationFailure == null) {
					durationFailure = new ArrayList<>();
					durationFailures.put(log.toString(), durationFailure);
				}
				durationFailure.add(target);
			}
		}
		return durationFailures;
	}

	public static Map<String, List<CATargetInFailure>> panelDurationFailuresInFailures(Collection<CATarget> tgts) {
		// Same grouping for in-failure targets; createPanelDurationFailures relies on these keys
		// matching those of the duration map.
		Map<String, List<CATargetInFailure>> inFailures = new HashMap<>();
		for(CATarget tgt : tgts) {
			if(tgt instanceof CATargetInFailure) {
				CATargetInFailure target = (CATargetInFailure) tgt;
				Logical log = target.getLogical();
				List<CATargetInFailure> inFailure = inFailures.get(log.toString());
				if(inFailure == null) {
					inFailure = new ArrayList<>();
					inFailures.put(log.toString(), inFailure);
				}
				inFailure.add(target);
			}
		}
		return inFailures;
	}

	public static Map<String, List<CATargetProductionLevel>> panelProductionLevelsData(Collection<CATarget> tgts) {
		Map<String, List<CATargetProductionLevel>> productionLevels = new HashMap<>();
		for(final CATarget tgt : tgts) {
			// instanceof also accepts subclasses, unlike the exact class test in
			// panelFlowProductionsData.
			if(!(tgt instanceof CATargetProductionLevel)) continue;
			final CATargetProductionLevel target = (CATargetProductionLevel) tgt;

			Logical log = target.getLogical();
			List<CATargetProductionLevel> prodLevels = productionLevels.get(log.toString());
			if(prodLevels == null) {
				prodLevels = new ArrayList<>();
				productionLevels.put(log.toString(), prodLevels);
			}
			prodLevels.add(target);
		}
		return productionLevels;
	}

	public static Map<String, OutputResultsPanel> panelFlowProductionsData(Collection<CATarget> tgts, 
			Map<Document, List<OMocaCaseAnalysis>> caseAnalysis, final DigitsFormater df, 
			final DigitsFormater dfPercent, final List<XLSExportable> exportablePanes, final boolean isComparedResults) {
		// Builds one OutputResultsPanel per output logical; each panel gathers flows from every
		// document and case in caseAnalysis.
		final Map<String, OutputResultsPanel> logResults = new HashMap<>();
		for (Map.Entry<Document, List<OMocaCaseAnalysis>> cases : caseAnalysis.entrySet()) {
			for (MocaCaseAnalysis c : cases.getValue()) {
				for(final CATarget tgt : c.getAllTargets(DataTypes.VARS)) {
					// Exact class comparison: only these three classes pass, and any of their
					// subclasses is skipped.
					if( !CATargetOutput.class.equals(tgt.getClass()) && 
						!CATargetOutputNominal.class.equals(tgt.getClass()) &&
						!CATargetOutputRef.class.equals(tgt.getClass()) ) {
						continue;
					}
					final CATargetOutput tgtOutput = (CATargetOutput) tgt;

					final Logical log = tgtOutput.getLogical();
					OutputResultsPanel outputRes = logResults.get(log.toString());
					if(outputRes == null) {
						// In comparison mode the panel receives the whole case map. Otherwise it
						// is bound to the document and the first case of the entry that first met
						// this logical.
						if(isComparedResults) {
							outputRes = new OutputResultsPanel(log, caseAnalysis,df, dfPercent, _comparator, __flowComparator, isComparedResults);
						}
						else {
							outputRes = new OutputResultsPanel(log, cases.getKey(), cases.getValue().get(0),df, dfPercent, _comparator, __flowComparator, isComparedResults);
						}
						logResults.put(log.toString(), outputRes);
					}
					final OLogFlow flow = tgtOutput.getFlow();
					// Later targets of the same logical, from any case, are added to the panel
					// created for it.
					outputRes.addFlowResult(flow, tgtOutput);
				}
			}
		}
		return logResults;
	}

	public static Map<String, List<CATargetContribCountFailure>> panelContribCountData(Collection<CATarget> tgts) {
		Map<String, List<CATargetContribCountFailure>> contribs = new HashMap<>();
		for(CATarget tgt : tgts) {
			if(!(tgt instanceof CATargetContribCountFailure)) continue;
			CATargetContribCountFailure target = (CATargetContribCountFailure) tgt;

			Logical log = target.getLogical();
			List<CATargetContribCountFailure> contribCount = contribs.get(log.toString());
			if(contribCount == null) {
				contribCount = new ArrayList<>();
				contribs.put(log.toString(), contribCount);
			}
			contribCount.add(target);
		}
		return contribs;
	}


	public static Map<String, List<CATargetRessources>> panelRessourceStatsTeams(Collection<CATarget> tgts) {
		Map<String, List<CATargetRessources>> statsTeams = new HashMap<>();

		for(CATarget tgt : tgts) {
			if(!(tgt instanceof CATargetRessources)) continue;
			CATargetRessources target = (CATargetRessources) tgt;

			Map<String, List<CATargetRessources>> map = null;
			// Only team resources are kept; spares go to panelRessourceStatsSpares, and a target
			// flagged both ways would land in both maps.
			if(target.isRessourceTeam()) {
				map = statsTeams;
				Logical log = target.getLogical();
				List<CATargetRessources> stats = map.get(log.toString());
				if(stats == null) {
					stats = new ArrayList<>();
					map.put(log.toString(), stats);
				}
				stats.add(target);
			}
		}
		return statsTeams;
	}

	public static Map<String, List<CATargetRessources>> panelRessourceStatsSpares(Collection<CATarget> tgts) {
		Map<String, List<CATargetRessources>> statsSpares = new HashMap<String, List<CATargetRessources>>();
		for(CATarget tgt : tgts) {
			if(!(tgt instanceof CATargetRessources)) continue;
			CATargetRessources target = (CATargetRessources) tgt;

			Map<String, List<CATargetRessources>> map = null;
			// Mirrors panelRessourceStatsTeams, keeping spare resources only.
			if(target.isRessourceSpare()) {
				map = statsSpares;
				Logical log = target.getLogical();
				List<CATargetRessources> stats = map.get(log.toString());
				if(stats == null) {
					stats = new ArrayList<>();
					map.put(log.toString(), stats);
				}
				stats.add(target);
			}
		}
		return statsSpares;
	}

	public static Map<String, List<CATargetFailureStat>> panelRessourceStatsFailures(Collection<CATargetFailureStat> tgts) {
		Map<String, List<CATargetFailureStat>> statsFailures = new HashMap<>();
		for(CATargetFailureStat  tgtFailure : tgts) {
			// The key joins the logical's export name and the failure code's variable name, so one
			// logical gets one list per failure code. For example, export "P1" and variable "F"
			// give "P1_F".
			String key = tgtFailure.getLogical().getExport() + "_" + tgtFailure.getFailureCode().getVarName();
			List<CATargetFailureStat> lstPlaces = statsFailures.get(key);
			if(lstPlaces == null) {
				lstPlaces = new ArrayList<CATargetFailureStat>();
				statsFailures.put(key, lstPlaces);
			}
			lstPlaces.add(tgtFailure);
		}
		return statsFailures;
	}

	public static Map<String, List<CATargetComponentState>> panelRessourceStatsStates(Collection<CATarget> tgts) {
		Map<String, List<CATargetComponentState>> statsStates = new HashMap<>();
		for(CATarget tgt : tgts) {
			if(!(tgt instanceof CATargetComponentState)) continue;
			CATargetComponentState target = (CATargetComponentState) tgt;

			Logical log = target.getLogical();
			List<CATargetComponentState> stats = statsStates.get(log.toString());
			if(stats == null) {
				stats = new ArrayList<>();
				statsStates.put(log.toString(), stats);
			}
			stats.add(target);
		}
		return statsStates;
	}

	public static Map<String, List<CATargetContributorComponents>> panelContributorsComponentsFlare(Collection<CATarget> tgts) {
		Map<String, List<CATargetContributorComponents>> mapFlare = new HashMap<>();
		for(CATarget tgt : tgts) {
			Map<String, List<CATargetContributorComponents>> map = null;
			// Only flare overlimit targets are kept; the two tank variants below differ only in
			// the class they test.
			if(tgt instanceof CATargetContributorFlareOverlimit) {
				map = mapFlare;
				CATargetContributorComponents target = (CATargetContributorComponents) tgt;

				Logical log = target.getLogical();
				List<CATargetContributorComponents> logTgts = map.get(log.toString());
				if(logTgts == null) {
					logTgts = new ArrayList<>();
					map.put(log.toString(), logTgts);
				}
				logTgts.add(target);

			}
		}
		return mapFlare;		
	}
	
	public static Map<String, List<CATargetContributorComponents>> panelContributorsComponentsTankEmpty(Collection<CATarget> tgts) {
		Map<String, List<CATargetContributorComponents>> mapTankEmpty = new HashMap<>();
		for(CATarget tgt : tgts) {
			Map<String, List<CATargetContributorComponents>> map = null;
			if(tgt instanceof CATargetContributorTankOverlimitEmpty) {
				map = mapTankEmpty;
				CATargetContributorComponents target = (CATargetContributorComponents) tgt;

				Logical log = target.getLogical();
				List<CATargetContributorComponents> logTgts = map.get(log.toString());
				if(logTgts == null) {
					logTgts = new ArrayList<>();
					map.put(log.toString(), logTgts);
				}
				logTgts.add(target);

			}
		}
		return mapTankEmpty;		
	}
	
	public static Map<String, List<CATargetContributorComponents>> panelContributorsComponentsTankFull(Collection<CATarget> tgts) {
		Map<String, List<CATargetContributorComponents>> mapTankFull = new HashMap<>();
		for(CATarget tgt : tgts) {
			Map<String, List<CATargetContributorComponents>> map = null;
			if(tgt instanceof CATargetContributorTankOverlimitFull) {
				map = mapTankFull;
				CATargetContributorComponents target = (CATargetContributorComponents) tgt;

				Logical log = target.getLogical();
				List<CATargetContributorComponents> logTgts = map.get(log.toString());
				if(logTgts == null) {
					logTgts = new ArrayList<>();
					map.put(log.toString(), logTgts);
				}
				logTgts.add(target);

			}
		}
		return mapTankFull;		
	}

	private final JPanel createIntermediatePanel(Map<String, OutputResultsPanel> map) {
		// Row 0 holds the display-mode buttons and the two combos. Row 1 holds resultPanel, which
		// shows one prebuilt flow component at a time.
		final JPanel mainPanel = new JPanel(new GridBagLayout());
		CvtJPanel resultPanel = new CvtJPanel();

		// Panel permettant l'affichage des résultats en Volume ou en Quantité
			ButtonGroup grp = new ButtonGroup();
		final JPanel resultToDisplayPanel = new CvtJPanel();
		resultToDisplayPanel.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_COMPUTATION_RESULT_TO_DISPLAY")));
		// Each radio button only changes how the shown component presents its results; none of
		// them swaps the component.
		JRadioButton prodButton = new JRadioButton(DispoTableModel.ResultDispl.OUTPUT.getIdentifiant());
		prodButton.addActionListener(act -> {updateResultToDisplay(resultPanel, DispoTableModel.ResultDispl.OUTPUT);});
		grp.add(prodButton);
		
		JRadioButton quantButton = new JRadioButton(DispoTableModel.ResultDispl.QUANTITY.getIdentifiant());
		quantButton.addActionListener(act -> {updateResultToDisplay(resultPanel, DispoTableModel.ResultDispl.QUANTITY);});
		grp.add(quantButton);
		
		JRadioButton cumulButton = new JRadioButton(DispoTableModel.ResultDispl.CUMUL.getIdentifiant());
		cumulButton.addActionListener(act -> {updateResultToDisplay(resultPanel, DispoTableModel.ResultDispl.CUMUL);});
		grp.add(cumulButton);
		
		// Ce Panel permet de récupérer tous les flows et les output associés au Panel afin de les afficher dans les 
		// combo box correspondante. Map<Logical, List<Logical>> permet de mettre les logical Flow en tant que clé et les
		// logical Output en tant que valeurs
		Set<Logical> flows = new TreeSet<>(__flowComparator);
		// The LinkedHashMap keeps flows in first-seen order. The outputs listed under each flow
		// follow the iteration order of the map argument, a HashMap for this class's caller.
		Map<Logical, List<Logical>> flowsToOutputs =  new LinkedHashMap<>();
		for(Map.Entry<String, OutputResultsPanel> entry : map.entrySet()) {
			OutputResultsPanel panel = entry.getValue();
			Map<OLogFlow, OutputResultsPanel.FlowResults> mapFlows = panel.getFlowResults();
			Set<OLogFlow> flowsFromPanel =  mapFlows.keySet();
			for(OLogFlow flow : flowsFromPanel) {
				// Flows whose results cannot produce a panel are left out of both the combo and
				// the map, matching what initializeMap prebuilds.
				if(!mapFlows.get(flow).canPanelBeCreated()) continue;
				flows.add(flow);
				if(flowsToOutputs.get(flow) == null) {
					flowsToOutputs.put(flow,  new ArrayList<Logical>());
				}
				flowsToOutputs.get(flow).add(panel.getOutput());
			}
		} 

		JLabel flowToDisplayLbl = new JLabel(ResPetro.getString("DLG_RESULT_FLOW_TO_DISPLAY"));
		// The combo lists flows in ascending "$Create" order.
		CvtComboBox<Logical> flowToDisplayCB = new CvtComboBox<Logical>(flows.toArray(new Logical[flows.size()]));
		JLabel outputToDisplayLbl = new JLabel(ResPetro.getString("DLG_RESULT_OUTPUT_TO_DISPLAY"));
		CvtComboBox<Logical> outputToDisplayCB = new CvtComboBox<Logical>();
	
		// Changing the flow rebuilds the output list first, so the tab lookup uses an output that
		// belongs to the new flow.
		flowToDisplayCB.addUserActionListener(act -> {
			updateOutputsFromFlows(flowsToOutputs, (Logical) flowToDisplayCB.getSelectedItem(), outputToDisplayCB);
			updateTabToDisplay(resultPanel, (Logical) flowToDisplayCB.getSelectedItem(), (Logical) outputToDisplayCB.getSelectedItem());
		});
		
		outputToDisplayCB.addUserActionListener(act -> {
			updateTabToDisplay(resultPanel, (Logical) flowToDisplayCB.getSelectedItem(), (Logical) outputToDisplayCB.getSelectedItem());
		});

		// Initial fill: populates the output combo for whatever flow the combo starts with, and
		// shows the matching component before any user action.
		updateOutputsFromFlows(flowsToOutputs, (Logical) flowToDisplayCB.getSelectedItem(), outputToDisplayCB);
		updateTabToDisplay(resultPanel, (Logical) flowToDisplayCB.getSelectedItem(), (Logical) outputToDisplayCB.getSelectedItem());
		
		// setSelected does not fire the action listener, so updateResultToDisplay is not called
		// here.
		prodButton.setSelected(true);
		int x = 0;
		resultToDisplayPanel.add(prodButton, new GBC(x++, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2));
		resultToDisplayPanel.add(quantButton, new GBC(x++, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2));
		// The wider right insets separate the mode buttons from the flow selector and the flow
		// combo from the output label. Only the output combo takes horizontal weight.
		resultToDisplayPanel.add(cumulButton, new GBC(x++, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2,2,2,25));
		resultToDisplayPanel.add(flowToDisplayLbl, new GBC(x++, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2));		
		resultToDisplayPanel.add(flowToDisplayCB, new GBC(x++, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2,2,2,25));
		resultToDisplayPanel.add(outputToDisplayLbl, new GBC(x++, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(2));		
		resultToDisplayPanel.add(outputToDisplayCB, new GBC(x++, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(2));	
			
		mainPanel.add(resultToDisplayPanel, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
		mainPanel.add(resultPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
						
		return mainPanel;
		
	}
	
	private final void updateOutputsFromFlows(Map<Logical, List<Logical>> flowsToOutputs, Logical selectedFlow, CvtComboBox outputToDisplayCB) {
		// A flow that is not a key, including the null selection of an empty combo, gives an
		// empty output combo.
		List <Logical> outputs =  flowsToOutputs.get(selectedFlow);
		if(outputs == null) outputs = new ArrayList<>();
		// A DefaultComboBoxModel built from a non-empty array selects its first element, which
		// updateTabToDisplay then reads.
		outputToDisplayCB.setModel(new DefaultComboBoxModel<Logical>(outputs.toArray(new Logical[outputs.size()])));
	}
	
	// géère la map où on récupère les paneaux gestion flow pour les afficher en fonction de l'output choisi 
	private void initializeMap() {
		// Builds every displayable flow component up front, once per flow-production build.
		// Exportable ones, including those one tab level down, join _exportablePanes, so export
		// covers them even when they are not shown.
		_mapFlowToMap = new LinkedHashMap<>();
		for(OutputResultsPanel panel : _results) {
			Logical log = panel.getOutput();
			Map<OLogFlow, OutputResultsPanel.FlowResults> map =  panel.getFlowResults();
			for(Map.Entry<OLogFlow, OutputResultsPanel.FlowResults> entry : map.entrySet()) {
				OLogFlow flow = entry.getKey();
				if(entry.getValue().canPanelBeCreated()) {
					Map<OLogFlow, JComponent> mapFlowToPanel = _mapFlowToMap.get(log);
					if(mapFlowToPanel == null) {
						mapFlowToPanel = new LinkedHashMap<>();
						_mapFlowToMap.put(panel.getOutput(), mapFlowToPanel);
					}
					JComponent component = entry.getValue().createPanel();
					
					if (component instanceof XLSExportable) {
						_exportablePanes.add((XLSExportable) component);
					}
					else if (component instanceof JTabbedPane) {
						JTabbedPane tabbedPane = (JTabbedPane) component;
						for(int i = 0; i < tabbedPane.getTabCount(); i++) {
							Component comp = tabbedPane.getComponentAt(i);
							if(comp instanceof XLSExportable) {
								_exportablePanes.add((XLSExportable) comp);
							}
						}
					}
					mapFlowToPanel.put(flow, component);
				}
			} 
		}
	}


	private final void updateTabToDisplay(CvtJPanel resultPanel, Logical flowToDisplay, Logical outputToDisplay) {
		// Clearing first keeps at most one component in resultPanel, the one updateResultToDisplay
		// reads at index 0.
		resultPanel.removeAll();
		for(OutputResultsPanel panel : _results) {
			Map<OLogFlow, OutputResultsPanel.FlowResults> map =  panel.getFlowResults();
			// Outputs and flows are compared by identity. This works because the combos are filled
			// with the same objects that key these maps.
			if(panel.getOutput() != outputToDisplay) {
				continue;
			}
			for(Map.Entry<OLogFlow, OutputResultsPanel.FlowResults> entry : map.entrySet()) {
				OLogFlow flow = entry.getKey();
				boolean canBeDisplayed = flow == flowToDisplay &&
					entry.getValue() != null &&
					entry.getValue().canPanelBeCreated();
				if(canBeDisplayed)
				{
					// The component comes from _mapFlowToMap rather than a new createPanel call,
					// so the same object, with its current settings, comes back each time it is
					// selected.
					resultPanel.add(_mapFlowToMap.get(panel.getOutput()).get(flow), new GBC(0, 0).setFill(GridBagConstraints.BOTH));
					resultPanel.revalidate();
					resultPanel.repaint();
					// Stops at the first match; with no match the panel is left empty.
					return;
				 }
			} 
		}
	}
	
	// Met à jour la nature de l'affichage (quantité ou output) en fonction du boutton radio sélectionné
	private final void updateResultToDisplay(CvtJPanel resultPanel, DispoTableModel.ResultDispl newResDispl) {
		// Applies the mode to the shown component, or to each OPanelOutputResult tab inside it;
		// other components ignore the change. Components not shown keep their previous mode until
		// they are shown and a button is pressed again.
		Component comp =  resultPanel.getComponent(0);
		if(comp instanceof OPanelOutputResult) {
			OPanelOutputResult panel = (OPanelOutputResult) comp;
			panel.updateResultToDisplay(newResDispl);
		}
		else if(comp instanceof JTabbedPane) {
			JTabbedPane tab = (JTabbedPane) comp;
			for(int i = 0; i < tab.getTabCount(); i++) {
				Component compTab = tab.getComponentAt(i);
				if(compTab instanceof OPanelOutputResult) {
					OPanelOutputResult panelResult = (OPanelOutputResult) compTab;
					panelResult.updateResultToDisplay(newResDispl);
				}
			}
		}
	}
	
	
	
}
