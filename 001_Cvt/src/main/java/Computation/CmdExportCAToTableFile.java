package Computation;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Action.ActionAdapter;
import Util.Action.ActionWithProgress;
import Util.Action.ProgressDisplayer;
import Util.CvtDesktop;
import Util.Export.Csv.CsvTableWriter;
import Util.Export.Excel.XlsWriter;
import Util.Export.Excel.XlsWriterMultiFile;
import Util.Export.Excel.XlsXML2003Writer;
import Util.File.FileUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Xml.XMLUtils;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.function.Predicate;

import javax.swing.JOptionPane;

/**
 * Commande d'export d'un case analysis au format XLSX ou CSV.
 *
 */
public class CmdExportCAToTableFile extends Command {
  
  /**
   * Destination File Format
   */
  private CAExportType _tableFileFormat = CAExportType.XLSX;

  /**
   * CaseAnalysis to export
   */
  protected CaseAnalysis _ca;
  
  /**
   * Destination de l'export
   */
  protected File _file;
  
  /**
   * Souhaitons nous ouvrir le fichier (par défaut false)
   */
  protected boolean _openFile;

  /**
   * Optionnal filtering on results.
   */
  protected Predicate<CAResult> _resultPredicate;

  
  /**
   * Whether user chose to export each target and event (true) or results only (false).
   */
  private boolean _withDetailledExport;
  protected boolean _exportCAParams;


  /**
   * Constructor
   * @param doc
   */
  public CmdExportCAToTableFile(Document doc) {
    super(doc);
    //par défaut, pas d'ouverture
    _withDetailledExport = (doc == null) || (!doc.getDocOptions().isProperty("Appl", "LightResultExport"));
    _exportCAParams = true;
  }

  /**
   * Constructor
   * @param doc
   * @param file
   * @param ca
   * @param openFile
   */
  public CmdExportCAToTableFile(Document doc, final File file, final CaseAnalysis ca, final boolean openFile) {
    this(doc);
    _file = file;
    _ca = ca;
    _openFile = openFile;
  }

  /**
   * Constructor
   * @param file
   * @param ca
   */
  public CmdExportCAToTableFile(final File file, final CaseAnalysis ca) {
    this(null, file, ca, false);
  }
  
  /**
   * Sets the CaseAnalysis to export
   * @param ca
   */
  public void setCa(final CaseAnalysis ca) {
    _ca = ca;
  }

  /**
   * Sets the destination file
   * @param file
   */
  public void setFile(final File file) {
    _file = file;
  }

  /**
   * Sets whether user want to open file after export or not
   * @param openFile
   */
  public void setOpenFile(final boolean openFile) {
    _openFile = openFile;
  }

  /**
   * Define file format
   * @param format
   */
  public void setTableFileFormat(final CAExportType format) {
    _tableFileFormat = format;
  }

  /**
   * Defines the result predicate for the export.
   */
  public void setResultPredicate(final Predicate<CAResult> resultPredicate) {
    _resultPredicate = resultPredicate;
  }

  /**
   * Set whether user chose to export each target and event or results only
   * @param more
   */
  public void setWithDetailledExport(final boolean more) {
    _withDetailledExport = more;
  }

  
  public void setExportCAParams(final boolean more) {
    _exportCAParams = more;
  }
  
  /**
   * Exécution
   */
  @Override
  public void firstdo() {

    // On cree l'action d'export des XLS
    ExportXLSAction exportXLSAction = new ExportXLSAction();

    // Si on execute en ligne de commande, l'action n'est pas encapsulé dans un EngineBox
    // Pour eviter la NullPointerException des que l'on demande getView().getFrame()
    final Window parent = CvtDesktop.isConsoleMode() ? null : Appl.getAppl().getFrame();

    if (CvtDesktop.isConsoleMode()) {
      exportXLSAction.doAction();
    } else {
      // Nous avons une action longue, on utilise donc une fenêtre réactive par le thread
      final EngineBoxWaiting box = new EngineBoxWaiting(parent, true);
      box.setDefaultTitle(exportXLSAction.getActionName());
      box.setAction(exportXLSAction);
      // The modal box runs the action with progress and blocks until it ends or is stopped.
      box.DoModal();
      box.dispose();
    }

    // Si la sauvegarde est mauvaise
    if (!exportXLSAction.isResultOK() && exportXLSAction.getException() != null) {
      CvtOptionPane.showMessageDialog(parent, ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR") + " :\n" + exportXLSAction.getException().getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
      withoutEffect = true;
      return;
    }

    // si l'action a été interrompue, le fichier n'est pas forcement complet, on ne l'ouvre pas
    if (exportXLSAction.isStopped()) {
      // A stopped export may leave a partial file, so opening it is skipped.
      _openFile = false;
    }

    // On ouvre le fichier si demandé
    if (_openFile) {
      FileUtility.open(_file);
    }

  }

  private class ExportXLSAction extends ActionAdapter implements ActionWithProgress {

    /**
     * Le displayer par lequel la progression est notifié
     */
    private ProgressDisplayer _displayer;
    
    /**
     * L'exception s'il y a echec lors de la sauvegarde
     */
    private Exception _e;
    
    public ExportXLSAction() {
      // Le nom de l'action progress (affiché dans la boite)
      super(ResCvt.getString("DLG_XSL_WAITING_REPORT"));
    }

    @Override
    protected boolean doAction() {

      try {
        //sauvegarde
        switch (_tableFileFormat) {

          case XMLSS: {
            // The FileWriter is closed only on the success path. An exception before fw.close
            // leaves it open.
            FileWriter fw = new FileWriter(_file, Charset.forName(XMLUtils.XML_ENCODING_ISO8859_1));
            XlsXML2003Writer xlsOut = new XlsXML2003Writer(fw);
            xlsOut.setProgressDisplayer(_displayer);
            xlsOut.startWorkbook();
            final CmdExportCA cmd = _ca.getCmdExportCA(_doc, xlsOut);
            cmd.setResultPredicate(_resultPredicate);
            cmd.setWithDetailledExport(_withDetailledExport);
            cmd.setExportCAParams(_exportCAParams);
            cmd.firstdo();
            xlsOut.endWorkbook();
            fw.close();
          } break;

          case XLSX: {
            XlsWriter xlsOut = new XlsWriter(_file);
            xlsOut.setProgressDisplayer(_displayer);
            xlsOut.startWorkbook();
            final CmdExportCA cmd = _ca.getCmdExportCA(_doc, xlsOut);
            cmd.setResultPredicate(_resultPredicate);
            cmd.setWithDetailledExport(_withDetailledExport);
            cmd.setExportCAParams(_exportCAParams);
            cmd.firstdo();
            // XLSX builds the workbook in memory and writes to _file only at the end.
            xlsOut.write(false);
          } break; 
          
          case XLSX_MULTI: {
            // Multi-file XLSX and CSV write several files into _file, which is used as a
            // directory.
            if (!_file.exists()) 
              _file.mkdirs();
            
            XlsWriterMultiFile xlsOut = new XlsWriterMultiFile(_file);
            xlsOut.setProgressDisplayer(_displayer);
            final CmdExportCA cmd = _ca.getCmdExportCA(_doc, xlsOut);
            cmd.setResultPredicate(_resultPredicate);
            cmd.setWithDetailledExport(_withDetailledExport);
            cmd.setExportCAParams(_exportCAParams);
            cmd.firstdo();
          } break; 
          
          case CSV: {
            if (!_file.exists()) 
              _file.mkdirs();
            
            CsvTableWriter csvOut = new CsvTableWriter(_file);
            csvOut.setProgressDisplayer(_displayer);
            final CmdExportCA cmd = _ca.getCmdExportCA(_doc, csvOut);
            cmd.setResultPredicate(_resultPredicate);
            cmd.setWithDetailledExport(_withDetailledExport);
            cmd.setExportCAParams(_exportCAParams);
            cmd.firstdo();
          } break; 
          // All enum values are handled above, so this branch is only reached for a value added
          // later.
          default : return true;
        }
      } catch (IOException | IllegalStateException e) {
        Loggeur.log(e);
        _e = e;
        return false;
      }


      return true;
    }

    @Override
    public void setProgressDisplayer(final ProgressDisplayer displayer) {
      // The displayer is stored here and handed to each writer when the action runs.
      _displayer = displayer;
    }

    public Exception getException() {
      return _e;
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
    // The export writes external files only and leaves no document change to undo.
    return false;
  }

}
