/*
 * Exports a BDD case analysis as a series of named tables through a TableWriter. createWorkSheets
 * fixes the order. For each probability or frequency compute type it writes an optional detailed
 * table, a synthesis and a sojourn-time table. Then comes one table per importance-factor type, a
 * subclass hook, the cut synthesis, the cut list for detailed exports only, and the parameters.
 * When _resultPredicate is set, results are filtered first. Titles are code names when
 * _exportTitleAsCode is set and localized text otherwise.
 */
package Bool.Computation;

import Bool.Computation.Ihm.SoujourTimeTableModel;
import Bool.Computation.Ihm.SynthesisTableModel;
import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;
import Computation.CmdExportCA;
import Computation.Ihm.TargetTypePointTableModel;

import Cvt.Document;

import Util.Export.TableWriter;
import Util.Swing.Table.TableModelMultiHorizontal;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.table.TableModel;

public class CmdExportBDDCA extends CmdExportCA {

  /**
   * Appended to a compute type's name for code-style titles, for example "X" becomes
   * "X_SYNTHESIS".
   */
  private static final String SUFF_SYNTHESIS = "_SYNTHESIS";

  private static final String SUFF_SOJOURN_TIME = "_SOJOURN";

  public CmdExportBDDCA(
      Document doc,
      BDDDefaultCaseAnalysis ca,
      TableWriter writer
  ) {
    super(doc,ca,writer);
  }

  @Override
  protected BDDDefaultCaseAnalysis getCA() {
    return (BDDDefaultCaseAnalysis) super.getCA();
  }

  /**
   * The calls run in a fixed order, so the sheets appear in that order in the output.
   */
  protected final void createWorkSheets(TableWriter writer) throws Exception {
    for (BDDComputeTypes computeType : BDDDefaultCaseAnalysis.PR_FREQ_TYPES) {
      // The sojourn-time table is always requested for these types.
      createPRWorkSheets(writer, computeType, true);
    }
    for (BDDComputeTypes computeType : BDDDefaultCaseAnalysis.IF_TYPES) {
      createIFWorkSheet(writer, computeType);
    }
    createWorkSheetsEx(writer);
    createWorkSheetCutsSynth(writer);
    if (_withDetailledExport) {
      createWorkSheetCuts(writer);
    }
    createWorkCAParams(writer);
  }

  /**
   * Does nothing here; subclasses add sheets that fall between the importance factors and the cut
   * synthesis.
   */
  protected void createWorkSheetsEx(
      TableWriter writer
  ) throws Exception {
    // to override
  }

  private void createPRWorkSheets(
      TableWriter writer,
      BDDComputeTypes computeType,
      boolean createSejournTime
  ) throws Exception {
    Collection<BDDCAResult<CAPoint>> res = getCA().getCAResults(computeType);
    if (_resultPredicate != null) {
      // The filtered results become a new list; the collection held by the case analysis is not
      // changed.
      res = res.stream().filter(_resultPredicate).collect(Collectors.toList());
    }
    if (_withDetailledExport) {
      // The detailed table is written even when there are no results, unlike the synthesis and
      // sojourn tables below.
      createStandardResultWorkSheet(writer, res, computeType);
    }
    createSynthWorkSheet(writer, res, computeType);
    if (createSejournTime) {
      createSojournTimeWorkSheetPRSynth(writer, res, computeType);
    }
  }

  private void createSynthWorkSheet(
      TableWriter writer,
      Collection<BDDCAResult<CAPoint>> res,
      BDDComputeTypes computeType
  ) throws Exception {
    // Skipping null or empty results means no empty sheet is written.
    if (res == null || res.isEmpty()) {
      return;
    }
    // A code title is the type name plus "_SYNTHESIS"; a localized title is the function name, a
    // space and the localized word.
    String title = _exportTitleAsCode ? computeType.name() + SUFF_SYNTHESIS
        : computeType.getFunctionName()
        + " " + ResAralia.getString("DLG_RESULT_PROBA_SYNTHESIS");
    writer.writeTable(title, new SynthesisTableModel(res), false);
  }

  private void createSojournTimeWorkSheetPRSynth(
      TableWriter writer,
      Collection<BDDCAResult<CAPoint>> res,
      BDDComputeTypes computeType
  ) throws Exception {
    if (res == null || res.isEmpty()) {
      return;
    }
    String title = _exportTitleAsCode ? computeType.name() + SUFF_SOJOURN_TIME
        : computeType.getFunctionName()
        + " " + ResAralia.getString("DLG_RESULT_PROBA_SOJOURN");
    writer.writeTable(title, new SoujourTimeTableModel(res), false);
  }

  private void createStandardResultWorkSheet(
      TableWriter writer,
      Collection<BDDCAResult<CAPoint>> res,
      BDDComputeTypes computeType
  ) throws Exception {
    String title = _exportTitleAsCode ? computeType.name() : computeType.getFunctionName();
    // instanciation d'un point pour recuperer les colonnes du resultat
    CAPoint ptModel = getCA().createPoint(
        getCA().withMean(),
        getCA().withMean(),
        getCA().withTriesProba(),
        QuantilisableResultUtil.getNbOfItvQuantilesProba(getCA().getParams())
        );
    TargetTypePointTableModel model = new TargetTypePointTableModel(getCA(), ptModel, null);
    model.setResult(res);
    TableModel unified = new TableModelMultiHorizontal(model,
        new int[] { 1 });
    writer.writeTable(title, unified, false);
  }

  private void createIFWorkSheet(
      TableWriter writer,
      BDDComputeTypes ifType
  ) throws Exception {
    String title = _exportTitleAsCode ? ifType.name() : ifType.getDesc();
    Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor>> factors =
        getCA().getImportanceFactorMap(ifType);
    if (_resultPredicate != null) {
      // Keeps only the inner entries that pass the predicate and drops an outer target whose inner
      // map ends up empty; LinkedHashMap keeps the original order.
      Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor>> filterFactors = new LinkedHashMap<>();
      factors.forEach((tgt1, innerMap) -> {
        Map<CATarget, BDDCAResultImportanceFactor> filterInnerMap = new LinkedHashMap<>();
        innerMap.forEach((tgt2, res) -> {
          if (_resultPredicate.test(res)) {
            filterInnerMap.put(tgt2, res);
          }
        });
        if (!filterInnerMap.isEmpty()) {
          filterFactors.put(tgt1, filterInnerMap);
        }
      });
      factors = filterFactors;
    }
    TableModel model = getCA().getImportanceFactorTableModel(factors);
    TableModel unified = new TableModelMultiHorizontal(model,
        new int[] { 1 });
    writer.writeTable(title, unified, false);

  }

  private void createWorkSheetCutsSynth(TableWriter writer) throws Exception {
    String title = _exportTitleAsCode ? "CUTS_SYNTHESIS" :
        ResAralia.getString("DLG_RESULT_CUTS_SYNTHESIS");
    TableModel model = getCA().getCutsSyntheseTableModel(0L,_resultPredicate);
    writer.writeTable(title, model, false);
  }

  
  /**
   * Called only for detailed exports.
   */
  private void createWorkSheetCuts(TableWriter writer) throws Exception {
    String title = _exportTitleAsCode ? "CUTS_LIST" :
        ResAralia.getString("DLG_RESULT_CUTS_LIST");
    TableModel model = getCA().getCutsTableModel(0L,_resultPredicate);
    TableModel unified = new TableModelMultiHorizontal(model,
        new int[] { 1 });
    writer.writeTable(title, unified, false);
  }
}
