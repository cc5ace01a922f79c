package Computation;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.Ihm.CAParamsTableModel;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Export.TableWriter;
import Util.Logging.Loggeur;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Commande d'export d'un case analysis dans un tableur
 *
 *
 */
public abstract class CmdExportCA extends Command {

  /**
   * Cases to export;
   */
  protected List<CaseAnalysis> _cas;
  
  /**
   * Destination de l'export
   */
  protected File _file;

  /**
   * Tableur de destination où écrire les tables
   */
  protected TableWriter _tableWriter;

  /**
   * Constructor
   * @param doc
   * @param cas
   * @param tableWriter
   */
  public CmdExportCA(Document doc, List<CaseAnalysis> cas, TableWriter tableWriter) {
    super(doc);
    _cas = cas;
    _tableWriter = tableWriter;
    // Uses _doc, which super(doc) has just set. The null check short-circuits, so a missing
    // document means detailed export.
    _withDetailledExport = (doc == null) || (!_doc.getDocOptions().isProperty("Appl", "LightResultExport"));
  }

  /**
   * Constructor.
   * @param doc
   * @param ca
   * @param tableWriter
   */
  public CmdExportCA(Document doc, CaseAnalysis ca, TableWriter tableWriter) {
    // Arrays.asList gives a fixed-size list, so _cas cannot be added to afterwards.
    this(doc, Arrays.asList(ca), tableWriter);
  }
  
  /**
   * Dans les train Table doit on exporter les titres comme code (true) ou traduit (false)
   */
  protected boolean _exportTitleAsCode = false;

  public void setExportTitleAsCode(boolean code) {
    _exportTitleAsCode = code;
  }

  protected boolean _exportCAParams = true;
  
  public void setExportCAParams(boolean code) {
    _exportCAParams = code;
  }

  
  /**
   * Whether user chose to export each target and event (true) or results only (false).
   */
  protected boolean _withDetailledExport;
  
  protected Predicate<CAResult> _resultPredicate;
  
  public void setWithDetailledExport(boolean withDetails) {
    _withDetailledExport = withDetails;
  }
  
  public void setResultPredicate(Predicate<CAResult> resultPredicate) {
    _resultPredicate = resultPredicate;
  }

  @Override
  public final void firstdo() {

    // Write workbooks with CA content
    try {
      // Any failure while writing is logged and rethrown, for the calling export to report.
      createWorkSheets(_tableWriter);
    } catch (Exception e) {
      Loggeur.log(e);
      throw new IllegalStateException(e.getMessage(), e);
    }

  }

  /**
   * Undo operation
   */
  @Override
  public void undo() {
  }

  /**
   * Redo operation
   */
  @Override
  public void redo() {
  }

  /**
   * Returns if the operation is undoable
   */
  @Override
  public boolean isUndoable() {
    return true;
  }

  /**
   * Write all full workbooks
   * @param tableWriter
   * @throws Exception
   */
  protected abstract void createWorkSheets(TableWriter tableWriter) throws Exception;

  /**
   * Export Params of the Case Analysis
   * @param writer
   * @throws Exception
   */
  protected final void createWorkCAParams(final TableWriter writer) throws Exception {
    // When parameter export is turned off, no settings sheet is written.
    if (!_exportCAParams)
      return;
    
    // The sheet title is either a fixed code for machine reading or the translated label.
    String title = _exportTitleAsCode ? "SETTINGS" : ResCvt.getString("DLG_COURBE_OPTION_COMPUTE") ;
    CAParamsTableModel model = getCA().getCAParamsTableModel();
    model.setCaseAnalysis(getCA());
    model.buildModel();
    writer.writeTable(title,model, false);
  }

  protected DefaultCaseAnalysis getCA() {
    // Parameters are taken from the first case only. This throws on an empty list and assumes a
    // DefaultCaseAnalysis.
    return (DefaultCaseAnalysis) _cas.get(0);
  }

}
