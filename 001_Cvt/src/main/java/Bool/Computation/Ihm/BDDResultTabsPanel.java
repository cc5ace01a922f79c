/*
 * Builds and fills the result tabs of a BDD case analysis, on top of the generic
 * CAResultTabsPanel. createTabPanels builds every panel once, most with empty or null models, and
 * registers them in _allTabs or in nested tabbed panes. copyToCtrl then takes table models and
 * results from the case analysis, puts the probability area together from split panes, and shows
 * or hides optional tabs from the "Aralia" parameters. applyDigitsFormater passes one formatter to
 * every panel, and trash detaches models. Several fields are used without null checks outside
 * trash, so createTabPanels has to run before copyToCtrl or applyDigitsFormater.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.UFIMIFOptionConfigurator;
import Bool.Res.ResAralia;

import Computation.Case.CAParams;
import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTimeValue;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAResultDisplayPanel;
import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;

import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.table.TableModel;

public class BDDResultTabsPanel extends CAResultTabsPanel
{
  /**
   * Container for the probability area; copyToCtrl clears it and refills it with split panes on
   * each call.
   */
  private CvtJPanelWithTitleAndIcon _allProbaPanel;
  /**
   * Tabs of per-type SoujourTimeTableModel tables; they get a model only when the "Scales"
   * property is set.
   */
  private CvtJTabbedPanelEX         _probaSojournPanels;
  private CvtJXTablePanelResult     _qSojournPanel;
  private CvtJXTablePanelResult     _wSojournPanel;
  private CvtJXTablePanelResult     _lbdEqSojournPanel;
  private CvtJXTablePanelResult     _fSojournPanel;
  /**
   * Tabs of per-type SynthesisTableModel tables, placed above _probaPanel in a vertical split.
   */
  private CvtJTabbedPanelEX         _probaSynthesisPanels;
  private CvtJXTablePanelResult     _qSynthesisPanel;
  private CvtJXTablePanelResult     _availSynthesisPanel;
  private CvtJXTablePanelResult     _wSynthesisPanel;
  private CvtJXTablePanelResult     _lbdEqSynthesisPanel;
  private CvtJXTablePanelResult     _fSynthesisPanel;
  private CvtJXTablePanelResult     _rSynthesisPanel;
  /**
   * Never added as a tab itself; copyToCtrl places it in the lower half of the synthesis split
   * pane.
   */
  private CAResultDisplayPanel      _probaPanel;

  private CAResultDisplayPanel _allImportanceFactorsPanel;

  /**
   * Three families of cut panels follow: PRODUCTS, PRODUCTS_FOR_COMPS and PRODUCTS_FOR_SYS. Each
   * family has a details panel (fourth constructor argument true), a list panel (false) and a
   * by-order synthesis panel.
   */
  private BDDCAResultCutsDisplayPanel _cuts;
  private BDDCAResultCutsDisplayPanel _cutsList;
  private CAResultDisplayPanel        _cutsByOrder;
  private BDDCAResultCutsDisplayPanel _cutsComp;
  private BDDCAResultCutsDisplayPanel _cutsCompList;
  private CAResultDisplayPanel        _cutsCompByOrder;
  private BDDCAResultCutsDisplayPanel _cutsSys;
  private BDDCAResultCutsDisplayPanel _cutsSysList;
  private CAResultDisplayPanel        _cutsSysByOrder;
  /**
   * Shown only in the failure-mode cuts tab; copyToCtrl gives it no secondary column (-1).
   */
  private CAResultDisplayPanel        _minOrderByEvt;

  private CvtJPanelWithTitleAndIcon _ramsMeanValuesTab;
  private CvtJXTablePanelResult     _ramsValuesPanel;
  private CvtJXTablePanelResult     _costPanel;
  /**
   * Built in createTabPanels but not added to _allTabs there; copyToCtrl always hides it and
   * clears its model.
   */
  private CvtJPanelWithTitleAndIcon _allocValuesTab;
  private CvtJXTablePanelResult     _allocValuesPanel;

  /**
   * Nested tabbed panes: _allCutsTab holds the failure-mode, component and system tabs, which hold
   * the cut panels.
   */
  private CvtJTabbedPanelEX _cutsFailureModesTab;
  private CvtJTabbedPanelEX _cutsCompsTab;
  private CvtJTabbedPanelEX _cutsSysTab;
  private CvtJTabbedPanelEX _allCutsTab;

  public BDDResultTabsPanel(Document doc, BDDDefaultCaseAnalysis ca)
  {
    super(doc, ca);
  }

  /**
   * Narrows the inherited _ca; the constructor only accepts a BDDDefaultCaseAnalysis and hands it
   * to super.
   */
  @Override
  protected BDDDefaultCaseAnalysis getCA()
  {
    return (BDDDefaultCaseAnalysis)_ca;
  }

  /**
   * Returns a single entry that pairs the name "Result" with a resource key.
   */
  @Override
  protected String[][] getShowableFiles()
  {
    return new String[][] {{"Result", "DLG_CASEANALYSIS_ENGINE_RESULTS"}};
  }

  @Override
  protected void createTabPanels()
  {
    _allProbaPanel = new CvtJPanelWithTitleAndIcon();
    _allProbaPanel.setKeyTitle("DLG_RESULT_PROBA_TAB");

    _probaPanel = new CAResultDisplayPanel();

    _allTabs.addAvailableTab(_allProbaPanel);

    _allImportanceFactorsPanel = new CAResultDisplayPanel();
    _allImportanceFactorsPanel.setKeyTitle("DLG_RESULT_FACTORS_TAB");

    _allTabs.addAvailableTab(_allImportanceFactorsPanel);

    // Each synthesis and sojourn panel starts with an empty placeholder model; copyToCtrl swaps in
    // models built from the case analysis results.
    _probaSynthesisPanels = new CvtJTabbedPanelEX();

    _qSynthesisPanel = new CvtJXTablePanelResult(new SynthesisTableModel(), false);
    _qSynthesisPanel.setKeyTitle(BDDComputeTypes.PR.getFunctionKeyName());

    _probaSynthesisPanels.addAvailableTab(_qSynthesisPanel);

    _availSynthesisPanel = new CvtJXTablePanelResult(new SynthesisTableModel(), false);
    _availSynthesisPanel.setKeyTitle(BDDComputeTypes.AVAIL.getFunctionKeyName());

    _probaSynthesisPanels.addAvailableTab(_availSynthesisPanel);

    _wSynthesisPanel = new CvtJXTablePanelResult(new SynthesisTableModel(), false);
    _wSynthesisPanel.setKeyTitle(BDDComputeTypes.UFI.getFunctionKeyName());

    _probaSynthesisPanels.addAvailableTab(_wSynthesisPanel);

    _lbdEqSynthesisPanel = new CvtJXTablePanelResult(new SynthesisTableModel(), false);
    _lbdEqSynthesisPanel.setKeyTitle(BDDComputeTypes.LBDEQ.getFunctionKeyName());

    _probaSynthesisPanels.addAvailableTab(_lbdEqSynthesisPanel);

    _fSynthesisPanel = new CvtJXTablePanelResult(new SynthesisTableModel(), false);
    _fSynthesisPanel.setKeyTitle(BDDComputeTypes.F.getFunctionKeyName());

    _probaSynthesisPanels.addAvailableTab(_fSynthesisPanel);

    _rSynthesisPanel = new CvtJXTablePanelResult(new SynthesisTableModel(), false);
    _rSynthesisPanel.setKeyTitle(BDDComputeTypes.R.getFunctionKeyName());

    _probaSynthesisPanels.addAvailableTab(_rSynthesisPanel);

    _probaSojournPanels = new CvtJTabbedPanelEX();

    _qSojournPanel = new CvtJXTablePanelResult(new SoujourTimeTableModel(), false);
    _qSojournPanel.setKeyTitle(BDDComputeTypes.PR.getFunctionKeyName());

    _probaSojournPanels.addAvailableTab(_qSojournPanel);

    _wSojournPanel = new CvtJXTablePanelResult(new SoujourTimeTableModel(), false);
    _wSojournPanel.setKeyTitle(BDDComputeTypes.UFI.getFunctionKeyName());

    _probaSojournPanels.addAvailableTab(_wSojournPanel);

    _lbdEqSojournPanel = new CvtJXTablePanelResult(new SoujourTimeTableModel(), false);
    _lbdEqSojournPanel.setKeyTitle(BDDComputeTypes.LBDEQ.getFunctionKeyName());

    _probaSojournPanels.addAvailableTab(_lbdEqSojournPanel);

    _fSojournPanel = new CvtJXTablePanelResult(new SoujourTimeTableModel(), false);
    _fSojournPanel.setKeyTitle(BDDComputeTypes.F.getFunctionKeyName());

    _probaSojournPanels.addAvailableTab(_fSojournPanel);

    // Both flags are read once, here, and fixed in the PRODUCTS panels. The component and system
    // panels get false for both, so changing CutsProba or CutsW later only matters once the panels
    // are rebuilt.
    boolean displayProba = _ca.getParams().isProperty("Aralia", "CutsProba");
    boolean withFreq = _ca.getParams().isProperty("Aralia", "CutsW");

    _cuts = new BDDCAResultCutsDisplayPanel(getDoc(), getCA(), BDDComputeTypes.PRODUCTS, true, displayProba, withFreq);
    _cuts.setKeyTitle("DLG_RESULT_CUTS_DETAILS");

    _cutsList = new BDDCAResultCutsDisplayPanel(getDoc(), getCA(), BDDComputeTypes.PRODUCTS, false, displayProba, withFreq);
    _cutsList.setKeyTitle("DLG_RESULT_CUTS_LIST");

    _cutsByOrder = new CAResultDisplayPanel();
    _cutsByOrder.setKeyTitle("DLG_RESULT_CUTS_SYNTHESIS");

    _minOrderByEvt = new CAResultDisplayPanel();
    _minOrderByEvt.setKeyTitle("FUNCTION_SYMBOL_PRODUCTS_SHORTEST");

    _cutsComp = new BDDCAResultCutsDisplayPanel(getDoc(), getCA(), BDDComputeTypes.PRODUCTS_FOR_COMPS, true, false, false);
    _cutsComp.setKeyTitle("DLG_RESULT_CUTS_DETAILS");

    _cutsCompList = new BDDCAResultCutsDisplayPanel(getDoc(), getCA(), BDDComputeTypes.PRODUCTS_FOR_COMPS, false, false, false);
    _cutsCompList.setKeyTitle("DLG_RESULT_CUTS_LIST");

    _cutsCompByOrder = new CAResultDisplayPanel();
    _cutsCompByOrder.setKeyTitle("DLG_RESULT_CUTS_SYNTHESIS_FOR_COMP");

    _cutsSys = new BDDCAResultCutsDisplayPanel(getDoc(), getCA(), BDDComputeTypes.PRODUCTS_FOR_SYS, true, false, false);
    _cutsSys.setKeyTitle("DLG_RESULT_CUTS_DETAILS");

    _cutsSysList = new BDDCAResultCutsDisplayPanel(getDoc(), getCA(), BDDComputeTypes.PRODUCTS_FOR_SYS, false, false, false);
    _cutsSysList.setKeyTitle("DLG_RESULT_CUTS_LIST");

    _cutsSysByOrder = new CAResultDisplayPanel();
    _cutsSysByOrder.setKeyTitle("DLG_RESULT_CUTS_SYNTHESIS_FOR_SYS");

    // Tab order within each family is by-order synthesis, list, then details; the failure-mode
    // family adds _minOrderByEvt last.
    _allCutsTab = new CvtJTabbedPanelEX();
    _allCutsTab.setKeyTitle("DLG_RESULT_CUTS");

    _cutsFailureModesTab = new CvtJTabbedPanelEX();
    _cutsFailureModesTab.setKeyTitle("DLG_RESULT_CUTS_FAILURE_MODE");
    _cutsFailureModesTab.addAvailableTab(_cutsByOrder);
    _cutsFailureModesTab.addAvailableTab(_cutsList);
    _cutsFailureModesTab.addAvailableTab(_cuts);
    _cutsFailureModesTab.addAvailableTab(_minOrderByEvt);

    _cutsCompsTab = new CvtJTabbedPanelEX();
    _cutsCompsTab.setKeyTitle("DLG_RESULT_CUTS_COMPONENTS");
    _cutsCompsTab.addAvailableTab(_cutsCompByOrder);
    _cutsCompsTab.addAvailableTab(_cutsCompList);
    _cutsCompsTab.addAvailableTab(_cutsComp);

    _cutsSysTab = new CvtJTabbedPanelEX();
    _cutsSysTab.setKeyTitle("DLG_RESULT_CUTS_SYSTEMS");
    _cutsSysTab.addAvailableTab(_cutsSysByOrder);
    _cutsSysTab.addAvailableTab(_cutsSysList);
    _cutsSysTab.addAvailableTab(_cutsSys);

    _allCutsTab.addAvailableTab(_cutsFailureModesTab);
    _allCutsTab.addAvailableTab(_cutsCompsTab);
    _allCutsTab.addAvailableTab(_cutsSysTab);

    _allTabs.addAvailableTab(_allCutsTab);

    _ramsMeanValuesTab = new CvtJPanelWithTitleAndIcon();
    _ramsMeanValuesTab.setKeyTitle("DLG_DATABOX_RAMSMEANVALUES_TITLE");

    // No model yet; copyToCtrl sets a RAMSValuesTableModel or null depending on "RamsMeanValues".
    _ramsValuesPanel = new CvtJXTablePanelResult(null);
    _ramsMeanValuesTab.add(_ramsValuesPanel, new GBC(0, 0).setFill(1));

    _allTabs.addAvailableTab(_ramsMeanValuesTab);

    _allocValuesTab = new CvtJPanelWithTitleAndIcon();
    _allocValuesTab.setKeyTitle("DLG_DATABOX_ALLOC_TITLE");

    _allocValuesPanel = new CvtJXTablePanelResult(null);
    _allocValuesTab.add(_allocValuesPanel, new GBC(0, 0).setFill(1));

    // The description is computed once, when the panel is built, and is null when the analysis has
    // no cost. Unlike the RAMS and allocation tables, this panel goes into _allTabs directly,
    // without a titled wrapper.
    _costPanel = new CvtJXTablePanelResult(null);
    _costPanel.setDescription(getCostDescription());
    _costPanel.setKeyTitle("GLOBAL_COSTS");
    _allTabs.addAvailableTab(_costPanel);
  }

  /**
   * The sojourn panels get the formatter only when "Scales" is set. The synthesis panels are
   * null-checked. All other panels are used directly, so they must already exist.
   */
  @Override
  protected void applyDigitsFormater(DigitsFormater df)
  {
    _probaPanel.setDigitsFormater(df);

    if (withScales())
    {
      if (_qSojournPanel != null)
      {
        _qSojournPanel.setDigitsFormater(df);
      }
      if (_wSojournPanel != null)
      {
        _wSojournPanel.setDigitsFormater(df);
      }
      if (_lbdEqSojournPanel != null)
      {
        _lbdEqSojournPanel.setDigitsFormater(df);
      }
      if (_fSojournPanel != null)
      {
        _fSojournPanel.setDigitsFormater(df);
      }
    }
    if (_qSynthesisPanel != null)
    {
      _qSynthesisPanel.setDigitsFormater(df);
    }
    if (_availSynthesisPanel != null)
    {
      _availSynthesisPanel.setDigitsFormater(df);
    }
    if (_wSynthesisPanel != null)
    {
      _wSynthesisPanel.setDigitsFormater(df);
    }
    if (_lbdEqSynthesisPanel != null)
    {
      _lbdEqSynthesisPanel.setDigitsFormater(df);
    }
    if (_fSynthesisPanel != null)
    {
      _fSynthesisPanel.setDigitsFormater(df);
    }
    if (_rSynthesisPanel != null)
    {
      _rSynthesisPanel.setDigitsFormater(df);
    }
    _allImportanceFactorsPanel.setDigitsFormater(df);
    _cuts.setDigitsFormater(df);
    _cutsList.setDigitsFormater(df);
    _cutsByOrder.setDigitsFormater(df);
    _minOrderByEvt.setDigitsFormater(df);
    _cutsComp.setDigitsFormater(df);
    _cutsCompList.setDigitsFormater(df);
    _cutsCompByOrder.setDigitsFormater(df);
    _cutsSys.setDigitsFormater(df);
    _cutsSysList.setDigitsFormater(df);
    _cutsSysByOrder.setDigitsFormater(df);

    _ramsValuesPanel.setDigitsFormater(df);
    _allocValuesPanel.setDigitsFormater(df);
    _costPanel.setDigitsFormater(df);
  }

  /**
   * Builds an HTML summary of the MIF and UFI options, with "<br>" and "&nbsp;" for layout. Every
   * value comes from the case analysis parameters under "Aralia".
   */
  @Override
  protected String getHTMLInfo()
  {
    CAParams opts = getCA().getParams();

    StringBuilder sb = new StringBuilder();
    sb.append("<html>");
    // The algorithm is stored as a Long and turned into a display name by
    // UFIMIFOptionConfigurator.getMIFAlgoName.
    Long milAlfo = opts.getLongProperty("Aralia", "MIFTypeMIF");

    sb.append("MIF=" + UFIMIFOptionConfigurator.getMIFAlgoName(milAlfo));
    sb.append("<br>");
    sb.append("<br>");

    sb.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_INITIATOR_PART_TITLE"));
    sb.append(":<br>");

    boolean ufiNormInitiPArt = opts.isProperty("Aralia", "UFINormInit");
    boolean ufiWithout = opts.isProperty("Aralia", "UFIWithoutInit");

    sb.append("&nbsp;&nbsp;UFI=");

    // With "UFINormInit" set, the initiator part shows the MIF label plus the algorithm name from
    // "MIFTypeUFIInit"; without it, it shows the BDD label.
    if (ufiNormInitiPArt)
    {
      Long milAlgoUFIInitPart = opts.getLongProperty("Aralia", "MIFTypeUFIInit");

      sb.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_MIF"));
      sb.append(" ");
      sb.append(UFIMIFOptionConfigurator.getMIFAlgoName(milAlgoUFIInitPart));
    }
    else
    {
      sb.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_BDD"));
    }

    sb.append("<br>&nbsp;&nbsp;");
    // The boolean is concatenated directly, so it appears as "true" or "false".
    sb.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_UFI_WITHOUT") + "&nbsp;=&nbsp;" + ufiWithout);
    sb.append("<br>");
    sb.append("<br>");

    sb.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_NORMAL_PART_TITLE"));
    sb.append(":<br>");
    sb.append("&nbsp;&nbsp;UFI=");

    // Same choice as for the initiator part, driven by "UFINormNormal" and "MIFTypeUFINormal".
    boolean ufiNormNormalPart = opts.isProperty("Aralia", "UFINormNormal");
    if (ufiNormNormalPart)
    {
      Long milAlgoUFINormalPart = opts.getLongProperty("Aralia", "MIFTypeUFINormal");

      sb.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_MIF"));
      sb.append(" ");
      sb.append(UFIMIFOptionConfigurator.getMIFAlgoName(milAlgoUFINormalPart));
    }
    else
    {
      sb.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_BDD"));
    }

    sb.append("<br>");
    sb.append("<br>");
    sb.append("BDD reconstructed=");
    // Negated: "BDD reconstructed=true" means the analysis was not computed with the cached BDD.
    sb.append(!getCA().isComputedWithCachedBDD());
    sb.append("<br>");

    sb.append("</html>");
    return sb.toString();
  }

  private boolean withScales()
  {
    return getCA().getParams().isProperty("Aralia", "Scales");
  }

  /**
   * Default layout: column 0 is the primary column and column 1 is the secondary one.
   */
  private void initWithTableModel(CAResultDisplayPanel panel, TableModel model)
  {
    initWithTableModel(panel, model, 0, 1);
  }

  /**
   * Listeners are removed before the model and secondary column change and added back before the
   * primary column is set, so setting the primary column is the only step done with listeners
   * attached.
   */
  private void initWithTableModel(CAResultDisplayPanel panel, TableModel model, int primaryIndex, int secondaryIndex)
  {
    panel.removeListeners();
    panel.setTableModel(model);
    panel.setSecondaryColumn(secondaryIndex);
    panel.addListeners();
    panel.setPrimaryColumn(primaryIndex);
  }

  @Override
  public void copyToCtrl()
  {
    // Without this, each call would stack another split pane into the panel.
    _allProbaPanel.removeAll();

    initWithTableModel(_probaPanel, getCA().getProbaTableModel());

    // One synthesis model per result type. AVAIL and R get synthesis tables but no sojourn tables.
    SynthesisTableModel modelPrSynthesis = new SynthesisTableModel(getCA().getCAResults(BDDComputeTypes.PR));
    SynthesisTableModel modelAvailSynthesis = new SynthesisTableModel(getCA().getCAResults(BDDComputeTypes.AVAIL));
    SynthesisTableModel modelWSynthesis = new SynthesisTableModel(getCA().getCAResults(BDDComputeTypes.UFI));
    SynthesisTableModel modelLbdEqSynthesis = new SynthesisTableModel(getCA().getCAResults(BDDComputeTypes.LBDEQ));
    SynthesisTableModel modelRSynthesis = new SynthesisTableModel(getCA().getCAResults(BDDComputeTypes.R));
    SynthesisTableModel modelFSynthesis = new SynthesisTableModel(getCA().getCAResults(BDDComputeTypes.F));
    // With tries enabled, all six models get the same number of stories, confidence percentage and
    // position.
    if (getCA().withTriesProba())
    {
      long nbTries = getCA().getNumberOfStories();
      double percentIC = getCA().getICPercentProba();
      long position = getCA().getPosition();

      modelPrSynthesis.setTries(nbTries, percentIC, position);
      modelAvailSynthesis.setTries(nbTries, percentIC, position);
      modelWSynthesis.setTries(nbTries, percentIC, position);
      modelLbdEqSynthesis.setTries(nbTries, percentIC, position);
      modelRSynthesis.setTries(nbTries, percentIC, position);
      modelFSynthesis.setTries(nbTries, percentIC, position);
    }

    _qSynthesisPanel.setModel(modelPrSynthesis);
    _availSynthesisPanel.setModel(modelAvailSynthesis);
    _wSynthesisPanel.setModel(modelWSynthesis);
    _lbdEqSynthesisPanel.setModel(modelLbdEqSynthesis);
    _fSynthesisPanel.setModel(modelFSynthesis);
    _rSynthesisPanel.setModel(modelRSynthesis);

    String title = ResAralia.getString("DLG_RESULT_PROBA_SYNTHESIS");

    _probaSynthesisPanels.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(title)));

    // Vertical split: synthesis tabs above the probability table, divider 150 pixels from the top,
    // collapsible with one touch.
    CvtSplitPane splitSynthesisProba = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, _probaSynthesisPanels, _probaPanel);
    splitSynthesisProba.setOneTouchExpandable(true);
    splitSynthesisProba.setDividerLocation(150);

    // With "Scales", the sojourn tabs sit above the synthesis split in a second vertical split,
    // giving three stacked areas. Without it, the sojourn models are set to null and only the
    // synthesis split is added.
    if (withScales())
    {
      _qSojournPanel.setModel(new SoujourTimeTableModel(getCA().getCAResults(BDDComputeTypes.PR)));
      // Every column except the first is shown as a percentage.
      _qSojournPanel.setPercentForAllButFirstCol();
      _wSojournPanel.setModel(new SoujourTimeTableModel(getCA().getCAResults(BDDComputeTypes.UFI)));
      _wSojournPanel.setPercentForAllButFirstCol();
      _lbdEqSojournPanel.setModel(new SoujourTimeTableModel(getCA().getCAResults(BDDComputeTypes.LBDEQ)));
      _lbdEqSojournPanel.setPercentForAllButFirstCol();
      _fSojournPanel.setModel(new SoujourTimeTableModel(getCA().getCAResults(BDDComputeTypes.F)));
      _fSojournPanel.setPercentForAllButFirstCol();
      String titleSojourn = ResAralia.getString("DLG_RESULT_PROBA_SOJOURN");
      _probaSojournPanels.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(titleSojourn)));

      CvtSplitPane split = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, _probaSojournPanels, splitSynthesisProba);
      split.setOneTouchExpandable(true);
      split.setDividerLocation(150);
      _allProbaPanel.add(split, new GBC(0, 0).setFill(1));
    }
    else
    {
      _qSojournPanel.setModel(null);
      _wSojournPanel.setModel(null);
      _lbdEqSojournPanel.setModel(null);
      _fSojournPanel.setModel(null);
      _allProbaPanel.add(splitSynthesisProba, new GBC(0, 0).setFill(1));
    }
    _allProbaPanel.revalidate();

    initWithTableModel(_allImportanceFactorsPanel, getCA().getImportanceFactorTableModel());

    // The argument selects the cut family: 0L for failure modes, 1L for components, 2L for
    // systems. Primary and secondary columns are both set to column 0.
    initWithTableModel(_cutsByOrder, getCA().getCutsSyntheseTableModel(0L), 0, 0);

    initWithTableModel(_minOrderByEvt, getCA().getMinOrderByEvtTableModel(), 0, -1);

    initWithTableModel(_cutsCompByOrder, getCA().getCutsSyntheseTableModel(1L), 0, 0);

    initWithTableModel(_cutsSysByOrder, getCA().getCutsSyntheseTableModel(2L), 0, 0);

    // The cut panels load their own data through their own copyToCtrl.
    _cuts.copyToCtrl();
    _cutsList.copyToCtrl();
    _cutsComp.copyToCtrl();
    _cutsCompList.copyToCtrl();
    _cutsSys.copyToCtrl();
    _cutsSysList.copyToCtrl();

    // Runs after every model is set, so hideEmptyTabs sees the new contents of the cut, sojourn
    // and synthesis tabs.
    _allCutsTab.hideEmptyTabs();
    _probaSojournPanels.hideEmptyTabs();
    _probaSynthesisPanels.hideEmptyTabs();

    // The RAMS tab and its model follow the "RamsMeanValues" property on each call; when hidden,
    // its model is also cleared.
    if (getCA().getParams().isProperty("Aralia", "RamsMeanValues"))
    {
      _allTabs.showTab(_ramsMeanValuesTab);
      _ramsValuesPanel.setModel(new RAMSValuesTableModel(getCA()));
    }
    else
    {
      _allTabs.hideTab(_ramsMeanValuesTab);
      _ramsValuesPanel.setModel(null);
    }

    _allTabs.hideTab(_allocValuesTab);
    _allocValuesPanel.setModel(null);

    // Only the tab's visibility follows withCost here; its description was fixed in
    // createTabPanels.
    if (getCA().withCost())
    {
      _allTabs.showTab(_costPanel);
    }
    else
    {
      _allTabs.hideTab(_costPanel);
    }

    // The superclass step runs last, after every panel of this class is filled.
    super.copyToCtrl();
  }

  /**
   * Each field is null-checked, so this does not throw when createTabPanels has not run. Table
   * panels get a null model, display panels a null table model, and cut, RAMS and allocation
   * panels their own trash.
   */
  @Override
  public void trash()
  {
    if (_qSojournPanel != null)
    {
      _qSojournPanel.setModel(null);
    }
    if (_wSojournPanel != null)
    {
      _wSojournPanel.setModel(null);
    }
    if (_lbdEqSojournPanel != null)
    {
      _lbdEqSojournPanel.setModel(null);
    }
    if (_fSojournPanel != null)
    {
      _fSojournPanel.setModel(null);
    }
    if (_qSynthesisPanel != null)
    {
      _qSynthesisPanel.setModel(null);
    }
    if (_availSynthesisPanel != null)
    {
      _availSynthesisPanel.setModel(null);
    }
    if (_wSynthesisPanel != null)
    {
      _wSynthesisPanel.setModel(null);
    }
    if (_lbdEqSynthesisPanel != null)
    {
      _lbdEqSynthesisPanel.setModel(null);
    }
    if (_fSynthesisPanel != null)
    {
      _fSynthesisPanel.setModel(null);
    }
    if (_rSynthesisPanel != null)
    {
      _rSynthesisPanel.setModel(null);
    }
    if (_probaPanel != null)
    {
      _probaPanel.setTableModel(null);
    }
    if (_allImportanceFactorsPanel != null)
    {
      _allImportanceFactorsPanel.setTableModel(null);
    }
    if (_cutsByOrder != null)
    {
      _cutsByOrder.setTableModel(null);
    }
    if (_minOrderByEvt != null)
    {
      _minOrderByEvt.setTableModel(null);
    }
    if (_cutsCompByOrder != null)
    {
      _cutsCompByOrder.setTableModel(null);
    }
    if (_cutsSysByOrder != null)
    {
      _cutsSysByOrder.setTableModel(null);
    }
    if (_cuts != null)
    {
      _cuts.trash();
    }
    if (_cutsList != null)
    {
      _cutsList.trash();
    }
    if (_cutsComp != null)
    {
      _cutsComp.trash();
    }
    if (_cutsCompList != null)
    {
      _cutsCompList.trash();
    }
    if (_cutsSys != null)
    {
      _cutsSys.trash();
    }
    if (_cutsSysList != null)
    {
      _cutsSysList.trash();
    }
    if (_ramsValuesPanel != null)
    {
      _ramsValuesPanel.trash();
    }
    if (_allocValuesPanel != null)
    {
      _allocValuesPanel.trash();
    }
    super.trash();
  }

  /**
   * Returns a formatted total cost and cost per unit of time, or null when the analysis has no
   * cost or the result is missing.
   */
  private String getCostDescription()
  {
    BDDDefaultCaseAnalysis ca = getCA();
    if (!ca.withCost())
    {
      return null;
    }
    EngineComputeHelper helper = getDoc().getLogicalManager().getComputeHelper();
    CATarget tgt;
    try
    {
      // Looks up the "Sum_of_Costs" target through the document's compute helper; a GrifException
      // here ends in the catch below.
      tgt = ca.getTarget(helper, "Sum_of_Costs");

      // A missing result and a missing last point both raise the same GrifException, so the catch
      // turns either into a log entry and a null return.
      CAResult<CAPointTimeValue> result = ca.getCAResult(100, BDDComputeTypes.COST_ALL, tgt);
      if (result == null)
      {
        throw new GrifException("No result found for Costs.");
      }
      CAPointTimeValue pt = result.getLast();
      if (pt == null)
      {
        throw new GrifException("No result found for Costs.");
      }
      // The last point gives the end time and the accumulated cost. For example, a cost of 500 at
      // time 1000 is formatted as 500 and 0.5. A time of 0 gives an infinite or NaN ratio, because
      // this is double division.
      double missionTime = pt.getTimeInDouble();
      double cost = pt.getValue();
      DigitsFormater formatter = _ca.getParams().getFormater();
      // Both numbers use the parameters' formatter and fill the "DLG_RESULT_COST_TOTAL_MF"
      // message.
      return ResCvt.msgFormat("DLG_RESULT_COST_TOTAL_MF", formatter.format(cost), formatter.format((cost / missionTime)));
    }
    catch (GrifException error)
    {
      // Failures are logged at SEVERE and not rethrown, so building the panel goes on with a null
      // description.
      Loggeur.log(Level.SEVERE, error.getMessage());
    }
    return null;
  }

}
