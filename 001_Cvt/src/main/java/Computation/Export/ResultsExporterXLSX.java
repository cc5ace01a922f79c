/*
 * Writes an XLSExportable to an .xlsx file through XlsWriter. export() asks for a destination when
 * setFile was not called and shows a wait cursor on the focused window. It exports the table when
 * one was given to the constructor, otherwise the whole component.
 */
package Computation.Export;

import Cvt.Appl;
import Cvt.Box.BoxLaunchError;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Export.Excel.XlsWriter;
import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;

import java.awt.Cursor;
import java.awt.Window;
import java.io.File;

/**
 * Pour exporter les courbes en XLSX.
 */
public class ResultsExporterXLSX
  {
  /**
   * Set by setFile or by the chooser in export() and kept afterwards, so a later export() call
   * writes to the same file without asking.
   */
  private File _destFile;
  private XLSExportable _component;
  private CvtJXTable _table;

  public ResultsExporterXLSX(XLSExportable comp)
    {
    _component = comp;
    }

  public ResultsExporterXLSX(XLSExportable comp, CvtJXTable table)
    {
    _component = comp;
    _table = table;
    }

  public void setFile(File file)
    {
    _destFile = file;
    }

  public void export()
    {
    Appl appl = Appl.getAppl();
    // S'il n'y a pas autorisation a exporter, on sort
    if (!Appl.isExportAllowed())
      return;

    Window window = (appl == null ? null : appl.getCurrentWindowFocusOwner());
    // The chooser gets a null window when there is no application or focused window; cancelling
    // leaves _destFile null, and the method returns before anything is written.
    if (_destFile == null)
      _destFile = FileChooserUtility.chooserSaveAsFile(window, "xlsx", null);
    if (_destFile == null)
      return;
    if (window != null)
      window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    XlsWriter xlsWriter = new XlsWriter(_destFile);
    xlsWriter.startWorkbook();
    try
      {
      // On exporte la table si elle est fournie, sinon le composant
      if (_table != null)
        _component.exportTable(xlsWriter, _table);
      else
        _component.export(xlsWriter);
      xlsWriter.write(true);
      }
    catch (Exception e)
      {
      Loggeur.log(e);
      BoxLaunchError errbox = new BoxLaunchError(window,
              ResCvt.getString("GLOBAL_ERROR"));
      errbox.append(e.getMessage());
      errbox.DoModal();
      }
    if (window != null)
      window.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }
