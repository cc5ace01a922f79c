/*
 * Shows a single read-only Double column in which each row's logical is evaluated through one
 * shared script result against the currently displayed case analysis. For every cell the row's
 * engine id (a DAG variable name) is resolved to a CATarget and written into slot 2 of the
 * script's result path before the script is evaluated, so the shared _scriptResult changes from
 * cell to cell. The delegate listens to the document's result bank; bank and displayed-case
 * changes reassign the case, recompile the script and fire a structure change. Options and units
 * come from the case's params when a case is set, otherwise from document or application options.
 */
package Bool.Tables.Delegates;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDResultScriptUtils;
import Bool.Doc.DagVariable;
import Bool.Tables.ModelTableWithScriptItemResult;
import Bool.Tables.ResultCellRenderer;

import Computation.Bank.BankNode;
import Computation.Bank.ResultBank;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemResult;
import Cvt.Script.ScriptItemResultUtils;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.CvtUnit;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;

import javax.swing.table.TableCellRenderer;

public class ModelTableScriptDelegate extends ModelTableLogDelegate implements ModelTableWithScriptItemResult {
  public static final String TABLE_KEY = "ScriptTableModel";

  protected ScriptItemResult _scriptResult;
  private ResultBank _resultBank;

  public ModelTableScriptDelegate(ModelTableLogAbstract baseTableModel, ScriptItemResult srciptResult) {
    super(baseTableModel);
    _scriptResult = srciptResult;
  }

  public ModelTableScriptDelegate(ModelTableLogAbstract baseTableModel) {
    super(baseTableModel);
    // The default path asks for 100 points of compute type PR; the target slot at index 2 starts
    // null and is filled per row by updateScriptResult.
    _scriptResult = new ScriptItemResult(null,
                                         new Object[]{100, // nbPtot
                                             BDDComputeTypes.PR, // compute type
                                             null, // target
                                             },
                                         "value",
                                         "last",
                                         String.valueOf(TimeUnit.getHoursInAYear())
                                         );
  }

  public boolean autoChangeCase() {
    return true;
  }

  @Override
  public void changeResultBank(Document doc) {
    // Detaching from the previous bank first ensures events from a document no longer shown stop
    // reaching this model.
    if (_resultBank != null) {
      _resultBank.removeListenner(this);
    }
    _resultBank = doc == null ? null : doc.getResultBank();
    if (_resultBank != null) {
      _resultBank.addListenner(this);
    }
    // autoChangeCase always returns true here, so a new bank immediately points the script at that
    // bank's displayed case.
    if (_scriptResult != null && _resultBank != null && autoChangeCase()) {
      changeScriptDoc(null, _resultBank.getDisplayedCase());
    }
  }

  @Override
  public void setScript(ScriptItemResult scriptResult) {
    _scriptResult = scriptResult;
  }

  @Override
  public ScriptItemResult getScript() {
    return _scriptResult;
  }

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public String getColumnName(int column) {
    return getColumnName(getDoc(), _scriptResult, true);
  }

  /**
   * Header text is an optional localized prefix, the script formula, then the unit symbol in
   * parentheses when it is non-empty, e.g. "<prefix> formula (h)"; the script's case is
   * initialised for the document before the formula is read.
   */
  public static String getColumnName(Document doc, ScriptItemResult result, boolean prefix) {
    StringBuilder sb = new StringBuilder();
    if (prefix) {
      sb.append(ResCvt.getString("GLOBAL_RESULTS")).append(" ");
    }
    if (result != null) {
      result.initialiseCaseAfterOpenning(doc, null);
      sb.append(BDDResultScriptUtils.getFormula(doc, result));
      String unit = getScriptUnit(doc, result).getSymbol();
      if (!unit.isEmpty()) {
        sb.append(" (").append(unit).append(")");
      }
    }
    return sb.toString();
  }


  /**
   * Without a case analysis the rate unit is fixed at per-hour; with one, it is read from the
   * "Display"/"PreferredUnitRate" option of the case's params.
   */
  protected final RateUnit getPreferedRateUnit() {
    if (_scriptResult == null || _scriptResult.getCa() == null) {
      return RateUnit.HOUR_1;
    } else {
      return RateUnit.getUnit((String) getOptions().getProperty("Display", "PreferredUnitRate"));
    }
  }

  protected OptionsToolsInterface getOptions() {
    if (_scriptResult == null || _scriptResult.getCa() == null) {
      return getDoc()!=null? getDoc().getDocOptions(): _appl.getDocOptions();
    } else {
      return _scriptResult.getCa().getParams();
    }
  }

  @Override
  public String getHeaderToolTip(int col) {
    return getScriptTitle();
  }

  @Override
  public Class getColumnClass(int column) {
    return Double.class;
  }

  @Override
  public int getColPreferedSize(int col) {
    return 40;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // Nothing is cached: each call re-targets the shared script for this row and recomputes.
    Logical log = getLogical(rowIndex);
    return getDoubleScriptValue(log);
  }

  @Override
  public boolean isCellEditable(int r, int c) {
    return false;
  }

  @Override
  public TableCellRenderer getColumnCellRenderer(int column) {
    return new ResultCellRenderer(this);
  }

  /**
   * The script is used to generate a double value, which expects a result.
   * Thus we cannot modify the value directly from this kind of table.
   */
  @Override
  public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
    return null;
  }

  protected String getEngineId(Logical log) {
    if (log instanceof DagVariable) {
      return ((DagVariable) log).getVariableName();
    }
    // Only DagVariable rows are expected; with assertions disabled, other rows yield null, which
    // later produces a null target.
    assert false;
    return null;
  }

  public final CATarget getCATarget(Logical log) throws WrongResultsComputationException {
    String dagVarName = getEngineId(log);
    // A null or empty variable name yields no target rather than a lookup.
    if (dagVarName != null && dagVarName.length() != 0) {
      return getCATarget(dagVarName);
    }
    return null;
  }

  private final CATarget getCATarget(String engineId) throws WrongResultsComputationException {
    if (engineId == null) {
      return null;
    }
    CaseAnalysis ca = _scriptResult.getCa();
    if (ca == null) {
      return null;
    }
    return ca.getTarget(getComputeHelper(), engineId);
  }

  protected EngineComputeHelper getComputeHelper(){
    return getDataManager().getComputeHelper();
  }

  protected void updateScriptResult(Logical log) {
    String engineID = getEngineId(log);
    updateScriptResult(engineID);
  }

  private void updateScriptResult(String engineID) {

    if (_scriptResult != null) {
      Object[] rPath = _scriptResult.getResultPath();
      // Only paths with at least three entries have a target slot; index 2 is the target position
      // used by the default constructor.
      if (rPath != null && rPath.length > 2) {
        try {
          rPath[2] = getCATarget(engineID);
        } catch (WrongResultsComputationException e) {
          Loggeur.log(Loggeur.WARNING, e);
          rPath[2] = null;
        }
        _scriptResult.setResultPath(rPath);
      }
    }
  }

  public final Double getDoubleScriptValue(Logical log) {
    updateScriptResult(log);
    // The target must be updated before evaluation; otherwise the value would be computed for
    // whichever row was evaluated last.
    return ScriptItemResultUtils.getDoubleValue(_scriptResult, true);
  }

  public final String getScriptToolTip(Logical log) {
    updateScriptResult(log);
    StringBuilder sb = new StringBuilder();
    // Like getDoubleScriptValue, this re-targets the shared script for the given row before
    // formatting the result with its unit.
    ScriptItemResultUtils.appendResultAndUnit(_scriptResult, sb, true);
    return sb.toString();
  }

  private String getScriptTitle() {
    return getColumnName(getDoc(), _scriptResult, false);
  }


  /**
   * result must be non-null. The unit is converted with the case's params, else with the document
   * options; with neither, the script's own unit is returned unchanged.
   */
  public static CvtUnit getScriptUnit(Document doc, ScriptItemResult result) {
    CvtUnit originalUnit = BDDResultScriptUtils.getUnit(result);
    OptionsToolsInterface opts = null;
    if (result.getCa() != null) {
      opts = result.getCa().getParams();
    } else if (doc != null) {
      opts = doc.getDocOptions();
    }
    if (opts == null) {
      return originalUnit;
    }
    return ScriptItemResultUtils.getExpectedUnit(originalUnit, opts);
  }

  public CvtUnit getScriptUnit() {
    return getScriptUnit(getDoc(), _scriptResult);
  }

  @Override
  public final void addBankNode(BankNode ca, BankNode parent) {
  }

  @Override
  public final void removeBankNode(BankNode ca, BankNode oldPArent) {
    changeBankNode(ca);
  }

  @Override
  public final void changeBankNode(BankNode ca) {
    if (_scriptResult != null && ca == _scriptResult.getCa()) {
      fireTableStructureChanged();
    }
  }

  @Override
  public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
    changeScriptDoc(oldDisplayable, newDisplayable);
    fireTableStructureChanged();
  }

  private void changeScriptDoc(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
    // The script is recompiled after its case is replaced so that later evaluations use the new
    // case.
    if (_scriptResult != null) { // Si la colonne représente un script
      _scriptResult.setCa(newDisplayable);
      _scriptResult.compileScript();
      fireTableStructureChanged();
    }
  }


}
